package dev.jonas.skarrn.client.fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Seeded generators for branching line shapes. The same seed always yields the same segments;
 * flat layouts lie in the y=0 plane.
 */
public final class Shapes {

    /**
     * Not instantiable; only static generators.
     */
    private Shapes() {}

    // --- Lichtenberg --------------------------------------------------------------------------

    /** One segment from a to b; t0 and t1 mark its position along the shape for growth animation. */
    public record Seg(class_243 a, class_243 b, int depth, float t0, float t1) {}

    /**
     * Lichtenberg figure in xz: random walks out from the origin that fork as they go, each step
     * nudged to point radially outward. At most 700 segments; t runs from 0 at the root to 1 at
     * the farthest tip.
     */
    public static List<Seg> lichtenberg(long seed, float radius, int arms) {
        class_5819 r = class_5819.method_43049(seed);
        List<float[]> s = new ArrayList<>(); // x0, z0, x1, z1, depth, t0, t1
        float base = r.method_43057() * 6.2831855F;
        for (int a = 0; a < arms; a++) {
            // Arms are spaced evenly around a random base angle, each nudged by up to ±0.35 rad.
            // Four arms sit about 90° apart.
            grow(s, r, 0, 0, base + a * 6.2831855F / arms + (r.method_43057() - 0.5F) * 0.7F, 0, 0, radius);
        }
        // Starting above zero keeps the division below finite when no segment was made, for
        // example with zero arms.
        float max = 1.0E-3F;
        for (float[] q : s) max = Math.max(max, q[6]);
        List<Seg> out = new ArrayList<>(s.size());
        // Every t is divided by the largest t1, so the farthest tip ends at exactly 1. If the
        // farthest t1 is 4.2, a segment at 2.1 to 2.3 becomes 0.5 to about 0.55.
        for (float[] q : s) out.add(new Seg(new class_243(q[0], 0, q[1]), new class_243(q[2], 0, q[3]), (int) q[4], q[5] / max, q[6] / max));
        return out;
    }

    private static void grow(List<float[]> out, class_5819 r, float x, float z, float ang, int depth, float t, float radius) {
        // Root arms walk 0.75 to 1.05 of radius. Forks walk 0.2 to 0.55 of radius divided by
        // depth, so deeper forks are shorter. This is path length walked, not reach.
        float len = depth == 0 ? radius * (0.75F + 0.3F * r.method_43057()) : radius * (0.2F + 0.35F * r.method_43057()) / depth;
        // The 700 cap counts the shared list, so once it is reached every pending walk and fork
        // stops.
        for (float u = 0; u < len && out.size() < 700; ) {
            float step = 0.16F + 0.12F * r.method_43057();
            ang += (r.method_43057() - 0.5F) * 1.1F; // jitter
            float toward = (float) Math.atan2(z, x); // steer outward
            // Steering starts only beyond distance 0.2 from the origin, where atan2 gives a usable
            // heading. The angle difference goes in as degrees, comes back as radians, and 18% of
            // it is applied per step.
            if (x * x + z * z > 0.04F) ang += class_3532.method_15393((toward - ang) * 57.295776F) * 0.017453292F * 0.18F;
            float nx = x + class_3532.method_15362(ang) * step, nz = z + class_3532.method_15374(ang) * step;
            // A step that would leave the circle ends this walk rather than being clipped, so
            // every point stays within radius.
            if (nx * nx + nz * nz > radius * radius) break;
            out.add(new float[]{x, z, nx, nz, depth, t, t + step});
            x = nx; z = nz; t += step; u += step;
            // Root arms fork with 22% chance per step and deeper walks with 14%. Forks stop at
            // depth 4 and inherit the current t.
            if (depth < 4 && r.method_43057() < (depth == 0 ? 0.22F : 0.14F)) {
                grow(out, r, x, z, ang + (r.method_43056() ? 1 : -1) * (0.45F + 0.7F * r.method_43057()), depth + 1, t, radius);
            }
        }
    }

    /**
     * Lightning between two points: a jagged main channel with two to five branches, some of
     * which fork once more. Depth is 0 for the channel, 1 for branches and 2 for their forks.
     */
    public static List<Seg> bolt(class_243 a, class_243 b, long seed, float rough) {
        class_5819 r = class_5819.method_43049(seed);
        List<Seg> out = new ArrayList<>();
        List<class_243> main = jag(a, b, 6, rough, r);
        add(out, main, 0);
        int branches = 2 + r.method_43048(4);
        for (int i = 0; i < branches; i++) {
            // A branch starts within the first three quarters of the channel. The clamp below
            // keeps it off the last point.
            int at = 1 + r.method_43048(Math.max(1, main.size() * 3 / 4));
            class_243 start = main.get(Math.min(at, main.size() - 2));
            class_243 dir = b.method_1020(a);
            // Remaining length from the branch point to b, so branches near the tip are shorter.
            double left = dir.method_1033() * (1.0 - (double) at / main.size());
            dir = dir.method_1029().method_1031(r.method_43059() * 0.7, r.method_43059() * 0.4, r.method_43059() * 0.7).method_1029();
            List<class_243> bb = jag(start, start.method_1019(dir.method_1021(left * (0.2 + 0.3 * r.method_43058()))), 4, rough * 1.2F, r);
            add(out, bb, 1);
            // jag at depth 4 always returns 17 points, so only the 50% roll decides.
            if (r.method_43057() < 0.5F && bb.size() > 4) { // fork the fork
                class_243 mid = bb.get(bb.size() / 2);
                class_243 dd = dir.method_1031(r.method_43059() * 0.8, r.method_43059() * 0.5, r.method_43059() * 0.8).method_1029();
                add(out, jag(mid, mid.method_1019(dd.method_1021(left * 0.12)), 3, rough * 1.3F, r), 2);
            }
        }
        return out;
    }

    /**
     * A crack in the xz plane from a toward b: a wandering spine with occasional side twigs
     * (depth 1 and deeper). t is the distance walked along the spine.
     */
    public static List<Seg> crack(class_243 a, class_243 b, long seed) {
        class_5819 r = class_5819.method_43049(seed);
        List<Seg> out = new ArrayList<>();
        // The y part is dropped so the spine stays at a's height even when b is higher or lower.
        class_243 d = b.method_1020(a).method_18805(1, 0, 1);
        double len = d.method_1033();
        class_243 u = d.method_1029(), n = new class_243(-u.field_1350, 0, u.field_1352);
        class_243 p = a;
        double off = 0, t = 0;
        // About one step per 0.35 units. A crack shorter than 0.35 yields no segments.
        int steps = (int) (len / 0.35);
        for (int i = 1; i <= steps; i++) {
            // The sideways offset is a random walk clamped to ±0.6. Halving it on the last step
            // leaves the end at most 0.3 beside b.
            off = class_3532.method_15350(off + r.method_43059() * 0.22, -0.6, 0.6);
            class_243 q = a.method_1019(u.method_1021(len * i / steps)).method_1019(n.method_1021(i == steps ? off * 0.5 : off)); // ease the offset on the last step
            double dt = q.method_1022(p);
            out.add(new Seg(p, q, 0, (float) t, (float) (t + dt)));
            if (r.method_43057() < 0.35F) { // a twig
                // Twigs leave the spine heading by 0.6 to 1.4 rad, to a random side.
                float ang = (float) Math.atan2(u.field_1350, u.field_1352) + (r.method_43056() ? 1 : -1) * (0.6F + 0.8F * r.method_43057());
                twig(out, r, q, ang, (float) (t + dt), 1, 0.5F + r.method_43057());
            }
            p = q; t += dt;
        }
        return out;
    }

    private static void twig(List<Seg> out, class_5819 r, class_243 p, float ang, float t, int depth, float left) {
        for (float u = 0; u < left; ) {
            float step = 0.15F + 0.1F * r.method_43057();
            ang += (r.method_43057() - 0.5F) * 1.0F;
            class_243 q = p.method_1031(class_3532.method_15362(ang) * step, 0, class_3532.method_15374(ang) * step);
            out.add(new Seg(p, q, depth, t, t + step));
            p = q; t += step; u += step;
            // Sub-twigs get half the remaining length and stop at depth 3, so recursion stays
            // bounded.
            if (depth < 3 && r.method_43057() < 0.15F) twig(out, r, p, ang + (r.method_43056() ? 1 : -1) * 0.8F, t, depth + 1, left * 0.5F);
        }
    }

    private static void add(List<Seg> out, List<class_243> pts, int depth) {
        // t is index over point count, so the last segment ends at (n-1)/n, for example 64/65 for
        // 65 points.
        for (int i = 0; i < pts.size() - 1; i++) out.add(new Seg(pts.get(i), pts.get(i + 1), depth, (float) i / pts.size(), (float) (i + 1) / pts.size()));
    }

    /** Recursive-midpoint lightning between two points; displacement shrinks by about half per level. */
    private static List<class_243> jag(class_243 a, class_243 b, int depth, float rough, class_5819 r) {
        class_243 d = b.method_1020(a);
        // The helper axis is switched when d is nearly vertical so the cross product stays well
        // defined. u and w are both perpendicular to d.
        class_243 u = d.method_1036(Math.abs(d.method_1029().field_1351) > 0.9 ? new class_243(1, 0, 0) : new class_243(0, 1, 0)).method_1029();
        class_243 w = d.method_1036(u).method_1029();
        List<class_243> pts = new ArrayList<>(List.of(a, b));
        double amp = d.method_1033() * rough;
        for (int k = 0; k < depth; k++) {
            List<class_243> n = new ArrayList<>(pts.size() * 2);
            for (int i = 0; i < pts.size() - 1; i++) {
                class_243 p = pts.get(i), q = pts.get(i + 1);
                n.add(p);
                n.add(p.method_1019(q).method_1021(0.5).method_1019(u.method_1021(r.method_43059() * amp)).method_1019(w.method_1021(r.method_43059() * amp)));
            }
            n.add(pts.get(pts.size() - 1));
            // Each level inserts a midpoint per segment, so depth k gives 2^k+1 points: 65 at
            // depth 6. The displacement scales by 0.52 per level.
            pts = n; amp *= 0.52;
        }
        return pts;
    }

}
