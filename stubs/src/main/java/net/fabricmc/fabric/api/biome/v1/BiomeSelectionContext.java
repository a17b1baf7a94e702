// Stand-in for Fabric API's BiomeSelectionContext: the biome a modification is asked to select or not.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;

public interface BiomeSelectionContext {
    class_6880<class_1959> getBiomeRegistryEntry();

    default class_5321<class_1959> getBiomeKey() {
        return getBiomeRegistryEntry().method_40230().orElseThrow();
    }

    default class_1959 getBiome() {
        return getBiomeRegistryEntry().comp_349();
    }

    default boolean hasTag(class_6862<class_1959> tag) {
        return getBiomeRegistryEntry().method_40220(tag);
    }
}
