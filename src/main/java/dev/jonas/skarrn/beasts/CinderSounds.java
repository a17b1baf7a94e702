/*
 * Declares the cinder beasts' sound events as deferred holders on one shared sound register in the
 * "bestiary" namespace. Each public field calls sound(), which queues an entry whose supplier
 * builds the event from the same id that serves as its registry name. The holders exist as soon as
 * the class loads, but the events themselves are only built later, when the register runs its
 * registration after register() has hooked it onto the given bus.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** The cinder beasts' sound events, each registered as "bestiary:cinder.<name>". */
public final class CinderSounds {

    private CinderSounds() {
    }

    /**
     * This must stay above the holder fields: static fields initialize in textual order, and every
     * sound() call below registers on this register, so moving it beneath them would leave it null
     * when those calls run.
     */
    static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    public static final DeferredHolder<class_3414, class_3414> BEETLE_BUZZ = sound("beetle_buzz");
    public static final DeferredHolder<class_3414, class_3414> BEETLE_CLICK = sound("beetle_click");
    public static final DeferredHolder<class_3414, class_3414> BEETLE_DEATH = sound("beetle_death");
    public static final DeferredHolder<class_3414, class_3414> BEETLE_HURT = sound("beetle_hurt");
    public static final DeferredHolder<class_3414, class_3414> BEETLE_STEP = sound("beetle_step");
    public static final DeferredHolder<class_3414, class_3414> BOMBARDIER_POP = sound("bombardier_pop");
    public static final DeferredHolder<class_3414, class_3414> HEN_AMBIENT = sound("hen_ambient");
    public static final DeferredHolder<class_3414, class_3414> HEN_CALL = sound("hen_call");
    public static final DeferredHolder<class_3414, class_3414> HEN_DEATH = sound("hen_death");
    public static final DeferredHolder<class_3414, class_3414> HEN_DIG = sound("hen_dig");
    public static final DeferredHolder<class_3414, class_3414> HEN_HURT = sound("hen_hurt");
    public static final DeferredHolder<class_3414, class_3414> HEN_STEP = sound("hen_step");
    public static final DeferredHolder<class_3414, class_3414> IGUANA_AMBIENT = sound("iguana_ambient");
    public static final DeferredHolder<class_3414, class_3414> IGUANA_DEATH = sound("iguana_death");
    public static final DeferredHolder<class_3414, class_3414> IGUANA_HISS = sound("iguana_hiss");
    public static final DeferredHolder<class_3414, class_3414> IGUANA_HURT = sound("iguana_hurt");
    public static final DeferredHolder<class_3414, class_3414> IGUANA_SNEEZE = sound("iguana_sneeze");
    public static final DeferredHolder<class_3414, class_3414> IGUANA_STEP = sound("iguana_step");
    public static final DeferredHolder<class_3414, class_3414> LIZARD_DEATH = sound("lizard_death");
    public static final DeferredHolder<class_3414, class_3414> LIZARD_HURT = sound("lizard_hurt");
    public static final DeferredHolder<class_3414, class_3414> LIZARD_SCUTTLE = sound("lizard_scuttle");
    public static final DeferredHolder<class_3414, class_3414> LIZARD_STEP = sound("lizard_step");
    public static final DeferredHolder<class_3414, class_3414> NEWT_DEATH = sound("newt_death");
    public static final DeferredHolder<class_3414, class_3414> NEWT_HURT = sound("newt_hurt");
    public static final DeferredHolder<class_3414, class_3414> NEWT_SIZZLE = sound("newt_sizzle");
    public static final DeferredHolder<class_3414, class_3414> NEWT_STEP = sound("newt_step");
    public static final DeferredHolder<class_3414, class_3414> SLAG_DEATH = sound("slag_death");
    public static final DeferredHolder<class_3414, class_3414> SLAG_EAT = sound("slag_eat");
    public static final DeferredHolder<class_3414, class_3414> SLAG_HURT = sound("slag_hurt");
    public static final DeferredHolder<class_3414, class_3414> SLAG_RASP = sound("slag_rasp");
    public static final DeferredHolder<class_3414, class_3414> SLAG_SCRAPE = sound("slag_scrape");
    public static final DeferredHolder<class_3414, class_3414> SLAG_STEP = sound("slag_step");

    /**
     * Prefixes the name with "cinder." and returns the holder that later resolves to the built
     * event. For "hen_dig" the registry entry is "cinder.hen_dig", and the event's own id is
     * bestiary:cinder.hen_dig, so the entry name and the event id cannot drift apart.
     */
    private static DeferredHolder<class_3414, class_3414> sound(String name) {
        // "bestiary:cinder.<name>"
        String id = "cinder." + name;
        // The supplier is stored here, not run. It captures id, so the event it eventually builds
        // carries exactly the path it is registered under.
        return SOUNDS.register(id, () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
    }

    /**
     * Called during setup to attach the register, and with it every holder above, to the given
     * bus; until then none of the holders has an event behind it.
     */
    static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
