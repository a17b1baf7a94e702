// Stand-in for Minecraft's UseAction (intermediary class_1839): the animation of using an item.
package net.minecraft;

public enum class_1839 {
    field_8952,
    field_8950,
    field_8946,
    field_8949,
    field_8953,
    field_8951
}
