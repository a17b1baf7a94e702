package dev.jonas.skarrn.neo;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_811;

import org.jetbrains.annotations.Nullable;

/**
 * Per-perspective item models (one model in the hand, another in the inventory). The game's item
 * definitions choose a model by display context themselves ({@code minecraft:select} on
 * {@code minecraft:display_context}), so the mod's item definitions carry that choice and no
 * model is swapped in code.
 */
public final class SeparateTransforms {
    private SeparateTransforms() {}

    /** Nothing to set up: the choice is read from the item definitions with the resources. */
    public static void init(String modid) {
    }

    /** The model to draw instead for that perspective; null, as the item definition already chose. */
    @Nullable
    public static class_1087 swap(class_1799 stack, class_811 context) {
        return null;
    }
}
