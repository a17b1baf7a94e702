// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): saved data by name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_26 {
    private final Map<String, class_18> states = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        // Never reads saved files; Minecraft loads existing data from disk before constructing
        // anew.
        return (T) states.computeIfAbsent(type.id(), k -> type.constructor().get());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_10741<T> type) {
        return (T) states.get(type.id());
    }

    public Map<String, class_18> states() {
        return states;
    }
}
