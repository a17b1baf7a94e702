// Stand-in for Fabric API's KeyBindingHelper: registers a mod's key bindings and reads the key bound to one.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    /** The mods' key bindings, in registration order (added to the options' key list by the host). */
    public static final List<class_304> MOD_KEYS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 k : MOD_KEYS) {
            if (k == keyBinding) throw new IllegalArgumentException("Key binding already registered: " + keyBinding);
        }
        MOD_KEYS.add(keyBinding);
        return keyBinding;
    }

    public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) {
        return keyBinding.field_1655;
    }
}
