// Stand-in for Minecraft's Registries (intermediary class_7923): the static registries, kept in a root registry.
package net.minecraft;

/**
 * Creates only some of the game's static registries, where the game holds many more; each one is
 * still added to the root registry under its key.
 */
public final class class_7923 {
    public static final class_2378<class_2378<?>> field_41167 = new class_2370<>(class_5321.method_29180(class_2960.method_60656("root")));
    public static final class_2378<class_3414> field_41172 = create(class_7924.field_41225);
    public static final class_2378<class_1291> field_41174 = create(class_7924.field_41208);
    public static final class_2378<class_2248> field_41175 = create(class_7924.field_41254);
    public static final class_2378<class_1299<?>> field_41177 = create(class_7924.field_41266);
    public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
    public static final class_2378<class_2396<?>> field_41180 = create(class_7924.field_41210);
    public static final class_2378<class_2591<?>> field_41181 = create(class_7924.field_41255);
    public static final class_2378<class_9331<?>> field_49658 = create(class_7924.field_49659);
    public static final class_2378<class_5712> field_41171 = create(class_7924.GAME_EVENT);
    public static final class_2378<class_1320> field_41190 = create(class_7924.ATTRIBUTE);
    public static final class_2378<class_1761> field_44687 = create(class_7924.field_44688);

    static {
        create(class_7924.field_41198);
        create(class_7924.field_41207);
        create(class_7924.field_41227);
        create(class_7924.field_41228);
        create(class_7924.field_41231);
    }

    private class_7923() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> class_2378<T> create(class_5321<class_2378<T>> key) {
        class_2370<T> registry = new class_2370<>(key);
        ((class_2370) field_41167).add(key, registry);
        return registry;
    }
}
