// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): keeps a target and steers the mob straight at it each tick.
package net.minecraft;

public abstract class class_1408 {
    private final class_1308 mob;
    private final class_8 nodeMaker = new class_8();
    private class_11 path;
    private double speed;
    private boolean canSwim;
    private double targetX, targetY, targetZ;
    private int ticks;

    public class_1408(class_1308 mob, class_1937 world) { this.mob = mob; }

    public class_8 method_6342() { return nodeMaker; }

    public void method_6354(boolean canSwim) { this.canSwim = canSwim; }

    /**
     * Always returns true and stores only the point, steering straight at it; Minecraft searches a
     * path and returns false when none is found.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        path = new class_11(true);
        this.speed = speed;
        targetX = x;
        targetY = y;
        targetZ = z;
        ticks = 0;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
    }

    public class_11 method_6345() { return path; }

    public boolean method_6357() { return path == null || path.finished; }

    public void method_6340() { path = null; }

    public void method_6360() {
        if (method_6357()) return;
        double dx = targetX - mob.method_23317(), dz = targetZ - mob.method_23321();
        double reach = Math.max(0.5, mob.method_17681() * 0.75);
        if (dx * dx + dz * dz < reach * reach && Math.abs(targetY - mob.method_23318()) < 1.5 || ++ticks > 400) {
            path.finished = true;
            return;
        }
        mob.method_5962().method_6239(targetX, targetY, targetZ, speed);
    }
}
