// Stand-in for Minecraft's AreaEffectCloudEntity (intermediary class_1295): a lingering cloud that gives its effects to those inside.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1295 extends class_1297 {
    private final List<class_1293> effects = new ArrayList<>();
    private final Map<class_1297, Integer> affected = new HashMap<>();
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusGrowth;
    private int duration = 600;
    private int waitTime = 20;
    private class_2394 particle;
    private class_1309 owner;

    public class_1295(class_1299<? extends class_1295> type, class_1937 world) { super(type, world); }

    public class_1295(class_1937 world, double x, double y, double z) {
        this(class_1299.field_6083, world);
        method_5814(x, y, z);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    public void method_5603(float radius) { this.radius = radius; }

    public float method_5599() { return radius; }

    public void method_5609(float radiusOnUse) { this.radiusOnUse = radiusOnUse; }

    public void method_5596(float radiusGrowth) { this.radiusGrowth = radiusGrowth; }

    public void method_5604(int duration) { this.duration = duration; }

    public int method_5605() { return duration; }

    public void method_5595(int waitTime) { this.waitTime = waitTime; }

    public void method_5608(class_2394 particle) { this.particle = particle; }

    public void method_5607(class_1309 owner) { this.owner = owner; }

    public void method_5610(class_1293 effect) { effects.add(effect); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_73183() instanceof class_3218 world)) return;
        if (field_6012 >= waitTime + duration) {
            method_31472();
            return;
        }
        if (field_6012 < waitTime) return;
        radius += radiusGrowth;
        if (radius < 0.5F) {
            method_31472();
            return;
        }
        if (field_6012 % 5 != 0) return;
        affected.values().removeIf(until -> field_6012 >= until);
        // Unlike the game, entities that cannot take the effects are not skipped, instant effects
        // become timed ones, and the 20-tick reapplication delay is fixed.
        for (class_1309 e : world.method_8390(class_1309.class, method_5829().method_1009(radius, 0.5, radius), class_1309::method_5805)) {
            double dx = e.method_23317() - method_23317(), dz = e.method_23321() - method_23321();
            if (affected.containsKey(e) || dx * dx + dz * dz > radius * radius) continue;
            affected.put(e, field_6012 + 20);
            for (class_1293 effect : effects) e.method_37222(new class_1293(effect), owner);
            if (radiusOnUse != 0.0F) {
                radius += radiusOnUse;
                if (radius < 0.5F) {
                    method_31472();
                    return;
                }
            }
        }
    }

    @Override
    protected void method_5749(class_11368 view) { }

    @Override
    protected void method_5652(class_11372 view) { }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
}
