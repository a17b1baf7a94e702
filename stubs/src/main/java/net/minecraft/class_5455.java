// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455): all registries of a world.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public interface class_5455 extends class_7225.class_7874 {
    class_5455 field_40585 = method_40302(new class_2370<>(class_5321.method_29180(class_2960.method_60656("root"))));

    @Override
    <T> Optional<class_2378<T>> method_46759(class_5321<? extends class_2378<? extends T>> key);

    default <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        return this.<T>method_46759(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /**
     * The registries of the root registry given, plus one empty registry for each other key asked
     * for (the data-driven registries, which the host fills).
     */
    @SuppressWarnings("unchecked")
    static class_5455 method_40302(class_2378<? extends class_2378<?>> root) {
        Map<class_5321<?>, class_2378<?>> dynamic = new ConcurrentHashMap<>();
        return new class_5455() {
            @Override
            public <T> Optional<class_2378<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
                Object known = ((class_2378<Object>) (class_2378<?>) root).method_63535(key.method_29177());
                if (known != null) return Optional.of((class_2378<T>) known);
                if (root.method_10235().isEmpty()) return Optional.empty();
                return Optional.of((class_2378<T>) dynamic.computeIfAbsent(key, k -> {
                    class_2370 r = new class_2370<>((class_5321) k);
                    if (k == class_7924.field_42534) class_8111.VANILLA.forEach(r::add);
                    return r;
                }));
            }
        };
    }
}
