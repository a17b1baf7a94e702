package dev.jonas.skarrn.beasts.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3532;
import net.minecraft.class_630;

/** Keyframed posing: a clip is a list of (tick -> bone rotations), sampled
 *  through an easing curve and added onto the rig's current pose, so
 *  clips stack on top of any pose function. */
public final class Keyframes {

    public enum Ease { SMOOTH, STRIKE, SETTLE }

    private record Key(float t, Ease ease, Map<String, float[]> pose) {}

    private final List<Key> keys = new ArrayList<>();
    private final Set<String> bones = new LinkedHashSet<>();

    public static Keyframes clip() {
        return new Keyframes();
    }

    /** A key at tick t; spec repeats (bone, x, y, z), e.g. "head", 9f,
     *  1f, 4f. Reached with a smoothstep ease. */
    public Keyframes key(float t, Object... spec) {
        return add(t, Ease.SMOOTH, spec);
    }

    /** A key reached with a cubic ease-out. */
    public Keyframes strike(float t, Object... spec) {
        return add(t, Ease.STRIKE, spec);
    }

    /** A key reached with a quadratic ease-out. */
    public Keyframes settle(float t, Object... spec) {
        return add(t, Ease.SETTLE, spec);
    }

    private Keyframes add(float t, Ease ease, Object[] spec) {
        Map<String, float[]> pose = new HashMap<>();
        // A trailing group of fewer than four values is ignored; a wrong element type throws
        // ClassCastException.
        for (int i = 0; i + 3 < spec.length; i += 4) {
            String b = (String) spec[i];
            pose.put(b, new float[]{((Number) spec[i + 1]).floatValue(),
                    ((Number) spec[i + 2]).floatValue(),
                    ((Number) spec[i + 3]).floatValue()});
            bones.add(b);
        }
        // Keys stay in insertion order, and apply expects them added in ascending time.
        keys.add(new Key(t, ease, pose));
        return this;
    }

    private static float ease(Ease e, float u) {
        u = class_3532.method_15363(u, 0f, 1f);
        return switch (e) {
            case SMOOTH -> u * u * (3f - 2f * u);
            case STRIKE -> 1f - (1f - u) * (1f - u) * (1f - u);
            case SETTLE -> 1f - (1f - u) * (1f - u);
        };
    }

    /** Sample the clip at tick t and add its rotations (degrees) onto
     *  the rig, scaled by weight. */
    public void apply(BeastModel<?> m, float t, float weight) {
        if (keys.isEmpty() || weight <= 0) return;
        Key a = keys.get(0), b = keys.get(keys.size() - 1);
        // a is the last key at or before t and b the first at or after it; before the first key or
        // after the last, both are the same key, which holds that pose.
        for (Key k : keys) if (k.t <= t) a = k;
        for (Key k : keys) if (k.t >= t) { b = k; break; }
        // The destination key's ease shapes the segment; equal times give u = 1, so b's pose.
        float u = b.t > a.t ? ease(b.ease, (t - a.t) / (b.t - a.t)) : 1f;
        // A bone missing from a key counts as 0 there, so it eases in from or out to zero.
        for (String bone : bones) {
            float[] p = a.pose.get(bone);
            float[] q = b.pose.get(bone);
            float x = class_3532.method_16439(u, p == null ? 0 : p[0],
                    q == null ? 0 : q[0]) * weight;
            float y = class_3532.method_16439(u, p == null ? 0 : p[1],
                    q == null ? 0 : q[1]) * weight;
            float z = class_3532.method_16439(u, p == null ? 0 : p[2],
                    q == null ? 0 : q[2]) * weight;
            put(m, bone, x, y, z);
        }
    }

    /** bone name forms: exact; "stem*" spreads the rotation across
     *  every bone stem0..stemN that exists; and "@part" adds to the
     *  part's pivot offset instead of its rotation. */
    private static void put(BeastModel<?> m, String bone, float x, float y, float z) {
        if (bone.startsWith("@")) {
            class_630 p = m.bone(bone.substring(1));
            if (p != null) {
                // Pivot offsets take the raw values, not degrees.
                p.field_3657 += x;
                p.field_3656 += y;
                p.field_3655 += z;
            }
            return;
        }
        if (bone.endsWith("*")) {
            String stem = bone.substring(0, bone.length() - 1);
            int n = 0;
            while (m.has(stem + n)) n++;
            for (int i = 0; i < n; i++) {
                // The total is split evenly: 30 degrees over stem0..stem2 gives 10 each.
                turn(m.bone(stem + i), x / n, y / n, z / n);
            }
            return;
        }
        turn(m.bone(bone), x, y, z);
    }

    private static void turn(class_630 p, float x, float y, float z) {
        if (p == null) return;
        // Degrees to radians, added onto the current rotation.
        p.field_3654 += x * 0.017453292f;
        p.field_3675 += y * 0.017453292f;
        p.field_3674 += z * 0.017453292f;
    }
}
