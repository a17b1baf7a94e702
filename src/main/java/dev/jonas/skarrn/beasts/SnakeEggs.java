/*
 * A clutch-of-eggs block whose state carries an egg count (EGGS) and a hatching stage (HATCH).
 * Random ticks, each passing a one-in-three roll, advance the stage; once the stage is 2, the next
 * passing roll removes the block and spawns one young MoorSnake per egg. Separately, a non-snake
 * living entity touching it on the server has a one-in-sixty chance per call to crush one egg, and
 * crushing the last egg destroys the block.
 */
package dev.jonas.skarrn.beasts;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** A clutch of moss python eggs: hatches over random ticks and cracks under foot. */
public class SnakeEggs extends class_2248 {
    public static final class_2758 EGGS = class_2741.field_12509;
    public static final class_2758 HATCH = class_2741.field_12530; // hatches once it has reached 2
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 7, 14);

    public SnakeEggs(class_4970.class_2251 p) {
        super(p);
        // A new clutch starts with a single egg at stage 0.
        method_9590(field_10647.method_11664().method_11657(EGGS, 1).method_11657(HATCH, 0));
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(new class_2769[]{EGGS, HATCH}); }
    @Override protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) { return SHAPE; }
    /**
     * Returns true for every state, so the block receives the random ticks that drive hatching.
     */
    @Override protected boolean method_9542(class_2680 s) { return true; }

    /** cracks a step further, and once ready hatches one young snake per egg. */
    @Override protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Two of three ticks do nothing. Stage 0 needs three passing rolls to hatch: 0 to 1, 1 to
        // 2, then the hatch.
        if (random.method_43048(3) != 0) return;
        int hatch = state.method_11654(HATCH);
        if (hatch < 2) {
            level.method_8396(null, pos, class_3417.field_15109, class_3419.field_15245,
                    .6f, .9f + random.method_43057() * .2f);
            level.method_8652(pos, state.method_11657(HATCH, hatch + 1), 2);
            return;
        }
        level.method_8396(null, pos, class_3417.field_14902, class_3419.field_15245,
                .7f, .9f + random.method_43057() * .2f);
        // The block is cleared before spawning. The egg count below still comes from the earlier
        // state, so three eggs give three snakes.
        level.method_8650(pos, false);
        for (int i = 0; i < state.method_11654(EGGS); i++) {
            // A failed create returns null, and that egg is simply lost.
            MoorSnake hval = Beasts.MOSS_PYTHON.get().method_5883(level, class_3730.field_16471);
            if (hval != null) {
                // Each snake lands 0.3 to 0.7 into the block on x and z, facing a random yaw.
                hval.method_5808(pos.method_10263() + .3 + random.method_43058() * .4, pos.method_10264(),
                        pos.method_10260() + .3 + random.method_43058() * .4, random.method_43057() * 360, 0);
                hval.method_5943(level, level.method_8404(pos), class_3730.field_16466, null);
                hval.young();
                level.method_8649(hval);
            }
        }
    }

    /** living things other than the snakes now and then crush an egg; the last one breaks the block. */
    @Override
    public void method_9591(class_1937 level, class_2338 pos, class_2680 state, class_1297 e) {
        if (!level.method_8608() && !(e instanceof MoorSnake) && e instanceof class_1309
                && level.field_9229.method_43048(60) == 0) {
            level.method_8396(null, pos, class_3417.field_14687, class_3419.field_15245, .7f, .9f);
            int n = state.method_11654(EGGS);
            // One egg left: the block is destroyed without drops. Otherwise the count drops by
            // one, for example 3 to 2.
            if (n <= 1) level.method_22352(pos, false); else level.method_8652(pos, state.method_11657(EGGS, n - 1), 2);
        }
        // The parent behaviour runs whether or not an egg cracked.
        super.method_9591(level, pos, state, e);
    }
}
