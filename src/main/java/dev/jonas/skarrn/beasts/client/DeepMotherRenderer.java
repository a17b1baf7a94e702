package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.DeepMother;
import dev.jonas.skarrn.neo.Parts;
import dev.jonas.skarrn.neo.client.Draw;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/** Renderer for the Deep Mother: a bell body with eight procedurally posed tentacles. */
public class DeepMotherRenderer extends MobRenderer<DeepMother, BeastModel<DeepMother>> {

    private static final String NAME = "deep_mother";
    @SuppressWarnings("deprecation")
    private static final class_2960 TEX = BeastModel.texture(NAME);
    private static final class_1921 GLOW = class_12249.method_76014(BeastModel.glowTexture(NAME));
    /** Number of tentacles, t0 … t7. */
    private static final int ARMS = 8;

    public DeepMotherRenderer(class_5617.class_5618 ctx) {
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, DeepMotherRenderer::pose), 0.0f);
        addLayer(new Wounds<>(this, NAME));
        addLayer(new WoundMarks<>(this, NAME));
        addLayer(new WardShell<>(this, 0x40E0C0));
        if (BeastModel.glows(NAME)) {
            addLayer(new Glow(this));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public class_2960 getTextureLocation(DeepMother e) {
        return BeastModel.texture(NAME, BeastModel.stage(e));
    }

    @Override
    public void render(DeepMother e, float yaw, float pt, class_4587 pose,
                       class_4597 buf, int light) {
        // Set before super.render so the model has this frame's partial tick while rendering.
        model.partialTick = pt;
        super.render(e, yaw, pt, pose, buf, light);
        // Debug: an entity named "hitbox" draws its own box and its parts' boxes, relative to its position.
        if (e.method_16914() && "hitbox".equals(e.method_5797().getString())) {
            class_4588 lines = buf.method_73477(class_12249.method_76015());
            Draw.lineBox(pose, lines, e.method_5829().method_989(-e.method_23317(), -e.method_23318(), -e.method_23321()), 1.0f, 1.0f, 0.0f, 1.0f);
            // Parts.of may return null, so it is checked before iterating.
            if (Parts.of(e) != null)
                for (PartEntity<?> p : Parts.of(e)) {
                    Draw.lineBox(pose, lines, p.method_5829().method_989(-e.method_23317(), -e.method_23318(), -e.method_23321()),
                            0.0f, 1.0f, 1.0f, 1.0f);
                }
        }
    }

    // Lean per entity id: an eased blend of the entity's movement speed since last tick.
    private final java.util.Map<Integer, float[]> lean = new java.util.HashMap<>();

    @Override
    protected void setupRotations(DeepMother e, class_4587 pose, float bob, float yaw, float pt,
                                  float scale) {
        super.setupRotations(e, pose, bob, yaw, pt, scale);
        float[] l = lean.computeIfAbsent(e.method_5628(), k -> new float[1]);
        float v = (float) Math.sqrt(class_3532.method_33723(e.method_23317() - e.field_6014)
                + class_3532.method_33723(e.method_23318() - e.field_6036)
                + class_3532.method_33723(e.method_23321() - e.field_5969));
        // Moves 5% of the way toward the target on each call. For example, speed 0.15 gives a
        // target of 0.5.
        l[0] = class_3532.method_16439(0.05f, l[0], class_3532.method_15363(v / 0.3f, 0, 1)); // ~0.3 blocks/tick reads as a full lean
        // Clearing resets every tracked entity's lean to 0 on its next frame.
        if (lean.size() > 32)
            lean.clear(); // cap the map
        // Tilt about a hinge 2.6 above the origin, combining the lean with part of the pitch.
        pose.method_22904(0, 2.6, 0);
        pose.method_22907(class_7833.field_40714.rotationDegrees(-(l[0] * 70f) - e.method_36455() * 0.6f));
        pose.method_22904(0, -2.6, 0);
        // pose() and swim() read e.lean for the tentacle bend and pumping.
        e.lean = l[0];
        // Must match the angle rotated above. The model receives it alongside the 2.6 hinge
        // height.
        this.model.leanDeg = -(l[0] * 70f) - e.method_36455() * 0.6f;
        this.model.leanAt = 2.6f;
    }

    @Override
    protected float getFlipDegrees(DeepMother e) {
        return 0.0f; // no death flip
    }

    /** Smoothstep on x clamped to [0, 1]. */
    private static float ease(float x) {
        x = class_3532.method_15363(x, 0, 1);
        // Worked values: ease(0.25) = 0.15625, ease(0.5) = 0.5, ease(1) = 1.
        return x * x * (3 - 2 * x);
    }

    /** Number of contiguous segments t{k}_0, t{k}_1, … present in the model. */
    private static int segs(BeastModel<?> m, int k) {
        int n = 0;
        while (m.has("t" + k + "_" + n)) n++;
        return n;
    }

    /** Tentacle k: every segment adds pitch (per) plus a delayed sine wave of amplitude (wave) on pitch and roll. */
    private static void arm(BeastModel<?> m, int k, float per, float wave, float age) {
        int n = segs(m, k);
        for (int i = 0; i < n; i++) {
            class_630 p = m.bone("t" + k + "_" + i);
            // Fields are added to, not set. Calling arm() twice on the same tentacle stacks both
            // poses. The -i phase term makes each segment lag the one before it.
            p.field_3654 += per + wave * class_3532.method_15374(age * 0.11f + k * 1.3f - i * 0.6f);
            p.field_3674 += wave * 0.6f * class_3532.method_15374(age * 0.08f + k * 0.7f - i * 0.5f);
        }
    }

    /** Death pose: body sunk, tentacles hanging. */
    static void dead(BeastModel<?> m) {
        if (!m.has("body"))
            return;
        // Added, not set, so this offsets whatever pose the body already has.
        m.bone("body").field_3656 += 24;
        for (int k = 0; k < ARMS; k++)
            arm(m, k, 0.16f, 0, 0);
    }

    static void pose(BeastModel<?> m, DeepMother e, float age, float pt) {
        if (!m.has("body"))
            return;
        float t = e.time(pt);
        class_630 body = m.bone("body");
        // Breathing bob.
        body.field_3656 += class_3532.method_15374(age * 0.06f) * 1.2f;
        float sink = 0, front = 0, reach = 0, all = 0, sweep = 0, lift = 0, clap = 0;
        // Idle only when not hunting, not dying and in state 0.
        if (!e.hunting() && e.field_6213 == 0 && e.state() == DeepMother.IDLE) {
            // idle: slow tentacle sway
            for (int k = 0; k < ARMS; k++)
                arm(m, k, 0.05f, 0.04f, age * 0.6f);
            // mood 3: arm 0 periodically reaches out and recedes
            if (e.mood() == 3) {
                // c wraps every 160 age units. s peaks at c = 0.3, which is 48 units into the
                // cycle.
                float c = age % 160 / 160;
                float s = c < 0.6f ? class_3532.method_15374(c / 0.6f * 3.1415927f) : 0; // reach and recede over the first 60% of the cycle
                // This adds to the idle sway already applied to arm 0, because arm() accumulates.
                arm(m, 0, -0.13f * s, 0, age);
            }
            return;
        }
        if (e.field_6213 > 0) {
            // dying: the body sinks over 60 ticks while the tentacles settle
            float dt = e.field_6213 + pt;
            float d = ease(dt / 60);
            // Rises from 0 and back to 0 over the 60 ticks, peaking at tick 30. This briefly lifts
            // the arms mid-death.
            float speed = class_3532.method_15374(class_3532.method_15363(dt / 60, 0, 1) * 3.1415927f);
            sink = d * 1.5f;
            for (int k = 0; k < ARMS; k++)
                arm(m, k, 0.16f * d - 0.22f * speed, 0.05f * (1 - d), age);
            body.field_3654 += 0.15f * speed;
            // At the end of the death, sink is 1.5, and 1.5 × 16 = 24. This matches the offset
            // dead() applies.
            body.field_3656 += sink * 16;
            return;
        }
        // dazed pose, blended in and out
        float spent = Blend.of(e, 0, e.dazed(), 0.8f);
        if (spent > 0) {
            // body sinks and flattens, limp tendrils, a slow wobble
            body.field_3656 += (16 + class_3532.method_15374(age * 0.05f) * 1.5f) * spent;
            body.field_37939 = class_3532.method_16439(spent, body.field_37939, 0.9f);
            body.field_37938 = body.field_37940 = class_3532.method_16439(spent, body.field_37938, 1.06f);
            body.field_3654 += 0.12f * spent;
            // Fully dazed skips the state animation entirely. A partial blend continues into it.
            if (spent >= 1) {
                for (int k = 0; k < ARMS; k++)
                    arm(m, k, 0.1f, 0.03f, age * 0.5f);
                return;
            }
        }
        // Cases that assign all with = rather than += drop this lean term for that state. State 13
        // keeps it.
        all = 0.12f * e.lean;
        // State 13 is handled here, outside the switch, where it falls to default.
        if (e.state() == DeepMother.LUNGE) {
            float back = ease(t / 16);   // build-up
            float back2 = ease((t - 16) / 4) * (1 - ease((t - 16 - 14) / 14)); // strike, then fade
            all += -0.16f * back * (1 - back2) + 0.22f * back2;
            body.field_37938 = body.field_37940 = 1 + 0.12f * back * (1 - back2); // widen
            body.field_37939 = 1 - 0.08f * back * (1 - back2) + 0.08f * back2;    // compress, then lift at the strike
        }
        switch (e.state()) {
            case DeepMother.SLAM: {
                float wind = ease(t / 22);
                float lash = ease((t - 26 + 4) / 4);
                float back = ease((t - 26 - 2) / 14);
                // At t = 22 both branches equal 1, so the switch from wind-up to lash is seamless.
                // The lash runs from t 22 to 26, and the return from t 28 to 42.
                float a = t < 22 ? wind : 1 - lash;
                front = -0.42f * a + 0.5f * lash * (1 - back);
                all = -0.05f * a + 0.06f * lash * (1 - back);
                body.field_3654 += -0.35f * a + 0.4f * lash * (1 - back);
                body.field_37939 = 1 + 0.08f * a - 0.06f * lash * (1 - back);
                body.field_37938 = body.field_37940 = 1 - 0.04f * a + 0.06f * lash * (1 - back);
                break;
            }
            // front arms reach out, hold with a flutter, then withdraw
            case DeepMother.GRAB: {
                // The arms are fully out by t = 20 and withdraw between t 58 and 70.
                float out = t < 20 ? ease(t / 20) : 1 - ease((t - 70 + 12) / 12);
                float hold = t >= 20 ? ease((t - 20) / 6) * (1 - ease((t - 70 + 12) / 12)) : 0;
                reach = out;
                front = -0.08f * out + 0.14f * hold + 0.03f * hold * class_3532.method_15374(age * 0.6f); // flutter
                all = 0.05f * hold;
                body.field_3654 += 0.25f * out - 0.1f * hold;
                body.field_3656 -= 6 * out;
                break;
            }
            // bell widens and returns
            case DeepMother.INK:
                body.field_37940 = body.field_37938 = 1 + 0.15f * class_3532.method_15374(class_3532.method_15363(t / 36, 0, 1) * 3.1415927f);
                break;
            // sink down, then back up
            case DeepMother.SINK:
                // States 4 and 5 pair up: sink reaches 5, which is 80 units after the scaling
                // below, then returns.
                sink = ease(t / 26) * 5;
                break;
            case DeepMother.RISE:
                sink = (1 - ease(t / 14)) * 5;
                break;
            case DeepMother.JET: {
                float fill = ease(t / 18);
                float end = ease((t - 46 + 6) / 6);
                float throb = t >= 18 ? 0.5f + 0.5f * class_3532.method_15374((t - 18) * 0.9f) : 0;
                float s = fill * (1 - end);
                body.field_37938 = body.field_37940 = 1 + 0.16f * s - 0.1f * throb * (1 - end); // wide, throbbing bell
                body.field_37939 = 1 - 0.06f * s + 0.05f * throb * (1 - end);
                body.field_3654 += 0.3f * s;
                front = -0.16f * s;
                all = 0.08f * s;
                break;
            }
            // spin
            case DeepMother.WHIRL:
                // Grows without limit for as long as the state lasts.
                body.field_3675 += t * 0.08f;
                break;
            // arm 1 winds back, sweeps across, then returns
            case DeepMother.SWEEP: {
                float tell = ease(t / 17);
                float go = ease((t - 20 + 3) / 5);
                float back = ease((t - 20 - 4) / 12);
                // Sweep ends where it started: -1.1 + 2.4 - 1.3 = 0. Body yaw also nets to zero:
                // -0.35 + 0.8 - 0.45.
                sweep = t < 17 ? -1.1f * tell : -1.1f + 2.4f * go - 1.3f * back;
                lift = t < 17 ? -0.14f * tell : -0.14f + 0.18f * go - 0.04f * back;
                body.field_3675 += -0.35f * tell + 0.8f * go - 0.45f * back; // body turns with the sweep
                body.field_3674 += 0.12f * (go - back) - 0.06f * tell;       // and banks
                all = -0.03f * tell;
                break;
            }
            // bell swells, with three pumps
            case DeepMother.SPIT: {
                float fill = ease(t / 14) * (1 - ease((t - 44 + 8) / 8));
                float pump = 0;
                for (int k = 0; k < 3; k++) {
                    // Pumps start at t = 16, 22 and 28, each lasting 6. They never overlap, so the
                    // max picks the single active one.
                    float u = t - 16 - k * 6;
                    if (u >= 0 && u < 6)
                        pump = Math.max(pump, class_3532.method_15374(u / 6 * 3.1415927f));
                }
                body.field_37938 = body.field_37940 = 1 + 0.16f * fill - 0.12f * pump; // swell wide, snap flat
                body.field_37939 = 1 + 0.06f * pump;
                body.field_3654 += -0.12f * fill + 0.16f * pump;
                break;
            }
            // body lowers and tentacles bend for a while
            case DeepMother.REACH: {
                float down = ease(t / 14) * (1 - ease((t - 64 + 12) / 12));
                all = 0.14f * down;
                body.field_3656 += 14 * down;
                body.field_3654 += 0.1f * down;
                break;
            }
            // body rises; front arms beat four times
            case DeepMother.GEYSER: {
                float up = ease(t / 12) * (1 - ease((t - 58 + 10) / 10));
                float beat = 0;
                for (int k = 0; k < 4; k++) {
                    // Beats start at t = 12, 22, 32 and 42, each lasting 8, with a 2-tick gap
                    // between.
                    float u = t - 12 - k * 10;
                    if (u >= 0 && u < 8)
                        beat = Math.max(beat, class_3532.method_15374(u / 8 * 3.1415927f));
                }
                front = -0.24f * up + 0.2f * beat;
                body.field_3656 -= 10 * up;
                body.field_3654 += -0.1f * up;
                body.field_37938 = body.field_37940 = 1 + 0.06f * up;
                break;
            }
            // rise high, drop, then settle
            case DeepMother.WAVE: {
                float rise = ease(t / 24);
                float fall = ease((t - 26 + 2) / 5);
                float rest = ease((t - 26 - 10) / 28);
                // The rise gives way to the drop at t = 24. The drop runs from t 24 to 29, then
                // settles from t 36 to 64.
                float h = t < 24 ? rise : 1 - fall;
                body.field_3656 -= 46 * h - 12 * fall * (1 - rest);
                all = -0.16f * h + 0.22f * fall * (1 - rest); // tentacles trail in the rise, stream in the fall
                body.field_3654 += -0.18f * h;
                break;
            }
            // front arms wind up and lash, body lifted
            case DeepMother.LAND: {
                float wind = ease(t / 20);
                float lash = ease((t - 24 + 4) / 4);
                float back = ease((t - 24 - 2) / 16);
                float a = t < 20 ? wind : 1 - lash;
                front = -0.55f * a + 0.6f * lash * (1 - back);
                all = -0.06f * a + 0.05f * lash * (1 - back);
                body.field_3654 += -0.5f * a + 0.45f * lash * (1 - back);
                body.field_3656 -= 10 * (a + lash * (1 - back));
                body.field_37939 = 1 + 0.1f * a - 0.05f * lash * (1 - back);
                break;
            }
            // arms 1 and 6 open wide, then clap shut
            case DeepMother.CLAP: {
                // Opens until t = 14, then snaps shut between t 14 and 17.
                float open = t < 14 ? ease(t / 14) : 1 - ease((t - 16 + 2) / 3);
                float shut = ease((t - 16 + 2) / 3) * (1 - ease((t - 16 - 6) / 10));
                clap = -1.0f * open + 0.9f * shut;
                body.field_3654 += 0.15f * open;
                body.field_37938 = body.field_37940 = 1 + 0.06f * open - 0.04f * shut;
                break;
            }
            default:
                break;
        }
        body.field_3656 += sink * 16;
        // Branch order sets priority. The front pair takes front over reach, and arm 1's sweep
        // wins over the clap.
        for (int k = 0; k < ARMS; k++) {
            boolean side = k == 0 || k == 7; // front pair
            if (side && front != 0)
                arm(m, k, front + all, 0.03f, age);
            else if (side && reach > 0)
                arm(m, k, 0.1f * reach - 0.02f + all, 0.04f * (1 - reach),
                        age);
            else if (k == 1 && (sweep != 0 || lift != 0)) { // sweeping arm
                arm(m, k, lift + all, 0.02f, age);
                // arm() touches only field_3654 and field_3674, so yaw is added to the root
                // separately. The root then carries the whole arm round.
                m.bone("t1_0").field_3675 += sweep; // root yaw sweeps the whole arm
            }
            else if ((k == 1 || k == 6) && clap != 0) { // clapping pair, mirrored
                arm(m, k, 0.05f + all, 0.02f, age);
                // Opposite signs mirror the pair, so they open apart and close together.
                m.bone("t" + k + "_0").field_3675 += k == 1 ? -clap : clap;
            }
            else
                arm(m, k, all, side ? 0.06f : 0.09f, age);
        }
        // Swim adds on top of the state pose. The idle, dying and fully dazed branches return
        // early and skip it.
        swim(m, e, age, pt);
    }

    // ---- swim: tentacles lag behind body turns and pump while moving ----
    /** Per-entity swim state: {lag, lag velocity, last age, last yaw}. */
    private static final java.util.Map<Integer, float[]> drag =
            new java.util.HashMap<>();

    private static void swim(BeastModel<?> m, DeepMother e, float age, float pt) {
        // A new entry starts with the current age and yaw, so its first frame sees dt = 0 and turn
        // = 0.
        float[] d = drag.computeIfAbsent(e.method_5628(),
                k -> new float[] { 0, 0, age, class_3532.method_17821(pt, e.field_6220, e.field_6283) });
        // Clearing drops every entity's spring state. Each restarts at rest, with no lag, on its
        // next frame.
        if (drag.size() > 32)
            drag.clear(); // cap the map
        float yaw = class_3532.method_17821(pt, e.field_6220, e.field_6283);
        // Clamping dt to [0, 2] stops a long gap, or age stepping backwards, from making the
        // spring jump or reverse.
        float dt = class_3532.method_15363(age - d[2], 0, 2);
        // damped spring driven by the body's turn rate
        float turn = class_3532.method_15393(yaw - d[3]) * 0.017453292f;
        d[2] = age;
        d[3] = yaw; // wrapped delta survives the 359 -> 1 boundary
        // Damped spring: d[0] is the lag, d[1] its velocity. The turn pushes opposite to the
        // body's turn so the tentacles trail, 0.12 pulls back toward zero and 0.18 damps.
        d[1] += -turn * 2.5f - d[0] * 0.12f * dt - d[1] * 0.18f * dt;
        d[0] = class_3532.method_15363(d[0] + d[1] * dt, -0.9f, 0.9f);

        // Pump cycle lasts 25 age units (1 / 0.04): 7.5 contracting, then 17.5 slack.
        float c = (age * 0.04f) % 1.0f; // pump cycle: 0.3 contraction, 0.7 slack
        float jet = e.lean;             // moving = pumping
        float pump = c < 0.3f ? ease(c / 0.3f) : 1 - ease((c - 0.3f) / 0.7f);
        for (int k = 0; k < ARMS; k++) {
            int n = segs(m, k);
            for (int i = 0; i < n; i++) {
                class_630 p = m.bone("t" + k + "_" + i);
                // With n = 4 segments, along is 0.25, 0.5, 0.75 and 1, so the tip moves most.
                float along = (i + 1f) / n;
                p.field_3675 += d[0] * along * 0.35f;             // turn lag grows toward the tip
                // At full lean and peak pump, the tip pitches by 0.11.
                p.field_3654 -= jet * (0.06f + 0.05f * pump) * along; // pumping while moving
            }
        }
    }

    // ---- full-bright glow layer, skipped while invisible ----
    private static final class Glow extends RenderLayer<DeepMother, BeastModel<DeepMother>> {
        Glow(RenderLayerParent<DeepMother, BeastModel<DeepMother>> parent) { super(parent); }

        @SuppressWarnings("deprecation")
        @Override
        public void render(class_4587 pose, class_4597 buf, int light, DeepMother e,
                           float limbSwing, float limbAmount, float pt, float age, float yaw, float pitch) {
            if (e.method_5767())
                return;
            getParentModel().renderToBuffer(pose,
                    buf.method_73477(class_12249.method_76014(BeastModel.glowTexture(NAME, BeastModel.stage(e)))),
                    0xF00000, class_4608.field_21444, -1);
        }
    }
}
