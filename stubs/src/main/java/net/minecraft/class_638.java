// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's copy of the world (the server's blocks, and
// the entities the host copies in); ticks the entities it holds.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    private int lightningTicksLeft;

    public class_638() {
        super(true);
    }

    /** A client world with the registries the server synced when the player joined. */
    public class_638(class_5455 registries) {
        super(field_25179, registries, true);
    }

    /** Takes the server's blocks as its chunk data and block updates bring them (set as they are, without neighbour updates). */
    public void receiveBlocks(class_1937 server) {
        for (class_2338 pos : server.changed) method_8652(pos, server.method_8320(pos), 16);
        server.changed.clear();
    }

    public void method_53875(class_1297 entity) {
        method_8649(entity);
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    /** Flashes the sky for the given ticks (nothing is drawn, the value is only kept). */
    public void method_8509(int ticks) {
        lightningTicksLeft = ticks;
    }

    public void method_18116() {
        for (class_1297 e : List.copyOf(entities)) {
            if (e.method_31481()) entities.remove(e);
            else method_18646(e);
        }
    }

    /** A particle spawned in the client world goes to the client's particle manager. */
    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        class_310.method_1551().field_1713.method_3056(particle, x, y, z, vx, vy, vz);
    }

    /** A sound played at a place in the client world goes to the client's sound manager. */
    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        class_310.method_1551().method_1483().method_4873(new class_1109(sound.comp_3319(), category, volume, pitch, method_8409(), false, 0,
                class_1113.class_1114.field_5476, x, y, z, false));
    }

    /** Takes a chunk's biomes as the server sent them (the game's chunk biome data). */
    public void biomes(class_2818 chunk) {
        method_8497(chunk.field_34538.field_9181, chunk.field_34538.field_9180).method_38257((x, y, z, noise) -> chunk.method_16359(x, y, z), null);
    }

    public void method_18646(class_1297 entity) {
        entity.method_5773();
    }
}
