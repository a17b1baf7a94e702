// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): registry access for command arguments.
package net.minecraft;

public interface class_7157 extends class_7225.class_7874 {
}
