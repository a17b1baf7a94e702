// Stand-in for Fabric API's ServerTickEvents: the start and end of each server tick and each server world tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {
    }

    public static final Event<StartTick> START_SERVER_TICK = EventFactory.createArrayBacked(StartTick.class, cs -> (server) -> {
            for (StartTick c : cs) c.onStartTick(server);
        });

    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class, cs -> (server) -> {
            for (EndTick c : cs) c.onEndTick(server);
        });

    public static final Event<StartWorldTick> START_WORLD_TICK = EventFactory.createArrayBacked(StartWorldTick.class, cs -> (world) -> {
            for (StartWorldTick c : cs) c.onStartTick(world);
        });

    public static final Event<EndWorldTick> END_WORLD_TICK = EventFactory.createArrayBacked(EndWorldTick.class, cs -> (world) -> {
            for (EndWorldTick c : cs) c.onEndTick(world);
        });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface StartWorldTick {
        void onStartTick(class_3218 world);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
