// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): first-person hand and item drawing; nothing is drawn.
package net.minecraft;

public class class_759 {
}
