// Stand-in for Minecraft's StructureAccessor (intermediary class_5138): no structure starts are tracked.
package net.minecraft;

public class class_5138 {
    public boolean method_38852(class_2338 pos) {
        return false;
    }
}
