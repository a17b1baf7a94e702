/*
 * Defines a small animal whose actions run through CinderAnimal's action hooks (idles, length,
 * rest, poseHeight, began), plus two nested goals registered in method_5959. On the client,
 * method_6007 only spawns spark and arc particles. On the server it adds the hop impulse during
 * PRONK. Play, boop and scared share the outer fields mate, chasing and playLeft, and both
 * partners' fields are written together. When a hit lands, method_64397 may jolt a close attacker,
 * calls rouseStag for non-creative attackers, then calls blink to teleport the fawn.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.V11;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4051;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * The spark fawn: a small living lightning. It pronks, sniffs, flickers and lies down, plays tag with
 * other fawns and keeps near a stag. Strike it and it jolts a close attacker, every stag nearby turns
 * on the striker, and the fawn blinks away as a bolt of itself.
 */
public class SparkFawn extends CinderAnimal {
    /**
     * Action ids passed to start and compared with act(). PRONK appears twice in idles, so it
     * holds two of the five entries.
     */
    public static final int PRONK = 1, LIE = 2, SNIFF = 3, FLICKER = 4;
    /**
     * Fixed action lengths returned by length; LIE gets a varied length instead.
     */
    public static final int PRONK_T = 24, SNIFF_T = 30, FLICKER_T = 16, LIE_DOWN = 14;
    /**
     * Packed 0xRRGGBB colours for spark and bolt particles.
     */
    static final int WHITE = 0xFFFFFF;
    static final int PALE = 0xBFE8FF;
    static final int DEEP = 0x6FA8FF;

    /**
     * Current tag partner; Play's start check writes it on both fawns at once, so each fawn's goal
     * also reads state the other fawn set.
     */
    private SparkFawn mate;
    /**
     * True for the chaser; boop flips it on both fawns so the roles swap.
     */
    private boolean chasing;
    /**
     * Play ticks remaining, given the same value (160 to 319) on both partners and decremented by
     * each fawn's own Play tick.
     */
    private int playLeft;

    public SparkFawn(class_1299<? extends SparkFawn> t, class_1937 l) { super(t, l); }

    public static class_5132.class_5133 attributes() {
        return class_1429.method_26828()
            .method_26868(class_5134.field_23716, 6.0D)
            .method_26868(class_5134.field_23719, 0.32D)
            .method_26868(class_5134.field_23717, 24.0D);
    }

    /**
     * Lower priority numbers win. Play (3) and KeepNearStag (4) both claim the same first control
     * flag, so they do not run together.
     */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1374(this, 1.9D));
        // Reacts only to players for whom method_68878, method_7325 and method_21749 are all
        // false, the same player test scared uses.
        field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 6.0F, 1.3D, 1.7D,
            e -> e instanceof class_1657 p && !p.method_68878() && !p.method_7325() && !p.method_21749()));
        field_6201.method_6277(3, new Play());
        field_6201.method_6277(4, new KeepNearStag());
        field_6201.method_6277(6, new class_1394(this, 0.9D, 0.006F));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 8.0F));
        field_6201.method_6277(8, new class_1376(this));
    }

    @Override protected int[] idles() { return new int[]{PRONK, PRONK, SNIFF, FLICKER, LIE}; }
    /**
     * Returns 60 when either method_8546 or method_8419 is true, otherwise 120.
     */
    @Override protected int idleChance() { return !method_73183().method_8546() && !method_73183().method_8419() ? 120 : 60; }

    @Override
    protected int length(int a) {
        return switch (a) {
            // LIE takes a length from vary(300, 500); unknown ids return 0.
            case PRONK -> PRONK_T; case LIE -> vary(300, 500); case SNIFF -> SNIFF_T;
            case FLICKER -> FLICKER_T; default -> 0;
        };
    }

    @Override protected boolean rest(int a) { return a == LIE; }
    /**
     * The pose is half height only while lying.
     */
    @Override protected float poseHeight(int a) { return a == LIE ? 0.5F : 1.0F; }
    @Override protected void began(int a) { if (a == FLICKER) method_5783(SparkSounds.CRACKLE.get(), 0.5F, 1.4F); }

    @Override
    public void method_6007() {
        super.method_6007();
        // The client returns right after particles, so the hop below runs only on the server.
        if (method_73183().method_8608()) { sparks(); return; }
        if (act() == PRONK) {
            int at = (int) actTime(0);
            // Fires when the truncated action time modulo 12 equals 2, for example at 2 and 14,
            // and only while method_24828 is true.
            if (at % 12 == 2 && method_24828()) {
                // Adds 0.42 upward to the current velocity rather than replacing it.
                method_18799(method_18798().method_1031(0, 0.42, 0));
                field_64356 = true;
                method_5783(SparkSounds.CRACKLE.get(), 0.25F, 1.8F);
            }
        }
    }

    /**
     * Previous tick's method_24828 result, which sparks uses to catch the landing tick; starting
     * true prevents a ring on the first tick.
     */
    private boolean wasOnGround = true;

    private void sparks() {
        // Converts the degree angle field_6283 to radians, since 0.017453292 is π/180.
        float yr = field_6283 * 0.017453292F;
        // fwd is (-sin, 0, cos) of the yaw and side is the horizontal perpendicular; both have
        // unit length.
        class_243 fwd = new class_243(-class_3532.method_15374(yr), 0, class_3532.method_15362(yr));
        class_243 side = new class_243(class_3532.method_15362(yr), 0, class_3532.method_15374(yr));
        boolean lying = act() == LIE;
        class_243 head = method_73189().method_1019(fwd.method_1021(lying ? 0.25 : 0.22)).method_1031(0, lying ? 0.35 : 0.85, 0);
        // Odds of a spark are 1 in every: each tick during FLICKER, 1 in 3 when method_8546 is
        // true, 1 in 16 while lying, otherwise 1 in 6.
        int every = act() == FLICKER ? 1 : (method_73183().method_8546() ? 3 : (lying ? 16 : 6));
        if (field_5974.method_43048(every) == 0) {
            // One spark in three comes from beside the head (±0.08 sideways); the rest land at a
            // random point around the body.
            class_243 at = field_5974.method_43048(3) == 0
                ? head.method_1019(side.method_1021(field_5974.method_43056() ? 0.08 : -0.08)).method_1031(0, 0.1, 0)
                : new class_243(method_23322(0.3), method_23318() + (lying ? 0.25 : 0.45) + field_5974.method_43058() * 0.2, method_23325(0.3));
            // WHITE is picked 1 in 4; PALE and DEEP split the remainder evenly.
            int c = field_5974.method_43048(4) == 0 ? WHITE : (field_5974.method_43056() ? PALE : DEEP);
            method_73183().method_8406(BeastFx.SPARK.get().of(c, 0.35F + field_5974.method_43057() * 0.35F),
                at.field_1352, at.field_1351, at.field_1350, (field_5974.method_43058() - 0.5) * 0.02, 0.02 + field_5974.method_43058() * 0.03, (field_5974.method_43058() - 0.5) * 0.02);
        }
        // Arcs never appear while lying. By default an arc runs between two head points 0.16
        // apart; half the time it instead drops from 0.45 above the body to the ground directly
        // below, because b keeps a's x and z and takes method_23318 as y.
        if (!lying && field_5974.method_43048(method_73183().method_8546() ? 20 : 70) == 0) {
            class_243 a = head.method_1019(side.method_1021(0.08)).method_1031(0, 0.1, 0);
            class_243 b = head.method_1019(side.method_1021(-0.08)).method_1031(0, 0.1, 0);
            if (field_5974.method_43056()) {
                a = method_73189().method_1019(fwd.method_1021(field_5974.method_43056() ? 0.15 : -0.15)).method_1019(side.method_1021(0.08)).method_1031(0, 0.45, 0);
                b = a.method_18805(1, 0, 1).method_1031(0, method_23318(), 0);
            }
            arcClient(a, b, 0.05F);
        }
        // Footfall sparks appear every fifth tick while on the ground and field_42108.method_48566
        // exceeds 0.2.
        if (method_24828() && field_42108.method_48566() > 0.2F && field_6012 % 5 == 0) {
            method_73183().method_8406(BeastFx.SPARK.get().of(PALE, 0.3F), method_23322(0.3), method_23318() + 0.03, method_23325(0.3),
                (field_5974.method_43058() - 0.5) * 0.05, 0.04, (field_5974.method_43058() - 0.5) * 0.05);
        }
        // On the landing tick of a PRONK, twelve sparks fan out at 30° steps from a 0.2 ring, and
        // every third one is WHITE.
        if (method_24828() && !wasOnGround && act() == PRONK) {
            for (int i = 0; i < 12; i++) {
                double a = i / 12.0 * Math.PI * 2;
                method_73183().method_8406(BeastFx.SPARK.get().of(i % 3 == 0 ? WHITE : PALE, 0.5F),
                    method_23317() + Math.cos(a) * 0.2, method_23318() + 0.05, method_23321() + Math.sin(a) * 0.2,
                    Math.cos(a) * 0.08, 0.01, Math.sin(a) * 0.08);
            }
        }
        wasOnGround = method_24828();
    }

    private void arcClient(class_243 a, class_243 b, float width) {
        // Sends the delta b - a through the particle's velocity slots, so the bolt reads its far
        // end as an offset from a.
        class_243 d = b.method_1020(a);
        method_73183().method_8406(BeastFx.BOLT.get().of(PALE, width), a.field_1352, a.field_1351, a.field_1350, d.field_1352, d.field_1351, d.field_1350);
    }

    /** Server-side bolt between two points, used for blinking, touching, and threats. */
    void arc(class_243 a, class_243 b, float width) {
        // Does nothing on the client. On the server it sends one bolt from a to b plus four sparks
        // at b.
        if (!(method_73183() instanceof class_3218 l)) return;
        BeastFx.one(l, BeastFx.BOLT, PALE, width, a, b.method_1020(a));
        for (int i = 0; i < 4; i++) {
            BeastFx.one(l, BeastFx.SPARK, i % 2 == 0 ? WHITE : PALE, 0.5F, b,
                new class_243((field_5974.method_43058() - 0.5) * 0.15, 0.05 + field_5974.method_43058() * 0.1, (field_5974.method_43058() - 0.5) * 0.15));
        }
    }

    class_243 nose() {
        float yr = field_6283 * 0.017453292F;
        // Returns a point 0.35 ahead along the body yaw and 0.75 up.
        return method_73189().method_1031(-class_3532.method_15374(yr) * 0.35, 0.75, class_3532.method_15362(yr) * 0.35);
    }

    // ---------------------------------------------------------------- playing

    /** Tag with another fawn: the chaser runs after it, the other runs off, and a touch swaps the roles. */
    private final class Play extends class_1352 {
        /**
         * Claims two control flags, so lower-priority goals using either flag are held off while
         * tag runs.
         */
        Play() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }

        @Override public boolean method_6264() {
            // Resumes without any roll while a living partner and play time remain, which lets the
            // partner start its own Play after being paired.
            if (mate != null && mate.method_5805() && playLeft > 0) return true;
            // A new game needs IDLE, a 1 in 80 roll (1 in 200 when method_8546 is false) and no
            // scare.
            if (act() != IDLE || field_5974.method_43048(method_73183().method_8546() ? 80 : 200) != 0 || scared()) return false;
            // Takes the first nearby fawn, other than itself, that is unpaired, idle and unscared.
            for (SparkFawn o : method_73183().method_8390(SparkFawn.class, method_5829().method_1014(10), f -> f != SparkFawn.this)) {
                if (o.mate != null || o.act() != IDLE || o.scared()) continue;
                int len = 160 + field_5974.method_43048(160);
                // Both sides are set together: for example, len 200 makes this fawn the chaser and
                // the other the runner, each with 200 ticks.
                mate = o; chasing = true; playLeft = len; o.mate = SparkFawn.this; o.chasing = false; o.playLeft = len;
                return true;
            }
            return false;
        }

        @Override public boolean method_6266() {
            // Ends when the partner dies, time runs out or a scare begins.
            return mate != null && mate.method_5805() && playLeft > 0 && !scared();
        }

        @Override public void method_6270() {
            // Zeroes the partner's time only if it is still paired back, so the partner's next
            // continue check fails and the game ends on both sides.
            if (mate != null && mate.mate == SparkFawn.this) mate.playLeft = 0;
            mate = null; playLeft = 0; method_5942().method_6340();
        }

        @Override public void method_6268() {
            // Counts down even during PRONK or SNIFF, so those pauses use up play time.
            playLeft--;
            if (act() != IDLE) return;
            method_5988().method_6226(mate, 30, 30);
            if (chasing) {
                // Within 1.1 blocks the chaser boops; otherwise it re-paths toward the partner
                // every fifth tick.
                if (method_5739(mate) < 1.1) { boop(); return; }
                if (field_6012 % 5 == 0) method_5942().method_6335(mate, 1.55);
            } else if (method_5942().method_6357() || field_6012 % 30 == 0) {
                class_243 away = method_73189().method_1020(mate.method_73189()).method_18805(1, 0, 1);
                // Falls back to +x when both fawns stand almost on the same spot (squared length
                // below 0.01), since a near-zero vector cannot be normalised.
                away = away.method_1027() < 0.01 ? new class_243(1, 0, 0) : away.method_1029();
                // A random turn within ±1.1 radians, applied by the 2D rotation below, keeps the
                // flight from running straight away.
                double turn = (field_5974.method_43058() - 0.5) * 2.2;
                class_243 dir = new class_243(away.field_1352 * Math.cos(turn) - away.field_1350 * Math.sin(turn), 0,
                    away.field_1352 * Math.sin(turn) + away.field_1350 * Math.cos(turn));
                // The target is 3 to 6 blocks along the rotated direction.
                class_243 to = method_73189().method_1019(dir.method_1021(3 + field_5974.method_43058() * 3));
                method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 1.45);
            }
        }
    }

    private boolean scared() {
        class_1657 p = method_73183().method_18460(this, 5.0);
        // && binds tighter than ||, so field_6235 > 0 alone counts as scared, with no player
        // needed.
        return p != null && !p.method_68878() && !p.method_7325() && !p.method_21749() || field_6235 > 0;
    }

    /**
     * Stops both fawns, makes each look at the other, arcs nose to nose and swaps the roles.
     */
    private void boop() {
        SparkFawn o = mate;
        method_5942().method_6340(); o.method_5942().method_6340();
        method_5988().method_35111(o); o.method_5988().method_35111(this);
        arc(nose(), o.nose(), 0.08F);
        method_5783(SparkSounds.CRACKLE.get(), 0.5F, 1.7F);
        chasing = false; o.chasing = true;
        // Both fawns start the same action (PRONK 1 in 3, otherwise SNIFF), and Play ticks skip
        // while act is not IDLE, so the pair pauses together.
        if (field_5974.method_43048(3) == 0) { start(PRONK); o.start(PRONK); } else { start(SNIFF); o.start(SNIFF); }
    }

    // ---------------------------------------------------------------- the stag

    /** Heads back toward the nearest stag when it is more than 10 blocks away. */
    private final class KeepNearStag extends class_1352 {
        private class_1309 stag;

        KeepNearStag() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }

        @Override public boolean method_6264() {
            // Checks only on a 1 in 60 roll while idle.
            if (field_5974.method_43048(60) != 0 || act() != IDLE) return false;
            stag = V11.nearest(method_73183(), SkarrnEntity.class, class_4051.method_36626(), SparkFawn.this,
                method_23317(), method_23318(), method_23321(), method_5829().method_1014(32));
            // Starts only when the stag found by V11.nearest is more than 10 blocks away.
            return stag != null && method_5739(stag) > 10;
        }

        @Override public void method_6269() {
            // Aims 6 blocks short of the stag on the line from the fawn; for example, fawn at x=0
            // and stag at x=20 gives a target at x=14.
            class_243 to = stag.method_73189().method_1019(stag.method_73189().method_1020(method_73189()).method_1029().method_1021(-6));
            method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 1.0);
        }

        @Override public boolean method_6266() {
            // Continues while the stag lives, is over 7 blocks away and the path is unfinished.
            return stag.method_5805() && method_5739(stag) > 7 && !method_5942().method_6357();
        }
    }

    // ---------------------------------------------------------------- called to earth

    /** Walks to the given block when it is idle. */
    public void drawnTo(class_2338 p) {
        // Also moves during any action idleAct accepts, aiming at the block centre at speed 1.2.
        if (act() == IDLE || idleAct(act())) method_5942().method_6337(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5, 1.2);
    }

    // ---------------------------------------------------------------- sounds and damage

    /** Quiet, high-pitched steps. */
    @Override protected void method_5712(class_2338 pos, class_2680 state) { method_5783(class_3417.field_26941, 0.08F, 1.8F); }

    @Override protected class_3414 method_5994() { return SparkSounds.BLEAT.get(); }
    @Override public int method_5970() { return 300; }
    @Override protected class_3414 method_6011(class_1282 s) { return SparkSounds.ZAP.get(); }
    @Override protected class_3414 method_6002() { return SparkSounds.FADE.get(); }

    @Override
    public boolean method_64397(class_3218 sl, class_1282 src, float amount) {
        // Sources in tag class_8103.field_42253 are refused before super, so no damage or reaction
        // happens.
        if (src.method_48789(class_8103.field_42253)) return false;
        boolean r = super.method_64397(sl, src, amount);
        // Reacts only when super accepted the hit, on the server, and the fawn survived, so a
        // killing blow gives neither jolt nor blink.
        if (r && !method_73183().method_8608() && method_5805()) {
            // Jolts an attacker within 4 blocks, unless it is a player with method_68878, for 2
            // damage and an effect lasting 30 with amplifier 1.
            if (src.method_5529() instanceof class_1309 by && by.method_5739(this) < 4 && !(by instanceof class_1657 p && p.method_68878())) {
                by.method_64420(method_48923().method_48809(), 2.0F);
                by.method_6092(new class_1293(V11.effect(class_1294.field_5909), 30, 1));
                // Runs before blink, so the arc starts at the nose's position before the teleport.
                arc(nose(), by.method_73189().method_1031(0, by.method_17682() * 0.6, 0), 0.12F);
            }
            // This exclusion also covers spectators, unlike the jolt test.
            if (src.method_5529() instanceof class_1309 harm && !(harm instanceof class_1657 p && (p.method_68878() || p.method_7325()))) {
                rouseStag(harm);
            }
            blink();
        }
        return r;
    }

    /** Every living stag within 48 blocks turns on the striker; a calm one rears first. */
    private void rouseStag(class_1309 harm) {
        for (SkarrnEntity stag : method_73183().method_8390(SkarrnEntity.class, method_5829().method_1014(48), e -> e.method_5805())) {
            // calm is read before method_5980, so it reflects the stag's state before this hit.
            boolean calm = !stag.inCombat();
            stag.method_5980(harm);
            if (calm) {
                stag.interruptAction();
                stag.startAction(SkarrnAction.REAR, 0);
                if (method_73183() instanceof class_3218 l) {
                    for (int i = 0; i < 6; i++) {
                        // Six bolts start 4 to 5.5 blocks above the stag, within ±1 block
                        // horizontally.
                        class_243 a = stag.method_73189().method_1031((field_5974.method_43058() - 0.5) * 2, 4 + field_5974.method_43058() * 1.5, (field_5974.method_43058() - 0.5) * 2);
                        BeastFx.one(l, BeastFx.BOLT, PALE, 0.25F, a, new class_243((field_5974.method_43058() - 0.5) * 1.5, field_5974.method_43058(), (field_5974.method_43058() - 0.5) * 1.5));
                    }
                }
            }
        }
    }

    /** It blinks instead of running: a visible bolt of itself to a spot 6 to 10 blocks away. */
    private void blink() {
        class_243 from = method_73189();
        for (int i = 0; i < 12; i++) {
            double a = field_5974.method_43058() * Math.PI * 2;
            double d = 6 + field_5974.method_43058() * 4;
            // Makes up to 12 tries at a random angle, 6 to 10 blocks out and −2 to +2 in height. A
            // false result tries again, and if all tries fail the fawn stays put.
            if (!method_6082(method_23317() + Math.cos(a) * d, method_23318() + field_5974.method_43048(5) - 2, method_23321() + Math.sin(a) * d, false)) continue;
            class_3218 s = (class_3218) method_73183();
            // After a successful move, method_73189 is the new position, so the arc joins the old
            // and new spots.
            arc(from.method_1031(0, 0.4, 0), method_73189().method_1031(0, 0.4, 0), 0.1F);
            BeastFx.burst(s, BeastFx.SPARK, PALE, 0.6F, from.method_1031(0, 0.4, 0), 14, 0.2, 0.3, 0.2);
            BeastFx.burst(s, BeastFx.SPARK, WHITE, 0.6F, method_73189().method_1031(0, 0.4, 0), 14, 0.2, 0.3, 0.2);
            method_73183().method_43128(null, from.field_1352, from.field_1351, from.field_1350, SparkSounds.ZAP.get(), method_5634(), 0.8F, 1.3F);
            // Drops whatever action was running.
            start(IDLE);
            return;
        }
    }

    @Override
    protected void method_6108() {
        super.method_6108();
        // On the client for the first ten ticks of field_6213, each tick adds four sparks, and
        // ticks 0, 3, 6 and 9 also add an arc.
        if (method_73183().method_8608() && field_6213 < 10) {
            for (int i = 0; i < 4; i++) {
                method_73183().method_8406(BeastFx.SPARK.get().of(i % 2 == 0 ? WHITE : PALE, 0.5F),
                    method_23322(0.5), method_23318() + field_5974.method_43058() * 0.7, method_23325(0.5),
                    (field_5974.method_43058() - 0.5) * 0.05, 0.08, (field_5974.method_43058() - 0.5) * 0.05);
            }
            if (field_6213 % 3 == 0) arcClient(method_73189().method_1031(0, 0.5, 0), method_73189().method_1031(field_5974.method_43058() - 0.5, 0, field_5974.method_43058() - 0.5), 0.06F);
        }
    }
}
