// Stand-in for Minecraft's OverlayTexture (intermediary class_4608): packing of the hurt/white overlay coordinates.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = method_23625(0, 10);

    public static int method_23210(float whiteOverlay) {
        return (int) (whiteOverlay * 15.0F);
    }

    public static int method_23212(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int method_23625(int u, int v) {
        return u | v << 16;
    }

    public static int method_23624(float whiteOverlay, boolean hurt) {
        return method_23625(method_23210(whiteOverlay), method_23212(hurt));
    }
}
