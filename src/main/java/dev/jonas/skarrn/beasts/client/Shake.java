/*
 * Keeps one global camera shake in static fields: add scales a request's power by the local
 * player's distance from its source and replaces the running shake only when none is active or the
 * new one is stronger than what remains. Each camera-angle event adds layered sine offsets, scaled
 * by the decayed strength, to pitch, yaw and roll.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ViewportEvent;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Client-side camera shake, strongest near its source and fading out over its duration.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "bestiary")
public final class Shake {
    private static float strength;
    private static long until;
    private static long from;

    private Shake() {}

    public static void add(double x, double y, double z, float power, float radius, int ticks) {
        var mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        double d = mc.field_1724.method_73189().method_1022(new class_243(x, y, z));
        if (d > radius) return;
        // Linear falloff: power 1 at distance 5 from a source with radius 10 gives 0.5.
        float s = power * (float) (1.0 - d / radius);
        long now = mc.field_1687.method_75260();
        // A weaker request never cuts short a stronger shake that is still running.
        if (now < until && s <= currentStrength(now)) return;
        strength = Math.min(1.5f, s);
        from = now;
        // Durations below 4 ticks are raised to 4.
        until = now + Math.max(4, ticks);
    }

    private static float currentStrength(long now) {
        if (now >= until) return 0;
        float t = (float) (now - from) / Math.max(1, until - from);
        // Quadratic fade: halfway through (t = 0.5) a strength of 1 has dropped to 0.25; max(1,
        // ...) keeps a zero span from dividing by zero.
        return strength * (1f - t) * (1f - t);
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        var mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        long now = mc.field_1687.method_75260();
        float s = currentStrength(now);
        if (s <= 0.001f) return;
        // Because the phase comes from the time since the shake started plus the partial tick,
        // the shake stays smooth between frames.
        float t = (float) ((now - from) + event.getPartialTick());
        event.setPitch(event.getPitch() + s * 1.6f * (class_3532.method_15374(t * 2.9f) + 0.5f * class_3532.method_15374(t * 5.3f)));
        event.setYaw(event.getYaw() + s * 1.2f * (class_3532.method_15374(t * 3.7f + 1.3f) + 0.4f * class_3532.method_15374(t * 6.1f)));
        event.setRoll(event.getRoll() + s * 1.1f * class_3532.method_15374(t * 4.3f + 2.1f));
    }
}
