// Stand-in for Minecraft's RandomSpreadStructurePlacement (intermediary class_6872): one start per
// spacing-sized grid cell, at a seeded offset keeping the separation.
package net.minecraft;

/**
 * Its codec reads only spacing, separation and salt; the game's also takes spread type, frequency
 * and exclusion zone, and rejects spacing not above separation.
 */
public class class_6872 extends class_6874 {
    /** Its data form, the placement type minecraft:random_spread. */
    public static final com.mojang.serialization.MapCodec<class_6872> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(i -> i.group(
            com.mojang.serialization.Codec.INT.fieldOf("spacing").forGetter(p -> p.spacing),
            com.mojang.serialization.Codec.INT.fieldOf("separation").forGetter(p -> p.separation),
            com.mojang.serialization.Codec.INT.fieldOf("salt").forGetter(p -> p.salt)
    ).apply(i, class_6872::new));
    private final int spacing;
    private final int separation;
    private final int salt;

    public class_6872(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int method_41632() {
        return spacing;
    }

    public class_1923 method_40169(long seed, int chunkX, int chunkZ) {
        int cx = Math.floorDiv(chunkX, spacing), cz = Math.floorDiv(chunkZ, spacing);
        java.util.Random r = new java.util.Random((long) cx * 341873128712L + (long) cz * 132897987541L + seed + salt);
        int range = Math.max(1, spacing - separation);
        return new class_1923(cx * spacing + r.nextInt(range), cz * spacing + r.nextInt(range));
    }

    @Override
    protected boolean isStartChunk(class_7869 calculator, int chunkX, int chunkZ) {
        class_1923 start = method_40169(calculator.method_46714(), chunkX, chunkZ);
        return start.field_9181 == chunkX && start.field_9180 == chunkZ;
    }
}
