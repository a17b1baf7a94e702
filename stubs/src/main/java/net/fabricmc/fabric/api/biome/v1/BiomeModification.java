// Stand-in for Fabric API's BiomeModification: one mod's named set of biome modifications.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.class_2960;

/**
 * Only records each add(...) in BiomeModifications.ALL; nothing takes effect until the host calls
 * apply(...).
 */
public final class BiomeModification {
    private final class_2960 id;

    BiomeModification(class_2960 id) {
        this.id = id;
    }

    public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {
        BiomeModifications.ALL.add(new BiomeModifications.Entry(id, phase, selector, modifier));
        return this;
    }
}
