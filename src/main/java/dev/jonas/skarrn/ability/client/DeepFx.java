/*
 * Builds the client-side visuals for water and ink spells. Each nested class extends
 * SpellFx.Effect, passes its lifetime in ticks to the super constructor, and renders in draw()
 * from a fractional time t through the SpellFx.Draw helpers. Some effects also spawn one-off
 * particles in their constructor. Some override step() to advance per-tick state and particles
 * from the inherited age. Effects that follow an entity look it up by id on every call and skip
 * their work when it is absent. Several animated textures pick one of four strips with (t / 2) %
 * 4, which changes frame every two ticks.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.client.Chunks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/**
 * Client-side water and ink spell effects.
 */
final class DeepFx {

    /**
     * Private constructor; the class only groups shared constants and the nested effect types.
     */
    private DeepFx() {
    }

    /**
     * Texture ids shared by the nested effects; each draw call wraps them in a blend mode such as
     * SpellFx.add, alpha, lit or solid.
     */
    static final class_2960 CAUSTIC = SpellFx.tex("caustic");
    static final class_2960 EYE = SpellFx.tex("eye");
    static final class_2960 FLASH = SpellFx.tex("flash");
    static final class_2960 GLOW = SpellFx.tex("glow");
    static final class_2960 PUFF = SpellFx.tex("ink_puff");
    static final class_2960 INK = SpellFx.tex("ink");
    static final class_2960 WATER = SpellFx.tex("water_band");

    /**
     * Plain RGB colours with no alpha; SpellFx.argb and SpellFx.dim combine them with an alpha or
     * brightness at draw time.
     */
    static final int SEA = 0x46B4C4;
    static final int GOLD = 0xF2C230;
    static final int FOAM = 0xE6FFF0;

    /* ---------- sonar pulse — wide rings + the eye opening on the caster ---- */

    static final class Sonar extends SpellFx.Effect {

        /**
         * OPEN is the tick at which the eye is fully open and the rings begin; WAVE is how many
         * ticks the rings take to reach full radius. With the 35-tick life, the rings run from t =
         * 7 to t = 33.
         */
        static final int OPEN = 7;
        static final int WAVE = 26;
        final class_243 at;
        final float radius;
        final int caster;

        Sonar(class_638 l, class_243 at, float radius, int caster) {
            super(l, 35);
            this.at = at;
            // Radius is floored at 4, so a requested radius of 1 still draws a 4-block wave.
            this.radius = Math.max(4, radius);
            this.caster = caster;
        }

        /**
         * The caster's eye point moved 1.6 blocks along its view vector at partial tick pt. If the
         * caster cannot be found, it falls back to the pulse origin so the eye still draws.
         */
        class_243 eyeAt(float pt) {
            class_1297 e = entity(caster);
            return e == null ? at : e.method_5836(pt).method_1019(e.method_5828(pt).method_1021(1.6));
        }

        @Override
        protected boolean step() {
            // Fires only on the tick the eye finishes opening: a single burst of 14 particles with
            // small Gaussian velocities at the eye.
            if (age == OPEN) {
                class_243 p = eyeAt(1f);
                class_5819 r = level.field_9229;
                for (int i = 0; i < 14; i++) {
                    level.method_8406(class_2398.field_28479, p.field_1352, p.field_1351, p.field_1350,
                            r.method_43059() * 0.12, r.method_43059() * 0.12, r.method_43059() * 0.12);
                }
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            // The eye lives 16 ticks: it opens over the first 7, and its alpha (16 - t) / 4 drops
            // below 1 only in the last 4.
            float eyeLife = OPEN + 9;
            if (t < eyeLife) {
                // Frame in a 6-frame strip is t / 7 * 6 clamped to 0..5. For example, t = 3.5
                // gives frame 3, and every t from 7 on holds the last frame.
                int f = class_3532.method_15340((int) (t / OPEN * 6), 0, 5);
                float a = Math.min(1f, (eyeLife - t) / 4f);
                class_243 p = eyeAt(d.pt);
                // After opening, the scale pops from 0.82 back to 0.7 over 3 ticks; before that it
                // stays at 0.7.
                float s = 0.7f + (t > OPEN ? 0.12f * (1f - Math.min(1f, (t - OPEN) / 3f)) : 0f);
                d.frame(SpellFx.alpha(EYE), p, s, 0f, f, 6, SpellFx.argb((int) (255 * a), 0xFFFFFF));
                // A gold flash starts one tick before the eye is open. fl falls from 1 to 0 over 5
                // ticks, growing the billboard from 0.5 to 1.7 while it dims.
                if (t > OPEN - 1) {
                    float fl = Math.max(0f, 1f - (t - OPEN + 1) / 5f);
                    d.billboard(SpellFx.add(FLASH), p, 0.5f + 1.2f * (1f - fl), 0.785f, SpellFx.dim(GOLD, fl));
                }
            }
            if (t > OPEN) {
                // k is wave progress from 0 to 1; past 1 (t > 33) the rings are over and nothing
                // more is drawn.
                float k = (t - OPEN) / WAVE;
                if (k > 1f) {
                    return;
                }
                // Eased radius plus 0.5, so at k = 0 the shell already has radius 0.5.
                float R = radius * SpellFx.easeOut(k) + 0.5f;
                float bright = (float) Math.pow(1f - k, 1.4);
                // While the camera is inside the shell, its brightness is cut to 55%.
                if (d.cam.method_1022(at) < R) {
                    bright *= 0.55f;
                }
                int f = ((int) t) / 2 % 4;
                // Detail scales with radius. R = 20 gives 5 latitude bands, 40 longitude segments
                // and 12 texture turns. Bands clamp to 2..8, segments to 24..64, and turns never
                // go below 4.
                int bands = Math.max(2, Math.min(8, (int) (R / 4f)));
                int lon = Math.max(24, Math.min(64, (int) (R * 2)));
                float turns = Math.max(4, Math.round(R * 0.6f));
                for (int b = 0; b < bands; b++) {
                    // Bands split latitude -0.8..0.8 into equal slices. edge falls from near 1 at
                    // the equator toward 0 at ±0.8, so middle bands draw at up to the full 0.35 +
                    // 0.65 share of the faded colour.
                    float l0 = -0.8f + 1.6f * b / bands;
                    float l1 = -0.8f + 1.6f * (b + 1) / bands;
                    float edge = 1f - Math.abs((l0 + l1) * 0.5f) / 0.8f;
                    // Each band offsets the 4-frame caustic animation by its index, so
                    // neighbouring bands show different frames.
                    int fb = (f + b) % 4;
                    d.sphere(SpellFx.add(CAUSTIC), at, R, l0, l1, lon, 3, t * 0.01f + b, turns,
                            fb / 4f, (fb + 1) / 4f, SpellFx.dim(SEA, 0.8f * bright * (0.35f + 0.65f * edge)), 0xF000F0);
                }
            }
        }
    }

    /* ---------- ping — rings and a marker around a target, drawn through walls */

    static final class Ping extends SpellFx.Effect {

        /**
         * Target entity id; it is looked up fresh on every draw and the marker vanishes when the
         * entity is missing.
         */
        final int id;

        Ping(class_638 l, int id) {
            super(l, 26);
            this.id = id;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null) {
                return;
            }
            // Ring centre sits at mid-height of the entity's interpolated position.
            class_243 c = e.method_30950(d.pt).method_1031(0, e.method_17682() * 0.5, 0);
            // Width is floored at 0.5, so the ring radius never settles below 0.375.
            float w = Math.max(0.5f, e.method_17681());
            float h = e.method_17682();
            // close eases 0..1 over the first 6 ticks, shrinking the ring radius from width * 0.75
            // + 1.8 to width * 0.75 and growing the marker from nothing. fade covers the last 10
            // ticks.
            float close = SpellFx.easeOut(t / 6f);
            float fade = class_3532.method_15363((life - t) / 10f, 0f, 1f);
            float r = w * 0.75f + (1f - close) * 1.8f;
            int seg = 20;
            // Two rings sit a quarter of the height below and above the centre and turn in
            // opposite directions at 0.08 rad per tick.
            for (int ring = 0; ring < 2; ring++) {
                double y = (ring == 0 ? -0.25 : 0.25) * h;
                int col = SpellFx.argb((int) (230 * fade), ring == 0 ? SEA : 0x8CDCDC);
                for (int i = 0; i < seg; i++) {
                    // Every fifth of the 20 segments is skipped, breaking each ring into four
                    // dashed arcs of four segments.
                    if (i % 5 == 4) {
                        continue;
                    }
                    double a0 = Math.PI * 2 * i / seg + t * 0.08 * (ring == 0 ? 1 : -1);
                    double a1 = Math.PI * 2 * (i + 1) / seg + t * 0.08 * (ring == 0 ? 1 : -1);
                    class_243 p = c.method_1031(Math.cos(a0) * r, y, Math.sin(a0) * r);
                    class_243 q = c.method_1031(Math.cos(a1) * r, y, Math.sin(a1) * r);
                    d.line(SpellFx.XRAY, p, q, 0.035f, col);
                }
            }
            // Marker floats half the height plus 0.45 above the centre, bobbing by 0.1.
            class_243 top = c.method_1031(0, h * 0.5 + 0.45 + 0.1 * class_3532.method_15374(t * 0.4f), 0);
            float s = 0.16f * close;
            int g = SpellFx.argb((int) (255 * fade), GOLD);
            // The diamond is built from the camera's left vector and world up, so it faces the
            // viewer. The four XRAY lines run top, left, bottom, right and back to top.
            class_243 l = new class_243(d.left.x, d.left.y, d.left.z).method_1021(s);
            class_243 u = new class_243(0, s * 1.4, 0);
            d.line(SpellFx.XRAY, top.method_1019(u), top.method_1019(l), 0.03f, g);
            d.line(SpellFx.XRAY, top.method_1019(l), top.method_1020(u), 0.03f, g);
            d.line(SpellFx.XRAY, top.method_1020(u), top.method_1020(l), 0.03f, g);
            d.line(SpellFx.XRAY, top.method_1020(l), top.method_1019(u), 0.03f, g);
        }
    }

    /* ---------- ink splash — bursting puffs, falling drops and chunks ------- */

    static final class InkSplash extends SpellFx.Effect {

        /**
         * Per-puff state: position, velocity, sprite size, roll with its per-tick spin, and a
         * start delay in ticks.
         */
        static final class Puff {
            class_243 p, v;
            float size, roll, spin;
            int delay;
        }

        /**
         * op holds the position from before the last step, so draw can interpolate between ticks.
         */
        static final class Drop {
            class_243 p, op, v;
            float size;
        }

        final class_243 at;
        final float r;
        final List<Puff> puffs = new ArrayList<>();
        final List<Drop> drops = new ArrayList<>();

        InkSplash(class_638 l, class_243 at, float r) {
            super(l, 100);
            this.at = at;
            // Radius is floored at 1.5.
            this.r = Math.max(1.5f, r);
            class_5819 rnd = l.field_9229;
            // 18 puffs. d is sqrt-distributed, spreading evenly over a disc of 0.75r. Each puff
            // starts at a fifth of d, 0.3 to 0.9 above the centre, and moves outward at 0.09 * d
            // per tick with a small lift. Delays are 0 to 3 ticks.
            for (int i = 0; i < 18; i++) {
                Puff p = new Puff();
                double a = rnd.method_43058() * Math.PI * 2;
                double d = Math.sqrt(rnd.method_43058()) * this.r * 0.75;
                p.p = at.method_1031(Math.cos(a) * d * 0.2, 0.3 + rnd.method_43058() * 0.6, Math.sin(a) * d * 0.2);
                p.v = new class_243(Math.cos(a) * d * 0.09, 0.015 + rnd.method_43058() * 0.04, Math.sin(a) * d * 0.09);
                p.size = 0.9f + rnd.method_43057() * 0.9f;
                p.roll = rnd.method_43057() * 6.28f;
                p.spin = (rnd.method_43057() - 0.5f) * 0.03f;
                p.delay = rnd.method_43048(4);
                puffs.add(p);
            }
            // 26 drops on evenly spaced directions with Gaussian jitter. All start 0.2 above the
            // centre and launch 0.28 to 0.48 upward and 0.12 to 0.24 outward per horizontal axis.
            for (int i = 0; i < 26; i++) {
                Drop d = new Drop();
                double a = Math.PI * 2 * i / 26 + rnd.method_43059() * 0.1;
                d.p = d.op = at.method_1031(0, 0.2, 0);
                d.v = new class_243(Math.cos(a) * (0.12 + rnd.method_43058() * 0.12), 0.28 + rnd.method_43058() * 0.2,
                        Math.sin(a) * (0.12 + rnd.method_43058() * 0.12));
                d.size = 0.07f + rnd.method_43057() * 0.07f;
                drops.add(d);
            }
            for (int i = 0; i < 6; i++) { // chunks of ink thrown up
                Chunks.add(at.field_1352, at.field_1351 + 0.3, at.field_1350,
                        rnd.method_43059() * 0.15, 0.2 + rnd.method_43058() * 0.2, rnd.method_43059() * 0.15,
                        0.05f + rnd.method_43057() * 0.04f, 10);
            }
        }

        @Override
        protected boolean step() {
            // Puffs wait out their delay; after that, velocity loses 10% per tick plus a 0.0015
            // upward lift, so outward drift stalls within a few dozen ticks.
            for (Puff p : puffs) {
                if (age < p.delay) {
                    continue;
                }
                p.p = p.p.method_1019(p.v);
                p.v = p.v.method_1021(0.9).method_1031(0, 0.0015, 0);
                p.roll += p.spin;
            }
            // op is saved before moving. Drops then gain -0.045 vertical speed per tick and lose
            // 2% to drag.
            for (Drop d : drops) {
                d.op = d.p;
                d.p = d.p.method_1019(d.v);
                d.v = d.v.method_1031(0, -0.045, 0).method_1021(0.98);
            }
            // Drops are removed once they fall 0.2 below the splash origin.
            drops.removeIf(d -> d.p.field_1351 < at.field_1351 - 0.2);
            // An ink particle every third tick while age is under 60, scattered around the centre
            // with a Gaussian spread of 0.4r.
            if (age % 3 == 0 && age < 60) {
                class_5819 rnd = level.field_9229;
                class_243 p = at.method_1031(rnd.method_43059() * r * 0.4, 0.3 + rnd.method_43058(), rnd.method_43059() * r * 0.4);
                level.method_8406(BeastFx.INK.get().of(0x2A1440, 2.2f), p.field_1352, p.field_1351, p.field_1350,
                        rnd.method_43059() * 0.01, 0.005, rnd.method_43059() * 0.01);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            // A single light value, sampled one block above the centre, is used for all drops and
            // puffs.
            int light = d.lightAt(at.method_1031(0, 1, 0));
            for (Drop dr : drops) {
                // Each drop is a ribbon from a tail 1.6 velocities behind to its interpolated
                // position, tapering from 0.4 of its size to full size.
                class_243 p = dr.op.method_35590(dr.p, d.pt);
                class_243 tail = p.method_1020(dr.v.method_1021(1.6));
                d.ribbon(SpellFx.lit(INK), new class_243[] {tail, p}, new float[] {dr.size * 0.4f, dr.size},
                        new int[] {0xCCFFFFFF, 0xFFFFFFFF}, 0, 1, 0.3f, 0.7f, light);
            }
            for (Puff p : puffs) {
                float a = t - p.delay;
                if (a < 0) {
                    continue;
                }
                // g pops the puff in over 8 ticks after its delay, then keeps growing, up to 60%
                // larger at the end of life. fade covers the last 30 ticks.
                float g = SpellFx.pop(a / 8f) * (1f + a / life * 0.6f);
                float fade = class_3532.method_15363((life - t) / 30f, 0f, 1f);
                // Frame is a / life * 4.5 clamped to 0..3. For example, a = 50 of a 100-tick life
                // gives frame 2.
                int f = class_3532.method_15340((int) (a / life * 4.5f), 0, 3);
                // Position is pushed ahead along velocity by the partial tick instead of
                // interpolated between two stored points.
                class_243 pp = p.p.method_1019(p.v.method_1021(d.pt));
                // Puffs with an odd delay get a purple tint instead of white.
                d.frame(SpellFx.lit(PUFF), pp, p.size * g, p.roll, f, 4,
                        SpellFx.argb((int) (255 * fade), (p.delay % 2 == 0) ? 0xFFFFFF : 0xD8C8E0), light);
            }
        }
    }

    /* ---------- maelstrom — a swirling water funnel; its height grows with
     * the radius. */

    static final class Maelstrom extends SpellFx.Effect {

        final class_243 at;
        final float r;

        /**
         * Life is at least 20 ticks and radius at least 2.
         */
        Maelstrom(class_638 l, class_243 at, float r, int ticks) {
            super(l, Math.max(20, ticks));
            this.at = at;
            this.r = Math.max(2, r);
        }

        /** The funnel rises as it starts and collapses at the end. */
        float height(float t) {
            // Full height is 3.8 + 0.6r, so r = 5 gives 6.8. rise pops in over 9 ticks, and fall,
            // squared, takes the height to 0 over the final 8 ticks.
            float rise = SpellFx.pop(t / 9f);
            float fall = t > life - 8 ? class_3532.method_15363((life - t) / 8f, 0f, 1f) : 1f;
            return (3.8f + r * 0.6f) * rise * fall * fall;
        }

        @Override
        protected boolean step() {
            class_5819 rnd = level.field_9229;
            float h = height(age);
            for (int i = 0; i < 4; i++) { // water hauled up off the surface into the funnel
                double a = rnd.method_43058() * Math.PI * 2;
                double rr = 0.4 + rnd.method_43058() * r * 0.45;
                class_243 p = at.method_1031(Math.cos(a) * rr, 0.15, Math.sin(a) * rr);
                // Tangent is perpendicular to the spawn direction in the horizontal plane.
                // Subtracting 0.05 of the radial direction pulls each particle inward while it
                // circles.
                class_243 tan = new class_243(-Math.sin(a), 0, Math.cos(a)).method_1021(0.25);
                level.method_8406(BeastFx.SPRAY.get().of(0xE6FFF0, 1.4f), p.field_1352, p.field_1351, p.field_1350,
                        tan.field_1352 - Math.cos(a) * 0.05, 0.05, tan.field_1350 - Math.sin(a) * 0.05); // spins in as it rises
            }
            for (int i = 0; i < 3; i++) { // spray thrown off the top rim
                double a = rnd.method_43058() * Math.PI * 2;
                // Rim spray starts at 0.85r at the current top height. Its velocity is 0.2 outward
                // plus 0.2 tangential, and 0.1 upward.
                double rr = r * 0.85;
                class_243 p = at.method_1031(Math.cos(a) * rr, h, Math.sin(a) * rr);
                level.method_8406(BeastFx.SPRAY.get().of(0xB8E8F0, 1.2f), p.field_1352, p.field_1351, p.field_1350,
                        Math.cos(a) * 0.2 - Math.sin(a) * 0.2, 0.1, Math.sin(a) * 0.2 + Math.cos(a) * 0.2);
            }
            if (age % 2 == 0) { // particles rising up the middle
                // Spawns near the axis at a random height up to the funnel's current height h.
                class_243 p = at.method_1031(rnd.method_43059() * 0.4, rnd.method_43058() * h, rnd.method_43059() * 0.4);
                level.method_8406(class_2398.field_11238, p.field_1352, p.field_1351, p.field_1350, 0, 0.2, 0);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            float H = height(t);
            // Nothing is drawn while the funnel is under 0.1 tall.
            if (H < 0.1f) {
                return;
            }
            // wob leans the funnel top sideways along x by up to 6% of its height.
            float wob = 0.06f * class_3532.method_15374(t * 0.7f);
            // the body: three counter-rotating shells, narrow at the base and
            // widening upward; each row is {width, spin speed, alpha}
            float[][] shells = {{1.00f, 0.24f, 0.6f}, {0.70f, -0.38f, 0.55f}, {0.40f, 0.55f, 0.7f}};
            int f = ((int) t) / 2 % 4;
            for (int k = 0; k < 3; k++) {
                float wide = shells[k][0], spin = shells[k][1] * t, a = shells[k][2];
                int col = k == 0 ? 0x2A8CA8 : (k == 1 ? 0x5AC0D0 : 0xB0ECF0);
                // Each shell offsets the 4-frame animation by its index.
                int fr = (f + k) % 4;
                for (int part = 0; part < 2; part++) { // each shell is drawn in two height segments
                    // Bottom and top halves. g maps the segment-local s back to 0..1 over the full
                    // height, so radius and alpha match at the join.
                    float s0 = part / 2f, s1 = (part + 1) / 2f;
                    d.tube(SpellFx.alpha(WATER), at.method_1031(0, H * s0, 0),
                            new class_243(wob * H, H * (s1 - s0), 0), // leans with the wobble
                            s -> {
                                float g = s0 + (s1 - s0) * s;
                                // Radius grows from 0.30 at the base to 0.72r at the top along
                                // g^1.7, with an 8% ripple travelling upward. For r = 5 and g =
                                // 0.5 it is about 0.30 + 3.3 * 0.31 ≈ 1.32, before the shell
                                // width.
                                return (0.30f + (r * 0.72f - 0.30f) * (float) Math.pow(g, 1.7)) * wide
                                        * (1f + 0.08f * class_3532.method_15374(g * 9f - t * 0.6f));
                            },
                            s -> {
                                float g = s0 + (s1 - s0) * s;
                                // Alpha ramps in over the bottom eighth and out over the top
                                // sixth; the +0.3 and +0.2 keep the very ends from reaching zero.
                                return SpellFx.argb((int) (255 * a * Math.min(1f, g * 8 + 0.3f) * Math.min(1f, (1 - g) * 6 + 0.2f)), col);
                            },
                            14, 4, spin, 0, 3, fr / 4f, (fr + 1) / 4f, 0xF000F0);
                }
            }
            for (int arm = 0; arm < 2; arm++) { // foam ribbons spiralling up the funnel
                int n = 22;
                class_243[] pts = new class_243[n];
                float[] w = new float[n];
                int[] c = new int[n];
                for (int i = 0; i < n; i++) {
                    float g = i / (float) (n - 1);
                    // Same radius curve as the shells, 6% wider than the outer shell's width of
                    // 1.00.
                    float rad = (0.30f + (r * 0.72f - 0.30f) * (float) Math.pow(g, 1.7)) * 1.06f;
                    // The two arms start half a turn apart and wind 7.5 radians from base to top,
                    // turning at -0.32 rad per tick.
                    double a = arm * Math.PI + g * 7.5 - t * 0.32;
                    // Points take the same sideways lean as the shells, scaled by g so the base
                    // stays put.
                    pts[i] = at.method_1031(Math.cos(a) * rad + wob * H * g, H * g, Math.sin(a) * rad);
                    w[i] = 0.06f + 0.16f * g; // wider higher up
                    c[i] = SpellFx.argb((int) (230 * Math.min(1f, g * 5) * Math.min(1f, (1 - g) * 5 + 0.2f)), 0xF4FFFF);
                }
                d.ribbon(SpellFx.alpha(WATER), pts, w, c, -t * 0.05f, 0.08f, f * 0.25f + 0.01f, f * 0.25f + 0.24f, 0xF000F0);
            }
            // caustic light up the core
            int fc = ((int) t / 2 + 1) % 4;
            // Caustic frame runs one step ahead of f. The core tube spans 95% of the height,
            // widening from 0.15 to 0.15 + 0.25r and dimming by 60% toward the top.
            d.tube(SpellFx.add(CAUSTIC), at, new class_243(0, H * 0.95, 0),
                    s -> 0.15f + r * 0.25f * s, s -> SpellFx.dim(SEA, 0.45f * (1f - s * 0.6f)),
                    10, 4, -t * 0.5f, 0, 2, fc / 4f, (fc + 1) / 4f, 0xF000F0);
        }
    }

    /* ---------- maelstrom end — a spray burst and a spreading, sinking ring -- */

    static final class MaelstromEnd extends SpellFx.Effect {

        final class_243 at;
        final float r;

        MaelstromEnd(class_638 l, class_243 at, float r) {
            // Lasts 18 ticks; all particles are spawned here, and no step() is overridden.
            super(l, 18);
            this.at = at;
            this.r = Math.max(2, r);
            class_5819 rnd = l.field_9229;
            for (int i = 0; i < 50; i++) { // spray flung outward
                double a = rnd.method_43058() * Math.PI * 2;
                double sp = 0.15 + rnd.method_43058() * 0.3;
                l.method_8406(BeastFx.SPRAY.get().of(0xD8F4F8, 1.6f),
                        at.field_1352, at.field_1351 + 0.5 + rnd.method_43058() * 2, at.field_1350,
                        Math.cos(a) * sp, 0.15 + rnd.method_43058() * 0.3, Math.sin(a) * sp);
            }
            for (int i = 0; i < 20; i++) { // particles rising from the base
                l.method_8406(class_2398.field_11202, at.field_1352 + rnd.method_43059() * this.r * 0.4,
                        at.field_1351 + 0.2, at.field_1350 + rnd.method_43059() * this.r * 0.4, 0, 0.3, 0);
            }
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            // k eases 0..1 over the life. The ring spreads from 0.6 to 0.6 + 1.1r (5.0 for r = 4)
            // while its height sinks from 1.2 to 0.1 and it fades to clear.
            float k = SpellFx.easeOut(t / life);
            float R = 0.6f + r * 1.1f * k, h = 1.1f * (1 - k) + 0.1f;
            int f = ((int) t) / 2 % 4;
            d.tube(SpellFx.alpha(WATER), at, new class_243(0, h, 0),
                    s -> R * (1f - 0.15f * s), s -> SpellFx.argb((int) (220 * (1f - k) * (1f - s * 0.7f)), 0x8CDCDC),
                    24, 2, t * 0.1f, 0, 6, f / 4f, (f + 1) / 4f, 0xF000F0);
        }
    }

    /* ---------- rupture — a water column that rises and falls -------------- */

    static final class Rupture extends SpellFx.Effect {

        final class_243 at;
        final float s;

        Rupture(class_638 l, class_243 at, float s) {
            super(l, 14);
            this.at = at;
            // Size scale is floored at 0.5.
            this.s = Math.max(0.5f, s);
            class_5819 rnd = l.field_9229;
            for (int i = 0; i < 24; i++) { // water thrown up
                l.method_8406(BeastFx.SPRAY.get().of(0xA8D0E0, 1.4f),
                        at.field_1352, at.field_1351 + 0.2, at.field_1350,
                        rnd.method_43059() * 0.12, 0.3 + rnd.method_43058() * 0.35, rnd.method_43059() * 0.12);
            }
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            // Height follows one half sine over the 14-tick life, peaking at 3.2s at t = 7 and
            // returning to 0. For example, s = 1 reaches 3.2 blocks.
            float h = 3.2f * s * (float) Math.sin(Math.PI * class_3532.method_15363(t / life, 0, 1));
            // Heights under 0.05 are skipped at the very start and end.
            if (h < 0.05f) {
                return;
            }
            int f = ((int) t) / 2 % 4;
            // Column radius widens from 0.35s at the base to 0.9s at the top and fades by 80%
            // toward the top.
            d.tube(SpellFx.alpha(WATER), at, new class_243(0, h, 0),
                    q -> (0.35f + 0.55f * q) * s, q -> SpellFx.argb((int) (230 * (1f - q * 0.8f)), 0x3E6A8A),
                    10, 3, t * 0.3f, 0, 2, f / 4f, (f + 1) / 4f, 0xF000F0);
        }
    }

    /* ---------- splash line — walls of water along a path ------------------- */

    static final class SplashLine extends SpellFx.Effect {

        final class_243 at;
        final class_243 dir;

        SplashLine(class_638 l, class_243 at, class_243 dir) {
            super(l, 16);
            this.at = at;
            this.dir = dir;
        }

        @Override
        protected boolean step() {
            // The spray point travels the full length of dir over 6 ticks, then stays at the end.
            float k = Math.min(1f, age / 6f);
            class_243 p = at.method_1019(dir.method_1021(k));
            class_5819 r = level.field_9229;
            // side is dir's horizontal perpendicular, normalised.
            class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352).method_1029();
            // 8 spray particles per tick through age 7, each flung randomly left or right of the
            // path.
            for (int i = 0; i < 8 && age <= 7; i++) {
                double sgn = r.method_43056() ? 1 : -1;
                level.method_8406(BeastFx.SPRAY.get().of(0xD0ECF4, 1.5f),
                        p.field_1352, p.field_1351 + 0.2, p.field_1350,
                        side.field_1352 * sgn * (0.12 + r.method_43058() * 0.15), 0.25 + r.method_43058() * 0.25,
                        side.field_1350 * sgn * (0.12 + r.method_43058() * 0.15));
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            // head is how far along dir the walls reach, from 0 to 1 over 6 ticks. fade covers the
            // last 8 ticks.
            float head = Math.min(1f, t / 6f);
            float fade = class_3532.method_15363((life - t) / 8f, 0f, 1f);
            int n = 10;
            int f = ((int) t) / 2 % 4;
            class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352).method_1029();
            // Two walls, 0.6 to either side of the path, each split into 10 quads.
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                for (int i = 0; i < n; i++) {
                    float s0 = i / (float) n * head, s1 = (i + 1) / (float) n * head;
                    // Height follows a half sine over the length reached, so each wall is tallest
                    // midway and 0.1 high at both ends. Math.max keeps the divisor at least 0.01
                    // when head is 0.
                    float h0 = 1.4f * (float) Math.sin(Math.PI * Math.min(1f, s0 / Math.max(0.01f, head))) * fade + 0.1f;
                    float h1 = 1.4f * (float) Math.sin(Math.PI * Math.min(1f, s1 / Math.max(0.01f, head))) * fade + 0.1f;
                    class_243 a = at.method_1019(dir.method_1021(s0)).method_1019(side.method_1021(sgn * 0.6));
                    class_243 b = at.method_1019(dir.method_1021(s1)).method_1019(side.method_1021(sgn * 0.6));
                    // Top edges lean outward by 0.5 per unit of height, so the walls splay away
                    // from the path.
                    class_243 lean = side.method_1021(sgn * 0.5);
                    // u runs across the 10 segments; v spans one quarter-frame strip, with the f +
                    // 1 edge at the base.
                    d.quad(SpellFx.alpha(WATER),
                            a, b, b.method_1019(lean.method_1021(h1)).method_1031(0, h1, 0),
                            a.method_1019(lean.method_1021(h0)).method_1031(0, h0, 0),
                            i / (float) n, (f + 1) / 4f, (i + 1) / (float) n, f / 4f,
                            SpellFx.argb((int) (210 * fade), 0x9ADCE8), 0xF000F0);
                }
            }
        }
    }

    /* ---------- ink glob — a wobbling ink sphere with a trail --------------- */

    static final class InkGlob extends SpellFx.Effect {

        final int id;
        /**
         * Recent positions for the trail, oldest first, capped at 7.
         */
        final List<class_243> hist = new ArrayList<>();

        InkGlob(class_638 l, int id) {
            super(l, 70);
            this.id = id;
        }

        @Override
        protected boolean step() {
            class_1297 e = entity(id);
            if (e == null) {
                // With no entity, step() returns true only while age is under 3.
                return age < 3;
            }
            // One position is appended per tick; past 7 the oldest is dropped.
            hist.add(e.method_73189());
            if (hist.size() > 7) {
                hist.remove(0);
            }
            class_5819 r = level.field_9229;
            // Every other tick, an ink drip is spawned beneath the glob, moving downward.
            if (age % 2 == 0) {
                level.method_8406(BeastFx.INK.get().of(0x3A1C52, 0.5f),
                        e.method_23317() + r.method_43059() * 0.08, e.method_23318(),
                        e.method_23321() + r.method_43059() * 0.08, 0, -0.05, 0);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null) {
                return;
            }
            class_243 p = e.method_30950(d.pt);
            // Sphere radius wobbles ±10% around 0.3.
            float wob = 1f + 0.1f * class_3532.method_15374(t * 1.7f);
            d.sphere(SpellFx.solid(INK), p, 0.3f * wob, -1, 1, 10, 6, t * 0.3f, 1, 0, 1,
                    -1, 0xF000F0);
            d.billboard(SpellFx.add(GLOW), p, 0.45f, 0, SpellFx.dim(0x56296C, 0.5f));
            // The trail needs at least two recorded points.
            if (hist.size() < 2) {
                return;
            }
            // The trail runs from the oldest recorded point to the current interpolated position.
            // Width grows quadratically from 0.02 to 0.22 and alpha from 40 to 240 toward the
            // head; with 8 points, the second-last has s = 6/7.
            List<class_243> pts = new ArrayList<>(hist);
            pts.add(p);
            int m = pts.size();
            float[] w = new float[m];
            int[] c = new int[m];
            for (int k = 0; k < m; k++) {
                float s = k / (float) (m - 1);
                w[k] = 0.02f + 0.2f * s * s;
                c[k] = SpellFx.argb((int) (40 + 200 * s), 0xFFFFFF);
            }
            d.ribbon(SpellFx.alpha(INK), pts.toArray(new class_243[0]), w, c, 0, 1f / m, 0.2f, 0.8f, 0xF000F0);
        }
    }
}
