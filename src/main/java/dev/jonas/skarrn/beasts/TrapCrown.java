/*
 * Runs a three-headed, rooted boss as a tick-driven state machine. Each server tick, method_5773
 * advances the side systems (arrow catching, spore clouds, the pollen field, head regrowth, queued
 * root spikes and tangled targets), and step then runs the handler for the current state until
 * that handler calls done or go. IDLE picks the next attack with choose, writes the acting head to
 * ACTIVE and switches state. The attack handlers publish their aim through the AIM_D and AIM_Y
 * tracked values. The static pose functions dive, sunk, fall and stretch turn the state, tick and
 * aim into the head and stalk positions that placeParts applies to the six hit boxes. Tangles,
 * spikes and clouds are lists of Object[] entries that expire by tick.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;
import net.minecraft.class_8111;
import net.minecraft.class_8113;

import org.joml.Quaternionf;

/** A rooted three-headed plant boss: snaps, lashes, spits, roots the ground and burrows to resurface near its target. */
public class TrapCrown extends Beast {
    public static final String NAME = "trap_crown";
    /**
     * State ids passed to go and read back through state(); step switches on them, and dive and
     * sunk also key the head and body poses off HOLD, SNAP, TRIPLE, BURROW and EMERGE.
     */
    public static final int IDLE = 0;
    public static final int SNAP = 1;
    public static final int LASH = 2;
    public static final int SPIT = 3;
    public static final int SPORES = 4;
    public static final int TRIPLE = 5;
    public static final int HOLD = 6;           // a snapped target is lifted and held in the jaws
    public static final int ROAR = 7;
    public static final int BURROW = 8;
    public static final int EMERGE = 9;
    public static final int ROOT_LINE = 10;
    public static final int ROOT_RING = 11;
    public static final int POLLEN = 12;
    /**
     * POLLEN_HIT is the tick within the POLLEN state when the field starts, POLLEN_T is when the
     * state ends, and POLLEN_LAST is how many ticks the field then lasts on its own.
     */
    public static final int POLLEN_HIT = 24;
    public static final int POLLEN_T = 50;
    public static final int POLLEN_LAST = 140;
    private static final float POLLEN_R = 9.0f;
    /**
     * Burrow timing: the body sinks for SINK_T ticks and travels until TRAVEL_T, which gives the
     * 30-tick span behind the divisor in burrow. EMERGE_T ends the surfacing state.
     */
    public static final int SINK_T = 16;
    public static final int TRAVEL_T = 46;
    public static final int EMERGE_T = 30;
    public static final int LINE_ON = 16;
    public static final int LINE_T = 52;
    public static final int RING_ON = 18;
    public static final int RING_T = 40;
    /**
     * Snap timings in ticks since the snap began. snapDive and snap use the same numbers as
     * literals, so changing a constant here does not move those.
     */
    public static final int SNAP_LOCK = 10;
    public static final int SNAP_STILL = 15;
    public static final int SNAP_HIT = 22;
    public static final int SNAP_UP = 44;
    public static final int SNAP_T = 54;
    /**
     * The lash telegraphs until LASH_RISE, hits at LASH_HIT and ends at LASH_T.
     */
    public static final int LASH_RISE = 14;
    public static final int LASH_HIT = 18;
    public static final int LASH_T = 34;
    /**
     * SPIT_ON is the tick of the first shot; each later shot follows 4 or 6 ticks apart, as set in
     * spit.
     */
    public static final int SPIT_ON = 16;
    public static final int SPIT_T = 44;
    /**
     * Spores build up until SPORE_HIT, which drops the cloud, and the state ends at SPORE_T.
     */
    public static final int SPORE_HIT = 26;
    public static final int SPORE_T = 46;
    /**
     * Each head's snap is delayed by its TRIPLE_ORDER slot times TRIPLE_GAP. The last slot starts
     * at 28, and 28 + 54 (the snap length) gives TRIPLE_T = 82.
     */
    public static final int TRIPLE_GAP = 14;
    public static final int TRIPLE_T = 82;
    /**
     * HOLD_T caps how long a grabbed entity is held; ROAR_T ends the roar state.
     */
    public static final int HOLD_T = 70;
    public static final int ROAR_T = 44;
    /**
     * Particle colours. SAP is also used for blood and arrow catches, LEAF for daze, roar and
     * death dust, and SPORE for the roar dust.
     */
    private static final int SAP = 0xB4C23A;
    private static final int LEAF = 0x5E8A2E;
    private static final int SPORE = 0xD6D86A;
    private static final int ACID = 0x9CFF3A;
    /**
     * Flat radius of the lash hit; choose also only offers LASH when the target is closer than
     * this.
     */
    public static final float LASH_R = 6.4f;
    /**
     * Radius of a spore cloud, used both for drawing its motes and for poisoning.
     */
    private static final float SPORE_R = 7.5f;
    /**
     * Longest flat distance a head will aim or strike from its hinge; mark and aimAt both clamp to
     * it.
     */
    private static final float REACH = 11.0f;

    /**
     * Tracked data entries defaulted in method_5693. ACTIVE is the acting head (0 to 2), AIM_D and
     * AIM_Y are that head's flat aim distance and height offset, and CUT is a bitmask with bit k
     * set while head k is cut off.
     */
    private static final class_2940<Integer> ACTIVE = class_2945.method_12791(TrapCrown.class, class_2943.field_13327);
    private static final class_2940<Float> AIM_D = class_2945.method_12791(TrapCrown.class, class_2943.field_13320);
    private static final class_2940<Float> AIM_Y = class_2945.method_12791(TrapCrown.class, class_2943.field_13320);
    private static final class_2940<Integer> CUT = class_2945.method_12791(TrapCrown.class, class_2943.field_13327);

    /**
     * Damage gathered per head toward cutting it off; hurtPart only adds to the entries of side
     * heads that are still attached, and cutOff resets them.
     */
    private final float[] headHurt = new float[3];
    /**
     * Tick of the next bud search, or -1 when none is scheduled. regrow resets it to -1 whenever
     * no head is cut.
     */
    private int regrowNext = -1;
    /**
     * Tick at which sap started flowing from the current bud; regrow measures the 100-tick draw
     * from here.
     */
    private int regrowAt = -1;
    /**
     * Tick at which the pollen field ends. Any value at or below the current tick means there is
     * no field, and choose waits 400 ticks past it before offering POLLEN again.
     */
    private int pollenUntil = -1;
    /**
     * Block position of the bud being drained; null while waiting for the next search or after a
     * search found nothing.
     */
    @Nullable
    private class_2338 regrowBud;
    /** Pollen exposure gathered per player. */
    private final Map<UUID, Integer> drowsy = new HashMap<>();

    /** Head 0 is the middle head, 1 and 2 flank it. Each stalk joins its root to its head. */
    private final BeastPart[] heads = {
        new BeastPart(this, 2.2f, 1.8f, 1.25f),
        new BeastPart(this, 1.8f, 1.5f, 1.25f),
        new BeastPart(this, 1.8f, 1.5f, 1.25f)};
    /**
     * Stalk k links root k to head k. Each stalk part is centred midway between its root and the
     * head's tilted hinge.
     */
    private final BeastPart[] stalks = {
        new BeastPart(this, 1.0f, 1.6f, 0.8f), new BeastPart(this, 0.9f, 1.3f, 0.8f),
        new BeastPart(this, 0.9f, 1.3f, 0.8f)};
    /**
     * Heads come first and stalks second, so part index i belongs to head i % 3 (as hurtPart
     * relies on), and method_5838 gives the parts ids one to six past the body's.
     */
    private final BeastPart[] parts = {heads[0], heads[1], heads[2], stalks[0], stalks[1], stalks[2]};

    /**
     * Attacks finished through done since the last self-daze.
     */
    private int blows;
    /**
     * Last attack chosen, or -1 before the first; choose lowers its weight to discourage repeats.
     */
    private int last = -1;
    /**
     * Tick of the last burrow start. It begins at -1000 so that the 400-tick burrow gap in choose
     * is already met at spawn.
     */
    private int burrowAt = -1_000;
    /** Set when it takes damage while stuck in blocks; makes it burrow elsewhere. */
    private boolean stuckHurt;
    /** Re-catch cooldown per side head. */
    private final int[] catchCd = new int[3];
    /** The tick each side head last caught an arrow, set from the entity event on the client. */
    public final int[] caught = {-100, -100, -100};
    /**
     * Set on the first server tick. emergeAt keeps every surfacing point within 22 blocks of it.
     */
    @Nullable
    private class_243 home;           // where it first stood
    /**
     * Surfacing point chosen when a burrow starts; emerge clears it when the state ends.
     */
    @Nullable
    private class_243 burrowTo;       // where it surfaces
    /**
     * Each entry holds the tangled entity, its anchor position (moved by the drag), the tick the
     * hold ends, and the list returned by RootFx.coil. Only the entries of that list that are
     * entities are discarded when the tangle ends.
     */
    private final List<Object[]> tangled = new ArrayList<>();    // {target, anchor, endTick, roots}
    @Nullable
    private class_1309 snapAt;        // tangled target the next snap goes for
    /**
     * Each entry holds the three block displays (filled on the rise tick), the base position, the
     * rise tick, the end tick (rise + 26), whether it has already hit, and the spike height.
     */
    private final List<Object[]> spikes = new ArrayList<>();     // {shapes, base, riseTick, endTick, hit, height}
    /**
     * Snap target captured during the lone snap's tracking ticks; hold also uses it as the start
     * of the lift towards the jaws.
     */
    @Nullable
    private class_243 lock;           // where a snap strikes (single)
    /**
     * Entries are refreshed during each head's own tracking ticks and read at that head's strike;
     * they are never cleared, so a stale entry is only used if that head strikes without tracking
     * first.
     */
    private final class_243[] tripleLock = new class_243[3];    // each head's own mark during the triple
    /**
     * Entity grabbed by a lone snap; only hold moves it, and release clears it.
     */
    @Nullable
    private class_1309 held;
    /**
     * Hits taken on the holding head during this hold; three free the held entity.
     */
    private int heldHits;
    /**
     * Each entry holds the cloud's centre, the tick it ends (60 after the spores land) and the
     * phase at release, which fixes the poison length.
     */
    private final List<Object[]> clouds = new ArrayList<>();     // {pos, endTick, phase}

    public TrapCrown(class_1299<? extends TrapCrown> type, class_1937 level) {
        super(type, level, class_1259.class_1260.field_5785);
    }

    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, 380.0).method_26868(class_5134.field_23724, 6.0)
            .method_26868(class_5134.field_23718, 1.0).method_26868(class_5134.field_23717, 64)
            .method_26868(class_5134.field_23721, 12.0).method_26868(class_5134.field_23719, 0);
    }

    /**
     * Resting defaults: the middle head acts, the aim is 4 blocks out and 3 below the hinge, and
     * no head is cut.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ACTIVE, 0);
        builder.method_56912(AIM_D, 4f);
        builder.method_56912(AIM_Y, -3f);
        builder.method_56912(CUT, 0);
    }

    @Override protected String name() { return NAME; }

    @Override protected void special() {}

    /**
     * The body's box is a fixed 3.6 by 3.4 whatever the pose; the heads and stalks carry their own
     * boxes.
     */
    @Override
    public class_4048 method_55694(class_4050 pose) {
        return class_4048.method_18384(3.6f, 3.4f);
    }

    @Override protected boolean wanders() { return false; }

    /** Three heads and three stalks, each its own hit box. */
    public boolean isMultipartEntity() { return true; }
    public PartEntity<?>[] getParts() { return parts; }
    /**
     * Parts take the ids directly after the body's, in the order of parts.
     */
    @Override public void method_5838(int id) {
        super.method_5838(id);
        for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + 1 + i);
    }

    /** Parts are repositioned every tick. */
    @Override public void method_6007() {
        super.method_6007();
        placeParts();
    }

    /** Whether this head has been cut off. */
    public boolean cut(int head) { return (field_6011.method_12789(CUT) & (1 << head)) != 0; }

    /**
     * Only the cut mask is written; it goes into a nested tag that Nbt.put adds to the output.
     */
    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        oldSave(tag);
        Nbt.put(out, tag);
    }
    private void oldSave(class_2487 tag) {
        tag.method_10569("Cut", field_6011.method_12789(CUT));
    }

    public int active() { return field_6011.method_12789(ACTIVE); }
    public float aimDist() { return field_6011.method_12789(AIM_D); }
    public float aimDrop() { return field_6011.method_12789(AIM_Y); }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        oldLoad(Nbt.tag(in));
    }
    /**
     * Each key is read only when present, so a tag without it leaves the current tracked value in
     * place.
     */
    private void oldLoad(class_2487 tag) {
        if (tag.method_10545("Active")) field_6011.method_12778(ACTIVE, tag.method_68083("Active", 0));
        if (tag.method_10545("Cut")) field_6011.method_12778(CUT, tag.method_68083("Cut", 0));
        if (tag.method_10545("AimD")) field_6011.method_12778(AIM_D, tag.method_66563("AimD", 0f));
        if (tag.method_10545("AimY")) field_6011.method_12778(AIM_Y, tag.method_66563("AimY", 0f));
    }

    /** An offset in the body's frame, rotated by its yaw, in world space. */
    private class_243 local(double side, double up, double forward) {
        // The yaw is converted to radians (0.017453292 is pi/180). The side axis is (cos, sin) and
        // the forward axis is (-sin, cos), so at yaw 0, local(0, 0, 1) lands one block toward +Z
        // from the feet.
        float yaw = method_36454() * 0.017453292f;
        double sx = Math.cos(yaw), sz = Math.sin(yaw);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        return method_73189().method_1031(sx * side + fx * forward, up, sz * side + fz * forward);
    }

    /** Where each head joins its stalk, in the body's frame. */
    public static final double[][] HEAD = {{0, 5.36, 0.59}, {-2.67, 3.47, 1.08}, {2.8, 2.97, 0.95}};
    /** Which way each head looks, relative to the body. */
    public static final float[] HEAD_YAW = {0f, -28.8f, 31f};
    /**
     * Trap length per head. The head box sits half of it in front of the hinge, the hold mouth 0.6
     * of it and the spit origin 0.8 of it.
     */
    public static final float[] TRAP_L = {1.9f, 1.5f, 1.5f};

    /**
     * Resting hinge in world space. It ignores any strike tilt, so callers get the stalk's rest
     * position.
     */
    private class_243 hinge(int head) { return local(HEAD[head][0], HEAD[head][1], HEAD[head][2]); }
    /**
     * Horizontal look vector (pitch 0) for the body yaw minus this head's HEAD_YAW offset.
     */
    private class_243 facing(int head) { return class_243.method_1030(0, method_36454() - HEAD_YAW[head]); }

    /** Where each stalk is rooted, in the body's frame. */
    public static final double[][] ROOT = {{0, 0.625, -0.125}, {-5f / 16, 0.625, 1f / 8}, {5f / 16, 0.625, 1f / 8}};
    /** Each root's forward distance to, and height below, its own hinge, along the head's facing. */
    public static final float[] FWD = new float[3];
    public static final float[] UP = new float[3];
    /** The part of each root-to-hinge offset that is sideways to the head's facing. */
    private static final double[][] SIDE = new double[3][2];
    public static final float SINK_DEPTH = 5.5f;
    /** The order the heads strike in during the triple snap. */
    public static final int[] TRIPLE_ORDER;
    static {
        // Splits each root-to-hinge offset into a part along the head's facing (FWD), a height
        // (UP) and a sideways rest (SIDE). For head 0 (yaw 0): rx = 0 and rz = 0.59 + 0.125 =
        // 0.715, so FWD = 0.715, UP = 5.36 - 0.625 = 4.735 and SIDE = (0, 0).
        for (int k = 0; k < 3; k++) {
            double a = Math.toRadians(HEAD_YAW[k]);
            double sx = Math.sin(a), sz = Math.cos(a);
            double rx = HEAD[k][0] - ROOT[k][0], rz = HEAD[k][2] - ROOT[k][2];
            double f = rx * sx + rz * sz;
            FWD[k] = (float) f;
            UP[k] = (float) (HEAD[k][1] - ROOT[k][1]);
            SIDE[k][0] = rx - f * sx;
            SIDE[k][1] = rz - f * sz;
        }
        // Indexed by head, and the value is that head's slot. Head 1 starts at tick 0, head 2 at
        // 14 and the middle head 0 at 28.
        TRIPLE_ORDER = new int[]{2, 0, 1};
    }

    /** The stalk tilt that drops the hinge by {@code drop}, found by search. */
    public static float fall(int head, float drop) {
        // Tries angles from 0 to 1.6 radians in 0.02 steps and keeps the one whose tilted hinge
        // height (UP cos a - FWD sin a) is closest to UP + drop. Ties keep the smaller angle. A
        // drop of zero or more gives 0, and the result is always a multiple of 0.02 within that
        // range.
        float want = UP[head] + drop, best = 0, err = Float.MAX_VALUE;
        // The angle is accumulated as a float, so the samples drift slightly from exact multiples
        // of 0.02.
        for (float a = 0; a <= 1.6f; a += 0.02f) {
            float e = Math.abs(UP[head] * class_3532.method_15362(a) - FWD[head] * class_3532.method_15374(a) - want);
            if (e < err) { err = e; best = a; }
        }
        return best;
    }
    /**
     * Forward gain of the hinge over its rest position when the stalk is tilted by a; it is 0 at a
     * = 0.
     */
    public static float ahead(int head, float a) { return FWD[head] * class_3532.method_15362(a) + UP[head] * class_3532.method_15374(a) - FWD[head]; }
    /** How far a head reaches past what the tilt alone gives, capped at 3.2. */
    public static float stretch(int head, float dist, float a) { return class_3532.method_15363(dist - ahead(head, a), 0, 3.2f); }

    /** How far a head is into its strike for the given state and tick: negative while drawing back, 1 at full reach. */
    public static float dive(int state, int active, int head, float t) {
        // The holding head starts at 1 and lowers linearly: 1 - t/14 reaches the 0.35 floor at
        // about t = 9.1 and stays there.
        if (state == HOLD) return head == active ? class_3532.method_15363(1 - t / 14f, 0.35f, 1) : 0;
        if (state == SNAP) return head == active ? snapDive(t) : 0;
        // Every head takes part in the triple, each on its own delayed clock. Negative times fall
        // into snapDive's draw-back range and give values at or below zero.
        if (state == TRIPLE) return snapDive(t - TRIPLE_ORDER[head] * TRIPLE_GAP);
        return 0;
    }

    /** How far the body is sunk into the ground, 0..1. */
    public static float sunk(int state, float t) {
        // The burrow reaches full depth at t = 16, which is SINK_T. On EMERGE the body stays sunk
        // until t = 2, then rises until t = 12; at t = 7 sunk is 1 - smooth(0.5) = 0.5.
        if (state == BURROW) return smooth(t / 16f);
        if (state == EMERGE) return 1 - smooth((t - 2f) / 10f);
        return 0;
    }

    /** Draw back, hold, strike, stay out, then recover. */
    private static float snapDive(float t) {
        // The draw-back ends at t = 15, the jaw waits until 18, then strikes from -0.25 to 1 over
        // four ticks. (t - 22 + 4) / 4 equals (t - 18) / 4, so it is 0 at t = 18 and 1 at t = 22,
        // the tick snap deals damage. The head holds at 1 until 44 and returns to 0 by 54.
        if (t < 15) return -0.25f * smooth(t / 15f);
        if (t < 18) return -0.25f;
        // At t = 20, x = 0.5 and smooth gives 0.5, so the dive is -0.25 + 0.625 = 0.375.
        if (t < 22) return -0.25f + 1.25f * smooth((t - 22f + 4f) / 4f);
        if (t < 44) return 1;
        return 1 - smooth((t - 44f) / 10f);
    }

    /** Smoothstep on a clamped input. */
    static float smooth(float x) { x = class_3532.method_15363(x, 0, 1); return x * x * (3 - 2 * x); }

    /** Positions each head and stalk part from the current strike pose, aim and sinking. */
    private void placeParts() {
        // Every head reads the shared ACTIVE, AIM_D and AIM_Y values, so heads that are not
        // striking have d = 0 and stay at rest.
        float t = time(0);
        for (int k = 0; k < 3; k++) {
            // Negative draw-back values are clamped to zero, so the parts do not move backward
            // during the wind-up.
            float d = Math.max(0, dive(state(), active(), k, t));
            // The target tilt lowers the hinge by aimDrop + 0.9. Because aimDrop is the target's
            // height below the resting hinge, the hinge settles about 0.9 above the target, and
            // scaling by d eases the tilt in and out.
            float angle = fall(k, aimDrop() + 0.9f) * d;
            class_243 f = facing(k);
            class_243 rt = new class_243(0, 1, 0);
            // The root is shifted by SIDE so that the root-to-hinge offset lies wholly along the
            // head's facing. That is what lets fw and uw rotate it in a single vertical plane.
            class_243 root = local(ROOT[k][0] + SIDE[k][0], ROOT[k][1], ROOT[k][2] + SIDE[k][1]);
            // The forward reach is the tilted stalk length plus the extra stretch, scaled by d.
            // The stretch is always computed from the full tilt, not the scaled one.
            double fw = FWD[k] * Math.cos(angle) + UP[k] * Math.sin(angle) + stretch(k, aimDist(), fall(k, aimDrop() + 0.9f)) * d;
            double uw = UP[k] * Math.cos(angle) - FWD[k] * Math.sin(angle);
            double tl = TRAP_L[k] * 0.5;
            // The trap's own pitch. At d = 0 the angle is 0, so ta is 0. At d = 1 it is min(angle,
            // asin(0.9 / TRAP_L)), which for the middle head (1.9 long) is about 0.49 radians.
            double ta = Math.min(angle, Math.asin(Math.min(1, 0.9 / TRAP_L[k]))
                + (angle - Math.asin(Math.min(1, 0.9 / TRAP_L[k]))) * (1 - d * d));
            // The head box centre sits half a trap in front of the hinge along the pitched trap,
            // lowered by a further 0.7.
            class_243 at = root.method_1019(f.method_1021(fw + tl * Math.cos(ta))).method_1019(rt.method_1021(uw - tl * Math.sin(ta) - 0.7));
            // While striking, the head box is kept no lower than 0.1 below the aim height (resting
            // hinge height plus aimDrop).
            if (d > 0) at = new class_243(at.field_1352,
                Math.max(at.field_1351, hinge(k).field_1351 + aimDrop() - 0.1), at.field_1350);
            class_243 hingeAt = root.method_1019(f.method_1021(fw)).method_1019(rt.method_1021(uw));
            // The stalk box is centred halfway between its shifted root and the tilted hinge.
            class_243 mid = root.method_1019(hingeAt).method_1021(0.5);
            // A cut head and its stalk both collapse onto the root, so a lost head's box sits at
            // the base.
            if (cut(k)) { mid = root; at = root; }
            // Parts sink with the body while burrowing.
            class_243 down = new class_243(0, -SINK_DEPTH * sunk(state(), t), 0);
            // place positions the head box by the given point and centre does the same for the
            // stalk; both points include the sink offset.
            heads[k].place(at.method_1019(down));
            stalks[k].centre(mid.method_1019(down));
        }
    }

    /**
     * Runs on both sides for the rotation sync, then only on the server for the side systems.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        // Body and head rotation always follow the entity's yaw.
        field_6283 = field_6220 = method_36454();
        field_6241 = field_6259 = method_36454();
        // Everything below this returns early off the server.
        if (!(method_73183() instanceof class_3218 level)) return;
        // The side systems run every tick, even while dazed or between attacks, in this fixed
        // order.
        catchArrows(level);
        clouds(level);
        pollen(level);
        regrow(level);
        spikes(level);
        tangled(level);
        // The first server tick records the spawn point, which emergeAt later uses to keep burrows
        // close.
        if (home == null) home = method_73189();
        // Smoulders while burning.
        if (method_5809() && field_6012 % 4 == 0) {
            BeastFx.burst(level, BeastFx.DUST, 0x6A4A2A, 1.2f, method_73189().method_1031(0, 2.5, 0), 3, 2.5, 0.05, 0.06);
            BeastFx.burst(level, BeastFx.SMOKE, 0x3A3632, 1.6f, method_73189().method_1031(0, 3.0, 0), 2, 2.0, 0.03, 0.08);
        }
        // Drool from a random head.
        if (field_6012 % 7 == 0 && method_5805()) {
            int head = field_5974.method_43048(3);
            BeastFx.one(level, BeastFx.SPRAY, 0xC8FF5A, 0.7f, hinge(head).method_1019(facing(head).method_1021(TRAP_L[head] * 0.5)).method_1031(0, -0.4, 0), new class_243(0, -0.12, 0));
        }
    }

    /** Fire and axes hurt more, projectiles less. */
    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // The multipliers stack on one hit. A hand-held axe on fire takes 1.6 × 1.3 = 2.08 times
        // the damage, and a plain arrow dealing 10 becomes 6. A burning projectile counts as fire
        // but not as shot.
        boolean fire = src.method_48789(class_8103.field_42246);
        boolean axe = src.method_5526() instanceof class_1309 by && V11.isAxe(by.method_6047());
        // Mostly underground: only damage carrying the bypass tag gets through.
        if (sunk(state(), time(0)) > 0.6f && !src.method_48789(class_8103.field_42242)) return false;
        // Damage of this source type is never taken; it only marks the boss to burrow away on its
        // next step.
        if (src.method_49708(class_8111.field_42340)) { stuckHurt = true; return false; }
        // Any hit landing while the body overlaps blocks also triggers the escape burrow, and the
        // damage still applies.
        if (!method_73183().method_8608() && stuck(method_73189())) stuckHurt = true;
        boolean shot = src.method_5526() instanceof class_1676 && !fire;
        if (fire) amount *= 1.6f;
        if (axe) amount *= 1.3f;
        if (shot) amount *= 0.6f;
        // The scaled amount is passed to the base class, which decides whether the hit counted.
        boolean hit = super.method_64397(level, src, amount);
        if (hit && method_73183() instanceof class_3218 lp) {
            // Effects appear at the source's position, or two blocks above the feet when the
            // source has none.
            class_243 at = src.method_5510() != null ? src.method_5510() : method_73189().method_1031(0, 2.0, 0);
            if (axe) {
                lp.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10503.method_9564()), at.field_1352, at.field_1351 + 1, at.field_1350, 18, 0.4, 0.4, 0.4, 0.1);
                lp.method_8396(null, class_2338.method_49638(at), class_3417.field_28565, class_3419.field_15251, 2, 0.7f);
            }
            // Gated to every eighth tick, so repeated fire damage does not play the sound on every
            // tick.
            if (fire && field_6012 % 8 == 0) method_5783(BeastSounds.CROWN_HURT.get(), 3, 1.4f);
            if (shot) lp.method_65096(new class_2388(class_2398.field_11217, class_2246.field_28673.method_9564()), at.field_1352, at.field_1351, at.field_1350, 8, 0.2, 0.2, 0.2, 0.05);
        }
        return hit;
    }

    /** Open jaws take more damage; enough damage to a side head cuts it off. */
    @Override
    public boolean hurtPart(BeastPart part, class_1282 src, float amount) {
        // If part is not one of this body's parts, the loop never matches and head stays 0 (the
        // middle head).
        int head = 0;
        for (int i = 0; i < parts.length; i++) if (parts[i] == part) head = i % 3;
        boolean stalk = part != heads[head];
        float d = dive(state(), active(), head, time(0));
        // Jaws count as open only while a head box is near full reach: snapDive passes 0.9 shortly
        // before t = 22 and drops below it a tick or so after 44. The holding head is excluded.
        boolean open = !stalk && d > 0.9f && state() != HOLD;
        if (open) amount *= 1.6f;
        boolean hit = super.hurtPart(part, src, amount);
        // Only side heads that are still attached build up toward a cut, and stalk hits count as
        // well. The threshold is 9% of max health; with a max of 400 the head falls once more than
        // 36 has gathered. The short-circuit skips the addition for the middle head and for heads
        // already cut.
        if (hit && head > 0 && !cut(head) && (headHurt[head] += amount) > method_6063() * 0.09f
            && method_73183() instanceof class_3218 lp) {
            // Returning here skips the hold counter and the wound spray for the cutting blow.
            cutOff(lp, head);
            return true;
        }
        // Hits to the holding head count towards making it let go.
        if (hit && state() == HOLD && head == active()) heldHits++;
        // The spray and sound mark hits on open jaws or during a hold; the hit point is 0.6 above
        // the part's position.
        if (hit && (open || state() == HOLD) && method_73183() instanceof class_3218 lp) {
            BeastFx.burst(lp, BeastFx.SPRAY, 0xC8FF5A, 1.4f, part.method_73189().method_1031(0, 0.6, 0), 16, 0.5, 0.25, 0.3);
            lp.method_8396(null, part.method_24515(), BeastSounds.CROWN_HURT.get(), class_3419.field_15251, 3, 1.35f);
        }
        return hit;
    }

    @Override protected class_2394 blood() { return BeastFx.SPRAY.get().of(SAP, 1.1f); }
    @Override public int woundStyle() { return ICHOR; }
    @Override protected class_3414 dazeSound() { return BeastSounds.CROWN_CREAK.get(); }

    @Override
    protected void dazedFx(class_3218 level, int left) {
        super.dazedFx(level, left);
        // Leaf dust falls on every sixth tick of the daze countdown.
        if (left % 6 == 0) BeastFx.burst(level, BeastFx.DUST, LEAF, 1.2f, method_73189().method_1031(0, 3.0, 0), 3, 2.5, 0.04, 0.02);
    }

    @Override protected boolean canStagger() {
        // Staggering is refused in the states that move a held entity, reposition the body or play
        // the roar.
        return state() != HOLD && state() != ROAR && state() != BURROW && state() != EMERGE;
    }

    @Override
    protected void newPhase(class_3218 level, int phase) {
        // A phase change drops any held entity and clears the snap lock before roaring, so the
        // HOLD and SNAP handlers do not resume with old data.
        release();
        lock = null;
        go(ROAR);
        // Phase two: it coughs up a few items.
        if (phase == 2) {
            class_243 dig = local(-0.78, 1.6, -1.7);
            level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()), dig.field_1352, dig.field_1351, dig.field_1350, 30, 0.4, 0.4, 0.4, 0.2);
            // Four item entities are dropped: three of one item and one of another. Each gets
            // random sideways speed, with -0.2 added along Z, and 0.3 upward.
            for (int i = 0; i < 4; i++) {
                class_1542 item = new class_1542(level, dig.field_1352, dig.field_1351, dig.field_1350,
                    new class_1799(i < 3 ? class_1802.field_8606 : class_1802.field_8511));
                item.method_18800(field_5974.method_43059() * 0.15, 0.3, field_5974.method_43059() * 0.15 - 0.2);
                level.method_8649(item);
            }
            method_5783(BeastSounds.CROWN_SPIT.get(), 5, 0.5f);
        }
    }

    /** Weighted pick of the next attack by distance and phase; repeating the last one is less likely. */
    private int choose(class_1309 target, int ph) {
        // SPIT and ROOT_LINE are always added, so the list is never empty. For example, at d = 3,
        // not far, phase 1 and last = -1, the weights are LASH 3, SNAP 2.2, SPIT 0.6, ROOT_LINE
        // 0.2 and ROOT_RING 2.6, for a sum of 8.6.
        double d = flatDistance(target.method_73189());
        // A target counts as far either beyond 13 blocks or when ranged reports the player as
        // ranged; non-players pass null.
        boolean far = ranged(target instanceof class_1657 p ? p : null) || d > 13;
        List<Integer> m = new ArrayList<>();
        List<Float> w = new ArrayList<>();
        // A repeat of the previous pick keeps only 35% of its weight; for example, a repeated SNAP
        // drops from 2.2 to 0.77.
        BiConsumer<Integer, Float> add = (slot, weight) -> {
            m.add(slot);
            w.add(slot == last ? weight * 0.35f : weight);
        };
        if (d < LASH_R) add.accept(LASH, d < 3.5 ? 3f : 1.2f);
        if (d < 12.5) add.accept(SNAP, 2.2f);
        add.accept(SPIT, far ? 1.6f : 0.6f);
        add.accept(ROOT_LINE, far ? 2.4f : d > 5 ? 0.9f : 0.2f);
        if (d < 5.5) add.accept(ROOT_RING, d < 3.5 ? 2.6f : 1.4f);
        // A burrow needs a far target beyond 9 blocks and at least 400 ticks since the last one.
        if (far && field_6012 - burrowAt > 400 && d > 9) add.accept(BURROW, 2.2f);
        if (ph >= 2) add.accept(SPORES, d < 7.5 ? 1.1f : 0.3f);
        // The triple is only offered once all three heads are intact.
        if (ph >= 3 && d < 12.5 && field_6011.method_12789(CUT) == 0) add.accept(TRIPLE, 1.6f);
        if (ph >= 2 && d < 11 && field_6012 > pollenUntil + 400) add.accept(POLLEN, 0.9f);
        float sum = 0;
        for (float x : w) sum += x;
        // roll is uniform in [0, sum). Subtracting weights in order lands it in one slot, each
        // chosen with probability weight / sum.
        float roll = field_5974.method_43057() * sum;
        for (int i = 0; i < m.size(); i++) {
            roll -= w.get(i);
            if (roll <= 0) return last = m.get(i);
        }
        // Reached only if rounding leaves roll just above zero after the last subtraction.
        return last = m.get(m.size() - 1);
    }

    /** The head on the target's side, skipping cut heads; the middle head otherwise. */
    private int headFor(class_1309 target) {
        // The bearing to the target is converted to the entity yaw convention (degrees minus 90),
        // and rel is wrapped to ±180. Beyond 22 degrees either way the matching side head is used,
        // unless it is cut; in that case, and when the target is straight ahead, the middle head
        // acts.
        class_243 to = target.method_73189().method_1020(method_73189());
        float yaw = (float) (class_3532.method_15349(to.field_1350, to.field_1352) * 57.2957763671875) - 90f;
        float rel = class_3532.method_15393(method_36454() - yaw);
        if (rel > 22 && !cut(2)) return 2;
        if (rel < -22 && !cut(1)) return 1;
        return 0;
    }

    /**
     * Turns the whole body, not the head, so that this head's facing points at p. want adds
     * HEAD_YAW because facing subtracts it. Each call turns at most step degrees; with step 3 and
     * a 10-degree gap, the body turns 3 degrees.
     */
    private void turnHead(int head, class_243 p, float step) {
        class_243 to = p.method_1020(method_73189());
        float want = (float) (class_3532.method_15349(to.field_1350, to.field_1352) * 57.2957763671875) - 90f + HEAD_YAW[head];
        method_36456(class_3532.method_15363(class_3532.method_15393(want - method_36454()), -step, step) + method_36454());
    }

    /** Publishes a head's aim: flat distance (capped at reach) and height difference from its hinge. */
    private void aimAt(int head, class_243 p) {
        // The hinge used is the resting one. The values end up in the tracked data, where
        // placeParts reads them. A target 15 blocks away gives AIM_D = 11.
        class_243 h = hinge(head);
        double dist = Math.min(REACH, Math.sqrt((p.field_1352 - h.field_1352) * (p.field_1352 - h.field_1352) + (p.field_1350 - h.field_1350) * (p.field_1350 - h.field_1350)));
        field_6011.method_12778(AIM_D, (float) dist);
        field_6011.method_12778(AIM_Y, (float) (p.field_1351 - h.field_1351));
    }

    /** The target's position, pulled in to the head's reach. */
    private class_243 mark(int head, class_1309 target) {
        // Only the flat offset is clamped, and the target's height is kept. A target 15 blocks
        // away flat comes back as the point 11 blocks from the hinge in the same direction.
        class_243 h = hinge(head);
        class_243 p = target.method_73189();
        class_243 flat = new class_243(p.field_1352 - h.field_1352, 0, p.field_1350 - h.field_1350);
        if (flat.method_1033() > REACH) p = new class_243(h.field_1352, p.field_1351, h.field_1350)
            .method_1019(flat.method_1029().method_1021(REACH));
        return p;
    }

    @Override
    protected void step(class_3218 level, @Nullable class_1309 target, int t, int ph) {
        // Losing the target resets the body to IDLE and drops any held entity.
        if (target == null) {
            if (state() != IDLE) go(IDLE);
            release();
            return;
        }
        int tt = t;
        // Hurt while stuck in blocks: burrow out to somewhere open.
        if (stuckHurt && state() != BURROW && state() != EMERGE && state() != HOLD && state() != ROAR) {
            stuckHurt = false;
            burrowAt = field_6012;
            burrowTo = emergeAt(level, target);
            method_5783(BeastSounds.CROWN_ROAR.get(), 5, 0.7f);
            go(BURROW);
            return;
        }
        switch (state()) {
            case IDLE -> {
                turnHead(headFor(target), target.method_73189(), 3);
                // IDLE waits 22 ticks, or 14 from phase 3, while turning its nearest head toward
                // the target before choosing.
                if (t < (ph >= 3 ? 14 : 22)) break;
                int next = choose(target, ph);
                // Spit always comes from the middle head.
                int head = next == SPIT ? 0 : headFor(target);
                // ACTIVE is set before go, so the chosen head poses from the attack's first tick.
                field_6011.method_12778(ACTIVE, head);
                switch (next) {
                    case SNAP -> method_5783(BeastSounds.CROWN_RUSTLE.get(), 3, 0.8f);
                    case LASH -> method_5783(BeastSounds.CROWN_RUSTLE.get(), 4, 0.6f);
                    case SPIT -> method_5783(BeastSounds.CROWN_CREAK.get(), 4, 1.2f);
                    case SPORES -> method_5783(BeastSounds.CROWN_SPORES.get(), 4, 0.7f);
                    case TRIPLE -> method_5783(BeastSounds.CROWN_ROAR.get(), 4, 1.3f);
                    case ROOT_RING, ROOT_LINE -> method_5783(BeastSounds.CROWN_CREAK.get(), 5, 0.6f);
                    case POLLEN -> method_5783(BeastSounds.CROWN_RUSTLE.get(), 5, 0.5f);
                    // The surfacing spot is fixed when the burrow is chosen; burrow only computes
                    // one if this left it null.
                    case BURROW -> {
                        burrowAt = field_6012;
                        burrowTo = emergeAt((class_3218) method_73183(), target);
                        method_5783(BeastSounds.CROWN_ROAR.get(), 5, 0.7f);
                    }
                    default -> {}
                }
                go(next);
            }
            // A snap prefers the tangled target while it lives, even when the step's target is a
            // different entity.
            case SNAP -> snap(level, snapAt != null && snapAt.method_5805() ? snapAt : target, active(), tt, ph, true);
            case LASH -> lash(level, tt, ph);
            case SPIT -> spit(level, target, tt, ph);
            case SPORES -> spores(level, tt, ph);
            case TRIPLE -> {
                // The heads run on offset clocks, with alone = false, so they neither grab nor end
                // the state themselves.
                for (int k = 0; k < 3; k++) snap(level, target, k, tt - TRIPLE_ORDER[k] * TRIPLE_GAP, ph, false);
                if (tt >= TRIPLE_T) done();
            }
            case HOLD -> hold(level, ph, t);
            case ROAR -> {
                if (t == 2) method_5783(BeastSounds.CROWN_ROAR.get(), 6, ph >= 3 ? 0.8f : 1);
                if (t % 4 == 0) BeastFx.burst(level, BeastFx.DUST, t % 8 == 0 ? LEAF : SPORE, 1.5f,
                    method_73189().method_1031(0, 3, 0), 10, 3, 0.2, 0.15);
                // The mid-roar blast pushes everything within 5 flat blocks.
                if (t == 20) {
                    Area.shake(level, method_73189(), 0.5f, 20, 16);
                    for (class_1309 e : victims(level, 5)) if (flatDistance(e.method_73189()) < 5) push(e, 0.6, 0.3);
                }
                // The roar returns to IDLE directly, so it does not count toward the self-daze.
                if (t >= ROAR_T) go(IDLE);
            }
            case BURROW -> burrow(level, target, tt, ph);
            case EMERGE -> emerge(level, tt, ph);
            case ROOT_LINE -> rootLine(level, target, tt, ph);
            case ROOT_RING -> rootRing(level, tt, ph);
            case POLLEN -> {
                if (tt < POLLEN_HIT && tt % 2 == 0) for (int k = 0; k < 3; k++) if (!cut(k)) BeastFx.burst(level, BeastFx.DUST, 0xF2D25A, 1, hinge(k), 3, 0.5, 0.1, 0.05);
                if (tt == POLLEN_HIT) {
                    pollenUntil = field_6012 + POLLEN_LAST;
                    // The exposure counts restart with each new field.
                    drowsy.clear();
                    method_5783(BeastSounds.CROWN_SPORES.get(), 5, 0.6f);
                }
                if (tt >= POLLEN_T) done();
            }
            default -> go(IDLE);
        }
    }

    /** Ends an attack; after enough attacks in a row it dazes itself. */
    private void done() {
        // The threshold grows with phase: 7 finished attacks at phase 1 and 8 at phase 2 trigger a
        // 40-tick daze.
        blows++;
        lock = null;
        go(IDLE);
        if (blows >= 6 + phase() && method_73183() instanceof class_3218 lp) {
            blows = 0;
            daze(lp, 40);
        }
    }

    /** One head's snap, alone or as part of the triple. A lone snap from phase two on grabs the first thing it hits. */
    private void snap(class_3218 level, class_1309 target, int head, int t, int ph, boolean alone) {
        // Negative times come from the triple's offsets and mean this head has not started yet.
        if (t < 0) return;
        // During the first ten ticks the mark follows the target, and the lock keeps the last one.
        // From tick 10 the strike point is fixed, which leaves room to dodge.
        if (t < 10) {
            if (alone) turnHead(head, target.method_73189(), 6);
            class_243 m = mark(head, target);
            aimAt(head, m);
            if (alone) lock = m; else tripleLock[head] = m;
            if (t % 3 == 0) BeastFx.one(level, BeastFx.SPRAY, 0xC8FF5A, 1f, hinge(head), facing(head).method_1021(0.05).method_1031(0, -0.1, 0));
        }
        if (t == 10) {
            method_5783(BeastSounds.CROWN_CREAK.get(), 3, 1.5f);
            BeastFx.burst(level, BeastFx.DUST, LEAF, 1f, hinge(head), 6, 0.6, 0.06, 0.05);
        }
        if (t == 22) {
            class_243 m = alone ? lock : tripleLock[head];
            // Falls back to a fresh mark if no lock was recorded for this head.
            if (m == null) m = mark(head, target);
            method_5783(BeastSounds.CROWN_SNAP.get(), 5, head == 0 ? 0.85f : 1.05f);
            class_2680 ground = level.method_8320(class_2338.method_49638(m).method_10074());
            if (!ground.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, ground),
                m.field_1352, m.field_1351 + 0.2, m.field_1350, 40, 0.9, 0.2, 0.9, 0.25);
            BeastFx.burst(level, BeastFx.SPRAY, 0xC8FF5A, 1, m.method_1031(0, 0.6, 0), 10, 0.8, 0.15, 0.2);
            Area.shake(level, m, 0.55f, 12, 8);
            // A 15-block search covers REACH. Only entities whose position is within 2 plus half
            // their width of the strike point are hit.
            for (class_1309 e : victims(level, 15.0)) {
                if (e.method_73189().method_1022(m) > 2 + e.method_17681() * 0.5) continue;
                breakShield(e);
                e.method_64420(method_48923().method_48812(this), 6 + 2 * ph);
                // Being bitten ends that entity's tangle and discards its roots.
                untangle(e);
                // The first victim still alive after the bite is grabbed, and returning skips the
                // rest of the list and the end-of-snap checks.
                if (alone && ph >= 2 && held == null && e.method_5805()) {
                    held = e;
                    heldHits = 0;
                    go(HOLD);
                    return;
                }
                push(e, 0.3, 0.15);
            }
        }
        // Only a lone snap ends itself here; the triple ends on TRIPLE_T in step.
        if (alone && t >= SNAP_T) {
            snapAt = null;
            done();
        }
    }

    /** Roots hold the entity in place for a while; the first one tangled becomes the next snap's target, dragged in if out of reach. */
    private void entangle(class_3218 level, class_1309 e) {
        // An entity already tangled keeps its existing tangle, timer and anchor.
        for (Object[] t : tangled) if (t[0] == e) return;
        class_243 at = e.method_73189();
        List<Object> roots = new ArrayList<>(RootFx.coil(level, at, e.method_17681(), 200));
        // Extra hold time for the drag towards the body.
        int drag = (int) Math.max(0, (flatDistance(at) - 9.5) / 0.4);
        tangled.add(new Object[]{e, at, field_6012 + 50 + drag, roots});
        level.method_8396(null, e.method_24515(), class_3417.field_28604, class_3419.field_15251, 2, 0.6f);
        level.method_8396(null, e.method_24515(), BeastSounds.CROWN_CREAK.get(), class_3419.field_15251, 2, 1.4f);
        // Only the first tangled entity becomes the snap target, and only outside states that
        // already have the head or body committed.
        if (snapAt == null && state() != SNAP && state() != HOLD && state() != BURROW && state() != EMERGE && method_5805()) {
            snapAt = e;
            // Within 9.5 blocks the bite starts at once; farther away, tangled drags the anchor in
            // and starts the bite when it arrives.
            if (flatDistance(at) <= 9.5) biteTangled(e);
        }
    }

    private void biteTangled(class_1309 e) {
        // Switches to SNAP from whatever state is running, with the head on the entity's side.
        field_6011.method_12778(ACTIVE, headFor(e));
        method_5783(BeastSounds.CROWN_RUSTLE.get(), 4, 1.2f);
        go(SNAP);
    }

    private void untangle(class_1309 e) {
        // Removes every tangle entry for this entity and discards its root entities.
        Iterator<Object[]> it = tangled.iterator();
        while (it.hasNext()) {
            Object[] t = it.next();
            if (t[0] != e) continue;
            for (Object d : (List<?>) t[3]) if (d instanceof class_1297 en) en.method_31472();
            it.remove();
        }
    }

    /** Keeps tangled entities at their anchor; ends a tangle when the entity dies, time runs out, or it gets more than three blocks away. */
    private void tangled(class_3218 level) {
        // An entry ends when the entity dies, its end tick passes, or it is more than 3 blocks
        // (9.0 squared) from the anchor. Its roots are discarded with it.
        Iterator<Object[]> it = tangled.iterator();
        while (it.hasNext()) {
            Object[] t = it.next();
            class_1309 e = (class_1309) t[0];
            class_243 at = (class_243) t[1];
            if (!e.method_5805() || field_6012 >= (int) t[2] || e.method_5707(at) > 9.0) {
                for (Object d : (List<?>) t[3]) if (d instanceof class_1297 en) en.method_31472();
                it.remove();
                continue;
            }
            // Only the snap target is dragged, and only while the body is not already snapping or
            // holding.
            if (e == snapAt && state() != SNAP && state() != HOLD) {
                class_243 in = method_73189().method_1020(at).method_18805(1, 0, 1);
                if (in.method_1033() > 9.5) {
                    // Out of reach: drag the anchor and its roots towards the body.
                    class_243 step = in.method_1029().method_1021(0.4);
                    at = at.method_1019(step);
                    t[1] = at;
                    // Each root entity is moved by the same step as the anchor, keeping its height
                    // and yaw.
                    for (Object d : (List<?>) t[3]) if (d instanceof class_1297 en) en.method_5808(en.method_23317() + step.field_1352, en.method_23318(), en.method_23321() + step.field_1350, en.method_36454(), 0);
                    if (field_6012 % 3 == 0) level.method_8396(null, class_2338.method_49638(at), class_3417.field_28601, class_3419.field_15251, 1.5f, 0.7f);
                } else biteTangled(e);
            }
            class_243 d = at.method_1020(e.method_73189());
            // Beyond 1.5 blocks (2.25 squared) the entity is moved straight to the anchor. Closer
            // in, its motion is set to half the gap, with upward motion clipped to zero so it
            // cannot rise away.
            if (d.method_1027() > 9.0 * 0.25) e.method_5859(at.field_1352, at.field_1351, at.field_1350);
            else e.method_18800(d.field_1352 * 0.5, Math.min(0, d.field_1351 * 0.5), d.field_1350 * 0.5);
            e.field_6037 = true;
            if (field_6012 % 6 == 0) {
                class_2680 g = level.method_8320(class_2338.method_49638(at).method_10074());
                if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g), at.field_1352, at.field_1351 + 0.2, at.field_1350, 3, 0.3, 0.1, 0.3, 0.02);
            }
        }
    }

    /** Lifts the held entity into the jaws and bites it periodically, until three hits on the head free it or the hold times out. */
    private void hold(class_3218 level, int ph, int t) {
        // The hold ends at once if the entity dies, stops being alive, is a spectator, or is a
        // player for whom method_68878 is true.
        int k = active();
        if (held == null || !held.method_5805() || held.method_7325() || held instanceof class_1657 p && p.method_68878()) {
            release();
            done();
            return;
        }
        // The lift eases in over 14 ticks. The mouth point moves from the locked strike mark to
        // 0.6 of a trap length in front of the resting hinge, 1.2 below it.
        float lift = Math.min(1, t / 14f);
        class_243 h = hinge(k);
        class_243 m = lock != null ? lock : h;
        class_243 mouth = m.method_35590(h.method_1019(facing(k).method_1021(TRAP_L[k] * 0.6)).method_1031(0, -1.2, 0), lift);
        // Each tick the motion is set to 35% of the remaining gap, plus 0.08 upward.
        class_243 pull = mouth.method_1020(held.method_73189()).method_1021(0.35);
        held.method_18800(pull.field_1352, pull.field_1351 + 0.08, pull.field_1350);
        held.field_6037 = true;
        held.field_6017 = 0;
        // Bites land at t = 6, 18, 30, 42, 54 and 66, six in a full hold, each dealing 3 + phase.
        if (t % 12 == 6) {
            held.method_64420(method_48923().method_48812(this), 3 + ph);
            method_5783(BeastSounds.CROWN_SNAP.get(), 2, 1.5f);
            BeastFx.burst(level, BeastFx.SPRAY, 0xC8FF5A, 0.9f, mouth.method_1031(0, 0.5, 0), 6, 0.4, 0.1, 0.1);
        }
        // Breaking free dazes the boss for 50 ticks and returns to IDLE without done, so it does
        // not count toward the self-daze.
        if (heldHits >= 3) {
            push(held, 0.6, 0.3);
            release();
            method_5783(BeastSounds.CROWN_HURT.get(), 4, 0.8f);
            lock = null;
            go(IDLE);
            daze(level, 50);
            return;
        }
        // A hold that times out throws the entity off and counts as a finished attack.
        if (t >= HOLD_T) {
            push(held, 0.6, 0.3);
            release();
            done();
        }
    }

    /**
     * Clears the grab; the state is left to the caller.
     */
    private void release() {
        held = null;
        heldHits = 0;
    }

    /** A sweep in front of the body that hits everything in a half circle. */
    private void lash(class_3218 level, int t, int ph) {
        // Dust rises at random distances on both sides every other tick of the rise.
        if (t < LASH_RISE && t % 2 == 0) for (int s = -1; s <= 1; s += 2) {
            class_243 p = local(s * (1 + field_5974.method_43058() * (LASH_R - 1)), 0.3, -0.2);
            BeastFx.one(level, BeastFx.DUST, 0x6A5A3A, 1.2f, p, new class_243(0, 0.08, 0));
        }
        if (t == LASH_RISE) method_5783(BeastSounds.CROWN_LASH.get(), 5, 1);
        if (t == LASH_HIT) {
            class_243 look = facing(0);
            // Thirteen debris points spread across a half circle, from -90 to +90 degrees around
            // the middle head's facing, each between 2 and LASH_R blocks out.
            for (int i = 0; i <= 12; i++) {
                float a = (i / 12f - 0.5f) * 3.1415927f;
                class_243 d = look.method_1024(a);
                class_243 p = method_73189().method_1019(d.method_1021(2 + field_5974.method_43058() * (LASH_R - 2)));
                class_2680 g = level.method_8320(class_2338.method_49638(p).method_10074());
                if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g), p.field_1352, p.field_1351 + 0.2, p.field_1350, 6, 0.4, 0.1, 0.4, 0.15);
            }
            Area.shake(level, method_73189(), 0.4f, 10, 8);
            for (class_1309 e : victims(level, LASH_R + 1)) {
                class_243 to = e.method_73189().method_1020(method_73189()).method_18805(1, 0, 1);
                // Skips entities beyond LASH_R plus half their width flat, or more than 2.5 above
                // the feet.
                if (to.method_1033() > LASH_R + e.method_17681() * 0.5 || e.method_23318() > method_23318() + 2.5) continue;
                // Entities behind the body (dot product below -0.1) are spared, except those
                // within one block flat, which are always hit.
                if (to.method_1027() > 1 && to.method_1029().method_1026(look) < -0.1) continue;
                e.method_64420(method_48923().method_48812(this), 5 + 2 * ph);
                push(e, 0.75, 0.3);
            }
        }
        if (t >= LASH_T) done();
    }

    /** Lobs acid blobs at the target, leading its movement; more shots in later phases. */
    private void spit(class_3218 level, class_1309 target, int t, int ph) {
        // Turns toward the target on every tick of the state, including between shots.
        int k = active();
        turnHead(k, target.method_73189(), 4);
        // Phase 3 fires five shots 4 ticks apart (16, 20, 24, 28, 32); phase 2 fires three, and
        // phase 1 two, 6 ticks apart (16, 22, 28).
        int shots = ph >= 3 ? 5 : ph == 2 ? 3 : 2;
        if (t < SPIT_ON && t % 2 == 0) level.method_65096(class_2398.field_11246, hinge(k).field_1352, hinge(k).field_1351 + 0.6, hinge(k).field_1350, 2, 0.3, 0.2, 0.3, 0.02);
        for (int i = 0; i < shots; i++) {
            if (t != SPIT_ON + i * (ph >= 3 ? 4 : 6)) continue;
            // The first shot is aimed, the rest scatter around the target.
            class_243 lead = target.method_18798().method_18805(1, 0, 1).method_1021(12.0);
            class_243 aim = target.method_73189().method_1019(lead).method_1019(i == 0 ? class_243.field_1353
                : new class_243(field_5974.method_43059() * 2.5, 0, field_5974.method_43059() * 2.5));
            class_243 from = hinge(k).method_1019(facing(k).method_1021(TRAP_L[k] * 0.8)).method_1031(0, 0.4, 0);
            // The flight time grows with distance: 10 blocks gives 18 + 11 = 29 ticks. The
            // velocity covers the offset in that time, plus an extra 0.02 per flight tick upward
            // (0.58 here).
            int flight = (int) (18 + from.method_1022(aim) * 1.1);
            class_243 v = aim.method_1020(from).method_1021(1.0 / flight).method_1031(0, 0.04 * flight / 2.0, 0);
            AcidBlob.spit(level, this, from, v, flight + 10);
            method_5783(BeastSounds.CROWN_SPIT.get(), 3, 0.9f + i * 0.06f);
            level.method_65096(class_2398.field_11246, from.field_1352, from.field_1351, from.field_1350, 8, 0.2, 0.2, 0.2, 0.1);
        }
        // The state's end moves with the shot count: 44 for two shots, 49 for three and 59 for
        // five, each after the last shot.
        if (t >= SPIT_T + (shots - 2) * 5) done();
    }

    // --- root spikes ------------------------------------------------------

    private static class_8113.class_8115 display(class_3218 level, class_2680 block, class_243 at,
        float sx, float sy, float sz, boolean centred) { return display(level, block, at, sx, sy, sz, centred, 0, 0); }

    /**
     * Spawns a block display showing {@code block}, scaled and tilted by {@code tiltX}/{@code tiltZ} degrees,
     * at {@code at} with a random yaw. Returns null if it could not be created.
     */
    private static class_8113.class_8115 display(class_3218 level, class_2680 block, class_243 at,
        float sx, float sy, float sz, boolean centred, float tiltX, float tiltZ) {
        // The translation moves the box so that it is centred horizontally on the entity, with its
        // base at the entity, or its middle when centred is set.
        class_8113.class_8115 d = class_1299.field_42460.method_5883(level, class_3730.field_16471);
        if (d == null) return null;
        class_2487 tag = new class_2487();
        tag.method_10566("block_state", class_2512.method_10686(block));
        tag.method_10569("teleport_duration", 3);
        class_2487 tr = new class_2487();
        tr.method_10566("translation", floats(-sx / 2, centred ? -sy / 2 : 0, -sz / 2));
        tr.method_10566("scale", floats(sx, sy, sz));
        // The tilt is applied as the left rotation, with the right rotation left as identity.
        Quaternionf q = new Quaternionf().rotateX(tiltX * 0.017453292f).rotateZ(tiltZ * 0.017453292f);
        tr.method_10566("left_rotation", floats(q.x, q.y, q.z, q.w));
        tr.method_10566("right_rotation", floats(0, 0, 0, 1));
        tag.method_10566("transformation", tr);
        Nbt.load(d, tag);
        // A string tag is attached to the display before it is placed and spawned.
        d.method_5780("skarrn_beast_flung");
        d.method_5808(at.field_1352, at.field_1351, at.field_1350,
            level.field_9229.method_43057() * 360, 0);
        level.method_8649(d);
        return d;
    }

    /**
     * Wraps each value as a float tag in a new list tag.
     */
    private static class_2499 floats(float... values) {
        class_2499 list = new class_2499();
        for (float v : values) list.add(class_2494.method_23244(v));
        return list;
    }

    // --- acid burst --------------------------------------------------------

    /** An acid blob landing: damage and poison nearby, then a lingering acid splat. */
    void burst(class_3218 level, class_243 at, int ph) {
        // Area damage uses a box of 2.2 around the point, then a true sphere test of 2.2 squared.
        // Creative and spectator players, and the boss itself, are skipped.
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
            BeastSounds.CROWN_SPIT.get(), class_3419.field_15251, 2.5f, 0.6f);
        level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10030.method_9564()),
            at.field_1352, at.field_1351 + 0.2, at.field_1350, 30, 0.6, 0.2, 0.6, 0.2);
        for (int i = 0; i < 12; i++) {
            double ang = field_5974.method_43058() * Math.PI * 2;
            BeastFx.one(level, BeastFx.SPRAY, i % 3 == 0 ? 0xECFF9A : 0x8CCC2A, 1.1f, at.method_1031(0, 0.2, 0),
                new class_243(Math.cos(ang) * 0.18, 0.25 + field_5974.method_43058() * 0.15, Math.sin(ang) * 0.18));
        }
        for (class_1309 e : level.method_8390(class_1309.class, new class_238(at, at).method_1014(2.2),
            e -> e != this && e.method_5805())) {
            if (e instanceof class_1657 p && (p.method_68878() || p.method_7325())) continue;
            if (!(e.method_5707(at) < 2.2 * 2.2)) continue;
            e.method_64420(method_48923().method_48812(this), 4 + ph);
            // Each victim takes 4 + phase damage and a 50-tick level-0 effect.
            e.method_6092(new class_1293(V11.effect(class_1294.field_5899), 50, 0));
        }
        // The splat is placed on the floor found under the impact, with 90 and a size from 2.4 up
        // to 3.0, and this boss as owner.
        AcidSplat.lay(level, AcidSplat.floor(level, at), 90, 2.4f + field_5974.method_43057() * 0.6f).owner(this);
    }

    // --- spores ----------------------------------------------------------

    /** Builds up spores, then leaves a poison cloud over its own position. */
    private void spores(class_3218 level, int t, int ph) {
        // The spore count per hinge rises with time: 1 at t = 0 and 4 at t = 24.
        if (t < SPORE_HIT && t % 2 == 0) for (int k = 0; k < 3; k++) {
            class_243 h = hinge(k);
            level.method_65096(class_2398.field_28802, h.field_1352, h.field_1351 - 0.3, h.field_1350,
                1 + t / 8, 0.4, 0.2, 0.4, 0);
        }
        if (t == SPORE_HIT) {
            method_5783(BeastSounds.CROWN_SPORES.get(), 5, 1.1f);
            // The cloud is centred 1.5 above the feet, lasts 60 ticks, and keeps the phase at
            // release so it poisons for that phase's length.
            clouds.add(new Object[]{method_73189().method_1031(0, 1.5, 0), field_6012 + 60, ph});
        }
        if (t >= SPORE_T) done();
    }

    /** A growing pollen field around the body: players inside slow down, and enough exposure puts them to sleep. */
    private void pollen(class_3218 level) {
        // The radius grows over the first 40 ticks of the 140-tick field; 20 ticks in, r = 9 ×
        // 20/40 = 4.5.
        int left = pollenUntil - field_6012;
        if (left <= 0) return;
        float r = POLLEN_R * Math.min(1, (POLLEN_LAST - left) / 40f);
        for (int i = 0; i < 10; i++) {
            double a = field_5974.method_43058() * Math.PI * 2;
            // Taking the square root of the random value spreads the motes evenly over the disc
            // instead of bunching them at the centre.
            double q = r * Math.sqrt(field_5974.method_43058());
            class_243 p = method_73189().method_1031(Math.cos(a) * q, 0.3 + field_5974.method_43058() * 2.6, Math.sin(a) * q);
            BeastFx.one(level, BeastFx.DUST, i % 3 == 0 ? 0xFFE89A : 0xE2B848, 0.9f, p,
                new class_243(field_5974.method_43059() * 0.01, -0.005, field_5974.method_43059() * 0.01));
        }
        // Exposure is checked every 5 ticks, keyed on the remaining time.
        if (left % 5 != 0) return;
        for (class_1309 e : victims(level, r + 1)) {
            // Only players inside the current flat radius count, and players who already have the
            // sleep effect are skipped.
            if (!(e instanceof class_1657 p) || flatDistance(p.method_73189()) > r
                || p.method_6059(V11.effect(class_1294.field_5919))) continue;
            // Each check adds 5. The count reaches 40 after eight checks, which is 40 ticks inside
            // the field; the strong effects are then applied and the count restarts.
            int in = drowsy.merge(p.method_5667(), 5, Integer::sum);
            p.method_6092(new class_1293(V11.effect(class_1294.field_5909), 20, 1, false, false));
            if (in < 40) continue;
            drowsy.remove(p.method_5667());
            p.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 6, false, false));
            p.method_6092(new class_1293(V11.effect(class_1294.field_5919), 60, 0, false, false));
            p.method_6092(new class_1293(V11.effect(class_1294.field_5916), 120, 0, false, false));
            level.method_8396(null, p.method_24515(), class_3417.field_18062, class_3419.field_15251, 1.5f, 0.6f);
        }
    }

    /** Cuts a side head off and roars. */
    private void cutOff(class_3218 level, int head) {
        // Sets this head's bit in CUT and clears its gathered damage.
        field_6011.method_12778(CUT, field_6011.method_12789(CUT) | (1 << head));
        headHurt[head] = 0;
        class_243 h = hinge(head);
        level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_28673.method_9564()),
            h.field_1352, h.field_1351, h.field_1350, 40, 0.6, 0.6, 0.6, 0.2);
        BeastFx.burst(level, BeastFx.SPRAY, 0xC8FF5A, 1.6f, h, 30, 0.6, 0.4, 0.3);
        method_5783(BeastSounds.CROWN_HURT.get(), 6, 0.7f);
        // A regrowth search is scheduled 80 ticks out, unless one is already pending.
        if (regrowNext < 0) regrowNext = field_6012 + 80;
        // Any held entity is dropped and the lock cleared before roaring, since a cut can land
        // mid-hold.
        release();
        lock = null;
        go(ROAR);
    }

    /** While a head is cut, it periodically picks the nearest snap bud and draws sap from it; after 100 ticks the bud is consumed and a head grows back. Breaking the bud interrupts it. */
    private void regrow(class_3218 level) {
        // With no head cut, or the boss dead, all regrowth scheduling is cleared.
        int cutMask = field_6011.method_12789(CUT);
        if (cutMask == 0 || !method_5805()) { regrowNext = -1; regrowBud = null; return; }
        if (field_6012 % 4 == 0) for (int k = 1; k < 3; k++) if (cut(k)) {
            BeastFx.one(level, BeastFx.SPRAY, 0xC8FF5A, 0.9f, hinge(k), new class_243(0, -0.12, 0));
        }
        // With no bud in use, the boss waits for regrowNext. After each search the next one is 200
        // ticks later, so a failed search simply retries then.
        if (regrowBud == null) {
            if (regrowNext < 0) regrowNext = field_6012 + 80;
            if (field_6012 < regrowNext) return;
            regrowNext = field_6012 + 200;
            regrowBud = findBud(level);
            Beasts.LOG.info("crown regrow: cut {} bud {}", cutMask, regrowBud);
            regrowAt = field_6012;
            if (regrowBud != null) method_5783(BeastSounds.CROWN_CREAK.get(), 5, 0.5f);
            return;
        }
        // If the bud block is gone, the draw stops. The next search still waits for the regrowNext
        // set when this bud was found.
        if (!level.method_8320(regrowBud).method_27852(HollowFlora.SNAP_BUD.get())) {
            method_5783(BeastSounds.CROWN_HURT.get(), 4, 1.4f);
            regrowBud = null;
            return;
        }
        int t = field_6012 - regrowAt;
        class_243 bud = class_243.method_24953(regrowBud);
        class_243 to = method_73189().method_1031(0, 1.5, 0);
        if (t % 2 == 0) {
            // Sap flowing in an arc from the bud to the body.
            for (int i = 0; i < 4; i++) {
                // Four motes spaced a quarter of the way apart each move 0.02 per tick. Each loops
                // from bud to body every 50 ticks, on an arc that peaks 1.2 above the line at the
                // midpoint.
                double f = (t * 0.02 + i * 0.25) % 1.0;
                class_243 p = bud.method_35590(to, f).method_1031(0, Math.sin(f * Math.PI) * 1.2, 0);
                BeastFx.one(level, BeastFx.SPRAY, i % 2 == 0 ? 0xC8FF5A : 0x6E9A34, 1, p, class_243.field_1353);
            }
            level.method_65096(new class_2388(class_2398.field_11217, HollowFlora.SNAP_BUD.get().method_9564()),
                bud.field_1352, bud.field_1351, bud.field_1350, 2, 0.2, 0.2, 0.2, 0.05);
        }
        // A snap sound every 20 ticks, with pitch rising from 0.6 to 1.1 by the end of the draw.
        if (t % 20 == 0) level.method_8396(null, regrowBud, BeastSounds.CROWN_SNAP.get(), class_3419.field_15251, 1.5f, 0.6f + t / 200f);
        // After 100 ticks the bud block is destroyed without drops, one head grows back (head 1
        // first if both are cut), and 4% of max health is restored.
        if (t >= 100) {
            level.method_22352(regrowBud, false);
            regrowBud = null;
            int k = cut(1) ? 1 : 2;
            field_6011.method_12778(CUT, cutMask & ~(1 << k));
            method_6025(method_6063() * 0.04f);
            class_243 h = hinge(k);
            BeastFx.burst(level, BeastFx.SPRAY, 0xC8FF5A, 1.6f, h, 30, 0.6, 0.4, 0.3);
            level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_28673.method_9564()),
                h.field_1352, h.field_1351, h.field_1350, 30, 0.6, 0.6, 0.6, 0.1);
            method_5783(BeastSounds.CROWN_ROAR.get(), 5, 1.2f);
            // If the other side head is still cut, the next search waits 160 ticks.
            regrowNext = field_6012 + 160;
        }
    }

    /** The nearest snap bud within 16 blocks across and 4 up or down, or null. */
    @Nullable
    private class_2338 findBud(class_3218 level) {
        // Scans a 33 by 9 by 33 box around the feet. Distance is squared, and ties keep the first
        // match found.
        class_2338 c = method_24515();
        class_2338 best = null;
        double bd = Double.MAX_VALUE;
        for (class_2338 p : class_2338.method_10097(c.method_10069(-16, -4, -16), c.method_10069(16, 4, 16))) {
            if (!level.method_8320(p).method_27852(HollowFlora.SNAP_BUD.get())) continue;
            // method_10062 is applied to the match before it is kept.
            if (p.method_10262(c) < bd) { bd = p.method_10262(c); best = p.method_10062(); }
        }
        return best;
    }

    /** Renders the spore clouds and poisons whatever stands inside them. */
    private void clouds(class_3218 level) {
        // Expired clouds are removed before drawing.
        Iterator<Object[]> it = clouds.iterator();
        while (it.hasNext()) {
            Object[] c = it.next();
            class_243 at = (class_243) c[0];
            int left = (int) c[1] - field_6012;
            int ph = (int) c[2];
            if (left <= 0) { it.remove(); continue; }
            // The cloud grows to full size over its first 6 ticks.
            float grow = Math.min(1, (60 - left) / 6f);
            for (int i = 0; i < 14; i++) {
                class_243 d = new class_243(field_5974.method_43059(), field_5974.method_43059() * 0.5, field_5974.method_43059()).method_1029();
                // Most motes sit near the edge of the cloud.
                double r = SPORE_R * grow * (i < 9 ? 0.92 + field_5974.method_43058() * 0.08 : field_5974.method_43058());
                class_243 p = at.method_1019(d.method_1021(r));
                // Motes below the feet are raised to between 0.2 and 0.7 above them.
                if (p.field_1351 < method_23318()) p = new class_243(p.field_1352, method_23318() + 0.2 + field_5974.method_43058() * 0.5, p.field_1350);
                level.method_65096(i % 3 == 0 ? class_2398.field_28803 : class_2398.field_28802,
                    p.field_1352, p.field_1351, p.field_1350, 1, 0.1, 0.1, 0.1, 0);
            }
            // Every 10 ticks, entities whose point one block above the feet is within SPORE_R of
            // the centre receive both effects. The first lasts 50 + 10 × phase ticks.
            if (left % 10 == 0) for (class_1309 e : victims(level, SPORE_R + 1)) {
                if (e.method_73189().method_1031(0, 1, 0).method_1022(at) >= SPORE_R) continue;
                e.method_6092(new class_1293(V11.effect(class_1294.field_5899), 50 + 10 * ph, 0));
                e.method_6092(new class_1293(V11.effect(class_1294.field_5911), 60, 0));
            }
        }
    }

    /** Queues a root spike at the nearest open spot above solid ground near {@code p}; does nothing if there is none. */
    private void spike(class_3218 level, class_243 p, int delay, float height) {
        // Searches vertically: up to 4 blocks up out of blocks with a collision shape, then up to
        // 10 down until the block below has a solid top face.
        class_2338 g = class_2338.method_49638(p);
        int k = 0;
        // Climb out of solid blocks, up to four.
        while (k < 4 && !level.method_8320(g).method_26220(level, g).method_1110()) { g = g.method_10084(); k++; }
        // Then drop down to the ground, up to ten.
        int k2 = 0;
        while (k2 < 10 && !level.method_8320(g.method_10074()).method_26206(level, g.method_10074(), class_2350.field_11036)) { g = g.method_10074(); k2++; }
        // A spot is rejected unless it stands on a solid top, has an empty collision shape, and
        // holds no fluid.
        if (!level.method_8320(g.method_10074()).method_26206(level, g.method_10074(), class_2350.field_11036)
            || !level.method_8320(g).method_26220(level, g).method_1110()
            || !level.method_8316(g).method_15769()) return;
        // The spike keeps the requested horizontal position and takes the found block's height.
        class_243 at = new class_243(p.field_1352, g.method_10264(), p.field_1350);
        spikes.add(new Object[]{new ArrayList<class_8113.class_8115>(), at,
            field_6012 + delay, field_6012 + delay + 26, false, height});
    }

    /** Runs queued spikes: ground particles before they rise, three block displays that shoot up, tangle whatever they hit, then sink and go. */
    private void spikes(class_3218 level) {
        // Each entry runs through three stages by tick: ground particles before it rises, displays
        // while it rises and stands, then removal at the end tick.
        Iterator<Object[]> it = spikes.iterator();
        while (it.hasNext()) {
            Object[] s = it.next();
            @SuppressWarnings("unchecked")
            List<class_8113.class_8115> shown = (List<class_8113.class_8115>) s[0];
            class_243 at = (class_243) s[1];
            int rise = (int) s[2];
            int end = (int) s[3];
            float h = (float) s[5];
            class_2680 ground = level.method_8320(class_2338.method_49638(at).method_10074());
            if (field_6012 < rise) {
                if ((rise - field_6012) % 2 == 0 && !ground.method_26215()) {
                    level.method_65096(new class_2388(class_2398.field_11217, ground),
                        at.field_1352, at.field_1351 + 0.1, at.field_1350, 4, 0.3, 0.05, 0.3, 0.05);
                }
                continue;
            }
            if (field_6012 == rise) {
                // Three stacked pieces, spawned below ground and raised next tick.
                float lean = field_5974.method_43057() * 20 - 10, tx = field_5974.method_43057() * 16 - 8, tz = field_5974.method_43057() * 16 - 8, ph = h / 3;
                shown.add(display(level, CrownRoot.part(0), at, 1, ph, 1, false, tx, tz));
                shown.add(display(level, CrownRoot.part(1), at, 0.85f, ph, 0.85f, false, tx * 1.5f, tz * 1.5f));
                shown.add(display(level, CrownRoot.part(2), at, 0.8f, ph, 0.8f, false, tx * 2f, tz * 2f));
                // The pieces overlap slightly, by 5% of a piece. All of them start a full height
                // below their final positions.
                float[] off = {0f, ph * 0.95f, ph * 1.9f};
                for (int i = 0; i < shown.size(); i++) if (shown.get(i) != null) shown.get(i).method_5808(at.field_1352, at.field_1351 + off[i] - h, at.field_1350, lean * 9, 0);
                if (!ground.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, ground), at.field_1352, at.field_1351 + 0.2, at.field_1350, 14, 0.4, 0.2, 0.4, 0.15);
                level.method_8396(null, class_2338.method_49638(at), class_3417.field_28601, class_3419.field_15251, 1.6f, 0.6f);
            }
            // Next tick all pieces rise by the height. The 3-tick teleport duration set in display
            // lets this read as a quick rise rather than a jump.
            if (field_6012 == rise + 1) for (class_8113.class_8115 d : shown) if (d != null) d.method_5808(d.method_23317(), d.method_23318() + h, d.method_23321(), d.method_36454(), 0);
            // The hit window covers the rise tick and the three after it. Every entity found on
            // the first tick with any hit is damaged and tangled; the flag then stops later ticks.
            if (field_6012 >= rise && field_6012 <= rise + 3 && !(boolean) s[4]) {
                for (class_1309 e : level.method_8390(class_1309.class,
                    new class_238(at, at).method_1009(0.9, h, 0.9), e -> e != this && e.method_5805()
                        && !(e instanceof class_1657 pl && (pl.method_68878() || pl.method_7325())))) {
                    e.method_64420(method_48923().method_48812(this), 3 + phase());
                    entangle(level, e);
                    s[4] = true;
                }
            }
            // Sink back down before being removed.
            if (field_6012 == end - 6) for (class_8113.class_8115 d : shown) if (d != null) d.method_5808(d.method_23317(), d.method_23318() - h, d.method_23321(), d.method_36454(), 0);
            if (field_6012 >= end) {
                for (class_8113.class_8115 d : shown) if (d != null) d.method_31472();
                it.remove();
            }
        }
    }

    /** Where to surface: four blocks short of the target, within 22 blocks of home, on open ground searched in rings and up and down from the target's feet; falls back to the surface height. */
    private class_243 emergeAt(class_3218 level, class_1309 target) {
        // Aims 4 blocks short of the target along the body-to-target line; when the two stand
        // together, the target's own position is used.
        if (home == null) home = method_73189();
        class_243 from = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1);
        class_243 p = target.method_73189().method_1020(from.method_1027() < 0.001 ? class_243.field_1353
            : from.method_1029().method_1021(4));
        class_243 h = p.method_1020(home).method_18805(1, 0, 1);
        // The spot is pulled back onto the 22-block circle around home when it lies beyond it.
        if (h.method_1033() > 22) p = home.method_1019(h.method_1029().method_1021(22));
        // Tries the centre, then rings of eight points at 2.5, 5 and 7.5 blocks. At each point it
        // checks heights from the target's block level out to 8 blocks, below first, then above.
        for (int ring = 0; ring < 4; ring++) for (int i = 0; i < (ring == 0 ? 1 : 8); i++) {
            double a = Math.PI * 2 * i / 8;
            class_243 q = p.method_1031(Math.cos(a) * ring * 2.5, 0, Math.sin(a) * ring * 2.5);
            for (int dy = 0; dy <= 8; dy++) for (int sg = -1; sg <= 1; sg += 2) {
                class_243 at = new class_243(q.field_1352, Math.floor(target.method_23318()) + sg * dy, q.field_1350);
                class_2338 below = class_2338.method_49638(at).method_10074();
                // A spot is accepted when the block below has a solid top and the body would not
                // overlap blocks there.
                if (level.method_8320(below).method_26206(level, below, class_2350.field_11036) && !stuck(at)) return at;
            }
        }
        // If nothing fits, the surface height at the clamped point is used, from the level's
        // heightmap.
        int y = level.method_8624(class_2902.class_2903.field_13203, class_2338.method_49638(p).method_10263(),
            class_2338.method_49638(p).method_10260());
        return new class_243(p.field_1352, y, p.field_1350);
    }

    /** Whether the body would overlap any block collision shape if standing at {@code at}. */
    private boolean stuck(class_243 at) {
        // The body box is 2.8 wide and 4 tall, starting 0.5 above the feet, so the ground block
        // itself never counts as overlap.
        class_238 body = new class_238(at.field_1352 - 1.4, at.field_1351 + 0.5,
            at.field_1350 - 1.4, at.field_1352 + 1.4, at.field_1351 + 4.5, at.field_1350 + 1.4);
        for (class_2338 b : class_2338.method_10097(class_2338.method_49637(body.field_1323, body.field_1322, body.field_1321),
            class_2338.method_49637(body.field_1320, body.field_1325, body.field_1324))) {
            class_265 shape = method_73183().method_8320(b).method_26220(method_73183(), b);
            if (!shape.method_1110() && shape.method_1107().method_996(b).method_994(body)) return true;
        }
        return false;
    }

    /** Below half health, resting side heads snatch approaching arrows out of the air (one per head per catch, 70% of the time). */
    private void catchArrows(class_3218 level) {
        // Arrows are never caught at or above half health, while the body is more than 10% sunk,
        // or once dying.
        if (method_6032() > method_6063() * 0.5f || sunk(state(), time(0)) > 0.1f || field_6213 > 0) return;
        for (int k = 1; k < 3; k++) {
            // A head catches only while attached, off cooldown and at rest (dive exactly 0).
            if (cut(k) || catchCd[k] > field_6012 || dive(state(), active(), k, time(0)) != 0) continue;
            class_243 h = heads[k].method_73189().method_1031(0, heads[k].method_17682() / 2f, 0);
            List<class_1665> near = level.method_8390(class_1665.class, new class_238(h, h).method_1014(4.5),
                    arrow -> arrow.method_5805() && !(arrow instanceof class_1685) && arrow.method_24921() != this
                    && arrow.method_18798().method_1027() > 0.09
                    // Only arrows moving towards the head.
                    && arrow.method_18798().method_1026(h.method_1020(arrow.method_73189())) > 0);
            if (near.isEmpty()) continue;
            class_1665 a = near.get(0);
            // The 10-tick cooldown starts on sighting an arrow, so a failed roll still spends the
            // head's turn.
            catchCd[k] = field_6012 + 10;
            // A roll above 0.7 lets the arrow through, so about 70% are caught.
            if (field_5974.method_43057() > 0.7f) continue;
            level.method_65096(class_2398.field_11205, a.method_23317(), a.method_23318(), a.method_23321(), 6, 0.2, 0.2, 0.2, 0.2);
            BeastFx.burst(level, BeastFx.DUST, SAP, 1f, a.method_73189(), 4, 0.2, 0.1, 0.05);
            level.method_8396(null, a.method_24515(), BeastSounds.CROWN_SNAP.get(), class_3419.field_15251, 1.6f, 1.4f);
            // Broadcasts event 70 + k, which method_5711 stores as the catch tick for head k.
            level.method_8421(this, (byte) (70 + k));
            a.method_31472();
        }
    }

    /** Events 70 to 72 record which head caught an arrow. */
    @Override
    public void method_5711(byte id) {
        // Ids 70 to 72 are taken here; every other event goes to the base handler.
        if (id >= 70 && id < 73) {
            caught[id - 70] = field_6012;
        } else {
            super.method_5711(id);
        }
    }

    @Override
    public float method_6017() {
        return 1;
    }

    // --- burrow ------------------------------------------------------------

    /** Sinks, travels underground to the surfacing point with a trail of debris, then teleports there and emerges. */
    private void burrow(class_3218 level, class_1309 target, int t, int ph) {
        // Covers a BURROW entered without a set destination, such as one restored from a save.
        if (burrowTo == null) burrowTo = emergeAt(level, target);
        if (t < SINK_T && t % 2 == 0) {
            class_2680 g = level.method_8320(method_24515().method_10074());
            if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g),
                method_23317(), method_23318() + 0.3, method_23321(), 16, 1.8, 0.3, 1.8, 0.1);
        }
        if (t >= SINK_T && t < TRAVEL_T) {
            // Debris travels from the still-unmoved body to the destination over 30 ticks,
            // reaching it at TRAVEL_T.
            class_243 p = method_73189().method_35590(burrowTo, (t - SINK_T) / 30.0);
            class_2680 g = level.method_8320(class_2338.method_49638(p).method_10074());
            if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g), p.field_1352, p.field_1351 + 0.2, p.field_1350, 8, 0.6, 0.15, 0.6, 0.12);
            if (t % 5 == 0) level.method_8396(null, class_2338.method_49638(p), class_3417.field_28601, class_3419.field_15251, 2, 0.5f);
        }
        if (t == TRAVEL_T) {
            // The body moves in a single step at the end of travel. Turning with a step of 360
            // faces the middle head at the target at once.
            method_5814(burrowTo.field_1352, burrowTo.field_1351, burrowTo.field_1350);
            turnHead(0, target.method_73189(), 360);
            go(EMERGE);
        }
    }

    /** Surfaces with a blast that hurts and throws back anything close, and a ring of root spikes. */
    private void emerge(class_3218 level, int t, int ph) {
        // The blast comes at t = 2, when sunk starts lifting the body. It hits everything within
        // 4.5 flat blocks for 6 + 2 × phase damage.
        if (t == 2) {
            method_5783(BeastSounds.CROWN_ROAR.get(), 6, 0.9f);
            Area.shake(level, method_73189(), 0.7f, 18, 14);
            class_2680 g = level.method_8320(method_24515().method_10074());
            if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g), method_23317(), method_23318() + 0.5, method_23321(), 60, 2, 0.6, 2, 0.3);
            for (class_1309 e : victims(level, 5.0)) {
                if (flatDistance(e.method_73189()) < 4.5) {
                    e.method_64420(method_48923().method_48812(this), 6 + 2 * ph);
                    push(e, 0.8, 0.4);
                }
            }
            // Eight spikes form a 3.2-block ring, each rising 4 ticks later and 2 tall.
            for (int i = 0; i < 8; i++) {
                double a = Math.PI * 2 * i / 8;
                spike(level, method_73189().method_1031(Math.cos(a) * 3.2, 0, Math.sin(a) * 3.2), 4, 2);
            }
        }
        if (t >= EMERGE_T) {
            burrowTo = null;
            done();
        }
    }

    // --- roots -------------------------------------------------------------

    /** A line of spikes walking out towards the target; three fanned lines from phase two. */
    private void rootLine(class_3218 level, class_1309 target, int t, int ph) {
        if (t < LINE_ON) {
            // Turns the middle head toward the target while the ground rumbles.
            turnHead(0, target.method_73189(), 5);
            if (t % 3 == 0) {
                class_2680 g = level.method_8320(method_24515().method_10074());
                if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g), method_23317(), method_23318() + 0.2, method_23321(), 10, 1.5, 0.1, 1.5, 0.1);
            }
        }
        if (t == LINE_ON) {
            Area.shake(level, method_73189(), 0.4f, 16, 10);
            class_243 to = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1);
            class_243 dir = to.method_1027() < 0.001 ? facing(0) : to.method_1029();
            int lines = ph >= 2 ? 3 : 1;
            // The line runs 4 blocks past the target, capped at 22. Fanned lines sit 0.35 radians
            // (about 20 degrees) either side.
            double len = Math.min(22.0, to.method_1033() + 4);
            for (int l = 0; l < lines; l++) {
                class_243 d = dir.method_1024((l - (lines - 1) / 2f) * 0.35f);
                // Spikes every 1.3 blocks from 2.5 rise later the farther out they are, and grow
                // taller. A target 10 away gives len 14 and nine spikes per line, from r = 2.5
                // (delay 8) to r = 12.9 (delay 20).
                for (double r = 2.5; r <= len; r += 1.3) spike(level, method_73189().method_1019(d.method_1021(r)),
                    6 + (int) (r * 1.1), 1.8f + (float) r * 0.04f);
            }
        }
        if (t >= LINE_T) done();
    }

    /** Two rings of spikes around the body, the outer one offset by half a step. */
    private void rootRing(class_3218 level, int t, int ph) {
        // Ground cracks appear at random points 2 to 5 blocks around the body every other tick.
        if (t < RING_ON && t % 2 == 0) for (int i = 0; i < 6; i++) {
            double a = field_5974.method_43058() * Math.PI * 2;
            double r = 2 + field_5974.method_43058() * 3.0;
            class_2680 g = level.method_8320(class_2338.method_49637(method_23317() + Math.cos(a) * r, method_23318() - 0.5, method_23321() + Math.sin(a) * r));
            if (!g.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, g), method_23317() + Math.cos(a) * r, method_23318() + 0.1, method_23321() + Math.sin(a) * r, 2, 0.1, 0.05, 0.1, 0.05);
        }
        // The rings are queued at t = 12. The inner eight rise 6 ticks later, at 18, and the outer
        // twelve 9 ticks later, at 21.
        if (t == 12) {
            for (int ring = 0; ring < 2; ring++) {
                double r = ring == 0 ? 2.6 : 4.4;
                int n = ring == 0 ? 8 : 12;
                for (int i = 0; i < n; i++) {
                    // The outer ring's offset of half a step is 15 degrees, placing its spikes
                    // between the inner ones' angles.
                    double a = (i + ring * 0.5) / n * Math.PI * 2;
                    spike(level, method_73189().method_1031(Math.cos(a) * r, 0, Math.sin(a) * r), 6 + ring * 3, 2.2f);
                }
            }
            Area.shake(level, method_73189(), 0.5f, 12, 14);
        }
        if (t >= RING_T) done();
    }

    /**
     * Adds horizontal velocity away from the body, using +X when the entity stands on the same
     * spot. Vertical lift only applies on the ground and is capped at 0.38.
     */
    private void push(class_1309 e, double out, double up) {
        class_243 d = e.method_73189().method_1020(method_73189()).method_18805(1, 0, 1);
        d = d.method_1027() < 0.001 ? new class_243(1, 0, 0) : d.method_1029();
        e.method_5762(d.field_1352 * out, e.method_24828() ? Math.min(up, 0.38) : 0, d.field_1350 * out);
        e.field_6037 = true;
    }

    /** Living entities around the body, excluding creative and spectator players. */
    private List<class_1309> victims(class_3218 level, double r) {
        // The search box grows by r horizontally but only 4 vertically.
        return level.method_8390(class_1309.class, method_5829().method_1009(r, 4, r), e -> e != this && e.method_5805()
            && !(e instanceof class_1657 p && (p.method_68878() || p.method_7325())));
    }

    @Override
    public void method_5650(class_1297.class_5529 why) {
        // Discards every spike display and tangle root before removal, then clears both lists.
        for (Object[] s : spikes) for (Object d : (List<?>) s[0]) if (d instanceof class_1297 e) e.method_31472();
        spikes.clear();
        for (Object[] t : tangled) for (Object d : (List<?>) t[3]) if (d instanceof class_1297 e) e.method_31472();
        tangled.clear();
        super.method_5650(why);
    }

    public static void lore(class_1799 stack, List<class_2561> lines) {
        String key = stack.method_7909().method_7876() + ".desc";
        // Unless method_74187 on the client instance is true, only a single hint line is shown.
        if (!class_310.method_1551().method_74187()) {
            lines.add(class_2561.method_43471("bestiary.tooltip.shift").method_27692(class_124.field_1063));
            return;
        }
        // The translated description is split on newlines, one tooltip line each.
        for (String line : class_2561.method_43471(key).getString().split("\n")) {
            lines.add(class_2561.method_43470(line).method_27692(class_124.field_1080));
        }
    }

    @Override
    protected int deathColour() {
        return 0xD8F07A;
    }

    @Override
    protected int dyingTicks() {
        // Length of the death sequence, in ticks.
        return 90;
    }

    /** The heads creak and shed leaves one by one while it dies. */
    @Override
    protected void method_6108() {
        if (method_73183() instanceof class_3218 level) {
            // The death counter plus one. The heads wilt at 8, 26 and 44, and the death sound
            // plays at 2.
            int t = field_6213 + 1;
            for (int k = 0; k < 3; k++) {
                if (t == 8 + k * 18) {
                    level.method_8396(null, method_24515(), BeastSounds.CROWN_CREAK.get(), class_3419.field_15251, 4, 0.6f + k * 0.1f);
                    BeastFx.burst(level, BeastFx.DUST, LEAF, 1.4f, hinge(k), 16, 1.0, 0.1, 0.05);
                }
            }
            if (t == 2) level.method_8396(null, method_24515(), BeastSounds.CROWN_DEATH.get(), class_3419.field_15251, 6, 1);
            if (t % 5 == 0) BeastFx.burst(level, BeastFx.DUST, t % 10 == 0 ? 0x8A6A3A : LEAF, 1.2f,
                method_73189().method_1031(0, 2.5, 0), 4, 2.5, 0.05, 0.02);
        }
        super.method_6108();
    }

    @Override
    protected List<class_1799> loot() {
        // Drops one lobe and two or three nectar, and passes the list to Beasts.withDisc with the
        // disc entry and the random source.
        return Beasts.withDisc(List.of(new class_1799(Beasts.CROWN_LOBE.get()),
            new class_1799(Beasts.CROWN_NECTAR.get(), 2 + field_5974.method_43048(2))), Beasts.DISC_TRAP_CROWN, field_5974);
    }

    @Override
    protected class_3414 method_5994() {
        return BeastSounds.CROWN_RUSTLE.get();
    }

    protected class_3414 method_6011(class_1282 s) {
        return BeastSounds.CROWN_HURT.get();
    }

    protected class_3414 method_6002() {
        return BeastSounds.CROWN_DEATH.get();
    }
}
