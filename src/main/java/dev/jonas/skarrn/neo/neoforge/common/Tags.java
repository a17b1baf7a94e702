/*
 * Holds tag keys for a few biome, block, entity type and item tags, each built once when its
 * nested class loads, through c. Only the keys are made here; which entries a tag holds comes from
 * the tag data the game loads, so a key with no such data names an empty tag.
 */
package dev.jonas.skarrn.neo.neoforge.common;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/** The shared conventional tags, which live under the "c" namespace on Fabric as well. */
public final class Tags {
    private Tags() {}

    /**
     * Pairs a registry key with an id in the "c" namespace. Because the registry is part of the
     * key, Blocks.ORES and Items.ORES share the path "ores" yet are two different tags.
     */
    private static <T> class_6862<T> c(class_5321<? extends class_2378<T>> registry, String path) {
        return class_6862.method_40092(registry, class_2960.method_60655("c", path));
    }

    public static final class Biomes {
        public static final class_6862<class_1959> IS_BADLANDS = c(class_7924.field_41236, "is_badlands");
        public static final class_6862<class_1959> IS_DEEP_OCEAN = c(class_7924.field_41236, "is_deep_ocean");
        public static final class_6862<class_1959> IS_DESERT = c(class_7924.field_41236, "is_desert");
        public static final class_6862<class_1959> IS_MOUNTAIN = c(class_7924.field_41236, "is_mountain");
        public static final class_6862<class_1959> IS_SAVANNA = c(class_7924.field_41236, "is_savanna");
        public static final class_6862<class_1959> IS_SNOWY = c(class_7924.field_41236, "is_snowy");
        public static final class_6862<class_1959> IS_SWAMP = c(class_7924.field_41236, "is_swamp");
    }

    public static final class Blocks {
        public static final class_6862<class_2248> ORES = c(class_7924.field_41254, "ores");
    }

    public static final class EntityTypes {
        /**
         * The wildcard lets one tag hold entity types of any entity class.
         */
        public static final class_6862<class_1299<?>> BOSSES = c(class_7924.field_41266, "bosses");
    }

    public static final class Items {
        public static final class_6862<class_1792> GEMS = c(class_7924.field_41197, "gems");
        public static final class_6862<class_1792> INGOTS = c(class_7924.field_41197, "ingots");
        public static final class_6862<class_1792> ORES = c(class_7924.field_41197, "ores");
        public static final class_6862<class_1792> RAW_MATERIALS = c(class_7924.field_41197, "raw_materials");
    }
}
