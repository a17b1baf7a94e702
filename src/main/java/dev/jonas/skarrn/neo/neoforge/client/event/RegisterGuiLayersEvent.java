package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;
import net.minecraft.class_9080;

/**
 * Each registration is forwarded to Fabric's HudRenderCallback as soon as it is made.
 */
public class RegisterGuiLayersEvent extends Event {

	public void registerBelow(class_2960 other, class_2960 id, class_9080.class_9081 layer) {
		// Every call adds one more listener that forwards to the layer's render method.
		HudRenderCallback.EVENT.register(layer::render);
	}

	public void registerAbove(class_2960 other, class_2960 id, class_9080.class_9081 layer) {
		HudRenderCallback.EVENT.register(layer::render);
	}
}
