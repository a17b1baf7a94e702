// Stand-in for Minecraft's ResourcePackProfile (intermediary class_3288) and its InsertionPosition.
package net.minecraft;

public class class_3288 {
    public enum class_3289 {
        field_14280,
        field_14281
    }
}
