// Stand-in for Fabric API's BiomeModifications: the registered biome modifications, which the host applies to each
// biome (phase by phase) through apply(...).
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.class_2960;

public final class BiomeModifications {
    static final List<Entry> ALL = new ArrayList<>();

    private BiomeModifications() {
    }

    public static BiomeModification create(class_2960 id) {
        return new BiomeModification(id);
    }

    /** Runs every modification that selects this biome, in phase order. */
    public static void apply(BiomeSelectionContext selection, BiomeModificationContext context) {
        for (ModificationPhase phase : ModificationPhase.values()) {
            for (Entry e : List.copyOf(ALL)) {
                if (e.phase() == phase && e.selector().test(selection)) e.modifier().accept(selection, context);
            }
        }
    }

    record Entry(class_2960 id, ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {
    }
}
