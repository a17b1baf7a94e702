// Stand-in for Minecraft's ExplosiveProjectileEntity (intermediary class_1668): a gravity-free projectile slowed by drag.
package net.minecraft;

public abstract class class_1668 extends class_1676 {
    protected class_1668(class_1299<? extends class_1668> type, class_1937 world) { super(type, world); }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    protected float method_7466() { return 0.95F; }

    protected boolean method_7468() { return true; }

    protected class_2394 method_7467() { return class_2398.field_11251; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_73183().method_8608() && collide()) return;
        if (method_7468()) method_5639(1.0F);
        class_243 v = method_18798();
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        // No acceleration power is added each tick, unlike Minecraft's explosive projectile.
        method_18799(v.method_1021(method_7466()));
    }
}
