// Stand-in for Minecraft's Registry (intermediary class_2378): entries by id, key and raw id.
package net.minecraft;

import net.fabricmc.fabric.api.event.registry.FabricRegistry;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends class_7225<T>, class_7876<T>, Iterable<T>, FabricRegistry {
    class_5321<? extends class_2378<T>> method_30517();

    class_2960 method_10221(T value);

    Optional<class_5321<T>> method_29113(T value);

    int method_10206(T value);

    T method_10200(int rawId);

    T method_63535(class_2960 id);

    T method_29107(class_5321<T> key);

    Optional<class_6880.class_6883<T>> method_10223(class_2960 id);

    Set<class_2960> method_10235();

    Set<Map.Entry<class_5321<T>, T>> method_29722();

    class_6880<T> method_47983(T value);

    class_6880.class_6883<T> method_40290(class_5321<T> key);

    Stream<T> method_10220();

    default Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_63535(id));
    }

    /** The codec of the entries, by id. */
    default com.mojang.serialization.Codec<T> method_39673() {
        // Encoding just writes method_10221 of the value, with no registry check; the game's
        // registry codec reports an error when asked to encode a value that is not registered.
        return class_2960.field_25139.comapFlatMap(id -> {
            T v = method_63535(id);
            return v != null ? com.mojang.serialization.DataResult.success(v)
                    : com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + method_30517() + ": " + id);
        }, this::method_10221);
    }

    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return ((class_2370<T>) registry).add(class_5321.method_29179(registry.method_30517(), id), value);
    }

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        ((class_2370<V>) registry).add(class_5321.method_29179(registry.method_30517(), id), value);
        return value;
    }

    static <T> T method_10226(class_2378<? super T> registry, String id, T value) {
        return method_10230(registry, class_2960.method_60654(id), value);
    }
}
