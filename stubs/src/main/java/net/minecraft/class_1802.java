// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the mod reads.
// Ids the stand-in could not name are given as item_<number>.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792.class_1793());
    /**
     * The berries here are plain items with no block to place and no food setting, while the
     * game's sweet and glow berries are foods that plant their bush or vines.
     */
    public static final class_1792 field_16998 = register("sweet_berries", new class_1792.class_1793());
    public static final class_1792 field_20384 = register("item_20384", new class_1792.class_1793());
    public static final class_1792 field_20404 = register("item_20404", new class_1792.class_1793());
    public static final class_1792 field_21987 = register("crimson_fungus", new class_1792.class_1793());
    public static final class_1792 field_27022 = register("amethyst_shard", new class_1792.class_1793());
    public static final class_1792 field_28659 = register("glow_berries", new class_1792.class_1793());
    public static final class_1792 field_33401 = register("raw_copper", new class_1792.class_1793());
    public static final class_1792 field_46249 = register("pitcher_pod", new class_1792.class_1793());
    public static final class_1792 field_46250 = register("torchflower_seeds", new class_1792.class_1793());
    /**
     * Foods such as this beef get no food setting here, unlike the game's edible ones.
     */
    public static final class_1792 field_8046 = register("beef", new class_1792.class_1793());
    public static final class_1792 field_8073 = register("item_8073", new class_1792.class_1793());
    public static final class_1792 field_8081 = register("item_8081", new class_1792.class_1793());
    public static final class_1792 field_8107 = register("arrow", new class_1792.class_1793());
    public static final class_1792 field_8110 = register("item_8110", new class_1792.class_1793());
    public static final class_1792 field_8135 = register("magma_cream", new class_1792.class_1793());
    public static final class_1792 field_8175 = register("saddle", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8178 = register("item_8178", new class_1792.class_1793());
    public static final class_1792 field_8209 = register("salmon", new class_1792.class_1793());
    public static final class_1792 field_8218 = register("chainmail_leggings", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8245 = register("item_8245", new class_1792.class_1793());
    /**
     * The shield and the tools, weapons and armour below get no durability setting, unlike the
     * game's, which wear out.
     */
    public static final class_1792 field_8255 = register("shield", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8283 = register("chainmail_helmet", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8305 = register("item_8305", new class_1792.class_1793());
    /**
     * Seeds are plain items here, not the game's block items that plant their crop.
     */
    public static final class_1792 field_8309 = register("beetroot_seeds", new class_1792.class_1793());
    public static final class_1792 field_8313 = register("chainmail_boots", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8317 = register("wheat_seeds", new class_1792.class_1793());
    public static final class_1792 field_8323 = register("pufferfish", new class_1792.class_1793());
    /**
     * Bone meal is a plain item here, not the game's bone meal item that grows plants.
     */
    public static final class_1792 field_8324 = register("bone_meal", new class_1792.class_1793());
    public static final class_1792 field_8370 = register("leather_boots", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8371 = register("iron_sword", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8396 = register("iron_leggings", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8397 = register("gold_nugget", new class_1792.class_1793());
    public static final class_1792 field_8429 = register("cod", new class_1792.class_1793());
    public static final class_1792 field_8434 = register("prismarine_crystals", new class_1792.class_1793());
    public static final class_1792 field_8469 = register("glass_bottle", new class_1792.class_1793());
    public static final class_1792 field_8475 = register("iron_axe", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8504 = register("rabbit", new class_1792.class_1793());
    public static final class_1792 field_8511 = register("rotten_flesh", new class_1792.class_1793());
    public static final class_1792 field_8523 = register("iron_chestplate", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8535 = register("item_8535", new class_1792.class_1793());
    /**
     * The trident is a plain item with default settings here, while the game's is a trident item
     * that stacks to one and wears out.
     */
    public static final class_1792 field_8547 = register("trident", new class_1792.class_1793());
    public static final class_1792 field_8570 = register("leather_leggings", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8574 = register("potion", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8606 = register("bone", new class_1792.class_1793());
    public static final class_1792 field_8660 = register("iron_boots", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8662 = register("prismarine_shard", new class_1792.class_1793());
    public static final class_1792 field_8665 = register("item_8665", new class_1792.class_1793());
    public static final class_1792 field_8675 = register("iron_nugget", new class_1792.class_1793());
    public static final class_1792 field_8678 = register("golden_chestplate", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8680 = register("spider_eye", new class_1792.class_1793());
    public static final class_1792 field_8687 = register("emerald", new class_1792.class_1793());
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792.class_1793());
    public static final class_1792 field_8713 = register("coal", new class_1792.class_1793());
    public static final class_1792 field_8726 = register("chicken", new class_1792.class_1793());
    public static final class_1792 field_8743 = register("iron_helmet", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8846 = register("tropical_fish", new class_1792.class_1793());
    public static final class_1792 field_8861 = register("wheat", new class_1792.class_1793());
    public static final class_1792 field_8862 = register("golden_helmet", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8864 = register("item_8864", new class_1792.class_1793());
    public static final class_1792 field_8873 = register("chainmail_chestplate", new class_1792.class_1793().method_7889(1));

    public static final class_1792 field_8543 = register("snowball", new class_1792.class_1793().method_7889(16));
    public static final class_1792 field_17503 = class_2378.method_10226(class_7923.field_41178, "oak_leaves", new class_1747(class_2246.field_10503, new class_1792.class_1793()));

    private class_1802() {
    }

    private static class_1792 register(String id, class_1792.class_1793 settings) {
        return class_2378.method_10226(class_7923.field_41178, id, new class_1792(settings));
    }
}
