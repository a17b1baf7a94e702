/*
 * Builds the client-side frost spell visuals as subclasses of SpellFx.Effect. Each one pairs a
 * per-tick step(), which advances its state and spawns world particles or Chunks debris, with a
 * per-frame draw(), which renders billboards, tubes, crystals, quads or ribbons through
 * SpellFx.Draw. Entity-bound effects look their entity up by id in each call and draw nothing when
 * it is absent. Cone shares its clamped length and mist list between step and draw, and
 * LanceFlight shares its position history. Rime and Shatter store a seed so that every frame
 * rebuilds the same random layout.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.client.Chunks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_761;

/**
 * Frost effects on the shared SpellFx engine: the hand gather, the frost cone, rime icicles
 * stuck in a target, and the ice lance forming, flying and shattering.
 */
final class FrostFx {
    private FrostFx() {
    }

    static final class_2960 STREAM = SpellFx.tex("frost_stream");
    static final class_2960 FROST = SpellFx.tex("frost_alpha");
    static final class_2960 PUFF = SpellFx.tex("puff");
    static final class_2960 ICE = SpellFx.tex("ice");
    static final class_2960 FLASH = SpellFx.tex("flash");
    static final class_2960 GLOW = SpellFx.tex("glow");
    /** Opaque icicle texture for the icicles stuck in a target. */
    static final class_1921 STUCK = SpellFx.solid(SpellFx.tex("icicle_stuck"));
    /**
     * RGB tints without an alpha byte; alpha is added through SpellFx.argb or the SpellFx.dim
     * factor.
     */
    static final int PALE = 0xC8F0FF;
    static final int BLUE = 0x5AA2DC;
    static final int WHITE = 0xF4FBFF;

    /**
     * Frost gathering at an entity's hand, with a lifetime of 9 passed to the base effect: step
     * pulls particles inward while draw spirals a shrinking ring of glows and grows a flash and a
     * palm crystal.
     */
    static final class Gather extends SpellFx.Effect {
        final int id;

        Gather(class_638 l, int id) {
            super(l, 9);
            this.id = id;
        }

        protected boolean step() {
            class_1297 e = entity(id);
            if (e == null) return false;
            class_243 h = SpellFx.hand(e, 1f);
            class_5819 r = level.field_9229;
            for (int i = 0; i < 3; i++) {
                // Three Gaussians normalised give a random direction, scaled to 1.3–1.9 away from
                // the hand; the velocity below is the negated offset times 0.16, so each particle
                // heads back towards the hand.
                class_243 o = new class_243(r.method_43059(), r.method_43059(), r.method_43059()).method_1029()
                        .method_1021(1.3 + r.method_43058() * 0.6);
                class_243 p = h.method_1019(o);
                level.method_8406(class_2398.field_28013, p.field_1352, p.field_1351, p.field_1350,
                        -o.field_1352 * 0.16, -o.field_1351 * 0.16, -o.field_1350 * 0.16);
            }
            return true;
        }

        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null) return;
            class_243 h = SpellFx.hand(e, d.pt);
            float k = t / life;
            // Ten points 0.628 rad apart (about a full turn) rotate at 0.5 rad per tick while
            // their radius shrinks linearly to zero as k goes from 0 to 1.
            for (int i = 0; i < 10; i++) {
                float a = i * 0.628f + t * 0.5f;
                // The (i*7)%5 term gives each point a fixed radius factor, e.g. i=1 gives 7%5=2
                // and 0.6+0.4*2/4=0.8, while i=0 gives 0.6, so the ring is uneven.
                float rad = 1.25f * (1f - k) * (0.6f + 0.4f * ((i * 7) % 5) / 4f);
                // The two basis vectors of the look direction span the plane of the ring, so it
                // faces where the entity looks.
                var bs = SpellFx.Draw.basis(e.method_5828(d.pt));
                class_243 p = h.method_1019(bs[0].method_1021(class_3532.method_15362(a) * rad))
                        .method_1019(bs[1].method_1021(class_3532.method_15374(a) * rad));
                d.billboard(SpellFx.add(GLOW), p, 0.07f + 0.05f * k, 0,
                        SpellFx.dim(PALE, 0.5f + 0.5f * k));
            }
            // The hand frosting over.
            d.billboard(SpellFx.add(FLASH), h, 0.25f + 0.75f * k * k, t * 0.12f,
                    SpellFx.dim(PALE, 0.5f + 0.5f * k));
            d.billboard(SpellFx.add(GLOW), h, 0.2f + 0.4f * k, 0, SpellFx.dim(BLUE, 0.9f));
            // A forming crystal in the palm.
            d.crystal(SpellFx.solid(ICE), h.method_1031(0, -0.25 * k, 0), new class_243(0, 1, 0),
                    0.5f * k, 0.12f * k, t * 0.3f, -1, 0xF000F0);
        }
    }

    /**
     * A frost stream from the hand along the look direction, cut short by blocks and capped at
     * REACH; the final 6 ticks of its life are a fade-out.
     */
    static final class Cone extends SpellFx.Effect {
        static final float REACH = 11f;
        final int id;
        /**
         * Clamped stream length from the latest step, read by draw as its upper bound.
         */
        float len = 0.5f;

        static final class Mist {
            /**
             * op holds the previous tick's position so draw can interpolate to p with the partial
             * tick.
             */
            class_243 p, op, v;
            int age, life;
            float size, roll;
        }

        final List<Mist> mist = new ArrayList<>();

        Cone(class_638 l, int id, int ticks) {
            // Six ticks are added for the fade-out, e.g. ticks=20 gives life 26, with spawning on
            // while age < 20; short casts still get at least 10 active ticks.
            super(l, Math.max(10, ticks) + 6);
            this.id = id;
        }

        private class_243 origin(class_1297 e, float pt) {
            return SpellFx.hand(e, pt).method_1019(e.method_5828(pt).method_1021(0.25));
        }

        /**
         * Raycasts REACH blocks from the origin, excluding the caster itself; a miss returns the
         * full REACH, otherwise the distance from the origin to the hit point.
         */
        private float reach(class_1297 e, float pt) {
            class_243 o = origin(e, pt);
            class_243 dir = e.method_5828(pt);
            class_3965 hit = level.method_17742(new class_3959(o, o.method_1019(dir.method_1021(REACH)),
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, e));
            return hit.method_17783() == class_239.class_240.field_1333 ? REACH
                    : (float) hit.method_17784().method_1022(o);
        }

        protected boolean step() {
            class_1297 e = entity(id);
            if (e == null) return false;
            // False during the last 6 ticks, which stops all spawning while draw retracts the
            // beam.
            boolean on = age < life - 6;
            class_243 o = origin(e, 1f);
            class_243 dir = e.method_5828(1f);
            // The growth term rises with age so the stream extends out from the hand instead of
            // appearing at full length; the raycast term stops it at walls.
            float L = Math.min(reach(e, 1f), REACH * SpellFx.easeOut(age / 5f));
            len = L;
            class_5819 r = level.field_9229;
            for (Mist m : mist) {
                // The previous position is saved before moving so interpolation in draw stays
                // smooth.
                m.op = m.p;
                m.p = m.p.method_1019(m.v);
                // Drag of 0.86 per tick plus a slight sink: a 0.9 speed falls to about 0.42 after
                // 5 ticks.
                m.v = m.v.method_1021(0.86).method_1031(0, -0.004, 0);
                m.age++;
            }
            // Removal happens after ageing, so each puff lives exactly its 12–17 ticks.
            mist.removeIf(m -> m.age >= m.life);
            // Mist starts after age 1 and adds two puffs per tick, each 0.6 ahead of the origin.
            if (on && age > 1) {
                for (int i = 0; i < 2; i++) {
                    Mist m = new Mist();
                    m.p = m.op = o.method_1019(dir.method_1021(0.6));
                    m.v = dir.method_1031(r.method_43059() * 0.1, r.method_43059() * 0.06, r.method_43059() * 0.1)
                            .method_1029().method_1021(0.75 + r.method_43058() * 0.3);
                    m.life = 12 + r.method_43048(6);
                    m.size = 0.25f + r.method_43057() * 0.15f;
                    m.roll = r.method_43057() * 6.28f;
                    mist.add(m);
                }
            }
            if (on) {
                // Snow drift at the hand's lip.
                for (int i = 0; i < 4; i++) {
                    class_243 v = dir.method_1031(r.method_43059() * 0.12, r.method_43059() * 0.08,
                            r.method_43059() * 0.12).method_1029().method_1021(0.7 + r.method_43058() * 0.5);
                    Chunks.add(o.field_1352, o.field_1351, o.field_1350, v.field_1352, v.field_1351, v.field_1350,
                            0.05f + r.method_43057() * 0.08f, r.method_43048(3) == 0 ? 1 : 0);
                }
                // Snowflakes along the stream.
                for (int i = 0; i < 3; i++) {
                    // Flakes are placed uniformly along the current length with sideways scatter
                    // proportional to distance, giving the cone shape.
                    float s = r.method_43057() * L;
                    class_243 p = o.method_1019(dir.method_1021(s)).method_1031(r.method_43059() * s * 0.12,
                            r.method_43059() * s * 0.1, r.method_43059() * s * 0.12);
                    level.method_8406(class_2398.field_28013, p.field_1352, p.field_1351, p.field_1350,
                            dir.field_1352 * 0.3, dir.field_1351 * 0.3, dir.field_1350 * 0.3);
                }
                // Frost particles in the far half of the stream.
                if (age % 2 == 0) {
                    class_243 p = o.method_1019(dir.method_1021(L * (0.5 + r.method_43058() * 0.5)));
                    level.method_8406(BeastFx.FROST.get().of(0xE6F6FF, 1.2f), p.field_1352, p.field_1351,
                            p.field_1350, r.method_43059() * 0.05, 0.02, r.method_43059() * 0.05);
                }
                // A bright burst where the stream hits a block.
                if (L < REACH - 0.3f && age > 3) {
                    class_243 p = o.method_1019(dir.method_1021(L - 0.2));
                    for (int i = 0; i < 3; i++)
                        level.method_8406(BeastFx.FROST.get().of(0xFFFFFF, 1.6f), p.field_1352, p.field_1351,
                                p.field_1350, r.method_43059() * 0.12, r.method_43059() * 0.08,
                                r.method_43059() * 0.12);
                }
            }
            return true;
        }

        /**
         * Three coaxial frost tubes along the view axis whose radius swells towards the tip.
         * The beam grows from the hand at the start and retracts from the hand end while fading
         * out. Plus mist puffs, a hand flash and a core glow.
         */
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null) return;
            class_243 o = origin(e, d.pt);
            class_243 dir = e.method_5828(d.pt);
            // Mist first, behind — volume clouds that swell and fade.
            for (Mist m : mist) {
                // Puffs swell up to six times their size and step through four texture frames;
                // alpha is 200*(1-k²), e.g. k=0.5 gives 150.
                float k = (m.age + d.pt) / m.life;
                class_243 p = m.op.method_35590(m.p, d.pt);
                d.frame(SpellFx.alpha(PUFF), p, m.size * (1f + k * 5f), m.roll + k,
                        Math.min(3, (int) (k * 4)), 4,
                        SpellFx.argb((int) (200f * (1f - k * k)), 0xE4F6FF));
            }
            float end = life - 6;
            float grow = SpellFx.easeOut(t / 5f);           // length ramp-in
            // Tail ramps from 0 to 1 over the last 6 ticks, e.g. with life 26 and t=23 it is 0.5.
            float tail = t > end ? class_3532.method_15363((t - end) / 6f, 0, 1) : 0; // fade-out 0 → 1
            // The draw-side ramp is applied again so that partial ticks grow smoothly between step
            // updates.
            float L = Math.min(len, REACH * grow);
            if (L < 0.3f) return;
            // Fade-out retracts the beam from the hand end: the axis shortens to L·(1−tail).
            float s0 = tail;
            // Moving the base out by L*tail keeps the tip fixed while the hand end retracts.
            class_243 base = o.method_1019(dir.method_1021(L * s0));
            class_243 axis = dir.method_1021(L * (1f - s0));
            float fade = 1f - tail * 0.6f;    // brightness scale while fading out
            // The frame index advances every 2 ticks through four frames; each shell is offset by
            // its index so that no two shells show the same frame.
            int f = (int) (t) / 2 % 4;
            // Three coaxial shells (outer → inner): radius gain, brightness, texture spin rate.
            // Each crawls through its own frame of the frost texture.
            float[][] shells = {{2.2f, 0.55f, 0.11f, 3f}, {1.3f, 0.8f, -0.2f, 2f}, {0.5f, 1f, 0.33f, 1f}};
            for (int k = 0; k < shells.length; k++) {
                float wide = shells[k][0], bright = shells[k][1] * fade, spin = shells[k][2] * t;
                int fr = (f + k) % 4;
                int col = k == 2 ? WHITE : (k == 1 ? 0xE8F8FF : PALE);
                // Each shell is drawn as three segments, and g maps a segment's local s back to
                // the position along the whole beam, so radius and alpha stay continuous across
                // segment joins and during retraction.
                for (int part = 0; part < 3; part++) {
                    float a = part / 3f, b = (part + 1) / 3f;
                    float lenAll = L;
                    d.tube(SpellFx.alpha(FROST), base.method_1019(axis.method_1021(a)), axis.method_1021(b - a),
                            s -> { // radius swells towards the tip
                                float g = s0 + (1f - s0) * (a + (b-a) * s);
                                // Radius is 0.08 plus wide times g^0.85, shrunk for short beams
                                // until L reaches about REACH/1.3 ≈ 8.5.
                                return (0.08f + wide * (float) Math.pow(g, 0.85))
                                        * Math.min(1f, lenAll / REACH * 1.3f);
                            },
                            s -> { float g = s0 + (1f - s0) * (a + (b-a) * s);
                                // (1-g)^1.3 fades towards the tip and the min term ramps in near
                                // the hand (0.25 at g=0, full from g=0.125); for the inner shell
                                // at g=0.5 this gives 1.6*0.41≈0.65, about 165 alpha.
                                float k2 = (float) Math.pow(1 - g, 1.3) * Math.min(1f, g * 6f + 0.25f);
                                return SpellFx.argb((int) (255f * Math.min(1f, bright * k2 * 1.6f)), col); },
                            12, 3, spin, 0, k == 0 ? 3 : 2, fr / 4f, (fr + 1) / 4f, 0xF000F0);
                }
            }
            // The hand: a flash + core glow that breathe and fade with the beam.
            d.billboard(SpellFx.add(FLASH), o,
                    (0.55f + 0.08f * class_3532.method_15374(t * 2.1f)) * fade * (1f - tail), t * 0.3f,
                    SpellFx.dim(PALE, 0.9f));
            d.billboard(SpellFx.add(GLOW), o, 0.5f * (1f - tail), 0, SpellFx.dim(BLUE, 0.7f));
        }
    }

    /**
     * Icicles stuck in a target for at least 12 ticks; the seed fixed at construction keeps their
     * layout the same in every frame.
     */
    static final class Rime extends SpellFx.Effect {
        final int id;
        final long seed;

        Rime(class_638 l, int id, int ticks) {
            super(l, Math.max(12, ticks));
            this.id = id;
            seed = l.field_9229.method_43055();
        }

        protected boolean step() {
            class_1297 e = entity(id);
            if (e == null) return false;
            // Two ticks before the end the icicles burst into debris, shards and a sound at 40% of
            // the entity's height, and draw stops showing them from then on.
            if (age == life - 2) {
                class_243 c = e.method_73189().method_1031(0, e.method_17682() * 0.4, 0);
                class_5819 r = level.field_9229;
                for (int i = 0; i < 10; i++)
                    Chunks.add(c.field_1352, c.field_1351, c.field_1350, r.method_43059() * 0.12,
                            0.1 + r.method_43058() * 0.15, r.method_43059() * 0.12,
                            0.04f + r.method_43057() * 0.05f, 0);
                for (int i = 0; i < 8; i++)
                    level.method_8406(BeastFx.SHARD.get().of(0xDFF6FF, 1f), c.field_1352, c.field_1351,
                            c.field_1350, r.method_43059() * 0.15, 0.1 + r.method_43058() * 0.1,
                            r.method_43059() * 0.15);
                level.method_8486(c.field_1352, c.field_1351, c.field_1350, class_3417.field_15081,
                        class_3419.field_15248, 0.5f, 1.5f + r.method_43057() * 0.3f, false);
            }
            return true;
        }

        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null || t > life - 2) return;
            class_243 foot = e.method_30950(d.pt);
            float w = e.method_17681();
            float h = e.method_17682();
            int light = class_761.method_23794(level, class_2338.method_49638(foot.method_1031(0, h * 0.5, 0)));
            class_5819 r = class_5819.method_43049(seed);
            // The yaw is interpolated from body yaw for living entities and from plain yaw
            // otherwise, then negated and converted to radians, so the icicles turn with the body.
            float yaw = (float) Math.toRadians(-class_3532.method_16439(d.pt,
                    e instanceof class_1309 le ? le.field_6220 : e.field_5982,
                    e instanceof class_1309 le2 ? le2.field_6283 : e.method_36454()));
            // Three to five icicles.
            int n = 3 + r.method_43048(3);
            for (int i = 0; i < n; i++) {
                double a = r.method_43058() * Math.PI * 2 + yaw;
                double y = (0.25 + r.method_43058() * 0.55) * h;
                // Horizontal from angle a, with a vertical part in −0.315…0.585 before
                // normalising, so most icicles point slightly upward.
                class_243 out = new class_243(Math.cos(a), (r.method_43058() - 0.35) * 0.9, Math.sin(a))
                        .method_1029();
                // The base sits at 0.3 of the width from the entity axis, 25–80% up its height,
                // and the tip is 0.5 beyond it.
                class_243 base = foot.method_1031(Math.cos(a) * w * 0.3, y, Math.sin(a) * w * 0.3);
                class_243 tip = base.method_1019(out.method_1021(0.5));
                var b = SpellFx.Draw.basis(out);
                for (int k = 0; k < 2; k++) {            // two perpendicular planes → 3D look
                    class_243 side = (k == 0 ? b[0] : b[1]).method_1021(0.078125);
                    d.quad(STUCK, base.method_1019(side), tip.method_1019(side), tip.method_1020(side),
                            base.method_1020(side), 0, 0, 1, 0.3125f, -1, light);
                }
            }
        }
    }

    /**
     * The lance forming at a fixed point; a near-zero direction falls back to +Z so that the
     * normalise never divides by zero.
     */
    static final class LanceForm extends SpellFx.Effect {
        final class_243 at, dir;

        LanceForm(class_638 l, class_243 at, class_243 dir, int ticks) {
            super(l, Math.max(2, ticks));
            this.at = at;
            this.dir = dir.method_1027() < 1e-6 ? new class_243(0, 0, 1) : dir.method_1029();
        }

        protected boolean step() {
            // For the first 4 ticks a particle spawns near the point and moves a quarter of its
            // offset back towards it each tick.
            if (age < 4) {
                class_5819 r = level.field_9229;
                class_243 o = at.method_1031(r.method_43059() * 0.5, r.method_43059() * 0.5,
                        r.method_43059() * 0.5);
                class_243 v = at.method_1020(o).method_1021(0.25);
                level.method_8406(class_2398.field_28013, o.field_1352, o.field_1351, o.field_1350,
                        v.field_1352, v.field_1351, v.field_1350);
            }
            return true;
        }

        protected void draw(SpellFx.Draw d, float t) {
            // Length and width grow with pop(t/5); 45% of the length sits behind the point so the
            // crystal straddles it.
            float g = SpellFx.pop(t / 5f);
            float len = 1.25f * g;
            class_243 back = at.method_1020(dir.method_1021(len * 0.45f));
            d.crystal(SpellFx.solid(ICE), back, dir, len, 0.14f * g, t * 0.05f, -1, 0xF000F0);
            // The glow shell is 8% longer and wider than the ice so it haloes the solid crystal.
            d.crystal(SpellFx.add(GLOW), back, dir, len * 1.08f, 0.17f * g,
                    t * 0.05f, SpellFx.dim(BLUE, 0.4f), 0xF000F0);
            // The flash fades linearly over 5 ticks, e.g. t=2 gives 0.6 and a size of 0.46.
            float flash = Math.max(0, 1 - t / 5f);
            if (flash > 0) d.billboard(SpellFx.add(FLASH), at, 0.6f * flash + 0.1f, t * 0.2f,
                    SpellFx.dim(PALE, flash));
        }
    }

    /**
     * The lance breaking at a point: the constructor spawns all of the debris at once, and draw
     * shows a flash and a star of ice shards over 16 ticks.
     */
    static final class Shatter extends SpellFx.Effect {
        final class_243 at, dir;
        final long seed;

        Shatter(class_638 l, class_243 at, class_243 dir) {
            super(l, 16);
            this.at = at;
            // Falls back to straight down for a near-zero direction.
            this.dir = dir.method_1027() < 1e-6 ? new class_243(0, -1, 0) : dir.method_1029();
            seed = l.field_9229.method_43055();
            class_5819 r = l.field_9229;
            // Chunks get an upward bias and are pushed horizontally against the flight direction
            // by 0.08.
            for (int i = 0; i < 8; i++)
                Chunks.add(at.field_1352, at.field_1351, at.field_1350,
                        r.method_43059() * 0.14 - this.dir.field_1352 * 0.08,
                        0.08 + r.method_43058() * 0.14, r.method_43059() * 0.14 - this.dir.field_1350 * 0.08,
                        0.03f + r.method_43057() * 0.05f, r.method_43048(3) == 0 ? 1 : 0);
            for (int i = 0; i < 10; i++)
                l.method_8406(BeastFx.SHARD.get().of(0xDFF6FF, 1f), at.field_1352, at.field_1351, at.field_1350,
                        r.method_43059() * 0.18, 0.06 + r.method_43058() * 0.15, r.method_43059() * 0.18);
            for (int i = 0; i < 6; i++)
                l.method_8406(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350,
                        r.method_43059() * 0.1, r.method_43059() * 0.1, r.method_43059() * 0.1);
        }

        protected void draw(SpellFx.Draw d, float t) {
            // Over 4 ticks the flash grows from 0.4 to 1.3 while fading.
            float fl = Math.max(0, 1 - t / 4f);
            if (fl > 0) {
                d.billboard(SpellFx.add(FLASH), at, 0.4f + 0.9f * (1 - fl), 0.4f,
                        SpellFx.dim(WHITE, fl));
                d.billboard(SpellFx.add(GLOW), at, 0.9f * fl + 0.2f, 0, SpellFx.dim(BLUE, fl));
            }
            // Shards pop in over 3 ticks and shrink over the last 6 (from t=10 of 16); near zero
            // nothing is drawn.
            float g = SpellFx.pop(t / 3f) * class_3532.method_15363((life - t) / 6f, 0, 1);
            if (g <= 0.01f) return;
            class_5819 r = class_5819.method_43049(seed);
            // Shards point back against the flight direction, tilted 0.5–1.1 rad from it and
            // spread evenly in seven steps around it, with up to 0.4 rad of jitter from the fixed
            // seed.
            class_243 n = dir.method_1021(-1);
            var bs = SpellFx.Draw.basis(n);
            for (int i = 0; i < 7; i++) {
                double a = i * Math.PI * 2 / 7 + r.method_43058() * 0.4;
                double tilt = 0.5 + r.method_43058() * 0.6;
                class_243 out = n.method_1021(Math.cos(tilt))
                        .method_1019(bs[0].method_1021(Math.sin(tilt) * Math.cos(a)))
                        .method_1019(bs[1].method_1021(Math.sin(tilt) * Math.sin(a)));
                // Shard length is 0.35–0.7 times g and its width is 22% of that.
                float len = (0.35f + r.method_43057() * 0.35f) * g;
                d.crystal(SpellFx.solid(ICE), at, out, len, len * 0.22f, (float) a, -1, 0xF000F0);
            }
        }
    }

    /**
     * Follows a flying lance entity for up to 60 ticks, drawing the crystal and a contrail through
     * its recent positions.
     */
    static final class LanceFlight extends SpellFx.Effect {
        final int id;
        final class_243 dir;
        final List<class_243> hist = new ArrayList<>();

        LanceFlight(class_638 l, int id, class_243 dir) {
            super(l, 60);
            this.id = id;
            this.dir = dir.method_1027() < 1e-6 ? new class_243(0, 0, 1) : dir.method_1029();
        }

        protected boolean step() {
            class_1297 e = entity(id);
            // A missing entity is tolerated only while age is below 3, after which step returns
            // false.
            if (e == null) return age < 3;
            hist.add(e.method_73189());
            // Holds at most the 6 latest positions, dropping the oldest first.
            if (hist.size() > 6) hist.remove(0);
            if (age % 2 == 0)
                level.method_8406(class_2398.field_28013, e.method_23317(), e.method_23318(), e.method_23321(),
                        0, -0.02, 0);
            return true;
        }

        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null) return;
            class_243 p = e.method_30950(d.pt);
            // Both crystals start behind the interpolated position so that the point ends near the
            // entity.
            d.crystal(SpellFx.solid(ICE), p.method_1020(dir.method_1021(0.7)), dir, 1.35f, 0.14f,
                    t * 0.4f, -1, 0xF000F0);
            d.crystal(SpellFx.add(GLOW), p.method_1020(dir.method_1021(0.75)), dir, 1.5f, 0.2f,
                    t * 0.4f, SpellFx.dim(BLUE, 0.45f), 0xF000F0);
            // Frost comet: smoke ribbon along the lance's recent positions.
            if (hist.size() < 2) return;
            List<class_243> pts = new ArrayList<>(hist);
            pts.add(p.method_1020(dir.method_1021(0.6)));
            int m = pts.size();
            float[] w = new float[m];
            int[] c = new int[m];
            for (int k = 0; k < m; k++) {
                float s = k / (float) (m - 1);
                // Width rises from 0.03 at the oldest point to 0.2 at the lance.
                w[k] = 0.03f + 0.17f * s;
                c[k] = SpellFx.dim(PALE, 0.15f + 0.75f * s);
            }
            int f = (int) t / 2 % 4;
            // Contrail alpha: transparent at the oldest point, strongest at the lance.
            for (int k = 0; k < m; k++) c[k] = SpellFx.argb((int) (230f * k / (m - 1)), 0xE8F8FF);
            d.ribbon(SpellFx.alpha(FROST), pts.toArray(new class_243[0]), w, c, 0f, 1f / m, f / 4f,
                    (f + 1) / 4f, 0xF000F0);
        }
    }
}
