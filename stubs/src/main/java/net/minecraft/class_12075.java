// Stand-in for Minecraft's CameraRenderState (intermediary class_12075): the camera as seen by one frame's renderers; nothing is kept.
package net.minecraft;

public class class_12075 {
}
