// Stand-in for one of Minecraft's wall-mounted block classes (intermediary class_2555); the mod only tests for it with instanceof.
package net.minecraft;

public class class_2555 extends class_2248 {
    public class_2555(class_4970.class_2251 settings) {
        super(settings);
    }
}
