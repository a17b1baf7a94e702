/*
 * Hands listeners the running server; Post, the after-tick kind, is the one concrete form declared
 * here, since the base itself is abstract and cannot be posted.
 */
package dev.jonas.skarrn.neo.neoforge.event.tick;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.server.MinecraftServer;

/** Posted around each server tick. */
public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** After the server's tick. */
    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) {
            super(server);
        }
    }
}
