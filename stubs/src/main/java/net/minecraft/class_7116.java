// Stand-in for one of Minecraft's plant-like block classes (intermediary class_7116); the mod only tests for it with instanceof.
package net.minecraft;

public class class_7116 extends class_2248 {
    public class_7116(class_4970.class_2251 settings) {
        super(settings);
    }
}
