// Stand-in for Minecraft's EntityDimensions (intermediary class_4048): width, height, eye height, fixed flag.
package net.minecraft;

/**
 * Has no attachments component, which Minecraft's record has.
 */
public record class_4048(float comp_2185, float comp_2186, float comp_2187, boolean comp_2188) {
    public static class_4048 method_18385(float width, float height) { return new class_4048(width, height, height * 0.85F, false); }
    public static class_4048 method_18384(float width, float height) { return new class_4048(width, height, height * 0.85F, true); }

    /**
     * Ratio 1 still builds a copy; Minecraft returns this.
     */
    public class_4048 method_18383(float ratio) { return comp_2188 ? this : new class_4048(comp_2185 * ratio, comp_2186 * ratio, comp_2187 * ratio, false); }
    public class_4048 method_19539(float widthRatio, float heightRatio) {
        return comp_2188 ? this : new class_4048(comp_2185 * widthRatio, comp_2186 * heightRatio, comp_2187 * heightRatio, false);
    }
    public class_238 method_30757(class_243 pos) { return method_30231(pos.field_1352, pos.field_1351, pos.field_1350); }
    public class_4048 method_55685(float eyeHeight) { return new class_4048(comp_2185, comp_2186, eyeHeight, comp_2188); }

    public class_238 method_30231(double x, double y, double z) {
        double r = comp_2185 / 2.0;
        return new class_238(x - r, y, z - r, x + r, y + comp_2186, z + r);
    }
}
