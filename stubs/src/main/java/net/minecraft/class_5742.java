// Stand-in for Minecraft's BiomeCoords (intermediary class_5742): block to quart coordinates and back.
package net.minecraft;

public final class class_5742 {
    public static int method_33100(int blockCoord) {
        return blockCoord >> 2;
    }

    public static int method_33101(int biomeCoord) {
        return biomeCoord << 2;
    }
}
