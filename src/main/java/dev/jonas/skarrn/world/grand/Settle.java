package dev.jonas.skarrn.world.grand;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_10735;
import net.minecraft.class_2215;
import net.minecraft.class_2241;
import net.minecraft.class_2246;
import net.minecraft.class_2260;
import net.minecraft.class_2272;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_2356;
import net.minecraft.class_2362;
import net.minecraft.class_2399;
import net.minecraft.class_2440;
import net.minecraft.class_2476;
import net.minecraft.class_2488;
import net.minecraft.class_2510;
import net.minecraft.class_2546;
import net.minecraft.class_2553;
import net.minecraft.class_2555;
import net.minecraft.class_2557;
import net.minecraft.class_2577;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3233;
import net.minecraft.class_3481;
import net.minecraft.class_3749;
import net.minecraft.class_5281;
import net.minecraft.class_5544;
import net.minecraft.class_7116;

/** The settle pass: a block may not float. Things that stand need a solid block below them, things that hang need
 *  one above, wall-mounted things need the wall behind them, and double blocks need both halves. What has lost its
 *  hold is cleared; an unhung hanging block is re-hung or mounted on a wall beside it where it can be. */
public final class Settle {

    private Settle() {
    }

    private static final class_2350[] SIDES = {
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039
    };

    /** Repeats the pass over {@code cells} for up to four rounds, stopping once a round changes nothing. Returns the
     *  number of blocks changed. */
    public static int over(Iterable<class_2338> cells, Function<class_2338, class_2680> get,
                           BiConsumer<class_2338, class_2680> set) {
        int fixed = 0;
        // Clearing a block can take away the hold of the block resting on it, and the next round
        // catches that. A chain needing more than four rounds is left part-settled.
        for (int round = 0; round < 4; round++) {
            int n = 0;
            for (class_2338 p : cells) n += one(p, get, set) ? 1 : 0;
            fixed += n;
            if (n == 0) break;
        }
        // Counts every change in every round: a block re-hung in one round and cleared in a later
        // one counts twice.
        return fixed;
    }

    /** Firm enough to hold something: not air, no fluid, not replaceable. */
    static boolean solid(class_2680 s) {
        return !s.method_26215() && s.method_26227().method_15769() && !s.method_45474();
    }

    /** Settles the block at {@code p}; returns whether it was changed. */
    private static boolean one(class_2338 p, Function<class_2338, class_2680> get,
                               BiConsumer<class_2338, class_2680> set) {
        class_2680 s = get.apply(p);
        // Blocks holding fluid are never touched, whatever their hold.
        if (s.method_26215() || !s.method_26227().method_15769()) {
            return false;
        }
        class_2680 below = get.apply(p.method_10074());
        class_2680 above = get.apply(p.method_10084());
        var block = s.method_26204();
        if (block instanceof class_3749) {
            boolean ceiling = s.method_11654(class_3749.field_16545);
            boolean anchored = ceiling
                    ? solid(above) || above.method_27852(class_2246.field_23985)
                    : solid(below);
            if (anchored) return false;
            // No hold: mount a wall block against a solid side instead.
            for (class_2350 d : SIDES) {
                if (solid(get.apply(p.method_10093(d)))
                        && !(get.apply(p.method_10093(d)).method_26204() instanceof class_2354)) {
                    set.accept(p, class_2246.field_10099.method_9564()
                            .method_11657(class_2741.field_12481, d.method_10153()));
                    return true;
                }
            }
            // Flipping is the last resort before clearing.
            if (solid(above)) {
                set.accept(p, s.method_11657(class_3749.field_16545, true));
            } else if (solid(below)) {
                set.accept(p, s.method_11657(class_3749.field_16545, false));
            } else {
                set.accept(p, class_2246.field_10124.method_9564());
            }
            return true;
        } else if (needsFloor(s) && !solid(below)) {
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if (block instanceof class_2320 && s.method_28498(class_2741.field_12533)) {
            boolean top = s.method_11654(class_2741.field_12533) == class_2756.field_12609;
            // The top half needs the same block below it. The bottom half needs solid ground below
            // and its top half above.
            boolean held = top ? below.method_27852(block) : solid(below) && above.method_27852(block);
            if (held) return false;
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if (block instanceof class_2553 && below.method_26227().method_15769()) {
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if ((block instanceof class_10735 || block instanceof class_7116)
                && !(block instanceof class_2476) && !solid(below) && !below.method_27852(block)) {
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if (block instanceof class_2476
                && (!solid(below) && !below.method_27852(block) || above.method_26215())) {
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if (block == class_2246.field_37547 && !solid(below)) {
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if (block instanceof class_2399 || block instanceof class_2555 || block instanceof class_2546
                || block == class_2246.field_10099) {
            // Wall-mounted: held by the block behind it.
            class_2350 face = s.method_11654(class_2741.field_12481);
            // The holding wall is the cell opposite the block's horizontal facing.
            if (solid(get.apply(p.method_10093(face.method_10153())))) return false;
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        } else if (block instanceof class_2510 || block == class_2246.field_23985
                || s.method_26164(class_3481.field_15503) || block == class_2246.field_31037
                || block == class_2246.field_10343 || block == class_2246.field_16541) {
            // These stay regardless of their neighbours.
            return false;
        } else {
            // Anything else goes only when nothing at all touches it.
            for (class_2350 d : class_2350.values()) {
                // Any non-air neighbour in the six directions keeps the block, even a fluid or a
                // non-solid one.
                if (!get.apply(p.method_10093(d)).method_26215()) return false;
            }
            set.accept(p, class_2246.field_10124.method_9564());
            return true;
        }
    }

    /** Standing things that need a solid floor under them. */
    private static boolean needsFloor(class_2680 s) {
        var b = s.method_26204();
        return b instanceof class_5544 || b instanceof class_2577 || b instanceof class_2440
                || b instanceof class_2557 || b instanceof class_2362
                || b instanceof class_2241 || b == class_2246.field_10336 || b == class_2246.field_22092
                || b instanceof class_2215 || b instanceof class_2272
                || b instanceof class_2356 || b instanceof class_2488
                || b instanceof class_2260;
    }

    public static int box(class_5281 level, class_2338 lo, class_2338 hi) {
        var cells = new ArrayList<class_2338>();
        for (var p : class_2338.method_10097(lo, hi)) {
            // Positions that the region rejects through method_37368 are neither collected nor
            // settled.
            if (level instanceof class_3233 r && !r.method_37368(p)) continue;
            // The cell list is fixed before settling starts. Air cells are left out because the
            // pass never changes air.
            if (level.method_8320(p).method_26215()) continue;
            cells.add(p.method_10062());
        }
        // Writes use flag 2, the same as the beds and doors in Plan.
        return over(cells, level::method_8320, (p, s) -> level.method_8652(p, s, 2));
    }
}
