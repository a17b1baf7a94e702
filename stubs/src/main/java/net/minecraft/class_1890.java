// Stand-in for Minecraft's EnchantmentHelper (intermediary class_1890): enchantments change nothing here.
package net.minecraft;

public final class class_1890 {
    private class_1890() { }

    public static float method_60120(class_3218 world, class_1799 stack, class_1297 target, class_1282 source, float baseDamage) { return baseDamage; }
}
