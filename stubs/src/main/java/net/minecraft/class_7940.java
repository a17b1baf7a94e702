// Stand-in for Minecraft's AbstractTextWidget (intermediary class_7940): a widget that shows a text.
package net.minecraft;

public abstract class class_7940 extends class_339 {
    private final class_327 textRenderer;

    public class_7940(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27535(textRenderer, method_25369(), method_46426(), method_46427(), -1);
    }
}
