// Stand-in for Minecraft's ServerWorldAccess (intermediary class_5425): a world view on the server side.
package net.minecraft;

public interface class_5425 extends class_1936 {
    class_3218 method_8410();

    default class_1266 method_8404(class_2338 pos) {
        return new class_1266(method_8407(), 0L, 0L, 0.0F);
    }

    default void method_30771(class_1297 entity) {
        method_8410().method_8649(entity);
        for (class_1297 passenger : entity.method_5685()) method_30771(passenger);
    }
}
