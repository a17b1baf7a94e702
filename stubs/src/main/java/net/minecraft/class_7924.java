// Stand-in for Minecraft's RegistryKeys (intermediary class_7924): keys of the registries the mod names.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
    public static final class_5321<class_2378<class_5342>> field_41198 = of("loot_condition_type");
    /**
     * The menu and jukebox_song keys are typed by Object in this stub, unlike Minecraft, where
     * their registries hold ScreenHandlerType and JukeboxSong entries.
     */
    public static final class_5321<class_2378<Object>> field_41207 = of("menu");
    public static final class_5321<class_2378<class_1291>> field_41208 = of("mob_effect");
    public static final class_5321<class_2378<class_2396<?>>> field_41210 = of("particle_type");
    public static final class_5321<class_2378<class_1937>> field_41223 = of("dimension");
    public static final class_5321<class_2378<class_3414>> field_41225 = of("sound_event");
    public static final class_5321<class_2378<class_3773>> field_41227 = of("worldgen/structure_piece");
    public static final class_5321<class_2378<class_6875<?>>> field_41228 = of("worldgen/placement_modifier_type");
    public static final class_5321<class_2378<class_7151<?>>> field_41231 = of("worldgen/structure_type");
    public static final class_5321<class_2378<class_1959>> field_41236 = of("worldgen/biome");
    public static final class_5321<class_2378<class_3195>> field_41246 = of("worldgen/structure");
    public static final class_5321<class_2378<class_7059>> field_41248 = of("worldgen/structure_set");
    public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = of("block_entity_type");
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = of("entity_type");
    public static final class_5321<class_2378<class_3611>> field_41270 = of("fluid");
    /**
     * These two keys are package-private here, unlike Minecraft, where they are public fields like
     * the rest.
     */
    static final class_5321<class_2378<class_5712>> GAME_EVENT = of("game_event");
    static final class_5321<class_2378<class_1320>> ATTRIBUTE = of("attribute");
    public static final class_5321<class_2378<class_8110>> field_42534 = of("damage_type");
    public static final class_5321<class_2378<class_1761>> field_44688 = of("creative_mode_tab");
    public static final class_5321<class_2378<class_9331<?>>> field_49659 = of("data_component_type");
    public static final class_5321<class_2378<class_52>> field_50079 = of("loot_table");
    public static final class_5321<class_2378<Object>> field_52176 = of("jukebox_song");

    private class_7924() {
    }

    private static <T> class_5321<class_2378<T>> of(String id) {
        return class_5321.method_29180(class_2960.method_60656(id));
    }
}
