// Stand-in for Minecraft's DisplayEntityRenderState (intermediary class_10011): render state of display entities.
package net.minecraft;

public class class_10011 extends class_10017 {
}
