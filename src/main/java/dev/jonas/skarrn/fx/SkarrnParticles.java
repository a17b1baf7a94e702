/*
 * Declares two simple particle types, ash_flake and ash_puff, in a deferred register under the
 * bestiary namespace. register(bus) attaches that register to the given event bus, and the holders
 * resolve only after the registration has run.
 */
package dev.jonas.skarrn.fx;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_7924;

public final class SkarrnParticles {
    private SkarrnParticles() {
    }

    public static final DeferredRegister<class_2396<?>> TYPES = DeferredRegister.create(class_7924.field_41210, "bestiary");

    public static final DeferredHolder<class_2396<?>, class_2400> ASH_FLAKE = TYPES.register("ash_flake",
            () -> new class_2400(false));

    public static final DeferredHolder<class_2396<?>, class_2400> ASH_PUFF = TYPES.register("ash_puff",
            () -> new class_2400(false));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
