// Stand-in for Minecraft's LevelLoadingScreen (intermediary class_3928): shown while a world loads; keeps its progress from 0 to 1.
package net.minecraft;

public class class_3928 extends class_437 {
    public float field_61632;

    public class_3928() {
        super(class_2561.method_43473());
    }
}
