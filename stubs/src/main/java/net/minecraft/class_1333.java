// Stand-in for Minecraft's LookControl (intermediary class_1333): turns the mob's head toward a point.
package net.minecraft;

public class class_1333 {
    private final class_1308 mob;
    private float maxYaw, maxPitch;
    private boolean looking;
    private double x, y, z;

    public class_1333(class_1308 mob) { this.mob = mob; }

    public void method_19615(class_243 pos) { method_20248(pos.field_1352, pos.field_1351, pos.field_1350); }

    public void method_35111(class_1297 entity) { method_20248(entity.method_23317(), entity.method_23320(), entity.method_23321()); }

    public void method_6226(class_1297 entity, float maxYaw, float maxPitch) {
        method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYaw, maxPitch);
    }

    public void method_20248(double x, double y, double z) { method_6230(x, y, z, 10.0F, 40.0F); }

    public void method_6230(double x, double y, double z, float maxYaw, float maxPitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.maxYaw = maxYaw;
        this.maxPitch = maxPitch;
        looking = true;
    }

    public void method_6231() {
        // With no target set, the head is left as is; Minecraft's LookControl turns it back toward
        // the body yaw and keeps a target for two ticks.
        if (!looking) return;
        looking = false;
        double dx = x - mob.method_23317(), dy = y - mob.method_23320(), dz = z - mob.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.field_6241 = class_3532.method_15388(mob.field_6241, yaw, maxYaw);
        mob.method_36457(class_3532.method_15388(mob.method_36455(), pitch, maxPitch));
    }
}
