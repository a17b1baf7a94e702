// Stand-in for Minecraft's TextureManager (intermediary class_1060): textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> field_5286 = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = field_5286.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** A texture about to be drawn: one registered here, else the game loads it from the resource packs (a missing one is logged). */
    public void bind(class_2960 id) {
        class_310 client = class_310.method_1551();
        if (!field_5286.containsKey(id) && client != null) client.method_1478().require(id);
    }

    public void method_4615(class_2960 id) {
        class_1044 old = field_5286.remove(id);
        if (old != null) old.close();
    }
}
