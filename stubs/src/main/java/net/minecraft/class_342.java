// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): a one-line edit box. Takes typed characters
// while it has the focus (a click gives it); Backspace deletes the last character, Ctrl+A selects all, so the
// next character typed replaces it. Draws its text.
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int color = 0xE0E0E0;
    private boolean all;
    private Consumer<String> changed;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changed != null) changed.accept(this.text);
    }

    public String method_1882() { return text; }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_1863(Consumer<String> changed) { this.changed = changed; }

    public void method_1868(int color) { this.color = color; }

    @Override
    public boolean method_25400(class_11905 input) {
        String typed = all ? "" : text;
        all = false;
        method_1852(typed + Character.toString(input.comp_4793()));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == GLFW.GLFW_KEY_A && (key.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0) {
            all = true;
        } else if (key.comp_4795() == GLFW.GLFW_KEY_BACKSPACE) {
            method_1852(all || text.isEmpty() ? "" : text.substring(0, text.length() - 1));
            all = false;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(textRenderer, text, method_46426() + 4, method_46427() + (method_25364() - 8) / 2, color, true);
    }
}
