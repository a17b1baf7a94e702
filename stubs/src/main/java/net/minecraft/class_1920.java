// Stand-in for Minecraft's BlockRenderView (intermediary class_1920): a block view that renderers light.
package net.minecraft;

public interface class_1920 extends class_1922 {
}
