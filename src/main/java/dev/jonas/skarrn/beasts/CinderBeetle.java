/*
 * Runs two beetle kinds from one class, chosen by entity type through slag(), with the shared act
 * machinery of CinderAnimal driving poses, idles and timing. On the server, each movement tick
 * first lets the base class end or pick idle acts, then hands the current act and its elapsed time
 * to bombardierStep or slagStep. The bombardier aims when a player or a recent attacker comes
 * close, turns away from where the threat stood, sprays after AIM_T ticks, then flees and waits
 * out a cooldown. The slag-back builds a crowding count while a player lingers, warns, and takes
 * the player as its target if they are still near when the warning ends. Client ticks only add
 * slag-back particles.
 */
package dev.jonas.skarrn.beasts;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/** Beetles of two kinds. The bombardier aims its rear at anything that crowds it, sprays it and flees. The slag-back grazes and warns players who linger close, then attacks those who stay. */
public class CinderBeetle extends CinderAnimal {
    /**
     * Act ids stored in the synced act; they must not clash with the base class's IDLE (0) or UP
     * (99).
     */
    public static final int AIM = 1, GRAZE = 2, WARN = 3, CLEAN = 4, TWITCH = 5, TAP = 6, SHAKE = 7, REST = 8;
    /**
     * Durations in ticks, compared against actTime(0) measured from the act's start.
     */
    public static final int AIM_T = 7, WARN_T = 24, CLEAN_T = 50, TWITCH_T = 30, TAP_T = 24, SHAKE_T = 26;

    /**
     * Tick count before which the bombardier will not aim again; spray() sets it 120 ticks ahead.
     */
    private int sprayReady;
    /**
     * Slag-back crowding score: +5 per check with a player within 2.6, -5 otherwise, floored at 0;
     * from zero it passes 50 on the eleventh check in a row, about 50 ticks apart from the first.
     */
    private int crowded;
    /**
     * Threat position captured once when AIM starts and never refreshed, so the beetle faces where
     * the threat was, not where it moves.
     */
    private class_243 from;

    public CinderBeetle(class_1299<? extends CinderBeetle> type, class_1937 level) {
        super(type, level);
    }

    /**
     * The kind is read from the entity type, not stored, so every kind-dependent method below can
     * call it at any time.
     */
    public boolean slag() {
        return method_5864() == Cinder.SLAGBACK.get();
    }

    public static class_5132.class_5133 bombardier() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 8)
                .method_26868(class_5134.field_23719, 0.22);
    }

    public static class_5132.class_5133 slagback() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 30)
                .method_26868(class_5134.field_23719, 0.14)
                .method_26868(class_5134.field_23724, 8)
                .method_26868(class_5134.field_23718, 0.8)
                .method_26868(class_5134.field_23721, 4)
                .method_26868(class_5134.field_23722, 2.5);
    }

    /**
     * The slag-back gets one priority-1 goal in each of the two selectors, where the bombardier
     * gets a single priority-1 goal in the first.
     */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        if (slag()) {
            field_6201.method_6277(1, new class_1366(this, 1.5, false));
            field_6185.method_6277(1, new class_1399(this));
        } else {
            field_6201.method_6277(1, new class_1374(this, 1.8));
        }
        field_6201.method_6277(3, new class_1341(this, 1.0));
        field_6201.method_6277(4, new class_1391(this, 1.0, food(), false));
        field_6201.method_6277(6, new class_1394(this, 1.0, 0.003f));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 5f));
        field_6201.method_6277(8, new class_1376(this));
    }

    /**
     * The base call runs first so idle acts have already been ended or started before the
     * kind-specific step reads the act.
     */
    @Override
    public void method_6007() {
        super.method_6007();
        if (method_73183().method_8608()) return;
        int act = act();
        float time = actTime(0);
        if (slag()) slagStep(act, time);
        else bombardierStep(act, time);
    }

    private class_1856 food() {
        return slag() ? class_1856.method_8101(class_1802.field_8135) : class_1856.method_8101(class_1802.field_8680);
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return food().method_8093(stack);
    }

    @Override
    protected class_2248 clutch() {
        return slag() ? Cinder.SLAGBACK_EGGS.get() : Cinder.BOMBARDIER_EGGS.get();
    }

    @Override
    public int variants() {
        // The bombardier's four looks are picked at spawn and wrapped into 0..3 by setVariant.
        return slag() ? 1 : 4;
    }

    @Override
    protected int[] idles() {
        // Repeats weight the random pick: GRAZE is chosen 2 times in 5, TWITCH 2 times in 4.
        return slag()
                ? new int[] { GRAZE, GRAZE, SHAKE, REST, CLEAN }
                : new int[] { CLEAN, TWITCH, TWITCH, TAP };
    }

    @Override
    protected int length(int act) {
        return switch (act) {
            case CLEAN -> CLEAN_T;
            case TWITCH -> TWITCH_T;
            case TAP -> TAP_T;
            case SHAKE -> SHAKE_T;
            case GRAZE -> 120;
            // Per-beast length from vary: with entity id 1 and a start tick of 0, 400 +
            // floorMod(7919, 400) = 719 ticks; it stays fixed during the act because the start
            // tick does not change.
            case REST -> vary(400, 400);
            default -> 0;
        };
    }

    @Override
    protected boolean rest(int act) {
        // Only REST ends through the base class's UP act; other idles drop straight to IDLE.
        return act == REST;
    }

    @Override
    protected float poseHeight(int act) {
        return switch (act) {
            case AIM -> 1.25f; // raised while aiming
            case REST -> 0.75f; // lowered while resting
            // Babies stand at three quarters of the height outside AIM and REST.
            default -> method_6109() ? 0.75f : 1f;
        };
    }

    /**
     * Only acts begun through begin() reach this hook, so AIM and WARN, started directly with
     * start(), make no sound or particles here.
     */
    @Override
    protected void began(int act) {
        if (act == SHAKE) {
            method_5783(CinderSounds.SLAG_SCRAPE.get(), 0.7f, 1.3f);
            if (method_73183() instanceof class_3218 level)
                level.method_65096(class_2398.field_23956, method_23317(), method_23318() + 0.8, method_23321(), 30, 0.4, 0.15, 0.4, 0.02);
        }
        if (act == TWITCH || act == CLEAN)
            method_5783(CinderSounds.BEETLE_CLICK.get(), 0.4f, slag() ? 0.6f : 1.2f);
    }

    private void bombardierStep(int act, float time) {
        // Aiming may cut into an idle act but never into AIM itself, and only once the cooldown
        // has passed.
        if ((act == IDLE || idleAct(act)) && field_6012 >= sprayReady) {
            class_1657 player = threat(2.2);
            class_1309 lastHurtBy = method_6065();
            // A nearby player wins; otherwise the last attacker counts only if it hit within the
            // last 40 ticks and is less than 4 blocks away.
            class_1309 target = player != null ? player
                    : lastHurtBy != null && field_6012 - method_6117() < 40
                            && method_5739(lastHurtBy) < 4 ? lastHurtBy : null;
            if (target != null) {
                from = target.method_73189();
                start(AIM);
                method_5783(CinderSounds.BEETLE_CLICK.get(), 0.8f, 0.8f);
            }
        }
        if (act == AIM) {
            method_5942().method_6340();
            if (from != null) { // turn the rear toward the last known position of the threat
                // The same yaw is written to all three rotation fields so they agree while the
                // beetle stands still.
                float yaw = (float) Math.toDegrees(Math.atan2(from.field_1350 - method_23321(), from.field_1352 - method_23317())) + 90;
                method_36456(yaw);
                field_6283 = yaw;
                field_6241 = yaw;
            }
            // Once the aim has lasted AIM_T ticks, spray() ends it by switching back to IDLE.
            if (time >= AIM_T) spray();
        }
    }

    private void spray() {
        start(IDLE);
        // With the tick count at 1000, the next aim can start at 1120.
        sprayReady = field_6012 + 120;
        class_243 back = class_243.method_1030(0, method_36454()).method_1021(-1); // sprays out the rear
        class_243 at = method_73189().method_1019(back.method_1021(0.4)).method_1031(0, 0.2, 0);
        for (class_1309 entity : method_73183().method_8390(class_1309.class,
                new class_238(at, at).method_1014(3), e -> e != this && !(e instanceof CinderBeast))) {
            // Measures from the spray point to a spot 40% up the entity's height; entities over 3
            // blocks away or more than about 63 degrees off the spray axis (dot product below
            // 0.45) are skipped.
            class_243 push = entity.method_73189().method_1031(0, entity.method_17682() * 0.4, 0).method_1020(at);
            if (push.method_1033() > 3 || push.method_1029().method_1026(back) < 0.45) continue;
            if (entity instanceof class_1657 player && (player.method_68878() || player.method_7325())) continue;
            entity.method_64420(method_48923().method_48812(this), 3);
            entity.method_6005(0.4, -back.field_1352, -back.field_1350);
        }
        if (method_73183() instanceof class_3218 level) {
            // A count of 0 makes the last three offsets act as the particle's velocity, so each
            // puff flies along the spray.
            for (int k = 0; k < 14; k++) { // the jet along the spray direction
                class_243 velocity = back.method_1021(0.25 + field_5974.method_43058() * 0.2)
                        .method_1031(field_5974.method_43059() * 0.05, field_5974.method_43059() * 0.04 + 0.02, field_5974.method_43059() * 0.05);
                level.method_65096(class_2398.field_11204, at.field_1352, at.field_1351, at.field_1350, 0, velocity.field_1352, velocity.field_1351, velocity.field_1350, 1);
            }
            level.method_65096(class_2398.field_27783, at.field_1352, at.field_1351, at.field_1350, 6, 0.1, 0.05, 0.1, 0.02);
        }
        method_5783(CinderSounds.BOMBARDIER_POP.get(), 1f, 0.9f + field_5974.method_43057() * 0.2f);
        // Runs 6 blocks ahead, away from the sprayed side, at 1.8 times speed.
        class_243 away = method_73189().method_1019(back.method_1021(-6)); // flee opposite the spray
        method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, 1.8);
    }

    private void slagStep(int act, float time) {
        if (act == GRAZE) {
            method_5942().method_6340();
            // Fires every 20 ticks of grazing at ticks 5, 25, 45…; the sound alternates, scrape at
            // 5, 45, 85 and eating at 25, 65.
            if ((int) time % 20 == 5 && method_73183() instanceof class_3218 level) {
                class_2338 below = method_24515().method_10074();
                level.method_65096(new class_2388(class_2398.field_11217, method_73183().method_8320(below)),
                        method_23317() + Math.sin(-method_36454() * 0.017453292F) * 0.8, method_23318() + 0.1,
                        method_23321() + Math.cos(method_36454() * 0.017453292F) * 0.8, 5, 0.15, 0.05, 0.15, 0.05);
                method_5783((int) time % 40 == 5 ? CinderSounds.SLAG_SCRAPE.get() : CinderSounds.SLAG_EAT.get(), 0.6f, 1);
            }
        }
        // Crowding is only tracked while the beetle has no target, and only every 5 ticks.
        if (method_5968() == null && field_6012 % 5 == 0) {
            class_1657 player = threat(2.6);
            crowded = player != null ? crowded + 5 : Math.max(0, crowded - 5);
            // Skipping this while warning keeps WARN's clock from restarting before it can finish.
            if (act != WARN && crowded > 50) {
                start(WARN);
                method_5783(CinderSounds.SLAG_RASP.get(), 1f, 1f);
            }
        }
        if (act == WARN) {
            method_5942().method_6340();
            // The wider range than the 2.6 trigger means a player who steps back a little is still
            // attacked.
            class_1657 player = threat(3.2);
            if (player != null) method_5988().method_35111(player);
            if (time >= WARN_T) {
                start(IDLE);
                // Clearing the score means another warning needs a full build-up again.
                crowded = 0;
                if (player != null) method_5980(player); // attack the player still crowding it
            }
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Only the slag-back on the client gets these particles; chances rise from 1 in 18/70/160
        // to 1 in 3/10/8 while warning.
        if (!method_73183().method_8608() || !slag()) return;
        boolean warn = act() == WARN;
        if (field_5974.method_43048(warn ? 3 : 18) == 0) // particles come more often while warning
            method_73183().method_8406(class_2398.field_11251, method_23322(0.4), method_23318() + 0.8, method_23325(0.4), 0, 0.02, 0);
        if (field_5974.method_43048(warn ? 10 : 70) == 0)
            method_73183().method_8406(class_2398.field_11223, method_23322(0.45), method_23318() + 0.4, method_23325(0.45), 0, 0, 0);
        if (field_5974.method_43048(warn ? 8 : 160) == 0)
            method_73183().method_8406(class_2398.field_11239, method_23322(0.3), method_23318() + 0.8, method_23325(0.3), 0, 0, 0);
    }

    @Override
    public boolean method_6121(class_3218 level, class_1297 target) {
        // Passes the beast's own world cast to the server type rather than the level argument.
        boolean r = super.method_6121((class_3218) method_73183(), target);
        if (r && slag()) method_5783(class_3417.field_21867, 1f, 0.6f);
        return r;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        boolean r = super.method_64397(level, source, amount);
        // A successful hit cuts grazing short; other idles already end in the base tick once the
        // beetle is no longer calm.
        if (r && !method_73183().method_8608() && slag() && act() == GRAZE) start(IDLE);
        return r;
    }

    @Override
    public float method_6017() {
        // Pitch is 0.6 or 1.3, each shifted randomly by up to ±0.075.
        return (slag() ? 0.6f : 1.3f) + (field_5974.method_43057() - 0.5f) * 0.15f;
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        method_5783(slag() ? CinderSounds.SLAG_STEP.get() : CinderSounds.BEETLE_STEP.get(), 1, 1);
    }

    @Override
    protected class_3414 method_5994() {
        // Returning null gives the beetle no ambient sound.
        return null;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return slag() ? CinderSounds.SLAG_HURT.get() : CinderSounds.BEETLE_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return slag() ? CinderSounds.SLAG_DEATH.get() : CinderSounds.BEETLE_DEATH.get();
    }
}
