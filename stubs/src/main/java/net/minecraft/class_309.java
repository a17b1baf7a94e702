// Stand-in for Minecraft's Keyboard (intermediary class_309): key events go to the key bindings and the open screen, typed
// characters to the open screen; keeps a clipboard.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) {
        this.client = client;
    }

    /** A key event: action is GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT. */
    public void method_1466(long window, int action, class_11908 input) {
        class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(input.comp_4795());
        if (action == GLFW.GLFW_RELEASE) client.method_22683().heldKeys.remove(input.comp_4795());
        else client.method_22683().heldKeys.add(input.comp_4795());
        if (client.field_1755 != null) {
            if (action != GLFW.GLFW_RELEASE) client.field_1755.method_25404(input);
            return;
        }
        class_304.method_1416(key, action != GLFW.GLFW_RELEASE);
        if (action == GLFW.GLFW_PRESS) class_304.method_1420(key);
    }

    /** A typed character, for the open screen. */
    public void method_1457(long window, class_11905 input) {
        if (client.field_1755 != null) client.field_1755.method_25400(input);
    }

    public void method_1455(String text) {
        clipboard = text;
    }

    public String method_1460() {
        return clipboard;
    }
}
