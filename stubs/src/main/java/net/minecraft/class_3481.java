// Stand-in for Minecraft's BlockTags (intermediary class_3481): tag keys (ids not known here are named tag_<field number>).
package net.minecraft;

/**
 * Block tag keys, each built from a vanilla id in the block registry.
 */
public final class class_3481 {
    public static final class_6862<class_2248> field_15462 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("saplings"));
    public static final class_6862<class_2248> field_15466 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("sand"));
    public static final class_6862<class_2248> field_15467 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("ice"));
    public static final class_6862<class_2248> field_15471 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("planks"));
    public static final class_6862<class_2248> field_15475 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("logs"));
    public static final class_6862<class_2248> field_15495 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("doors"));
    public static final class_6862<class_2248> field_15503 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("leaves"));
    public static final class_6862<class_2248> field_16584 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("fences"));
    public static final class_6862<class_2248> field_17753 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("dragon_immune"));
    public static final class_6862<class_2248> field_17754 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("wither_immune"));
    public static final class_6862<class_2248> field_20339 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("flowers"));
    public static final class_6862<class_2248> field_21952 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("fire"));
    public static final class_6862<class_2248> field_21953 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("nylium"));
    public static final class_6862<class_2248> field_21954 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("wart_blocks"));
    public static final class_6862<class_2248> field_25806 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("base_stone_overworld"));
    public static final class_6862<class_2248> field_29822 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("dirt"));
    public static final class_6862<class_2248> field_29823 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("tag_29823"));
    public static final class_6862<class_2248> field_33715 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/pickaxe"));
    public static final class_6862<class_2248> field_33716 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/shovel"));
    public static final class_6862<class_2248> field_36265 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("tag_36265"));
    public static final class_6862<class_2248> field_44470 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("replaceable_by_trees"));
    public static final class_6862<class_2248> field_44471 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("replaceable"));
}
