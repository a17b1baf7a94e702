/*
 * Runs a mob through an integer action state machine held in synced data: ACT holds the current
 * action and ACT_AT the level time it began, so actTime gives ticks into the action on either
 * side. method_5958 reads the action each tick and advances it through the rest cycle, the
 * first-sight display, the slam and charge attacks and the daze. The attack cooldowns are kept as
 * field_6012 values in slamReady and chargeReady. method_64397 sends front hits through
 * shieldTakes and crack, which drain SHIELD_LEFT, stamp BLOCKED and can force DAZED. Client code
 * reads act, actTime, shieldLeft, sinceBlocked and the eased guard value.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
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
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * The Glacier Warden — a heavy ice guard with a ground slam, a charge and a frost shield.
 *
 * <p>On first sighting a target it puts on a display ({@link #DISPLAY}). Up close it <em>slams</em>
 * the ground in front of it; at range it <em>charges</em>, stopping on the first thing it hits and
 * dazing itself when it runs into a wall. Its <b>frost shield</b> soaks hits to the <em>front</em>;
 * once emptied it shatters and the warden is dazed. The rear and the flanks take full damage.
 *
 * <p>The server picks actions, runs the attack hits and tracks the shield (synced so clients can
 * draw it), and plays gameplay sounds. When nothing is around it now and then sits down to rest.
 */
public class GlacierWarden extends IceGuard {

    // ── actions ─────────────────────────────────────────────────────────────────────────────
    public static final int IDLE = 0, SLAM = 1, CHARGE = 2, DAZED = 3, DISPLAY = 4,
            SIT = 5, FEED = 6, UP = 7;        // sit ↔ feed idle loop, then stand up
    /** Rest timings: sitting before feeding, feeding length, standing-up length. */
    public static final int SIT_DOWN = 16, FEED_T = 50, UP_T = 14;
    /** Slam: wind-up → hit → recovery. */
    public static final int SLAM_HIT = 16, SLAM_T = 34;
    /** Charge: wind-up → run; daze after hitting a wall; display length. */
    public static final int CHARGE_GO = 14, CHARGE_T = 40, DAZED_T = 60, DISPLAY_T = 40;

    /** Set once it has put on its display for the current target. */
    private boolean shown;

    /** Frost shield hit points. */
    public static final float SHIELD = 45f;

    /**
     * Synced action id, one of IDLE..UP; within this class it is written only through start, so
     * ACT_AT always changes with it.
     */
    private static final class_2940<Integer> ACT =
            class_2945.method_12791(GlacierWarden.class, class_2943.field_13327);
    /**
     * Level time, truncated to int, when the current action began; actTime and start both rely on
     * it.
     */
    private static final class_2940<Integer> ACT_AT =
            class_2945.method_12791(GlacierWarden.class, class_2943.field_13327);
    /** Level time the shield last soaked a hit. */
    private static final class_2940<Integer> BLOCKED =
            class_2945.method_12791(GlacierWarden.class, class_2943.field_13327);
    /**
     * Remaining shield points, 0..SHIELD, kept raw and divided by SHIELD in shieldLeft; saved
     * under "Shield".
     */
    private static final class_2940<Float> SHIELD_LEFT =
            class_2945.method_12791(GlacierWarden.class, class_2943.field_13320);

    /**
     * An attack is allowed once field_6012 reaches these values: a slam adds 30, a finished charge
     * 120, and the end of a daze 80.
     */
    private int slamReady, chargeReady;
    /**
     * Limits a charge to one victim; cleared when a charge starts and set on its first hit.
     */
    private boolean chargeHit;
    /**
     * Flat unit direction for the current display, slam or charge; the zero vector until first
     * set.
     */
    private class_243 aim = class_243.field_1353;
    /**
     * Changed only in the client branch of method_6007; guardO holds the previous tick's value.
     */
    public float guard, guardO;   // 0..1 ease toward its raised guard pose
    /**
     * Tick limit after which SIT turns into UP; rolled 400..999 when a rest starts, or set to 600
     * when an action is restored from a save.
     */
    private int restFor;      // how long the current rest lasts

    public GlacierWarden(class_1299<? extends GlacierWarden> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 15;
    }

    public static class_5132.class_5133 attributes() {
        return method_26918()
                .method_26868(class_5134.field_23716, 70.0)
                .method_26868(class_5134.field_23724, 8.0)
                .method_26868(class_5134.field_23721, 10.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23717, 24.0)
                .method_26868(class_5134.field_47761, 1.0);
    }

    /**
     * BLOCKED starts at -1000, so sinceBlocked reads large before any block (1000 at level time
     * 0), and the shield starts full at 45.
     */
    @Override
    protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b);
        b.method_56912(ACT, IDLE);
        b.method_56912(ACT_AT, 0);
        b.method_56912(BLOCKED, -1000);
        b.method_56912(SHIELD_LEFT, SHIELD);
    }

    /** Current frost-shield fill, 0..1. */
    public float shieldLeft() {
        return this.field_6011.method_12789(SHIELD_LEFT) / SHIELD;
    }

    /**
     * Only the shield goes into the tag handed to Nbt.put; the current action isn't written here.
     */
    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(out, tag);
    }

    private void oldSave_(class_2487 tag) {
        tag.method_10548("Shield", this.field_6011.method_12789(SHIELD_LEFT));
    }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        oldLoad_(Nbt.tag(in));
    }

    /**
     * The shield is restored only when the key exists, otherwise the full default stays. An "Act"
     * entry restarts that action with restFor 600, but only when method_8608 is false.
     */
    private void oldLoad_(class_2487 tag) {
        if (tag.method_10545("Shield")) this.field_6011.method_12778(SHIELD_LEFT, tag.method_66563("Shield", 0f));
        if (tag.method_10545("Act") && !this.method_73183().method_8608()) {
            restFor = 600;
            start(tag.method_68083("Act", 0));
        }
    }

    /**
     * Movement and look goals go to field_6201 and two targeting goals to field_6185, each with
     * its priority number; class_1400 is given class_1657 to pick targets.
     */
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(5, new class_1370(this, 0.8));
        this.field_6201.method_6277(7, new class_1394(this, 0.6));
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 12.0F));
        this.field_6201.method_6277(9, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this, new Class[0]));
        this.field_6185.method_6277(2, new class_1400(this, class_1657.class, true));
    }

    // ── client: ease the guard pose up while aggressive and idle ────────────────────────────
    @Override
    public void method_6007() {
        super.method_6007();
        if (method_73183().method_8608()) {
            guardO = guard;
            // Moves guard 15% of the remaining way toward 1 while method_6510 holds and the action
            // is IDLE, else toward 0: from 0 it reads 0.15, then 0.2775, without overshooting.
            guard += ((method_6510() && act() == IDLE ? 1f : 0f) - guard) * 0.15f;
        }
    }

    public int act() {
        return this.field_6011.method_12789(ACT);
    }

    /**
     * Ticks since ACT_AT plus pt; the tick code passes 0, so values are whole numbers and exact
     * tests like t == SLAM_HIT can match.
     */
    public float actTime(float pt) {
        return (int) method_73183().method_75260() - this.field_6011.method_12789(ACT_AT) + pt;
    }

    /** Ticks elapsed since the shield last soaked a hit. */
    public float sinceBlocked(float pt) {
        return (int) method_73183().method_75260() - this.field_6011.method_12789(BLOCKED) + pt;
    }

    /**
     * Every action change goes through here, so ACT and ACT_AT stay paired and actTime restarts at
     * 0.
     */
    private void start(int action) {
        this.field_6011.method_12778(ACT, action);
        this.field_6011.method_12778(ACT_AT, (int) method_73183().method_75260());
    }

    @Override
    protected void method_5958(class_3218 level) {
        super.method_5958(level);
        class_3218 sl = (class_3218) this.method_73183();
        class_1309 target = method_5968();
        int a = act();
        // a and t are read once, so every branch below tests the action that was current when the
        // tick began, even after start changes it.
        float t = actTime(0f);

        // resting: sit and feed until disturbed or rested, then stand up
        if (a == SIT || a == FEED || a == UP) {
            // Resting keeps the mob in place every tick.
            this.method_5942().method_6340();
            // A target, field_6235 above 0, or any result from the 6.0 lookup around its position
            // counts as a disturbance.
            boolean disturbed = target != null || field_6235 > 0
                    || sl.method_18459(method_23317(), method_23318(), method_23321(), 6.0, true) != null;
            // UP ends after 7 ticks when disturbed, else after UP_T. A disturbance or an expired
            // restFor turns SIT or FEED into UP. FEED returns to SIT after FEED_T ticks, and past
            // SIT_DOWN ticks of SIT each tick has a 1 in 140 chance to start FEED.
            if (a == UP) { if (t >= (disturbed ? 7 : 14)) start(IDLE); }
            else if (disturbed || (a == SIT && t > restFor)) start(UP);
            else if (a == FEED && t >= 50) start(SIT);
            else if (a == SIT && t > 16 && field_5974.method_43048(140) == 0) {
                start(FEED);
                method_5783(class_3417.field_20614.comp_349(), 0.6f, 0.6f);
            }
            // Because a is the action from the tick start, the repeating feed sound plays at ticks
            // 18 and 43 of a 50-tick FEED.
            if (a == FEED && (int) t % 25 == 18)
                method_5783(class_3417.field_20614.comp_349(), 0.5f, 0.6f);
            return;
        }
        if (a == IDLE) {
            if (target != null && target.method_5805()) {
                double dist = method_5739(target);
                // first sight of a target → put on a display before fighting
                if (!shown && dist > 5 && method_6057(target)) {
                    // shown stays set until the target is gone, so the display plays once per
                    // fight, and only when the target is over 5 away and method_6057 holds.
                    shown = true;
                    method_5942().method_6340();
                    // Aim is the offset to the target with Y zeroed and then normalised: an offset
                    // of (3, 2, 4) becomes (3, 0, 4) and then (0.6, 0, 0.8).
                    aim = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1).method_1029();
                    start(DISPLAY);
                    method_5783(GuardSounds.WARDEN_ROUSE.get(), 1.6f, 0.7f);
                    return;
                }
                // Closes in while beyond 3.4, or at any range while the charge is cooling;
                // otherwise it stops so it can slam in place.
                if (dist > 3.4 || this.field_6012 < chargeReady) method_5942().method_6335(target, 1.0);
                else method_5942().method_6340();
                method_5988().method_6226(target, 20, 20);
                // The slam is tested first; the slam range of 3.6 and the charge band of 5..14
                // don't overlap, so between 3.6 and 5 it only walks in.
                if (dist <= 3.6 && this.field_6012 >= slamReady) {
                    method_5942().method_6340();
                    aim = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1).method_1029();
                    start(SLAM);
                    method_5783(GuardSounds.WARDEN_ROUSE.get(), 1.4f, 1.0f);
                } else if (dist > 5 && dist < 14 && this.field_6012 >= chargeReady && method_6057(target)) {
                    method_5942().method_6340();
                    aim = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1).method_1029();
                    // Reset so the new charge can land one hit.
                    chargeHit = false;
                    start(CHARGE);
                    method_5783(GuardSounds.WARDEN_ROUSE.get(), 1.4f, 0.8f);
                }
            } else {
                // Clearing shown lets the next target trigger a fresh display.
                shown = false;
                // nothing to fight → now and then sit down to rest
                if (method_5942().method_6357() && method_24828() && field_5974.method_43048(500) == 0) {
                    restFor = 400 + field_5974.method_43048(600);
                    start(SIT);
                }
                return;
            }
            return;
        }

        // mid-action: stand still
        method_5942().method_6340();

        // The display faces the target, sounds at ticks 10, 15, 20, 25 and 30, and returns to IDLE
        // at DISPLAY_T.
        if (a == DISPLAY) {
            if (target != null) method_5988().method_6226(target, 20, 20);
            int t0 = (int) t;
            if (t0 % 5 == 0 && t > 6 && t < 32)
                method_5783(class_3417.field_38068, 2.0f, 1.4f + field_5974.method_43057() * 0.2f);
            if (t >= DISPLAY_T) start(IDLE);
            return;
        }
        if (a == DAZED) {
            // Once the daze ends the charge stays locked for 80 more ticks.
            if (t >= DAZED_T) {
                chargeReady = this.field_6012 + 80;
                start(IDLE);
            }
            return;
        }

        // Slam and charge turn the body to aim every tick, so the shield's front arc follows the
        // attack direction.
        method_36456(face(aim));
        field_6283 = method_36454();

        if (a == CHARGE) {
            // winds up, then barrels toward the target
            if (t < CHARGE_GO) {
                // Aim tracks the target only through tick 9; the last four wind-up ticks keep the
                // final direction.
                if (target != null && t < CHARGE_GO - 4) // locked in before the go
                    aim = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1).method_1029();
                // Every 4 wind-up ticks, dust from the block state below it.
                if ((int) t % 4 == 0)
                    sl.method_65096(new class_2388(class_2398.field_11217,
                                    sl.method_8320(method_24515().method_10074())),
                            method_23317(), method_23318() + 0.1, method_23321(), 6, 0.8, 0.05, 0.8, 0.1);
                return;
            }
            // Horizontal speed is 0.62 along aim, while the current vertical speed is kept so it
            // can still fall.
            method_18800(aim.field_1352 * 0.62, method_18798().field_1351, aim.field_1350 * 0.62);
            if ((int) t % 3 == 0) {
                sl.method_65096(new class_2388(class_2398.field_11217,
                                sl.method_8320(method_24515().method_10074())),
                        method_23317(), method_23318() + 0.1, method_23321(), 8, 0.7, 0.05, 0.7, 0.15);
                method_5783(GuardSounds.WARDEN_STEP.get(), 1.3f, 1.1f);
            }
            // the first thing right in front of it takes the hit
            class_243 front = method_73189().method_1019(aim.method_1021(1.6));
            // front lies 1.6 ahead along aim; among class_1309 entities in the box grown by 1.5,
            // 0.5 and 1.5, the first that isn't an IceGuard and is within 2.0 of front takes 9
            // damage and knockback, and chargeHit then blocks further hits this charge.
            for (class_1309 e : sl.method_18467(class_1309.class, method_5829().method_1009(1.5, 0.5, 1.5))) {
                if (!chargeHit && e != this && !(e instanceof IceGuard)
                        && e.method_73189().method_1022(front) < 2.0) {
                    chargeHit = true;
                    e.method_64420(method_48923().method_48812(this), 9f);
                    e.method_5762(aim.field_1352 * 1.6, 0.55, aim.field_1350 * 1.6);
                    e.field_6037 = true;
                    method_5783(GuardSounds.WARDEN_SLAM.get(), 1.5f, 1.15f);
                    Area.shake(sl, front, 0.3f, 8, 6);
                }
            }
            // The wall check comes first, so a hit and a wall on the same tick still end in DAZED,
            // with the cooldown set only when the daze ends.
            if (field_5976) {
                // ran into a wall: stop dead and daze
                method_18799(class_243.field_1353);
                BeastFx.burst(sl, BeastFx.SHARD, 0xDFF6FF, 1.1f, front.method_1031(0, 1.2, 0), 12, 0.6, 0.6, 0.25);
                method_5783(GuardSounds.WARDEN_SLAM.get(), 1.6f, 0.75f);
                Area.shake(sl, front, 0.5f, 10, 8);
                start(DAZED);
            } else if (t >= CHARGE_T || chargeHit) {
                // After a hit or a full run it keeps 30% of its horizontal speed and can't charge
                // for 120 ticks.
                method_18799(method_18798().method_18805(0.3, 1, 0.3));
                chargeReady = this.field_6012 + 120;
                start(IDLE);
            }
            return;
        }

        if (a == SLAM) {
            // Exact comparison, so the hit lands once, on tick 16 of the slam.
            if (t == SLAM_HIT) {
                // The impact point is 2.4 ahead; anyone within 2.6 of it except itself and other
                // IceGuard takes damage equal to the field_23721 attribute (10 from attributes())
                // and knockback 0.8 along aim.
                class_243 at = method_73189().method_1019(aim.method_1021(2.4));
                for (class_1309 e : sl.method_18467(class_1309.class, method_5829().method_1009(3.5, 1.5, 3.5))) {
                    if (e == this || e instanceof IceGuard) continue;
                    if (e.method_73189().method_1022(at) < 2.6) {
                        e.method_64420(method_48923().method_48812(this), (float) method_45325(class_5134.field_23721));
                        e.method_5762(aim.field_1352 * 0.8, 0.35, aim.field_1350 * 0.8);
                        e.field_6037 = true;
                    }
                }
                BeastFx.burst(sl, BeastFx.FROST, 0xEAF8FF, 1.2f, at.method_1031(0, 0.2, 0), 14, 1.2, 0.08, 0.2);
                // Dust uses the block under the impact point and is skipped when method_26215 is
                // true.
                class_2680 under = sl.method_8320(class_2338.method_49638(at).method_10074());
                if (!under.method_26215())
                    sl.method_65096(new class_2388(class_2398.field_11217, under),
                            at.field_1352, at.field_1351 + 0.1, at.field_1350, 24, 0.9, 0.1, 0.9, 0.15);
                Area.shake(sl, at, 0.3f, 10, 6);
                method_5783(GuardSounds.WARDEN_SLAM.get(), 1.5f, 1.0f);
            }
            // Recovery runs to SLAM_T, then the slam cools for 30 ticks.
            if (t >= SLAM_T) {
                slamReady = this.field_6012 + 30;
                start(IDLE);
            }
        }
    }

    /**
     * Inverse of the forward vector in shieldTakes: atan2(z, x) in degrees minus 90, so aim (0, 0,
     * 1) gives 0 and (1, 0, 0) gives -90, and yaw -90 there maps back to (1, 0, 0).
     */
    private static float face(class_243 dir) {
        return (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180 / Math.PI)) - 90f;
    }

    // ── frost shield: front hits crack it, emptying it shatters it ──────────────────────────
    /** Whether the shield soaks this hit: front-arc hits only, and not while dazed, mid-slam or broken. */
    private boolean shieldTakes(class_1282 src) {
        // Damage in either of these two tags always gets past the shield.
        if (src.method_48789(class_8103.field_56242)
                || src.method_48789(class_8103.field_42242)) return false;
        // the shield is lowered while the slam lands
        if (act() == SLAM && actTime(0f) > 4 && actTime(0f) < SLAM_HIT + 4) return false;
        // Dazed or an empty shield gives no block; the slam window above is ticks 5 to 19.
        if (act() == DAZED || this.field_6011.method_12789(SHIELD_LEFT) <= 0) return false;
        class_243 from = src.method_5510();
        // A hit with no source position, or from straight above or below, is never blocked.
        if (from == null) return false;
        class_243 dir = from.method_1020(method_73189()).method_18805(1, 0, 1);
        if (dir.method_1027() < 1.0E-4) return false;
        double yaw = Math.toRadians(field_6283);
        class_243 fwd = new class_243(-Math.sin(yaw), 0, Math.cos(yaw));
        // Blocks when the flat direction to the source lies within 65° of facing, a 130° arc,
        // since dot > cos 65° ≈ 0.423; a source straight to the side gives 0 and gets through.
        return dir.method_1029().method_1026(fwd) > Math.cos(Math.toRadians(65));
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // Blocking runs only when method_8608 is false. It stamps BLOCKED for sinceBlocked and
        // takes at least 1 point, so a 0.5 hit still costs 1.
        if (!this.method_73183().method_8608() && shieldTakes(src)) {
            this.field_6011.method_12778(BLOCKED, (int) this.method_73183().method_75260());
            method_5783(GuardSounds.WARDEN_BLOCK.get(), 1.2f, 0.9f + field_5974.method_43057() * 0.2f);
            crack(Math.max(1f, amount));
            // a few shards off the shield
            if (this.method_73183() instanceof class_3218 sl) {
                // Shards appear 1.4 up, 1.4 ahead along facing and 0.6 to one side, the same point
                // crack uses.
                double yaw = Math.toRadians(field_6283);
                class_243 at = method_73189().method_1031(-Math.sin(yaw) * 1.4 - Math.cos(yaw) * 0.6, 1.4,
                        Math.cos(yaw) * 1.4 - Math.sin(yaw) * 0.6);
                BeastFx.burst(sl, BeastFx.SHARD, 0xDFF6FF, 0.9f, at, 8, 0.3, 0.3, 0.2);
            }
            // A blocked class_1665 projectile has method_31472 called on it.
            if ((Object) src.method_5526() instanceof class_1665 arrow) arrow.method_31472();
            // A blocked attacker becomes the target when none is set.
            if (src.method_5529() instanceof class_1309 by && method_5968() == null) method_5980(by);
            // super isn't called, so a blocked hit goes no further than the shield.
            return false;
        }
        // Unblocked hits, and every hit when method_8608 is true, take the normal path.
        return super.method_64397(level, src, amount);
    }

    /**
     * Takes the hit off the shield. Dropping past 30 and 15 sheds a piece; emptying it shatters the
     * shield and dazes the warden.
     */
    private void crack(float amount) {
        float was = this.field_6011.method_12789(SHIELD_LEFT);
        // Clamped at 0.
        float now = Math.max(0, was - amount);
        this.field_6011.method_12778(SHIELD_LEFT, now);
        if (this.method_73183() instanceof class_3218 sl) {
            double yaw = Math.toRadians(field_6283);
            class_243 at = method_73189().method_1031(-Math.sin(yaw) * 1.4 - Math.cos(yaw) * 0.6, 1.4,
                    Math.cos(yaw) * 1.4 - Math.sin(yaw) * 0.6);
            // A piece drops when the value crosses 30 or 15: 45 minus 20 gives 25 and crosses 30,
            // then minus 12 gives 13 and crosses 15. One drop past both still makes a single
            // burst.
            boolean piece = (was > 30 && now <= 30) || (was > 15 && now <= 15);
            if (piece) {
                sl.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                        at.field_1352, at.field_1351 + 0.5, at.field_1350, 20, 0.3, 0.4, 0.3, 0.15);
                method_5783(class_3417.field_15081, 1.2f, 0.8f);
            }
            // Only the hit that takes the shield from above 0 down to 0 shatters it and forces
            // DAZED; after that shieldTakes stops blocking.
            if (was > 0 && now <= 0) {
                sl.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                        at.field_1352, at.field_1351, at.field_1350, 50, 0.5, 0.8, 0.5, 0.25);
                BeastFx.burst(sl, BeastFx.SHARD, 0xDFF6FF, 1.3f, at, 24, 0.5, 0.6, 0.35);
                method_5783(GuardSounds.WARDEN_DEATH_ICE.get(), 1.4f, 1.25f);
                Area.shake(sl, at, 0.4f, 10, 8);
                start(DAZED);
            }
        }
    }

    /**
     * Every step plays the same sound, with pitch randomised between 0.9 and 1.1.
     */
    protected void method_5712(class_2338 pos, class_2680 state) {
        method_5783(GuardSounds.WARDEN_STEP.get(), 0.9f, 0.9f + field_5974.method_43057() * 0.2f);
    }

    /**
     * The same hurt sound whatever the damage source.
     */
    protected class_3414 method_6011(class_1282 s) {
        return GuardSounds.WARDEN_HURT.get();
    }

    @Override
    protected class_3414 method_5994() {
        return GuardSounds.WARDEN_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return GuardSounds.WARDEN_DEATH.get();
    }

    @Override
    protected float method_6107() {
        return 1.2f;
    }

    public int method_5970() {
        return 260;
    }
}
