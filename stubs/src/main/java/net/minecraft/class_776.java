// Stand-in for Minecraft's BlockRenderManager (intermediary class_776): block drawing; nothing is drawn.
package net.minecraft;

public class class_776 {
}
