// Stand-in for Minecraft's TrackTargetGoal (intermediary class_1405): base of the goals that pick the mob's attack target.
package net.minecraft;

import java.util.function.Predicate;

public abstract class class_1405 extends class_1352 {
    final class_1308 mob;
    class_1309 target;

    /**
     * checkVisibility is ignored: Minecraft's goal drops a target left unseen for a while, this
     * stub does not.
     */
    public class_1405(class_1308 mob, boolean checkVisibility) {
        this.mob = mob;
    }

    @Override
    public boolean method_6266() {
        class_1309 t = mob.method_5968();
        if (t == null) t = target;
        if (t == null || !t.method_5805()) return false;
        double range = followRange();
        if (mob.method_5858(t) > range * range) return false;
        target = t;
        return true;
    }

    double followRange() { return mob.method_45325(class_5134.field_23717); }

    @Override
    public void method_6269() { target = mob.method_5968(); }

    @Override
    public void method_6270() {
        mob.method_5980(null);
        target = null;
    }

    protected boolean method_6328(class_1309 target, class_4051 predicate) {
        return target != null && mob.method_73183() instanceof class_3218 world
                && predicate.method_18419(world, mob, target);
    }

    static <T extends class_1297> T nearest(class_1308 mob, Class<T> type, double range, Predicate<? super T> filter) {
        T best = null;
        for (T e : mob.method_73183().method_8390(type, mob.method_5829().method_1009(range, range / 2, range), e -> e != mob && e.method_5805())) {
            if (mob.method_5858(e) <= range * range && filter.test(e) && (best == null || mob.method_5858(e) < mob.method_5858(best))) best = e;
        }
        return best;
    }
}
