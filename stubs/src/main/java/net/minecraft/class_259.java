// Stand-in for Minecraft's VoxelShapes (intermediary class_259): shape factories and combiners.
package net.minecraft;

import java.util.List;

public final class class_259 {
    private static final class_265 EMPTY = of(List.of());
    private static final class_265 FULL = of(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    static class_265 of(List<class_238> boxes) {
        return new class_265(boxes) {
        };
    }

    public static class_265 method_1073() {
        return EMPTY;
    }

    public static class_265 method_1077() {
        return FULL;
    }

    /**
     * No bounds check here; Minecraft's cuboid factory throws when a minimum exceeds its maximum.
     */
    public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return method_1078(new class_238(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static class_265 method_1078(class_238 box) {
        return of(List.of(box));
    }
}
