/*
 * Keeps a deferred register of sound events in the bestiary namespace and declares thirteen weapon
 * sounds through it. Each sound is registered as weapon.<name> with the identifier
 * bestiary:weapon.<name>. The register only takes effect once register hands SOUNDS to an event
 * bus.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** Sound events for the weapons. */
public final class WeaponSounds {
    private WeaponSounds() {}

    /**
     * Declared before the sound fields, so static initialization creates it before sound() uses
     * it.
     */
    static final DeferredRegister<class_3414> SOUNDS =
        DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * Registry name and identifier path always match; for example, sound("rift") registers
     * weapon.rift as bestiary:weapon.rift.
     */
    private static DeferredHolder<class_3414, class_3414> sound(String name) {
        return SOUNDS.register("weapon." + name, () -> class_3414.method_47908(
            class_2960.method_60655("bestiary", "weapon." + name)));
    }

    public static final DeferredHolder<class_3414, class_3414> SCYTHE_THROW = sound("scythe_throw");
    public static final DeferredHolder<class_3414, class_3414> SCYTHE_HIT = sound("scythe_hit");
    public static final DeferredHolder<class_3414, class_3414> SCYTHE_ZAP = sound("scythe_zap");
    public static final DeferredHolder<class_3414, class_3414> SCYTHE_RETURN = sound("scythe_return");
    public static final DeferredHolder<class_3414, class_3414> CHAIN = sound("chain");
    public static final DeferredHolder<class_3414, class_3414> RIFT = sound("rift");
    public static final DeferredHolder<class_3414, class_3414> BURROW = sound("burrow");
    public static final DeferredHolder<class_3414, class_3414> BURST = sound("burst");
    public static final DeferredHolder<class_3414, class_3414> LEAP = sound("leap");
    public static final DeferredHolder<class_3414, class_3414> FORGE = sound("forge");
    public static final DeferredHolder<class_3414, class_3414> SICKLE = sound("sickle");
    public static final DeferredHolder<class_3414, class_3414> MAELSTROM = sound("maelstrom");
    public static final DeferredHolder<class_3414, class_3414> CALL = sound("call");

    /**
     * Attaches SOUNDS to the given bus; without this call, none of the holders above get
     * registered.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
