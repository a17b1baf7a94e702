/*
 * Runs a scripted antler break that advances the Skarrn's phase; canStart always refuses, so the
 * attack runs only when some other code starts it. start picks the side and begins the
 * ANTLER_BREAK action, and tick works from a stump point beside the head. At age 26 it breaks the
 * antler, raises the phase to at most 3, zeroes pressure and plays a burst of bolts, particles and
 * sounds. The same tick damages living entities within 7 horizontally and 3 vertically. From age
 * 35 to 63 it adds a harmless ground bolt every 7 ticks, and it sets no cooldown.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/**
 * Lightning-shatter an antler and advance the phase. Never chosen on its
 * own; only started when forced.
 */
public class PhaseBreakAttack extends SkarrnAttack {
    private int age;
    private int side; // 1=left, 2=right

    public PhaseBreakAttack(SkarrnEntity mob) {
        super(mob);
    }

    @Override
    public String name() {
        return "break";
    }

    @Override
    public boolean canStart(class_1309 target, double dist) {
        return false; // forced only
    }

    @Override
    public void start(class_1309 target) {
        age = 0;
        int b = mob.broken();
        // With nothing broken the side is random; otherwise an even broken() value picks 1 and an
        // odd one picks 2, e.g. 1 gives 2 and 2 gives 1.
        side = b == 0 ? (mob.method_59922().method_43056() ? 1 : 2) : (b & 1) == 0 ? 1 : 2;
        mob.startAction(SkarrnAction.ANTLER_BREAK, 0, side);
        mob.method_5783(SkarrnSounds.GROAN.get(), 3.0f, 0.7f);
        mob.method_5783(SkarrnSounds.CHARGE_UP.get(), 2.0f, 0.8f);
    }

    @Override
    public boolean tick(class_1309 target) {
        age++;
        if (!(mob.method_73183() instanceof class_3218 sl)) {
            // Outside a class_3218 world the attack ends at once, before any break or phase
            // change.
            return false;
        }
        // Recomputed every tick from the current head position, 0.8 toward the chosen side.
        class_243 stump = mob.mouth(1.2, 4.3).method_1019(left().method_1021(side == 1 ? 0.8 : -0.8));
        if (age == 26) {
            mob.breakAntler(side);
            // Capped at 3, so a break started at phase 3 still breaks an antler but leaves the
            // phase unchanged.
            mob.setPhase(Math.min(3, mob.phase() + 1));
            mob.pressure = 0f;
            SkarrnFx.send(sl, new class_2388(class_2398.field_11217,
                    class_2246.field_10271.method_9564()), stump.field_1352,
                    stump.field_1351 + 1.2, stump.field_1350, 140, 0.9, 1.4, 0.9, 0.4);
            SkarrnFx.send(sl, new class_2388(class_2398.field_11217,
                    class_2246.field_10033.method_9564()), stump.field_1352,
                    stump.field_1351 + 1, stump.field_1350, 60, 0.7, 1, 0.7, 0.3);
            SkarrnFx.bolt(sl, stump, stump.method_1031(0, 14, 0), sl.field_9229, mob, 1.3f, true);
            for (int i = 0; i < 6; i++) {
                // An angle of (i + random)/6 of a full turn puts one bolt in each 60-degree sector
                // at a random spot inside it; the radius is 4 to 8.
                double a = (i + sl.field_9229.method_43058()) / 6 * Math.PI * 2;
                double r = 4 + sl.field_9229.method_43058() * 4;
                class_243 g = SkarrnFx.surfaceBelow(sl, mob.method_73189()
                        .method_1031(Math.cos(a) * r, 2, Math.sin(a) * r));
                SkarrnFx.bolt(sl, stump, g, sl.field_9229, mob, 0.8f, true);
                SkarrnFx.impact(sl, g, 1.2f, sl.field_9229);
            }
            SkarrnFx.flash(sl, stump, 3.5f, sl.field_9229);
            SkarrnFx.wave(sl, mob.method_73189(), 8f, 0.8f, sl.field_9229);
            sl.method_43128(null, stump.field_1352, stump.field_1351, stump.field_1350,
                    SkarrnSounds.ANTLER_BREAK.get(), class_3419.field_15251, 4.0f, 1.0f);
            sl.method_43128(null, stump.field_1352, stump.field_1351, stump.field_1350,
                    SkarrnSounds.THUNDER.get(), class_3419.field_15251, 5.0f, 0.8f);
            // shockwave ring
            class_243 c = mob.method_73189();
            for (class_1309 e : sl.method_8390(class_1309.class,
                    new class_238(c, c).method_1009(7, 3, 7), x -> x != mob && x.method_5805())) {
                class_243 d = e.method_73189().method_1020(c).method_18805(1, 0, 1);
                // The box reaches 7 in x and z; this trims its corners to a true horizontal radius
                // of 7, e.g. an offset of (6, 6) is about 8.5 away and skipped.
                if (d.method_1033() > 7) {
                    continue;
                }
                // Falls back to forward() when the entity is almost on the centre, so a near-zero
                // vector is never normalised.
                class_243 out = d.method_1027() < 1e-4 ? forward() : d.method_1029();
                // A lightning source also lets Hits charge a creeper in the ring. No hit set is
                // needed because this block runs on a single tick.
                Hits.apply(e, Hits.lightning(mob, stump), 5, out.method_1021(1.6), 0.7, false);
            }
        }
        // Ambient bolts land at ages 35, 42, 49, 56 and 63, 3 to 9 from the Skarrn, and deal no
        // damage.
        if (age > 30 && age < 70 && age % 7 == 0) {
            double a = sl.field_9229.method_43058() * Math.PI * 2;
            double r = 3 + sl.field_9229.method_43058() * 6;
            class_243 g = SkarrnFx.surfaceBelow(sl, mob.method_73189()
                    .method_1031(Math.cos(a) * r, 2, Math.sin(a) * r));
            SkarrnFx.bolt(sl, stump, g, sl.field_9229, mob, 0.7f, true);
            sl.method_43128(null, g.field_1352, g.field_1351, g.field_1350,
                    SkarrnSounds.CRACKLE.get(), class_3419.field_15251, 1.5f, 1.0f);
        }
        // Keeps running through age 26 whatever the action does, so the break always happens;
        // after that it stops once the action changes.
        return mob.action() == SkarrnAction.ANTLER_BREAK || age <= 26;
    }
}
