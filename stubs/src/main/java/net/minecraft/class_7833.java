// Stand-in for Minecraft's RotationAxis (intermediary class_7833): axis rotations as JOML quaternions.
// The mod calls the two methods by their plain names (rotation, rotationDegrees) throughout, so they keep those names.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40713 = r -> new Quaternionf().rotationX(-r);
    class_7833 field_40714 = r -> new Quaternionf().rotationX(r);
    class_7833 field_40715 = r -> new Quaternionf().rotationY(-r);
    class_7833 field_40716 = r -> new Quaternionf().rotationY(r);
    class_7833 field_40717 = r -> new Quaternionf().rotationZ(-r);
    class_7833 field_40718 = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180F));
    }
}
