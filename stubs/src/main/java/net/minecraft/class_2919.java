// Stand-in for Minecraft's ChunkRandom (intermediary class_2919): a random seeded per chunk.
package net.minecraft;

public class class_2919 extends class_5820 {
    public class_2919(class_5819 baseRandom) {
        super(0L);
    }

    public void method_12663(long worldSeed, int chunkX, int chunkZ) {
        method_43052(worldSeed);
        long a = method_43055() | 1L, b = method_43055() | 1L;
        method_43052((long) chunkX * a + (long) chunkZ * b ^ worldSeed);
    }
}
