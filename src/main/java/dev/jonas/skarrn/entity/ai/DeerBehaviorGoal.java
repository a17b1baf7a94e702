package dev.jonas.skarrn.entity.ai;

import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5532;
import net.minecraft.class_5819;

/**
 * The deer's idle life: what it wants, how it notices, how it moves.
 *
 * FORAGE browses leaves, grazes, wanders and stands about until it is time
 * to rest. REST lies down, maybe stretches or shakes, then goes back to
 * foraging. ALERT watches a nearby player and escalates from vigil to
 * stamping, rearing and running off. FLEE runs away from the threat and
 * turns back to watching once it has arrived.
 */
public class DeerBehaviorGoal extends class_1352 {

    public enum Mood { FORAGE, REST, ALERT, FLEE }

    private final SkarrnEntity mob;
    private Mood mood = Mood.FORAGE;
    /**
     * Ticks left in the current mood; FORAGE switches to REST once this reaches zero.
     */
    private int moodTicks = 2400;
    private int pause = 40;
    private boolean moving;
    private class_1657 threat;
    private int alertCooldown;
    private int alertRounds;
    private int restStage;
    private boolean warned;

    // body turns go through one target yaw and a tick count
    private float faceYaw = Float.NaN;
    private int faceTicks;
    private class_243 gaze;
    private int gazeTicks;

    public DeerBehaviorGoal(SkarrnEntity mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
                class_1352.class_4134.field_18407));
    }

    public Mood mood() { return mood; }

    @Override public boolean method_6264() { return mob.method_5968() == null; }
    @Override public boolean method_6266() { return mob.method_5968() == null; }
    @Override public boolean method_38846() { return true; }

    @Override
    public void method_6270() {
        if (mob.busy()) mob.interruptAction();
        mob.method_5942().method_6340();
        mob.setGait(SkarrnEntity.GAIT_WALK);
        moving = false;
    }

    @Override
    public void method_6268() {
        // This counts down even while a timed action runs, because the early returns come later.
        if (alertCooldown > 0) alertCooldown--;
        moodTicks--;
        SkarrnAction act = mob.action();

        // Turns the body at most 3.5 degrees per tick toward faceYaw for up to 60 ticks, so a 90
        // degree turn needs about 26 ticks.
        if (faceTicks > 0 && !Float.isNaN(faceYaw)) {
            faceTicks--;
            float y = class_3532.method_15388(mob.method_36454(), faceYaw, 3.5f);
            mob.method_36456(y);
            mob.field_6241 = y;
        }
        if (threat != null && act.watching()) {
            mob.method_5988().method_6226(threat, 6f, 30f);
        }

        // A visible player nearby -> alert. Lying deer notice from less far.
        class_1657 close = sense(act);
        // The alert check runs before the running-action return, so a player can interrupt grazing
        // or lying. STAND_UP is never cut short.
        if (close != null && mood != Mood.ALERT && mood != Mood.FLEE
                && alertCooldown <= 0 && act != SkarrnAction.STAND_UP) {
            threat = close;
            mood = Mood.ALERT;
            alertRounds = 0;
            moving = false;
            mob.method_5942().method_6340();
            mob.setGait(SkarrnEntity.GAIT_WALK);
            if (act != SkarrnAction.NONE) mob.interruptAction();
            // A zero pause makes alert() run on the very next idle tick.
            pause = 0;
            return;
        }

        // While an action plays, pause does not count down and no new choice is made.
        if (act != SkarrnAction.NONE) return; // timed action running; ticks idle

        lookAbout();

        if (moving) {
            if (!mob.method_5942().method_6357()) return;
            moving = false;
            mob.setGait(SkarrnEntity.GAIT_WALK);
            arrived();
            return;
        }

        if (pause > 0) { pause--; return; }

        switch (mood) {
            case FORAGE -> forage();
            case REST -> rest();
            case ALERT, FLEE -> alert();
        }
    }

    private class_1657 sense(SkarrnAction act) {
        // Lying deer sense players within 9 blocks; all others within 14.
        double r = (act == SkarrnAction.LYING || act == SkarrnAction.LIE_DOWN) ? 9 : 14;
        class_1657 p = mob.method_73183().method_18460(mob, r);
        if (p == null || p.method_7325() || !mob.method_6057(p)) return null;
        return p;
    }

    // ---- FORAGE: the day's rhythm ----

    private void forage() {
        if (moodTicks <= 0) {
            mood = Mood.REST;
            restStage = 0;
            rest();
            return;
        }
        class_5819 r = mob.method_59922();
        class_2338 leaves = findLeaves(1.5, 3.8);
        // The far search only runs when nothing is in reach, so weights 0 and 1 are never both
        // non-zero.
        class_2338 leavesFar = (leaves == null) ? findLeaves(4, 12) : null;
        boolean grass = grassAhead();

        float[] w = {
                leaves != null ? 8f : 0f,        // 0 browse what's reachable
                leavesFar != null ? 5f : 0f,     // 1 walk over to a bush
                grass ? (leaves == null ? 2.5f : 0.6f) : 0f, // 2 graze
                3f,    // 3 vigil: stand and look
                3f,    // 4 wander a short way
                2f,    // 5 stand still for a while
                1.2f,  // 6 shake head
                1.0f,  // 7 groom
                1.2f,  // 8 sniff ground
                0.8f   // 9 sniff air
        };
        int pick = weighted(w);
        switch (pick) {
            case 0 -> {
                face(class_243.method_24953(leaves));
                // The pause below assumes the 3.5 degree per tick turn rate. For example, 70
                // degrees off gives 20 + 12 = 32 ticks.
                float off = Math.abs(class_3532.method_15393(faceYaw - mob.field_6283));
                if (off > 20f) {
                    // Turn to the bush first; browse once facing it.
                    pause = (int) (off / 3.5f) + 12;
                    break;
                }
                // The height of the leaves above the feet, clamped to 1..5, becomes the browse
                // argument.
                play(mob, SkarrnAction.BROWSE, class_3532.method_15340(leaves.method_10264() - mob.method_31478(), 1, 5));
            }
            case 1 -> {
                var sp = class_243.method_24953(leavesFar);
                // The horizontal direction from the bush to the deer is never zero, because
                // leavesFar is at least 4 blocks away. The walk target stops 2.6 blocks short of
                // the bush on the deer's side.
                var dir = mob.method_73189().method_1020(sp).method_18805(1, 0, 1).method_1029();
                walkTo(sp.method_1019(dir.method_1021(2.6)), 0.72, SkarrnEntity.GAIT_WALK);
            }
            case 2 -> play(mob, SkarrnAction.GRAZE, 0);
            case 3 -> play(mob, SkarrnAction.VIGIL, 0);
            case 4 -> {
                var to = class_5532.method_31510(mob, 7, 2);
                if (to != null) walkTo(to, 0.72, SkarrnEntity.GAIT_WALK);
            }
            case 5 -> pause = 40 + r.method_43048(80);
            case 6 -> play(mob, SkarrnAction.SHAKE_HEAD, 0);
            case 7 -> play(mob, SkarrnAction.GROOM, 0);
            case 8 -> play(mob, SkarrnAction.SNIFF_GROUND, 0);
            default -> play(mob, SkarrnAction.SNIFF_AIR, 0);
        }
        // Branches that set their own pause keep it; all others wait 8..37 ticks.
        if (pause == 0) pause = 8 + r.method_43048(30);
    }

    private void rest() {
        class_5819 r = mob.method_59922();
        // Stages run one per call: 0 lie down, 1 stretch 60% of the time, 2 shake 35% of the time,
        // 3 back to FORAGE with 2400..5999 ticks.
        switch (restStage++) {
            case 0 -> play(mob, SkarrnAction.LIE_DOWN, 0);
            case 1 -> {
                if (r.method_43057() < 0.6f) play(mob, SkarrnAction.STRETCH, 0);
            }
            case 2 -> {
                if (r.method_43057() < 0.35f) play(mob, SkarrnAction.SHAKE_BODY, 0);
            }
            default -> {
                mood = Mood.FORAGE;
                moodTicks = 2400 + r.method_43048(3600);
            }
        }
        pause = 6 + r.method_43048(14);
    }

    // ---- ALERT: how a deer notices things ----

    private void alert() {
        class_5819 r = mob.method_59922();
        // A missing, dead or spectating threat, or one beyond 22 blocks, ends the alert with a 300
        // tick cooldown.
        if (threat == null || !threat.method_5805() || threat.method_7325()
                || mob.method_5739(threat) > 22f) {
            calm(300);
            return;
        }
        float d = mob.method_5739(threat);
        face(threat.method_73189());

        // Already warned and still close: turn on the player.
        if (warned && d < 6.5 && !threat.method_68878()) {
            mob.method_5980(threat);
            return;
        }
        // Very close: rear up and remember the warning.
        if (d < 4.5 && r.method_43057() < 0.6f) {
            play(mob, SkarrnAction.REAR, 0);
            warned = true;
            // Rearing also counts as a round, so repeated rears bring the cooldown branch nearer.
            alertRounds++;
            pause = 4;
            return;
        }
        // Close: run off.
        if (d < 7.5) {
            flee();
            return;
        }
        // After four rounds without anyone coming close, the deer calms with a longer 1200 tick
        // cooldown.
        if (alertRounds >= 4) {
            calm(1200);
            return;
        }
        // The vigil: watching, then a bob or sniff, then a stamp.
        switch (alertRounds++) {
            case 0 -> play(mob, SkarrnAction.VIGIL, 1);
            case 1 -> play(mob, r.method_43056() ? SkarrnAction.BOB : SkarrnAction.VIGIL, 0);
            case 2 -> play(mob, d < 12 ? SkarrnAction.STAMP : SkarrnAction.SNIFF_AIR, 0);
            default -> play(mob, SkarrnAction.VIGIL, 0);
        }
        pause = 2 + r.method_43048(8);
    }

    private void flee() {
        var to = class_5532.method_31511(mob, 24, 8, threat.method_73189());
        // With no flee spot found, the deer rears and stays ALERT, so it tries again after the
        // pause.
        if (to == null) { play(mob, SkarrnAction.REAR, 0); return; }
        mood = Mood.FLEE;
        walkTo(to, 1.35, SkarrnEntity.GAIT_TROT);
    }

    private void calm(int cooldownTicks) {
        mood = Mood.FORAGE;
        warned = false;
        alertCooldown = cooldownTicks;
        threat = null;
        // This guarantees at least 600 ticks of foraging after an alert, so the deer does not lie
        // down straight away.
        if (moodTicks < 600) moodTicks = 600 + mob.method_59922().method_43048(1200);
        pause = 20;
    }

    private void arrived() {
        if (mood == Mood.FLEE) {
            mood = Mood.ALERT;      // settle, keep an eye on the threat
            // Starting at round 2 skips the first vigil steps: the next round stamps or sniffs,
            // and two rounds later it calms.
            alertRounds = 2;
            if (threat != null) face(threat.method_73189());
            play(mob, SkarrnAction.VIGIL, 0);
            pause = 4;
        } else {
            pause = 10 + mob.method_59922().method_43048(30);
        }
    }

    // ---- idle looking: the head is almost always doing something small ----

    private void lookAbout() {
        if (--gazeTicks <= 0) {
            class_5819 r = mob.method_59922();
            class_1657 p = mob.method_73183().method_18460(mob, 24);
            if (p != null && !p.method_7325() && r.method_43057() < 0.5f) {
                gaze = p.method_33571();
            } else if (r.method_43057() < 0.6f) {
                // The gaze lands within 55 degrees of the body heading, 8 blocks out, between 1.5
                // below and 0.5 above eye height.
                float yaw = mob.field_6283 + (r.method_43057() - 0.5f) * 110f; // somewhere roughly ahead
                gaze = mob.method_33571().method_1031(
                        -class_3532.method_15374(yaw * 0.017453292f) * 8,
                        (r.method_43057() * 2f - 1.5f),
                        class_3532.method_15362(yaw * 0.017453292f) * 8);
            } else {
                gaze = null; // look nowhere in particular
            }
            gazeTicks = 40 + r.method_43048(80);
        }
        if (gaze != null && !moving) {
            mob.method_5988().method_6230(gaze.field_1352, gaze.field_1351, gaze.field_1350, 4f, 20f);
        }
    }

    // ---- helpers ----

    private void walkTo(class_243 to, double speed, int gait) {
        if (mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, speed)) {
            moving = true;
            mob.setGait(gait);
        }
    }

    private void face(class_243 p) {
        // 57.2957763671875 is 180/pi. The minus 90 turns the atan2 angle into the yaw convention
        // used by the turn step.
        faceYaw = (float) (class_3532.method_15349(p.field_1350 - mob.method_23321(), p.field_1352 - mob.method_23317())
                  * 57.2957763671875) - 90f;
        faceTicks = 60;
    }

    private int weighted(float[] w) {
        float total = 0;
        for (float x : w) total += x;
        float roll = mob.method_59922().method_43057() * total;
        for (int i = 0; i < w.length; i++) {
            roll -= w[i];
            // Zero-weight entries are skipped even when the roll lands on them. If float rounding
            // leaves the roll at or above zero, index 3 (vigil) is returned.
            if (w[i] > 0 && roll < 0) return i;
        }
        return 3;
    }

    /** Player told it to run: clears the current action and runs to a spot further away. */
    public void forceRun(int gait) {
        var to = class_5532.method_31510(mob, 28, 6);
        if (to == null) return;
        mob.startAction(SkarrnAction.NONE, 0);
        mood = Mood.FORAGE;
        walkTo(to, gait == SkarrnEntity.GAIT_GALLOP ? 1.9 : 1.35, gait);
    }

    /** Sets the mood from outside and restarts its progress. */
    public void setMood(Mood m) {
        mood = m;
        restStage = 0;
        alertRounds = 0;
        // Moods other than FORAGE start with no ticks, so REST hands out fresh ticks when it ends.
        moodTicks = m == Mood.FORAGE ? 3600 : 0;
        if (m == Mood.ALERT) {
            // The threat may be null here; alert() then calms with a 300 tick cooldown.
            var p = mob.method_73183().method_18460(mob, 32);
            threat = p;
        }
        pause = 0;
    }

    // ---- action durations ----

    public static void play(SkarrnEntity mob, SkarrnAction act, int arg) {
        class_5819 r = mob.method_59922();
        int ticks = switch (act) {
            // GRAZE lasts 146..236 ticks, BROWSE 130..208, LYING 1200..2980, VIGIL 50..109 and
            // GROOM 70..129.
            case GRAZE -> 30 + (3 + r.method_43048(4)) * 30 + 26;
            case BROWSE -> 28 + (3 + r.method_43048(4)) * 26 + 24;
            case LYING -> 20 * (60 + r.method_43048(90));
            case VIGIL -> 50 + r.method_43048(60);
            case GROOM -> 70 + r.method_43048(60);
            default -> 0;
        };
        // An argument of 0 means no height was given, so browse height 4 is used.
        if (act == SkarrnAction.BROWSE && arg == 0) arg = 4;
        mob.startAction(act, ticks, arg);
    }

    /** Is there something to graze where the mouth would reach? */
    private boolean grassAhead() {
        var t = class_2338.method_49638(mob.mouth(2.3, 0.2));
        class_2680 st = mob.method_73183().method_8320(t);
        return st.method_27852(class_2246.field_10479)
                || st.method_27852(class_2246.field_10112)
                || st.method_27852(class_2246.field_10214)
                || (st.method_26215() && mob.method_73183().method_8320(t.method_10074()).method_27852(class_2246.field_10219));
    }

    /** Nearby leaf block in a horizontal ring around the feet, or null. */
    private class_2338 findLeaves(double minD, double maxD) {
        var origin = mob.method_24515();
        int rr = (int) Math.ceil(maxD);
        class_2338 best = null;
        double bestScore = 1e9;
        // The scan covers 1 to 5 blocks above the feet; a maxD of 12 gives a 25 x 25 x 5 box.
        for (var p : class_2338.method_10097(origin.method_10069(-rr, 1, -rr), origin.method_10069(rr, 5, rr))) {
            double hd = Math.sqrt(
                    (p.method_10263() + 0.5 - mob.method_23317()) * (p.method_10263() + 0.5 - mob.method_23317())
                  + (p.method_10260() + 0.5 - mob.method_23321()) * (p.method_10260() + 0.5 - mob.method_23321()));
            if (hd < minD || hd > maxD) continue;
            if (!mob.method_73183().method_8320(p).method_26164(class_3481.field_15503)) continue;
            // prefer leaves about three blocks above the feet, nearer ones first,
            // with a little randomness
            double score = hd + Math.abs(p.method_10264() - origin.method_10264() - 3) * 0.6 + mob.method_59922().method_43058();
            if (score < bestScore) { bestScore = score; best = p.method_10062(); }
        }
        return best;
    }
}
