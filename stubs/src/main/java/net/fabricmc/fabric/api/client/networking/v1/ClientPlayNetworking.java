// Stand-in for Fabric API's ClientPlayNetworking: receivers of server payloads on the client, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.TO_CLIENT.putIfAbsent(type.comp_2242(), (payload, player) -> handler.receive((T) payload, new Context() {
            public class_310 client() {
                return class_310.method_1551();
            }

            public class_746 player() {
                return class_310.method_1551().field_1724;
            }

            public PacketSender responseSender() {
                return ClientPlayNetworking::send;
            }
        })) == null;
    }

    /** Sends to the server as the local client's player; dropped when no player has joined. */
    public static void send(class_8710 payload) {
        var player = Loopback.serverPlayer.get();
        // With no joined player the payload is silently dropped here, whereas Fabric API's send
        // throws IllegalStateException when not in game.
        if (player != null) Loopback.deliver(Loopback.TO_SERVER, PayloadTypeRegistry.playC2S(), payload, player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();

        PacketSender responseSender();
    }
}
