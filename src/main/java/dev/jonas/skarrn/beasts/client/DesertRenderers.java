/*
 * Registers client renderers and model layers for nine desert creatures and supplies the pose
 * function each model calls every frame. On the renderer event each entity type gets the generic
 * Of renderer or a dedicated subclass, and each builds a BeastModel from the layer baked under a
 * name that also picks its texture. The layer event registers those same names from NAMES. Each
 * pose function first applies continuous motion driven by the gait state in field_42108, age and
 * entity id. It then switches on the entity's act() and uses actTime(pt) to put a behaviour pose
 * on top, with helpers shared here and rot/move from RotmireRenderers.
 */
package dev.jonas.skarrn.beasts.client;

import static dev.jonas.skarrn.beasts.client.RotmireRenderers.move;
import static dev.jonas.skarrn.beasts.client.RotmireRenderers.rot;

import dev.jonas.skarrn.beasts.CamelSpider;
import dev.jonas.skarrn.beasts.Deathstalker;
import dev.jonas.skarrn.beasts.Desert;
import dev.jonas.skarrn.beasts.DesertAnimal;
import dev.jonas.skarrn.beasts.DungBall;
import dev.jonas.skarrn.beasts.DungBeetle;
import dev.jonas.skarrn.beasts.Fennec;
import dev.jonas.skarrn.beasts.HornedViper;
import dev.jonas.skarrn.beasts.Jerboa;
import dev.jonas.skarrn.beasts.LappetVulture;
import dev.jonas.skarrn.beasts.Oryx;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import net.minecraft.class_12249;
import net.minecraft.class_1944;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * Subscribes the two static handlers below for the client side, under mod id "bestiary".
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class DesertRenderers {

    /**
     * The class holds only static members and nested renderers, so it is never instantiated.
     */
    private DesertRenderers() { }

    /**
     * Passed in one batch to BeastModel.register. Each of these nine strings is used by exactly
     * one renderer below as both its layer and texture name.
     */
    static final String[] NAMES = {
            "fennec", "jerboa", "deathstalker", "camel_spider",
            "horned_viper", "lappet_vulture", "dung_beetle", "dung_ball", "oryx"};

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // Generic creatures go through Of with a name, a shadow size and a pose function
        // reference. The lambda waits to construct until the event supplies the context c.
        e.registerEntityRenderer(Desert.FENNEC.get(), c ->
                new Of<Fennec>(c, "fennec", 0.3F, DesertRenderers::fennec));
        e.registerEntityRenderer(Desert.JERBOA.get(), c ->
                new Of<Jerboa>(c, "jerboa", 0.2F, DesertRenderers::jerboa));
        // Deathstalker, horned viper and dung ball use dedicated classes whose constructors take
        // only the context, so a constructor reference is enough.
        e.registerEntityRenderer(Desert.DEATHSTALKER.get(), Scorpion::new);
        e.registerEntityRenderer(Desert.CAMEL_SPIDER.get(), c ->
                new Of<CamelSpider>(c, "camel_spider", 0.45F, DesertRenderers::camelSpider));
        e.registerEntityRenderer(Desert.HORNED_VIPER.get(), Viper::new);
        e.registerEntityRenderer(Desert.LAPPET_VULTURE.get(), c ->
                new Of<LappetVulture>(c, "lappet_vulture", 0.4F, DesertRenderers::vulture));
        e.registerEntityRenderer(Desert.DUNG_BEETLE.get(), c ->
                new Of<DungBeetle>(c, "dung_beetle", 0.2F, DesertRenderers::beetle));
        e.registerEntityRenderer(Desert.ORYX.get(), c ->
                new Of<Oryx>(c, "oryx", 0.6F, DesertRenderers::oryx));
        e.registerEntityRenderer(Desert.DUNG_BALL.get(), Ball::new);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // Registers layer definitions for every name in NAMES in one call. The names renderers()
        // passes must therefore appear in that array.
        BeastModel.register(e, NAMES);
    }

    /**
     * Mob renderer shared by most creatures. One name string selects both the baked model layer
     * and the texture, and the Animator passed in becomes the model's pose function.
     */
    static class Of<T extends DesertAnimal> extends MobRenderer<T, BeastModel<T>> {
        final String name;

        Of(class_5617.class_5618 ctx, String name, float shadow,
           BeastModel.Animator<T> pose) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(name)), name, pose),
                    shadow);
            this.name = name;
            // model is the parent's field, so follow can only be set after super() has returned.
            model.follow = 0.5F;
        }

        @Override
        public class_2960 getTextureLocation(T e) { return BeastModel.texture(name); }

        @Override
        protected void scale(T e, class_4587 ps, float pt) {
            // When method_6109() is true, 0.55 is passed for all three components to method_22905.
            // Otherwise the pose stack is left as it was.
            if (e.method_6109()) ps.method_22905(0.55F, 0.55F, 0.55F);
        }
    }

    /**
     * Head yaw used by most pose functions. The difference method_5791() minus field_6283 goes
     * through class_3532.method_15393, is multiplied by 0.017453292, and is passed to method_15363
     * with limits -0.8 and 0.8.
     */
    private static float look(DesertAnimal e) {
        return class_3532.method_15363(class_3532.method_15393(e.method_5791() - e.field_6283) * 0.017453292F, -0.8F, 0.8F);
    }

    /**
     * s sits at 1 plus amt times the method_15374 term, and field_37938 moves by half as much.
     * With amt 0.04 and a term of 1, field_37939 is multiplied by 1.04 and field_37938 by 1.02. id
     * shifts the term so nearby animals are out of step.
     */
    private static void breathe(BeastModel<?> m, String b, float age, float id, float amt) {
        class_630 part = m.bone(b);
        // A model without the named part is skipped, so it simply does not breathe.
        if (part == null) return;
        float s = 1F + amt * class_3532.method_15374(age * 0.09F + id);
        // Multiplies the part's current values instead of assigning them, so the result depends on
        // what the part holds when this runs.
        part.field_37939 *= s;
        part.field_37938 *= 1F + (s - 1F) * 0.5F;
    }

    // eases in over the first `in` ticks and out over the last `in` ticks of `len`
    private static float hold(float t, float len, float in) {
        // Worked arguments for hold(t, 50, 6). At t = 3 the first ease gets 0.5 and the second
        // gets (3 - 44) / 6, about -6.8. At t = 47 the first gets about 7.8 and the second 0.5.
        return RotmireRenderers.ease(t / in)
                * (1F - RotmireRenderers.ease((t - (len - in)) / in));
    }

    // quadruped gait  diagonal pairs stride together
    private static float walk4(BeastModel<?> m, DesertAnimal e, float pt, float stride, float freq) {
        // phase and a both read field_42108 at partial tick pt, and freq sets how fast the legs
        // cycle.
        float phase = e.field_42108.method_48572(pt) * freq;
        // A reading of 0.5 gives 0.8, and any reading of 0.625 or more gives the full 1. The value
        // is returned so callers can fade idle motion out as the gait takes over.
        float a = Math.min(1F, e.field_42108.method_48570(pt) * 1.6F);
        float s = class_3532.method_15374(phase) * a * stride;
        // Front-left and hind-right take +s while front-right and hind-left take -s.
        rot(m, "legFL", s, 0, 0);
        rot(m, "legHR", s, 0, 0);
        rot(m, "legFR", -s, 0, 0);
        rot(m, "legHL", -s, 0, 0);
        return a;
    }

    static void fennec(BeastModel<?> m, Fennec e, float age, float pt) {
        // The gait weight a is reused below to blend the tail between the idle curl and the wag.
        float a = walk4(m, e, pt, 1.1F, 0.9F);
        // The per-entity offset from method_5628() keeps several fennecs from moving in unison.
        float id = e.method_5628() * 1.3F;
        breathe(m, "body", age, id, 0.03F);
        // tail  still curls idly changes to a slow wag while gait is active
        rot(m, "tail",
                0.15F * class_3532.method_15374(age * 0.05F + id) * (1F - a) - 0.2F * a,
                0.25F * class_3532.method_15374(e.field_42108.method_48572(pt) * 0.9F) * a
                        + 0.1F * class_3532.method_15374(age * 0.07F + id),
                0);
        // head follows the look direction
        rot(m, "head", e.method_36455() * 0.017453292F * 0.5F, look(e), 0);

        // The act pose runs after the base motion, so for the bones it touches it is applied last.
        float t = e.actTime(pt);
        switch (e.act()) {
            case Fennec.LISTEN -> {  // head tilts to alternating sides
                // step counts 13-unit blocks of actTime. t from 0 to just under 13 gives step 0
                // and a roll of 0.3, t from 13 to just under 26 gives step 1 and -0.25, and the
                // sign keeps alternating.
                float step = (float) Math.floor(t / 13F);
                float b = RotmireRenderers.ease(t / 5F);
                rot(m, "head", 0.25F * b, 0, (step % 2 == 0 ? 0.3F : -0.25F) * b);
                rot(m, "tail", 0, 0, 0);
            }
            case Fennec.POUNCE -> {  // leaping  coil, snap forward
                // t/16 goes to method_15363 with limits 0 and 1, then is scaled by 3.1415927. At t
                // = 8 the argument is 0.5 times 3.1415927.
                float b = class_3532.method_15374(class_3532.method_15363(t / 16F, 0, 1) * 3.1415927F);
                rot(m, "body", 0.7F * b, 0, 0);
                rot(m, "head", 0.4F * b, 0, 0);
                rot(m, "legFL", -1.2F * b, 0, 0);
                rot(m, "legFR", -1.2F * b, 0, 0);
                rot(m, "legHL", 0.9F * b, 0, 0);
                rot(m, "legHR", 0.9F * b, 0, 0);
                rot(m, "tail", -0.6F * b, 0, 0);
            }
            case Fennec.DIG -> {  // crouched, front legs paddling
                // hold over a 50-unit act with 6-unit fades, so the crouch enters at the start and
                // leaves before the act ends.
                float b = hold(t, 50F, 6F);
                rot(m, "body", 0.35F * b, 0, 0);
                rot(m, "head", 0.5F * b, 0, 0);
                rot(m, "legFL", (-0.6F + 0.6F * class_3532.method_15374(age * 1.6F)) * b, 0, 0);
                // The right leg's term is offset by 3.1415927 from the left's, so the two front
                // legs paddle in turn.
                rot(m, "legFR", (-0.6F + 0.6F * class_3532.method_15374(age * 1.6F + 3.1415927F)) * b, 0, 0);
                rot(m, "tail", -0.5F * b, 0, 0);
            }
            case Fennec.SLEEP -> {  // lying down  body lowered, legs stretched out
                // Sleep uses a single ease on t/20 with no ease-out term, unlike the hold-based
                // acts.
                float b = RotmireRenderers.ease(t / 20F);
                move(m, "body", 0, 3.5F * b, 0);
                for (String l : new String[] {"legFL", "legFR"})
                    rot(m, l, -1.4F * b, 0, 0);
                for (String l : new String[] {"legHL", "legHR"})
                    rot(m, l, 1.4F * b, 0, 0);
                rot(m, "head", 0.35F * b, 0.6F * b, 0.2F * b);
                rot(m, "tail", 0, 1.3F * b, 0);
            }
            case Fennec.SCRATCH -> {  // hind leg scratch, head tilted
                float b = hold(t, 24F, 4F);
                rot(m, "legHR", (-1.2F + 0.25F * class_3532.method_15374(age * 2.4F)) * b, 0, -0.4F * b);
                rot(m, "head", 0.2F * b, 0.3F * b, 0.35F * b);
            }
        }
    }

    static void jerboa(BeastModel<?> m, Jerboa e, float age, float pt) {
        float id = e.method_5628() * 1.7F;
        // On the ground hop is 0, so the hind legs, the body and the hop part of the tail term all
        // drop out.
        boolean air = !e.method_24828();
        float vy = (float) e.method_18798().field_1351;
        // Vertical velocity times 4 goes to method_15363 with limits -1 and 1. vy 0.1 gives 0.4,
        // and vy 0.5 gives an input of 2.
        float hop = air ? class_3532.method_15363(vy * 4F, -1F, 1F) : 0F;
        rot(m, "legHL", 0.9F * hop, 0, 0);
        rot(m, "legHR", 0.9F * hop, 0, 0);
        rot(m, "body", -0.25F * hop, 0, 0);
        rot(m, "tail", 0.2F * hop + 0.05F * class_3532.method_15374(age * 0.08F + id),
                0.08F * class_3532.method_15374(age * 0.05F + id), 0);
        // age is multiplied by 1.8 before breathe, so the jerboa's pulse runs faster than the
        // fennec's, at 0.04 instead of 0.03.
        breathe(m, "body", age * 1.8F, id, 0.04F);
        rot(m, "head", e.method_36455() * 0.017453292F * 0.5F, look(e), 0);

        float t = e.actTime(pt);
        switch (e.act()) {
            case Jerboa.GROOM -> {  // upright, arms working
                float b = hold(t, 36F, 5F);
                rot(m, "body", -0.4F * b, 0, 0);
                rot(m, "armL", (-1.3F + 0.4F * class_3532.method_15374(age * 1.8F)) * b, 0, 0);
                // The right arm's term lags the left's by 1, so the arms do not move in lockstep.
                rot(m, "armR", (-1.3F + 0.4F * class_3532.method_15374(age * 1.8F + 1F)) * b, 0, 0);
                rot(m, "head", 0.3F * b, 0, 0);
            }
            case Jerboa.SIT_UP -> {  // stands up and looks around
                float b = hold(t, 44F, 6F);
                rot(m, "body", -0.7F * b, 0, 0);
                move(m, "body", 0, -1F * b, 0);
                // Head yaw here is driven by actTime rather than age, so the look-around starts
                // from the same point on each sit-up.
                rot(m, "head", 0.5F * b, 0.5F * class_3532.method_15374(t * 0.12F) * b, 0);
                rot(m, "armL", -0.5F * b, 0, 0);
                rot(m, "armR", -0.5F * b, 0, 0);
            }
            case Jerboa.DUST -> {  // roll from side to side, body lowered
                float b = hold(t, 30F, 6F);
                // The z roll follows t * 0.35 while the body moves 1.5 units, and both are scaled
                // by the hold envelope.
                rot(m, "body", 0, 0, 1.1F * class_3532.method_15374(t * 0.35F) * b);
                move(m, "body", 0, 1.5F * b, 0);
            }
        }
    }

    /**
     * Deathstalker renderer with the standard Of setup plus one layer. Under the conditions
     * checked in render, that layer draws the model again in a computed colour.
     */
    static final class Scorpion extends Of<Deathstalker> {
        /**
         * Built once per renderer so the layer does not rebuild it every frame.
         */
        private final class_2960 tex = BeastModel.texture("deathstalker");

        Scorpion(class_5617.class_5618 ctx) {
            super(ctx, "deathstalker", 0.4F, DesertRenderers::scorpion);
            addLayer(new RenderLayer<>(this) {
                @Override
                public void render(class_4587 ps, class_4597 buf, int light,
                                   Deathstalker e, float ls, float la, float pt, float age,
                                   float hy, float hp) {
                    // full-bright glow pass at night in low block light, fading as the light rises
                    long day = e.method_73183().method_8532() % 24000;
                    // block is read at the entity's position and feeds both the gate and the glow
                    // strength.
                    int block = e.method_73183().method_8314(class_1944.field_9282, e.method_24515());
                    // day must lie in 13000..23000 and block must be at most 4. The pass is also
                    // skipped when method_5767() is true or the scorpion is buried. A time of
                    // 37000 gives day 13000, which passes the time check.
                    if (day < 13000 || day > 23000 || block > 4
                            || e.method_5767() || e.buried()) return;
                    // f falls from 0.45 at block 0 to 0 at block 4, and at block 2 it is 0.225.
                    float f = (4 - block) / 4F * 0.45F;
                    // At f = 0.45 the three packed components are 18, 114 and 90, and at f = 0.225
                    // they are 9, 57 and 45. The top byte is set in every case.
                    int col = 0xFF000000
                            | ((int) (40F * f) << 16)
                            | ((int) (255F * f) << 8)
                            | (int) (200F * f);
                    // Draws the parent model a second time with the deathstalker texture. It
                    // passes the constant 15728640 where Ball passes the incoming light, plus the
                    // computed colour.
                    getParentModel().renderToBuffer(ps,
                            buf.method_73477(class_12249.method_76014(tex)),
                            15728640, class_4608.field_21444, col);
                }
            });
        }
    }

    static void scorpion(BeastModel<?> m, Deathstalker e, float age, float pt) {
        // The leg cycle runs at 2.2 per gait unit, and the gait weight is full at a reading of
        // 1/3.
        float p = e.field_42108.method_48572(pt) * 2.2F;
        float a = Math.min(1F, e.field_42108.method_48570(pt) * 3F);
        float id = e.method_5628() * 1.1F;
        // eight legs alternating sides, small lift on the stride
        for (int k = 0; k < 4; k++) {
            // Legs 0 and 2 share a phase and legs 1 and 3 are offset by 3.1415927, so alternate
            // pairs swing against each other.
            float s = class_3532.method_15374(p + (k % 2 == 0 ? 0 : 3.1415927F)) * a;
            // Through the two Math.max terms the left legs get z lift only while s is positive and
            // the right legs only while s is negative.
            rot(m, "leg" + k + "L", 0, 0.35F * s, 0.15F * Math.max(0, s));
            rot(m, "leg" + k + "R", 0, 0.35F * s, -0.15F * Math.max(0, -s));
        }
        // tail sways idly  each segment lags the last
        for (int k = 0; m.has("tail" + k); k++)
            rot(m, "tail" + k, 0.03F * class_3532.method_15374(age * 0.06F + id - k * 0.5F),
                    0.04F * class_3532.method_15374(age * 0.05F + id + k), 0);
        // Idle claw sway, opposite in sign, with the right claw's term shifted by 1.
        rot(m, "clawL", 0, 0.1F * class_3532.method_15374(age * 0.07F + id), 0);
        rot(m, "clawR", 0, -0.1F * class_3532.method_15374(age * 0.07F + id + 1F), 0);

        float t = e.actTime(pt);
        // Set by the act switch and applied once after it, so every act shares one body offset and
        // tail flattening.
        float sink = 0; // 0 idle above ground, 1 body low in the sand
        switch (e.act()) {
            // BURIED holds sink at 1 with no timing.
            case Deathstalker.BURIED -> sink = 1F;  // buried
            case Deathstalker.WARN -> {  // claws and tail raised
                float b = hold(t, 30F, 5F);
                rot(m, "clawL", -0.5F * b, -0.35F * b, 0);
                rot(m, "clawR", -0.5F * b, 0.35F * b, 0);
                rot(m, "tail0", -0.25F * b, 0, 0);
                rot(m, "body", -0.12F * b, 0, 0);
            }
            case Deathstalker.STING -> {  // sting thrust
                float b = class_3532.method_15374(class_3532.method_15363(t / 12F, 0, 1) * 3.1415927F);
                // Only tail segments 3 through 6 curl for the thrust, and the sting itself
                // follows.
                for (int k = 3; k < 7; k++) rot(m, "tail" + k, -0.35F * b, 0, 0);
                rot(m, "sting", -0.5F * b, 0, 0);
            }
            case Deathstalker.CLEAN -> {  // alternate claws punch
                // CLEAN is split at t = 20: the left claw works before it, the right after. At t =
                // 27 the right claw moves with hold(7, 20, 4).
                boolean left = t < 20F;
                float b = hold(t % 20F, 20F, 4F);
                rot(m, left ? "clawL" : "clawR", 0, (left ? 0.6F : -0.6F) * b, 0);
            }
            case Deathstalker.DIG_IN -> {  // burrowing  sink with a scrabble tremor
                // DIG_OUT uses 1 minus this same expression, so the two acts mirror each other
                // over 30 units. The tremor is scaled by 1 - sink here and by sink there.
                sink = RotmireRenderers.ease(t / 30F);
                rot(m, "body", 0, 0, 0.12F * class_3532.method_15374(age * 1.4F) * (1F - sink));
            }
            case Deathstalker.DIG_OUT -> {  // erupting  rise with a tremor
                sink = 1F - RotmireRenderers.ease(t / 30F);
                rot(m, "body", 0, 0, 0.12F * class_3532.method_15374(age * 1.4F) * sink);
            }
        }
        // claws spread while attacking
        float threat = Blend.of(e, 0, e.method_6510(), 0.25F);
        // The claw spread is applied only while Blend.of returns a positive value, after any act
        // pose.
        if (threat > 0) {
            rot(m, "clawL", -0.2F * threat, -0.2F * threat, 0);
            rot(m, "clawR", -0.2F * threat, 0.2F * threat, 0);
        }
        // sink 1 moves the body 5 units. At 0.5 the move is 2.5 and each tail segment takes 0.09.
        move(m, "body", 0, 5F * sink, 0);
        // This loop always runs segments 0 through 6, unlike the idle loop, which stops at the
        // first missing tailN.
        if (sink > 0) for (int k = 0; k < 7; k++) // tail flattens as the body sinks
            rot(m, "tail" + k, 0.18F * sink, 0, 0);
    }

    static void camelSpider(BeastModel<?> m, CamelSpider e, float age, float pt) {
        // Same gait structure as the scorpion, but with a 3x cycle rate, a wider yaw swing and a
        // higher lift.
        float p = e.field_42108.method_48572(pt) * 3F;
        float a = Math.min(1F, e.field_42108.method_48570(pt) * 3F);
        float id = e.method_5628() * 0.9F;
        // eight walking legs in two banks, staggered stride
        for (int k = 0; k < 4; k++) {
            float s = class_3532.method_15374(p + (k % 2 == 0 ? 0 : 3.1415927F)) * a;
            rot(m, "leg" + k + "L", 0, 0.4F * s, 0.2F * Math.max(0, s));
            rot(m, "leg" + k + "R", 0, 0.4F * s, -0.2F * Math.max(0, -s));
        }
        // pedipalps tap while idle and are held down while moving
        float tap = class_3532.method_15374(age * 0.5F + id);
        // The palps blend between idle tapping weighted by 1 - a and a held-down angle weighted by
        // a. At a = 0.5 each contributes half.
        rot(m, "palpL", 0.2F * tap * (1F - a) - 0.15F * a, 0, 0);
        rot(m, "palpR", -0.2F * tap * (1F - a) - 0.15F * a, 0, 0);
        breathe(m, "body", age, id, 0.02F);
        rot(m, "head", 0, look(e) * 0.4F, 0);

        float t = e.actTime(pt);
        switch (e.act()) {
            case CamelSpider.FEEL -> {  // palps whirl
                // Both palps whirl with their terms 1.6 apart over a 40-unit act.
                float b = hold(t, 40F, 5F);
                rot(m, "palpL", 0.45F * class_3532.method_15374(t * 0.6F) * b, 0.2F * b, 0);
                rot(m, "palpR", 0.45F * class_3532.method_15374(t * 0.6F + 1.6F) * b, -0.2F * b, 0);
            }
            case CamelSpider.CLEAN -> rot(m, "head", 0.15F * class_3532.method_15374(t * 0.9F), 0, 0);  // head bob
            // FREEZE sets a fixed raised angle with no envelope.
            case CamelSpider.FREEZE -> { rot(m, "palpL", -0.5F, 0, 0); rot(m, "palpR", -0.5F, 0, 0); } // palps raised
        }
        // Applied after the act switch on every frame, dipping the head by 0.2 times the Blend.of
        // result.
        rot(m, "head", -0.2F * Blend.of(e, 0, e.method_6510(), 0.25F), 0, 0);
    }

    /**
     * Horned viper renderer. Besides the segment pose function, it turns and lowers the whole
     * model in setupRotations.
     */
    static final class Viper extends Of<HornedViper> {
        Viper(class_5617.class_5618 ctx) {
            super(ctx, "horned_viper", 0.3F, DesertRenderers::viper);
        }

        @Override
        protected void setupRotations(HornedViper e, class_4587 ps, float bob, float yBody,
                                      float pt, float scale) {
            // The parent's rotations run first, and the turn and offset here come after them.
            super.setupRotations(e, ps, bob, yBody, pt, scale);
            // body turns off the travel line while moving
            float a = Math.min(1F, e.field_42108.method_48570(pt) * 6F);
            ps.method_22907(class_7833.field_40716.rotationDegrees(55F * a));
            // fully sunk during act 1, easing down during act 4
            float t = e.actTime(pt);
            // sink is 1 while BURIED, follows the ease on t/26 during DIG_IN, and is 0 for every
            // other act.
            float sink = e.act() == HornedViper.BURIED ? 1F : e.act() == HornedViper.DIG_IN
                    ? RotmireRenderers.ease(t / 26F) : 0F;
            // At full sink the offset is -0.17 on the second axis.
            ps.method_22904(0, -0.17 * sink, 0);
        }
    }

    static void viper(BeastModel<?> m, HornedViper e, float age, float pt) {
        // Without seg0 nothing is posed at all, not even the head or the jaw.
        if (!m.has("seg0")) return;
        // Counts consecutive segN bones from 0. A gap ends the count, and segments after it are
        // left unposed.
        int n = 0;
        while (m.has("seg" + n)) n++;
        // serpentine wave travels down the body while it slides
        float speed = Math.min(1F, e.field_42108.method_48570(pt) * 8F);
        float travel = e.field_42108.method_48572(pt) * 2F;
        float sum0 = 0;
        for (int k = 0; k < n; k++) {
            // Each segment's term lags the previous one by 0.9 in the argument, so the fold moves
            // down the body.
            float w = class_3532.method_15374(travel - k * 0.9F);
            // resting curve across segments when not sliding
            float rest = (1F - speed) * 0.22F * class_3532.method_15374(k * 0.8F + e.method_5628());
            rot(m, "seg" + k, 0.12F * speed * class_3532.method_15362(travel - k * 0.9F),
                    0.45F * speed * w + rest, 0);
            // sum0 keeps seg0's yaw so the head can cancel 85 percent of it below.
            if (k == 0) sum0 = 0.45F * speed * w + rest;
        }
        // head follows the look direction and counters the first fold
        float lookY = class_3532.method_15363(class_3532.method_15393(e.method_5791() - e.field_6283) * 0.017453292F, -0.9F, 0.9F);
        rot(m, "head", 0, -sum0 * 0.85F + lookY * 0.6F, 0);

        float t = e.actTime(pt);
        switch (e.act()) {
            case HornedViper.WARN -> {  // coiled with a fast shake, jaw open
                float b = RotmireRenderers.ease(t / 6F);
                // WARN poses segments 1 onward with a fast shimmer and gives seg0 its own pitch
                // below.
                for (int k = 1; k < n; k++)
                    rot(m, "seg" + k, 0, (0.45F + 0.03F * class_3532.method_15374(age * 4.5F + k)) * b, 0);
                rot(m, "seg0", -0.3F * b, 0, 0);
                rot(m, "jaw", 0.25F * b, 0, 0);
            }
            case HornedViper.STRIKE -> {  // lunge with jaw wide open
                // Same shape as the fennec pounce, over t/10.
                float s = class_3532.method_15374(class_3532.method_15363(t / 10F, 0, 1) * 3.1415927F);
                rot(m, "seg0", -0.5F * s, 0, 0);
                rot(m, "head", 0.3F * s, 0, 0);
                rot(m, "jaw", 0.8F * s, 0, 0);
            }
            // Math.max drops negative values of the term, so the tongue moves only one way and
            // rests between flicks.
            case HornedViper.TASTE -> move(m, "tongue", 0, 0, -1.5F * Math.max(0, class_3532.method_15374(t * 1.2F)));
        }
    }

    static void vulture(BeastModel<?> m, LappetVulture e, float age, float pt) {
        float id = e.method_5628() * 0.7F;
        // Flight is decided only by method_24828() being false.
        boolean fly = !e.method_24828();
        if (fly) {   // slow wingbeat scaled by climb rate
            // Only upward velocity counts: vy 0.1 gives climb 0.6. With vy at 0 or below, climb is
            // 0, and the lower limit 0.1 of the next call leaves a small beat factor.
            float climb = (float) Math.max(0, e.method_18798().field_1351) * 6F;
            float beat = class_3532.method_15374(age * 0.45F) * class_3532.method_15363(climb, 0.1F, 1F);
            // Both wings use the same beat with opposite signs.
            rot(m, "wingL", 0, 0, -1.45F + 0.5F * beat);
            rot(m, "wingR", 0, 0, 1.45F - 0.5F * beat);
            rot(m, "legL", 0.9F, 0, 0); rot(m, "legR", 0.9F, 0, 0);
            rot(m, "neck", -0.3F, 0, 0);
        } else {     // walks with a neck bob
            // On the ground the legs run in opposite phase and the neck at twice the leg
            // frequency, all faded by a.
            float p = e.field_42108.method_48572(pt) * 1.4F;
            float a = Math.min(1F, e.field_42108.method_48570(pt) * 2F);
            rot(m, "legL", 0.8F * class_3532.method_15374(p) * a, 0, 0);
            rot(m, "legR", -0.8F * class_3532.method_15374(p) * a, 0, 0);
            rot(m, "neck", 0.15F * class_3532.method_15374(p * 2F) * a, 0, 0);
            // Breathing is applied only in the ground branch.
            breathe(m, "body", age, id, 0.02F);
        }
        rot(m, "head", 0, look(e) * 0.7F, 0);

        float t = e.actTime(pt);
        switch (e.act()) {
            case LappetVulture.FEED -> {  // head down and pecking, wings slightly out
                // FEED has the longest hold here, 80 units with 6-unit fades.
                float b = hold(t, 80F, 6F);
                rot(m, "neck", 1F * b, 0, 0);
                // The peck adds only positive values of the term on top of a 0.4 base.
                rot(m, "head", (0.4F + 0.25F * Math.max(0, class_3532.method_15374(age * 0.8F))) * b, 0, 0);
                rot(m, "wingL", 0, 0, -0.3F * b); rot(m, "wingR", 0, 0, 0.3F * b);
            }
            case LappetVulture.SPREAD -> {  // wings spread
                float b = hold(t, 60F, 8F);
                rot(m, "wingL", 0, 0.3F * b, -1.2F * b);
                rot(m, "wingR", 0, -0.3F * b, 1.2F * b);
            }
            case LappetVulture.PREEN -> {  // neck turned aside, head bobbing
                float b = hold(t, 40F, 6F);
                rot(m, "neck", 0.4F * b, 0.9F * b, 0);
                rot(m, "head", 0.3F * b + 0.1F * class_3532.method_15374(age * 1.1F) * b, 0.5F * b, 0);
                // Preening lowers only the left wing.
                rot(m, "wingL", 0, 0, -0.25F * b);
            }
        }
    }

    static void beetle(BeastModel<?> m, DungBeetle e, float age, float pt) {
        // Three leg pairs: pairs 0 and 2 share a phase and pair 1 runs opposite.
        float p = e.field_42108.method_48572(pt) * 3F;
        float a = Math.min(1F, e.field_42108.method_48570(pt) * 4F);
        for (int k = 0; k < 3; k++) {
            float s = class_3532.method_15374(p + (k % 2 == 0 ? 0 : 3.1415927F)) * a;
            rot(m, "leg" + k + "L", 0, 0.4F * s, 0);
            rot(m, "leg" + k + "R", 0, -0.4F * s, 0);
        }
        // Of the beetle acts, only PLAY_DEAD uses t. The others run on age with no envelope.
        float t = e.actTime(pt);
        switch (e.act()) {
            case DungBeetle.SHAPE -> { // front legs working
                rot(m, "leg0L", 0, 0.5F * class_3532.method_15374(age * 1.5F), 0);
                rot(m, "leg0R", 0, -0.5F * class_3532.method_15374(age * 1.5F), 0);
                rot(m, "body", 0.2F, 0, 0);
            }
            case DungBeetle.PUSH -> { // braced, hind legs pushing
                rot(m, "body", 0.45F, 0, 0);
                // The hind legs pump in turn, offset by 3.1415927.
                rot(m, "leg2L", -0.3F + 0.3F * class_3532.method_15374(age * 0.9F), 0, 0);
                rot(m, "leg2R", -0.3F + 0.3F * class_3532.method_15374(age * 0.9F + 3.1415927F), 0, 0);
            }
            case DungBeetle.DANCE -> { // body raised, legs shuffling
                rot(m, "body", -0.15F, 0, 0);
                for (int k = 0; k < 3; k++) {
                    // Each pair's shuffle is offset by its index k.
                    rot(m, "leg" + k + "L", 0, 0.3F * class_3532.method_15374(age * 0.6F + k), 0);
                    rot(m, "leg" + k + "R", 0, -0.3F * class_3532.method_15374(age * 0.6F + k), 0);
                }
            }
            case DungBeetle.PLAY_DEAD -> { // flipped onto its back, legs splayed
                // Rolls the body by 3.1415927 and moves it by -4, both times the ease on t/4.
                rot(m, "body", 0, 0, 3.1415927F * RotmireRenderers.ease(t / 4F));
                move(m, "body", 0, -4F * RotmireRenderers.ease(t / 4F), 0);
                for (int k = 0; k < 3; k++) {
                    // The splayed leg angles are fixed rather than eased with the flip.
                    rot(m, "leg" + k + "L", 0, 0, 0.8F);
                    rot(m, "leg" + k + "R", 0, 0, -0.8F);
                }
            }
        }
    }

    /**
     * Renders the dung ball as a plain entity rather than a mob. It owns its model and builds its
     * own transform on each render call.
     */
    static final class Ball extends EntityRenderer<DungBall> {
        /**
         * Built with an empty animator, so the bones are never posed and only the stack transform
         * in render moves the ball.
         */
        private final BeastModel<DungBall> model;

        Ball(class_5617.class_5618 ctx) {
            super(ctx);
            model = new BeastModel<>(ctx.method_32167(BeastModel.layer("dung_ball")),
                    "dung_ball", (m, e, age, pt) -> { });
            this.field_4673 = 0.2F;
        }

        @Override
        public void render(DungBall e, float yaw, float pt, class_4587 ps,
                           class_4597 buf, int light) {
            // Paired with method_22909 before super.render, so the offsets, rotations and flip
            // stay inside this block.
            ps.method_22903();
            // The 0.22 offset comes before both rotations and the flip.
            ps.method_22904(0, 0.22, 0);
            // face the travel direction, then roll by the interpolated spin
            ps.method_22907(class_7833.field_40716.rotation(e.axisYaw));
            ps.method_22907(class_7833.field_40714.rotation(class_3532.method_16439(pt, e.spinO, e.spin)));
            // model space is Y-down
            ps.method_22905(-1, -1, 1);
            ps.method_22904(0, -1.28, 0);
            // Uses the incoming light, unlike the scorpion's extra pass.
            model.renderToBuffer(ps,
                    buf.method_73477(model.renderType(BeastModel.texture("dung_ball"))),
                    light, class_4608.field_21444, 0xFFFFFFFF);
            ps.method_22909();
            // super.render runs after method_22909, outside the ball's transform.
            super.render(e, yaw, pt, ps, buf, light);
        }

        @Override
        public class_2960 getTextureLocation(DungBall e) {
            return BeastModel.texture("dung_ball");
        }
    }

    static void oryx(BeastModel<?> m, Oryx e, float age, float pt) {
        // Slower and shorter stride than the fennec: stride 0.8 and frequency 0.7.
        float a = walk4(m, e, pt, 0.8F, 0.7F);
        float id = e.method_5628() * 1.9F;
        breathe(m, "body", age, id, 0.02F);
        // tail sways
        rot(m, "tail", 0, 0.1F * class_3532.method_15374(age * 0.1F + id), 0);
        // neck bobs with the gait
        rot(m, "neck", 0.06F * class_3532.method_15374(e.field_42108.method_48572(pt) * 1.4F) * a, 0, 0);
        rot(m, "head", e.method_36455() * 0.017453292F * 0.5F, look(e), 0);
        // no horns on the young
        class_630 horns = m.bone("horns");
        // Set on every call, so the horns reappear as soon as method_6109() turns false.
        if (horns != null) horns.field_3665 = !e.method_6109();

        float t = e.actTime(pt);
        switch (e.act()) {
            case Oryx.GRAZE -> {  // head lowered to the ground
                // GRAZE holds for 70 units with 10-unit fades, the widest fades in this file.
                float b = hold(t, 70F, 10F);
                rot(m, "neck", 1F * b, 0, 0);
                rot(m, "head", (0.4F + 0.08F * class_3532.method_15374(age * 0.9F)) * b, 0, 0);
            }
            case Oryx.REST -> {  // lying down  body lowered, legs stretched out
                // REST moves the body 9 units at full ease, against the fennec's 3.5 while
                // sleeping.
                float b = RotmireRenderers.ease(t / 25F);
                move(m, "body", 0, 9F * b, 0);
                for (String l : new String[] {"legFL", "legFR"})
                    rot(m, l, -1.5F * b, 0, 0);
                for (String l : new String[] {"legHL", "legHR"})
                    rot(m, l, 1.5F * b, 0, 0);
                // The neck's sway uses t * 0.01, so it changes only slowly over a rest.
                rot(m, "neck", -0.1F * b, 0.2F * b * class_3532.method_15374(t * 0.01F), 0);
            }
            case Oryx.FLICK -> { // tail flick, head shake
                // FLICK has no envelope, so the tail and head shake start and stop with the act.
                rot(m, "tail", 0, 0.6F * class_3532.method_15374(t * 1.2F), 0);
                rot(m, "head", 0, 0, 0.12F * class_3532.method_15374(t * 1.4F));
            }
            case Oryx.CHARGE -> { // short head dip
                float b = hold(t, 24F, 4F);
                rot(m, "neck", 0.7F * b, 0, 0);
                rot(m, "head", 0.7F * b, 0, 0);
            }
            case Oryx.LOOK_UP -> { // head raised and turned
                float b = hold(t, 40F, 6F);
                rot(m, "neck", -0.25F * b, 0, 0);
                rot(m, "head", -0.15F * b, 0.4F * b, 0);
            }
        }
        // Skipped during CHARGE, which sets its own neck and head dip. Otherwise these fixed
        // angles come after the act pose.
        if (e.method_6510() && e.act() != Oryx.CHARGE) {
            // head lowered while attacking
            rot(m, "neck", 0.45F, 0, 0);
            rot(m, "head", 0.5F, 0, 0);
        }
    }
}
