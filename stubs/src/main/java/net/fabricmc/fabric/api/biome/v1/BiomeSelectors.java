// Stand-in for Fabric API's BiomeSelectors: common tests for which biomes a modification applies to.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;


public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<BiomeSelectionContext> all() {
        return c -> true;
    }

}
