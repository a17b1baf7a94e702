// Stand-in for Minecraft's GameRenderer (intermediary class_757): owns the camera; rendering the world updates the camera, the view rotation and the fog.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;

public class class_757 {
    private final class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();
    /**
     * viewRotation, fogColour and fog are fields of this stub only; Minecraft's GameRenderer has
     * no such public fields.
     */
    public Matrix4f viewRotation = new Matrix4f();
    public Vector4f fogColour = new Vector4f();
    public Vector2f fog = new Vector2f();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() {
        return field_18765;
    }

    public void method_3188(class_9779 tickCounter) {
        class_1297 focus = field_4015.method_1560() != null ? field_4015.method_1560() : field_4015.field_1724;
        float tick = tickCounter.method_60637(true);
        field_18765.method_19321(field_4015.field_1687, focus, false, false, tick);
        viewRotation = new Matrix4f().rotationXYZ(field_18765.method_19329() * (float) (Math.PI / 180),
                field_18765.method_19330() * (float) (Math.PI / 180) + (float) Math.PI, 0.0F);
        if (field_4015.field_1687 == null) return;
        int chunks = field_4015.field_1690.method_42503().method_41753();
        fogColour = class_758.method_3210(field_18765, tick, field_4015.field_1687, chunks, 0.0F);
        fog = class_758.method_3211(field_18765, class_758.class_4596.field_20946, chunks * 16.0F, false, tick);
    }
}
