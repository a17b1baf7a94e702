// Stand-in for Minecraft's LazyEntityReference (intermediary class_10583): an entity known by UUID.
package net.minecraft;

import java.util.UUID;

/**
 * Holds only the UUID, whereas the game's reference can also resolve the entity in a world and
 * cache it.
 */
public final class class_10583<T> {
    private final UUID uuid;

    private class_10583(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T> class_10583<T> method_73300(UUID uuid) {
        return new class_10583<>(uuid);
    }

    public UUID method_66263() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_10583<?> r && r.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
