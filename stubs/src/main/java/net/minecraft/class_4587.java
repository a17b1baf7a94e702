// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a real stack of JOML pose/normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Push copies the top entry; transforms change only the top.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_46416(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.pose.translate(x, y, z);
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) e.normal.scale(-1);
            return;
        }
        float ix = 1 / x, iy = 1 / y, iz = 1 / z;
        // Scale 2,1,1: inverse product 0.5, k about 1.26, normal scaled about 0.63, 1.26, 1.26.
        float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        e.normal.scale(k * ix, k * iy, k * iz);
    }

    public void method_22907(Quaternionf q) {
        class_4665 e = stack.getLast();
        e.pose.rotate(q);
        e.normal.rotate(q);
    }

    public void method_22903() {
        class_4665 e = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(e.pose), new Matrix3f(e.normal)));
    }

    public void method_22909() {
        stack.removeLast();
    }

    public class_4665 method_23760() {
        return stack.getLast();
    }

    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return pose;
        }

        public Matrix3f method_23762() {
            return normal;
        }
    }
}
