// Stand-in for Minecraft's ProjectileAttackGoal (intermediary class_1381): keeps the target in range and shoots at intervals.
package net.minecraft;

import java.util.EnumSet;

public class class_1381 extends class_1352 {
    private final class_1308 mob;
    private final class_1603 owner;
    private final double speed;
    private final int minInterval, maxInterval;
    private final float maxShootRange;
    private class_1309 target;
    private int updateCountdown = -1;

    public class_1381(class_1603 owner, double speed, int minInterval, int maxInterval, float maxShootRange) {
        this.owner = owner;
        this.mob = (class_1308) owner;
        this.speed = speed;
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        this.maxShootRange = maxShootRange;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 t = mob.method_5968();
        if (t == null || !t.method_5805()) return false;
        target = t;
        return true;
    }

    @Override
    public boolean method_6266() { return method_6264() || target.method_5805() && !mob.method_5942().method_6357(); }

    @Override
    public void method_6270() {
        target = null;
        updateCountdown = -1;
    }

    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        double d = mob.method_5858(target);
        boolean canSee = mob.method_6057(target);
        // Halts as soon as the target is in range and in sight; Minecraft's goal first needs five
        // ticks of sight in a row.
        if (d <= maxShootRange * maxShootRange && canSee) mob.method_5942().method_6340();
        else mob.method_5942().method_6335(target, speed);
        mob.method_5988().method_6226(target, 30.0F, 30.0F);
        if (--updateCountdown == 0) {
            if (!canSee) return;
            float f = (float) Math.sqrt(d) / maxShootRange;
            owner.method_7105(target, Math.max(0.1F, Math.min(f, 1.0F)));
            updateCountdown = minInterval + (int) (f * (maxInterval - minInterval));
        } else if (updateCountdown < 0) {
            updateCountdown = minInterval + (int) ((float) Math.sqrt(d) / maxShootRange * (maxInterval - minInterval));
        }
    }
}
