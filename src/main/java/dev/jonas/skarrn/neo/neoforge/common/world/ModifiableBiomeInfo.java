package dev.jonas.skarrn.neo.neoforge.common.world;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.class_1311;
import net.minecraft.class_2960;
import net.minecraft.class_5483;

/** The parts of a biome a BiomeModifier may change, backed by Fabric's biome modifications. */
public final class ModifiableBiomeInfo {
    private ModifiableBiomeInfo() {}

    /**
     * Decodes one modifier from an empty map and runs it on every biome, in Fabric's replacement
     * phase.
     */
    public static void apply(class_2960 id, MapCodec<? extends BiomeModifier> codec) {
        BiomeModifier modifier = codec.codec().parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow();
        BiomeModifications.create(id).add(ModificationPhase.REPLACEMENTS, BiomeSelectors.all(),
                (selection, context) -> modifier.modify(selection.getBiomeRegistryEntry(),
                        BiomeModifier.Phase.MODIFY, new BiomeInfo.Builder(context)));
    }

    public static final class BiomeInfo {
        private BiomeInfo() {}

        public static final class Builder {
            private final Spawns spawns;

            Builder(BiomeModificationContext context) {
                this.spawns = new Spawns(context.getSpawnSettings());
            }

            public Spawns getMobSpawnSettings() {
                return spawns;
            }
        }
    }

    /** The biome's mob spawns. */
    public static final class Spawns {
        private final BiomeModificationContext.SpawnSettingsContext context;

        Spawns(BiomeModificationContext.SpawnSettingsContext context) {
            this.context = context;
        }

        /** The spawns of one category; only removal is offered. */
        public Spawners getSpawner(class_1311 category) {
            return filter -> context.removeSpawns((c, entry) -> c == category && filter.test(entry));
        }

        public void addSpawn(class_1311 category, int weight, class_5483.class_1964 spawn) {
            context.addSpawn(category, spawn, weight);
        }
    }

    /** One category's spawns, which can be removed by a test. */
    @FunctionalInterface
    public interface Spawners {
        void removeIf(Predicate<class_5483.class_1964> filter);
    }
}
