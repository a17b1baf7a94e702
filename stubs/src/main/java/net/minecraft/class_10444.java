// Stand-in for Minecraft's ItemRenderState (intermediary class_10444): the resolved look of an item stack, submitted for drawing.
package net.minecraft;

public class class_10444 {
    class_1799 stack = class_1799.field_8037;
    class_811 displayContext = class_811.field_4315;

    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int outlineColor) {
    }
}
