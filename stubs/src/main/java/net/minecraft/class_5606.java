// Stand-in for Minecraft's ModelPartBuilder (intermediary class_5606): collects cuboid definitions for a part.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
    final List<Cuboid> cuboids = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    record Cuboid(String name, float x, float y, float z, float sx, float sy, float sz, class_5605 dilation,
            int u, int v, boolean mirror) {
    }

    public static class_5606 method_32108() {
        return new class_5606();
    }

    public class_5606 method_32101(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public class_5606 method_32106(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public class_5606 method_32098(float x, float y, float z, float sx, float sy, float sz, class_5605 dilation) {
        cuboids.add(new Cuboid(null, x, y, z, sx, sy, sz, dilation, u, v, mirror));
        return this;
    }

    public class_5606 method_32097(float x, float y, float z, float sx, float sy, float sz) {
        return method_32098(x, y, z, sx, sy, sz, class_5605.field_27715);
    }
}
