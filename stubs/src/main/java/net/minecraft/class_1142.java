// Stand-in for Minecraft's MusicTracker (intermediary class_1142): plays the music the client selects, one track at a time,
// after a wait (at most the music's longest) that stopping the music lengthens.
package net.minecraft;

public class class_1142 {
    private final class_310 field_5575;
    private class_1113 field_5574;
    private int timeUntilNextSong = 100;

    public class_1142(class_310 client) {
        this.field_5575 = client;
    }

    public void method_18669() {
        class_5195 type = field_5575.method_1544();
        if (field_5574 != null && !field_5575.method_1483().method_4877(field_5574)) field_5574 = null;
        if (type != null) timeUntilNextSong = Math.min(timeUntilNextSong, type.maxDelay);
        if (type != null && field_5574 == null && timeUntilNextSong-- <= 0) method_4858(type);
    }

    public void method_4858(class_5195 type) {
        field_5574 = new class_1109(type.sound.comp_349().comp_3319(), class_3419.field_15253, 1.0f, 1.0f, class_1113.method_43221(),
                true, 0, class_1113.class_1114.field_5478, 0, 0, 0, true);
        field_5575.method_1483().method_4873(field_5574);
    }

    public void method_4859() {
        if (field_5574 != null) field_5575.method_1483().method_4870(field_5574);
        field_5574 = null;
        timeUntilNextSong += 100;
    }
}
