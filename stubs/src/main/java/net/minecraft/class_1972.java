// Stand-in for Minecraft's BiomeKeys (intermediary class_1972): registry keys of the vanilla biomes the mod names.
package net.minecraft;

public final class class_1972 {
    public static final class_5321<class_1959> field_9424 = key("desert");
    public static final class_5321<class_1959> field_9412 = key("birch_forest");
    public static final class_5321<class_1959> field_9475 = key("dark_forest");
    public static final class_5321<class_1959> field_35112 = key("old_growth_birch_forest");
    public static final class_5321<class_1959> field_42720 = key("cherry_grove");

    private static class_5321<class_1959> key(String name) {
        return class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(name));
    }
}
