// Stand-in for Minecraft's DrawContext (intermediary class_332): drawing calls are dropped, except that drawn text is recorded in field drawnText.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.joml.Matrix3x2fStack;

public class class_332 {
    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /** Every text drawn through this context, in drawing order (a run prints these to show a screen). */
    public final List<String> drawnText = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /**
     * No clipping is set, so text drawn while it is on is recorded in full; the game cuts off
     * whatever lies outside the area.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
    }

    public void method_73198(int x, int y, int width, int height, int color) {
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // This only binds the texture and draws nothing; the game queues the textured quad for
        // rendering.
        client.method_1531().bind(texture);
    }

    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        client.method_1531().bind(texture);
    }

    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        client.method_1531().bind(texture);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        client.method_65386().method_65598(new class_10444(), stack, class_811.field_4317, client.field_1687, client.field_1724, 0);
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
    }

    public void method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public void method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        drawnText.add(text);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        drawnText.add(text.getString());
    }

    public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) {
        drawnText.add(text.getString());
    }

    /**
     * The text is recorded as one unwrapped entry, while the game splits it into lines that fit
     * the given width.
     */
    public void method_65179(class_327 renderer, class_5348 text, int x, int y, int width, int color) {
        drawnText.add(text.getString());
    }

    public void method_51440(class_327 renderer, class_5348 text, int x, int y, int width, int color, boolean shadow) {
        drawnText.add(text.getString());
    }

    /** The label drawer for a widget: here it records the label's text. */
    public Consumer<class_2561> method_75787(class_339 widget, class_12228 hover) {
        return text -> drawnText.add(text.getString());
    }

    public enum class_12228 {
        field_63849,
        field_63850
    }
}
