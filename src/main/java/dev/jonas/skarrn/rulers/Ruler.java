package dev.jonas.skarrn.rulers;

import dev.jonas.skarrn.beasts.BeastCorpse;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.SlowMo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A boss mob: one mob class that wears a different boss skin per kind ({@link Boss}) and fights under the
 * {@link BossFight} director.
 */
public class Ruler extends Monster {

    /**
     * Stored as the Boss ordinal, both here and in saves, so reordering the Boss constants changes
     * which boss existing entities become.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(
            Ruler.class, EntityDataSerializers.INT);
    /**
     * Packed boss-pose sync: {@code pose | released<<6 | pose-ticks<<7 | game-time mod 256 << 16}. The game-time
     * bits let the client estimate how late the update arrived (see {@link #onSyncedDataUpdated}).
     */
    private static final EntityDataAccessor<Integer> BOSS_POSE = SynchedEntityData.defineId(
            Ruler.class, EntityDataSerializers.INT);
    /** {@code 0} alive, otherwise the game time (low 31 bits) a double started dissolving at. */
    private static final EntityDataAccessor<Integer> DISSOLVE = SynchedEntityData.defineId(
            Ruler.class, EntityDataSerializers.INT);

    /** How long the smoke-away takes before the husk is gone. */
    public static final int DISSOLVE_T = 18;

    /** Client-seen {@code tickCount} of the last boss-pose change (windup ramp anchor), net-lag corrected. */
    public int bossPoseAt;

    @Nullable private BossFight fight;
    @Nullable private ServerBossEvent bar;
    /** Where this ruler was placed – the leash for a boss without a target (server only). */
    @Nullable private BlockPos home;
    /** Voss's double: dissolves in a puff of smoke when struck instead of fighting. */
    private boolean illusion;

    public Ruler(EntityType<? extends Ruler> type, Level level) {
        super(type, level);
        // The kind comes from the entity type, so every registered type starts as its own boss;
        // kindOf falls back to BARROW for a type it does not know.
        entityData.set(KIND, RulerEntities.kindOf(type).ordinal());
        setPersistenceRequired();
        xpReward = 200;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 240.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(KIND, 0);
        builder.define(BOSS_POSE, 0);
        builder.define(DISSOLVE, 0);
    }

    // ---- Identity & skin

    public Boss kind() {
        Boss[] all = Boss.values();
        // floorMod keeps an out-of-range stored value in range instead of throwing; with six
        // kinds, 7 maps to index 1.
        return all[Math.floorMod(entityData.get(KIND), all.length)];
    }

    public Boss styleBoss() {
        return kind();
    }

    /** Set the identity. Resets the fight so it is rebuilt for the new kind. */
    public void setKind(Boss boss) {
        entityData.set(KIND, boss.ordinal());
        // The next fight() call builds a fight for the new kind.
        fight = null;
    }

    /**
     * Server-side setup of stats, gear and name for the current kind; call it again after the kind
     * or illusion flag changes.
     */
    private void dress() {
        // ---- Stats & kit (server-authoritative).
        Boss boss = kind();
        // No default branch, so adding a Boss constant fails to compile until it is given a health
        // value here.
        double hp = switch (boss) {
            case BARROW, HIGH_SEER -> 240;
            case GRUKK -> 320;
            case AELWEN -> 220;
            case VOSS -> 200;
            case EMBER_KING -> 280;
        };
        double dmg = switch (boss) {
            case BARROW, VOSS -> 7;
            case GRUKK, EMBER_KING -> 9;
            default -> 4;
        };
        if (illusion) {
            hp = 1;       // the double falls to a single blow
        }
        // Base values must be set before setHealth, which is capped at the current max; the
        // reverse order would leave health at the old maximum.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(hp);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(dmg);
        setHealth(getMaxHealth());

        switch (boss) {
            case BARROW -> gear(Items.GOLDEN_HELMET, Items.IRON_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.IRON_BOOTS,
                    Items.IRON_SWORD, Items.SHIELD);
            case HIGH_SEER -> gear(Items.LEATHER_HELMET, null, null, null, Items.END_ROD, null);
            case GRUKK -> gear(Items.LEATHER_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.LEATHER_LEGGINGS, null,
                    Items.IRON_AXE, null);
            case AELWEN -> gear(Items.GOLDEN_HELMET, Items.LEATHER_CHESTPLATE, null, null, Items.STICK, null);
            case VOSS -> gear(null, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, null,
                    Items.GOLDEN_SWORD, Items.IRON_SWORD);
            case EMBER_KING -> gear(Items.GOLDEN_HELMET, null, null, null, Items.NETHERITE_AXE, null);
        }
        setCustomName(Component.translatable("entity.skarrn.ruler." + boss.key()));
        // Worn gear never drops; the weapon reaches players only through the spoils copy made in
        // dropCustomDeathLoot.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            setDropChance(slot, 0.0F);
        }
    }

    private void gear(@Nullable Item head, @Nullable Item chest, @Nullable Item legs, @Nullable Item feet,
                      @Nullable Item main, @Nullable Item off) {
        setItemSlot(EquipmentSlot.HEAD, head == null ? ItemStack.EMPTY : new ItemStack(head));
        setItemSlot(EquipmentSlot.CHEST, chest == null ? ItemStack.EMPTY : new ItemStack(chest));
        setItemSlot(EquipmentSlot.LEGS, legs == null ? ItemStack.EMPTY : new ItemStack(legs));
        setItemSlot(EquipmentSlot.FEET, feet == null ? ItemStack.EMPTY : new ItemStack(feet));
        setItemSlot(EquipmentSlot.MAINHAND, main == null ? ItemStack.EMPTY : new ItemStack(main));
        setItemSlot(EquipmentSlot.OFFHAND, off == null ? ItemStack.EMPTY : new ItemStack(off));
        // A result of -1 means no dye, so EMBER_KING armour keeps its plain colour; any colour
        // value including 0x000000 passes the dye >= 0 check.
        int dye = switch (kind()) {           // per-kind trim colour for dyeable armour
            case BARROW -> 0x8E2A22;
            case HIGH_SEER -> 0xF0E8FF;
            case GRUKK -> 0x262322;
            case AELWEN -> 0xE8E0C8;
            case VOSS -> 0x2E4A7A;
            default -> -1;
        };
        if (dye >= 0) {
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS}) {
                ItemStack st = getItemBySlot(slot);
                // Only dyeable (leather) pieces take the colour; golden, iron and chainmail pieces
                // are left as they are.
                if (st.is(ItemTags.DYEABLE)) {
                    st.set(DataComponents.DYED_COLOR, new DyedItemColor(dye, false));
                }
            }
        }
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData groupData) {
        // super runs first so the kit and stats set by dress() overwrite whatever the base spawn
        // setup put in place.
        SpawnGroupData out = super.finalizeSpawn(level, difficulty, spawnType, groupData);
        dress();
        home = blockPosition();
        return out;
    }

    @Nullable
    public BossFight fight() {
        // Built lazily, only on the server and never for a double, so clients always get null. Its
        // goal goes in at priority 0, ahead of every goal from registerGoals.
        if (fight == null && !level().isClientSide && !illusion) {
            fight = new BossFight(this, kind());
            goalSelector.addGoal(0, fight.goal());
        }
        return fight;
    }

    @Nullable
    public BlockPos home() {
        return home;
    }

    @Nullable
    public ServerBossEvent bossBar() {
        return bar;
    }

    /** Who hired this ruler; rulers are never hired. */
    @Nullable
    public UUID hiredBy() {
        return null;
    }

    public boolean isEnemy(LivingEntity other) {
        return other instanceof Monster && !(other instanceof Ruler) && other != this;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Only rulers of the same kind are allied; rulers of different kinds are not allied unless
        // super says so.
        return (other instanceof Ruler r && r.kind() == kind()) || super.isAlliedTo(other);
    }

    // ---- Boss pose sync

    public void setBossPose(Move.Pose pose, int ticks) {
        setBossPose(pose, false, ticks);
    }

    public void setBossPose(Move.Pose pose, boolean released, int ticks) {
        // Bits 0-5 hold the pose, bit 6 released, bits 7-15 ticks, bits 16-23 the low byte of the
        // game time. Clamping ticks to 511 keeps them out of the time byte. Example: pose 2,
        // released, 20 ticks, game time 1000 gives 2 | 64 | 2560 | (232 << 16) = 15206978.
        entityData.set(BOSS_POSE, (pose.ordinal() & 0x3F)
                | (released ? 0x40 : 0)
                | (Math.min(511, Math.max(0, ticks)) << 7)
                | (((int) (level().getGameTime() & 0xFF)) << 16));
    }

    /** Whether the current pose has been released. */
    public boolean bossReleased() {
        return (entityData.get(BOSS_POSE) & 0x40) != 0;
    }

    public Move.Pose bossPose() {
        Move.Pose[] all = Move.Pose.values();
        // floorMod guards against a pose index past the end of Move.Pose.
        return all[Math.floorMod(entityData.get(BOSS_POSE) & 0x3F, all.length)];
    }

    /** Ticks given with the pose, clamped to 0..511 (9 bits). */
    public int bossPoseTicks() {
        return (entityData.get(BOSS_POSE) >> 7) & 0x1FF;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        if (key == BOSS_POSE && level().isClientSide) {
            // The low byte of the server game time rides with every pose update; the difference to the local
            // game time backdates the anchor by the network delay, at most 10 ticks.
            int t = (int) ((level().getGameTime() - ((entityData.get(BOSS_POSE) >> 16) & 0xFF)) & 0xFF);
            bossPoseAt = tickCount - Math.min(t, 10);
        }
        // Runs after the pose handling so the base entity still processes every key.
        super.onSyncedDataUpdated(key);
    }

    // ---- Placement

    /** A standable spot near {@code at} (within {@code radius}), checking from a few blocks above to a few below. Null if none is found. */
    @Nullable
    public static BlockPos ground(LivingEntity who, BlockPos at, int radius) {
        Level l = who.level();
        // Tries radius*radius*4 + 1 columns, the first at the exact spot; radius 3 gives 37 tries.
        // Each column is scanned top-down, so the highest standable spot wins. A spot needs a
        // solid block below and two air blocks for the 2-block-tall body.
        for (int k = 0; k <= radius * radius * 4; k++) {
            int dx = k == 0 ? 0 : who.getRandom().nextInt(2 * radius + 1) - radius;
            int dz = k == 0 ? 0 : who.getRandom().nextInt(2 * radius + 1) - radius;
            for (int dy = 3; dy >= -4; dy--) {
                BlockPos p = at.offset(dx, dy, dz);
                if (l.getBlockState(p.below()).isSolid() && l.getBlockState(p).isAir() && l.getBlockState(p.above()).isAir()) {
                    return p;
                }
            }
        }
        return null;
    }

    // ---- Minions (boss summons)

    /** Spawn one minion by role: {@code "voss_double"} is Voss's double, unknown roles spawn a zombie. */
    @Nullable
    Mob minion(ServerLevel level, BlockPos at, String role) {
        Mob m = switch (role) {
            case "barrow_archer" -> EntityType.PILLAGER.create(level);
            case "guild_guard" -> EntityType.VINDICATOR.create(level);
            case "voss_double" -> {
                // The double uses the Voss entity type.
                Ruler d = RulerEntities.RULER.get().create(level);
                if (d != null) {
                    // The flag is set before finalizeSpawn below, so dress() gives the double 1
                    // health and fight() never builds a fight for it.
                    d.illusion = true;
                    d.setKind(Boss.VOSS);
                }
                yield d;
            }
            default -> EntityType.ZOMBIE.create(level);
        };
        // create() may return null, and callers must handle the null return.
        if (m == null) {
            return null;
        }
        // Centred on the block with a random yaw.
        m.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, getRandom().nextFloat() * 360.0F, 0.0F);
        m.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.MOB_SUMMONED, null);
        if (m instanceof Ruler d) {
            d.dress();
        }
        level.addFreshEntity(m);
        return m;
    }

    public boolean illusion() {
        return illusion;
    }

    /** Shred this double in smoke (server truth; the client mirrors {@link #dissolving}). */
    public void dissolve() {
        // Only the first call sets the start tick, so repeated blows do not restart the smoke.
        // Math.max(1, …) keeps a start at game time 0 from reading as "not dissolving".
        if (entityData.get(DISSOLVE) == 0) {
            entityData.set(DISSOLVE, Math.max(1, (int) (level().getGameTime() & 0x7FFFFFFF)));
        }
    }

    /** 0..1 of the dissolve, partial-tick smoothed. */
    public float dissolving(float pt) {
        int at = entityData.get(DISSOLVE);
        if (at == 0) {
            return 0.0F;
        }
        // Started at tick 100 and now at tick 109 with pt 0 gives 9 / 18 = 0.5; the result is
        // capped at 1.
        // A client a tick behind the server's stamp reads 0, not a negative or wrapped count.
        return Math.min(1.0F, (Math.max(0, (int) (level().getGameTime() & 0x7FFFFFFF) - at) + pt) / (float) DISSOLVE_T);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.15D, true));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Attackers that are rulers are ignored, so rulers never retaliate against each other.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, Ruler.class));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Hunts other monsters within 16 blocks (256 = 16²), never other rulers.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                e -> isEnemy(e) && e.distanceToSqr(this) < 256.0D));
    }

    // ---- Tick

    @Override
    public void tick() {
        super.tick();
        float gone = dissolving(0.0F);
        // A dissolving double does nothing else on the server: it emits smoke rising with
        // progress, and is discarded once progress reaches 1.
        if (gone > 0.0F && level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.3D + gone * 1.6D, getZ(),
                    4, 0.3D, 0.5D, 0.3D, 0.03D);
            if (gone >= 1.0F) {
                playSound(SoundEvents.FIRE_EXTINGUISH, 0.8F, 1.4F);
                discard();
            }
            return;
        }
        // Clients stop here; the fight, bar, regen and leash all run on the server only.
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        if (home == null) {
            home = blockPosition();   // rulers not placed through finalizeSpawn
        }
        BossFight f = fight();
        if (f != null) {
            f.tick();
            if (f.engaged()) {
                SlowMo.watch(this);
            }
        }
        if (illusion) {
            // A double lasts 600 ticks (30 s) before it dissolves by itself.
            if (tickCount > 600) {
                dissolve();
            }
            return;          // Voss's copy gets no bar, no regen, no leashing
        }

        // ---- Boss bar: shown to players within 32 blocks while the fight is engaged.
        if (tickCount % 10 == 0) {
            if (bar == null) {
                // The bar is created on the first update and refreshed every 10 ticks; 1024 is
                // 32².
                bar = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_6);
            }
            bar.setProgress(getHealth() / getMaxHealth());
            for (ServerPlayer p : sl.players()) {
                // Players are dropped from the bar when the boss dies, the fight disengages or
                // they move out of range.
                boolean in = isAlive() && f != null && f.engaged() && p.distanceToSqr(this) < 1024.0D;
                if (in && !bar.getPlayers().contains(p)) {
                    bar.addPlayer(p);
                } else if (!in && bar.getPlayers().contains(p)) {
                    bar.removePlayer(p);
                }
            }
        }

        // ---- Out of combat, unhurt for a minute and with no player within 48 blocks: regain 1% every 5 seconds.
        if (getTarget() == null && getHealth() < getMaxHealth() && (f == null || !f.engaged())
                && tickCount - getLastHurtByMobTimestamp() > 1200
                && tickCount % 100 == 0
                && level().getNearestPlayer(this, 48.0D) == null) {
            // 1200 ticks is one minute since the last hurt by a mob. With 240 max health, each
            // 100-tick step restores 2.4.
            heal(getMaxHealth() * 0.01F);
        }

        // ---- Leash: without a target and more than 24 blocks from home, walk back.
        if (home != null && getTarget() == null && distanceToSqr(home.getCenter()) > 24.0D * 24.0D && tickCount % 40 == 0) {
            getNavigation().moveTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, 1.0D);
        }
    }

    // ---- Damage passes through the fight first

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A double takes no damage from anything except invulnerability-bypassing sources. Damage
        // without an attacking entity, such as fire or a fall, neither hurts it nor dissolves it.
        if (illusion && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (!level().isClientSide && source.getEntity() != null) {
                dissolve();   // any blow with an attacking entity lifts the mask
            }
            return false;
        }
        BossFight f = fight();
        if (f != null && !level().isClientSide) {
            // On the server, the fight may scale or absorb the hit; a result of zero or less
            // cancels it entirely.
            amount = f.incoming(source, amount);
            if (amount <= 0.0F) {
                return false;
            }
        }
        return super.hurt(source, amount);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        if (bar != null) {
            bar.removePlayer(player);
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        if (illusion) {
            // Reports a landed hit so the attack still plays out, but deals no damage.
            return true;       // the double's blows do nothing
        }
        BossFight f = fight();
        // No plain melee while the fight has a move in progress.
        if (f != null && f.busy()) {
            return false;
        }
        return super.doHurtTarget(target);
    }

    @Override
    public void die(DamageSource source) {
        // super.die sets dead, so this block runs once per death and must stay before super.die.
        // It reads the field rather than calling fight(), so no fight is built at death.
        if (!isRemoved() && !dead && fight != null && level() instanceof ServerLevel sl) {
            fight.died(sl);
            if (bar != null) {
                bar.removeAllPlayers();
            }
        }
        super.die(source);
    }

    // ---- Death: a drawn-out sequence that leaves a corpse holding the spoils.

    private final List<ItemStack> spoils = new ArrayList<>();
    /** Smoothed death timer for the renderer. */
    public float shownDeath;
    /** Death-timer length in ticks. */
    public static final int DYING = 50;

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {
        // Nothing drops here: the spoils are gathered and left in the corpse when tickDeath finishes.
        if (illusion) {
            return;       // a double leaves nothing
        }
        // Cleared first so a repeated call does not stack prizes; gold comes to 6 to 11 ingots.
        spoils.clear();
        spoils.add(new ItemStack(Items.GOLD_INGOT, 6 + random.nextInt(6)));
        spoils.add(switch (kind()) {           // one kind-appropriate prize per fall
            case BARROW -> new ItemStack(Items.GOLDEN_HELMET);
            case HIGH_SEER -> new ItemStack(Items.SHULKER_SHELL, 2);
            case GRUKK -> new ItemStack(Items.DIAMOND, 3);
            case AELWEN -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
            case VOSS -> new ItemStack(Items.EMERALD, 12);
            case EMBER_KING -> new ItemStack(Items.ANCIENT_DEBRIS, 2);
        });
        // A copy, so the renamed weapon in the spoils is separate from the stack still held.
        ItemStack arm = getMainHandItem().copy();
        if (!arm.isEmpty()) {    // the held weapon is renamed after its owner
            arm.set(DataComponents.CUSTOM_NAME, Component.translatable(
                    "item.skarrn.ruler_weapon", getDisplayName(), arm.getHoverName())
                    .withStyle(s -> s.withItalic(false).withColor(kind().colour)));
            arm.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
            arm.set(DataComponents.RARITY, Rarity.EPIC);
            spoils.add(arm);
        }
    }

    @Override
    protected void tickDeath() {
        if (illusion) {
            super.tickDeath();     // a double dies the vanilla way and drops nothing
            return;
        }
        // deathTime + 1 matches the value deathTime reaches after this tick's increment.
        BeastFx.death(this, deathTime + 1, DYING, kind().colour);
        if (deathTime == 1) {
            playSound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.5F, 0.6F);
        }
        if (deathTime == 30) {
            playSound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1.5F, 0.5F);
        }
        // Replaces the vanilla 20-tick death with 50 ticks. The server alone leaves the corpse,
        // and the isRemoved check keeps it from being left twice.
        if (++deathTime >= DYING && !level().isClientSide && !isRemoved()) {
            BeastCorpse.leave(this, "ruler:" + kind().role, spoils);
            // Entity event 60: the death poof particles on clients.
            level().broadcastEntityEvent(this, (byte) 60);
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // Together with setPersistenceRequired, a boss never despawns by distance.
        return false;
    }

    // ---- Save

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Kind", entityData.get(KIND));
        tag.putBoolean("Illusion", illusion);
        if (home != null) {
            tag.putLong("Home", home.asLong());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Kind")) {
            // setKind also clears any fight, so a loaded ruler rebuilds its fight for the saved
            // kind.
            setKind(Boss.values()[Math.floorMod(tag.getInt("Kind"), Boss.values().length)]);
        }
        illusion = tag.getBoolean("Illusion");
        if (tag.contains("Home")) {
            home = BlockPos.of(tag.getLong("Home"));
        }
        if (illusion) {
            // The flag is read before this check, so a loaded double is discarded rather than
            // waking as a 1-health Voss.
            discard();    // doubles are not kept across reloads
        }
    }
}
