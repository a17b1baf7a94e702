// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the server side of an open menu.
package net.minecraft;

public abstract class class_1703 {
    /** The menu closed by the player. */
    public void method_7595(class_1657 player) {
    }
}
