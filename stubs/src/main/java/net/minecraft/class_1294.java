// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the vanilla effects the mod uses, registered.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", class_4081.field_18271, 3402751,
            e -> e.method_5566(class_5134.field_23719, class_2960.method_60656("effect.speed"), 0.2, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272, 9154528,
            e -> e.method_5566(class_5134.field_23719, class_2960.method_60656("effect.slowness"), -0.15, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> field_5916 = register("nausea", class_4081.field_18272, 5578058, e -> { });
    public static final class_6880<class_1291> field_5924 = register("regeneration", class_4081.field_18271, 13458603, e -> { });
    public static final class_6880<class_1291> field_5907 = register("resistance", class_4081.field_18271, 9520880, e -> { });
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", class_4081.field_18271, 16750848, e -> { });
    public static final class_6880<class_1291> field_5923 = register("water_breathing", class_4081.field_18271, 10017472, e -> { });
    public static final class_6880<class_1291> field_5905 = register("invisibility", class_4081.field_18271, 16185078, e -> { });
    public static final class_6880<class_1291> field_5919 = register("blindness", class_4081.field_18272, 2039587, e -> { });
    public static final class_6880<class_1291> field_5925 = register("night_vision", class_4081.field_18271, 12779366, e -> { });
    public static final class_6880<class_1291> field_5911 = register("weakness", class_4081.field_18272, 4738376,
            e -> e.method_5566(class_5134.field_23721, class_2960.method_60656("effect.weakness"), -4.0, class_1322.class_1323.field_6328));
    public static final class_6880<class_1291> field_5899 = register("poison", class_4081.field_18272, 8889187, e -> { });
    public static final class_6880<class_1291> field_5920 = register("wither", class_4081.field_18272, 7561558, e -> { });
    public static final class_6880<class_1291> field_5898 = register("absorption", class_4081.field_18271, 2445989, e -> { });
    public static final class_6880<class_1291> field_5912 = register("glowing", class_4081.field_18273, 9740385, e -> { });
    public static final class_6880<class_1291> field_5927 = register("conduit_power", class_4081.field_18271, 1950417, e -> { });
    public static final class_6880<class_1291> field_5900 = register("dolphins_grace", class_4081.field_18271, 8954814, e -> { });
    public static final class_6880<class_1291> field_38092 = register("darkness", class_4081.field_18272, 2696993, e -> { });

    private static class_6880<class_1291> register(String id, class_4081 category, int color, java.util.function.Consumer<class_1291> setup) {
        // Each effect here is a plain class_1291 with no tick behaviour, so regeneration, poison
        // and wither, which heal or hurt on a timer in the game, do nothing; absorption also lacks
        // the game's maximum-absorption modifier.
        class_1291 effect = new class_1291(category, color) { };
        setup.accept(effect);
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
    }
}
