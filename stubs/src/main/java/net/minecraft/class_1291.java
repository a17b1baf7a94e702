// Stand-in for Minecraft's StatusEffect (intermediary class_1291): category, colour and attribute modifiers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1291 {
    private final class_4081 category;
    /**
     * Stored but never returned, whereas the game's StatusEffect exposes colour and category
     * through getColor and getCategory.
     */
    private final int color;
    private final Map<class_6880<class_1320>, class_1322> modifiers = new HashMap<>();

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }


    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) { return true; }
    public boolean method_5552(int duration, int amplifier) { return false; }

    public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 op) {
        modifiers.put(attribute, new class_1322(id, amount, op));
        return this;
    }

    public void method_52520(class_5131 attributes, int amplifier) {
        modifiers.forEach((a, m) -> {
            class_1324 i = attributes.method_45329(a);
            if (i != null) {
                i.method_6200(m.comp_2447());
                i.method_26835(new class_1322(m.comp_2447(), m.comp_2449() * (amplifier + 1), m.comp_2450()));
            }
        });
    }

    public void method_5562(class_5131 attributes) {
        modifiers.forEach((a, m) -> {
            class_1324 i = attributes.method_45329(a);
            if (i != null) i.method_6200(m.comp_2447());
        });
    }
}
