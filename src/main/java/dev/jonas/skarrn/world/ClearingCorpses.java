package dev.jonas.skarrn.world;

import dev.jonas.remains.CauseOfDeath;
import dev.jonas.remains.CorpseBlock;
import dev.jonas.remains.CorpseStage;
import dev.jonas.remains.Corpses;
import dev.jonas.remains.Mount;
import dev.jonas.remains.RemainsBlocks;
import dev.jonas.skarrn.block.SkarrnBlocks;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_5281;
import net.minecraft.class_5819;

/**
 * Places the dead of a burnt clearing as corpse blocks from `remains`:
 * bodies lying on the floor and bodies pinned to timber walls.
 */
final class ClearingCorpses {
    private ClearingCorpses() {}

    /** Lays a body at x/z with its feet towards {@code facing}; the tile
     * behind it must be free too. Returns the number of changed blocks. */
    static int layBody(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                       int x, int z, class_2350 facing, long seed) {
        int fx = x - facing.method_10148();
        int fz = z - facing.method_10165();
        // A body is skipped only when neither tile is in the clip; a body across a chunk border is
        // handled by both chunks, each writing only inside its own clip.
        if (!clip.method_14669(x, z, x, z) && !clip.method_14669(fx, fz, fx, fz)) {
            return 0;
        }
        int y = BurntClearing.floorY(level, p, x, z);
        // A negative floor height means the column has no floor to lay on.
        if (y < 0) {
            return 0;
        }
        p.method_10103(x, y, z);
        if (!BurntClearing.loose(level.method_8320(p))) {
            return 0;
        }
        // neither tile may rest on timber
        p.method_10103(x, y - 1, z);
        if (BurntClearing.timber(level.method_8320(p))) {
            return 0;
        }
        p.method_10103(fx, y - 1, fz);
        if (BurntClearing.timber(level.method_8320(p))) {
            return 0;
        }
        int changed = 0;
        p.method_10103(fx, y, fz);
        // Ash behind the body becomes air, other loose blocks stay; anything solid aborts before
        // any block is written.
        if (level.method_8320(p).method_27852(SkarrnBlocks.ASH_LAYER.get())) {
            // ash on the tile behind the body is cleared away
            changed += BurntClearing.put(level, clip, p, class_2246.field_10124.method_9564());
        } else if (!BurntClearing.loose(level.method_8320(p))) {
            return 0;
        }

        p.method_10103(x, y, z);
        changed += BurntClearing.put(level, clip, p, RemainsBlocks.CORPSE.get().method_9564()
                .method_11657(CorpseBlock.field_11177, facing)
                .method_11657(CorpseBlock.STAGE, stage(x, z, seed))
                .method_11657(CorpseBlock.CAUSE, cause(x, z, seed)));

        // Only the chunk holding the body block dresses it, so gear is placed once.
        if (clip.method_14662(p)) {
            // the gear is seeded from the body's position, so it is the same
            // whichever chunk places it
            Corpses.dress(level, p, class_5819.method_43049(seed * 31 + x * 7919L + z * 104729L),
                    OUTFITS[Math.floorMod((int) (BurntClearing.noise(x, 17, z, seed + 239) * OUTFITS.length),
                            OUTFITS.length)]);
        }
        return changed;
    }

    /** Decay stage picked by position noise, from fresh to bones. */
    private static CorpseStage stage(int x, int z, long seed) {
        double n = BurntClearing.noise(x, 29, z, seed + 617);
        if (n < 0.10) return CorpseStage.FRESH;
        if (n < 0.26) return CorpseStage.BLOATED;
        if (n < 0.47) return CorpseStage.OPENED;
        if (n < 0.75) return CorpseStage.TATTERED;
        return CorpseStage.BONES;
    }

    /**
     * Bands are 0.34, 0.29, 0.15, 0.10 wide, the rest UNKNOWN; the noise is sampled at its own y
     * and seed offset, unlike stage.
     */
    private static CauseOfDeath cause(int x, int z, long seed) {
        double n = BurntClearing.noise(x, 31, z, seed + 733);
        if (n < 0.34) return CauseOfDeath.BURNT;
        if (n < 0.63) return CauseOfDeath.MAULED;
        if (n < 0.78) return CauseOfDeath.CRUSHED;
        if (n < 0.88) return CauseOfDeath.PIERCED;
        return CauseOfDeath.UNKNOWN;
    }

    /** Pins a body to a two-high timber wall at x/z, on the first side with
     * two free blocks. Returns the number of changed blocks. */
    static int pinBody(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                               int x, int z, long seed) {
        int y = BurntClearing.floorY(level, p, x, z);
        if (y < 0) {
            return 0;
        }
        // two stacked timber blocks
        p.method_10103(x, y, z);
        if (!BurntClearing.timber(level.method_8320(p))) {
            return 0;
        }
        p.method_10103(x, y + 1, z);
        if (!BurntClearing.timber(level.method_8320(p))) {
            return 0;
        }
        // Sides are tried in the fixed order of the horizontal directions; the first with both
        // blocks loose wins, the others are never used.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            int hx = x + d.method_10148();
            int hz = z + d.method_10165();
            p.method_10103(hx, y + 1, hz);
            if (!BurntClearing.loose(level.method_8320(p))) {
                continue;
            }
            p.method_10103(hx, y, hz);
            if (!BurntClearing.loose(level.method_8320(p))) {
                continue;
            }
            // The lower block on the free side is cleared and the body hangs at y+1, facing away
            // from the wall; its stage comes from the wall's x/z, not from the body's.
            int changed = BurntClearing.put(level, clip, p, class_2246.field_10124.method_9564());
            p.method_10103(hx, y + 1, hz);
            changed += BurntClearing.put(level, clip, p, RemainsBlocks.CORPSE.get().method_9564()
                    .method_11657(CorpseBlock.field_11177, d)
                    .method_11657(CorpseBlock.MOUNT, Mount.WALL)
                    .method_11657(CorpseBlock.STAGE, stage(x, z, seed))
                    .method_11657(CorpseBlock.CAUSE, CauseOfDeath.PIERCED));
            if (clip.method_14662(p)) {
                Corpses.dress(level, p, class_5819.method_43049(seed * 37 + hx * 6151L + hz * 88651L), PINNED);
            }
            return changed;
        }
        // No free side means nothing is changed.
        return 0;
    }

    private static final class_2960 PINNED = class_2960.method_60655("bestiary", "pinned");

    private static final class_2960[] OUTFITS = {
            class_2960.method_60655("bestiary", "burnt_soldier"),
            class_2960.method_60655("bestiary", "burnt_traveller"),
            class_2960.method_60655("bestiary", "burnt_miner")
    };
}
