// Stand-in for Minecraft's Framebuffer (intermediary class_276): a render target; nothing is rendered.
package net.minecraft;

public class class_276 {
}
