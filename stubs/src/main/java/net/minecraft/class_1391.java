// Stand-in for Minecraft's TemptGoal (intermediary class_1391): follows a nearby player holding a liked item.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1391 extends class_1352 {
    final class_1314 mob;
    private final double speed;
    private final Predicate<class_1799> foodPredicate;
    class_1657 player;
    private int cooldown;

    /**
     * canBeScared is ignored, so the mob never breaks off when the player moves suddenly, as
     * Minecraft's goal does when it is true.
     */
    public class_1391(class_1314 mob, double speed, Predicate<class_1799> foodPredicate, boolean canBeScared) {
        this.mob = mob;
        this.speed = speed;
        this.foodPredicate = foodPredicate;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        player = class_1405.nearest(mob, class_1657.class, 10.0,
                p -> !p.method_7325() && (foodPredicate.test(p.method_6047()) || foodPredicate.test(p.method_6079())));
        return player != null;
    }

    @Override
    public void method_6270() {
        player = null;
        mob.method_5942().method_6340();
        cooldown = 100;
    }

    @Override
    public void method_6268() {
        mob.method_5988().method_6226(player, 30.0F, 30.0F);
        if (mob.method_5858(player) < 6.25) mob.method_5942().method_6340();
        else mob.method_5942().method_6335(player, speed);
    }
}
