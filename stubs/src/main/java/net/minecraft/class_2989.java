// Stand-in for Minecraft's ServerAdvancementLoader (intermediary class_2989): advancements by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new HashMap<>();

    @Nullable
    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }

    /**
     * The game's loader fills its advancements from data packs; in this stub they come only
     * through this method.
     */
    public void add(class_2960 id, class_8779 advancement) {
        advancements.put(id, advancement);
    }
}
