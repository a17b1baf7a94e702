// Stand-in for Minecraft's ThrownItemEntity (intermediary class_3857): a thrown projectile that shows an item.
package net.minecraft;

public abstract class class_3857 extends class_1682 {
    /**
     * A plain field, unlike Minecraft's tracked entity data; method_5693 registers nothing.
     */
    private class_1799 stack;

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) { super(type, world); }

    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world, class_1799 stack) {
        super(type, owner, world);
        method_16940(stack);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    public void method_16940(class_1799 stack) { this.stack = stack.method_7972(); }

    protected abstract class_1792 method_16942();

    public class_1799 method_7495() { return stack != null ? stack : new class_1799(method_16942()); }
}
