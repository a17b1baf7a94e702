/*
 * Runs a five-part ice boss whose server-side step plays one timed move at a time. go sets a
 * state, the state's tick counter t drives wind-up, blow and recovery, and most moves end by
 * returning to WALK, where walk picks the next move from distance, facing error, phase and the
 * last move. Start methods draw a telegraph and fill fields the move reads later: marks for volley
 * and avalanche landings, aim and start for the line and charge, FOOT for the stomping paw, and
 * rammed for charge hits. Sleep, anger, the ridge's regrowth clock and the stomping foot live in
 * synched data so both sides see them, and icicles scheduled by drop are resolved from tick apart
 * from the current move. After each AI step placeParts poses the head, chest, hips, tail and club
 * from the current pitch, tail swing and sink.
 */
package dev.jonas.skarrn.beasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * Hrimvar, the Rimeback Colossus: a four-legged ice boss built from five body parts. It sleeps until a player
 * comes near, only fights once angered, and picks stomps, tail sweeps, frost breath, rearing slams, shard
 * volleys, charges, spike lines, roars and avalanches by range, facing and phase.
 */
public class HrimvarColossus extends Beast {

    /**
     * Registry name, handed back by name().
     */
    public static final String NAME = "hrimvar_colossus";

    /**
     * State ids passed to go and switched on in step; WALK is the state in which walk chooses the
     * next move, and go stores every other id in last.
     */
    public static final int WALK = 0;
    public static final int WAKE = 1;
    public static final int STOMP = 2;
    public static final int SWEEP = 3;
    public static final int BREATH = 4;
    public static final int REAR = 5;
    public static final int VOLLEY = 6;
    public static final int CHARGE = 7;
    public static final int ROAR = 8;
    public static final int AVALANCHE = 9;
    public static final int LINE = 10;

    /**
     * Tick marks inside each state, compared with step's t: a stomp's blow lands at t 20 and the
     * state returns to WALK at 42. Several are tied to the pose curves, such as REAR_HIT at the
     * bottom of the slam in pitch and SWEEP_HIT where tailSwing starts its whip.
     */
    public static final int WAKE_T = 64;
    public static final int STOMP_HIT = 20;
    public static final int STOMP_T = 42;
    public static final int SWEEP_HIT = 22;
    public static final int SWEEP_T = 46;
    public static final int BREATH_ON = 28;
    public static final int BREATH_OFF = 78;
    public static final int BREATH_T = 94;
    public static final int REAR_HIT = 30;
    public static final int REAR_RING = 40;
    public static final int REAR_T = 72;
    public static final int VOLLEY_THROW = 22;
    /**
     * 24 ticks after VOLLEY_THROW, the same flight time the throw solves for, so the marks are hit
     * as the shards come down.
     */
    public static final int VOLLEY_LAND = 46;
    public static final int VOLLEY_T = 66;
    /**
     * Ticks after a throw before ridgeWhole is true again; while the ridge regrows, walk will not
     * choose a volley.
     */
    public static final int REGROW_T = 240;
    public static final int CHARGE_GO = 30;
    /**
     * Longest run in ticks after CHARGE_GO; charge also stops once it is 22 blocks from where it
     * set off.
     */
    public static final int CHARGE_RUN = 36;
    public static final int ROAR_HIT = 16;
    public static final int ROAR_T = 50;
    public static final int AVA_ON = 40;
    public static final int AVA_T = 70;
    public static final int LINE_ON = 24;
    /**
     * Spikes in the seam, one per tick from LINE_ON, and also the length of the line telegraph.
     */
    public static final int LINE_LEN = 22;
    public static final int LINE_T = 60;

    /**
     * With 0.075, one full cycle, in which each of the four legs lands once, takes about 13.3
     * units of walk animation position.
     */
    public static final float GAIT = 0.075F; // gait cycles per unit of walk animation

    /**
     * Particle tints handed to the effect helpers and to the telegraphs.
     */
    private static final int FROST = 0x9CE8FF;
    private static final int BLOW = 0xE8F6FF;
    private static final int SNOW = 0xF4F8FC;

    /**
     * Synched so the client can sink the body in placeParts and skip the breath mist while asleep;
     * saved as Asleep.
     */
    private static final EntityDataAccessor<Boolean> ASLEEP = SynchedEntityData.defineId(HrimvarColossus.class, EntityDataSerializers.BOOLEAN);
    // Game time of the last volley throw (-100000 = ridge whole).
    private static final EntityDataAccessor<Integer> THROWN = SynchedEntityData.defineId(HrimvarColossus.class, EntityDataSerializers.INT);
    // Which foreleg stomps, so the ring goes where the paw comes down.
    private static final EntityDataAccessor<Integer> FOOT = SynchedEntityData.defineId(HrimvarColossus.class, EntityDataSerializers.INT);
    // Anger starts when a player hurts it and lasts until it has had no quarry for a while (see hunt).
    private static final EntityDataAccessor<Boolean> ANGRY = SynchedEntityData.defineId(HrimvarColossus.class, EntityDataSerializers.BOOLEAN);

    /**
     * Consecutive hunt calls that found no quarry while angry; reset on any find, and once past
     * 900 it clears anger.
     */
    private int calmIn;
    /**
     * Ground points for the volley or avalanche under way: filled by volley or avalanche, read at
     * the landing tick, then cleared there or by daze.
     */
    private final List<Vec3> marks = new ArrayList<>();

    /** Falling icicles: x, y, z, floor height, release tick and landing tick.  Server only. */
    private final List<double[]> icicles = new ArrayList<>();
    /** Entities already hit by the current charge -- one knock per run, not one a tick. */
    private final Set<Integer> rammed = new HashSet<>();
    /** The spikes this thing has pushed up, oldest first, so the ground cannot fill with them. */
    private final ArrayDeque<BlockPos> raised = new ArrayDeque<>();
    /** Most spikes kept at once; the oldest are taken back as the newest go up. */
    private static final int MAX_SPIKES = 160;

    /**
     * Raised by stomp, sweep, breath, rear, volley and line; walk starts an avalanche from it only
     * in phase 3 and up, once it reaches 5, and then zeroes it.
     */
    private int blows; // heavy hits landed, to pace avalanches
    /**
     * Read from the Force tag on load and set back to -1 after one use in step; it is not written
     * out on save.
     */
    private int forced = -1; // test hook: run this move on the next engagement
    /**
     * walk reads it so that two lines, two breaths or two rears do not come back to back.
     */
    private int last = -1; // what it just did, so it does not do it again
    /**
     * Gait value from the previous footfalls call; a leg lands when the whole-number part of its
     * offset gait climbs past this one.
     */
    private float lastGait;
    /**
     * Unit heading in the ground plane for the line seam and the charge run, set by startLine or
     * startCharge.
     */
    private Vec3 aim = Vec3.ZERO;
    /**
     * Where the charge was launched, for the 22-block cap in charge.
     */
    private Vec3 start = Vec3.ZERO;

    /**
     * Reserves parts.length + 1 ids from the shared counter in one step: the body takes the first,
     * and through the setId override the five parts take the ones right after it. Field
     * initialisers have already run at this point, so parts holds its five entries.
     */
    public HrimvarColossus(EntityType<? extends HrimvarColossus> kind, Level level) {
        super(kind, level, BossEvent.BossBarColor.BLUE);
        this.xpReward = 500;
        this.setId(ENTITY_COUNTER.getAndAdd(parts.length + 1) + 1);
    }

    /**
     * Full knockback resistance keeps hits from shoving it, and a step height of 1.5 lets it walk
     * up single-block rises.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 520.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.STEP_HEIGHT, 1.5);
    }

    /**
     * Defaults are awake and calm, FOOT on the +1 side, and THROWN far in the past, so sinceThrown
     * is large and the ridge counts as whole from spawn.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(ASLEEP, false);
        data.define(THROWN, -100000);
        data.define(FOOT, 1);
        data.define(ANGRY, false);
    }

    /** Roused.  Stays until the quarry is gone -- see {@link #hunt}. */
    public boolean angry() {
        return entityData.get(ANGRY);
    }

    /** Roused: wakes up and roars. */
    public void anger(ServerLevel level) {
        // Repeat calls do nothing, so hits after the first do not restart the roar. A sleeper is
        // woken by clearing the flag directly, which skips the WAKE sequence and goes straight
        // into ROAR.
        if (angry()) return;
        entityData.set(ANGRY, true);
        if (asleep()) entityData.set(ASLEEP, false);
        voice().shout("angry");
        go(ROAR);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand use, an angry body or a dead one pass. The client only reports success; the
        // server wakes a sleeper, or, when a conversation hook is set and it is walking, faces the
        // player and hands them to the hook.
        if (hand != InteractionHand.MAIN_HAND || angry() || !isAlive()) return InteractionResult.PASS;
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (asleep()) {
            // It will not be spoken to sleeping.  Waking it is the choice.
            wake();
        } else if (Hooks.COLOSSUS != null && player instanceof ServerPlayer sp && state() == WALK) {
            face(player.position());
            Hooks.COLOSSUS.hello(sp, this);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void answer(Player player, int option) {
        if (Hooks.COLOSSUS == null || !(player instanceof ServerPlayer sp)) return;
        // Answers are dropped for negative options, while angry or dead, or once the player is 24
        // blocks or more away, since 576 is 24 squared.
        if (option < 0 || angry() || !isAlive() || distanceToSqr(player) >= 576) return;
        Hooks.COLOSSUS.answer(sp, this, option);
    }

    public boolean asleep() {
        return entityData.get(ASLEEP);
    }

    /** Puts it to sleep. */
    public void sleep() {
        entityData.set(ASLEEP, true);
    }

    public float sinceThrown(float partial) {
        // Game ticks since the last throw plus the render fraction; with THROWN at its default of
        // -100000 this is the game time plus about 100000.
        return level().getGameTime() - entityData.get(THROWN) + partial;
    }

    public int foot() {
        return entityData.get(FOOT);
    }

    private boolean ridgeWhole() {
        // True once more than 240 ticks have passed since the throw, on the same clock the client
        // reads through sinceThrown.
        return sinceThrown(0) > REGROW_T;
    }

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    protected boolean greets() {
        return false; // it only answers, upon being spoken to
    }

    @Override
    protected boolean wanders() {
        return false;
    }

    @Override
    public float[] portrait() {
        return new float[]{3.4F, 3.2F};
    }

    @Override
    protected ParticleOptions blood() {
        return BeastFx.SHARD.get().of(FROST, 1.0F);
    }

    @Override
    protected List<ItemStack> loot() {
        // Two or three scales, one heart and six to eleven blue ice, passed along with the ice
        // disc and this entity's random to Beasts.withDisc.
        return Beasts.withDisc(List.of(
                new ItemStack(Beasts.HRIMVAR_SCALE.get(), 2 + random.nextInt(2)),
                new ItemStack(Beasts.HRIMVAR_HEART.get()),
                new ItemStack(Items.BLUE_ICE, 6 + random.nextInt(6))),
                Beasts.DISC_ICE_COLOSSUS, random);
    }

    @Override
    protected int deathColour() {
        return 0xBFF0FF; // ice-pale
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ColossusSounds.SNORT.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ColossusSounds.HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ColossusSounds.DEATH.get();
    }

    @Override
    public int getAmbientSoundInterval() {
        return 160;
    }

    /** Immune to being frozen. */
    @Override
    public boolean canFreeze() {
        return false;
    }

    @Override
    protected int dyingTicks() {
        return 80;
    }

    @Override
    protected void tickDeath() {
        if (level() instanceof ServerLevel s) {
            // t is one ahead of deathTime before super.tickDeath runs; the roar fires at 2, the
            // first collapse at 30 and the crash at 44.
            int t = deathTime + 1;
            if (t == 2) sound(s, position(), ColossusSounds.ROAR.get(), 6, 0.7F);
            if (t == 30) {
                impact(s, at(3, 0), 0.9F, 3.5);
                sound(s, position(), ColossusSounds.SLAM.get(), 5, 0.8F);
            }
            if (t == 44) {
                impact(s, at(0, -2), 1.3F, 5);
                sound(s, position(), ColossusSounds.CRASH.get(), 6, 0.7F);
                // pieces breaking off as it caves in
                for (int i = 0; i < 6; i++) {
                    // Six bursts down the side at -1.5, stepping 0.8 from one block behind to
                    // three ahead, lifted 1.5.
                    BeastFx.burst(s, BeastFx.SHARD, FROST, 1.3F, at(-1 + i * 0.8, -1.5).add(0, 1.5, 0), 6, 0.6, 0.3, 0.5);
                }
            }
        }
        super.tickDeath();
    }

    // --- the body, five parts ---

    private final BeastPart head = new BeastPart(this, 2.2F, 2.2F, 2);
    private final BeastPart chest = new BeastPart(this, 3.8F, 3.6F, 1);
    private final BeastPart hips = new BeastPart(this, 3.6F, 3.4F, 1);
    private final BeastPart tailPart = new BeastPart(this, 2.2F, 1.8F, 1);
    private final BeastPart clubPart = new BeastPart(this, 2.6F, 2.2F, 1);
    /**
     * Order sets the ids: setId gives part i the body's id + i + 1, so the head follows the body
     * and the club comes last.
     */
    private final BeastPart[] parts = {head, chest, hips, tailPart, clubPart};

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public PartEntity<?>[] getParts() {
        return parts;
    }

    @Override
    public void setId(int id) {
        // Runs on every id assignment, the constructor's included, so the parts keep the ids right
        // after the body's.
        super.setId(id);
        for (int i = 0; i < parts.length; i++) parts[i].setId(id + i + 1);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Posing after super.aiStep means the parts use this tick's position, yaw and state time.
        placeParts();
    }

    /** How far the body is reared up about the hips, in degrees -- positive for rising. */
    private float pitch(float t) {
        // REAR trace: half way through the rise, t 11, gives 36 × smooth(0.5) = 18; it creeps from
        // 36 to 40 over t 22 to 28, slams to -7 by t 30, and the dip eases out over 42 ticks,
        // ending at 72, which is REAR_T.
        return switch (state()) {
            case REAR -> {
                if (t < 22) yield 36 * smooth(t / 22); // rising
                if (t < 28) yield 36 + 4 * (t - 22) / 6;
                // It comes down fast, then the dip bleeds back out.
                if (t < REAR_HIT) yield Mth.lerp((t - 28) / 2, 40, -7);
                yield -7 * (1 - smooth((t - REAR_HIT) / 42));
            }
            // Same shape as the rear, scaled to the avalanche: 30 by t 26, 33 by t 34, down to -6
            // by t 38, then back to 0 over 32 ticks, ending at 70, which is AVA_T.
            case AVALANCHE -> {
                if (t < 26) yield 30 * smooth(t / 26); // wind-up
                if (t < 34) yield 30 + 3 * (t - 26) / 8;
                if (t < 38) yield Mth.lerp((t - 34) / 4, 33, -6);
                yield -6 * (1 - smooth((t - 38) / 32));
            }
            default -> 0;
        };
    }

    /** The tail, in degrees from trailing straight out. */
    private float tailSwing(float t) {
        // Winds to -55 by t 15, holds at -66 until SWEEP_HIT, whips through 201 degrees to 135 by
        // t 30, then eases back to 0 by t 46, which is SWEEP_T.
        if (state() != SWEEP) return 0;
        if (t < SWEEP_HIT - 7) return -55 * smooth(t / (SWEEP_HIT - 7));
        if (t < SWEEP_HIT) return -66;
        if (t < SWEEP_HIT + 8) return Mth.lerp((t - SWEEP_HIT) / 8, -66, 135);
        return 135 * (1 - smooth((t - SWEEP_HIT - 8) / 16));
    }

    /** Smoothstep, with the input clamped to [0, 1]. */
    private static float smooth(float x) {
        // For example, 0.5 stays 0.5 and 0.25 becomes 0.15625; ends are flat, so curves built on
        // it start and stop gently.
        x = Mth.clamp(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /** How far the body has sunk to the ground: fully while asleep, gradually while dying. */
    private float down() {
        // Dying sinks it fully by the 50th of its 80 death ticks.
        if (deathTime > 0) return smooth(deathTime / 50F);
        return asleep() ? 1 : 0;
    }

    /** Moves the body parts to follow the current pitch, tail swing and how far it has sunk. */
    private void placeParts() {
        // Example: at a pitch of 36 degrees the chest, 2.2 ahead, has a lever arm of 5.1 about the
        // hip pivot, so it moves to about 1.23 ahead and rises about 3.0.
        float t = time(0);
        float dn = down();
        double p = Math.toRadians(pitch(t));
        // Pitch is taken about the hips, not the body centre.
        double hip = -2.9;
        // Rotates a point, given as distance ahead and height, about a pivot 2.9 behind the
        // centre: a is the lever arm, so pitch p moves it back by a(1 - cos p) and up by a sin p.
        BiFunction<Double, Double, Vec3> body = (ahead, up) -> {
            double a = ahead - hip;
            return at(hip + a * Math.cos(p), 0).add(0, up + a * Math.sin(p), 0);
        };
        // Sinking pushes the head 0.8 further out and drops it 1.6, so it lies along the ground.
        head.place(body.apply(5.2 + 0.8 * dn, 1.7 - 1.6 * dn));
        chest.place(body.apply(2.2, 0.8 - 1.5 * dn));
        // The hips sit near the pivot and are placed without pitch; they only drop as it sinks.
        hips.place(at(-2.0, 0).add(0, 0.6 - 1.4 * dn, 0));
        // The tail swings about its root at the hips; the club rides the arc it makes.
        double sw = Math.toRadians(tailSwing(t)) + dn * 0.5;
        Vec3 root = at(-2.9, 0);
        Vec3 back = fwd().scale(-1);
        // A plain rotation of the backward vector in the ground plane by sw; tail and club are
        // then set 2.6 and 5.6 along it from the root.
        Vec3 dir = new Vec3(back.x * Math.cos(sw) - back.z * Math.sin(sw), 0,
                back.x * Math.sin(sw) + back.z * Math.cos(sw));
        tailPart.place(root.add(dir.scale(2.6)).add(0, 1.4 - 1.0 * dn, 0));
        clubPart.place(root.add(dir.scale(5.6)).add(0, 0.4 - 0.4 * dn, 0));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Freezing damage is refused before super runs, so it has no effect at all; fire damage is
        // scaled up, 10 becoming 15.
        if (source.is(DamageTypeTags.IS_FREEZING)) return false;
        if (source.is(DamageTypeTags.IS_FIRE)) amount *= 1.5F;
        float before = getHealth() / getMaxHealth();
        boolean hit = super.hurt(source, amount);
        if (hit && level() instanceof ServerLevel s) {
            // Only damage traced back to a player angers it.
            if (source.getEntity() instanceof Player) anger(s);
            // A burst of ice off its back at each health milestone crossed.
            float after = getHealth() / getMaxHealth();
            // A drop that spans several marks fires one burst for each: going from 0.85 to 0.55
            // bursts for 0.8 and for 0.6.
            for (float mark : new float[]{0.8F, 0.6F, 0.4F, 0.2F}) {
                if (before >= mark && after < mark) {
                    // Five up and anywhere from one block ahead to one behind along the body.
                    Vec3 back = position().add(0, 5, 0).add(fwd().scale(-1 + random.nextDouble() * 2));
                    BeastFx.burst(s, BeastFx.SHARD, FROST, 1.4F, back, 24, 0.8, 0.35, 0.6);
                    s.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()),
                            back.x, back.y, back.z, 30, 0.6, 0.4, 0.6, 0.3);
                    sound(s, back, ColossusSounds.CRYSTAL.get(), 4, 0.8F);
                }
            }
        }
        return hit;
    }

    /**
     * Unlike anger, this leaves the anger flag alone and plays the whole WAKE state.
     */
    private void wake() {
        entityData.set(ASLEEP, false);
        go(WAKE);
    }

    // --- geometry ---

    private Vec3 fwd() {
        // A pitch of 0 keeps it flat: a unit vector in the ground plane along the yaw.
        return Vec3.directionFromRotation(0, getYRot());
    }

    private Vec3 left() {
        Vec3 f = fwd();
        // fwd turned a quarter turn in the ground plane; fwd (0, 0, 1) gives (1, 0, 0).
        return new Vec3(f.z, 0, -f.x);
    }

    private Vec3 at(double ahead, double side) {
        // Offsets stay at the body's own height; callers add any height themselves.
        return position().add(fwd().scale(ahead)).add(left().scale(side));
    }

    private Vec3 mouth() {
        return at(5.2, 0).add(0, 3.0, 0);
    }

    private Vec3 paw(int side) {
        // side is +1 or -1, picking the foreleg 1.8 to either side and 2.6 ahead.
        return at(2.6, 1.8 * side); // forelegs
    }

    private Vec3 club() {
        // A fixed spot nine behind used for the sweep's sound and shake; the club part itself is
        // posed by placeParts.
        return at(-9.0, 0);
    }

    private static float yawOf(Vec3 dir) {
        // The inverse of directionFromRotation for flat directions: (0, 0, 1) gives atan2(1, 0) =
        // 90, minus 90, so yaw 0, and (-1, 0, 0) gives 180 - 90 = 90.
        return (float) (Math.atan2(dir.z, dir.x) * (180 / Math.PI)) - 90;
    }

    private Vec3 ground(ServerLevel level, Vec3 around) {
        // Top of the ground ignoring leaves; if it is more than 4 from the body's height, as under
        // a cave roof or over a cliff, the body's own floored height is used instead, so a body at
        // 64 under a roof whose top reads 80 gets 64.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(around.x), Mth.floor(around.z));
        if (Math.abs(y - getY()) > 4) y = Mth.floor(getY());
        return new Vec3(around.x, y, around.z);
    }

    // --- effects ---

    /** The shock of a blow that lands: a shake, a frost ring, and ice and snow thrown up about the spot. */
    private void impact(ServerLevel level, Vec3 at, float power, double radius) {
        // The shake's extra arguments grow with radius and power: a stomp, power 0.8 and radius
        // 3.4, passes 16.8 and 16. Particle counts grow with radius too.
        Area.shake(level, at, power, 10 + (float) radius * 2, (int) (8 + power * 10));
        BeastFx.ring(level, SNOW, at, radius, (int) (12 + radius * 4));
        BeastFx.burst(level, BeastFx.SHARD, FROST, 1.2F, at.add(0, 0.4, 0), (int) (10 + radius * 4), radius * 0.4, 0.22, 0.5);
        BeastFx.burst(level, BeastFx.FROST, BLOW, 1.2F, at.add(0, 0.6, 0), 6, radius * 0.5, 0.06, 0.12);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SNOW_BLOCK.defaultBlockState()),
                at.x, at.y + 0.3, at.z, (int) (14 + radius * 6), radius * 0.4, 0.3, radius * 0.4, 0.25);
        // fragments of packed ice
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState()),
                at.x, at.y + 0.3, at.z, (int) (8 + radius * 3), radius * 0.3, 0.3, radius * 0.3, 0.3);
    }

    /** A spray of frost particles flying out along a direction. */
    private void snow(ServerLevel level, Vec3 from, Vec3 dir, int count, double speed, double spread) {
        // Each particle takes the direction plus gaussian jitter, two thirds as wide upward, then
        // is scaled to 0.6 to 1.2 times speed.
        Vec3 d = dir.normalize();
        for (int i = 0; i < count; i++) {
            Vec3 v = d.add(random.nextGaussian() * spread, random.nextGaussian() * spread * 0.6, random.nextGaussian() * spread)
                    .scale(speed * (0.6 + random.nextDouble() * 0.6));
            BeastFx.one(level, BeastFx.FROST, 0xF4FAFF, 1.0F, from, v);
        }
    }

    private void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // A null player sends the sound to everyone in range; pitch is jittered to between 0.94
        // and 1.06 of the given value.
        level.playSound(null, BlockPos.containing(at), sound, SoundSource.HOSTILE,
                volume, pitch * (0.94F + random.nextFloat() * 0.12F));
    }

    /** Raises a spike cluster, capped so the oldest spikes go as the new ones arrive. */
    private void spike(ServerLevel level, Vec3 near, int height) {
        // The deque is handed to stabCluster with the grounded point.
        ColossusIce.stabCluster(level, ground(level, near), height, random, raised);
        // Trimming from the front removes the oldest first; a position whose spike was already
        // broken or replaced is dropped from the deque without touching the block there.
        while (raised.size() > MAX_SPIKES) {
            BlockPos old = raised.pollFirst();
            if (level.getBlockState(old).is(ColossusIce.SPIKE.get())) level.destroyBlock(old, false);
        }
    }

    /** Breaks brittle blocks in the way, leaving the pillars standing. */
    private void smash(ServerLevel level) {
        // Boxes around the body, chest and hips, stretched along the current motion.
        Vec3 ahead = getDeltaMovement().multiply(3, 0, 3);
        // One cap of 24 broken blocks per call is shared by all three boxes.
        int broke = 0;
        for (AABB part : new AABB[]{getBoundingBox(), chest.getBoundingBox(), hips.getBoundingBox()}) {
            // The band runs from 0.6 to 3.2 above its feet, so the block it stands on is never
            // inside, and the box reaches three ticks of motion ahead.
            AABB box = new AABB(part.minX, getY() + 0.6, part.minZ, part.maxX, getY() + 3.2, part.maxZ)
                    .expandTowards(ahead).inflate(0.4, 0, 0.4);
            for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                    BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
                if (broke >= 24 || !ColossusIce.brittle(level.getBlockState(p))) continue;
                // Pillars built in phase 2 are spared even when their blocks count as brittle.
                if (pillars != null && pillars.holds(p)) continue;
                level.destroyBlock(p, false, this);
                broke++;
            }
        }
        // Louder the more it broke: ten blocks give a volume of 3.5.
        if (broke > 0) sound(level, position(), ColossusSounds.CRYSTAL.get(), 1.5F + broke * 0.2F, 1.2F);
    }

    @Override
    protected void go(int state) {
        // WALK is never recorded, so last always names the last real move.
        if (state != WALK) last = state;
        super.go(state);
    }

    @Override
    protected void daze(ServerLevel level, int ticks) {
        super.daze(level, ticks);
        // Clearing marks keeps an interrupted volley or avalanche from leaving stale targets for
        // the next one.
        marks.clear();
        if (state() != WALK) go(WALK);
    }

    @Override
    @Nullable
    protected Player hunt(ServerLevel level, double radius) {
        // Entities tagged test skip anger entirely and take the nearest player in range with no
        // filter.
        if (getTags().contains("test")) return level.getNearestPlayer(getX(), getY(), getZ(), radius, p -> true);
        // It only hunts while angry, and calms down after 900 ticks without a quarry.
        if (!angry()) return null;
        // A find resets the calm count; 901 empty calls in a row clear anger, and the count starts
        // over.
        var p = super.hunt(level, radius);
        if (p != null) calmIn = 0;
        else if (++calmIn > 900) {
            calmIn = 0;
            entityData.set(ANGRY, false);
        }
        return p;
    }

    @Override
    protected Pillars newPillars() {
        return new Pillars(this, Blocks.PACKED_ICE.defaultBlockState(), Blocks.SEA_LANTERN.defaultBlockState(),
                FROST, ColossusSounds.CRYSTAL.get(), SoundEvents.GLASS_BREAK);
    }

    @Override
    protected void newPhase(ServerLevel level, int phase) {
        // Every phase change roars; reaching phase 2 also builds the pillars once and raises them
        // around it.
        go(ROAR);
        if (phase == 2) {
            if (pillars == null) pillars = newPillars();
            pillars.raise(level, position(), 3, 11);
            voice().shout("pillars");
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Scheduled icicles keep resolving whenever the list has entries, including during the
        // death animation.
        if (level() instanceof ServerLevel s && !icicles.isEmpty()) icicles(s);
        // The rest is client-side decoration for a living body.
        if (!level().isClientSide || !isAlive()) return;
        // breath mist from the mouth
        if (tickCount % 45 == 0 && !asleep()) {
            Vec3 m = mouth().add(0, -0.4, 0);
            // Four puffs drift forward at about 0.06 a tick with a slight sideways scatter.
            for (int i = 0; i < 4; i++) level().addParticle(BeastFx.SMOKE.get().of(0xEEF6FF, 0.9F),
                    m.x, m.y, m.z, fwd().x * 0.06 + (random.nextDouble() - 0.5) * 0.02, -0.01,
                    fwd().z * 0.06 + (random.nextDouble() - 0.5) * 0.02);
        }
        // it walks through its own weather
        if (walkAnimation.speed() > 0.1F && random.nextFloat() < 0.35F) {
            // While moving, flakes appear on about a third of the ticks in a three-block square
            // 3.5 to 4.5 above the feet.
            level().addParticle(BeastFx.FROST.get().of(0xF4FAFF, 0.8F),
                    getX() + (random.nextDouble() - 0.5) * 3, getY() + 3.5 + random.nextDouble(),
                    getZ() + (random.nextDouble() - 0.5) * 3, 0, -0.05, 0);
        }
    }

    /**
     * Server step: breaks brittle blocks while moving or charging, then handles sleep, then the
     * no-target case, then any forced move, and only then runs the current state. WAKE and ROAR
     * are let finish without a target, aiming one block ahead in that case.
     */
    @Override
    protected void step(ServerLevel level, @Nullable LivingEntity target, int t, int phase) {
        // Flattens brittle blocks while it moves or charges.
        if (!asleep() && (getDeltaMovement().horizontalDistanceSqr() > 0.0001 || walkAnimation.speed() > 0.05F
                || state() == CHARGE)) smash(level);
        // Called every step, even asleep, so lastGait stays current.
        footfalls(level);
        // Nearest non-spectator, non-creative player within 20, used both for waking and for
        // turning to watch.
        Player near = level.getNearestPlayer(getX(), getY(), getZ(), 20,
                p -> !p.isSpectator() && (!(p instanceof Player pl) || !pl.isCreative()));

        // Asleep it holds still, puffs every 40 ticks and wakes once that player is within 14 on
        // the ground plane.
        if (asleep()) {
            // Asleep: it stays put and wakes when a player comes close.
            setDeltaMovement(0, getDeltaMovement().y, 0);
            if (tickCount % 40 == 0) BeastFx.burst(level, BeastFx.SMOKE, 0xEEF6FF, 0.9F, mouth().add(0, -2, 0), 2, 0.2, 0.01, 0.01);
            if (near != null && flatDistance(near.position()) < 14) wake();
            return;
        }
        // With no target it drops to WALK, stands still and slowly watches the nearest player at 2
        // degrees a tick.
        if (target == null && state() != WAKE && state() != ROAR) {
            if (state() != WALK) go(WALK);
            setDeltaMovement(0, getDeltaMovement().y, 0);
            if (near != null) turn(near.position(), 2.0F);
            return;
        }
        Vec3 tp = target != null ? target.position() : position().add(fwd());

        // A forced move runs once, with a target and from WALK, then clears itself; the normal
        // state switch waits until the next step.
        if (forced >= 0 && target != null && state() == WALK) {
            switch (forced) {
                case VOLLEY -> volley(level, tp, phase);
                case CHARGE -> startCharge(level, tp);
                case BREATH -> startBreath(level, tp);
                case AVALANCHE -> avalanche(level, tp);
                case LINE -> startLine(level, tp);
                case STOMP -> startStomp(level, tp);
                case ROAR -> go(ROAR);
                case SWEEP -> startSweep(level);
                case REAR -> startRear(level);
                default -> {
                }
            }
            forced = -1;
            return;
        }

        switch (state()) {
            case WALK -> walk(level, target, tp, t, phase);
            case WAKE -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                if (t == 4) sound(level, position(), ColossusSounds.WAKE.get(), 4, 1);
                // Six bursts, at t 30, 33 and so on up to 45.
                if (t >= 30 && t < 46 && t % 3 == 0) {
                    BeastFx.burst(level, BeastFx.FROST, SNOW, 1.4F, position().add(0, 4, 0), 5, 2.2, 0.15, 0.2);
                }
                if (t == 46) {
                    // Only an angry waking gets roar, with its push, icicles and spikes; a calm
                    // one gets the lesser rumble below.
                    if (angry()) {
                        // Woken angry: a full roar.
                        roar(level, 1);
                    } else {
                        sound(level, position(), ColossusSounds.ROAR.get(), 5, 1.05F);
                        BeastFx.burst(level, BeastFx.FROST, SNOW, 1.2F, position().add(0, 2, 0), 10, 3, 0.2, 0.1);
                        Area.shake(level, position(), 0.5F, 20, 16);
                    }
                }
                if (t >= WAKE_T) go(WALK);
            }
            case STOMP -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                // FOOT was set by startStomp, so the blow lands at the paw that was telegraphed.
                Vec3 p = paw(foot());
                if (t == STOMP_HIT) {
                    // Damage grows 3 a phase: 17, 20 and 23 in phases 1 to 3.
                    hit(level, Area.circle(p, 3.4F), 14 + 3 * phase, 0.5, 0.8, 60);
                    impact(level, p, 0.8F, 3.4);
                    sound(level, p, ColossusSounds.STOMP.get(), 4, 1.0F);
                    // Ice grows around where the paw came down.
                    for (int i = 0; i < 5; i++) {
                        // Five clusters at random angles 2 to 3.4 from the paw, each 1 to 3 high.
                        double a = random.nextDouble() * Math.PI * 2;
                        double r = 2 + random.nextDouble() * 1.4;
                        spike(level, p.add(Math.cos(a) * r, 0, Math.sin(a) * r), 1 + random.nextInt(3));
                    }
                    blows++;
                }
                if (t >= STOMP_T) go(WALK);
            }
            case SWEEP -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                if (t == 16) sound(level, club(), ColossusSounds.SWEEP.get(), 4, 1);
                if (t == SWEEP_HIT) {
                    // The same cone the startSweep telegraph drew, behind it and reaching 10.
                    Area a = Area.cone(position(), getYRot() + 180, 10, 1.45F);
                    hit(level, a, 16 + 3 * phase, 0.6, 1.5, 40);
                    // Shields break only for those inside the cone, searched for within 11 to the
                    // side and 4 up or down.
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(11, 4, 11))) {
                        if (e != this && a.contains(e)) breakShield(e);
                    }
                    // Shards and snow thrown along the arc behind it.
                    for (int i = -4; i <= 4; i++) {
                        // Nine points eight behind spread over ±1.28 radians, about ±73 degrees,
                        // since yRot takes radians; the dust drifts a quarter turn across.
                        Vec3 d = fwd().scale(-1).yRot((float) (i * 0.32));
                        Vec3 p = position().add(d.scale(8));
                        BeastFx.burst(level, BeastFx.SHARD, FROST, 1.0F, p.add(0, 0.8, 0), 4, 0.6, 0.2, 0.3);
                        BeastFx.one(level, BeastFx.DUST, SNOW, 2.0F, p.add(0, 0.3, 0),
                                d.yRot((float) Math.PI / 2).scale(0.25));
                    }
                    Area.shake(level, club(), 0.4F, 14, 8);
                    blows++;
                }
                if (t >= SWEEP_T) go(WALK);
            }
            case BREATH -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                Vec3 m = mouth();
                if (t < BREATH_ON) {
                    // Aims only during the wind-up; once the breath starts, the yaw is fixed and
                    // the sweep is laid on top.
                    turn(tp, 2.5F);
                } else if (t < BREATH_OFF) {
                    if (t == BREATH_ON) sound(level, m, ColossusSounds.BREATH.get(), 5, 1);
                    // It sweeps while it breathes, and frost settles on the ground it reaches.
                    float sweep = 26 * Mth.sin((t - BREATH_ON) * 0.09F);
                    // Pitch 18 tips the direction below level; only its ground projection is used,
                    // for frost 4 to 10 out.
                    Vec3 dir = Vec3.directionFromRotation(18, getYRot() + sweep);
                    if (t % 3 == 0) {
                        Vec3 g = ground(level, position().add(dir.multiply(1, 0, 1).normalize().scale(4 + random.nextDouble() * 6)));
                        BeastFx.burst(level, BeastFx.FROST, 0xEAF8FF, 1.0F, g.add(0, 0.2, 0), 2, 0.6, 0.03, 0.02);
                    }
                    // Hits at t 30, 40, 50, 60 and 70, five in all, each 4 + 1.5 per phase.
                    if (t % 10 == 0) {
                        Area cone = Area.cone(position(), getYRot() + sweep, 12, 0.42F);
                        hit(level, cone, 4 + 1.5F * phase, 0.0, 0.15, 70);
                    }
                }
                // go(WALK) here keeps blows from being raised more than once.
                if (t >= BREATH_T) {
                    blows++;
                    go(WALK);
                }
            }
            case REAR -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                // The slam point 3.4 ahead, where startRear drew its circle.
                Vec3 p = at(3.4, 0);
                if (t == 6) sound(level, position(), ColossusSounds.ROAR.get(), 3, 1.25F);
                // Lands at the bottom of the fast drop in pitch, t 30.
                if (t == REAR_HIT) {
                    hit(level, Area.circle(p, 5F), 22 + 4 * phase, 0.9, 1.0, 60);
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8, 4, 8))) {
                        if (e != this && Area.circle(p, 5F).contains(e)) breakShield(e);
                    }
                    impact(level, p, 1.2F, 5);
                    sound(level, p, ColossusSounds.SLAM.get(), 5, 1.0F);
                    // The ring from 5 to 10 is shown for the 10 ticks until REAR_RING.
                    Area.ring(p, 5, 10).show(level, 10, FROST);
                }
                if (t == REAR_RING) {
                    // The outer ring of ice erupts after the slam.
                    hit(level, Area.ring(p, 5, 10), 10 + 2 * phase, 0.9, 0.4, 40);
                    for (int i = 0; i < 18; i++) {
                        // Eighteen clusters 20 degrees apart with a little jitter, 6.5 to 9 out,
                        // inside the ring just hit.
                        double a = i * Math.PI * 2 / 18 + random.nextDouble() * 0.2;
                        double r = 6.5 + random.nextDouble() * 2.5;
                        Vec3 q = p.add(Math.cos(a) * r, 0, Math.sin(a) * r);
                        spike(level, q, 2 + random.nextInt(2));
                        BeastFx.burst(level, BeastFx.SHARD, FROST, 1.0F, ground(level, q).add(0, 0.5, 0), 3, 0.3, 0.15, 0.5);
                    }
                    sound(level, p, ColossusSounds.CRYSTAL.get(), 4, 0.7F);
                    Area.shake(level, p, 0.5F, 16, 10);
                    blows++;
                }
                if (t >= REAR_T) go(WALK);
            }
            case VOLLEY -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                // The ridge point, 5.5 up and half a block behind the centre; shards gather there
                // every 3 ticks before the throw.
                Vec3 back = position().add(0, 5.5, 0).add(fwd().scale(-0.5));
                if (t < VOLLEY_THROW && t % 3 == 0) {
                    BeastFx.burst(level, BeastFx.SHARD, 0xDFFAFF, 0.7F, back, 3, 1.8, 0.04, 0.05);
                }
                if (t == VOLLEY_THROW) {
                    // Stored as an int game time, which sinceThrown subtracts from the current
                    // game time.
                    entityData.set(THROWN, (int) level.getGameTime()); // the ridge starts to regrow now
                    sound(level, back, ColossusSounds.VOLLEY.get(), 4, 1);
                    BeastFx.jet(level, BeastFx.SHARD, FROST, 1.2F, back, new Vec3(0, 1, 0), 10, 0.9, 0.35);
                    final double T = 24; // flight time in ticks
                    for (Vec3 q : marks) {
                        Vec3 from = back.add((random.nextDouble() - 0.5) * 2, 0, (random.nextDouble() - 0.5) * 2);
                        Vec3 d = q.add(0, 0.3, 0).subtract(from);
                        // Each shard must cover d in T ticks: sideways speed is d / T, and the
                        // vertical term adds 0.025·T·(T+1), what a pull of 0.05 a tick applied
                        // before each move takes back over T ticks. A mark 5 below the ridge gives
                        // (-5 + 15) / 24, about 0.42 upward.
                        Vec3 v = new Vec3(d.x / T, (d.y + 0.025 * T * (T + 1)) / T, d.z / T);
                        // Shards live T + 4 ticks, a little past landing.
                        ColossusIce.IceShard.throwFrom(level, from, v, false, true, (int) T + 4);
                    }
                    BeastFx.burst(level, BeastFx.FROST, SNOW, 1.3F, back, 6, 1.5, 0.08, 0.2);
                }
                // Each mark is hit here, 24 ticks after the throw, and gets an impact and a spike.
                if (t == VOLLEY_LAND) {
                    for (Vec3 q : marks) {
                        hit(level, Area.circle(q, 2.2F), 12 + 2 * phase, 0.5, 0.6, 60);
                        impact(level, q, 0.35F, 2.2);
                        spike(level, q, 2 + random.nextInt(2));
                    }
                    // One sound for the whole volley, at the first mark; clearing marks then keeps
                    // them from being used again.
                    if (!marks.isEmpty()) sound(level, marks.get(0), ColossusSounds.CRYSTAL.get(), 4, 1);
                    marks.clear();
                    blows++;
                }
                if (t >= VOLLEY_T) go(WALK);
            }
            case CHARGE -> charge(level, t, phase);
            case AVALANCHE -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                // Snow sifts down over each mark before it hits.
                if (t < AVA_ON) {
                    for (Vec3 q : marks) {
                        // Each mark sifts snow on about half the ticks, 7 to 10 above it.
                        if (random.nextFloat() < 0.5F) {
                            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SNOW_BLOCK.defaultBlockState()),
                                    q.x, q.y + 7 + random.nextDouble() * 3, q.z, 3, 1.0, 0.4, 1.0, 0.02);
                        }
                    }
                }
                if (t == AVA_ON) {
                    for (Vec3 q : marks) {
                        // All marks are hit on the same tick; player marks were placed where
                        // players stood when it began.
                        hit(level, Area.circle(q, 2.6F), 14 + 2 * phase, 0.3, 0.4, 80);
                        impact(level, q, 0.4F, 2.6);
                    }
                    // One sound from the body when there was anything to hit.
                    if (!marks.isEmpty()) sound(level, position(), ColossusSounds.AVALANCHE.get(), 6, 1.0F);
                    marks.clear();
                }
                if (t >= AVA_T) go(WALK);
            }
            case ROAR -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                if (t == 2) sound(level, position(), ColossusSounds.ROAR.get(), 6, 0.9F);
                // The roar's push and damage come at t 16, after the sound at t 2.
                if (t == ROAR_HIT) roar(level, phase);
                if (t >= ROAR_T) {
                    // From phase 3 each roar chains straight into an avalanche, whatever the blows
                    // count.
                    if (phase >= 3) avalanche(level, tp); else go(WALK);
                }
            }
            case LINE -> {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                // Turns at 1 degree a tick toward the heading chosen in startLine, which the seam
                // keeps no matter how it turns.
                if (t < LINE_ON) turn(position().add(aim), 1.0F);
                if (t == LINE_ON) {
                    impact(level, paw(1), 0.6F, 2);
                    sound(level, paw(1), ColossusSounds.STOMP.get(), 4, 1.1F);
                }
                // A seam of spikes runs forward, one block further each tick.
                int step = t - LINE_ON;
                // Steps 0 to 21 fall on t 24 to 45, each 3 + step blocks out, so the seam reaches
                // 24 blocks ahead.
                if (step >= 0 && step < LINE_LEN) {
                    Vec3 p = ground(level, position().add(aim.scale(3 + step)));
                    // Each spike is jittered up to 0.6 to either side of the line.
                    Vec3 side = new Vec3(aim.z, 0, -aim.x).scale((random.nextDouble() - 0.5) * 1.2);
                    // Every third spike, from the first, is 3 high; the rest are 2.
                    spike(level, p.add(side), step % 3 == 0 ? 3 : 2);
                    hit(level, Area.circle(p, 1.5F), 12 + 2 * phase, 1.0, 0.3, 40);
                    // Every other step chimes, the pitch climbing from 0.8 to 1.2 by step 20.
                    if (step % 2 == 0) sound(level, p, ColossusSounds.CRYSTAL.get(), 2.5F, 0.8F + step * 0.02F);
                }
                if (t >= LINE_T) {
                    blows++;
                    go(WALK);
                }
            }
            // Any state id this switch does not know goes back to WALK.
            default -> go(WALK);
        }
    }

    /** Turn toward a point, never faster than the given rate; give back how far off it still looks. */
    private float turn(Vec3 at, float rate) {
        // Example: wanting 50 while facing 0 at rate 3 turns to 3 and returns 47; the head snaps
        // to 50 at once.
        float want = yawOf(at.subtract(position()));
        float d = Mth.wrapDegrees(want - getYRot());
        float yaw = getYRot() + Mth.clamp(d, -rate, rate);
        setYRot(yaw);
        setYBodyRot(yaw); // it does not skate sideways
        setYHeadRot(want); // the head goes where it is looking
        return Math.abs(Mth.wrapDegrees(want - yaw));
    }

    /**
     * Turns toward the target, walks in unless within 5.5, and after a per-phase cooldown picks a
     * move in a fixed priority: line, volley, charge, avalanche, sweep behind, close moves, then
     * mid-range moves. If no branch fits, nothing starts and it tries again next step.
     */
    private void walk(ServerLevel level, @Nullable LivingEntity target, Vec3 tp, int t, int phase) {
        // A lumbering turn. Later phases turn faster.
        float off = turn(tp, 3F + 1.2F * phase);
        // Distance on the ground plane, used for both the stop at 5.5 and the range bands.
        double d = flatDistance(tp);
        // It walks forward, slower the further it still has to turn.
        if (d > 5.5) {
            // Phase 1 walks at 0.135 when facing within 30 degrees; at 60 degrees off that halves
            // to 0.0675, and from 81 degrees on it floors at 0.15 of full speed.
            double sp = (0.11 + 0.025 * phase) * Mth.clamp(1 - (off - 30) / 60, 0.15, 1);
            Vec3 dir = fwd().scale(sp);
            setDeltaMovement(dir.x, getDeltaMovement().y, dir.z);
        } else {
            setDeltaMovement(0, getDeltaMovement().y, 0);
        }
        // Cooldown in WALK before any move: 28 ticks in phase 1, 20 in phase 2, 14 from phase 3.
        if (target == null || t < (phase >= 3 ? 14 : phase == 2 ? 20 : 28)) return;
        // Attack only when roughly facing the target, or when it is close behind.
        if (off > 40 && (d >= 7 || off <= 100)) return;
        // Far means 12 or more, or 8 or more against a target that ranged reports true for.
        boolean far = d >= 12 || ranged(target) && d >= 8;
        // From 7 to 24 there is a 30% chance of a line, unless the last move was one.
        if (d >= 7 && d < 24 && last != LINE && random.nextFloat() < 0.3F) {
            startLine(level, tp);
        } else if (far && ridgeWhole() && (phase == 1 || random.nextFloat() < 0.55F)) {
            // Phase 1 always volleys when far and the ridge is whole; later phases do so 55% of
            // the time, else fall to the charge.
            volley(level, tp, phase);
        } else if (far && phase >= 2) {
            // In phase 1 a far target with the ridge regrowing falls through every branch, so it
            // just keeps walking.
            startCharge(level, tp);
        } else if (phase >= 3 && blows >= 5) {
            blows = 0;
            avalanche(level, tp);
        } else if (d < 7 && off > 100) {
            // Behind and close: the sweep reaches backward.
            startSweep(level); // target is behind it
        } else if (d < 6.5) {
            float r = random.nextFloat();
            // Close in phase 2 and up: 30% rear, 35% stomp, 35% sweep; in phase 1: 65% stomp, 35%
            // sweep.
            if (phase >= 2 && r < 0.30F) startRear(level);
            else if (r < 0.65F) startStomp(level, tp);
            else startSweep(level);
        } else if (d < 12) {
            float r = random.nextFloat();
            // 55% breath unless it just breathed; in phase 2 and up, rear on 0.55 to 0.80 unless
            // it just reared; otherwise nothing this step.
            if (last != BREATH && r < 0.55F) startBreath(level, tp);
            else if (phase >= 2 && last != REAR && r < 0.80F) startRear(level);
        }
    }

    private void startStomp(ServerLevel level, Vec3 tp) {
        // A non-negative dot with left() puts the target on the +1 side, so that foreleg stomps.
        int foot = left().dot(tp.subtract(position())) >= 0 ? 1 : -1;
        entityData.set(FOOT, foot);
        // The circle stays up for STOMP_HIT ticks, ending as the blow lands.
        Area.circle(paw(foot), 3.4F).show(level, STOMP_HIT, BLOW);
        go(STOMP);
    }

    private void startSweep(ServerLevel level) {
        Area.cone(position(), getYRot() + 180, 10, 1.45F).show(level, SWEEP_HIT, BLOW);
        go(SWEEP);
    }

    private void startBreath(ServerLevel level, Vec3 tp) {
        // The cone is shown for the 28 ticks until breathing starts.
        Area.cone(position(), getYRot(), 12, 0.7F).show(level, BREATH_ON, FROST);
        sound(level, mouth(), ColossusSounds.INHALE.get(), 4, 1);
        go(BREATH);
    }

    private void startRear(ServerLevel level) {
        Area.circle(at(3.4, 0), 5F).show(level, REAR_HIT, BLOW);
        go(REAR);
    }

    private void volley(ServerLevel level, Vec3 tp, int phase) {
        // The first mark is the target's own spot; then 4 + 2 per phase more at 2.5 to 7 around
        // it, so 7 marks in phase 1 and 11 in phase 3.
        marks.clear();
        marks.add(ground(level, tp));
        for (int i = 0; i < 4 + 2 * phase; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double r = 2.5 + random.nextDouble() * 4.5;
            marks.add(ground(level, tp.add(Math.cos(a) * r, 0, Math.sin(a) * r)));
        }
        for (Vec3 q : marks) Area.circle(q, 2.2F).show(level, VOLLEY_LAND, FROST);
        go(VOLLEY);
    }

    private void startLine(ServerLevel level, Vec3 tp) {
        // Only the ground-plane part of the offset is kept, so the seam runs flat.
        aim = tp.subtract(position()).multiply(1, 0, 1).normalize();
        // The telegraph starts 3 ahead, where the first spike rises.
        Area.line(position().add(aim.scale(3)), yawOf(aim), LINE_LEN, 2.4F).show(level, LINE_ON, FROST);
        sound(level, position(), ColossusSounds.ROAR.get(), 3, 1.3F);
        go(LINE);
    }

    private void startCharge(ServerLevel level, Vec3 tp) {
        // The run follows its current facing, not tp; walk only gets here after its facing check.
        aim = fwd();
        Area.line(position(), yawOf(aim), 20, 3.2F).show(level, CHARGE_GO, BLOW);
        // A new charge may hit everyone again.
        rammed.clear();
        go(CHARGE);
    }

    private void charge(ServerLevel level, int t, int phase) {
        // During the wind-up it stands still with its yaw locked to aim; paws scrape at t 6 and 16
        // and breath puffs at t 22.
        if (t < CHARGE_GO) {
            setDeltaMovement(0, getDeltaMovement().y, 0);
            setYRot(yawOf(aim));
            setYBodyRot(getYRot()); // it digs in along the line it chose
            if (t == 6 || t == 16) {
                sound(level, paw(1), ColossusSounds.SCRAPE.get(), 3, 1.0F);
                BeastFx.burst(level, BeastFx.DUST, SNOW, 1.8F, paw(1).add(0, 0.2, 0), 8, 0.6, 0.12, 0.1);
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SNOW_BLOCK.defaultBlockState()),
                        paw(1).x, paw(1).y + 0.2, paw(1).z, 12, 0.5, 0.1, 0.5, 0.2);
            }
            if (t == CHARGE_GO - 8) BeastFx.burst(level, BeastFx.SMOKE, 0xEEF6FF, 1.1F, mouth().add(0, -0.6, 0), 8, 0.3, 0.06, 0.02);
            if (t == CHARGE_GO - 1) {
                // The start point is taken at t 29, the last still tick, so the 22-block cap
                // counts from the launch.
                start = position();
                sound(level, position(), ColossusSounds.CHARGE.get(), 5, 1.0F);
            }
            return;
        }
        // 0.68 a tick in phase 1 and 0.74 in phase 2; kept up, either reaches 22 blocks before 36
        // ticks.
        double speed = 0.62 + 0.06 * phase;
        setDeltaMovement(aim.x * speed, getDeltaMovement().y, aim.z * speed);
        if (t % 4 == 0) {
            Area.shake(level, position(), 0.35F, 12, 6);
            BeastFx.ring(level, SNOW, position(), 1.5, 8);
        }
        Area front = Area.circle(at(3.8, 0), 3.2F);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3, 2, 3))) {
            // rammed.add is false for anyone already hit, so each entity is struck once per
            // charge.
            if (e != this && front.contains(e) && rammed.add(e.getId())) {
                // The blow is a small circle at the struck entity's feet.
                hit(level, Area.circle(e.position(), 0.5F), 18 + 3 * phase, 0.7, 2.2, 0);
                breakShield(e);
                sound(level, e.position(), ColossusSounds.CRASH.get(), 3, 1.3F);
            }
        }
        // Collisions in the first three ticks of the run are ignored.
        boolean wall = horizontalCollision && t > CHARGE_GO + 3;
        if (wall) {
            // Ran into something solid: it bounces back and is dazed.
            Vec3 p = at(3.5, 0);
            impact(level, p.add(0, 1, 0), 1.2F, 3.5);
            sound(level, p, ColossusSounds.CRASH.get(), 6, 0.8F);
            // Pushed back along the run and a little up before the daze.
            setDeltaMovement(-aim.x * 0.3, 0.2, -aim.z * 0.3);
            go(WALK);
            daze(level, 90);
        } else if (t >= CHARGE_GO + CHARGE_RUN || position().distanceTo(start) > 22) {
            BeastFx.burst(level, BeastFx.DUST, SNOW, 2.2F, at(2.5, 0).add(0, 0.2, 0), 14, 1.2, 0.2, 0.1);
            setDeltaMovement(aim.x * 0.15, getDeltaMovement().y, aim.z * 0.15);
            go(WALK); // run itself out
        }
    }

    /**
     * Pushes players out, shakes icicles, lands a small hit around it and rings itself with
     * spikes.
     */
    private void roar(ServerLevel level, int phase) {
        // A shockwave that pushes players away and shakes icicles loose.
        for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(16, 8, 16))) {
            if (p.isCreative() || p.isSpectator()) continue;
            // Only the ground-plane offset counts, so the push is outward, with a fixed lift of
            // 0.25.
            Vec3 out = p.position().subtract(position()).multiply(1, 0, 1);
            double d = out.length();
            if (d > 16) continue;
            // A player standing exactly at the centre is pushed along +X.
            out = d < 0.001 ? new Vec3(1, 0, 0) : out.scale(1 / d);
            // Push falls off with distance: 0.9 at the centre, 0.54 at 8, 0.18 at the 16-block
            // edge.
            double f = 0.9 * (1 - d / 20);
            p.push(out.x * f, 0.25, out.z * f);
            // Marks the player so the new velocity is sent to their client.
            p.hurtMarked = true;
        }
        shakeIcicles(level, phase);
        // Small damage, 4 + phase within 6.
        hit(level, Area.circle(position(), 6F), 4 + phase, 0.4, 0.8, 40);
        Area.shake(level, position(), 1.0F, 28, 26);
        // Snow beaten out of the ground in every direction, and a ring of ice spikes about its feet.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SNOW_BLOCK.defaultBlockState()),
                getX(), getY() + 1, getZ(), 60, 3.0, 0.8, 3.0, 0.3);
        BeastFx.burst(level, BeastFx.FROST, SNOW, 1.2F, position().add(0, 2, 0), 12, 3.0, 0.25, 0.1);
        BeastFx.ring(level, SNOW, position(), 4, 36);
        for (int i = 0; i < 12; i++) {
            // Twelve clusters 30 degrees apart with up to 0.3 radians of jitter, 5.5 to 7 out, 1
            // to 3 high.
            double a = i * Math.PI * 2 / 12 + random.nextDouble() * 0.3;
            double r = 5.5 + random.nextDouble() * 1.5;
            spike(level, position().add(Math.cos(a) * r, 0, Math.sin(a) * r), 1 + random.nextInt(3));
        }
    }

    /** Shakes hanging icicles loose nearby, and drops more from the ceilings over nearby players. */
    private void shakeIcicles(ServerLevel level, int phase) {
        BlockPos c = blockPosition();
        // The lowest icicle tip in each column within 18 blocks.
        List<BlockPos> tips = new ArrayList<>();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -18; dx <= 18; dx++) for (int dz = -18; dz <= 18; dz++) {
            // 324 is 18 squared, so only columns within a circle of radius 18 are scanned.
            if (dx * dx + dz * dz > 324) continue;
            // Scanning up from 2 above its feet to 28 and stopping at the first match keeps the
            // lowest tip in each column.
            for (int dy = 2; dy <= 28; dy++) {
                m.set(c.getX() + dx, c.getY() + dy, c.getZ() + dz);
                BlockState at = level.getBlockState(m);
                if (Hooks.ICICLE_TIP.test(at)) {
                    tips.add(m.immutable());
                    break;
                }
            }
        }
        // Shuffled with a seed from its own random so which tips fall is not biased by scan order.
        Collections.shuffle(tips, new Random(random.nextLong()));
        int n = 0;
        for (BlockPos tip : tips) {
            // At most 22 hanging icicles are brought down.
            if (n >= 22) break;
            BlockPos q = tip;
            // Removes the tip and every icicle block stacked above it; flag 2 sends the change to
            // clients without neighbour updates.
            while (Hooks.ICICLE.test(level.getBlockState(q))) {
                level.setBlock(q, Blocks.AIR.defaultBlockState(), 2);
                q = q.above();
            }
            // Released 4 to 25 ticks later, so the falls are staggered.
            drop(level, Vec3.atCenterOf(tip), 4 + random.nextInt(22));
            n++;
        }
        // Shards from whatever ceiling hangs over each player.
        for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(20, 8, 20))) {
            // The cap of 30 is checked per player, so the last player's three tries can carry n a
            // little past it; the count also includes the hanging icicles dropped above.
            if (p.isCreative() || p.isSpectator() || n >= 30) continue;
            for (int i = 0; i < 3; i++) {
                double a = random.nextDouble() * Math.PI * 2;
                // The first try is right over the player, the other two 1.5 to 4.5 away.
                double r = i == 0 ? 0.5 : 1.5 + random.nextDouble() * 3.0;
                BlockPos at = BlockPos.containing(p.getX() + Math.cos(a) * r, p.getY() + 2, p.getZ() + Math.sin(a) * r);
                for (int dy = 0; dy < 22; dy++) {
                    if (!level.getBlockState(at.above(dy)).isAir()) {
                        // A shard needs a ceiling more than 2 above the start, that is over 4
                        // above the player's feet; a lower ceiling or open sky within 22 drops
                        // nothing.
                        if (dy > 2) {
                            // Hang it just below the ceiling.
                            drop(level, Vec3.atCenterOf(at.above(dy - 1)), 6 + random.nextInt(18));
                        }
                        break;
                    }
                }
                // Counted whether or not a shard was hung.
                n++;
            }
        }
    }

    /** Schedules a falling shard and marks where it will land. */
    private void drop(ServerLevel level, Vec3 from, int delay) {
        // The floor is found from one block below the start so the shard's own block does not
        // count.
        Vec3 floor = ground(level, from.subtract(0, 1, 0));
        // At least 1 so the fall time below stays positive.
        double h = Math.max(1, from.y - floor.y);
        // Fall ticks are the positive root of 0.025f² + 0.15f = h, a start of 0.15 a tick under a
        // steady 0.05 a tick squared, rounded up. For h = 10: (-0.15 + √1.0225) / 0.05 ≈ 17.2, so
        // 18 ticks.
        int fall = (int) Math.ceil((-0.15 + Math.sqrt(0.0225 + 0.1 * h)) / 0.05);
        // The landing circle is shown for the whole wait and fall.
        Area.circle(floor, 1.4F).show(level, delay + fall, SNOW);
        // Times are stored as tickCount values, compared against tickCount in icicles.
        icicles.add(new double[]{from.x, from.y, from.z, floor.y, tickCount + delay, tickCount + delay + fall});
    }

    private void icicles(ServerLevel level) {
        int ph = phase();
        Iterator<double[]> it = icicles.iterator();
        while (it.hasNext()) {
            double[] i = it.next();
            // Before release it only sheds frost every 4 ticks.
            if (tickCount < i[4]) {
                // frost drifts off it before it lets go
                if (tickCount % 4 == 0) BeastFx.burst(level, BeastFx.FROST, 0xF4FAFF, 0.8F,
                        new Vec3(i[0], i[1] - 0.3, i[2]), 2, 0.15, 0.005, 0.0);
                continue;
            }
            // Released on the exact release tick at 0.15 downward, the starting speed drop used
            // for its fall time.
            if (tickCount == (int) i[4]) {
                ColossusIce.IceShard.throwFrom(level, new Vec3(i[0], i[1] - 0.4, i[2]),
                        new Vec3(0, -0.15, 0), false, true, 80);
                level.playSound(null, BlockPos.containing(i[0], i[1], i[2]), SoundEvents.GLASS_BREAK,
                        SoundSource.HOSTILE, 0.8F, 1.6F);
            }
            // Damage comes from the schedule at the landing tick, at floor height, whatever
            // happened to the shard.
            if (tickCount >= i[5]) {
                Vec3 at = new Vec3(i[0], i[3], i[2]);
                // The box spans 1.4 to the side and 2.5 up and down around the landing point.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(1.4, 2.5, 1.4),
                        e -> e != this)) {
                    if (e instanceof Player p
                            && (p.isCreative() || p.isSpectator())) continue;
                    // 6 + 2 per phase, counted as its own melee attack.
                    e.hurt(damageSources().mobAttack(this), 6 + 2 * ph);
                    // Adds 60 ticks of freezing but never past 40 ticks over the freeze threshold.
                    e.setTicksFrozen(Math.min(e.getTicksRequiredToFreeze() + 40,
                            e.getTicksFrozen() + 60));
                }
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState()),
                        at.x, at.y + 0.3, at.z, 18, 0.4, 0.2, 0.4, 0.2);
                BeastFx.burst(level, BeastFx.FROST, SNOW, 0.9F, at.add(0, 0.3, 0), 6, 0.6, 0.12, 0.15);
                // Removed through the iterator, so the list can shrink while walking it.
                it.remove();
            }
        }
    }

    private void avalanche(ServerLevel level, Vec3 tp) {
        // Players within 24 get a mark at their feet each, with no upper limit; open slots up to 9
        // are filled around the target at 4 to 16 out.
        marks.clear();
        // Mark where each player stands, then fill up around the target.
        for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(24, 8, 24))) {
            if (p.isCreative() || p.isSpectator()) continue;
            marks.add(ground(level, p.position()));
        }
        while (marks.size() < 9) {
            double a = random.nextDouble() * Math.PI * 2;
            double r = 4 + random.nextDouble() * 12;
            marks.add(ground(level, tp.add(Math.cos(a) * r, 0, Math.sin(a) * r)));
        }
        // Each circle is shown for the 40 ticks until the snow lands.
        for (Vec3 q : marks) Area.circle(q, 2.6F).show(level, AVA_ON, SNOW);
        sound(level, position(), ColossusSounds.ROAR.get(), 6, 0.8F); // the roar that calls it down
        go(AVALANCHE);
    }

    /** A step sound, snow ring and small shake each time one of the four legs' gait phase rolls over. */
    private void footfalls(ServerLevel level) {
        // The legs are a quarter cycle apart, so in a full cycle each lands once, one after
        // another.
        float g = walkAnimation.position() * GAIT;
        // Charging skips the footfall effects, though lastGait is still updated.
        if (walkAnimation.speed() > 0.05F && state() != CHARGE) {
            float[] ph = {0.0F, 0.25F, 0.5F, 0.75F};
            // Rear and front feet on each side, matching the ahead and side offsets of at.
            double[][] feet = {{-2.4, 1.7}, {2.6, 1.8}, {-2.4, -1.7}, {2.6, -1.8}};
            for (int i = 0; i < 4; i++) {
                // Example: lastGait 0.70 and g 0.78 move leg 1 from 0.95 to 1.03, so that front
                // foot lands this tick.
                if (Mth.floor(g + ph[i]) > Mth.floor(lastGait + ph[i])) {
                    Vec3 p = at(feet[i][0], feet[i][1]);
                    sound(level, p, ColossusSounds.STEP.get(), 1.6F, 1.0F);
                    BeastFx.ring(level, SNOW, p, 1.2, 6); // snow thrown up under the planted foot
                    Area.shake(level, p, 0.12F, 9, 4);
                }
            }
        }
        // Updated even when not walking, so a restart does not fire a backlog of steps.
        lastGait = g;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only sleep and anger are saved; the move state, foot and throw time start from their
        // defaults on load.
        tag.putBoolean("Asleep", asleep());
        tag.putBoolean("Angry", angry());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(ASLEEP, tag.getBoolean("Asleep"));
        entityData.set(ANGRY, tag.getBoolean("Angry"));
        // Force is read only when present, so a normal load leaves forced at -1.
        if (tag.contains("Force")) forced = tag.getInt("Force");
    }

    /** Wide enough to keep the head, tail and club in view. */
    @Override
    public AABB getBoundingBoxForCulling() {
        // Widened by 12 sideways and 8 up so the head, tail and club, which reach well outside the
        // body's box, still render.
        return getBoundingBox().inflate(12, 8, 12);
    }
}
