// Stand-in for Fabric API's ServerPlayConnectionEvents: a player joining and leaving the server.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {
    }

    /**
     * Only JOIN and DISCONNECT exist here; Fabric API also has INIT, fired before the play handler
     * is ready.
     */
    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class, cs -> (handler, sender, server) -> {
            for (Join c : cs) c.onPlayReady(handler, sender, server);
        });

    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, cs -> (handler, server) -> {
            for (Disconnect c : cs) c.onPlayDisconnect(handler, server);
        });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
