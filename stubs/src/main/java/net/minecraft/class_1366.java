// Stand-in for Minecraft's MeleeAttackGoal (intermediary class_1366): chases the target and hits it when in reach.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int cooldown;
    private int repath;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.mob = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 t = mob.method_5968();
        // Minecraft's goal also needs a path to the target before starting; here any live target
        // starts it.
        return t != null && t.method_5805();
    }

    @Override
    public boolean method_6266() {
        class_1309 t = mob.method_5968();
        return t != null && t.method_5805() && (pauseWhenMobIdle || !mob.method_5942().method_6357());
    }

    @Override
    public void method_6269() {
        mob.method_5942().method_6335(mob.method_5968(), speed);
        cooldown = 0;
        repath = 0;
    }

    @Override
    public void method_6270() { mob.method_5942().method_6340(); }

    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        class_1309 t = mob.method_5968();
        if (t == null) return;
        mob.method_5988().method_6226(t, 30.0F, 30.0F);
        if (--repath <= 0) {
            repath = 10;
            mob.method_5942().method_6335(t, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        double reach = mob.method_17681() * 2.0F + t.method_17681();
        // There is no line-of-sight check, whereas Minecraft's goal only strikes a target the mob
        // can see.
        if (cooldown <= 0 && mob.method_5858(t) <= reach * reach && mob.method_73183() instanceof class_3218 world) {
            cooldown = 20;
            mob.method_6104(class_1268.field_5808);
            mob.method_6121(world, t);
        }
    }
}
