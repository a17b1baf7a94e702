package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Wounded;
import dev.jonas.skarrn.neo.client.legacy.LivingEntityRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_12249;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_9848;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Marks in the places the creature has actually been hit, read from the model's boxes and
 *  painted into a texture of the skin's size. One texture per live creature, painted once and
 *  then only grown; textures left unseen for a minute are freed. */
final class WoundMarks<T extends class_1309 & Wounded>
        extends RenderLayer<T, BeastModel<T>> {
    private final String name;

    WoundMarks(RenderLayerParent<T, BeastModel<T>> parent, String name) {
        super(parent);
        this.name = name;
    }

    private static final class Marks {
        class_1043 tex;
        class_2960 loc;
        int painted;            // wounds already drawn into the texture
        long seen;              // when this creature was last drawn
        UUID owner;             // the creature this texture was painted for
    }

    /**
     * Keyed by entity id; one texture per creature.
     */
    private static final Map<Integer, Marks> ALL = new HashMap<>();
    private static long lastSweep;

    @Override
    public void render(class_4587 pose, class_4597 buf, int light, T entity, float limbSwing, float limbAmount, float pt, float age, float yaw, float pitch) {
        if (entity.method_5767()) return;
        class_2487 wounds = entity.wounds();
        // "n" counts every wound logged, while "w" holds only the latest entries.
        int count = wounds.method_68083("n", 0);
        Marks marks = ALL.get(entity.method_5628());
        // With no wounds and no texture there is nothing to draw.
        if (count == 0 && marks == null) return;

        long now = System.currentTimeMillis();
        sweep(now);

        if (marks == null || count < marks.painted || !entity.method_5667().equals(marks.owner)) {
            // New creature of the same id, or the log shrank.
            if (marks != null) free(entity.method_5628(), marks);
            marks = new Marks();
            marks.owner = entity.method_5667();
            int[] size = BeastModel.skin(name);
            marks.tex = new class_1043(() -> "bestiary", size[0], size[1], true);
            // Id plus time gives a rebuilt texture a location distinct from the one just freed.
            marks.loc = class_2960.method_60655("bestiary", "wounds/" + entity.method_5628() + "_" + now);
            class_310.method_1551().method_1531().method_4616(marks.loc, marks.tex);
            class_2499 list = wounds.method_68569("w"); // rewind to rebuild from all of them
            // This makes every entry in the list count as unpainted. For example, count 20 with a
            // list of 8 gives painted 12, so all 8 are painted.
            marks.painted = count - list.size();
            ALL.put(entity.method_5628(), marks);
        }
        marks.seen = now;

        if (count > marks.painted) {
            class_2499 list = wounds.method_68569("w");
            class_1011 img = marks.tex.method_4525();
            if (img != null) {
                // Only the newest count − painted entries are painted. With a list of 8, count 22
                // and painted 20, painting starts at index 6.
                for (int i = Math.max(0, list.size() - (count - marks.painted)); i < list.size(); i++)
                    paint(img, list.method_68582(i), entity.woundStyle());
                marks.tex.method_4524();
            }
            marks.painted = count;
        }

        // Style 2 marks are drawn a second time at full brightness, so they glow.
        getParentModel().renderToBuffer(pose, buf.method_73477(class_12249.method_76000(marks.loc)), light, LivingEntityRenderer.getOverlayCoords(entity, 0), 0xFFFFFFFF);
        if (entity.woundStyle() == Wounded.MOLTEN)
            getParentModel().renderToBuffer(pose, buf.method_73477(class_12249.method_76014(marks.loc)), 15728640, class_4608.field_21444, 0xFFFFFFFF);
    }

    private static void sweep(long now) {
        // The sweep runs at most once every 10 seconds.
        if (now - lastSweep < 10_000) return;
        lastSweep = now;
        ALL.entrySet().removeIf(entry -> {
            if (now - entry.getValue().seen < 60_000) return false; // a minute unseen — gone
            release(entry.getValue());
            return true;
        });
    }

    private static void free(int id, Marks m) { ALL.remove(id); release(m); }

    private static void release(Marks m) {
        class_310.method_1551().method_1531().method_4615(m.loc);
    }

    /** Paint one wound onto the creature's texture — in texels, on the model box nearest the
     *  hit, so a blow to the leg lands on the leg. */
    private void paint(class_1011 img, class_2487 wound, int style) {
        BeastModel<T> model = getParentModel();
        // Undo the entity yaw (and the flip) back to the model's own frame.
        double r = java.lang.Math.toRadians(180 - wound.method_66563("yaw", 0));
        double c = java.lang.Math.cos(r), s = java.lang.Math.sin(r);
        double wx = wound.method_66563("x", 0), wy = wound.method_66563("y", 0), wz = wound.method_66563("z", 0);
        double x = c * wx - s * wz;
        double z = s * wx + c * wz;
        Vector4f at = new Vector4f((float) -x, (float) -(wy - 1.501), (float) z, 1);

        BeastModel.Box best = null;
        float[] bestQ = null;
        double bestScore = Double.MAX_VALUE;
        for (BeastModel.Box box : BeastModel.boxes(name)) {
            class_630 bone = model.bone(box.bone());
            if (bone == null || !bone.method_41919(box.child())) continue;
            class_4587 ps = new class_4587();
            model.root().method_22703(ps);
            // The pose is rebuilt from root through the chain to the child, so its inverse maps
            // the hit into that part's local space.
            for (class_630 p : model.chain(box.bone())) p.method_22703(ps);
            bone.method_32086(box.child()).method_22703(ps);
            Vector4f q = new Vector4f(at).mul(new Matrix4f(ps.method_23760().method_23761()).invert());
            // Scaled by 16 into the same units as the box origin and size.
            float px = q.x * 16, py = q.y * 16, pz = q.z * 16;
            float x0 = box.ox(), y0 = box.oy(), z0 = box.oz(), x1 = x0 + box.sx(), y1 = y0 + box.sy(), z1 = z0 + box.sz();
            double ox = java.lang.Math.max(0, java.lang.Math.max(x0 - px, px - x1));
            double oy = java.lang.Math.max(0, java.lang.Math.max(y0 - py, py - y1));
            double oz = java.lang.Math.max(0, java.lang.Math.max(z0 - pz, pz - z1));
            // Distance outside the box; zero when the point is inside.
            double out = java.lang.Math.sqrt(ox * ox + oy * oy + oz * oz);
            double in = java.lang.Math.min(java.lang.Math.min(java.lang.Math.min(px - x0, x1 - px),
                java.lang.Math.min(py - y0, y1 - py)), java.lang.Math.min(pz - z0, z1 - pz)); // how deep inside
            // Any point inside a box beats any outside, and among insides the deeper one wins. For
            // example, 2 inside scores −0.002.
            double score = out > 0 ? out : -in * 0.001; // on, then over, the nearest surface
            // Boxes of volume 1 or less are never chosen.
            if (score < bestScore && box.sx() * box.sy() * box.sz() > 1) {
                bestScore = score;
                best = box;
                bestQ = new float[]{px, py, pz};
            }
        }
        // No mark is made more than 12 units outside every box.
        if (best == null || bestScore > 12) return; // not near any box of the creature

        // Which face of that box faces the blow, and in what uv — the nearest face, and only
        // that one, painted in its own texel coordinates so it neither wraps nor smears design.
        float ax = clamp(bestQ[0] - best.ox(), 0, best.sx());
        float ay = clamp(bestQ[1] - best.oy(), 0, best.sy());
        float az = clamp(bestQ[2] - best.oz(), 0, best.sz());
        int dx = best.sx(), dy = best.sy(), dz = best.sz(), u = best.u(), v = best.v();
        float[][] faces = { // fx, fy, fw, fh, cx, cy, distance to the face
            {u + dz, v + dz, dx, dy, ax, ay, az},
            {u + dz + dx + dz, v + dz, dx, dy, (dx - ax), ay, dz - az},
            {u, v + dz, dz, dy, az, ay, ax},
            {u + dz + dx, v + dz, dz, dy, (dz - az), ay, dx - ax},
            {u + dz, v, dx, dz, ax, az, ay},
            {u + dz + dx, v, dx, dz, ax, az, dy - ay},
        };
        int faceIndex = 0;
        float near = Float.MAX_VALUE;
        // Ties go to the earlier face.
        for (int i = 0; i < faces.length; i++) if (faces[i][6] < near) { near = faces[i][6]; faceIndex = i; }
        float[] face = faces[faceIndex];

        // The stored seed makes a wound repaint identically when the texture is rebuilt.
        Random rnd = new Random(wound.method_68083("seed", 0));
        float size = wound.method_66563("s", 0);
        splat(img, (int) face[0], (int) face[1], (int) face[2], (int) face[3], face[0] + face[4], face[1] + face[5], size, style, rnd);
    }

    private static float clamp(float v, float lo, float hi) { return java.lang.Math.max(lo, java.lang.Math.min(hi, v)); }

    /** The mark itself — a streak with a darker rim and a bright centre; style 3 adds two
     *  branches, styles 0 and 1 a drip below the centre. */
    private static void splat(class_1011 img, int fx, int fy, int fw, int fh, float cx, float cy, float size, int style, Random rnd) {
        int core, rim, hi;
        switch (style) {
            case Wounded.ICHOR -> { core = 0xFF0E2A2A; rim = 0xFF2A5A50; hi = 0xFF4A8A7A; }
            case Wounded.MOLTEN -> { core = 0xFFFFB040; rim = 0xFF2A1E1C; hi = 0xFFFFE890; }
            case Wounded.ICE -> { core = 0xFFF0FAFF; rim = 0xFF6A98C0; hi = 0xFFFFFFFF; }
            default -> { core = 0xFF4A0E0A; rim = 0xFF7A2A1E; hi = 0xFFA04A3A; }
        }
        double a = rnd.nextDouble() * Math.PI;               // the streak's heading
        // Length is 3 + 3·size plus 0 to 2; size 1 gives 6 to 8.
        int len = Math.round(3 + size * 3 + rnd.nextInt(3)); // and its length
        List<int[]> line = new ArrayList<>();
        // A length of 6 gives 7 points, from −3 to 3.
        for (int k = -len / 2; k <= len / 2; k++)
            line.add(new int[]{Math.round(cx + (float) Math.cos(a) * k), Math.round(cy + (float) Math.sin(a) * k)});
        if (style == Wounded.ICE) // branching cracks
            for (int branch = 0; branch < 2; branch++) {
                // The second branch may start on the first one.
                int[] from = line.get(rnd.nextInt(line.size()));
                // Each branch turns 0.6 to 1.2 rad to either side of the streak.
                double ab = a + (rnd.nextBoolean() ? 1 : -1) * (0.6 + rnd.nextDouble() * 0.6);
                for (int k = 1; k <= 1 + size; k++)
                    line.add(new int[]{Math.round(from[0] + (float) Math.cos(ab) * k), Math.round(from[1] + (float) Math.sin(ab) * k)});
            }
        for (int[] p : line) // the rim, drawn first so the core sits on it
            for (int ox = -1; ox <= 1; ox++)
                for (int oy = -1; oy <= 1; oy++)
                    put(img, fx, fy, fw, fh, p[0] + ox, p[1] + oy, rim, false);
        for (int i = 0; i < line.size(); i++) {
            int[] p = line.get(i);
            // The middle point gets the highlight, except in style 3.
            put(img, fx, fy, fw, fh, p[0], p[1], i == line.size() / 2 && style != Wounded.ICE ? hi : core, true);
        }
        if (style == Wounded.FLESH || style == Wounded.ICHOR) { // a drip below the centre
            int[] p = line.get(line.size() / 2);
            for (int k = 1; k <= 1 + rnd.nextInt(3); k++) put(img, fx, fy, fw, fh, p[0], p[1] + k, core, true);
        }
    }

    /** One texel, clipped to the face and the image; unless {@code over}, only onto transparent texels. */
    private static void put(class_1011 img, int fx, int fy, int fw, int fh, int x, int y, int argb, boolean over) {
        // Clipped to the face's rectangle so a mark never spills onto other parts of the skin.
        if (x < fx || y < fy || x >= fx + fw || y >= fy + fh || x >= img.method_4307() || y >= img.method_4323()) return;
        // Rim texels never cover an existing opaque texel, so earlier marks are kept.
        if (!over && class_9848.method_61337(img.method_61940(x, y)) >>> 24 != 0) return;
        // Red and blue swap places; 0xFF4A0E0A becomes 0xFF0A0E4A.
        int abgr = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | (argb >> 16 & 0xFF);
        img.method_4305(x, y, abgr);
    }
}
