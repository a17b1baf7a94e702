// Stand-in for Minecraft's ProjectileEntity (intermediary class_1676): an entity with an owner that reacts to what it hits.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    public class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }

    public void method_7432(class_1297 owner) { this.owner = owner; }

    public class_1297 method_24921() { return owner; }

    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 v = new class_243(x, y, z).method_1029().method_1031(
                field_5974.method_43059() * 0.0075 * divergence,
                field_5974.method_43059() * 0.0075 * divergence,
                field_5974.method_43059() * 0.0075 * divergence).method_1021(speed);
        method_18799(v);
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350))));
    }

    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw), r = Math.toRadians(pitch + roll);
        method_7485(-Math.sin(y) * Math.cos(p), -Math.sin(r), Math.cos(y) * Math.cos(p), speed, divergence);
        class_243 v = shooter.method_18798();
        method_18799(method_18798().method_1031(v.field_1352, shooter.method_24828() ? 0.0 : v.field_1351, v.field_1350));
    }

    /**
     * The owner is never hittable here; Minecraft's projectile can hit its owner once it has left
     * the owner's box.
     */
    protected boolean method_26958(class_1297 target) { return target.method_5863() && target != owner; }

    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 e) method_7454(e);
        else if (hit instanceof class_3965 b && hit.method_17783() == class_239.class_240.field_1332) method_24920(b);
    }

    protected void method_7454(class_3966 hit) { }

    protected void method_24920(class_3965 hit) { }

    protected boolean collide() {
        class_239 hit = class_1675.method_49997(this, this::method_26958);
        if (hit.method_17783() != class_239.class_240.field_1333) method_7488(hit);
        return method_31481();
    }

    /**
     * The owner is neither read nor written here; Minecraft's projectile saves its owner's UUID.
     */
    @Override
    protected void method_5749(class_11368 view) { }

    @Override
    protected void method_5652(class_11372 view) { }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
}
