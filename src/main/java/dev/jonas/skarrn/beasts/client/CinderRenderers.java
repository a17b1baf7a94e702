/*
 * Registers the client renderers for the Cinder animals and poses their models each frame. On the
 * client event bus, `renderers` maps each entity type to an `Of` renderer built from a texture and
 * layer key, a shadow size and a pose function, and `layers` registers the model layer definitions
 * for the same keys. Each `Of` picks a base or variant texture, draws babies at half size, and
 * adds either the animated `Flow` glow layer or a shared glow layer. The pose functions (`lizard`,
 * `beetle`, `fireBeetle`, `fawn`, `hen`) first set a walk cycle from the limb animator, then lay
 * the pose of the current act over it. Each act pose is weighted by act time through helpers such
 * as `hold`, `bask` and `beetleRest`, and variant texture identifiers are cached in the static
 * LOOKS map.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.AshHen;
import dev.jonas.skarrn.beasts.Cinder;
import dev.jonas.skarrn.beasts.CinderAnimal;
import dev.jonas.skarrn.beasts.CinderBeetle;
import dev.jonas.skarrn.beasts.CinderLizard;
import dev.jonas.skarrn.beasts.FireBeetle;
import dev.jonas.skarrn.beasts.SparkFawn;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_953;

/**
 * Client renderers and pose animators for the Cinder animals: lava lizard,
 * glow newt, cinder iguana, bombardier, slagback, fire beetle, ash hen and
 * spark fawn.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class CinderRenderers {

    /**
     * Holds only static event handlers and pose helpers, so it is never instantiated.
     */
    private CinderRenderers() {
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // Each registration passes the kind's key, its shadow radius and a method reference whose
        // entity parameter matches that type's class, so one generic renderer serves all eight
        // animals.
        e.registerEntityRenderer(Cinder.LAVA_LIZARD.get(),
                c -> new Of<>(c, "lava_lizard", 0.3f, CinderRenderers::lizard));
        e.registerEntityRenderer(Cinder.GLOW_NEWT.get(),
                c -> new Of<>(c, "glow_newt", 0.35f, CinderRenderers::lizard));
        e.registerEntityRenderer(Cinder.CINDER_IGUANA.get(),
                c -> new Of<>(c, "cinder_iguana", 0.55f, CinderRenderers::lizard));
        e.registerEntityRenderer(Cinder.BOMBARDIER.get(),
                c -> new Of<>(c, "bombardier", 0.3f, CinderRenderers::beetle));
        e.registerEntityRenderer(Cinder.SLAGBACK.get(),
                c -> new Of<>(c, "slagback", 0.6f, CinderRenderers::beetle));
        e.registerEntityRenderer(Cinder.FIRE_BEETLE.get(),
                c -> new Of<>(c, "fire_beetle", 0.2f, CinderRenderers::fireBeetle));
        e.registerEntityRenderer(Cinder.ASH_HEN.get(),
                c -> new Of<>(c, "ash_hen", 0.3f, CinderRenderers::hen));
        e.registerEntityRenderer(Cinder.SPARK_FAWN.get(),
                c -> new Of<>(c, "spark_fawn", 0.25f, CinderRenderers::fawn));
        // The egg gets no BeastModel and no pose function; its renderer is built straight from the
        // context.
        e.registerEntityRenderer(Cinder.ASH_EGG.get(), class_953::new);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // Of resolves its mesh through BeastModel.layer(name), so a kind added in renderers needs
        // its key in this list as well.
        BeastModel.register(e, "lava_lizard", "glow_newt", "cinder_iguana",
                "bombardier", "slagback", "fire_beetle", "ash_hen", "spark_fawn");
    }

    /**
     * Generic renderer for every Cinder kind; the key picks the mesh, textures and glow layer, and
     * the animator given to the model poses it each frame.
     */
    static final class Of<T extends CinderAnimal> extends MobRenderer<T, BeastModel<T>> {

        private final String name;

        Of(class_5617.class_5618 ctx, String name, float shadow,
                      BeastModel.Animator<T> pose) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(name)), name, pose), shadow);
            this.name = name;
            // this.model exists only once the super call has built it, so this assignment has to
            // come after that call.
            this.model.follow = 0.5f;
            // The branches are exclusive: a kind in FLOWS gets only the animated Flow layer, even
            // if BeastModel.glows also reports a glow for it.
            if (FLOWS.contains(name)) {
                addLayer(new Flow<>(this, name));
            } else if (BeastModel.glows(name)) {
                addLayer(new IceGuardRenderers.Glow<>(this, name));
            }
        }

        @Override
        public class_2960 getTextureLocation(T e) {
            // Kinds with more than one variant take "{name}_v{n}" through the LOOKS cache; variant
            // 2 of glow_newt resolves to textures/entity/beast/glow_newt_v2.png, while
            // single-variant kinds use BeastModel.texture(name).
            return e.variants() > 1 ? look(name, e.variant(), "") : BeastModel.texture(name);
        }

        @Override
        protected void scale(T e, class_4587 ps, float pt) {
            // Babies are drawn at half size on all three axes.
            if (e.method_6109()) {
                ps.method_22905(0.5f, 0.5f, 0.5f);
            }
        }
    }

    // ---- the glow flow ---------------------------------------------------------

    /** Kinds that get the animated glow flow layer. */
    static final Set<String> FLOWS = Set.of(
            "lava_lizard", "glow_newt", "bombardier", "slagback");

    /**
     * The number of glow textures per kind; Flow loads _glow0 to _glow5, and the cross-fade index
     * wraps modulo this value.
     */
    static final int FRAMES = 6;

    /**
     * Emissive pass: the same mesh drawn with six glow frames cross-faded over
     * time, a little dimmer unless the animal is aggressive or hurt.
     */
    static final class Flow<T extends CinderAnimal> extends RenderLayer<T, BeastModel<T>> {
        /**
         * Prebuilt identifiers for single-variant kinds; variant kinds resolve their frames
         * through look instead, so this array is not read for them.
         */
        private final class_2960[] frames = new class_2960[FRAMES];
        private final String name;

        Flow(RenderLayerParent<T, BeastModel<T>> parent, String name) {
            super(parent);
            this.name = name;
            for (int k = 0; k < FRAMES; k++) {
                // For slagback this yields bestiary:textures/entity/beast/slagback_glow0.png
                // through slagback_glow5.png.
                this.frames[k] = class_2960.method_60655("bestiary",
                        "textures/entity/beast/" + name + "_glow" + k + ".png");
            }
        }

        private class_2960 frame(T e, int k) {
            // Here k is the frame index; for variant 1 of a kind, frame 3 is "{name}_v1_glow3".
            return e.variants() > 1 ? look(name, e.variant(), "_glow" + k) : frames[k];
        }

        @Override
        public void render(class_4587 pose, class_4597 buf, int light, T e, float limbSwing,
                           float limbAmount, float pt, float age, float yaw, float pitch) {
            if (e.method_5767()) {
                return;
            }
            // Cross-fade between two adjacent frames, offset per entity.
            float t = (age + e.method_5628() * 7) / 5f;
            int a = class_3532.method_15375(t) % FRAMES;
            int b = (a + 1) % FRAMES;
            // f is the fractional part of t, i.e. how far the fade has moved from frame a toward
            // frame b.
            float f = t - class_3532.method_15375(t);
            float boost = (e.method_6510() || e.field_6235 > 0) ? 1f : 0.85f;
            // Two passes of the same mesh: frame a weighted 1 - f, frame b weighted f, both scaled
            // by boost, so the two weights always add up to boost.
            for (int k = 0; k < 2; k++) {
                float w = (k == 0 ? 1f - f : f) * boost;
                // The weight becomes a gray byte packed into red, green and blue with full alpha;
                // with f = 0.6 and boost 0.85, frame b gets (int)(0.51 * 255) = 130. The clamp
                // keeps the byte within 0 to 255.
                int v = class_3532.method_15340((int) (w * 255), 0, 255);
                getParentModel().renderToBuffer(pose,
                        buf.method_73477(class_12249.method_76014(frame(e, k == 0 ? a : b))),
                        0xF00000, class_4608.field_21444, 0xFF000000 | v << 16 | v << 8 | v);
            }
        }
    }

    // ---- color variants: same mesh, another palette -----------------------------

    /** "{name}_v{n}" (+"_glow{k}") textures, resolved once per key. */
    private static final Map<String, class_2960> LOOKS = new HashMap<>();

    /**
     * Each key is built only once and then reused on every frame. For ("ash_hen", 2, "_glow3") the
     * key is "ash_hen2_glow3" and the path is textures/entity/beast/ash_hen_v2_glow3.png.
     */
    static class_2960 look(String name, int v, String suffix) {
        return LOOKS.computeIfAbsent(name + v + suffix, k -> class_2960.method_60655(
                "bestiary", "textures/entity/beast/" + name + "_v" + v + suffix + ".png"));
    }

    // ---- shared parts ---------------------------------------------------------

    /** Head yaw relative to the body, in radians, clamped. */
    private static float look(CinderAnimal e) {
        // The head-minus-body yaw in degrees is multiplied by pi/180 and kept within ±0.8; a 30
        // degree difference gives about 0.52, while 60 degrees (about 1.05) is cut to 0.8.
        return class_3532.method_15363(class_3532.method_15393(e.method_5791() - e.field_6283) * 0.017453292f, -0.8f, 0.8f);
    }

    // ---- lava_lizard / glow_newt / cinder_iguana ------------------------------

    static void lizard(BeastModel<?> m, CinderLizard e, float age, float pt) {
        // Each pose function begins with this guard, so a model without a body bone is left
        // unposed.
        if (!m.has("body")) return;
        // p is the stride phase and a the stride amplitude, capped at 1; a limb speed of 0.2 gives
        // a = 0.6, and any speed above 1/3 gives a full swing.
        float p = e.field_42108.method_48572(pt) * 1.6f;
        float a = Math.min(1f, e.field_42108.method_48570(pt) * 3f);
        float s = class_3532.method_15374(p) * a;
        // All four legs share the same yaw swing; only the tuck below separates them.
        RotmireRenderers.rot(m, "legFL", 0f, 0.7f * s, 0f);
        RotmireRenderers.rot(m, "legHR", 0f, 0.7f * s, 0f);
        RotmireRenderers.rot(m, "legFR", 0f, 0.7f * s, 0f);
        RotmireRenderers.rot(m, "legHL", 0f, 0.7f * s, 0f);
        // Each leg tucks in on its half of the stride.
        RotmireRenderers.rot(m, "legFL", 0f, 0f, -0.3f * Math.max(0f, -s));
        RotmireRenderers.rot(m, "legHR", 0f, 0f, 0.3f * Math.max(0f, -s));
        RotmireRenderers.rot(m, "legFR", 0f, 0f, 0.3f * Math.max(0f, s));
        RotmireRenderers.rot(m, "legHL", 0f, 0f, -0.3f * Math.max(0f, s));
        RotmireRenderers.rot(m, "body", 0f, 0.12f * s, 0f); // sinuous body when moving
        // idle rises as walking fades, so the slow tail sway takes over when the lizard stops.
        float idle = 1f - a;
        // A per-entity phase, so lizards standing together do not sway in step.
        float id = e.method_5628() * 1.7f;
        // Tail bones are found as tail0, tail1, … up to the first missing index. Each further
        // segment lags by 0.9 of stride phase, so the wave runs down the tail.
        for (int k = 0; m.has("tail" + k); k++) {
            RotmireRenderers.rot(m, "tail" + k, 0f,
                    -0.25f * class_3532.method_15374(p - 0.9f * (k + 1)) * a
                            + idle * 0.07f * class_3532.method_15374(age * 0.06f + id - k * 0.8f), 0f);
        }
        breathe(m, "body", age, id, 0.025f);
        // The head follows 70% of the look angle and turns slightly against the body's sway.
        RotmireRenderers.rot(m, "head", 0f, look(e) * 0.7f - 0.1f * s, 0f);

        // Sprint pose, blended in above a walk speed of 0.35.
        float sprint = class_3532.method_15363((e.field_42108.method_48570(pt) - 0.35f) * 3f, 0f, 1f);
        if (sprint > 0f) {
            RotmireRenderers.move(m, "body", 0f, -0.6f * sprint, 0f);
            for (int k = 0; m.has("tail" + k); k++) {
                // The root segment tail0 is lifted 1.5 times as much as the others.
                RotmireRenderers.rot(m, "tail" + k, -0.12f * sprint * (k == 0 ? 1.5f : 1f), 0f, 0f);
            }
            RotmireRenderers.rot(m, "head", -0.12f * sprint, 0f, 0f);
        }

        // Swimming: legs folded back, body and tail undulating.
        float swim = Blend.of(e, 1, e.method_5799(), 0.4f);
        if (swim > 0f) {
            // W is shared static state: it is set to the swim blend only for the calls in this
            // block and set back to 1 before the act switch, so act poses are not issued under the
            // swim value.
            RotmireRenderers.W = swim;
            float w = age * 0.35f;
            RotmireRenderers.rot(m, "legFL", 0.9f, 0.9f, 0f);
            RotmireRenderers.rot(m, "legFR", 0.9f, -0.9f, 0f);
            RotmireRenderers.rot(m, "legHL", 0.9f, -0.6f, 0f);
            RotmireRenderers.rot(m, "legHR", 0.9f, 0.6f, 0f);
            RotmireRenderers.rot(m, "body", 0f, 0.12f * class_3532.method_15374(w), 0f);
            for (int k = 0; m.has("tail" + k); k++) {
                RotmireRenderers.rot(m, "tail" + k, 0f, -0.35f * class_3532.method_15374(w - 0.8f * (k + 1)), 0f);
            }
            RotmireRenderers.W = 1f;
        }

        // Act time in ticks; each case below builds its own envelope from it.
        float t = e.actTime(pt);
        switch (e.act()) {
            case CinderLizard.PUSHUP -> { // a powerful hop
                // The argument covers 6π over 30 ticks and negative values are cut to 0, so the
                // lizard makes three hops, each followed by a flat stretch of equal length.
                float b = Math.max(0f, class_3532.method_15374(t / 30f * (float) Math.PI * 6f));
                RotmireRenderers.move(m, "body", 0f, -2.2f * b, 0f);
                RotmireRenderers.move(m, "head", 0f, -2.4f * b, 0f);
                RotmireRenderers.rot(m, "body", -0.3f * b, 0f, 0f);
                RotmireRenderers.rot(m, "head", 0.25f * b, 0f, 0f);
                RotmireRenderers.rot(m, "legFL", 0f, 0f, -0.5f * b);
                RotmireRenderers.rot(m, "legFR", 0f, 0f, 0.5f * b);
            }
            // The bask eases in over 15 ticks; the UP case plays it backward over 12 ticks.
            case CinderLizard.BASK -> bask(m, RotmireRenderers.ease(t / 15f));
            case CinderLizard.CURL -> {      // tail raised and held
                // CURL ramps up over 12 ticks, holds, and ramps down over the last 12 of its 70
                // ticks.
                float b = hold(t, 70f, 12f);
                for (int k = 0; m.has("tail" + k); k++) {
                    RotmireRenderers.rot(m, "tail" + k, (0.2f + 0.22f * k) * b, 0f,
                            0.05f * b * class_3532.method_15374(age * 0.3f + k));
                }
            }
            case CinderLizard.LOOK -> { // head turning from side to side in steps
                // step counts 10-tick periods. Step 0 keeps the head straight, even steps turn by
                // 0.5 and odd steps by 0.4 the other way, and the sign flips with the parity of id
                // + step. With id 4, step 1 gives +0.4 and step 2 gives +0.5.
                float step = (float) Math.floor(t / 10f);
                float yaw = (step % 2 == 0 ? 0.5f : -0.4f) * (step == 0 ? 0 : 1)
                        * ((e.method_5628() + (int) step & 1) == 0 ? 1 : -1);
                RotmireRenderers.rot(m, "head", -0.1f, yaw, 0f);
            }
            case CinderLizard.BOB -> { // head bobbing
                // t/36 is clamped, so after 36 ticks the argument stays at 3π and the bob stops;
                // the body dips only on the negative half.
                float b = class_3532.method_15374(class_3532.method_15363(t / 36f, 0f, 1f) * (float) Math.PI * 3f);
                RotmireRenderers.rot(m, "head", 0.3f * b, 0f, 0f);
                RotmireRenderers.move(m, "body", 0f, -0.4f * Math.max(0f, -b), 0f);
            }
            case CinderLizard.DEWLAP -> {    // the dewlap spreads
                // The dewlap bone is optional, so kinds without one still tilt the head; at full
                // hold its two scale fields reach 2.2 and 1.4.
                float b = hold(t, 60f, 10f);
                RotmireRenderers.rot(m, "head", -0.3f * b, 0f, 0f); // tilt back to open
                class_630 dewlap = m.bone("dewlap");
                if (dewlap != null) {
                    dewlap.field_37939 = 1f + 1.2f * b; // flare
                    dewlap.field_37940 = 1f + 0.4f * b;
                }
            }
            // The head pitches to -0.35 over the first 10 ticks, jumps to +0.25 at t = 10, then
            // eases back to 0 by t = 24.
            case CinderLizard.SNEEZE -> RotmireRenderers.rot(m, "head", t < 10f
                    ? -0.35f * RotmireRenderers.ease(t / 10f)
                    : 0.25f * (1f - RotmireRenderers.ease((t - 10f) / 14f)), 0f, 0f);
            case CinderLizard.SWAY -> { // tongue-scent: head up, little head-snake
                float b = class_3532.method_15374(t * 0.07f);
                RotmireRenderers.rot(m, "head", 0.05f, 0.35f * b, 0.08f * b);
            }
            case CinderLizard.ARCH -> { // stand-up object check
                // The body rises and the head lifts over 8 ticks, while the tail wags with the
                // raise.
                float b = RotmireRenderers.ease(t / 8f);
                RotmireRenderers.move(m, "body", 0f, -0.8f * b, 0f);
                RotmireRenderers.rot(m, "head", 0.45f * b, 0f, 0f);
                for (int k = 0; m.has("tail" + k); k++) {
                    RotmireRenderers.rot(m, "tail" + k, 0.15f * b,
                            0.1f * class_3532.method_15374(age * 0.5f + k) * b, 0f);
                }
            }
            case CinderLizard.SNAP -> { // shrink-and-freeze, then release
                // The pull-back builds over 4 ticks and releases over the next 10.
                float k = t < 4f ? RotmireRenderers.ease(t / 4f) : 1f - RotmireRenderers.ease((t - 4f) / 10f);
                RotmireRenderers.move(m, "body", 0f, 0f, -1.5f * k);
                RotmireRenderers.move(m, "head", 0f, 0.3f * k, -2f * k);
                RotmireRenderers.rot(m, "head", 0.35f * k, 0f, 0f);
                RotmireRenderers.rot(m, "legFL", 0f, -0.3f * k, 0f);
                RotmireRenderers.rot(m, "legFR", 0f, 0.3f * k, 0f);
            }
            case CinderLizard.EAT -> { // repeated biting dips of the head
                // c repeats every 16 ticks and bite makes one dip per cycle; at t = 8, c = 0.5 and
                // the bite is at its deepest.
                float c = (t % 16f) / 16f;
                float bite = class_3532.method_15374(c * (float) Math.PI);
                RotmireRenderers.rot(m, "head", 0.45f * bite, 0.35f * bite, 0.15f * bite);
                RotmireRenderers.move(m, "head", 0f, 0.5f * bite, -0.8f * bite);
            }
            case CinderAnimal.UP -> { // easing out of the bask
                // UP adds a pose only after BASK; after any other act it adds nothing.
                if (e.prevAct() == CinderLizard.BASK) {
                    bask(m, 1f - RotmireRenderers.ease(t / 12f));
                }
            }
            default -> {
            }
        }
        // Head pitch while aggressive.
        RotmireRenderers.rot(m, "head", -0.25f * Blend.of(e, 0, e.method_6510(), 0.25f), 0f, 0f);
    }

    /** Basking: body lowered, legs spread. */
    static void bask(BeastModel<?> m, float b) {
        // b = 0 leaves the pose neutral and b = 1 gives the full bask; callers pass an eased ramp
        // in or out.
        RotmireRenderers.move(m, "body", 0f, 0.8f * b, 0f);
        RotmireRenderers.move(m, "head", 0f, 0.8f * b, 0f);
        RotmireRenderers.rot(m, "head", -0.05f * b, 0f, 0f);
        RotmireRenderers.rot(m, "legFL", 0f, 0.5f * b, 0.3f * b);
        RotmireRenderers.rot(m, "legFR", 0f, -0.5f * b, -0.3f * b);
        RotmireRenderers.rot(m, "legHL", 0f, -0.6f * b, 0.3f * b);
        RotmireRenderers.rot(m, "legHR", 0f, 0.6f * b, -0.3f * b);
    }

    // ---- bombardier / slagback ------------------------------------------------

    /** Resting beetle: body lowered, legs folded in. */
    static void beetleRest(BeastModel<?> m, float b) {
        // Legs 0 to 2 on both sides fold in by ±0.5 at full weight.
        RotmireRenderers.move(m, "body", 0f, 1.2f * b, 0f);
        for (int i = 0; i < 3; i++) {
            RotmireRenderers.rot(m, "leg" + i + "L", 0f, 0f, -0.5f * b);
            RotmireRenderers.rot(m, "leg" + i + "R", 0f, 0f, 0.5f * b);
        }
        RotmireRenderers.rot(m, "head", 0.15f * b, 0f, 0f);
    }

    /** The hen settling: body lowered, legs folded, head pulled in. */
    static void henSit(BeastModel<?> m, float b) {
        RotmireRenderers.move(m, "body", 0f, 4.5f * b, 0f);
        RotmireRenderers.rot(m, "legL", -1.45f * b, 0f, 0f);
        RotmireRenderers.rot(m, "legR", -1.45f * b, 0f, 0f);
        RotmireRenderers.move(m, "head", 0f, 0.6f * b, -0.4f * b);
        class_630 body = m.bone("body");
        if (body != null) {
            // These multiply the current scale values rather than setting them, so they compound
            // with the breathe scaling that hen applies earlier in the frame.
            body.field_37938 *= 1f + 0.06f * b; // belly spreading onto the floor
            body.field_37940 *= 1f + 0.04f * b;
        }
        RotmireRenderers.rot(m, "wingL", 0f, 0f, 0.05f * b);
        RotmireRenderers.rot(m, "wingR", 0f, 0f, -0.05f * b);
    }

    /** Eases in over {@code ramp} ticks, holds, and eases out by {@code len}. */
    static float hold(float t, float len, float ramp) {
        // Takes the smaller of the ramp-in and ramp-out values; with len 70 and ramp 12, t = 6
        // uses ease(0.5) from the rising side and t = 64 uses ease(0.5) from the falling side.
        return Math.min(RotmireRenderers.ease(t / ramp), RotmireRenderers.ease((len - t) / ramp));
    }

    static void breathe(BeastModel<?> m, String bone, float age, float id, float amount) {
        class_630 b = m.bone(bone);
        // A missing bone makes this a no-op.
        if (b == null) return;
        // With amount 0.025 the factor moves between 0.975 and 1.025; id shifts the phase for each
        // entity.
        float k = 1f + amount * class_3532.method_15374(age * 0.12f + id);
        b.field_37938 *= k;
        b.field_37939 *= k;
    }

    /** Six-legged gait: front and hind pairs swing together, the middle pair
     *  opposite. */
    static void legs6(BeastModel<?> m, float s) {
        // Pairs 0 and 2 use s and pair 1 uses -s. A left leg tucks when its value is positive, a
        // right leg when it is negative.
        for (int i = 0; i < 3; i++) {
            float sg = (i % 2 == 0) ? s : -s;
            RotmireRenderers.rot(m, "leg" + i + "L", 0f, 0.45f * sg, -0.25f * Math.max(0f, sg));
            RotmireRenderers.rot(m, "leg" + i + "R", 0f, 0.45f * sg, 0.25f * Math.max(0f, -sg));
        }
    }

    static void antennae(BeastModel<?> m, CinderAnimal e, float age, float wide) {
        // Four different rates keep the two antennae out of sync; wide scales every swing, and
        // beetle passes 3.5 during TWITCH.
        float id = e.method_5628() * 1.3f;
        RotmireRenderers.rot(m, "antL", 0.15f * class_3532.method_15374(age * 0.21f + id) * wide,
                0.2f * class_3532.method_15374(age * 0.13f + id) * wide, 0f);
        RotmireRenderers.rot(m, "antR", 0.15f * class_3532.method_15374(age * 0.19f + id + 2f) * wide,
                0.2f * class_3532.method_15374(age * 0.17f + id + 1f) * wide, 0f);
    }

    /** Baby pose: legs, antennae, wings and dome hidden, the body stretched
     *  into a grub. Returns false for the adult (normal pose runs). */
    static boolean grub(BeastModel<?> m, CinderAnimal e, float age, float pt) {
        // Adults return at once with no bone changed, and the caller then runs the normal pose.
        if (!e.method_6109()) return false;
        for (String b : new String[]{"leg0L", "leg0R", "leg1L", "leg1R", "leg2L", "leg2R",
                "antL", "antR", "wingL", "wingR", "dome"}) {
            class_630 part = m.bone(b);
            if (part != null) {
                // Parts stay hidden until a caller shows them again, which is why beetle and
                // fireBeetle reset visibility before calling here.
                part.field_3665 = false;
            }
        }
        class_630 body = m.bone("body");
        float creep = class_3532.method_15374(e.field_42108.method_48572(pt) * 2.5f + age * 0.08f);
        if (body != null) {
            // Unlike breathe, this sets absolute scale values; creep moves two of them in opposite
            // directions so the grub swells and stretches in turn.
            body.field_37938 = 0.8f;
            body.field_37939 = 0.75f + 0.05f * creep;
            body.field_37940 = 1.4f - 0.08f * creep;
            body.field_3656 += 1.2f;
        }
        RotmireRenderers.rot(m, "head", 0.1f, 0.15f * class_3532.method_15374(age * 0.1f + e.method_5628()), 0f);
        return true;
    }

    /** Shared 3-pair beetle rig. */
    static void beetle(BeastModel<?> m, CinderBeetle e, float age, float pt) {
        if (!m.has("body")) return;
        // The dome is shown again here; fireBeetle's matching list has no dome.
        for (String b : new String[]{"leg0L", "leg0R", "leg1L", "leg1R", "leg2L", "leg2R",
                "antL", "antR", "dome"}) {
            class_630 part = m.bone(b);
            if (part != null) {
                // Without this reset, a baby that grew up would keep the parts grub hid.
                part.field_3665 = true; // undo the grub pose's hiding
            }
        }
        // Babies get only the grub pose; the walk and act poses below are skipped.
        if (grub(m, e, age, pt)) return;
        // The 2.2 factor runs the stride faster than the lizard's 1.6.
        float p = e.field_42108.method_48572(pt) * 2.2f;
        float a = Math.min(1f, e.field_42108.method_48570(pt) * 3f);
        legs6(m, class_3532.method_15374(p) * a);

        // Head glance, antennae, gait roll and idle breathing.
        RotmireRenderers.rot(m, "head", 0f, look(e) * 0.5f, 0f);
        float t = e.actTime(pt);
        // TWITCH has no case in the switch; its only effect is this wider antenna swing.
        antennae(m, e, age, e.act() == CinderBeetle.TWITCH ? 3.5f : 1f);
        // The walking antenna sweep and the gait roll apply only once the amplitude passes 0.05.
        if (a > 0.05f) {
            RotmireRenderers.rot(m, "antL", 0.25f * a + 0.2f * class_3532.method_15374(p * 2f) * a,
                    0.15f * class_3532.method_15374(p) * a, 0f);
            RotmireRenderers.rot(m, "antR", 0.25f * a - 0.2f * class_3532.method_15374(p * 2f) * a,
                    -0.15f * class_3532.method_15374(p) * a, 0f);
            RotmireRenderers.rot(m, "body", 0f, 0f, 0.05f * class_3532.method_15374(p) * a); // gait roll
        }
        breathe(m, "body", age, e.method_5628(), 0.015f);
        switch (e.act()) {
            case CinderBeetle.AIM -> {
                float b = RotmireRenderers.ease(t / 7f);
                RotmireRenderers.rot(m, "body", 0.35f * b, 0f, 0f);
                RotmireRenderers.move(m, "body", 0f, -0.6f * b, 0f);
            }
            case CinderBeetle.GRAZE -> {
                RotmireRenderers.rot(m, "head",
                        0.45f + 0.12f * class_3532.method_15374(t * 0.314f), 0f, 0f); // head down
                RotmireRenderers.rot(m, "body", 0.08f, 0f, 0f);
            }
            case CinderBeetle.WARN -> {
                float b = RotmireRenderers.ease(t / 6f);
                RotmireRenderers.rot(m, "head", 0.4f * b, 0.1f * class_3532.method_15374(age * 0.9f) * b, 0f);
                RotmireRenderers.rot(m, "body", 0.12f * b, 0f, 0.05f * class_3532.method_15374(age * 0.9f) * b);
                RotmireRenderers.move(m, "body", 0f, 0f, -0.8f * b);
            }
            // A 50-tick grooming act with a 6-tick ramp (see clean).
            case CinderBeetle.CLEAN -> clean(m, t, 50f);
            case CinderBeetle.TAP -> RotmireRenderers.rot(m, "body",
                    -0.12f * Math.max(0f, class_3532.method_15374(t * 0.8f)), 0f, 0f);
            case CinderBeetle.SHAKE -> {  // rocking side to side
                // SHAKE lasts 26 ticks with 4-tick ramps; the dome's phase is offset by 0.6, so it
                // lags the body's rock.
                float b = hold(t, 26f, 4f);
                RotmireRenderers.rot(m, "body", 0f, 0f, 0.12f * class_3532.method_15374(t * 2.2f) * b);
                class_630 dome = m.bone("dome");
                if (dome != null) {
                    // The bone's rotation field is changed directly here instead of through the
                    // rot helper.
                    dome.field_3674 += 0.06f * class_3532.method_15374(t * 2.2f + 0.6f) * b;
                }
            }
            case CinderBeetle.REST -> beetleRest(m, RotmireRenderers.ease(t / 20f));
            // The rest pose unwinds over 12 ticks, but only when the beetle is getting up from
            // REST.
            case CinderAnimal.UP -> {
                if (e.prevAct() == CinderBeetle.REST) {
                    beetleRest(m, 1f - RotmireRenderers.ease(t / 12f));
                }
            }
            default -> {
            }
        }
        // Beetles lower the head by 0.35 when aggressive, where lizards pitch it by -0.25.
        RotmireRenderers.rot(m, "head", 0.35f * Blend.of(e, 0, e.method_6510(), 0.25f), 0f, 0f);
    }

    /** Grooming: front legs raised in turn, head down, antennae drawn back. */
    static void clean(BeastModel<?> m, float t, float len) {
        float b = hold(t, len, 6f);
        // c alternates in sign: the left front leg lifts on the positive half and the right on the
        // negative, and each antenna moves back with its leg.
        float c = class_3532.method_15374(t * 0.5f);
        RotmireRenderers.rot(m, "leg0L", -1f * b * Math.max(0f, c), 0f, 0f);
        RotmireRenderers.rot(m, "leg0R", -1f * b * Math.max(0f, -c), 0f, 0f);
        RotmireRenderers.rot(m, "head", 0.3f * b, 0f, 0f);
        RotmireRenderers.rot(m, "antL", 0.4f * b * Math.max(0f, c), 0f, 0f);
        RotmireRenderers.rot(m, "antR", 0.4f * b * Math.max(0f, -c), 0f, 0f);
    }

    // ---- fire_beetle / ash_hen / spark_fawn -----------------------------------

    /** Hard-shelled: six legs on the ground, or wings out in flight. */
    static void fireBeetle(BeastModel<?> m, FireBeetle e, float age, float pt) {
        if (!m.has("body")) return;
        // Legs and antennae are shown again before grub can hide them; wings are handled below.
        for (String b : new String[]{"leg0L", "leg0R", "leg1L", "leg1R", "leg2L", "leg2R",
                "antL", "antR"}) {
            class_630 part = m.bone(b);
            if (part != null) {
                part.field_3665 = true;
            }
        }
        if (grub(m, e, age, pt)) return;
        boolean fly = e.flying();
        boolean whir = e.act() == FireBeetle.WINGS;
        float p = e.field_42108.method_48572(pt) * 2.2f;
        float a = Math.min(1f, e.field_42108.method_48570(pt) * 3f);

        antennae(m, e, age, 1.5f);
        if (!fly) {
            legs6(m, class_3532.method_15374(p) * a);
        } else {
            // In flight the walk cycle is replaced by a fixed outward splay of 0.6 for each leg.
            for (int i = 0; i < 3; i++) {
                RotmireRenderers.rot(m, "leg" + i + "L", 0f, 0f, 0.6f);
                RotmireRenderers.rot(m, "leg" + i + "R", 0f, 0f, -0.6f);
            }
        }
        // Wings show only in flight or while whirring.
        float t = e.actTime(pt);
        for (String w : new String[]{"wingL", "wingR"}) {
            class_630 wing = m.bone(w);
            if (wing != null) {
                // Visibility is rewritten on every frame, so the wings disappear as soon as
                // neither flight nor whirring applies.
                wing.field_3665 = fly || whir;
                if (fly || whir) {
                    // The sign mirrors the right wing against the left.
                    float up = w.endsWith("L") ? 1f : -1f;
                    float beat = class_3532.method_15374(age * 3.4f + e.method_5628());
                    // While whirring, the wings open over 5 ticks of a 30-tick act; in flight they
                    // are fully open.
                    float open = whir ? hold(t, 30f, 5f) : 1f;
                    wing.field_3674 += up * (0.25f + 0.6f * beat) * open;
                    wing.field_3675 += up * 0.15f * open;
                }
            }
        }
        // CLEAN is checked on its own rather than in a switch, so it can combine with the flight
        // pose.
        if (e.act() == FireBeetle.CLEAN) {
            clean(m, t, 50f);
        }
        if (fly) {
            RotmireRenderers.rot(m, "body", -0.25f, 0f, 0f);
        }
    }

    /** Fawn: walk, pronk, lying down. */
    static void fawn(BeastModel<?> m, SparkFawn e, float age, float pt) {
        if (!m.has("body")) return;
        float p = e.field_42108.method_48572(pt) * 1.8f;
        float a = Math.min(1f, e.field_42108.method_48570(pt) * 2.5f);
        // Each leg swings at its own quarter-cycle phase offset.
        String[] legs = {"legFL", "legFR", "legHL", "legHR"};
        // Offsets in quarter cycles put the legs in the order hind-left (0), front-left (0.25),
        // hind-right (0.5) and front-right (0.75).
        float[] ph = {0.25f, 0.75f, 0.0f, 0.5f};
        float t = e.actTime(pt);
        boolean pronk = e.act() == SparkFawn.PRONK;
        // During PRONK the walk swing is skipped, so the legs show only the gathered pose.
        if (!pronk) {
            for (int i = 0; i < 4; i++) {
                RotmireRenderers.rot(m, legs[i],
                        0.8f * class_3532.method_15362(p + ph[i] * (float) (Math.PI * 2)) * a, 0f, 0f);
            }
        }
        // p * 2 makes the head nod twice per stride.
        RotmireRenderers.rot(m, "head", 0.08f * class_3532.method_15374(p * 2f) * a, look(e) * 0.8f, 0f);
        // Only the positive half lifts the tail, so it flicks and then rests.
        RotmireRenderers.rot(m, "tail",
                -0.3f * Math.max(0f, class_3532.method_15374(age * 0.4f + e.method_5628())), 0f, 0f);
        breathe(m, "body", age, e.method_5628(), 0.02f);
        switch (e.act()) {
            case SparkFawn.PRONK -> { // legs gathered, tail arched
                // PRONK lasts 24 ticks with 3-tick ramps.
                float b = hold(t, 24f, 3f);
                RotmireRenderers.rot(m, "legFL", -0.15f * b, 0f, 0f);
                RotmireRenderers.rot(m, "legFR", -0.15f * b, 0f, 0f);
                RotmireRenderers.rot(m, "legHL", 0.15f * b, 0f, 0f);
                RotmireRenderers.rot(m, "legHR", 0.15f * b, 0f, 0f);
                RotmireRenderers.rot(m, "head", 0.35f * b, 0f, 0f);
                RotmireRenderers.rot(m, "tail", -0.8f * b, 0f, 0f);
            }
            // Lying down eases in over 14 ticks; the UP case reverses it over 12 ticks.
            case SparkFawn.LIE -> fawnLie(m, RotmireRenderers.ease(t / 14f));
            case SparkFawn.SNIFF -> RotmireRenderers.rot(m, "head",
                    -0.45f * hold(t, 30f, 6f) + 0.05f * class_3532.method_15374(t * 1.3f),
                    0.2f * class_3532.method_15374(t * 0.2f), 0f);
            case SparkFawn.FLICKER -> { // tight awkward shimmies
                // The shimmy amplitude of 0.4 shrinks linearly to 0 at t = 16, and the body shifts
                // the same amount along two axes in opposite directions.
                float j = 0.4f * class_3532.method_15374(t * 3.7f) * (1f - t / 16f);
                RotmireRenderers.move(m, "body", j, 0f, -j);
                RotmireRenderers.rot(m, "head", 0f, j, j * 0.5f);
            }
            case CinderAnimal.UP -> { // getting up from lying
                if (e.prevAct() == SparkFawn.LIE) {
                    fawnLie(m, 1f - RotmireRenderers.ease(t / 12f));
                }
            }
            default -> {
            }
        }
    }

    /** The fawn down: body lowered, legs folded, head laid forward. */
    static void fawnLie(BeastModel<?> m, float b) {
        // At b = 1 the body drops 5.5 units; front and hind legs fold in opposite directions.
        RotmireRenderers.move(m, "body", 0f, 5.5f * b, 0f);
        RotmireRenderers.rot(m, "legFL", 1.45f * b, 0f, 0f);
        RotmireRenderers.rot(m, "legFR", 1.45f * b, 0f, 0f);
        RotmireRenderers.rot(m, "legHL", -1.45f * b, 0f, 0f);
        RotmireRenderers.rot(m, "legHR", -1.45f * b, 0f, 0f);
        RotmireRenderers.rot(m, "head", 0.9f * b, 0f, 0f); // chin down
        RotmireRenderers.move(m, "head", 0f, 1.5f * b, 0.5f * b);
    }

    /** Hen on two legs: stepping walk with head bob, wing flaps in the air. */
    static void hen(BeastModel<?> m, AshHen e, float age, float pt) {
        if (!m.has("body")) return;
        float p = e.field_42108.method_48572(pt) * 2.4f;
        // The factor 2 gives a full stride at limb speed 0.5.
        float a = Math.min(1f, e.field_42108.method_48570(pt) * 2f);
        // Two-leg walk, legs in antiphase.
        RotmireRenderers.rot(m, "legL", class_3532.method_15362(p) * 1.2f * a, 0f, 0f);
        // The π offset puts the right leg half a cycle behind the left.
        RotmireRenderers.rot(m, "legR", class_3532.method_15362(p + (float) Math.PI) * 1.2f * a, 0f, 0f);
        // Head bob per step: a slow pull back, then a quick thrust forward.
        float step = (p / (float) Math.PI) % 1f; // 0..1 per step
        // bob falls from 0 to -1 over the first three quarters of a step, then climbs back to 0.
        // At full amplitude the head offset is 0.9 at step 0, about -0.03 at step 0.5 and -0.5 at
        // step 0.75.
        float bob = step < 0.75f ? -step / 0.75f : -1f + ((step - 0.75f) / 0.25f);
        RotmireRenderers.move(m, "head", 0f, 0f, (0.9f + 1.4f * bob) * a);
        RotmireRenderers.rot(m, "body", 0.05f * class_3532.method_15374(p * 2f) * a, 0f,
                0.04f * class_3532.method_15374(p) * a);

        // Starts above an amplitude of 0.7; a = 0.85 gives 0.5, and a = 1 gives the full wing lift
        // and lean.
        float airborne = a > 0.7f ? (a - 0.7f) / 0.3f : 0f; // fast walk: wings lift, body leans
        if (airborne > 0f) {
            RotmireRenderers.rot(m, "wingL", 0f, 0f, 0.35f * airborne);
            RotmireRenderers.rot(m, "wingR", 0f, 0f, -0.35f * airborne);
            RotmireRenderers.rot(m, "body", 0.2f * airborne, 0f, 0f);
        }
        RotmireRenderers.rot(m, "head", 0f, look(e) * 0.8f, 0f);
        breathe(m, "body", age, e.method_5628(), 0.02f);

        // Wings flap while off the ground and out of water.
        boolean air = !e.method_24828() && !e.method_5799();
        // flap moves between 0 and 1.4, adding to any lift from the fast walk.
        float flap = air ? 0.7f + 0.7f * class_3532.method_15374(age * 2.6f) : 0f;
        RotmireRenderers.rot(m, "wingL", 0f, 0f, flap);
        RotmireRenderers.rot(m, "wingR", 0f, 0f, -flap);

        float t = e.actTime(pt);
        switch (e.act()) {
            // The legs step in antiphase through the π offset, and only their positive halves
            // lift.
            case AshHen.DIG -> {
                // Body pitched forward, head nodding, legs stepping in turn,
                // wings held slightly out.
                RotmireRenderers.rot(m, "body", 0.35f, 0f, 0f);
                RotmireRenderers.rot(m, "head", 0.6f + 0.2f * class_3532.method_15374(t * 0.8f), 0f, 0f);
                RotmireRenderers.rot(m, "legL", 0.9f * Math.max(0f, class_3532.method_15374(t * 1.047f)), 0f, 0f);
                RotmireRenderers.rot(m, "legR",
                        0.9f * Math.max(0f, class_3532.method_15374(t * 1.047f + (float) Math.PI)), 0f, 0f);
                RotmireRenderers.rot(m, "wingL", 0f, 0f, 0.2f);
                RotmireRenderers.rot(m, "wingR", 0f, 0f, -0.2f);
            }
            case AshHen.PECK -> {
                // Pecking: body and head dip forward; wings do not flap.
                float b = Math.max(0f, class_3532.method_15374(t * 0.8f));
                RotmireRenderers.rot(m, "body", 0.25f * b, 0f, 0f);
                // Squaring b makes the head dip sharper than the body's.
                RotmireRenderers.rot(m, "head", 0.9f * b * b, 0f, 0f);
                RotmireRenderers.move(m, "head", 0f, 1.2f * b, -0.8f * b);
            }
            case AshHen.PREEN -> {
                // Head turned hard to one side (chosen by entity id), the wing
                // on that side held out with a slight tremble.
                float b = hold(t, 60f, 8f);
                // Side follows the parity of the id, as in STRETCH, so a given hen always preens
                // and stretches on the same side.
                String side = (e.method_5628() & 1) == 0 ? "L" : "R";
                float sg = side.equals("L") ? 1f : -1f;
                RotmireRenderers.rot(m, "head", 0.5f * b, sg * 1.6f * b, 0f);
                RotmireRenderers.move(m, "head", sg * 1.2f * b, 0.8f * b, 1.5f * b);
                RotmireRenderers.rot(m, "wing" + side, 0f, 0f,
                        sg * 0.5f * b * (1f + 0.15f * class_3532.method_15374(t * 1.3f)));
            }
            case AshHen.CALL -> {
                // Head tilted back and raised, body nose-up, with pulses.
                float b = hold(t, 40f, 5f);
                // Only the positive half counts, so a 10-tick pulse comes every 20 ticks.
                float q = Math.max(0f, class_3532.method_15374(t * (float) Math.PI / 10f));
                RotmireRenderers.rot(m, "head", -0.7f * b - 0.15f * q, 0f, 0f);
                RotmireRenderers.move(m, "head", 0f, -1f * b, 0.5f * b);
                RotmireRenderers.rot(m, "body", -0.15f * b, 0f, 0f);
                class_630 body = m.bone("body");
                if (body != null) {
                    // Multiplies the existing scale, compounding with breathe.
                    body.field_37939 *= 1f + 0.05f * q; // body swelling with each pulse
                }
            }
            case AshHen.STRETCH -> {
                // One leg tucked up, wing lowered toward that side.
                float b = hold(t, 30f, 6f);
                String side = (e.method_5628() & 1) == 0 ? "L" : "R";
                RotmireRenderers.rot(m, "wing" + side, 0.6f * b, 0f, (side.equals("L") ? 0.4f : -0.4f) * b);
                RotmireRenderers.rot(m, "leg" + side, 0.9f * b, 0f, 0f);
            }
            // Sitting eases in over 12 ticks; the UP case reverses it over 9 ticks, but only after
            // SIT.
            case AshHen.SIT -> henSit(m, RotmireRenderers.ease(t / 12f)); // full ground-sit
            case CinderAnimal.UP -> {          // up from the sit
                if (e.prevAct() == AshHen.SIT) {
                    henSit(m, 1f - RotmireRenderers.ease(t / 9f));
                }
            }
            default -> {
            }
        }
    }
}
