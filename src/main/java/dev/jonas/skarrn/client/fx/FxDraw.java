package dev.jonas.skarrn.client.fx;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Thin quad primitives over one vertex consumer. Positions go in world space;
 * they are offset by {@code origin} and transformed by the matrix.
 */
public final class FxDraw {
    private final class_4588 vc;
    private final Matrix4f m;
    private final class_243 origin;
    private final class_243 cam;
    private final Vector3f left;
    private final Vector3f up;

    public FxDraw(class_4588 vc, Matrix4f m, class_243 origin, class_243 cam, Vector3f left, Vector3f up) {
        this.vc = vc;
        this.m = m;
        this.origin = origin;
        this.cam = cam;
        this.left = left;
        this.up = up;
    }

    public class_243 cam() {
        return cam;
    }

    /**
     * The origin is subtracted in double before the float cast, so coordinates stay small and
     * precise.
     */
    private void vertex(double x, double y, double z, float[] color, float a) {
        vc.method_22918(
                        m,
                        (float) (x - origin.field_1352),
                        (float) (y - origin.field_1351),
                        (float) (z - origin.field_1350))
                .method_22915(color[0], color[1], color[2], clamp(a));
    }

    /** Clamps alpha to [0, 1]. */
    private static float clamp(float a) {
        return a < 0f ? 0f : Math.min(a, 1f);
    }

    /** Billboard ribbon along a->b of constant width. */
    public void ribbon(class_243 a, class_243 b, float width, float[] color, float alpha) {
        ribbon(a, b, width, width, color, alpha, alpha);
    }

    public void ribbon(class_243 a, class_243 b, float wa, float wb, float[] color, float aa, float ab) {
        // Both ends at or below 0.002 alpha means nothing visible, so no quad is emitted.
        if (aa <= 0.002f && ab <= 0.002f) {
            return;
        }
        // Side direction is the cross product of the segment and the camera-to-midpoint vector, so
        // the width faces the camera.
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        double mx = (a.field_1352 + b.field_1352) * 0.5 - cam.field_1352;
        double my = (a.field_1351 + b.field_1351) * 0.5 - cam.field_1351;
        double mz = (a.field_1350 + b.field_1350) * 0.5 - cam.field_1350;
        double sx = dy * mz - dz * my;
        double sy = dz * mx - dx * mz;
        double sz = dx * my - dy * mx;
        double sl = Math.sqrt(sx * sx + sy * sy + sz * sz);
        // Zero for a zero-length segment or one pointing straight at the camera; skipped to avoid
        // dividing by zero.
        if (sl < 1e-9) {
            return;
        }
        sx /= sl;
        sy /= sl;
        sz /= sl;
        // Half widths: wa 0.4 puts each edge 0.2 from a.
        double ha = wa * 0.5, hb = wb * 0.5;
        // Order a+, a-, b-, b+ walks round the quad; swapping two would cross it.
        vertex(a.field_1352 + sx * ha, a.field_1351 + sy * ha, a.field_1350 + sz * ha, color, aa);
        vertex(a.field_1352 - sx * ha, a.field_1351 - sy * ha, a.field_1350 - sz * ha, color, aa);
        vertex(b.field_1352 - sx * hb, b.field_1351 - sy * hb, b.field_1350 - sz * hb, color, ab);
        vertex(b.field_1352 + sx * hb, b.field_1351 + sy * hb, b.field_1350 + sz * hb, color, ab);
    }

    /** Flat quad laid on the ground plane along a->b. */
    public void ground(
            double ax, double ay, double az, double bx, double by, double bz, float width, float[] color, float alpha) {
        if (alpha <= 0.002f) {
            return;
        }
        // Direction uses x and z only; ay and by are kept, so a sloped segment gives a tilted
        // quad.
        double dx = bx - ax, dz = bz - az;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1e-9) {
            return;
        }
        // Half-width perpendicular, plus a little length past each end so marks overlap and read as one.
        double px = -dz / len * width * 0.5, pz = dx / len * width * 0.5;
        double overlap = 0.25; // fraction of the width bled past each end
        double ex = dx / len * width * overlap, ez = dz / len * width * overlap;
        vertex(ax + px - ex, ay, az + pz - ez, color, alpha);
        vertex(ax - px - ex, ay, az - pz - ez, color, alpha);
        vertex(bx - px + ex, by, bz - pz + ez, color, alpha);
        vertex(bx + px + ex, by, bz + pz + ez, color, alpha);
    }

    /** Vertical panel of height h rising from y along a segment, fading out toward the top. */
    public void wall(double ax, double az, double bx, double bz, double y, double h, float[] color, float alpha) {
        if (alpha <= 0.002f) {
            return;
        }
        vertex(ax, y, az, color, alpha);
        vertex(bx, y, bz, color, alpha);
        // Top vertices have alpha 0, so the fade comes from interpolation across the panel.
        vertex(bx, y + h, bz, color, 0f);
        vertex(ax, y + h, az, color, 0f);
    }

    /** Camera-facing diamond spike, transparent at its tips along the angle. */
    public void spike(class_243 c, float angle, float len, float width, float[] color, float alpha) {
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        // u and v are the left/up basis rotated by angle; tips lie along u at alpha 0, the waist
        // along v at full alpha.
        float ux = left.x * cos + up.x * sin, uy = left.y * cos + up.y * sin, uz = left.z * cos + up.z * sin;
        float vx = -left.x * sin + up.x * cos, vy = -left.y * sin + up.y * cos, vz = -left.z * sin + up.z * cos;
        float w = width * 0.5f;
        vertex(c.field_1352 + ux * len, c.field_1351 + uy * len, c.field_1350 + uz * len, color, 0f);
        vertex(c.field_1352 + vx * w, c.field_1351 + vy * w, c.field_1350 + vz * w, color, alpha);
        vertex(c.field_1352 - ux * len, c.field_1351 - uy * len, c.field_1350 - uz * len, color, 0f);
        vertex(c.field_1352 - vx * w, c.field_1351 - vy * w, c.field_1350 - vz * w, color, alpha);
    }

    /** Four spikes at 45-degree steps around a point. */
    public void glow(class_243 c, float size, float[] color, float alpha, float spin) {
        for (int i = 0; i < 4; i++) {
            // 0.785 is about pi/4; four symmetric spikes give eight evenly spaced points, each of
            // half-length size and width 1.1 * size.
            spike(c, spin + i * 0.785f, size, size * 1.1f, color, alpha * 0.5f);
        }
    }
}
