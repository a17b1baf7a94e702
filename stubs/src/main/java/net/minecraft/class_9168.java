// Stand-in for Minecraft's SpawnLocation (intermediary class_9168): whether a mob may spawn at a position.
package net.minecraft;

public interface class_9168 {
    boolean method_56558(class_4538 world, class_2338 pos, class_1299<?> type);
}
