// Stand-in for Minecraft's LocalDifficulty (intermediary class_1266).
package net.minecraft;

public class class_1266 {
    public class_1266(class_1267 difficulty, long timeOfDay, long inhabitedTime, float moonSize) { }
}
