// Stand-in for Minecraft's ItemRenderer (intermediary class_918): item drawing; nothing is drawn.
package net.minecraft;

public class class_918 {
}
