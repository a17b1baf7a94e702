// Stand-in for Minecraft's PersistentProjectileEntity (intermediary class_1665): an arrow-like projectile that sticks where it lands.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    public class_1666 field_7572 = class_1666.field_7590;
    public double field_7571 = 2.0;
    private boolean inGround;
    private int life;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) { super(type, world); }

    protected class_1665(class_1299<? extends class_1665> type, double x, double y, double z, class_1937 world,
                         class_1799 stack, class_1799 weapon) {
        // The stack and weapon arguments are ignored here; Minecraft's projectile keeps them for
        // pickup and enchantment effects.
        this(type, world);
        method_5814(x, y, z);
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world,
                         class_1799 stack, class_1799 weapon) {
        this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world, stack, weapon);
        method_7432(owner);
        if (owner instanceof class_1657) field_7572 = class_1666.field_7593;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    public void method_7438(double damage) { field_7571 = damage; }

    public boolean method_7443() { return false; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (inGround) {
            if (++life >= 1200) method_31472();
            return;
        }
        if (!method_73183().method_8608() && (collide() || inGround)) return;
        class_243 v = method_18798();
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        method_18799(v.method_1021(method_5799() ? 0.6 : 0.99).method_1031(0, -0.05, 0));
    }

    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        float damage = (float) Math.ceil(Math.min(method_18798().method_1033() * field_7571, Integer.MAX_VALUE));
        class_1297 owner = method_24921();
        if (method_73183() instanceof class_3218 world
                && target.method_64397(world, method_48923().method_48803(this, owner == null ? this : owner), damage)) {
            method_31472();
        } else {
            method_18799(method_18798().method_1021(-0.1));
        }
    }

    @Override
    protected void method_24920(class_3965 hit) {
        method_33574(hit.method_17784());
        method_18799(class_243.field_1353);
        inGround = true;
    }

    public enum class_1666 { field_7590, field_7593, field_7592 }
}
