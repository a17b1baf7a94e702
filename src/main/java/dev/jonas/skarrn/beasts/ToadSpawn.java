/*
 * Defines a flat block that stays only over water and, on a random tick, breaks itself and
 * releases two to four toads of one of two kinds. The BLOAT state property picks the kind.
 * method_9558 decides placement and survival, and method_9559 re-checks survival whenever a
 * neighbour changes.
 */
package dev.jonas.skarrn.beasts;

import net.minecraft.class_10225;
import net.minecraft.class_1299;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A thin spawn block that sits on water and hatches a few toads on a random
 * tick, removing itself. {@link #BLOAT} says which toad hatches.
 */
public class ToadSpawn extends class_2248 {

    /** Which toad the block produces. */
    public static final class_2746 BLOAT = class_2746.method_11825("bloat");

    /** Full footprint, 1.5 pixels tall. */
    private static final class_265 SHAPE = method_9541(0, 0, 0, 16, 1.5, 16);

    /**
     * The default state has BLOAT false, so a placed block hatches BOG_TOAD unless something sets
     * the property; this relies on method_9515 having added BLOAT.
     */
    public ToadSpawn(class_4970.class_2251 props) {
        super(props);
        method_9590(field_10647.method_11664().method_11657(BLOAT, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(BLOAT);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPE;
    }

    /** Water below it and no fluid in its own space. */
    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        // The fluid type below must be class_3612.field_15910, and the block's own space must hold
        // no fluid, so a submerged block does not qualify.
        return level.method_8316(pos.method_10074()).method_15772() == class_3612.field_15910
                && level.method_8316(pos).method_15769();
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 ticks, class_2338 pos,
            class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        // Failing the survival check turns it into the default state of class_2246.field_10124, so
        // the spawn vanishes when its water goes.
        return method_9558(state, level, pos) ? state : class_2246.field_10124.method_9564();
    }

    @Override
    protected boolean method_9542(class_2680 state) {
        // Returning true turns on random ticks; without it method_9514 would never run.
        return true;
    }

    @Override
    protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // hatches on one random tick in six
        if (random.method_43048(6) != 0)
            return;
        // Sound and removal come before spawning, so the block is gone even if every toad creation
        // returns null.
        level.method_8396(null, pos, class_3417.field_37310, class_3419.field_15245, 1.0F, 0.9F);
        level.method_8650(pos, false);

        // count is 2 + nextInt(3), giving two, three or four attempts; each null from method_5883
        // is skipped, so fewer toads may appear.
        int count = 2 + random.method_43048(3);
        for (int i = 0; i < count; i++) {
            class_1299<MoorToad> type = state.method_11654(BLOAT) ? Beasts.BLOAT_TOAD.get() : Beasts.BOG_TOAD.get();
            MoorToad toad = type.method_5883(level, class_3730.field_16471);
            if (toad == null)
                continue;
            toad.method_7217(true);
            // Each toad lands 0.2 to 0.8 into the block in x and z and 0.4 below its base, in the
            // water beneath, with a random yaw from 0 to 360.
            toad.method_5808(pos.method_10263() + 0.2 + random.method_43058() * 0.6, pos.method_10264() - 0.4,
                    pos.method_10260() + 0.2 + random.method_43058() * 0.6, random.method_43057() * 360F, 0.0F);
            toad.method_5943(level, level.method_8404(pos), class_3730.field_16466, null);
            level.method_8649(toad);
        }
    }
}
