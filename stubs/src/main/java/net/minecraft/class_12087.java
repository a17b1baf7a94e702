// Stand-in for Minecraft's Permission (intermediary class_12087): a permission a command source may hold.
package net.minecraft;

public interface class_12087 {
}
