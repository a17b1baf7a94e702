// Stand-in for Minecraft's ExperienceOrbEntity (intermediary class_1303): an amount of experience lying in the world.
package net.minecraft;

public class class_1303 extends class_1297 {
    private int amount;

    public class_1303(class_1299<? extends class_1303> type, class_1937 world) { super(type, world); }

    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        this(class_1299.field_6044, world);
        method_5814(x, y, z);
        this.amount = amount;
    }


    /**
     * Spawns one orb holding the whole amount; the game's method splits the amount into several
     * orbs of set sizes.
     */
    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        world.method_8649(new class_1303(world, pos.field_1352, pos.field_1351, pos.field_1350, amount));
    }

    @Override protected void method_5693(class_2945.class_9222 builder) { }
    @Override protected void method_5749(class_11368 view) { amount = view.method_71424("Value", 0); }
    @Override protected void method_5652(class_11372 view) { view.method_71465("Value", amount); }
    @Override public boolean method_64397(class_3218 world, class_1282 source, float amount) { method_31472(); return true; }
}
