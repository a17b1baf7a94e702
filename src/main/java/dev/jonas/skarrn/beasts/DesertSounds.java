/*
 * Declares every desert creature's sound event as a holder in one register under the "bestiary"
 * namespace, and gives the package a hook that hands that register an event bus. Each constant
 * goes through the private helper, which prefixes the name and passes the register a supplier
 * rather than a built event. The creature classes read the holders with get(), as the dung beetle
 * does for its step, hurt and death sounds.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** All desert-creature sounds. */
public final class DesertSounds {
    /**
     * Holds only static members, so no instance is ever created.
     */
    private DesertSounds() {}

    /**
     * This field must stay above every holder field. Static fields initialize top to bottom, and
     * each holder calls sound(), which reads SOUNDS. Moved lower, SOUNDS would still be null at
     * that point and class initialization would fail.
     */
    static final DeferredRegister<class_3414> SOUNDS = DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * The holders are grouped by creature, and each one is its own register entry. A creature with
     * extra actions, such as the scorpion's sting or the oryx's snort, simply has more entries.
     */
    public static final DeferredHolder<class_3414, class_3414> FENNEC_AMBIENT = sound("fennec_ambient");
    public static final DeferredHolder<class_3414, class_3414> FENNEC_HURT = sound("fennec_hurt");
    public static final DeferredHolder<class_3414, class_3414> FENNEC_DEATH = sound("fennec_death");

    public static final DeferredHolder<class_3414, class_3414> JERBOA_AMBIENT = sound("jerboa_ambient");
    public static final DeferredHolder<class_3414, class_3414> JERBOA_HURT = sound("jerboa_hurt");
    public static final DeferredHolder<class_3414, class_3414> JERBOA_DEATH = sound("jerboa_death");
    public static final DeferredHolder<class_3414, class_3414> JERBOA_HOP = sound("jerboa_hop");

    public static final DeferredHolder<class_3414, class_3414> SCORPION_AMBIENT = sound("scorpion_ambient");
    public static final DeferredHolder<class_3414, class_3414> SCORPION_HURT = sound("scorpion_hurt");
    public static final DeferredHolder<class_3414, class_3414> SCORPION_DEATH = sound("scorpion_death");
    public static final DeferredHolder<class_3414, class_3414> SCORPION_STING = sound("scorpion_sting");
    public static final DeferredHolder<class_3414, class_3414> SCORPION_STEP = sound("scorpion_step");

    public static final DeferredHolder<class_3414, class_3414> CAMEL_SPIDER_AMBIENT = sound("camel_spider_ambient");
    public static final DeferredHolder<class_3414, class_3414> CAMEL_SPIDER_HURT = sound("camel_spider_hurt");
    public static final DeferredHolder<class_3414, class_3414> CAMEL_SPIDER_DEATH = sound("camel_spider_death");
    public static final DeferredHolder<class_3414, class_3414> CAMEL_SPIDER_STEP = sound("camel_spider_step");

    public static final DeferredHolder<class_3414, class_3414> VIPER_RASP = sound("viper_rasp");
    public static final DeferredHolder<class_3414, class_3414> VIPER_STRIKE = sound("viper_strike");

    public static final DeferredHolder<class_3414, class_3414> VULTURE_AMBIENT = sound("vulture_ambient");
    public static final DeferredHolder<class_3414, class_3414> VULTURE_HURT = sound("vulture_hurt");
    public static final DeferredHolder<class_3414, class_3414> VULTURE_DEATH = sound("vulture_death");
    public static final DeferredHolder<class_3414, class_3414> VULTURE_FLAP = sound("vulture_flap");

    public static final DeferredHolder<class_3414, class_3414> BEETLE_STEP = sound("beetle_step");
    public static final DeferredHolder<class_3414, class_3414> BEETLE_HURT = sound("beetle_hurt");
    public static final DeferredHolder<class_3414, class_3414> BEETLE_DEATH = sound("beetle_death");

    public static final DeferredHolder<class_3414, class_3414> ORYX_AMBIENT = sound("oryx_ambient");
    public static final DeferredHolder<class_3414, class_3414> ORYX_HURT = sound("oryx_hurt");
    public static final DeferredHolder<class_3414, class_3414> ORYX_DEATH = sound("oryx_death");
    public static final DeferredHolder<class_3414, class_3414> ORYX_STEP = sound("oryx_step");
    public static final DeferredHolder<class_3414, class_3414> ORYX_SNORT = sound("oryx_snort");

    /**
     * Builds the path by prefixing "desert.", so "jerboa_hop" becomes "desert.jerboa_hop". That
     * one path is the register name and, under "bestiary", the sound event's id, so the two cannot
     * drift apart. Two names passed in with the same text would produce the same entry name.
     */
    private static DeferredHolder<class_3414, class_3414> sound(String name) {
        String id = "desert." + name;
        // The lambda defers building the sound event until the register invokes the supplier, so
        // class loading itself creates no event.
        return SOUNDS.register(id, () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
    }

    /**
     * Package-private, so only code in this package can attach SOUNDS to a bus.
     */
    static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
