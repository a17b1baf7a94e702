// Stand-in for Minecraft's ShapeContext (intermediary class_3726): who a shape is asked for.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_3726 {
    class_3726 ABSENT = new class_3726() {
    };

    static class_3726 method_16194() {
        return ABSENT;
    }

    static class_3726 method_16195(class_1297 entity) {
        return new class_3726() {
            @Override
            public class_1297 entity() {
                return entity;
            }
        };
    }

    @Nullable
    default class_1297 entity() {
        return null;
    }
}
