/*
 * Forms a timed volley of spear entities; each spear is given its own launch delay and the attack
 * does not track them afterwards. canStart requires the target between 5 and 36 away, the
 * method_6057 check on it, and no spear entity near the Skarrn. start picks the count from the
 * phase and plays a charge sound. tick turns toward the target for 7 ticks, spawns all spears at
 * age 11, and ends with a cooldown of 220 once the FLING action is over.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.LightningSpearEntity;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

/**
 * Forms a row of lightning spears in an arc above the Skarrn, which then
 * launch at the target one by one in random order.
 */
public class LightningSpearAttack extends SkarrnAttack {
    /**
     * Launch delay of the first spear in shuffled order; each later spear adds one gap.
     */
    private static final int FIRST = 30;
    /**
     * Each gap is GAP_MIN plus 0 to GAP_VAR - 1, so 9 to 13.
     */
    private static final int GAP_MIN = 9;
    private static final int GAP_VAR = 5;

    private int age;
    /**
     * Spear count for this use, set in start and read by spawn.
     */
    private int count;

    public LightningSpearAttack(SkarrnEntity mob) {
        super(mob);
    }

    @Override
    public String name() {
        return "spears";
    }

    @Override
    public boolean canStart(class_1309 target, double dist) {
        return dist > 5 && dist < 36 && mob.method_6057(target) && !spearsOut(mob);
    }

    @Override
    public float weight(class_1309 target, double dist) {
        return dist > 10 ? 1.6f : 0.9f;
    }

    /** No new volley while spears from an earlier one are still nearby. */
    static boolean spearsOut(SkarrnEntity mob) {
        // Searches the Skarrn's box grown by 48 on every side; any spear entity there counts, not
        // only this Skarrn's.
        return !mob.method_73183().method_18467(LightningSpearEntity.class,
                mob.method_5829().method_1014(48)).isEmpty();
    }

    @Override
    public void start(class_1309 target) {
        age = 0;
        // method_43048(2) adds 0 or 1; example: phase 2 gives 3 or 4 spears.
        count = 1 + mob.phase() + mob.method_59922().method_43048(2);
        mob.startAction(SkarrnAction.FLING, 0);
        mob.method_73183().method_43128(null, mob.method_23317(), mob.method_23318() + 4,
                mob.method_23321(), SkarrnSounds.CHARGE_UP.get(), class_3419.field_15251, 2f, 1.3f);
    }

    @Override
    public boolean tick(class_1309 target) {
        age++;
        if (age < 8) {
            // Turning stops after age 7, before the spears form at 11, so the arc is laid out from
            // the facing at that point.
            turnTo(target.method_73189(), 4f);
        }
        if (age == 11) {
            spawn(target);
        }
        // The attack can end only after the spawn tick 11; by then each spear has been given its
        // launch delay.
        if (mob.action() != SkarrnAction.FLING && age > 11) {
            setCooldown(220);
            return false;
        }
        return true;
    }

    private void spawn(class_1309 target) {
        class_5819 rnd = mob.method_59922();
        // shuffle so the spears launch in random order
        int[] order = new int[count];
        for (int i = 0; i < count; i++) order[i] = i;
        // Fisher–Yates shuffle of 0 to count - 1 using the Skarrn's random source.
        for (int i = count - 1; i > 0; i--) {
            int j = rnd.method_43048(i + 1);
            int t = order[i];
            order[i] = order[j];
            order[j] = t;
        }
        class_243 fwd = forward();
        class_243 left = left();
        int launch = FIRST;
        int[] launchAt = new int[count];
        for (int k = 0; k < count; k++) {
            // Launch times are given out in shuffled order; example, count 3 and order {2,0,1}:
            // spear 2 at 30, spear 0 at 39 to 43, spear 1 at 48 to 56.
            launchAt[order[k]] = launch;
            launch += GAP_MIN + rnd.method_43048(GAP_VAR);
        }
        for (int i = 0; i < count; i++) {
            // abreast row, flanks stepped back: an arc
            double u = count == 1 ? 0 : (double) i / (count - 1) * 2 - 1;
            // u runs evenly from -1 to 1 across the row and is 0 for a single spear. The sideways
            // spread is u times 1.6 + 0.5·count. The middle spear sits 0.2 back and the ends 0.6
            // back. Height is 5.4 + 1.2(1 - u²) plus up to 0.5, so about 6.6 in the middle and 5.4
            // at the ends. Example, count 3: sideways -3.1, 0 and 3.1.
            class_243 offset = left.method_1021(u * (1.6 + 0.5 * count))
                    .method_1019(fwd.method_1021(-0.6 + 0.4 * (1 - Math.abs(u))))
                    .method_1031(0, 5.4 + 1.2 * (1 - u * u) + rnd.method_43058() * 0.5, 0);
            // The start point is shifted 1.1 along left() for u >= 0 and the other way otherwise,
            // so the middle spear of an odd row starts on the left() side.
            class_243 tip = mob.mouth(1.3, 4.6).method_1019(left.method_1021(u >= 0 ? 1.1 : -1.1));
            LightningSpearEntity sp = SkarrnMod.LIGHTNING_SPEAR.get()
                    .method_5883(mob.method_73183(), class_3730.field_16471);
            // A spear whose creation returns null is skipped; its launch slot stays unused and the
            // rest keep their times.
            if (sp != null) {
                sp.method_24203(tip.field_1352, tip.field_1351, tip.field_1350);
                sp.setup(mob, target, offset, launchAt[i]);
                mob.method_73183().method_8649(sp);
            }
        }
        mob.method_73183().method_43128(null, mob.method_23317(), mob.method_23318() + 5,
                mob.method_23321(), SkarrnSounds.SPEAR_FORM.get(), class_3419.field_15251, 2.2f, 1f);
    }
}
