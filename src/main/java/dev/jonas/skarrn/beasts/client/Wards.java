/*
 * Turns Glow particles into short-lived warding sigils drawn straight into the level. Provider
 * stores or refreshes a Ward in the shared WARDS map for each particle. The tick handler ages
 * every ward and drops it once its life runs out. The render handler draws each surviving ward
 * after particles, plus a band to its linked entity when that entity is found. Geometry flows from
 * sigil and band down through layered and ribbon to quad, all in camera-relative coordinates.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Glow;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.joml.Matrix4f;

/** Warding sigils — each {@link Glow} particle becomes a sigil in place, linked to an entity by a
 *  pulsing band. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class Wards {
    private Wards() {}

    /**
     * One live sigil: at is the particle's position, id the linked entity, colour a 0xRRGGBB
     * value, life the ticks left, and age the ticks since the ward was created.
     */
    private static final class Ward {
        class_243 at;
        int id, colour, life, age;
    }

    /**
     * Keyed by packed block position, so particles landing in the same block share one ward.
     */
    private static final Map<Long, Ward> WARDS = new HashMap<>();

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // When field_1687 is null, every ward is discarded at once.
        if (class_310.method_1551().field_1687 == null) { WARDS.clear(); return; }
        if (class_310.method_1551().method_1493()) return;
        // Life and age move together each tick; because the provider resets life to 12, a ward
        // vanishes 12 ticks after its last particle.
        WARDS.values().removeIf(w -> { w.age++; return --w.life <= 0; });
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || WARDS.isEmpty()) return;
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return;
        // Everything below is drawn relative to this camera position, so each point has c
        // subtracted before use.
        class_243 c = event.getCamera().method_71156();
        float pt = event.getPartialTick().method_60637(false);
        class_4597.class_4598 buf = class_310.method_1551().method_22940().method_23000();
        class_4588 vc = buf.method_73477(class_12249.method_76003());
        Matrix4f m = new class_4587().method_23760().method_23761();
        for (Ward w : WARDS.values()) {
            // Adding the partial tick keeps spin and pulses smooth between ticks.
            float t = w.age + pt;
            // Example: life 2 and t 3 give min(1, 0.5) × min(1, 0.5) = 0.25.
            float fade = Math.min(1f, w.life / 4f) * Math.min(1f, t / 6f); // flicker out, swell in
            // For example, 0x40A0FF unpacks to r 0.25, g 0.63, b 1.
            float r = ((w.colour >> 16) & 0xFF) / 255f, g = ((w.colour >> 8) & 0xFF) / 255f, b = (w.colour & 0xFF) / 255f;
            class_243 top = w.at.method_1031(0, 0.9, 0);
            sigil(vc, m, top.method_1020(c), t, r, g, b, fade);
            class_1297 target = level.method_8469(w.id);
            // A ward whose entity is not found still shows its sigil, just without a band.
            if (target == null) continue;
            class_243 to = target.method_30950(pt).method_1031(0, target.method_17682() * 0.6, 0);
            band(vc, m, top.method_1020(c), to.method_1020(c), t, r, g, b, fade);
        }
        // The shared buffer for this render type is submitted once, after every ward has written
        // into it.
        buf.method_22994(class_12249.method_76003());
    }

    /** The sigil — two counter-spinning rings of arcs, glowing in the ward colour. */
    private static void sigil(class_4588 vc, Matrix4f m, class_243 c, float t, float r, float g, float b, float a) {
        for (int ring = 0; ring < 2; ring++) {
            // Ring 0 is wide with 9 arcs; ring 1 is smaller and 0.18 higher, tilted the other way,
            // and spins 1.6 times as fast in the opposite direction.
            double rad = ring == 0 ? 0.75 : 0.5;
            double spin = t * 0.05 * (ring == 0 ? 1 : -1.6);
            double tilt = ring == 0 ? 0.25 : -0.35;
            double y = ring == 0 ? 0 : 0.18;
            int n = ring == 0 ? 9 : 6;
            for (int k = 0; k < n; k++) {
                // Each arc covers 62% of its slot, leaving a gap, and is drawn as 4 straight
                // pieces between 5 sampled angles.
                double a0 = spin + k * Math.PI * 2 / n, a1 = a0 + Math.PI * 2 / n * 0.62;
                class_243 prev = null;
                for (int s = 0; s <= 4; s++) {
                    double ang = class_3532.method_16436(s / 4.0, a0, a1);
                    class_243 p = c.method_1031(Math.cos(ang) * rad, y + Math.sin(ang) * rad * tilt, Math.sin(ang) * rad);
                    if (prev != null) layered(vc, m, prev, p, 0.035f, r, g, b, a);
                    prev = p;
                }
            }
        }
        // A white-hot core that breathes.
        for (int i = 0; i < 3; i++) {
            // Three squares of about 0.18, 0.30 and 0.42, each breathing by up to 0.03.
            float s = 0.18f + i * 0.12f + 0.03f * class_3532.method_15374(t * 0.3f);
            // Since c is relative to the camera, d lies along the line of sight and u, v span a
            // square facing the viewer.
            class_243 d = c.method_1029();
            class_243 u = new class_243(0, 1, 0).method_1036(d).method_1029().method_1021(s);
            class_243 v = d.method_1036(u).method_1029().method_1021(s);
            quad(vc, m, c.method_1020(u).method_1020(v), c.method_1019(u).method_1020(v), c.method_1019(u).method_1019(v), c.method_1020(u).method_1019(v), mix(r, 1, .5f), mix(g, 1, .5f), mix(b, 1, .5f), 0.22f * a);
        }
    }

    /** The link band — a sagging ribbon with spiralling strands and beads running along it. */
    private static void band(class_4588 vc, Matrix4f m, class_243 a, class_243 z, float t, float r, float g, float b, float al) {
        class_243 d = z.method_1020(a);
        double len = d.method_1033();
        // Links shorter than half a block are not drawn.
        if (len < 0.5) return;
        class_243 dir = d.method_1021(1 / len);
        class_243 u = dir.method_1036(new class_243(0, 1, 0));
        // For a nearly vertical link the cross product with the up axis vanishes, so the x axis is
        // used instead.
        if (u.method_1027() < 1e-4) u = dir.method_1036(new class_243(1, 0, 0));
        u = u.method_1029();
        class_243 v = dir.method_1036(u).method_1029();
        // A 5-block link gets 15 segments and a sag of 0.3; the sag stops growing at 20 blocks.
        int n = Math.max(8, (int) (len * 3));
        double sag = Math.min(1.2, len * 0.06);
        class_243[] core = new class_243[n + 1];
        for (int i = 0; i <= n; i++) {
            double s = (double) i / n;
            // The sine lowers the middle most while both ends stay fixed at a and z.
            core[i] = a.method_1019(d.method_1021(s)).method_1031(0, -Math.sin(s * Math.PI) * sag, 0);
        }
        for (int i = 0; i < n; i++) { // the band: soft outer, hard white-hot inner
            ribbon(vc, m, core[i], core[i + 1], 0.09f, r, g, b, 0.25f * al);
            ribbon(vc, m, core[i], core[i + 1], 0.03f, mix(r, 1, .6f), mix(g, 1, .6f), mix(b, 1, .6f), 0.9f * al);
        }
        for (int strand = 0; strand < 2; strand++) { // spiralling strands
            class_243 prev = null;
            for (int i = 0; i <= n; i++) {
                double s = (double) i / n;
                // Strands turn 2.2 radians per block and scroll with time; the second strand is
                // half a turn behind the first.
                double ang = s * len * 2.2 - t * 0.35 + strand * Math.PI;
                // The radius is 0.04 at the ends and 0.20 at the middle.
                double rad = 0.16 * Math.sin(s * Math.PI) + 0.04;
                class_243 p = core[i].method_1019(u.method_1021(Math.cos(ang) * rad)).method_1019(v.method_1021(Math.sin(ang) * rad));
                if (prev != null) ribbon(vc, m, prev, p, 0.025f, r, g, b, 0.75f * al);
                prev = p;
            }
        }
        for (int k = 0; k < 3; k++) { // beads hurrying along the band
            // Each bead runs the full length every 25 ticks, with the three spaced a third apart.
            double s = (t * 0.04 + k / 3.0) % 1.0;
            int i = (int) (s * n);
            class_243 p = core[Math.min(n, i)], q = core[Math.min(n, i + 1)];
            ribbon(vc, m, p, q, 0.13f, mix(r, 1, .7f), mix(g, 1, .7f), mix(b, 1, .7f), 0.8f * al);
        }
    }

    /**
     * Linear blend; mix(0.2, 1, .6) gives 0.68, which is 60% of the way to white.
     */
    private static float mix(float a, float b, float k) { return a + (b - a) * k; }

    private static void layered(class_4588 vc, Matrix4f m, class_243 a, class_243 b, float w, float r, float g, float bl, float al) {
        // A soft halo at 2.4 times the width sits under a brighter core at 0.8 times the width.
        ribbon(vc, m, a, b, w * 2.4f, r, g, bl, 0.25f * al);
        ribbon(vc, m, a, b, w * 0.8f, mix(r, 1, .6f), mix(g, 1, .6f), mix(bl, 1, .6f), 0.9f * al);
    }

    private static void ribbon(class_4588 vc, Matrix4f m, class_243 a, class_243 b, float w, float r, float g, float bl, float al) {
        // Crossing the segment with its midpoint, which is the view direction to it, gives a
        // sideways offset so the strip faces the camera.
        class_243 side = b.method_1020(a).method_1036(a.method_1019(b).method_1021(0.5)).method_1029().method_1021(w);
        // Segments whose side vector comes out non-finite are dropped rather than written.
        if (!Double.isFinite(side.field_1352)) return;
        quad(vc, m, a.method_1020(side), a.method_1019(side), b.method_1019(side), b.method_1020(side), r, g, bl, al);
    }

    private static void quad(class_4588 vc, Matrix4f m, class_243 a, class_243 b, class_243 cc, class_243 dd, float r, float g, float bl, float al) {
        // Vertices go out in order and then reversed, so each quad is written with both windings.
        for (class_243 p : new class_243[]{a, b, cc, dd, dd, cc, b, a}) vc.method_22918(m, (float) p.field_1352, (float) p.field_1351, (float) p.field_1350).method_22915(r, g, bl, al);
    }

    /** Records each {@link Glow} particle as a ward instead of spawning a particle. */
    public record Provider() implements class_707<Glow> {
        @Override
        public class_703 method_3090(Glow type, class_638 level, double x, double y, double z, double vx, double vy, double vz, class_5819 random) {
            // Positions are snapped to their block to form the key.
            long key = class_2338.method_49637(x, y, z).method_10063();
            Ward w = WARDS.computeIfAbsent(key, k -> new Ward());
            w.at = new class_243(x, y, z);
            w.id = (int) type.size(); // the particle's size carries the linked entity id
            w.colour = type.colour();
            // Each new particle restores the full 12 ticks; age is kept, so a refreshed ward does
            // not swell in again.
            w.life = 12;
            // Returning null means no particle object is created for this Glow.
            return null;
        }
    }
}
