// Stand-in for Minecraft's PathNodeType (intermediary class_7): a kind of ground a path can cross.
package net.minecraft;

public enum class_7 {
    field_6
}
