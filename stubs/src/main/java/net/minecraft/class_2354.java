// Stand-in for Minecraft's FenceBlock (intermediary class_2354); the mod only tests for it with instanceof.
package net.minecraft;

public class class_2354 extends class_2248 {
    public class_2354(class_4970.class_2251 settings) {
        super(settings);
    }
}
