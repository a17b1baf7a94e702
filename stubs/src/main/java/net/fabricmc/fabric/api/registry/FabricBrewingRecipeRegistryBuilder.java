// Stand-in for Fabric API's FabricBrewingRecipeRegistryBuilder: the hook where mods add brewing recipes
// (the host fires BUILD with the game's brewing recipe builder).
package net.fabricmc.fabric.api.registry;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1845;

public interface FabricBrewingRecipeRegistryBuilder {
    Event<BuildCallback> BUILD = EventFactory.createArrayBacked(BuildCallback.class, cs -> builder -> {
        for (BuildCallback c : cs) c.build(builder);
    });

    @FunctionalInterface
    interface BuildCallback {
        void build(class_1845.class_9665 builder);
    }
}
