package dev.jonas.skarrn.neo.neoforge.event;

import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

/** Dispatch points for NeoForge behaviour with no 1:1 Fabric analogue.
 * Each returns the vanilla / pass-through default. */
public final class EventHooks {
    private EventHooks() {}

    /**
     * Whether an entity may modify the world / alter blocks. Maps to the vanilla
     * mob-griefing gamerule: when griefing is disabled, entities must not modify blocks.
     */
    public static boolean canEntityGrief(class_1937 level, class_1297 entity) {
        // The entity argument is not consulted. Every entity in a level gets the same answer, read
        // from that level's field_19388 gamerule.
        // Game rules live on the server's levels; a client level never griefs.
        return level instanceof class_3218 server && server.method_64395().method_76185(class_1928.field_19388);
    }

    /**
     * Called when {@code tamer} tames {@code animal}. Returning {@code true} cancels the vanilla
     * tame logic; this always returns {@code false}.
     */
    public static boolean onAnimalTame(class_1429 animal, class_1657 tamer) {
        // Neither argument is read, so vanilla taming always goes ahead.
        return false;
    }
}
