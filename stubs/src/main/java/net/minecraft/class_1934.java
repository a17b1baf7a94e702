// Stand-in for Minecraft's GameMode (intermediary class_1934).
package net.minecraft;

public enum class_1934 {
    field_9215, field_9220, field_9216, field_9219;

    private static final String[] IDS = { "survival", "creative", "adventure", "spectator" };

    public String method_8381() { return IDS[ordinal()]; }

}
