// Stand-in for Minecraft's Explosion (intermediary class_1927): an explosion being applied.
package net.minecraft;

public interface class_1927 {
}
