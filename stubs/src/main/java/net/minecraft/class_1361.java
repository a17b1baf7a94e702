// Stand-in for Minecraft's LookAtEntityGoal (intermediary class_1361): looks at the nearest entity of a type for a while.
package net.minecraft;

import java.util.EnumSet;

public class class_1361 extends class_1352 {
    final class_1308 mob;
    final Class<? extends class_1309> targetType;
    final float range;
    class_1297 target;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this.mob = mob;
        this.targetType = targetType;
        this.range = range;
        method_6265(EnumSet.of(class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (mob.method_59922().method_43057() >= 0.02F) return false;
        // The nearest entity is always picked; Minecraft's goal first takes the mob's attack
        // target when it has one.
        target = class_1405.nearest(mob, targetType, range, e -> true);
        return target != null;
    }

    @Override
    public boolean method_6266() {
        return target.method_5805() && mob.method_5858(target) <= range * range && lookTime > 0;
    }

    @Override
    public void method_6269() { lookTime = 40 + mob.method_59922().method_43048(40); }

    @Override
    public void method_6270() { target = null; }

    @Override
    public void method_6268() {
        if (!target.method_5805()) return;
        mob.method_5988().method_20248(target.method_23317(), target.method_23320(), target.method_23321());
        lookTime--;
    }
}
