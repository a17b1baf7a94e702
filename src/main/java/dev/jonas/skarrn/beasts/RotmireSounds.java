/*
 * Declares the Rotmire sound events in one deferred register under the bestiary namespace. Each
 * constant comes from s(), which prefixes the name with rotmire. and uses that string both as the
 * registry name and as the path of the sound id. The sounds themselves are built by the lambdas in
 * s(), and register(bus) hands the register to an event bus.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

public final class RotmireSounds {
    private RotmireSounds() {}

    static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * Java initialises static fields in text order, so every holder here relies on SOUNDS being
     * declared above it. Moving SOUNDS below them would leave it null when s() first runs.
     */
    public static final DeferredHolder<class_3414, class_3414> SNAKE_HISS = s("snake_hiss");
    public static final DeferredHolder<class_3414, class_3414> SNAKE_RATTLE = s("snake_rattle");
    public static final DeferredHolder<class_3414, class_3414> SNAKE_BITE = s("snake_bite");
    public static final DeferredHolder<class_3414, class_3414> SNAKE_SLITHER = s("snake_slither");
    public static final DeferredHolder<class_3414, class_3414> SNAKE_HURT = s("snake_hurt");
    public static final DeferredHolder<class_3414, class_3414> SNAKE_DEATH = s("snake_death");

    public static final DeferredHolder<class_3414, class_3414> TOAD_AMBIENT = s("toad_ambient");
    public static final DeferredHolder<class_3414, class_3414> TOAD_HURT = s("toad_hurt");
    public static final DeferredHolder<class_3414, class_3414> TOAD_DEATH = s("toad_death");
    public static final DeferredHolder<class_3414, class_3414> TOAD_HOP = s("toad_hop");
    public static final DeferredHolder<class_3414, class_3414> TOAD_EAT = s("toad_eat");
    public static final DeferredHolder<class_3414, class_3414> TOAD_INFLATE = s("toad_inflate");
    public static final DeferredHolder<class_3414, class_3414> TOAD_BURST = s("toad_burst");

    public static final DeferredHolder<class_3414, class_3414> DRAGONFLY_BUZZ = s("dragonfly_buzz");

    private static DeferredHolder<class_3414, class_3414> s(String name) {
        String id = "rotmire." + name;
        // For example, s("toad_hop") registers rotmire.toad_hop, and its sound uses namespace
        // bestiary with path rotmire.toad_hop.
        return SOUNDS.register(id, () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
    }

    /**
     * Needs the bus for the entries declared above to be registered.
     */
    static void register(IEventBus bus) { SOUNDS.register(bus); }
}
