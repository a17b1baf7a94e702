// Stand-in for one of Minecraft's furniture-like block classes (intermediary class_2544); the mod only tests for it with instanceof.
package net.minecraft;

public class class_2544 extends class_2248 {
    public class_2544(class_4970.class_2251 settings) {
        super(settings);
    }
}
