// Stand-in for Fabric API's ServerPlayNetworking: receivers of client payloads on the server, and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.TO_SERVER.putIfAbsent(type.comp_2242(), (payload, player) -> handler.receive((T) payload, new Context() {
            public MinecraftServer server() {
                return player.field_13995;
            }

            public class_3222 player() {
                return player;
            }

            public PacketSender responseSender() {
                return p -> send(player, p);
            }
        })) == null;
    }

    /** Sends to the local client, if the player is the one it stands for. */
    public static void send(class_3222 player, class_8710 payload) {
        if (player == Loopback.serverPlayer.get()) Loopback.deliver(Loopback.TO_CLIENT, PayloadTypeRegistry.playS2C(), payload, player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();

        PacketSender responseSender();
    }
}
