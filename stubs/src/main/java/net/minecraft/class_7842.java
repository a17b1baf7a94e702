// Stand-in for Minecraft's TextWidget (intermediary class_7842): a line of text on a screen.
package net.minecraft;

public class class_7842 extends class_7940 {
    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
        super(x, y, width, height, message, textRenderer);
    }
}
