// Stand-in for Minecraft's AbstractHorseEntity (intermediary class_1496): base of horses, donkeys and the like.
package net.minecraft;

public abstract class class_1496 extends class_1429 {
    protected class_1496(class_1299<? extends class_1496> type, class_1937 world) { super(type, world); }

    @Override
    public boolean method_6481(class_1799 stack) { return false; }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 other) { return null; }
}
