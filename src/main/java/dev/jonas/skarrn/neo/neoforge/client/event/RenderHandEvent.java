package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** Posted before a first-person hand is drawn; a cancel skips that hand. */
public class RenderHandEvent extends CancellableEvent {
    /** The arguments are the poster's shape; no listener reads them. */
    public RenderHandEvent(class_1268 hand, class_4587 pose, class_4597 buffers, int light, float partialTick,
                           float pitch, float swing, float equip, class_1799 stack) {
    }
}
