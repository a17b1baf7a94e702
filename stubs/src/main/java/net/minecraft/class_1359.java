// Stand-in for Minecraft's PounceAtTargetGoal (intermediary class_1359): leaps at a target a few blocks away.
package net.minecraft;

import java.util.EnumSet;

public class class_1359 extends class_1352 {
    private final class_1308 mob;
    private final float velocity;
    private class_1309 target;

    public class_1359(class_1308 mob, float velocity) {
        this.mob = mob;
        this.velocity = velocity;
        method_6265(EnumSet.of(class_4134.field_18407, class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        target = mob.method_5968();
        // A ridden mob can still pounce here; Minecraft's goal refuses while the mob has
        // passengers.
        if (target == null || !mob.method_24828()) return false;
        double d = mob.method_5858(target);
        return d >= 4.0 && d <= 16.0 && mob.method_59922().method_43048(5) == 0;
    }

    @Override
    public boolean method_6266() { return !mob.method_24828(); }

    @Override
    public void method_6269() {
        class_243 v = mob.method_18798();
        class_243 to = new class_243(target.method_23317() - mob.method_23317(), 0.0, target.method_23321() - mob.method_23321());
        if (to.method_1027() > 1.0E-7) to = to.method_1029().method_1021(0.4).method_1019(v.method_1021(0.2));
        mob.method_18799(new class_243(to.field_1352, velocity, to.field_1350));
    }
}
