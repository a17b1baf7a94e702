// Stand-in for Minecraft's Camera (intermediary class_4184): follows an entity's eyes; keeps position, yaw, pitch and the derived view vectors.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f horizontalPlane = new Vector3f(0, 0, -1);
    private final Vector3f verticalPlane = new Vector3f(0, 1, 0);
    private final Vector3f diagonalPlane = new Vector3f(-1, 0, 0);

    /**
     * Ignores the area, third-person, inverse-view and tick-progress arguments; Minecraft's camera
     * interpolates between ticks and pulls back in third person.
     */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickProgress) {
        if (focusedEntity == null) return;
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        pos = focusedEntity.method_33571();
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180f), -pitch * ((float) Math.PI / 180f), 0.0f);
        horizontalPlane.set(0, 0, -1).rotate(rotation);
        verticalPlane.set(0, 1, 0).rotate(rotation);
        diagonalPlane.set(-1, 0, 0).rotate(rotation);
    }

    public class_243 method_71156() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    public Vector3f method_19335() {
        return horizontalPlane;
    }

    public Vector3f method_19336() {
        return verticalPlane;
    }

    public Vector3f method_35689() {
        return diagonalPlane;
    }
}
