// Stand-in for Minecraft's Difficulty (intermediary class_1267).
package net.minecraft;

public enum class_1267 {
    field_5801, field_5805, field_5802, field_5807;

    public int method_5461() { return ordinal(); }
}
