// Stand-in for Minecraft's ModelPart (intermediary class_630): a posed part with cuboids and named children.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class class_630 {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    public float field_37938 = 1.0F, field_37939 = 1.0F, field_37940 = 1.0F;
    public boolean field_3665 = true;
    public boolean field_38456;
    private final List<class_628> field_3663;
    private final Map<String, class_630> field_3661;
    private class_5603 field_37937 = class_5603.field_27701;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.field_3663 = cuboids;
        this.field_3661 = children;
    }

    public class_5603 method_41921() {
        return field_37937;
    }

    void setDefaultTransform(class_5603 transform) {
        field_37937 = transform;
    }

    public void method_41923() {
        method_33425(field_37937);
    }

    void method_33425(class_5603 t) {
        field_3657 = t.comp_2997();
        field_3656 = t.comp_2998();
        field_3655 = t.comp_2999();
        field_3654 = t.comp_3000();
        field_3675 = t.comp_3001();
        field_3674 = t.comp_3002();
        field_37938 = t.xScale();
        field_37939 = t.yScale();
        field_37940 = t.zScale();
    }

    public void method_17138(class_630 other) {
        field_37938 = other.field_37938;
        field_37939 = other.field_37939;
        field_37940 = other.field_37940;
        field_3654 = other.field_3654;
        field_3675 = other.field_3675;
        field_3674 = other.field_3674;
        field_3657 = other.field_3657;
        field_3656 = other.field_3656;
        field_3655 = other.field_3655;
    }

    public boolean method_41919(String name) {
        return field_3661.containsKey(name);
    }

    public class_630 method_32086(String name) {
        class_630 part = field_3661.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public List<class_630> method_32088() {
        List<class_630> out = new ArrayList<>();
        out.add(this);
        for (class_630 child : field_3661.values()) out.addAll(child.method_32088());
        return out;
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F)
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F)
            matrices.method_22905(field_37938, field_37939, field_37940);
    }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        method_22699(matrices, vertices, light, overlay, -1);
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        // The hidden flag field_38456 is ignored here; the game's part then skips its own cuboids
        // but still draws its children.
        if (!field_3665 || field_3663.isEmpty() && field_3661.isEmpty()) return;
        matrices.method_22903();
        method_22703(matrices);
        for (class_628 cuboid : field_3663) cuboid.method_32089(matrices.method_23760(), vertices, light, overlay, color);
        for (class_630 child : field_3661.values()) child.method_22699(matrices, vertices, light, overlay, color);
        matrices.method_22909();
    }

    // Stand-in for ModelPart.Cuboid: the box bounds of one cuboid, drawn as its six faces.
    public static final class class_628 {
        /** The corners of each face; corner bit 1 picks max x, bit 2 max y, bit 4 max z. */
        private static final int[][] FACES = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};

        public final float field_3645, field_3644, field_3643, field_3648, field_3647, field_3646;

        /**
         * Texture offsets, mirror and texture size are ignored; the game's cuboid builds textured
         * quads from them.
         */
        public class_628(int u, int v, float x, float y, float z, float sx, float sy, float sz,
                float ex, float ey, float ez, boolean mirror, float textureWidth, float textureHeight) {
            field_3645 = x - ex;
            field_3644 = y - ey;
            field_3643 = z - ez;
            field_3648 = x + sx + ex;
            field_3647 = y + sy + ey;
            field_3646 = z + sz + ez;
        }

        public void method_32089(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
            for (int[] face : FACES) {
                for (int k : face) {
                    // Every vertex gets texture 0,0 and an upward normal, unlike the game's
                    // per-face texture coordinates and normals.
                    vertices.method_56824(entry, ((k & 1) == 0 ? field_3645 : field_3648) / 16.0F, ((k & 2) == 0 ? field_3644 : field_3647) / 16.0F,
                            ((k & 4) == 0 ? field_3643 : field_3646) / 16.0F).method_39415(color).method_22913(0, 0)
                            .method_22922(overlay).method_60803(light).method_60831(entry, 0, 1, 0);
                }
            }
        }
    }
}
