/*
 * Builds root visuals out of PowerBlock pieces, each posed by along(), which turns the piece's +Y
 * length axis toward a segment direction and rolls it. coil() spawns several helical strands
 * upward from a point. Each piece starts near scale zero and grows when the counter passed to its
 * Casts.run callback reaches the piece's index, so a strand fills in from the bottom, and thorn
 * tufts follow two steps later. Vine keeps its pieces across calls and reshapes them on each draw
 * into a sagging, swaying line between two points, spawning or trimming pieces as the span
 * changes.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.ability.Casts;
import dev.jonas.skarrn.ability.PowerBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Root visuals built from posed PowerBlock display pieces: coiling strands with
 * thorn tufts, and a segmented vine drawn between two points.
 */
public final class RootFx {
    private RootFx() {}

    /**
     * Part indices passed to CrownRoot.part for vine segments, coil pieces and tufts.
     */
    public static final int VINE = 3;
    public static final int COIL = 4;
    public static final int TUFT = 5;

    /** Rotates +Y (blockdisplay length axis) onto the segment direction. */
    private static Quaternionf along(class_243 d, float roll) {
        Vector3f to = new Vector3f((float) d.field_1352, (float) d.field_1351, (float) d.field_1350);
        // A near-zero direction falls back to straight up instead of normalizing a zero vector.
        if (to.lengthSquared() < 1.0E-6F) to.set(0, 1, 0);
        // The roll is applied about the piece's own Y after aligning, so it spins the piece around
        // its length without changing where it points.
        return new Quaternionf().rotationTo(new Vector3f(0, 1, 0), to.normalize()).rotateY(roll);
    }

    /** Spawns coiling strands around {@code feet}; the coil radius grows with
     *  {@code width}. Pieces grow in one after another; every spawned piece,
     *  thorn tufts included, is returned. */
    public static List<PowerBlock> coil(class_3218 l, class_243 feet, float width, int life) {
        class_5819 r = l.field_9229;
        List<PowerBlock> out = new ArrayList<>();
        // Two or three strands. The radius is 0.22 plus 0.35 per unit of width, so width 1 gives
        // 0.57.
        int strands = 2 + r.method_43048(2);
        float rad = 0.22f + width * 0.35f;
        for (int s = 0; s < strands; s++) {
            double a0 = r.method_43058() * Math.PI * 2;
            double turns = 1.1 + r.method_43058() * 0.6;
            double top = 0.9 + r.method_43058() * 0.5;       // height reached — varied length
            int n = 9 + r.method_43048(4);
            // Each strand starts 0.25 outside the coil radius and slightly below feet, so its
            // first piece leans inward.
            class_243 prev = feet.method_1031(Math.cos(a0) * (rad + 0.25), -0.05, Math.sin(a0) * (rad + 0.25));
            for (int i = 1; i <= n; i++) {
                double u = (double) i / n;
                // Even strands wind one way and odd strands the other.
                double a = a0 + u * turns * Math.PI * 2 * (s % 2 == 0 ? 1 : -1);
                // The radius narrows to 75% at the top, with a sine wobble of up to 0.05.
                double rr = rad * (1.0 - 0.25 * u) + 0.05 * Math.sin(u * 9 + s);
                class_243 p = feet.method_1031(Math.cos(a) * rr, u * top + (r.method_43058() - 0.5) * 0.06, Math.sin(a) * rr);
                class_243 d = p.method_1020(prev);
                // The 0.12 floor keeps very short steps visible. For example, a step of 0.2 gives
                // a size of 0.23.
                float size = (float) Math.max(0.12, d.method_1033()) * 1.15f;   // overlap the joint
                // Anchored at the previous point and aimed at the new one, so consecutive pieces
                // join end to end.
                PowerBlock b = PowerBlock.spawn(l, CrownRoot.part(COIL), prev, life);
                if (b != null) {
                    Quaternionf q = along(d, r.method_43057() * 6.28f);
                    // Spawned at scale 0.001 so nothing shows until its scheduled grow.
                    b.pose(q, new Vector3f(0.001F), PowerBlock.Pivot.BOTTOM, 0);
                    // Piece i grows to full size when the callback receives i, so pieces along a
                    // strand appear in order. The callback returns true from that value on.
                    int delay = i;
                    Casts.run(l, t -> {
                        if (t == delay) b.pose(q, new Vector3f(size), PowerBlock.Pivot.BOTTOM, 2);
                        return t >= delay;
                    });
                    out.add(b);
                }
                // Tufts are considered only at i = 2, 6, 10 and so on, each with even odds, and
                // they grow at i + 2.
                if (i % 4 == 2 && r.method_43056()) {        // a thorn tuft on the coiled side
                    PowerBlock t = PowerBlock.spawn(l, CrownRoot.part(TUFT), p, life);
                    if (t != null) {
                        // Points outward from the coil axis at the tuft's angle and tilted upward.
                        class_243 outward = new class_243(Math.cos(a), 0.8, Math.sin(a));
                        Quaternionf q = along(outward, r.method_43057() * 6.28f);
                        t.pose(q, new Vector3f(0.001F), PowerBlock.Pivot.BOTTOM, 0);
                        int delay = i + 2;
                        Casts.run(l, tt -> {
                            if (tt == delay) t.pose(q, new Vector3f(0.32f), PowerBlock.Pivot.BOTTOM, 3);
                            return tt >= delay;
                        });
                        out.add(t);
                    }
                }
                prev = p;
            }
        }
        return out;
    }

    /** A segmented vine, re-posed on each draw as a sagging, swaying arc. */
    public static final class Vine {
        private final class_3218 l;
        private final List<PowerBlock> pieces = new ArrayList<>();
        /**
         * Target segment length, which sets how many pieces a span needs.
         */
        private final float seg;
        /**
         * A random offset so that separate vines sway out of step.
         */
        private final double phase;
        public Vine(class_3218 l, float seg) { this.l = l; this.seg = seg; this.phase = l.field_9229.method_43058() * 10; }

        /** Re-poses the rope a→b, creating/updating/trimming segments. */
        public void draw(class_243 a, class_243 b, int t) {
            class_243 d = b.method_1020(a);
            double len = d.method_1033();
            // The piece count is len / seg rounded up, at least 1. For example, len 2.5 with seg 1
            // gives 3, and surplus pieces are removed from the end.
            int n = Math.max(1, (int) Math.ceil(len / seg));
            while (pieces.size() > n) pieces.remove(pieces.size() - 1).method_31472();
            class_243 side = d.method_1036(new class_243(0, 1, 0));
            // Sideways axis for the sway. When its squared length is under 1e-6, +X is used
            // instead.
            side = side.method_1027() < 1.0E-6 ? new class_243(1, 0, 0) : side.method_1029();
            class_243 prev = a;
            for (int i = 0; i < n; i++) {
                double u = (double) (i + 1) / n;
                // Both offsets use 4u(1-u), which is 0 at the ends and 1 at the midpoint, so a and
                // b stay fixed. The sag at the middle is 0.06 per unit of length, for example 0.3
                // for a 5-block span.
                double sag = -0.06 * len * 4 * u * (1 - u);
                double sway = 0.12 * Math.sin(u * 7 + t * 0.6 + phase) * 4 * u * (1 - u);
                class_243 p = a.method_1019(d.method_1021(u)).method_1031(0, sag, 0).method_1019(side.method_1021(sway));
                class_243 dd = p.method_1020(prev);
                float s = (float) Math.max(0.05, dd.method_1033());
                Quaternionf q = along(dd, i * 1.7f);
                // A missing piece is spawned at prev with lifetime 120. If the spawn fails, the
                // draw stops and later segments wait for the next call. Existing pieces are moved
                // to prev and re-posed instead.
                if (i >= pieces.size()) {
                    PowerBlock nb = PowerBlock.spawn(l, CrownRoot.part(VINE), prev, 120);
                    if (nb == null) return;
                    nb.pose(q, new Vector3f(s), PowerBlock.Pivot.BOTTOM, 0);
                    pieces.add(nb);
                } else {
                    pieces.get(i).to(prev, 1).pose(q, new Vector3f(s), PowerBlock.Pivot.BOTTOM, 1);
                }
                prev = p;
            }
        }

        /**
         * Removes every piece and empties the list, so a later draw rebuilds from scratch.
         */
        public void discard() {
            for (PowerBlock p : pieces) p.method_31472();
            pieces.clear();
        }
    }
}
