/*
 * Registers the ent's renderer and one model layer per kind, then poses those models each frame.
 * The renderer R builds a model for every kind, indexed by kind ordinal, and swaps in the entity's
 * own model before the base render draws it. pose() takes a smoothed treeness from a per-entity
 * cache and uses it to fade the walking stride, head look and body bob out while the rooted
 * stance, raised boughs and growing crown fade in. On top of that it adds the wake shake, the
 * rear-back, the slam and the hurt flinch.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Ent;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_630;

/** Renderer and pose for the ent, one model per kind; the pose blends
 *  between a walking stance and a rooted tree stance. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class EntRenderers {
    private EntRenderers() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // Constructing R reads every "ent_" layer, so those layers must be registered first.
        e.registerEntityRenderer(Ent.ENT.get(), R::new);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // These names must match the ones R reads and the texture names, all built as "ent_" plus
        // the kind id.
        for (Ent.Kind k : Ent.Kind.values()) BeastModel.register(e, "ent_" + k.id);
    }

    static final class R extends MobRenderer<Ent, BeastModel<Ent>> {
        private final BeastModel<Ent>[] models;

        @SuppressWarnings({"unchecked", "rawtypes"})
        R(class_5617.class_5618 ctx) {
            super(ctx, null, 1f);
            Ent.Kind[] all = Ent.Kind.values();
            // values() is in ordinal order, so slot i holds the model for the kind with ordinal i,
            // which is what render looks up.
            models = new BeastModel[all.length];
            for (int i = 0; i < all.length; i++) {
                models[i] = new BeastModel<>(
                        ctx.method_32167(BeastModel.layer("ent_" + all[i].id)),
                        "ent_" + all[i].id, EntRenderers::pose);
                models[i].follow = 0.3f;
            }
            // The superclass gets null, so this assignment gives R a model before the first render
            // call swaps one in.
            this.model = models[0];
        }

        @Override
        public void render(Ent e, float yaw, float pt, class_4587 pose,
                           class_4597 buf, int light) {
            // The model is chosen on every call because a single renderer draws ents of every
            // kind.
            this.model = models[e.kind().ordinal()];
            super.render(e, yaw, pt, pose, buf, light);
        }

        @Override
        public class_2960 getTextureLocation(Ent e) {
            return BeastModel.texture("ent_" + e.kind().id);
        }
    }

    /** Target treeness for the current mode: 1 rooted, 0 walking. */
    static float tree(Ent e, float pt) {
        // WAKE holds full treeness until tick 8, then its ease input runs from 0 to 1 over ticks 8
        // to 34. ROOT's input runs from 0 to 1 over 50 ticks. APE and any other mode give 0.
        float t = e.modeTime(pt);
        return switch (e.mode()) {
            case Ent.TREE -> 1f;
            case Ent.WAKE -> 1f - RotmireRenderers.ease((t - 8f) / 26f);
            case Ent.ROOT -> RotmireRenderers.ease(t / 50f);
            default -> 0f;
        };
    }

    /** Per-entity treeness, eased toward the target over age; a stale or
     *  missing entry restarts at the target, and the cache is cleared
     *  once it holds more than 512 entities. */
    private static final Map<Integer, float[]> TREENESS = new HashMap<>();

    static float smoothTree(Ent e, float age, float pt) {
        float want = tree(e, pt);
        float[] was = TREENESS.get(e.method_5628());
        // The entry restarts at the target if there is none, if age went backwards, or if more
        // than 20 ticks passed since the last sample.
        if (was == null || age < was[1] || age - was[1] > 20f) {
            TREENESS.put(e.method_5628(), new float[]{want, age});
            // Clearing also drops the entry just stored, so that entity restarts at its target on
            // the next frame.
            if (TREENESS.size() > 512) TREENESS.clear();
            return want;
        }
        // Each tick of gap closes a quarter of the remaining distance. For example, with was 0,
        // want 1 and a 2-tick gap, k is 0.5 and the result is 0.5. Gaps of 4 ticks or more land
        // exactly on the target.
        float k = Math.min(1f, (age - was[1]) * 0.25f);
        was[0] += (want - was[0]) * k;
        was[1] = age;
        return was[0];
    }

    static void pose(BeastModel<?> m, Ent e, float age, float pt) {
        float tr = smoothTree(e, age, pt);
        float ap = 1f - tr;
        // A per-entity phase offset, so the idle sways of neighbouring ents fall out of step.
        float id = e.method_5628() * 1.7f;
        // walking stride, longer and bouncier when galloping
        float speed = e.field_42108.method_48570(pt);
        // Stride weight grows with speed and reaches 1 at about 0.455; speed 0.3 gives 0.66.
        // Gallop is 0 up to speed 0.45 and 1 from 0.783 up; speed 0.6 gives 0.45.
        float a = Math.min(1f, speed * 2.2f) * ap;
        float gallop = class_3532.method_15363((speed - 0.45f) * 3f, 0f, 1f);
        float p = e.field_42108.method_48572(pt)
                * (0.55f + 0.15f * gallop);
        float s = class_3532.method_15374(p) * a;
        // head turn relative to the body, clamped
        float look = class_3532.method_15363(
                class_3532.method_15393(e.method_5791() - e.field_6283) * 0.017453292f, -0.6f, 0.6f);
        // arms and legs swing opposite, with body lean and bob on top
        float reach = 0.55f + 0.3f * gallop;
        // Diagonal pairs swing together: left arm with right leg, right arm with left leg.
        RotmireRenderers.rot(m, "armL", reach * s, 0, 0);
        RotmireRenderers.rot(m, "legR", 0.45f * s, 0, 0);
        RotmireRenderers.rot(m, "armR", -reach * s, 0, 0);
        RotmireRenderers.rot(m, "legL", -0.45f * s, 0, 0);
        RotmireRenderers.rot(m, "body",
                (0.03f * class_3532.method_15374(age * 0.04f + id)
                        - 0.12f * gallop * class_3532.method_15362(p)) * ap,
                0.06f * s, 0.07f * class_3532.method_15374(p) * a);
        // The absolute value gives two bobs per stride cycle, with the height rising from 0.6 to
        // 1.8 as gallop goes from 0 to 1.
        RotmireRenderers.move(m, "body", 0, (0.6f + 1.2f * gallop)
                * Math.abs(class_3532.method_15362(p)) * a, 0);
        RotmireRenderers.rot(m, "head", e.method_36455() * 0.017453292f * 0.5f * ap,
                (look - 0.08f * s) * ap, 0.05f * class_3532.method_15374(age * 0.03f + id) * ap);
        float wind = class_3532.method_15374(age * 0.035f + id);
        float gust = class_3532.method_15374(age * 0.11f + id * 2f);
        // tree stance: body tipped, swaying with the wind
        RotmireRenderers.rot(m, "body", -1.28f * tr, 0,
                0.025f * wind * tr);
        RotmireRenderers.rot(m, "head", 1f * tr, 0.15f * class_3532.method_15374(age * 0.01f + id) * tr, 0);
        // arms raised as boughs, swaying with the gust
        RotmireRenderers.rot(m, "armL", (-2.2f + 0.04f * gust) * tr, 0, (0.75f + 0.05f * wind) * tr);
        RotmireRenderers.rot(m, "armR", (-2.2f - 0.04f * gust) * tr, 0, (-0.75f - 0.05f * wind) * tr);
        // the crown scales in with treeness
        class_630 crown = m.bone("crown");
        if (crown != null) {
            // The ease input is negative until treeness passes about 0.13 and reaches 1 at
            // treeness 1, so the crown appears late in the blend.
            float c = RotmireRenderers.ease(tr * 1.15f - 0.15f);
            // The floor keeps the crown's scale above zero.
            float max = Math.max(0.001f, c);
            crown.field_37940 = max;
            crown.field_37939 = max;
            crown.field_37938 = max;
            crown.field_3674 += 0.03f * wind * c;
        }
        // legs splay slightly when rooted
        RotmireRenderers.rot(m, "legL", 0, 0, 0.05f * tr);
        RotmireRenderers.rot(m, "legR", 0, 0, -0.05f * tr);
        float t = e.modeTime(pt);
        // mode 1: a shake that fades out
        if (e.mode() == Ent.WAKE) {
            // The shake fades in over the first 3 ticks, and its fade-out input runs from 0 at
            // tick 4 to 1 at tick 14.
            float shake = class_3532.method_15374(t * 2.4f)
                    * (1 - RotmireRenderers.ease((t - 4f) / 10f)) * Math.min(1f, t / 3f);
            RotmireRenderers.rot(m, "body", 0, 0, 0.06f * shake);
            RotmireRenderers.rot(m, "armL", 0, 0, 0.25f * shake);
            RotmireRenderers.rot(m, "armR", 0, 0, 0.25f * shake);
        }
        // mode 2: rear back with arms spread for the first 30 ticks
        if (e.mode() == Ent.APE && t < 30f) {
            // The ramp input fills over 6 ticks, and the fade input runs from tick 22 to tick 30,
            // where the t < 30 gate ends.
            float r = RotmireRenderers.ease(t / 6f)
                    * (1 - RotmireRenderers.ease((t - 22f) / 8f));
            RotmireRenderers.rot(m, "body", -0.35f * r, 0, 0);
            RotmireRenderers.rot(m, "armL", -0.6f * r, 0, 0.9f * r);
            RotmireRenderers.rot(m, "armR", -0.6f * r, 0, -0.9f * r);
            RotmireRenderers.rot(m, "head", -0.55f * r, 0, 0.06f * class_3532.method_15374(t * 1.8f) * r);
        }
        // slam: arms wind up, then come down
        float st = e.slamTime(pt);
        if (st < 28f) {
            // The wind-up input fills over 11 ticks, and its release input runs from 0 at tick 12
            // to 1 at tick 15.
            float up = RotmireRenderers.ease(st / 11f)
                    * (1 - RotmireRenderers.ease((st - 14f + 2f) / 3f));
            // down is 0 until tick 12. Its fade input reaches 0 at tick 18 and 1 at tick 28, the
            // same point where the st < 28 gate ends.
            float down = st > 12f ? 1 - RotmireRenderers.ease((st - 14f - 4f) / 10f) : 0;
            RotmireRenderers.rot(m, "body", -0.6f * up + 0.15f * down, 0, 0);
            RotmireRenderers.rot(m, "armL", -2.4f * up + 0.5f * down, 0, 0.2f * up);
            RotmireRenderers.rot(m, "armR", -2.4f * up + 0.5f * down, 0, -0.2f * up);
            RotmireRenderers.rot(m, "head", -0.3f * up + 0.25f * down, 0, 0);
        }
        // hurt flinch
        if (e.field_6235 > 0) {
            // h is 1 at a field_6235 of 10 with pt 0. Only the body's pitch term is weighted by
            // ap, so a rooted ent flinches only sideways.
            float h = (e.field_6235 - pt) / 10f;
            RotmireRenderers.rot(m, "body", -0.12f * h * ap, 0, 0.05f * h);
            RotmireRenderers.rot(m, "head", -0.2f * h, 0, 0);
        }
    }
}
