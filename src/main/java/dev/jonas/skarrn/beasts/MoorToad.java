/*
 * Drives a toad mob whose two bodies share one class, with the body fixed by comparing the entity
 * type against Beasts.BLOAT_TOAD. Its behaviour state is two tracked values, the current act and
 * the world time it began; start writes both, and actTime turns them back into elapsed ticks. The
 * tick in method_6007 returns on the side where method_8608 is true. Otherwise it counts down and
 * tries spawn laying, hops when hurried, ends snaps, buries and unburies, and for bloat toads
 * swells and then calls burst. method_64397 can dose a close hand attacker and also starts a
 * swell.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1379;
import net.minecraft.class_1391;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3612;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * The rotmire toad, in two bodies.
 *
 * <p>The <b>bog toad</b> hops when hurried, now and then snaps, and by day
 * buries itself in soft ground. Out of the daylight or in rain a pair lays
 * its spawn beside the water.
 *
 * <p>The <b>bloat toad</b> is the same animal with a swollen gut: when a
 * player comes close, or when it is hurt, it inflates and then bursts into
 * a lingering cloud.
 */
public class MoorToad extends class_1429 implements RotmireBeast {

    /** The current act: SIT, SWELL, SNAP or BURY. */
    private static final class_2940<Integer> ACT =
            class_2945.method_12791(MoorToad.class, class_2943.field_13327);

    /** Time stamp at which the current act began. */
    private static final class_2940<Integer> ACT_AT =
            class_2945.method_12791(MoorToad.class, class_2943.field_13327);

    /**
     * Act codes stored in ACT. SIT is the state every other act returns to, and it is the only act
     * from which a burial, snap or swell can begin.
     */
    public static final int SIT = 0;
    public static final int SWELL = 1;
    public static final int SNAP = 2;
    public static final int BURY = 3;

    /**
     * Ticks of dirt puffs at the start of a burial. A burial also breaks off once it has run more
     * than BURY_T * 80, that is 2400 ticks.
     */
    public static final int BURY_T = 30;

    /**
     * When actTime reaches this length, the tick calls burst.
     */
    public static final int SWELL_T = 24; // 1.2 s to full blow
    /**
     * A snap returns to SIT once actTime reaches 8.
     */
    public static final int SNAP_T = 8;

    /**
     * Counter value that field_6012 must reach before another hop starts. Each hop pushes it 10 to
     * 17 ticks ahead, since method_43048(8) yields 0 to 7.
     */
    private int hopReady;
    /**
     * Counter value that field_6012 must reach before a bloat toad may swell again. burst sets it
     * 400 ahead, and its starting value of 0 lets the first swell happen at any time.
     */
    private int burstReady;

    public MoorToad(class_1299<? extends MoorToad> type, class_1937 level) {
        super(type, level);
    }

    /** Whether this one carries the second, bursting body. */
    public boolean bloat() {
        // The body is decided by the entity type the toad was created with, so it never changes
        // during the toad's life.
        return method_5864() == Beasts.BLOAT_TOAD.get();
    }

    /**
     * Attribute builder for the bog body: 8.0 for field_23716 and 0.18 for field_23719, against
     * 16.0 and 0.13 in bloatAttributes.
     */
    public static class_5132.class_5133 bog() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 8.0)
                .method_26868(class_5134.field_23719, 0.18);
    }

    public static class_5132.class_5133 bloatAttributes() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 16.0)
                .method_26868(class_5134.field_23719, 0.13);
    }

    /** Needs solid footing and some light. */
    public static boolean spawns(class_1299<? extends MoorToad> type, class_5425 level,
                                 class_3730 reason, class_2338 pos, class_5819 random) {
        // The block below pos must pass method_51367, and method_22335(pos, 0) must be above 6, so
        // a value of 7 passes and 6 fails.
        return level.method_8320(pos.method_10074()).method_51367()
                && level.method_22335(pos, 0) > 6;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // A fresh toad starts in SIT with ACT_AT 0, so until start is first called, actTime equals
        // the whole world time; this only matters for timed acts, and those always begin through
        // start.
        builder.method_56912(ACT, SIT);
        builder.method_56912(ACT_AT, 0);
    }

    public int act() {
        return field_6011.method_12789(ACT);
    }

    /**
     * Elapsed ticks of the current act: world time cast to int, minus ACT_AT, plus the partial
     * tick pt. Example: an act started at 1000, with world time 1010 and pt 0.5, gives 10.5.
     */
    public float actTime(float pt) {
        return (int) method_73183().method_75260() - field_6011.method_12789(ACT_AT) + pt;
    }

    /**
     * Stamps ACT_AT with the same int-cast world time that actTime subtracts, so the new act's
     * time counts from zero.
     */
    public void start(int act) {
        field_6011.method_12778(ACT, act);
        field_6011.method_12778(ACT_AT, (int) method_73183().method_75260());
    }

    @Override
    protected void method_5959() {
        // Lower priority numbers come first. The goal at priority 3 uses field_8680, the same item
        // that method_6481 accepts.
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1374(this, 1.6));
        field_6201.method_6277(2, new class_1341(this, 1.0));
        field_6201.method_6277(3, new class_1391(this, 1.0, class_1856.method_8101(class_1802.field_8680), false));
        field_6201.method_6277(6, new class_1379(this, 1.0, 60));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0f));
        field_6201.method_6277(8, new class_1376(this));
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return stack.method_31574(class_1802.field_8680);
    }

    @Nullable
    @Override
    public class_1296 method_5613(class_3218 level, class_1296 other) {
        // offspring take the parent's own type
        return (class_1296) method_5864().method_5883(level, class_3730.field_16471);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // All decisions below are made only where method_8608 is false, and act changes go out
        // through the tracked ACT and ACT_AT values.
        if (method_73183().method_8608()) return;

        // Runs before any early return below, so buried and swelling toads still count down their
        // spawn timer and can lay.
        spawnSeason();

        // Hurried means method_6065 is non-null and field_6012 - method_6117() is under 120, or
        // method_6479 is true. Because && binds before ||, method_6479 alone is enough.
        boolean hurry = method_6065() != null && field_6012 - method_6117() < 120
                || method_6479();

        // A hop needs method_6357 to be false, method_24828 to be true, and the hop counter to
        // have passed.
        if (hurry && !method_5942().method_6357() && method_24828() && field_6012 >= hopReady) {
            // The direction comes from yaw alone, with pitch 0. For a unit look vector the push is
            // 0.32 horizontally and 0.36 upward.
            class_243 look = class_243.method_1030(0, method_36454());
            method_18800(look.field_1352 * 0.32, 0.36, look.field_1350 * 0.32);
            field_64356 = true;
            hopReady = field_6012 + 10 + field_5974.method_43048(8);
            method_5783(RotmireSounds.TOAD_HOP.get(), 0.4f, method_6017());
        }

        // act and t are read once per tick, and later branches test these locals even after start
        // changes the act. A snap that ends this tick therefore cannot lead straight into a burial
        // or a new snap on the same tick.
        int act = act();
        float t = actTime(0);

        if (act == SNAP && t >= SNAP_T) start(SIT);

        // This is the same day test that spawnSeason uses to refuse laying, so burying and laying
        // happen under opposite conditions.
        boolean day = method_73183().method_8530() && !method_73183().method_8419();
        // A burial needs SIT, day, no hurry, a 1 in 500 roll, method_6357 true, and soft ground
        // directly below. The return skips the snap and bloat checks for that tick.
        if (act == SIT && day && !hurry && field_5974.method_43048(500) == 0
                && method_5942().method_6357() && soft(method_73183().method_8320(method_24515().method_10074()))) {
            start(BURY);
            method_5783(class_3417.field_28601, 0.5f, 1.2f);
            return;
        }
        // Each buried tick stops navigation through method_6340 and zeroes horizontal motion,
        // keeping only the vertical part.
        if (act == BURY) {
            method_5942().method_6340();
            method_18800(0, method_18798().field_1351, 0);
            // t is always a whole number here because pt is 0, so puffs come at t = 0, 6, 12, 18
            // and 24.
            if (t < BURY_T && (int) t % 6 == 0 && method_73183() instanceof class_3218 sl) {
                sl.method_65096(new class_2388(class_2398.field_11217,
                                method_73183().method_8320(method_24515().method_10074())),
                        method_23317(), method_23318() + 0.1, method_23321(), 4, 0.25, 0.05, 0.25, 0.05);
            }
            class_1657 near = method_73183().method_18460(this, 2.5);
            // The toad unburies at night or in rain, when hurried, after more than 2400 ticks, or
            // when method_18460 finds a class_1657 within 2.5 for which method_7325 is false. The
            // return keeps a buried toad from snapping or swelling.
            if (!day || hurry || t > BURY_T * 80 || near != null && !near.method_7325()) {
                start(SIT);
            }
            return;
        }

        // A snap needs SIT, a 1 in 400 roll and method_6357 true.
        if (act == SIT && field_5974.method_43048(400) == 0 && method_5942().method_6357()) {
            start(SNAP);
            method_5783(RotmireSounds.TOAD_EAT.get(), 0.6f, method_6017());
        }

        if (bloat()) {
            // A swell triggered by proximity needs the burst counter to have passed, and a
            // class_1657 within 3.5 for which neither method_68878 nor method_7325 is true.
            if (act == SIT && field_6012 >= burstReady) {
                class_1657 near = method_73183().method_18460(this, 3.5);
                if (near != null && !near.method_68878() && !near.method_7325()) {
                    start(SWELL);
                    method_5783(RotmireSounds.TOAD_INFLATE.get(), 1.0f, method_6017());
                }
            }
            // The local act is still SIT on the tick a swell starts, so this branch takes over
            // from the next tick. Navigation stays stopped, and at t >= 24 burst resets the act.
            if (act == SWELL) {
                method_5942().method_6340();
                if (t >= SWELL_T) burst();
            }
        }
    }

    /** Ticks until this toad may lay spawn again. */
    private int spawnReady = 2400;

    /** Out of the daylight or in rain the pair leaves its spawn beside the water. */
    private void spawnSeason() {
        // Goes down by one each tick and stops at 0, so a new toad waits 2400 ticks before its
        // first laying.
        if (spawnReady > 0) spawnReady--;
        // Once the cooldown is spent, only an adult (method_6109 false) tries, and only when
        // field_6012 is a multiple of 100 and a 1 in 6 roll succeeds, which comes to about once
        // per 600 ticks.
        if (spawnReady > 0 || method_6109() || field_6012 % 100 != 0 || field_5974.method_43048(6) != 0) return;
        if (method_73183().method_8530() && !method_73183().method_8419()) return;
        // A mate must be another toad of the same entity type, an adult, with its own cooldown
        // spent, inside this box grown by 4, 2 and 4. Bog and bloat toads therefore never pair.
        List<MoorToad> mate = method_73183().method_8390(MoorToad.class,
                method_5829().method_1009(4, 2, 4),
                other -> other != this && other.method_5864() == method_5864()
                        && !other.method_6109() && other.spawnReady <= 0);
        if (mate.isEmpty()) return;
        // Laying is skipped when 10 or more MoorToads are in the box grown by 24, 8 and 24, a
        // count that includes this toad and its mate.
        if (method_73183().method_18467(MoorToad.class, method_5829().method_1009(24, 8, 24)).size() >= 10) return;
        // the nearest air block right above water
        class_2338 nearest = null;
        // Scans the 13 by 4 by 13 box from (-6,-2,-6) to (+6,+1,+6), keeping the closest block by
        // squared distance, with ties going to the first found. method_10062 copies p because the
        // iterated position object is reused.
        for (class_2338 p : class_2338.method_10097(method_24515().method_10069(-6, -2, -6),
                method_24515().method_10069(6, 1, 6))) {
            if (!method_73183().method_8320(p).method_26215()) continue;
            if (!method_73183().method_8316(p.method_10074()).method_39360(class_3612.field_15910)) continue;
            if (nearest == null || p.method_10262(method_24515()) < nearest.method_10262(method_24515())) {
                nearest = p.method_10062();
            }
        }
        if (nearest == null) return;
        // Both partners get the same new cooldown of 24000 to 47999 ticks. Only the first mate in
        // the list is changed.
        spawnReady = mate.get(0).spawnReady = 24000 + field_5974.method_43048(24000);
        // the spawn remembers which body laid it
        method_73183().method_8652(nearest, MoorFlora.TOAD_SPAWN.get().method_9564()
                .method_11657(ToadSpawn.BLOAT, bloat()), 3);
        method_5783(class_3417.field_37317, 1.0f, 0.9f);
    }

    /** Ground the toad can sink itself into. */
    private static boolean soft(class_2680 state) {
        // Soft ground is any block in the class_3481.field_29822 tag, or one of the two named
        // blocks.
        return state.method_26164(class_3481.field_29822) || state.method_27852(class_2246.field_37576)
                || state.method_27852(class_2246.field_10102);
    }

    private void burst() {
        // Returns to SIT before spawning the cloud, then sets a 400-tick wait before any new
        // swell.
        start(SIT);
        burstReady = field_6012 + 400;

        // The cloud is spawned 0.3 above the toad with this toad passed to method_5607. It carries
        // two effects of 100 and 140 ticks at amplifier 0.
        class_1295 cloud = new class_1295(method_73183(), method_23317(), method_23318() + 0.3, method_23321());
        cloud.method_5607(this);
        cloud.method_5603(3.0f);
        cloud.method_5595(0);
        cloud.method_5604(100);
        cloud.method_5596(-0.03f);
        cloud.method_5608(class_2398.field_28803);
        cloud.method_5610(new class_1293(V11.effect(class_1294.field_5899), 100, 0));
        cloud.method_5610(new class_1293(V11.effect(class_1294.field_5916), 140, 0));
        method_73183().method_8649(cloud);

        if (method_73183() instanceof class_3218 sl) {
            sl.method_65096(class_2398.field_11234, method_23317(), method_23318() + 0.6, method_23321(), 40,
                    0.8, 0.5, 0.8, 0.06);
        }
        method_5783(RotmireSounds.TOAD_BURST.get(), 1.0f, method_6017());
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // The dose and the swell apply only when the base call accepted the damage, and only where
        // method_8608 is false.
        boolean r = super.method_64397(level, src, amount);
        if (r && !method_73183().method_8608()) {
            // a close attacker striking by hand gets a dose as well
            if (src.method_5526() instanceof class_1309 attacker && attacker == src.method_5529()
                    && attacker.method_5739(this) < 3) {
                // The attacker must be the same class_1309 as both method_5526 and method_5529,
                // and closer than 3. Bloat toads give 60 ticks of the effect, bog toads 100.
                attacker.method_37222(new class_1293(V11.effect(class_1294.field_5899), bloat() ? 60 : 100, 0), this);
            }
            // Uses the same SIT and burstReady rules as the proximity swell in the tick.
            if (bloat() && act() == SIT && field_6012 >= burstReady) {
                start(SWELL);
                method_5783(RotmireSounds.TOAD_INFLATE.get(), 1.0f, method_6017());
            }
        }
        return r;
    }

    @Override
    public float method_6017() {
        // Bloat toads start at 0.8 and bog toads at 1.0, then add (roll - 0.5) * 0.15, which
        // ranges from -0.075 to +0.075, plus 0.4 when method_6109 is true. Example: a young bog
        // toad rolling 0.9 gets 1.0 + 0.06 + 0.4 = 1.46.
        return (bloat() ? 0.8f : 1.0f) + (field_5974.method_43057() - 0.5f) * 0.15f
                + (method_6109() ? 0.4f : 0.0f);
    }

    /**
     * The empty body drops whatever the base class does in this hook; Oryx plays its step sound
     * from the same hook.
     */
    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
    }

    @Override
    protected class_3414 method_5994() {
        return RotmireSounds.TOAD_AMBIENT.get();
    }

    @Override
    public int method_5970() {
        return 240;
    }

    @Override
    protected class_3414 method_6011(class_1282 s) {
        return RotmireSounds.TOAD_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return RotmireSounds.TOAD_DEATH.get();
    }

    /** Immune to the effects of its own cloud. */
    @Override
    public boolean method_6049(class_1293 effect) {
        // Refuses exactly the two effects the burst cloud carries, and does so for both bodies.
        // Any other effect goes to the superclass rule.
        if (effect.method_55654(class_1294.field_5899)
                || effect.method_55654(class_1294.field_5916)) return false;
        return super.method_6049(effect);
    }
}
