// Stand-in for Minecraft's WorldView (intermediary class_4538): read access to a world: heights,
// light, biomes, chunks, collisions and registries.
package net.minecraft;


public interface class_4538 extends class_1920 {
    boolean method_8608();

    int method_8624(class_2902.class_2903 type, int x, int z);

    default class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    default boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264() + 1; y <= method_31600(); y++) {
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return false;
        }
        return true;
    }

    /**
     * Light here is local: sky light is 15 or 0 by whether the column above is all air, and block
     * light is only this block's own luminance, with no spread as in the game.
     */
    default int method_8314(class_1944 type, class_2338 pos) {
        if (type == class_1944.field_9284) return method_8311(pos) ? 15 : 0;
        return method_8320(pos).method_26213();
    }

    default int method_22335(class_2338 pos, int ambientDarkness) {
        return Math.max(method_8314(class_1944.field_9282, pos), method_8314(class_1944.field_9284, pos) - ambientDarkness);
    }

    /**
     * Ambient darkness is fixed at 0 here.
     */
    default int method_8594() {
        return 0;
    }

    class_6880<class_1959> method_23753(class_2338 pos);

    default class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) {
        return method_23753(new class_2338(class_5742.method_33101(biomeX), class_5742.method_33101(biomeY), class_5742.method_33101(biomeZ)));
    }

    class_5455 method_30349();

    default class_2874 method_8597() {
        return new class_2874(false);
    }

    /**
     * Every chunk counts as loaded in this stub, unlike the game.
     */
    default boolean method_8393(int chunkX, int chunkZ) {
        return true;
    }

    default boolean method_8477(class_2338 pos) {
        return true;
    }

    class_2791 method_8392(int chunkX, int chunkZ);

    default class_2791 method_22350(class_2338 pos) {
        return method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    default boolean method_8587(class_1297 entity, class_238 box) {
        int x0 = class_3532.method_15357(box.field_1323), x1 = class_3532.method_15357(box.field_1320 - 1.0E-7);
        int y0 = class_3532.method_15357(box.field_1322), y1 = class_3532.method_15357(box.field_1325 - 1.0E-7);
        int z0 = class_3532.method_15357(box.field_1321), z1 = class_3532.method_15357(box.field_1324 - 1.0E-7);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    class_2338 p = new class_2338(x, y, z);
                    for (class_238 b : method_8320(p).method_26220(this, p).method_1090()) {
                        if (b.method_989(x, y, z).method_994(box)) return false;
                    }
                }
        return true;
    }
}
