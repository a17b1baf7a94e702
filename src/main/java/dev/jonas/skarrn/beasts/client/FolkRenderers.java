/*
 * Builds client-side renderers for five folk mobs, each pairing a BeastModel loaded from a named
 * layer with a static pose callback that animates its bones. The pose methods read the mob's walk
 * cycle, timers and state, turn them into blend weights, then stack bone rotations and offsets
 * through RotmireRenderers.rot and move; where a layer is weighted, the shared RotmireRenderers.W
 * is set first and put back to 1 after. Whole-body motion is applied to the pose stack in
 * setupRotations after the superclass call: the troll's topple, the flutter's hang flip or pitch,
 * and the nix's sink or swim tilt. Two helpers are shared: lookYaw gives the troll, kobold,
 * flutter and nix poses a head turn, and TrollR.kf turns flat time/value lists into eased keyframe
 * curves for the troll's scripted moves.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.folk.Kobold;
import dev.jonas.skarrn.folk.NightFlutter;
import dev.jonas.skarrn.folk.Nix;
import dev.jonas.skarrn.folk.Troll;
import dev.jonas.skarrn.folk.Wisp;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;

import net.minecraft.class_1308;
import net.minecraft.class_2960;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/** Renderers for the remaining folk — Troll, Kobold, NightFlutter, Wisp, Nix. */
public final class FolkRenderers {
    /**
     * Only static members and nested renderers live here, so the constructor is private.
     */
    private FolkRenderers() {}

    /** Head yaw relative to the body, in radians, clamped to [-1, 1]. */
    static float lookYaw(class_1308 mob, float partialTick) {
        // Interpolates the previous and current head yaw and body yaw by partialTick, wraps their
        // difference into degrees, then scales by π/180 before clamping. For example, head 30° and
        // body 0° give about 0.524; head 350° and body 10° wrap to -20° and give about -0.349; a
        // 90° gap gives 1.571, which is clamped to 1.
        return class_3532.method_15363(class_3532.method_15393(class_3532.method_16439(partialTick, mob.field_6259, mob.field_6241)
                - class_3532.method_16439(partialTick, mob.field_6220, mob.field_6283)) * 0.017453292f, -1f, 1f);
    }

    /**
     * Troll renderer whose model layer, texture and optional glow layer are all looked up by the
     * name passed in, so one class serves every troll model name.
     */
    public static final class TrollR extends MobRenderer<Troll, BeastModel<Troll>> {
        private final String name;

        public TrollR(class_5617.class_5618 ctx, String name, float shadow) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(name)), name, TrollR::pose), shadow);
            this.name = name;
            this.model.follow = 0.4f;
            if (BeastModel.glows(name)) this.addLayer(new IceGuardRenderers.Glow<>(this, name));
        }

        @Override
        public class_2960 getTextureLocation(Troll mob) {
            return BeastModel.texture(name);
        }

        @Override
        protected float getFlipDegrees(Troll mob) {
            // Returns 0 so no flip angle is given; the death pose comes from the forward topple in
            // setupRotations instead.
            return 0f;
        }

        @Override
        protected void setupRotations(Troll mob, class_4587 poseStack, float bob, float yBody, float partialTick, float scale) {
            super.setupRotations(mob, poseStack, bob, yBody, partialTick, scale);
            if (mob.field_6213 > 0) {
                // Topple progress grows with the square root of elapsed death time, fast at first
                // and then flattening. At a death timer of 6 with partialTick 0 it is
                // sqrt(5/20*1.6) ≈ 0.63, or about 54°, and it caps at 1 (85°) once timer plus
                // partialTick reaches 13.5.
                float f = Math.min(1f, class_3532.method_15355((mob.field_6213 + partialTick - 1f) / 20f * 1.6f));
                // dying: topple forward about a pivot ahead of the feet
                poseStack.method_46416(0f, 0f, 0.4f);
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(85f * f));
                poseStack.method_46416(0f, 0f, -0.4f);
            }
        }

        /** Keyframe interpolator: (t,v,...) frames, smooth-eased. */
        static float kf(float t, float... tv) {
            // tv holds time/value pairs in rising time order and needs an even length of at least
            // 2. A time at or before the first key returns the first value.
            if (t <= tv[0]) return tv[1];
            // Finds the first key at or after t and lerps from the previous key's value by the
            // eased fraction. Example: kf(12, 0,0, 9,1, 15,0) passes 9, stops at 15, gets f =
            // (12-9)/(15-9) = 0.5, and returns a lerp from 1 to 0 weighted by ease(0.5).
            for (int i = 2; i < tv.length; i += 2) {
                if (t <= tv[i]) {
                    // Equal adjacent times never divide by zero: reaching such a key means t
                    // already exceeded that time, so the t <= tv[i] test fails and the loop moves
                    // on.
                    float f = (t - tv[i - 2]) / (tv[i] - tv[i - 2]);
                    return class_3532.method_16439(RotmireRenderers.ease(f), tv[i - 1], tv[i + 1]);
                }
            }
            // Past the last key the last value holds, so a curve that ends at 0 leaves the bone at
            // rest after the move.
            return tv[tv.length - 1];
        }

        static void pose(BeastModel<?> beast, Troll mob, float age, float partialTick) {
            // Without a body bone nothing is posed, not even the club's visibility.
            if (!beast.has("body")) return;
            // Club visibility follows hasClub on every call, and the null check lets models
            // without a club bone share this pose.
            if (beast.bone("club") != null) beast.bone("club").field_3665 = mob.hasClub();
            // p is the walk phase at 0.55 of the walk position. a is stride strength, speed × 1.6
            // capped at 1: a speed of 0.3 gives 0.48, and 0.625 or more gives a full stride.
            float p = mob.field_42108.method_48572(partialTick) * 0.55f;
            float a = Math.min(1f, mob.field_42108.method_48570(partialTick) * 1.6f);
            boolean hunt = mob.method_5968() != null;
            // Only a forest troll with no target and almost no walk strength (a below 0.05) counts
            // as standing still.
            boolean still = mob.kind() == Troll.Kind.FOREST && !hunt && a < 0.05f;
            // H and S come from Blend.of on slots 0 and 1. H serves below as the lerp weight
            // between calm and hunting values, and S as the weight of the still layer.
            float H = Blend.of(mob, 0, hunt, 0.4f);
            float S = Blend.of(mob, 1, still, 0.7f);
            // Leg swing amplitude grows from 0.5 to 0.62 as the hunt blend rises, scaled by stride
            // strength.
            float A = class_3532.method_16439(H, 0.5f, 0.62f) * a;
            float sp = class_3532.method_15374(p), cp = class_3532.method_15362(p);
            RotmireRenderers.rot(beast, "legL", -A * sp, 0, 0);
            RotmireRenderers.rot(beast, "legR", A * sp, 0, 0);
            // The lower legs bend on the positive half of cos p for the left and the negative half
            // for the right, so the knees bend in turn. The small second term adds bend late in
            // each swing.
            RotmireRenderers.rot(beast, "legL2", a * (0.85f * Math.max(0, cp) + 0.2f * Math.max(0, sp) * Math.max(0, -cp)), 0, 0);
            RotmireRenderers.rot(beast, "legR2", a * (0.85f * Math.max(0, -cp) + 0.2f * Math.max(0, -sp) * Math.max(0, cp)), 0, 0);
            // Body offset is 0.9·a·(0.5 − |cos p|): +0.45a where cos p is 0 and −0.45a at its
            // peaks, so the body bobs twice per stride.
            RotmireRenderers.move(beast, "body", 0, 0.9f * a * (0.5f - Math.abs(cp)), 0);
            RotmireRenderers.rot(beast, "body", class_3532.method_16439(H, 0.1f, 0.22f) * a, 0.08f * sp * a, -0.06f * sp * a);
            // The arms lag the legs by 0.35 of phase and swing opposite each other.
            float q = class_3532.method_15374(p - 0.35f);
            float swing = class_3532.method_16439(H, 0.42f, 0.55f) * a;
            RotmireRenderers.rot(beast, "armL", swing * q, 0, 0);
            RotmireRenderers.rot(beast, "armR", -swing * q, 0, 0);
            // Each elbow keeps a base bend of -0.18 and bends further only on the back half of its
            // own arm's swing.
            float elL = -0.18f - 0.45f * Math.max(0, -q) * a;
            float elR = -0.18f - 0.45f * Math.max(0, q) * a;
            RotmireRenderers.rot(beast, "armL2", elL, 0, 0);
            RotmireRenderers.rot(beast, "armR2", elR, 0, 0);
            // the club counter-rotates against the right arm chain
            RotmireRenderers.rot(beast, "club", -(-swing * q + elR), 0, 0);
            // The head nods at twice the stride frequency, dips further when hunting, and turns
            // toward the look yaw at 0.8 strength.
            RotmireRenderers.rot(beast, "head", 0.05f * class_3532.method_15362(2f * p - 0.5f) * a - class_3532.method_16439(H, 0.05f, 0.12f) * a,
                    lookYaw(mob, partialTick) * 0.8f, 0.05f * sp * a);
            // The tail sways with the stride and keeps a slow age-driven drift even when standing;
            // tail2 trails tail by 0.6 of phase.
            RotmireRenderers.rot(beast, "tail", 0.15f * class_3532.method_15374(2f * p) * a, 0.25f * class_3532.method_15374(p) * a + 0.08f * class_3532.method_15374(age * 0.05f), 0);
            RotmireRenderers.rot(beast, "tail2", 0.2f * class_3532.method_15374(2f * p - 0.6f) * a, 0.3f * class_3532.method_15374(p - 0.6f) * a + 0.1f * class_3532.method_15374(age * 0.05f - 0.6f), 0);

            // ---- still: forest troll standing calm ----
            if (S > 0f) {
                // The still layer is applied with W set to S, and W is put back to 1 as soon as
                // the layer is done.
                RotmireRenderers.W = S;
                RotmireRenderers.rot(beast, "armL", -0.15f, 0, -0.35f);
                RotmireRenderers.rot(beast, "armR", -0.25f, 0, 0.3f);
                RotmireRenderers.rot(beast, "armL2", -0.4f, 0, 0);
                RotmireRenderers.rot(beast, "armR2", -0.3f, 0, 0);
                RotmireRenderers.rot(beast, "head", 0.1f, 0.3f, 0.1f);
                RotmireRenderers.W = 1f;
            }

            // ---- idle: breathing ----
            float rest = (1f - S) * class_3532.method_15363((0.2f - a) / 0.1f, 0f, 1f);
            if (rest > 0f) {
                RotmireRenderers.W = rest;
                // The breathing cycle is 2π/0.06, about 105 ticks.
                float br = class_3532.method_15374(age * 0.06f);
                RotmireRenderers.move(beast, "body", 0, -0.25f * br, 0);
                RotmireRenderers.rot(beast, "armL", 0, 0, -0.06f - 0.03f * br);
                RotmireRenderers.rot(beast, "armR", 0, 0, 0.06f + 0.03f * br);
                // weight shift between the legs
                float w = class_3532.method_15374((age + mob.method_5628() * 23) * 0.012f);
                RotmireRenderers.rot(beast, "body", 0, 0, 0.04f * w);
                RotmireRenderers.rot(beast, "legL2", 0.12f * Math.max(0, -w), 0, 0);
                RotmireRenderers.rot(beast, "legR2", 0.12f * Math.max(0, w), 0, 0);
                RotmireRenderers.rot(beast, "head", 0.04f * class_3532.method_15374(age * 0.05f), 0, -0.03f * w);
                RotmireRenderers.W = 1f;
            }

            // ---- idle variants on a per-mob 260-tick cycle ----
            float calm = (1f - H) * (1f - S) * class_3532.method_15363(1f - a * 20f, 0f, 1f);
            // Variants run only when calm is positive, the death timer is 0, and tollTime is at
            // least 34.
            boolean idle = calm > 0f && mob.field_6213 == 0 && !(mob.tollTime(partialTick) < 34f);
            // Each troll's place on the 260-tick cycle is offset by 37 ticks per entity id.
            float ph = (age + mob.method_5628() * 37) % 260f;
            if (idle && ph < 34f) {
                // The head dip follows a half sine over 34 ticks: at ph 17 the weight k equals
                // calm, and at 0 and 34 it is 0.
                float k = class_3532.method_15374(ph / 34f * 3.1415927f) * calm;
                RotmireRenderers.rot(beast, "head", -0.45f * k + 0.06f * class_3532.method_15374(age * 1.3f) * k, 0, 0);
                RotmireRenderers.rot(beast, "jaw", 0.08f * k, 0, 0);
            } else if (idle && ph >= 130f && ph < 180f) {
                // From ph 130 to 180 the left arm is raised under the same half-sine envelope,
                // stretched to 50 ticks, with an age-driven forearm wobble.
                float k = class_3532.method_15374((ph - 130f) / 50f * 3.1415927f) * calm;
                RotmireRenderers.rot(beast, "armL", -2.0f * k, 0, -0.45f * k);
                RotmireRenderers.rot(beast, "armL2", -1.4f * k + 0.15f * class_3532.method_15374(age * 0.9f) * k, 0, 0);
                RotmireRenderers.rot(beast, "head", 0.1f * k, 0, 0.15f * k);
            }

            // ---- reactions ----
            float g = mob.gruntTime(partialTick);
            // A grunt opens the jaw over 10 ticks, widest at tick 5.
            if (g >= 0 && g < 10) RotmireRenderers.rot(beast, "jaw", 0.4f * class_3532.method_15374(g / 10f * 3.1415927f), 0, 0);

            // the toll — stomp, rear back, heave the left arm up
            float tt = mob.tollTime(partialTick);
            // The toll runs 34 ticks with T = 9 as the stomp peak. down rises from 0 to 1 by tick
            // 9 and falls back by 15. lift rises from 9 to 15, holds to 24, and drops to 0 by 30.
            if (tt >= 0f && tt < 34f) {
                float T = 9f;
                float down = kf(tt, 0, 0, T, 1f, T + 6, 0f);
                float lift = kf(tt, T, 0f, T + 6, 1f, 24f, 1f, 30f, 0f);
                RotmireRenderers.rot(beast, "body", 0.6f * down + 0.15f * lift, 0, 0);
                RotmireRenderers.rot(beast, "legL2", 0.5f * down, 0, 0);
                RotmireRenderers.rot(beast, "legR2", 0.5f * down, 0, 0);
                RotmireRenderers.rot(beast, "legL", -0.3f * down, 0, 0);
                RotmireRenderers.rot(beast, "legR", -0.3f * down, 0, 0);
                RotmireRenderers.rot(beast, "head", 0.35f * down + 0.25f * lift, 0, 0);
                RotmireRenderers.rot(beast, "armL", -0.8f * down - 1.0f * lift, 0, -0.35f * lift);
                RotmireRenderers.rot(beast, "armL2", -0.3f * down - 1.5f * lift, 0, 0);
                // A short jaw snap between ticks 15 and 19, widest at 17.
                if (tt >= 15f && tt < 19f) RotmireRenderers.rot(beast, "jaw", 0.5f * class_3532.method_15374((tt - 15f) / 4f * 3.1415927f), 0, 0);
                // From tick 24 the head gets only the positive half of a 10-tick sine, so it bobs
                // on ticks 24–29 and stays at 0 on 29–34.
                if (tt >= T + 15) RotmireRenderers.rot(beast, "head", 0.35f * Math.max(0, class_3532.method_15374((tt - (T + 15)) / 10f * 3.1415927f * 2)), 0, 0);
            }

            // hurt flinch
            if (mob.field_6235 > 0) {
                // k is the hurt timer over 10, so a timer of 10 gives the full flinch and 5 gives
                // half.
                float k = mob.field_6235 / 10f;
                RotmireRenderers.rot(beast, "body", -0.15f * k, 0, 0.05f * k);
                RotmireRenderers.rot(beast, "head", -0.25f * k, 0, 0);
                RotmireRenderers.rot(beast, "armL", -0.3f * k, 0, -0.2f * k);
                RotmireRenderers.rot(beast, "armR", -0.3f * k, 0, 0.2f * k);
                RotmireRenderers.rot(beast, "legL2", 0.2f * k, 0, 0);
                RotmireRenderers.rot(beast, "legR2", 0.2f * k, 0, 0);
            }
            if (mob.field_6213 > 0) {
                // The collapse pose reaches full strength after 8 ticks of dying, sooner than the
                // 13.5 ticks the topple in setupRotations needs.
                float k = Math.min(1f, (mob.field_6213 + partialTick) / 8f);
                RotmireRenderers.rot(beast, "legL2", 0.9f * k, 0, 0);
                RotmireRenderers.rot(beast, "legR2", 0.9f * k, 0, 0);
                RotmireRenderers.rot(beast, "legL", -0.5f * k, 0, 0);
                RotmireRenderers.rot(beast, "legR", -0.5f * k, 0, 0);
                RotmireRenderers.rot(beast, "armL", -0.6f * k, 0, -0.3f * k);
                RotmireRenderers.rot(beast, "armR", -0.6f * k, 0, 0.3f * k);
                RotmireRenderers.rot(beast, "head", -0.3f * k, 0, 0);
            }
            float st = mob.slamTime(partialTick);
            // A mountain troll's slam plays clubSmash; every other kind uses the overhead heave
            // below.
            if (st >= 0 && st < 26f && mob.kind() == Troll.Kind.MOUNTAIN) {
                clubSmash(beast, mob, st);
            } else if (st >= 0 && st < 26f) {
                // the slam — arms raised overhead, then a forward heave
                float h = 13f, T = 26f; // h = FULL raise, T = total
                // The arms wind up to -2.8 by tick 10, swing through to 0.35 at 13, overshoot to
                // 0.5 at 15, and return to 0 by 26.
                float arms = kf(st, 0, 0, h - 3f, -2.8f, h, 0.35f, h + 2, 0.5f, T, 0);
                float elbow = kf(st, 0, 0, h - 3f, -0.9f, h, -0.1f, T, 0f);
                float lean = kf(st, 0, 0, h - 3f, -0.3f, h, 0.5f, h + 2, 0.55f, T, 0);
                float step = kf(st, 0, 0, h - 3f, -0.45f, h, -0.55f, T, 0);
                RotmireRenderers.rot(beast, "armL", arms, 0, -0.15f * Math.max(0, -arms));
                RotmireRenderers.rot(beast, "armR", arms, 0, 0.15f * Math.max(0, -arms));
                RotmireRenderers.rot(beast, "armL2", elbow, 0, 0);
                RotmireRenderers.rot(beast, "armR2", elbow, 0, 0);
                if (mob.kind() == Troll.Kind.MOUNTAIN) {
                    RotmireRenderers.rot(beast, "club", kf(st, 0, 0, h - 3f, 2.6f, h, 1.4f, T, 0), 0, 0);
                } else {
                    RotmireRenderers.rot(beast, "club", kf(st, 0, 0, h - 3f, 0, h, -0.95f, h + 2, -0.95f, T, 0), 0, 0);
                }
                RotmireRenderers.rot(beast, "body", lean, 0, 0);
                RotmireRenderers.rot(beast, "legL", step, 0, 0);
                RotmireRenderers.rot(beast, "legL2", -0.5f * step, 0, 0);
                RotmireRenderers.rot(beast, "legR", 0.25f * Math.max(0, lean), 0, 0);
                RotmireRenderers.rot(beast, "legR2", 0.3f * Math.max(0, lean), 0, 0);
                // Head pitch opposes the lean: -0.6 per unit of forward lean and +0.3 per unit of
                // backward lean.
                RotmireRenderers.rot(beast, "head", -0.6f * Math.max(0, lean) + 0.3f * Math.max(0, -lean), 0, 0);
                RotmireRenderers.rot(beast, "jaw", kf(st, 0, 0, h - 3f, 0.5f, h, 0.15f, T, 0), 0, 0);
                // The body offset goes to -0.5 at tick 10 and 1.5 at 13, holds to 16, then returns
                // to 0 at 26.
                RotmireRenderers.move(beast, "body", 0, kf(st, 0, 0, h - 3f, -0.5f, h, 1.5f, h + 3, 1.5f, T, 0), 0);
            }

            // the roar — crouch, then rear up with arms spread and jaw wide
            float r = mob.roarTime(partialTick);
            // The roar lasts 40 ticks. crouch peaks at tick 4 and clears by 8, while k rises from
            // 4 to 9, holds to 30, and fades by 40, so the rear-up overlaps the end of the crouch.
            if (r >= 0 && r < 40f) {
                float crouch = kf(r, 0, 0, 4f, 1f, 8f, 0f);
                float k = kf(r, 4f, 0f, 9f, 1f, 30f, 1f, 40f, 0f);
                RotmireRenderers.rot(beast, "legL2", 0.5f * crouch, 0, 0);
                RotmireRenderers.rot(beast, "legR2", 0.5f * crouch, 0, 0);
                RotmireRenderers.move(beast, "body", 0, 1.5f * crouch, 0);
                RotmireRenderers.rot(beast, "body", 0.3f * crouch - 0.25f * k, 0, 0);
                RotmireRenderers.rot(beast, "armL", -0.9f * k, 0, -0.7f * k);
                RotmireRenderers.rot(beast, "armR", -0.9f * k, 0, 0.7f * k);
                RotmireRenderers.rot(beast, "armL2", -0.5f * k, 0, 0);
                RotmireRenderers.rot(beast, "armR2", -0.5f * k, 0, 0);
                RotmireRenderers.rot(beast, "head", -0.4f * k, 0, 0.05f * class_3532.method_15374(age * 0.8f) * k);
                RotmireRenderers.rot(beast, "jaw", 0.7f * k, 0, 0);
            }
        }
    }

    /** The mountain troll's whole-body club smash, driven by the slam clock: raise to
     *  full height at h, drop, overshoot and return to rest by T. The club rides the
     *  right fist, counter-rotated against the arm chain. */
    static void clubSmash(BeastModel<?> beast, Troll mob, float st) {
        // Keys fall at 4 and h − 4 = 9 for the wind-up, at h = 13 for impact, at 17 and 22 for the
        // follow-through, and at T = 26 for rest.
        float h = 13f, T = 26f;   // h = full raise, T = total
        // Arm, elbow and club share key times so they stay in step. The right arm reaches -3.0 at
        // tick 9 and swings down to -0.75 at impact.
        float arm = TrollR.kf(st, 0, 0, 4, -1.1f, h - 4, -3.0f, h, -0.75f, h + 4, -0.65f, h + 9, -1.7f, T, 0);
        float elbow = TrollR.kf(st, 0, 0, 4, -0.7f, h - 4, -0.35f, h, -0.1f, h + 9, -0.5f, T, 0);
        // The club ends at -6.283, about one full turn back, so its last segment spins it through
        // a whole circle to the same angle as 0.
        float club = TrollR.kf(st, 0, 0, 4, 0.9f, h - 4, 2.3f, h, -2.45f, h + 4, -2.5f, h + 9, -4.4f, T, -6.283f);
        float lean = TrollR.kf(st, 0, 0, h - 4, -0.25f, h, 0.45f, h + 4, 0.5f, T, 0);
        float step = TrollR.kf(st, 0, 0, h - 4, -0.2f, h, -0.55f, h + 4, -0.55f, T, 0); // left leg steps to plant
        // Arm roll grows only while the arm's pitch is negative, 0.12 per radian.
        RotmireRenderers.rot(beast, "armR", arm, 0, 0.12f * Math.max(0, -arm));
        RotmireRenderers.rot(beast, "armR2", elbow, 0, 0);
        RotmireRenderers.rot(beast, "armL", TrollR.kf(st, 0, 0, h - 4, -0.7f, h, 0.35f, T, 0), 0, TrollR.kf(st, 0, 0, h - 4, -0.5f, h, -0.2f, T, 0));
        RotmireRenderers.rot(beast, "armL2", TrollR.kf(st, 0, 0, h - 4, -0.6f, h, -0.2f, T, 0), 0, 0);
        RotmireRenderers.rot(beast, "body", lean, TrollR.kf(st, 0, 0, h - 4, -0.25f, h, 0.2f, T, 0), 0);
        RotmireRenderers.rot(beast, "legL", step, 0, 0);
        RotmireRenderers.rot(beast, "legL2", -0.5f * step, 0, 0);
        RotmireRenderers.rot(beast, "legR", 0.25f * Math.max(0, lean), 0, 0); // forward lean loads the right leg
        RotmireRenderers.rot(beast, "legR2", 0.3f * Math.max(0, lean), 0, 0);
        RotmireRenderers.rot(beast, "head", -0.6f * Math.max(0, lean) + 0.3f * Math.max(0, -lean), 0, 0);
        RotmireRenderers.rot(beast, "jaw", TrollR.kf(st, 0, 0, h - 4, 0.5f, h, 0.15f, T, 0), 0, 0);
        RotmireRenderers.move(beast, "body", 0, TrollR.kf(st, 0, 0, h - 4, -0.5f, h, 1.5f, h + 4, 1.5f, T, 0), 0);
        // the hammer rides the right fist — counter-rotation cancels the
        // armR→elbow chain so the club keeps its keyed angle
        class_630 clubBone = beast.bone("club"), armRBone = beast.bone("armR"), elbowRBone = beast.bone("armR2");
        // The direct pitch write needs all three bones and comes after the armR and armR2 rot
        // calls, because it reads the pitch those calls leave on the bones.
        if (clubBone != null && armRBone != null && elbowRBone != null) {
            // Club pitch = rest pitch + keyed club angle − arm offset from rest − elbow offset
            // from rest. Example: arm 0.5 and elbow 0.2 above rest with a club key of 1.0 give
            // rest + 0.3.
            clubBone.field_3654 = clubBone.method_41921().comp_3000() + club
                    - (armRBone.field_3654 - armRBone.method_41921().comp_3000())
                    - (elbowRBone.field_3654 - elbowRBone.method_41921().comp_3000());
        }
    }

    /**
     * Kobold renderer with a fixed model name and a 0.3 shadow. Its pose mixes walking, fleeing,
     * an attack swing, snatching, knocking and an idle fidget.
     */
    public static final class KoboldR extends MobRenderer<Kobold, BeastModel<Kobold>> {
        public KoboldR(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer("kobold")), "kobold", KoboldR::pose), 0.3f);
            this.model.follow = 0.6f;
            if (BeastModel.glows("kobold")) this.addLayer(new IceGuardRenderers.Glow<>(this, "kobold"));
        }

        @Override
        public class_2960 getTextureLocation(Kobold mob) {
            return BeastModel.texture("kobold");
        }

        static void pose(BeastModel<?> beast, Kobold mob, float age, float partialTick) {
            if (!beast.has("body")) return;
            // The kobold steps faster than the troll: phase is walk position × 1.2, and strength
            // is speed × 2, full at 0.5.
            float p = mob.field_42108.method_48572(partialTick) * 1.2f;
            float a = Math.min(1f, mob.field_42108.method_48570(partialTick) * 2f);
            float s = class_3532.method_15374(p);
            // run is the flee blend on slot 0. It widens arm swing from 0.6 to 1.1 and adds 0.2 to
            // the forward lean.
            float run = Blend.of(mob, 0, mob.fleeing(), 0.3f);
            RotmireRenderers.rot(beast, "legL", 0.8f * s * a, 0, 0);
            RotmireRenderers.rot(beast, "legR", -0.8f * s * a, 0, 0);
            RotmireRenderers.rot(beast, "armL", -(0.6f + 0.5f * run) * s * a, 0, 0);
            RotmireRenderers.rot(beast, "armR", (0.6f + 0.5f * run) * s * a, 0, 0);
            RotmireRenderers.rot(beast, "body", (0.18f + 0.2f * run) * a, 0, 0);
            RotmireRenderers.move(beast, "body", 0, -0.5f * Math.abs(class_3532.method_15362(p)) * a, 0);
            RotmireRenderers.rot(beast, "head", 0.05f * class_3532.method_15374(age * 0.2f), lookYaw(mob, partialTick), 0.08f * class_3532.method_15374(age * 0.13f));
            // While fleeing, the head also glances to one side only, with yaw max(0,
            // sin(age·0.3)).
            if (run > 0f) RotmireRenderers.rot(beast, "head", 0f, 1.0f * Math.max(0, class_3532.method_15374(age * 0.3f)), 0f);

            // attack swing
            float atk = mob.method_6055(partialTick);
            // The attack swing follows a half sine of the attack progress, strongest mid-swing.
            if (atk > 0) RotmireRenderers.rot(beast, "armR", -2.0f * class_3532.method_15374(atk * 3.1415927f), 0, 0);
            // snatch
            float sn = mob.snatchTime(partialTick);
            // The snatch lasts 8 ticks, reaching the left arm out and slightly sideways, strongest
            // at tick 4.
            if (sn >= 0 && sn < 8) RotmireRenderers.rot(beast, "armL", -1.5f * class_3532.method_15374(sn / 8f * 3.1415927f), 0.3f * class_3532.method_15374(sn / 8f * 3.1415927f), 0);
            // knocking — lean forward, right arm rises and falls on each 6-tick beat
            float kt = mob.knockTime(partialTick);
            if (kt >= 0 && kt < 22) {
                // in is 0 at kt 0 and 22 and 1 from kt 3 to 19; kt 1.5 gives 0.5.
                float in = Math.min(1f, kt / 3f) * Math.min(1f, (22f - kt) / 3f); // ease in, ease out
                // c counts from 6 ticks before the first entry of Kobold.KNOCKS. The arm is fully
                // down again at c = 6 and 12, which is KNOCKS[0] and 6 ticks later, and it stays
                // down from c = 18.
                float c = kt - (Kobold.KNOCKS[0] - 6);
                // Each 6-tick beat raises the arm over 4 ticks and drops it over 2. c = 8 gives
                // 0.5 rising, c = 10 gives 1, c = 11 gives 0.5 falling, and negative c gives c/-6.
                float raise = c < 0 ? c / -6f : c >= 18 ? 0f : (c % 6f < 4f ? c % 6f / 4f : 1f - (c % 6f - 4f) / 2f);
                RotmireRenderers.rot(beast, "body", 0.35f * in, 0, 0);
                RotmireRenderers.rot(beast, "head", 0.35f * in, 0, 0);
                RotmireRenderers.rot(beast, "armR", (-1.0f - 1.2f * raise) * in, 0, 0);
                RotmireRenderers.rot(beast, "armL", -0.5f * in, 0, -0.2f * in);
            } else if (a < 0.05f && run == 0 && mob.method_5968() == null && ((age + mob.method_5628() * 53) % 300f) < 60f) {
                // idle fidget for 60 ticks out of every 300
                float k = class_3532.method_15374(((age + mob.method_5628() * 53) % 300f) / 60f * 3.1415927f);
                RotmireRenderers.rot(beast, "head", 0.55f * k, 0, 0.1f * class_3532.method_15374(age * 0.3f) * k);
                RotmireRenderers.rot(beast, "armL", (-0.9f + 0.15f * class_3532.method_15374(age * 0.5f)) * k, 0, 0.25f * k);
                RotmireRenderers.rot(beast, "armR", (-0.9f - 0.15f * class_3532.method_15374(age * 0.5f)) * k, 0, -0.25f * k);
                RotmireRenderers.rot(beast, "body", 0.15f * k, 0, 0);
            }
            // Hurt leans the body back by up to 0.25 at a hurt timer of 10.
            if (mob.field_6235 > 0) RotmireRenderers.rot(beast, "body", -0.25f * mob.field_6235 / 10f, 0, 0);
        }
    }

    public static final class FlutterR extends MobRenderer<NightFlutter, BeastModel<NightFlutter>> {
        public FlutterR(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer("night_flutter")), "night_flutter", FlutterR::pose), 0.4f);
            this.model.follow = 0.7f;
            if (BeastModel.glows("night_flutter")) this.addLayer(new IceGuardRenderers.Glow<>(this, "night_flutter"));
        }

        @Override
        public class_2960 getTextureLocation(NightFlutter mob) {
            return BeastModel.texture("night_flutter");
        }

        @Override
        protected void setupRotations(NightFlutter mob, class_4587 poseStack, float bob, float yBody, float partialTick, float scale) {
            super.setupRotations(mob, poseStack, bob, yBody, partialTick, scale);
            // In HANG the whole model is flipped on the pose stack, while pose only folds the
            // wings.
            if (mob.state() == NightFlutter.HANG) {
                poseStack.method_22904(0, 0.65, 0);   // hang UPSIDE-DOWN from the perch (pivots about centre)
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(180f));
                poseStack.method_22904(0, -0.65, 0);
            } else {
                // pitch with the flight's vertical velocity
                double vy = mob.method_18798().field_1351;
                // The translate pair makes the pitch turn about the point 0.35 up instead of the
                // origin.
                poseStack.method_22904(0, 0.35, 0);
                poseStack.method_22907(class_7833.field_40714.rotationDegrees((float) class_3532.method_15350(-vy * 90.0, -50.0, 50.0)));
                poseStack.method_22904(0, -0.35, 0);
            }
        }

        static void pose(BeastModel<?> beast, NightFlutter mob, float age, float partialTick) {
            if (!beast.has("body")) return;
            int st = mob.state();
            // hang is the roost blend on slot 0; dive and climb below use slots 1 and 2, so each
            // blend in this pose has its own slot.
            float hang = Blend.of(mob, 0, st == NightFlutter.HANG, 0.4f);
            if (hang > 0) {
                // folded, roosting
                RotmireRenderers.W = hang;
                RotmireRenderers.rot(beast, "wingL", 0, 0, 1.25f);
                RotmireRenderers.rot(beast, "wingR", 0, 0, -1.25f);
                RotmireRenderers.rot(beast, "wingL2", 0, 0, 1.6f);
                RotmireRenderers.rot(beast, "wingR2", 0, 0, -1.6f);
                RotmireRenderers.move(beast, "body", 0, 0.15f * class_3532.method_15374(age * 0.08f), 0);
                RotmireRenderers.rot(beast, "head", 0, 0.2f * class_3532.method_15374(age * 0.03f), 0);
                RotmireRenderers.W = 1f;
                // Once fully hung, the flight layer is skipped entirely.
                if (hang >= 1f) return;
            }
            // Flight motion is weighted by 1 − hang, so during a transition both layers apply with
            // complementary weights.
            RotmireRenderers.W = 1f - hang;
            float dive = Blend.of(mob, 1, st == NightFlutter.DIVE, 0.25f);
            float climb = Blend.of(mob, 2, st == NightFlutter.CLIMB, 0.4f);
            // Climbing speeds the flap from 0.95 to 1.3 per tick of age. lag is the same wave 0.9
            // behind and drives the outer wing segments.
            float beat = class_3532.method_16439(climb, class_3532.method_15374(age * 0.95f), class_3532.method_15374(age * 1.3f));
            float lag = class_3532.method_16439(climb, class_3532.method_15374(age * 0.95f - 0.9f), class_3532.method_15374(age * 1.3f - 0.9f));
            // Diving shrinks the flap amplitude from 0.85 to 0.15, while the dive terms add a
            // fixed fold to each wing segment.
            float amp = class_3532.method_16439(dive, 0.85f, 0.15f);
            RotmireRenderers.rot(beast, "wingL", 0.5f * dive, -0.6f * dive, -amp * beat - 0.7f * dive);
            RotmireRenderers.rot(beast, "wingR", 0.5f * dive, 0.6f * dive, amp * beat + 0.7f * dive);
            RotmireRenderers.rot(beast, "wingL2", 0, 0, -0.6f * amp * lag - 0.9f * dive);
            RotmireRenderers.rot(beast, "wingR2", 0, 0, 0.6f * amp * lag + 0.9f * dive);
            // Body bob follows the beat, cut to a tenth of its size during a full dive.
            RotmireRenderers.move(beast, "body", 0, 0.8f * beat * class_3532.method_16439(dive, 1f, 0.1f), 0);
            RotmireRenderers.rot(beast, "feet", 0.6f, 0, 0);   // legs fold beneath in flight
            // Head yaw is narrowed further here, to ±0.5.
            RotmireRenderers.rot(beast, "head", 0, class_3532.method_15363(lookYaw(mob, partialTick), -0.5f, 0.5f), 0);
            float b = mob.biteTime(partialTick);
            // The bite lasts 8 ticks: the head pitches and moves 2.5 along -z at its peak, tick 4.
            if (b >= 0 && b < 8) {
                float k = class_3532.method_15374(b / 8f * 3.1415927f);
                RotmireRenderers.rot(beast, "head", 0.5f * k, 0, 0);
                RotmireRenderers.move(beast, "head", 0, 0, -2.5f * k);
            }
            RotmireRenderers.W = 1f;
        }
    }

    /**
     * Wisp renderer with no shadow and a glow layer added unconditionally.
     */
    public static final class WispR extends MobRenderer<Wisp, BeastModel<Wisp>> {
        public WispR(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer("wisp")), "wisp", WispR::pose), 0f);
            this.model.follow = 1f;
            this.addLayer(new IceGuardRenderers.Glow<>(this, "wisp"));
        }

        @Override
        public class_2960 getTextureLocation(Wisp mob) {
            return BeastModel.texture("wisp");
        }

        @Override
        public void render(Wisp mob, float yaw, float partialTick, class_4587 poseStack, class_4597 buf, int light) {
            // Nothing is drawn while out() is true; the superclass render runs only otherwise.
            if (!mob.out()) super.render(mob, yaw, partialTick, poseStack, buf, light);
        }

        static void pose(BeastModel<?> beast, Wisp mob, float age, float partialTick) {
            class_630 halo = beast.bone("halo");
            if (halo != null) {
                // Two sines at different rates give an uneven pulse between 0.64 and 1.06, and the
                // entity id shifts the fast one per wisp.
                float glow = 0.85f + 0.15f * class_3532.method_15374(age * 0.35f) + 0.06f * class_3532.method_15374(age * 1.7f + mob.method_5628());
                halo.field_37940 = glow;   // pulse the halo
                halo.field_37939 = glow;
                halo.field_37938 = glow;
            }
            // The core turns steadily at 0.05 per tick of age, one full turn in about 126 ticks.
            RotmireRenderers.rot(beast, "core", 0, age * 0.05f, 0);
            // Bones spark0 to spark2 each circle at radius 1.5 in x and z with a phase offset of 2
            // per index, while y moves on its own rate of 0.3.
            for (int k = 0; k < 3; k++) {
                RotmireRenderers.move(beast, "spark" + k,
                        class_3532.method_15374(age * 0.2f + k * 2) * 1.5f,
                        class_3532.method_15362(age * 0.3f + k) * 1.0f,
                        class_3532.method_15362(age * 0.2f + k * 2) * 1.5f);
            }
        }
    }

    public static final class NixR extends MobRenderer<Nix, BeastModel<Nix>> {
        public NixR(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer("nix")), "nix", NixR::pose), 0.5f);
            this.model.follow = 0.5f;
            if (BeastModel.glows("nix")) this.addLayer(new IceGuardRenderers.Glow<>(this, "nix"));
        }

        @Override
        public class_2960 getTextureLocation(Nix mob) {
            return BeastModel.texture("nix");
        }

        @Override
        protected void setupRotations(Nix mob, class_4587 poseStack, float bob, float yBody, float partialTick, float scale) {
            super.setupRotations(mob, poseStack, bob, yBody, partialTick, scale);
            // lurk and swim use blend slots 0 and 1, and pose uses 2 and 3, so the two methods
            // never share a slot.
            float lurk = Blend.of(mob, 0, mob.lurking(), 0.6f);
            // Swimming counts only in water and not lurking, so lurking cancels the swim tilt.
            float swim = Blend.of(mob, 1, mob.method_5799() && !mob.lurking(), 0.5f);
            if (lurk > 0) {
                // sink relative to the water height while lurking, eased in and out
                poseStack.method_22904(0, (mob.method_5861(class_3486.field_15517) - 1.55) * lurk, 0);
            }
            if (swim > 0) {
                // The tilt is 80° × swim, turning about the point 0.6 up.
                poseStack.method_22904(0, 0.6, 0);
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(80f * swim));
                poseStack.method_22904(0, -0.6, 0);
            }
        }

        static void pose(BeastModel<?> beast, Nix mob, float age, float partialTick) {
            if (!beast.has("body")) return;
            float p = mob.field_42108.method_48572(partialTick);
            float a = Math.min(1f, mob.field_42108.method_48570(partialTick) * 2f);
            float wet = Blend.of(mob, 2, mob.method_5799(), 0.5f);
            float lw = Blend.of(mob, 3, mob.lurking(), 0.6f);
            RotmireRenderers.rot(beast, "lure", 0.12f * class_3532.method_15374(age * 0.09f) + 0.1f * a * class_3532.method_15374(p * 0.7f), 0, 0.06f * class_3532.method_15374(age * 0.07f));
            RotmireRenderers.rot(beast, "hair", 0.1f * class_3532.method_15374(age * 0.08f), 0.05f * class_3532.method_15374(age * 0.06f), 0);

            // The water and land layers cross-fade by wet: at wet 0.3 the water layer runs at
            // weight 0.3 and the land layer below at 0.7.
            if (wet > 0) {
                RotmireRenderers.W = wet;   // water layer
                // Lurking damps the water motion: amplitude k drops from 1 to 0.2, and the tail
                // wave slows from 0.45 to 0.1 per tick.
                float k = class_3532.method_16439(lw, 1f, 0.2f), w = age * class_3532.method_16439(lw, 0.45f, 0.1f);
                // tail, tail2 and fin follow one wave spaced 1.1 apart, so the motion travels down
                // the tail.
                RotmireRenderers.rot(beast, "tail", 0.35f * k * class_3532.method_15374(w), 0, 0);
                RotmireRenderers.rot(beast, "tail2", 0.45f * k * class_3532.method_15374(w - 1.1f), 0, 0);
                RotmireRenderers.rot(beast, "fin", 0.55f * k * class_3532.method_15374(w - 2.2f), 0, 0);
                RotmireRenderers.rot(beast, "armL", 0.25f * k + 0.15f * class_3532.method_15374(age * 0.15f) * k, 0, -0.25f * k);
                RotmireRenderers.rot(beast, "armR", 0.25f * k + 0.15f * class_3532.method_15374(age * 0.15f + 1f) * k, 0, 0.25f * k);
                RotmireRenderers.rot(beast, "hair", 0.4f * k * (1f - lw), 0, 0);
                RotmireRenderers.rot(beast, "lure", -0.3f * k * (1f - lw), 0, 0);
            }
            if (wet < 1f) {
                RotmireRenderers.W = 1f - wet;   // land layer
                float s = class_3532.method_15374(p * 0.6f);
                RotmireRenderers.rot(beast, "tail", 0, 0.35f * s * a, 0);
                RotmireRenderers.rot(beast, "tail2", 0, -0.5f * s * a, 0);
                RotmireRenderers.rot(beast, "fin", 0, 0.6f * s * a + 0.1f * class_3532.method_15374(age * 0.1f), 0);
                RotmireRenderers.rot(beast, "body", 0.08f * a, 0, 0.1f * s * a);
                RotmireRenderers.rot(beast, "armL", -0.5f * Math.max(0, s) * a, 0, -0.1f);
                RotmireRenderers.rot(beast, "armR", -0.5f * Math.max(0, -s) * a, 0, 0.1f);
                // Idle motion fades as stride strength rises and is gone at a = 1.
                float idle = 1f - a;   // idle breathe + tail twitch
                RotmireRenderers.rot(beast, "body", 0.03f * class_3532.method_15374(age * 0.08f) * idle, 0, 0);
                RotmireRenderers.rot(beast, "tail2", 0, 0.12f * class_3532.method_15374(age * 0.05f) * idle, 0);
            }
            RotmireRenderers.W = 1f;
            // gaze + trident
            RotmireRenderers.rot(beast, "head", 0, class_3532.method_15363(lookYaw(mob, partialTick), -0.8f, 0.8f), 0);
            // The trident bone is shown only once thrownTime reaches 50, so it stays hidden for
            // that long after a throw.
            if (beast.bone("trident") != null) beast.bone("trident").field_3665 = mob.thrownTime(partialTick) >= 50f;
            RotmireRenderers.rot(beast, "armR2", -0.35f, 0, 0);   // weight the trident arm
            RotmireRenderers.rot(beast, "armL2", -0.2f, 0, 0);
            float sw = mob.method_6055(partialTick);
            float th = mob.thrownTime(partialTick);
            // A throw in its first 8 ticks takes priority; the melee swing plays only otherwise.
            if (th >= 0 && th < 8) {
                // thrown trident — arm swings back, then eases out
                float k = th < 3f ? th / 3f : 1f - (th - 3f) / 5f;
                RotmireRenderers.rot(beast, "armR", -2.6f * k, 0, 0.2f * k);
                RotmireRenderers.rot(beast, "body", -0.15f * k, -0.2f * k, 0);   // weight over the back foot
            } else if (sw > 0) {
                float up = class_3532.method_15374(sw * 3.1415927f);      // melee swing — heave it up overhead
                RotmireRenderers.rot(beast, "armR", -1.3f * up, 0.2f * up, 0);
                RotmireRenderers.rot(beast, "armR2", -0.3f * up, 0, 0);
                RotmireRenderers.rot(beast, "trident", 1.4f * up, 0, 0);
                RotmireRenderers.rot(beast, "body", 0.2f * up, -0.25f * up, 0);
            }
            float h = mob.holdTime(partialTick);
            // The holding pose is full while holding; otherwise it follows holdTime over 8 ticks,
            // so h 4 gives 0.5.
            if (mob.holding() || (h >= 0 && h < 8)) {
                // holding — both arms raised
                float k = mob.holding() ? 1f : class_3532.method_15363(h / 8f, 0f, 1f);
                RotmireRenderers.rot(beast, "armL", -1.4f * k, 0, 0.6f * k);
                RotmireRenderers.rot(beast, "armR", -1.4f * k, 0, -0.6f * k);
                RotmireRenderers.rot(beast, "head", -0.2f * k, 0, 0);
            }
        }
    }
}
