/*
 * Draws the colossus with a model whose bones are posed in code each frame, plus a wound layer, an
 * optional emissive layer and breath particles. The constructor hands `pose` to the model as its
 * posing callback and `plant` as its settle callback, and sets per-bone lag values. `render`
 * stores the partial tick on the model, lets MobRenderer draw, then spawns particles. `pose`
 * stacks offsets in a fixed order: breathing, head look, crystal growth, death or sleep (which
 * return early), gait, hurt and daze, and last the keyframe clip for the entity's state. The clips
 * are keyed against `e.time(pt)`, the same timer that drives the particles and glow.
 */
package dev.jonas.skarrn.beasts.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.HrimvarColossus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class HrimvarColossusRenderer extends MobRenderer<HrimvarColossus, BeastModel<HrimvarColossus>> {

    /**
     * Key for the baked model layer, the textures, the glow check and the glow texture.
     */
    private static final String NAME = "hrimvar_colossus";
    /**
     * Number of tail bones, looped as tail0 to tail4.
     */
    private static final int TAIL = 5;
    /**
     * Number of crystal bones, crys0 to crys5.
     */
    private static final int CRYS = 6;

    /**
     * Paired by index with PHASE; the fourth character ('F' or 'H') tells gait whether a leg is
     * front or hind.
     */
    private static final String[] LEGS = {"legHL", "legFL", "legHR", "legFR"};
    /**
     * Each leg is a quarter cycle apart, so feet land in the order HL, FL, HR, FR.
     */
    private static final float[] PHASE = {0f, .25f, .5f, .75f};

    public HrimvarColossusRenderer(EntityRendererProvider.Context ctx) {
        // 3.6f is the shadow radius MobRenderer uses for this mob.
        super(ctx, new BeastModel<>(ctx.bakeLayer(BeastModel.layer(NAME)), NAME,
                HrimvarColossusRenderer::pose), 3.6f);
        ((BeastModel<?>) this.model).follow = 0.55f;
        ((BeastModel<?>) this.model)
                .lag("neck", 0.4f, 0f).lag("head", 0.3f, 0f).lag("jaw", 0.6f, 0f)
                .lag("tail", 0.4f, 0.05f).lag("club", 0.18f, 0f).lag("crys", 0.5f, 0f);
        // Layers render in the order added, so the glow is drawn after the wounds.
        addLayer(new Wounds<>(this, NAME));
        // The emissive layer exists only when a glow texture is reported for this beast.
        if (BeastModel.glows(NAME)) addLayer(new Glow(this));
        this.model.settle = HrimvarColossusRenderer::plant;
    }

    /**
     * Shifts the body so the lowest hind foot rests at ground level (y = 24),
     * clamped to ±10. Skipped while dead, asleep, or lying/sitting at rest.
     */
    static void plant(BeastModel<?> m, HrimvarColossus e, float age, float pt) {
        // Mood 1 and 2 at rest are the lying and sitting poses from idle, which place the body
        // themselves; planting would pull them back toward standing height.
        if (!m.has("body") || e.deathTime > 0 || e.asleep()
                || (!e.hunting() && e.state() == 0
                        && (e.mood() == 1
                        || e.mood() == 2))) {
            return;
        }
        // Any real foot height exceeds this, so the first Math.max takes the first leg's value.
        float lowest = -1e9f;
        // Only the two hind lower-leg chains are measured; the front feet are not planted.
        for (String p : new String[]{"legHL1", "legHR1"}) {
            List<ModelPart> chain = m.chain(p);
            // Without a full chain there is nothing to measure, so the body is left unmoved.
            if (chain.isEmpty()) return;
            float rest = 0;
            // Summing the initial pivot heights down the chain gives the offset used to probe the
            // foot point below.
            for (ModelPart b : chain) rest += b.getInitialPose().y;
            // Model y grows downward, so the larger y is the lower foot.
            lowest = Math.max(lowest, m.modelPoint(chain, 0, 24 - rest, 0).y());
        }
        // Example: lowest 20 gives gap 4, and the body drops 4 so that foot reaches 24. Lowest 37
        // gives -13, clamped to -10.
        float gap = Mth.clamp(24 - lowest, -10, 10);
        // Gaps within 0.05 are ignored, avoiding jitter from tiny corrections.
        if (Math.abs(gap) > 0.05f) m.bone("body").y += gap;
    }

    // Game tick of the last particle burst, and the entities that have already spawned particles
    // in that tick, so each one spawns particles once per tick.
    private long fxTick = -1;
    /**
     * Entity ids already handled in fxTick; add returns false on a repeat. The set is shared by
     * every colossus this renderer draws.
     */
    private final Set<Integer> fxDone = new HashSet<>();

    /** Breath particles: frost drawn into the maw while charging, then the frost stream. */
    private void breathFx(HrimvarColossus e, float pt) {
        // render runs once per frame or more, so fxTick and fxDone keep particle bursts to one
        // per entity per game tick.
        if (e.state() != 4 || !e.isAlive() || !model.has("jaw")) return;
        // Game time, not frame time, so the per-tick limit holds at any frame rate.
        long now = e.level().getGameTime();
        // A new tick empties the set so each entity may emit again.
        if (now != fxTick) {
            fxTick = now;
            fxDone.clear();
        }
        if (!fxDone.add(e.getId())) return;
        // Same timeline as the BREATH clip: charge until 28, stream until 78, then nothing.
        float t = e.time(pt);
        List<ModelPart> chain = model.chain("jaw");
        float yaw = Mth.rotLerp(pt, e.yBodyRotO, e.yBodyRot);
        var pos = e.getPosition(pt);
        // Points 20 and 6 units along the jaw, carried through the jaw's bone chain into world
        // space with the interpolated body yaw.
        Vec3 maw = BeastModel.toWorld(model.modelPoint(chain, 0, 2, -20), pos, yaw);
        Vec3 back = BeastModel.toWorld(model.modelPoint(chain, 0, 2, -6), pos, yaw);
        // Unit vector from the back point to the maw, which aims the stream wherever the posed jaw
        // points.
        Vec3 dir = maw.subtract(back).normalize();
        var lvl = e.level();
        RandomSource rnd = e.getRandom();
        if (t < 28) {
            // Charge: frost drawn into the mouth.
            float k = t / 28f;
            // Five frost motes start on a ring of radius 2.5 to 6 around the maw, at heights -1.2
            // to 1.8. Each moves 0.11 of its offset toward the maw per tick.
            for (int i = 0; i < 5; i++) {
                double a = rnd.nextDouble() * Math.PI * 2, r = 2.5 + rnd.nextDouble() * 3.5;
                double h = (rnd.nextDouble() - 0.4) * 3;
                Vec3 from = maw.add(Math.cos(a) * r, h, Math.sin(a) * r);
                Vec3 v = maw.subtract(from).scale(0.11);
                lvl.addParticle(BeastFx.FROST.get().of(0xd8f4ff, 1.1f), from.x, from.y, from.z, v.x, v.y, v.z);
            }
            for (int i = 0; i < 2; i++) {
                // Spark size grows with charge progress k, from 0.6 at t = 0 to 2.0 at t = 28.
                lvl.addParticle(BeastFx.SPARK.get().of(0xbff0ff, 0.6f + k * 1.4f),
                        maw.x + rnd.nextGaussian() * 0.15, maw.y + rnd.nextGaussian() * 0.15,
                        maw.z + rnd.nextGaussian() * 0.15, 0, 0, 0);
            }
        } else if (t < 78) {
            // The stream: frost along the jaw's direction, with smoke beneath.
            for (int i = 0; i < 9; i++) {
                // Each frost velocity is dir with small sideways jitter, scaled by 0.75 to 1.2.
                Vec3 v = dir.add(rnd.nextGaussian() * 0.13, rnd.nextGaussian() * 0.08,
                        rnd.nextGaussian() * 0.13).scale(0.75 + rnd.nextDouble() * 0.45);
                // Every third mote (i = 0, 3, 6) is pure white.
                lvl.addParticle(BeastFx.FROST.get().of(i % 3 == 0 ? 0xffffff : 0xcfefff,
                        1.6f + rnd.nextFloat()), maw.x, maw.y, maw.z, v.x, v.y, v.z);
            }
            for (int i = 0; i < 3; i++) {
                Vec3 v = dir.add(rnd.nextGaussian() * 0.1, rnd.nextGaussian() * 0.06,
                        rnd.nextGaussian() * 0.1).scale(0.45);
                // Smoke is slower than the frost (scale 0.45) and larger.
                lvl.addParticle(BeastFx.SMOKE.get().of(0xeef8ff, 2.2f), maw.x, maw.y, maw.z, v.x, v.y, v.z);
            }
        }
    }

    @Override
    public ResourceLocation getTextureLocation(HrimvarColossus e) {
        // Texture depends on the stage BeastModel reports for this entity.
        return BeastModel.texture(NAME, BeastModel.stage(e));
    }

    @Override
    public void render(HrimvarColossus e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        // Must be set before super.render, because posing during that call reads it.
        model.partialTick = pt;
        super.render(e, yaw, pt, pose, buf, light);
        // Particles come after drawing so they use the jaw chain as posed for this frame.
        breathFx(e, pt);
    }

    @Override
    protected float getFlipDegrees(HrimvarColossus e) {
        // Zero turns off the vanilla sideways tip on death; pose animates the fall itself.
        return 0f;
    }

    /** Smoothstep on [0, 1]. */
    private static float ease(float x) {
        x = Mth.clamp(x, 0, 1);
        // Example: 0.25 gives 0.15625 and 0.5 gives 0.5; inputs outside 0..1 are clamped first.
        return x * x * (3 - 2 * x);
    }

    /**
     * Adds radians to a bone's rotation; a missing bone is skipped, so poses work on models
     * lacking some parts.
     */
    private static void rot(BeastModel<?> m, String b, float x, float y, float z) {
        ModelPart p = m.bone(b);
        if (p == null) return;
        p.xRot += x;
        p.yRot += y;
        p.zRot += z;
    }

    /**
     * Adds to a bone's pivot position in model units; a missing bone is skipped.
     */
    private static void move(BeastModel<?> m, String b, float x, float y, float z) {
        ModelPart p = m.bone(b);
        if (p == null) return;
        p.x += x;
        p.y += y;
        p.z += z;
    }

    /** Lying pose blended in by w (0 = standing, 1 = fully down). */
    static void lying(BeastModel<?> m, float w) {
        // Positive y lowers the body, so w = 1 drops it 24 units.
        move(m, "body", 0, 24 * w, 0);
        for (String s : new String[]{"L", "R"}) {
            boolean L = s.equals("L");
            rot(m, "legF" + s + "0", -1.25f * w, 0, L ? -0.25f * w : 0.25f * w);
            rot(m, "legF" + s + "1", 1.9f * w, 0, 0);
            rot(m, "legH" + s + "0", -1.1f * w, 0, L ? -0.3f * w : 0.3f * w);
            rot(m, "legH" + s + "1", 1.7f * w, 0, 0);
        }
        rot(m, "neck", 0.35f * w, 0.15f * w, 0);
        rot(m, "head", 0.15f * w, 0.1f * w, 0);
        // Each tail segment adds the same bend, so the curl sums along the tail.
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0.04f * w, 0.22f * w, 0);
    }

    /** Final death pose: lying, rolled onto its side, jaw open. */
    static void dead(BeastModel<?> m) {
        // Equals the final frame of the death sequence in pose: full lying, 0.32 roll, neck 0.2
        // and 0.2, jaw 0.45.
        if (!m.has("body")) return;
        lying(m, 1f);
        rot(m, "body", 0, 0, 0.32f);
        rot(m, "neck", 0.2f, 0, 0.2f);
        rot(m, "jaw", 0.45f, 0, 0);
    }

    /** Front-leg stomp: raise the given leg, slam it down on the strike frame, settle. */
    private static Keyframes stomp(String lf) {
        // The lower segment of the same leg.
        String f1 = lf + "1";
        // Mirrors the sideways values, so left and right stomps lean opposite ways.
        float s = lf.endsWith("L") ? -1 : 1;
        // Raise by tick 13, hold and deepen to 18, slam on strike frame 20, hold to 27, return by
        // 42.
        return Keyframes.clip()
                .key(0).key(13, lf + "0", -72, 0, -8 * s, f1, 74, 0, 0,
                        "body", -9, 0, 6 * s, "@body", 0, -3, 0,
                        "neck", -12, 0, 0, "head", -10, 0, 0)
                .key(18, lf + "0", -78, 0, -9 * s, f1, 80, 0, 0,
                        "body", -11, 0, 7 * s, "@body", 0, -4, 0,
                        "neck", -15, 0, 0, "head", -12, 0, 0)
                .strike(20, lf + "0", 8, 0, 0, f1, 0, 0, 0,
                        "body", 7, 0, -2 * s, "@body", 0, 3, 0,
                        "neck", 18, 0, 0, "head", 14, 0, 0, "jaw", 22, 0, 0)
                .key(27, lf + "0", 6, 0, 0, f1, 0, 0, 0,
                        "body", 6, 0, -2 * s, "@body", 0, 3, 0,
                        "neck", 16, 0, 0, "head", 12, 0, 0, "jaw", 18, 0, 0)
                .settle(42);
    }

    /**
     * Built once and shared. State 2 picks a side from e.foot(); state 10 reuses the left clip
     * four ticks late.
     */
    static final Keyframes STOMP_L = stomp("legFL"), STOMP_R = stomp("legFR");

    /** Tail sweep: wind up to one side, lash across on the strike frame. */
    static final Keyframes SWEEP =
            Keyframes.clip().key(0)
                    .key(15, "body", 0, -24, 0, "tail*", 0, -55, 0, "neck", 0, 22, 0,
                            "head", 0, 18, 0, "legFR0", -12, 0, 0)
                    .key(20, "body", 0, -28, 0, "tail*", 0, -66, 0, "neck", 0, 26, 0,
                            "head", 0, 20, 0, "legFR0", -14, 0, 0)
                    .strike(22, "body", 0, 30, 0, "tail*", 0, 125, 0,
                            "club", 0, 30, 0, "neck", 0, -22, 0, "head", 0, -14, 0,
                            "legFL0", -10, 0, 0)
                    .key(30, "body", 0, 34, 0, "tail*", 0, 135, 0,
                            "club", 0, 34, 0, "neck", 0, -24, 0, "head", 0, -16, 0)
                    .settle(46);

    /** Frost breath: rear the head back to charge, then hold the jaw open through the stream. */
    static final Keyframes BREATH =
            Keyframes.clip().key(0)
                    .key(20, "neck", -26, 0, 0, "head", -22, 0, 0, "jaw", 8, 0, 0,
                            "body", -7, 0, 0, "@body", 0, -2, 2)
                    .key(26, "neck", -30, 0, 0, "head", -25, 0, 0, "jaw", 10, 0, 0,
                            "body", -8, 0, 0, "@body", 0, -2, 2)
                    .strike(28, "neck", 18, 0, 0, "head", 8, 0, 0, "jaw", 46, 0, 0,
                            "body", 4, 0, 0)
                    .key(78, "neck", 18, 0, 0, "head", 8, 0, 0, "jaw", 46, 0, 0,
                            "body", 4, 0, 0)
                    .settle(94);

    /** Rear up on the hind legs and come down on the strike frame. */
    static final Keyframes REAR =
            Keyframes.clip().key(0)
                    .key(22, "body", -36, 0, 0, "@body", 0, -3, 0,
                            "legHL0", 36, 0, 0, "legHR0", 36, 0, 0,
                            "legFL0", -46, 0, 0, "legFR0", -46, 0, 0,
                            "legFL1", 64, 0, 0, "legFR1", 64, 0, 0,
                            "neck", -12, 0, 0, "head", -18, 0, 0, "jaw", 40, 0, 0,
                            "tail*", 20, 0, 0)
                    .key(28, "body", -40, 0, 0, "@body", 0, -4, 0,
                            "legHL0", 40, 0, 0, "legHR0", 40, 0, 0,
                            "legFL0", -50, 0, 0, "legFR0", -50, 0, 0,
                            "legFL1", 70, 0, 0, "legFR1", 70, 0, 0,
                            "neck", -14, 0, 0, "head", -20, 0, 0, "jaw", 44, 0, 0,
                            "tail*", 22, 0, 0)
                    .strike(30, "body", 7, 0, 0, "@body", 0, 3, 0,
                            "legHL0", -7, 0, 0, "legHR0", -7, 0, 0,
                            "legFL0", 10, 0, 0, "legFR0", 10, 0, 0,
                            "neck", 22, 0, 0, "head", 14, 0, 0, "jaw", 16, 0, 0)
                    .key(44, "body", 6, 0, 0, "@body", 0, 3, 0,
                            "legHL0", -6, 0, 0, "legHR0", -6, 0, 0,
                            "legFL0", 9, 0, 0, "legFR0", 9, 0, 0,
                            "neck", 20, 0, 0, "head", 12, 0, 0)
                    .settle(72);

    /** Crystal volley: crouch forward, then throw the head and back up on the strike frame. */
    static final Keyframes VOLLEY =
            Keyframes.clip().key(0)
                    .key(15, "body", 7, 0, 0, "@body", 0, 3, 0, "neck", 18, 0, 0,
                            "head", 10, 0, 0, "legFL0", -8, 0, 0, "legFR0", -8, 0, 0,
                            "tail*", -10, 0, 0)
                    .key(20, "body", 8, 0, 0, "@body", 0, 4, 0, "neck", 20, 0, 0,
                            "head", 12, 0, 0, "legFL0", -9, 0, 0, "legFR0", -9, 0, 0,
                            "tail*", -12, 0, 0)
                    .strike(22, "body", -13, 0, 0, "@body", 0, -3, 0,
                            "neck", -22, 0, 0, "head", -16, 0, 0, "jaw", 36, 0, 0,
                            "tail*", 14, 0, 0)
                    .key(32, "body", -11, 0, 0, "@body", 0, -2, 0,
                            "neck", -20, 0, 0, "head", -14, 0, 0, "jaw", 30, 0, 0,
                            "tail*", 12, 0, 0)
                    .settle(66);

    /** Charge: two front-leg paws at the ground, then head down and held until tick 86. */
    static final Keyframes CHARGE =
            Keyframes.clip().key(0)
                    .key(5, "legFL0", -38, 0, 0, "legFL1", 46, 0, 0, "neck", 14, 0, 0, "head", 12, 0, 0)
                    .strike(9, "legFL0", 18, 0, 0, "legFL1", 0, 0, 0, "neck", 18, 0, 0, "head", 14, 0, 0)
                    .key(15, "legFL0", -38, 0, 0, "legFL1", 46, 0, 0, "neck", 20, 0, 0, "head", 16, 0, 0)
                    .strike(19, "legFL0", 18, 0, 0, "legFL1", 0, 0, 0, "neck", 22, 0, 0, "head", 18, 0, 0)
                    .key(30, "body", 6, 0, 0, "@body", 0, 2, 0, "neck", 30, 0, 0, "head", 22, 0, 0, "tail*", -8, 0, 0)
                    .key(86, "body", 6, 0, 0, "@body", 0, 2, 0, "neck", 30, 0, 0, "head", 22, 0, 0, "tail*", -8, 0, 0);

    /** Roar: chin up, jaw hung wide. */
    static final Keyframes ROAR =
            Keyframes.clip().key(0)
                    .key(12, "neck", -30, 0, 0, "head", -34, 0, 0, "jaw", 56, 0, 0,
                            "body", -12, 0, 0, "@body", 0, -2, 0, "legFL0", -6, 0, 0, "legFR0", -6, 0, 0)
                    .key(36, "neck", -32, 0, 0, "head", -36, 0, 0, "jaw", 58, 0, 0,
                            "body", -13, 0, 0, "@body", 0, -2, 0, "legFL0", -7, 0, 0, "legFR0", -7, 0, 0)
                    .settle(50);

    /** Avalanche: rear up roaring, then slam down on the strike frame. */
    static final Keyframes AVALANCHE =
            Keyframes.clip().key(0)
                    .key(26, "body", -30, 0, 0, "@body", 0, -3, 0, "legHL0", 30, 0, 0, "legHR0", 30, 0, 0,
                            "legFL0", -40, 0, 0, "legFR0", -40, 0, 0, "legFL1", 55, 0, 0, "legFR1", 55, 0, 0,
                            "neck", -30, 0, 0, "head", -40, 0, 0, "jaw", 58, 0, 0)
                    .key(34, "body", -33, 0, 0, "@body", 0, -3, 0, "legHL0", 33, 0, 0, "legHR0", 33, 0, 0,
                            "legFL0", -44, 0, 0, "legFR0", -44, 0, 0, "legFL1", 60, 0, 0, "legFR1", 60, 0, 0,
                            "neck", -32, 0, 0, "head", -42, 0, 0, "jaw", 60, 0, 0)
                    .strike(38, "body", 6, 0, 0, "@body", 0, 3, 0, "legHL0", -6, 0, 0, "legHR0", -6, 0, 0,
                            "neck", 10, 0, 0, "head", 6, 0, 0, "jaw", 20, 0, 0)
                    .settle(70);

    // ---- crystals ----------------------------------------------------------

    /** Crystal indices and the health fraction below which each one shows as broken. */
    private static final int[] BREAK = {5, 0, 3, 1}; // crys5 @.8  crys0 @.6  crys3 @.4  crys1 @.2
    /**
     * Paired by index with BREAK.
     */
    private static final float[] AT = {.8f, .6f, .4f, .2f};

    /**
     * Example: at 50 of 100 health, f = 0.5, so crys5 (below .8) and crys0 (below .6) are broken,
     * but crys3 (.4) is not. Crystals 2 and 4 never break.
     */
    static boolean broken(LivingEntity e, int crystal) {
        float f = e.getHealth() / e.getMaxHealth();
        for (int i = 0; i < BREAK.length; i++) if (BREAK[i] == crystal) return f < AT[i];
        return false;
    }

    // ---- gait shaping ------------------------------------------------------

    /** Stance→swing: a long hold behind the weight, a quick throw forward. */
    private static float stride(float p) {
        // Keeps only the fractional part; floor makes negative inputs wrap into 0..1 too.
        p -= Mth.floor(p);
        // Stance (0 to 0.68) sweeps linearly from -1 to 1; swing eases back to -1. Example: p =
        // 0.34 gives 0; p = 0.84 gives 1 - 2 * 0.5 = 0.
        return p < 0.68f ? -1 + 2 * p / 0.68f : 1 - 2 * ease((p - 0.68f) / 0.32f);
    }

    /** The leg is high only across the swing window. */
    private static float lift(float p) {
        p -= Mth.floor(p);
        // Zero through stance; a sine hump over the swing peaks at p = 0.84.
        return p < 0.68f ? 0 : Mth.sin((p - 0.68f) / 0.32f * Mth.PI);
    }

    /**
     * p is cycle position (one unit per full cycle), a the overall amplitude, swing the hip scale
     * and bend the knee scale.
     */
    private static void gait(BeastModel<?> m, float p, float a, float swing, float bend) {
        for (int i = 0; i < 4; i++) {
            float s = stride(p + PHASE[i]) * a;
            float l = lift(p + PHASE[i]) * a;
            boolean front = LEGS[i].charAt(3) == 'F';
            // Hip follows the stride, tucked back slightly while the foot is up.
            rot(m, LEGS[i] + "0", swing * s - 0.18f * l, 0, 0);
            // Knees bend only during lift; front knees bend more (0.95 vs 0.7).
            rot(m, LEGS[i] + "1", (front ? 0.95f : 0.7f) * bend * l, 0, 0);
        }
        // Cycle position in radians; cos(c * 4) below gives four bobs per cycle, one per leg.
        float c = p * Mth.TWO_PI;
        // Body bob once per footfall, with a slight sway over the full cycle.
        move(m, "body", 0, a * 1.6f * (0.5f + 0.5f * Mth.cos(c * 4)), 0);
        rot(m, "body", 0.015f * a * Mth.sin(c * 4), 0.035f * a * Mth.sin(c), 0.05f * a * Mth.sin(c));
        // Neck and tail counter-motion, lagging behind the body.
        rot(m, "neck", -0.03f * a * Mth.cos(c * 4 - 0.7f), -0.06f * a * Mth.sin(c - 0.6f), 0);
        // Each tail segment lags its parent by a further phase step, sending a wave down the tail.
        for (int k = 0; k < TAIL; k++)
            rot(m, "tail" + k, 0.01f * a * Mth.cos(c * 2 - k * 0.4f),
                    0.05f * a * Mth.sin(c - 1f - k * 0.35f), 0);
    }

    // ---- the pose ----------------------------------------------------------

    static void pose(BeastModel<?> m, HrimvarColossus e, float age, float pt) {
        if (!m.has("body")) return;
        // Ticks into the current state, including partial tick.
        float t = e.time(pt);
        int st = e.state();
        // idle breathing
        float br = Mth.sin(age * 0.06f);
        // The breathing cycle lasts about 105 ticks (2π / 0.06).
        move(m, "body", 0, br * 0.5f, 0);
        // Safe to call bone here, since has("body") was checked above.
        m.bone("body").xScale = m.bone("body").zScale = 1 + 0.01f * br;

        rot(m, "head", 0.03f * Mth.sin(age * 0.011f), 0.16f * Mth.sin(age * 0.013f), 0.03f * Mth.sin(age * 0.009f));
        rot(m, "jaw", 0.03f + 0.03f * br, 0, 0);
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0, 0.03f * Mth.sin(age * 0.035f - k * 0.45f), 0);

        // Head yaw relative to the body, wrapped to ±180, clamped to ±40 degrees, then turned into
        // radians.
        float look = Mth.clamp(Mth.wrapDegrees(Mth.rotLerp(pt, e.yHeadRotO, e.yHeadRot)
                - Mth.rotLerp(pt, e.yBodyRotO, e.yBodyRot)), -40, 40) * Mth.DEG_TO_RAD;
        rot(m, "neck", 0, look * 0.4f, 0);
        // The turn is split 40% neck, 60% head. Example: 30 degrees gives 0.21 rad on the neck and
        // 0.31 on the head.
        rot(m, "head", 0, look * 0.6f, 0);

        // Crystals regrow one after another after a throw; broken ones stay small.
        float since = e.sinceThrown(pt);
        for (int k = 0; k < CRYS; k++) {
            ModelPart c = m.bone("crys" + k);
            if (c == null) continue;
            // Growth waits 24 ticks after a throw; crystal k then starts 12k ticks later and takes
            // 144 ticks. Example: crys2 starts at 48 and is full at 192.
            float grow = since < 24 ? 0 : ease((since - 24 - k * 12) / 144f);
            // Broken crystals stop at 0.12, scale 0.34.
            if (broken(e, k)) grow = Math.min(grow, 0.12f);
            // Nearly ungrown crystals are hidden, not drawn at the 0.25 minimum scale.
            c.visible = grow > 0.02f;
            float sc = 0.25f + 0.75f * grow;
            c.xScale = c.yScale = c.zScale = sc;
            // Crystals jitter only before VOLLEY's strike frame at 22.
            if (st == 6 && t < 22)
                rot(m, "crys" + k, 0.06f * Mth.sin(age * 2.3f + k * 1.7f), 0, 0.06f * Mth.cos(age * 2.1f + k));
        }

        // Death returns early, skipping gait, hurt, daze and state clips.
        if (e.deathTime > 0) {
            // Death: rear up, buckle at the front legs, then fall onto the side.
            float d = e.deathTime + pt;
            // Rears up over ticks 0 to 12, holds, then lets go between 16 and 26.
            float up = ease(d / 12f) * (1 - ease((d - 16) / 10f));
            rot(m, "body", -0.32f * up, 0, 0);
            move(m, "body", 0, -3 * up, 0);
            rot(m, "neck", -0.5f * up, 0.1f * Mth.sin(d * 1.3f) * up, 0);
            rot(m, "head", -0.45f * up, 0, 0);
            rot(m, "jaw", 0.95f * up, 0, 0);
            // Front legs buckle from 16 to 28, then straighten from 28 to 34 as lying takes over.
            float buckle = ease((d - 16) / 12f) * (1 - ease((d - 28) / 6f));
            for (String s : new String[]{"L", "R"}) {
                rot(m, "legF" + s + "0", -1f * buckle, 0, 0);
                rot(m, "legF" + s + "1", 1.6f * buckle, 0, 0);
            }
            rot(m, "body", 0.22f * buckle, 0, 0);
            // The fall runs from tick 24 to 42; the side roll from 34 to 48.
            float fall = ease((d - 24) / 18f);
            lying(m, fall);
            rot(m, "body", 0, 0, 0.32f * ease((d - 34) / 14f));
            rot(m, "neck", 0.2f * fall, 0, 0.2f * ease((d - 36) / 14f));
            rot(m, "jaw", 0.45f * fall, 0, 0);
            return;
        }
        // Sleep also returns early, so no gait or clip plays.
        if (e.asleep()) {
            lying(m, 1);
            rot(m, "body", 0, 0, 0);
            // Slow rise and fall of the lying body.
            move(m, "body", 0, 0.6f * Mth.sin(age * 0.04f), 0);
            return;
        }

        float walk = e.walkAnimation.position(pt);
        // Walk speed is amplified by 1.6 and capped at 1, so gait amplitude stays at most 1.
        float speed = Math.min(1, e.walkAnimation.speed(pt) * 1.6f);
        // During a charge after tick 30, gait runs from age at a fixed full amplitude, wider swing
        // and deeper bend, whatever the walk animation says. CHARGE holds the head down over the
        // same span.
        if (st == 7 && t >= 30) {
            gait(m, age * 0.09f, 1f, 0.55f, 1.2f);
        } else if (speed > 0.02f) {
            gait(m, walk * 0.075f, speed, 0.34f, 1f);
        }
        // Per-tick body yaw change, clamped to ±12 degrees; 12 gives 0.072 rad on the neck and
        // tail swings the other way.
        float turn = Mth.clamp(Mth.wrapDegrees(e.getYRot() - e.yRotO), -12, 12);
        rot(m, "neck", 0, turn * 0.006f, 0);
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0, -turn * 0.01f, 0);

        if (e.hurtTime > 0) {
            // Recoil is strongest at hurtTime 10 and fades as it counts down.
            float h = e.hurtTime / 10f;
            rot(m, "body", -0.05f * h, 0, 0);
            rot(m, "neck", -0.08f * h, 0, 0);
            rot(m, "jaw", 0.3f * h, 0, 0);
        }

        if (e.dazed()) {
            // Head hanging and swaying, body lowered.
            rot(m, "neck", 0.35f, 0.25f * Mth.sin(age * 0.12f), 0);
            rot(m, "head", 0.2f, 0, 0.15f * Mth.sin(age * 0.15f));
            // Lowers the body 4 units.
            move(m, "body", 0, 4, 0);
            rot(m, "jaw", 0.2f, 0, 0);
        }

        // ---- state clips layer over the walking body ----
        if (!e.hunting() && st == 0 && speed < 0.05f) idle(m, e.mood(), age);
        // Clips apply after gait and idle, so their offsets add on top.
        switch (st) {
            case 1 -> {
                // Getting up: the lying pose fades out over ticks 4 to 30.
                float up = ease((t - 4) / 26f);
                lying(m, 1 - up);
                // shake after getting up
                if (t > 30 && t < 46) {
                    // The shake decays linearly, reaching zero at tick 46.
                    float s = Mth.sin((t - 30) * 1.3f) * (1 - (t - 30) / 16f);
                    rot(m, "body", 0, 0, 0.12f * s);
                    rot(m, "neck", 0, 0.3f * s, 0);
                }
                // The roar overlaps the last two shake ticks.
                if (t >= 44) ROAR.apply(m, t - 44, 1); }

            case 2 -> (e.foot() > 0 ? STOMP_L : STOMP_R).apply(m, t, 1);
            case 3 -> SWEEP.apply(m, t, 1);
            case 4 -> {
                // Sway and particles share the window 28 to 78. During charging the body scale is
                // assigned, not added, replacing the breathing scale.
                BREATH.apply(m, t, 1);
                if (t >= 28 && t < 78) {
                    // sweep the stream from side to side
                    float sw = 0.45f * Mth.sin((t - 28) * 0.09f);
                    rot(m, "neck", 0, sw * 0.55f, 0);
                    rot(m, "head", 0, sw * 0.45f, 0);
                    rot(m, "body", 0, sw * 0.12f, 0);
                }
                // chest swells while charging
                if (t < 28) m.bone("body").xScale = m.bone("body").zScale = 1 + 0.05f * ease(t / 28f); }

            case 5 -> REAR.apply(m, t, 1);
            case 6 -> VOLLEY.apply(m, t, 1);
            case 7 -> CHARGE.apply(m, t, 1);
            case 8 -> {
                ROAR.apply(m, t, 1);
                if (t > 12 && t < 36) rot(m, "head", 0,
                        0.08f * Mth.sin(t * 1.1f),
                        0.05f * Mth.sin(t * 0.9f)); }

            case 9 -> AVALANCHE.apply(m, t, 1);

            case 10 -> STOMP_L.apply(m, t - 4, 1);
        }
    }

    /** Resting poses per mood: 1 lying, 2 sitting, 3 a periodic yawn-like stretch. */
    static void idle(BeastModel<?> m, int mood, float age) {
        // Moods other than 1 to 3 add nothing.
        switch (mood) {
            case 1 -> lying(m, 1);
            case 2 -> {
                // Sitting drops the body 9 units and tips it back.
                move(m, "body", 0, 9, 0);
                rot(m, "body", -0.24f, 0, 0);
                rot(m, "legHL0", -0.55f, 0, 0.12f); rot(m, "legHR0", -0.55f, 0, -0.12f);
                rot(m, "legHL1", 1.0f, 0, 0);       rot(m, "legHR1", 1.0f, 0, 0);
                rot(m, "legFL0", 0.24f, 0, 0);      rot(m, "legFR0", 0.24f, 0, 0);
                rot(m, "head", 0.1f, 0.45f * Mth.sin(age * 0.016f), 0); }

            case 3 -> {
                // A 240-tick cycle. The stretch fills the first 120 ticks as one sine hump, then
                // rests for 120.
                float c = (age % 240) / 240f, s = c < 0.5f ? Mth.sin(c / 0.5f * Mth.PI) : 0;
                rot(m, "body", 0.16f * s, 0, 0);
                rot(m, "legFL0", -0.5f * s, 0, 0); rot(m, "legFR0", -0.5f * s, 0, 0);
                rot(m, "legFL1", -0.2f * s, 0, 0); rot(m, "legFR1", -0.2f * s, 0, 0);
                rot(m, "neck", -0.2f * s, 0, 0); rot(m, "head", -0.35f * s, 0, 0);
                rot(m, "jaw", 0.75f * s, 0, 0);
            }
        }
    }

    /** Brightness (0..1) of the emissive layer for the current state. */
    static float glow(HrimvarColossus e, float pt) {
        // Fades from 0.6 to zero over 60 ticks, floored at 0.05. Example: 30 ticks gives 0.3.
        if (e.deathTime > 0) return Math.max(0.05f, 0.6f * (1 - (e.deathTime + pt) / 60f));
        // Sleeping glow pulses between 0.22 and 0.38.
        if (e.asleep()) return 0.3f + 0.08f * Mth.sin((e.tickCount + pt) * 0.04f);
        // Default glow pulses between 0.5 and 0.7.
        float t = e.time(pt), g = 0.6f + 0.1f * Mth.sin((e.tickCount + pt) * 0.08f);
        switch (e.state()) {
            // Breath glow ramps from 0.6 to 1 while charging, stays at 1 during the stream, then
            // 0.7.
            case 4 -> g = t < 28 ? 0.6f + 0.4f * ease(t / 28f)
                    : t < 78 ? 1f : 0.7f;
            // The volley builds with a flicker until the strike frame at 22.
            case 6 -> g = t < 22
                    ? 0.6f + 0.4f * ease(t / 22f) * (0.85f + 0.15f * Mth.sin(t * 2f)) : 0.65f;
            case 8, 9 -> g = 0.9f;
        }
        // Dazed flicker scales the glow by 0.2 to 0.8.
        if (e.dazed()) g *= 0.5f + 0.3f * Mth.sin((e.tickCount + pt) * 0.6f);
        return Mth.clamp(g, 0f, 1f);
    }

    private static final class Glow extends RenderLayer<HrimvarColossus, BeastModel<HrimvarColossus>> {
        Glow(RenderLayerParent<HrimvarColossus, BeastModel<HrimvarColossus>> parent) { super(parent); }

        @Override
        public void render(PoseStack pose, MultiBufferSource buf, int light, HrimvarColossus e,
                           float ls, float la, float pt, float age, float yaw, float pitch) {
            if (e.isInvisible()) return;
            // Brightness 0 to 1 mapped to a channel value of 0 to 255.
            int g = (int) (255 * glow(e, pt));
            // Opaque grey in ARGB with the same value in each channel, so the glow texture keeps
            // its hue and is only dimmed.
            int c = 0xFF000000 | g << 16 | g << 8 | g;
            // The eyes render type draws the glow texture emissive, on the same posed model as the
            // main pass.
            getParentModel().renderToBuffer(pose, buf.getBuffer(RenderType.eyes(
                            BeastModel.glowTexture(NAME, BeastModel.stage(e)))),
                    15728640, OverlayTexture.NO_OVERLAY, c);
        }
    }
}
