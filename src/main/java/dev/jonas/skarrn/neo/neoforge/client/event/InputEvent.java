package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_1268;
import net.minecraft.class_304;
import net.minecraft.class_310;

/** Player input on the client. */
public abstract class InputEvent extends CancellableEvent {

    /** An attack, use or pick key was pressed; a cancel drops the press. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final class_304 key;
        private boolean swingHand = true;

        /** The mouse button and hand are part of the poster's shape; no listener reads them. */
        public InteractionKeyMappingTriggered(int button, class_304 key, class_1268 hand) {
            this.key = key;
        }

        public boolean isAttack() {
            return key == class_310.method_1551().field_1690.field_1886;
        }

        /** Whether the arm still swings for a cancelled press. */
        public void setSwingHand(boolean swing) {
            this.swingHand = swing;
        }
    }
}
