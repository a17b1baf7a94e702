/*
 * Poses three marsh creature models each frame by adding sine-built rotation, translation and
 * scale offsets to named bones, and shifts or tilts the pose stack for whole-body effects. Each
 * renderer hands its static pose method to a BeastModel, which calls it with the entity, age and
 * partial tick. Pose methods mostly go through rot and move, which skip absent bones and scale
 * every offset by the shared weight W. Snake rearing uses quaternions so that the third segment
 * stays where it lay while the first two lift. Some scale and visibility fields are assigned
 * outright rather than added to.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.MoorDragonfly;
import dev.jonas.skarrn.beasts.MoorSnake;
import dev.jonas.skarrn.beasts.MoorToad;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;

import net.minecraft.class_2960;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Rotmire dwellers. Locomotion, coiling, basking and posture are sine-built
 * offsets layered on top of the authored bone poses.
 */
public final class RotmireRenderers {

    /**
     * Holds static helpers and nested renderers only, so it is never instantiated.
     */
    private RotmireRenderers() {

    }

    /** Smoothstep of {@code t} clamped to [0, 1]. */
    static float ease(float t) {
        t = class_3532.method_15363(t, 0f, 1f);
        // Inputs are clamped first, so negative times give 0 and late times give 1. Example:
        // t=0.25 gives 0.0625·2.5=0.15625 and t=0.5 gives 0.5, so motion starts and ends with zero
        // slope.
        return t * t * (3f - 2f * t);
    }

    // ── MOOR SNAKE ───────────────────────────────────────────────────────

    /** Weight applied to every offset added by {@link #rot} and {@link #move}. */
    static float W = 1f;

    /**
     * Adds p, y and r to the bone's pitch, yaw and roll fields. A missing bone is silently
     * ignored, so pose code can target bones that only some model variants have.
     */
    static void rot(BeastModel<?> m, String b, float p, float y, float r) {
        var bone = m.bone(b);
        if (bone == null) return;
        bone.field_3654 += p * W;
        bone.field_3675 += y * W;
        bone.field_3674 += r * W;
    }

    static void move(BeastModel<?> m, String b, float dx, float dy, float dz) {
        // Bone-local translation, in model units
        var bone = m.bone(b);
        if (bone == null) return;
        // dx, dy and dz go to the same three offset fields, in the same order, that the snake's
        // rear solve reads into vectors.
        bone.field_3657 += dx * W;
        bone.field_3656 += dy * W;
        bone.field_3655 += dz * W;
    }

    /**
     * Builds the bone's current rotation, including offsets already added this frame, in Z-Y-X
     * order from roll, yaw and pitch; getEulerAnglesZYX in the rear solve inverts this order.
     */
    static Quaternionf q(class_630 p) {
        return new Quaternionf().rotationZYX(p.field_3674, p.field_3675, p.field_3654);
    }

    public static final class Snake extends MobRenderer<MoorSnake, BeastModel<MoorSnake>> {

        /**
         * Selects both the model layer and the texture, so one class serves every snake variant.
         */
        private final String name;

        public Snake(class_5617.class_5618 ctx, String name, float shadow) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(name)),
                    name, Snake::pose), shadow);
            this.name = name;
            this.model.follow = 0.5f;
        }

        @Override
        public class_2960 getTextureLocation(MoorSnake e) {
            return BeastModel.texture(name);
        }

        @Override
        protected void setupRotations(MoorSnake e, class_4587 ps, float bob,
                                      float yBody, float pt, float scale) {
            super.setupRotations(e, ps, bob, yBody, pt, scale);
            float soak = Blend.of(e, 0, e.soaking(), 0.6f);
            // soak and up are weights from Blend.of; every translation below scales with them, so
            // a weight of 0 leaves the stack untouched.
            if (soak > 0f) {
                // Sink along with the water height while soaking
                double eye = e.method_5861(class_3486.field_15517);
                // Example: a water height of 0.5 at full soak shifts the stack by +0.2; heights
                // below 0.3 shift it the other way.
                ps.method_22904(0.0, (eye - 0.3) * soak, 0.0);
            }
            // Only a viper rears here, and only while method_6101 holds and method_24828 is false.
            float up = Blend.of(e, 1, e.kind() == MoorSnake.Kind.VIPER
                    && e.method_6101() && !e.method_24828(), 0.3f);
            // Written every frame, including 0 when up is 0, so no lean lingers from an earlier
            // frame.
            this.model.leanDeg = -80f * up;
            if (up > 0f) {
                ps.method_22904(0.0, 0.25 * up, 0.1 * up);
                // At up=0.5 this lifts by 0.125, pushes forward by 0.05 and tilts by −40°,
                // matching leanDeg.
                ps.method_22907(class_7833.field_40714.rotationDegrees(-80f * up));
            }
        }

        static void pose(BeastModel<?> m, MoorSnake e, float age, float pt) {
            if (!m.has("seg0")) return;
            // Counts consecutive segN bones from seg0; a gap in the numbering ends the chain
            // there.
            int n = 0;
            while (m.has("seg" + n)) n++;
            // Limb speed is scaled by 8 and capped at 1, so any speed of 0.125 or more counts as
            // full movement and idle becomes 0.
            float speed = Math.min(1f, e.field_42108.method_48570(pt) * 8f);
            float travel = e.field_42108.method_48572(pt) * 2.4f;
            // Base undulation at rest — a marsh thing is never fully still
            float idle = 1f - speed;
            float sum0 = 0f;
            for (int k = 0; k < n; k++) {
                // u runs from 0 at seg0 to 1 at the last segment; the max guard keeps a
                // one-segment chain from dividing by zero.
                float u = (float) k / Math.max(1, n - 1);
                // Sway amplitude peaks along the fore body, lighter at the ends
                float env = 0.35f + 0.65f
                        * class_3532.method_15374(3.1415927f * Math.min(1f, u * 1.4f));
                // Each segment lags the one before it by 0.85 rad, so the wave runs back along the
                // body.
                float moving = 0.5f * speed * env
                        * class_3532.method_15374(travel - k * 0.85f);
                // The switch has no default, so a new Kind constant must be given a case here
                // before this compiles.
                float lie = switch (e.kind()) {
                    case ADDER -> k == 0 ? 0.3f : 0.62f; // neck coils
                    // The entity's method_5628 value shifts the phase, so separate snakes lie in
                    // different curves.
                    case VIPER -> 0.2f * class_3532.method_15374(k * 0.7f + e.method_5628() * 0.7f);
                    case PYTHON -> 0.3f * class_3532.method_15374(k * 0.9f + e.method_5628() * 0.7f);
                };
                // Ramps from 0 to 1 over the first 20 ticks of BASK.
                float bask = e.act() == MoorSnake.BASK
                        ? Math.min(1f, e.actTime(pt) / 20f) : 0f;
                // Stilled: a whisper of breathing instead of the sway — and
                // when basking the coil draws tighter
                float rest = idle * (lie * (1f + 0.4f * bask)
                        + 0.015f * class_3532.method_15374(age * 0.05f + k)
                        * (1f - bask));
                rot(m, "seg" + k, 0f, moving + rest, 0f);
                var sg = m.bone("seg" + k);
                // At full bask seg0's vertical scale is multiplied by 0.75 and its width by 1.2.
                if (k == 0 && sg != null && bask > 0f) {
                    // Coil compaction — PartPose scales are authored non-zero
                    sg.field_37939 *= 1f - 0.25f * bask; // squash
                    sg.field_37938 *= 1f + 0.20f * bask; // widen: a pancake
                }
                // Keeps seg0's added yaw so the head can cancel most of it below.
                if (k == 0) sum0 = moving + rest;
            }
            // Head counters the first segment's bend and turns toward where
            // the snake is looking
            float look = class_3532.method_15363(class_3532.method_15393(e.method_5791() - e.field_6283) * 0.017453292f,
                    -0.9f, 0.9f);
            rot(m, "head", 0f, -sum0 * 0.85f + look * 0.6f, 0f);
            // ── Acts: rearing, striking, coiling ──
            float t = e.actTime(pt);
            float L = e.kind() == MoorSnake.Kind.PYTHON ? 5f : 4f;
            float rear = 0f; float back = 0f; // back = recoil pose fraction
            float lunge = 0f; float gape = 0f;
            switch (e.act()) {
                case MoorSnake.WARN -> { // telegraph — rear, gape, rattle if there is one
                    // Rearing eases in over the first 6 ticks of WARN, and the gape pulses with
                    // it.
                    rear = ease(t / 6f);
                    gape = 0.35f * rear
                            * (0.6f + 0.4f * class_3532.method_15374(age * 0.4f));
                    if (m.has("rattle")) {
                        // Only models with a rattle lift the last segment and shake the rattle.
                        rot(m, "seg" + (n - 1), -0.5f * rear, 0f, 0f);
                        rot(m, "rattle", -0.9f * rear,
                                0.35f * class_3532.method_15374(age * 3.1f) * rear, 0f);
                    }
                }
                case MoorSnake.STRIKE -> { // strike → recoil
                    // back falls from 1 to 0 over ticks 0–3; lunge is a half sine from tick 3 to
                    // tick 10 that peaks at 1 at tick 6.5, and the jaw follows it.
                    float s1 = Math.min(1f, t / 3f);
                    rear = 1f;
                    back = 1f - ease(s1);
                    lunge = t < 3f ? 0f
                            : class_3532.method_15374(class_3532.method_15363((t - 3f) / 7f, 0f, 1f)
                            * 3.1415927f);
                    gape = lunge;
                }
                case MoorSnake.SQUEEZE -> { // coil — compact, periscoping head
                    // Starts at seg1, so seg0 keeps its sway; the rest curl by a fixed yaw with a
                    // small wobble and roll.
                    for (int k = 1; k < n; k++)
                        rot(m, "seg" + k, 0f,
                                0.55f + 0.06f * class_3532.method_15374(age * 0.25f + k),
                                0.08f);
                    rear = 0.4f;
                    gape = 0.2f;
                }
                // Holds at 0.7 until tick 30 (ease clamps negative input to 0), then eases to 0 by
                // tick 40.
                case MoorSnake.BACK -> rear = 0.7f * (1f - ease((t - 30f) / 10f));
                default -> {
                }
            }
            // The solve reads seg0, seg1 and seg2 directly, so any model that reaches it needs at
            // least three segments.
            if (rear > 0.01f) {
                // Pythons rear to 70%. At lunge peak the factor falls to 0.2 of rear, so the
                // strike drops the body forward.
                float k = (e.kind() == MoorSnake.Kind.PYTHON ? 0.7f : 1f)
                        * rear * (1f - 0.8f * lunge);
                // Example: rear 1 with back 1 gives w0=−1.55 and w1=−0.75. seg1 receives w1−w0
                // because its rotation is relative to seg0, which leaves its net pitch at w1.
                float w0 = -(1.25f + 0.3f * back) * k; // seg0 → vertical-ish
                float w1 = -(0.55f + 0.2f * back) * k; // raised proud of seg0
                // Rear seg0/seg1 while keeping seg2 where it lay
                var s0 = m.bone("seg0");
                var s1 = m.bone("seg1");
                var s2 = m.bone("seg2");
                var a0 = q(s0);
                var a1 = q(s1);
                var a2 = q(s2);
                Vector3f p1 = new Vector3f(s1.field_3657, s1.field_3656, s1.field_3655);
                Vector3f p2 = new Vector3f(s2.field_3657, s2.field_3656, s2.field_3655);
                // Where seg2 sits before rearing, in seg0's parent space…
                Vector3f lying = a0.transform(new Vector3f(p2).rotate(a1).add(p1));
                s0.field_3654 += w0;
                s1.field_3654 += w1 - w0;
                var b0 = q(s0);
                var b1 = q(s1);
                // …and shift seg0 so seg2 ends up at the same spot
                Vector3f reared = b0.transform(new Vector3f(p2).rotate(b1).add(p1));
                // Moving seg0 by the difference puts seg2's pivot back at its lying position.
                s0.field_3657 += lying.x - reared.x;
                s0.field_3656 += lying.y - reared.y;
                s0.field_3655 += lying.z - reared.z;
                // Counter-rotate seg2 so it keeps its original orientation
                Vector3f e2 = new Quaternionf(b0).mul(b1).conjugate()
                        .mul(a0).mul(a1).mul(a2).getEulerAnglesZYX(new Vector3f());
                s2.field_3654 = e2.x;
                s2.field_3675 = e2.y;
                s2.field_3674 = e2.z;
                // −w0 cancels seg0's lift so the head stays level; the lunge adds up to 0.25 of
                // downward pitch.
                rot(m, "head", -w0 + 0.25f * lunge, 0f, 0f);
                if (e.act() == MoorSnake.WARN) { // head swaying at the ready
                    rot(m, "head", 0f, 0.12f * class_3532.method_15374(age * 0.45f),
                            0.05f * class_3532.method_15374(age * 0.3f));
                }
            }
            // Opens up to 0.9 rad; the gape reaches 1 only at the strike peak.
            rot(m, "jaw", 0.9f * gape, 0f, 0f);
            // Forked tongue — periodic flicks, continuous during acts 1 and 4
            var tongue = m.bone("tongue");
            if (tongue != null) {
                // A 70-tick cycle, offset per entity by 13×method_5628. In the first 14 ticks
                // |sin(cyc·π/7)| gives two flicks.
                float cyc = (age + e.method_5628() * 13) % 70f;
                float out = (e.act() == MoorSnake.WARN || e.act() == MoorSnake.BACK)
                        ? Math.max(0f, class_3532.method_15374(age * 0.5f))
                        : cyc < 14f ? Math.abs(class_3532.method_15374(cyc * 3.1415927f / 7f)) : 0f;
                // Hidden when barely out, and also while the jaw gapes at 0.6 or more, which
                // happens only during STRIKE.
                tongue.field_3665 = out > 0.08f && gape < 0.6f;
                // The floor keeps the length scale nonzero even when the tongue is hidden.
                tongue.field_37940 = Math.max(0.08f, out);
                tongue.field_3654 += 0.18f * out * class_3532.method_15374(age * 0.9f);
            }
        }
    }

    // ── MARSH TOAD ───────────────────────────────────────────────────────

    public static final class Toad extends MobRenderer<MoorToad, BeastModel<MoorToad>> {

        private final String name;

        public Toad(class_5617.class_5618 ctx, String name, float shadow) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(name)),
                    name, Toad::pose), shadow);
            this.name = name;
            this.model.follow = 0.6f;
            // Adds the glow layer only for names that BeastModel.glows accepts.
            if (BeastModel.glows(name)) this.addLayer(
                    new IceGuardRenderers.Glow<>(this, name));
        }

        @Override
        public class_2960 getTextureLocation(MoorToad e) {
            return BeastModel.texture(name);
        }

        @Override
        protected void scale(MoorToad e, class_4587 ps, float pt) {
            if (e.act() == MoorToad.BURY) {
                // Eased shift over the digging act
                ps.method_46416(0f, 0.3f * ease(e.actTime(pt) / 30f), 0f);
            }
            if (e.method_6109()) {
                // Babies render at half size
                ps.method_22905(0.5f, 0.5f, 0.5f);
            }
        }

        static void pose(BeastModel<?> m, MoorToad e, float age, float pt) {
            if (!m.has("body")) return;
            // Digging — body and hind legs twitch, fading out
            if (e.act() == MoorToad.BURY) {
                float t = e.actTime(pt);
                // Twitching fades from 1 to 0 over 30 ticks; the hind legs swing in opposite
                // directions.
                float dig = 1f - ease(t / 30f);
                rot(m, "body", 0f, 0f,
                        0.18f * class_3532.method_15374(t * 0.9f) * dig);
                rot(m, "legHL", 0.5f * class_3532.method_15374(t * 0.9f) * dig, 0f, 0f);
                rot(m, "legHR", -0.5f * class_3532.method_15374(t * 0.9f) * dig, 0f, 0f);
            }
            // Airborne means method_24828 and method_5799 are both false.
            boolean air = !e.method_24828() && !e.method_5799();
            float p = e.field_42108.method_48572(pt) * 1.4f;
            // Reaches full stride weight at a limb speed of 0.4.
            float a = Math.min(1f, e.field_42108.method_48570(pt) * 2.5f);
            if (air) {
                float vy = (float) e.method_18798().field_1351;
                rot(m, "legHL", 1.2f, 0f, 0f);
                rot(m, "legHR", 1.2f, 0f, 0f);
                // Falling sweeps the front legs further: at vy=−0.3 each gets −0.9−0.45=−1.35.
                // Body pitch is −vy·1.4, clamped to ±0.45.
                rot(m, "legFL", -0.9f - Math.max(0f, -vy) * 1.5f, 0f, 0f);
                rot(m, "legFR", -0.9f - Math.max(0f, -vy) * 1.5f, 0f, 0f);
                rot(m, "body", class_3532.method_15363(-vy * 1.4f, -0.45f, 0.45f), 0f, 0f);
            } else if (a > 0.05f) {
                // Diagonal pairs step together
                float s = class_3532.method_15374(p);
                rot(m, "legFL", 0.55f * s * a, 0f, 0f);
                rot(m, "legHR", 0.4f * s * a, 0f, 0f);
                rot(m, "legFR", -0.55f * s * a, 0f, 0f);
                rot(m, "legHL", -0.4f * s * a, 0f, 0f);
                rot(m, "body", 0f, 0.06f * s * a, 0.07f * s * a);
                // |cos| peaks twice per stride cycle, so the body dips at each step.
                move(m, "body", 0f, -0.4f * Math.abs(class_3532.method_15362(p)) * a, 0f);
            }
            // Throat pumping and inflation
            var throat = m.bone("throat");
            float t = e.actTime(pt);
            // Eases in over 24 ticks of SWELL; t is reused below by the bloat and tongue code.
            float swell = e.act() == MoorToad.SWELL ? ease(t / 24f) : 0f;
            if (throat != null) {
                float pump = Math.max(0f, class_3532.method_15374(age * 0.8f + e.method_5628()));
                // Assigned outright each frame. pump is a clipped half-wave, so at full swell and
                // pump peak the scales reach 2.7 vertically and 1.65 in width.
                throat.field_37939 = 1f + 0.5f * pump + 1.2f * swell;
                throat.field_37938 = 1f + 0.15f * pump + 0.5f * swell;
            }
            var body = m.bone("body");
            float breathe = 1f + 0.02f * class_3532.method_15374(age * 0.8f + e.method_5628());
            if (body != null) {
                // At full swell the body scales to 1.3 across, 1.4 vertically and 1.25 in depth,
                // on top of the 2% breathing.
                body.field_37938 = breathe + 0.3f * swell;
                body.field_37939 = breathe + 0.4f * swell;
                body.field_37940 = 1f + 0.25f * swell;
            }
            // Bloating toads rise onto cocked legs early in the act, then settle
            if (e.act() == MoorToad.SWELL && e.bloat()) {
                // A quarter sine rises to 1 over 10 ticks, then the factor eases out between ticks
                // 12 and 20. Example: t=5 gives 0.707; t=16 gives 1−ease(0.5)=0.5.
                float r = class_3532.method_15374(class_3532.method_15363(t / 10f, 0f, 1f)
                        * 3.1415927f / 2f) * (1f - ease((t - 12f) / 8f));
                if (r > 0f) {
                    move(m, "body", 0f, 1.2f * r, 0f);
                    rot(m, "body", -0.3f * r, 0f, 0f);
                    rot(m, "legFL", -1.1f * r, 0f, -0.7f * r);
                    rot(m, "legFR", -1.1f * r, 0f, 0.7f * r);
                    rot(m, "legHL", 0.7f * r, 0f, -0.6f * r);
                    rot(m, "legHR", 0.7f * r, 0f, 0.6f * r);
                }
            }
            // Crouch while the throat swells
            if (swell > 0f) {
                // At full swell this lowers the body by 2.5, more than offsetting the 1.2 bloat
                // lift while both apply.
                move(m, "body", 0f, -2.5f * swell, 0f);
                rot(m, "body", -0.2f * swell, 0f, 0f);
                rot(m, "legFL", 0.25f * swell, 0f, -0.2f * swell);
                rot(m, "legFR", 0.25f * swell, 0f, 0.2f * swell);
                rot(m, "legHL", -0.5f * swell, 0f, -0.25f * swell);
                rot(m, "legHR", -0.5f * swell, 0f, 0.25f * swell);
            }
            // Tongue strike — lashes out and flicks away
            var tongue = m.bone("tongue");
            boolean snap = e.act() == MoorToad.SNAP;
            if (tongue != null) {
                // Hidden at rest; during the strike the tongue extends
                // along its own scale and flicks away
                float k = snap ? class_3532.method_15374(
                        class_3532.method_15363(t / 8f, 0f, 1f) * 3.1415927f) : 0f;
                tongue.field_3665 = k > 0.05f;
                tongue.field_37940 = Math.max(0.05f, k);
                tongue.field_3654 -= 0.35f * k; // flick up-and-away
            }
            // Body pitches with the tongue strike
            if (snap) rot(m, "body", -0.2f * class_3532.method_15374(
                    class_3532.method_15363(t / 8f, 0f, 1f) * 3.1415927f), 0f, 0f);
            // Turns the body 30% of the head-to-body yaw, clamped to ±0.6 rad first, so the turn
            // never exceeds 0.18 rad.
            rot(m, "body", 0f, class_3532.method_15363(class_3532.method_15393(e.method_5791() - e.field_6283)
                    * 0.017453292f, -0.6f, 0.6f) * 0.3f, 0f);
        }
    }

    // ── MOOR DRAGONFLY ───────────────────────────────────────────────────

    public static final class Dragonfly extends MobRenderer<MoorDragonfly, BeastModel<MoorDragonfly>> {

        /**
         * Single variant, so the layer and the texture use one fixed name.
         */
        private static final String NAME = "moor_dragonfly";

        public Dragonfly(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)),
                    NAME, Dragonfly::pose), 0.15f);
            this.model.follow = 1.0f;
        }

        @Override
        public class_2960 getTextureLocation(MoorDragonfly e) {
            return BeastModel.texture(NAME);
        }

        static void pose(BeastModel<?> m, MoorDragonfly e, float age, float pt) {
            if (!m.has("body")) return;
            boolean sit = e.perched();
            // Wings: fast beats in flight, hind pair out of phase. Perched =
            // swept back with only a slight quiver on the fore pair.
            float beat = sit ? 0.05f * class_3532.method_15374(age * 0.2f)
                    : 0.55f * class_3532.method_15374(age * 2.6f);
            float beat2 = sit ? 0f : 0.55f * class_3532.method_15374(age * 2.6f + 1.6f);
            rot(m, "wingFL", 0f, sit ? 0.15f : 0f, beat);
            rot(m, "wingFR", 0f, sit ? -0.15f : 0f, -beat);
            rot(m, "wingHL", 0f, sit ? -0.1f : 0f, beat2);
            rot(m, "wingHR", 0f, sit ? 0.1f : 0f, -beat2);
            // Body pitches with speed
            float v = (float) e.method_18798().method_37267();
            rot(m, "body", class_3532.method_15363(v * 1.2f, 0f, 0.35f), 0f, 0f);
            // The tail tip lags the tail by 0.8 rad, so the sway travels toward the tip.
            rot(m, "tail", sit ? 0f : 0.08f * class_3532.method_15374(age * 0.25f), 0f, 0f);
            rot(m, "tailTip", sit ? 0f : 0.12f * class_3532.method_15374(age * 0.25f - 0.8f),
                    0f, 0f);
        }
    }
}
