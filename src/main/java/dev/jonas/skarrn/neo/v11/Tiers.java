/*
 * Wraps six class_9886 constants, one per tier, and reads three of their record components as
 * speed, uses and attack damage bonus. Callers can then get tier stats without touching class_9886
 * directly.
 */
package dev.jonas.skarrn.neo.v11;

import net.minecraft.class_9886;

public enum Tiers {
    WOOD(class_9886.field_52585),
    STONE(class_9886.field_52586),
    IRON(class_9886.field_52587),
    DIAMOND(class_9886.field_52588),
    GOLD(class_9886.field_52589),
    NETHERITE(class_9886.field_52590);

    public final class_9886 material;

    Tiers(class_9886 material) {
        this.material = material;
    }

    public float getSpeed() {
        return material.comp_2932();
    }

    public int getUses() {
        return material.comp_2931();
    }

    public float getAttackDamageBonus() {
        return material.comp_2933();
    }
}
