/*
 * Declares four sound holders in a deferred register under namespace "bestiary". The register is
 * hooked to an event bus through register(bus), which must happen before the holders' get() is
 * used.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

public final class SparkSounds {
    private SparkSounds() {}

    static final DeferredRegister<class_3414> SOUNDS = DeferredRegister.create(class_7924.field_41225, "bestiary");

    public static final DeferredHolder<class_3414, class_3414> BLEAT = s("bleat");
    public static final DeferredHolder<class_3414, class_3414> CRACKLE = s("crackle");
    public static final DeferredHolder<class_3414, class_3414> ZAP = s("zap");
    public static final DeferredHolder<class_3414, class_3414> FADE = s("fade");

    private static DeferredHolder<class_3414, class_3414> s(String name) {
        String id = "spark." + name;
        // The id doubles as register key and sound id; for example, "crackle" becomes
        // "spark.crackle" and bestiary:spark.crackle.
        return SOUNDS.register(id, () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
    }

    static void register(IEventBus bus) { SOUNDS.register(bus); }
}
