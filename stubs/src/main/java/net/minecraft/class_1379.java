// Stand-in for Minecraft's WanderAroundGoal (intermediary class_1379): now and then walks to a random nearby spot.
package net.minecraft;

import java.util.EnumSet;

public class class_1379 extends class_1352 {
    final class_1314 mob;
    final double speed;
    int chance;
    private class_243 target;

    public class_1379(class_1314 mob, double speed) { this(mob, speed, 120); }

    public class_1379(class_1314 mob, double speed, int chance) {
        this.mob = mob;
        this.speed = speed;
        this.chance = chance;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        // Rolls the raw chance and skips the check for a controlling passenger that Minecraft's
        // goal makes first.
        if (mob.method_59922().method_43048(chance) != 0) return false;
        target = wanderTarget();
        return target != null;
    }

    class_243 wanderTarget() { return class_5532.method_31510(mob, 10, 7); }

    @Override
    public boolean method_6266() { return !mob.method_5942().method_6357(); }

    @Override
    public void method_6269() { mob.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, speed); }

    @Override
    public void method_6270() { mob.method_5942().method_6340(); }
}
