// Stand-in for Minecraft's VertexRendering (intermediary class_9974): line drawing of shapes; nothing is drawn.
package net.minecraft;

public class class_9974 {
    public static void method_62296(class_4587 matrices, class_4588 vertices, class_265 shape, double offsetX,
            double offsetY, double offsetZ, int color, float lineWidth) {
    }
}
