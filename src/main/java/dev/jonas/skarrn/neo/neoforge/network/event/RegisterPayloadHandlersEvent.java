package dev.jonas.skarrn.neo.neoforge.network.event;

import dev.jonas.skarrn.neo.bus.api.Event;
import dev.jonas.skarrn.neo.neoforge.network.registration.PayloadRegistrar;

/** Posted once on both sides, before any connection, to register the payloads. */
public class RegisterPayloadHandlersEvent extends Event {
    /** The version is not checked: both sides run the same build of the mod. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
