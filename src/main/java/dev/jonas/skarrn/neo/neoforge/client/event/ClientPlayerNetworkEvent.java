package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_2535;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/** Posted when the client joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final class_746 player;

    /** The connection is part of the poster's shape; no listener reads it. */
    protected ClientPlayerNetworkEvent(@Nullable class_746 player, class_2535 connection) {
        this.player = player;
    }

    /** Null while leaving, when the player may already be gone. */
    @Nullable
    public class_746 getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(class_746 player, class_2535 connection) {
            super(player, connection);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable class_746 player, class_2535 connection) {
            super(player, connection);
        }
    }
}
