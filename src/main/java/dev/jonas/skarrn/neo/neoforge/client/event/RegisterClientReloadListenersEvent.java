package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3302;

/** Collects reload listeners for the client's resources; the client entry point hands them on. */
public class RegisterClientReloadListenersEvent extends Event {
    /** In the order they were registered. */
    public final List<class_3302> listeners = new ArrayList<>();

    public void registerReloadListener(class_3302 listener) {
        listeners.add(listener);
    }
}
