// Stand-in for Minecraft's MouseInput (intermediary class_11910): a mouse button and its modifiers.
package net.minecraft;

public record class_11910(int comp_4801, int comp_4802) {
}
