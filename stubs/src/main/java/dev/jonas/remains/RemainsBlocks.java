// Stand-in for the optional Remains mod's RemainsBlocks: its corpse block.
package dev.jonas.remains;

import java.util.function.Supplier;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

public final class RemainsBlocks {
    private static class_2248 corpse;

    public static final Supplier<class_2248> CORPSE = () -> {
        if (corpse == null) corpse = new CorpseBlock(class_4970.class_2251.method_9637().method_9632(0.5f));
        return corpse;
    };

    private RemainsBlocks() {
    }
}
