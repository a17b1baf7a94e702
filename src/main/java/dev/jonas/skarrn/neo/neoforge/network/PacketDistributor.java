package dev.jonas.skarrn.neo.neoforge.network;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.jetbrains.annotations.Nullable;

/** Sends payloads registered through PayloadRegistrar. */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** How a payload reaches the server; the client entry point sets it. */
    public static Consumer<class_8710> toServer = payload -> {
        throw new IllegalStateException("no client to send " + payload.method_56479() + " from");
    };

    public static void sendToServer(class_8710 payload) {
        toServer.accept(payload);
    }

    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }

    /** To every player of the level within the radius of the point, except one (if given). */
    public static void sendToPlayersNear(class_3218 level, @Nullable class_3222 except,
                                         double x, double y, double z, double radius, class_8710 payload) {
        for (class_3222 player : level.method_18456()) {
            if (player != except && player.method_5649(x, y, z) <= radius * radius) sendToPlayer(player, payload);
        }
    }
}
