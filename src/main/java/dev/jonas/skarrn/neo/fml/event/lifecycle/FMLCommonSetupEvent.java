package dev.jonas.skarrn.neo.fml.event.lifecycle;

import dev.jonas.skarrn.neo.bus.api.Event;

import java.util.concurrent.CompletableFuture;

/** Posted once on both sides, after registration. */
public class FMLCommonSetupEvent extends Event {
    /**
     * Fabric runs the entry points on the main thread, so the work runs at once rather than being
     * queued.
     */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return CompletableFuture.runAsync(work, Runnable::run);
    }
}
