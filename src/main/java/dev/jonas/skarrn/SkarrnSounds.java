/*
 * Registers the mod's sound events in the "bestiary" namespace through a deferred register that
 * SkarrnMod attaches to the mod bus. Each constant is made by reg, which registers a sound whose
 * id equals its registry name, and each holder resolves only after that registration has run.
 */
package dev.jonas.skarrn;

import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** The mod's sound events. */
public final class SkarrnSounds {
    private SkarrnSounds() {
    }

    /**
     * The namespace is the literal "bestiary", equal to SkarrnMod.MODID but not taken from it.
     */
    public static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * The name is used for both the registry entry and the sound's id, so reg("thunder") yields
     * bestiary:thunder in both places.
     */
    private static DeferredHolder<class_3414, class_3414> reg(String name) {
        return SOUNDS.register(name, () -> class_3414.method_47908(class_2960.method_60655("bestiary", name)));
    }

    /**
     * Static fields initialize in text order, so SOUNDS must stay above these calls; moved below
     * them, reg would find it null.
     */
    public static final DeferredHolder<class_3414, class_3414> THUNDER = reg("thunder");
    public static final DeferredHolder<class_3414, class_3414> CRACKLE = reg("crackle");
    public static final DeferredHolder<class_3414, class_3414> CHARGE_UP = reg("charge_up");
    public static final DeferredHolder<class_3414, class_3414> ANTLER_BREAK = reg("antler_break");
    public static final DeferredHolder<class_3414, class_3414> GROAN = reg("groan");
    public static final DeferredHolder<class_3414, class_3414> HURT = reg("hurt");
    public static final DeferredHolder<class_3414, class_3414> DEATH = reg("death");

    public static final DeferredHolder<class_3414, class_3414> STOMP = reg("stomp");
    public static final DeferredHolder<class_3414, class_3414> STEP = reg("step");
    public static final DeferredHolder<class_3414, class_3414> WHOOSH = reg("whoosh");

    public static final DeferredHolder<class_3414, class_3414> SNORT = reg("snort");
    public static final DeferredHolder<class_3414, class_3414> ZAP = reg("zap");

    public static final DeferredHolder<class_3414, class_3414> SPARK = reg("spark");

    public static final DeferredHolder<class_3414, class_3414> SPEAR_FORM = reg("spear_form");
    public static final DeferredHolder<class_3414, class_3414> SPEAR_LAUNCH = reg("spear_launch");
    public static final DeferredHolder<class_3414, class_3414> SPEAR_BURST = reg("spear_burst");
    public static final DeferredHolder<class_3414, class_3414> AMBIENT = reg("ambient");

    /** The fight's music tracks. */
    public static final DeferredHolder<class_3414, class_3414> MUSIC_1 = reg("music_1");
    public static final DeferredHolder<class_3414, class_3414> MUSIC_2 = reg("music_2");
    public static final DeferredHolder<class_3414, class_3414> MUSIC_3 = reg("music_3");
}
