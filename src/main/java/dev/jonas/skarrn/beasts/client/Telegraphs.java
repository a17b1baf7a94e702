package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Telegraph;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

/**
 * The ground-hazard telegraph: the coloured danger area painted on the ground before an
 * attack lands, faded in and flashed white once it is due. Shapes are computed in a local
 * frame around the caster and sampled on a grid of square cells.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class Telegraphs {
    private static final int CIRCLE = 0;
    private static final int RING = 1;
    private static final int LINE = 2;
    private static final int CONE = 3;
    /**
     * Upper bound on cells per telegraph. The grid scan stops once this many are kept, so cells
     * later in scan order (higher i, then higher j) are dropped.
     */
    private static final int MAX_CELLS = 3000;

    private Telegraphs() {
    }

    /** One live telegraph, with its danger geometry pre-shaped in a local frame. */
    private static final class Active {
        final long start;
        final int ticks;
        /** Caster centre: used to clear telegraphs within a radius. */
        final double cx, cz;
        /** Edge length of one cell. */
        final float cell;
        final float r, g, b;
        /** Packed cells: x, z (local), surface y, progress at which it fills, rim flag. */
        final float[] cells;
        /**
         * Number of packed cells. The array holds n * 5 floats.
         */
        final int n;

        Active(long start, int ticks, int colour, float[] cells, int n, float cell, double cx, double cz) {
            this.cell = cell;
            this.cx = cx;
            this.cz = cz;
            this.start = start;
            this.ticks = ticks;
            this.r = ((colour >> 16) & 0xFF) / 255f;
            this.g = ((colour >> 8) & 0xFF) / 255f;
            this.b = (colour & 0xFF) / 255f;
            this.cells = cells;
            this.n = n;
        }
    }

    private static final List<Active> ACTIVE = new ArrayList<>();

    public static void add(Telegraph t) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return;
        // -2 is a screen shake, not a ground area
        if (t.shape() == -2) {
            Shake.add(t.x(), t.y(), t.z(), t.a(), t.b(), t.ticks());
            return;
        }
        // Any other negative shape clears the telegraphs within radius a of the point.
        if (t.shape() < 0) {
            ACTIVE.removeIf(s -> {
                boolean gone = (s.cx - t.x()) * (s.cx - t.x()) + (s.cz - t.z()) * (s.cz - t.z()) <= t.a() * t.a();
                if (gone) ORIGINS.remove(s);
                return gone;
            });
            return;
        }
        // Outer extent of the shape. A ring reaches to its outer radius b. Circle, line and cone
        // reach to a.
        float reach = switch (t.shape()) {
            case RING -> t.b();
            case LINE -> t.a();
            default -> t.a();
        };
        double yaw = Math.toRadians(t.yaw());
        // Forward unit vector for the yaw. Yaw 0 gives (0, 1), +z; yaw 90 gives (-1, 0).
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        float half = reach;
        // Big areas coarsen the cell.
        final float CELL = reach <= 6f ? 0.25f : 0.5f;
        // Grid half-width in cells, with one block of margin past the reach. Reach 6 at 0.25 gives
        // span 28, a 57x57 grid of 3249 cells, which the cap cuts to 3000. Reach 10 at 0.5 gives
        // span 22, a 45x45 grid of 2025 cells.
        int span = (int) Math.ceil((half + 1f) / CELL);
        float[] out = new float[Math.min(MAX_CELLS, (2 * span + 1) * (2 * span + 1)) * 5];
        int n = 0;
        // Cells are tested at their centres.
        for (int i = -span; i <= span && n < MAX_CELLS; i++) {
            for (int j = -span; j <= span && n < MAX_CELLS; j++) {
                double dx = (i + 0.5) * CELL, dz = (j + 0.5) * CELL;
                float along = along(t, dx, dz, fx, fz);
                if (along < 0) continue;
                // A cell inside the area next to one outside it is on the rim.
                boolean rim = along(t, dx + CELL, dz, fx, fz) < 0 || along(t, dx - CELL, dz, fx, fz) < 0
                        || along(t, dx, dz + CELL, fx, fz) < 0 || along(t, dx, dz - CELL, fx, fz) < 0;
                double x = t.x() + dx, z = t.z() + dz;
                // Cells with no solid ground within the search window are left out, so the painted
                // area has holes over drops.
                float h = ground(level, x, t.y(), z);
                if (Float.isNaN(h)) continue;
                int k = n * 5;
                out[k] = (float) dx;
                out[k + 1] = (float) dz;
                out[k + 2] = h;
                out[k + 3] = along; // progress at which the cell fills
                out[k + 4] = rim ? 1f : 0f;
                n++;
            }
        }
        // An area with no drawable cells registers nothing.
        if (n == 0) return;
        float[] cells = new float[n * 5];
        System.arraycopy(out, 0, cells, 0, n * 5);
        // Fold the fractional offset between the caster's real position and its block into the
        // cells, so every frame can be expressed against the integer block instead.
        for (int k = 0; k < n; k++) {
            cells[k * 5] += (float) (t.x() - Math.floor(t.x()));
            cells[k * 5 + 1] += (float) (t.z() - Math.floor(t.z()));
        }
        // Ticks is clamped to at least 1 so the progress division in render cannot divide by zero.
        Active active = new Active(level.method_75260(), Math.max(1, t.ticks()), t.colour(), cells, n, CELL,
                t.x(), t.z());
        // Every Active in ACTIVE must have an ORIGINS entry, because render reads it without a
        // null check. Both are removed together.
        ORIGINS.put(active, new double[] {Math.floor(t.x()), Math.floor(t.z())});
        ACTIVE.add(active);
    }

    /**
     * Keyed by instance identity. Holds the block-floored caster x and z for each live telegraph.
     */
    private static final Map<Active, double[]> ORIGINS = new IdentityHashMap<>();

    /**
     * Local-frame shape predicate: the fill progress (0..1) of a point, or -1 if it lies
     * outside the shape.
     */
    private static float along(Telegraph t, double dx, double dz, double fx, double fz) {
        return switch (t.shape()) {
            case CIRCLE -> {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Progress is distance over radius. With radius 4, a point 2 away fills at 0.5.
                yield d <= t.a() ? (float) (d / t.a()) : -1;
            }
            case RING -> {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d < t.a() || d > t.b()) yield -1;
                // The 0.01 floor keeps a zero-width ring from dividing by zero.
                yield (float) ((d - t.a()) / Math.max(0.01, t.b() - t.a()));
            }
            case LINE -> {
                double f = dx * fx + dz * fz;
                // f is the distance along the forward vector and s is the distance to either side
                // of it. b is the full width, so each side allows b / 2.
                double s = Math.abs(dx * fz - dz * fx);
                if (f < 0 || f > t.a() || s > t.b() / 2f) yield -1;
                yield (float) (f / t.a());
            }
            case CONE -> {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Points within 0.3 of the caster are excluded, which also keeps d above zero for
                // the division below. b is the half-angle in radians.
                if (d > t.a() || d < 0.3) yield -1;
                double cos = (dx * fx + dz * fz) / d;
                if (cos < Math.cos(t.b())) yield -1;
                yield (float) (d / t.a());
            }
            default -> -1;
        };
    }

    /**
     * The surface height under a point, searched from two blocks above to five below the
     * given y; NaN if nothing solid is found.
     */
    private static float ground(class_638 level, double x, double surfaceY, double z) {
        class_2338.class_2339 p = new class_2338.class_2339();
        int cx = net.minecraft.class_3532.method_15357(x);
        int cz = net.minecraft.class_3532.method_15357(z);
        double lx = x - cx, lz = z - cz;
        int top = net.minecraft.class_3532.method_15357(surfaceY);
        // Searches top-down so the highest surface wins.
        for (int y = top + 2; y >= top - 5; y--) {
            p.method_10103(cx, y, cz);
            class_2680 s = level.method_8320(p);
            class_265 shape = s.method_26220(level, p);
            if (shape.method_1110()) continue;
            // Highest collision top directly under this point, not the block's overall top.
            double top2 = -1;
            for (net.minecraft.class_238 box : shape.method_1090()) {
                if (lx >= box.field_1323 && lx <= box.field_1320 && lz >= box.field_1321 && lz <= box.field_1324)
                    top2 = Math.max(top2, box.field_1325);
            }
            // The block has collision, but none of it covers this point's column.
            if (top2 < 0) continue;
            // Lifts the quad 0.03 above the surface so it does not z-fight with the ground.
            return (float) (y + top2 + 0.03);
        }
        return Float.NaN;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) {
            // Without a level, every telegraph is dropped.
            ACTIVE.clear();
            ORIGINS.clear();
            return;
        }
        float partial = e.getPartialTick().method_60637(false);
        double now = level.method_75260() + partial;
        net.minecraft.class_243 cam = e.getCamera().method_71156();
        class_4587 pose = new class_4587();

        class_4597.class_4598 buf = class_310.method_1551().method_22940().method_23000();
        class_4588 vc = buf.method_73477(class_12249.method_76003());
        org.joml.Matrix4f m = pose.method_23760().method_23761();

        Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Active a = it.next();
            float half = a.cell / 2f;
            // Progress is 0 at start and 1 when due, then runs to 1.25 for the flash. With 20
            // ticks a telegraph lives 25 ticks.
            float p = (float) ((now - a.start) / a.ticks);
            if (p > 1.25f) {
                ORIGINS.remove(a);
                it.remove();
                continue;
            }
            // Vertices are built relative to the camera: subtract in double, then cast.
            double[] o = ORIGINS.get(a);
            float ox = (float) (o[0] - cam.field_1352), oz = (float) (o[1] - cam.field_1350);
            float oy = (float) -cam.field_1351;
            // Fades in over the first sixth of progress and fades out across 1..1.25.
            float fade = p > 1f ? 1f - (p - 1f) / 0.25f : Math.min(1f, p * 6f);
            float flash = p > 1f ? 1f : 0f;
            float[] c = a.cells;
            for (int k = 0; k < a.n; k++) {
                int i = k * 5;
                // A cell fills once progress passes its own fill value, so the area fills outward
                // along the shape.
                boolean filled = c[i + 3] <= p;
                boolean rim = c[i + 4] > 0;
                float alpha = (rim ? 0.80f : filled ? 0.42f : 0.13f) * fade;
                // For 0.08 of progress after a cell fills, it is drawn brighter.
                if (!rim && filled && p - c[i + 3] < 0.08f) alpha = Math.min(1f, alpha + 0.25f * fade); // "lights up" pop
                float r = net.minecraft.class_3532.method_16439(flash, a.r, 1f);
                float g = net.minecraft.class_3532.method_16439(flash, a.g, 1f);
                float b = net.minecraft.class_3532.method_16439(flash, a.b, 1f);
                float x = ox + c[i], z = oz + c[i + 1], y = oy + c[i + 2];
                vc.method_22918(m, x - half, y, z - half).method_22915(r, g, b, alpha);
                vc.method_22918(m, x - half, y, z + half).method_22915(r, g, b, alpha);
                vc.method_22918(m, x + half, y, z + half).method_22915(r, g, b, alpha);
                vc.method_22918(m, x + half, y, z - half).method_22915(r, g, b, alpha);
            }
        }
        buf.method_22994(class_12249.method_76003());
    }
}
