// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped item stack that falls, waits, is picked up by a player
// who touches it, and expires; it is named after its item.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;
    private int itemAge;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(world, x, y, z, stack, world.field_9229.method_43058() * 0.2 - 0.1, 0.2, world.field_9229.method_43058() * 0.2 - 0.1);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double vx, double vy, double vz) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_18800(vx, vy, vz);
        this.stack = stack;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    public class_1799 method_6983() { return stack; }

    public void method_6979(class_1799 stack) { this.stack = stack; }

    public void method_6982(int delay) { pickupDelay = delay; }

    public void method_6988() { pickupDelay = 10; }

    /**
     * Always null, where Minecraft returns the entity that threw the item, if any.
     */
    public class_1297 method_24921() { return null; }

    @Override
    public void method_5773() {
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        super.method_5773();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        class_243 v = method_18798();
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        class_2338 below = class_2338.method_49637(method_23317(), method_23318() - 0.05, method_23321());
        if (!method_73183().method_8320(below).method_26220(method_73183(), below).method_1110()) {
            method_5814(method_23317(), Math.max(method_23318(), below.method_10264() + 1.0), method_23321());
            method_18800(v.field_1352 * 0.5, 0.0, v.field_1350 * 0.5);
        } else {
            method_18799(v.method_1021(0.98).method_1031(0, -0.04, 0));
        }
        if (!method_73183().method_8608() && ++itemAge >= 6000) method_31472();
    }

    @Override
    public void method_5694(class_1657 player) {
        if (method_73183().method_8608() || pickupDelay != 0) return;
        player.method_31548().method_7394(stack);
        if (stack.method_7960()) method_31472();
    }

    @Override
    public class_2561 method_5477() {
        return method_5797() != null ? method_5797() : class_2561.method_43471(stack.method_7909().method_7876());
    }

    /**
     * Only the pickup delay is saved; Minecraft also saves the age, which here restarts on load.
     */
    @Override
    protected void method_5749(class_11368 view) { pickupDelay = view.method_71424("PickupDelay", 0); }

    @Override
    protected void method_5652(class_11372 view) { view.method_71465("PickupDelay", pickupDelay); }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Any damage removes the item at once; Minecraft takes the amount off five health.
        method_31472();
        return true;
    }
}
