/*
 * Turns GUI-layer registration into Fabric HUD listeners: both methods add the given layer to
 * HudRenderCallback.EVENT.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;

public class RegisterGuiLayersEvent extends Event {

	public void registerBelow(class_2960 other, class_2960 id, HudRenderCallback layer) {
		// Every call adds the layer as one more HUD listener.
		HudRenderCallback.EVENT.register(layer);
	}

	public void registerAbove(class_2960 other, class_2960 id, HudRenderCallback layer) {
		// Does the same as registerBelow, so one layer passed to both methods is registered twice.
		HudRenderCallback.EVENT.register(layer);
	}
}
