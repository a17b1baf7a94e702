package dev.jonas.skarrn.entity;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.beasts.BeastPart;
import dev.jonas.skarrn.beasts.BossVoice;
import dev.jonas.skarrn.block.AshLayerBlock;
import dev.jonas.skarrn.block.SkarrnBlocks;
import dev.jonas.skarrn.entity.ai.DeerBehaviorGoal;
import dev.jonas.skarrn.entity.ai.FindFootingGoal;
import dev.jonas.skarrn.entity.ai.SkarrnMoveControl;
import dev.jonas.skarrn.entity.ai.combat.SkarrnCombatGoal;
import dev.jonas.skarrn.fx.SkarrnFx;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;
import dev.jonas.skarrn.telemetry.Telemetry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1330;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2397;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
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
import net.minecraft.class_8103;

/**
 * Skarrn, the Great Stag. Her combat state machine lives in SkarrnCombatGoal and
 * her non-combat behaviour in DeerBehaviorGoal; this class tracks the shared,
 * synced action state, the extra hit parts and terrain-related behaviours.
 */
public class SkarrnEntity extends class_1588 implements BeastPart.Host {
    private final BeastPart headPart = new BeastPart(this, 1.2f, 1.2f, 1f)
            .on("head", 0f, -2f, 6f);
    private final BeastPart neckPart = new BeastPart(this, 1f, 1f, 1f)
            .on("neck", 0f, 0f, 4f);

    private final BeastPart[] parts = {headPart, neckPart};

    public boolean isMultipartEntity() { return true; }
    public PartEntity<?>[] getParts() { return parts; }

    @Override
    public void method_5838(int id) {
        super.method_5838(id);
        // Each part takes the next id after the body, in array order. A body id of 40 gives the
        // head 41 and the neck 42.
        for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    @Override
    public boolean hurtPart(BeastPart part, class_1282 src, float amount) {
        // Hits on any part go through the body's own damage path, so stagger scaling, target
        // changes and pressure all apply.
        return method_64420(src, amount); // one boss, one pool no matter where you hit
    }

    /** Moves the head and neck parts to follow the body; lower while lying. */
    private void placeParts() {
        // 0.017453292 is π/180, converting degrees to radians. The forward vector (−sin r, 0, cos
        // r) is (0, 0, 1) at 0° and (−1, 0, 0) at 90°.
        float r = this.field_6283 * 0.017453292F;
        class_243 f = new class_243(-class_3532.method_15374(r), 0, class_3532.method_15362(r));
        boolean low = action() == SkarrnAction.LYING || action() == SkarrnAction.LIE_DOWN;
        // The head sits 1.9 ahead and 2.7 up, or 1.3 up while lying. The neck sits 1.3 ahead and
        // 2.3 up, or 1.2 up while lying.
        headPart.centre(method_73189().method_1019(f.method_1021(1.9)).method_1031(0, low ? 1.3 : 2.7, 0));
        neckPart.centre(method_73189().method_1019(f.method_1021(1.3)).method_1031(0, low ? 1.2 : 2.3, 0));
    }

    private static final class_2940<Byte> ACTION =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13319);
    private static final class_2940<Integer> ACTION_START =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ACTION_LEN =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ACTION_SEED =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ACTION_PARAM =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13327);
    /** Server-chosen locomotion gait, synced so the client plays the chosen clip. */
    private static final class_2940<Byte> GAIT =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13319);
    /** Fight phase, 1 to 3; advances as her health drops. */
    private static final class_2940<Byte> PHASE =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13319);
    /** Antlers broken so far, as a bitmask. Synced so the live model mirrors it. */
    private static final class_2940<Byte> BROKEN =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13319);
    /** Whether she currently has a target; synced for the client. */
    private static final class_2940<Boolean> FIGHTING =
            class_2945.method_12791(SkarrnEntity.class, class_2943.field_13323);

    public static final int GAIT_WALK = 0, GAIT_TROT = 1, GAIT_GALLOP = 2;

    /** Locomotion gait speed multipliers. */
    public static final double AMBLE_SPEED  = 0.72;
    public static final double WALK_SPEED   = 0.85;
    public static final double TROT_SPEED   = 1.35;
    public static final double GALLOP_SPEED = 1.9;

    // ─── Client layer — gait readout + footfalls ──

    /** Horizontal distance travelled — drives the stride clock. */
    public double gaitDist, gaitDistO;

    /** Smoothed per-tick horizontal movement (blocks). */
    public float gaitSpeed, gaitSpeedO;

    /** Client-side blend factors for the trot/gallop layers. */
    public float trotAmt, trotAmtO, gallopAmt, gallopAmtO;

    /** Accumulated |body turn| in degrees — drives the turning footfalls. */
    public double turnDist, turnDistO;

    /** Smoothed signed body turn rate (deg/tick) — drives the turn clips' direction. */
    public float turnRate, turnRateO;

    /** Antler tips and stumps in world space, filled in by the render layer. */
    public volatile class_243[] antlerTips, antlerStumps;

    /** Ground height under each of the four hooves relative to her feet
     *  (front pair first); negative = ground below. */
    public final float[] legY = new float[4];
    public final float[] legYO = new float[4];

    /** Hoof offsets from the body centre (forward, back, across) used for ground probing. */
    public static final double HOOF_FWD = 0.81, HOOF_BACK = -1.37, HOOF_SIDE = 0.34;

    public int dyingTicks;
    public int antlerTipsTick;

    private int actionAge;

    /** Non-combat behaviour goal. Set in method_5959. */
    public DeerBehaviorGoal behavior;

    /** The melee brain. Set in method_5959. */
    public SkarrnCombatGoal combat;

    /** How put-upon she is — a leaky bucket: being struck in combat fills it,
     *  time empties it. */
    public float pressure;

    /** The boss bar, shown to nearby players while she fights. */
    private final class_3213 bossBar =
            (class_3213) new class_3213(method_5476(),
                    class_1259.class_1260.field_5782,
                    class_1259.class_1261.field_5791)
                    .method_5406(true);

    public SkarrnEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 200;
        this.field_6207 = new SkarrnMoveControl(this);
        double mult = SkarrnConfig.health();
        // Base health is multiplied and she is healed to full. 288 × 1.5 gives 432. The party
        // modifier later stacks on top of this base.
        if (mult != 1.0) {
            class_1324 hp = method_5996(class_5134.field_23716);
            if (hp != null) {
                hp.method_6192(hp.method_6201() * mult);
                method_6033(method_6063());
            }
        }
    }

    /**
     * Body rotation: while moving the body follows her heading at a capped rate;
     * standing still it only turns once the head has swung far enough away.
     * Resting and grazing hold their facing.
     */
    protected class_1330 method_5963() {
        return new class_1330(this) {
            /** Whether a standing turn is in progress — claimed once the head error
             *  grows large, held until it shrinks, so the turn commits. */
            private boolean turning;

            public void method_6224() {
                SkarrnEntity e = SkarrnEntity.this;
                double ddx = e.method_23317() - e.field_6014, ddz = e.method_23321() - e.field_5969;
                // Moving more than 0.0005 blocks horizontally this tick counts as moving.
                boolean trending = ddx * ddx + ddz * ddz > 5.0e-4 * 5.0e-4;

                SkarrnAction a = e.action();
                // Resting and grazing hold the body still and drop any standing turn, so a later
                // turn has to be claimed again.
                if (a.resting() || a == SkarrnAction.GRAZE) {
                    turning = false;
                } else if (trending) {
                    // Moving: the body follows the path, capped pace.
                    e.field_6283 += class_3532.method_15363(class_3532.method_15393(e.method_36454() - e.field_6283),
                            -7f, 7f);
                    turning = false;
                } else {
                    float diff = class_3532.method_15393(e.field_6241 - e.field_6283);
                    // Hysteresis: claim the turn once the error outgrows 36°,
                    // release once it shrinks below 4°.
                    if (Math.abs(diff) > 36f) turning = true;
                    else if (Math.abs(diff) < 4f)  turning = false;
                    // At 3.5° a tick, a turn claimed at 36° takes about 10 ticks to fall under 4°
                    // and release.
                    if (turning) e.field_6283 += class_3532.method_15363(diff, -3.5f, 3.5f);
                }

                // Keep the head within its arc of the body, after the body turn.
                float lim = e.method_5986();
                // This runs after the body turn, so the head is clamped against the body's new
                // facing. With an arc of 45, a head 60° off is pulled back to 45° on the same
                // side.
                float h = class_3532.method_15393(e.field_6241 - e.field_6283);
                if (Math.abs(h) > lim) e.field_6241 = e.field_6283 + Math.copySign(lim, h);
            }
        };
    }

    public int gait() {
        return this.field_6011.method_12789(GAIT);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 288.0)
                .method_26868(class_5134.field_23719, 0.22)
                .method_26868(class_5134.field_23724, 8.0)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23721, 14.0)
                .method_26868(class_5134.field_23717, 48.0)
                .method_26868(class_5134.field_47761, 1.5);
    }

    // ─── Synched data ──────────────────────────────────────────────

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ACTION,        (byte) 0);
        builder.method_56912(ACTION_START,  0);
        builder.method_56912(ACTION_LEN,    0);
        builder.method_56912(ACTION_SEED,   0);
        builder.method_56912(ACTION_PARAM,  0);
        builder.method_56912(GAIT,          (byte) GAIT_WALK);
        builder.method_56912(PHASE,         (byte) 1);
        builder.method_56912(BROKEN,        (byte) 0);
        builder.method_56912(FIGHTING,      false);
    }

    // ─── Goals ─────────────────────────────────────────────────────

    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, this.combat = new SkarrnCombatGoal(this));

        this.field_6201.method_6277(3, new FindFootingGoal(this));

        // Non-combat behaviour (graze / browse / rest and the like).
        this.field_6201.method_6277(4, this.behavior = new DeerBehaviorGoal(this));

        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 20f));
        this.field_6201.method_6277(7, new class_1376(this));
    }

    // ─── Action access ────────────────────────────────────────────

    public SkarrnAction action() {
        return SkarrnAction.byId(this.field_6011.method_12789(ACTION));
    }

    public int actionStart() { return this.field_6011.method_12789(ACTION_START); }
    public int actionLen()   { return this.field_6011.method_12789(ACTION_LEN); }
    public int actionSeed()  { return this.field_6011.method_12789(ACTION_SEED); }
    public int actionParam() { return this.field_6011.method_12789(ACTION_PARAM); }

    /** Record the gait her movement just chose, for the render layer. */
    public void setGait(int g) { this.field_6011.method_12778(GAIT, (byte) g); }

    /** Ticks elapsed in the current action. */
    public int actionAge() { return this.actionAge; }

    public void startAction(SkarrnAction a, int len) {
        startAction(a, len, 0);
    }

    public void startAction(SkarrnAction a, int len, int param) {
        // An action with a fixed tick count ignores the len passed in. Only actions whose ticks is
        // 0 take their length from the caller.
        if (a.ticks > 0) len = a.ticks;                    // a fixed action length wins
        this.field_6011.method_12778(ACTION_PARAM, param);
        this.actionAge = 0;
        // The start tick changes on every call, so the client also notices a restart of the same
        // action. Both tickActionClient and clipTime measure from this value.
        this.field_6011.method_12778(ACTION_START, (int) this.method_73183().method_75260());
        this.field_6011.method_12778(ACTION_LEN,   len);
        this.field_6011.method_12778(ACTION_SEED,  this.field_5974.method_43054());
        // ACTION is written last, so anything reacting to its change (method_5674 recalculates the
        // size through method_18382) already sees the new start, length, seed and param.
        this.field_6011.method_12778(ACTION, (byte) a.ordinal());
        if (a != SkarrnAction.NONE) method_5942().method_6340();
    }

    public void interruptAction() {
        SkarrnAction a = action();
        // Lying down is never cut short. It goes through STAND_UP instead. STAND_UP itself runs to
        // its end, and NONE is left as is.
        if (a == SkarrnAction.LIE_DOWN || a == SkarrnAction.LYING) {
            startAction(SkarrnAction.STAND_UP, 0);
        } else if (a != SkarrnAction.NONE && a != SkarrnAction.STAND_UP) {
            startAction(SkarrnAction.NONE, 0);
        }
    }

    public boolean busy() { return action() != SkarrnAction.NONE; }

    // ─── Action clock ─────────────────────────────────────────────

    /** Runs on the server: counts [actionAge], fires the beats that change the
     *  world (bites, stomps, snorts) and ends the action once its length
     *  has run out. */
    private void tickActionServer() {
        SkarrnAction a = action();
        if (a == SkarrnAction.NONE) return;
        actionAge++;
        actionEvents(a, actionAge);
        if (actionAge < actionLen()) return;

        // Action finished — hand off to the next one where needed.
        switch (a) {
            // Lying lasts 20 × (60 + draw) ticks. A draw of 30 gives 1800 ticks.
            case LIE_DOWN -> startAction(SkarrnAction.LYING, 20 * (60 + this.field_5974.method_43048(90)));
            case LYING    -> startAction(SkarrnAction.STAND_UP, 0);
            default       -> startAction(SkarrnAction.NONE, 0);
        }
    }

    /** Server-side particles, sounds and block changes at fixed ticks of each action. */
    private void actionEvents(SkarrnAction a, int age) {
        if (!(method_73183() instanceof class_3218 sl)) return;
        switch (a) {
            case GRAZE -> {
                // Grazing has a 30-tick lead-in and a 26-tick tail, with a bite every 30 ticks at
                // offset 9. Example: length 146 gives 3 bites at ages 39, 69 and 99, and the last
                // one eats. A length under 86 gives no bites.
                int k = age - 30, bites = (actionLen() - 30 - 26) / 30;
                if (k < 0 || k / 30 >= bites || k % 30 != 9) return;
                class_243 m = mouth(2.3, 0.2);
                class_2338 at = class_2338.method_49638(m);
                class_2680 plant = method_73183().method_8320(at);
                class_2680 ground = method_73183().method_8320(at.method_10074());
                class_2680 shown = plant.method_26164(class_3481.field_44470) ? plant : ground;
                sl.method_65096(new class_2388(class_2398.field_11217, shown),
                        m.field_1352, m.field_1351 + 0.1, m.field_1350, 10, 0.18, 0.05, 0.18, 0.12);
                method_73183().method_43128(null, m.field_1352, m.field_1351, m.field_1350, class_3417.field_15037, class_3419.field_15254, 0.7f, 0.7f + 0.2f * field_5974.method_43057());
                // The final bite eats the plant, or bares the grass block to dirt.
                if (k / 30 == bites - 1 && sl.method_64395().method_76185(class_1928.field_19388)) {
                    if (plant.method_27852(class_2246.field_10479) || plant.method_27852(class_2246.field_10112)) {
                        method_73183().method_22352(at, false);
                    } else if (ground.method_27852(class_2246.field_10219)) {
                        method_73183().method_20290(2001, at.method_10074(), class_2248.method_9507(ground));
                        method_73183().method_8652(at.method_10074(), class_2246.field_10566.method_9564(), 2);
                    }
                }
            }
            case BROWSE -> {
                // Browsing has a 28-tick lead-in and a 24-tick tail, with a pull every 26 ticks at
                // offset 10. Example: length 130 gives 3 pulls at ages 38, 64 and 90. A length
                // under 78 gives none.
                int k = age - 28, pulls = (actionLen() - 28 - 24) / 26;
                if (k < 0 || k / 26 >= pulls || k % 26 != 10) return;
                // The action param carries the browse height in blocks. browseMouthHeight turns it
                // into the mouth height.
                class_243 m = mouth(2.5, browseMouthHeight(actionParam()));
                class_2680 leaves = findLeaves(class_2338.method_49638(m));
                sl.method_65096(new class_2388(class_2398.field_11217, leaves),
                        m.field_1352, m.field_1351, m.field_1350, 14, 0.3, 0.25, 0.3, 0.1);
                method_73183().method_43128(null, m.field_1352, m.field_1351, m.field_1350, class_3417.field_28565, class_3419.field_15254, 0.8f, 0.8f + 0.2f * field_5974.method_43057());
            }
            case REAR -> {
                if (age == 4)      method_73183().method_43128(null, method_23317(), method_23318() + 2.5, method_23321(),
                        SkarrnSounds.GROAN.get(), class_3419.field_15251, 3.2f, 0.72f);
                else if (age == 44) {
                    // The forehooves come down: dust, a stomp and a thunder roll.
                    class_243 f = mouth(1.2, 0.0);
                    class_2680 ground = method_73183().method_8320(
                            class_2338.method_49638(f).method_10074());
                    // Over air the dust falls back to dirt, so the particle always has a block to
                    // show.
                    if (ground.method_26215()) ground = class_2246.field_10566.method_9564();
                    sl.method_65096(new class_2388(class_2398.field_11217, ground),
                            f.field_1352, f.field_1351 + 0.1, f.field_1350, 40, 0.8, 0.05, 0.8, 0.25);
                    method_73183().method_43128(null, f.field_1352, f.field_1351, f.field_1350,
                            SkarrnSounds.STOMP.get(), class_3419.field_15251, 2.6f, 0.78f);
                    method_73183().method_43128(null, f.field_1352, f.field_1351, f.field_1350,
                            SkarrnSounds.THUNDER.get(), class_3419.field_15251, 1.3f, 1.35f);
                }
            }
            // Both actions share these beats: a tap at 18, a hard stamp at 30 and a snort at 36.
            case STAMP, STOMP -> {
                // A light tap, then a hard stamp of the left forehoof.
                if (age == 18 || age == 30) {
                    class_243 f = hoof(true);
                    class_2680 ground = method_73183().method_8320(
                            class_2338.method_49638(f).method_10074());
                    if (ground.method_26215()) ground = class_2246.field_10566.method_9564();
                    boolean hard = age == 30;
                    sl.method_65096(new class_2388(class_2398.field_11217, ground),
                            f.field_1352, f.field_1351 + 0.05, f.field_1350, hard ? 18 : 8, 0.25, 0.02, 0.25, 0.15);
                    method_73183().method_43128(null, f.field_1352, f.field_1351, f.field_1350,
                            hard ? SkarrnSounds.STOMP.get() : SkarrnSounds.STEP.get(),
                            class_3419.field_15251, hard ? 1.4f : 1.0f, 0.9f);
                }
                if (age == 36) snort(sl);
            }
            case VIGIL -> {
                // Only a vigil started with param 1 snorts.
                if (actionParam() == 1 && age == 12) snort(sl);
            }
            // Pawing the ground before a charge.
            case CHARGE_WINDUP -> {
                if (age == 12 || age == 21) {
                    class_243 f = hoof(false);
                    class_2680 ground = groundAt(f);
                    sl.method_65096(new class_2388(class_2398.field_11217, ground),
                            f.field_1352, f.field_1351 + 0.1, f.field_1350, 16, 0.2, 0.05, 0.4, 0.12);
                    method_73183().method_43128(null, f.field_1352, f.field_1351, f.field_1350,
                            class_3417.field_28601, class_3419.field_15251, 1.2f, 0.55f);
                }
                if (age == 28) snort(sl);
            }
            // Skidding to a halt: dust off both forehooves.
            case CHARGE_STOP -> {
                // Dust rises on even ages 2 to 12, six bursts, with a skid sound at 6 and 12.
                if (age < 14 && age % 2 == 0) {
                    for (boolean left : new boolean[]{true, false}) {
                        class_243 f = hoof(left);
                        sl.method_65096(new class_2388(class_2398.field_11217, groundAt(f)),
                                f.field_1352, f.field_1351 + 0.1, f.field_1350, 5, 0.2, 0.05, 0.2, 0.1);
                    }
                    if (age % 6 == 0) method_73183().method_43128(null, method_23317(), method_23318(), method_23321(),
                            class_3417.field_14798, class_3419.field_15251, 1.2f, 0.5f);
                }
                if (age == 20) snort(sl);
            }
            case STAGGER -> {
                // Breath puffs come every 5 ticks from age 10 to 45, eight in all.
                if (age > 6 && age < 50 && age % 5 == 0) {
                    class_243 h = mouth(2.2, 3.2);
                    sl.method_65096(class_2398.field_29644,
                            h.field_1352, h.field_1351, h.field_1350, 4, 0.5, 0.4, 0.5, 0.05);
                }
                if (age == 56) snort(sl);
            }
            default -> {}
        }
    }

    /** A blast of breath streaming forward off the muzzle, with a snort sound. */
    private void snort(class_3218 sl) {
        // The breath runs from 2.9 ahead and 2.5 up towards 4.0 ahead and 2.3 up, normalised, and
        // is tipped a further 0.1 down.
        class_243 n = mouth(2.9, 2.5), d = mouth(4.0, 2.3).method_1020(n).method_1029();
        for (int i = 0; i < 6; i++) {
            sl.method_65096(class_2398.field_11203,
                    n.field_1352, n.field_1351, n.field_1350, 0, d.field_1352, d.field_1351 - 0.1, d.field_1350, 0.12 + 0.05 * field_5974.method_43058());
        }
        method_73183().method_43128(null, n.field_1352, n.field_1351, n.field_1350, SkarrnSounds.SNORT.get(),
                class_3419.field_15251, 1.8f, 0.8f + 0.2f * field_5974.method_43057());
    }

    /** The block under a world point, dirt if it is air — for dust. */
    private class_2680 groundAt(class_243 p) {
        class_2680 g = method_73183().method_8320(class_2338.method_49638(p).method_10074());
        return g.method_26215() ? class_2246.field_10566.method_9564() : g;
    }

    /** Mouth height for browsing at block height [h], clamped to 1.6..4.25. */
    public static double browseMouthHeight(int h) {
        // Examples: h = 3 gives 3.4, h = 1 is raised to 1.6, and h = 5 is capped at 4.25.
        return Math.min(4.25, Math.max(1.6, h + 0.4));
    }

    /** World-space point [forward] blocks ahead of her body and [up] above her feet. */
    public class_243 mouth(double forward, double up) {
        float r = this.field_6283 * 0.017453292F;
        return new class_243(method_23317() - class_3532.method_15374(r) * forward,
                method_23318() + up,
                method_23321() + class_3532.method_15362(r) * forward);
    }

    /** World-space position of the left or right forehoof. */
    public class_243 hoof(boolean left) {
        float r = this.field_6283 * 0.017453292F;
        // At 0° the left forehoof is 0.35 to +x and 0.85 to +z of her position. The right one
        // mirrors it across.
        double side = left ? 0.35 : -0.35, fwd = 0.85;
        return new class_243(method_23317() - class_3532.method_15374(r) * fwd + class_3532.method_15362(r) * side,
                method_23318(),
                method_23321() + class_3532.method_15362(r) * fwd + class_3532.method_15374(r) * side);
    }

    /** First leaf block in a 3×3×3 around [around], oak leaves if none. */
    private class_2680 findLeaves(class_2338 around) {
        // All 27 blocks are checked in iteration order, and the first leaf wins.
        for (class_2338 p : class_2338.method_10097(around.method_10069(-1, -1, -1),
                around.method_10069(1, 1, 1))) {
            class_2680 s = method_73183().method_8320(p);
            if (s.method_26164(class_3481.field_15503)) return s;
        }
        return class_2246.field_10503.method_9564();
    }

    // ─── Fighting state ───────────────────────────────────────────

    public int phase() { return this.field_6011.method_12789(PHASE); }
    public void setPhase(int p) { this.field_6011.method_12778(PHASE, (byte) p); }

    /** True while she is alive and her health has fallen into a later phase
     *  than the current one. */
    public boolean breakDue() {
        // Phase 1 holds above 60% health, phase 2 above 25%, and phase 3 below that. With 288 max
        // health the boundaries are 172.8 and 72. Only a rise counts, so the phase never steps
        // back, and a dead boss never reports a break.
        float hp = method_6032() / method_6063();
        final int want = hp > 0.60f ? 1 : hp > 0.25f ? 2 : 3;
        final boolean rising = want > phase();
        return rising && method_5805();
    }

    /** The antler break mask. */
    public int broken() { return this.field_6011.method_12789(BROKEN); }

    /** Marks one antler side as broken; the mask only ever grows. */
    public void breakAntler(int side) {
        // Bits are OR-ed in, so breaking side 1 and then side 2 leaves 3. Breaking the same side
        // twice changes nothing.
        this.field_6011.method_12778(BROKEN, (byte) (broken() | side));
    }

    public boolean fighting() {
        return this.field_6011.method_12789(FIGHTING);
    }

    /** One claimed strike spot: its centre, radius and the game time it expires. */
    private record Strike(class_243 p, double r, long until) {}
    private final java.util.List<Strike> strikes = new java.util.ArrayList<>();

    /** Claim a strike spot of radius [r] for [ticks]. If [want] overlaps another
     *  claim, rings of widening radius around it are tried. Returns the claimed
     *  spot, or null if none was free. */
    public class_243 claimStrike(class_243 want, double r, int ticks) {
        long now = method_73183().method_75260();
        // Claims are kept until the tick after until, so a claim is live through its final tick.
        strikes.removeIf(s -> s.until < now);
        class_243 spot = free(want, r) ? want : null;
        // If the wanted spot is taken, rings are tried from 1.2r outward in 0.6r steps up to 3.6r,
        // with 12 points 30° apart on each ring. Each ring's start angle is turned by 0.37 × (d /
        // r) twelfths of a turn, so the points of neighbouring rings do not line up.
        for (double d = r * 1.2; spot == null && d <= r * 3.6; d += r * 0.6)
            for (int i = 0; i < 12 && spot == null; i++) {
                double a = (i + (d / r) * 0.37) / 12.0 * Math.PI * 2.0;
                class_243 c = want.method_1031(Math.cos(a) * d, 0, Math.sin(a) * d);
                if (free(c, r)) spot = c;
            }
        // The claim outlives the requested ticks by 4.
        if (spot != null) strikes.add(new Strike(spot, r, now + ticks + 4L));
        return spot;
    }

    private boolean free(class_243 p, double r) {
        // Two spots overlap when their centres are closer than the sum of their radii. Two claims
        // of radius 1 need centres at least 2 apart.
        for (Strike s : strikes) if (s.p.method_1020(p).method_37267() < s.r + r) return false;
        return true;
    }

    /** Frees the claim at [p]. */
    public void releaseStrike(class_243 p) {
        // Matching is by equals on the exact vector. Pass back the vector claimStrike returned,
        // not a recomputed one.
        strikes.removeIf(s -> s.p.equals(p));
    }

    /** True while any strike claim is live. Expired claims are pruned here. */
    public boolean strikesPending() {
        long now = method_73183().method_75260();
        strikes.removeIf(s -> s.until < now);
        return !strikes.isEmpty();
    }

    /** In combat — she has a target. */
    public boolean inCombat() {
        return method_5968() != null;
    }

    // ─── Damage + aggro hook ──────────────────────────────────────

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // The voice hears every strike, including ones refused just below.
        if (!method_73183().method_8608()) voice.struck(source);
        SkarrnAction act = action();
        // During ANTLER_BREAK and DEATH only sources tagged field_42242 get through. All other
        // damage is refused before any health change.
        boolean lying = act == SkarrnAction.ANTLER_BREAK || act == SkarrnAction.DEATH;
        if (lying && !source.method_48789(class_8103.field_42242)) return false;
        // While staggered every hit is scaled by 1.5: 10 becomes 15.
        if (act == SkarrnAction.STAGGER) amount *= 1.5f;   // her guard is down

        boolean hit = super.method_64397(level, source, amount);
        if (hit && !method_73183().method_8608()) {
            // She switches target to any living attacker except herself and players for whom
            // method_68878 or method_7325 is true. This is the same filter the party count uses.
            if (source.method_5529() instanceof class_1309 attacker
                    && attacker != this
                    && !(attacker instanceof class_1657 p && (p.method_68878() || p.method_7325()))) {
                this.method_5980(attacker);
            }
            // A landed hit stops any non-combat action. Lying goes through STAND_UP, as
            // interruptAction does.
            if (!action().combat()) interruptAction();
            if (inCombat()) {
                // Each landed hit in combat adds 1. At the 0.02-per-tick drain, one hit empties in
                // 50 ticks.
                pressure += 1f;
            }
        }
        return hit;
    }

    // ─── Ground + environment effects ──────────────────────────────

    /** Blocks of felled trees still waiting to be broken, nearest first. */
    private final ArrayDeque<class_2338> felling = new ArrayDeque<>();
    public static final String NAME = "skarrn";

    @Override
    protected void method_5958(class_3218 level) {
        super.method_5958(level);
        // FIGHTING is written only when it differs, so the synced value changes just on entering
        // or leaving combat.
        if (fighting() != inCombat()) this.field_6011.method_12778(FIGHTING, inCombat());
        bossBar.method_5408(method_6032() / method_6063());
        pressure = Math.max(0f, pressure - 0.02f);
        if (field_6012 % 10 == 0) syncBossBar();
        if (inCombat() && field_6012 % 100 == 0 && method_73183() instanceof class_3218 sl) party(sl);
        if (method_73183() instanceof class_3218 sl) smashTrees(sl);
        if (method_73183() instanceof class_3218 sl) voice.look(sl);
        voice.waitForAnswer();
    }

    private final BossVoice voice = new BossVoice(this, "skarrn");

    public void answer(class_1657 p, int choice) {
        voice.answer(p, choice);
    }

    public float[] portrait() {
        return new float[]{3.0f, method_17682() * 0.8f};
    }

    private static final class_2960 PARTY = class_2960.method_60655("opus", "party");
    /** Largest player count her health has been scaled for so far. */
    private int party;

    /** Scales her max health up with the number of players within 48 blocks,
     *  keeping her health fraction. */
    private void party(class_3218 level) {
        int n = level.method_8390(class_1657.class, method_5829().method_1014(48.0),
                p -> !p.method_7325() && !p.method_68878()).size();
        // The scaling only grows. When players leave, her max health stays at the highest count
        // seen.
        if (n <= party) return;
        float frac = method_6032() / method_6063();
        class_1324 attr = method_5996(class_5134.field_23716);
        if (attr == null) return;
        // The old PARTY modifier is removed before the new one is added, so the counts never
        // stack. With 3 players the amount is 0.5 × 2 = 1.0.
        attr.method_6200(PARTY);
        attr.method_26837(new class_1322(PARTY, 0.5 * (n - 1), class_1322.class_1323.field_6330));
        // The health fraction is kept. At half health she stays at half of the new maximum.
        method_6033(frac * method_6063());
        party = n;
    }

    /** Shows the boss bar to players within 48 blocks while she fights. */
    private void syncBossBar() {
        boolean on = inCombat() && method_5805();
        // The viewer list is copied because players are removed while it is being walked. 2304 is
        // 48², matching the 48-block range.
        for (class_3222 p : List.copyOf(bossBar.method_14092())) {
            if (!on || p.method_5858(this) > 2304.0 || !p.method_5805()) bossBar.method_14089(p);
        }
        if (on && method_73183() instanceof class_3218 sl) {
            for (class_3222 p : sl.method_18456()) {
                if (p.method_5858(this) < 2304.0) bossBar.method_14088(p);
            }
        }
    }

    @Override
    protected class_3414 method_5994() { return SkarrnSounds.AMBIENT.get(); }

    public int method_5970() { return 140; }

    protected class_3414 method_6011(class_1282 source) { return SkarrnSounds.HURT.get(); }

    protected class_3414 method_6002() { return SkarrnSounds.DEATH.get(); }

    @Override
    protected float method_6107() { return 2.0f; }

    /** Leaves that are not player-placed (not persistent). */
    private static boolean naturalLeaves(class_2680 s) {
        return s.method_26164(class_3481.field_15503)
                && !(s.method_28498(class_2397.field_11200) && s.method_11654(class_2397.field_11200));
    }

    /** Breaks up to 14 queued tree blocks a tick, then, with mob griefing on,
     *  crushes brittle blocks ahead of her; while fighting or charging she also
     *  fells trees and breaks natural leaves in her way. */
    private void smashTrees(class_3218 sl) {
        // At most 14 queued blocks break per tick. Each one is checked again, so a block that is
        // no longer a log or natural leaves is left alone. A full queue of 160 logs and 600 leaves
        // takes about 55 ticks.
        for (int i = 0; i < 14 && !felling.isEmpty(); i++) {
            class_2338 p = felling.poll();
            class_2680 st = sl.method_8320(p);
            if (st.method_26164(class_3481.field_15475) || naturalLeaves(st)) sl.method_8651(p, false, this);
        }
        boolean charging = action() == SkarrnAction.CHARGE;
        boolean fighting = inCombat() || charging;
        // Nothing below runs unless she is alive and the game rule allows it.
        if (!method_5805() || !sl.method_64395().method_76185(class_1928.field_19388)) return;
        // Outside a fight or charge this only goes on while field_5976 is set.
        if (!fighting && !field_5976) return;
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        double sp = Math.sqrt(dx * dx + dz * dz);
        // Under 0.03 blocks a tick counts as standing still. In that case her facing gives the
        // direction instead of her motion.
        if (sp < 0.03 && !field_5976) return;
        class_243 fwd = sp >= 0.03 ? new class_243(dx / sp, 0, dz / sp)
                : mouth(1.0, 0.0).method_1020(method_73189()).method_1029();
        // The box is pushed forward by 0.4 plus 2.5 times her speed. At 0.2 blocks a tick that is
        // 0.9 blocks. It starts 0.6 above her feet, so the block she stands on is never broken.
        class_238 box = method_5829().method_997(fwd.method_1021(0.4 + sp * 2.5)).method_1009(0.1, 0.0, 0.1);
        box = new class_238(box.field_1323, method_23318() + 0.6, box.field_1321,
                box.field_1320, box.field_1325 + 1.2, box.field_1324);
        for (class_2338 p : class_2338.method_10097(
                class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
            class_2680 st = sl.method_8320(p);
            if (brittle(st)) {
                sl.method_8651(p, false, this);
                continue;
            }
            // Brittle blocks break whenever she is moving. Logs and leaves only break while she is
            // fighting or charging.
            if (!fighting) continue;
            if (st.method_26164(class_3481.field_15475)) {
                fell(sl, p.method_10062());
                continue;
            }
            if (naturalLeaves(st)) sl.method_8651(p, false, this);
        }
    }

    /** Burnt and ash blocks she crushes simply by walking into them. */
    public static boolean brittle(class_2680 st) {
        return st.method_27852(SkarrnBlocks.CHARRED_LOG.get()) || st.method_27852(SkarrnBlocks.SMOULDERING_LOG.get())
                || st.method_27852(SkarrnBlocks.ASH.get()) || st.method_27852(SkarrnBlocks.ASH_LAYER.get())
                || st.method_27852(SkarrnBlocks.CHARCOAL_BLOCK.get()) || st.method_27852(class_2246.field_10428);
    }

    /** True if a solid block (other than natural leaves) stands in the way at body
     *  height in direction [dir]. Brittle blocks found there are broken. Server only. */
    public boolean blockedHard(class_243 dir) {
        if (!(method_73183() instanceof class_3218 sl)) return false;
        class_238 b = method_5829().method_997(dir.method_1021(0.6));
        // Only the band from 1.0 to 2.6 above her feet counts, shrunk by 0.1 at each side, 0.6
        // ahead in dir. Low steps and overhead blocks do not block her.
        class_238 box = new class_238(b.field_1323 + 0.1, method_23318() + 1.0, b.field_1321 + 0.1,
                b.field_1320 - 0.1, method_23318() + 2.6, b.field_1324 - 0.1);
        boolean hard = false;
        for (class_2338 p : class_2338.method_10097(
                class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
            class_2680 st = sl.method_8320(p);
            if (brittle(st)) {
                sl.method_8651(p, false, this);
                continue;
            }
            // The loop does not stop at the first hard block, so every brittle block in the box
            // still breaks.
            if (!st.method_26215() && !naturalLeaves(st) && !st.method_26220(sl, p).method_1110()) hard = true;
        }
        return hard;
    }

    // Footsteps are played by footfall().
    protected void method_5712(class_2338 pos, class_2680 state) { }

    /** Per-leg phase offsets within one stride (or turn cycle), by gait. */
    private static final double[] WALK_OFF  = {0.25, 0.75, 0.00, 0.50};
    private static final double[] TROT_OFF  = {0.00, 0.50, 0.52, 0.02};
    private static final double[] GAL_OFF   = {-.420, -.600, 0.00, -.200};
    private static final double[] TURN_OFF  = {0.00, 0.50, 0.75, 0.25};

    /** A footfall that falls in the later half of a tick's movement is
     *  deferred to the next tick. */
    private final boolean[] stepLate = new boolean[4];
    private final int[] stepLateGait = new int[4];
    private int seenLen, seenSeed, seenParam;

    /** Fells the tree the log at [hit] belongs to, if it has natural leaves:
     *  breaks the hit log now and queues the rest of the logs and its leaves. */
    private void fell(class_3218 sl, class_2338 hit) {
        Set<class_2338> logs = new HashSet<>();
        ArrayDeque<class_2338> q = new ArrayDeque<>();
        logs.add(hit);
        q.add(hit);
        boolean natural = false;
        // This gathers logs touching on all 26 neighbours and stops expanding once 160 are known.
        // The tree only falls if natural leaves touch those logs, so log builds without natural
        // leaves stay standing.
        while (!q.isEmpty() && logs.size() < 160) {
            class_2338 p = q.poll();
            for (class_2338 n : class_2338.method_10097(p.method_10069(-1, -1, -1), p.method_10069(1, 1, 1))) {
                class_2680 s = sl.method_8320(n);
                if (s.method_26164(class_3481.field_15475)) {
                    class_2338 k = n.method_10062();
                    if (logs.add(k)) q.add(k);
                    continue;
                }
                if (!natural && naturalLeaves(s)) natural = true;
            }
        }
        if (!natural) return;
        Set<class_2338> leaves = new HashSet<>();
        ArrayDeque<class_2338> lq = new ArrayDeque<>();
        // Leaves are seeded from faces next to the logs. They then spread up to 600 blocks, within
        // 7 blocks of the struck log sideways and no more than 2 below it.
        for (class_2338 l : logs) {
            for (class_2350 d : class_2350.values()) {
                class_2338 n = l.method_10093(d);
                if (!logs.contains(n) && naturalLeaves(sl.method_8320(n)) && leaves.add(n)) lq.add(n);
            }
        }
        while (!lq.isEmpty() && leaves.size() < 600) {
            class_2338 p = lq.poll();
            for (class_2350 d : class_2350.values()) {
                class_2338 n = p.method_10093(d);
                if (Math.abs(n.method_10263() - hit.method_10263()) <= 7
                        && Math.abs(n.method_10260() - hit.method_10260()) <= 7
                        && n.method_10264() >= hit.method_10264() - 2 && !leaves.contains(n)
                        && naturalLeaves(sl.method_8320(n))) {
                    leaves.add(n);
                    lq.add(n);
                }
            }
        }
        // The state is read before breaking so the dust shows the trunk's block.
        class_2680 trunk = sl.method_8320(hit);
        sl.method_8651(hit, false, this);
        logs.remove(hit);
        List<class_2338> rest = new ArrayList<>(logs);
        rest.addAll(leaves);
        // Positions already waiting in the queue are not queued twice.
        rest.removeAll(felling);
        // Nearest blocks come first, so the tree falls from the struck log outward.
        rest.sort(Comparator.comparingDouble(p -> p.method_10262(hit)));
        felling.addAll(rest);
        class_243 c = class_243.method_24953(hit);
        sl.method_65096(new class_2388(class_2398.field_11217, trunk), c.field_1352, c.field_1351, c.field_1350, 40,
                0.5, 0.8, 0.5, 0.25);
        method_73183().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14742,
                class_3419.field_15251, 1.8f, 0.5f + 0.1f * field_5974.method_43057());
    }

    /** Client: plays a footfall for each leg whose stride phase crossed a whole
     *  number this tick — by distance travelled while moving, by accumulated
     *  body turn while turning on the spot. */
    private void footfalls() {
        // Footfalls deferred from last tick.
        for (int leg = 0; leg < 4; leg++) {
            // Deferred steps play before this tick's crossings are checked. They still play if she
            // has since stopped or lain down.
            if (stepLate[leg]) { stepLate[leg] = false; footfall(leg, stepLateGait[leg]); }
        }
        if (method_29504() || action().resting()) return;

        final double anchor;
        final int g;
        final double[] off;
        // Above 0.012 blocks a tick of smoothed speed, steps follow distance. Otherwise they
        // follow body turn.
        if (gaitSpeed > 0.012) {
            // The gait for steps comes from the blend factors, not the synced value, so steps
            // change gait together with the animation layers.
            g = gallopAmt > 0.5f ? GAIT_GALLOP : trotAmt > 0.5f ? GAIT_TROT : GAIT_WALK;
            double stride = g == GAIT_GALLOP ? 5.5 : g == GAIT_TROT ? 3.8 : 2.8;
            off = g == GAIT_GALLOP ? GAL_OFF : g == GAIT_TROT ? TROT_OFF : WALK_OFF;
            anchor = stride;
            // Each leg steps when its phase (distance / stride + offset) crosses a whole number.
            // Example: stride 2.8, moving from 5.5 to 5.65 takes leg 2 (offset 0) from 1.964 to
            // 2.018. It crosses 2 about two-thirds of the way through the tick, so the step is
            // deferred to the next tick.
            double a0 = gaitDistO / anchor, a1 = gaitDist / anchor;
            for (int leg = 0; leg < 4; leg++) {
                double p0 = a0 + off[leg], p1 = a1 + off[leg];
                if (Math.floor(p1) <= Math.floor(p0)) continue;
                // Fraction of this tick's movement at which the crossing happened.
                double f = (Math.floor(p1) - p0) / Math.max(1e-6, p1 - p0);
                if (f > 0.5) { stepLate[leg] = true; stepLateGait[leg] = g; }
                else          footfall(leg, g);
            }
        } else if (Math.abs(turnRate) > 0.6f) {
            // Turning on the spot: one cycle per 60° of body turn.
            g = -1; off = TURN_OFF; anchor = 60.0;
            double a0 = turnDistO / anchor, a1 = turnDist / anchor;
            for (int leg = 0; leg < 4; leg++) {
                double p0 = a0 + off[leg], p1 = a1 + off[leg];
                if (Math.floor(p1) <= Math.floor(p0)) continue;
                double f = (Math.floor(p1) - p0) / Math.max(1e-6, p1 - p0);
                if (f > 0.5) { stepLate[leg] = true; stepLateGait[leg] = g; }
                else          footfall(leg, g);
            }
        }
    }

    /** Client: eases each leg's [legY] towards the ground height under its hoof
     *  while she stands alive on the ground, otherwise back to zero. */
    private void feelGround() {
        final boolean live = method_24828() && !method_29504();
        for (int i = 0; i < 4; i++) {
            legYO[i] = legY[i];
            float want = 0f;
            if (live) {
                float r = this.field_6283 * 0.017453292F;
                boolean front = i < 2;
                double side = (i % 2 == 0) ? HOOF_SIDE : -HOOF_SIDE;
                double fwd = front ? HOOF_FWD : HOOF_BACK;
                double x = method_23317() - class_3532.method_15374(r) * fwd + class_3532.method_15362(r) * side;
                double z = method_23321() + class_3532.method_15362(r) * fwd + class_3532.method_15374(r) * side;

                // The clamp keeps legs within 1.6 below and 1.0 above her feet. Each tick closes
                // 14% of the gap.
                want = (float) class_3532.method_15350(groundUnder(x, z) - method_23318(), -1.6, 1.0);
            }
            legY[i] += (want - legY[i]) * 0.14f;
        }
    }

    /** Number of hooves that would stand on firm ground (within 0.55 below her
     *  feet) if her body were at (x, z). */
    public int hoovesOn(double x, double z) {
        float r = this.field_6283 * 0.017453292F;
        int ok = 0;
        for (int i = 0; i < 4; i++) {
            double side = (i % 2 == 0) ? HOOF_SIDE : -HOOF_SIDE;
            double fwd = i < 2 ? HOOF_FWD : HOOF_BACK;
            double xi = x - class_3532.method_15374(r) * fwd + class_3532.method_15362(r) * side;
            double zi = z + class_3532.method_15362(r) * fwd + class_3532.method_15374(r) * side;
            // A hoof is firm when the surface under it lies less than 0.55 below her feet.
            if (groundUnder(xi, zi) > method_23318() - 0.55) ok++;
        }
        return ok;
    }

    /** The highest collision surface at (x, z) from a step above her feet down
     *  to 2.5 below; 2.5 below her feet if there is none. */
    double groundUnder(double x, double z) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // The scan runs from floor(feet + 1.05) down to floor(feet − 2.5). Feet at 64.0 scan
        // blocks 65 down to 61.
        int top = class_3532.method_15357(method_23318() + 1.05), bot = class_3532.method_15357(method_23318() - 2.5);
        for (int y = top; y >= bot; y--) {
            m.method_10103(class_3532.method_15357(x), y, class_3532.method_15357(z));
            class_2680 st = method_73183().method_8320(m);
            class_265 col = st.method_26220(method_73183(), m);
            if (col.method_1110()) continue;
            // Ash layers count as ground at their block's base.
            double face = st.method_26204() instanceof AshLayerBlock ? y
                    : y + col.method_1105(class_2350.class_2351.field_11052);
            // A surface higher than 1.05 above her feet is skipped and the scan goes on downward.
            // A full block at 65 with feet at 64.0 has its top at 66, so it is passed over.
            if (face <= method_23318() + 1.05) return face;
        }
        return method_23318() - 2.5;
    }

    /** World-space hoof position for leg [i], front pair first; used for footfall
     *  sounds and dust. */
    public class_243 hoofPos(int i) {
        float r = this.field_6283 * 0.017453292F;
        boolean front = i < 2;
        // These offsets (0.4 across, 1.05 and −1.15 along) differ from HOOF_SIDE, HOOF_FWD and
        // HOOF_BACK used for ground probing.
        double side = (i % 2 == 0) ? 0.4 : -0.4;
        double fwd = front ? 1.05 : -1.15;
        return new class_243(method_23317() - class_3532.method_15374(r) * fwd + class_3532.method_15362(r) * side,
                method_23318(),
                method_23321() + class_3532.method_15362(r) * fwd + class_3532.method_15374(r) * side);
    }

    /** One hoof contact: a step sound scaled by gait, and dust when trotting,
     *  galloping or charging. */
    private void footfall(int leg, int g) {
        boolean front = leg < 2;
        float r = this.field_6283 * 0.017453292F;
        class_243 h = hoofPos(leg);
        double x = h.field_1352, z = h.field_1350;

        boolean charging = action() == SkarrnAction.CHARGE;
        // Charging 1.5, gallop 1.15, trot 0.8, walk 0.5, and turning on the spot 0.3. Front hooves
        // play at 0.9 of that.
        float vol = charging ? 1.5f : g == GAIT_GALLOP ? 1.15f
                : g == GAIT_TROT ? 0.8f : g == GAIT_WALK ? 0.5f : 0.3f;
        method_73183().method_8486(x, method_23318(), z, SkarrnSounds.STEP.get(),
                class_3419.field_15251, vol * (front ? 0.9f : 1f),
                (front ? 0.95f : 0.85f) + 0.1f * field_5974.method_43057(), false);

        int dirt = charging ? 8 : g == GAIT_GALLOP ? 5 : g == GAIT_TROT ? 2 : 0;
        if (dirt > 0) {
            class_2680 ground = method_73183().method_8320(
                    class_2338.method_49637(x, method_23318() - 0.2, z));
            // No dust rises from air or from blocks whose method_26217() is field_11455.
            if (ground.method_26215() || ground.method_26217() == class_2464.field_11455) return;
            class_2388 p = new class_2388(class_2398.field_11217, ground);
            for (int i = 0; i < dirt; i++)
                method_73183().method_8406(p, x + field_5974.method_43059() * 0.2, method_23318() + 0.1,
                        z + field_5974.method_43059() * 0.2,
                        field_5974.method_43059() * 0.08 + class_3532.method_15374(r) * 0.1,
                        0.1 + field_5974.method_43058() * 0.15,
                        field_5974.method_43059() * 0.08 - class_3532.method_15362(r) * 0.1);
        }
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        if (!method_73183().method_8608()) {
            Telemetry.count(source.method_5529() instanceof class_3222
                    ? "skarrn.boss_killed_by_player"
                    : "skarrn.boss_died_other");
            if (source.method_5529() instanceof class_3222) {
                Telemetry.first("skarrn.boss_kill");
            }
            startAction(SkarrnAction.DEATH, 0);
            method_5980(null);
            bossBar.method_14094();
        }
    }

    /** Death: an impact effect at tick 150; at tick 200 she is replaced by a corpse
     *  entity that keeps her broken antlers and custom name. */
    protected void method_6108() {
        dyingTicks++;
        if (!method_73183().method_8608() && method_73183() instanceof class_3218 sl) {
            if (dyingTicks == 150) SkarrnFx.impact(sl, method_73189(), 2.5f, field_5974);
            // The method_31481 check keeps a second corpse from spawning on a later tick. 200
            // ticks are 10 seconds.
            if (dyingTicks >= 200 && !method_31481()) {
                SkarrnCorpseEntity body = SkarrnMod.SKARRN_CORPSE.get()
                        .method_5883(sl, class_3730.field_16471);
                if (body != null) {
                    body.method_5808(method_23317(), method_23318(), method_23321(), field_6283, 0f);
                    body.setBroken(broken());
                    if (method_16914()) body.method_5665(method_5797());
                    sl.method_8649(body);
                }
                method_5650(class_1297.class_5529.field_26998);
            }
        }
    }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        // A player who starts tracking her mid-fight gets the bar straight away rather than at the
        // next 10-tick sync.
        if (inCombat() && method_5805()) bossBar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        bossBar.method_14089(player);
    }

    @Override
    public void method_5665(class_2561 name) {
        super.method_5665(name);
        // The bar title follows any custom name.
        bossBar.method_5413(method_5476());
    }

    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(class_2487 tag) {
        // Of all actions only LYING is saved. On load it restarts at 600 ticks whatever was left.
        // Pressure, party size and strike claims are not written.
        if (action() == SkarrnAction.LYING) tag.method_10556("Lying", true);
        tag.method_10567("Broken", (byte) broken());
        tag.method_10567("Phase", (byte) phase());
    }

    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
        if (tag.method_68566("Lying", false)) {
            startAction(SkarrnAction.LYING, 600);
        }
        this.field_6011.method_12778(BROKEN, tag.method_68562("Broken", (byte) 0));
        // A missing or 0 phase loads as 1.
        this.field_6011.method_12778(PHASE, (byte) Math.max(1, tag.method_68562("Phase", (byte) 0)));
    }

    /** Seconds since game tick [start], with the partial tick. */
    public float clipTime(int start, float partialTick) {
        // Example: time 1000, start 960 and partial 0.5 give 40.5 / 20 = 2.025 seconds.
        return ((int) method_73183().method_75260() - start + partialTick) / 20f;
    }

    // ─── Client-side animation state tick ────────────────────────────

    /** The action before the current one, for crossfading. */
    public SkarrnAction prevAction = SkarrnAction.NONE;
    public int prevStart, prevLen, prevSeed, prevParam;

    /** Game time when the action last changed on the client — the render layer
     *  crossfades the old clip out from here. */
    public long switchTime = Long.MIN_VALUE;
    /** The action last seen on the client, for change detection. */
    private SkarrnAction seenAction = SkarrnAction.NONE;
    private int seenStart;

    /** Client: detects a new action (type or start tick changed) and remembers
     *  the previous one for the crossfade. */
    private void tickActionClient() {
        SkarrnAction a = action();
        int start = actionStart();
        // A new start tick counts as a switch even when the type is unchanged, so a repeated
        // action still crossfades from its previous run.
        if (a != seenAction || start != seenStart) {
            prevAction = seenAction; prevStart = seenStart; prevLen = seenLen;
            prevSeed = seenSeed; prevParam = seenParam;
            switchTime = method_73183().method_75260();
            seenAction = a;
            seenStart = start;
        }
        // Length, seed and param are copied every tick, not only on a switch. That way prev*
        // receive the last values seen for the outgoing action.
        seenLen = actionLen();
        seenSeed = actionSeed();
        seenParam = actionParam();
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // A change of action refreshes her size, so the lowered lying box from method_55694 takes
        // effect at once.
        if (ACTION.equals(key)) method_18382();
    }

    @Override
    protected class_4048 method_55694(class_4050 pose) {
        class_4048 d = super.method_55694(pose);
        SkarrnAction a = action();
        // Lower hitbox while lying down.
        if (a == SkarrnAction.LYING || a == SkarrnAction.LIE_DOWN) return d.method_19539(1f, 0.62f);
        return d;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The server places the parts every tick. The client places them only when antlerTipsTick
        // is more than 2 ticks old.
        if (!method_73183().method_8608() || field_6012 - antlerTipsTick > 2) placeParts();
        if (method_73183().method_8608()) {
            // Locomotion readout.
            this.gaitDistO = this.gaitDist; this.gaitSpeedO = this.gaitSpeed;
            double dx = method_23317() - field_6014, dz = method_23321() - field_5969, d = Math.sqrt(dx * dx + dz * dz);
            this.gaitDist += d;
            this.gaitSpeed += (float) ((d - this.gaitSpeed) * 0.35);

            // Layer blend factors: towards 1 for the active gait, 0 for the rest.
            this.trotAmtO = this.trotAmt; this.gallopAmtO = this.gallopAmt;
            // Under 0.02 blocks a tick the synced gait is ignored, so the trot and gallop blends
            // fade towards walk.
            int g = d > 0.02 ? this.field_6011.method_12789(GAIT) : GAIT_WALK;
            this.trotAmt   = class_3532.method_15348(this.trotAmt,   g == GAIT_TROT   ? 1 : 0, 0.12f);
            this.gallopAmt = class_3532.method_15348(this.gallopAmt, g == GAIT_GALLOP ? 1 : 0, 0.12f);

            // Turning: accumulated total and smoothed signed rate.
            this.turnDistO = this.turnDist; this.turnRateO = this.turnRate;
            float dyaw = class_3532.method_15393(this.field_6283 - this.field_6220);
            this.turnDist += Math.abs(dyaw);
            // The rate is stored with the opposite sign to the yaw change and closes 30% of the
            // gap each tick.
            this.turnRate += (-dyaw - this.turnRate) * 0.3f;

            tickActionClient();
            footfalls();
            feelGround();
        } else {
            tickActionServer();
        }
    }

    @Override
    public boolean method_5810() {
        return !busy() && super.method_5810();
    }

    public int method_5986() { return 45; }

    @Override
    public int method_5978() { return 30; }

    public int method_20240() { return 4; }

    @Override
    public boolean method_5974(double distance) { return false; }

    protected boolean shouldDespawnInPeaceful() { return false; }

    public class_238 cullBox_() {
        return method_5829().method_1009(2.0, 1.5, 2.0);
    }
}
