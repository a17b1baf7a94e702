package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

/** Posted once on the client to add key mappings to the controls. */
public class RegisterKeyMappingsEvent extends Event {
    public void register(class_304 key) {
        KeyBindingHelper.registerKeyBinding(key);
    }
}
