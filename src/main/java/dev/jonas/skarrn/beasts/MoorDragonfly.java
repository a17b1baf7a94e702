/*
 * A flying mob whose behaviour comes almost entirely from one goal, DartGoal, which each tick
 * chooses between sitting on a perch, dipping over water to lay eggs, chasing off a nearby
 * dragonfly, hovering, and darting to a new target. The goal and the entity share the counters
 * perched and dipping and the goal's target vector to, and chased() lets one dragonfly overwrite
 * another's target and home. A dip records eggsAt and hatchAt, and the entity's tick later spawns
 * one young dragonfly there once world time reaches hatchAt. Movement ignores the travel input and
 * moves by the entity's own velocity.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1314;
import net.minecraft.class_1331;
import net.minecraft.class_1352;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3730;
import net.minecraft.class_4051;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class MoorDragonfly extends class_1314 implements RotmireBeast {
    /**
     * perched counts down sitting ticks when positive, is -1 while a perch is pending and 0 when
     * idle; dipping counts down the 40-tick laying hover.
     */
    private int perched, dipping;
    /**
     * hatchAt is the world time at which the clutch at eggsAt hatches; eggsAt is null when no
     * clutch is waiting, and only one clutch can be pending at a time.
     */
    private long hatchAt;
    @Nullable private class_2338 eggsAt;
    /**
     * Kept so chased() can reach the goal; it stays null until the goal set has been built.
     */
    @Nullable private DartGoal goal;

    public MoorDragonfly(class_1299<? extends MoorDragonfly> type, class_1937 level) {
        super(type, level);
        this.field_6207 = new class_1331(this, 20, true);
        // With gravity off, the velocity written by DartGoal is the only source of vertical
        // motion.
        this.method_5875(true);
    }

    public static class_5132.class_5133 attributes() {
        // Fragile flier: 3 health, flying speed 0.9, movement speed 0.3 and follow range 12.
        return class_1314.method_26828()
            .method_26868(class_5134.field_23716, 3.0)
            .method_26868(class_5134.field_23720, 0.9)
            .method_26868(class_5134.field_23719, 0.3)
            .method_26868(class_5134.field_23717, 12.0);
    }

    public static boolean spawns(class_1299<MoorDragonfly> type, class_5425 level,
                                  class_3730 r, class_2338 pos, class_5819 random) {
        // Spawning needs a light value above 8 at the position and an air block there.
        return level.method_22335(pos, 0) > 8
            && level.method_8320(pos).method_26215();
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        class_1407 nav = new class_1407(this, level);
        nav.method_70687(false);
        nav.method_6354(true);
        nav.method_6342().method_15(true);
        return nav;
    }

    @Override
    protected void method_5959() {
        // The goal is stored in a field as well as registered, so that chased() can rewrite its
        // target.
        field_6201.method_6277(1, goal = new DartGoal());
    }

    public boolean perched() { return perched > 0; }

    final class DartGoal extends class_1352 {
        private @Nullable class_243 to, home, beat;
        @Nullable private class_2338 perch;
        private int hang, darts, snatch;

        DartGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }

        /**
         * Starting is never refused and method_38846 returns true, so method_6268 runs on every
         * tick and the goal never stops.
         */
        @Override public boolean method_6264() { return true; }
        @Override public boolean method_38846() { return true; }

        /**
         * Picks a flight height above the top block of column x,z: 0.4 to 1.2 above it over water,
         * 0.8 to 2.4 over land. For example, a top block at y 62 over water with a random value of
         * 0.5 gives 62.8.
         */
        private double low(int x, int z) {
            class_2338.class_2339 p = new class_2338.class_2339(
                x, method_73183().method_8624(class_2902.class_2903.field_13197, x, z), z);
            boolean water = method_73183().method_8316(p.method_10074()).method_15767(class_3486.field_15517);
            return p.method_10264() + (water ? 0.4 + field_5974.method_43058() * 0.8 : 0.8 + field_5974.method_43058() * 1.6);
        }

        private boolean perchable(class_2680 s) {
            return s.method_27852(MoorFlora.BURN_REED.get()) || s.method_26164(class_3481.field_20339)
                || s.method_27852(class_2246.field_10479)
                || s.method_27852(class_2246.field_10214)
                || s.method_27852(class_2246.field_10112);
        }

        @Override
        public void method_6268() {
            // Lazy setup on the first tick: home is fixed where the dragonfly stands, and perch
            // becomes the first perchable block in the 9x6x9 box around it that has air above.
            // Neither is searched again.
            if (home == null || beat == null) {
                if (home == null) home = method_73189();
                // The angle lies in [0, π), but patrol points run both ways along beat, so every
                // horizontal axis can occur.
                double ang = field_5974.method_43058() * Math.PI;
                beat = new class_243(Math.cos(ang), 0, Math.sin(ang));
                for (class_2338 p : class_2338.method_10097(method_24515().method_10069(-4, -3, -4), method_24515().method_10069(4, 2, 4))) {
                    if (perchable(method_73183().method_8320(p)) && method_73183().method_8320(p.method_10084()).method_26215()) {
                        perch = p.method_10062();
                        break;
                    }
                }
            }

            // While sitting it holds still; any hurt time ends the sit at once.
            if (perched > 0) {
                perched--;
                method_18799(class_243.field_1353);
                if (field_6235 > 0) perched = 0;
                return;
            }

            MoorDragonfly rival = V11.nearest(method_73183(), MoorDragonfly.class, class_4051.method_36626(), MoorDragonfly.this, method_23317(), method_23318(), method_23321(), method_5829().method_1014(3.0));
            // Chance of 1 in 20 per call. Rivals that are sitting, dipping or have a perch pending
            // (perched != 0) are left alone, and so is a chase while this one sits or dips.
            if (rival != null && field_5974.method_43048(20) == 0 && rival.perched == 0 && rival.dipping == 0
                    && perched == 0 && dipping == 0) {
                to = rival.method_73189();
                hang = 0;
                // away is the horizontal unit vector from this dragonfly to the rival, scaled to
                // 5, so the rival is sent 5 blocks further off while this one flies to the rival's
                // current spot.
                class_243 away = rival.method_73189().method_1020(method_73189()).method_18805(1.0, 0.0, 1.0).method_1029().method_1021(5.0);
                rival.chased(rival.method_73189().method_1019(away));
            }

            // The dip counts down only within squared distance 0.6 of its target; until then the
            // darting branch below flies it there. It bobs on a sine wave, puffs particles every
            // 10 ticks and drops the target when the count hits 0.
            if (dipping > 0 && to != null && method_73189().method_1025(to) < 0.6) {
                dipping--;
                method_18800(0, Math.sin(dipping * 0.9) * 0.03, 0);
                if (dipping % 10 == 0 && method_73183() instanceof class_3218 s)
                    s.method_65096(class_2398.field_11202, method_23317(), method_23318() - 0.1, method_23321(), 3, 0.05, 0, 0.05, 0);
                if (dipping == 0) to = null;
                return;
            }

            // Hovering damps the current velocity by 0.6 each tick and adds a small bob.
            if (hang > 0) {
                hang--;
                method_18799(method_18798().method_1021(0.6).method_1031(0, Math.sin(field_6012 * 0.3) * 0.004, 0));
                return;
            }

            if (to != null && !(method_73189().method_1025(to) < 0.6)) {
                class_243 dir = to.method_1020(method_73189());
                double top = snatch > 0 ? 0.6 : 0.45;
                // Speed is the smaller of the cap and half the remaining distance, so it slows in
                // the final approach. For example, 0.5 blocks away gives 0.25 per tick, while 3
                // blocks away is capped at 0.45, or 0.6 on a snatch.
                class_243 v = dir.method_1029().method_1021(Math.min(top, dir.method_1033() * 0.5));
                method_18799(v);
                // atan2 of z over x gives the heading in degrees, and 90 is subtracted to turn it
                // into the entity's yaw.
                float yaw = (float) (Math.atan2(dir.field_1350, dir.field_1352) * (180D / Math.PI)) - 90;
                method_36456(yaw); field_6283 = field_6241 = yaw;
                return;
            }

            // Reached the target. A snatch ends with a particle burst, then a hover of 6 to 35
            // ticks is queued and the dart is counted, before a new target is picked in this same
            // call.
            if (to != null && snatch > 0) {
                snatch = 0;
                if (method_73183() instanceof class_3218 s)
                    s.method_65096(class_2398.field_23956, method_23317(), method_23318() + 0.1, method_23321(), 6, 0.1, 0.1, 0.1, 0.01);
            }
            if (to != null) {
                hang = 6 + field_5974.method_43048(30);
                darts++;
            }
            // Perching needs darts to exceed 6 plus a roll of 0 to 5, so 7 to 12 darts, and the
            // remembered block must still be perchable. The target is 0.7 above a block with an
            // empty collision shape and 1.1 above a solid one.
            if (perch != null && darts > 6 + field_5974.method_43048(6)
                    && perchable(method_73183().method_8320(perch))) {
                darts = 0;
                to = class_243.method_24955(perch)
                    .method_1031(0, method_73183().method_8320(perch).method_26220(method_73183(), perch).method_1110() ? 0.7 : 1.1, 0);
                // -1 marks a pending perch, taken up on the next arrival
                perched = -1;
                return;
            }
            // Arriving with a pending perch starts a sit of 80 to 239 ticks.
            if (perched < 0) {
                perched = 80 + field_5974.method_43048(160);
                return;
            }

            class_2338 under = class_2338.method_49637(method_23317(), method_23318() - 1.0, method_23321());
            // With no clutch pending and a 1 in 14 roll, a dragonfly over water with air above the
            // water lays: it dips 1.05 above the water block for 40 ticks, and the eggs hatch 6000
            // to 11999 ticks later.
            if (eggsAt == null && field_5974.method_43048(14) == 0
                    && method_73183().method_8316(under).method_15767(class_3486.field_15517)
                    && method_73183().method_8320(under.method_10084()).method_26215()) {
                to = new class_243(method_23317(), under.method_10264() + 1.05, method_23321());
                dipping = 40;
                eggsAt = under.method_10084().method_10062();
                hatchAt = method_73183().method_75260() + 6000 + field_5974.method_43048(6000);
                return;
            }
            class_243 n;
            // One dart in four is a snatch: a short hop around the current position, with Gaussian
            // horizontal offsets of spread 1.2, a vertical offset between -0.48 and 0.72, and a
            // higher speed cap.
            if (field_5974.method_43048(4) == 0) {
                snatch = 1;
                n = method_73189().method_1031(field_5974.method_43059() * 1.2, (field_5974.method_43058() - 0.4) * 1.2, field_5974.method_43059() * 1.2);
            } else {
                // Patrol points lie up to 7 blocks along beat and 1.5 across it from home. For
                // example, home (0, y, 0), beat (1, 0, 0), along 3 and side 1 give x 3 and z 1.
                double along = (field_5974.method_43058() * 2 - 1) * 7, side = (field_5974.method_43058() * 2 - 1) * 1.5;
                double x = home.field_1352 + beat.field_1352 * along - beat.field_1350 * side;
                double z = home.field_1350 + beat.field_1350 * along + beat.field_1352 * side;
                n = new class_243(x, low((int) Math.floor(x), (int) Math.floor(z)), z);
                // If the ground-based height differs from the current one by more than 6, the
                // current altitude is kept.
                if (Math.abs(n.field_1351 - method_23318()) > 6) n = new class_243(n.field_1352, method_23318(), n.field_1350);
            }
            to = n;
        }
    }

    void chased(class_243 away) {
        // Cancels any hover and moves home, so the chased dragonfly also patrols around its new
        // spot afterwards.
        if (goal != null) { goal.to = away; goal.hang = 0; goal.home = away; }
    }

    public boolean dipping() { return dipping > 0; }

    @Override
    public void method_6007() {
        super.method_6007();
        // Server only. hatchAt is read only while eggsAt is set, and eggsAt is cleared whether or
        // not a young one spawns, so each clutch gets one try.
        if (!method_73183().method_8608() && eggsAt != null && method_73183().method_75260() >= hatchAt) {
            // No young one spawns if 6 or more dragonflies are already within 24 blocks of the
            // eggs; the parent counts too if it is nearby.
            if (method_73183().method_18467(MoorDragonfly.class, new class_238(eggsAt).method_1014(24)).size() < 6) {
                MoorDragonfly kid = Beasts.MOOR_DRAGONFLY.get().method_5883(method_73183(), class_3730.field_16471);
                if (kid != null) {
                    kid.method_5808(eggsAt.method_10263() + 0.5, eggsAt.method_10264() + 0.6, eggsAt.method_10260() + 0.5, field_5974.method_43057() * 360, 0);
                    method_73183().method_8649(kid);
                }
            }
            eggsAt = null;
        }
    }

    @Override
    public void method_6091(class_243 travelVector) {
        // The travel input is ignored: the dragonfly moves by its own velocity and loses 10% of it
        // per tick.
        method_5784(class_1313.field_6308, method_18798());
        method_18799(method_18798().method_1021(0.9));
    }

    @Override public boolean method_5747(double fall, float mult, class_1282 src) { return false; }
    @Override protected void method_5623(double d, boolean onGround, class_2680 s, class_2338 p) {}
    @Override public boolean method_5810() { return false; }

    @Override protected class_3414 method_5994() { return RotmireSounds.DRAGONFLY_BUZZ.get(); }
    @Override public int method_5970() { return 120; }
    @Override protected float method_6107() { return 0.25f; }
    @Override protected class_3414 method_6011(class_1282 s) { return RotmireSounds.DRAGONFLY_BUZZ.get(); }
    /**
     * These are the two effects the rot puffball's cloud applies, so dragonflies are unaffected by
     * it.
     */
    @Override public boolean method_6049(class_1293 e) {
        if (e.method_55654(class_1294.field_5899) || e.method_55654(class_1294.field_5916)) return false;
        return super.method_6049(e);
    }
    @Override public boolean method_5974(double d) { return true; }
}
