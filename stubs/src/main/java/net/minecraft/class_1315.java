// Stand-in for Minecraft's EntityData (intermediary class_1315): data handed through spawn initialisation.
package net.minecraft;

public interface class_1315 {
}
