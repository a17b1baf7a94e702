// Stand-in for Minecraft's DustParticleEffect (intermediary class_2390): coloured dust.
package net.minecraft;

public class class_2390 implements class_2394 {
    private final int color;
    private final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public class_2396<class_2390> method_10295() { return class_2398.field_11212; }
}
