/*
 * Declares the colossus's sound events as deferred holders on one sound register in the "bestiary"
 * namespace. voice() builds each entry name from the "beast.colossus_" prefix and queues a
 * supplier that makes the event from that same id. register() attaches the register to the given
 * bus, after which the holders resolve to their events.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** The colossus's sound events, each registered as "bestiary:beast.colossus_<name>". */
public final class ColossusSounds {

    /**
     * This must stay above the holder fields, because static fields initialize in textual order
     * and each voice() call registers on this register.
     */
    public static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    public static final DeferredHolder<class_3414, class_3414> ROAR = voice("roar");
    public static final DeferredHolder<class_3414, class_3414> STEP = voice("step");
    public static final DeferredHolder<class_3414, class_3414> SLAM = voice("slam");
    public static final DeferredHolder<class_3414, class_3414> STOMP = voice("stomp");
    public static final DeferredHolder<class_3414, class_3414> SWEEP = voice("sweep");
    public static final DeferredHolder<class_3414, class_3414> INHALE = voice("inhale");
    public static final DeferredHolder<class_3414, class_3414> BREATH = voice("breath");
    public static final DeferredHolder<class_3414, class_3414> VOLLEY = voice("volley");
    public static final DeferredHolder<class_3414, class_3414> CRYSTAL = voice("crystal");
    public static final DeferredHolder<class_3414, class_3414> SCRAPE = voice("scrape");
    public static final DeferredHolder<class_3414, class_3414> CHARGE = voice("charge");
    public static final DeferredHolder<class_3414, class_3414> CRASH = voice("crash");
    public static final DeferredHolder<class_3414, class_3414> AVALANCHE = voice("avalanche");
    public static final DeferredHolder<class_3414, class_3414> MELT = voice("melt");
    public static final DeferredHolder<class_3414, class_3414> SNORT = voice("snort");
    public static final DeferredHolder<class_3414, class_3414> HURT = voice("hurt");
    public static final DeferredHolder<class_3414, class_3414> DEATH = voice("death");
    public static final DeferredHolder<class_3414, class_3414> WAKE = voice("wake");

    /**
     * For "roar" the entry is "beast.colossus_roar" and the event id is
     * bestiary:beast.colossus_roar. The supplier captures id, so the entry name and the event id
     * stay the same.
     */
    private static DeferredHolder<class_3414, class_3414> voice(String name) {
        String id = "beast.colossus_" + name;
        return SOUNDS.register(id, () -> class_3414.method_47908(
                class_2960.method_60655("bestiary", id)));
    }

    private ColossusSounds() {
    }

    /**
     * Until this runs during setup, none of the holders above has an event behind it.
     */
    static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
