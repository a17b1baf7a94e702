// Stand-in for Minecraft's StructureWorldAccess (intermediary class_5281): what world generation writes through.
package net.minecraft;

public interface class_5281 extends class_5425 {
    long method_8412();

    default boolean method_37368(class_2338 pos) {
        return true;
    }
}
