// Stand-in for Minecraft's Dilation (intermediary class_5605): how far a cuboid grows on each axis.
package net.minecraft;

public class class_5605 {
    public static final class_5605 field_27715 = new class_5605(0.0F);
    final float x, y, z;

    public class_5605(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_5605(float all) {
        this(all, all, all);
    }
}
