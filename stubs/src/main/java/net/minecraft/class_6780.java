// Stand-in for Minecraft's BiomeSupplier (intermediary class_6780): picks a biome per quart.
package net.minecraft;

@FunctionalInterface
public interface class_6780 {
    class_6880<class_1959> getBiome(int x, int y, int z, class_6544.class_6552 noise);
}
