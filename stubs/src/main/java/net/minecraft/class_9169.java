// Stand-in for Minecraft's SpawnLocationTypes (intermediary class_9169): the spawn location kinds.
package net.minecraft;

public interface class_9169 {
    class_9168 field_48742 = (world, pos, type) -> true;
    class_9168 field_48743 = (world, pos, type) -> world.method_8316(pos).method_15767(class_3486.field_15517);
    class_9168 field_48745 = (world, pos, type) -> world.method_8320(pos.method_10074()).method_51366() && !world.method_8320(pos).method_51366();
}
