/*
 * Egg clutch block whose HATCH stage climbs from 0 to 2, one step per successful roll on each tick
 * call. At stage 2 it removes itself and spawns between least and most young of the supplied
 * entity type. The roll succeeds 1 time in 4 when warm finds a heat block in the 5x3x5 box at and
 * below the clutch, otherwise 1 time in 12. The clutch needs support below and becomes air when
 * that support goes, and lay is the static entry that places one at a spot or one of its six
 * neighbours.
 */
package dev.jonas.skarrn.beasts;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.block.SkarrnBlocks;

import java.util.function.Supplier;

import net.minecraft.class_10225;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A clutch of eggs that counts up through its hatch stages on random ticks (faster near heat)
 * and then breaks open into a brood of young, unless too many of them are already close by.
 * {@link #lay} puts a clutch down at or next to a given spot.
 */
public class EggClutch extends class_2248 {
    /**
     * Stage values run 0 to 2; the constructor makes 0 the default and the tick handler treats 2
     * as ready to hatch.
     */
    public static final class_2758 HATCH = class_2758.method_11867("hatch", 0, 2);

    /**
     * Resolved with get only when a clutch hatches, not at construction.
     */
    private final Supplier<? extends class_1299<? extends class_1296>> young;
    /**
     * Inclusive brood bounds; most must be at least least, or the bound given to the random int
     * call drops to zero or below.
     */
    private final int least; private final int most;
    private final class_265 shape;

    public EggClutch(class_4970.class_2251 props, Supplier<? extends class_1299<? extends class_1296>> young,
                     int least, int most, class_265 shape) {
        super(props);
        this.young = young; this.least = least; this.most = most; this.shape = shape;
        method_9590(this.field_10647.method_11664().method_11657(HATCH, 0));
    }

    @Override protected MapCodec<? extends class_2248> method_53969() {
        // The codec rebuilds the block from properties but reuses this instance's young, least,
        // most and shape, so those are never read from data.
        return method_54094(p -> new EggClutch(p, young, least, most, shape));
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        b.method_11667(HATCH);
    }

    @Override protected class_265 method_9530(class_2680 s, class_1922 w, class_2338 p, class_3726 c) {
        return shape;
    }

    @Override protected boolean method_9558(class_2680 s, class_4538 level, class_2338 pos) {
        // Survival needs the block below to report its upward face as solid support.
        return level.method_8320(pos.method_10074()).method_26206(level, pos.method_10074(), class_2350.field_11036);
    }

    @Override protected class_2680 method_9559(class_2680 s, class_4538 level, class_10225 ticks,
                                               class_2338 pos, class_2350 dir, class_2338 other,
                                               class_2680 otherState, class_5819 rnd) {
        // Only an update coming from below can break the clutch, turning it to air once support is
        // gone; other updates keep the state.
        return dir == class_2350.field_11033 && !method_9558(s, level, pos) ? class_2246.field_10124.method_9564() : s;
    }

    /**
     * Returning true for every state opts all clutches into the tick handler that drives hatching.
     */
    @Override protected boolean method_9542(class_2680 state) { return true; }

    /** Heat close by hastens the incubation. */
    static boolean warm(class_4538 level, class_2338 pos) {
        // Box spans x and z from -2 to +2 and y from -2 to 0, so heat directly beside or up to two
        // blocks under the clutch counts.
        for (class_2338 check : class_2338.method_10097(pos.method_10069(-2, -2, -2), pos.method_10069(2, 0, 2))) {
            var block = level.method_8320(check);
            if (block.method_27852(class_2246.field_10092)
                    || block.method_27852(class_2246.field_10164)
                    || block.method_27852(SkarrnBlocks.EMBERS.get())) return true;
        }
        return false;
    }

    @Override protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Warm gives nextInt(4), cold nextInt(12); only a 0 proceeds, so stages advance about
        // three times as often near heat.
        if (random.method_43048(warm(level, pos) ? 4 : 12) != 0) return;
        int hatch = state.method_11654(HATCH);
        // Stages 0 and 1 just step up with a sound; flag 2 sends the change to clients without a
        // neighbour update.
        if (hatch < 2) {
            level.method_8396(null, pos, class_3417.field_15109, class_3419.field_15245, 0.6f, 1.1f + random.method_43057() * 0.3f);
            level.method_8652(pos, state.method_11657(HATCH, hatch + 1), 2);
            return;
        }
        var type = young.get();
        // Too many of the young close by hold the clutch back.
        var nearby = level.method_8390(class_1296.class,
            new class_238(pos).method_1014(32), e -> e.method_5864() == type);
        // Counts any entity of the young's type, grown or not, within 32 blocks each way; at 12 or
        // more the clutch stays at stage 2 and retries on a later roll.
        if (nearby.size() >= 12) return;
        level.method_8396(null, pos, class_3417.field_14902, class_3419.field_15245, 0.7f, 1.1f + random.method_43057() * 0.3f);
        // The block is removed before the break effect is sent, and event 2001 carries the state
        // id so clients show the matching particles.
        level.method_8650(pos, false);
        level.method_20290(2001, pos, class_2248.method_9507(state));
        // With least 2 and most 4, nextInt(3) gives 0 to 2, so 2 to 4 young hatch.
        int count = least + random.method_43048(most - least + 1);
        for (int i = 0; i < count; i++) {
            class_1296 baby = type.method_5883(level, class_3730.field_16471);
            if (baby != null) {
                // Negative age makes each one a baby; this first set happens before spawn setup,
                // which may change age.
                baby.method_5614(-24_000);
                // Spread each baby between 0.3 and 0.7 across the block in x and z, with a random
                // facing.
                baby.method_5808(pos.method_10263() + 0.3 + random.method_43058() * 0.4, pos.method_10264(), pos.method_10260() + 0.3 + random.method_43058() * 0.4, random.method_43057() * 360, 0);
                baby.method_5943(level, level.method_8404(pos),
                    class_3730.field_16466, null);
                baby.method_5614(-24_000); // set again after the spawn setup
                level.method_8649(baby);
            }
        }
    }

    /** Places the clutch at the given spot or next to it, wherever there is room first. */
    public static boolean lay(class_3218 level, class_2338 at, class_2248 clutchBlock) {
        class_2680 state = clutchBlock.method_9564();
        // Candidates are tried in a fixed order: the spot, then north, south, east, west, above
        // and below.
        for (class_2338 spot : new class_2338[]{at, at.method_10095(), at.method_10072(), at.method_10078(), at.method_10067(), at.method_10084(), at.method_10074()}) {
            class_2680 ground = level.method_8320(spot);
            // A spot qualifies if it is air or replaceable, holds no fluid and passes the clutch's
            // own survival check; the first match wins and false means none fitted.
            if (ground.method_26215() || ground.method_45474()) {
                if (ground.method_26227().method_15769() && state.method_26184(level, spot)) {
                    level.method_8652(spot, state, 3);
                    level.method_8396(null, spot, class_3417.field_14634, class_3419.field_15245, 0.6f, 0.9f + level.field_9229.method_43057() * 0.2f);
                    return true;
                }
            }
        }
        return false;
    }
}
