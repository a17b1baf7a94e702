// Stand-in for Minecraft's PressableWidget (intermediary class_4264): a widget that is pressed by a click; draws a background and its label.
package net.minecraft;

import java.util.function.Consumer;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        method_25306();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_75752(context, mouseX, mouseY, delta);
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        method_75794(context);
        method_75793(context.method_75787(this, class_332.class_12228.field_63850));
    }

    protected void method_75794(class_332 context) {
    }

    protected void method_75793(Consumer<class_2561> label) {
        label.accept(method_25369());
    }
}
