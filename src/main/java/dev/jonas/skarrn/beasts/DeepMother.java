/*
 * Runs a water-bound boss creature. Each server tick it keeps its 18 body parts in place, sinks
 * itself out of solid blocks, and refreshes any lingering ink cloud. It also runs three timed sea
 * powers on their own countdowns, apart from its attack state: a whirlpool that drags swimmers, an
 * ink night that applies two effects and calls helpers, and the helper summons themselves. Attacks
 * form a state machine in step(): in IDLE it circles the target, and after a short wait choose()
 * makes a weighted pick by distance and phase. Each attack then acts on fixed tick offsets and
 * goes back to IDLE. Fields shared across ticks carry the grabbed creature, pending geysers, the
 * lunge heading, the set of entities already struck, and the swim velocity that swimTo() smooths.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;
import dev.jonas.skarrn.neo.neoforge.fluids.FluidType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1551;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1835;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5819;

/**
 * Deep-sea boss: circles its prey under water and attacks with slams, grabs,
 * jets, ink, whirlpools, geysers and rising arms.
 */
public class DeepMother extends Beast {
    /**
     * Returned by name() and also used as the key for the den lookup when there is no target.
     */
    public static final String NAME = "deep_mother";

    /**
     * State ids switched on in step() and returned by choose(). IDLE (0) is the resting state that
     * every attack returns to, so the values must stay distinct.
     */
    public static final int IDLE = 0, SLAM = 1, GRAB = 2, INK = 3, SINK = 4, RISE = 5;
    public static final int JET = 6, WHIRL = 7, SWEEP = 8, SPIT = 9, REACH = 10;
    public static final int GEYSER = 11, WAVE = 12, LUNGE = 13, LAND = 14, CLAP = 15;

    /**
     * Tick offsets measured from the start of the current state. *_ON, *_HIT and *_GO mark when an
     * effect fires, and *_T marks when the state ends. For example, SLAM strikes at 26 and returns
     * to IDLE at 42. GRAB, SWEEP and SPIT compare t against the literals 20, 20 and 14 rather than
     * these constants.
     */
    public static final int JET_ON = 18, JET_T = 46, WHIRL_T = 90, SLAM_HIT = 26, SLAM_T = 42;
    /**
     * GRAB_T of 70 with the catch at tick 20 gives a hold of about 50 ticks. INK fires at 16 and
     * then retreats until 36.
     */
    public static final int GRAB_ON = 20, GRAB_T = 70, INK_ON = 16, INK_T = 36, SINK_T = 26, RISE_T = 26;
    public static final int SWEEP_HIT = 20, SWEEP_T = 36, SPIT_T = 44, REACH_ON = 14, REACH_T = 64;
    /**
     * GEYSER_T minus 46 gives the first geyser mark at tick 12. LUNGE_GO to LUNGE_GO+12 is the
     * dart window, and after that it coasts until 46.
     */
    public static final int GEYSER_T = 58, WAVE_HIT = 26, WAVE_T = 64, LUNGE_GO = 16, LUNGE_T = 46;
    public static final int LAND_HIT = 24, LAND_T = 44, CLAP_HIT = 16, CLAP_T = 34;

    /**
     * Packed RGB colours for effects. SEA tints the geyser warning circles and INKY the dark
     * specks of the whirlpool.
     */
    private static final int SEA = 0x4AB8C8, BLOW = 0xFF6A30, INKY = 0x302040;
    /**
     * Final radius of the expanding wave ring. WAVE grows it from 2 to this value over 24 ticks.
     */
    private static final float WAVE_R = 22f;
    /**
     * CRUISE caps the smoothed per-tick speed used while circling. DART is the per-tick lunge
     * speed, set directly with no smoothing, so 12 dart ticks move at most 6 blocks.
     */
    private static final double CRUISE = 0.14, DART = 0.50;

    /**
     * Attacks finished since the last forced retreat. IDLE forces INK once it reaches 6 plus the
     * phase, then resets it.
     */
    private int blows;
    /**
     * Ticks the caught creature has been held. A damage tick lands at each multiple of 12.
     */
    private int held;
    /**
     * The previous result of choose(), with -1 meaning none. It stops CLAP from repeating and
     * triggers one reroll of a repeated pick.
     */
    private int last = -1;
    /**
     * Orbit direction sign, +1 or -1. circle() scales its sideways offset by it and INK drifts
     * sideways by it. It is flipped by a blocked swimTo() and, with a 1 in 300 chance each tick,
     * by circle().
     */
    private int round = 1;
    @Nullable
    private class_1309 caught;
    /**
     * Damage accumulated since GRAB was chosen. IDLE zeroes it on that pick, and once it passes 18
     * during a hold the captive is freed.
     */
    private float lastHurt;
    /**
     * True only while struckArm() forwards its damage, so the hurt override skips the frontal
     * bonus for arm hits.
     */
    private boolean byArm;
    /**
     * Pending eruptions, each stored as {position, tick age to erupt}. geysers() drains the list
     * at the start of every step().
     */
    private final List<Object[]> geysers = new ArrayList<>();
    /**
     * Entity ids already struck in the current wave or lunge. WAVE clears it when chosen and LUNGE
     * clears it at its tick 0.
     */
    private final Set<Integer> waveHit = new HashSet<>();
    @Nullable
    private class_243 cloud;
    @Nullable
    private class_243 lungeDir;
    /**
     * Tick age at which the ink cloud ends, set 220 ticks after the INK burst.
     */
    private int cloudUntil;
    /**
     * Current swim velocity. swimTo() blends it toward a wanted velocity each call, and LUNGE
     * overwrites it directly.
     */
    private class_243 vel = class_243.field_1353;
    public float lean;
    private double orbitTilt;

    /**
     * Field initialisers, including crown, root and the two arm arrays, run before this body. That
     * is why crown and root are non-null when copied into parts.
     */
    public DeepMother(class_1299<? extends DeepMother> type, class_1937 level) {
        super(type, level, class_1259.class_1260.field_5783);
        // Index i gets a lower arm part bound to "t{i}_3" and an upper arm part bound to "t{i}_5",
        // so both rings line up by index.
        for (int i = 0; i < 8; i++) {
            arms[i] = new BeastPart(this, 1.1f, 1.1f, 0.8f)
                    .on("t" + i + "_3", 0, -6, 0);
            upper[i] = new BeastPart(this, 0.9f, 0.9f, 0.6f)
                    .on("t" + i + "_5", 0, -6, 0);
        }
        // Part layout: 0 crown, 1 root, 2–9 lower arms, 10–17 upper arms. The id override and
        // getParts() both rely on this order.
        parts = new BeastPart[18];
        parts[0] = crown;
        parts[1] = root;
        System.arraycopy(arms, 0, parts, 2, 8);
        System.arraycopy(upper, 0, parts, 10, 8);
        // Starting countdowns. Each is decremented only while its power's earlier conditions hold.
        // For example, nextCall drops only on ticks with prey, so the first summons needs 400
        // ticks with a player near.
        nextCall = 400;
        nextWhirl = 600;
        // A negative whirl means no whirlpool is running. whirlpool() counts up from 0 while one
        // is active.
        whirl = -1;
        nextInk = 700;
        field_5960 = true;
        method_5875(true);
        // Reserves a block of ids in one step. getAndAdd returns the old counter N, this body
        // takes N+1, and the override gives the parts N+2 to N+19, leaving the counter at N+19.
        method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 360)
                .method_26868(class_5134.field_23724, 4)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23717, 64)
                .method_26868(class_5134.field_23721, 12);
    }

    @Override
    public int woundStyle() {
        return 1;
    }

    @Override
    protected String name() {
        return NAME;
    }

    public boolean method_5757() {
        return false;
    }

    public boolean method_5675() {
        return false;
    }

    /**
     * Never drowns in any fluid type.
     */
    public boolean canDrownInFluidType(FluidType type) {
        return false;
    }

    @Override
    protected class_2394 blood() {
        // Hit particles share the dark 0x1A0A1E used by the ink burst and cloud.
        return BeastFx.INK.get().of(0x1A0A1E, 1.6f);
    }

    @Override
    public float[] portrait() {
        return new float[] { 5f, 2.6f };
    }

    public boolean under() {
        return false;
    }

    @Override
    public class_4048 method_55694(class_4050 pose) {
        // Same 5.5 by 5.5 box in every pose. free() derives its side probes from this width.
        return class_4048.method_18384(5.5F, 5.5F);
    }

    /**
     * Reference point 2.6 above the body position. It is the origin for aiming, cones, lines, the
     * wave ring and the lunge. whirlpool() and inkNight() build the same point inline.
     */
    private class_243 core() {
        return method_73189().method_1031(0, 2.6, 0);
    }

    /**
     * Scales incoming damage before the base class applies it. A source positioned in front, with
     * a dot product over 0.45 (within about 63° of the look direction), gets ×1.4 unless it came
     * through an arm. A class_1685 source, or a player holding a class_1835 item, gets ×1.6. The
     * bonuses stack, so a frontal 10 becomes 22.4.
     */
    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        class_243 from = src.method_5510();
        if (from != null && !byArm) {
            class_243 d = from.method_1020(core());
            // Squared length above 1e-3 avoids normalising a zero vector when the source sits at
            // the core.
            if (d.method_1027() > 1e-3 && d.method_1029().method_1026(look()) > 0.45) amount *= 1.4F;
        }
        // && binds tighter than ||, so this reads as class_1685 OR (player AND holding
        // class_1835).
        if (src.method_5526() instanceof class_1685 || src.method_5526() instanceof class_1657 pl
                && pl.method_6047().method_7909() instanceof class_1835) amount *= 1.6F;
        boolean hit = super.method_64397(level, src, amount);
        // Only landed hits are counted toward lastHurt. A captive is freed as soon as the total
        // since the GRAB pick passes 18.
        if (hit && !method_73183().method_8608()) {
            lastHurt += amount;
            if (caught != null && lastHurt > 18f) release();
        }
        return hit;
    }

    /** Damage taken through an arm part, at a reduced rate. */
    void struckArm(class_1282 src, float amount) {
        byArm = true;
        field_6008 = 0;
        method_64420(src, amount * 0.6f);
        byArm = false;
    }

    /**
     * Unit vector from pitch and yaw. Dot products with it in the hurt override and inCone() are
     * cosines of the angle off the facing.
     */
    private class_243 look() {
        return class_243.method_1030(method_36455(), method_36454());
    }

    @Override
    public void method_5773() {
        // Velocity is zeroed before the base tick, so the base movement does not push the body.
        // All swimming is done by explicit position sets in swimTo() and the attacks.
        method_18799(class_243.field_1353);
        super.method_5773();
        // Body and head rotations are pinned to the current yaw every tick.
        field_6283 = field_6220 = method_36454();
        field_6241 = field_6259 = method_36454();
        // Everything below runs only on a server level.
        if (!(method_73183() instanceof class_3218 level)) return;
        // Every 40 ticks, if the current spot fails free() (blocked, or with no water at mid
        // height), it scans up to 24 blocks straight down and moves to the first spot that passes.
        if (field_6012 % 40 == 1 && !free(level, method_73189())) {
            for (int k = 1; k <= 24; k++)
                if (free(level, method_73189().method_1031(0, -k, 0))) {
                    method_33574(method_73189().method_1031(0, -k, 0));
                    break;
                }
        }
        // Parts are placed before the powers run, so this tick's part positions match the body.
        placeParts();
        ink(level);
        if (field_6012 % 20 == 0) breath(level);
        // The powers use their own prey: the player method_8604 returns within 48 that passes the
        // filter. This is separate from the step() target.
        var prey = level.method_8604(method_23317(), method_23318(), method_23321(), 48,
                p -> p instanceof class_1657 pl && !pl.method_68878() && !pl.method_7325());
        unstuck.tick(level, this, prey, true);
        // Order matters here. inkNight() can zero nextCall and call callDrowned() itself.
        callDrowned(level, prey);
        whirlpool(level, prey);
        inkNight(level, prey);
    }

    // -- parts -------------------------------------------------------------

    private final Unstuck unstuck = new Unstuck();
    private final BeastPart crown = new BeastPart(this, 3.6f, 3.4f, 1.5f)
            .on("body", 0, -45, 17);
    private final BeastPart root = new BeastPart(this, 3.6f, 3.2f, 1.0f)
            .on("body", 0, -16, 17);
    private final BeastPart[] arms = new BeastPart[8];
    private final BeastPart[] upper = new BeastPart[8];
    /**
     * Layout set in the constructor: 0 crown, 1 root, 2–9 lower arms, 10–17 upper arms.
     */
    private final BeastPart[] parts;

    // -- sea powers ----------------------------------------------------------
    private int nextCall;
    private int nextWhirl;
    private int whirl;
    private int nextInk;
    private int bites;
    /**
     * Spin-up length of the whirlpool, during which it only turns and sprays. It ends when t
     * reaches WHIRL_ON + 110, which is 170.
     */
    private static final int WHIRL_ON = 60;

    public boolean isMultipartEntity() {
        return true;
    }
    @Override
    protected boolean partsCoverBody() {
        return true;
    }

    public PartEntity<?>[] getParts() {
        return parts;
    }

    /**
     * Each part takes the next id after the body, so part i gets id+i+1. The null check covers any
     * call made before parts is assigned in the constructor.
     */
    @Override
    public void method_5838(int id) {
        super.method_5838(id);
        if (parts != null)
            for (int i = 0; i < parts.length; i++)
                parts[i].method_5838(id + i + 1);
    }

    /**
     * Called every tick so the parts follow the body's position and rotation as bodyPoint computes
     * them.
     */
    private void placeParts() {
        // parts follow fixed points on the body: crown, root and two rings of arms
        crown.centre(bodyPoint(0, 0, 3.6));
        root.centre(bodyPoint(0, 0, 1.8));
        // Eight arms are spaced π/4 (45°) apart. In bodyPoint's first two coordinates the lower
        // ring sits at radius 2.2 and the upper ring at 2.8, and the third coordinates differ (0.4
        // against -0.6).
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            arms[i].centre(bodyPoint(Math.cos(a) * 2.2, Math.sin(a) * 2.2, 0.4));
            upper[i].centre(bodyPoint(Math.cos(a) * 2.8, Math.sin(a) * 2.8, -0.6));
        }
    }

    // -- the sea, managed -----------------------------------------------------

    private void whirlpool(class_3218 level, @Nullable class_1657 prey) {
        // A whirlpool starts only with prey, while IDLE, once the countdown ends, and with the
        // prey in water within 18 (324 is 18 squared). nextWhirl is decremented only after the
        // first two checks pass.
        if (whirl < 0) {
            if (prey == null || state() != IDLE || --nextWhirl > 0 || !prey.method_5799() || method_5858(prey) > 324) return;
            // The next one follows after 700–999 ticks in phase 2 and later, or 1000–1299 before
            // that, counted only on ticks that reach the decrement.
            nextWhirl = (phase() >= 2 ? 700 : 1000) + field_5974.method_43048(300);
            whirl = 0;
            bites = 0;
            method_5783(BeastSounds.DEEP_WHIRL.get(), 6, 0.8f);
            method_5783(class_3417.field_14650, 5, 0.5f);
        }
        // Post-increment, so the first pass sees t = 0 and the run ends after t = 170.
        int t = whirl++;
        class_243 c = method_73189().method_1031(0, 2.6, 0);
        // the whirl whips you about
        method_36456(method_36454() + (t < WHIRL_ON ? 2f + 4f * t / WHIRL_ON : 6f));
        // hold stays 0 during spin-up, then ramps to 1 over 40 ticks. At t = 80 it is 0.5, and it
        // is full from t = 100.
        float hold = t < WHIRL_ON ? 0f : Math.min(1f, (t - WHIRL_ON) / 40f);
        int n = t < WHIRL_ON ? 10 : 16; // grows when it takes hold, like a real vortex
        for (int q = 0; q < n; q++) {
            // Radius is 3 plus (q·7 mod 13) times a factor that shrinks from 1 to 0.7 during
            // spin-up and then stays at 0.7. At t = 0, q = 3 gives 21 mod 13 = 8, so r = 11.
            // Heights step through (q mod 5 − 2)·0.8, from −1.6 to 1.6.
            double a = t * 0.22 + q * Math.PI * 2 / n, r = 3 + q * 7 % 13 * (t < WHIRL_ON ? 1 - 0.3 * t / WHIRL_ON : 0.7);
            class_243 at = c.method_1031(Math.cos(a) * r, (q % 5 - 2) * 0.8, Math.sin(a) * r);
            // Each particle moves along the tangent at 0.3 plus 0.15 toward the centre, which
            // gives the inward spiral.
            class_243 v = new class_243(-Math.sin(a), 0, Math.cos(a)).method_1021(0.3)
                    .method_1019(c.method_1020(at).method_1029().method_1021(0.15));
            if (q % 2 == 0) BeastFx.one(level, BeastFx.SPRAY, 0xE6F6FF, 1.1f, at, v.method_1021(0.6));
            else BeastFx.one(level, BeastFx.INK, INKY, 1.3f, at, v.method_1021(0.4));
            level.method_65096(class_2398.field_11247, at.field_1352, at.field_1351, at.field_1350, 0, v.field_1352, v.field_1351, v.field_1350, 1);
        }
        if (t % 8 == 0) {
            // a spray ring on the surface, tightening as the whirl takes hold
            class_243 top = surface(level, c);
            if (top != null) for (int q = 0; q < 12; q++) {
                double a = t * 0.1 + q * Math.PI / 6,
                        r = 4f + 6f * (1 - hold);
                BeastFx.one(level, BeastFx.SPRAY, 0xFFFFFF, 1.4f, top.method_1031(Math.cos(a) * r, 0.1, Math.sin(a) * r),
                        new class_243(-Math.sin(a), 0.02, Math.cos(a)).method_1021(0.2));
            }
        }
        // ...and pulls in every swimmer close by
        if (t >= WHIRL_ON) for (var p : level.method_18467(class_1657.class, method_5829().method_1014(18))) {
            if (p.method_68878() || p.method_7325() || !p.method_5799()) continue;
            class_243 to = c.method_1020(p.method_73189());
            double d = to.method_1033();
            // Players within 0.5 of the centre are skipped, which keeps the division by d below
            // away from tiny values.
            if (d < 0.5) continue;
            // in is the unit direction to the centre and round is its horizontal perpendicular.
            // This local round shadows the orbit-sign field.
            class_243 in = to.method_1021(1.0 / d), round = new class_243(-in.field_1350, 0, in.field_1352);
            // stronger near the centre and in later phases; at most three bites per whirl
            double pull = (0.035 + 0.01 * phase()) * hold * class_3532.method_15350(1.6 - d / 12.0, 0.5, 1.2);
            // The pull is added to the player's velocity, not set, so swimming against it partly
            // works. Vertical drift and swirl both scale with 0.04·hold.
            p.method_5762(in.field_1352 * pull + round.field_1352 * 0.04 * hold, in.field_1351 * 0.04 * hold,
                    in.field_1350 * pull + round.field_1350 * 0.04 * hold);
            p.field_6037 = true;
            // Bites can land within 3.5 on t = 60, 90, 120 and 150. bites is one counter for the
            // whole whirl, so at most three land across all players together.
            if (d < 3.5 && t % 30 == 0 && bites < 3) {
                bites++;
                p.method_64420(method_48923().method_48812(this), 4 + phase());
                p.method_5762(-in.field_1352 * 0.9, 0.3, -in.field_1350 * 0.9);
                method_5783(class_3417.field_14692, 2, 0.6f);
            }
        }
        if (t >= WHIRL_ON && t % 20 == 0) method_5783(class_3417.field_19196, 3, 0.6f);
        if (t >= WHIRL_ON + 110) whirl = -1;
    }

    private void inkNight(class_3218 level, @Nullable class_1657 prey) {
        // Needs prey, phase 2 or later and prey within 24 (576 is 24 squared). The countdown ticks
        // only when prey exists and the phase is 2 or more.
        if (prey == null || phase() < 2 || --nextInk > 0 || method_5858(prey) > 576) return;
        // Next ink night after 900–1299 qualifying ticks.
        nextInk = 900 + field_5974.method_43048(400);
        method_5783(class_3417.field_15121, 5, 0.4f);
        method_5783(class_3417.field_15203, 3, 0.4f);
        class_243 c = method_73189().method_1031(0, 2.6, 0);
        // the dark spreads around the body and blinds every player nearby
        for (int k = 0; k < 6; k++) level.method_65096(class_2398.field_11233, c.field_1352, c.field_1351, c.field_1350,
                60, 4 + k, 2.0 + k * 0.5, 4 + k, 0.02);
        // Players in the body's box grown by 24 get two effects, for 160 and 200 ticks, at level
        // 0.
        for (var p : level.method_18467(class_1657.class, method_5829().method_1014(24)))
            if (!p.method_68878() && !p.method_7325()) {
                p.method_6092(new class_1293(V11.effect(class_1294.field_5919), 160, 0, false, false));
                p.method_6092(new class_1293(V11.effect(class_1294.field_38092), 200, 0, false, false));
            }
        // Zeroing the timer makes the pre-decrement below reach −1, so callDrowned() summons now
        // whatever its own countdown was. It then restarts that countdown.
        nextCall = 0; // and it calls its sailors to keep the dark company
        callDrowned(level, prey);
    }

    private void callDrowned(class_3218 level, @Nullable class_1657 prey) {
        // The countdown ticks only while prey exists.
        if (prey == null || --nextCall > 0) return;
        // The timer is reset before the dryness check, so a far, dry prey still makes the boss
        // wait the full 500–699 ticks.
        nextCall = 500 + field_5974.method_43048(200);
        if (!prey.method_5799() && method_5858(prey) > 576) return; // a dry prey far off is left alone
        // Existing class_1551 entities within 32 are counted to cap the crowd.
        int about = level.method_18467(class_1551.class,
                method_5829().method_1014(32)).size();
        // Spawns 1 plus phase helpers, limited so at most 6 are near. At phase 2 with 4 already
        // present, min(2, 3) gives 2. At 6 or more, n ≤ 0 and nothing spawns.
        int n = Math.min(6 - about, 1 + phase());
        for (int i = 0; i < n; i++) {
            // Each spawn point is at a random angle, 4 to 8 blocks out from the prey and 2 blocks
            // below its feet.
            double a = field_5974.method_43058() * Math.PI * 2, r = 4 + field_5974.method_43058() * 4;
            class_2338 at = class_2338.method_49637(
                    prey.method_23317() + Math.cos(a) * r, prey.method_23318() - 2, prey.method_23321() + Math.sin(a) * r);
            // Rises up to 6 blocks until it finds the fluid tag class_3486.field_15517, the same
            // tag free() requires. A spot with none is skipped.
            for (int dy = 0; dy < 6 && !level.method_8316(at).method_15767(class_3486.field_15517); dy++)
                at = at.method_10084();
            if (!level.method_8316(at).method_15767(class_3486.field_15517)) continue;
            class_1551 d = class_1299.field_6123.method_47821(
                    level, at, class_3730.field_16471);
            if (d == null) continue;
            // Each spawned helper is given the prey through method_5980. One in three also
            // receives a class_1802.field_8547 stack in slot class_1304.field_6173.
            d.method_5980(prey);
            if (field_5974.method_43048(3) == 0)
                d.method_5673(class_1304.field_6173,
                        new class_1799(class_1802.field_8547));
            level.method_65096(class_2398.field_11238, at.method_10263() + 0.5,
                    at.method_10264(), at.method_10260() + 0.5, 30, 0.4, 0.8, 0.4, 0.1);
            level.method_65096(class_2398.field_11233, at.method_10263() + 0.5,
                    at.method_10264() + 0.5, at.method_10260() + 0.5, 12, 0.3, 0.3, 0.3, 0.02);
        }
        // The sound plays only when at least one spawn was attempted, even if every spot was
        // skipped.
        if (n > 0) method_5783(class_3417.field_15203, 3, 0.6f);
    }

    /**
     * Tests 15 sample blocks: heights 0.3, 2.6 and 5.0, each at the centre and four side offsets
     * of 40% of the width (2.2 for 5.5). Any non-empty collision shape fails. The spot must also
     * hold class_3486.field_15517 fluid at height 2.6, so open air fails too.
     */
    private boolean free(class_3218 level, class_243 p) {
        double r = method_17681() * 0.4;
        for (double y : new double[] { 0.3, 2.6, 5.0 })
            for (double[] o : new double[][] { { 0, 0 }, { r, 0 }, { -r, 0 }, { 0, r }, { 0, -r } }) {
                var b = class_2338.method_49637(p.field_1352 + o[0], p.field_1351 + y, p.field_1350 + o[1]);
                if (!level.method_8320(b).method_26220(level, b).method_1110()) return false;
            }
        return level.method_8316(class_2338.method_49637(p.field_1352, p.field_1351 + 2.6, p.field_1350))
                .method_15767(class_3486.field_15517);
    }

    /** Accelerate toward a point and move along a water-filtered path. */
    private void swimTo(class_3218 level, class_243 to, double speed, double grip) {
        class_243 want = to.method_1020(method_73189());
        // Speed is capped at a quarter of the remaining distance, so it eases in. Eight blocks
        // away at 0.14 keeps 0.14, while 0.4 away allows only 0.1.
        if (want.method_1027() > 1e-4) want = want.method_1029().method_1021(Math.min(speed, want.method_1033() * 0.25));
        else want = class_243.field_1353;
        // grip is the lerp fraction per call. At 0.04 the velocity closes 4% of the gap to the
        // wanted one each tick, which makes the cruise slow and heavy.
        vel = vel.method_35590(want, grip);
        class_243 next = method_73189().method_1019(vel);
        if (!free(level, next)) {
            // Fallbacks in order: horizontal only, vertical only, then horizontal with a downward
            // push of at least 0.05. The first free one replaces vel.
            class_243[] tries = { new class_243(vel.field_1352, 0, vel.field_1350), new class_243(0, vel.field_1351, 0),
                    new class_243(vel.field_1352, -Math.abs(vel.field_1351) - 0.05, vel.field_1350) };
            boolean moved = false;
            for (class_243 v : tries)
                if (free(level, method_73189().method_1019(v))) {
                    vel = v;
                    moved = true;
                    break;
                }
            // With every fallback blocked, it does not move this tick, bounces back at 30%
            // reversed, and flips the orbit direction.
            if (!moved) {
                vel = vel.method_1021(-0.3);
                round = -round;
                return;
            }
            next = method_73189().method_1019(vel);
        }
        method_33574(next);
        if (vel.method_1027() > 1e-4) {
            // Yaw toward the heading turns at most 4° per tick, from the wrapped difference.
            float yaw = (float) (class_3532.method_15349(vel.field_1350, vel.field_1352) * (180F / (float) Math.PI)) - 90;
            method_36456(method_36454() + class_3532.method_15363(
                    class_3532.method_15393(yaw - method_36454()), -4f, 4f));
            // Pitch is the elevation of the velocity, clamped to ±50°, and eased 10% of the way
            // each tick.
            float pitch = (float) -(class_3532.method_15349(
                    vel.field_1351, vel.method_37267()) * (180F / (float) Math.PI));
            method_36457(class_3532.method_16439(0.1f, method_36455(),
            class_3532.method_15363(pitch, -50f, 50f)));
        }
        // Every 4 ticks, at speeds above about 0.063 (0.004 squared), bubbles trail 8
        // velocity-lengths behind at height 3.
        if (field_6012 % 4 == 0 && vel.method_1027() > 0.004)
            level.method_65096(class_2398.field_11247, method_23317() - vel.field_1352 * 8,
                    method_23318() + 3.0, method_23321() - vel.field_1350 * 8, 4, 0.8, 0.8, 0.8, 0.02);
    }

    /**
     * Turns yaw and pitch toward p as seen from core(), each changing by at most step degrees per
     * call. A step of 0 freezes the aim, which the attacks use to lock in before striking. Only
     * the yaw difference is wrapped.
     */
    private void turnTo(class_243 p, float step) {
        class_243 d = p.method_1020(core());
        float yaw = (float) (class_3532.method_15349(d.field_1350, d.field_1352)
                * 57.29577951308232F) - 90;
        float pitch = (float) (-(class_3532.method_15349(d.field_1351,
                d.method_37267()) * (180F / (float) Math.PI)));
        method_36456(method_36454() + class_3532.method_15363(
                class_3532.method_15393(yaw - method_36454()), -step, step));
        method_36457(method_36455()
                + class_3532.method_15363(pitch - method_36455(), -step, step));
    }

    /** Prowl the open sea AROUND the prey — never drive into the hull. */
    private void circle(class_3218 level, class_1309 target) {
        class_243 c = target.method_73189().method_1031(0, 0.5, 0);
        class_243 off = method_73189().method_1020(c);
        class_243 flat = off.method_18805(1, 0, 1);
        double d = flat.method_1033();
        // When the boss is directly above or below, there is no bearing, and +x is used.
        flat = d < 1e-3 ? new class_243(1, 0, 0) : flat.method_1021(1 / d);
        // Preferred ring radius is 5 when the target is out of water, 7 when ranged() holds, and
        // 10 otherwise.
        double want = !target.method_5799() ? 5.0 : ranged(target) ? 7.0 : 10.0;
        class_243 round = new class_243(-flat.field_1350, 0, flat.field_1352).method_1021(this.round);
        // Vertical bob from −5.6 to +0.4 relative to that point, with a period of 2π/0.02, about
        // 314 ticks.
        double wy = Math.sin(field_6012 * 0.02 + orbitTilt) * 3.0 - 2.6;
        class_243 to = c.method_1019(flat.method_1021(want))
                .method_1019(round.method_1021(6.0)).method_1031(0, wy, 0);
        swimTo(level, to, CRUISE, 0.04);
        if (field_5974.method_43048(300) == 0) this.round = -this.round;
    }

    // -- breathing: the deep way out --------------------------------------------

    private void breath(class_3218 level) {
        for (var p : level.method_18467(class_1657.class, method_5829().method_1009(40, 30, 40)))
            if (!p.method_7325() && p.method_5799())
                p.method_6092(new class_1293(V11.effect(class_1294.field_5923), 80, 0, true, true));
    }

    // -- brain -------------------------------------------------------------

    @Override
    protected void newPhase(class_3218 level, int phase) {
        method_5783(BeastSounds.DEEP_GROAN.get(), 5, 0.9f);
        release();
        geysers.clear();
        lungeDir = null;
        go(INK); // the mother blots the reef out
    }

    /**
     * Roulette pick: a uniform draw over the total weight, subtracting each weight until the
     * remainder drops to 0 or below. Weights need not sum to 1. Example with (0.7, 0.3, 0.25,
     * 0.2), sum 1.45, and a draw of 0.8: x = 1.16 → 0.46 → 0.16 → −0.09, which picks the third
     * option. The final return covers float rounding.
     */
    private static int pick(class_5819 r, int[] o, float[] w) {
        float s = 0;
        for (float x : w) s += x;
        float x = r.method_43057() * s;
        for (int i = 0; i < o.length; i++)
            if ((x -= w[i]) <= 0) return o[i];
        return o[o.length - 1];
    }

    @Override
    protected boolean canStagger() {
        return state() != WAVE && state() != LUNGE;
    }

    @Override
    protected void dazedFx(class_3218 level, int left) {
        super.dazedFx(level, left);
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 1.4f, core(), 2, 2.5, 0.02, 0.02);
        if (free(level, method_73189().method_1031(0, -0.03, 0))) method_33574(method_73189().method_1031(0, -0.03, 0));
    }

    /**
     * d is the distance from core() to the target's centre, with 9 as the cutoff for close tables.
     * Phase 3 and anything above fall to the else tables. The arrays are built fresh on each call,
     * so the weight multipliers below never accumulate across calls.
     */
    private int choose(double d, int ph) {
        int[] o;
        float[] w;
        if (d <= 9) {
            if (ph == 1) {
                o = new int[] { LUNGE, SWEEP, SLAM, SPIT };
                w = new float[] { 0.35f, 0.30f, 0.25f, 0.10f };
            } else if (ph == 2) {
                o = new int[] { LUNGE, SWEEP, SLAM, GRAB, INK, GEYSER };
                w = new float[] { 0.20f, 0.20f, 0.15f, 0.20f, 0.15f, 0.10f };
            } else {
                o = new int[] { LUNGE, SWEEP, GRAB, WAVE, WHIRL, INK };
                w = new float[] { 0.20f, 0.15f, 0.15f, 0.20f, 0.15f, 0.15f };
            }
        } else if (ph == 1) {
            o = new int[] { SPIT, JET, REACH, LUNGE };
            w = new float[] { 0.35f, 0.30f, 0.20f, 0.15f };
        } else if (ph == 2) {
            o = new int[] { REACH, SPIT, GEYSER, JET, LUNGE };
            w = new float[] { 0.30f, 0.25f, 0.15f, 0.15f, 0.15f };
        } else {
            o = new int[] { REACH, SPIT, GEYSER, WAVE, JET, LUNGE };
            w = new float[] { 0.25f, 0.15f, 0.15f, 0.20f, 0.10f, 0.15f };
        }
        // prey out of the water and close by: come ashore after it
        var p = hunt((class_3218) method_73183(), 64);
        if (p != null && !p.method_5799() && p.method_5805()) {
            double flat = Math.sqrt(class_3532.method_33723(p.method_23317() - method_23317())
                    + class_3532.method_33723(p.method_23321() - method_23321()));
            // Going ashore needs the prey out of water, within 13 horizontally, and less than 9
            // above. It then wins 65% of the time, before any table roll.
            if (flat <= 13 && p.method_23318() - method_23318() < 9 && field_5974.method_43057() < 0.65f) {
                last = LAND;
                return LAND;
            }
        }
        // close in, a clap may answer, but never twice running
        if (d <= 7 && ph >= 1 && field_5974.method_43057() < 0.3f && last != CLAP) {
            last = CLAP;
            return CLAP;
        }
        // a ranged target draws reach, lunge and spit; a shielding one grab, geyser and reach
        boolean ranged = ranged(p);
        boolean shield = p != null && p.method_6039();
        for (int i = 0; i < o.length; i++) {
            // A ranged prey doubles REACH, LUNGE and SPIT. A prey for which method_6039 holds
            // multiplies GRAB, GEYSER and REACH by 2.5, so REACH can reach ×5.
            if (ranged && (o[i] == REACH || o[i] == LUNGE || o[i] == SPIT)) w[i] *= 2;
            if (shield && (o[i] == GRAB || o[i] == GEYSER || o[i] == REACH)) w[i] *= 2.5f;
        }
        int k = pick(field_5974, o, w);
        // A repeat gets only one reroll, so the same move can still come twice.
        if (k == last) k = pick(field_5974, o, w);
        last = k;
        return k;
    }

    /**
     * Scatters n random bubbles along the segment plus n sparks evenly spaced at (i+0.5)/n. For n
     * = 6 the sparks sit at 1/12, 3/12, …, 11/12, the telegraph line for the attack.
     */
    private void bubbles(class_3218 level, class_243 from, class_243 to, int n) {
        for (int i = 0; i < n; i++) {
            class_243 p = from.method_35590(to, field_5974.method_43058());
            level.method_65096(class_2398.field_11247, p.field_1352, p.field_1351, p.field_1350, 1, 0.2, 0.2, 0.2, 0.01);
            BeastFx.one(level, BeastFx.SPARK, 0x7FFFE8, 1.1f,
                    from.method_35590(to, (i + 0.5) / n), class_243.field_1353);
        }
    }

    /**
     * Places n particles evenly around a circle of radius r, 0.2 above at.
     */
    private void ringOf(class_3218 level, class_243 at, double r, int n) {
        for (int i = 0; i < n; i++) {
            double a = i * Math.PI * 2 / n;
            level.method_65096(class_2398.field_11238, at.field_1352 + Math.cos(a) * r, at.field_1351 + 0.2,
                    at.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0.05);
        }
    }

    /** Within range and inside the facing cone. */
    private boolean inCone(class_1309 e, double r, double cos) {
        var d = e.method_73189().method_1031(0, e.method_17682() / 2f, 0).method_1020(core());
        double len = d.method_1033();
        return len <= r && (len < 1.5 || d.method_1021(1 / len).method_1026(look()) >= cos);
    }

    /** Near the line a→b, and between its ends. */
    private boolean onLine(class_1309 e, class_243 a, class_243 b, double r) {
        var p = e.method_73189().method_1031(0, e.method_17682() / 2f, 0);
        var ab = b.method_1020(a);
        double t = class_3532.method_15350(p.method_1020(a).method_1026(ab)
                / Math.max(1e-6, ab.method_1027()), 0, 1);
        return p.method_1022(a.method_1019(ab.method_1021(t))) <= r;
    }

    /**
     * True when the block ray to the entity's mid-height returns the
     * class_239.class_240.field_1333 result type. WAVE uses this to let blocks shelter targets.
     */
    private boolean sees(class_3218 level, class_243 from, class_1309 e) {
        class_243 to = e.method_73189().method_1031(0, e.method_17682() / 2f, 0);
        return level.method_17742(new class_3959(from, to,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this)).method_17783()
                == class_239.class_240.field_1333;
    }

    /**
     * Shared hit helper: damage from this boss, then push added to the victim's velocity, not set.
     */
    private void strike(class_1309 e, float dmg, class_243 push) {
        e.method_64420(method_48923().method_48812(this), dmg);
        e.method_5762(push.field_1352, push.field_1351, push.field_1350);
        e.field_6037 = true;
    }

    /**
     * geysers() runs before everything else, so marked spots still erupt after GEYSER ends or when
     * the target is lost. Without a target it returns to IDLE and drifts toward a point 8 below
     * its den, if one is recorded.
     */
    @Override
    protected void step(class_3218 level, @Nullable class_1309 target, int t, int ph) {
        geysers(level, ph);
        if (target == null) {
            if (state() != IDLE) go(IDLE);
            var den = Beasts.Ledger.den(level, NAME);
            if (den != null) swimTo(level, class_243.method_24955(den).method_1031(0, -8, 0), 0.084, 0.02);
            return;
        }
        // Aim point at the target's mid-height, used by every attack below.
        class_243 tp = target.method_73189().method_1031(0, target.method_17682() / 2f, 0);
        switch (state()) {
            case IDLE -> {
                // While the sea whirlpool is running, IDLE neither circles nor picks a move.
                if (whirl >= 0) return; // the sea is doing its own thing
                circle(level, target);
                double d = core().method_1022(tp);
                // Minimum idle time between attacks: 12 ticks in phase 3 and later, 18 before
                // that.
                if (t < (ph >= 3 ? 12 : 18)) return;
                // In phase 1, seven finished attacks force an ink retreat and reset the count.
                if (blows >= 6 + ph) { // after enough blows, ink and back off
                    blows = 0;
                    go(INK);
                    return;
                }
                int next = choose(d, ph);
                switch (next) {
                    // Zeroing lastHurt here means only damage taken from this pick onward can
                    // break the hold.
                    case GRAB -> lastHurt = 0;
                    case INK -> method_5783(BeastSounds.DEEP_INHALE.get(), 5, 0.8f);
                    case JET -> method_5783(BeastSounds.DEEP_INHALE.get(), 5, 1.0f);
                    case WHIRL -> method_5783(BeastSounds.DEEP_WHIRL.get(), 5, 1.0f);
                    case SPIT -> method_5783(BeastSounds.DEEP_INHALE.get(), 4, 1.2f);
                    case WAVE -> {
                        // The wave's hit set is cleared at the pick, so each entity can be struck
                        // once per wave.
                        waveHit.clear();
                        special();
                        method_5783(BeastSounds.DEEP_INHALE.get(), 6, 0.6f);
                    }
                    default -> method_5783(BeastSounds.DEEP_GROAN.get(), 4, 1.1f);
                }
                go(next);
            }
            case SLAM -> {
                // Aim tracks at 5° per tick until tick 20, then locks for the last 6 ticks, which
                // is the window to step out of the line.
                turnTo(tp, t < SLAM_HIT - 6 ? 5f : 0f);
                if (t < SLAM_HIT && t % 4 == 0) bubbles(level, core(), core().method_1019(look().method_1021(12)), 8);
                if (t == SLAM_HIT) {
                    class_243 a = core(), b = core().method_1019(look().method_1021(12));
                    for (var e : victims(level, 14))
                        if (onLine(e, a, b, 2.4)) {
                            breakShield(e);
                            strike(e, 8 + 2 * ph, look().method_1021(0.6).method_1031(0, -0.4, 0));
                        }
                    for (int k = 2; k <= 12; k += 2)
                        BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.2f, a.method_1019(look().method_1021(k)), 6, 0.6, 0.1, 0.1);
                    method_5783(BeastSounds.DEEP_SLAM.get(), 5, 1.0f);
                    blows++;
                }
                if (t >= SLAM_T) go(IDLE);
            }
            case GRAB -> {
                turnTo(tp, 6f);
                if (t < 20 && t % 3 == 0) bubbles(level, core(), core().method_1019(look().method_1021(13)), 6);
                // The catch is checked only on tick 20, within 13 and a cone of about 32°. A miss
                // leaves the state running idle until GRAB_T.
                if (t == 20 && inCone(target, 13, 0.85)) {
                    caught = target;
                    held = 0;
                    method_5783(BeastSounds.DEEP_GROAN.get(), 4, 1.3f);
                }
                if (caught != null) {
                    held++;
                    // The mouth sits 3 ahead of the core. Setting the captive's velocity to 12% of
                    // the gap closes it fast: 10 blocks away gives 1.2 per tick.
                    var mouth = core().method_1019(look().method_1021(3));
                    var pull = mouth.method_1020(caught.method_73189());
                    caught.method_18799(pull.method_1021(0.12));
                    caught.field_6037 = true;
                    // held runs from 1 at tick 20 to 51 at tick 70, so an unbroken hold bites at
                    // 12, 24, 36 and 48, four times for 3 plus phase each.
                    if (held % 12 == 0) caught.method_64420(method_48923().method_48812(this), 3 + ph);
                    // A dead captive, or one for which method_7325 holds, is dropped early.
                    if (!caught.method_5805() || caught.method_7325()) release();
                }
                if (t >= GRAB_T) {
                    release();
                    blows++;
                    go(IDLE);
                }
            }
            case INK -> {
                // At tick 16 it leaves a 220-tick cloud at the core. It also damages (4 plus
                // phase) and gives a 160-tick INKED effect to victims within 8, checked by the box
                // and then by true distance.
                if (t == INK_ON) {
                    // a burst of ink that leaves a lingering cloud
                    cloud = core();
                    cloudUntil = field_6012 + 220;
                    for (var e : victims(level, 8))
                        if (e.method_5739(this) < 8f) {
                            e.method_64420(method_48923().method_48812(this), 4 + ph);
                            e.method_6092(new class_1293(V11.effect(Beasts.INKED), 160));
                        }
                    BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 4.5f, core(), 80, 5.0, 0.18, 0.12);
                    method_5783(BeastSounds.DEEP_INK.get(), 5, 0.8f);
                }
                // After the burst it swims to a point 4 away from the target plus 3 sideways by
                // the orbit sign, fast and with a firm grip (0.30 and 0.08).
                if (t > INK_ON) {
                    // back away from the target, drifting sideways through the cloud
                    var away = core().method_1020(tp).method_1029();
                    swimTo(level, method_73189().method_1019(away.method_1021(4))
                            .method_1019(away.method_1036(new class_243(0, 1, 0)).method_1021(3 * round)),
                            0.30, 0.08);
                }
                if (t >= INK_T) go(IDLE);
            }
            case JET -> {
                // Aim turns at 5° per tick while charging, then 1.5° per tick while firing, so the
                // beam drags across the target.
                turnTo(tp, t < JET_ON ? 5f : 1.5f);
                var a = core().method_1019(look().method_1021(2.5));
                var far = a.method_1019(look().method_1021(22));
                // The beam runs from 2.5 in front of the core for up to 22 more, cut short at the
                // first block the ray hits.
                var stop = level.method_17742(new class_3959(a, far,
                        class_3959.class_3960.field_17558,
                        class_3959.class_242.field_1348, this));
                var b = stop.method_17783() == class_239.class_240.field_1333 ? far : stop.method_17784();
                var dir = look();
                // Frame for scattering particles across the beam. When looking straight up or down
                // the cross product vanishes, and +x is used as the side.
                var side = dir.method_1036(new class_243(0, 1, 0)).method_1027() < 1e-3 ? new class_243(1, 0, 0) : dir.method_1036(new class_243(0, 1, 0)).method_1029();
                var up = side.method_1036(dir).method_1029();
                if (t < JET_ON) {
                    if (t % 3 == 0) bubbles(level, a, b, 6);
                    // Charge spray is drawn in from a ring of radius 2.5 to 5.5 toward the muzzle.
                    for (int i = 0; i < 6; i++) {
                        double ang = field_5974.method_43058() * Math.PI * 2, r = 2.5 + field_5974.method_43058() * 3.0;
                        var from = a.method_1019(side.method_1021(Math.cos(ang) * r))
                                .method_1019(up.method_1021(Math.sin(ang) * r))
                                .method_1019(dir.method_1021(field_5974.method_43058() * 2));
                        BeastFx.one(level, BeastFx.SPRAY, 0xB8DCF0, 0.9f, from, a.method_1020(from).method_1021(0.12));
                    }
                    // the fluorescence starts WEAK and strengthens as it charges
                    BeastFx.one(level, BeastFx.SPARK, 0x7FFFE8, 0.6f + 1.2f * t / JET_ON, a, class_243.field_1353);
                }
                // Fires from tick 18 to 45. Hits come on ticks 24, 32 and 40, three per jet for 4
                // plus phase each, within 1.7 of the beam.
                if (t >= JET_ON && t < JET_T) {
                    double len = a.method_1022(b);
                    for (int i = 0; i < 14; i++) {
                        double k = field_5974.method_43058() * len;
                        var p = a.method_1019(dir.method_1021(k))
                                .method_1019(side.method_1021(field_5974.method_43059() * 0.25))
                                .method_1019(up.method_1021(field_5974.method_43059() * 0.25));
                        // spray scattered along the jet
                        BeastFx.one(level, BeastFx.SPRAY, i % 3 == 0 ? 0xFFFFFF : 0xE6F6FF,
                                1.1f + field_5974.method_43057() * 0.6f, p, dir.method_1021(0.9));
                    }
                    // a corkscrew of bubbles spins down the jet
                    double spin = t * 0.7;
                    for (int i = 0; i < 10; i++) {
                        // Bubble positions are evenly spaced tenths of the length, shifted by (t
                        // mod 5)/50, so they crawl along the beam. The radius widens by 0.03 per
                        // block.
                        double k = (i / 10.0 + t % 5 / 50.0) * len;
                        double ang = spin + k * 0.9, r = 0.6 + k * 0.03;
                        var p = a.method_1019(dir.method_1021(k))
                                .method_1019(side.method_1021(Math.cos(ang) * r))
                                .method_1019(up.method_1021(Math.sin(ang) * r));
                        level.method_65096(class_2398.field_11247, p.field_1352, p.field_1351, p.field_1350, 1, 0.05, 0.05, 0.05, 0.02);
                        BeastFx.one(level, BeastFx.SPRAY, 0x9CC8E0, 0.8f, p, dir.method_1021(0.5));
                    }
                    // Splash at the far end, whether that is a block face or the full length.
                    for (int i = 0; i < 5; i++)
                        BeastFx.one(level, BeastFx.SPRAY, 0xFFFFFF, 1.4f, b, dir.method_1021(-0.3)
                                .method_1019(new class_243(field_5974.method_43059(), field_5974.method_43059(),
                                        field_5974.method_43059()).method_1021(0.25)));
                    level.method_65096(class_2398.field_11238, b.field_1352, b.field_1351, b.field_1350, 4, 0.4, 0.4, 0.4, 0.1);
                    if (t % 8 == 0)
                        for (var e : victims(level, 24))
                            if (onLine(e, a, b, 1.7)) strike(e, 4 + ph, dir.method_1021(0.7));
                    if (t == JET_ON) method_5783(BeastSounds.DEEP_JET.get(), 5, 0.9f);
                }
                if (t >= JET_T) {
                    blows++;
                    go(IDLE);
                }
            }
            case WHIRL -> {
                // Spins 6° per tick, 540° over the 90 ticks.
                method_36456(method_36454() + 6f);
                // nearby players are pulled inward in a spiral
                for (var p : level.method_18467(class_1657.class, method_5829().method_1014(14))) {
                    if (p.method_68878() || p.method_7325()) continue;
                    var d = core().method_1020(p.method_73189());
                    double len = d.method_1033();
                    if (len < 0.5 || len > 15) continue;
                    var in = d.method_1029();
                    var round = in.method_1036(new class_243(0, 1, 0)).method_1029();
                    // Pull ramps over the first 30 ticks. At t = 15 and distance 6 it is
                    // 0.05·0.5·1.1 = 0.0275, plus a fixed 0.06 swirl.
                    double pull = 0.05 * Math.min(1f, t / 30f) * class_3532.method_15350(1.6 - len / 12.0, 0.5, 1.2);
                    p.method_5762(in.field_1352 * pull + round.field_1352 * 0.06,
                            in.field_1351 * 0.05,
                            in.field_1350 * pull + round.field_1350 * 0.06);
                    p.field_6037 = true;
                    // Within 3.5 a bite lands on every tick that is a multiple of 30, for 4 plus
                    // phase, then flings the player outward 0.9 and up 0.3.
                    if (len < 3.5 && t % 30 == 0) {
                        p.method_64420(method_48923().method_48812(this), 4 + ph);
                        p.method_5762(-in.field_1352 * 0.9, 0.3, -in.field_1350 * 0.9);
                    }
                }
                for (int i = 0; i < 10; i++) {
                    double a = t * 0.25 + i * 0.63, r = 2 + (i * 1.3 + t * 0.15) % 11;
                    level.method_65096(class_2398.field_11247,
                            method_23317() + Math.cos(a) * r, method_23318() + 1 + i % 5,
                            method_23321() + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
                if (t % 60 == 0) method_5783(BeastSounds.DEEP_WHIRL.get(), 4, 0.9f);
                if (t >= WHIRL_T) {
                    blows++;
                    go(IDLE);
                }
            }
            case SWEEP -> {
                // Aims until tick 16 and strikes on the literal tick 20, which matches SWEEP_HIT.
                if (t < 16) turnTo(tp, 6f);
                if (t == 20) {
                    var side = look().method_1036(new class_243(0, 1, 0)).method_1029();
                    for (var e : victims(level, 10))
                        if (inCone(e, 9, 0.35)) strike(e, 6 + 2 * ph, side.method_1021(1.1)
                                .method_1019(look().method_1021(0.3)));
                    // Fifteen spray points at 7 out, rotated by k·0.18 rad through method_1024,
                    // spanning about ±1.26 rad.
                    for (int k = -7; k <= 7; k++)
                        BeastFx.one(level, BeastFx.SPRAY, 0xB8DCF0, 1.6f,
                                core().method_1019(look().method_1024(k * 0.18f).method_1021(7)), side.method_1021(0.3));
                    method_5783(BeastSounds.DEEP_SLAM.get(), 4, 1.25f);
                    blows++;
                }
                if (t >= SWEEP_T) go(IDLE);
            }
            case SPIT -> {
                turnTo(tp, 6f);
                // Shot count is 3, or 4 from phase 2, plus 1 beyond 12 blocks, so up to 5, fired
                // at ticks 14, 19, 24, 29 and 34. It is recomputed every tick, so a change in
                // distance can add or drop a later shot.
                int shots = (ph >= 2 ? 4 : 3) + (core().method_1022(tp) > 12 ? 1 : 0);
                for (int k = 0; k < shots; k++) if (t == 14 + k * 5) {
                    // Aims 10 ticks of target velocity ahead. Only the first shot goes there
                    // exactly, and the rest scatter about ±2 horizontally.
                    var lead = target.method_18798().method_1021(10);
                    var to = tp.method_1019(lead).method_1019(k == 0 ? class_243.field_1353
                            : new class_243(field_5974.method_43059() * 2, field_5974.method_43059(), field_5974.method_43059() * 2));
                    var mouth = core().method_1019(look().method_1021(2.2));
                    // The fifth argument grows with range: 14 plus 1.2 per block, so 20 blocks
                    // gives 38.
                    InkGlob.spit(level, this, mouth, to, 14 + (int) (mouth.method_1022(to) * 1.2), ph);
                    BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 1.8f, mouth, 10, 0.4, 0.08, 0.1);
                    method_5783(BeastSounds.DEEP_SPIT.get(), 4, 0.9f + k * 0.08f);
                }
                if (t >= SPIT_T) {
                    blows++;
                    go(IDLE);
                }
            }
            case REACH -> {
                // arms rise from the floor under the players
                swimTo(level, method_73189().method_1031(0, 1, 0), 0.04, 0.05);
                // Three arms, or five in phase 3, at ticks 14, 20, 26, 32 and 38.
                int arms = ph >= 3 ? 5 : 3;
                for (int k = 0; k < arms; k++)
                    if (t == REACH_ON + k * 6) {
                        // spread the arms over the players nearby
                        var hunted = level.method_8390(class_1657.class, method_5829().method_1014(30),
                                p -> !p.method_68878() && !p.method_7325() && p.method_5805());
                        // Arms cycle through the players within 30. When there are more arms than
                        // players, the repeats and the no-player fallback to the target get a
                        // random spread with σ 3.5.
                        var p = hunted.isEmpty() ? target : hunted.get(k % hunted.size());
                        var at = p.method_73189();
                        if (k >= hunted.size()) at = at.method_1031(
                                field_5974.method_43059() * 3.5, 0, field_5974.method_43059() * 3.5);
                        // floor() puts each arm on the first solid block below the chosen point.
                        DeepArm.rise(level, this, floor(level, at), ph);
                    }
                if (t >= REACH_T) {
                    blows++;
                    go(IDLE);
                }
            }
            case GEYSER -> {
                // marks spots ahead of the target, each erupting shortly after
                circle(level, target);
                int n = ph >= 3 ? 4 : 3;
                // Marks at ticks 12, 22, 32, and 42 in phase 3. Each is placed on the ground under
                // where the target will be 6 ticks of velocity ahead.
                for (int k = 0; k < n; k++) if (t == GEYSER_T - 46 + k * 10) {
                    var at = floor(level, target.method_73189().method_1019(target.method_18798().method_1021(6)));
                    Area.circle(at, 2.3F).show(level, 12, SEA);
                    ringOf(level, at, 2.3, 16);
                    // Eruption is stored as an absolute tick 12 later. The last mark, at 42, goes
                    // off at 54, still before GEYSER_T.
                    geysers.add(new Object[] { at, field_6012 + 12 });
                }
                if (t >= GEYSER_T) {
                    blows++;
                    go(IDLE);
                }
            }
            case WAVE -> {
                // inhale, then the water folds over itself
                if (t < WAVE_HIT && t % 2 == 0)
                    for (int i = 0; i < 10; i++) {
                        var d = new class_243(field_5974.method_43059(),
                                field_5974.method_43059() * 0.6, field_5974.method_43059()).method_1029();
                        BeastFx.one(level, BeastFx.SPRAY, 0xE6F6FF, 0.8f, core().method_1019(d.method_1021(12)), d.method_1021(-0.5));
                    }
                if (t == WAVE_HIT) {
                    method_5783(BeastSounds.DEEP_WAVE.get(), 6, 1.0f);
                    Area.shake(level, method_73189(), 0.9f, 30, 30);
                }
                if (t >= WAVE_HIT && t < WAVE_HIT + 24) {
                    // Ring radius grows from 2 at tick 26 to 22 at tick 50. At tick 38 it is 2 +
                    // 12·20/24 = 12.
                    float r = 2 + (t - WAVE_HIT) * (WAVE_R - 2) / 24f;
                    for (int i = 0; i < 40; i++) {
                        var from = core();
                        var d = new class_243(field_5974.method_43059(),
                                field_5974.method_43059() * 0.7, field_5974.method_43059()).method_1029();
                        var p = from.method_1019(d.method_1021(r));
                        BeastFx.one(level, BeastFx.SPRAY, i % 3 == 0 ? 0xE6F6FF : 0x9CC8E0, 1.5f,
                                p, d.method_1021(0.2));
                    }
                    for (var e : victims(level, 24)) {
                        double dd = e.method_73189().method_1031(0, e.method_17682() / 2f, 0).method_1022(core());
                        // Hits only entities whose centre lies within 1.6 of the ring. The set add
                        // runs before the sight test, so an entity sheltered when the ring passes
                        // is marked and cannot be hit later in the same wave.
                        if (Math.abs(dd - r) > 1.6 || !waveHit.add(e.method_5628()) || !sees(level, core(), e)) continue;
                        var out = e.method_73189().method_1020(core()).method_1029();
                        strike(e, 6 + 2 * ph, out.method_1021(1.4));
                    }
                }
                if (t >= WAVE_T) {
                    blows++;
                    go(IDLE);
                    // After the wave it dazes itself for 70 ticks.
                    daze(level, 70); // spent afterwards: a window to strike back
                }
            }
            case LUNGE -> {
                // draw back, then dart at the target
                if (t < LUNGE_GO) {
                    turnTo(tp, 6f);
                    swimTo(level, method_73189().method_1020(look().method_1021(3)), 0.1 * 0.5, 0.10);
                    if (t % 3 == 0) bubbles(level, core(), core().method_1019(look().method_1021(14)), 6);
                }
                else if (t < LUNGE_GO + 12) {
                    // The heading is fixed on the first dart tick, tick 16, and kept for the
                    // 12-tick rush.
                    if (lungeDir == null) {
                        lungeDir = tp.method_1020(core()).method_1029();
                        method_5783(BeastSounds.DEEP_JET.get(), 5, 1.3f);
                    }
                    var before = core();
                    // vel is set, not blended, and the move is skipped on any tick whose
                    // destination fails free().
                    vel = lungeDir.method_1021(DART);
                    if (free(level, method_73189().method_1019(vel))) method_33574(method_73189().method_1019(vel));
                    // The swept capsule runs from last tick's core to 2.5 ahead of the new one,
                    // with radius 2.6. Each entity is struck once per lunge through waveHit, for 7
                    // plus 2·phase.
                    for (var e : victims(level, 6))
                        if (onLine(e, before, core().method_1019(lungeDir.method_1021(2.5)), 2.6)
                                && !waveHit.contains(e.method_5628())) {
                            waveHit.add(e.method_5628());
                            breakShield(e);
                            strike(e, 7 + 2 * ph, lungeDir.method_1021(1.0).method_1031(0, 0.2, 0));
                        }
                    level.method_65096(class_2398.field_11247, method_23317(), method_23318() + 2.6, method_23321(), 10, 1.2, 1.2, 1.2, 0.05);
                } else {
                    // While coasting, velocity decays by 15% per tick and lungeDir stays null, so
                    // the next lunge takes a fresh heading.
                    lungeDir = null;
                    vel = vel.method_1021(0.85);
                    if (free(level, method_73189().method_1019(vel))) method_33574(method_73189().method_1019(vel));
                }
                // Tick 0 falls in the draw-back branch, so clearing here runs before any dart hit.
                if (t == 0) waveHit.clear();
                if (t >= LUNGE_T) {
                    blows++;
                    go(IDLE);
                }
            }
            case LAND -> { // out of the abyss and onto the shore
                // Aim locks 6 ticks before the slam at tick 24.
                turnTo(tp, t < LAND_HIT - 6 ? 6f : 0f);
                if (t < LAND_HIT && t % 3 == 0) {
                    // Spray and particles 4 ahead on the horizontal facing mark the landing.
                    var edge = core().method_1019(look().method_18805(1, 0, 1).method_1029().method_1021(4));
                    level.method_65096(class_2398.field_11238, edge.field_1352, edge.field_1351 + 2, edge.field_1350, 8, 1.5, 0.5, 1.5, 0.1);
                    BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.0f, edge.method_1031(0, 2.5, 0), 3, 1.5, 0.15, 0.05);
                }
                if (t == LAND_HIT) {
                    // Subtracting the half height puts the slam at the target's feet.
                    var at = tp.method_1023(0, target.method_17682() / 2f, 0);
                    // Radius is 2.6 plus 0.4·phase, so 3.8 in phase 3. It hits within r+0.5
                    // horizontally and 3 vertically for 7 plus phase, knocking victims 0.9 away
                    // and 0.6 up.
                    double r = 2.6 + 0.4 * ph;
                    for (var e : victims(level, 16)) {
                        var ep = e.method_73189();
                        if (Math.sqrt(class_3532.method_33723(ep.field_1352 - at.field_1352)
                                + class_3532.method_33723(ep.field_1350 - at.field_1350)) <= r + 0.5
                                && Math.abs(ep.field_1351 - at.field_1351) < 3) {
                            breakShield(e);
                            strike(e, 7 + ph, ep.method_1020(core()).method_18805(1, 0, 1).method_1029().method_1021(0.9).method_1031(0, 0.6, 0));
                        }
                    }
                    smashLand(level, at, r);
                    for (int k = 0; k < 12; k++)
                        BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.4f,
                                at.method_1031(field_5974.method_43059() * r * 0.6, 0.5, field_5974.method_43059() * r * 0.6), 4, 0.5, 0.2, 0.1);
                    method_5783(BeastSounds.DEEP_SLAM.get(), 6, 0.7f);
                    Area.shake(level, at, 0.6F, 14, 14);
                    blows++;
                }
                if (t >= LAND_T) go(IDLE);
            }
            case CLAP -> { // arms banged together in front: a cone in which the water breaks
                // Aim locks 3 ticks before the clap at tick 16.
                turnTo(tp, t < CLAP_HIT - 3 ? 7f : 0f);
                var side = look().method_1036(new class_243(0, 1, 0)).method_1029();
                if (t < CLAP_HIT && t % 2 == 0)
                    for (int k = -1; k <= 1; k += 2) {
                        // Spray starts 5.5 to each side, 4 ahead, and moves inward, showing where
                        // the arms meet.
                        var from = core().method_1019(look().method_1021(4)).method_1019(side.method_1021(k * 5.5));
                        // run TOWARD each other before they slam
                        BeastFx.one(level, BeastFx.SPRAY, 0xB8DCF0, 0.9f, from, side.method_1021(-k * 0.25));
                        bubbles(level, from, from.method_1019(look().method_1021(2)), 2);
                    }
                if (t == CLAP_HIT) {
                    // Within 7 and about 53°, victims are pushed toward the centre line, opposite
                    // their side of it, by 0.5, back by 0.6 and up by 0.25, for 6 plus phase.
                    for (var e : victims(level, 8))
                        if (inCone(e, 7, 0.6)) {
                            breakShield(e);
                            var d = e.method_73189().method_1020(core());
                            double s = d.method_1026(side);
                            strike(e, 6 + ph, side.method_1021(-Math.signum(s) * 0.5)
                                    .method_1019(look().method_1021(-0.6)).method_1031(0, 0.25, 0));
                        }
                    var at = core().method_1019(look().method_1021(4));
                    for (int k = -6; k <= 6; k++)
                        BeastFx.one(level, BeastFx.SPRAY, 0xE6F6FF, 1.3f, at.method_1019(side.method_1021(k * 0.4)), look().method_1021(0.2));
                    level.method_65096(class_2398.field_11247, at.field_1352, at.field_1351, at.field_1350, 24, 1.2, 1.2, 1.2, 0.08);
                    method_5783(BeastSounds.DEEP_SLAM.get(), 5, 1.4f);
                    blows++;
                }
                if (t >= CLAP_T) go(IDLE);
            }
            // Any unknown state falls back to IDLE.
            default -> go(IDLE);
        }
    }

    /** Breaks soft blocks in a disc around the landing spot, at most 60 of them. */
    private void smashLand(class_3218 level, class_243 at, double r) {
        // Nothing breaks unless the rule class_1928.field_19388 is on.
        if (!level.method_64395().method_76185(class_1928.field_19388))
            return;
        int broken = 0;
        var c = class_2338.method_49638(at);
        // Casting r truncates toward zero, so r = 3.8 scans dx and dz from −3 to 3 and keeps
        // offsets within 3.8² = 14.44. The cap of 60 is checked only in the innermost loop, so
        // after it the outer loops just run empty.
        for (int dx = (int) -r; dx <= r; dx++)
            for (int dz = (int) -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r * r) continue;
                for (int dy = 1; dy >= -1 && broken < 60; dy--) {
                    var b = c.method_10069(dx, dy, dz);
                    var st = level.method_8320(b);
                    float hard = st.method_26214(level, b);
                    // Skips empty blocks, hardness below 0 or above 2.5, blocks with fluid, blocks
                    // at or below the boss's height +1, blocks tagged class_3481.field_33715, and
                    // block entities.
                    if (st.method_26215() || hard < 0 || hard > 2.5f
                            || !st.method_26227().method_15769() || b.method_10264() <= method_23318() + 1.0
                            || st.method_26164(class_3481.field_33715)
                            || st.method_31709()) continue; // block entities stay whole
                    level.method_22352(b, field_5974.method_43048(3) == 0); // drops one time in three
                    broken++;
                }
            }
    }

    /**
     * Walks down at most 40 blocks from p until method_51367 holds or the level bottom is reached,
     * then returns the point one above that block with p's x and z. With no hit in 40 blocks it
     * returns 39 below the start.
     */
    private static class_243 floor(class_3218 level, class_243 p) {
        var m = class_2338.method_49638(p).method_25503();
        for (int i = 0; i < 40 && !level.method_8320(m).method_51367()
                && m.method_10264() > level.method_31607(); i++) m.method_10100(0, -1, 0);
        return new class_243(p.field_1352, m.method_10264() + 1, p.field_1350);
    }

    /**
     * Before its tick a geyser shows small warning particles. At or after its tick it erupts once
     * and is removed through the iterator while the list is walked.
     */
    private void geysers(class_3218 level, int ph) {
        var it = geysers.iterator();
        while (it.hasNext()) {
            var g = it.next();
            var at = (class_243) g[0];
            int when = (int) g[1];
            if (field_6012 < when) {
                level.method_65096(class_2398.field_11238, at.field_1352, at.field_1351 + 0.2, at.field_1350, 4, 1.0, 0.1, 1.0, 0.05);
                continue;
            }
            level.method_65096(class_2398.field_11238, at.field_1352, at.field_1351 + 3, at.field_1350, 120, 0.7, 3.0, 0.7, 0.4);
            for (int k = 0; k < 30; k++)
                BeastFx.one(level, BeastFx.SPRAY, k % 4 == 0 ? 0xE6F6FF : 0xB8DCF0,
                        1.5f + field_5974.method_43057(),
                        at.method_1031(field_5974.method_43059() * 0.6, field_5974.method_43058() * 1.5, field_5974.method_43059() * 0.6),
                        new class_243(field_5974.method_43059() * 0.05, 0.6 + field_5974.method_43058() * 0.5, field_5974.method_43059() * 0.05));
            // Candidates come from a box 2.3 wide and 8 tall around the spot, then are kept only
            // within 2.3 horizontally. Vertical offset inside the box does not matter.
            for (var e : level.method_8390(class_1309.class,
                    new class_238(at, at).method_1009(2.3, 8, 2.3),
                    e -> e != this)) {
                if (e instanceof class_1657 pl && (pl.method_68878() || pl.method_7325())) continue;
                if (e.method_5649(at.field_1352, e.method_23318(), at.field_1350) < 2.3 * 2.3) {
                    // Eruption damage is 4 plus 2·phase. Vertical velocity is set to 0.7 and
                    // horizontal motion is kept.
                    e.method_64420(method_48923().method_48812(this), 4 + 2 * ph);
                    e.method_18800(e.method_18798().field_1352, 0.7, e.method_18798().field_1350);
                    e.field_6037 = true;
                }
            }
            level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, BeastSounds.DEEP_GEYSER.get(),
                    class_3419.field_15251, 3, 0.9f + field_5974.method_43057() * 0.2f);
            it.remove();
        }
    }

    /**
     * Draws the lingering cloud and re-applies INKED inside it. The cloud is cleared once the tick
     * age reaches cloudUntil.
     */
    private void ink(class_3218 level) {
        if (cloud == null) return;
        if (field_6012 >= cloudUntil) {
            cloud = null;
            return;
        }
        // fade is 1 until the last 60 ticks, then falls to 0. Puffs per tick are (int)(16·fade)+2,
        // so 18 normally and 10 with 30 ticks left.
        float fade = Math.min(1f, (cloudUntil - field_6012) / 60f); // it eases OUT, not off
        for (int k = 0; k < (int) (16 * fade) + 2; k++) {
            // fill a sphere, not a shell: the ink has PUFFS, not a dome
            var d = new class_243(field_5974.method_43059(), field_5974.method_43059() * 0.6, field_5974.method_43059()).method_1029()
                    .method_1021(Math.cbrt(field_5974.method_43058()) * 10.0);
            BeastFx.one(level, BeastFx.INK, k % 3 == 0 ? 0x2A1430 : 0x1A0A1E, 3.5f + field_5974.method_43057() * 2,
                    cloud.method_1019(d), new class_243(field_5974.method_43059() * 0.01, 0.003, field_5974.method_43059() * 0.01));
        }
        // players inside the cloud stay inked
        if (field_6012 % 10 == 0)
            for (var p : level.method_18467(class_1657.class, new class_238(cloud, cloud).method_1014(10)))
                if (!p.method_7325() && p.method_5707(cloud) < 100)
                    p.method_6092(new class_1293(V11.effect(Beasts.INKED), 50));
    }

    /**
     * Living, non-self entities in the body's box grown by r, excluding players for which
     * method_68878 or method_7325 holds. The box is square, so callers add their own shape tests.
     */
    private List<class_1309> victims(class_3218 level, double r) {
        return level.method_8390(class_1309.class, method_5829().method_1014(r),
                e -> e != this && e.method_5805() && !(e instanceof class_1657 p && (p.method_68878() || p.method_7325())));
    }

    /**
     * Frees any captive and resets the hold counter. It is called by GRAB's end, damage over 18,
     * and phase changes.
     */
    private void release() {
        caught = null;
        held = 0;
    }

    /** The water's top above p, or null when the column there holds no water. */
    @Nullable
    static class_243 surface(class_3218 level, class_243 p) {
        // Takes the top height at p's column from the class_2902.class_2903.field_13197 heightmap
        // and requires class_3486.field_15517 fluid in the block just below. The result keeps p's
        // x and z.
        var top = level.method_8598(class_2902.class_2903.field_13197,
                class_2338.method_49638(p));
        if (!level.method_8316(top.method_10074()).method_15767(class_3486.field_15517))
            return null;
        return new class_243(p.field_1352, top.method_10264(), p.field_1350);
    }

    @Override
    protected int deathColour() {
        return 0x8AFFE0;
    }

    @Override
    protected List<class_1799> loot() {
        // Loot is two fixed stacks, passed to withDisc with the boss's disc id and random source.
        return Beasts.withDisc(List.of(new class_1799(Beasts.DEEP_EYE.get()),
                new class_1799(Beasts.DEEP_INK.get())), Beasts.DISC_DEEP_MOTHER, field_5974);
    }

    @Override
    protected class_3414 method_5994() {
        return BeastSounds.DEEP_GROAN.get();
    }

    protected class_3414 method_6011(class_1282 src) {
        return BeastSounds.DEEP_INK.get();
    }
    protected class_3414 method_6002() {
        return BeastSounds.DEEP_GROAN.get();
    }
}
