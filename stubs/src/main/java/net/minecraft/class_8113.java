// Stand-in for Minecraft's DisplayEntity (intermediary class_8113): a non-living entity that only shows a block or an item.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    public class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
        field_5960 = true;
    }

    /**
     * Tracked data and saved data are left empty here, unlike Minecraft's display entities.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    @Override
    protected void method_5749(class_11368 view) { }

    @Override
    protected void method_5652(class_11372 view) { }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }

    public static class class_8115 extends class_8113 {
        public class_8115(class_1299<?> type, class_1937 world) { super(type, world); }
    }

    public static class class_8122 extends class_8113 {
        public class_8122(class_1299<?> type, class_1937 world) { super(type, world); }
    }
}
