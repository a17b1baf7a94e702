package dev.jonas.skarrn.beasts.client;

import net.minecraft.class_3532;

/** Easing curves for falling and collapsing poses. */
final class Fall {
    private Fall() {}

    /** 0 upright, 1 laid flat. Accelerates over the given ticks, then
     *  settles with a small damped wobble. */
    static float topple(float t, float at, float ticks) {
        float u = (t - at) / ticks;
        if (u <= 0) return 0f;
        // At u = 1 this gives exactly 1, and the wobble below starts at 1 too because sin(0) is 0,
        // so the curve is continuous.
        if (u < 1f) return u * u * (0.3f + 0.7f * u);
        float s = t - at - ticks;
        return 1f - 0.08f * (float) Math.exp(-s / 3.5f) * class_3532.method_15374(s * 1.05f);
    }

    /** A decaying oscillation starting at tick at. */
    static float shudder(float t, float at) {
        float s = t - at;
        if (s <= 0) return 0f;
        return (float) Math.exp(-s / 3f) * class_3532.method_15374(s * 1.7f);
    }

    /** 0 standing, 1 collapsed. Smoothstep over the given ticks, then a
     *  small damped wobble. */
    static float slump(float t, float at, float ticks) {
        float u = (t - at) / ticks;
        if (u <= 0) return 0f;
        if (u >= 1f) {
            float s = t - at - ticks;
            // Continuous at s = 0; the overshoot never exceeds 6% and decays.
            return 1f + 0.06f * (float) Math.exp(-s / 4f) * class_3532.method_15374(s * 0.9f);
        }
        return u * u * (3f - 2f * u);
    }
}
