/*
 * Implements six ruler spells as one enum whose cast method switches on the constant and applies
 * effects, damage, a teleport or projectiles to the caster, its allies or its target. Nothing
 * happens unless the caster is on a server level, and each branch plays a hostile-category sound.
 * BLINK relies on Ruler.ground to pick a landing spot, and the projectile spells pass the caster
 * in as their shooter.
 */
package dev.jonas.skarrn.rulers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.Vec3;

/**
 * Spells a ruler can cast at its target.
 */
public enum RulerSpells {
    /** The caster and its allies nearby gain strength and speed. */
    RALLY,
    /** A smoke burst over the target blinds nearby players; the caster turns briefly invisible. */
    SMOKE,
    /** Slows the target heavily and hurts it. */
    ROOTS,
    /** The caster blinks to a ground spot a few blocks away. */
    BLINK,
    /** A few fireballs rain down on the target. */
    EMBER_STORM,
    /** A shulker bullet homing on the target. */
    VOID_BOLT;

    /** Perform the spell from caster to target. */
    public void cast(Ruler caster, LivingEntity at) {
        if (caster.level() instanceof ServerLevel level) {
            // Roughly chest height, 70% of the caster's bounding-box height above its feet; only
            // VOID_BOLT uses it.
            Vec3 hands = caster.position().add(0, caster.getBbHeight() * 0.7, 0);
            switch (this) {
                case RALLY -> {
                    // Searches the caster's box grown by 12 blocks on every side; the caster is
                    // matched explicitly rather than relying on isAlliedTo to include itself.
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                            caster.getBoundingBox().inflate(12),
                            e -> caster.isAlliedTo(e) || e == caster)) {
                        // 600 ticks is 30 seconds; amplifier 0 is level I.
                        e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 0));
                        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 0));
                    }
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, caster.getX(), caster.getY() + 1, caster.getZ(), 20, 1, 0.6, 1, 0.1);
                    level.playSound(null, caster.blockPosition(), SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 2f, 1.2f);
                }
                case SMOKE -> {
                    level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, at.getX(), at.getY() + 1, at.getZ(), 60, 1.6, 1, 1.6, 0.02);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, caster.getX(), caster.getY() + 1, caster.getZ(), 40, 1, 1, 1, 0.05);
                    // Only players within 4 blocks of the target's box are blinded, for 60 ticks
                    // (3 seconds); creative-mode players are skipped.
                    for (Player p : level.getEntitiesOfClass(Player.class, at.getBoundingBox().inflate(4)))
                        if (!p.isCreative()) p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60));
                    // 40 ticks of invisibility with both flags false, so no swirl particles show.
                    caster.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, false, false));
                    level.playSound(null, caster.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.5f, 0.6f);
                }
                case ROOTS -> {
                    // Amplifier 4 is Slowness V for 50 ticks (2.5 seconds); the 3 damage is
                    // credited to the caster as both direct and indirect source.
                    at.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 4));
                    at.hurt(caster.damageSources().indirectMagic(caster, caster), 3);
                    level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, at.getX(), at.getY() + 0.2, at.getZ(), 30, 0.6, 0.2, 0.6, 0.02);
                    level.playSound(null, at.blockPosition(), SoundEvents.ROOTED_DIRT_BREAK, SoundSource.HOSTILE, 1.5f, 0.7f);
                }
                case BLINK -> {
                    level.sendParticles(ParticleTypes.REVERSE_PORTAL, caster.getX(), caster.getY() + 1, caster.getZ(), 30, 0.4, 0.8, 0.4, 0.1);
                    // nextInt(13) - 6 gives an offset from -6 to 6 on x and z, a 13 by 13 square
                    // around the caster.
                    BlockPos spot = Ruler.ground(caster, caster.blockPosition().offset(
                            caster.getRandom().nextInt(13) - 6, 0, caster.getRandom().nextInt(13) - 6), 3);
                    // When no spot is found the caster stays put and the second burst repeats at
                    // its old position; adding 0.5 centres it on the block.
                    if (spot != null) caster.teleportTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
                    // Reads the position again after the teleport, so this burst marks the arrival
                    // point.
                    level.sendParticles(ParticleTypes.REVERSE_PORTAL, caster.getX(), caster.getY() + 1, caster.getZ(), 30, 0.4, 0.8, 0.4, 0.1);
                    level.playSound(null, caster.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5f, 0.8f);
                }
                case EMBER_STORM -> {
                    for (int i = 0; i < 4; i++) {
                        // Each fireball starts within 2 blocks of the target horizontally and 10
                        // to 13 blocks above its feet, the height rising with i.
                        Vec3 from = at.position().add((level.random.nextDouble() - 0.5) * 4, 10 + i,
                                (level.random.nextDouble() - 0.5) * 4);
                        SmallFireball f = new SmallFireball(level, caster, new Vec3(0, -1, 0));
                        f.setPos(from);
                        level.addFreshEntity(f);
                    }
                    level.playSound(null, caster.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 2f, 0.6f);
                }
                case VOID_BOLT -> {
                    ShulkerBullet b = new ShulkerBullet(level, caster, at, Direction.Axis.Y);
                    // Moves the bullet to the caster's hands, replacing whatever position the
                    // constructor chose.
                    b.setPos(hands);
                    level.addFreshEntity(b);
                    level.playSound(null, caster.blockPosition(), SoundEvents.SHULKER_SHOOT, SoundSource.HOSTILE, 1.5f, 0.8f);
                }
            }
        }
    }
}
