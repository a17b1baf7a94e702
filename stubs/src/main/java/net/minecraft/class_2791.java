// Stand-in for Minecraft's Chunk (intermediary class_2791): a chunk-sized view onto its world's
// blocks and biomes.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's Chunk, which holds its own sections, this stub reads blocks, block entities,
 * heights and biomes from its world. It writes biomes back there and picks its block entities by
 * chunk coordinates.
 */
public abstract class class_2791 implements class_1922 {
    protected final class_1937 world;
    protected final class_1923 field_34538;

    protected class_2791(class_1937 world, class_1923 pos) {
        this.world = world;
        this.field_34538 = pos;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return world.method_8320(pos);
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return world.method_8321(pos);
    }

    @Override
    public int method_31607() {
        return world.method_31607();
    }

    @Override
    public int method_31605() {
        return world.method_31605();
    }

    public int method_12005(class_2902.class_2903 type, int x, int z) {
        return world.method_8624(type, field_34538.method_8326() + (x & 15), field_34538.method_8328() + (z & 15)) - 1;
    }

    public class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) {
        return world.method_16359(biomeX, biomeY, biomeZ);
    }

    public void method_38257(class_6780 supplier, class_6544.class_6552 noise) {
        int bx = field_34538.method_8326() >> 2, bz = field_34538.method_8328() >> 2;
        for (int x = bx; x < bx + 4; x++)
            for (int z = bz; z < bz + 4; z++)
                for (int y = method_31607() >> 2; y <= method_31600() >> 2; y++)
                    world.setBiome(x, y, z, supplier.getBiome(x, y, z, noise));
    }

    public void method_65063() {
    }

    public void method_12042(class_2487 nbt) {
    }

    public java.util.Set<class_2338> method_12021() {
        java.util.Set<class_2338> out = new java.util.HashSet<>();
        for (class_2338 p : world.blockEntities.keySet()) {
            if (p.method_10263() >> 4 == field_34538.field_9181 && p.method_10260() >> 4 == field_34538.field_9180) out.add(p);
        }
        return out;
    }
}
