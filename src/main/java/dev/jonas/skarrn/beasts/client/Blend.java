package dev.jonas.skarrn.beasts.client;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;

/** Per-entity, per-slot weights that ease toward on or off over a given time, so animation
 *  branches are cross-faded rather than switched and a state change never snaps. */
public final class Blend {

    private Blend() { }

    /**
     * Weak keys let an entity's weights go once nothing else holds the entity, so unloaded mobs do
     * not pile up here.
     */
    private static final Map<class_1297, float[]> WEIGHTS = new WeakHashMap<>();
    private static final Map<class_1297, long[]> SEEN = new WeakHashMap<>();
    private static final int SLOTS = 8;

    /**
     * Slot must be 0 to 7. Any other value throws.
     */
    public static float of(class_1297 entity, int slot, boolean on, float seconds) {
        var w = WEIGHTS.computeIfAbsent(entity, e -> {
            var a = new float[SLOTS];
            Arrays.fill(a, Float.NaN);
            return a;
        });
        var seen = SEEN.computeIfAbsent(entity, e -> new long[SLOTS]);
        long now = System.nanoTime();
        // First frame takes the value cold; every frame after eases toward it, so a branch
        // turning on fades in and one turning off fades out instead of cutting.
        float want = on ? 1f : 0f;
        if (Float.isNaN(w[slot])) {
            w[slot] = want;
        } else {
            // The gap is capped at 0.1 s, so a long pause moves the weight at most one capped
            // step. For example, with seconds 0.5 and a dt of 0.05, the step is 0.1.
            float dt = Math.min(0.1f, (now - seen[slot]) / 1e9f);
            float rate = dt / Math.max(0.01f, seconds);
            w[slot] = w[slot] < want ? Math.min(want, w[slot] + rate) : Math.max(want, w[slot] - rate);
        }
        seen[slot] = now;
        float t = w[slot];
        return t * t * (3 - 2 * t);    // smoothstep, so the ease slows at both ends
    }
}
