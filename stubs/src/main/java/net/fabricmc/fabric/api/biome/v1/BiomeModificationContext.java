// Stand-in for Fabric API's BiomeModificationContext: the parts of a selected biome a modification may change
// (the host gives one per biome).
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.BiPredicate;

import net.minecraft.class_1311;
import net.minecraft.class_5483;

public interface BiomeModificationContext {
    SpawnSettingsContext getSpawnSettings();

    interface SpawnSettingsContext {
        void addSpawn(class_1311 spawnGroup, class_5483.class_1964 spawnEntry, int weight);

        boolean removeSpawns(BiPredicate<class_1311, class_5483.class_1964> predicate);
    }
}
