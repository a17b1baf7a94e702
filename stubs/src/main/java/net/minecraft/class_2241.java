// Stand-in for one of Minecraft's floor-standing block classes (intermediary class_2241); the mod only tests for it with instanceof.
package net.minecraft;

public class class_2241 extends class_2248 {
    public class_2241(class_4970.class_2251 settings) {
        super(settings);
    }
}
