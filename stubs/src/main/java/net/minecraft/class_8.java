// Stand-in for Minecraft's PathNodeMaker (intermediary class_8): the options a navigation's paths follow.
package net.minecraft;

public class class_8 {
    private boolean canEnterOpenDoors;

    public void method_15(boolean canEnterOpenDoors) { this.canEnterOpenDoors = canEnterOpenDoors; }
}
