// Stand-in for Minecraft's LootableInventory (intermediary class_8934): an inventory filled from a loot table.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Lacks the game's methods that read, write and generate loot.
 */
public interface class_8934 extends class_1263 {
    @Nullable
    class_5321<class_52> method_54869();

    void method_11285(@Nullable class_5321<class_52> lootTable);

    long method_54870();

    void method_54871(long seed);

    default void method_54867(class_5321<class_52> lootTable, long seed) {
        method_11285(lootTable);
        method_54871(seed);
    }

    static void method_54868(class_1922 world, class_5819 random, class_2338 pos, class_5321<class_52> lootTable) {
        if (world.method_8321(pos) instanceof class_8934 inventory) inventory.method_54867(lootTable, random.method_43055());
    }
}
