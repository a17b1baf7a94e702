package dev.jonas.skarrn.neo.neoforge.network.registration;

import dev.jonas.skarrn.neo.neoforge.network.handling.IPayloadContext;
import dev.jonas.skarrn.neo.neoforge.network.handling.IPayloadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Registers payload types with Fabric. Server-bound handlers become Fabric receivers at once;
 * client-bound ones are kept in CLIENT for the client entry point, which registers them.
 */
public final class PayloadRegistrar {

    /** A client-bound payload type and its handler. */
    public record ClientHandler<T extends class_8710>(class_8710.class_9154<T> type, IPayloadHandler<T> handler) {}

    /** Filled on both sides; only the client reads it. */
    public static final List<ClientHandler<?>> CLIENT = new ArrayList<>();

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        PayloadTypeRegistry.playS2C().register(type, codec);
        CLIENT.add(new ClientHandler<>(type, handler));
        return this;
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        PayloadTypeRegistry.playC2S().register(type, codec);
        ServerPlayNetworking.registerGlobalReceiver(type, (payload, ctx) ->
                handler.handle(payload, new IPayloadContext() {
                    @Override
                    public class_1657 player() {
                        return ctx.player();
                    }

                    @Override
                    public CompletableFuture<Void> enqueueWork(Runnable task) {
                        return ctx.server().method_20493(task);
                    }
                }));
        return this;
    }
}
