// Stand-in for Minecraft's BlockEntityRenderState (intermediary class_11954): the light of a block entity for one frame.
package net.minecraft;

public class class_11954 {
    public int field_62676 = 0xF000F0;
}
