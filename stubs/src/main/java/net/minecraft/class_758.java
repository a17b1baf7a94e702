// Stand-in for Minecraft's FogRenderer (intermediary class_758): works out the fog colour and the fog distances each frame; nothing is drawn.
package net.minecraft;

import org.joml.Vector2f;
import org.joml.Vector4f;

public class class_758 {
    public enum class_4596 {
        field_20945,
        field_20946
    }

    /** The fog colour for this frame, a new vector each call. */
    public static Vector4f method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        float light = 1.0F - skyDarkness;
        return new Vector4f(0.75F * light, 0.85F * light, 1.0F * light, 1.0F);
    }

    /** The fog's start (x) and end (y) for the fog type, a new vector each call. */
    public static Vector2f method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        if (thickFog) return new Vector2f(viewDistance * 0.05F, Math.min(viewDistance, 192.0F) * 0.5F);
        if (fogType == class_4596.field_20945) return new Vector2f(0.0F, viewDistance);
        return new Vector2f(viewDistance - class_3532.method_15363(viewDistance / 10.0F, 4.0F, 64.0F), viewDistance);
    }
}
