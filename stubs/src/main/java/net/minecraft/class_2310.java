// Stand-in for one of Minecraft's container-like block classes (intermediary class_2310); the mod only tests for it with instanceof.
package net.minecraft;

public class class_2310 extends class_2248 {
    public class_2310(class_4970.class_2251 settings) {
        super(settings);
    }
}
