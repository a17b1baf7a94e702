package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.TrapCrown;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;

/**
 * The Trap Crown renderer: three maws on jointed necks around a central body, posed procedurally
 * for each attack state, plus wound, glow and maw-glow layers.
 */
public class TrapCrownRenderer extends MobRenderer<TrapCrown, BeastModel<TrapCrown>> {

    /**
     * Key used for the model layer, the textures and the glow lookup, so all three must exist
     * under this one name.
     */
    private static final String NAME = "trap_crown";

    /**
     * The horizontal unit direction ({@code x, z}) each maw faces, from {@link TrapCrown#HEAD_YAW}.
     */
    private static final float[] HX = new float[3];
    private static final float[] HZ = new float[3];
    static {
        for (int k = 0; k < 3; k++) {
            // Turns degrees into radians. HX and HZ then give a unit direction, so tip() applied
            // along it tilts by exactly the angle passed.
            float a = TrapCrown.HEAD_YAW[k] * 0.017453292F;
            HX[k] = class_3532.method_15374(a);
            HZ[k] = -class_3532.method_15362(a);
        }
    }

    /**
     * The horizontal direction ({@code x, z}) each of the four leaves tips toward.
     */
    private static final float[] LX = new float[4];
    private static final float[] LZ = new float[4];
    static {
        for (int k = 0; k < 4; k++) {
            // Four directions a quarter turn apart, all offset by 0.4 rad: k = 1 sits at about
            // 1.97 rad.
            float a = (k / 4.0F) * 6.2831855F + 0.4F;
            LX[k] = class_3532.method_15362(a);
            LZ[k] = -class_3532.method_15374(a);
        }
    }

    public TrapCrownRenderer(class_5617.class_5618 ctx) {
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, TrapCrownRenderer::pose), 2.2F);
        this.model.follow = 0.85F;

        this.addLayer(new Wounds<>(this, NAME));
        this.addLayer(new WoundMarks<>(this, NAME));
        // constant self-lit pass, only when the beast has a glow map
        if (BeastModel.glows(NAME)) this.addLayer(new Glow(this));
        // the pulsing maw glow; draws nothing while no maw is lit
        this.addLayer(new MawGlow(this));
    }

    @Override
    public class_2960 getTextureLocation(TrapCrown entity) {
        return BeastModel.texture(NAME, BeastModel.stage(entity));
    }

    @Override
    public void render(TrapCrown entity, float entityYaw, float partialTicks, class_4587 pose,
                       class_4597 buffers, int packedLight) {
        // make the partial tick available to the model's posing
        this.model.partialTick = partialTicks;
        super.render(entity, entityYaw, partialTicks, pose, buffers, packedLight);
    }

    @Override
    protected float getFlipDegrees(TrapCrown entity) {
        return 0.0F;
    }

    // --------------------------------------------------------------- posing primitives

    /** Smoothstep of {@code x} clamped to [0, 1]. */
    private static float ease(float x) {
        x = class_3532.method_15363(x, 0.0F, 1.0F);
        // Smoothstep: 0.25 gives 0.15625, 0.5 gives 0.5, and anything outside [0, 1] is held at
        // its end value.
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Tilt a bone by {@code a} radians about the horizontal axis perpendicular to the ground
     * direction {@code (fx, fz)}.
     */
    private static void tip(class_630 bone, float fx, float fz, float a) {
        // Splits the tilt between the two rotations in proportion to the direction. The bone then
        // leans along (fx, fz) and not about a fixed world axis.
        bone.field_3654 += -fz * a;
        bone.field_3674 += fx * a;
    }

    /** Bend a head's neck: the four neck bones share the bend, more of it toward the head. */
    private static void neck(BeastModel<?> m, int k, float bend) {
        for (int i = 0; i < 4; i++) {
            // SHARE sums to 1.0, so the whole bend is spread over the neck: a bend of 0.45 gives
            // n_0 0.0675 and n_3 0.135.
            tip(m.bone("n" + k + "_" + i), HX[k], HZ[k], bend * SHARE[i]);
        }
    }

    private static final float[] SHARE = {0.15F, 0.25F, 0.3F, 0.3F};

    /**
     * Tip a maw's upper and lower jaw apart by {@code open}; negative values press them shut.
     */
    private static void gape(BeastModel<?> m, String up, String low, int k, float open) {
        // Closing uses a steeper factor than opening: open 1.25 gives a = -0.4, while open -1.0
        // gives a = +0.4.
        float a = open >= 0.0F ? -0.32F * open : -0.4F * open;
        tip(m.bone(up), HX[k], HZ[k], a);
        // The lower jaw turns the opposite way at 85 %, so the jaws part or press together instead
        // of swinging as one.
        tip(m.bone(low), HX[k], HZ[k], -a * 0.85F);
    }

    /** Pose one maw: bend its neck, tip its head, open its jaw. */
    private static void head(BeastModel<?> m, int k, float bend, float headTip, float open) {
        neck(m, k, bend);
        tip(m.bone("h" + k), HX[k], HZ[k], headTip);
        gape(m, "u" + k, "l" + k, k, open);
    }

    // --------------------------------------------------------------- per-state

    /**
     * One head's strike. A negative {@code d} is the wind-up: the neck rears back and the jaws gape.
     * A positive {@code d} lunges the neck down toward the aimed target and reaches it out along the
     * head's direction; the jaws snap shut once the lunge lands and slowly reopen later.
     */
    private static void dive(BeastModel<?> m, TrapCrown e, int k, float d, float t, float age) {
        // Zero means this head is not striking, and its pose is left untouched.
        if (d == 0.0F) return;
        if (d < 0.0F) {
            // The wind-up spans d in [-0.25, 0): d = -0.25 is full rear-back (b = 1), and d =
            // -0.125 is half.
            float b = -d / 0.25F;
            tip(m.bone("n" + k + "_0"), HX[k], HZ[k], -0.32F * b);
            tip(m.bone("n" + k + "_2"), HX[k], HZ[k], 0.18F * b);
            tip(m.bone("n" + k + "_3"), HX[k], HZ[k], 0.22F * b);
            tip(m.bone("h" + k), HX[k], HZ[k], -0.25F * b);
            gape(m, "u" + k, "l" + k, k, 1.25F * b);
            // early in the wind-up the head trembles
            if (t < 15.0F) m.bone("h" + k).field_3654 += 0.025F * class_3532.method_15374(age * 2.2F) * b;
            return;
        }
        float a = TrapCrown.fall(k, e.aimDrop() + 0.9F);
        float p = class_3532.method_15363(d, 0.0F, 1.0F);
        // a whip through the middle of the lunge, gone once it is complete
        float whip = d < 1.0F ? class_3532.method_15374(p * 3.1415927F) : 0.0F;
        class_630 root = m.bone("n" + k + "_0");
        tip(root, HX[k], HZ[k], a * p);
        tip(m.bone("n" + k + "_2"), HX[k], HZ[k], -0.25F * whip);
        tip(m.bone("n" + k + "_3"), HX[k], HZ[k], -0.3F * whip + 0.1F * p);
        // Ticks since tick 22 of the state. The jaw holds shut for 4 ticks, then eases open over
        // 6: at lie = 10 it sits at 0.7 plus the chew.
        float lie = t - 22.0F;
        gape(m, "u" + k, "l" + k, k,
                // wide open during the lunge
                p < 0.92F ? 1.25F
                // snapped shut after landing
                : lie < 4.0F ? -1.0F
                // then easing back open with a slow chew
                : -1.0F + 1.7F * ease((lie - 4.0F) / 6.0F) + 0.10F * class_3532.method_15374(age * 0.5F));
        // keep the head from pitching further than needed to lie level with the target
        float flat = (float) Math.asin(Math.min(1.0F, 0.9F / TrapCrown.TRAP_L[k]));
        // Squaring p holds the head back early in the lunge, so the pitch correction mostly lands
        // at the end.
        tip(m.bone("h" + k), HX[k], HZ[k], -Math.max(0.0F, a - flat) * p * p);
        // a decaying quiver after landing
        if (lie > 0.0F && lie < 20.0F) {
            // Decays with exp(-lie / 5): about 0.37 at lie = 5 and under 0.02 by lie = 20, where
            // the window ends.
            tip(m.bone("n" + k + "_3"), HX[k], HZ[k], 0.12F * (float) Math.exp(-lie / 5.0F) * class_3532.method_15374(lie * 0.8F));
        }
        // stretch the neck out toward the aimed distance
        float reach = TrapCrown.stretch(k, e.aimDist(), a) * 16.0F * p;
        root.field_3657 += HX[k] * reach;
        root.field_3655 += HZ[k] * reach;
    }

    /** Idle life of each maw: occasional jaw smacks and tongue flicks, livelier while gaping or holding prey. */
    private static void mouths(BeastModel<?> m, TrapCrown e, float age) {
        for (int k = 0; k < 3; k++) {
            boolean busy = e.state() == TrapCrown.HOLD && e.active() == k;
            boolean gaping = (e.state() == TrapCrown.SNAP && e.active() == k) || e.state() == TrapCrown.ROAR;
            // 140-tick cycle, with heads offset by 47 ticks so their smacks never line up. A smack
            // lasts the first 8 ticks.
            float c = (age + k * 47) % 140.0F;
            float smack = c < 8.0F && !gaping && !busy ? class_3532.method_15374(c / 8.0F * 3.1415927F) : 0.0F;
            gape(m, "u" + k, "l" + k, k, -0.7F * smack);
            class_630 t0 = m.bone("tg" + k + "_0");
            class_630 t1 = m.bone("tg" + k + "_1");
            // Tongue bones are optional. Skipping here still leaves this head's jaw smack applied
            // above.
            if (t0 == null || t1 == null) continue;
            // The flick takes 14 ticks, every 24 ticks while gaping, every 30 while holding prey,
            // and every 200 otherwise.
            float f = (age + k * 71) % (gaping ? 24.0F : busy ? 30.0F : 200.0F);
            float flick = f < 14.0F ? class_3532.method_15374(f / 14.0F * 3.1415927F) : 0.0F;
            float wag = gaping ? 0.25F : 0.08F;
            tip(t0, HX[k], HZ[k], -0.12F * flick + wag * 0.5F * class_3532.method_15374(age * (gaping ? 0.9F : 0.15F) + k));
            tip(t1, HX[k], HZ[k], -0.4F * flick + wag * class_3532.method_15374(age * (gaping ? 1.1F : 0.22F) + k * 2));
            t1.field_3675 += 0.15F * class_3532.method_15374(age * 0.3F + k);
            t0.field_37940 = 1.0F + 1.2F * flick;   // the tongue stretches out on a flick
        }
    }

    /** The two vine chains: curl on the rise, a horizontal sweep at the root and a slam, over a slow ambient sway. */
    private static void vines(BeastModel<?> m, float rise, float sweep, float slam, float age) {
        for (int v = 0; v < 2; v++) {
            int s = v == 0 ? 1 : -1;       // the two vines mirror each other
            for (int i = 0; i < 6; i++) {
                class_630 w = m.bone("w" + v + "_" + i);
                // Returns instead of continuing, so the sweep below never looks up a root that is
                // missing.
                if (w == null) return;     // a model without the vines
                // The root segment curls 1.4 times as far on the rise and takes the full slam; the
                // others take 0.3 of it.
                float curl = -0.22F * rise * (i == 0 ? 1.4F : 1.0F) + 0.25F * slam * (i == 0 ? 1.0F : 0.3F);
                curl += 0.04F * rise * class_3532.method_15374(age * 2.6F + i + v);
                tip(w, s, 0.12F, curl);
                // ambient sway, each segment a little out of phase with its neighbour
                w.field_3674 += 0.02F * class_3532.method_15374(age * 0.05F + i * 0.7F + v * 2);
            }
            // the sweep turns the whole vine about the vertical axis
            m.bone("w" + v + "_0").field_3675 += s * 1.45F * sweep;
        }
    }

    // --------------------------------------------------------------- the posture

    static void pose(BeastModel<?> m, TrapCrown e, float age, float pt) {
        // Only models with head bones are posed here.
        if (!m.has("h0")) return;
        // severed heads are hidden
        for (int k = 0; k < 3; k++) {
            boolean on = !e.cut(k);
            // Visibility is rewritten on every call from cut(), both ways. Only h, n_2 and n_3 are
            // hidden, so the neck stumps stay.
            m.bone("h" + k).field_3665 = on;
            // together with the upper part of their necks
            m.bone("n" + k + "_2").field_3665 = on;
            m.bone("n" + k + "_3").field_3665 = on;
        }
        float t = e.time(pt);

        if (e.phase() >= 2) gape(m, "dig_u", "dig_l", 0, 1.2F);

        // death: the crown wilts
        if (e.field_6213 > 0) {
            // Reaches 1 after 90 ticks. Returning skips every living motion below.
            wilt(m, (e.field_6213 + pt) / 90.0F);
            return;
        }

        // ambient sway of the necks and jaws
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < 4; i++) {
                class_630 n = m.bone("n" + k + "_" + i);
                tip(n, HX[k], HZ[k], 0.035F * class_3532.method_15374(age * 0.05F + k * 2.1F + i * 0.5F));
                n.field_3675 += 0.025F * class_3532.method_15374(age * 0.037F + k * 1.3F + i * 0.4F);
            }
            gape(m, "u" + k, "l" + k, k, 0.12F * class_3532.method_15374(age * 0.07F + k * 1.7F));
        }
        // the leaves stir slightly
        for (int k = 0; k < 4; k++) {
            tip(m.bone("leaf" + k), LX[k], LZ[k], 0.03F * class_3532.method_15374(age * 0.06F + k));
        }
        // the vine attack poses the vines itself
        if (e.state() != TrapCrown.LASH) vines(m, 0.0F, 0.0F, 0.0F, age);
        mouths(m, e, age);

        // a side head that just caught something lunges out and back over 12 ticks
        for (int k = 1; k < 3; k++) {
            // Ticks since this head caught something. Only heads 1 and 2 lunge. The peak is at c =
            // 6, reaching 22 units out; the jaw is open for the first 3 ticks, then shut.
            float c = e.field_6012 + pt - e.caught[k];
            if (c < 0.0F || c >= 12.0F || e.cut(k)) continue;
            float out = class_3532.method_15374(3.1415927F * c / 12.0F);
            class_630 root = m.bone("n" + k + "_0");
            root.field_3657 += HX[k] * 22.0F * out;
            root.field_3655 += HZ[k] * 22.0F * out;
            tip(root, HX[k], HZ[k], -0.25F * out);
            gape(m, "u" + k, "l" + k, k, c < 3.0F ? 1.3F : -1.0F);
        }

        // dazed: all heads droop slack; fully dazed overrides the state's pose
        float spent = Blend.of(e, 0, e.dazed(), 0.7F);
        // A partial daze adds to the state pose below. Only a full daze replaces it.
        if (spent > 0.0F) {
            for (int k = 0; k < 3; k++) head(m, k, 0.45F * spent, 0.3F * spent, -0.5F * spent);
            if (spent >= 1.0F) return;
        }

        int act = e.active();
        switch (e.state()) {
            case TrapCrown.SNAP: case TrapCrown.HOLD: {
                float d = TrapCrown.dive(e.state(), act, act, t);
                dive(m, e, act, d, t, age);
                // holding prey: the jaw stays clamped, the head shakes and swells as it chews
                if (e.state() == TrapCrown.HOLD) {
                    gape(m, "u" + act, "l" + act, act, -1.0F + 0.15F * class_3532.method_15374(age * 0.9F));
                    class_630 h = m.bone("h" + act);
                    h.field_3675 += 0.08F * class_3532.method_15374(age * 0.45F);
                    float f = 1.0F + 0.07F * class_3532.method_15374(age * 0.8F);
                    h.field_37940 = h.field_37938 = h.field_37939 = f;
                }
                // the other heads hold back with their jaws slightly open
                for (int k = 0; k < 3; k++) {
                    if (k != act) head(m, k, -0.08F, 0.0F, 0.3F);
                }
                break;
            }
            case TrapCrown.LASH: {
                // Eases in over ticks 0–14 and out over ticks 17–19.
                float rise = ease(t / 14.0F) * (1.0F - ease((t - 18.0F + 1.0F) / 2.0F));
                float sweep = ease((t - 14.0F) / 4.0F) * (1.0F - ease((t - 18.0F - 6.0F) / 10.0F));
                // Zero before tick 17, full from tick 17, then fading over ticks 20–26.
                float slam = t >= 17.0F ? (1.0F - ease((t - 18.0F - 2.0F) / 6.0F)) : 0.0F;
                vines(m, rise, sweep, slam, age);
                // the maws open slightly as the vines rise
                for (int k = 0; k < 3; k++) head(m, k, -0.1F * rise, 0.0F, 0.4F * rise);
                break;
            }
            case TrapCrown.SPIT: {
                float rear = ease(t / 16.0F) * (1.0F - ease((t - 44.0F + 8.0F) / 8.0F));
                float pump = 0.0F;
                // Five 5-tick pumps starting at tick 16: with gap 6 they start at 16, 22, 28, 34
                // and 40. With gap 4 they overlap by a tick, and max keeps the larger value.
                int gap = e.phase() >= 3 ? 4 : 6;   // faster pumps in the later phase
                for (int i = 0; i < 5; i++) {
                    float u = t - 16.0F - i * gap;
                    if (u >= 0.0F && u < 5.0F) pump = Math.max(pump, class_3532.method_15374(u / 5.0F * 3.1415927F));
                }
                head(m, act, -0.4F * rear + 0.15F * pump,
                        -0.7F * rear + 0.3F * pump, 0.9F * rear - 0.6F * pump);
                class_630 h = m.bone("h" + act);
                // the head swells while reared, relaxing on each pump
                h.field_37940 = h.field_37938 = h.field_37939 = 1.0F + 0.12F * rear * (1.0F - pump);
                break;
            }
            case TrapCrown.SPORES: {
                // Builds over ticks 0–26, bursts over 26–29, and settles over 32–44.
                float build = ease(t / 26.0F);
                float burst = ease((t - 26.0F) / 3.0F);
                float rest = ease((t - 26.0F - 6.0F) / 12.0F);
                for (int k = 0; k < 3; k++) {
                    // the necks shake while building up, the jaws clamp, then burst open
                    float shake = t < 26.0F ? 0.05F * build * class_3532.method_15374(age * 2.8F + k * 1.9F) : 0.0F;
                    head(m, k, -0.1F * build * (1.0F - burst), 0.0F, t < 26.0F ? -0.8F * build : 1.2F * (1.0F - rest));
                    m.bone("n" + k + "_3").field_3674 += shake;
                    class_630 h = m.bone("h" + k);
                    h.field_37940 = h.field_37938 = h.field_37939 = 1.0F + 0.15F * build * (1.0F - burst);
                }
                break;
            }
            case TrapCrown.TRIPLE: {
                for (int k = 0; k < 3; k++) {
                    // each head strikes in turn, 14 ticks apart
                    dive(m, e, k, TrapCrown.dive(e.state(), act, k, t),
                            t - TrapCrown.TRIPLE_ORDER[k] * 14, age);
                }
                break;
            }
            case TrapCrown.ROAR: {
                float up = ease(t / 14.0F);
                float down = ease((t - 18.0F) / 5.0F);
                float rest = ease((t - 28.0F) / 14.0F);
                for (int k = 0; k < 3; k++) {
                    head(m, k, (-0.45F * up + 0.7F * down) * (1.0F - rest), -0.5F * up * (1.0F - rest), 1.3F * (1.0F - rest));
                    // the raised necks tremble until they come down
                    m.bone("n" + k + "_2").field_3674 += 0.06F * class_3532.method_15374(age * 2.4F + k) * up * (1.0F - down);
                }
                for (int k = 0; k < 4; k++) tip(m.bone("leaf" + k), LX[k], LZ[k], -0.5F * up * (1.0F - rest));
                break;
            }
            case TrapCrown.BURROW: case TrapCrown.EMERGE: {
                // the body sinks into (or rises from) the ground
                float sunk = TrapCrown.sunk(e.state(), t);
                m.bone("body").field_3656 += 88.0F * sunk;
                boolean up = e.state() == TrapCrown.EMERGE;
                for (int k = 0; k < 3; k++) {
                    head(m, k, up ? -0.3F * (1.0F - ease(t / 20.0F)) : 0.2F * sunk,
                            0.0F, up ? 1.2F * (1.0F - ease(t / 24.0F)) : -1.0F);
                }
                // the body shakes while moving through the ground
                m.bone("body").field_3674 += 0.03F * class_3532.method_15374(age * 2.3F) * (up ? 1.0F - ease(t / 10.0F) : sunk);
                break;
            }
            case TrapCrown.ROOT_LINE: {
                // Eases in over ticks 0–14 and out over ticks 40–52. The body judders only between
                // ticks 16 and 36.
                float down = ease(t / 14.0F) * (1.0F - ease((t - 52.0F + 12.0F) / 12.0F));
                for (int k = 0; k < 3; k++) {
                    // the necks fold down with the jaws shut
                    tip(m.bone("n" + k + "_0"), HX[k], HZ[k], TrapCrown.fall(k, -TrapCrown.UP[k]) * 0.9F * down);
                    gape(m, "u" + k, "l" + k, k, -1.0F * down);
                }
                m.bone("body").field_3656 += 1.5F * down
                        + (t > 16.0F && t < 36.0F ? 0.6F * class_3532.method_15374(age * 2.5F) : 0.0F);
                break;
            }
            case TrapCrown.ROOT_RING: {
                // the body heaves up and shudders, leaves and heads raised
                float heave = ease(t / 18.0F) * (1.0F - ease((t - 40.0F + 10.0F) / 10.0F));
                m.bone("body").field_3656 += -2.0F * heave + 0.8F * class_3532.method_15374(age * 3.0F) * heave;
                for (int k = 0; k < 4; k++) tip(m.bone("leaf" + k), LX[k], LZ[k], 0.4F * heave);
                for (int k = 0; k < 3; k++) head(m, k, -0.2F * heave, -0.2F * heave, 0.8F * heave);
                break;
            }
            default:
                break;
        }
    }

    // --------------------------------------------------------------- death

    /** Death pose at progress {@code f} (0..1): the heads fall one after another, jaws shut, leaves fold. */
    private static void wilt(BeastModel<?> m, float f) {
        for (int k = 0; k < 3; k++) {
            // each head starts falling 18 ticks after the previous one
            float d = ease((f * 90.0F - 8.0F - k * 18) / 22.0F);
            tip(m.bone("n" + k + "_0"), HX[k], HZ[k], TrapCrown.fall(k, -(TrapCrown.UP[k] + 5.0F / 8.0F) + 1.0F) * d);
            neck(m, k, 0.25F * d);
            gape(m, "u" + k, "l" + k, k, -1.0F * d);
        }
        for (int k = 0; k < 4; k++) tip(m.bone("leaf" + k), LX[k], LZ[k], 0.15F * ease(f));
    }

    static void dead(BeastModel<?> m) {
        // Static full-wilt pose, guarded like pose() for models without heads.
        if (!m.has("h0")) return;
        wilt(m, 1.0F);
    }

    // --------------------------------------------------------------- layers

    /** A full-bright pass of the beast's glow texture, skipped late in the death animation. */
    private static final class Glow extends RenderLayer<TrapCrown, BeastModel<TrapCrown>> {
        Glow(RenderLayerParent<TrapCrown, BeastModel<TrapCrown>> root) { super(root); }

        @Override
        public void render(class_4587 pose, class_4597 buffers, int packedLight, TrapCrown entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            // Stops drawing once field_6213 passes 40, so the glow goes out partway through the
            // 90-tick wilt.
            if (entity.method_5767() || entity.field_6213 > 40) return;
            this.getParentModel().renderToBuffer(pose, buffers.method_73477(
                            class_12249.method_76014(BeastModel.glowTexture(NAME, BeastModel.stage(entity)))),
                    15728640, class_4608.field_21444, 0xFFFFFFFF);
        }
    }

    /**
     * A full-bright, pulsing pass over the lit maws only: all of them in the later phase, otherwise
     * each maw far enough into a strike, except while holding prey.
     */
    private static final class MawGlow extends RenderLayer<TrapCrown, BeastModel<TrapCrown>> {
        private static final class_2960 TEX =
                class_2960.method_60655("bestiary", "textures/entity/beast/trap_crown_maw_glow.png");

        MawGlow(RenderLayerParent<TrapCrown, BeastModel<TrapCrown>> root) { super(root); }

        @Override
        public void render(class_4587 pose, class_4597 buffers, int packedLight, TrapCrown entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            if (entity.method_5767() || entity.field_6213 > 0) return;
            BeastModel<TrapCrown> m = this.getParentModel();
            boolean all = entity.phase() >= 3;
            boolean[] lit = new boolean[3];
            boolean any = false;
            for (int k = 0; k < 3; k++) {
                // && binds tighter than ||, so from phase 3 on every unsevered maw is lit, even in state 6.
                lit[k] = (all || TrapCrown.dive(entity.state(), entity.active(), k, entity.time(partialTick)) > 0.9F
                        && entity.state() != TrapCrown.HOLD) && !entity.cut(k);
                any |= lit[k];
            }
            if (!any) return;
            // isolate: hide the body, re-show only the lit maws and their jaws. Snapshot then
            // restore every part's visibility (don't blanket-reset to true — severed maws are hidden)
            List<class_630> hidden = new ArrayList<>();
            // Snapshots only the parts that were visible, so the restore below puts back exactly
            // the prior state.
            for (class_630 p : m.root().method_32088()) if (p.field_3665) hidden.add(p);
            for (class_630 p : hidden) p.field_3665 = false;
            // The root is re-shown so the lit maws beneath it can be drawn.
            m.root().field_3665 = true;
            for (int k = 0; k < 3; k++) if (lit[k])
                for (class_630 p : m.chain("u" + k)) p.field_3665 = true;
            for (int k = 0; k < 3; k++) if (lit[k]) { m.bone("l" + k).field_3665 = true; m.bone("u" + k).field_3665 = true; }

            // the pulse drives the alpha only; the colour stays white
            float pulse = 0.75F + 0.25F * class_3532.method_15374(ageInTicks * 0.3F);
            // Pulse 0.75 gives alpha 191 (0xBFFFFFFF), and pulse 1.0 gives 0xFFFFFFFF.
            int c = (int) (255 * pulse) << 24 | 0x00FFFFFF;
            m.renderToBuffer(pose, buffers.method_73477(class_12249.method_76014(TEX)),
                    15728640, class_4608.field_21444, c);

            // Hide everything first, then re-show the snapshot. Parts hidden before this pass,
            // such as severed maws, stay hidden.
            for (class_630 p : m.root().method_32088()) p.field_3665 = false;
            for (class_630 p : hidden) p.field_3665 = true;
        }
    }
}
