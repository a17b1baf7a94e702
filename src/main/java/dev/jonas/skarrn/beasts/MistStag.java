package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The mist stag: a passive herd animal trailing pale mist. It grazes, shakes,
 * licks its coat, rests and bellows; a player in view alerts the whole herd,
 * and an attack on one turns the herd against the attacker.
 *
 * <p>It is driven by one synced <b>act</b> (idle / graze / shake / lick /
 * rest / alert / bellow / rise) plus the server tick at which it started, so
 * clients can animate each act in lock-step.</p>
 */
public class MistStag extends class_1429 {

    /** Accepted feed. */
    private static final class_1856 FOOD = class_1856.method_8091(class_1802.field_16998, class_1802.field_28659);

    // ---- acts ----------------------------------------------------------
    public static final int IDLE = 0;
    public static final int GRAZE = 1;
    public static final int SHAKE = 2;
    public static final int LICK = 3;
    public static final int REST = 4;
    public static final int ALERT = 5;
    public static final int BELLOW = 6;
    public static final int RISE = 7;

    // ---- clip durations (ticks) ----------------------------------------
    public static final int GRAZE_T = 200;
    public static final int SHAKE_T = 18;
    public static final int LICK_T = 50;
    public static final int ALERT_T = 60;
    public static final int BELLOW_T = 80;
    public static final int LIE_T = 40;
    public static final int RISE_T = 36;

    private static final class_2940<Integer> ACT =
            class_2945.method_12791(MistStag.class, class_2943.field_13327);
    /** Server tick at which the current act started — age is derived from it. */
    private static final class_2940<Integer> ACT_AT =
            class_2945.method_12791(MistStag.class, class_2943.field_13327);

    /** Length of the current rest, in ticks. */
    private int restFor;

    @Override
    protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b);
        b.method_56912(ACT, IDLE);
        b.method_56912(ACT_AT, 0);
    }

    public int act() {
        return field_6011.method_12789(ACT);
    }

    /** Ticks spent in the current act, smoothed by the partial tick. */
    public float actTime(float partialTick) {
        // Game time is cast to int before subtracting, so on the server with partialTick 0 the age
        // is a whole number and exact-tick checks such as (int) t == 30 fire once. An act started
        // this tick has age 0.
        return (int) method_73183().method_75260() - field_6011.method_12789(ACT_AT) + partialTick;
    }

    /**
     * Every act change goes through here so ACT and ACT_AT always change together. The dimensions
     * are refreshed because several acts scale the hitbox height.
     */
    private void start(int act) {
        field_6011.method_12778(ACT, act);
        field_6011.method_12778(ACT_AT, (int) method_73183().method_75260());
        method_18382();
    }

    @Override
    protected class_4048 method_55694(class_4050 pose) {
        class_4048 d = super.method_55694(pose);
        if (field_6011 == null) {
            return d; // base get-dims can run before subclass fields exist
        }
        float s = switch (act()) {
            case GRAZE -> 0.8f;
            case REST -> 0.55f;
            case RISE -> 0.8f;
            default -> 1f;
        };
        // Only the height is scaled and the width is kept. A grazing stag is 0.8 of its normal
        // height and a resting one 0.55.
        return s == 1f ? d : d.method_19539(1f, s);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // Clients never call start(), so they refresh the hitbox here when the synced act arrives.
        if (ACT.equals(key)) {
            method_18382();
        }
    }

    protected void method_5749(class_11368 in_) {
        super.method_5749(in_);
        oldLoad_(Nbt.tag(in_));
    }

    /** Restores a saved {@code Act} on the server, with a default rest length. */
    private void oldLoad_(class_2487 tag) {
        // Clients skip this; the server owns the act and syncs it out.
        if (!tag.method_10545("Act") || method_73183().method_8608()) {
            return;
        }
        restFor = 600;
        // start() stamps the current tick, so a restored act begins again at age 0 rather than
        // resuming where it was.
        start(tag.method_68083("Act", 0));
    }

    /**
     * The nearest player within {@code range} who is not sneaking, spectating,
     * in creative mode or holding food; otherwise {@code null}.
     */
    @Nullable
    private class_1657 walker(double range) {
        class_1657 p = method_73183().method_18460(this, range);
        // This filter matches the predicate on the priority-4 goal, so the same players are
        // ignored by both.
        if (p == null || p.method_7325() || p.method_68878() || p.method_18276()
                || FOOD.method_8093(p.method_6047())) {
            return null;
        }
        return p;
    }

    // ======================================================================
    public MistStag(class_1299<? extends MistStag> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 attributes() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.28)
                .method_26868(class_5134.field_23717, 20.0)
                .method_26868(class_5134.field_47761, 1.0);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1374(this, 2.0));
        field_6201.method_6277(2, new class_1341(this, 1.0));
        field_6201.method_6277(3, new class_1391(this, 0.8, FOOD, false));
        // These are the same exclusions walker() applies.
        field_6201.method_6277(4, new class_1338<>(this, class_1657.class, 12.0f, 1.4, 2.0, e ->
                e instanceof class_1657 p && !p.method_7325() && !FOOD.method_8093(p.method_6047())
                        && !p.method_68878() && !p.method_18276()));
        field_6201.method_6277(5, new class_1353(this, 1.1));
        field_6201.method_6277(6, new KeepWithHerd());
        field_6201.method_6277(6, new class_1394(this, 0.8));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 10.0f));
        field_6201.method_6277(8, new class_1376(this));
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return FOOD.method_8093(stack);
    }

    // ======================================================================
    @Override
    public void method_6007() {
        super.method_6007();

        if (method_73183().method_8608()) {
            mist();
            return;
        }

        int act = act();
        // Read once here. The alert branch below may replace both locals.
        float t = actTime(0f);

        // calm: not being hurt, no attacker within the last 80 ticks, and none of the other upset states
        boolean calm = field_6235 == 0 && (method_6065() == null || field_6012 - method_6117() > 80)
                && !method_52546() && !method_6479();
        class_1657 walker = walker(20);   // alert range

        // Getting up after a rest: stand still, quicker when upset.
        if (act == RISE) {
            method_5942().method_6340();
            // Calm it takes 36 ticks to rise, upset only 18.
            if (t >= (calm ? RISE_T : RISE_T / 2)) {
                start(IDLE);
            }
            return;
        }

        // Stand up when the rest runs out, the stag is upset or a player comes near.
        if (act == REST && (!calm || t >= restFor || walker(16) != null)) {
            start(RISE);
            method_5942().method_6340();
            return;
        }

        // A player in view beyond 12 blocks alerts this stag and the herd around it.
        if (walker != null && method_5739(walker) > 12f && act != ALERT && calm && act != REST) {
            alert();
            for (MistStag s : herd(16)) {
                if (s.act() != ALERT) {
                    s.alert();
                }
            }
            // The locals are reset so the alert block below runs this same tick from age 0 instead
            // of using the old act.
            act = ALERT;
            t = 0f;
        }

        if (act == ALERT) {
            method_5942().method_6340();
            if (walker != null) {
                method_5988().method_6226(walker, 30f, 30f);
            }
            if ((int) t == 30) {
                method_5783(Animals.STAG_STAMP.get(), 0.9f, 1f);
            }
            if ((int) t == 40 && walker != null && method_5739(walker) < 16f) {
                method_5783(Animals.STAG_SNORT.get(), 1f, method_6017());
            }
            // Since && binds tighter than ||, this leaves the alert when upset, after 60 ticks if
            // the player is gone or within 12 blocks, or after 180 ticks in any case.
            if (!calm || t > ALERT_T && (walker == null || method_5739(walker) <= 12f) || t > 180f) {
                start(IDLE);
            }
            return;
        }

        if (act == IDLE) {
            // Bellow now and then around dawn and dusk.
            long day = method_73183().method_8532() % 24000L;
            // Both bounds of day0to are inclusive, so rut holds when the day time is below 1000 or
            // above 22500.
            boolean rut = !day0to(day, 22500, 1000); // late night through dawn
            boolean morning = day > 12000L && day < 13500L; // the slackening twilight
            if (calm && !method_6109() && method_5942().method_6357()
                    && (rut || morning) && field_5974.method_43048(900) == 0) {
                start(BELLOW);
                return;
            }
            if (!calm || !method_5942().method_6357() || !method_24828()) {
                return;
            }
            // On average a new act starts once every 140 calm, settled idle ticks.
            if (field_5974.method_43048(140) != 0) {
                return;
            }
            // Of 10 picks, 5 graze, 2 shake, 2 lick and 1 rests.
            int pick = field_5974.method_43048(10);
            if (pick < 5) {
                start(GRAZE);
            } else if (pick < 7) {
                start(SHAKE);
            } else if (pick < 9) {
                start(LICK);
            } else {
                // The bound is exclusive, so the rest lasts 600–1499 ticks.
                restFor = 600 + field_5974.method_43048(900); // lie for 30–75s
                start(REST);
            }
            return;
        }

        // Timed acts run until their length is up or the stag is upset.
        int dur = act == GRAZE ? GRAZE_T : act == SHAKE ? SHAKE_T : act == LICK ? LICK_T : act == BELLOW ? BELLOW_T : restFor;
        if (!calm || t >= dur) {
            start(IDLE);
        } else if (act == GRAZE && (int) t % 60 == 40) {
            // a shallow step every few seconds while grazing, so it *wanders*
            // instead of standing still
            class_243 fwd = class_243.method_1030(0f, method_36454() + (field_5974.method_43057() - 0.5f) * 60f);
            method_5942().method_6337(method_23317() + fwd.field_1352 * 1.5, method_23318(),
                    method_23321() + fwd.field_1350 * 1.5, 0.35);
        } else if (!(act == GRAZE && !method_5942().method_6357())) {
            method_5942().method_6340();
        }
        if (act == BELLOW && (int) t == 6) {
            method_5783(Animals.STAG_BELLOW.get(), 3f, method_6017());
        }
        // head-down grazing — block crumbs at the muzzle and a soft sound as it eats
        if (act == GRAZE && (int) t % 40 == 5 && method_73183() instanceof class_3218 sl) {
            class_243 fwd = class_243.method_1030(0f, method_36454());
            sl.method_65096(new class_2388(class_2398.field_11217,
                            method_73183().method_8320(method_24515().method_10074())),
                    method_23317() + fwd.field_1352 * 0.9, method_23318() + 0.1,
                    method_23321() + fwd.field_1350 * 0.9, 4, 0.1, 0.02, 0.1, 0.02);
            method_5783(class_3417.field_20614.comp_349(), 0.3f, 1.4f);
        }
        // the body-flick sound as it shakes
        if (act == SHAKE && (int) t == 1) {
            method_5783(class_3417.field_14556, 0.5f, 1.2f);
        }
    }

    /**
     * Both ends are inclusive. The name is odd: hi is the upper bound and lo the lower.
     */
    private static boolean day0to(long day, int hi, int lo) {
        return day <= hi && day >= lo;
    }

    // ======================================================================
    private void mist() {
        boolean active = field_42108.method_48571();
        // Mist is spawned on 1 tick in 3 when the flag is set, otherwise 1 in 10.
        if (field_5974.method_43048(active ? 3 : 10) == 0) {
            // Lift runs 0.82–0.92, so blue reaches at most 0.99.
            float lift = 0.82f + field_5974.method_43057() * 0.10f; // no green: the fog stays grey with a cool tint
            method_73183().method_8406(
                    new class_2390(V11.rgb(lift, lift + 0.03f, lift + 0.07f), 1.6f + field_5974.method_43057()),
                    method_23322(1.0),
                    method_23318() + 0.05 + field_5974.method_43058() * 0.25,
                    method_23325(1.0),
                    0, 0, 0);
        }
        // an occasional slow drifting particle, more often while moving
        if (field_5974.method_43048(active ? 30 : 60) == 0) {
            method_73183().method_8406(class_2398.field_46911, method_23322(0.6),
                    method_23318() + 0.1, method_23325(0.6),
                    (field_5974.method_43058() - 0.5) * 0.01, 0.003, (field_5974.method_43058() - 0.5) * 0.01);
        }
        // a puff above and ahead of the head
        if (field_5974.method_43048(50) == 0) {
            class_243 fwd = class_243.method_1030(0f, field_6241);
            method_73183().method_8406(class_2398.field_11207,
                    method_23317() + fwd.field_1352 * 0.6 + (field_5974.method_43058() - 0.5) * 0.6,
                    method_23318() + method_17682() + 0.5 + field_5974.method_43058() * 0.3,
                    method_23321() + fwd.field_1350 * 0.6 + (field_5974.method_43058() - 0.5) * 0.6,
                    0, 0.005, 0);
        }
    }

    /** Switches to the alert act with a snort. */
    private void alert() {
        start(ALERT);
        method_5783(Animals.STAG_SNORT.get(), 0.8f, method_6017());
    }

    private List<MistStag> herd(double range) {
        return method_73183().method_8390(MistStag.class, method_5829().method_1014(range),
                s -> s != this && s.method_5805());
    }

    // ======================================================================
    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        boolean hit = super.method_64397(level, source, amount);
        if (hit && !method_73183().method_8608()) {
            // A hit drops any act, including a rest, without the RISE step.
            if (act() != IDLE) {
                start(IDLE);
            }
            method_5783(Animals.STAG_SNORT.get(), 1f, method_6017());
            // The herd within 20 blocks marks the attacker and drops what it was doing.
            if (source.method_5529() instanceof class_1309 who) {
                // herd() excludes this stag and dead ones.
                for (MistStag s : herd(20)) {
                    s.method_6015(who);
                    if (s.act() != IDLE) {
                        s.start(IDLE);
                    }
                }
            }
        }
        return hit;
    }

    /** A stag with no kin nearby walks toward the nearest one within 32 blocks. */
    private final class KeepWithHerd extends class_1352 {
        private MistStag target;

        KeepWithHerd() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // This is tried on 1 tick in 80, and only when idle with no kin within 8 blocks.
            if (field_5974.method_43048(80) != 0 || act() != IDLE || !herd(8).isEmpty()) {
                return false;
            }
            // This picks the nearest stag within 32 blocks by squared distance.
            target = herd(32).stream().min(Comparator.comparingDouble(MistStag.this::method_5858)).orElse(null);
            return target != null;
        }

        @Override
        public void method_6269() {
            method_5942().method_6335(target, 0.9);
        }

        @Override
        public boolean method_6266() {
            // 36 is squared distance, so following stops within 6 blocks, when the path is done,
            // or when the target dies.
            return target.method_5805() && method_5858(target) > 36 && !method_5942().method_6357();
        }
    }

    @Nullable
    @Override
    public class_1296 method_5613(class_3218 level, class_1296 partner) {
        return Animals.MIST_STAG.get().method_5883(level, class_3730.field_16471);
    }

    // ---- sound -----------------------------------------------------------
    @Override
    protected class_3414 method_5994() {
        return Animals.STAG_GROAN.get();
    }
    @Override
    public int method_5970() {
        // The value is 900 ticks.
        return 900;
    }
    @Override
    protected class_3414 method_6011(class_1282 s) {
        return class_3417.field_29811;
    }
    @Override
    protected class_3414 method_6002() {
        return class_3417.field_29810;
    }
    @Override
    protected void method_5712(class_2338 p, class_2680 s) {
        method_5783(class_3417.field_29819, 0.15f, 1.0f); // soft hooves
    }
    @Override
    public float method_6017() {
        // The pitch ranges from 0.9 to 1.0.
        return 0.95f + (field_5974.method_43057() - 0.5f) * 0.1f;
    }
}
