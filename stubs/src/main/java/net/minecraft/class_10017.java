// Stand-in for Minecraft's EntityRenderState (intermediary class_10017): what a renderer extracted from an entity for one frame.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;

public class class_10017 implements FabricRenderState {
    public float field_53328;
    public int field_61820 = 0xF000F0;
}
