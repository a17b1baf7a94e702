package dev.jonas.skarrn.neo.neoforge.common;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.bus.api.IEventBus;

/** The game bus. It is the same bus as the mod bus, so every listener sees every post. */
public final class NeoForge {
    private NeoForge() {}

    public static final IEventBus EVENT_BUS = Bus.INSTANCE;
}
