// Stand-in for Minecraft's Flutterer (intermediary class_1432).
package net.minecraft;

public interface class_1432 {
    default boolean method_6581() { return false; }
}
