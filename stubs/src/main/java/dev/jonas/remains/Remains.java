// Stand-in for the optional Remains mod's start (with resources/mods/remains: its fabric.mod.json): its corpse block,
// registered as remains:corpse.
package dev.jonas.remains;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class Remains implements ModInitializer {
    @Override
    public void onInitialize() {
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("remains", "corpse"), RemainsBlocks.CORPSE.get());
    }
}
