// Stand-in for Minecraft's ChunkRegion (intermediary class_3233): a world view limited to the chunks
// around a centre chunk, as world generation sees it.
package net.minecraft;

import java.util.List;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_3233 implements class_5281 {
    private final class_3218 world;
    private final class_1923 center;
    private final int radius;

    public class_3233(class_3218 world, class_1923 center, int radius) {
        this.world = world;
        this.center = center;
        this.radius = radius;
    }

    public class_1923 method_33561() {
        return center;
    }

    @Override
    public boolean method_37368(class_2338 pos) {
        return Math.abs((pos.method_10263() >> 4) - center.field_9181) <= radius
                && Math.abs((pos.method_10260() >> 4) - center.field_9180) <= radius && !method_31606(pos);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        // Reads reach any position in the world, while the game's chunk region fails outside the
        // chunks it holds.
        return world.method_8320(pos);
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return world.method_8321(pos);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return method_37368(pos) && world.method_8652(pos, state, flags);
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    @Override
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return world.method_8624(type, x, z);
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return world.method_23753(pos);
    }

    @Override
    public class_5455 method_30349() {
        return world.method_30349();
    }

    @Override
    public class_2791 method_8392(int chunkX, int chunkZ) {
        // Any chunk is returned here, even beyond the radius; the game throws for a chunk outside
        // the region.
        return world.method_8392(chunkX, chunkZ);
    }

    @Override
    public List<class_1297> entityList() {
        return world.entityList();
    }

    @Override
    public List<? extends class_1657> method_18456() {
        return world.method_18456();
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        return world.method_8649(entity);
    }

    @Override
    public class_5819 method_8409() {
        return world.method_8409();
    }

    @Override
    public class_3218 method_8410() {
        return world;
    }

    @Override
    public long method_8412() {
        return world.method_8412();
    }

    @Override
    public class_2874 method_8597() {
        return world.method_8597();
    }

    @Override
    public MinecraftServer method_8503() {
        return world.method_8503();
    }
}
