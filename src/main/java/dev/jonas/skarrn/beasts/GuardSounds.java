/*
 * Registers the guard beasts' sounds in the "bestiary" namespace and keeps a lookup from some of
 * them to an ice variant. Each sound goes through s(), which adds a deferred entry to SOUNDS with
 * the id "guard." plus the given name. The ice variants go through ice(), which registers the
 * sound and also records it in the ICE map under the path of the sound it replaces. iceOf() reads
 * that map to swap a sound for its ice variant. register() must hand SOUNDS to the event bus for
 * the deferred entries to be created.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/**
 * Sound events of the guard beasts: the Warden, the wolves and the frostlings,
 * plus ice variants of some of them that {@link #iceOf} looks up.
 */
public final class GuardSounds {
    private GuardSounds() {}

    /**
     * Static fields are set up in the order they are written, and every holder below calls s(),
     * which registers into SOUNDS, so this field has to stay above all of them.
     */
    static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * Uses one string as both the registry name and the sound's own id, so they always match:
     * s("wolf_howl") registers "guard.wolf_howl", and its supplier builds a sound with id
     * bestiary:guard.wolf_howl.
     */
    private static DeferredHolder<class_3414, class_3414> s(String name) {
        var id = "guard." + name;
        return SOUNDS.register(id, () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
    }

    // Ice variants, keyed by the path of the sound they stand in for. Declared before the
    // fields below so that it exists when ice() fills it.
    private static final Map<String, DeferredHolder<class_3414, class_3414>> ICE = new HashMap<>();

    public static final DeferredHolder<class_3414, class_3414> WARDEN_AMBIENT = s("warden_ambient");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_STEP = s("warden_step");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_HURT = s("warden_hurt");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_DEATH = s("warden_death");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_SLAM = s("warden_slam");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_BLOCK = s("warden_block");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_ROUSE = s("warden_rouse");

    public static final DeferredHolder<class_3414, class_3414> WOLF_AMBIENT = s("wolf_ambient");
    public static final DeferredHolder<class_3414, class_3414> WOLF_GROWL = s("wolf_growl");
    public static final DeferredHolder<class_3414, class_3414> WOLF_HOWL = s("wolf_howl");
    public static final DeferredHolder<class_3414, class_3414> WOLF_BITE = s("wolf_bite");
    public static final DeferredHolder<class_3414, class_3414> WOLF_HURT = s("wolf_hurt");
    public static final DeferredHolder<class_3414, class_3414> WOLF_DEATH = s("wolf_death");
    public static final DeferredHolder<class_3414, class_3414> WOLF_STEP = s("wolf_step");
    public static final DeferredHolder<class_3414, class_3414> WOLF_GNAW = s("wolf_gnaw");
    public static final DeferredHolder<class_3414, class_3414> WOLF_PLAY = s("wolf_play");
    public static final DeferredHolder<class_3414, class_3414> WOLF_SIGH = s("wolf_sigh");

    public static final DeferredHolder<class_3414, class_3414> LING_AMBIENT = s("frostling_ambient");
    public static final DeferredHolder<class_3414, class_3414> LING_THROW = s("frostling_throw");
    public static final DeferredHolder<class_3414, class_3414> LING_HURT = s("frostling_hurt");
    public static final DeferredHolder<class_3414, class_3414> LING_DEATH = s("frostling_death");
    public static final DeferredHolder<class_3414, class_3414> LING_STEP = s("frostling_step");
    public static final DeferredHolder<class_3414, class_3414> LING_LANTERN = s("frostling_lantern");

    /**
     * Fourteen ice variants: six for the warden, five for the wolf and three for the frostling;
     * sounds left out here, such as warden_slam, wolf_bite or frostling_throw, have no map entry,
     * so iceOf returns null for them.
     */
    public static final DeferredHolder<class_3414, class_3414> WARDEN_AMBIENT_ICE = ice("warden_ambient");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_HURT_ICE = ice("warden_hurt");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_DEATH_ICE = ice("warden_death");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_ROUSE_ICE = ice("warden_rouse");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_STEP_ICE = ice("warden_step");
    public static final DeferredHolder<class_3414, class_3414> WARDEN_BLOCK_ICE = ice("warden_block");
    public static final DeferredHolder<class_3414, class_3414> WOLF_AMBIENT_ICE = ice("wolf_ambient");
    public static final DeferredHolder<class_3414, class_3414> WOLF_GROWL_ICE = ice("wolf_growl");
    public static final DeferredHolder<class_3414, class_3414> WOLF_HOWL_ICE = ice("wolf_howl");
    public static final DeferredHolder<class_3414, class_3414> WOLF_HURT_ICE = ice("wolf_hurt");
    public static final DeferredHolder<class_3414, class_3414> WOLF_DEATH_ICE = ice("wolf_death");
    public static final DeferredHolder<class_3414, class_3414> LING_AMBIENT_ICE = ice("frostling_ambient");
    public static final DeferredHolder<class_3414, class_3414> LING_HURT_ICE = ice("frostling_hurt");
    public static final DeferredHolder<class_3414, class_3414> LING_DEATH_ICE = ice("frostling_death");

    /**
     * Registers "guard.<voice>_ice" and maps "guard.<voice>" to it; ice("warden_hurt") registers
     * guard.warden_hurt_ice and stores it under "guard.warden_hurt", the path of WARDEN_HURT, so
     * voice must be spelled exactly as the matching s() name.
     */
    private static DeferredHolder<class_3414, class_3414> ice(String voice) {
        var holder = s(voice + "_ice");
        ICE.put("guard." + voice, holder);
        return holder;
    }

    /** The ice variant of a bestiary sound, or null if it has none. */
    @Nullable
    static class_3414 iceOf(class_3414 voice) {
        // Example: for the sound bestiary:guard.wolf_howl this yields WOLF_HOWL_ICE; for
        // bestiary:guard.wolf_howl_ice it yields null, because no ice variant has its own entry as
        // a key.
        var id = voice.comp_3319();
        // Checking the namespace keeps a sound from another namespace that happens to share a path
        // such as "guard.wolf_howl" from being swapped.
        if (!"bestiary".equals(id.method_12836())) return null;
        var holder = ICE.get(id.method_12832());
        // The holder is only resolved here, at call time, while the map's keys exist as soon as
        // the class is initialised.
        return holder == null ? null : holder.get();
    }

    /**
     * The sound suppliers given to s() are not run by this class itself; they depend on SOUNDS
     * being attached to the bus here.
     */
    static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
