// Stand-in for Minecraft's FlyGoal (intermediary class_1395): wandering for fliers, up and down as well.
package net.minecraft;

public class class_1395 extends class_1394 {
    public class_1395(class_1314 mob, double speed) { super(mob, speed); }

    @Override
    class_243 wanderTarget() {
        class_243 to = super.wanderTarget();
        return to == null ? null : to.method_1031(0, mob.method_59922().method_43048(7) - 3, 0);
    }
}
