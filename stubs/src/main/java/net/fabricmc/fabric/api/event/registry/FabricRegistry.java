// Stand-in for Fabric API's FabricRegistry: what Fabric adds to every registry (registries implement it).
package net.fabricmc.fabric.api.event.registry;

import net.minecraft.class_2960;

public interface FabricRegistry {
    /** Makes lookups of the old id find the entry of the new id. */
    void addAlias(class_2960 old, class_2960 newId);
}
