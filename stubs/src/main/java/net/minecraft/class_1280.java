// Stand-in for Minecraft's DamageUtil (intermediary class_1280): armour and protection reduction.
package net.minecraft;

public final class class_1280 {
    private class_1280() { }

    /**
     * Wearer, source unused; the game lets weapon enchantments weaken armour.
     */
    public static float method_5496(class_1309 armorWearer, float damage, class_1282 source, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor - damage / f, armor * 0.2F);
        g = Math.min(g, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }

    public static float method_5497(float damage, float protection) {
        return damage * (1.0F - class_3532.method_15363(protection, 0.0F, 20.0F) / 25.0F);
    }

}
