package dev.jonas.skarrn.beasts.client;

import net.minecraft.class_3532;

/** Seated rest pose, with an optional repeating arm gesture. */
final class GuardRest {
    private GuardRest() {}

    /** b is the weight of the seated pose; t above 0 plays the gesture loop. */
    static void wardenSit(BeastModel<?> m, float b, float t, float age) {
        // torso tips back and sinks
        RotmireRenderers.rot(m, "body", -0.75f * b, 0, 0);
        RotmireRenderers.move(m, "body", 0, 5f * b, 1.5f * b);
        // legs fold forward and splay out to either side
        RotmireRenderers.rot(m, "legL", -0.55f * b, 0.35f * b, -0.45f * b);
        RotmireRenderers.rot(m, "legR", -0.55f * b, -0.35f * b, 0.45f * b);
        // arms rest forward
        RotmireRenderers.rot(m, "armL", 0.45f * b, -0.15f * b, 0.1f * b);
        RotmireRenderers.rot(m, "armR", 0.45f * b, 0.15f * b, -0.1f * b);
        RotmireRenderers.rot(m, "head", 0.35f * b, 0, 0);
        RotmireRenderers.move(m, "body", 0, 0.25f * b * class_3532.method_15374(age * 0.06f), 0);
        // Written as !(t > 0) so that NaN also skips the gesture.
        if (!(t > 0)) return;
        // position within a 25-tick gesture cycle
        float c = t % 25f / 25f;
        float reach = c < 0.35f ? ease(c / 0.35f) : 0f;
        // Phases: reach over 0 to 0.35 of the cycle, lift rises over 0.35 to 0.7 and falls over
        // 0.7 to 1; reach drops to 0 at once when lift begins.
        float lift = c < 0.35f ? 0f : c < 0.7f ? ease((c - 0.35f) / 0.35f)
                : 1f - ease((c - 0.7f) / 0.3f);
        // right arm reaches forward, then lifts and lowers
        RotmireRenderers.rot(m, "armR", 0.6f * reach - 1.9f * lift, 0, -0.35f * lift);
        RotmireRenderers.rot(m, "head", 0.25f * reach - 0.15f * lift, 0, 0);
        // The jaw moves only in the last 40% of the cycle and only on the positive half of the
        // sine.
        RotmireRenderers.rot(m, "jaw", 0.25f * Math.max(0, class_3532.method_15374(t * 0.9f)) * (c > 0.6f ? 1 : 0), 0, 0);
    }

    static float ease(float t) {
        t = class_3532.method_15363(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

}
