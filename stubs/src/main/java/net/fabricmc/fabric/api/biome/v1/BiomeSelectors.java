// Stand-in for Fabric API's BiomeSelectors: common tests for which biomes a modification applies to.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6862;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<BiomeSelectionContext> all() {
        return c -> true;
    }

    public static Predicate<BiomeSelectionContext> tag(class_6862<class_1959> tag) {
        return c -> c.hasTag(tag);
    }

    @SafeVarargs
    public static Predicate<BiomeSelectionContext> includeByKey(class_5321<class_1959>... keys) {
        Set<class_5321<class_1959>> set = Set.of(keys);
        return c -> set.contains(c.getBiomeKey());
    }
}
