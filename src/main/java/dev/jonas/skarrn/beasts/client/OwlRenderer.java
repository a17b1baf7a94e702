package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.EagleOwl;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/** Renders the eagle owl: texture by age and sleep, pitch and bank while flying, and the
 *  procedural pose of the bone rig (ear tufts, wings, legs, tail, head glances, call and cough). */
public final class OwlRenderer extends MobRenderer<EagleOwl, BeastModel<EagleOwl>> {

    public OwlRenderer(class_5617.class_5618 ctx) {
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer("eagle_owl")),
                "eagle_owl", OwlRenderer::pose), 0.3f);
        this.model.follow = 0.6f;
    }

    /**
     * A young owl always gets the young texture, even while asleep; the sleep texture is only for
     * adults.
     */
    @Override public class_2960 getTextureLocation(EagleOwl e) {
        return BeastModel.texture(e.method_6109() ? "eagle_owl_young" : e.asleep() ? "eagle_owl_sleep" : "eagle_owl");
    }

    /** While flying, the owl is pitched nose-down and banked into the turn it is taking; both
     *  ease off as it brakes for a strike or a landing. */
    @Override protected void setupRotations(EagleOwl e, class_4587 p, float ageInTicks,
                                            float bodyYRot, float pt, float scale) {
        // Flight pitch and bank are added after the base rotations, so they apply on top of the
        // body yaw.
        super.setupRotations(e, p, ageInTicks, bodyYRot, pt, scale);
        float fly = Blend.of(e, 0, e.flying(), 0.4f);
        if (fly > 0) {
            float strike = strike(e.strikeTime(pt));
            // Whichever is further along, strike or landing, sets the braking amount: 0 is full
            // cruise and 1 is fully braked.
            float slow = Math.max(strike, Blend.of(e, 3, e.landing(), 0.35f));
            // Braking takes pitch from 80° down to 25°; for example, a halfway brake gives 52.5°.
            float pitch = class_3532.method_16439(slow, 80f, 25f);              // nose back up as it bleeds speed
            float dir = class_3532.method_15393(e.field_6283 - e.field_6220);
            // Bank is three times the yaw difference, capped at ±35°, and it fades out both as
            // flight blends out and as the owl brakes. For example, a difference of 5 gives 15° at
            // full cruise.
            float roll = class_3532.method_15363(dir * 3f, -35f, 35f) * fly * (1f - slow);
            // Shifting up 0.35, rotating and shifting back makes the body pivot 0.35 above the
            // origin instead of at it.
            p.method_22904(0, 0.35D, 0);
            p.method_22907(class_7833.field_40714.rotationDegrees(-pitch * fly));
            p.method_22907(class_7833.field_40716.rotationDegrees(roll));
            p.method_22904(0, -0.35D, 0);
        }
    }

    /** Shape the raw strike time into an eased load over the first 5 ticks, then a linear
     *  unwind until tick 12. Zero outside that window. */
    static float strike(float raw) {
        // Times from 0 up to, but not including, 12 animate. For example, 2.5 gives ease(0.5) =
        // 0.5 and 8.5 gives 1 - 3.5/7 = 0.5.
        if (raw < 0 || raw >= 12f) return 0f;
        return raw < 5f ? ease(raw / 5f) : 1f - (raw - 5f) / 7f;
    }

    /** Smoothstep, so the wings swing in and out without a mechanical edge. */
    static float ease(float t) { return t * t * (3 - 2 * t); }

    /** Stable 0..1 value per segment index. */
    static float hash(int seg) { int h = seg * 0x27D4EB2D; h ^= h >>> 15; return (h & 0xFFFF) / 65535f; }
    /** Remap a raw hash to a turn DISTRIBUTION where most gazes are small and only a minority
     *  throw the head hard aside. ±2 rad. */
    static float turn(float u) { float d = u * 2 - 1;                       // -1..1
        // The exponent 2.2 squeezes small offsets toward zero. For example, u = 0.75 gives d = 0.5
        // and a turn of 0.5^2.2 × 2 ≈ 0.44 rad.
        return Math.signum(d) * (float) Math.pow(Math.abs(d), 2.2) * 2.0f; }

    /** Target wing spread, lift and forward sweep, blended in layer by layer. */
    private static final class Wing {
        float out;
        float up;
        float fwd;

        /**
         * Each layer moves the current pose toward its target by weight w. A later layer at full
         * weight replaces earlier layers; a partial weight mixes with them.
         */
        void to(float o, float u, float f, float w) {
            out = class_3532.method_16439(w, out, o);
            up = class_3532.method_16439(w, up, u);
            fwd = class_3532.method_16439(w, fwd, f);
        }
    }

    /** Apply a wing pose to the bone {@code n}, its inner part {@code n + "b"} and, if present,
     *  its hand {@code n + "2"}; {@code s} is the side sign. */
    private static void wing(BeastModel<?> m, String n, int s, Wing w, float slide, float lag) {
        class_630 outer = m.bone(n);
        class_630 inner = m.bone(n + "b");
        class_630 hand = m.bone(n + "2");
        // The hand is optional, but the outer and inner bones are not, so a model without both
        // leaves that wing unposed.
        if (outer == null || inner == null) return;
        // With out at 1, the outer bone swings a full quarter turn.
        outer.field_3654 = -1.5707964f * w.out;
        outer.field_3675 = -s * w.up;
        outer.field_3674 = -s * w.fwd;
        inner.field_3674 = -s * 1.5707964f * w.out;
        if (hand != null) {
            hand.field_3656 += 2f * slide;
            hand.field_3674 = -s * lag;
        }
    }

    /**
     * The pose is built in layers. Wings are set first for every state, then the grounded layers
     * run only while the owl is mostly on the ground.
     */
    static void pose(BeastModel<?> m, EagleOwl e, float t, float pt) {
        if (!m.has("body")) return;
        int s = e.state();

        // -- body bob --
        RotmireRenderers.move(m, "body", 0, 0.25f * class_3532.method_15374(t * 0.08f), 0);

        boolean alert = !e.asleep();
        // Asleep the ear tufts fold back and the head sinks into the plumage; awake the tufts splay.
        float sleep = Blend.of(e, 1, e.asleep(), 0.8f);
        RotmireRenderers.rot(m, "tuftL", -0.9f * sleep, 0f, -0.3f * (1f - sleep));
        RotmireRenderers.rot(m, "tuftR", -0.9f * sleep, 0f, 0.3f * (1f - sleep));
        RotmireRenderers.rot(m, "head", 0.12f * sleep, 0f, 0.05f * sleep);

        // This uses the same blend slot and rate as setupRotations, so body tilt and wing pose
        // fade together.
        float fly = Blend.of(e, 0, e.flying(), 0.4f);
        float threat = Blend.of(e, 2, s == 4, 0.25f);
        // Eating lasts 90 ticks on the eat clock, fading in over 6 and out over the last 8.
        float eatTime = e.eatTime(pt);
        float eating = s == 3 && eatTime >= 0 && eatTime < 90f
                ? Math.min(1f, eatTime / 6f) * Math.min(1f, (90f - eatTime) / 8f) : 0f;
        Wing left = new Wing();
        Wing right = new Wing();
        float slide = 0f, lag = 0f;

        // Eating sweeps the wings down over the meat — hunched over the kill, guarding it.
        if (eating > 0) {
            left.to(0.8f, -0.9f, -0.5f, eating);
            right.to(0.8f, -0.9f, -0.5f, eating);
            slide = eating * 0.6f;
        }
        // Threat display: wings spread and swept forward.
        if (threat > 0) {
            left.to(1f, -0.35f, 0.7f, threat);
            right.to(1f, -0.35f, 0.7f, threat);
            slide = Math.max(slide, threat);
        }
        if (fly > 0) {
            float strike = strike(e.strikeTime(pt));
            float slow = Math.max(strike, Blend.of(e, 3, e.landing(), 0.35f));
            int bp = e.beatPhase(pt);
            // Powered strokes while the beat phase is under 20, a coast after that; gliding never beats.
            boolean powered = s != 2 && bp < 20;
            // Each stroke lasts 10 beat-phase ticks.
            float cycle = bp % 10 / 10f;
            float beat = powered ? 0.85f * class_3532.method_15362(cycle * 6.2831855f) : 0.12f;
            // Braking raises the wings high with a slight flutter.
            float up = class_3532.method_16439(slow, beat, 1.05f + 0.15f * class_3532.method_15374(t * 1.3f));
            left.to(1f, up, 0.25f * slow, fly);
            right.to(1f, up, 0.25f * slow, fly);
            slide = Math.max(slide, fly);
            // The wingtip trails the stroke.
            lag = fly * (powered ? 0.35f * class_3532.method_15374(cycle * 6.2831855f - 1.1f) : 0.05f);
            // Neck stretches forward in flight, less so while braking.
            RotmireRenderers.rot(m, "head", -1.25f * fly * (1f - slow * 0.6f), 0f, 0f);
            float leg = class_3532.method_16439(slow, 1.3f, -1.6f);
            RotmireRenderers.rot(m, "legL", leg * fly, 0f, 0f);
            RotmireRenderers.rot(m, "legR", leg * fly, 0f, 0f);
            RotmireRenderers.rot(m, "tail", (-0.3f - 0.6f * slow) * fly, 0f, 0f);
        }
        wing(m, "wingL", 1, left, slide, lag);
        wing(m, "wingR", -1, right, slide, lag);

        // Mostly airborne: the grounded poses below don't apply.
        if (fly > 0.5f) return;

        if (threat > 0) {
            RotmireRenderers.rot(m, "body", 0.35f * threat, 0f, 0f);
            RotmireRenderers.rot(m, "head", 0.2f * threat, 0.15f * class_3532.method_15374(t * 1.7f) * threat, 0f);
            RotmireRenderers.rot(m, "tail", -0.4f * threat, 0f, 0f);
            // Talons reach out and back over the 12-tick strike.
            float st = e.strikeTime(pt);
            if (st >= 0 && st < 12f) {
                float j = class_3532.method_15374(Math.min(1f, st / 12f) * 3.1415927f);
                RotmireRenderers.rot(m, "legL", -1.8f * j, 0f, 0f);
                RotmireRenderers.rot(m, "legR", -1.8f * j, 0f, 0f);
                RotmireRenderers.move(m, "body", 0f, 0f, 2f * j);
            }
            // While the threat state holds, the eat, walk, glance, call and cough layers are
            // skipped. As threat blends out in another state, they run again.
            if (s == 4) return;
        }

        // Eating: body tips over the kill and the head dips to tear at it.
        if (eating > 0) {
            RotmireRenderers.rot(m, "body", 0.5f * eating, 0f, 0f);
            RotmireRenderers.rot(m, "head",
                    (0.5f + 0.35f * Math.max(0f, class_3532.method_15374(eatTime * 0.5f))) * eating, 0f, 0f);
            return;
        }
        // Grounded walk, driven by the walk animation clock.
        if (s == 3) {
            float walkClock = e.field_42108.method_48572(pt);
            float v = Math.min(1f, e.field_42108.method_48570(pt) * 3f);
            RotmireRenderers.rot(m, "legL", 0.6f * class_3532.method_15374(walkClock * 1.4f) * v, 0f, 0f);
            RotmireRenderers.rot(m, "legR", -0.6f * class_3532.method_15374(walkClock * 1.4f) * v, 0f, 0f);
            RotmireRenderers.rot(m, "body", 0.15f * v, 0f, 0.14f * class_3532.method_15374(walkClock * 1.4f) * v);
        }
        // An awake owl glances to a new yaw every 50 ticks, offset per bird; some segments add a
        // small bobbing head sway mid-segment.
        if (alert) {
            // The entity id times 13 offsets each bird's segments, so owls don't glance in step.
            int seg = (int) ((t + e.method_5628() * 13) / 50f);
            float into = (t + e.method_5628() * 13) % 50f / 50f;
            // Starting from the previous segment's target keeps the yaw continuous across the
            // 50-tick boundary.
            float from = turn(hash(seg - 1));
            float to = turn(hash(seg));
            // The turn finishes within the first twelfth of a segment, about 4 ticks, and the head
            // then holds still.
            float yaw = class_3532.method_16439(ease(Math.min(1f, into * 12f)), from, to);
            RotmireRenderers.rot(m, "head", 0f, yaw, 0f);
            // Roughly 40% of segments sway, and only between 30% and 70% of the way through.
            if (hash(seg * 3 + 1) > 0.6f && into > 0.3f && into < 0.7f)
                RotmireRenderers.move(m, "head",
                        0.4f * class_3532.method_15374(t * 1.1f), 0.3f * class_3532.method_15374(t * 2.2f), 0);
        }

        // CALL — a 44-tick hoot: the owl tips forward, head back, with two pulses.
        float call = e.callTime(pt);
        if (call >= 0 && call < 44f) {
            // The call fades in over 5 ticks and out over the last 6.
            float k = Math.min(1f, call / 5f) * Math.min(1f, (44f - call) / 6f);
            // There are two triangular pulses, each 4 ticks wide on either side, peaking at ticks
            // 9 and 33.
            float peak = Math.max(0f, 1f - Math.abs(call - 6f - 3f) / 4f) + Math.max(0f, 1f - Math.abs(call - 30f - 3f) / 4f);
            RotmireRenderers.rot(m, "body", 0.45f * k + 0.15f * peak, 0f, 0f);
            RotmireRenderers.rot(m, "head", -0.35f * k - 0.15f * peak, 0f, 0f);
            RotmireRenderers.rot(m, "tail", -0.7f * k, 0f, 0f);
        }

        // COUGH — a 24-tick lurch of body and head.
        float cough = e.coughTime(pt);
        if (cough >= 0 && cough < 24f) {
            // A half sine wave over 24 ticks, peaking at tick 12.
            float k = class_3532.method_15374(cough / 24f * 3.1415927f);
            RotmireRenderers.rot(m, "body", 0.35f * k, 0f, 0f);
            RotmireRenderers.rot(m, "head", 0.4f * k + 0.2f * class_3532.method_15374(cough * 1.3f) * k, 0f, 0f);
        }
    }
}
