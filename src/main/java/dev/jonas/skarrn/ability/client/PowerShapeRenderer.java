/*
 * Draws a spell shape entity as geometry built fresh every frame. render blends the previous and
 * current rotation and scale by the partial tick and applies them to the pose. It then picks a
 * body builder by kind. Each builder computes vertex positions in a local space spanning about
 * -0.5 to 0.5 and passes them to a Faces instance. Faces works out a normal for each face, can
 * darken the colour against the fixed SUN direction, and writes four vertices per face. The colour
 * helpers work on packed 0xRRGGBB ints, and both light overrides sample the position returned by
 * pos.method_10084().
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.PowerShape;
import dev.jonas.skarrn.neo.client.Draw;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_12249;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Each shape is constructed geometry: quads with their own face normals,
 * optionally shaded against a fixed sun direction.
 *
 * <ul>
 * <li>SHARD — a six-sided crystal with a smaller white one inside, spinning slowly.</li>
 * <li>FANG  — seven tapered, slightly rough rings bending toward a tip.</li>
 * <li>FUNNEL / WHIRL — three and five helix ribbons (plain, and water-textured).</li>
 * <li>BEAM  — three nested hexagonal tubes that flicker.</li>
 * <li>BLOB  — a lat-lon ball deformed by a slow standing wave.</li>
 * <li>PANE  — a hexagonal pane with a bright rim and white spokes.</li>
 * </ul>
 */
public final class PowerShapeRenderer extends EntityRenderer<PowerShape>
{
    private static final class_2960 PLAIN = class_2960.method_60655("bestiary", "textures/entity/spell/plain.png");
    private static final int FULL = 0xF000F0;
    // A fixed key light so facets read as 3D no matter how the shape turns.
    private static final Vector3f SUN = new Vector3f(0.35f, 0.85f, 0.4f).normalize();

    public PowerShapeRenderer(class_5617.class_5618 c)
    {
        super(c);
    }

    @Override
    public boolean method_3933(PowerShape e, class_4604 f, double x, double y, double z)
    {
        // Drawn only after its first tick, when kind is not NONE, and within 96 blocks; comparing
        // against 96 * 96 = 9216 avoids a square root.
        return e.field_6012 > 0 && e.kind() != PowerShape.Kind.NONE && e.method_5649(x, y, z) < 96 * 96;
    }

    @Override
    public void render(PowerShape e, float yaw, float partial, class_4587 pose, class_4597 buf, int light)
    {
        // JOML's slerp and lerp change the vector they are called on, so copies of rotO and scaleO
        // are made first and the stored previous values stay intact.
        Quaternionf rot = new Quaternionf(e.rotO).slerp(e.rot, partial);
        Vector3f s = new Vector3f(e.scaleO).lerp(e.scale, partial);
        // Only x and y are tested, so a shape shrunk to nothing in width is skipped even if its z
        // scale is still large.
        if (s.x < 0.001f && s.y < 0.001f)
        {
            return;
        }

        float age = e.field_6012 + partial;
        pose.method_22903();
        pose.method_22907(rot);
        pose.method_22905(s.x, s.y, s.z);

        // Faces takes the pose entry after rotation and scale, so vertices are given in local
        // units; rot is passed separately so shading can turn normals back into world orientation.
        Faces f = new Faces(pose.method_23760(), rot);
        int c = e.colour();
        // FANG, FUNNEL, WHIRL and BLOB use the sampled light, while SHARD, BEAM and PANE pass FULL
        // or draw their own fixed brightness.
        switch (e.kind())
        {
            case SHARD -> shard(f, buf, c, age);
            case FANG -> fang(f, buf, c, light, e.method_5628());
            case FUNNEL -> funnel(f, buf, c, light, age, 3, 2.2f, false);
            case WHIRL -> water(f, buf, c, light, age, 5, 3f);
            case BEAM -> beam(f, buf, c, age);
            case BLOB -> blob(f, buf, c, light, age);
            case PANE -> pane(f, buf, c, age);
            default ->
            {}
        }

        pose.method_22909();
    }

    // ---- bodies -------------------------------------------------------

    private static void shard(Faces f, class_4597 buf, int c, float age)
    {
        class_4588 vc = buf.method_73477(class_12249.method_76002(PLAIN));
        // spinZ lives on this frame's Faces instance, so the roll applies to both crystals and no
        // other kind sees it.
        f.spinZ = age * 0.25f;
        // The outer crystal has alpha 150 and the inner white one alpha 230 at 0.45 width.
        crystal(f, vc, 1.0f, c, 150, FULL);
        // A white heart showing through the stained glass.
        crystal(f, vc, 0.45f, 0xFFFFFF, 230, FULL);
    }

    /** A six-sided crystal: a point at each end with two rings between. */
    private static void crystal(Faces f, class_4588 vc, float w, int c, int a, int light)
    {
        // Each pair is {z, radius}, and only the radii scale with w; back and nose stay at z =
        // -0.5 and 0.5, so the inner crystal is just as long but thinner.
        float[][] rings = {{-0.18f, 0.32f * w}, {0.16f, 0.50f * w}};
        Vector3f back = new Vector3f(0, 0, -0.5f);
        Vector3f nose = new Vector3f(0, 0, 0.5f);
        for (int i = 0; i < 6; i++)
        {
            Vector3f a0 = ring(rings[0], i, 6);
            Vector3f a1 = ring(rings[0], i + 1, 6);
            Vector3f b0 = ring(rings[1], i, 6);
            Vector3f b1 = ring(rings[1], i + 1, 6);
            // Each of the six sides gets its own tint from shadeTint, so neighbouring facets
            // differ even before sun shading, which uses the absolute dot product and so ignores
            // winding.
            int ci = shadeTint(c, i);
            f.tri(vc, back, a1, a0, ci, a, light, true);
            f.quad(vc, a0, a1, b1, b0, ci, a, light, true);
            f.tri(vc, b0, b1, nose, ci, a, light, true);
        }
    }

    private static void fang(Faces f, class_4597 buf, int c, int light, int seed)
    {
        class_4588 vc = buf.method_73477(class_12249.method_75994(PLAIN));
        // Eight vertices per ring and seven rings at y = k / 7, from 0 up to 6/7, closed by a tip
        // at y = 1.
        int n = 8;
        int rings = 7;
        Vector3f[][] r = new Vector3f[rings][n];
        for (int k = 0; k < rings; k++)
        {
            float y = k / (float) rings;
            // Rings taper toward the tip and bend forward, with a little
            // per-vertex roughness.
            float rad = 0.5f * (float) Math.pow(1f - y, 1.1);
            float bend = 0.28f * y * y;
            for (int i = 0; i < n; i++)
            {
                double a = Math.PI * 2 * i / n;
                // hash returns a value in [-0.5, 0.5], so rough stays within 0.94 to 1.06. It is
                // seeded from e.method_5628(), so the same entity gets the same roughness each
                // frame.
                float rough = 1f + 0.12f * hash(seed, k, i);
                r[k][i] = new Vector3f((float) Math.cos(a) * rad * rough, y,
                        (float) Math.sin(a) * rad * rough + bend);
            }
        }
        Vector3f tip = new Vector3f(0, 1, 0.3f);
        for (int k = 0; k < rings; k++)
        {
            float y = k / (float) rings;
            // Warm cream at the base, paler toward the point.
            int band = mix(mix(c, 0xFFE8B8, 0.2f), mix(c, 0xFFFAEC, 0.6f), y);
            // Alternate rings are slightly darker.
            if (k % 2 == 1)
            {
                band = darken(band, 0.92f);
            }
            for (int i = 0; i < n; i++)
            {
                int j = (i + 1) % n;
                // Rings are joined by quads, and the last ring fans into the tip with triangles.
                if (k + 1 < rings)
                {
                    f.quad(vc, r[k][i], r[k][j], r[k + 1][j], r[k + 1][i], band, 255, light, false);
                }
                else
                {
                    f.tri(vc, r[k][i], r[k][j], tip, band, 255, light, false);
                }
            }
        }
    }

    private static void funnel(Faces f, class_4597 buf, int c, int light, float age, int ribbons, float turns,
                               boolean upright)
    {
        class_4588 vc = buf.method_73477(class_12249.method_76000(PLAIN));
        int steps = 28;
        float width = upright ? 0.55f : 0.7f;
        for (int j = 0; j < ribbons; j++)
        {
            // Ribbons are spaced 2π / ribbons apart, and the whole set turns with age.
            float phase = j * 6.2831855f / ribbons + age * (upright ? 0.35f : 0.6f);
            for (int k = 0; k < steps; k++)
            {
                float s0 = k / (float) steps;
                float s1 = (k + 1) / (float) steps;
                Vector3f a0 = helix(s0, phase, 0, upright, turns);
                Vector3f a1 = helix(s1, phase, 0, upright, turns);
                // The ribbon is the strip between the curve at helix angle a and the same curve
                // lagged by width radians.
                Vector3f b0 = helix(s0, phase, width, upright, turns);
                Vector3f b1 = helix(s1, phase, width, upright, turns);
                // Alpha rises over the first fifth and falls over the last third; at k = 0 it is
                // 0, at k = 14 (s0 = 0.5) it is 200, and at k = 27 it is about 21.
                int alpha = (int) (200 * Math.min(1f, Math.min(s0 * 5f, (1f - s0) * 3f)));
                int col = shadeTint(c, j + k);
                f.quad(vc, a0, a1, b1, b0, col, alpha, light, false);
                if (upright)
                {
                    // The filament is a narrow 0.12-radian strip drawn much whiter, with alpha
                    // raised by 40 but capped at 255.
                    Vector3f e0 = helix(s0, phase, 0.12f, true, turns);
                    Vector3f e1 = helix(s1, phase, 0.12f, true, turns);
                    f.quad(vc, a0, a1, e1, e0, mix(c, 0xFFFFFF, 0.75f), Math.min(255, alpha + 40), light, false);
                }
            }
        }
    }

    /**
     * Water ribbons: the first pass lays the water_flow sprite along each
     * strand, each segment covering a quarter of its height; the second
     * pass adds a bright filament along the leading edge.
     */
    private static void water(Faces f, class_4597 buf, int c, int light, float age, int ribbons, float turns)
    {
        class_1058 sprite = Draw.blockSprite(class_2960.method_60656("block/water_flow"));
        int steps = 28;
        float width = 0.55f;
        // Use the left half of the flow sprite.
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4580(0.5f);
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();
        for (int pass = 0; pass < 2; pass++)
        {
            // Pass 0 draws the textured strips with class_1059.field_5275, which the sprite UVs
            // index into; pass 1 draws the filaments with the plain texture.
            class_4588 vc = buf.method_73477(pass == 0
                    ? class_12249.method_76000(class_1059.field_5275)
                    : class_12249.method_76000(PLAIN));
            for (int j = 0; j < ribbons; j++)
            {
                float phase = j * 6.2831855f / ribbons + age * 0.35f;
                for (int k = 0; k < steps; k++)
                {
                    float s0 = k / (float) steps;
                    float s1 = (k + 1) / (float) steps;
                    Vector3f a0 = helix(s0, phase, 0, true, turns);
                    Vector3f a1 = helix(s1, phase, 0, true, turns);
                    int alpha = (int) (215 * Math.min(1f, Math.min(s0 * 5f, (1f - s0) * 3f)));
                    if (pass == 0)
                    {
                        Vector3f b0 = helix(s0, phase, width, true, turns);
                        Vector3f b1 = helix(s1, phase, width, true, turns);
                        // The flow tile repeats every four segments.
                        float t0 = (k % 4) / 4f;
                        float t1 = t0 + 0.25f;
                        // The corners map a-side to u0 and b-side to u1, and s0 to t0 and s1 to
                        // t1, so u runs across the strand and v runs along it.
                        f.quadUv(vc, a0, a1, b1, b0, shadeTint(c, j + k), alpha, light,
                                u0, v0 + (v1 - v0) * t0, u0, v0 + (v1 - v0) * t1,
                                u1, v0 + (v1 - v0) * t1, u1, v0 + (v1 - v0) * t0);
                    }
                    else
                    {
                        Vector3f e0 = helix(s0, phase, 0.10f, true, turns);
                        Vector3f e1 = helix(s1, phase, 0.10f, true, turns);
                        f.quad(vc, a0, a1, e1, e0, 0xF4FBFF, Math.min(255, alpha + 30), light, false);
                    }
                }
            }
        }
    }

    private static Vector3f helix(float s, float phase, float lag, boolean upright, float turns)
    {
        // The radius widens from 0.08 at s = 0 to 0.5 at s = 1 in both modes; the flat mode just
        // grows more slowly in the middle.
        float r = 0.08f + 0.42f * s * (upright ? 1f : 0.9f + 0.1f * s);
        // The angle turns through turns full circles over the length, minus lag, which offsets the
        // strand's second edge.
        double a = s * turns * 6.2831855f + phase - lag;
        float x = (float) Math.cos(a) * r;
        float y = (float) Math.sin(a) * r;
        // Upright helices rise along y from 0 to 1, and flat ones run along z from -0.5 to 0.5.
        return upright ? new Vector3f(x, s, y) : new Vector3f(x, y, s - 0.5f);
    }

    private static void beam(Faces f, class_4597 buf, int c, float age)
    {
        class_4588 vc = buf.method_73477(class_12249.method_76002(PLAIN));
        // The outer and inner tubes flicker in radius.
        float flick = 0.85f + 0.15f * class_3532.method_15374(age * 3.1f);
        // The tubes go from outer and faintest (alpha 0x5A) to the inner white core at full alpha.
        tube(f, vc, 0.5f * flick, c, 0x5A);
        tube(f, vc, 0.28f, mix(c, 0xFFFFFF, 0.5f), 0xA0);
        tube(f, vc, 0.12f * flick, 0xFFFFFF, 255);
    }

    private static void tube(Faces f, class_4588 vc, float r, int c, int a)
    {
        int n = 6;
        for (int i = 0; i < n; i++)
        {
            // Open six-sided tube from z = -0.5 to 0.5 with no end caps, always at FULL light.
            Vector3f a0 = ring(new float[]{-0.5f, r}, i, n);
            Vector3f a1 = ring(new float[]{-0.5f, r}, i + 1, n);
            Vector3f b0 = ring(new float[]{0.5f, r}, i, n);
            Vector3f b1 = ring(new float[]{0.5f, r}, i + 1, n);
            f.quad(vc, a0, a1, b1, b0, c, a, FULL, false);
        }
    }

    private static void blob(Faces f, class_4597 buf, int c, int light, float age)
    {
        class_4588 vc = buf.method_73477(class_12249.method_76000(PLAIN));
        int lat = 7;
        int lon = 10;
        // One slow standing wave deforms the ball.
        Vector3f[][] p = new Vector3f[lat + 1][lon];
        // th runs from 0 to π inclusive, so rows 0 and lat are poles where all ten points meet;
        // the quads there are degenerate, and Faces.quad falls back to the diagonal cross product
        // for them.
        for (int i = 0; i <= lat; i++)
        {
            double th = Math.PI * i / lat;
            for (int j = 0; j < lon; j++)
            {
                double ph = 6.2831855f * j / lon;
                // The wave changes the radius by at most 14 percent, keeping it between 0.43 and
                // 0.57.
                float r = 0.5f * (1f + 0.14f * class_3532.method_15374((float) (3 * th) + age * 0.7f)
                        * class_3532.method_15374((float) (2 * ph) + age * 0.45f));
                p[i][j] = new Vector3f(
                        (float) (Math.sin(th) * Math.cos(ph)) * r,
                        (float) Math.cos(th) * r,
                        (float) (Math.sin(th) * Math.sin(ph)) * r);
            }
        }
        for (int i = 0; i < lat; i++)
        {
            for (int j = 0; j < lon; j++)
            {
                int k = (j + 1) % lon;
                // Dark at the bottom, shading to the colour toward the top.
                int sheen = mix(0x0C0610, c, Math.max(0f, p[i][j].y) * 1.4f);
                f.quad(vc, p[i][j], p[i][k], p[i + 1][k], p[i + 1][j], sheen, 235, light, false);
            }
        }
    }

    private static void pane(Faces f, class_4597 buf, int c, float age)
    {
        class_4588 vc = buf.method_73477(class_12249.method_76002(PLAIN));
        // The fill and the spokes pulse together.
        float pulse = 0.75f + 0.25f * class_3532.method_15374(age * 0.5f);
        Vector3f mid = new Vector3f();
        for (int i = 0; i < 6; i++)
        {
            Vector3f o0 = hex(i, 0.5f);
            Vector3f o1 = hex(i + 1, 0.5f);
            Vector3f i0 = hex(i, 0.42f);
            Vector3f i1 = hex(i + 1, 0.42f);
            f.tri(vc, mid, i0, i1, c, (int) (70 * pulse), FULL, false);
            // The rim is the band between radius 0.42 and 0.5, at fixed alpha 235.
            f.quad(vc, i0, o0, o1, i1, mix(c, 0xFFFFFF, 0.55f), 235, FULL, false);
            // A thin white spoke from the centre to each inner corner.
            Vector3f corner = hex(i, 0.42f);
            // perp is the in-plane perpendicular to the spoke, 0.025 long, so the spoke is 0.05
            // wide at the centre and narrows to 0.015 at the corner.
            Vector3f perp = new Vector3f(-corner.y, corner.x, 0).normalize(0.025f);
            f.quad(vc, new Vector3f(perp), new Vector3f(corner).add(new Vector3f(perp).mul(0.3f)),
                    new Vector3f(corner).sub(new Vector3f(perp).mul(0.3f)), new Vector3f(perp).negate(),
                    0xFFFFFF, (int) (150 * pulse), FULL, false);
        }
    }

    // ---- geometry -----------------------------------------------------

    private static Vector3f ring(float[] zr, int i, int n)
    {
        // zr is {z, radius}; index n wraps to the same point as 0, which closes each ring.
        double a = Math.PI * 2 * i / n;
        return new Vector3f((float) Math.cos(a) * zr[1], (float) Math.sin(a) * zr[1], zr[0]);
    }

    private static Vector3f hex(int i, float r)
    {
        // The π/6 offset puts corners at 30, 90, 150 degrees and so on, so one corner sits on the
        // +y axis.
        double a = Math.PI * i / 3.0 + Math.PI / 6;
        return new Vector3f((float) Math.cos(a) * r, (float) Math.sin(a) * r, 0);
    }

    private static float hash(int seed, int a, int b)
    {
        int h = seed * 73856093 ^ a * 19349663 ^ b * 83492791;
        h ^= h >>> 13;
        h *= 1540483477;
        // Sixteen bits taken from above the low eight are mapped onto the range -0.5 to 0.5.
        return ((h >>> 8) & 0xFFFF) / 65535f - 0.5f;
    }

    private static int shadeTint(int c, int i)
    {
        // Callers pass i ≥ 0, so (i * 7) % 5 is 0 to 4 and the factor runs from 0.88 to 1.0; for
        // example i = 1 gives 7 % 5 = 2 and a factor of 0.94.
        return darken(c, 0.88f + 0.12f * ((i * 7) % 5) / 4f);
    }

    private static int darken(int c, float k)
    {
        // Callers keep k at or below 1, so each channel stays within 0 to 255; any alpha byte in c
        // is dropped.
        return ((int) ((c >> 16 & 0xff) * k)) << 16 | ((int) ((c >> 8 & 0xff) * k)) << 8 | (int) ((c & 0xff) * k);
    }

    private static int mix(int a, int b, float t)
    {
        // t is clamped, and channels are truncated after lerping, so mix(0x000000, 0xFFFFFF, 0.5)
        // gives 0x7F7F7F.
        t = class_3532.method_15363(t, 0, 1);
        return ((int) class_3532.method_16439(t, a >> 16 & 0xff, b >> 16 & 0xff)) << 16
                | ((int) class_3532.method_16439(t, a >> 8 & 0xff, b >> 8 & 0xff)) << 8
                | (int) class_3532.method_16439(t, a & 0xff, b & 0xff);
    }

    /** Emits one face at a time, each with its own normal and its own tone. */
    private static final class Faces
    {
        final class_4587.class_4665 pose;
        final Quaternionf rot;
        /** Extra roll about local Z applied to each vertex, on top of the
         *  interpolated rotation. */
        float spinZ;

        Faces(class_4587.class_4665 pose, Quaternionf rot)
        {
            this.pose = pose;
            this.rot = rot;
        }

        void tri(class_4588 vc, Vector3f a, Vector3f b, Vector3f c, int col, int alpha, int light, boolean shade)
        {
            // A triangle is a quad whose last corner repeats c, so the normal still comes from a,
            // b and c.
            quad(vc, a, b, c, c, col, alpha, light, shade);
        }

        void quad(class_4588 vc, Vector3f a, Vector3f b, Vector3f c, Vector3f d, int col, int alpha, int light,
                  boolean shade)
        {
            Vector3f[] p = {spun(a), spun(b), spun(c), spun(d)};
            // If a and b coincide, as at the blob's poles, this cross product is zero, so the
            // diagonals (d - a) × (c - b) are tried next.
            Vector3f n = new Vector3f(p[1]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[0]));
            if (n.lengthSquared() < 1.0E-12)
            {
                n = new Vector3f(p[3]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[1]));
            }
            n.normalize();
            // If both products vanish, normalize yields NaN, and the normal becomes straight up.
            if (!Float.isFinite(n.x))
            {
                n.set(0, 1, 0);
            }
            if (shade)
            {
                // Light arrives through the model's own rotation.
                float k = 0.62f + 0.38f * Math.abs(rot.transform(new Vector3f(n)).dot(SUN));
                col = darken(col, k);
            }
            for (Vector3f v : p)
            {
                vc.method_22918(pose.method_23761(), v.x, v.y, v.z)
                        .method_1336(col >> 16 & 0xff, col >> 8 & 0xff, col & 0xff, alpha)
                        .method_22913(0.5f, 0.5f)
                        .method_22922(class_4608.field_21444)
                        .method_60803(light)
                        .method_60831(pose, n.x, n.y, n.z);
            }
        }

        /** A face carrying its own UV per corner — the water texture runs up a strand. */
        void quadUv(class_4588 vc, Vector3f a, Vector3f b, Vector3f c, Vector3f d, int col, int alpha, int light,
                    float... uv)
        {
            Vector3f[] p = {spun(a), spun(b), spun(c), spun(d)};
            Vector3f n = new Vector3f(p[1]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[0]));
            // This version has only the straight-up fallback and no sun shading, so the water
            // strips keep their tint unchanged.
            if (n.lengthSquared() < 1.0E-12)
            {
                n.set(0, 1, 0);
            }
            n.normalize();
            for (int i = 0; i < 4; i++)
            {
                vc.method_22918(pose.method_23761(), p[i].x, p[i].y, p[i].z)
                        .method_1336(col >> 16 & 0xff, col >> 8 & 0xff, col & 0xff, alpha)
                        .method_22913(uv[i * 2], uv[i * 2 + 1])
                        .method_22922(class_4608.field_21444)
                        .method_60803(light)
                        .method_60831(pose, n.x, n.y, n.z);
            }
        }

        private Vector3f spun(Vector3f v)
        {
            if (spinZ == 0f)
            {
                // Returning the input unchanged is fine because quad and quadUv copy vectors
                // before changing them.
                return v;
            }
            float cs = class_3532.method_15362(spinZ);
            float sn = class_3532.method_15374(spinZ);
            return new Vector3f(v.x * cs - v.y * sn, v.x * sn + v.y * cs, v.z);
        }
    }

    @Override
    protected int method_24087(PowerShape e, class_2338 pos)
    {
        // Both light overrides sample at pos.method_10084() instead of at pos itself.
        return e.method_73183().method_8314(class_1944.field_9282, pos.method_10084());
    }

    @Override
    protected int method_27950(PowerShape e, class_2338 pos)
    {
        return e.method_73183().method_8314(class_1944.field_9284, pos.method_10084());
    }

    @Override
    public class_2960 getTextureLocation(PowerShape e)
    {
        return PLAIN;
    }
}
