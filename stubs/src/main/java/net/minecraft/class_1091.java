// Stand-in for Minecraft's ModelIdentifier (intermediary class_1091): a model id with its variant; the mod only names the type.
package net.minecraft;

public record class_1091(class_2960 id, String variant) {
}
