package dev.jonas.skarrn.neo.fml.event.lifecycle;

import dev.jonas.skarrn.neo.bus.api.Event;

/** Posted once on the client, after every registration event. */
public class FMLClientSetupEvent extends Event {
}
