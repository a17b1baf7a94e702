// Stand-in for Minecraft's Element (intermediary class_364): something on a screen that takes mouse and key input.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) { return false; }

    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    default boolean method_25404(class_11908 key) { return false; }

    default boolean method_25400(class_11905 input) { return false; }

    default boolean method_25405(double mouseX, double mouseY) { return false; }
}
