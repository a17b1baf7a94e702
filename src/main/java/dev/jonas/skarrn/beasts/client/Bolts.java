package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Glow;
import dev.jonas.skarrn.client.fx.FxDraw;
import dev.jonas.skarrn.client.fx.FxRenderTypes;
import dev.jonas.skarrn.client.fx.Shapes;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * Lightning bolts and storm rifts from the BOLT and RIFT {@link Glow} particles: each particle
 * becomes a short-lived forked bolt (start at the position, end at position plus velocity) or a
 * rift that opens and closes over the ticks its colour carries. Drawn as glow ribbons.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class Bolts {
    private Bolts() {}

    private static final class Bolt {
        class_243 a, b;
        float width;
        float[] core, halo;
        int seed, age, life;
        List<Shapes.Seg> segs;
        int shape = -1;
    }

    private static final class Rift {
        class_243 at;
        int seed, age, held;
    }

    private static final List<Bolt> BOLTS = new ArrayList<>();
    private static final List<Rift> RIFTS = new ArrayList<>();

    /** Rift colours: the colour slot of a rift carries its duration, so these are fixed. */
    private static final float[] RIFT_CORE = {0.93f, 0.97f, 1.0f};
    private static final float[] RIFT_HALO = {0.3f, 0.55f, 1.0f};

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Without a level everything is dropped, so nothing carries over into the next world.
        if (class_310.method_1551().field_1687 == null) {
            BOLTS.clear();
            RIFTS.clear();
            return;
        }
        if (class_310.method_1551().method_1493()) return;
        BOLTS.removeIf(b -> ++b.age >= b.life);
        RIFTS.removeIf(r -> ++r.age >= r.held);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BOLTS.isEmpty() && RIFTS.isEmpty()) return;
        if (class_310.method_1551().field_1687 == null) return;
        class_4184 cam = event.getCamera();
        class_243 cp = cam.method_71156();
        float pt = event.getPartialTick().method_60637(false);
        class_4597.class_4598 buf = class_310.method_1551().method_22940().method_23000();
        // Points are made camera-relative by FxDraw, so the matrix is the identity.
        FxDraw d = new FxDraw(buf.method_73477(FxRenderTypes.GLOW), new class_4587().method_23760().method_23761(),
                cp, cp, cam.method_35689(), cam.method_19336());
        for (Bolt b : BOLTS) bolt(d, b, b.age + pt);
        for (Rift r : RIFTS) rift(d, r, r.age + pt);
        buf.method_22994(FxRenderTypes.GLOW);
    }

    /** A forked bolt that flashes, dims and re-strikes once with a new shape before it fades. */
    private static void bolt(FxDraw d, Bolt b, float t) {
        int shape = t < b.life * 0.5f ? 0 : 1;
        // The fork is built once per shape, not every frame.
        if (shape != b.shape) {
            b.shape = shape;
            b.segs = Shapes.bolt(b.a, b.b, b.seed + shape * 7919L, 0.25f);
        }
        float k = 1f - t / b.life;
        // A bright first frame, then a flicker.
        k *= t < 1f ? 1f : 0.75f + 0.25f * (float) Math.sin(t * 9f + b.seed);
        float w = b.width;
        for (Shapes.Seg g : b.segs) {
            float ws = g.depth() == 0 ? 1f : g.depth() == 1 ? 0.55f : 0.32f;
            float ks = k * (g.depth() == 0 ? 1f : 0.7f);
            d.ribbon(g.a(), g.b(), 0.5f * ws * w, b.halo, 0.25f * ks);
            d.ribbon(g.a(), g.b(), 0.1f * ws * w, b.core, 0.95f * ks);
        }
    }

    /**
     * A rift standing in the x-y plane, 0.9 wide and 1.4 tall: a jagged glowing rim that opens
     * over the first 6 ticks and closes over the last 6, with a glow at its heart.
     */
    private static void rift(FxDraw d, Rift r, float t) {
        float open = Math.max(0f, Math.min(1f, t / 6f) * Math.min(1f, (r.held - t) / 6f));
        if (open <= 0f) return;
        int n = 32;
        class_243 prev = null, first = null;
        for (int i = 0; i < n; i++) {
            double a = i * Math.PI * 2 / n;
            // The rim wavers with time, differently for each rift.
            double j = 1 + 0.08 * Math.sin(a * 5 + t * 0.7 + r.seed) + 0.05 * Math.sin(a * 11 - t * 1.3);
            class_243 p = r.at.method_1031(Math.cos(a) * 0.9 * open * j, Math.sin(a) * 1.4 * open * j, 0);
            if (prev != null) rim(d, prev, p, open);
            else first = p;
            prev = p;
        }
        rim(d, prev, first, open);
        d.glow(r.at, 1.1f * open, RIFT_HALO, 0.5f * open, t * 0.05f);
        d.glow(r.at, 0.5f * open, RIFT_CORE, 0.6f * open, -t * 0.08f);
    }

    private static void rim(FxDraw d, class_243 a, class_243 b, float k) {
        d.ribbon(a, b, 0.3f, RIFT_HALO, 0.3f * k);
        d.ribbon(a, b, 0.07f, RIFT_CORE, 0.9f * k);
    }

    /** Unpacks 0xRRGGBB, mixed toward white by {@code white}. */
    private static float[] rgb(int colour, float white) {
        float[] c = {((colour >> 16) & 0xFF) / 255f, ((colour >> 8) & 0xFF) / 255f, (colour & 0xFF) / 255f};
        for (int i = 0; i < 3; i++) c[i] += (1f - c[i]) * white;
        return c;
    }

    /** Turns each BOLT particle into a bolt from its position to position plus velocity. */
    public record Provider() implements class_707<Glow> {
        @Override
        public class_703 method_3090(Glow o, class_638 level, double x, double y, double z,
                                     double xd, double yd, double zd, class_5819 r) {
            // Pool cap; bolts past it are dropped.
            if (BOLTS.size() >= 400) return null;
            Bolt b = new Bolt();
            b.a = new class_243(x, y, z);
            b.b = new class_243(x + xd, y + yd, z + zd);
            b.width = Math.max(0.1f, o.size());
            b.core = rgb(o.colour(), 0.7f);
            b.halo = rgb(o.colour(), 0f);
            b.seed = r.method_43054();
            // Thin sparks are brief, full bolts linger a little.
            b.life = o.size() < 0.5f ? 4 : 7;
            BOLTS.add(b);
            // No particle object is created; the bolt pool replaces it.
            return null;
        }
    }

    /** Turns each RIFT particle into a rift at its position, open for as many ticks as its colour. */
    public record RiftProvider() implements class_707<Glow> {
        @Override
        public class_703 method_3090(Glow o, class_638 level, double x, double y, double z,
                                     double xd, double yd, double zd, class_5819 r) {
            Rift rift = new Rift();
            rift.at = new class_243(x, y, z);
            rift.held = Math.max(1, o.colour());
            rift.seed = r.method_43054();
            RIFTS.add(rift);
            return null;
        }
    }
}
