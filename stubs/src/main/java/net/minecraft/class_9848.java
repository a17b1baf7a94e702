// Stand-in for Minecraft's ColorHelper (intermediary class_9848): ARGB colour math.
package net.minecraft;

public final class class_9848 {
    private class_9848() {
    }

    public static int method_61324(int a, int r, int g, int b) {
        return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
    }

    public static int method_61318(float a, float r, float g, float b) {
        return method_61324(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    public static int method_61317(float alpha) {
        return method_61318(alpha, 1.0F, 1.0F, 1.0F);
    }

    /** Swaps the red and blue bytes (ABGR to ARGB and back). */
    public static int method_61337(int c) {
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }
}
