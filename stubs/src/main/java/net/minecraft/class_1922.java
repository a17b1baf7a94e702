// Stand-in for Minecraft's BlockView (intermediary class_1922): block and fluid reads, the height
// limits and block raycasts (a voxel walk along the ray).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1922 extends class_5539 {
    class_2680 method_8320(class_2338 pos);

    @Nullable
    class_2586 method_8321(class_2338 pos);

    default class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /**
     * Unlike Minecraft, which returns a miss at once when start equals end and walks the ray with
     * no step limit, this stub still tests the voxel holding the start of a zero-length ray and
     * gives up after 1024 voxels.
     */
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17747(), end = context.method_17750();
        class_243 d = end.method_1020(start);
        int x = class_3532.method_15357(start.field_1352), y = class_3532.method_15357(start.field_1351), z = class_3532.method_15357(start.field_1350);
        int ex = class_3532.method_15357(end.field_1352), ey = class_3532.method_15357(end.field_1351), ez = class_3532.method_15357(end.field_1350);
        int sx = (int) Math.signum(d.field_1352), sy = (int) Math.signum(d.field_1351), sz = (int) Math.signum(d.field_1350);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.field_1352);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.field_1351);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.field_1350);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(start.field_1352) : frac(start.field_1352));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(start.field_1351) : frac(start.field_1351));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(start.field_1350) : frac(start.field_1350));
        for (int i = 0; i < 1024; i++) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = method_8320(pos);
            class_3965 hit = null;
            if (!state.method_26215()) hit = context.method_17748(state, this, pos).method_1092(start, end, pos);
            class_3965 fluidHit = context.method_17749(state.method_26227(), this, pos).method_1092(start, end, pos);
            if (fluidHit != null && (hit == null || fluidHit.method_17784().method_1025(start) < hit.method_17784().method_1025(start))) hit = fluidHit;
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx; tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy; ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz; tz += tdz;
            }
        }
        double ax = Math.abs(d.field_1352), ay = Math.abs(d.field_1351), az = Math.abs(d.field_1350);
        class_2350 side = ax >= ay && ax >= az ? (d.field_1352 > 0 ? class_2350.field_11039 : class_2350.field_11034)
                : ay >= az ? (d.field_1351 > 0 ? class_2350.field_11033 : class_2350.field_11036)
                : (d.field_1350 > 0 ? class_2350.field_11043 : class_2350.field_11035);
        return class_3965.method_17778(end, side, class_2338.method_49638(end));
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }
}
