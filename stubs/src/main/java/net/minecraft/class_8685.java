// Stand-in for Minecraft's SkinTextures (intermediary class_8685): only the player model type (wide or slim arms).
package net.minecraft;

public record class_8685() {
    public enum class_7920 {
        field_41122,
        field_41123
    }
}
