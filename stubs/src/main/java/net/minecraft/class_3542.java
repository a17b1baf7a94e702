// Stand-in for Minecraft's StringIdentifiable (intermediary class_3542): a value with a lowercase name.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}
