package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Glow;
import dev.jonas.skarrn.neo.client.Draw;

import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3940;
import net.minecraft.class_4002;
import net.minecraft.class_4184;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/**
 * Kinds of particle BeastFx's Glow is served as. One engine with per-kind lifetime, drag,
 * gravity, spin, growth and fade:
 * <ul>
 *   <li>SMOKE rises and billows outward as it fades;</li>
 *   <li>FLAME rises, shrinks and cools from a white-hot core;</li>
 *   <li>SPARK falls, bounces off hard landings and skids to a stop;</li>
 *   <li>FROST falls slowly as tumbling, swaying crystals and settles to rest;</li>
 *   <li>SHARD flies fast, turning to follow its motion as seen from the camera, and bounces
 *       off the ground;</li>
 *   <li>SAND and SPRAY fall and settle;</li>
 *   <li>INK spreads as it fades;</li>
 *   <li>MAGMA falls and bounces like SPARK; DUST drifts, grows and fades;</li>
 *   <li>THICK lingers as a slowly spreading body of smoke;</li>
 *   <li>FIRE mixes block fire, animated tongues and small fireballs, shedding embers;</li>
 *   <li>EMBER drifts up briefly; FIERY rises and grows.</li>
 * </ul>
 */
public class BeastParticle extends class_3940 {

    public enum Kind {
        SMOKE, FLAME, SPARK, FROST, SHARD, SAND, SPRAY, INK, MAGMA, DUST, THICK, FIRE, EMBER, FIERY
    }

    private final Kind kind;
    private final class_4002 sprites;
    private final float base;
    private float spin, sway;
    private final float r0, g0, b0;          // birth tint, flame cools from here
    private int bounces;
    private int variant, frame0;        // FIRE flipbook style and starting frame
    private float phase;                // each flame drifts on its own phase

    BeastParticle(class_638 level, double x, double y, double z,
                  double vx, double vy, double vz,
                  Glow glow, Kind kind, class_4002 sprites) {
        super(level, x, y, z, (class_1058) null);
        this.kind = kind;
        this.sprites = sprites;
        // Glow size 4 gives a base scale of 1.0. Every later size change is relative to this.
        this.base = glow.size() * 0.25F;
        this.field_17867 = base;
        this.field_3852 = vx; this.field_3869 = vy; this.field_3850 = vz;
        this.field_3862 = kind == Kind.SAND || kind == Kind.MAGMA || kind == Kind.SHARD
                || kind == Kind.SPARK || kind == Kind.FROST || kind == Kind.SPRAY;
        this.sway = field_3840.method_43057() * 6.2831855F;

        // Unpacks 0xRRGGBB into 0..1 channels; 0xFF8000 gives 1.0, about 0.5, and 0.
        float r = ((glow.colour() >> 16) & 0xFF) / 255.0F;
        float g = ((glow.colour() >> 8) & 0xFF) / 255.0F;
        float b = (glow.colour() & 0xFF) / 255.0F;
        // Each particle is shaded 0.9 to 1.1 times the tint, clamped so that bright channels stay
        // at 1.
        float shade = 0.9F + field_3840.method_43057() * 0.2F;
        method_74305(Math.min(1.0F, r * shade), Math.min(1.0F, g * shade), Math.min(1.0F, b * shade));
        this.r0 = this.field_62633; this.g0 = this.field_62634; this.b0 = this.field_62635;
        // The same random roll goes into both current and previous, so the first frame does not
        // interpolate from zero.
        this.field_62637 = this.field_62638 = field_3840.method_43057() * 6.2831855F;

        switch (kind) {
            case SMOKE -> {
                field_3847 = 70 + field_3840.method_43048(50);
                field_28786 = 0.94F;
                field_3844 = -0.012F;                 // warm smoke rises
                spin = (field_3840.method_43057() - 0.5F) * 0.03F;
                field_62636 = 0.85F;
            }
            case FLAME -> {
                field_3847 = 12 + field_3840.method_43048(10);
                field_28786 = 0.90F;
                field_3844 = -0.025F;                 // hot flame jets upward
                spin = (field_3840.method_43057() - 0.5F) * 0.06F;
                // Flames tilt at most ±0.2 radians, with no jump between the first two frames.
                field_62637 = (field_3840.method_43057() - 0.5F) * 0.4F;
                field_62638 = field_62637;
            }
            case SPARK -> {
                field_3847 = 18 + field_3840.method_43048(16);
                field_28786 = 0.96F;
                field_3844 = 0.05F;                   // sparks fall
            }
            case FROST -> {
                field_3847 = 70 + field_3840.method_43048(50);
                field_28786 = 0.90F;
                field_3844 = 0.012F;                  // flakes fall, slow and steady
                spin = (field_3840.method_43057() - 0.5F) * 0.08F;
            }
            case SHARD -> {
                field_3847 = 40 + field_3840.method_43048(20);
                field_28786 = 0.985F;
                field_3844 = 0.07F;
                spin = (field_3840.method_43057() - 0.5F) * 0.6F;   // tumble
            }
            case SAND -> {
                field_3847 = 24 + field_3840.method_43048(16);
                field_28786 = 0.97F;
                field_3844 = 0.05F;
                spin = (field_3840.method_43057() - 0.5F) * 0.2F;
            }
            case SPRAY -> {
                field_3847 = 18 + field_3840.method_43048(14);
                field_28786 = 0.97F;
                field_3844 = 0.045F;
                field_62636 = 0.8F;
            }
            case INK -> {
                field_3847 = 60 + field_3840.method_43048(40);
                field_28786 = 0.90F;
                field_3844 = -0.002F;                 // rises very slowly
                field_62636 = 0.9F;
                spin = (field_3840.method_43057() - 0.5F) * 0.02F;
            }
            case MAGMA -> {
                field_3847 = 30 + field_3840.method_43048(20);
                field_28786 = 0.97F;
                field_3844 = 0.05F;
                spin = (field_3840.method_43057() - 0.5F) * 0.2F;
            }
            case DUST -> {
                field_3847 = 34 + field_3840.method_43048(18);
                field_28786 = 0.90F;
                field_3844 = -0.001F;
                field_62636 = 0.75F;
            }
            case THICK -> {
                field_3847 = 110 + field_3840.method_43048(50);  // long-lived smoke
                field_28786 = 0.90F;
                field_3844 = -0.004F;
                spin = (field_3840.method_43057() - 0.5F) * 0.01F;
                field_62636 = 0.97F;                // nearly opaque: a persistent body of fog
            }
            case FIRE -> {
                float pick = field_3840.method_43057();              // pick one of three styles
                // About 45% become block fire, 35% tongues and 20% fireballs.
                variant = pick < 0.45F ? 0 : pick < 0.80F ? 1 : 2;
                phase = field_3840.method_43057() * 6.28F;
                frame0 = field_3840.method_43048(8);
                field_3847 = 10 + field_3840.method_43048(22);
                field_28786 = 0.92F - field_3840.method_43057() * 0.06F;
                field_3844 = -0.012F;                            // a light rise, never a jet
                // Fire starts at 0.6 to 0.9 of base, before any style adjustment.
                field_17867 = base * 0.60F * (1.0F + field_3840.method_43057() * 0.5F); // smaller
                if (variant == 1) {                           // tongue: smaller, brief, rising
                    field_17867 *= 0.6F; field_3847 = 8 + field_3840.method_43048(12);
                    field_3869 += 0.03 + field_3840.method_43057() * 0.03;
                } else if (variant == 2) {                    // fireball: a hot seed thrown up, falling back
                    field_17867 = 0.05F + field_3840.method_43057() * 0.05F;
                    field_3847 = 10 + field_3840.method_43048(10);
                    // Adds up to ±0.125 of horizontal scatter to each axis.
                    field_3852 += (field_3840.method_43057() - 0.5F) * 0.25;
                    field_3850 += (field_3840.method_43057() - 0.5F) * 0.25;
                    field_3869 += 0.10 + field_3840.method_43057() * 0.12;  // rises off the ground
                    field_3844 = 0.04F; field_28786 = 0.96F;
                }
            }
            case EMBER -> {
                field_3847 = 6 + field_3840.method_43048(12);
                field_28786 = 0.94F;
                field_3844 = -0.05F;
                field_17867 = 0.045F + field_3840.method_43057() * 0.05F;
            }
            case FIERY -> {
                field_3847 = 30 + field_3840.method_43048(24);    // lives long, expands slowly
                field_28786 = 0.93F;
                field_3844 = -0.018F;
                spin = (field_3840.method_43057() - 0.5F) * 0.03F;
            }
        }

        // most kinds start on a random frame of their four-frame strip; the ones animated
        // over their life start on the first frame
        boolean any = kind != Kind.SMOKE && kind != Kind.FLAME && kind != Kind.DUST
                && kind != Kind.INK && kind != Kind.EMBER && kind != Kind.FIERY;
        // Four-frame strip. Kinds that pick their frame from age every tick start at 0, because
        // their first tick replaces it anyway.
        method_74307(sprites.method_18138(any ? field_3840.method_43048(4) : 0, 4));
        if (kind == Kind.SHARD || kind == Kind.FROST) {   // one of eight styles, with a bit of scale to vary
            // Replaces the frame from the line above with one of an eight-frame strip. Scale then
            // varies from 0.6 to 1.4 times.
            method_74307(sprites.method_18138(field_3840.method_43048(8), 8));
            field_17867 *= 0.6F + field_3840.method_43057() * 0.8F;   // some flakes far smaller than others
        }
        // Non-block fire styles use the eight-frame strip from their own starting frame, so the
        // tick animation continues from it.
        if (kind == Kind.FIRE && variant != 0) method_74307(sprites.method_18138(frame0, 8));
        if (kind == Kind.FIRE && variant == 0)            // the two default vanilla fire styles, opaque
            method_74307(Draw.blockSprite(class_2960.method_60656(
                    field_3840.method_43056() ? "block/fire_0" : "block/fire_1")));
        if (kind == Kind.FIRE || kind == Kind.EMBER) {
            field_62638 = 0.0F;                 // opaque block textures must not inherit the engine's
            field_62637 = 0.0F;                 // random spawn spin, or the crosses render tilted
        }
        if (kind == Kind.FLAME) method_74305(1.0F, 0.96F, 0.78F);   // near-white-hot cores from the start
    }

    @Override
    public void method_3070() {
        // vertical speed and ground state before the move, to detect a landing and its impact
        double vy0 = field_3869;
        // Both values are captured before the move. Afterwards the ground flag and vertical speed
        // already reflect the landing.
        boolean wasDown = field_3845;

        // frost sways gently while airborne
        if (kind == Kind.FROST && !field_3845) {
            // The per-particle sway phase keeps neighbouring flakes from swaying in step.
            field_3852 += class_3532.method_15374(field_3866 * 0.25F + sway) * 0.0035;
            field_3850 += class_3532.method_15362(field_3866 * 0.21F + sway) * 0.0035;
            // Caps the downward speed at 0.06 so long-lived flakes do not pick up speed over their
            // life.
            if (field_3869 < -0.06) field_3869 = -0.06;     // a steady fall, not a plummet
        }
        super.method_3070();

        // landing: shards, sparks and magma bounce off hard impacts, at most twice;
        // frost, sand and spray stop where they land and fade soon after
        if (field_3845 && !wasDown) {
            // A bounce needs a downward speed faster than 0.08. With three kinds capped at two
            // bounces, a particle can never keep bouncing forever.
            if ((kind == Kind.SHARD || kind == Kind.SPARK || kind == Kind.MAGMA) && vy0 < -0.08 && bounces < 2) {
                // Keeps 35% of the impact speed, reversed; a landing at -0.2 rebounds at 0.07.
                field_3869 = -vy0 * 0.35;
                field_3852 *= 0.7; field_3850 *= 0.7;
                // Clearing the flag keeps the resting-shard damping off this tick and lets the
                // next touchdown count as a fresh landing.
                field_3845 = false;           // the bounce leaves the ground
                bounces++;
            } else if (kind == Kind.FROST || kind == Kind.SAND || kind == Kind.SPRAY) {
                field_3852 = 0; field_3850 = 0; spin = 0;
                // Ages the particle to at least 70% of its life, so at most the last 30% remains.
                // The fade curves then run out within those ticks.
                field_3866 = Math.max(field_3866, (int)(field_3847 * 0.7F));    // a quick fade once still
            }
        }
        // resting shards slow to a stop
        if (field_3845 && kind == Kind.SHARD) {
            // Each tick on the ground removes 20% of horizontal speed and 30% of spin.
            field_3852 *= 0.8; field_3850 *= 0.8; spin *= 0.7F;
        }

        // previous roll, for interpolation
        field_62638 = field_62637;

        // in flight a shard turns toward its direction of motion as seen from the camera
        if (kind == Kind.SHARD && !field_3845
                && (field_3852 * field_3852 + field_3869 * field_3869 + field_3850 * field_3850) > 0.004) {
            class_4184 cam = class_310.method_1551().field_1773.method_19418();
            Vector3f up = new Vector3f(cam.method_19336());
            Vector3f left = new Vector3f(cam.method_35689());
            double u = field_3852 * up.x() + field_3869 * up.y() + field_3850 * up.z();
            double l = field_3852 * left.x() + field_3869 * left.y() + field_3850 * left.z();
            // Angle of the velocity projected onto the screen, measured from camera-up toward
            // camera-left.
            float want = (float)Math.atan2(l, u);
            // step half the remaining turn per tick, so the tumble stays smooth
            field_62637 = field_62638
                    + class_3532.method_15393((want - field_62638) * 57.295776F) * 0.017453292F * 0.5F;
        } else {
            field_62637 += spin;
        }

        // Fraction of life used, from 0 at spawn toward 1 at expiry; age 35 of a 70-tick life
        // gives 0.5. Every fade and growth curve below keys off it.
        float life = (float) field_3866 / field_3847;
        switch (kind) {
            case SMOKE -> {
                field_17867 = base * (1.0F + life * 2.4F);     // billow outward
                // Alpha holds at 0.85 until 60% of life, then falls linearly to 0; at life 0.8 it
                // is 0.425.
                field_62636 = 0.85F * (life < 0.6F ? 1.0F : 1.0F - (life - 0.6F) / 0.4F);
                // The frame is capped at 3 so life reaching 1.0 never indexes a fifth frame.
                method_74307(sprites.method_18138(Math.min(3, (int)(life * 4)), 4));
            }
            case FLAME -> {
                // shrink over life, flickering in size
                field_17867 = base * (1.0F - life * 0.6F) * (0.92F + 0.16F * field_3840.method_43057());
                method_74307(sprites.method_18138(Math.min(3, (int)(life * 4)), 4));
                field_3852 += (field_3840.method_43057() - 0.5F) * 0.012;  // random drift
                field_3850 += (field_3840.method_43057() - 0.5F) * 0.012;
                // white-hot core blending into the birth tint, then cooling
                if (life < 0.25F) {
                    float k = life / 0.25F;
                    // Blends from the white-hot colour set at spawn to the birth tint over the
                    // first quarter of life, so the first tick matches that colour.
                    method_74305(1.0F + (r0 - 1.0F) * k,
                            0.96F + (g0 - 0.96F) * k, 0.78F + (b0 - 0.78F) * k);
                } else {
                    float k = Math.min(1.0F, (life - 0.25F) / 0.75F);
                    // By the end, red keeps 75%, green 40% and blue 20% of the birth tint, so the
                    // flame cools toward red.
                    method_74305(r0 * (1.0F - 0.25F * k), g0 * (1.0F - 0.6F * k), b0 * (1.0F - 0.8F * k));
                }
                field_62636 = life > 0.75F ? 1.0F - (life - 0.75F) / 0.25F : 1.0F;
            }
            case SPARK, MAGMA -> {
                if (life > 0.7F) field_62636 = 1.0F - (life - 0.7F) / 0.3F;
                if (field_3845 && kind != Kind.FROST) { field_3852 *= 0.6; field_3850 *= 0.6; }   // skids to a stop
            }
            case FROST, SHARD -> {
                // quick fade in, held, then faded out over the last part of life
                if (life < 0.08F) field_62636 = life / 0.08F;
                else if (life > 0.7F) field_62636 = 1.0F - (life - 0.7F) / 0.3F;
                else field_62636 = 1.0F;
            }
            case SPRAY -> {
                field_62636 = 0.8F * (1.0F - life);
            }
            case INK -> {
                field_17867 = base * (1.0F + life * 1.8F);     // spreads as it fades
                field_62636 = 0.9F * (life < 0.7F ? 1.0F : 1.0F - (life - 0.7F) / 0.3F);
                method_74307(sprites.method_18138(Math.min(3, (int)(life * 4)), 4));
            }
            case DUST -> {
                field_17867 = base * (1.0F + life * 1.6F);
                field_62636 = 0.75F * (1.0F - life);
                method_74307(sprites.method_18138(Math.min(3, (int)(life * 4)), 4));
            }
            case THICK -> {
                field_17867 = base * (1.0F + life * 1.1F);     // spreads slowly while it lives
                field_62636 = 0.97F * (life < 0.75F ? 1.0F : 1.0F - (life - 0.75F) / 0.25F);
            }
            case FIRE -> {
                if (variant == 0) {                         // a licking block-fire tongue
                    field_3852 += class_3532.method_15362(field_3866 * 0.4F + phase) * 0.004;
                    field_3850 += class_3532.method_15374(field_3866 * 0.35F + phase) * 0.004;
                } else if (variant == 1) {                  // an animated, waving tongue
                    // Advances one frame every two ticks from its own starting frame, wrapping at
                    // eight.
                    method_74307(sprites.method_18138((frame0 + (field_3866 / 2)) % 8, 8));
                    field_3852 += class_3532.method_15362(field_3866 * 0.6F + phase) * 0.014;
                    field_3850 += class_3532.method_15374(field_3866 * 0.6F + phase) * 0.014;
                } else {                                    // fireball: flickers between two frames
                    // Alternates each tick between frame0 and the frame four steps later, wrapping
                    // within the eight frames.
                    method_74307(sprites.method_18138((frame0 + (field_3866 % 2) * 4) % 8, 8));
                    // Leaving the switch here means fireballs get no turbulence, no late shrink
                    // and no ember shedding.
                    break;
                }
                field_3852 += (field_3840.method_43057() - 0.5F) * 0.006;  // turbulence
                field_3850 += (field_3840.method_43057() - 0.5F) * 0.006;
                if (life > 0.75F) field_17867 *= 0.9F;
                // On average about one tick in six sheds an ember. Embers start near the top of
                // the body and carry half its horizontal speed.
                if (field_3840.method_43057() < 0.18F)             // sparks lift off the body
                    field_3851.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, base * 2.2F),
                            field_3874, field_3854 + field_17867 * 0.6, field_3871,
                            field_3852 * 0.5 + (field_3840.method_43057() - 0.5F) * 0.03,
                            0.03 + field_3840.method_43057() * 0.04,
                            field_3850 * 0.5 + (field_3840.method_43057() - 0.5F) * 0.03);
            }
            case EMBER -> {
                // drifts randomly, never spinning
                method_74307(sprites.method_18138(Math.min(3, (int)(life * 4)), 4));
                field_3852 += (field_3840.method_43057() - 0.5F) * 0.012;
                field_3850 += (field_3840.method_43057() - 0.5F) * 0.012;
            }
            case FIERY -> {
                field_17867 = base * (1.0F + life * 1.6F);     // grows as it ages
                // Six-frame strip, same rule: the frame is capped at 5.
                method_74307(sprites.method_18138(Math.min(5, (int)(life * 6)), 6));
                field_62636 = life > 0.7F ? 1.0F - (life - 0.7F) / 0.3F : 1.0F;
            }
        }
    }

    protected class_3940.class_11941 method_74255() {
        // Block fire gets its own render type, while the other fire styles and embers share a
        // second one. All other kinds use a third, so this split must stay in line with the
        // sprites chosen in the constructor.
        return kind == Kind.FIRE ? (variant == 0 ? class_3940.class_11941.field_62639 : class_3940.class_11941.field_62640)
                : kind == Kind.EMBER ? class_3940.class_11941.field_62640
                : class_3940.class_11941.field_62641;
    }

    @Override
    protected int method_3068(float partialTick) {
        // self-lit kinds render at full brightness
        return switch (kind) {
            case FLAME, SPARK, FROST, MAGMA, FIRE, EMBER -> 15728880;
            default -> super.method_3068(partialTick);
        };
    }

    public record Provider(class_4002 sprites, Kind kind) implements class_707<Glow> {
        @Override
        public class_703 method_3090(Glow options, class_638 level,
                                     double x, double y, double z,
                                     double xSpeed, double ySpeed, double zSpeed,
                                     class_5819 random) {
            return new BeastParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, kind, sprites);
        }
    }

    /**
     * Spawns every particle of a received batch in the client level.
     */
    public static void batch(BeastFx.Batch batch) {
        class_638 level = class_310.method_1551().field_1687;
        // With no client level loaded, the whole batch is dropped.
        if (level == null) return;
        for (BeastFx.Batch.One one : batch.all()) {
            // Entries whose type is not a Glow type are skipped without error.
            if (class_7923.field_41180.method_10200(one.type()) instanceof Glow.Type type) {
                level.method_8406(type.of(one.colour(), one.size()),
                        one.x(), one.y(), one.z(), one.vx(), one.vy(), one.vz());
            }
        }
    }
}
