// Stand-in for Minecraft's BirdNavigation (intermediary class_1407): navigation for flying mobs.
package net.minecraft;

public class class_1407 extends class_1408 {
    private boolean canOpenDoors;

    public class_1407(class_1308 entity, class_1937 world) { super(entity, world); }

    public void method_70687(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
}
