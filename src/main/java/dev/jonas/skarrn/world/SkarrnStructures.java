/*
 * Holds two deferred registers in the bestiary namespace, one for structure types and one for
 * piece types, each with a burnt clearing entry. register attaches both to the given bus, and the
 * holders are filled through that registration.
 */
package dev.jonas.skarrn.world;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_3773;
import net.minecraft.class_7151;
import net.minecraft.class_7924;

/** Registers the mod's structure types and structure piece types. */
public final class SkarrnStructures {
    private SkarrnStructures() {}

    public static final DeferredRegister<class_7151<?>>
            TYPES = DeferredRegister.create(
                    class_7924.field_41231, "bestiary");
    public static final DeferredRegister<class_3773>
            PIECES = DeferredRegister.create(
                    class_7924.field_41227, "bestiary");

    public static final DeferredHolder<class_7151<?>, class_7151<BurntClearingStructure>>
            BURNT_CLEARING = TYPES.register("burnt_clearing", () -> () -> BurntClearingStructure.CODEC);

    public static final DeferredHolder<class_3773, class_3773>
            BURNT_CLEARING_PIECE = PIECES.register("burnt_clearing",
            () -> (class_3773.class_6615) BurntClearingPiece::new);

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PIECES.register(bus);
    }
}
