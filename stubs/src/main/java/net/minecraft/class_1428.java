// Stand-in for Minecraft's ChickenEntity (intermediary class_1428): a chicken that wanders.
package net.minecraft;

public class class_1428 extends class_1429 {
    public class_1428(class_1299<? extends class_1428> type, class_1937 world) { super(type, world); }

    @Override
    protected void method_5959() { field_6201.method_6277(5, new class_1394(this, 1.0)); }

    /**
     * No item breeds it; Minecraft's chicken takes seeds.
     */
    @Override
    public boolean method_6481(class_1799 stack) { return false; }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 other) { return null; }
}
