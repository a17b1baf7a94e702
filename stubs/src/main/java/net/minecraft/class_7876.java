// Stand-in for Minecraft's RegistryEntryOwner (intermediary class_7876): what an entry belongs to.
package net.minecraft;

public interface class_7876<T> {
    default boolean method_46767(class_7876<T> other) {
        return other == this;
    }
}
