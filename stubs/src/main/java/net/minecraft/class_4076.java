// Stand-in for Minecraft's ChunkSectionPos (intermediary class_4076): section coordinate helpers.
package net.minecraft;

public class class_4076 {
    public static int method_18675(int coord) {
        return coord >> 4;
    }
}
