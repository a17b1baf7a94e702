// Stand-in for Minecraft's ModelCommandRenderer (intermediary class_11683): only its crumbling-overlay record (block breaking progress).
package net.minecraft;

public class class_11683 {
    public record class_11792() {
    }
}
