// Stand-in for Minecraft's VoxelShape (intermediary class_265): a list of boxes in block-local units.
package net.minecraft;

import java.util.List;

public abstract class class_265 {
    protected final List<class_238> boxes;

    protected class_265(List<class_238> boxes) {
        this.boxes = boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public List<class_238> method_1090() {
        return boxes;
    }

    public class_238 method_1107() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        class_238 b = boxes.get(0);
        for (class_238 o : boxes) b = b.method_991(o);
        return b;
    }

    public double method_1105(class_2350.class_2351 axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : axis.method_10172(method_1107().field_1320, method_1107().field_1325, method_1107().field_1324);
    }

    public class_3965 method_1092(class_243 start, class_243 end, class_2338 pos) {
        double[] o = {start.field_1352 - pos.method_10263(), start.field_1351 - pos.method_10264(), start.field_1350 - pos.method_10260()};
        // A near-zero-length ray can still hit here, from inside a box; Minecraft returns null for
        // it.
        double[] d = {end.field_1352 - start.field_1352, end.field_1351 - start.field_1351, end.field_1350 - start.field_1350};
        double bestT = Double.MAX_VALUE;
        int bestAxis = -1;
        boolean inside = false;
        for (class_238 b : boxes) {
            double[] lo = {b.field_1323, b.field_1322, b.field_1321}, hi = {b.field_1320, b.field_1325, b.field_1324};
            double tMin = 0, tMax = 1;
            int axis = -1;
            boolean miss = false;
            for (int i = 0; i < 3 && !miss; i++) {
                if (Math.abs(d[i]) < 1e-12) {
                    if (o[i] < lo[i] || o[i] > hi[i]) miss = true;
                    continue;
                }
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
                if (t1 > tMin) { tMin = t1; axis = i; }
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) miss = true;
            }
            if (!miss && tMin < bestT) { bestT = tMin; bestAxis = axis; inside = axis < 0; }
        }
        if (bestT == Double.MAX_VALUE) return null;
        class_243 at = new class_243(start.field_1352 + d[0] * bestT, start.field_1351 + d[1] * bestT, start.field_1350 + d[2] * bestT);
        class_2350 side = switch (bestAxis) {
            case 0 -> d[0] > 0 ? class_2350.field_11039 : class_2350.field_11034;
            case 1 -> d[1] > 0 ? class_2350.field_11033 : class_2350.field_11036;
            case 2 -> d[2] > 0 ? class_2350.field_11043 : class_2350.field_11035;
            // A start inside the shape always reports field_11036 here; Minecraft reports the face
            // opposite the ray's direction.
            default -> class_2350.field_11036;
        };
        return new class_3965(at, side, pos, inside);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
