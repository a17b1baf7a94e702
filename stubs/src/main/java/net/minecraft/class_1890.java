// Stand-in for Minecraft's EnchantmentHelper (intermediary class_1890): of the enchantments, only the
// game's protection on worn armour changes anything here.
package net.minecraft;

import java.util.Map;

public final class class_1890 {
    private static final class_2960 PROTECTION = class_2960.method_60656("protection");

    private class_1890() { }

    public static float method_60120(class_3218 world, class_1799 stack, class_1297 target, class_1282 source, float baseDamage) { return baseDamage; }

    /** The protection the wearer's armour gives against the source: the game's protection gives its level on each piece, unless the damage bypasses invulnerability. */
    public static float method_8219(class_3218 world, class_1309 user, class_1282 source) {
        if (source.method_48789(class_8103.field_42242)) return 0;
        float points = 0;
        for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            points += user.method_6118(slot).method_58695(class_9334.ENCHANTMENTS, Map.<class_2960, Integer>of()).getOrDefault(PROTECTION, 0);
        }
        return points;
    }
}
