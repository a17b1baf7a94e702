package dev.jonas.skarrn.neo.neoforge.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3288;
import net.minecraft.class_5352;

/** Offers packs that ship inside the mod. */
public class AddPackFindersEvent extends Event {

    /**
     * Registers the mod's built-in pack at {@code resourcepacks/<path>} in the jar of the mod named
     * by the id's namespace. Fabric finds data and assets there alike and places it itself, so the
     * pack type, source and position are not needed.
     */
    public void addPackFinders(class_2960 id, class_3264 type, class_2561 title, class_5352 source,
                               boolean alwaysActive, class_3288.class_3289 position) {
        FabricLoader.getInstance().getModContainer(id.method_12836()).ifPresent(mod ->
                ResourceManagerHelper.registerBuiltinResourcePack(id, mod, title,
                        alwaysActive ? ResourcePackActivationType.ALWAYS_ENABLED : ResourcePackActivationType.NORMAL));
    }
}
