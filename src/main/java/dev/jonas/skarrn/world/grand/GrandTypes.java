/*
 * Holds the deferred registers for the lair structure type, its piece type and the near-spawn
 * placement under the bestiary namespace, and attaches them, together with the lair blocks, to the
 * mod event bus.
 */
package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_3773;
import net.minecraft.class_6875;
import net.minecraft.class_7151;
import net.minecraft.class_7924;

/** Registers the grand structure type, its piece, the near-spawn placement and the lair blocks. */
public final class GrandTypes {

    static final DeferredRegister<class_7151<?>> TYPES = DeferredRegister.create(class_7924.field_41231, "bestiary");
    static final DeferredRegister<class_3773> PIECES = DeferredRegister.create(class_7924.field_41227, "bestiary");
    static final DeferredRegister<class_6875<?>> PLACEMENTS = DeferredRegister.create(class_7924.field_41228, "bestiary");

    /**
     * GrandStructure and its Piece call get() on these holders, so register must have run before
     * any lair is generated.
     */
    public static final DeferredHolder<class_7151<?>, class_7151<GrandStructure>> GRAND = TYPES.register("grand", () -> () -> GrandStructure.CODEC);
    /**
     * Piece::new resolves to the two-argument loading constructor that reads a saved tag.
     */
    public static final DeferredHolder<class_3773, class_3773> GRAND_PIECE = PIECES.register("grand_piece", () -> GrandStructure.Piece::new);
    public static final DeferredHolder<class_6875<?>, class_6875<NearSpawn>> NEAR_SPAWN = PLACEMENTS.register("near_spawn", () -> () -> NearSpawn.CODEC);

    private GrandTypes() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PIECES.register(bus);
        PLACEMENTS.register(bus);
        LairBlocks.register(bus);
        // Volcano ticking goes on the game-wide event bus, not on the mod bus passed in.
        NeoForge.EVENT_BUS.addListener(Volcano::tick);
    }
}
