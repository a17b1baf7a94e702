// Stand-in for Minecraft's ArmorMaterial (intermediary class_1741): durability, defense and repair of an armor set.
package net.minecraft;

import java.util.Map;

public record class_1741(int durability, Map<class_8051, Integer> defense, int enchantmentValue, class_6880<class_3414> equipSound,
        float toughness, float knockbackResistance, class_6862<class_1792> repairIngredient, class_5321<Object> assetId) {
}
