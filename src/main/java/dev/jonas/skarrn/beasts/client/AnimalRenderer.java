package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Animals;
import dev.jonas.skarrn.beasts.EmberBoar;
import dev.jonas.skarrn.beasts.MistStag;
import dev.jonas.skarrn.beasts.RockCrab;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import net.minecraft.class_12249;
import net.minecraft.class_1308;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * Client-only subscriber that registers the renderers and model layers for the three animals
 * below.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public class AnimalRenderer<T extends class_1308> extends MobRenderer<T, BeastModel<T>> {

    private final class_2960 tex;

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(Animals.EMBER_BOAR.get(), AnimalRenderer::boar);
        e.registerEntityRenderer(Animals.ROCK_CRAB.get(), AnimalRenderer::crab);
        e.registerEntityRenderer(Animals.MIST_STAG.get(), AnimalRenderer::stag);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // The names given here must match those passed to the factories below, since each renderer
        // looks up its layer and textures by name.
        BeastModel.register(e, "ember_boar", "rock_crab", "mist_stag");
    }

    public AnimalRenderer(class_5617.class_5618 ctx, String name, float shadow, BeastModel.Animator<T> pose) {
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(name)), name, pose), shadow);
        tex = BeastModel.texture(name);
        // Only kinds for which glows() is true get the emissive layer; the rest render one pass.
        if (BeastModel.glows(name)) {
            addLayer(new Glow<>(this, class_12249.method_76014(BeastModel.glowTexture(name))));
        }
    }

    /* pose code. every animator reads its animation state off the entity and adds onto the bones. */

    /**
     * Ember Boar: trot, head tracking, rooting, attack nod, wallow kicks, saddle and tail.
     */
    public static AnimalRenderer<EmberBoar> boar(class_5617.class_5618 ctx) {
        return new AnimalRenderer<>(ctx, "ember_boar", 0.7f, (m, e, age, pt) -> {
            walk(m, e, pt, 1.15f, 0.7f);
            head(m, e, pt, "head");
            // Capped at 1 so the idle bob's fade and the tail's speed-up can't go past their full
            // values.
            float speed = Math.min(1f, e.field_42108.method_48570(pt));
            class_630 h = m.bone("head");
            if (h != null) {
                // slight idle bob, fading out while moving
                h.field_3654 += class_3532.method_15374(age * 0.17f) * 0.04f * (1f - speed);
                // blended rooting amount, so the head eases down instead of snapping
                float root = Blend.of(e, 0, e.rooting(), 0.5f);
                // Blend.of can return 0, which skips the whole rooting pose.
                if (root > 0f) {
                    // every 70 ticks the snout lifts briefly, otherwise it stays down and snuffles
                    float look = age % 70f < 14f ? class_3532.method_15374(age % 70f / 14f * (float) Math.PI) : 0f;
                    // During the first 14 of every 70 ticks, look rises and then falls, lifting
                    // the snout; for the other 56 ticks look is 0 and the head stays fully down.
                    h.field_3654 += (0.55f * (1f - look) + class_3532.method_15374(age * 0.9f) * 0.12f * (1f - look)) * root;
                    h.field_3675 += class_3532.method_15374(age * 0.23f) * 0.15f * root;
                }
                // attack: head dips during the first half of the swing, then tosses up
                float a = e.method_6055(pt);
                if (a > 0f) {
                    // Each half of the swing feeds an argument from 0 to π, so the dip ends as the
                    // toss starts at a = 0.5.
                    h.field_3654 += a < 0.5f
                            ? 0.45f * class_3532.method_15374(a * 2f * (float) Math.PI)
                            : -0.7f * class_3532.method_15374((a - 0.5f) * 2f * (float) Math.PI);
                }
            }
            // the body tips forward slightly while rooting
            class_630 body = m.bone("body");
            if (body != null) {
                body.field_3654 += 0.06f * Blend.of(e, 0, e.rooting(), 0.5f);
            }
            // wallow: the roll itself happens in setupRotations, here the legs kick in the air
            float wt = e.wallowTime(pt);
            // This must match the 0 to 90 tick window in setupRotations, or the legs would kick
            // without the roll. A negative time means no wallow.
            if (wt >= 0f && wt < 90f) {
                for (int i = 0; i < 4; i++) {
                    class_630 l = m.bone("leg" + i);
                    if (l != null) l.field_3654 += class_3532.method_15374(wt * 0.5f + i * 1.7f) * 0.5f;
                }
            }
            // saddle is only shown once saddled
            class_630 saddle = m.bone("saddle");
            // This is assigned, not added, so the saddle hides again as soon as saddled() turns
            // false.
            if (saddle != null) saddle.field_3665 = e.saddled();
            // tail swish, faster and wider with speed
            class_630 tail = m.bone("tail");
            if (tail != null) tail.field_3674 += class_3532.method_15374(age * (0.35f + 0.3f * speed)) * (0.25f + 0.2f * speed);
        });
    }

    /**
     * Rock Crab: six-legged scuttle, claw idle and pinch, eye stalk sway.
     */
    public static AnimalRenderer<RockCrab> crab(class_5617.class_5618 ctx) {
        return new AnimalRenderer<>(ctx, "rock_crab", 0.7f, (m, e, age, pt) -> {
            float walk = e.field_42108.method_48572(pt);
            float speed = Math.min(1f, e.field_42108.method_48570(pt));
            // legs alternate in phase by side and by pair
            for (int i = 0; i < 6; i++) {
                class_630 l = m.bone("leg" + i);
                if (l == null) continue;
                // The phase works out to 0, π, π, 2π, 2π and 3π, so legs 0, 3 and 4 move together
                // and legs 1, 2 and 5 move opposite them, two alternating tripods.
                float ph = (i % 2 == 0 ? 0f : (float) Math.PI) + (i / 2) * (float) Math.PI;
                l.field_3675 += class_3532.method_15362(walk * 1.4f + ph) * 0.45f * speed;
                // lift on the forward half of the stride, mirrored per side
                l.field_3674 += Math.max(0f, class_3532.method_15374(walk * 1.4f + ph)) * 0.3f * speed * (i % 2 == 0 ? -1 : 1);
            }
            float pinch = e.method_6055(pt);
            for (int i = 0; i < 2; i++) {
                class_630 c = m.bone("claw" + i);
                if (c == null) continue;
                float sgn = i == 0 ? 1f : -1f;
                c.field_3654 += class_3532.method_15374(age * 0.08f + i) * 0.06f
                        - 0.6f * class_3532.method_15374(pinch * (float) Math.PI);
                // This reaches 0 at speed 0.25, so the idle claw poses fade out quickly once
                // walking.
                float still = 1f - Math.min(1f, speed * 4f); // 1 when standing, 0 when moving
                // idle snapping motion, only while standing
                float bite = Math.max(0f, class_3532.method_15374(age * 0.12f + i * (float) Math.PI));
                c.field_3654 += still * (0.35f - 0.75f * bite);
                c.field_3675 -= sgn * still * 0.35f * bite;
                c.field_3675 += sgn * (0.1f + class_3532.method_15374(age * 0.05f + i * 2) * 0.05f);
                // pincer opens on attack and periodically at idle; offset by entity id so crabs don't sync
                class_630 p = m.bone("pinch" + i);
                if (p != null) {
                    // A 90-tick cycle shifted per claw and per method_5628(), so the idle opening
                    // uses its first 24 ticks at different times for each crab.
                    float cyc = (age + i * 23 + e.method_5628() * 7) % 90f;
                    float idle = cyc < 24f ? class_3532.method_15374(cyc / 24f * (float) Math.PI) : 0f;
                    // The attack term reaches its end value once pinch × 1.6 hits 1, at pinch
                    // 0.625. The max lets an attack override a smaller idle opening instead of
                    // adding to it.
                    float open = Math.max(pinch > 0f ? class_3532.method_15374(Math.min(1f, pinch * 1.6f) * (float) Math.PI) : 0f, idle * 0.7f);
                    p.field_3654 -= 0.75f * open;
                }
            }
            // eye stalks sway independently
            for (int i = 0; i < 2; i++) {
                class_630 s = m.bone("eye" + i);
                if (s != null) s.field_3654 += class_3532.method_15374(age * 0.11f + i * 1.7f) * 0.15f;
            }
        });
    }

    /**
     * Mist Stag: gait, head tracking, breathing, tail flicks and the acts (grazing, browsing, licking,
     * lying down, rearing, getting up).
     */
    public static AnimalRenderer<MistStag> stag(class_5617.class_5618 ctx) {
        return new AnimalRenderer<>(ctx, "mist_stag", 0.6f, (m, e, age, pt) -> {
            class_630 neck = m.bone("neck");
            class_630 head = m.bone("head");
            class_630 body = m.bone("body");
            class_630 tail = m.bone("tail");
            deerGait(m, e, pt, neck, body);
            // neck follows the look direction relative to the body
            float look = class_3532.method_15393(class_3532.method_16439(pt, e.field_6259, e.field_6241) - class_3532.method_16439(pt, e.field_6220, e.field_6283))
                    * ((float) Math.PI / 180f);
            if (neck != null) {
                neck.field_3675 += look * 0.6f;
                neck.field_3654 += class_3532.method_16439(pt, e.field_6004, e.method_36455()) * ((float) Math.PI / 180f) * 0.5f;
            }
            // breathing
            if (body != null) {
                // Scales from 0.985 to 1.015. They are assigned, not added, so nothing else may
                // scale the body before this.
                float b = 1f + 0.015f * class_3532.method_15374(age * 0.1f + e.method_5628());
                body.field_37938 = b;
                body.field_37939 = b;
            }
            // tail sway plus a short flick every 90 ticks, offset by entity id
            if (tail != null) {
                // The flick covers ticks 0 to 8 of each 90-tick cycle.
                float c = (age + e.method_5628() * 31) % 90f;
                tail.field_3654 += class_3532.method_15374(age * 0.25f) * 0.05f - (c < 8f ? class_3532.method_15374(c / 8f * (float) Math.PI) * 0.6f : 0f);
            }
            float t = e.actTime(pt);
            switch (e.act()) {
                case MistStag.GRAZE -> { // grazing: neck down with a chewing nod, lifting now and then
                    // The neck eases down over the first 12 ticks and back up over the 12 ticks
                    // before t = 200. Past 200 the value is negative and ease clamps it to 0.
                    float down = ease(Math.min(t / 12f, (200f - t) / 12f));
                    // The threshold gives short lifts only near the peaks of a slow wave.
                    float lift = class_3532.method_15374(t * 0.04f) > 0.92f ? 0.6f : 0f;
                    if (neck != null) neck.field_3654 += (1.25f - lift) * down;
                    if (head != null) head.field_3654 += (0.25f + 0.12f * class_3532.method_15374(t * 0.314f)) * down;
                }
                case MistStag.SHAKE -> { // head shake, dying out over 18 ticks
                    float k = class_3532.method_15374(t * 1.9f) * (1f - t / 18f);
                    if (neck != null) neck.field_3674 += 0.25f * k;
                    if (head != null) head.field_3674 += 0.45f * k;
                }
                case MistStag.LICK -> { // turning to lick the flank, side picked by entity id
                    // Same ramp as grazing, over a 50-tick act with 10-tick ramps.
                    float k = ease(Math.min(t / 10f, (50f - t) / 10f));
                    float side = (e.method_5628() & 1) == 0 ? 1f : -1f;
                    if (neck != null) {
                        neck.field_3675 += side * 1.3f * k;
                        neck.field_3654 += 0.45f * k;
                    }
                    if (head != null) head.field_3654 += (0.3f + 0.1f * class_3532.method_15374(t * 0.9f)) * k;
                }
                // Takes 40 ticks to lie down, then holds k = 1, which enables the slow breathing
                // in lie.
                case MistStag.REST -> lie(m, e, t < 40f ? t / 40f : 1f, true, age); // lying down
                case MistStag.ALERT -> { // alert: head up, one foreleg stamps, tail raised
                    // Reaches full alert pose after 6 ticks; the stamp is a single pulse between
                    // ticks 26 and 34.
                    float k = ease(t / 6f);
                    if (neck != null) neck.field_3654 -= 0.35f * k;
                    if (head != null) head.field_3654 -= 0.15f * k;
                    class_630 fore = m.bone("leg0");
                    if (fore != null && t > 26f && t < 34f) fore.field_3654 -= class_3532.method_15374((t - 26f) / 8f * (float) Math.PI) * 0.7f;
                    if (tail != null) tail.field_3654 -= 0.5f * k;
                }
                // k runs from 1 to 0 over 36 ticks, so lie plays lying, then halfway up, then
                // standing.
                case MistStag.RISE -> lie(m, e, 1f - Math.min(1f, t / 36f), false, age); // getting up
                default -> {}
            }
        });
    }

    /**
     * Lying down / getting up, blended between key poses. Each pose is
     * [body drop, body pitch, fore upper, fore lower, hind upper, hind lower].
     */
    static void lie(BeastModel<?> m, MistStag e, float k, boolean down, float age) {
        // Values are lerped per column, so all rows must keep the same six-entry order.
        final float[][] st = {
                {0, 0, 0, 0, 0, 0},                  // standing
                {7f, 0.38f, -0.55f, 2.6f, 0, 0},     // forelegs folded
                {14.5f, 0, -1.35f, 2.9f, -1.25f, 2.7f}, // lying
                {5f, 0.5f, -0.55f, 2.6f, 0, 0},      // halfway up, hind first
        };
        float[] from, to;
        float frac;
        if (down) {
            // Lying down: k from 0 to 0.45 goes standing to folded, and 0.45 to 1 goes folded to
            // lying. For example, k = 0.725 gives frac 0.5 and a drop of 10.75.
            if (k < 0.45f) { from = st[0]; to = st[1]; frac = k / 0.45f; }
            else { from = st[1]; to = st[2]; frac = (k - 0.45f) / 0.55f; }
        } else if (k > 0.5f) {
            // Getting up: k from 1 to 0.5 goes lying to halfway, and 0.5 to 0 goes halfway to
            // standing.
            from = st[3]; to = st[2]; frac = (k - 0.5f) / 0.5f;
        } else {
            from = st[0]; to = st[3]; frac = k / 0.5f;
        }
        // Eased per segment, so each key pose is reached with zero velocity.
        frac = ease(frac);
        float[] v = new float[6];
        for (int i = 0; i < 6; i++) v[i] = class_3532.method_16439(frac, from[i], to[i]);
        class_630 body = m.bone("body");
        class_630 neck = m.bone("neck");
        float pitch = v[1];
        float drop = v[0];
        if (body != null) {
            body.field_3656 += drop;
            body.field_3654 += pitch;
            // slow breathing once fully down
            if (k >= 0.999f) body.field_3654 += 0.01f * class_3532.method_15374(age * 0.08f);
        }
        // The neck cancels the body pitch so the head stays roughly level, and dips slightly more
        // as k grows.
        if (neck != null) neck.field_3654 -= pitch + 0.1f * k;
        for (int i = 0; i < 4; i++) {
            class_630 up = m.bone("leg" + i);
            class_630 lo = m.bone("leg" + i + "lo");
            if (up == null) continue;
            boolean fore = i < 2;
            // legs follow the body's drop and pitch around their offset from its pivot
            float dz = fore ? 5.5f : -7f;
            // dz is the leg's distance ahead of (5.5) or behind (−7) the body pivot, so legs stay
            // attached as the body pitches.
            up.field_3656 += drop + class_3532.method_15374(pitch) * dz;
            up.field_3654 += (fore ? v[2] : v[4]) + pitch;
            if (lo != null) lo.field_3654 += fore ? v[3] : v[5];
        }
    }

    /**
     * Deer gait blending walk, trot and gallop by speed. Phases are fractions of a cycle per leg,
     * rows for walk, trot and gallop.
     */
    static void deerGait(BeastModel<?> m, class_1308 e, float pt, class_630 neck, class_630 body) {
        float pos = e.field_42108.method_48572(pt);
        float speed = Math.min(1.5f, e.field_42108.method_48570(pt));
        // Below this the gait adds nothing, including the neck and body motion.
        if (speed < 0.02f) return;
        // Trot blends in from speed 0.35 to 0.6 and gallop from 0.75 to 1.0. Speed is capped at
        // 1.5 above.
        float trot = class_3532.method_15363((speed - 0.35f) / 0.25f, 0, 1);
        float gallop = class_3532.method_15363((speed - 0.75f) / 0.25f, 0, 1);
        // Fractions of a cycle, turned into angles by × 2π below.
        float[][] ph = {{0.25f, 0.75f, 0, 0.5f}, {0, 0.5f, 0.5f, 0}, {0, 0.1f, 0.5f, 0.6f}};
        String[] legs = {"leg0", "leg1", "leg2", "leg3"};
        float rate = 0.55f + 0.15f * trot;
        // For example, at speed 0.6: min(1, 0.96) × (0.55 + 0.25) = 0.768.
        float amp = Math.min(1f, speed * 1.6f) * (0.55f + 0.25f * trot + 0.35f * gallop);
        for (int i = 0; i < 4; i++) {
            class_630 l = m.bone(legs[i]);
            if (l == null) continue;
            // Lerps the walk row toward the trot row by trot, then toward the gallop row by
            // gallop.
            float p = class_3532.method_16439(gallop, class_3532.method_16439(trot, ph[0][i], ph[1][i]), ph[2][i]) * (float) Math.PI * 2f;
            l.field_3654 += class_3532.method_15362(pos * rate + p) * amp;
            // lower leg bends on the lifting half of the stride, more on the forelegs
            class_630 lo = m.bone(legs[i] + "lo");
            if (lo != null) lo.field_3654 += Math.max(0f, class_3532.method_15374(pos * rate + p)) * amp * (i < 2 ? 1.3f : 0.9f);
        }
        float stride = pos * rate;
        // neck bobs at walk and trot, stretches forward in a gallop
        if (neck != null) {
            neck.field_3654 += 0.07f * class_3532.method_15374(stride * 2) * (1f - gallop) * Math.min(1f, speed * 2f);
            neck.field_3654 += 0.35f * gallop;
        }
        // body rocks and bounces in a gallop
        if (body != null) {
            body.field_3654 += 0.12f * class_3532.method_15374(stride) * gallop;
            body.field_3656 += -0.8f * Math.abs(class_3532.method_15374(stride)) * gallop;
        }
    }

    /**
     * Clamps first, so callers can pass ramps that run below 0 or above 1.
     */
    static float ease(float t) {
        t = class_3532.method_15363(t, 0, 1);
        return t * t * (3 - 2 * t); // smoothstep
    }

    /**
     * Diagonal walk: legs 0 and 3 swing together, 1 and 2 opposite.
     */
    static void walk(BeastModel<?> m, class_1308 e, float pt, float rate, float amp) {
        float walk = e.field_42108.method_48572(pt);
        float speed = Math.min(1f, e.field_42108.method_48570(pt));
        for (int i = 0; i < 4; i++) {
            class_630 l = m.bone("leg" + i);
            if (l == null) continue;
            // Despite the name, this picks the diagonal pair 0 and 3; legs 1 and 2 get a π offset.
            boolean front = i == 0 || i == 3;
            l.field_3654 += class_3532.method_15362(walk * rate + (front ? 0 : (float) Math.PI)) * amp * speed;
        }
    }

    /**
     * Turns the given bone toward the look direction, yaw relative to the body.
     */
    static void head(BeastModel<?> m, class_1308 e, float pt, String bone) {
        class_630 h = m.bone(bone);
        if (h == null) return;
        // The yaw difference is taken in degrees and converted to radians.
        h.field_3675 += class_3532.method_15393(class_3532.method_16439(pt, e.field_6259, e.field_6241) - class_3532.method_16439(pt, e.field_6220, e.field_6283)) * ((float) Math.PI / 180f);
        h.field_3654 += class_3532.method_16439(pt, e.field_6004, e.method_36455()) * ((float) Math.PI / 180f);
    }

    /**
     * Only Ember Boar babies use this texture; babies of other kinds keep their normal one.
     */
    private static final class_2960 PIGLET = BeastModel.texture("ember_boar_piglet");

    @Override
    public class_2960 getTextureLocation(T e) {
        return e instanceof EmberBoar && e.method_6109() ? PIGLET : tex;
    }

    @Override
    public void render(T e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        model.partialTick = pt;
        // partialTick is stored on the model just above, before this call, so the model holds this
        // frame's value while it renders.
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    protected void setupRotations(T e, class_4587 pose, float bob, float yBody, float pt, float scale) {
        super.setupRotations(e, pose, bob, yBody, pt, scale);
        if (e instanceof EmberBoar b) {
            float t = b.wallowTime(pt);
            if (t >= 0 && t < 90) {
                // roll onto the side around a raised pivot, easing in and out over the 90 ticks
                float down = Math.min(1f, t / 12f) * Math.min(1f, (90f - t) / 12f);
                // The roll ramps in over the first 12 ticks and out over the last 12, with a
                // wobble on top.
                float roll = down * (80f + 25f * class_3532.method_15374(t * 0.25f));
                // Translating up, rotating, then translating back moves the roll pivot 0.45 × down
                // above the origin. All three steps must stay in this order.
                pose.method_46416(0, 0.45f * down, 0);
                pose.method_22907(class_7833.field_40718.rotationDegrees(roll));
                pose.method_46416(0, -0.45f * down, 0);
            }
        }
        // sink into the ground while dug in
        if (e instanceof RockCrab c && c.dugTime(pt) >= 0) pose.method_46416(0, -0.32f * Math.min(1f, c.dugTime(pt) / 24f), 0);
        if (e instanceof RockCrab) {
            // crabs walk sideways: turn the model 90 degrees while moving, direction by entity id
            float go = Math.min(1f, e.field_42108.method_48570(pt) * 3f);
            // Fully turned once speed reaches 1/3. Even method_5628() turns +90, all others −90.
            pose.method_22907(class_7833.field_40716.rotationDegrees((e.method_5628() % 2 == 0 ? 90 : -90) * go));
        }
    }

    @Override
    protected void scale(T e, class_4587 pose, float pt) {
        // Applies to every kind, alongside the piglet texture for boars.
        if (e.method_6109()) pose.method_22905(0.55f, 0.55f, 0.55f);
    }

    /**
     * Full-bright emissive pass over the glow texture.
     */
    private static final class Glow<T extends class_1308> extends RenderLayer<T, BeastModel<T>> {
        private final class_1921 type;

        Glow(RenderLayerParent<T, BeastModel<T>> parent, class_1921 type) {
            super(parent);
            this.type = type;
        }

        @Override
        public void render(class_4587 pose, class_4597 buf, int light, T e, float limbSwing, float limbAmount,
                           float pt, float age, float yaw, float pitch) {
            // Uses the fixed light 0xF00000 instead of the incoming light, so the glow ignores
            // world lighting.
            getParentModel().renderToBuffer(pose, buf.method_73477(type), 0xF00000, class_4608.field_21444, 0xFFFFFFFF);
        }
    }
}
