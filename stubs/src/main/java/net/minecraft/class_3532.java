// Stand-in for Minecraft's MathHelper (intermediary class_3532): plain math helpers.
package net.minecraft;

/**
 * Float and double math helpers: trig, clamping, interpolation, wrapping angles into [-180, 180),
 * stepping toward a target, and random values in an inclusive range.
 */
public final class class_3532 {
    public static final float field_29847 = (float) (Math.PI * 2);

    private class_3532() {
    }

    /**
     * Uses the exact Math.sin, where the game reads a lookup table.
     */
    public static float method_15374(float a) { return (float) Math.sin(a); }
    public static float method_15362(float a) { return (float) Math.cos(a); }
    public static float method_15355(float f) { return (float) Math.sqrt(f); }
    public static float method_15379(float f) { return Math.abs(f); }
    public static double method_33723(double d) { return d * d; }
    public static double method_15349(double y, double x) { return Math.atan2(y, x); }
    public static int method_15357(double d) { return (int) Math.floor(d); }
    public static int method_15375(float f) { return (int) Math.floor(f); }
    public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float method_16439(float t, float a, float b) { return a + t * (b - a); }
    public static double method_16436(double t, double a, double b) { return a + t * (b - a); }

    public static float method_15393(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static float method_17821(float t, float a, float b) {
        return a + t * method_15393(b - a);
    }

    public static float method_15348(float from, float to, float step) {
        step = Math.abs(step);
        return from < to ? Math.min(from + step, to) : Math.max(from - step, to);
    }

    public static float method_15388(float from, float to, float step) {
        return method_15348(from, from + method_15393(to - from), step);
    }

    public static int method_15395(class_5819 r, int min, int max) {
        return min >= max ? min : r.method_43048(max - min + 1) + min;
    }
}
