package dev.jonas.skarrn.beasts;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** Clears blocks in front of a mob that makes no progress toward its target; aquatic mobs leave water behind. */
final class Unstuck {
    /**
     * Position sampled at the previous 20-tick check; null until the first check with a target.
     */
    private class_243 last;
    /**
     * Ticks spent stuck, counted in steps of 20.
     */
    private int still;

    boolean tick(class_3218 level, class_1308 mob, class_1297 target, boolean water) {
        return tick(level, mob, target, water, false);
    }

    /** A mob that has moved less than a block between checks while far from its target (or while pressed)
     * breaks the blocks ahead of it once stuck long enough; unbreakable, very hard and block-entity blocks stay. */
    boolean tick(class_3218 level, class_1308 mob, class_1297 target, boolean water, boolean paddling) {
        // Losing the target clears all progress, so the count starts over with the next target.
        if (target == null) {
            still = 0;
            last = null;
            return false;
        }
        if (mob.field_6012 % 20 != 0) {
            return false;
        }
        // Stuck means under 1 of movement since the last sample while beyond the 36 threshold from
        // the target, or any time while paddling.
        boolean stuck = last != null && last.method_1025(mob.method_73189()) < 1.0
            && (mob.method_5858(target) > 36 || paddling);
        still = stuck ? still + 20 : 0;
        last = mob.method_73189();
        // Needs 40 stuck ticks when paddling and 80 otherwise: 2 or 4 stuck checks after a first
        // sample.
        if (still < (paddling ? 40 : 80)) {
            return false;
        }
        // Reset before the game-rule check, so a disabled rule still restarts the wait.
        still = 0;
        if (!level.method_64395().method_76185(class_1928.field_19388)) {
            return false;
        }
        class_243 dir = target.method_73189().method_1020(mob.method_73189()).method_1029();
        // The mob's box swept 3 toward the target horizontally and widened by 0.4 on each side.
        class_238 box = mob.method_5829().method_18804(dir.method_18805(3.0, 0.0, 3.0)).method_1009(0.4, 0, 0.4);
        // Raise the bottom slightly so the block the mob stands on is left alone.
        box = new class_238(box.field_1323, box.field_1322 + 0.1, box.field_1321, box.field_1320, box.field_1325, box.field_1324);
        int cleared = 0;
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321), class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
            class_2680 state = level.method_8320(pos);
            // Blocks with an empty shape and blocks with a block entity are kept.
            if (state.method_26220(level, pos).method_1110() || state.method_31709()) {
                continue;
            }
            float hard = state.method_26214(level, pos);
            // Negative hardness marks unbreakable blocks; 50 and above counts as too hard.
            if (hard < 0 || hard >= 50) {
                continue;
            }
            level.method_8651(pos, false, mob);
            if (water) {
                // Aquatic mobs fill each cleared spot with water, using update flags 3.
                level.method_8652(pos, class_2246.field_10382.method_9564(), 3);
            }
            // At most 48 blocks per clearing.
            if (++cleared >= 48) {
                break;
            }
        }
        // True only if at least one block was broken.
        return cleared > 0;
    }
}
