// Stand-in for Minecraft's WanderAroundFarGoal (intermediary class_1394): wandering that now and then picks a farther spot.
package net.minecraft;

public class class_1394 extends class_1379 {
    final float probability;

    public class_1394(class_1314 mob, double speed) { this(mob, speed, 0.001F); }

    public class_1394(class_1314 mob, double speed, float probability) {
        super(mob, speed);
        this.probability = probability;
    }

    @Override
    class_243 wanderTarget() {
        if (mob.method_59922().method_43057() < probability) return class_5532.method_31510(mob, 24, 7);
        return super.wanderTarget();
    }
}
