// Stand-in for Minecraft's model loading/baking class (intermediary class_1088); the mod only targets it with a mixin.
package net.minecraft;

public class class_1088 {
}
