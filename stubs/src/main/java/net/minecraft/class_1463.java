// Stand-in for Minecraft's RabbitEntity (intermediary class_1463): a rabbit that hops about (wanders).
package net.minecraft;

public class class_1463 extends class_1429 {
    public class_1463(class_1299<? extends class_1463> type, class_1937 world) { super(type, world); }

    @Override
    protected void method_5959() { field_6201.method_6277(6, new class_1394(this, 0.6)); }

    @Override
    public boolean method_6481(class_1799 stack) { return false; }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 other) { return null; }
}
