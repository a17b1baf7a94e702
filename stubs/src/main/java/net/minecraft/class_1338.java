// Stand-in for Minecraft's FleeEntityGoal (intermediary class_1338): runs from the nearest entity of a type.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1338<T extends class_1309> extends class_1352 {
    final class_1314 mob;
    final Class<T> fleeFromType;
    private final float distance;
    private final double slowSpeed, fastSpeed;
    private final Predicate<class_1309> inclusionSelector;
    T threat;
    private class_243 target;

    public class_1338(class_1314 mob, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed) {
        this(mob, fleeFromType, distance, slowSpeed, fastSpeed, e -> true);
    }

    public class_1338(class_1314 mob, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed,
                      Predicate<class_1309> inclusionSelector) {
        this.mob = mob;
        this.fleeFromType = fleeFromType;
        this.distance = distance;
        this.slowSpeed = slowSpeed;
        this.fastSpeed = fastSpeed;
        this.inclusionSelector = inclusionSelector;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        // Only spectators are left out here; Minecraft's FleeEntityGoal by default also ignores
        // players in creative mode.
        threat = class_1405.nearest(mob, fleeFromType, distance,
                e -> inclusionSelector.test(e) && !(e instanceof class_1657 p && p.method_7325()));
        if (threat == null) return false;
        target = class_5532.method_31511(mob, 16, 7, threat.method_73189());
        // Any spot found is accepted, whereas Minecraft's goal also rejects one that lies closer
        // to the threat than the mob is.
        return target != null;
    }

    @Override
    public boolean method_6266() { return !mob.method_5942().method_6357(); }

    @Override
    public void method_6269() { mob.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, slowSpeed); }

    @Override
    public void method_6270() { threat = null; }

    @Override
    public void method_6268() {
        double speed = mob.method_5858(threat) < 49.0 ? fastSpeed : slowSpeed;
        mob.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, speed);
    }
}
