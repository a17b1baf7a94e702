package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.ColossusIce;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_6880;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Shared helpers for the earth powers: the caster's pose, particles,
 * sounds, and blocks heaved out of the ground. */
public final class Craft {

    private Craft() {}

    /** One caster's pose, read once per power. */
    static final class Gaze {
        class_243 pos, eye, look;
        float yRot, xRot;

        Gaze(class_1657 p) {
            read(p);
        }

        /** Re-read the pose into this gaze; a spectator keeps the first pose read. */
        Gaze read(class_1657 p) {
            // The first read always fills the fields. Later reads change nothing while the player
            // is a spectator.
            if (eye == null || !p.method_7325()) {
                pos = p.method_73189();
                eye = p.method_33571();
                look = p.method_5720();
                yRot = p.method_36454();
                xRot = p.method_36455();
            }
            return this;
        }

        /** The flat way the face turns — {@link Casts#flat}, inlined. */
        class_243 flat() {
            return class_243.method_1030(0, yRot);
        }

        /** Where the hand hangs: forward of the eye, to the right and below. */
        class_243 hand() {
            class_243 f = flat();
            // Perpendicular to flat() in the horizontal plane, so the hand offset stays level
            // whatever the pitch.
            class_243 right = new class_243(-f.field_1350, 0, f.field_1352);
            return eye.method_1019(look.method_1021(0.5))
                    .method_1019(right.method_1021(0.38))
                    .method_1031(0, -0.4, 0);
        }

        /** Where the gaze reaches {@code reach} blocks out, solid world
         * stopping it (powers aim at ground and walls, not through them). */
        class_243 aim(class_3218 l, class_1297 by, double reach) {
            return l.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(reach)),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, by)).method_17784();
        }
    }

    // ----- the shared vocabulary -----

    /** A single moving particle (count 0 makes the offsets a velocity). */
    static void fly(class_3218 l, class_2394 o, class_243 at, class_243 v) {
        l.method_65096(o, at.field_1352, at.field_1351, at.field_1350, 0,
                v.field_1352, v.field_1351, v.field_1350, 1);
    }

    /** A handful of {@code o} at a point. */
    static void puff(class_3218 l, class_2394 o, class_243 at, int n, double spread, double speed) {
        // Vertical spread is 0.6 of the horizontal.
        l.method_65096(o, at.field_1352, at.field_1351, at.field_1350, n,
                spread, spread * 0.6, spread, speed);
    }

    static void sound(class_3218 l, class_243 at, class_3414 s, float volume, float pitch) {
        l.method_43128(null, at.field_1352, at.field_1351, at.field_1350, s, class_3419.field_15248, volume, pitch);
    }

    /** The same, for a sound held as a registry entry. */
    static void sound(class_3218 l, class_243 at, class_6880<class_3414> s, float volume, float pitch) {
        l.method_60511(null, at.field_1352, at.field_1351, at.field_1350, s, class_3419.field_15248, volume, pitch);
    }

    /** Raise a sand spike at {@code q}, up to {@code h} blocks tall, stopping
     * at the first block the player may not change or that is neither air nor soft. */
    static boolean tooth(class_3218 l, class_1657 p, class_2338 q, int h, int life) {
        int n = 0;
        // Counts clear blocks upward from q. Zero means no spike and false, without calling
        // stabFor.
        while (n < h) {
            class_2338 r = q.method_10086(n);
            class_2680 s = l.method_8320(r);
            if (!p.method_36971(l, r) || !(s.method_26215() || Beasts.soft(l, r, s))) {
                break;
            }
            n++;
        }
        return n > 0 && ColossusIce.stabFor(l, q, n, ColossusIce.SAND_SPIKE.get(), life);
    }

    /** Play the smash effect at a point. */
    static void smash(class_3218 l, class_243 at) {
        l.method_20290(2013, class_2338.method_49638(at), 750);
    }

    /** A thud with the sound of the ground it lands on. */
    static void groundSound(class_3218 l, class_243 at, float volume, float pitch) {
        class_2680 g = top(l, at);
        // No heavable surface: no sound at all.
        if (g == null) {
            return;
        }
        class_2498 st = g.method_26231();
        // Volume and pitch are scaled by the block's own sound-type factors.
        l.method_43128(null, at.field_1352, at.field_1351, at.field_1350, st.method_10595(),
                class_3419.field_15248, volume * st.method_10597(), pitch * st.method_10599());
    }

    /** The heavable surface block under a point (null if there is none). */
    static class_2680 top(class_3218 l, class_243 at) {
        class_2338 b = surface(l, at);
        return b == null ? null : l.method_8320(b);
    }

    /** The heavable surface block under a point, as a position. */
    public static class_2338 surface(class_3218 l, class_243 at) {
        class_2338 b = class_2338.method_49638(at);
        // The first block with a solid top and a clear space above decides. If it isn't heavable,
        // the result is null rather than a search further down.
        for (int dy = 2; dy >= -4; dy--) {
            class_2338 q = b.method_10069(0, dy, 0);
            class_2680 s = l.method_8320(q);
            if (s.method_26206(l, q, class_2350.field_11036)
                    && l.method_8320(q.method_10084()).method_26220(l, q.method_10084()).method_1110()) {
                return heavable(s) ? q.method_10062() : null;
            }
        }
        return null;
    }

    /** A plain, dry, model-rendered block with no block entity. */
    private static boolean heavable(class_2680 s) {
        return !s.method_26215() && s.method_26217() == class_2464.field_11458
                && s.method_26227().method_15769() && !s.method_31709();
    }

    // ----- heaving: lift a block up, then set it back down -----

    /** Lift a block up by {@code h} on a random tilt and set it back down. */
    static void heave(class_3218 l, class_2338 q, class_2680 s, double h, float tilt, int up, int down) {
        heave(l, q, s, h, tilt, up, 0, down);
    }

    public static void heave(class_3218 l, class_2338 q, class_2680 s, double h,
            float tilt, int up, int hold, int down) {
        // Yaw is within ±2 degrees, x and z tilt within ±tilt degrees. 0.017453292 is π/180,
        // degrees to radians.
        float yaw = l.field_9229.method_43057() * 4.0f - 2.0f;
        float ax = (l.field_9229.method_43057() - 0.5f) * 2.0f * tilt;
        float az = (l.field_9229.method_43057() - 0.5f) * 2.0f * tilt;
        heave(l, q, s, h, new Quaternionf().rotationXYZ(ax * 0.017453292f, yaw * 0.017453292f, az * 0.017453292f),
                up, hold, down);
    }

    /** The lift itself through one {@link PowerBlock}: up over {@code up}
     * ticks, held {@code hold} ticks at the crest, then back down. */
    static void heave(class_3218 l, class_2338 q, class_2680 s, double h, Quaternionf tip,
            int up, int hold, int down) {
        class_243 at = class_243.method_24953(q);
        // Lives 3 ticks past the animation so it isn't gone before the final descent tick. A null
        // spawn means no heave.
        PowerBlock b = PowerBlock.spawn(l, s, at, up + hold + down + 3);
        if (b == null) {
            return;
        }
        Vector3f size = new Vector3f(1.004f);
        b.pose(new Quaternionf(), size, PowerBlock.Pivot.CENTRE, 0);
        Casts.run(l, t -> {
            // The job ends at once if the block is already gone.
            if (!b.method_5805()) {
                return true;
            }
            // With up 2, hold 0 and down 4, the rise starts at t = 1, the fall at t = 3, and the
            // job ends at t = 7.
            if (t == 1) {
                b.pose(new Quaternionf(tip), size, PowerBlock.Pivot.CENTRE, up)
                        .to(at.method_1031(0, h, 0), up);
            }
            if (t == 1 + up + hold) {
                b.pose(new Quaternionf(), size, PowerBlock.Pivot.CENTRE, down).to(at, down);
            }
            return t > up + hold + down;
        });
    }

    // ----- coming down hard: stones across a field -----

    /** Rings of heaved blocks walking out from {@code c}, from radius
     * {@code r0} to {@code r1}, {@code step} further each tick. */
    static void quake(class_3218 l, class_243 c, double r0, double r1, double step, double height) {
        // Keyed by column, so each column heaves at most once even where rings meet.
        Set<Long> done = new HashSet<>();
        int y = class_3532.method_15357(c.field_1351);
        Casts.run(l, t -> {
            // Tick t covers [inner, outer). With r0 1 and step 0.5, t 1 covers [1, 1.5) and t 2
            // covers [1.5, 2). A step of 0 or less never reaches r1, so only the 1200-tick cap
            // ends the job.
            double inner = r0 + (t - 1) * step;
            double outer = Math.min(r1, inner + step);
            int R = (int) Math.ceil(outer);
            for (int dx = -R; dx <= R; dx++) {
                for (int dz = -R; dz <= R; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    if (d < inner || d >= outer) {
                        continue;
                    }
                    class_2338 col = class_2338.method_49637(
                            c.field_1352 + dx, y, c.field_1350 + dz);
                    if (!done.add(col.method_10063())) {
                        continue;
                    }
                    class_2338 q = Craft.surface(l, class_243.method_24955(col));
                    // Skips about one column in nine at random, to break up the ring.
                    if (q == null || l.field_9229.method_43048(9) == 0) {
                        continue;
                    }
                    // k runs from 1 at r0 to 0 at r1; the 0.1 floor avoids dividing by zero when
                    // r0 equals r1. With r0 2, r1 8 and d 5, k is 0.5: height × 0.725 × (0.75 to
                    // 1.25), tilt 17 degrees.
                    double k = 1.0 - (d - r0) / Math.max(0.1, r1 - r0);
                    heave(l, q, l.method_8320(q),
                            height * (0.45 + 0.55 * k) * (0.75 + l.field_9229.method_43058() * 0.5),
                            10.0f + 14.0f * (float) k, 2, 4);
                    if (l.field_9229.method_43048(3) == 0) {
                        l.method_65096(
                                new class_2388(class_2398.field_11217,
                                        l.method_8320(q)),
                                q.method_10263() + 0.5, q.method_10264() + 1.05,
                                q.method_10260() + 0.5, 3, 0.3, 0.05, 0.3, 0.15);
                    }
                }
            }
            // A thud every other tick, pitch rising 0.03 per block of radius.
            if (t % 2 == 1) {
                groundSound(l, c, 0.9f, 0.7f + (float) inner * 0.03f);
            }
            return outer >= r1;
        });
    }

    /** A line of heaved blocks advancing along a heading, {@code step} further each tick. */
    static void furrow(class_3218 l, class_243 a, class_243 dir, double length, double width, double step,
            double height) {
        // each block heaves only once
        Set<Long> done = new HashSet<>();
        // Flattened to the ground plane. A straight-up or zero dir leaves no heading, so every
        // sample falls at a.
        class_243 d = dir.method_18805(1, 0, 1).method_1029();
        class_243 side = new class_243(-d.field_1350, 0, d.field_1352);
        Casts.run(l, t -> {
            // Tick t covers [(t - 1) × step, t × step), sampled every 0.5 along and across. The
            // 0.001 slack keeps the far edge despite rounding.
            double s0 = (t - 1) * step;
            double s1 = Math.min(length, t * step);
            for (double s = s0; s < s1; s += 0.5) {
                for (double w = -width / 2; w <= width / 2 + 0.001; w += 0.5) {
                    class_243 at = a.method_1019(d.method_1021(s)).method_1019(side.method_1021(w));
                    class_2338 q = Craft.surface(l, at);
                    // Keyed by the heaved block itself, so samples landing on the same block heave
                    // it once.
                    if (q == null || !done.add(q.method_10063())) {
                        continue;
                    }
                    // k is 1 on the centre line and falls outward. With width 3, an edge at w =
                    // ±1.5 gives k = 1 − 1.5 / 2 = 0.25. The 0.5 floor keeps a zero width from
                    // dividing by zero.
                    double k = 1.0 - Math.abs(w) / Math.max(0.5, width / 2 + 0.5);
                    heave(l, q, l.method_8320(q),
                            height * (0.5 + 0.5 * k) * (0.8 + l.field_9229.method_43058() * 0.4),
                            12.0f, 2, 5);
                }
            }
            return s1 >= length;
        });
    }

}
