// Stand-in for the optional Remains mod's world Scenes: placing one body in a built scene.
package dev.jonas.remains.world;

import dev.jonas.remains.CauseOfDeath;
import dev.jonas.remains.CorpseBlock;
import dev.jonas.remains.CorpseStage;
import dev.jonas.remains.Corpses;
import dev.jonas.remains.Mount;
import dev.jonas.remains.RemainsBlocks;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5281;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public final class Scenes {
    private Scenes() {
    }

    /** Places a corpse at pos if the spot is free; dresses it when an outfit is given. */
    public static boolean body(class_5281 level, class_5819 random, class_2338 pos, class_2350 facing, CorpseStage stage,
            CauseOfDeath cause, Mount mount, @Nullable class_2960 outfit, @Nullable class_2960 pose, String where, float story) {
        if (!level.method_8320(pos).method_26215()) return false;
        class_2680 state = RemainsBlocks.CORPSE.get().method_9564().method_11657(CorpseBlock.field_11177, facing)
                .method_11657(CorpseBlock.STAGE, stage).method_11657(CorpseBlock.CAUSE, cause).method_11657(CorpseBlock.MOUNT, mount);
        if (!level.method_8652(pos, state, 3)) return false;
        if (outfit != null) Corpses.dress(level, pos, random, outfit);
        return true;
    }
}
