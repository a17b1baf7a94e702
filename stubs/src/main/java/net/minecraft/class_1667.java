// Stand-in for Minecraft's ArrowEntity (intermediary class_1667): a plain arrow.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) { super(type, world); }

    public class_1667(class_1937 world, double x, double y, double z, class_1799 stack, class_1799 shotFrom) {
        super(class_1299.field_6122, x, y, z, world, stack, shotFrom);
    }
}
