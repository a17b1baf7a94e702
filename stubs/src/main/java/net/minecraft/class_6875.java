// Stand-in for Minecraft's StructurePlacementType (intermediary class_6875): a placement kind's codec.
package net.minecraft;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface class_6875<SP extends class_6874> {
    MapCodec<SP> codec();
}
