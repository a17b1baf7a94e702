package dev.jonas.skarrn.rulers.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.jonas.skarrn.beasts.Glow;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * One particle class for all spell effects, specialised by {@link Kind}.
 *
 * <p>Tint, size, alpha, roll and position carry most kinds; three kinds draw
 * oriented quads instead of camera-facing ones — see {@link #render}.
 */
public class SpellParticle extends TextureSheetParticle {
    public enum Kind { EMBER, MOTE, SHARD, PETAL, RING, HEX, SLIT, SNORE, FLASH }

    private final Kind kind;
    private final SpriteSet sprites;
    /**
     * Unpacked once so tick() can fade toward or from the particle's own colour.
     */
    private final float r0, g0, b0;
    private final float base;
    private final float strength, param;
    // start position and target (the target arrives in the velocity arguments),
    // used by the homing mote
    private final double sx, sy, sz, tx, ty, tz;
    private final boolean homing;
    private float spin;

    SpellParticle(ClientLevel level, double x, double y, double z,
                  double vx, double vy, double vz, Glow glow, Kind kind, SpriteSet sprites) {
        super(level, x, y, z);
        this.kind = kind;
        this.sprites = sprites;
        // The colour is packed as 0xRRGGBB; 0xFF8000 gives 1.0, about 0.502, and 0.
        this.r0 = ((glow.colour() >> 16) & 0xFF) / 255.0f;
        this.g0 = ((glow.colour() >> 8) & 0xFF) / 255.0f;
        this.b0 = (glow.colour() & 0xFF) / 255.0f;
        this.base = glow.size();
        this.strength = glow.a();
        this.param = glow.b();
        this.quadSize = base;

        this.sx = x; this.sy = y; this.sz = z;
        // Only a mote whose b value is exactly 1.0 homes.
        this.homing = kind == Kind.MOTE && param == 1.0f;
        // For a homing mote the velocity arguments carry the target position, not a speed.
        this.tx = vx; this.ty = vy; this.tz = vz;

        this.hasPhysics = false;
        this.gravity = 0;
        this.friction = 0.9f;

        setColor(r0, g0, b0);
        pickSprite(sprites);

        // random starting roll
        this.roll = this.oRoll = random.nextFloat() * 6.2831855f;

        switch (kind) {
            case EMBER -> {
                this.lifetime = 12 + random.nextInt(10);
                this.xd = vx; this.yd = vy + 0.015; this.zd = vz;
                this.friction = 0.9f;
            }
            case MOTE -> {
                // A homing mote's flight time is strength truncated to ticks, never under 4.
                this.lifetime = homing ? Math.max(4, (int) strength) : 14 + random.nextInt(14);
                if (!homing) {
                    this.xd = vx; this.yd = vy; this.zd = vz;
                    this.gravity = -0.002f;
                    // Leaves the switch; only a homing mote goes on to the velocity zeroing below.
                    break;
                }
                // a homing mote owns its own position — the arc is evaluated
                // in tick() — so the velocity must not move it too.
                this.xd = 0; this.yd = 0; this.zd = 0;
            }
            case SHARD -> {
                this.lifetime = 10 + random.nextInt(8);
                this.xd = vx; this.yd = vy; this.zd = vz;
                this.friction = 0.82f;
                this.spin = (random.nextFloat() - 0.5f) * 0.6f;
            }
            case PETAL -> {
                this.lifetime = 30 + random.nextInt(24);
                this.xd = vx; this.yd = vy; this.zd = vz;
                this.gravity = 0.012f; this.friction = 0.95f;
                this.hasPhysics = true; // collides so it can rest on the ground
                this.spin = (random.nextFloat() - 0.5f) * 0.2f; // a slow tumble
            }
            case RING -> {
                // A positive param is truncated to a tick count; otherwise a ring lasts 14 ticks.
                this.lifetime = param > 0 ? (int) param : 14;
                this.xd = 0; this.yd = 0; this.zd = 0;
                this.spin = 0.02f;
            }
            case HEX -> {
                this.lifetime = 9;
                this.xd = 0; this.yd = 0; this.zd = 0;
            }
            case SLIT -> {
                this.lifetime = param > 0 ? (int) param : 16;
                this.xd = 0; this.yd = 0; this.zd = 0;
            }
            case SNORE -> {
                this.lifetime = 40;
                this.xd = 0; this.yd = 0.018; this.zd = 0;
                this.friction = 1.0f;
                this.oRoll = this.roll = -0.2f; // held askew
            }
            case FLASH -> {
                this.lifetime = param > 0 ? (int) param : 5;
                this.xd = 0; this.yd = 0; this.zd = 0;
                setColor(1, 1, 1);
                // the first sprite, not a random one
                setSprite(sprites.get(0, 1));
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        float t = (float) age / lifetime;
        // Saved before any roll change so render can interpolate across this tick.
        oRoll = roll;
        switch (kind) {
            case EMBER -> {
                // white-hot -> its own colour -> charred
                if (t < 0.15f) {
                    // Ember colour runs in three phases: white-hot to yellow over the first 15%,
                    // to its own colour by 40%, then darkening for the rest.
                    float k = t / 0.15f;
                    setColor(1f, Mth.lerp(k, 1f, 0.9f), Mth.lerp(k, 0.9f, 0.45f));
                } else if (t < 0.4f) {
                    float k = (t - 0.15f) / 0.25f;
                    setColor(Mth.lerp(k, 1f, r0), Mth.lerp(k, 0.9f, g0), Mth.lerp(k, 0.45f, b0));
                } else {
                    float k = (t - 0.4f) / 0.6f;
                    setColor(Mth.lerp(k, r0, r0 * 0.5f), Mth.lerp(k, g0, g0 * 0.2f), Mth.lerp(k, b0, b0 * 0.15f));
                }
                quadSize = base * (1f - t * 0.85f);
                // Opaque until 55% of its life, then fading linearly to zero.
                alpha = t < 0.55f ? 1f : 1f - (t - 0.55f) / 0.45f;
                // Every third tick one of the first four of three-step frames is picked at random,
                // so the ember flickers.
                if (age % 3 == 0) setSprite(sprites.get(random.nextInt(4), 3)); // flicker
                xd += (random.nextFloat() - 0.5f) * 0.01f;
                zd += (random.nextFloat() - 0.5f) * 0.01f;
            }
            case MOTE -> {
                if (homing) {
                    // fly from the start to the target along a raised arc,
                    // smooth-stepped so the flight eases in and eases out.
                    float k = t * t * (3f - 2f * t);
                    // The arc peaks at mid-flight; for base 0.1 the peak is 0.55 above the
                    // straight path.
                    double arc = Math.sin(t * Math.PI) * b0Height();
                    setPos(Mth.lerp(k, sx, tx), Mth.lerp(k, sy, ty) + arc, Mth.lerp(k, sz, tz));
                    // Setting the previous position to the current one stops render from
                    // interpolating from last tick's point.
                    xo = x; yo = y; zo = z; // no interpolation smear along the arc
                }
                // The start x offsets the phase, so motes from different spots pulse out of step.
                quadSize = base * (0.7f + 0.3f * Mth.sin(age * 1.3f + (float) sx));
                if (t > 0.7f) { quadSize *= 0.5f + 0.5f * (1f - t) / 0.3f; alpha = (1f - t) / 0.3f; }
            }
            case SHARD -> {
                roll += spin;
                quadSize = base * (1f - t * 0.6f);
                alpha = t < 0.6f ? 1f : 1f - (t - 0.6f) / 0.4f;
            }
            case PETAL -> {
                roll += spin;
                // sway while falling
                xd += Mth.sin(age * 0.25f + (float) sx) * 0.004f;
                zd += Mth.cos(age * 0.21f + (float) sz) * 0.004f;
                // rest where it lands
                if (onGround) { xd = 0; zd = 0; }
            }
            case RING -> {
                roll += spin;
                // grows to the target radius and fades
                float k = 1f - (1f - t) * (1f - t);
                // strength is the final size multiple; 0 or less gives 3.
                quadSize = base * Mth.lerp(k, 1f, strength > 0 ? strength : 3f);
                alpha = t < 0.5f ? 1f : 1f - (t - 0.5f) / 0.5f;
            }
            case HEX -> {
                quadSize = base * (age < 2 ? 0.7f + age * 0.15f : 1f); // blooms in
                // Fades over the last four ticks; with lifetime 9, age 7 gives alpha 0.5.
                alpha = age < lifetime - 4 ? 1f : (lifetime - age) / 4f;
            }
            case SLIT -> {
                // opens and shuts
                float k = t < 0.3f ? t / 0.3f : t > 0.7f ? (1f - t) / 0.3f : 1f;
                // The 0.05 floor keeps the slit from shrinking to nothing.
                quadSize = base * Math.max(0.05f, k);
            }
            case SNORE -> {
                // a rippling drift up, growing as it goes
                xd = Mth.sin(age * 0.18f) * 0.006f;
                quadSize = base * (0.6f + t * 0.6f);
                alpha = t < 0.7f ? 1f : (1f - t) / 0.3f;
                // With lifetime 40 the frame switches at age 20.
                if (age == lifetime / 2) setSprite(sprites.get(1, 1)); // switch to the second frame
            }
            case FLASH -> {
                // grows from half size, fades from white to its colour
                float k = strength > 0 ? strength : 2.5f;
                // Size runs from half of base to k times base; k defaults to 2.5.
                quadSize = base * (0.5f + (k - 0.5f) * (1f - (1f - t) * (1f - t)));
                setColor(Mth.lerp(t, 1f, r0), Mth.lerp(t, 1f, g0), Mth.lerp(t, 1f, b0));
                // Squared fade drops fast at first: at t = 0.5 alpha is 0.25.
                alpha = (1f - t) * (1f - t);
                if (t > 0.4f) setSprite(sprites.get(1, 1));
            }
        }
    }

    private double b0Height() {
        return 0.35 + base * 2.0; // arc height scales with the particle's size
    }

    @Override
    public void render(VertexConsumer buf, Camera camera, float partial) {
        // Ring, hex and slit are drawn as quads laid in their own plane
        // rather than facing the camera.
        switch (kind) {
            case RING -> renderRotatedQuad(buf, camera,
                    new Quaternionf().rotateY(Mth.lerp(partial, oRoll, roll)).rotateX((float) (-Math.PI / 2)), partial);
            case HEX -> {
                // an upright quad turned by strength degrees, drawn from both sides
                Quaternionf q = new Quaternionf().rotateY((float) Math.toRadians(-strength));
                renderRotatedQuad(buf, camera, q, partial);
                // The copy turned 180° shows the hex from behind, where a single face would not be
                // seen.
                renderRotatedQuad(buf, camera, new Quaternionf(q).rotateY((float) Math.PI), partial);
            }
            case SLIT -> renderRotatedQuad(buf, camera,
                    new Quaternionf().rotateY((float) Math.toRadians(-camera.getYRot() + 180f)), partial);
            default -> super.render(buf, camera, partial);
        }
    }

    // Spell effects glow at full brightness; petals and snore take the world light.
    @Override
    protected int getLightColor(float partial) {
        // Other kinds use 0xF000F0, which packs block and sky light at 15.
        return kind == Kind.PETAL || kind == Kind.SNORE
                ? super.getLightColor(partial) // petals/snore keep ambient shading
                : 0xF000F0; // full brightness
    }

    @Override
    public ParticleRenderType getRenderType() {
        // Translucent so the alpha fades above are drawn.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Factory: one provider per kind, each binding its {@link Kind}. */
    public record Provider(SpriteSet sprites, Kind kind) implements ParticleProvider<Glow> {
        @Override
        public Particle createParticle(Glow opts, ClientLevel level,
                                       double x, double y, double z,
                                       double vx, double vy, double vz) {
            // The particle options become the Glow read in the constructor.
            return new SpellParticle(level, x, y, z, vx, vy, vz, opts, kind, sprites);
        }
    }
}
