// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): the vanilla component types.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = register("custom_data", class_9279.CODEC);
    public static final class_9331<Boolean> field_49641 = register("enchantment_glint_override", Codec.BOOL);
    /**
     * A null codec makes these components transient in this stub; Minecraft gives food,
     * enchantments, rarity and the others here codecs, so they are saved.
     */
    public static final class_9331<class_4174> field_50075 = register("food", null);
    public static final class_9331<Object> field_52175 = register("jukebox_playable", null);
    static final class_9331<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    static final class_9331<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    static final class_9331<Integer> DAMAGE = register("damage", Codec.INT);
    public static final class_9331<java.util.Map<class_2960, Integer>> ENCHANTMENTS = register("enchantments", null);
    static final class_9331<class_1814> RARITY = register("rarity", null);
    static final class_9331<class_10128.Consumable> CONSUMABLE = register("consumable", null);
    static final class_9331<class_9285> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);
    static final class_9331<class_1304> EQUIPPABLE = register("equippable", null);
    static final class_9331<class_1844> POTION_CONTENTS = register("potion_contents", null);

    private class_9334() {
    }

    private static <T> class_9331<T> register(String id, Codec<T> codec) {
        return class_2378.method_10226(class_7923.field_49658, id, class_9331.<T>method_57873().method_57881(codec).method_57880());
    }
}
