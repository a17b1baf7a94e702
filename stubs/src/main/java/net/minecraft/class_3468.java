// Stand-in for Minecraft's Stats (intermediary class_3468): stat types and custom stats.
package net.minecraft;

public final class class_3468 {
    public static final class_3448<class_1792> field_15372 = new class_3448<>("used");
    public static final class_3448<class_2960> field_15419 = new class_3448<>("custom");
    public static final class_2960 field_15410 = class_2960.method_60656("animals_bred");
    public static final class_2960 field_15417 = class_2960.method_60656("play_time");

    private class_3468() {
    }
}
