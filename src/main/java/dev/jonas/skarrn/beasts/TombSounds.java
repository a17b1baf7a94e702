/*
 * Registers the sound events used by the tomb undead under the "bestiary" namespace. Each holder
 * is created by s(), which derives both the registry name and the sound id from one string.
 * register() attaches the deferred register to the mod bus.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** Sound events of the tomb undead. */
public final class TombSounds {
    private TombSounds() {}

    /**
     * Deferred register of sound events; the holders below are resolved only after register() has
     * attached it to a bus.
     */
    static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    public static final DeferredHolder<class_3414, class_3414> MUMMY_AMBIENT = s("mummy_ambient");
    public static final DeferredHolder<class_3414, class_3414> MUMMY_HURT = s("mummy_hurt");
    public static final DeferredHolder<class_3414, class_3414> MUMMY_DEATH = s("mummy_death");
    public static final DeferredHolder<class_3414, class_3414> GUARD_AMBIENT = s("guard_ambient");
    public static final DeferredHolder<class_3414, class_3414> GUARD_HURT = s("guard_hurt");
    public static final DeferredHolder<class_3414, class_3414> GUARD_DEATH = s("guard_death");
    public static final DeferredHolder<class_3414, class_3414> GUARD_STEP = s("guard_step");
    public static final DeferredHolder<class_3414, class_3414> JACKAL_AMBIENT = s("jackal_ambient");
    public static final DeferredHolder<class_3414, class_3414> JACKAL_HURT = s("jackal_hurt");
    public static final DeferredHolder<class_3414, class_3414> JACKAL_DEATH = s("jackal_death");
    public static final DeferredHolder<class_3414, class_3414> PRIEST_AMBIENT = s("priest_ambient");
    public static final DeferredHolder<class_3414, class_3414> PRIEST_HURT = s("priest_hurt");
    public static final DeferredHolder<class_3414, class_3414> PRIEST_DEATH = s("priest_death");
    public static final DeferredHolder<class_3414, class_3414> PRIEST_CAST = s("priest_cast");

    /**
     * Prefixes the name with "tomb." and uses the result as both the registration name and the
     * sound id, so "mummy_hurt" becomes bestiary:tomb.mummy_hurt.
     */
    private static DeferredHolder<class_3414, class_3414> s(String name) {
        var id = "tomb." + name;
        return SOUNDS.register(id, () -> class_3414.method_47908(
                class_2960.method_60655("bestiary", id)));
    }

    /**
     * Must be called with the mod bus for any holder in this class to resolve.
     */
    static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
