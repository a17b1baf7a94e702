/*
 * Runs a burrowing boss that swims under the ground, breaches beneath its target and then attacks
 * from an upright, multi-segment body until it dives again. The current state, phase, an optional
 * frozen pose time and whether it has a target are kept in synced data values. The per-call
 * routine method_5958 picks a target, raises the phase as health falls, runs the quicksand and
 * ceiling-collapse hazards and then advances the state machine in stepState. Every transition goes
 * through go(), which records stateStart so each state times itself from zero. Damage handling
 * depends on the same state: it is blocked underground, weakens ranged hits, turns a persistent
 * distant shooter into the hunted target and builds poise that forces the STUCK state.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.ability.Craft;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1540;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_8103;

/**
 * A Wounded BeastPart.Host entity whose body is twelve BeastPart pieces, one head and eleven
 * rings, positioned by placeParts from the current state and pose time.
 */
public class SandMaw extends class_1588 implements Wounded, BeastPart.Host {
    /**
     * Wound record that wounds() reads; WoundLog.record adds to it after each hit that lands in
     * method_64397.
     */
    private static final class_2940<class_2487> WOUNDS = class_2945.method_12791(
            SandMaw.class, Nbt.COMPOUND_SERIALIZER);

    public static final String NAME = "sand_maw";

    /**
     * State ids stored in STATE; stepState switches on them, and any value outside this set is
     * sent back to BURROW by its default branch.
     */
    public static final int BURROW = 0, RISE = 1, UP = 2, STRIKE = 3, VORTEX = 4, DIVE = 5, SPIT = 6,
            THRASH = 7, STUCK = 8, SWALLOW = 9;

    /**
     * Tick offsets from stateStart. In SPIT the boulders leave at 14 and land at 34, which is the
     * flight time of 20 passed to Hurled.toss, and the state ends at 42 so the impact effects play
     * out first.
     */
    public static final int SWALLOW_T = 60, STUCK_T = 40,
            SPIT_OUT = 14, SPIT_HIT = 34, SPIT_T = 42,
            THRASH_HIT = 16, THRASH_T = 32;
    /**
     * Landing points chosen in UP just before SPIT starts. SPIT reuses the same list for the
     * warning circles, the tossed boulders, the trail particles and the damage, so all four land
     * in the same places.
     */
    private final List<class_243> blasts = new ArrayList<>();
    /**
     * RISE_WARN also marks how long a RISE still counts as underground, so the maw cannot be hit
     * during the 30-tick warning and breaches exactly when t reaches it.
     */
    public static final int RISE_WARN = 30, RISE_T = 44, STRIKE_WIND = 22, STRIKE_HIT = 30, STRIKE_T = 44,
            VORTEX_T = 80, DIVE_T = 16;

    private static final int SAND = 0xe0b060;
    private static final int BLOW = 0xff6a30;

    /**
     * Synced state id. Writing it through go() or receiving it in method_5674 resets stateStart.
     */
    private static final class_2940<Integer> STATE = class_2945.method_12791(
            SandMaw.class, class_2943.field_13327);
    /**
     * Synced phase, 1 to 3. It only ever rises in method_5958 and is saved as "Phase".
     */
    private static final class_2940<Integer> PHASE = class_2945.method_12791(
            SandMaw.class, class_2943.field_13327);
    /**
     * Frozen pose time. A value of 0 or more makes time() return it instead of the elapsed ticks;
     * the default of -1 means the pose is live.
     */
    private static final class_2940<Float> POSE_T = class_2945.method_12791(
            SandMaw.class, class_2943.field_13320);
    /**
     * Synced flag for "has a target", used to show the boss bar and to call SlowMo.watch.
     */
    private static final class_2940<Boolean> HUNT = class_2945.method_12791(
            SandMaw.class, class_2943.field_13323);

    /**
     * Boss bar. method_5773 adds and removes players every 10 ticks based on hunting(), range and
     * inArena.
     */
    private final class_3213 bar = new class_3213(class_2561.method_43471("entity.bestiary.sand_maw"),
            class_1259.class_1260.field_5782, class_1259.class_1261.field_5791);

    /**
     * Tick on which the current state began. time() and stepState measure from it.
     */
    public int stateStart;
    /**
     * lonely counts target-less calls; blows counts attacks since surfacing; swim counts burrowing
     * ticks toward the target; poiseAt opens the poise window; poiseCooldown is the earliest tick
     * for the next forced STUCK.
     */
    private int lonely, blows, swim, poiseAt, poiseCooldown;
    /**
     * Player count that max health is currently scaled for. It starts at 1, so party() adds
     * nothing until at least two players are near.
     */
    private int party = 1;
    private float poise;
    private boolean missed;
    /**
     * The player held inside during SWALLOW. gutHurt sums the damage taken while swallowing, and
     * more than 14 makes the maw spit the player out and get stuck.
     */
    @Nullable private class_1657 swallowed;
    private float gutHurt;
    /**
     * A ranged shooter promoted to target. pestered counts qualifying shots and hunterUntil is the
     * tick at which the chase ends.
     */
    @Nullable private UUID hunter;
    private int pestered, hunterUntil;
    /**
     * Thrown blocks in flight. Hurled.tickAll advances them, and on death each one is dropped.
     */
    private final List<Hurled> flying = new ArrayList<>();
    /**
     * Quicksand pits as [x, y, z, opensAt, closesAt], with both times as absolute ticks.
     */
    private final List<double[]> quick = new ArrayList<>();
    /**
     * Tick of the next quicksand wave. Starting at 200 keeps the first wave back until the entity
     * is at least 200 ticks old.
     */
    private int quickNext = 200;
    /**
     * Per-player count of ticks spent in an open pit. Players who leave every pit are dropped, so
     * each count measures unbroken time.
     */
    private final Map<UUID, Integer> sinking = new HashMap<>();

    /** Quicksand from phase 2 on: a warning, then pits that slow and sink anyone standing in them.
     *  Staying on the sand too long makes the maw breach right beneath that player. */
    private void quicksand(class_3218 level, class_1657 target, int ph) {
        // Worked timing: in phase 2 the next wave comes 320 ticks later and in phase 3 after 220.
        // The loop then places 1 + ph pits, so 3 in phase 2 and 4 in phase 3.
        if (ph >= 2 && field_6012 >= quickNext) {
            quickNext = field_6012 + (ph >= 3 ? 220 : 320);
            // One pit under the target, the rest scattered around it.
            for (int k = 0; k < 1 + ph; k++) {
                // Pit 0 sits exactly at the target. The others are moved by random offsets scaled
                // by 6 on x and z, then dropped to the ground by ground().
                class_243 c = k == 0 ? target.method_73189() :
                        target.method_73189().method_1031(field_5974.method_43059() * 6, 0, field_5974.method_43059() * 6);
                class_243 at = ground(level, c);
                Area.circle(at, 2.6f).show(level, 40, SAND);
                // Warn for 40t, then the pit opens and stays ~7s.
                quick.add(new double[]{at.field_1352, at.field_1351, at.field_1350, field_6012 + 40, field_6012 + 40 + 140});
            }
        }
        // An explicit iterator is used so expired pits can be removed during the walk.
        Iterator<double[]> it = quick.iterator();
        Set<UUID> onSand = new HashSet<>();
        while (it.hasNext()) {
            double[] q = it.next();
            class_243 at = new class_243(q[0], q[1], q[2]);
            // Expiry is checked first, so a pit past closesAt neither warns nor drags.
            if (field_6012 >= q[4]) { it.remove(); continue; }
            // During the 40-tick warning only dust is shown, every third tick, and nobody is
            // affected.
            if (field_6012 < q[3]) {
                if (field_6012 % 3 == 0) level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1f), at.field_1352, at.field_1351 + 0.1, at.field_1350, 4, 1.2, 0.02, 1.2, 0.01);
                continue;
            }
            // Open pit: swirling sand, then slow and sink whoever stands in it.
            if (field_6012 % 2 == 0) for (int i = 0; i < 3; i++) {
                // Three particles are spaced about 2.1 radians apart and swept by the tick count.
                // The radius cycles through 0.4 to 2.6, so the sand appears to spiral across the
                // pit.
                double ang = field_6012 * 0.25 + i * 2.1, rr = 0.4 + (field_6012 * 0.05 + i) % 2.2;
                BeastFx.one(level, BeastFx.SAND, 0xc8a870, 1.2f, at.method_1031(Math.cos(ang) * rr, 0.15, Math.sin(ang) * rr),
                        new class_243(-Math.sin(ang) * 0.08 - Math.cos(ang) * 0.03, -0.01, Math.cos(ang) * 0.08 - Math.sin(ang) * 0.03));
            }
            // The query box is slightly larger than the pit, and the exact circle test with radius
            // 2.6 decides who is inside.
            for (class_1657 p : level.method_18467(class_1657.class, new class_238(at, at).method_1009(2.8, 2, 2.8))) {
                if (p.method_68878() || p.method_7325() || !Area.circle(at, 2.6f).contains(p)) continue;
                // Drag — slow, sink, and remember.
                p.method_6092(new class_1293(V11.effect(class_1294.field_5909), 10, 3, true, false));
                // Horizontal velocity is scaled by 0.6 only while the player is on the ground;
                // vertical velocity is kept.
                if (p.method_24828()) p.method_18799(p.method_18798().method_18805(0.6, 1, 0.6));
                onSand.add(p.method_5667());
                // Worked count: 2 damage is dealt on ticks 25, 50 and so on of an unbroken stay.
                // If the maw is in BURROW, tick 46 makes it breach, so a player usually takes one
                // damage tick before that.
                int count = sinking.merge(p.method_5667(), 1, Integer::sum);
                if (count % 25 == 0) p.method_64420(method_48923().method_48822(), 2);
                // The breach only happens from BURROW. In any other state the count keeps growing
                // until the player leaves.
                if (count > 45 && state() == SandMaw.BURROW) {
                    // Sunk too long: the maw breaches beneath them.
                    sinking.remove(p.method_5667());
                    // The maw moves to the ground under the player, and RISE later breaches from
                    // that spot once its warning is over.
                    spot = ground(level, p.method_73189());
                    method_33574(spot);
                    Area.circle(spot, 3.2f).show(level, 30, BLOW);
                    go(SandMaw.RISE);
                }
            }
        }
        // Counts are dropped for anyone not in a pit this tick, so they measure unbroken time on
        // the sand.
        sinking.keySet().retainAll(onSand);
    }

    /**
     * collapseNext is the tick for the next collapse, with the first at 400. collapseAt holds the
     * start tick of the running collapse, or -1 when none is running.
     */
    private int collapseNext = 400, collapseAt = -1;
    /**
     * falls holds the warning points, falling holds the spawned blocks still tracked, and fallen
     * holds landed blocks as [packed position, removal tick].
     */
    private final List<class_243> falls = new ArrayList<>();
    private final List<class_1540> falling = new ArrayList<>();
    private final List<long[]> fallen = new ArrayList<>(); // [blockpos, expiresAt]

    /** Ceiling collapse while underground from phase 2: dust warns under the roof above the target
     *  and around it, then blocks fall; blocks that land are cleared again after a while. */
    private void collapse(class_3218 level, class_1657 target, int ph) {
        // A collapse starts only when none is running, the phase is at least 2 and the maw is
        // underground.
        if (collapseAt < 0 && ph >= 2 && field_6012 >= collapseNext && underground()) {
            // Worked gap: in phase 2 the next collapse comes 520 ticks later plus a random 0 to
            // 119; in phase 3 it comes 360 ticks later plus the same random amount.
            collapseNext = field_6012 + (ph >= 3 ? 360 : 520) + field_5974.method_43048(120);
            collapseAt = field_6012;
            falls.clear();
            // The first point is under the target. Five more are spread evenly around it with a
            // random angle shift, at radius 3 to 7.
            falls.add(ground(level, target.method_73189()));
            for (int k = 0; k < 5; k++) {
                double a = Math.PI * 2 * k / 5 + field_5974.method_43058(), r = 3 + field_5974.method_43058() * 4;
                falls.add(ground(level, target.method_73189().method_1031(Math.cos(a) * r, 0, Math.sin(a) * r)));
            }
            Area.shake(level, method_73189(), 0.9f, 30, 30);
            method_5783(class_3417.field_15211, 5f, 0.4f);
            method_5783(BeastSounds.MAW_ROAR.get(), 4f, 0.6f);
        }
        if (collapseAt >= 0) {
            // Timeline: ticks 0 to 39 are dust warnings; ticks 40 to 51, every third tick (42, 45,
            // 48 and 51), drop up to two blocks per point; at tick 52 the collapse ends.
            int t = field_6012 - collapseAt;
            for (class_243 at : falls) {
                // The roof is looked up again for each point on each call, so blocks fall from the
                // current ceiling.
                int top = roof(level, at);
                if (t < 40) {
                    if (t % 3 == 0) {
                        level.method_65096(new class_2388(class_2398.field_11206, class_2246.field_10102.method_9564()),
                                at.field_1352, top - 0.2, at.field_1350, 3, 0.7, 0, 0.7, 0);
                        level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1f), at.field_1352, at.field_1351 + 0.1, at.field_1350, 2, 0.8, 0.02, 0.8, 0.01);
                    }
                } else if (t < 52 && t % 3 == 0) {
                    for (int i = 0; i < 2; i++) {
                        // Each block starts in a random column of the 3×3 square centred on the
                        // point, one block below the roof height.
                        class_2338 from = class_2338.method_49637(at.field_1352 + field_5974.method_43048(3) - 1, top - 1, at.field_1350 + field_5974.method_43048(3) - 1);
                        // A block is spawned only where that cell passes method_26215, the same
                        // test roof() uses to find the first blocking cell.
                        if (level.method_8320(from).method_26215()) {
                            class_1540 block = class_1540.method_40005(level, from, class_2246.field_10102.method_9564());
                            block.method_6965(2.5f, 30);
                            block.method_49181();
                            falling.add(block);
                        }
                    }
                    // The rumble plays once per fall point on tick 42.
                    if (t == 42) level.method_8396(null, class_2338.method_49638(at), class_3417.field_15074,
                            class_3419.field_15251, 3f, 0.5f);
                }
            }
            // Clearing collapseAt lets the next collapse start once collapseNext is reached.
            if (t >= 52) collapseAt = -1;
        }
        // Blocks that have landed are remembered and removed again later.
        var it = falling.iterator();
        while (it.hasNext()) {
            var block = it.next();
            // Only blocks for which method_31481 is true are handled. The rest stay in the list to
            // be checked again.
            if (!block.method_31481()) continue;
            it.remove();
            class_2338 p = block.method_24515();
            // A landing is only remembered if that block now sits at the position. It is cleared
            // 300 to 399 ticks later.
            if (level.method_8320(p).method_27852(class_2246.field_10102)) fallen.add(new long[]{p.method_10063(), field_6012 + 300 + field_5974.method_43048(100)});
        }
        var it2 = fallen.iterator();
        while (it2.hasNext()) {
            long[] entry = it2.next();
            if (field_6012 < entry[1]) continue;
            it2.remove();
            class_2338 p = class_2338.method_10092(entry[0]);
            // The block is removed only if it is still there and the cell above is open, so
            // anything built or piled on top is left alone.
            if (level.method_8320(p).method_27852(class_2246.field_10102) && level.method_8320(p.method_10084()).method_26215()) {
                level.method_8650(p, false);
                level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1f), p.method_10263() + 0.5, p.method_10264() + 0.3, p.method_10260() + 0.5, 6, 0.4, 0.1, 0.4, 0.01);
            }
        }
    }

    /** The first non-air block 3 to 13 above a point, the roof the collapse falls from. */
    private static int roof(class_3218 level, class_243 at) {
        // Worked scan: from a point at y0 it checks y0+3 through y0+13 and returns the first
        // blocking height. If all of them are open it returns y0+14.
        class_2338.class_2339 p = class_2338.method_49638(at).method_25503();
        int y0 = p.method_10264();
        for (int y = y0 + 3; y < y0 + 14; y++) if (!level.method_8320(p.method_33098(y)).method_26215()) return y;
        return y0 + 14;
    }
    /**
     * Dialogue helper. method_64397 passes hits to it, and its parley count pauses the fight in
     * method_5958.
     */
    private final BossVoice voice = new BossVoice(this, "sand_maw");

    /** Players the maw ignores until the stored tick. */
    private final Map<UUID, Integer> spared = new HashMap<>();
    public void answer(class_1657 p, int choice) { voice.answer(p, choice); }
    /**
     * Worked: spare(p, 200) at tick 1000 stores 1200, so p is ignored through tick 1199.
     */
    public void spare(class_1657 p, int ticks) { spared.put(p.method_5667(), field_6012 + ticks); }
    private boolean spared(class_1657 p) {
        Integer until = spared.get(p.method_5667());
        return until != null && until > field_6012;
    }
    /**
     * Two values that depend on the state: the second is 0.5 underground and 6.5 when exposed.
     */
    public float[] portrait() { return new float[]{4.5f, underground() ? 0.5f : 6.5f}; }

    /**
     * Target point of the current rise or strike, set when entering RISE or STRIKE and read by
     * STRIKE.
     */
    @Nullable private class_243 spot;

    public SandMaw(class_1299<? extends SandMaw> type, class_1937 level) {
        super(type, level);
        // Ring widths come from RING_PX divided by 16; for example 35.2 gives 2.2.
        for (int k = 0; k < RINGS; k++) rings[k] = new BeastPart(this, RING_PX[k] / 16f, 0.9f, 1f)
                .on("seg" + k, 0, -4.3f, 0);
        // Order matters: parts[0] is the head and parts[1..11] are the rings, and method_5838
        // numbers the part ids in this order.
        parts[0] = headPart;
        System.arraycopy(rings, 0, parts, 1, RINGS);
        // One remembered heave position per swim lane (left, centre, right).
        this.lastHeave = new class_2338[3];
        field_5960 = true;
        method_5875(true);
        method_5971();
        field_6194 = 300;
        // The counter is advanced by 13 and the entity takes old value + 1. The method_5838
        // override then gives the parts the next 12 ids, so no other entity can take them.
        method_5838(field_5978.getAndAdd(parts.length + 1) + 1); // reserve ids for the parts
    }

    public static class_5132.class_5133 attributes() {
        // Base attribute values. field_23716 is the attribute party() rescales and whose value
        // method_6063 reports for the health fractions.
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 300)
                .method_26868(class_5134.field_23724, 4)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23717, 64)
                .method_26868(class_5134.field_23721, 12);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // The maw starts in BURROW, so it is underground and immune, with phase 1 and a live pose.
        builder.method_56912(STATE, BURROW);
        builder.method_56912(PHASE, 1);
        builder.method_56912(POSE_T, -1f);
        builder.method_56912(HUNT, false);
        builder.method_56912(WOUNDS, new class_2487());
    }

    @Override public class_2487 wounds() { return field_6011.method_12789(WOUNDS); }
    @Override public int woundStyle() { return FLESH; }

    /**
     * Freezes the upright pose at tick 20 of UP, so time() keeps returning 20.
     */
    public void showcase() {
        field_6011.method_12778(STATE, UP);
        field_6011.method_12778(POSE_T, 20f);
        method_18382();
    }

    public int state() {
        return field_6011.method_12789(STATE);
    }

    public int phase() {
        return field_6011.method_12789(PHASE);
    }

    public float time(float pt) {
        float held = field_6011.method_12789(POSE_T);
        // Worked: stateStart 100, field_6012 110 and pt 0.5 give 10.5. With POSE_T at 20 the
        // result is always 20.
        return held >= 0 ? held : field_6012 - stateStart + pt;
    }

    private void go(int s) {
        // State changes are logged only for an entity that has the "debug" tag.
        if (method_5752().contains("debug")) Beasts.LOG.info(
                "sand maw: state {} -> {} at {} (phase {}, hp {})", state(), s, method_24515(), phase(), method_6032());
        field_6011.method_12778(STATE, s);
        stateStart = field_6012;
        // method_18382 is called after every state change because method_55694 returns a different
        // size underground.
        method_18382();
    }

    /**
     * When the synced state arrives, stateStart is reset on the receiving side too, so time() on
     * both sides counts from the change.
     */
    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        if (STATE.equals(key)) {
            stateStart = field_6012;
            method_18382();
        }
    }

    public boolean hunting() {
        return field_6011.method_12789(HUNT);
    }

    public boolean underground() {
        int s = state();
        // Underground covers BURROW and the first 29 ticks of RISE. From tick 30 on, RISE counts
        // as exposed.
        return s == BURROW || s == RISE && field_6012 - stateStart < RISE_WARN;
    }

    @Override
    public class_4048 method_55694(class_4050 pose) {
        // While underground the size shrinks to 2.4 by 0.4 so the buried body barely sticks out;
        // otherwise the normal size is used.
        return underground() ? class_4048.method_18384(2.4f, 0.4f) : super.method_55694(pose);
    }

    /**
     * The culling box is widened by 8, 9 and 8 so the tall segmented body still renders when the
     * base box is off screen.
     */
    public class_238 getBoundingBoxForCulling() { return method_5829().method_1009(8, 9, 8); }

    @Override public boolean method_5810() { return false; }

    /**
     * Other entities collide with the body only when it is above ground.
     */
    public boolean method_30948(class_1297 other) { return !underground(); }

    protected void method_6087(class_1297 entity) { }

    @Override
    public boolean method_5747(double distance, float amount, class_1282 source) { return false; }

    /** Immune while underground unless the damage bypasses invulnerability. Ranged hits are weakened
     *  and a distant shooter who keeps at it becomes the hunted target; melee hits while exposed
     *  build up poise until the maw gets stuck. */
    @Override
    public boolean method_64397(class_3218 world, class_1282 src, float amount) {
        voice.struck(src);
        // The hit is refused underground unless the damage source has the field_42242 tag.
        if (underground() && !src.method_48789(class_8103.field_42242)) return false;
        if (phase() >= 3) amount *= 1.25f;
        if (state() == STUCK) amount *= 1.5f;
        // gutHurt records the amount after the phase and stuck scaling, before super decides
        // whether the hit lands.
        if (state() == SWALLOW) gutHurt += amount;
        // Ranged hits only chip; three from a player further than 9 blocks make them the hunted target.
        boolean ranged = src.method_5526() instanceof class_1676;
        // Ranged weakening is skipped in STUCK and SWALLOW, so those states take full ranged
        // damage.
        if (ranged && state() != STUCK && state() != SWALLOW && method_73183() instanceof class_3218 sl) {
            amount *= phase() >= 3 ? 0.5f : 0.3f;
            class_243 at = src.method_5526().method_73189();
            BeastFx.burst(sl, BeastFx.SPARK, 0xffe0a0, 0.8f, at, 6, 0.2, 0.15, 0.1);
            sl.method_8396(null, class_2338.method_49638(at), class_3417.field_15150.comp_349(), class_3419.field_15251, 1f, 1.5f);
            // A squared distance over 81 means more than 9 blocks. pestered resets only when the
            // third qualifying shot promotes the shooter.
            if (src.method_5529() instanceof class_1657 p && p.method_5858(this) > 81 && ++pestered >= 3) {
                pestered = 0;
                hunter = p.method_5667();
                hunterUntil = field_6012 + 400; // 20 seconds
                // Only UP and SPIT dive right away; other states keep their current attack and the
                // hunt starts later.
                if (state() == UP || state() == SPIT) go(DIVE); // dive and go after the shooter
            }
        }
        boolean hit = super.method_64397(world, src, amount);
        if (hit) WoundLog.record(this, WOUNDS, src, amount);
        // Poise only builds from landed melee hits in UP, SPIT or THRASH.
        if (hit && !ranged && method_73183() instanceof class_3218 sl && (state() == UP || state() == SPIT || state() == THRASH)) {
            // Poise resets when more than 100 ticks have passed since the window opened, so the
            // damage has to come in bursts.
            if (field_6012 - poiseAt > 100) { poise = 0; poiseAt = field_6012; }
            poise += amount;
            // Worked: with max health 300 the threshold is 30. Once it is reached, no new STUCK
            // can happen for 500 ticks.
            if (poise > method_6063() * 0.1f && field_6012 > poiseCooldown) {
                poise = 0;
                poiseCooldown = field_6012 + 500;
                stuck(sl);
            }
        }
        return hit;
    }

    private final Unstuck unstuck = new Unstuck();
    private static final int RINGS = 11;
    // Ring widths in texture pixels, tapering along the body.
    private static final float[] RING_PX = {35.2f, 34.4f, 33.6f, 32.8f, 32.0f, 31.2f, 30.4f, 29.6f, 28.8f, 28.0f, 27.2f};
    private final BeastPart headPart = new BeastPart(this, 2.0f, 1.8f, 2.0f).on("head", 0, -12, 0);
    private final BeastPart[] rings = new BeastPart[RINGS];
    /**
     * Holds the head followed by the rings. getParts returns this array.
     */
    private final BeastPart[] parts = new BeastPart[1 + RINGS];

    public boolean isMultipartEntity() { return true; }
    public PartEntity<?>[] getParts() { return parts; }

    @Override
    public void method_5838(int id) {
        super.method_5838(id);
        // Each part gets the id after the previous one (id+1 to id+12), matching the block
        // reserved in the constructor.
        for (int i = 0; i < parts.length; i++) if (parts[i] != null) parts[i].method_5838(id + i + 1);
    }

    @Override public boolean method_5863() { return false; }
    /**
     * Parts can be targeted only when the maw is above ground.
     */
    @Override public boolean partsPickable() { return !underground(); }

    /**
     * Also reports true when Beast.stuckHurt accepts the source.
     */
    @Override
    public boolean method_5679(class_3218 world, class_1282 src) { return Beast.stuckHurt(src) || super.method_5679(world, src); }

    @Override
    public boolean hurtPart(BeastPart part, class_1282 src, float amount) {
        // Damage to a part goes to the body, scaled by that part's weight.
        return method_64420(src, amount * part.weight);
    }

    private void placeParts() {
        double top = method_17682();
        float[] bend = new float[RINGS];
        float t = time(0);
        // States other than UP and STRIKE leave bend all zero, so the rings stack straight up.
        if (state() == UP) bend = BEND_REAR;
        else if (state() == STRIKE) {
            // Wind-up runs from BEND_REAR to BEND_BACK over 22 ticks. After the hit the body
            // returns to BEND_REAR over 14 ticks, held once the ratio reaches 1.
            if (t < STRIKE_WIND) lerp(bend, BEND_REAR, BEND_BACK, t / STRIKE_WIND);
            else if (t < STRIKE_HIT) {
                float p = (t - STRIKE_WIND) / (STRIKE_HIT - STRIKE_WIND);
                // Worked: at t = 29, p = 7/8 and 0.875² × 1.08 ≈ 0.83, so most of the swing
                // happens in the last ticks before the hit.
                lerp(bend, BEND_BACK, BEND_DOWN, p * p * 1.08f); // accelerates into the strike
            } else lerp(bend, BEND_DOWN, BEND_REAR, Math.min(1f, (t - STRIKE_HIT) / 14f));
        }
        // fwd is the unit direction of yaw field_6283, along which the body leans.
        class_243 fwd = class_243.method_1030(0, field_6283);
        // The chain starts 7.53 below the body's height above its position.
        class_243 at = method_73189().method_1031(0, top - 0.6 - 6.6 - 0.33, 0);
        double a = 0;
        for (int k = 0; k < RINGS; k++) {
            // Bends add up, so each ring's angle is the sum of all the bends below it, in radians.
            a += bend[k] * (float) (Math.PI / 180);
            class_243 dir = fwd.method_1021(Math.sin(a)).method_1031(0, Math.cos(a), 0);
            // Each ring's centre is 0.27 along its direction, and the next ring starts 0.6 further
            // on.
            rings[k].centre(at.method_1019(dir.method_1021(0.27)));
            at = at.method_1019(dir.method_1021(0.6));
        }
        // The head sits 0.27 beyond the last ring, along the last ring's angle.
        headPart.centre(at.method_1019(fwd.method_1021(Math.sin(a)).method_1031(0, Math.cos(a), 0).method_1021(0.27)));
    }

    /** Dust collar around the base ring while the body is in/out of the hole. */
    private void collar(class_3218 level, int n) {
        for (int i = 0; i < n; i++) {
            // Particles spawn on a ring 1.15 to 1.45 around the base.
            double a = field_5974.method_43058() * Math.PI * 2, r = 1.15 + field_5974.method_43058() * 0.3;
            level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.1f), method_23317() + Math.cos(a) * r, method_23318() + 0.1,
                    method_23321() + Math.sin(a) * r, 1, 0.05, 0.05, 0.05, 0.06);
        }
    }

    // Per-ring bend in degrees for the upright, wind-up and strike poses.
    private static final float[] BEND_REAR = {-8, -7, -5, -2, 3, 9, 14, 18, 20, 20, 18};
    private static final float[] BEND_BACK = {-12, -12, -10, -8, -6, -3, 0, 6, 10, 12, 12};
    private static final float[] BEND_DOWN = {0, 4, 9, 14, 20, 25, 28, 28, 26, 22, 18};

    private static void lerp(float[] out, float[] a, float[] b, float t) {
        // Linear blend written into out; t outside 0 to 1 is not clamped.
        for (int k = 0; k < out.length; k++) out[k] = a[k] + (b[k] - a[k]) * t;
    }
    private final class_2338[] lastHeave;
    /**
     * Set only for the two spawn reasons in method_5943 and saved as "Ledgered". It makes the maw
     * check its ledger claim and count its death.
     */
    protected boolean ledgered;

    @Override
    protected void method_5958(class_3218 level) {
        placeParts();
        if (!underground()) WoundLog.bleed(level, this, wounds(), BeastFx.MAGMA.get().of(0x7a2a1a, 0.7f));
        // Candidates are players within 56 who are alive, not spectating, pass method_68878's
        // check, are not spared and are inside the arena.
        class_1657 target = level.method_8604(method_23317(), method_23318(), method_23321(), 56, p ->
                p instanceof class_1657 pl && !pl.method_68878() && !pl.method_7325() && pl.method_5805()
                        && !spared(pl) && inArena(level, pl));
        // A valid hunter replaces the nearest player. The hunt is cleared once it expires, the
        // hunter is gone or they are more than 56 away.
        if (hunter != null) {
            class_1657 h = level.method_18470(hunter);
            if (h != null && field_6012 <= hunterUntil && !h.method_68878() && !h.method_7325() && h.method_5805()
                    && !(h.method_5858(this) > 56 * 56)) target = h;
            else hunter = null;
        }
        if (!flying.isEmpty()) Hurled.tickAll(level, flying);
        unstuck.tick(level, this, target, false);

        // HUNT is written only when it changes, which avoids a sync on every call.
        if (field_6011.method_12789(HUNT) != (target != null)) field_6011.method_12778(HUNT, target != null);
        int t = field_6012 - stateStart;
        int ph = phase();

        // Every 100 ticks a ledgered maw must still hold its claim; otherwise it removes itself
        // and does nothing else.
        if (ledgered && field_6012 % 100 == 0 && !Beasts.Ledger.claim(level, NAME, method_5667())) {
            method_31472();
            return;
        }

        if (target != null && field_6012 % 100 == 0) party(level);

        float frac = method_6032() / method_6063();
        // Worked: 150 of 300 health gives 0.5, so phase 2; 90 gives 0.3, so phase 3. The phase
        // never goes back down.
        int want = frac < 1f / 3 ? 3 : frac < 2f / 3 ? 2 : 1;
        if (want > ph) {
            field_6011.method_12778(PHASE, want);
            method_5783(BeastSounds.MAW_ROAR.get(), 5f, 1f);
            Area.shake(level, method_73189(), 0.8f, 20, 30);
            // A phase change interrupts the call. An exposed maw dives, and the rest of the
            // behaviour waits for the next call.
            if (!underground()) go(DIVE);
            return;
        }
        voice.look(level);

        if (target == null) {
            // After more than 2400 target-less calls the maw goes home, or is removed and reported
            // gone if it has no den.
            if (++lonely > 2400) {
                lonely = 0;
                var den = Beasts.Ledger.den(level, NAME);
                if (den == null) { Beasts.Ledger.gone(level, NAME); method_31472(); return; }
                Beasts.homeward(this, level, NAME);
            }
            var den = Beasts.Ledger.den(level, NAME);
            // Underground it swims toward a den more than 8 away. Otherwise it wanders in a slowly
            // turning direction.
            if (state() == BURROW) swim(level, den != null && horizontalDistanceTo(class_243.method_24955(den)) > 8
                    ? class_243.method_24955(den) : null);
            else if (state() == UP) go(DIVE); // nothing to strike at: sink
            stepState(level, null, t, ph); // running attacks still play out
            return;
        }
        // An open parley stops the velocity and skips the hazards and attacks until it closes.
        if (voice.parley > 0) { // the maw holds still while a parley is open
            voice.waitForAnswer();
            method_18799(class_243.field_1353);
            return;
        }
        lonely = 0;
        quicksand(level, target, ph);
        collapse(level, target, ph);

        stepState(level, target, t, ph);
    }

    private void stepState(class_3218 level, @Nullable class_1657 target, int t, int ph) {
        switch (state()) {
            case BURROW -> {
                if (target == null) return; // nothing to surface for
                // The hunter swims at double speed and rises sooner. Reaching them clears the
                // hunt.
                boolean archer = target.method_5667().equals(hunter);
                swim(level, target.method_73189());
                if (archer) swim(level, target.method_73189()); // double speed to catch them
                swim++;
                // The target is on rock when it stands on the ground and the block it stands on is
                // not sandy.
                boolean onRock = target.method_24828() && !sandy(level.method_8320(target.method_23312()));
                // On rock the maw surfaces beside the target once within 9 or after 80 swim ticks.
                // If no sandy spot is found it keeps swimming.
                if (onRock && (horizontalDistanceTo(target.method_73189()) < 9 || swim > 80)) {
                    // The target stands on hard ground: surface in the nearest sandy patch beside them.
                    var beside = sandNear(level, target.method_73189(), method_73189());
                    if (beside != null) {
                        spot = beside;
                        method_33574(spot);
                        Area.circle(spot, 3.2f).show(level, RISE_WARN, SAND);
                        go(RISE);
                        swim = 0;
                        return;
                    }
                }
                // On sand it rises under the target once within 2.5, or after 140 swim ticks (70
                // when chasing the hunter).
                if (!onRock && (horizontalDistanceTo(target.method_73189()) < 2.5 || swim > (archer ? 70 : 140))) {
                    if (archer) hunter = null; // the score is settled
                    spot = ground(level, target.method_73189());
                    method_33574(spot);
                    Area.circle(spot, 3.2f).show(level, RISE_WARN, SAND);
                    go(RISE);
                    swim = 0;
                }
            }
            case RISE -> {
                if (t < RISE_WARN) {
                    if (t % 6 == 0) Area.shake(level, method_73189(), 0.35f, 10, 8);
                    level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), method_23317(), method_23318() + 0.2, method_23321(),
                            8, 1.6, 0.1, 1.6, 0.15);
                } else if (t == RISE_WARN) {
                    breach(level, ph);
                    // From phase 2 the breach can swallow a player. The return skips the rest of
                    // RISE because SWALLOW takes over.
                    if (ph >= 2 && swallow(level)) return;
                } else if (t < RISE_T) {
                    collar(level, 6);
                } else if (t >= RISE_T) {
                    blows = 0;
                    // After RISE_T the maw opens a vortex 40% of the time in phases 2 and 3 and
                    // 25% in phase 1; otherwise it stands UP.
                    boolean vortex = target != null && field_5974.method_43057() < (ph >= 2 ? 0.4f : 0.25f);
                    go(vortex ? VORTEX : UP);
                }
            }
            case UP -> {
                if (target != null) face(target.method_73189());
                // Before choosing an attack the maw waits 16 ticks, or 8 in phase 3.
                if (t < (ph >= 3 ? 8 : 16)) return;
                // Worked limit: 2 + ph / 2 uses integer division, so 2 blows in phase 1 and 3 in
                // phases 2 and 3. After that, or if the target is more than 16 away, it dives.
                if (target == null || blows >= 2 + ph / 2 || horizontalDistanceTo(target.method_73189()) > 16) {
                    go(DIVE); // lost them
                } else if (horizontalDistanceTo(target.method_73189()) < 5) {
                    Area.ring(method_73189(), 1.5f, 5.5f).show(level, THRASH_HIT, BLOW);
                    go(THRASH);
                } else if (horizontalDistanceTo(target.method_73189()) > 9 && field_5974.method_43056()) {
                    face(target.method_73189());
                    // One blast on the target, the rest scattered around it.
                    blasts.clear();
                    // Shots number 2 + ph: the first on the target, the rest at random offsets
                    // scaled by 3.
                    for (int i = 0; i < 2 + ph; i++) blasts.add(ground(level, i == 0 ? target.method_73189()
                            : target.method_73189().method_1031(field_5974.method_43059() * 3, 0, field_5974.method_43059() * 3)));
                    for (class_243 b : blasts) Area.circle(b, 2.2f).show(level, SPIT_HIT, SAND);
                    go(SPIT);
                } else {
                    // The strike lands on a spot 4 to 9 blocks from the maw toward the target, not
                    // on the target itself.
                    spot = strikeSpot(level, target.method_73189());
                    face(spot);
                    Area.circle(spot, 3.0f).show(level, STRIKE_WIND, BLOW);
                    go(STRIKE);
                }
            }
            case STRIKE -> {
                if (spot != null) face(spot);
                if (t == STRIKE_HIT && spot != null) {
                    // Damage is 14 + 4 × ph, so 18 in phase 1 and 26 in phase 3. missed records
                    // whether anyone was hit.
                    missed = !hit(level, Area.circle(spot, 3f), 14 + 4 * ph, 0.6, 1.1);
                    Area.shake(level, spot, 0.9f, 14, 14);
                    level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), spot.field_1352, spot.field_1351 + 0.3, spot.field_1350,
                            120, 2.0, 0.4, 2.0, 0.3);
                    level.method_8396(null, class_2338.method_49638(spot), BeastSounds.MAW_SLAM.get(),
                            class_3419.field_15251, 3f, 1f);
                    blows++;
                } else if (t >= STRIKE_T) {
                    if (missed) {
                        // A missed strike throws up a sand cloud as the maw recovers.
                        level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), method_23317(), method_23318() + 1.0, method_23321(),
                                60, 2.5, 0.8, 2.5, 0.25);
                        method_5783(BeastSounds.MAW_THRASH.get(), 3f, 0.8f);
                    }
                    go(UP);
                }
            }
            case VORTEX -> {
                // Players within 13 horizontally are pulled 0.075 per tick toward the centre,
                // except within 0.5.
                if (t == 0) Area.circle(method_73189(), 2.6f).show(level, VORTEX_T / 4, BLOW);
                for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1009(13, 4, 13))) {
                    if (p.method_68878() || p.method_7325()) continue;
                    class_243 d = method_73189().method_1020(p.method_73189()).method_18805(1, 0, 1);
                    double len = d.method_1033();
                    if (len > 0.5) {
                        p.method_5762(d.field_1352 / len * 0.075, 0, d.field_1350 / len * 0.075);
                        p.field_6037 = true; // sync the pull to the client
                    }
                    // Worked: damage of 2 + ph lands on ticks 40, 60 and 80. Tick 80 still damages
                    // because the dive check comes after the loop.
                    if (len < 2.8 && t % 20 == 0 && t > 20) p.method_64420(method_48923().method_48812(this), 2 + ph);
                }
                double a = t * 0.35;
                for (int i = 0; i < 6; i++) {
                    // Six streams spiral at radius 3 to 11, cycling as t grows.
                    double r = 3 + (i + t * 0.2) % 9;
                    double b = a + i * 1.05;
                    level.method_65096(BeastFx.DUST.get().of(0xd8c090, 2.2f), method_23317() + Math.cos(b) * r,
                            method_23318() + 0.3, method_23321() + Math.sin(b) * r, 1, 0, 0, 0, 0);
                }
                if (t % 60 == 0) method_5783(BeastSounds.MAW_SUCK.get(), 4f, 1f);
                if (t >= VORTEX_T) go(DIVE);
            }
            case DIVE -> {
                if (t == 0) {
                    method_5783(BeastSounds.MAW_BURROW.get(), 4f, 1f);
                    Area.shake(level, method_73189(), 0.3f, 8, 8);
                }
                collar(level, 10);
                if (t >= DIVE_T) go(BURROW);
            }
            case SPIT -> {
                // The mouth is 2 blocks ahead along the yaw and 6.5 up, where the boulders start
                // and the trails begin.
                class_243 mouth = method_73189().method_1019(class_243.method_1030(0, method_36454()).method_1021(2)).method_1031(0, 6.5, 0);
                if (t == SPIT_OUT) {
                    method_5783(BeastSounds.MAW_SPIT.get(), 4f, 1f);
                    class_2680 sand = sandHere(level);
                    // Each landing gets its own blast — the warning and the boulder agree.
                    for (class_243 b : blasts) {
                        var h = Hurled.toss(level, this, sand, mouth, b, 20, 5.0, 7 + 2.5f * ph, 1.4f, SAND);
                        if (h != null) flying.add(h);
                    }
                    level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), mouth.field_1352, mouth.field_1351, mouth.field_1350, 40, 0.6, 0.6, 0.6, 0.2);
                }
                if (t >= SPIT_OUT && t < SPIT_HIT && t % 2 == 0) {
                    for (class_243 b : blasts) {
                        // k runs from 0 toward 1 over the 20-tick flight, and the trail arcs up to
                        // 5 blocks at its midpoint.
                        double k = (t - SPIT_OUT) / 20.0;
                        class_243 p = mouth.method_35590(b, k).method_1031(0, Math.sin(k * Math.PI) * 5, 0);
                        level.method_65096(BeastFx.DUST.get().of(0xd8c090, 1.6f), p.field_1352, p.field_1351, p.field_1350,
                                2, 0.2, 0.2, 0.2, 0);
                    }
                }
                if (t == SPIT_HIT) {
                    for (class_243 b : blasts) {
                        // Each blast deals 3 + ph with weak knockback, and players within its box
                        // also get a 40-tick effect.
                        hit(level, Area.circle(b, 2.2f), 3 + ph, 0.1, 0.3);
                        for (class_1657 p : level.method_18467(class_1657.class,
                                new class_238(b, b).method_1009(2.4, 2, 2.4)))
                            p.method_6092(new class_1293(V11.effect(class_1294.field_5919), 40));
                        level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), b.field_1352, b.field_1351 + 0.4, b.field_1350, 60, 1.2, 0.5, 1.2, 0.2);
                        level.method_8396(null, class_2338.method_49638(b), BeastSounds.MAW_SLAM.get(),
                                class_3419.field_15251, 1.5f, 1.4f);
                    }
                    blows++;
                }
                if (t >= SPIT_T) go(UP);
            }
            case THRASH -> {
                if (t == THRASH_HIT) {
                    // The thrash hits the ring from 1.5 to 5.5 around the maw that UP warned of.
                    hit(level, Area.ring(method_73189(), 1.5f, 5.5f), 12 + 3 * ph, 0.7, 1.4);
                    method_5783(BeastSounds.MAW_THRASH.get(), 4f, 1f);
                    level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), method_23317(), method_23318() + 0.5, method_23321(),
                            120, 3.5, 0.4, 3.5, 0.3);
                    blows++;
                }
                if (t >= THRASH_T) go(UP);
            }
            case STUCK -> {
                if (t % 8 == 0) level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.2f), method_23317(), method_23318() + 0.4, method_23321(),
                        18, 1.6, 0.3, 1.6, 0.12);
                if (t % 3 == 0) { // debris orbits the stuck maw
                    double a = field_6012 * 0.35, r = 1.4;
                    BeastFx.one(level, BeastFx.SPARK, 0xfff0b0, 1.1f, method_73189().method_1031(Math.cos(a) * r, 3.5, Math.sin(a) * r), class_243.field_1353);
                }
                if (t >= STUCK_T) {
                    // blows = 99 exceeds every blow limit, so the UP it returns to will dive once
                    // the wait ends.
                    blows = 99; // force the dive next
                    Area.ring(method_73189(), 1.5f, 5.5f).show(level, 1, BLOW);
                    hit(level, Area.ring(method_73189(), 1.5f, 5.5f), 10 + 3 * ph, 0.6, 1.4);
                    method_5783(BeastSounds.MAW_THRASH.get(), 4f, 0.9f); // it thrashes free
                    level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), method_23317(), method_23318() + 0.5, method_23321(),
                            100, 3.5, 0.4, 3.5, 0.3);
                    go(UP);
                }
            }
            case SWALLOW -> {
                // If the swallowed player is gone or dead, the maw simply returns to UP.
                if (swallowed == null || !swallowed.method_5805()) { swallowed = null; go(UP); break; }
                // Hold the swallowed player inside the body and chew on them.
                class_243 in = safe(level, swallowed, new class_243(method_23317(), method_23318() + 4.5, method_23321()));
                swallowed.method_5859(in.field_1352, in.field_1351, in.field_1350);
                swallowed.method_18799(class_243.field_1353);
                swallowed.method_6092(new class_1293(V11.effect(class_1294.field_38092), 40, 0, true, false));
                // Every 15 ticks the player takes 3 + ph damage.
                if (t % 15 == 0) {
                    swallowed.method_64420(method_48923().method_48812(this), 3 + ph);
                    method_5783(BeastSounds.MAW_THRASH.get(), 3f, 0.6f);
                }
                if (t >= SWALLOW_T || gutHurt > 14) {
                    spit(level);
                    // Enough damage while swallowing stuns the maw after it spits; otherwise it
                    // just stands UP.
                    go(gutHurt > 14 ? STUCK : UP);
                }
            }
            default -> go(BURROW);
        }
    }

    private void swim(class_3218 level, @Nullable class_243 to) {
        // With no destination the direction is the yaw plus 3 degrees, so each call turns the maw
        // a little.
        class_243 dir = to == null ? class_243.method_1030(0, method_36454() + 3) : to.method_1020(method_73189()).method_18805(1, 0, 1);
        if (dir.method_1027() > 1.0E-4) {
            dir = dir.method_1029();
            // Worked: chasing in phase 2 moves 0.3 + 0.12 = 0.42 per call; wandering in phase 1
            // moves 0.14.
            double speed = (to == null ? 0.08 : 0.3) + 0.06 * phase(); // faster in later phases
            class_243 next = ground(level, method_73189().method_1019(dir.method_1021(speed)));
            method_33574(next);
            face(next.method_1019(dir));
        }
        // Every other tick three lanes 0.9 apart across the heading heave the surface. lastHeave
        // skips a lane whose surface block was already heaved.
        if (field_6012 % 2 == 0) { // heave the ground along the swim path
            class_243 f = class_243.method_1030(0, method_36454());
            class_243 side = new class_243(-f.field_1350, 0, f.field_1352);
            for (int w = -1; w <= 1; w++) {
                var q = Craft.surface(level, method_73189().method_1019(side.method_1021(w * 0.9)).method_1031(0, 0.3, 0));
                if (q == null || q.equals(lastHeave[w + 1])) continue;
                lastHeave[w + 1] = q;
                class_2680 g = level.method_8320(q);
                Craft.heave(level, q, g, w == 0 ? 0.5 : 0.3, 8, 2, 2, 5);
                level.method_65096(new class_2388(class_2398.field_11217, g),
                        q.method_10263() + 0.5, q.method_10264() + 1.05, q.method_10260() + 0.5, 2, 0.3, 0.05, 0.3, 0.1);
            }
        }
        if (field_6012 % 12 == 0) {
            level.method_8396(null, method_24515(), BeastSounds.MAW_BURROW.get(), class_3419.field_15251, 1.5f, 1f);
        }
    }

    /** A player near enough while it rises is gone until we spit it out. */
    private boolean swallow(class_3218 level) {
        for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1009(2.5, 3, 2.5))) {
            if (p.method_68878() || p.method_7325()) continue;
            // Only horizontal distance counts here: the player's own y is used, and the squared
            // limit is 4.84.
            if (p.method_5649(method_23317(), p.method_23318(), method_23321()) < 2.2 * 2.2) {
                swallowed = p;
                gutHurt = 0;
                method_5783(BeastSounds.MAW_SUCK.get(), 5f, 0.8f);
                go(SWALLOW);
                return true;
            }
        }
        return false;
    }

    private void spit(class_3218 level) {
        if (swallowed != null) {
            class_243 out = class_243.method_1030(0, method_36454());
            // The player is thrown out 2 blocks ahead and 6.5 up, or to the nearest free spot,
            // with an outward push.
            class_243 at = safe(level, swallowed, new class_243(method_23317() + out.field_1352 * 2, method_23318() + 6.5, method_23321() + out.field_1350 * 2));
            swallowed.method_5859(at.field_1352, at.field_1351, at.field_1350);
            swallowed.method_18800(out.field_1352 * 0.9, 0.38, out.field_1350 * 0.9);
            swallowed.field_6037 = true;
            swallowed.method_6016(V11.effect(class_1294.field_38092));
            level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), swallowed.method_23317(), swallowed.method_23318(), swallowed.method_23321(),
                    80, 1, 1, 1, 0.3);
            method_5783(BeastSounds.MAW_SPIT.get(), 5f, 0.7f);
        }
        swallowed = null;
    }

    /** Nearest spot around and below the wanted point where the player's box fits; falls back to
     *  just above the maw. */
    private class_243 safe(class_3218 level, class_1657 p, class_243 want) {
        for (int ring = 0; ring <= 4; ring++) for (int k = 0; k < (ring == 0 ? 1 : 8); k++) {
            double a = Math.PI * k / 4, r = ring * 1.2;
            for (double dy = 0; dy <= Math.max(0, want.field_1351 - method_23318()); dy += 0.5) {
                class_243 c = new class_243(want.field_1352 + Math.cos(a) * r, want.field_1351 - dy, want.field_1350 + Math.sin(a) * r);
                if (level.method_8587(p, p.method_18377(p.method_18376()).method_30757(c).method_1014(0.1))) return c;
            }
        }
        return method_73189().method_1031(0, 1, 0);
    }

    /** The breach: hits everything around the maw, raises a ring of spikes and hurls blocks outward. */
    private void breach(class_3218 level, int ph) {
        // Breach damage is 12 + 4 × ph within 3.2 of the maw.
        hit(level, Area.circle(method_73189(), 3.2f), 12 + 4 * ph, 0.9, 1.2);
        Area.shake(level, method_73189(), 1f, 18, 20);
        // Worked: phase 1 raises 11 spike spots at radius 3.6 to 4.8, and phase 3 raises 15.
        for (int k = 0; k < 9 + 2 * ph; k++) {
            double ang = Math.PI * 2 * k / (9 + 2 * ph) + field_5974.method_43058() * 0.3, r = 3.6 + field_5974.method_43058() * 1.2;
            class_2338 q = class_2338.method_49638(ground(level, method_73189().method_1031(Math.cos(ang) * r, 0, Math.sin(ang) * r)));
            ColossusIce.stabFor(level, q, 1 + field_5974.method_43048(2 + ph / 2), ColossusIce.SAND_SPIKE.get(), 60 + field_5974.method_43048(30));
        }
        BeastFx.burst(level, BeastFx.CHUNK, 3, 1.8f, method_73189().method_1031(0, 1, 0), 14, 2.2, 0.3, 0.6);
        method_5783(BeastSounds.MAW_ROAR.get(), 5f, 1.1f);
        level.method_8396(null, method_24515(), BeastSounds.MAW_BREACH.get(), class_3419.field_15251, 4f, 1f);
        level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), method_23317(), method_23318() + 1.0, method_23321(), 200, 2.2, 1.2, 2.2, 0.4);
        class_2680 sand = sandHere(level);
        // Worked: phase 1 hurls 8 blocks and phase 3 hurls 12, landing 4.5 to 9 away.
        int n = 6 + 2 * ph;
        for (int k = 0; k < n; k++) {
            double a = Math.PI * 2 * k / n + field_5974.method_43059() * 0.25, r = 4.5 + field_5974.method_43058() * 4.5;
            class_243 to = ground(level, method_73189().method_1031(Math.cos(a) * r, 0, Math.sin(a) * r));
            var h = Hurled.toss(level, this, // about one in four is thrown as a different block
                    field_5974.method_43048(4) == 0 ? class_2246.field_9979.method_9564() : sand,
                    method_73189().method_1031(Math.cos(a) * 1.2, 1.5, Math.sin(a) * 1.2), to,
                    24 + field_5974.method_43048(10), 5 + field_5974.method_43058() * 3, 5 + 1.5f * ph, 1f, SAND);
            if (h != null) flying.add(h);
        }
    }

    /** The block the maw throws, taken from the ground beneath it when that is sand. */
    private class_2680 sandHere(class_3218 level) {
        // The scan looks up to 3 blocks below the maw. Either of the first two checked blocks maps
        // to field_10534, and any block tagged field_15466 is thrown as it is.
        for (int dy = 0; dy < 4; dy++) {
            class_2680 s = level.method_8320(method_24515().method_10087(dy));
            if (s.method_27852(class_2246.field_10534) || s.method_27852(class_2246.field_10344)) return class_2246.field_10534.method_9564();
            if (s.method_26164(class_3481.field_15466)) return s;
        }
        return class_2246.field_10102.method_9564();
    }

    public boolean killedEntity(class_3218 level, class_1309 e) { return true; }

    /** Ground the maw can surface through. */
    private static boolean sandy(class_2680 s) {
        // Surfacing counts as possible on blocks tagged field_15466 or on any of the six listed
        // blocks.
        return s.method_26164(class_3481.field_15466) || s.method_27852(class_2246.field_9979) || s.method_27852(class_2246.field_10344)
                || s.method_27852(class_2246.field_10255) || s.method_27852(class_2246.field_42728) || s.method_27852(class_2246.field_10566)
                || s.method_27852(class_2246.field_10253);
    }

    /** The nearest sandy spot 3 to 9 blocks from a point, searched starting from the side facing {@code from}. */
    @Nullable
    private class_243 sandNear(class_3218 level, class_243 at, class_243 from) {
        // The search starts on the side facing from. If from is almost level with at, it falls
        // back to +x.
        class_243 back = from.method_1020(at).method_18805(1, 0, 1);
        back = back.method_1027() < 1e-3 ? new class_243(1, 0, 0) : back.method_1029();
        for (int r = 3; r <= 9; r++) for (int k = 0; k < 12; k++) {
            // Worked angles: k = 0 to 11 tries 0, 0, ±0.3, ±0.6 up to ±1.5 radians, alternating
            // sides. Each radius 3 to 9 is finished before the next, so the nearest hit wins.
            class_243 q = ground(level, at.method_1019(back.method_1024((float) ((k % 2 == 0 ? 1 : -1) * (k / 2) * 0.3)).method_1021(r)));
            if (sandy(level.method_8320(class_2338.method_49638(q).method_10074()))) return q;
        }
        return null;
    }

    private void stuck(class_3218 level) {
        method_5783(BeastSounds.MAW_ROAR.get(), 4f, 1.4f);
        level.method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.3f), method_23317(), method_23318() + 0.5, method_23321(), 60, 2.5, 0.5, 2.5, 0.15);
        go(STUCK);
    }

    private boolean hit(class_3218 level, Area area, float dmg, double up, double out) {
        // Reports whether any living entity other than the maw was hit. STRIKE uses this to decide
        // on the missed-strike cloud.
        boolean any = false;
        for (class_1309 e : level.method_18467(class_1309.class,
                new class_238(area.at(), area.at()).method_1009(5, 4, 5))) {
            if (e == this || !area.contains(e)) continue;
            if (e instanceof class_1657 p && (p.method_68878() || p.method_7325())) continue;
            any = true;
            e.method_64420(method_48923().method_48812(this), dmg);
            class_243 d = e.method_73189().method_1020(area.at()).method_18805(1, 0, 1);
            d = d.method_1027() < 1e-3 ? new class_243(1, 0, 0) : d.method_1029();
            // Knockback goes outward from the area centre. Lift is given only to entities on the
            // ground and is capped at 0.38.
            e.method_5762(d.field_1352 * out, e.method_24828() ? Math.min(up, 0.38) : 0, d.field_1350 * out);
            e.field_6037 = true;
        }
        return any;
    }

    /** Scales max health with the number of players nearby, keeping the current health fraction. */
    private void party(class_3218 level) {
        // Players within 48 of the box count toward the scaling, except spectators and those
        // passing method_68878's check.
        int n = level.method_8390(class_1657.class, method_5829().method_1014(48), p ->
                !p.method_7325() && !p.method_68878()).size();
        // Scaling only grows. When fewer players remain, the old modifier stays.
        if (n <= party) return;
        float frac = method_6032() / method_6063();
        class_1324 attr = method_5996(class_5134.field_23716);
        if (attr == null) return;
        class_2960 id = class_2960.method_60655("opus", "party");
        attr.method_6200(id);
        // Worked: three players give 0.5 × 2 = 1.0. The old modifier is removed first so they
        // never stack, and the health fraction is kept.
        attr.method_26837(new class_1322(id, 0.5 * (n - 1), class_1322.class_1323.field_6330));
        method_6033(frac * method_6063());
        party = n;
    }

    /** A point 4 to 9 blocks from the maw toward the target. */
    private class_243 strikeSpot(class_3218 level, class_243 at) {
        class_243 d = at.method_1020(method_73189()).method_18805(1, 0, 1);
        // Worked: a target 2 away gives a spot 4 away, one 15 away gives 9. A target straight
        // above gives 6 along +z.
        double len = class_3532.method_15350(d.method_1033(), 4, 9);
        class_243 p = d.method_1027() < 1e-3 ? method_73189().method_1031(0, 0, 6) : method_73189().method_1019(d.method_1029().method_1021(len));
        return ground(level, p);
    }

    private void face(class_243 at) {
        // The yaw is atan2 of the z and x offsets in degrees, minus 90, and is applied to all
        // three rotation setters.
        float yaw = (float) (class_3532.method_15349(at.field_1350 - method_23321(), at.field_1352 - method_23317()) * 180 / Math.PI) - 90;
        method_36456(yaw);
        method_5636(yaw);
        method_5847(yaw);
    }

    private double horizontalDistanceTo(class_243 p) {
        // Distance on the horizontal plane only; height is ignored.
        return Math.sqrt(class_3532.method_33723(p.field_1352 - method_23317()) + class_3532.method_33723(p.field_1350 - method_23321()));
    }

    /** A standing spot near the point: the first solid block with two non-solid blocks above it,
     *  scanning from 3 above down to 12 below; otherwise the heightmap. */
    private static class_243 ground(class_3218 level, class_243 p) {
        class_2338.class_2339 m = new class_2338.class_2339();
        int x = class_3532.method_15357(p.field_1352), z = class_3532.method_15357(p.field_1350), y0 = class_3532.method_15357(p.field_1351);
        for (int y = y0 + 3; y >= y0 - 12; y--) {
            m.method_10103(x, y, z);
            if (level.method_8320(m).method_51367()
                    && !level.method_8320(m.method_10100(0, 1, 0)).method_51367()
                    && !level.method_8320(m.method_10100(0, 1, 0)).method_51367())
                return new class_243(p.field_1352, y + 1, p.field_1350);
        }
        // If the scan finds nothing, the heightmap top is used, unless it is at or below the world
        // bottom, in which case the point is returned unchanged.
        class_2338 top = level.method_8598(class_2902.class_2903.field_13203, class_2338.method_49638(p));
        return top.method_10264() <= level.method_31607() ? new class_243(p.field_1352, p.field_1351, p.field_1350) : new class_243(p.field_1352, top.method_10264(), p.field_1350);
    }

    @Override
    public void method_5742(class_3222 player) {
        // A player is also removed from the boss bar here.
        super.method_5742(player);
        bar.method_14089(player);
    }

    @Override
    public void method_5773() {
        // Velocity is zeroed before each tick, so the maw moves only through the teleports in swim
        // and rise.
        method_18799(class_243.field_1353);
        super.method_5773();
        // Body and head rotations are copied from the yaw every tick, so the segments face the way
        // face() set.
        field_6283 = field_6220 = method_36454();
        field_6241 = field_6259 = method_36454();
        if (method_73183().method_8608()) return;
        bar.method_5408(method_6032() / method_6063());
        // Dark drips from the exposed body once it is badly hurt.
        float f = method_6032() / method_6063();
        // Drips start below 2/3 health, every 12 ticks, and every 4 ticks below 1/3.
        if (!underground() && method_5805() && f < 2f / 3 && field_6012 % (f < 1f / 3 ? 4 : 12) == 0)
            ((class_3218) method_73183()).method_65096(BeastFx.SAND.get().of(0x5a2e16, 1f),
                    method_23317() + (field_5974.method_43058() - 0.5) * 2, method_23318() + 1 + field_5974.method_43058() * 5,
                    method_23321() + (field_5974.method_43058() - 0.5) * 2, 2, 0.1, 0.1, 0.1, 0);
        // Show the bar only to players in the fight.
        if (field_6012 % 10 == 0) for (class_3222 p : ((class_3218) method_73183()).method_18456()) {
            boolean in = hunting() && method_5805() && !p.method_7325()
                    && inArena((class_3218) method_73183(), p) && p.method_5858(this) < 56 * 56;
            if (in && !bar.method_14092().contains(p)) bar.method_14088(p);
            else if (!in && bar.method_14092().contains(p)) bar.method_14089(p);
        }
        if (hunting() && method_5805()) SlowMo.watch(this);
        // Sand streams off the exposed body.
        if (!underground() && method_5805() && field_6012 % 3 == 0) {
            double h = 1 + field_5974.method_43058() * (method_17682() - 1);
            ((class_3218) method_73183()).method_65096(BeastFx.SAND.get().of(0xd8bc84, 1.1f),
                    method_23317() + (field_5974.method_43058() - 0.5) * 2.2, method_23318() + h, method_23321() + (field_5974.method_43058() - 0.5) * 2.2,
                    3, 0.2, 0.1, 0.2, 0.02);
        }
    }

    private boolean inArena(class_3218 level, class_1657 p) {
        var den = Beasts.Ledger.den(level, NAME);
        // Near its den (within 48) the arena is a 22-block cylinder on the den's centre, from 3
        // below to 14 above. Elsewhere any player within 10 vertically counts.
        if (den != null && method_5707(class_243.method_24955(den)) < 48 * 48) {
            double dx = p.method_23317() - den.method_10263() - 0.5, dz = p.method_23321() - den.method_10260() - 0.5;
            // Also a vertical band around the den.
            return dx * dx + dz * dz < 22 * 22
                    && p.method_23318() > den.method_10264() - 3 && p.method_23318() < den.method_10264() + 14;
        }
        return Math.abs(p.method_23318() - method_23318()) < 10;
    }

    @Override
    protected void method_6099(class_3218 level, class_1282 source, boolean byPlayer) {
        super.method_6099(level, source, byPlayer);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // Blocks still in flight are dropped when the maw dies.
        for (Hurled h : flying) h.drop();
        flying.clear();
        // The death is reported to the ledger only when Beasts.Ledger.counts accepts it.
        if (method_73183() instanceof class_3218 s && Beasts.Ledger.counts(s, NAME, method_5667(), ledgered)) Beasts.Ledger.died(s, NAME);
    }

    protected void method_6108() {
        // The death effect runs for 50 ticks. After that, on the server and if not already
        // removed, a corpse with drops is left and the entity is removed.
        BeastFx.death(this, field_6213 + 1, 50, 0xf0d090);
        if (++field_6213 >= 50 && !method_73183().method_8608() && !method_31481()) {
            BeastCorpse.leave(this, NAME, Beasts.withDisc(List.of(new class_1799(Beasts.SAND_MAW_TOOTH.get())),
                    Beasts.DISC_SAND_MAW, field_5974));
            method_73183().method_8421(this, (byte) 60);
            method_5650(class_1297.class_5529.field_26998);
        }
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, @Nullable class_1315 data) {
        // Only these two spawn reasons mark the maw as ledgered.
        ledgered = reason == class_3730.field_16474 || reason == class_3730.field_16467;
        return super.method_5943(world, difficulty, reason, data);
    }

    @Override
    public boolean method_5974(double distance) {
        return false;
    }

    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        // Only the phase and the ledger flag are written.
        oldSave_(tag);
        Nbt.put(out, tag);
    }

    private void oldSave_(class_2487 tag) {
        tag.method_10569("Phase", phase());
        tag.method_10556("Ledgered", ledgered);
    }

    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
        // Each key is applied only if it is present, so saves without it keep the defaults; State
        // and PoseT are read but never written by the save.
        if (tag.method_10545("Phase")) field_6011.method_12778(PHASE, tag.method_68083("Phase", 0));
        ledgered = tag.method_68566("Ledgered", false);
        if (tag.method_10545("State")) field_6011.method_12778(STATE, tag.method_68083("State", 0));
        if (tag.method_10545("PoseT")) field_6011.method_12778(POSE_T, tag.method_66563("PoseT", 0));
        // A custom name, when present, becomes the boss bar title.
        if (method_16914()) bar.method_5413(method_5476());
    }

    protected class_3414 method_6011(class_1282 source) {
        return BeastSounds.MAW_THRASH.get();
    }

    protected class_3414 method_6002() {
        return BeastSounds.MAW_ROAR.get();
    }

    @Override
    protected float method_6107() {
        return 3;
    }

    @Override
    public float method_6017() {
        return 0.5f;
    }
}
