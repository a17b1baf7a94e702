// Stand-in for Fabric API's FabricTrackedDataRegistry: mod tracked-data handlers, each under an id.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2941;
import net.minecraft.class_2960;

public final class FabricTrackedDataRegistry {
    public static final Map<class_2960, class_2941<?>> HANDLERS = new LinkedHashMap<>();

    private FabricTrackedDataRegistry() {
    }

    public static void register(class_2960 id, class_2941<?> handler) {
        if (HANDLERS.putIfAbsent(id, handler) != null) throw new IllegalArgumentException("Tracked data handler " + id + " is already registered");
    }
}
