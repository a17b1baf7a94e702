package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.folk.FolkSounds;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1315;
import net.minecraft.class_1341;
import net.minecraft.class_1353;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1420;
import net.minecraft.class_1428;
import net.minecraft.class_1429;
import net.minecraft.class_1463;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * Eagle-owl: perches, flies between perches, swoops on small prey at night and threatens
 * players who come too close to its perch or to nearby young. By day a perched owl sleeps
 * and flies off when approached.
 *
 * Its two wings are {@link PartEntity} children that take their own hits while the wings are open.
 */
public class EagleOwl extends class_1429 implements BeastPart.Host {
    /**
     * State codes stored in STATE; any other value falls back to GROUND in the brain.
     */
    public static final int PERCH = 0, FLY = 1, SWOOP = 2, GROUND = 3, THREAT = 4;

    private static final class_2940<Integer> STATE = class_2945.method_12791(EagleOwl.class, class_2943.field_13327);
    private static final class_2940<Integer> CALL_AT = class_2945.method_12791(EagleOwl.class, class_2943.field_13327);
    private static final class_2940<Integer> STRIKE_AT = class_2945.method_12791(EagleOwl.class, class_2943.field_13327);
    private static final class_2940<Integer> COUGH_AT = class_2945.method_12791(EagleOwl.class, class_2943.field_13327);
    private static final class_2940<Boolean> SLEEP = class_2945.method_12791(EagleOwl.class, class_2943.field_13323);
    /** True during the final approach to a perch - the landing pose. */
    private static final class_2940<Boolean> LANDING = class_2945.method_12791(EagleOwl.class, class_2943.field_13323);
    /** Wing-beat cycle in ticks: the first BEATS ticks flap, the rest glide. */
    public static final int BEAT_CYCLE = 50, BEATS = 20, BEAT_T = 10;

    private static final class_2940<Integer> EAT_AT = class_2945.method_12791(EagleOwl.class, class_2943.field_13327);

    public static final int STRIKE_HIT = 5, STRIKE_T = 12, CALL_T = 44, NOTE1 = 6, NOTE2 = 30, COUGH_T = 24, COUGH_OUT = 16, EAT_T = 90;

    @Nullable private class_243 to;
    @Nullable private class_2338 perch;
    @Nullable private class_1309 prey;
    private int stateTicks, pelletIn;
    /** Ticks to stay jumpy after being hurt or flushed; a restless owl doesn't sleep. */
    private int restless;
    /**
     * Below zero means off: devState hands control to the brain, and strike means no strike is
     * running.
     */
    private int devState = -1, strike = -1;

    private final BeastPart wingL = new BeastPart(this, 0.60f, 0.25f, 0.7f).on("wingL2", 0, -3.5f, -1.5f);
    private final BeastPart wingR = new BeastPart(this, 0.60f, 0.25f, 0.7f).on("wingR2", 0, -3.5f, -1.5f);
    private final BeastPart[] parts = {wingL, wingR};

    /**
     * The id counter moves by three per owl: if it stood at 100, the body takes 101 and the wings
     * 102 and 103.
     */
    public EagleOwl(class_1299<? extends EagleOwl> type, class_1937 level) {
        super((class_1299) type, level);
        this.field_6194 = 3;
        // Claim one id for the body and one per part up front, so the parts can take the ids following the body's.
        this.method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    public static class_5132.class_5133 attributes() {
        return class_1308.method_26828().method_26868(class_5134.field_23716, 16).method_26868(class_5134.field_23721, 4)
            .method_26868(class_5134.field_23719, 0.2).method_26868(class_5134.field_23720, 0.5)
            .method_26868(class_5134.field_23717, 20);
    }

    public static boolean spawns(class_1299<EagleOwl> type, class_5425 level,
                                 class_3730 why, class_2338 pos, class_5819 random) {
        return level.method_8311(pos) && level.method_8320(pos.method_10074()).method_26170(level, pos.method_10074(), type);
    }

    @Override protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(STATE, GROUND);
        // The -1000 stamps make every timer read as long expired at spawn, so calls are allowed at
        // once and no eating or cough clip plays.
        builder.method_56912(CALL_AT, -1000);
        builder.method_56912(STRIKE_AT, -1000);
        builder.method_56912(COUGH_AT, -1000);
        builder.method_56912(EAT_AT, -1000);
        builder.method_56912(SLEEP, false);
        builder.method_56912(LANDING, false);
    }

    public int state() { return field_6011.method_12789(STATE); }

    /**
     * stateTicks resets only on a real change, so re-entering the same state keeps its count.
     */
    private void state(int next) {
        if (next != state()) stateTicks = 0;
        field_6011.method_12778(STATE, next);
        // Only the grounded owl feels gravity.
        method_5875(next != GROUND);
    }

    /**
     * Stamps are game time cast to int, so this is the ticks elapsed plus the partial tick.
     */
    private float since(class_2940<Integer> key, float pt) {
        return (int) method_73183().method_75260() - field_6011.method_12789(key) + pt;
    }

    /** Ticks since the last call, with partial tick. */
    public float callTime(float pt) { return since(CALL_AT, pt); }
    public float strikeTime(float pt) { return since(STRIKE_AT, pt); }
    public float coughTime(float pt) { return since(COUGH_AT, pt); }
    public float eatTime(float pt) { return since(EAT_AT, pt); }
    public boolean asleep() { return field_6011.method_12789(SLEEP); }
    public boolean landing() { return field_6011.method_12789(LANDING); }

    /** Position in the wing-beat cycle, offset per owl: below BEATS it flaps, otherwise it glides. */
    public int beatPhase(float pt) { return (int) ((field_6012 + pt + method_5628() * 7) % BEAT_CYCLE); }
    public boolean flying() { return state() == FLY || state() == SWOOP; }

    /** Dev hook: force a state so every clip plays on demand. {@code 5} perches and calls once; any value below zero hands the bird back to the brain. */
    public void dev(int code) {
        devState = code;
        if (code < 0) return;
        state(code == 5 ? PERCH : code);
        if (state() == PERCH) perch = method_24515();
        if (code == 5) {
            field_6011.method_12778(CALL_AT, (int) method_73183().method_75260());
            method_5783(FolkSounds.OWL_CALL.get(), 3f, 1f);
        }
    }

    @Override protected void method_5959() {
        // Hunting is done in the server tick; goals only cover breeding, tempting, following parents and wandering.
        field_6201.method_6277(2, new class_1341(this, 1.0D));
        field_6201.method_6277(3, new class_1391(this, 1.0D, class_1856.method_8101(class_1802.field_8504), false));
        field_6201.method_6277(4, new class_1353(this, 1.0D));
        field_6201.method_6277(6, new class_1394(this, 0.7D));
    }

    @Override public boolean method_6481(class_1799 stack) { return stack.method_31574(class_1802.field_8504); }

    /**
     * Bred young start at age -48000.
     */
    @Nullable @Override public class_1296 method_5613(class_3218 level, class_1296 other) {
        EagleOwl baby = Beasts.EAGLE_OWL.get().method_5883(level, class_3730.field_16471);
        if (baby != null) baby.method_5614(-48000);
        return baby;
    }

    @Override public class_1315 method_5943(class_5425 level, class_1266 diff,
                                            class_3730 why, @Nullable class_1315 data) {
        data = super.method_5943(level, diff, why, data);
        // One in three adult spawns for these two reasons brings one or two young along.
        if ((why == class_3730.field_16459 || why == class_3730.field_16472) && !method_6109() && field_5974.method_43048(3) == 0) {
            int n = 1 + field_5974.method_43048(2);
            for (int i = 0; i < n; i++) {
                EagleOwl o = Beasts.EAGLE_OWL.get().method_5883(level.method_8410(), class_3730.field_16471);
                if (o != null) {
                    // Young spawned with an adult get an age between -24000 and -47999 and are
                    // scattered around it with a random yaw.
                    o.method_5614(-24000 - field_5974.method_43048(24000));
                    o.method_5808(method_23317() + field_5974.method_43059(), method_23318(), method_23321() + field_5974.method_43059(), field_5974.method_43057() * 360, 0);
                    // Outside a server level, a young one that landed in another chunk is put back on the parent.
                    if (!(level instanceof class_3218) && !o.method_31476().equals(method_31476())) {
                        o.method_5808(method_23317(), method_23318(), method_23321(), o.method_36454(), 0);
                    }
                    level.method_8649(o);
                }
            }
        }
        return data;
    }

    public boolean isMultipartEntity() { return true; }
    public PartEntity<?>[] getParts() { return parts; }

    /**
     * This can run from the superclass constructor, before the field initializers have set parts,
     * hence the null check; the wings then get their ids from the constructor's own call.
     */
    @Override public void method_5838(int id) {
        super.method_5838(id);
        // The wings take the ids following the body's, in order.
        if (parts != null) for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    // BeastPart.Host
    @Override public boolean hurtPart(BeastPart part, class_1282 src, float amount) { return method_64420(src, amount * part.weight()); }
    /** Folded wings can't be picked or hit. */
    @Override public boolean partsPickable() { return wingsOpen(); }
    public boolean wingsOpen() { return flying() || state() == THREAT; }

    @Override protected void method_5958(class_3218 level) {
        super.method_5958(level);
        stateTicks++;
        if (restless > 0) restless--;
        // Sleep is recomputed every tick: perched, daytime, adult and not restless.
        field_6011.method_12778(SLEEP, state() == PERCH && method_73183().method_8530() && !method_6109() && restless == 0);

        // Young owls stay grounded and skip all hunting and threat logic.
        if (method_6109()) {
            if (state() != GROUND) state(GROUND);
            return;
        }

        // In dev mode the brain is skipped and flying states hold still.
        if (devState >= 0) {
            if (state() == SWOOP || state() == FLY) method_18799(class_243.field_1353);
            return;
        }

        // The strike advances before the state switch, so a strike ending this tick may already
        // have moved the owl to another state.
        if (strike >= 0) tickStrike();
        class_1657 near = method_73183().method_18460(this, 10);
        if (near != null && (near.method_7325() || near.method_68878())) near = null;
        // Any owlet within ten blocks makes the owl defensive.
        boolean young = !method_73183().method_8390(EagleOwl.class, method_5829().method_1014(10),
            o -> o.method_6109()).isEmpty();
        boolean night = !method_73183().method_8530();

        switch (state()) {
            case PERCH -> {
                if (perch == null || method_73183().method_8320(perch.method_10074()).method_26215()) { takeOff(); break; }
                if (near != null) {
                    double d = method_5739(near);
                    // The threat range is 8 blocks near young and 5 otherwise.
                    if (night || young) {
                        // At night or near young it stands its ground and threatens.
                        if (d < (young ? 8 : 5)) { state(THREAT); method_5783(FolkSounds.OWL_HISS.get(), 1f, 0.9f + field_5974.method_43057() * 0.2f); break; }
                    } else if (d < 6) { restless = 200; flyToPerch(14, 28); break; } // by day it flies off instead
                }
                // Calls at night and late in the day.
                if ((night || method_73183().method_8532() % 24000 > 11500) && field_5974.method_43048(night ? 500 : 250) == 0 && callTime(0) > CALL_T) {
                    // Stamping the call also holds off the prey search below until CALL_T ticks
                    // have passed.
                    field_6011.method_12778(CALL_AT, (int) method_73183().method_75260());
                    method_5783(FolkSounds.OWL_CALL.get(), 4f, 0.95f + field_5974.method_43057() * 0.1f);
                }
                // The countdown runs only while perched and reaches zero once, which stamps the
                // cough.
                if (pelletIn > 0 && --pelletIn == 0) field_6011.method_12778(COUGH_AT, (int) method_73183().method_75260());
                // The int cast makes this true on exactly one tick, COUGH_OUT ticks after the
                // cough stamp, so each cough drops one pellet; if the owl leaves the perch before
                // then, none drops.
                if ((int) coughTime(0) == COUGH_OUT) pellet();
                // Prey search runs once per 20 perched ticks.
                if (night && stateTicks % 20 == 0 && callTime(0) > CALL_T) {
                    class_1309 p = findPrey();
                    if (p != null) { prey = p; state(SWOOP); break; }
                }
                // After 1200 ticks on one perch at night it may move on.
                if (night && stateTicks > 1200 && field_5974.method_43048(400) == 0) flyToPerch(10, 24);
            }
            case FLY -> {
                // With no target or after 400 ticks in the air it picks a new perch, or drops to
                // GROUND if none is found.
                if (to == null || stateTicks > 400) { stateTicks = 0; if (!flyToPerch(8, 20)) state(GROUND); }
                else if (method_73189().method_1025(to) < 0.3) {
                    method_24203(to.field_1352, to.field_1351, to.field_1350);
                    method_18799(class_243.field_1353);
                    state(PERCH);
                }
            }
            case SWOOP -> {
                // A swoop is dropped after 160 ticks or once the prey is gone or dead.
                if (prey == null || !prey.method_5805() || stateTicks > 160) { prey = null; flyToPerch(6, 20); break; }
                // Re-aimed every tick at the prey's mid-height.
                to = prey.method_73189().method_1031(0, prey.method_17682() * 0.5, 0);
                // The strike starts within 2.4 blocks but only lands if the prey is still within
                // 1.9 on tick STRIKE_HIT.
                if (strike < 0 && method_5739(prey) < 2.4) startStrike();
            }
            case GROUND -> {
                // While eating, pathing stops and only vertical speed is kept, so it can still
                // drop; on the tick after eating ends, EAT_T + 1, it takes off once.
                if (eatTime(0) < EAT_T) { method_5942().method_6340(); method_18799(method_18798().method_18805(0, 1.0, 0)); }
                else if (eatTime(0) == EAT_T + 1 || stateTicks > 200 && field_5974.method_43048(100) == 0) takeOff();
            }
            case THREAT -> {
                if (stateTicks % 14 == 0) method_5783(FolkSounds.OWL_CLACK.get(), 1f, 0.9f + field_5974.method_43057() * 0.2f);
                // The threat ends once the player is gone or beyond 9 blocks.
                if (near == null || method_5739(near) > 9) { state(PERCH); break; }
                method_5988().method_35111(near);
                lookAtYaw(near.method_73189());
                // Come too close and it strikes.
                if (strike < 0 && method_5739(near) < (young ? 3.5 : 2.6)) { prey = near; startStrike(); }
                // A standoff lasts at most 300 ticks before it flies off.
                if (stateTicks > 300) flyToPerch(14, 28);
            }
            default -> state(GROUND);
        }
    }

    private void lookAtYaw(class_243 at) {
        class_243 d = at.method_1020(method_73189());
        // tan(yaw) = -dx/dz, in MC's yaw convention, where 0 is +z.
        float yaw = (float) (class_3532.method_15349(d.field_1350, d.field_1352) * 57.295776F) - 90f;
        // Turns at most 15 degrees per call, and body yaw is set to match.
        method_36456(class_3532.method_15388(method_36454(), yaw, 15f));
        field_6283 = method_36454();
    }

    private void startStrike() {
        strike = 0;
        field_6011.method_12778(STRIKE_AT, (int) method_73183().method_75260());
    }

    /** Advances a strike: damage lands on tick STRIKE_HIT if the prey is still in reach, and the strike ends at STRIKE_T. */
    private void tickStrike() {
        strike++;
        // A null prey fails the pattern match, so a strike with no target just runs out.
        if (strike == STRIKE_HIT && prey instanceof class_1309 p && p.method_5805() && method_5739(p) < 1.9) {
            boolean small = !(p instanceof class_1657);
            // Non-player prey takes a flat 10; players take the attack attribute, set to 4 in
            // attributes().
            float dmg = small ? 10f : (float) method_45325(class_5134.field_23721);
            p.method_64420(method_48923().method_48812(this), dmg);
            method_5783(FolkSounds.OWL_STRIKE.get(), 1f, 1f);
            // Killed small prey is eaten on the spot: its fresh drops vanish and the owl settles there.
            if (small && !p.method_5805()) {
                class_243 at = p.method_73189();
                // Only items younger than 5 ticks within 1.5 blocks of the prey are removed; older
                // items nearby stay.
                for (class_1542 i : method_73183().method_18467(class_1542.class, p.method_5829().method_1014(1.5)))
                    if (i.field_6012 < 5) i.method_31472();
                method_24203(at.field_1352, at.field_1351, at.field_1350);
                method_18799(class_243.field_1353);
                state(GROUND);
                field_6011.method_12778(EAT_AT, (int) method_73183().method_75260());
                // The pellet follows 2400 to 4799 ticks later, counted only while perched.
                pelletIn = 2400 + field_5974.method_43048(2400);
                prey = null;
            }
        }
        // A small kill has already switched the owl to GROUND, so only a strike that didn't end in
        // eating sends it to a new perch.
        if (strike >= STRIKE_T) {
            strike = -1;
            if (state() == SWOOP) { prey = null; flyToPerch(8, 20); }
            else if (state() == THREAT) { prey = null; flyToPerch(14, 28); }
        }
    }

    private void takeOff() {
        method_5783(FolkSounds.OWL_FLAP.get(), 0.6f, 1f);
        if (!flyToPerch(6, 20)) state(GROUND);
    }

    private void pellet() {
        method_5775((class_3218) method_73183(), new class_1799(class_1802.field_8324, 1 + field_5974.method_43048(2)));
        if (field_5974.method_43048(3) == 0) method_5775((class_3218) method_73183(), new class_1799(class_1802.field_8606));
    }

    @Nullable private class_1309 findPrey() {
        // The box reaches 16 blocks sideways and 12 up and down; prey must be alive, visible and
        // no more than one block above the owl, and the second kind counts only as an adult.
        List<class_1309> l = method_73183().method_8390(class_1309.class, method_5829().method_1009(16, 12, 16), e ->
            (e instanceof class_1463 || e instanceof class_1428 && !e.method_6109() || e instanceof class_1420)
                && e.method_5805() && e.method_23318() < method_23318() + 1 && method_6057(e));
        // Picks at random, not the nearest.
        return l.isEmpty() ? null : l.get(field_5974.method_43048(l.size()));
    }

    /** Samples 24 spots in a ring between {@code min} and {@code max} blocks away and flies to the highest usable one; false if none was found. */
    private boolean flyToPerch(int min, int max) {
        class_2338 best = null;
        for (int i = 0; i < 24; i++) {
            // The angle is uniform over a full turn and the radius uniform between min and max.
            double a = field_5974.method_43058() * 6.2831855F;
            double r = min + field_5974.method_43058() * (max - min);
            int x = class_3532.method_15357(method_23317() + Math.cos(a) * r), z = class_3532.method_15357(method_23321() + Math.sin(a) * r);
            int y = method_73183().method_8624(class_2902.class_2903.field_13197, x, z);
            int ground = method_73183().method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 q = new class_2338(x, y, z);
            class_2680 below = method_73183().method_8320(q.method_10074());
            // Solid, dry footing with free air above.
            if (below.method_26215() || !below.method_26227().method_15769()
                    || !method_73183().method_8320(q).method_26215()) continue;
            // Low spots only count on tagged blocks.
            if (y - ground < 3 && !below.method_26164(class_3481.field_25806)) continue;
            // The highest valid sample wins; ties keep the earlier one.
            if (best == null || y > best.method_10264()) best = q;
        }
        if (best == null) return false;
        perch = best; to = class_243.method_24955(best); state(FLY);
        return true;
    }

    /** Flight and perching move the owl directly; only the grounded owl uses the normal walking physics. */
    @Override public void method_6091(class_243 input) {
        int s = state();
        // In dev mode any state but GROUND is frozen in place.
        if (devState >= 0 && s != GROUND) { method_18799(class_243.field_1353); return; }
        // Grounded: normal walking, held still while eating.
        if (s == GROUND) { super.method_6091(eatTime(0) < EAT_T ? class_243.field_1353 : input); return; }
        if (s == PERCH || s == THREAT) {
            // It drifts back to the perch by 30% of the gap per tick once more than 0.1 block off:
            // 1 block away moves 0.3 this tick.
            if (perch != null && method_73189().method_1025(class_243.method_24955(perch)) > 0.01)
                method_18799(class_243.method_24955(perch).method_1020(method_73189()).method_1021(0.3));
            else method_18799(class_243.field_1353);
            method_5784(class_1313.field_6308, method_18798());
            return;
        }
        if (to != null) {
            class_243 d = to.method_1020(method_73189());
            // Speed cap: fastest in a swoop, slower while gliding between beats.
            boolean beating = beatPhase(0) < BEATS || stateTicks < 15;
            double top = s == SWOOP ? 0.55 : (beating ? 0.4 : 0.30);
            class_243 aim = d;
            // On long legs, cruise a little above the ground ahead instead of heading straight at the target.
            if (s == FLY && d.method_37268() > 36) {
                class_243 ahead = method_73189().method_1019(new class_243(d.field_1352, 0, d.field_1350).method_1029().method_1021(3));
                int floor = method_73183().method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(ahead.field_1352), class_3532.method_15357(ahead.field_1350));
                // Cruise height stays between 1.6 and 3 blocks above the surface ahead, matching
                // the target's height inside that band: surface 64 with the target at 70 gives 67,
                // with the target at 65 gives 65.6.
                double cruise = Math.max(floor + 1.6, Math.min(to.field_1351, floor + 3));
                aim = new class_243(d.field_1352, cruise - method_23318(), d.field_1350);
            }
            // Speed is capped at 0.35 of the remaining distance, so it slows near the target: at
            // 0.5 blocks the cap is 0.175.
            class_243 want = aim.method_1029().method_1021(Math.min(top, d.method_1033() * 0.35));
            if (s == FLY && field_5976) want = want.method_1031(0, 0.30, 0); // climb over whatever it bumped into
            // Ease the velocity toward the wanted one.
            method_18799(method_18798().method_1021(0.82).method_1019(want.method_1021(0.18)));
            // The landing pose shows within about 2.45 blocks (6 squared).
            field_6011.method_12778(LANDING, s == FLY && d.method_1027() < 6);
            // Turn toward the target unless it's almost straight above or below.
            if (d.method_37268() > 0.04) lookAtYaw(to);
            field_6241 = method_36454();
        } else {
            // With no target, speed decays by 10% per tick.
            method_18799(method_18798().method_1021(0.9));
        }
        if (s != FLY) field_6011.method_12778(LANDING, false);
        method_5784(class_1313.field_6308, method_18798());
    }

    /** Keeps the wing parts beside the body on the server. */
    @Override public void method_6007() {
        super.method_6007();
        // Wing positions are set on the server only.
        if (method_73183().method_8608()) return;
        float r = field_6283 * 0.017453292F;
        // This side axis is perpendicular to the facing; the wings sit one block out when open,
        // 0.25 when folded, and 0.5 up.
        class_243 side = new class_243(class_3532.method_15362(r), 0, class_3532.method_15374(r));
        // Folded wings sit close to the body.
        double out = wingsOpen() ? 1 : 0.25;
        wingL.centre(method_73189().method_1019(side.method_1021(out)).method_1031(0, 0.5, 0));
        wingR.centre(method_73189().method_1019(side.method_1021(-out)).method_1031(0, 0.5, 0));
    }

    /** When hurt, stays restless; if perched or on the ground it flees to a new perch. */
    @Override public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        boolean r = super.method_64397(level, src, amount);
        // Only on the server, for a live adult outside dev mode.
        if (r && !method_73183().method_8608() && !method_6109() && method_5805() && devState < 0) {
            restless = 400;
            // Perched or grounded owls flee 16 to 30 blocks; flying ones keep their course.
            if (state() == PERCH || state() == GROUND) flyToPerch(16, 30);
        }
        return r;
    }

    /**
     * Never takes fall damage.
     */
    @Override public boolean method_5747(double distance, float multiplier, class_1282 source) { return false; }
    @Override protected void method_5623(double y, boolean ground, class_2680 blockState, class_2338 pos) { }

    /**
     * Only owlets have an ambient sound.
     */
    @Nullable @Override protected class_3414 method_5994() { return method_6109() ? FolkSounds.OWLET_BEG.get() : null; }
    @Override protected class_3414 method_6011(class_1282 src) { return FolkSounds.OWL_HURT.get(); }
    @Override protected class_3414 method_6002() { return FolkSounds.OWL_DEATH.get(); }
    @Override protected void method_5712(class_2338 pos, class_2680 blockState) { }

    @Override protected void method_5652(class_11372 output) {
        super.method_5652(output);
        class_2487 tag = new class_2487(); saveOwl(tag); Nbt.put(output, tag);
    }

    private void saveOwl(class_2487 t) {
        t.method_10569("Pellet", pelletIn);
        // The perch is saved packed into a long, and left out when there is none.
        if (perch != null) t.method_10544("Perch", perch.method_10063());
    }

    @Override protected void method_5749(class_11368 input) {
        super.method_5749(input);
        loadOwl(Nbt.tag(input));
    }

    private void loadOwl(class_2487 t) {
        pelletIn = t.method_68083("Pellet", 0);
        // A saved perch puts the owl back into PERCH; STATE itself isn't saved, so an owl without
        // a perch starts in GROUND.
        if (t.method_10545("Perch")) { perch = class_2338.method_10092(t.method_68080("Perch", 0L)); state(PERCH); }
    }
}
