// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225) and its WrapperLookup.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;

public interface class_7225<T> {
    Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);

    default class_6880.class_6883<T> method_46747(class_5321<T> key) {
        return method_46746(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    interface class_7874 {
        <T> Optional<? extends class_7225<T>> method_46759(class_5321<? extends class_2378<? extends T>> key);

        /** The ops for encoding with registry access; plain ops serve here. */
        default <V> DynamicOps<V> method_57093(DynamicOps<V> ops) {
            return ops;
        }
    }
}
