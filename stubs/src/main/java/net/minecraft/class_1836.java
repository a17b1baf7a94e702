// Stand-in for Minecraft's TooltipType (intermediary class_1836): basic or advanced tooltips.
package net.minecraft;

public interface class_1836 {
    class_1836 field_41070 = new class_1836() {};
}
