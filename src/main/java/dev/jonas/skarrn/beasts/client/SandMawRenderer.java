package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.SandMaw;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;

/**
 * The Sand Maw: an 11-segment worm whose body is posed procedurally per state by bending the
 * segment chain between rows of per-segment pitch angles.
 */
public class SandMawRenderer extends MobRenderer<SandMaw, BeastModel<SandMaw>> {
    private static final String NAME = "sand_maw";

    /**
     * Every pitch row must hold exactly SEGS entries, because bend() and the death pose index them
     * for k = 0..SEGS-1.
     */
    static final int SEGS = 11;
    // Per-segment pitch rows in degrees: REAR = reared up, BACK = drawn back, DOWN = bent down.
    static final float[] REAR   = {-8,  -7,  -5,  -2,   3,   9,  14,  18,  20,  20,  18};
    static final float[] BACK   = {-12, -12, -10, -8,  -6,  -3,   0,   6,  10,  12,  12};
    static final float[] DOWN   = {0,   4,   9,   14,  20,  25,  28,  28,  26,  22,  18};
    /**
     * jaw(model, 0) therefore turns the jaw 12° past rest, closing it tighter than the unrotated
     * bones.
     */
    static final float JAW_REST = 12; // jaw angle at which the jaw bones are left unrotated
    private static final class_2960 TEX = BeastModel.texture(NAME);
    private static final class_1921 GLOW = class_12249.method_76014(BeastModel.glowTexture(NAME));

    public SandMawRenderer(class_5617.class_5618 ctx) {
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, SandMawRenderer::pose), 2f);
        // body follow and per-bone lag smoothing
        this.model.follow = 0.45f;
        this.model.lag("seg", 0.6f, 0.04f).lag("jaw", 0.55f, 0.0f).lag("tail", 0.5f, 0.06f);
        addLayer(new Wounds<>(this, NAME));
        addLayer(new WoundMarks<>(this, NAME));
        if (BeastModel.glows(NAME)) addLayer(new Glow(this));
    }

    @Override
    public class_2960 getTextureLocation(SandMaw entity) {
        return BeastModel.texture(NAME, BeastModel.stage(entity));
    }

    @Override
    public void render(SandMaw entity, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        model.partialTick = pt;
        this.field_4673 = entity.underground() ? 0f : 2f; // no shadow while underground
        super.render(entity, yaw, pt, pose, buf, light);
    }

    @Override
    protected float getFlipDegrees(SandMaw entity) {
        return 0; // the death roll is handled in pose()
    }

    private static float ease(float x) {
        x = class_3532.method_15363(x, 0, 1);
        return x * x * (3 - 2 * x); // smoothstep
    }

    /** Bend the chain: lerp each segment's pitch from one row to another, plus an idle sway. */
    private static void bend(BeastModel<?> model, float[] from, float[] to, float amount, float sway, float age) {
        for (int k = 0; k < SEGS; k++) {
            var seg = model.bone("seg" + k);
            if (seg != null) {
                float deg = class_3532.method_16439(amount, from[k], to[k])
                    + sway * class_3532.method_15374(age * 0.12f - k * 0.5f); // drift: a planted worm still lives
                // The rows are in degrees and bone rotations are in radians, so every angle is
                // converted here.
                seg.field_3654 += deg * (float) (Math.PI / 180);
                seg.field_3674 += sway * 0.4f * class_3532.method_15374(age * 0.09f - k * 0.7f) * (float) (Math.PI / 180);
            }
        }
    }

    /** Opens the jaw bones by the given angle in degrees, relative to JAW_REST. */
    private static void jaw(BeastModel<?> model, float deg) {
        // Each pair of jaw bones turns in opposite directions so both halves open evenly. For
        // example, jaw(model, 38) adds 26°, about 0.454 rad.
        float d = (deg - JAW_REST) * (float) (Math.PI / 180);
        if (model.has("jaw0")) model.bone("jaw0").field_3674 += d;
        if (model.has("jaw1")) model.bone("jaw1").field_3674 -= d;
        if (model.has("jaw2")) model.bone("jaw2").field_3654 += d;
        if (model.has("jaw3")) model.bone("jaw3").field_3654 -= d;
    }

    /** Lowers the whole chain by the given number of blocks. */
    private static void sink(BeastModel<?> model, float blocks) {
        // One block is 16 model units, so sink(model, 1.5f) adds 24. There is no has() check here,
        // so callers must already know seg0 exists.
        model.bone("seg0").field_3656 += blocks * 16f;
    }

    /** Final dead pose: rolled over, body curled, jaws hanging open. */
    static void dead(BeastModel<?> model) {
        if (!model.has("seg0")) return;
        var seg0 = model.bone("seg0");
        seg0.field_3654 += (float) (Math.PI / 2); // tip the whole body over
        seg0.field_3655 += 50;
        seg0.field_3656 -= 16;
        for (int k = 1; k < SEGS; k++) {
            // curl one way along the front half and the other way along the rest
            model.bone("seg" + k).field_3674 += (k < 6 ? 6 : -9) * (float) (Math.PI / 180);
        }
        jaw(model, 38);
    }

    /** Per-frame pose: death animation, hurt flinch, then the keyframes of the current state. */
    static void pose(BeastModel<?> model, SandMaw s, float age, float pt) {
        // Every later bone() call assumes the segment bones exist, so models without seg0 get no
        // pose at all.
        if (!model.has("seg0")) return;
        float t = s.time(pt);
        float flex = 4f * class_3532.method_15374(age * 0.15f); // breathing ripple for the jaw

        for (int k = 0; model.has("tail" + k); k++) { // tail segments sway out of phase with each other
            var tail = model.bone("tail" + k);
            tail.field_3654 += (0.05f + 0.03f * k) * class_3532.method_15374(age * 0.11f - k * 0.7f);
            tail.field_3674 += (0.06f + 0.04f * k) * class_3532.method_15374(age * 0.09f - k * 0.9f + 1.3f);
        }
        if (model.has("grinder") && s.field_6213 == 0) { // grinder wheels spin faster in the busier states
            int st = s.state();
            float spin = (st == SandMaw.STRIKE || st == SandMaw.THRASH || st == SandMaw.SWALLOW || st == SandMaw.VORTEX) ? 0.55f : st == SandMaw.STUCK ? 0.9f : 0.12f;
            // The angle scales with age itself, not with a per-frame step, so spin is in radians
            // per tick.
            model.bone("grinder").field_3675 += age * spin;
            model.bone("grinder2").field_3675 -= age * spin * 1.4f; // contra-rotating second wheel
        }

        if (s.field_6213 > 0) { // dying: rear and shriek, writhe, then topple over
            // dt is the number of ticks since death began, including the partial tick.
            float dt = s.field_6213 + pt;
            // shriek rises from 0 to 1 over ticks 0–8 and falls back to 0 over ticks 14–22.
            float shriek = ease(dt / 8f) * (1f - ease((dt - 14f) / 8f));
            // writhe rises over ticks 10–16 and fades over ticks 30–40.
            float writhe = ease((dt - 10f) / 6f) * (1f - ease((dt - 30f) / 10f));
            float d = Fall.topple(dt, 28f, 13f);
            float[] zero = new float[SEGS];
            // An all-zero row is a straight chain, so the body straightens as shriek peaks.
            bend(model, REAR, zero, shriek, 0, age);
            for (int k = 0; k < SEGS; k++) {
                var seg = model.bone("seg" + k);
                seg.field_3654 += (1 - d) * (1 - shriek) * REAR[k] * (float) (Math.PI / 180) * 0.8f;
                seg.field_3674 += writhe * 22f * class_3532.method_15374(dt * 0.8f - k * 0.65f) * (float) (Math.PI / 180);
                seg.field_3654 += shriek * 1.5f * class_3532.method_15374(dt * 3.1f + k) * (float) (Math.PI / 180);
            }
            var seg0 = model.bone("seg0");
            // When d reaches 1, these offsets match dead(): +90° pitch, +50 z and −16 y. This way
            // the animation ends exactly where dead() leaves the body.
            seg0.field_3654 += 90f * d * (float) (Math.PI / 180);
            seg0.field_3655 += 50f * d;
            // At d = 0 this is +24, the same 1.5-block sink used by the living poses, so the death
            // starts without a jump.
            seg0.field_3656 += 24f * (1 - d) - 16f * d;
            for (int k = 1; k < SEGS; k++) { // curl into the dead pose, with a shudder after landing
                var seg = model.bone("seg" + k);
                seg.field_3674 += (k < 6 ? 6 : -9) * d * (float) (Math.PI / 180);
                seg.field_3674 += 7f * Fall.shudder(dt, 41f + k * 0.7f) * (float) (Math.PI / 180);
                seg.field_3654 += 3f * Fall.shudder(dt, 41f + k * 0.7f) * (float) (Math.PI / 180);
            }
            seg0.field_3656 -= 2.5f * Fall.shudder(dt, 41f);
            jaw(model, class_3532.method_16439(d, 20f + 60f * shriek + 25f * writhe, 38f));
            // Returning here skips both the hurt flinch and the state keyframes while dying.
            return;
        }

        // hurt flinch above ground: front segments duck and the jaw opens
        if (s.field_6235 > 0 && !s.underground()) {
            // h is 1 at a counter of 10. For example, a counter of 5 gives h = 0.5 and a jaw angle
            // of JAW_REST + 12.5.
            float h = s.field_6235 / 10f;
            for (int k = 4; k < SEGS; k++) model.bone("seg" + k).field_3654 -= 3.5f * h * (float) (Math.PI / 180);
            jaw(model, JAW_REST + 25f * h);
        }

        switch (s.state()) {
            case SandMaw.BURROW -> { // tipped over, wriggling, jaw shut
                var seg0 = model.bone("seg0");
                seg0.field_3654 += (float) (Math.PI / 2);
                seg0.field_3655 += 50;
                seg0.field_3656 += 22;
                for (int k = 1; k < SEGS; k++) {
                    model.bone("seg" + k).field_3674 += 14f * (float) (Math.PI / 180) * class_3532.method_15374(age * 0.35f - k * 0.7f);
                }
                jaw(model, 0);
            }
            case SandMaw.RISE -> { // hidden below, then rising into the rear with the jaw opening late
                if (t < 30) {
                    // Thirty blocks down (480 units) keeps the body out of sight, and the return
                    // skips the rest of the pose.
                    sink(model, 30f);
                    return;
                }
                // The rise runs from t = 30 to t = 44.
                float p = ease((t - 30f) / 14f);
                float[] zero = new float[SEGS];
                bend(model, zero, REAR, p * 0.6f, 2f, age);
                sink(model, 8.5f * (1f - p) + 1.5f);
                // The jaw stays shut until p = 0.7, then opens linearly to 50° at p = 1. For
                // example, p = 0.85 gives 25°.
                jaw(model, p < 0.7f ? 0f : 50f * (p - 0.7f) / 0.3f);
            }
            case SandMaw.UP -> { // reared idle: swaying, width breathing, occasional panting jaw
                bend(model, REAR, REAR, 0, 3f, age);
                sink(model, 1.5f);
                for (int k = 0; k < SEGS; k++) {
                    var seg = model.bone("seg" + k);
                    seg.field_3674 += 3.5f * class_3532.method_15374(age * 0.16f - k * 0.6f) * (float) (Math.PI / 180);
                    float w = 1f + 0.035f * class_3532.method_15374(age * 0.22f - k * 0.8f);
                    seg.field_37940 = w; seg.field_37938 = w;
                }
                for (int k = 7; k < SEGS; k++) {
                    model.bone("seg" + k).field_3674 += 5f * class_3532.method_15374(age * 0.07f) * (float) (Math.PI / 180);
                    model.bone("seg" + k).field_3654 += 3f * class_3532.method_15374(age * 0.11f + 1f) * (float) (Math.PI / 180);
                }
                // Panting uses only the positive half of the fast sine. The clamp lets it through
                // only while the slow sine is above 0.6, at full strength from 0.8, so panting
                // comes in occasional bursts.
                jaw(model, 20f + flex + 6f * Math.max(0, class_3532.method_15374(age * 0.5f))
                    * class_3532.method_15363((class_3532.method_15374(age * 0.05f) - 0.6f) / 0.2f, 0f, 1f));
            }
            case SandMaw.STRIKE -> { // draw back, slam down, then recover to the rear
                sink(model, 1.5f);
                // The three phases are: draw back over t 0–22, slam over t 22–30, recover over t
                // 30–44. The breaks leave the switch after each phase.
                if (t < 22) {
                    float p = ease(t / 22f);
                    bend(model, REAR, BACK, p, 1f, age);
                    for (int k = 0; k < SEGS; k++) {
                        model.bone("seg" + k).field_3674 += p * 1.2f * class_3532.method_15374(age * 2.7f + k) * (float) (Math.PI / 180);
                    }
                    jaw(model, 20f + 30f * p);
                    break;
                }
                if (t < 30) {
                    float p = (t - 22f) / 8f;
                    // Squaring makes the slam accelerate. The 1.08 factor carries the bend
                    // slightly past DOWN at t = 30.
                    bend(model, BACK, DOWN, p * p * 1.08f, 0, age);
                    jaw(model, 60f + 10f * p);
                    break;
                }
                float p = ease((t - 30f) / 14f);
                // The wobble shrinks to nothing as the recovery completes.
                float wob = (1f - p) * class_3532.method_15374((t - 30f) * 1.4f);
                bend(model, DOWN, REAR, p, 0, age);
                for (int k = 0; k < SEGS; k++) {
                    model.bone("seg" + k).field_3654 += 3f * wob * (float) (Math.PI / 180);
                }
                jaw(model, 60f - 40f * p);
            }
            case SandMaw.VORTEX -> { // straighten up and turn with the jaw wide open
                float in = ease(t / 12f);
                float[] zero = new float[SEGS];
                bend(model, REAR, zero, in, 2f, age);
                // The yaw keeps growing with t for as long as this state lasts.
                model.bone("seg0").field_3675 += t * 0.06f;
                sink(model, 1.5f);
                jaw(model, 20f + 55f * in + 4f * class_3532.method_15374(age * 0.6f));
            }
            case SandMaw.DIVE -> { // straighten and sink back down
                float p = ease(t / 16f);
                float[] zero = new float[SEGS];
                bend(model, REAR, zero, p, 0, age);
                sink(model, 1.5f + 9f * p);
                jaw(model, 20f * (1f - p));
            }
            case SandMaw.SPIT -> { // draw back, then thrust the front segments forward
                sink(model, 1.5f);
                float back = ease(t / 14f);
                // out ramps up over t 14–19 and back down over t 24–34. Multiplying the draw-back
                // by (1 − out) releases it as the thrust fires.
                float out = ease((t - 14f) / 5f) * (1f - ease((t - 14f - 10f) / 10f));
                bend(model, REAR, BACK, back * (1f - out), 1f, age);
                for (int k = 6; k < SEGS; k++) model.bone("seg" + k).field_3654 += 6f * out * (float) (Math.PI / 180);
                jaw(model, 20f + 45f * Math.max(back * 0.6f, out));
            }
            case SandMaw.THRASH -> { // side-to-side wave that fades in and out
                sink(model, 1.5f);
                // The wave fades in over t 0–8 and fades out over t 24–32.
                float amp = ease(t / 8f) * (1f - ease((t - 32f + 8f) / 8f));
                // An amount of 0 with no sway holds the REAR row exactly.
                bend(model, REAR, REAR, 0, 0, age);
                for (int k = 0; k < SEGS; k++)
                    model.bone("seg" + k).field_3674 += 16f * amp * class_3532.method_15374(t * 0.9f - k * 0.5f) * (float) (Math.PI / 180);
                jaw(model, 30f + 20f * amp);
            }
            case SandMaw.STUCK -> { // bent down with a trembling body
                sink(model, 1.5f);
                bend(model, DOWN, DOWN, 1f, 0, age);
                float w = class_3532.method_15374(age * 0.5f) * (0.5f + 0.5f * class_3532.method_15374(age * 0.13f));
                // This offset is already in radians (0.04 rad at full strength), not degrees.
                for (int k = 2; k < 7; k++) model.bone("seg" + k).field_3674 += 0.04f * w;
                model.bone("seg1").field_3654 += 0.05f * class_3532.method_15374(age * 0.31f);
                jaw(model, 35f);
            }
            case SandMaw.SWALLOW -> { // reared, swallowing: a swell travels along the middle segments
                bend(model, REAR, REAR, 0, 3f, age);
                sink(model, 1.5f);
                float gulp = class_3532.method_15374(age * 0.35f);
                for (int k = 3; k < 8; k++) {
                    var seg = model.bone("seg" + k);
                    float w = 1f + 0.08f * class_3532.method_15374(age * 0.35f - k * 0.7f);
                    seg.field_37940 = w; seg.field_37938 = w;
                }
                model.bone("seg8").field_3654 += 4f * gulp * (float) (Math.PI / 180);
                jaw(model, 2f);
            }
            default -> { }
        }
    }

    private static final class Glow extends RenderLayer<SandMaw, BeastModel<SandMaw>> {
        Glow(RenderLayerParent<SandMaw, BeastModel<SandMaw>> parent) { super(parent); }
        @Override public void render(class_4587 pose, class_4597 buffers, int light, SandMaw entity,
                                     float limbSwing, float limbAmount, float partialTick, float ageInTicks, float yaw, float pitch) {
            if (entity.method_5767()) return; // no glow while invisible
            getParentModel().renderToBuffer(pose,
                buffers.method_73477(class_12249.method_76014(BeastModel.glowTexture(NAME, BeastModel.stage(entity)))),
                15728640, class_4608.field_21444, -1);
        }
    }
}
