// Stand-in for Minecraft's FogRenderer (intermediary class_758): fog is not drawn; only its fog type enum is used.
package net.minecraft;

public class class_758 {
    public enum class_4596 {
        field_20945,
        field_20946
    }
}
