// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498): volume, pitch and the break and step sounds.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11544 = of("stone");
    public static final class_2498 field_11547 = of("wood");
    public static final class_2498 field_11529 = of("gravel");
    public static final class_2498 field_11535 = of("grass");
    public static final class_2498 field_11533 = of("metal");
    public static final class_2498 field_11537 = of("glass");
    public static final class_2498 field_11526 = of("sand");
    public static final class_2498 field_11534 = of("wet_grass");
    public static final class_2498 field_22143 = of("basalt");
    public static final class_2498 field_22154 = of("fungus");
    public static final class_2498 field_23083 = of("lodestone");
    public static final class_2498 field_27197 = of("amethyst");
    public static final class_2498 field_27198 = of("amethyst_cluster");
    public static final class_2498 field_27202 = of("calcite");
    public static final class_2498 field_28696 = of("moss");
    public static final class_2498 field_28700 = of("azalea");
    public static final class_2498 field_37637 = of("mud");

    private final float volume;
    private final float pitch;
    private final class_3414 breakSound, stepSound;

    public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
    }

    /**
     * Minecraft's sound groups also carry place, hit and fall sounds, which this stub leaves out.
     */
    private static class_2498 of(String name) {
        String p = "block." + name + ".";
        return new class_2498(1.0F, 1.0F, sound(p + "break"), sound(p + "step"));
    }

    private static class_3414 sound(String id) {
        return class_3414.method_47908(class_2960.method_60656(id));
    }

    public float method_10597() { return volume; }
    public float method_10599() { return pitch; }
    public class_3414 method_10595() { return breakSound; }
    public class_3414 method_10594() { return stepSound; }
}
