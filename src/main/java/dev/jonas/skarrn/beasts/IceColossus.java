/*
 * Runs a large multi-part boss on a tick-driven state machine: step branches on state(), walk
 * turns and advances toward the target and picks the next attack by weighted chance, and most
 * start helpers show a warning area before go switches state, after which the matching branch
 * lands its blows at fixed tick counts. Hitbox parts are re-placed every movement tick from the
 * yaw, a pitch curve and a tail-swing curve, and their entity ids are reserved as one block right
 * after the body's. Lists carry work across ticks: marks hold aim points between the start of a
 * volley or avalanche and its landing, icicles queue delayed falls, and raised caps the number of
 * live spike blocks. Tracked values hold sleep, anger, throw time, stomp foot and fog for both
 * sides, while only the asleep and angry flags are written on save, plus an optional forced state
 * read on load.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.ability.Frost;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;
import dev.jonas.skarrn.neo.neoforge.event.EventHooks;
import dev.jonas.skarrn.world.grand.LairBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * The Ice Colossus: a sleeping multi-part boss that can be talked to while
 * calm and fights with stomps, tail sweeps, frost breath, shard volleys,
 * charges, roars, avalanches, spike lines, club slams and ground glaze.
 */
public class IceColossus extends Beast {
    public static final String NAME = "ice_colossus";

    // Fight states.
    public static final int WALK = 0, WAKE = 1, STOMP = 2, SWEEP = 3, BREATH = 4, REAR = 5,
            VOLLEY = 6, CHARGE = 7, ROAR = 8, AVALANCHE = 9, LINE = 10, CLUB = 11, GLAZE = 12;

    // State timings in ticks: when a blow lands and when the state ends (_T).
    public static final int WAKE_T = 64, STOMP_T = 42, STOMP_HIT = 20, SWEEP_T = 46,
            SWEEP_HIT = 22, BREATH_T = 120, BREATH_ON = 28, BREATH_OFF = 104, REAR_T = 72,
            REAR_HIT = 30, REAR_RING = 40, VOLLEY_T = 66, VOLLEY_THROW = 22, VOLLEY_LAND = 46,
            REGROW_T = 240,
            CHARGE_GO = 30, CHARGE_RUN = 36, ROAR_T = 50, ROAR_HIT = 16,
            AVA_ON = 40, AVA_T = 70, LINE_ON = 24, LINE_LEN = 22, LINE_T = 60,
            CLUB_T = 58, CLUB_HIT = 32, GLAZE_T = 52, GLAZE_HIT = 26;
    /**
     * Gait cycles per unit of stride; footfalls multiplies stride by this, and stride grows by 4
     * per block moved, so one full four-foot cycle covers about 3.3 blocks at walking speed.
     */
    public static final float GAIT = 0.075F;

    /**
     * Packed 0xRRGGBB colours handed to the particle and warning-area helpers: FROST for shards
     * and frost warnings, SNOW for rings and snow debris, BLOW for warnings of physical blows.
     */
    private static final int FROST = 0x9CE8FF, SNOW = 0xF4F8FC, BLOW = 0xE8F6FF;

    /**
     * Tracked values, given defaults in method_5693; the server writes them and the public getters
     * read them on either side.
     */
    private static final class_2940<Boolean> ASLEEP = class_2945.method_12791(IceColossus.class, class_2943.field_13323);
    /**
     * Game time of the last volley throw; sinceThrown subtracts it from the current game time.
     */
    private static final class_2940<Integer> THROWN = class_2945.method_12791(IceColossus.class, class_2943.field_13327);
    /**
     * Either -1 or +1, written by startStomp from the target's side.
     */
    private static final class_2940<Integer> FOOT = class_2945.method_12791(IceColossus.class, class_2943.field_13327);
    private static final class_2940<Boolean> ANGRY = class_2945.method_12791(IceColossus.class, class_2943.field_13323);
    /**
     * Raw fog counter: each breathing tick adds 7 up to 700, the tick loop removes 1 every second
     * tick, and fog() divides by 300 and caps at 1, so 150 reads as 0.5.
     */
    private static final class_2940<Integer> FOG = class_2945.method_12791(IceColossus.class, class_2943.field_13327);

    /** Ticks without a target; the anger cools once this runs out. */
    private int calmIn;
    /** Aim points for the volley and the avalanche, cleared as they land. */
    private final List<class_243> marks = new ArrayList<>();
    /** Falling icicles: {x, y, z, landY, dropAt, landAt}. */
    private final List<double[]> icicles = new ArrayList<>();
    /** Entity ids already hit by the current charge. */
    private final Set<Integer> rammed = new HashSet<>();
    /** Spike blocks raised so far, oldest first. */
    private final ArrayDeque<class_2338> raised = new ArrayDeque<>();
    /**
     * spike trims raised back to 160 entries, and each fresh spike is handed to ColossusIce.passIn
     * with a life of 200 to 259 ticks.
     */
    private static final int MAX_SPIKES = 160, SPIKE_LIFE = 200;
    /**
     * Count of finished attacks (stomp, sweep, breath, rear ring, volley landing, line, club;
     * glaze, roar and charge do not count); walk offers the avalanche in phase 3 only once it
     * reaches 5, and picking the avalanche resets it to 0.
     */
    private int blows;
    /**
     * forced holds a state index read from the Force tag, or -1; step starts it once and clears
     * it. last and before are the two most recent distinct non-walk states recorded by go, which
     * walk uses to damp repeats.
     */
    private int forced = -1, last = -1, before = -1;
    /**
     * lastGait is the gait value from the previous tick and stride the walked distance times 4;
     * footfalls compares the floors of the two to time each step.
     */
    private float lastGait, stride;
    /**
     * Position seen by footfalls on the previous tick; null before the first call, which therefore
     * counts as no movement.
     */
    @Nullable private class_243 gaitAt;
    /**
     * aim is a flat unit direction used by both the line and the charge; start is where the charge
     * run began, for its 22-block limit.
     */
    private class_243 aim = class_243.field_1353, start = class_243.field_1353;
    /**
     * Index-aligned with the state constants WALK through GLAZE: 13 names for 13 states.
     */
    private static final String[] STATES = {"walk", "wake", "stomp", "sweep", "breath", "rear", "volley", "charge",
            "roar", "avalanche", "line", "club", "glaze"};

    @Override
    public String stateName(int s) {
        // Indices 0 to 12 are named from STATES; anything outside, negative included, falls back
        // to the parent's naming.
        return s >= 0 && s < STATES.length ? STATES[s] : super.stateName(s);
    }

    public IceColossus(class_1299<? extends IceColossus> type, class_1937 level) {
        super(type, level, class_1259.class_1260.field_5780);
        // The constructor body runs after the field initialisers, so parts already holds 17
        // entries when the id reservation that follows takes parts.length + 1 = 18 counter values:
        // the body gets the first and the method_5838 override gives the parts the next 17.
        field_6194 = 500;
        // Reserve an id for the body and one for each part.
        method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    /**
     * Static builder of base attribute values: class_1588's defaults with seven of them
     * overridden.
     */
    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 650.0)
                .method_26868(class_5134.field_23724, 12.0)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23717, 48.0)
                .method_26868(class_5134.field_23721, 16.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_47761, 1.5);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // The parent's tracked values are defined first. THROWN starts at -100000 so sinceThrown
        // is huge and ridgeWhole holds from the first tick, and FOOT starts at +1.
        super.method_5693(builder);
        builder.method_56912(ASLEEP, false);
        builder.method_56912(THROWN, -100000);
        builder.method_56912(FOOT, 1);
        builder.method_56912(ANGRY, false);
        builder.method_56912(FOG, 0);
    }

    /** 0..1 strength of the fog its breath leaves behind. */
    public float fog() { return Math.min(1.0F, field_6011.method_12789(FOG) / 300.0F); }

    public boolean angry() { return field_6011.method_12789(ANGRY); }

    /**
     * Escalates once only: a second call while angry returns at once. Anger clears sleep without
     * playing the WAKE state, and go(ROAR) then runs the roar, which in phase 3 or later rolls
     * straight into an avalanche.
     */
    public void anger(class_3218 level) {
        if (angry()) return;
        field_6011.method_12778(ANGRY, true);
        if (asleep()) field_6011.method_12778(ASLEEP, false);
        voice().shout("angry");
        go(ROAR);
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Only the main hand counts, and an angry or dead colossus lets the click pass; the client
        // reports success without acting and leaves the work to the server.
        if (hand != class_1268.field_5808 || angry() || !method_5805()) return class_1269.field_5811;
        if (method_73183().method_8608()) return class_1269.field_5812;
        // On the server a sleeper is woken; an awake one opens dialogue only with the dialogue
        // hook installed, a server player clicking, and the WALK state, so a click mid-attack is
        // consumed with no effect.
        if (asleep()) wake();
        else if (Hooks.COLOSSUS != null && player instanceof class_3222 sp && state() == WALK) {
            face(player.method_73189());
            Hooks.COLOSSUS.hello(sp, this);
        }
        return class_1269.field_21466;
    }

    /** Answers a dialogue choice; without the dialogue hook an unspared player provokes it. */
    @Override
    public void answer(class_1657 player, int choice) {
        // With a dialogue hook, a choice reaches it only from a server player within 24 blocks
        // (squared distance under 576) while it is calm and alive; other answers are dropped and
        // the parent's handling is skipped entirely.
        if (Hooks.COLOSSUS != null) {
            if (player instanceof class_3222 sp && choice >= 0 && !angry() && method_5805()
                    && method_5858(player) < 24.0 * 24.0)
                Hooks.COLOSSUS.answer(sp, this, choice);
            return;
        }
        // Without the hook the parent handles the answer first; then, unless spared(player) holds,
        // it is dead, or this is the client, it gets angry and hands the player to method_5980.
        super.answer(player, choice);
        if (spared(player) || !method_5805() || !(method_73183() instanceof class_3218 level)) return;
        anger(level);
        method_5980(player);
    }

    /**
     * UUIDs of players whose hits landed, added in method_64397 and never removed, so hunt still
     * recognises them after the anger cools.
     */
    private final Set<UUID> foughtBy = new HashSet<>();
    /** Players it has welcomed back (one welcome each, until it calms). */
    private final Set<UUID> welcomed = new HashSet<>();
    /**
     * Tick of the latest welcome, one value shared by all players; hunt waits 210 ticks past it
     * before turning on a lingering returner.
     */
    private int welcomedAt;

    public boolean asleep() { return field_6011.method_12789(ASLEEP); }

    public void roused() {
        if (asleep()) wake();
    }

    /**
     * Sets only the flag; the current state is left as it is, and from the next tick step holds it
     * still and skips all attack logic.
     */
    public void sleep() { field_6011.method_12778(ASLEEP, true); }

    /** Ticks since the last shard volley was thrown, sub-tick smoothed. */
    public float sinceThrown(float pt) {
        // Uses game time, as the throw stamp does, and adds the partial tick so rendering between
        // ticks sees a smooth count.
        return method_73183().method_75260() - field_6011.method_12789(THROWN) + pt;
    }

    /** Which foot the stomp falls on: -1 or +1. */
    public int foot() { return field_6011.method_12789(FOOT); }

    /** True once the back shards have grown back after a volley. */
    private boolean ridgeWhole() {
        // REGROW_T is 240, so with THROWN at game time 1000 the ridge is whole again from 1241 on.
        return sinceThrown(0.0F) > REGROW_T;
    }

    @Override
    public int woundStyle() { return ICE; }
    @Override protected String name() { return NAME; }
    /**
     * True only when no colossus dialogue hook is installed.
     */
    @Override protected boolean greets() { return Hooks.COLOSSUS == null; }
    @Override protected boolean wanders() { return false; }
    @Override public float[] portrait() { return new float[]{3.4F, 3.2F}; }
    @Override protected class_2394 blood() { return BeastFx.SMOKE.get().of(0xDDF4FF, 0.55F); }
    @Override protected boolean shotsFindWeakSpots() { return false; }
    @Override protected int bleedEvery() { return 22; }

    @Override
    protected List<class_1799> loot() {
        // The heart item and 6 to 11 of field_8178 (nextInt(6) gives 0 to 5) go to Beasts.withDisc
        // together with the disc entry and this random source.
        return Beasts.withDisc(List.of(new class_1799(Beasts.COLOSSUS_HEART.get()),
                new class_1799(class_1802.field_8178, 6 + field_5974.method_43048(6))),
                Beasts.DISC_ICE_COLOSSUS, field_5974);
    }

    @Override
    protected int deathColour() {
        return 0xBFF0FF;
    }

    @Override
    protected class_3414 method_5994() { return ColossusSounds.SNORT.get(); }
    protected class_3414 method_6011(class_1282 source) { return ColossusSounds.HURT.get(); }
    protected class_3414 method_6002() { return ColossusSounds.DEATH.get(); }
    public int method_5970() { return 160; }
    @Override
    public boolean method_32316() { return false; }
    @Override
    protected int dyingTicks() { return 80; }

    @Override
    protected void method_6108() {
        // Server-only beats keyed to field_6213 + 1, so the first dying tick counts as 1; the two
        // falls at 30 and 44 sit inside the 80 dying ticks, and the parent's handling runs
        // afterwards on both sides.
        if (method_73183() instanceof class_3218 level) {
            // Collapse beats: a last roar, then the two heavy falls.
            int t = field_6213 + 1;
            if (t == 2) sound(level, method_73189(), ColossusSounds.ROAR.get(), 6.0F, 0.7F);
            if (t == 30) {
                impact(level, at(3.0, 0.0), 0.9F, 3.5);
                sound(level, method_73189(), ColossusSounds.SLAM.get(), 5.0F, 0.8F);
            }
            if (t == 44) {
                impact(level, at(0.0, -2.0), 1.3F, 5.0);
                sound(level, method_73189(), ColossusSounds.CRASH.get(), 6.0F, 0.7F);
                // Six shard bursts 0.8 apart, from 1 behind to 3 ahead, 1.5 to the side opposite
                // left() and lifted 1.5.
                for (int k = 0; k < 6; k++)
                    BeastFx.burst(level, BeastFx.SHARD, FROST, 1.3F,
                            at(-1.0 + k * 0.8, -1.5).method_1031(0.0, 1.5, 0.0), 6, 0.6, 0.3, 0.5);
            }
        }
        super.method_6108();
    }

    /**
     * Each part gets three sizes and a named model bone with an offset; placeParts moves every one
     * of them each server tick.
     */
    private final BeastPart head = new BeastPart(this, 3.0F, 2.7F, 2.0F).on("head", 0.0F, -3.3F, -3.8F);
    private final BeastPart neck = new BeastPart(this, 2.4F, 2.1F, 1.0F).on("neck", 0.0F, -1.1F, -16.9F);
    private final BeastPart chest = new BeastPart(this, 3.8F, 3.3F, 1.0F).on("body", 0.0F, -12.7F, -52.0F);
    private final BeastPart hips = new BeastPart(this, 3.6F, 3.2F, 1.0F).on("body", 0.0F, -12.7F, -12.0F);
    private final BeastPart tailPart = new BeastPart(this, 1.9F, 1.9F, 1.0F).on("tail1", 0.0F, 1.4F, 12.0F);
    private final BeastPart clubPart = new BeastPart(this, 3.0F, 3.0F, 1.0F).on("club", -0.7F, -2.9F, 13.4F);
    private final BeastPart legFL = new BeastPart(this, 1.5F, 2.4F, 1.0F).on("legFL1", 0.8F, 9.7F, -2.0F);
    private final BeastPart legFR = new BeastPart(this, 1.5F, 2.4F, 1.0F).on("legFR1", -0.8F, 9.7F, -2.0F);
    private final BeastPart legHL = new BeastPart(this, 1.4F, 2.2F, 1.0F).on("legHL1", 0.0F, 11.2F, 6.6F);
    private final BeastPart legHR = new BeastPart(this, 1.4F, 2.2F, 1.0F).on("legHR1", 0.0F, 11.2F, 6.6F);
    private final BeastPart thighFL = new BeastPart(this, 1.8F, 1.9F, 1.0F).on("legFL0", 4.2F, 14.0F, -2.8F);
    private final BeastPart thighFR = new BeastPart(this, 1.8F, 1.9F, 1.0F).on("legFR0", -4.2F, 14.0F, -2.8F);
    private final BeastPart thighHL = new BeastPart(this, 1.8F, 1.7F, 1.0F).on("legHL0", 4.2F, 11.2F, -5.6F);
    private final BeastPart thighHR = new BeastPart(this, 1.8F, 1.7F, 1.0F).on("legHR0", -4.2F, 11.2F, -5.6F);
    private final BeastPart tail2Part = new BeastPart(this, 1.7F, 1.7F, 1.0F).on("tail2", 0.0F, 2.0F, 8.0F);
    private final BeastPart tail3Part = new BeastPart(this, 1.5F, 1.5F, 1.0F).on("tail3", 0.0F, 2.0F, 12.0F);
    private final BeastPart tail4Part = new BeastPart(this, 1.3F, 1.3F, 1.0F).on("tail4", 0.0F, 0.6F, 8.0F);
    /**
     * Order matters: method_5838 numbers the parts by their index here, so reordering changes
     * which id each part carries.
     */
    private final BeastPart[] parts = {head, neck, chest, hips, tailPart, clubPart, legFL, legFR, legHL, legHR,
            thighFL, thighFR, thighHL, thighHR, tail2Part, tail3Part, tail4Part};
    /**
     * chain asks walk for an immediate follow-up blow; following marks that the running state is
     * itself that follow-up, so its end cannot chain again.
     */
    private boolean chain, following;
    /**
     * Rises by 20 (14 in phase 3) on each tick an attack is considered while the target is far,
     * capped at 400, and falls by 40 otherwise; walk turns it into the press multiplier.
     */
    private int keptOff;   // grows while the target stays out of reach
    /**
     * Attack picks since the breath or club was last chosen; each one raises that attack's weight
     * by 35%, so neither stays absent for long.
     */
    private int sinceBreath, sinceClub;
    /**
     * Current tip of the spike line, moved 1.35 blocks a tick during LINE; null until the first
     * line locks.
     */
    @Nullable private class_243 lineAt;

    public boolean isMultipartEntity() { return true; }
    @Override protected boolean partsCoverBody() { return true; }
    /**
     * The parts are final fields built once, so this always returns the same 17 objects.
     */
    public PartEntity<?>[] getParts() { return parts; }

    @Override
    public void method_5838(int id) {
        super.method_5838(id);
        // Part i gets id + i + 1, matching the block of 18 the constructor reserves; a later id
        // given to the body renumbers the parts with it.
        for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // Parts are placed after the parent's movement, so they follow this tick's position and
        // yaw.
        placeParts();
    }

    /** Body pitch in degrees while rearing or calling the avalanche. */
    private float pitch(float t) {
        switch (state()) {
            // Rear: rises with easing to 36° by tick 22, creeps to 40° by 28, snaps to -7° between
            // 28 and 30 so the front comes down on REAR_HIT, then eases back to 0 by 72, REAR_T.
            // At t = 11, smooth(0.5) = 0.5 gives 18°.
            case REAR:
                return t < 22.0F ? 36.0F * smooth(t / 22.0F) : t < 28.0F ? 36.0F + 4.0F * (t - 22.0F) / 6.0F
                        : t < 30.0F ? class_3532.method_16439((t - 28.0F) / 2.0F, 40.0F, -7.0F)
                        : -7.0F * (1.0F - smooth((t - 30.0F) / 42.0F));
            // Avalanche: 30° by 26, 33° by 34, a slam to -6° by 38, back to 0 by 70, AVA_T; the
            // marks are hit two ticks after the slam, at AVA_ON.
            case AVALANCHE:
                return t < 26.0F ? 30.0F * smooth(t / 26.0F) : t < 34.0F ? 30.0F + 3.0F * (t - 26.0F) / 8.0F
                        : t < 38.0F ? class_3532.method_16439((t - 34.0F) / 4.0F, 33.0F, -6.0F)
                        : -6.0F * (1.0F - smooth((t - 38.0F) / 32.0F));
            default:
                return 0.0F;
        }
    }

    /** Yaw the tail swings to, ticks into the sweep (−55° wind → −66° hold → 135° follow). */
    private float tailSwing(float t) {
        // The hold ends on SWEEP_HIT at 22, the swing across to 135° finishes at 30 and the ease
        // back ends at 46, SWEEP_T; at t = 26 the lerp is halfway, (−66 + 135) / 2 = 34.5°.
        if (state() != SWEEP) return 0.0F;
        return t < 15.0F ? -55.0F * smooth(t / 15.0F)
                : t < 22.0F ? -66.0F
                : t < 30.0F ? class_3532.method_16439((t - 22.0F) / 8.0F, -66.0F, 135.0F)
                : 135.0F * (1.0F - smooth((t - 30.0F) / 16.0F));
    }

    /**
     * Smoothstep on x clamped to 0..1, 3x² − 2x³, flat at both ends: smooth(0.25) = 0.0625 × 2.5 =
     * 0.15625 and smooth(0.5) = 0.5.
     */
    private static float smooth(float x) {
        x = class_3532.method_15363(x, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /** Lying factor: 1 = down (asleep, or eased in while dying). */
    private float down() {
        // While dying, field_6213 counts up and the body eases down over 50 ticks (0.5 at tick
        // 25); otherwise it is fully down only while asleep, so waking drops the value from 1 to 0
        // in one tick.
        if (field_6213 > 0) return smooth(field_6213 / 50.0F);
        return asleep() ? 1.0F : 0.0F;
    }

    private void placeParts() {
        float t = time(0.0F);
        float dn = down();   // 0 standing → 1 lying
        double p = Math.toRadians(pitch(t));
        // Pitch pivots about the hips.
        double hip = -2.9;
        // Maps a point given as distance ahead and height up, rotating it about the hip pivot 2.9
        // behind centre by the pitch: a point 5.2 ahead is 8.1 from the pivot, so at 36° it sits
        // 8.1 × cos 36° − 2.9 ≈ 3.65 ahead and gains 8.1 × sin 36° ≈ 4.76 in height.
        BiFunction<Double, Double, class_243> body = (ahead, up) -> {
            double a = ahead - hip;
            return at(hip + a * Math.cos(p), 0.0).method_1031(0.0, up + a * Math.sin(p), 0.0);
        };
        // The client returns here, so parts are moved only on the server.
        if (method_73183().method_8608()) return;

        // Head, neck and chest go through the pitch rotation; dn pushes the head further out and
        // lower, so fully down the head sits 6.0 ahead and 0.1 up instead of 5.2 and 1.7.
        head.place(body.apply(5.2 + 0.8 * dn, 1.7 - 1.6 * dn));
        neck.place(body.apply(3.6 + 0.6 * dn, 2.0 - 1.6 * dn));
        // Legs, thighs and hips are not routed through the body function, so this method's pitch
        // does not tilt them.
        legFL.place(bodyPoint(3.0, 1.6, 0.0));
        legFR.place(bodyPoint(3.0, -1.6, 0.0));
        legHL.place(bodyPoint(-2.4, 1.5, 0.0));
        legHR.place(bodyPoint(-2.4, -1.5, 0.0));
        chest.place(body.apply(2.2, 0.8 - 1.5 * dn));
        hips.place(at(-2.0, 0.0).method_1031(0.0, 0.6 - 1.4 * dn, 0.0));
        // Tail angle in radians: the sweep swing plus a 0.5-radian curl when lying down.
        double sw = Math.toRadians(tailSwing(t)) + dn * 0.5;
        class_243 root = at(-2.9, 0.0);   // tail root behind the hips
        class_243 back = fwd().method_1021(-1.0);
        // Turns the backward unit vector about the vertical by sw; the tail segments and club then
        // sit 2.6, 3.6, 4.4, 5.0 and 5.6 along it from the root, each lowered as dn grows.
        class_243 dir = new class_243(back.field_1352 * Math.cos(sw) - back.field_1350 * Math.sin(sw), 0.0,
                back.field_1352 * Math.sin(sw) + back.field_1350 * Math.cos(sw));
        tailPart.place(root.method_1019(dir.method_1021(2.6)).method_1031(0.0, 1.4 - 1.0 * dn, 0.0));
        clubPart.place(root.method_1019(dir.method_1021(5.6)).method_1031(0.0, 0.4 - 0.4 * dn, 0.0));
        thighFL.place(bodyPoint(3.2, 1.7, 1.4 - 1.2 * dn));
        thighFR.place(bodyPoint(3.2, -1.7, 1.4 - 1.2 * dn));
        thighHL.place(bodyPoint(-2.2, 1.6, 1.2 - 1.0 * dn));
        thighHR.place(bodyPoint(-2.2, -1.6, 1.2 - 1.0 * dn));
        tail2Part.place(root.method_1019(dir.method_1021(3.6)).method_1031(0.0, 1.1 - 0.9 * dn, 0.0));
        tail3Part.place(root.method_1019(dir.method_1021(4.4)).method_1031(0.0, 0.8 - 0.7 * dn, 0.0));
        tail4Part.place(root.method_1019(dir.method_1021(5.0)).method_1031(0.0, 0.6 - 0.5 * dn, 0.0));
    }

    /** Every fifth of health lost knocks a chunk of ice off its back. */
    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // Sources tagged field_42252 are refused outright, returning false with nothing recorded;
        // field_42246 sources deal 50% more before the parent applies them.
        if (source.method_48789(class_8103.field_42252)) return false;
        if (source.method_48789(class_8103.field_42246)) amount *= 1.5F;
        // This before is a local health fraction, separate from the state-memory field of the same
        // name.
        float before = method_6032() / method_6063();
        boolean hit = super.method_64397(level, source, amount);
        if (hit && method_73183() instanceof class_3218 server) {
            // Only a player attacker is remembered, has a pending dialogue question answered as
            // choice 1, and makes it angry; other damage leaves its mood alone.
            if (source.method_5529() instanceof class_1657 pl) {
                foughtBy.add(pl.method_5667());
                if (voice().waitingOn(pl)) answer(pl, 1);
                anger(server);
            }
            float after = method_6032() / method_6063();
            // Each threshold fires for every hit that crosses it, so one blow taking health from
            // 0.83 to 0.58 of max crosses 0.8 and 0.6 and bursts twice; healing back above a mark
            // lets it fire again.
            for (float mark : new float[]{0.8F, 0.6F, 0.4F, 0.2F})
                if (before >= mark && after < mark) {
                    // The burst sits 5 above its feet and a random amount between 1 ahead and 1
                    // behind along its facing.
                    class_243 core = method_73189().method_1031(0.0, 5.0, 0.0)
                            .method_1019(fwd().method_1021(-1.0 + field_5974.method_43058() * 2.0));
                    BeastFx.burst(server, BeastFx.SHARD, FROST, 1.4F, core, 24, 0.8, 0.35, 0.6);
                    server.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10384.method_9564()),
                            core.field_1352, core.field_1351, core.field_1350, 30, 0.6, 0.4, 0.6, 0.3);
                    sound(server, core, ColossusSounds.CRYSTAL.get(), 4.0F, 0.8F);
                }
        }
        return hit;
    }

    /**
     * Clears the flag and plays WAKE; unlike anger it leaves the mood as it is, so a calm sleeper
     * wakes calm.
     */
    private void wake() {
        field_6011.method_12778(ASLEEP, false);
        go(WAKE);
    }

    /**
     * Flat unit facing from yaw alone; left() is that vector turned 90° in the horizontal plane,
     * and at() combines both into body-relative offsets.
     */
    private class_243 fwd() { return class_243.method_1030(0.0F, method_36454()); }
    private class_243 left() { class_243 f = fwd(); return new class_243(f.field_1350, 0.0, -f.field_1352); }

    /** True when there is no floor within four blocks below some point `ahead` of it. */
    private boolean dropAhead(class_3218 level, double ahead) {
        // Probes three columns 1.8 apart at `ahead` blocks forward and reports a drop as soon as
        // one has no collision shape from half a block under its feet through 4 more blocks down,
        // five blocks in all.
        for (double side : new double[]{-1.8, 0.0, 1.8}) {
            class_243 q = at(ahead, side);
            class_2338 b = class_2338.method_49637(q.field_1352, method_23318() - 0.5, q.field_1350);
            boolean floor = false;
            for (int dy = 0; dy <= 4 && !floor; dy++)
                floor = !level.method_8320(b.method_10087(dy)).method_26220(level, b.method_10087(dy)).method_1110();
            if (!floor) return true;
        }
        return false;
    }

    /**
     * at(3, 1) is 3 blocks along the facing and 1 along left() from its position, at its own
     * height.
     */
    private class_243 at(double ahead, double side) {
        return method_73189().method_1019(fwd().method_1021(ahead)).method_1019(left().method_1021(side));
    }

    /** Breath direction: straight ahead, tilted up or down toward the target within limits. */
    private class_243 breathDir(class_243 tp) {
        // The horizontal gap is floored at 2 so a target under the mouth cannot force a steep
        // slope, and the slope is clamped to ±0.4: an aim point 4.8 below the mouth at 8 blocks
        // gives −0.6, clamped to −0.4; the heading stays the facing.
        class_243 m = mouth();
        double flat = Math.max(2.0, Math.sqrt((tp.field_1352 - m.field_1352) * (tp.field_1352 - m.field_1352)
                + (tp.field_1350 - m.field_1350) * (tp.field_1350 - m.field_1350)));
        double drop = class_3532.method_15350((tp.field_1351 + 1.2 - m.field_1351) / flat, -0.4, 0.4);
        return fwd().method_1031(0.0, drop, 0.0).method_1029();
    }

    /** Damages, chills and slows everything in the breath cone with a clear line from the mouth. */
    private void breathBite(class_3218 level, class_243 m, class_243 dir, int ph) {
        // Candidates come from a box 17 around the mouth; the true distance to their middle must
        // then be 0.5 to 16.5.
        for (class_1309 e : level.method_18467(class_1309.class, new class_238(m, m).method_1014(17.0))) {
            if (e == this || (e instanceof class_1657 pl && (pl.method_68878() || pl.method_7325()))) continue;
            class_243 to = e.method_73189().method_1031(0.0, e.method_17682() * 0.5, 0.0).method_1020(m);
            double d = to.method_1033();
            if (d > 16.5 || d < 0.5) continue;
            double cos = to.method_1021(1.0 / d).method_1026(dir);
            // The cone narrows with distance: the half-angle is 0.38 + 0.6/d radians, about 0.68
            // (39°) at 2 blocks and 0.42 (24°) at 16.
            if (cos < Math.cos(0.38 + 0.6 / d)) continue;
            // A target counts as exposed if either the ray to its eyes or the ray to 0.3 above its
            // feet reaches it with no block in between; only when both are blocked is it skipped.
            if (!level.method_17742(new class_3959(m, e.method_33571(), class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, this)).method_17783().equals(class_239.class_240.field_1333)
                    && !level.method_17742(new class_3959(m, e.method_73189().method_1031(0.0, 0.3, 0.0),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783()
                    .equals(class_239.class_240.field_1333)) continue;
            // Damage of 4 + phase lands even when V11.blocked reported the source blocked; only
            // the freezing and the 40-tick slowness at amplifier 1 are skipped then.
            class_1282 src = method_48923().method_48812(this);
            boolean blocked = V11.blocked(e, src);
            e.method_64420(src, 4 + ph);
            if (blocked) continue;
            // Adds 80 freeze ticks per bite but never beyond 30 past method_32312(), so repeated
            // bites hold it at that ceiling.
            e.method_32317(Math.min(e.method_32315() + 80, e.method_32312() + 30));
            e.method_6092(new class_1293(V11.effect(class_1294.field_5909), 40, 1));
        }
    }

    /**
     * Freezes what the breath hits: water turns to ice, lava hardens, and
     * soft, weak, full blocks turn to ice or packed ice.
     */
    private void freeze(class_3218 level, class_243 m, class_243 dir) {
        // Stops where the grief check refuses; otherwise casts three rays of 15 blocks along the
        // breath, each jittered by Gaussian noise (0.12 sideways, 0.06 vertically), and changes
        // only the first block each ray hits.
        if (!EventHooks.canEntityGrief(level, this)) return;
        for (int k = 0; k < 3; k++) {
            class_243 d = dir.method_1031(field_5974.method_43059() * 0.12, field_5974.method_43059() * 0.06,
                    field_5974.method_43059() * 0.12).method_1029();
            class_3965 hit = level.method_17742(new class_3959(m, m.method_1019(d.method_1021(15.0)),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1347, this));
            if (hit.method_17783() != class_239.class_240.field_1332) continue;
            class_2338 p = hit.method_17777();
            class_2680 st = level.method_8320(p);
            class_2680 above = level.method_8320(p.method_10084());
            if (!above.method_26215() && above.method_45474() && above.method_26227().method_15769())
                level.method_22352(p.method_10084(), false);   // knock off a replaceable, dry block on top
            // The checks are ordered: the water cases win, then field_10164 becomes field_10540,
            // then the general case, which leaves alone the three ice kinds, blocks Beasts.soft
            // rejects, blocks failing method_26234, and those with method_26214 of 5 or more.
            if (st.method_27852(class_2246.field_10382) || (st.method_26227().method_15771()
                    && st.method_26227().method_15767(class_3486.field_15517)))
                level.method_8501(p, class_2246.field_10295.method_9564());
            else if (st.method_27852(class_2246.field_10164))
                level.method_8501(p, class_2246.field_10540.method_9564());
            else {
                if (st.method_27852(class_2246.field_10295) || st.method_27852(class_2246.field_10225)
                        || st.method_27852(class_2246.field_10384) || !Beasts.soft(level, p, st)
                        || !st.method_26234(level, p) || !(st.method_26214(level, p) < 5.0F)) continue;
                // One conversion in four becomes field_10225, the rest field_10295.
                level.method_8501(p, field_5974.method_43048(4) == 0 ? class_2246.field_10225.method_9564()
                        : class_2246.field_10295.method_9564());
            }
            // Reached only when a block changed, since every skip above uses continue.
            BeastFx.burst(level, BeastFx.FROST, 0xEAF8FF, 1.0F, class_243.method_24953(p).method_1031(0.0, 0.6, 0.0),
                    3, 0.4, 0.04, 0.05);
        }
    }

    /**
     * Mouth 4.7 ahead and 1.8 up, paws 2.6 ahead and 1.8 to either side, club point 9 behind; all
     * follow yaw but ignore pitch and tail swing.
     */
    private class_243 mouth() { return at(4.7, 0.0).method_1031(0.0, 1.8, 0.0); }
    /** Front paw for `foot` (-1 or +1). */
    private class_243 paw(int foot) { return at(2.6, 1.8 * foot); }
    private class_243 club() { return at(-9.0, 0.0); }
    private static float yawOf(class_243 d) {
        // atan2(z, x) − 90° turns a direction into a yaw: +z gives 0°, +x gives −90°, −z gives
        // −180°.
        return (float) (Math.atan2(d.field_1350, d.field_1352) * (180 / Math.PI)) - 90.0F;
    }

    /** Surface height under `p`, or its own height when the surface is more than 4 away. */
    private class_243 ground(class_3218 level, class_243 p) {
        // Reads the heightmap column at the floored x and z; a surface more than 4 from its own
        // height, such as a roof above or a pit below, is replaced by its own floored height.
        int y = level.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(p.field_1352),
                class_3532.method_15357(p.field_1350));
        if (Math.abs(y - method_23318()) > 4.0) y = class_3532.method_15357(method_23318());
        return new class_243(p.field_1352, y, p.field_1350);
    }

    /** Shared impact look: shake, ring, shards, frost and snow debris. */
    private void impact(class_3218 level, class_243 p, float power, double radius) {
        // Every size scales from power and radius: a stomp (0.8, 3.4) shakes for 16 ticks out to
        // 16.8 blocks, draws a 25-point ring, and throws 23 shards, 34 field_10491 bits and 18
        // field_10225 bits.
        Area.shake(level, p, power, 10.0F + (float) radius * 2.0F, (int) (8.0F + power * 10.0F));
        BeastFx.ring(level, SNOW, p, radius, (int) (12.0 + radius * 4.0));
        BeastFx.burst(level, BeastFx.SHARD, FROST, 1.2F, p.method_1031(0.0, 0.4, 0.0), (int) (10.0 + radius * 4.0),
                radius * 0.4, 0.22, 0.5);
        BeastFx.burst(level, BeastFx.FROST, BLOW, 1.2F, p.method_1031(0.0, 0.6, 0.0), 6, radius * 0.5, 0.06, 0.12);
        level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()),
                p.field_1352, p.field_1351 + 0.3, p.field_1350, (int) (14.0 + radius * 6.0), radius * 0.4, 0.3,
                radius * 0.4, 0.25);
        level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                p.field_1352, p.field_1351 + 0.3, p.field_1350, (int) (8.0 + radius * 3.0), radius * 0.3, 0.3,
                radius * 0.3, 0.3);
    }

    /** Snow streaming along `dir` at `speed`, with `spread` noise. */
    private void snow(class_3218 level, class_243 from, class_243 dir, int n, double speed, double spread) {
        // Each of n particles takes the normalised direction plus Gaussian noise (60% as much
        // vertically), scaled by 0.6 to 1.2 times speed.
        class_243 d = dir.method_1029();
        for (int i = 0; i < n; i++) {
            class_243 v = d.method_1031(field_5974.method_43059() * spread, field_5974.method_43059() * spread * 0.6,
                    field_5974.method_43059() * spread).method_1021(speed * (0.6 + field_5974.method_43058() * 0.6));
            BeastFx.one(level, BeastFx.FROST, 0xF4FAFF, 1.0F, from, v);
        }
    }

    /**
     * Pitch varies by up to ±6% per call: 0.94 to 1.06 times the given pitch.
     */
    private void sound(class_3218 level, class_243 p, class_3414 s, float vol, float pitch) {
        level.method_8396(null, class_2338.method_49638(p), s, class_3419.field_15251, vol,
                pitch * (0.94F + field_5974.method_43057() * 0.12F));
    }

    /** Raises an ice spike cluster; past MAX_SPIKES the oldest spikes are removed first. */
    private void spike(class_3218 level, class_243 p, int h) {
        // Only the positions stabCluster adds to fresh enter the queue and the timed removal.
        List<class_2338> fresh = new ArrayList<>();
        ColossusIce.stabCluster(level, ground(level, p), h, field_5974, fresh);
        raised.addAll(fresh);
        ColossusIce.passIn(level, fresh, SPIKE_LIFE + field_5974.method_43048(60));
        // Trimming takes the oldest first and clears a position only if it still holds a spike
        // block, so one already gone leaves the queue without touching the world.
        while (raised.size() > MAX_SPIKES) {
            class_2338 q = raised.pollFirst();
            if (level.method_8320(q).method_27852(ColossusIce.SPIKE.get())) level.method_22352(q, false);
        }
    }

    /** Breaks up to 24 brittle blocks in its path, sparing the pillars. */
    private void smash(class_3218 level) {
        // The three boxes (body, chest, hips) span 0.6 to 3.2 above its feet, are pushed forward
        // by three ticks of motion and widened by 0.4, so floor blocks stay while what it is about
        // to walk into breaks.
        class_243 ahead = method_18798().method_18805(3.0, 0.0, 3.0);
        int broke = 0;
        for (class_238 part : new class_238[]{method_5829(), chest.method_5829(), hips.method_5829()}) {
            class_238 box = new class_238(part.field_1323, method_23318() + 0.6, part.field_1321, part.field_1320,
                    method_23318() + 3.2, part.field_1324).method_18804(ahead).method_1009(0.4, 0.0, 0.4);
            for (class_2338 q : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                    class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
                // The cap of 24 is shared by all three boxes; once reached the loops still run but
                // break nothing.
                if (broke < 24 && ColossusIce.brittle(level.method_8320(q)) && (pillars == null || !pillars.holds(q))) {
                    level.method_8651(q, false, this);
                    broke++;
                }
            }
        }
        // Louder the more it broke: 10 blocks give volume 3.5.
        if (broke > 0) sound(level, method_73189(), ColossusSounds.CRYSTAL.get(), 1.5F + broke * 0.2F, 1.2F);
    }

    @Override
    protected void go(int state) {
        // Only a change to a new state updates the memory, so repeating the latest attack does not
        // push last into before.
        if (state != WALK && state != last) { before = last; last = state; }   // anti-repeat memory
        int was = state();
        super.go(state);
        if (state != WALK) return;
        // In the last phase a heavy blow is followed straight by another.
        boolean heavy = was == STOMP || was == CLUB || was == SWEEP || was == REAR;
        // In phase 3 a stomp, club, sweep or rear ending in go(WALK) sets chain, so walk starts a
        // follow-up and sets following; when that follow-up ends, following blocks a second chain
        // and is reset here.
        chain = phase() >= 3 && heavy && !following;
        following = false;
    }

    @Override
    protected void daze(class_3218 level, int ticks) {
        super.daze(level, ticks);
        // Clearing marks means a volley or avalanche cut short never lands later.
        marks.clear();
        if (state() != WALK) go(WALK);
    }

    @Override
    @Nullable
    protected class_1657 hunt(class_3218 level, double range) {
        // A tag containing "test" skips every mood rule and targets the nearest player in range
        // with no filter.
        if (method_5752().contains("test"))
            return level.method_8604(method_23317(), method_23318(), method_23321(), range, candidate -> true);
        if (!angry()) {
            // Calm: a player who fought it before is welcomed back once, and attacked if they stay on.
            if (Hooks.COLOSSUS == null && !asleep()) {
                class_1657 back = level.method_8604(method_23317(), method_23318(), method_23321(), 20.0,
                        q -> q instanceof class_1657 pl && foughtBy.contains(pl.method_5667()) && !pl.method_68878()
                                && !pl.method_7325() && pl.method_5805() && !spared(pl));
                // welcomed.add is false for a repeat, so each returner is welcomed once until the
                // anger cools; the next branch attacks them once no parley is running and 210
                // ticks (10.5 s) have passed since the latest welcome to anyone.
                if (back != null && welcomed.add(back.method_5667())) {
                    welcomedAt = field_6012;
                    face(back.method_73189());
                    voice().again(back);
                } else if (back != null && voice().parley <= 0 && field_6012 - welcomedAt > 210) {
                    anger(level);
                    return back;
                }
            }
            // Calm means no target, whatever the parent would find.
            return null;
        }
        class_1657 p = super.hunt(level, range);
        // After 900 ticks (45 s) with no target the anger drops and welcomes clear, but foughtBy
        // stays, so past fighters are welcomed again.
        if (p != null) calmIn = 0;
        else if (++calmIn > 900) { calmIn = 0; field_6011.method_12778(ANGRY, false); welcomed.clear(); }
        return p;
    }

    @Override
    protected Pillars newPillars() {
        return new Pillars(this, LairBlocks.CLEAR_ICE.get().method_9564(),
                LairBlocks.FROST_WARD.get().method_9564(), FROST,
                ColossusSounds.CRYSTAL.get(), class_3417.field_15081);
    }

    @Override
    protected void newPhase(class_3218 level, int phase) {
        // Every phase change starts with a roar; only phase 2 raises pillars, creating the Pillars
        // object on first use and calling raise with 3 and 11.0.
        go(ROAR);
        if (phase == 2) {
            if (pillars == null) pillars = newPillars();
            pillars.raise(level, method_73189(), 3, 11.0);
            voice().shout("pillars");
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The "film" tag pins body and head to its own yaw each tick, matching the early returns
        // in face and turn.
        if (method_5752().contains("film")) {   // staging: body and head hold its own yaw
            method_5636(method_36454());
            method_5847(method_36454());
            field_6220 = field_5982 = method_36454();
        }
        // Falls by 1 every second tick, so a full 300 (fog() = 1) fades in 600 ticks and the 700
        // cap in 1400.
        if (!method_73183().method_8608() && field_6011.method_12789(FOG) > 0 && field_6012 % 2 == 0)
            field_6011.method_12778(FOG, field_6011.method_12789(FOG) - 1);
        // Queued icicles run from here, not from step, so they keep falling even on ticks where
        // step returns early.
        if (method_73183() instanceof class_3218 level && !icicles.isEmpty()) icicles(level);
        // Client-only ambience: in phase 3 frost drifts up around it on about half the ticks, and
        // falling snow shows on about 35% of ticks while field_42108 reads above 0.1.
        if (method_73183().method_8608() && method_5805() && phase() >= 3 && !asleep() && field_5974.method_43057() < 0.5F)
            method_73183().method_8406(BeastFx.FROST.get().of(FROST, 0.7F),
                    method_23317() + (field_5974.method_43058() - 0.5) * 4.0,
                    method_23318() + 2.0 + field_5974.method_43058() * 2.5,
                    method_23321() + (field_5974.method_43058() - 0.5) * 4.0, 0.0, 0.04, 0.0);
        if (method_73183().method_8608() && method_5805() && field_42108.method_48566() > 0.1F
                && field_5974.method_43057() < 0.35F)
            method_73183().method_8406(BeastFx.FROST.get().of(0xF4FAFF, 0.8F),
                    method_23317() + (field_5974.method_43058() - 0.5) * 3.0,
                    method_23318() + 3.5 + field_5974.method_43058(),
                    method_23321() + (field_5974.method_43058() - 0.5) * 3.0, 0.0, -0.05, 0.0);
    }

    @Override
    protected void step(class_3218 level, @Nullable class_1309 target, int t, int ph) {
        // Smashes brittle blocks whenever it is awake and moving faster than 0.01 a tick (squared
        // 1e-4), when field_42108 reads above 0.05, or while charging.
        if (!asleep() && (method_18798().method_37268() > 1.0E-4
                || field_42108.method_48566() > 0.05F || state() == CHARGE)) smash(level);
        footfalls(level);
        // near is the closest player within 20 that passes the method_7325 and method_68878
        // checks; it drives waking and idle turning, not attacks.
        class_1657 near = level.method_8604(method_23317(), method_23318(), method_23321(), 20.0,
                candidate -> !candidate.method_7325() && !(candidate instanceof class_1657 pl && pl.method_68878()));
        // A sleeper holds still, steams every 40 ticks and wakes calm once near comes within 14
        // flat blocks; no attack logic runs.
        if (asleep()) {
            method_18800(0.0, method_18798().field_1351, 0.0);
            if (field_6012 % 40 == 0)   // breath steaming while it sleeps
                BeastFx.burst(level, BeastFx.SMOKE, 0xEEF6FF, 0.9F, mouth().method_1031(0.0, -2.0, 0.0), 2, 0.2, 0.01, 0.01);
            if (near != null && flatDistance(near.method_73189()) < 14.0) wake();
            return;
        }
        // Without a target any attack is cut back to WALK except WAKE and ROAR, which play out.
        if (target == null && state() != WAKE && state() != ROAR) {
            if (state() != WALK) go(WALK);
            method_18800(0.0, method_18798().field_1351, 0.0);
            if (near != null) turn(near.method_73189(), 2.0F);
            return;
        }
        // Without a target tp is a point one block ahead, so WAKE and ROAR still have somewhere to
        // aim.
        class_243 tp = target != null ? target.method_73189() : method_73189().method_1019(fwd());
        // Runs once, only with a target and while walking, then clears forced; the whole tick is
        // spent starting that state.
        if (forced >= 0 && target != null && state() == WALK) {   // a state forced from saved data
            switch (forced) {
                case STOMP: startStomp(level, tp); break;
                case SWEEP: startSweep(level); break;
                case BREATH: startBreath(level, tp); break;
                case REAR: startRear(level); break;
                case VOLLEY: volley(level, tp, ph); break;
                case CHARGE: startCharge(level, tp); break;
                case ROAR: go(ROAR); break;
                case AVALANCHE: avalanche(level, tp); break;
                case LINE: startLine(level, tp); break;
                case CLUB: startClub(level, tp); break;
                case GLAZE: startGlaze(level); break;
                default: break;
            }
            forced = -1;
            return;
        }
        switch (state()) {
            case WALK: {
                walk(level, target, tp, t, ph);
                break;
            }
            case WAKE: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                if (t == 4) sound(level, method_73189(), ColossusSounds.WAKE.get(), 4.0F, 1.0F);
                // Bursts on ticks 30, 33, … 45: six shakes before the roar at 46.
                if (t >= 30 && t < 46 && t % 3 == 0)   // shake the snow off
                    BeastFx.burst(level, BeastFx.FROST, SNOW, 1.4F, method_73189().method_1031(0.0, 4.0, 0.0), 5, 2.2, 0.15, 0.2);
                // An angry waker does the full roar at phase-1 strength, with push, icicles and
                // spikes; a calm one only sounds, puffs and shakes.
                if (t == 46) {
                    if (angry()) roar(level, 1);
                    else {
                        sound(level, method_73189(), ColossusSounds.ROAR.get(), 5.0F, 1.05F);
                        BeastFx.burst(level, BeastFx.FROST, SNOW, 1.2F, method_73189().method_1031(0.0, 2.0, 0.0), 10, 3.0, 0.2, 0.1);
                        Area.shake(level, method_73189(), 0.5F, 20.0F, 16);
                    }
                }
                if (t >= WAKE_T) go(WALK);
                break;
            }
            case STOMP: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // Turns up to 4° a tick for the first 14 ticks, then holds still for the drop at
                // 20.
                if (t < 14 && target != null) turn(tp, 4.0F);
                class_243 p = at(3.4, 1.4 * foot());
                if (t == STOMP_HIT) {
                    hit(level, Area.circle(p, 4.2F), 9 + 2 * ph, 0.5, 0.8, 60);
                    impact(level, p, 0.8F, 3.4);
                    sound(level, p, ColossusSounds.STOMP.get(), 4.0F, 1.0F);
                    // Five spikes at random angles 2 to 3.4 blocks from the impact, 1 to 3 high.
                    for (int k = 0; k < 5; k++) {
                        double a = field_5974.method_43058() * Math.PI * 2, r = 2.0 + field_5974.method_43058() * 1.4;
                        spike(level, p.method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r), 1 + field_5974.method_43048(3));
                    }
                    blows++;
                }
                if (t >= STOMP_T) go(WALK);
                break;
            }
            case SWEEP: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                if (t == 16) sound(level, club(), ColossusSounds.SWEEP.get(), 4.0F, 1.0F);
                // The point mirrored through its own position lies opposite the target, so turning
                // toward it puts the tail on the target.
                if (t < 14 && target != null)
                    turn(method_73189().method_1019(method_73189().method_1020(tp)), 3.0F);   // tail toward the target
                if (t == SWEEP_HIT) {
                    // Same shape as startSweep's warning, but built from the yaw after the 14
                    // ticks of turning.
                    Area a = Area.cone(method_73189(), method_36454() + 180.0F, 10.0F, 1.45F);
                    hit(level, a, 10 + 2 * ph, 0.6, 1.5, 40);
                    // A fan of shards along the tail's arc.
                    for (int k = -4; k <= 4; k++) {
                        // Nine puffs for k = −4..4, 0.32 rad apart, spanning about ±1.28 rad
                        // around straight back at 8 blocks out, each drifting sideways to the arc.
                        class_243 d = fwd().method_1021(-1.0).method_1024((float) (k * 0.32));
                        class_243 q = method_73189().method_1019(d.method_1021(8.0));
                        BeastFx.burst(level, BeastFx.SHARD, FROST, 1.0F, q.method_1031(0.0, 0.8, 0.0), 4, 0.6, 0.2, 0.3);
                        BeastFx.one(level, BeastFx.DUST, SNOW, 2.0F, q.method_1031(0.0, 0.3, 0.0),
                                d.method_1024(1.5707964F).method_1021(0.25));
                    }
                    Area.shake(level, club(), 0.4F, 14.0F, 8);
                    blows++;
                }
                if (t >= SWEEP_T) go(WALK);
                break;
            }
            case BREATH: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                class_243 m = mouth();
                // Aims for 28 ticks, then breathes for ticks 28 to 103 while still tracking at 1.8
                // + 0.4 × phase degrees a tick.
                if (t < BREATH_ON) turn(tp, 3.0F);
                else if (t < BREATH_OFF) {
                    turn(tp, 1.8F + 0.4F * ph);
                    if (t == BREATH_ON) {
                        sound(level, m, ColossusSounds.BREATH.get(), 5.0F, 1.0F);
                        FightLog.row(this, "swing", "breath");
                    }
                    // Fog rises by 7 on each of the 76 breathing ticks, 532 before decay, capped
                    // at 700.
                    field_6011.method_12778(FOG, Math.min(700, field_6011.method_12789(FOG) + 7));
                    class_243 dir = breathDir(tp);
                    // A ray along the breath finds the first block; the tornado stops there, never
                    // shorter than 2, or reaches 16 when nothing is hit.
                    class_3965 stop = level.method_17742(new class_3959(m, m.method_1019(dir.method_1021(16.0)),
                            class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
                    double reach = stop.method_17783() == class_239.class_240.field_1333
                            ? 16.0 : Math.max(2.0, stop.method_17784().method_1022(m));
                    Frost.tornado(level, m, dir, t - BREATH_ON, reach, 1);
                    // Frost settling on the ground under the breath.
                    if (t % 3 == 0) {
                        class_243 g = ground(level, m.method_1019(dir.method_18805(1.0, 0.0, 1.0).method_1029()
                                .method_1021(3.0 + field_5974.method_43058() * 7.0)));
                        BeastFx.burst(level, BeastFx.FROST, 0xEAF8FF, 1.0F, g.method_1031(0.0, 0.2, 0.0), 2, 0.6, 0.03, 0.02);
                    }
                    // Bites land on ticks 30, 35, … 100, fifteen in all; freezing runs every
                    // second tick.
                    if (t % 5 == 0) breathBite(level, m, dir, ph);
                    if (t % 2 == 0) freeze(level, m, dir);
                }
                // The breath counts as a blow only at the very end, after the recovery to 120.
                if (t >= BREATH_T) { blows++; go(WALK); }
                break;
            }
            case REAR: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                if (t < 22 && target != null) turn(tp, 3.0F);
                class_243 p = at(3.6, 0.0);
                if (t == 6) sound(level, method_73189(), ColossusSounds.ROAR.get(), 3.0F, 1.25F);
                // The slam hits 22 + 4 × phase within 5 blocks at tick 30 and shows the 5-to-10
                // ring for 10 ticks, exactly until the shockwave at 40 hits that ring.
                if (t == REAR_HIT) {
                    hit(level, Area.circle(p, 5.0F), 22 + 4 * ph, 0.9, 1.0, 60);
                    impact(level, p, 1.2F, 5.0);
                    sound(level, p, ColossusSounds.SLAM.get(), 5.0F, 1.0F);
                    Area.ring(p, 5.0F, 10.0F).show(level, 10, FROST);
                }
                if (t == REAR_RING) {   // the shockwave: a spiked ring
                    hit(level, Area.ring(p, 5.0F, 10.0F), 7 + ph, 0.9, 0.4, 40);
                    // 18 spikes evenly around with up to 0.2 rad of jitter, 6.5 to 9 out, inside
                    // the 5-to-10 ring.
                    for (int k = 0; k < 18; k++) {
                        double a = k * Math.PI * 2 / 18.0 + field_5974.method_43058() * 0.2;
                        double r = 6.5 + field_5974.method_43058() * 2.5;
                        class_243 q = p.method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r);
                        spike(level, q, 2 + field_5974.method_43048(2));
                        BeastFx.burst(level, BeastFx.SHARD, FROST, 1.0F, ground(level, q).method_1031(0.0, 0.5, 0.0),
                                3, 0.3, 0.15, 0.5);
                    }
                    sound(level, p, ColossusSounds.CRYSTAL.get(), 4.0F, 0.7F);
                    Area.shake(level, p, 0.5F, 16.0F, 10);
                    blows++;
                }
                if (t >= REAR_T) go(WALK);
                break;
            }
            case VOLLEY: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // The shard ridge: 5.5 up and half a block behind centre.
                class_243 back = method_73189().method_1031(0.0, 5.5, 0.0).method_1019(fwd().method_1021(-0.5));
                if (t < VOLLEY_THROW && t % 3 == 0)
                    BeastFx.burst(level, BeastFx.SHARD, 0xDFFAFF, 0.7F, back, 3, 1.8, 0.04, 0.05);
                if (t == VOLLEY_THROW) {
                    // Stamping THROWN starts the 240-tick regrowth that ridgeWhole checks before
                    // walk offers another volley.
                    field_6011.method_12778(THROWN, (int) level.method_75260());
                    sound(level, back, ColossusSounds.VOLLEY.get(), 4.0F, 1.0F);
                    BeastFx.jet(level, BeastFx.SHARD, FROST, 1.2F, back, new class_243(0.0, 1.0, 0.0), 10, 0.9, 0.35);
                    // Ballistic aim over T = 24 ticks: horizontal speed covers the gap evenly, and
                    // 0.025 × T × (T + 1) = 15 equals 0.05 × (1 + 2 + … + 24), the drop a
                    // 0.05-a-tick pull adds over the flight; a point 5 below gets (−5 + 15) / 24 ≈
                    // 0.42 up.
                    double T = 24.0;   // ticks in flight
                    for (class_243 q : marks) {
                        class_243 from = back.method_1031((field_5974.method_43058() - 0.5) * 2.0, 0.0,
                                (field_5974.method_43058() - 0.5) * 2.0);
                        class_243 d = q.method_1031(0.0, 0.3, 0.0).method_1020(from);
                        class_243 v = new class_243(d.field_1352 / T, (d.field_1351 + 0.025 * T * (T + 1.0)) / T,
                                d.field_1350 / T);
                        // Shards live T + 4 = 28 ticks; the hits come from the circles at
                        // VOLLEY_LAND = 46, the throw at 22 plus 24.
                        ColossusIce.IceShard.throwFrom(level, from, v, false, true, (int) T + 4);
                    }
                    BeastFx.burst(level, BeastFx.FROST, SNOW, 1.3F, back, 6, 1.5, 0.08, 0.2);
                }
                if (t == VOLLEY_LAND) {
                    // Each mark hits 8 + phase within 2.2 and raises spikes; the list is then
                    // cleared so nothing lands twice.
                    for (class_243 q : marks) {
                        hit(level, Area.circle(q, 2.2F), 8 + ph, 0.5, 0.6, 60);
                        impact(level, q, 0.35F, 2.2);
                        spike(level, q, 2 + field_5974.method_43048(2));
                    }
                    if (!marks.isEmpty()) sound(level, marks.get(0), ColossusSounds.CRYSTAL.get(), 4.0F, 1.0F);
                    marks.clear();
                    blows++;
                }
                if (t >= VOLLEY_T) go(WALK);
                break;
            }
            case CHARGE: {
                charge(level, t, ph);
                break;
            }
            case ROAR: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // Sound at 2, the roar at 16; at 50 phase 3 goes straight into an avalanche around
                // tp, other phases walk.
                if (t == 2) sound(level, method_73189(), ColossusSounds.ROAR.get(), 6.0F, 0.9F);
                if (t == ROAR_HIT) {
                    roar(level, ph);
                    FightLog.row(this, "swing", "roar");
                }
                if (t >= ROAR_T) {
                    if (ph >= 3) avalanche(level, tp);
                    else go(WALK);
                }
                break;
            }
            case AVALANCHE: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // Before AVA_ON each mark gets snow falling from 7 to 10 above it on about half
                // the ticks.
                if (t < AVA_ON)   // snow gathering above the marks
                    for (class_243 q : marks)
                        if (field_5974.method_43057() < 0.5F)
                            level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()),
                                    q.field_1352, q.field_1351 + 7.0 + field_5974.method_43058() * 3.0, q.field_1350,
                                    3, 1.0, 0.4, 1.0, 0.02);
                // At 40 every mark hits 9 + phase within 2.6; the sound plays only if marks
                // remain, since daze clears them.
                if (t == AVA_ON) {
                    for (class_243 q : marks) {
                        hit(level, Area.circle(q, 2.6F), 9 + ph, 0.3, 0.4, 80);
                        impact(level, q, 0.4F, 2.6);
                    }
                    if (!marks.isEmpty()) sound(level, method_73189(), ColossusSounds.AVALANCHE.get(), 6.0F, 1.0F);
                    marks.clear();
                }
                if (t >= AVA_T) go(WALK);
                break;
            }
            case LINE: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // During the wind-up it turns toward aim, set by startLine, at 1° a tick; aim
                // itself stays fixed until step 0.
                if (t < LINE_ON) turn(method_73189().method_1019(aim), 1.0F);
                if (t == LINE_ON) {
                    impact(level, paw(1), 0.6F, 2.0);
                    sound(level, paw(1), ColossusSounds.STOMP.get(), 4.0F, 1.1F);
                }
                int step = t - LINE_ON;
                // Leads by six ticks of the target's horizontal motion: a target moving 0.2 a tick
                // is aimed 1.2 blocks ahead of where it stands; the tip starts 3 blocks out along
                // the result.
                if (step == 0) {   // lock the line, leading a moving target
                    class_243 lead = target != null ? tp.method_1019(target.method_18798().method_18805(6.0, 0.0, 6.0))
                            : method_73189().method_1019(aim.method_1021(10.0));
                    class_243 d = lead.method_1020(method_73189()).method_18805(1.0, 0.0, 1.0);
                    if (d.method_1027() > 0.001) aim = d.method_1029();
                    lineAt = method_73189().method_1019(aim.method_1021(3.0));
                }
                // 22 steps of 1.35 blocks carry the tip from 3 to about 32.7 blocks out, one spike
                // per tick, height 3 on every third step and 2 otherwise.
                if (step >= 0 && step < LINE_LEN && lineAt != null) {
                    // The line tracks the target, but at most 6° a tick.
                    if (target != null) {
                        class_243 want = tp.method_1020(lineAt).method_18805(1.0, 0.0, 1.0);
                        if (want.method_1027() > 1.0) {
                            // Heading change toward the target, wrapped to ±180° and clamped to
                            // ±6°; a target 20° off pulls the line round in about four ticks, and
                            // none is tried within one block of the tip.
                            double turn = class_3532.method_15363(class_3532.method_15393((float) (
                                    Math.toDegrees(Math.atan2(want.field_1350, want.field_1352))
                                    - Math.toDegrees(Math.atan2(aim.field_1350, aim.field_1352)))), -6.0F, 6.0F);
                            aim = aim.method_1024((float) Math.toRadians(-turn)).method_1029();
                        }
                    }
                    lineAt = lineAt.method_1019(aim.method_1021(1.35));
                    class_243 p = ground(level, lineAt);
                    class_243 side = new class_243(aim.field_1350, 0.0, -aim.field_1352)
                            .method_1021((field_5974.method_43058() - 0.5) * 0.8);
                    spike(level, p.method_1019(side), step % 3 == 0 ? 3 : 2);
                    // Anyone caught gets a ring of spikes around them.
                    for (class_1309 e : level.method_18467(class_1309.class, new class_238(p, p).method_1009(2.2, 3.0, 2.2))) {
                        // Anything within 1.9 of this step's point gets five 2-high spikes around
                        // it at 1.3 blocks, on top of the hit below.
                        if (e != this && Area.circle(p, 1.9F).contains(e)) {
                            for (int k = 0; k < 5; k++) {
                                double a = k * Math.PI * 2 / 5.0 + field_5974.method_43058();
                                spike(level, ground(level, e.method_73189().method_1031(Math.cos(a) * 1.3, 0.0,
                                        Math.sin(a) * 1.3)), 2);
                            }
                        }
                    }
                    hit(level, Area.circle(p, 1.9F), 6 + ph, 1.0, 0.3, 40);
                    // Crystal pitch climbs 0.02 per step: 0.8 at step 0, 1.2 at step 20.
                    if (step % 2 == 0) sound(level, p, ColossusSounds.CRYSTAL.get(), 2.5F, 0.8F + step * 0.02F);
                }
                if (t >= LINE_T) { blows++; go(WALK); }
                break;
            }
            case CLUB: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // Spins fast, 12° a tick, until 16, then fine-tunes at 2.5° until 26; the warning
                // at 18 is drawn where the club point is at that moment.
                if (target != null && t < 26)   // turns its back so the club swings over
                    turn(method_73189().method_1019(method_73189().method_1020(tp)), t < 16 ? 12.0F : 2.5F);
                if (t == 18) {
                    Area.circle(clubAt(), 3.6F).show(level, 14, BLOW);
                    sound(level, club(), ColossusSounds.SWEEP.get(), 4.0F, 0.7F);
                }
                // Lands at 32 on the ground under the club point 8.6 behind, for 11 + 2 × phase
                // within 4.2.
                if (t == CLUB_HIT) {
                    class_243 p = ground(level, clubAt());
                    hit(level, Area.circle(p, 4.2F), 11 + 2 * ph, 1.1, 0.5, 60);
                    impact(level, p, 1.3F, 4.0);
                    sound(level, p, ColossusSounds.SLAM.get(), 5.0F, 0.85F);
                    blows++;
                }
                if (t >= CLUB_T) go(WALK);
                break;
            }
            case GLAZE: {
                method_18800(0.0, method_18798().field_1351, 0.0);
                // The slam at 26 hits within 4 of a point 3.2 ahead; from that tick one glaze ring
                // a tick is laid, rings 0 to 11, so ice spreads to 12 blocks by tick 37, matching
                // the 12-block warning.
                if (t == GLAZE_HIT) {
                    impact(level, at(3.2, 0.0), 1.0F, 4.0);
                    sound(level, method_73189(), ColossusSounds.SLAM.get(), 5.0F, 1.2F);
                    sound(level, method_73189(), ColossusSounds.CRYSTAL.get(), 4.0F, 1.4F);
                    hit(level, Area.circle(at(3.2, 0.0), 4.0F), 7 + ph, 0.6, 0.6, 80);
                }
                if (t >= GLAZE_HIT && t < GLAZE_HIT + 12) glaze(level, t - GLAZE_HIT);
                if (t >= GLAZE_T) go(WALK);
                break;
            }
            // An unknown state falls back to walking.
            default: go(WALK);
        }
    }

    @Override
    protected void face(class_243 at) {
        // Film staging ignores outside calls to face.
        if (!method_5752().contains("film")) super.face(at);
    }

    /** Turns toward `at` by at most `max` degrees; returns the angle still left. */
    private float turn(class_243 at, float max) {
        // Returns 0 under film staging, so callers treat it as already facing its aim.
        if (method_5752().contains("film")) {
            method_5636(method_36454());
            method_5847(method_36454());
            return 0.0F;
        }
        // d is the wrapped difference in −180..180: from 170° toward −170° it turns +20° through
        // 180 instead of −340°.
        float want = yawOf(at.method_1020(method_73189()));
        float d = class_3532.method_15393(want - method_36454());
        float yaw = method_36454() + class_3532.method_15363(d, -max, max);
        method_36456(yaw);
        method_5636(yaw);
        // method_5847 takes the full wanted yaw while the other two setters take the clamped one.
        method_5847(want);
        // The angle left after this tick's turn; walk uses it as off to judge whether the target
        // is behind.
        return Math.abs(class_3532.method_15393(want - yaw));
    }

    /** Walks toward the target and picks the next attack by weighted chance. */
    private void walk(class_3218 level, @Nullable class_1309 target, class_243 tp, int t, int ph) {
        // Turn rate per tick: 4.2° in phase 1, 5.4° in phase 2, (3 + 3.6) × 1.3 = 8.58° in phase
        // 3.
        float off = turn(tp, (3.0F + 1.2F * ph) * (ph >= 3 ? 1.3F : 1.0F));
        double d = flatDistance(tp);
        // A pending chain is used in the first 4 walking ticks: a sweep if the target is behind
        // and close, else stomp, club or line by distance; beyond 24 nothing follows and following
        // is reset.
        if (chain && target != null && t < 4) {
            chain = false;
            following = true;
            if (off > 100.0F && d < 9.0) startSweep(level);
            else if (d < 7.0) startStomp(level, tp);
            else if (d < 13.0) startClub(level, tp);
            else if (d < 24.0) startLine(level, tp);
            else following = false;
            if (following) return;
        }
        // Moves only beyond 5.5 flat blocks, with floor ahead, and outside film staging.
        if (d > 5.5 && !dropAhead(level, 4.5) && !method_5752().contains("film")) {
            // Speed falls off when badly turned: full up to 30° off, half at 60°, a floor of 15%
            // from 81°; phase 1 walks 0.135 a tick, phase 3 (0.11 + 0.075) × 1.2 = 0.222.
            double sp = (0.11 + 0.025 * ph) * (ph >= 3 ? 1.2 : 1.0)
                    * class_3532.method_15350(1.0F - (off - 30.0F) / 60.0F, 0.15, 1.0);
            class_243 dir = fwd().method_1021(sp);
            method_18800(dir.field_1352, method_18798().field_1351, dir.field_1350);
        } else {
            method_18800(0.0, method_18798().field_1351, 0.0);
        }
        // Attacks are considered only after 28, 20 or 14 walking ticks in phases 1, 2 and 3+, then
        // on every later tick until one is picked.
        if (target != null && t >= (ph >= 3 ? 14 : ph == 2 ? 20 : 28)) {
            // Turned more than 40° away, it keeps turning unless the target is both within 13
            // blocks and more than 100° off, the case the tail attacks cover.
            if (off > 40.0F && (!(d < 13.0) || !(off > 100.0F))) return;
            // far means 12 or more blocks, or 8 or more against a target that ranged() reports.
            boolean far = d >= 12.0 || ranged(target) && d >= 8.0;
            keptOff = far ? Math.min(400, keptOff + (ph >= 3 ? 14 : 20)) : Math.max(0, keptOff - 40);
            // press runs from 1 to 5: at keptOff 200 it is 3, tripling volley and charge weight
            // and doubling the line's.
            float press = 1.0F + keptOff / 100.0F;
            float[] w = new float[13];
            if (d < 7.0) w[STOMP] = 3.0F;
            if (ph >= 2 && d < 9.0) w[REAR] = 2.0F;
            if (d < 9.0 && off > 100.0F) w[SWEEP] = 4.0F;
            if (d >= 4.0 && d < 17.0) w[BREATH] = 2.0F * (1.0F + 0.35F * sinceBreath);
            if (d >= 7.0 && d < 24.0) w[LINE] = 1.2F;
            if (far && ridgeWhole()) w[VOLLEY] = 2.0F * press;
            if (far && (ph >= 2 || keptOff >= 200)) w[CHARGE] = 2.5F * press;
            if (far && w[LINE] > 0.0F) w[LINE] *= 1.0F + (press - 1.0F) * 0.5F;
            // Worth 6 once five blows have landed in phase 3; set before the behind filter, so
            // that filter zeroes it when the target is behind.
            if (ph >= 3 && blows >= 5) w[AVALANCHE] = 6.0F;
            if (d >= 4.0 && d < 13.0) w[CLUB] = 2.2F * (1.0F + 0.35F * sinceClub);
            if (off > 40.0F)   // target behind it: only the tail attacks
                for (int s = 0; s < w.length; s++)
                    if (s != SWEEP && s != CLUB) w[s] = 0.0F;
            // Glaze is added after the filter, so it stays on offer with the target behind, unless
            // three of eight ground points at 7 blocks are already glazed.
            if (ph >= 2 && d < 16.0 && !glazed(level)) w[GLAZE] = 2.0F;
            float sum = 0.0F;
            for (int s = 0; s < w.length; s++) {
                // The latest attack keeps 20% of its weight, the one before 55%.
                if (s == last) w[s] *= 0.2F;
                else if (s == before) w[s] *= 0.55F;
                sum += w[s];
            }
            if (sum <= 0.0F) return;
            float r = field_5974.method_43057() * sum;
            int pick;
            for (pick = 0; pick < w.length - 1 && (r -= w[pick]) > 0.0F; pick++) {}
            // The loop stops at the last index if r never reaches zero, so a zero weight there
            // must not be started.
            if (w[pick] <= 0.0F) return;
            // Each pick resets its own counter and ages the other, so these count picks, not
            // ticks.
            sinceBreath = pick == BREATH ? 0 : sinceBreath + 1;
            sinceClub = pick == CLUB ? 0 : sinceClub + 1;
            switch (pick) {
                case STOMP: startStomp(level, tp); break;
                case SWEEP: startSweep(level); break;
                case BREATH: startBreath(level, tp); break;
                case REAR: startRear(level); break;
                case VOLLEY: volley(level, tp, ph); break;
                case CHARGE: startCharge(level, tp); break;
                // Picking the avalanche empties the blow count, so five more blows are needed
                // before it is offered again.
                case AVALANCHE: blows = 0; avalanche(level, tp); break;
                case LINE: startLine(level, tp); break;
                case CLUB: startClub(level, tp); break;
                case GLAZE: startGlaze(level); break;
                default: break;
            }
        }
    }

    private class_243 clubAt() { return at(-8.6, 0.0); }

    /**
     * Only switches state; the club's warning is drawn later, at tick 18.
     */
    private void startClub(class_3218 level, class_243 tp) {
        go(CLUB);
    }

    private void startGlaze(class_3218 level) {
        // The 12-block warning lasts GLAZE_HIT = 26 ticks, until the slam.
        Area.circle(method_73189(), 12.0F).show(level, GLAZE_HIT, FROST);
        sound(level, method_73189(), ColossusSounds.ROAR.get(), 4.0F, 1.4F);
        go(GLAZE);
    }

    /** True when at least three of eight points around it are already glazed. */
    private boolean glazed(class_3218 level) {
        // Samples eight ground points 45° apart at 7 blocks; three or more holding glaze count as
        // already glazed.
        int n = 0;
        for (int k = 0; k < 8; k++) {
            double a = k * Math.PI / 4.0;
            class_2338 q = class_2338.method_49638(ground(level,
                    method_73189().method_1031(Math.cos(a) * 7.0, 0.0, Math.sin(a) * 7.0)));
            if (level.method_8320(q).method_27852(ColossusIce.GLAZE.get())) n++;
        }
        return n >= 3;
    }

    /** Lays glaze on one ring of the ground around it, `ring` blocks out. */
    private void glaze(class_3218 level, int ring) {
        // Ring `ring` covers cells whose distance from centre lies in [ring, ring + 1), so ring 3
        // takes cells 3 to just under 4 out; each cell is skipped with chance 1 in 9, leaving
        // gaps.
        if (!EventHooks.canEntityGrief(level, this)) return;
        double r0 = ring, r1 = ring + 1;
        for (int x = (int) -r1; x <= r1; x++)
            for (int z = (int) -r1; z <= r1; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d < r0 || d >= r1 || field_5974.method_43048(9) == 0) continue;
                class_2338 q = class_2338.method_49638(ground(level, method_73189().method_1031(x, 0.0, z)));
                // Searches from one above ground down to two below for the first cell that is air,
                // or field_10477 with field_11518 at 1, where glaze can stay; only that cell is
                // set, and one placement in four puffs.
                for (int dy = 1; dy >= -2; dy--) {
                    class_2338 p = q.method_10086(dy);
                    class_2680 here = level.method_8320(p);
                    if (!here.method_26215() && (!here.method_27852(class_2246.field_10477)
                            || here.method_11654(class_2488.field_11518) != 1)
                            || !ColossusIce.GLAZE.get().method_9564().method_26184(level, p)) continue;
                    level.method_8501(p, ColossusIce.GLAZE.get().method_9564());
                    if (field_5974.method_43048(4) == 0)
                        BeastFx.one(level, BeastFx.FROST, 0xEAF8FF, 0.5F, class_243.method_24955(p).method_1031(0.0, 0.2, 0.0),
                                new class_243(0.0, 0.03, 0.0));
                    break;
                }
            }
    }

    private void startStomp(class_3218 level, class_243 tp) {
        // The sign of the target's offset along left() picks the foot: on the left side, or dead
        // ahead, gives +1.
        int foot = left().method_1026(tp.method_1020(method_73189())) >= 0.0 ? 1 : -1;
        field_6011.method_12778(FOOT, foot);
        // The warning is 3.4 around paw(foot) and lasts until STOMP_HIT.
        Area.circle(paw(foot), 3.4F).show(level, STOMP_HIT, BLOW);
        go(STOMP);
    }

    private void startSweep(class_3218 level) {
        // The warning uses the yaw at the start, before SWEEP's 14 ticks of turning.
        Area.cone(method_73189(), method_36454() + 180.0F, 10.0F, 1.45F).show(level, SWEEP_HIT, BLOW);
        go(SWEEP);
    }

    private void startBreath(class_3218 level, class_243 tp) {
        // A 16-long cone along the current facing, shown until BREATH_ON when breathing begins.
        Area.cone(method_73189(), method_36454(), 16.0F, 0.6F).show(level, BREATH_ON, FROST);
        sound(level, mouth(), ColossusSounds.INHALE.get(), 4.0F, 1.0F);
        go(BREATH);
    }

    private void startRear(class_3218 level) {
        Area.circle(at(3.4, 0.0), 5.0F).show(level, REAR_HIT, BLOW);
        go(REAR);
    }

    /**
     * One mark under the target plus 4 + 2 × phase scattered 2.5 to 7 blocks around it, 7 marks in
     * phase 1 and 11 in phase 3; each warning lasts until VOLLEY_LAND.
     */
    private void volley(class_3218 level, class_243 tp, int ph) {
        marks.clear();
        marks.add(ground(level, tp));
        for (int k = 0; k < 4 + 2 * ph; k++) {
            double a = field_5974.method_43058() * Math.PI * 2, r = 2.5 + field_5974.method_43058() * 4.5;
            marks.add(ground(level, tp.method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r)));
        }
        for (class_243 q : marks) Area.circle(q, 2.2F).show(level, VOLLEY_LAND, FROST);
        go(VOLLEY);
    }

    private void startLine(class_3218 level, class_243 tp) {
        // aim is the flat direction to the target; the warning strip starts 3 blocks out, LINE_LEN
        // long, shown until LINE_ON.
        aim = tp.method_1020(method_73189()).method_18805(1.0, 0.0, 1.0).method_1029();
        Area.line(method_73189().method_1019(aim.method_1021(3.0)), yawOf(aim), LINE_LEN, 2.4F).show(level, LINE_ON, FROST);
        sound(level, method_73189(), ColossusSounds.ROAR.get(), 3.0F, 1.3F);
        go(LINE);
    }

    private void startCharge(class_3218 level, class_243 tp) {
        // The charge runs along the current facing, not toward tp; the 20-block strip warns until
        // CHARGE_GO, and rammed is emptied so each entity can be hit once per charge.
        aim = fwd();
        Area.line(method_73189(), yawOf(aim), 20.0F, 3.2F).show(level, CHARGE_GO, BLOW);
        rammed.clear();
        go(CHARGE);
    }

    private void charge(class_3218 level, int t, int ph) {
        // During the wind-up the yaw is pinned to aim every tick, so nothing turns it before the
        // run.
        if (t < CHARGE_GO) {
            // Wind-up: paws the ground with its aim locked.
            method_18800(0.0, method_18798().field_1351, 0.0);
            method_36456(yawOf(aim));
            method_5636(method_36454());
            if (t == 6 || t == 16) {
                sound(level, paw(1), ColossusSounds.SCRAPE.get(), 3.0F, 1.0F);
                BeastFx.burst(level, BeastFx.DUST, SNOW, 1.8F, paw(1).method_1031(0.0, 0.2, 0.0), 8, 0.6, 0.12, 0.1);
                level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()),
                        paw(1).field_1352, paw(1).field_1351 + 0.2, paw(1).field_1350, 12, 0.5, 0.1, 0.5, 0.2);
            }
            if (t == 22)
                BeastFx.burst(level, BeastFx.SMOKE, 0xEEF6FF, 1.1F, mouth().method_1031(0.0, -0.6, 0.0), 8, 0.3, 0.06, 0.02);
            // start is taken at tick 29, the last wind-up tick, so the 22-block limit is measured
            // from where the run begins.
            if (t == CHARGE_GO - 1) {
                start = method_73189();
                sound(level, method_73189(), ColossusSounds.CHARGE.get(), 5.0F, 1.0F);
            }
            return;
        }
        // 0.68 a tick in phase 1, 0.80 in phase 3; 36 ticks at 0.68 is about 24.5 blocks, so at
        // full speed the 22-block limit ends the run first.
        double speed = 0.62 + 0.06 * ph;
        method_18800(aim.field_1352 * speed, method_18798().field_1351, aim.field_1350 * speed);
        if (t % 4 == 0) {
            Area.shake(level, method_73189(), 0.35F, 12.0F, 6);
            BeastFx.ring(level, SNOW, method_73189(), 1.5, 8);
        }
        // Rams everything in front of it once.
        Area front = Area.circle(at(3.8, 0.0), 3.2F);
        // Candidates come from its box grown by 3 and 2 but must be inside the 3.2 circle 3.8
        // ahead; rammed.add fails for anyone already hit, so each takes 18 + 3 × phase once.
        for (class_1309 e : level.method_18467(class_1309.class, method_5829().method_1009(3.0, 2.0, 3.0))) {
            if (e == this || !front.contains(e) || !rammed.add(e.method_5628())) continue;
            hit(level, Area.circle(e.method_73189(), 0.5F), 18 + 3 * ph, 0.7, 2.2, 0);
            sound(level, e.method_73189(), ColossusSounds.CRASH.get(), 3.0F, 1.3F);
        }
        // field_5976 counts as a wall only after three running ticks.
        boolean wall = field_5976 && t > CHARGE_GO + 3;
        // Stops short at a drop instead of running off it.
        if (!wall && dropAhead(level, 5.5)) {
            // Looks 5.5 ahead, further than walking's 4.5, then stops dead and walks.
            BeastFx.burst(level, BeastFx.DUST, SNOW, 2.2F, at(2.5, 0.0).method_1031(0.0, 0.2, 0.0), 14, 1.2, 0.2, 0.1);
            method_18800(0.0, method_18798().field_1351, 0.0);
            go(WALK);
            return;
        }
        // Bounces back at 0.3 with a 0.2 hop, returns to walking, then dazes for 90 ticks; since
        // go runs first, daze finds the state already WALK and skips its own go.
        if (wall) {   // crashed into a wall: bounces back dazed
            class_243 p = at(3.5, 0.0);
            impact(level, p.method_1031(0.0, 1.0, 0.0), 1.2F, 3.5);
            sound(level, p, ColossusSounds.CRASH.get(), 6.0F, 0.8F);
            method_18800(-aim.field_1352 * 0.3, 0.2, -aim.field_1350 * 0.3);
            go(WALK);
            daze(level, 90);
        } else if (t >= CHARGE_GO + CHARGE_RUN || method_73189().method_1022(start) > 22.0) {
            BeastFx.burst(level, BeastFx.DUST, SNOW, 2.2F, at(2.5, 0.0).method_1031(0.0, 0.2, 0.0), 14, 1.2, 0.2, 0.1);
            method_18800(aim.field_1352 * 0.15, method_18798().field_1351, aim.field_1350 * 0.15);
            go(WALK);
        }
    }

    /** Pushes nearby players away, brings down icicles and raises a ring of spikes. */
    private void roar(class_3218 level, int ph) {
        // Pushes each player within 16 flat blocks outward with 0.9 × (1 − d/20), 0.9 at the
        // centre, 0.45 at 10, 0.18 at 16, plus 0.25 up; a player exactly at its position is pushed
        // along +x.
        for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1009(16.0, 8.0, 16.0))) {
            if (p.method_68878() || p.method_7325()) continue;
            class_243 out = p.method_73189().method_1020(method_73189()).method_18805(1.0, 0.0, 1.0);
            double d = out.method_1033();
            if (d > 16.0) continue;
            out = d < 0.001 ? new class_243(1.0, 0.0, 0.0) : out.method_1021(1.0 / d);
            double f = 0.9 * (1.0 - d / 20.0);
            p.method_5762(out.field_1352 * f, 0.25, out.field_1350 * f);
            p.field_6037 = true;
        }
        shakeIcicles(level, ph);
        hit(level, Area.circle(method_73189(), 6.0F), 4 + ph, 0.4, 0.8, 40);
        Area.shake(level, method_73189(), 1.0F, 28.0F, 26);
        level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()),
                method_23317(), method_23318() + 1.0, method_23321(), 60, 3.0, 0.8, 3.0, 0.3);
        BeastFx.burst(level, BeastFx.FROST, SNOW, 1.2F, method_73189().method_1031(0.0, 2.0, 0.0), 12, 3.0, 0.25, 0.1);
        BeastFx.ring(level, SNOW, method_73189(), 4.0, 36);
        // 12 spikes 30° apart with up to 0.3 rad of jitter, 5.5 to 7 out and 1 to 3 high.
        for (int k = 0; k < 12; k++) {
            double a = k * Math.PI * 2 / 12.0 + field_5974.method_43058() * 0.3;
            double r = 5.5 + field_5974.method_43058() * 1.5;
            spike(level, method_73189().method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r), 1 + field_5974.method_43048(3));
        }
    }

    /** The roar shakes loose hanging icicles nearby, plus some from the ceiling over each player. */
    private void shakeIcicles(class_3218 level, int ph) {
        // Scans each column within 18 blocks (dx² + dz² ≤ 324) from 2 to 28 above its block,
        // keeping only the lowest icicle tip per column.
        class_2338 c = method_24515();
        List<class_2338> tips = new ArrayList<>();
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dx = -18; dx <= 18; dx++)
            for (int dz = -18; dz <= 18; dz++) {
                if (dx * dx + dz * dz > 324) continue;
                for (int dy = 2; dy <= 28; dy++) {
                    m.method_10103(c.method_10263() + dx, c.method_10264() + dy, c.method_10260() + dz);
                    class_2680 st = level.method_8320(m);
                    if (Hooks.ICICLE_TIP.test(st)) {
                        tips.add(m.method_10062());
                        break;   // lowest tip in this column only
                    }
                }
            }
        // Shuffled with a Random seeded from its own random source, so which 22 tips fall varies
        // from roar to roar.
        Collections.shuffle(tips, new Random(field_5974.method_43055()));
        int n = 0;
        for (class_2338 tip : tips) {
            if (n >= 22) break;
            // Clears the icicle from the tip upward with flag 2, then queues one fall from the
            // tip's centre after 4 to 25 ticks.
            for (class_2338 q = tip; Hooks.ICICLE.test(level.method_8320(q)); q = q.method_10084())
                level.method_8652(q, class_2246.field_10124.method_9564(), 2);
            drop(level, class_243.method_24953(tip), 4 + field_5974.method_43048(22));
            n++;
        }
        // Extra drops over players within 20; n is checked once per player, so one reached with n
        // at 29 still gets all three and takes n to 32.
        for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1009(20.0, 8.0, 20.0))) {
            if (p.method_68878() || p.method_7325() || n >= 30) continue;
            for (int k = 0; k < 3; k++) {   // one right above the player, two close by
                // k = 0 lands within half a block of the player, the other two 1.5 to 4.5 away.
                double a = field_5974.method_43058() * Math.PI * 2, r = k == 0 ? 0.5 : 1.5 + field_5974.method_43058() * 3.0;
                class_2338 at = class_2338.method_49637(p.method_23317() + Math.cos(a) * r, p.method_23318() + 2.0,
                        p.method_23321() + Math.sin(a) * r);
                // Searches up from 2 above the player for the first non-air block within 22; a
                // fall is queued from just under it only when it is at least 3 up, and n counts
                // the attempt either way.
                for (int dy = 0; dy < 22; dy++)   // up to the ceiling
                    if (!level.method_8320(at.method_10086(dy)).method_26215()) {
                        if (dy > 2) drop(level, class_243.method_24953(at.method_10086(dy - 1)), 6 + field_5974.method_43048(18));
                        break;
                    }
                n++;
            }
        }
    }

    /** Queues an icicle to fall from `from` after `delay` ticks, with a warning circle where it lands. */
    private void drop(class_3218 level, class_243 from, int delay) {
        // The floor is the ground under the point one below the start, and the height is at least
        // 1.
        class_243 floor = ground(level, from.method_1023(0.0, 1.0, 0.0));
        double h = Math.max(1.0, from.field_1351 - floor.field_1351);
        // Ticks to fall h blocks starting at 0.15 a tick under 0.05 a tick² acceleration.
        int fall = (int) Math.ceil((-0.15 + Math.sqrt(0.0225 + 0.1 * h)) / 0.05);
        // Solving 0.15n + 0.025n² = h: for h = 10, (−0.15 + √1.0225) / 0.05 ≈ 17.2, rounded up to
        // 18 ticks; the warning lasts delay + fall, until the hit.
        Area.circle(floor, 1.4F).show(level, delay + fall, SNOW);
        // Ticks are absolute values of field_6012, matching the layout {x, y, z, landY, dropAt,
        // landAt}.
        icicles.add(new double[]{from.field_1352, from.field_1351, from.field_1350, floor.field_1351,
                field_6012 + delay, field_6012 + delay + fall});
    }

    /** Drives the queued icicles: glitter while hanging, a falling shard, then the hit where it lands. */
    private void icicles(class_3218 level) {
        // Each entry passes three stages by tick: before dropAt it glitters every 4 ticks, at
        // exactly dropAt a shard is thrown down at 0.15 a tick, and from landAt it hits and is
        // removed.
        int ph = phase();
        Iterator<double[]> it = icicles.iterator();
        while (it.hasNext()) {
            double[] i = it.next();
            if (field_6012 < i[4]) {
                if (field_6012 % 4 == 0)
                    BeastFx.burst(level, BeastFx.FROST, 0xF4FAFF, 0.8F, new class_243(i[0], i[1] - 0.3, i[2]),
                            2, 0.15, 0.005, 0.0);
                continue;
            }
            // The hits come from the landAt check below, not from this shard.
            if (field_6012 == (int) i[4]) {
                ColossusIce.IceShard.throwFrom(level, new class_243(i[0], i[1] - 0.4, i[2]), new class_243(0.0, -0.15, 0.0),
                        false, true, 80).asIcicle();
                level.method_8396(null, class_2338.method_49637(i[0], i[1], i[2]), class_3417.field_15081,
                        class_3419.field_15251, 0.8F, 1.6F);
            }
            if (field_6012 >= i[5]) {
                class_243 at = new class_243(i[0], i[3], i[2]);
                // Hits every living thing except itself in a box 1.4 wide and 2.5 high around the
                // landing point for 5 + phase, adding 40 freeze ticks capped at 60 past
                // method_32312().
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(at, at).method_1009(1.4, 2.5, 1.4), other -> other != this)) {
                    if (e instanceof class_1657 p && (p.method_68878() || p.method_7325())) continue;
                    e.method_64420(method_48923().method_48812(this), 5 + ph);
                    e.method_32317(Math.min(e.method_32315() + 40, e.method_32312() + 60));
                }
                level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                        at.field_1352, at.field_1351 + 0.3, at.field_1350, 18, 0.4, 0.2, 0.4, 0.2);
                BeastFx.burst(level, BeastFx.FROST, SNOW, 0.9F, at.method_1031(0.0, 0.3, 0.0), 6, 0.6, 0.12, 0.15);
                it.remove();
            }
        }
    }

    /**
     * Marks each player within 24 horizontally and 8 vertically of its box, then pads with random
     * points 4 to 16 blocks around tp until there are 9; with more than 9 players there are just
     * more marks.
     */
    private void avalanche(class_3218 level, class_243 tp) {
        marks.clear();
        for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1009(24.0, 8.0, 24.0))) {
            if (p.method_68878() || p.method_7325()) continue;
            marks.add(ground(level, p.method_73189()));
        }
        while (marks.size() < 9) {   // scatter the rest around the target
            double a = field_5974.method_43058() * Math.PI * 2, r = 4.0 + field_5974.method_43058() * 12.0;
            marks.add(ground(level, tp.method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r)));
        }
        // Warnings last AVA_ON = 40 ticks, until the marks are hit.
        for (class_243 q : marks) Area.circle(q, 2.6F).show(level, AVA_ON, SNOW);
        sound(level, method_73189(), ColossusSounds.ROAR.get(), 6.0F, 0.8F);
        go(AVALANCHE);
    }

    /** Footstep sounds, rings and shakes as it walks, one per foot per gait cycle. */
    private void footfalls(class_3218 level) {
        // Horizontal travel this tick; stride gains at most 0.25 × 4 = 1 a tick, so g grows by at
        // most 0.075.
        double moved = gaitAt == null ? 0.0 : Math.sqrt((method_23317() - gaitAt.field_1352) * (method_23317() - gaitAt.field_1352)
                + (method_23321() - gaitAt.field_1350) * (method_23321() - gaitAt.field_1350));
        gaitAt = method_73189();
        stride += (float) Math.min(moved, 0.25) * 4.0F;
        float g = stride * GAIT;
        // No footfalls below 0.0125 a tick or while charging, but lastGait still updates
        // afterwards, so skipped steps do not pile up.
        if (moved > 0.0125 && state() != CHARGE) {
            float[] ph = {0.0F, 0.25F, 0.5F, 0.75F};
            double[][] feet = {{-2.4, 1.7}, {2.6, 1.8}, {-2.4, -1.7}, {2.6, -1.8}};
            // Foot i steps when floor(g + offset) rises; the four feet are a quarter cycle apart,
            // so with g climbing 0.3 per block each foot lands every 3.33 blocks and some foot
            // every 0.83.
            for (int i = 0; i < 4; i++)
                if (class_3532.method_15375(g + ph[i]) > class_3532.method_15375(lastGait + ph[i])) {
                    class_243 p = at(feet[i][0], feet[i][1]);
                    sound(level, p, ColossusSounds.STEP.get(), 3.0F, 1.0F);
                    BeastFx.ring(level, SNOW, p, 1.2, 6);
                    Area.shake(level, p, 0.12F, 9.0F, 4);
                }
        }
        lastGait = g;
    }

    @Override
    protected void method_5652(class_11372 out) {
        // Only the asleep and angry flags are written; marks, queues and fight memory are not, and
        // start empty after a load.
        super.method_5652(out);
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(out, tag);
    }

    private void oldSave_(class_2487 tag) {
        tag.method_10556("Asleep", asleep());
        tag.method_10556("Angry", angry());
    }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        oldLoad_(Nbt.tag(in));
    }

    private void oldLoad_(class_2487 tag) {
        // Missing keys read as false; a Force tag, when present, sets the state step starts at its
        // first chance while walking with a target.
        field_6011.method_12778(ASLEEP, tag.method_68566("Asleep", false));
        field_6011.method_12778(ANGRY, tag.method_68566("Angry", false));
        if (tag.method_10545("Force")) forced = tag.method_68083("Force", 0);
    }

    @Override
    public class_238 getBoundingBoxForCulling() {
        // Culling uses the body box grown by 12, 8 and 12, wide enough for the parts reaching up
        // to 9 behind.
        return method_5829().method_1009(12.0, 8.0, 12.0);
    }
}
