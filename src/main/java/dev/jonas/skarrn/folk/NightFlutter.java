/*
 * Drives a hostile flyer with a hand-written state machine instead of pathfinding. Each server
 * tick, method_5958 clears or picks targets, moves between HANG, FLY, CLIMB and DIVE, and stores a
 * waypoint in `to`. The movement override method_6091 then steers velocity toward that waypoint.
 * The flight state lives in synched data, so client ticks of method_6007 can time wing sounds
 * while server ticks place the two wing parts beside the body. `home` is set at spawn or on the
 * first tick and is saved; `roost` and `to` are not saved.
 */
package dev.jonas.skarrn.folk;

import dev.jonas.skarrn.beasts.BeastPart;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_10730;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1315;
import net.minecraft.class_1399;
import net.minecraft.class_1429;
import net.minecraft.class_1452;
import net.minecraft.class_1472;
import net.minecraft.class_1496;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4051;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * NightFlutter: a cave-colony flyer. By day it heads back home and hangs from the
 * ceiling of a dark spot; otherwise it flies freely without pathfinding, with two
 * wing parts riding along as part entities.
 *
 * <p>A player lingering within 3.5 blocks of a hanging bat rouses the colony. Attacks
 * climb above the target, dive and bite; a landed bite heals the bat and applies an effect.
 */
public class NightFlutter extends class_1588 implements BeastPart.Host {
    /** Flight states, synched through STATE. */
    public static final int HANG = 0, FLY = 1, DIVE = 2, CLIMB = 3;
    /**
     * Holds one of the four state constants; always write it through state(int), which also zeroes
     * stateTicks, so every transition restarts the timers used by FLY, CLIMB and DIVE.
     */
    private static final class_2940<Integer> STATE =
            class_2945.method_12791(NightFlutter.class, class_2943.field_13327);
    /** Stamped at the start of a bite so the animator can lerp the lunge. */
    private static final class_2940<Integer> BITE_AT =
            class_2945.method_12791(NightFlutter.class, class_2943.field_13327);
    public static final int BITE_T = 8;

    /**
     * Waypoint in world coordinates that method_6091 steers toward; when it is null, flight just
     * damps the current velocity by 0.9 each tick.
     */
    @Nullable private class_243 to;
    /**
     * Ticks since the last state(int) call; a bite sets it to -30, so FLY's climb check
     * (stateTicks > 20) then waits 51 ticks instead of 21.
     */
    private int stateTicks;
    /**
     * The block the bat hangs under; once that block reads as method_26215, or roost is still null
     * (for example after loading), the next HANG tick switches to FLY.
     */
    @Nullable private class_2338 roost;
    /**
     * By day FLY flies back here when more than 10 blocks away (squared distance over 100), and
     * wander() recentres on it beyond 48 blocks.
     */
    @Nullable private class_2338 home;
    /**
     * Counts ticks in a row that the target is a player; any non-player or empty target resets it
     * to 0.
     */
    private int roused;

    /**
     * Size and offset values given here are fixed; the world position of each part is overwritten
     * on every server tick in method_6007.
     */
    private final BeastPart wingL = new BeastPart(this, 0.5f, 0.3f, 0.7f).on("wingL2", -4.5f, -0.5f, -1f);
    private final BeastPart wingR = new BeastPart(this, 0.5f, 0.3f, 0.7f).on("wingR2", 4.5f, -0.5f, -1f);
    /**
     * Array order fixes the id offsets: wingL gets body id + 1 and wingR gets body id + 2.
     */
    private final BeastPart[] parts = new BeastPart[] {wingL, wingR};

    /**
     * getAndAdd(3) reserves three ids in one step: with the counter at 100 the body takes 101, the
     * override at method_5838 gives the wings 102 and 103, and the counter is left at 103.
     */
    public NightFlutter(class_1299<? extends NightFlutter> t, class_1937 l) {
        super(t, l);
        method_5875(true);
        field_6194 = 5;
        // reserve consecutive ids so the parts follow the body's id
        this.method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    /**
     * The 3.0 set for field_23721 is the damage each bite deals, read back through method_45325 in
     * the DIVE case.
     */
    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 12.0)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23720, 0.6)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23717, 24.0);
    }

    public static boolean spawns(class_1299<NightFlutter> type, class_5425 level,
                                 class_3730 reason, class_2338 pos, class_5819 rand) {
        // All conditions must hold. Examples: light level 2 passes and 3 fails, and y 49 passes
        // and 50 fails. The block three above pos is checked with method_51367, while pos itself
        // must pass method_26215.
        return level.method_8407() != class_1267.field_5801 && level.method_8314(class_1944.field_9282, pos) <= 2
                && colonyArea(pos)
                && !level.method_8311(pos) && pos.method_10264() < 50
                && level.method_8320(pos).method_26215()
                && level.method_8320(pos.method_10086(3)).method_51367();
    }

    /** Coarse cells of about 96 blocks; roughly one in eight of them is a colony area. */
    public static boolean colonyArea(class_2338 pos) {
        // x >> 5 gives 32-block columns, and / 3 groups three columns into one cell. The two cell
        // indices are mixed with large multipliers, then the high bits are folded into the low
        // ones, and the result passes when it is 0 mod 8. Example: x=200, z=-40 gives cells 2 and
        // 0, so area=683746257424. Then area>>>29=1273, and the XOR turns the low three bits into
        // 001, so it fails. floorMod keeps negative results in the 0..7 range.
        long area = ((long) (pos.method_10263() >> 5) / 3) * 341873128712L
                + ((long) (pos.method_10260() >> 5) / 3) * 132897987541L;
        area ^= area >>> 29;
        return Math.floorMod(area, 8L) == 0L;
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 diff,
                                  class_3730 reason, @Nullable class_1315 data) {
        // Records the spawn block as home; entities that never pass through here get home filled
        // in on their first tick instead.
        home = this.method_24515();
        return super.method_5943(level, diff, reason, data);
    }

    @Override
    protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b);
        // New bats start flying. BITE_AT starts at -1000, so biteTime is huge at first and the
        // 20-tick bite cooldown never blocks the first bite.
        b.method_56912(STATE, FLY);
        b.method_56912(BITE_AT, -1000);
    }

    public int state() { return field_6011.method_12789(STATE); }

    private void state(int s) { field_6011.method_12778(STATE, s); stateTicks = 0; }

    /** Ticks since the last bite lunge began. Animator reads this. */
    public float biteTime(float pt) {
        // Current game time (cast to int) minus the stamped tick, plus the partial tick. Example:
        // stamp 5000, time 5012, pt 0.5 gives 12.5.
        return (int) method_73183().method_75260() - field_6011.method_12789(BITE_AT) + pt;
    }

    @Override
    protected void method_5959() {
        // fight back when hurt
        this.field_6185.method_6277(1, new class_1399(this).method_6318());
    }

    // ========== multipart wiring ==========

    public boolean isMultipartEntity() { return true; }
    /**
     * Hands out the live array, so callers work on the same BeastPart instances that method_6007
     * repositions.
     */
    public PartEntity<?>[] getParts() { return parts; }

    @Override public void method_5838(int id) {
        super.method_5838(id);
        // The null check matters because field initializers run only after super() returns, so
        // parts is still null if the superclass constructor calls this override.
        if (parts != null) for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    @Override public boolean hurtPart(BeastPart part, class_1282 src, float amount) {
        // Damage to a part is scaled by its weight and applied to the body through method_64420,
        // so the wings share the body's health.
        return this.method_64420(src, amount * part.weight());
    }

    /** While hanging only the body can be picked. */
    @Override public boolean partsPickable() { return state() != HANG; }

    // ========== the flight brain ==========

    @Override
    protected void method_5958(class_3218 level) {
        // The order of steps matters: dead or timed-out targets are dropped first, so the rouse
        // check and the prey search below see an empty target and may replace it in the same tick.
        super.method_5958(level);
        stateTicks++;
        if (home == null) home = this.method_24515();
        class_1309 target = method_5968();
        if (target != null && !target.method_5805()) { target = null; method_5980(null); }

        // a player target is dropped after 600 ticks or beyond 40 blocks; a player
        // lingering within 3.5 blocks of a hanging bat rouses the colony.
        if (target instanceof class_1657) {
            // method_5858 is compared against 40 squared, so the cut-off is a true distance of 40;
            // the 600-tick limit counts from the tick the player target first appears.
            if (++roused > 600 || method_5858(target) > 40.0 * 40.0) {
                target = null; method_5980(null); roused = 0;
            }
        } else roused = 0;
        // Sampled every 10 ticks, and only while hanging with no target; a player close enough
        // then rouses every untargeted bat in range, not just this one.
        if (state() == HANG && target == null && this.field_6012 % 10 == 0) {
            class_1657 near = method_73183().method_18460(this, 3.5);
            // The player is ignored if any of the three negated checks is true.
            if (near != null && !near.method_68878() && !near.method_7325()
                    && !near.method_21749()) {
                rouse(near);
            }
        }
        // hunger: at night an idle flyer may pick nearby livestock as prey.
        if (target == null && !method_73183().method_8530()
                && state() == FLY && stateTicks > 200 && field_5974.method_43048(400) == 0) {
            // Runs at most once per 400 ticks on average, and only after 200 ticks of FLY; the
            // search box is the bat's box grown by 14, 8 and 14, and one match is chosen at
            // random.
            List<class_1429> prey = method_73183().method_8390(
                    class_1429.class,
                    method_5829().method_1009(14, 8, 14),
                    a -> a instanceof class_10730
                            || a instanceof class_1472
                            || a instanceof class_1452
                            || a instanceof class_1496);
            if (!prey.isEmpty()) {
                target = prey.get(field_5974.method_43048(prey.size()));
                method_5980(target);
            }
        }

        switch (state()) {
            case HANG -> {
                method_18799(class_243.field_1353);
                // State changes set stateTicks to 0, so a bat that just dropped from its roost
                // waits more than 20 FLY ticks before climbing toward a target.
                if (roost == null || method_73183().method_8320(roost).method_26215()) {
                    // roost crumbled: drop from the rafters and find a new one
                    state(FLY);
                } else if (target != null || field_6235 > 0 || (dusk() && field_5974.method_43048(120) == 0)) {
                    state(FLY);
                }
            }
            case FLY -> {
                // The climb point is 5 to 7 blocks above the target, with a Gaussian spread of
                // about 2 sideways; a wet point is raised by 3 blocks and is not checked again.
                if (target != null && method_5739(target) < 20 && stateTicks > 20) {
                    // climb above the target before diving
                    to = target.method_73189().method_1031(field_5974.method_43059() * 2,
                            5 + field_5974.method_43058() * 2, field_5974.method_43059() * 2);
                    if (!dry(to)) to = to.method_1031(0, 3, 0);
                    state(CLIMB);
                } else if (method_73183().method_8530() && home != null
                        && method_5707(class_243.method_24953(home)) > 100) {
                    // daytime: head back toward home
                    if (to == null || stateTicks % 40 == 0) to = class_243.method_24953(home);
                } else if (method_73183().method_8530() && stateTicks > 100 && findRoost()) {
                    // roosting
                } else if (to == null || method_73189().method_1025(to) < 2.0 || stateTicks % 80 == 0) {
                    // A new waypoint is picked when there is none, when the bat is within about
                    // 1.41 blocks of it (squared distance under 2), or every 80 ticks.
                    wander();
                }
            }
            case DIVE -> {
                if (target == null) { state(FLY); break; }
                // Aims 0.3 below the point given by method_33571, and re-aims every tick, so the
                // dive tracks a moving target.
                to = target.method_33571().method_1023(0, 0.3, 0);
                // A dive toward fluid is cancelled: the bat climbs 4 blocks and returns to FLY.
                if (!dry(to)) { to = method_73189().method_1031(0, 4, 0); state(FLY); break; }
                // A bite needs squared distance under 1.6 (about 1.26 blocks) and more than 20
                // ticks since the last bite stamp.
                if (method_5858(target) < 1.6 && biteTime(0) > 20) {
                    field_6011.method_12778(BITE_AT, (int) method_73183().method_75260());
                    method_5783(FolkSounds.FLUTTER_BITE.get(), 1.2f, 1.0f);
                    // Healing and the 80-tick, amplifier-0 effect apply only when method_64420
                    // reports the damage landed; the rebound below happens either way.
                    if (target.method_64420(method_48923().method_48812(this),
                            (float) method_45325(class_5134.field_23721))) {
                        method_6025(2.0f); // bites heal
                        target.method_37222(new class_1293(V11.effect(class_1294.field_5911), 80, 0), this);
                    }
                    // rebound away from the target; only players stay targeted
                    to = method_73189().method_1019(target.method_73189().method_1020(method_73189())
                                    .method_1029().method_1021(-6))
                            .method_1031(0, 4, 0);
                    // The rebound point is 6 blocks from the target, on the side opposite it, and
                    // 4 blocks up; non-player targets are released after one bite.
                    if (!(target instanceof class_1657)) method_5980(null);
                    state(FLY);
                    // This must follow state(FLY), which zeroes stateTicks; setting it first would
                    // be overwritten.
                    stateTicks = -30; // delays the next climb
                } else if (stateTicks > 50) {
                    // A dive that gets no bite within 50 ticks gives up and returns to FLY.
                    state(FLY);
                }
            }
            case CLIMB -> {
                if (target == null) { state(FLY); break; }
                // The dive starts when the bat is within about 1.22 blocks of the climb point,
                // when there is no point, or after 60 ticks, whichever comes first.
                if (to == null || method_73189().method_1025(to) < 1.5 || stateTicks > 60) {
                    state(DIVE);
                    method_5783(FolkSounds.FLUTTER_SCREECH.get(), 1.4f, 0.9f + field_5974.method_43057() * 0.2f);
                }
            }
            // Any unknown synched value is pushed back to FLY.
            default -> state(FLY);
        }
    }

    /** Pick a FREE, roomy waypoint — collision can't save it, the brain can. */
    private void wander() {
        // Looks within 12 blocks for one nearby NightFlutter (found by V11.nearest), and flies
        // around it only if its method_5628 value is lower, so nearby bats tend to gather around
        // the one with the lowest value.
        class_238 area = method_5829().method_1014(12);
        NightFlutter lead = V11.nearest(method_73183(), NightFlutter.class, class_4051.method_36626(), this,
                method_23317(), method_23318(), method_23321(), area);
        class_243 center = lead != null && lead.method_5628() < this.method_5628()
                ? lead.method_73189() : method_73189();
        // Beyond 48 blocks from home the search centre jumps back to home.
        if (home != null && center.method_1025(class_243.method_24953(home)) > 48.0 * 48.0) {
            center = class_243.method_24953(home);
        }
        // Up to 8 tries with a Gaussian spread of 5 horizontally and 2 vertically; the first dry
        // candidate wins.
        for (int i = 0; i < 8; i++) {
            class_243 t = center.method_1031(field_5974.method_43059() * 5, field_5974.method_43059() * 2,
                    field_5974.method_43059() * 5);
            // When method_8311 holds at the candidate and it sits more than 12 blocks above the
            // column height, it is lowered to 4–10 blocks above that height.
            int surface = method_73183().method_8624(class_2902.class_2903.field_13197,
                    (int) t.field_1352, (int) t.field_1350);
            if (method_73183().method_8311(class_2338.method_49638(t)) && t.field_1351 > surface + 12) {
                t = new class_243(t.field_1352, surface + 4 + field_5974.method_43058() * 6, t.field_1350);
            }
            if (dry(t)) { to = t; return; }
        }
        // If all 8 tries are wet, the bat simply climbs 3 blocks.
        to = method_73189().method_1031(0, 3, 0); // everything's wet out there tonight
    }

    /** True if the point and the two blocks below it hold no fluid and the point itself has no collision. */
    private boolean dry(class_243 p) {
        // Used for wander candidates, climb and dive points, and the spot below a roost; only the
        // top block is tested for collision, while fluid is tested in all three.
        class_2338 pos = class_2338.method_49638(p);
        for (int i = 0; i < 3; i++) {
            class_2338 check = pos.method_10087(i);
            if (!method_73183().method_8316(check).method_15769()
                    || (i == 0 && !method_73183().method_8320(pos).method_26220(method_73183(), pos).method_1110())) return false;
        }
        return true;
    }

    /**
     * Makes up to 12 random tries within x and z offsets of -6..6 and y offsets of 0..6 around the
     * bat; it returns false if none fits.
     */
    private boolean findRoost() {
        class_2338 me = method_24515();
        for (int i = 0; i < 12; i++) {
            class_2338 p = me.method_10069(field_5974.method_43048(13) - 6, field_5974.method_43048(7),
                    field_5974.method_43048(13) - 6);
            // The spot must pass method_26215, the block above must pass the method_26206 check
            // for its down face, method_8311 must be false, and the block below must be dry.
            if (method_73183().method_8320(p).method_26215() && method_73183().method_8320(p.method_10084())
                    .method_26206(method_73183(), p.method_10084(), class_2350.field_11033)
                    && !method_73183().method_8311(p) && dry(class_243.method_24953(p.method_10074()))) {
                // roost is the block above the spot, so HANG can notice when that block
                // disappears; `to` is 0.35 above the spot, and the bat is pulled there.
                roost = p.method_10084();
                this.to = class_243.method_24955(p).method_1031(0, 0.35, 0);
                this.state(HANG);
                return true;
            }
        }
        return false;
    }

    @Override
    public void method_6091(class_243 travel) {
        // Free flight is used unless the bat is in water (method_5799), or there is fluid below it
        // and it is not hanging.
        if (!method_5799() && (method_73183().method_8316(method_24515().method_10074()).method_15769()
                || state() == HANG)) {
            if (state() == HANG) {
                // cling: pull toward the hanging point
                if (roost != null && to != null && this.method_73189().method_1025(to) > 0.05) {
                    // Closes 30% of the offset each tick until it is within about 0.22 blocks
                    // (squared distance 0.05), then holds still.
                    method_18799(to.method_1020(this.method_73189()).method_1021(0.3));
                } else {
                    method_18799(class_243.field_1353);
                }
                this.method_5784(class_1313.field_6308, method_18798());
                return;
            }
            if (to != null) {
                class_243 d = to.method_1020(this.method_73189());
                // Speed cap per tick: 0.65 diving, 0.35 climbing and 0.28 otherwise.
                double cap = state() == DIVE ? 0.65 : state() == CLIMB ? 0.35 : 0.28;
                // Speed is the smaller of the cap and 0.3 × distance. Example: in FLY, 3 blocks
                // away gives 0.28 and 0.5 away gives 0.15, which slows the bat smoothly on
                // arrival.
                class_243 desired = d.method_1029().method_1021(Math.min(cap, d.method_1033() * 0.3));
                // The small sine and cosine wobble, up to 0.05, keeps the path from looking
                // ruler-straight.
                desired = desired.method_1031(class_3532.method_15374(field_6012 * 0.6f) * 0.04,
                        class_3532.method_15374(field_6012 * 0.9f) * 0.05,
                        class_3532.method_15362(field_6012 * 0.5f) * 0.04);
                // Blends 70% of the old velocity with 30% of the desired one; at a steady state
                // the velocity settles at the desired value.
                method_18799(method_18798().method_1021(0.7).method_1019(desired.method_1021(0.3)));
                // face the waypoint
                float tyaw = (float) (class_3532.method_15349(d.field_1350, d.field_1352)
                        * (180.0F / (float) Math.PI)) - 90.0F;
                method_36456(class_3532.method_15388(method_36454(), tyaw, 20.0f));
                this.field_6283 = method_36454();
                this.field_6241 = method_36454();
            } else {
                method_18799(method_18798().method_1021(0.9));
            }
            this.method_5784(class_1313.field_6308, method_18798());
            return;
        }
        // in water or above fluid: wake up and climb out
        if (method_5799() && state() == HANG) state(FLY);
        class_243 v = method_18798();
        // Horizontal speed is damped to 60%, and falling is cancelled; lift is 0.12 per tick in
        // water and 0.06 above fluid.
        method_18800(v.field_1352 * 0.6, Math.max(v.field_1351, 0.0) + (method_5799() ? 0.12 : 0.06),
                v.field_1350 * 0.6);
        // A waypoint less than 2 blocks above is lifted to 3 above, so steering doesn't pull the
        // bat back down into the fluid.
        if (to != null && to.field_1351 < method_23318() + 2.0) {
            to = new class_243(to.field_1352, method_23318() + 3.0, to.field_1350);
        }
        this.method_5784(class_1313.field_6308, method_18798());
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // wing flaps: only every third downstroke is audible, so a colony mutters, not roars
        if (method_73183().method_8608() && state() != HANG && state() != DIVE) {
            float speed = state() == CLIMB ? 1.3f : 0.95f;
            // Fires on a downward zero crossing of sin(tick × speed), and only when the cycle
            // index is a multiple of 3. At speed 0.95 a cycle is about 6.6 ticks, so a flap sounds
            // roughly every 20 ticks.
            if (class_3532.method_15374((field_6012 - 1) * speed) > 0
                    && class_3532.method_15374(field_6012 * speed) <= 0
                    && (int) (field_6012 * speed / 6.2831855f) % 3 == 0) {
                method_73183().method_8486(method_23317(), method_23318(), method_23321(),
                        FolkSounds.FLUTTER_WINGS.get(), method_5634(), 0.35f,
                        0.9f + field_5974.method_43057() * 0.2f, false);
            }
        }
        // Runs only on the server. right = (cos yaw, 0, sin yaw) of the body; the wings sit 0.75
        // out from the body while flying, 0.2 out while hanging, and 0.35 up.
        if (!method_73183().method_8608()) {
            // wings spread while airborne, tucked in when hanging
            float rad = field_6283 * ((float) Math.PI / 180.0f);
            class_243 right = new class_243(class_3532.method_15362(rad), 0, class_3532.method_15374(rad));
            boolean hang = state() == HANG;
            wingL.centre(method_73189().method_1019(right.method_1021(hang ? 0.2 : 0.75)).method_1031(0, 0.35, 0));
            wingR.centre(method_73189().method_1019(right.method_1021(hang ? -0.2 : -0.75)).method_1031(0, 0.35, 0));
        }
    }

    private boolean dusk() {
        // Time of day taken mod 24000; values strictly between 12300 and 23000 count.
        long d = method_73183().method_8532() % 24000L;
        return d > 12300 && d < 23000;
    }

    /** Sets every untargeted bat within 12 blocks on the player and wakes the hanging ones. */
    private void rouse(class_1657 prey) {
        // The box is 12 blocks around this bat and includes this bat itself; bats that already
        // have a target keep it.
        for (NightFlutter bat : method_73183().method_8390(NightFlutter.class,
                method_5829().method_1014(12), b -> b.method_5968() == null)) {
            bat.method_5980(prey);
            if (bat.state() == HANG) bat.state(FLY);
        }
        method_5783(FolkSounds.FLUTTER_SCREECH.get(), 1.4f, 1.0f);
    }

    @Override
    protected void method_5652(class_11372 output) {
        // Home goes into a fresh tag that Nbt.put attaches to the output; method_5749 reads it
        // back through Nbt.tag.
        super.method_5652(output);
        class_2487 tag = new class_2487();
        saveHome(tag);
        Nbt.put(output, tag);
    }

    private void saveHome(class_2487 tag) {
        // Stored as a packed long; nothing is written when home is null.
        if (home != null) tag.method_10544("Home", home.method_10063());
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        loadHome(Nbt.tag(input));
    }

    private void loadHome(class_2487 tag) {
        // A missing key leaves home null, and the first tick then sets it to the current position.
        if (tag.method_10545("Home")) home = class_2338.method_10092(tag.method_68080("Home", 0L));
    }

    /** A flyer takes no fall damage. */
    @Override public boolean method_5747(double y, float m, class_1282 s) { return false; }
    /**
     * Empty, so falling leaves no effect on the bat.
     */
    @Override protected void method_5623(double y, boolean g, class_2680 s, class_2338 p) {}

    @Override protected class_3414 method_5994() {
        // Hanging bats are silent; any other state plays the ambient sound.
        return state() == HANG ? null : FolkSounds.FLUTTER_AMBIENT.get();
    }
    @Override protected class_3414 method_6011(class_1282 s) { return FolkSounds.FLUTTER_HURT.get(); }
    @Override protected class_3414 method_6002() { return FolkSounds.FLUTTER_DEATH.get(); }
    /**
     * Empty, so moving makes no step sound.
     */
    @Override protected void method_5712(class_2338 pos, class_2680 state) {}
}
