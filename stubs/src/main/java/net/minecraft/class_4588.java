// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): the vertex builder interface; the stand-ins drop vertices.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Default methods unpack packed values into the abstract setters.
 */
public interface class_4588 {
    /** A consumer that drops everything it is given. */
    class_4588 NONE = new class_4588() {
        public class_4588 method_22912(float x, float y, float z) { return this; }
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_60796(int u, int v) { return this; }
        public class_4588 method_22921(int u, int v) { return this; }
        public class_4588 method_22914(float x, float y, float z) { return this; }
    };

    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default class_4588 method_39415(int argb) {
        // 0x80FF0000 gives red 255, green 0, blue 0, alpha 128; the unsigned shift keeps alpha
        // non-negative.
        return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    default class_4588 method_60803(int light) {
        // Light 0x00F000F0 splits into 240 and 240.
        return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    default class_4588 method_22922(int overlay) {
        return method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f v = entry.method_23762().transform(x, y, z, new Vector3f());
        return method_22914(v.x, v.y, v.z);
    }
}
