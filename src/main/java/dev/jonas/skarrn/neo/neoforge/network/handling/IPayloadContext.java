package dev.jonas.skarrn.neo.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1657;

/** Where a received payload came from, and the thread to run game work on. */
public interface IPayloadContext {
    /** The sending player on the server, the local player on the client. */
    class_1657 player();

    /** Runs the task on the main thread of the receiving side. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
