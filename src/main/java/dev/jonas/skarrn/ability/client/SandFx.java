/*
 * Client-side visual effects for sand and earth abilities. Each nested effect extends
 * SpellFx.Effect: its constructor sets the level and a lifetime, it may spawn particles each tick
 * in step(), and it renders in draw() with a fractional tick t. ground and erupt are shared
 * helpers: ground picks the block whose particles are shown, and erupt throws three waves of
 * particles and chunks sized by one scale. Fang, Dive and Breach fire their bursts once, in the
 * constructor, and Breach also queues a Dive through SpellFx.add. Burrow keeps its entity id in
 * the shared HIDDEN set from construction until end(), and OreVein builds its path and edge list
 * up front so that draw() only has to reveal them over time.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.Forged;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.client.Chunks;
import dev.jonas.skarrn.neo.client.ItemDraw;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_7833;
import net.minecraft.class_811;

/**
 * Client-side sand effects.
 */
final class SandFx {

    private SandFx() {
    }

    /**
     * Entity ids put here by each Burrow when it is built and taken out in its end(). Because this
     * is a set, if two Burrows overlap on one id, the first to end removes the id while the other
     * is still running.
     */
    static final Set<Integer> HIDDEN = new HashSet<>();

    static final class_2960 ROCK = SpellFx.tex("sand");
    static final class_2960 SPOUT = SpellFx.tex("sand_spout");
    static final class_2960 FLASH = SpellFx.tex("flash");
    static final class_2960 GLOW = SpellFx.tex("glow");

    /**
     * Block texture used by Burrow.mound. Unlike the four textures above, it does not go through
     * SpellFx.tex.
     */
    static final class_2960 SAND_BLOCK = class_2960.method_60656("textures/block/sand.png");

    /** The block below {@code at}; sand if that block is air or holds fluid. */
    static class_2680 ground(class_638 level, class_243 at) {
        // The position is first turned into the block that contains it, and that block's lower
        // neighbour is read. A point at y 64.3 therefore samples the block at y 63.
        class_2680 s = level.method_8320(class_2338.method_49638(at).method_10074());
        return s.method_26215() || !s.method_26227().method_15769() ? class_2246.field_10102.method_9564() : s;
    }

    /** A burst of block particles and chunks from {@code at}, sized by {@code scale}. */
    static void erupt(class_638 level, class_243 at, float scale) {
        // The three waves below are counted by truncating a base count times scale, so any scale
        // under about 0.056 spawns nothing at all. At scale 1 the waves hold 14, 6 and 18 items.
        class_5819 rng = level.field_9229;
        class_2680 state = ground(level, at);
        // Debris rises straight up at 0.25 from just above the point, spread sideways by up to
        // about 0.3 times scale.
        int debris = (int) (14 * scale);
        for (int i = 0; i < debris; i++) {
            level.method_8406(new class_2388(class_2398.field_11217, state),
                    at.field_1352 + rng.method_43059() * 0.3 * scale, at.field_1351 + 0.1,
                    at.field_1350 + rng.method_43059() * 0.3 * scale,
                    0, 0.25, 0);
        }
        // Chunk size is 0.05 to 0.11. The last argument is 4 with one chance in three, and 3
        // otherwise.
        int chunks = (int) (6 * scale);
        for (int i = 0; i < chunks; i++) {
            Chunks.add(at.field_1352, at.field_1351 + 0.2, at.field_1350,
                    rng.method_43059() * 0.12 * scale, 0.2 + rng.method_43058() * 0.2 * scale, rng.method_43059() * 0.12 * scale,
                    0.05f + rng.method_43057() * 0.06f, rng.method_43048(3) == 0 ? 4 : 3);
        }
        // Motes get a small random sideways drift and a stronger upward speed that grows with
        // scale.
        int motes = (int) (18 * scale);
        for (int i = 0; i < motes; i++) {
            level.method_8406(new class_2388(class_2398.field_11217, state),
                    at.field_1352 + rng.method_43059() * 0.25 * scale, at.field_1351 + 0.2,
                    at.field_1350 + rng.method_43059() * 0.25 * scale,
                    rng.method_43059() * 0.06, 0.35 + rng.method_43058() * 0.35 * scale, rng.method_43059() * 0.06);
        }
    }

    /**
     * A single stone fang rising out of the ground and sinking back at the end of its life.
     */
    static final class Fang extends SpellFx.Effect {
        final class_243 at;
        final class_243 lean;
        final float h;
        final int seed;

        Fang(class_638 level, class_243 at, class_243 lean, float h, int packed) {
            // packed carries two values: its low 8 bits are the lifetime, floored at 12 ticks, and
            // the rest is the seed. For example, 0x0305 gives a life of 12 and a seed of 3.
            super(level, Math.max(12, packed & 0xFF));
            this.at = at;
            this.lean = lean;
            this.h = Math.max(0.4f, h);
            // The unsigned shift keeps the seed non-negative even when the top bit of packed is
            // set.
            this.seed = packed >>> 8;
            // The burst grows with height. For h = 2 the scale is 1.1, which gives 15 debris, 6
            // chunks and 19 motes.
            erupt(level, at, 0.6f + this.h * 0.25f);
        }

        @Override
        protected boolean step() {
            // Sand and dust rise while the fang sinks back.
            if (age > life - 9 && age % 2 == 0) {
                // These particles fire only on even ticks within the last 9 ticks, so a fang of
                // any life gets at most 5 pairs of them.
                class_5819 rng = level.field_9229;
                // Sand appears anywhere from the base up to half the fang's height, while the dust
                // below is pinned just above the base.
                class_243 p = at.method_1031(rng.method_43059() * 0.25, h * 0.5 * rng.method_43058(), rng.method_43059() * 0.25);
                level.method_8406(BeastFx.SAND.get().of(0xD8BC84, 1.0f), p.field_1352, p.field_1351, p.field_1350,
                        rng.method_43059() * 0.04, 0.02, rng.method_43059() * 0.04);
                level.method_8406(BeastFx.DUST.get().of(0xC8AC74, 1.6f), p.field_1352, at.field_1351 + 0.1, p.field_1350,
                        rng.method_43059() * 0.03, 0.01, rng.method_43059() * 0.03);
            }
            // Always returns true, so the fang runs for its full life.
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw canvas, float t) {
            // up is the rise factor. Below 1 the fang is still partly buried, and above 1 it
            // overshoots upward.
            float up = SpellFx.pop(t / 3f);
            // Sinks back into the ground over the last 9 ticks.
            float sink = t > life - 9 ? class_3532.method_15363((t - (life - 9)) / 9f, 0, 1) : 0;
            // Buried depth is h times the part of up still below 1, with the overshoot capped at
            // 1.2. At up = 1 and no sink, y is 0. At full sink, a further 1.05 h is subtracted,
            // which takes the tip just below the ground.
            float y = -h * (1 - class_3532.method_15363(up, 0, 1.2f)) - h * 1.05f * sink * sink;
            // The height stays at h until up exceeds 1, and then stretches with up, so the
            // overshoot also lengthens the fang.
            float scaleH = h * Math.max(0.2f, up > 1 ? up : 1);
            class_243 base = at.method_1031(0, y - 0.15, 0);
            // The width is fixed at about a third of the base height and does not follow the
            // overshoot. Light is sampled half a block up, above the buried base.
            canvas.fang(SpellFx.solid(ROCK), base, lean, scaleH, h * 0.34f, seed, -1,
                    canvas.lightAt(at.method_1031(0, 0.5, 0)));
        }
    }

    /** A sand burst for a dive; draws nothing itself. */
    static final class Dive extends SpellFx.Effect {
        final class_243 at;
        final float s;

        Dive(class_638 level, class_243 at, float scale) {
            // A fixed 14-tick life. The burst happens here in the constructor, and draw is left
            // empty.
            super(level, 14);
            this.at = at;
            // The floor of 0.5 keeps the eruption scale at 0.7 or more. At s = 1 it spawns 19
            // debris, 8 chunks and 25 motes.
            this.s = Math.max(0.5f, scale);
            erupt(level, at, 1.4f * this.s);
        }

        @Override
        protected void draw(SpellFx.Draw canvas, float t) {
        }
    }

    /** Hides the burrowing entity, sprays sand along its path and draws the Sand Ripper as a fin above it. */
    static final class Burrow extends SpellFx.Effect {
        final int id;

        Burrow(class_638 level, int id, int ticks) {
            // The life is at least 4 ticks, which leaves room for the 3-tick fade-in and fade-out
            // in draw.
            super(level, Math.max(4, ticks));
            this.id = id;
            // Added before the first tick and removed only in end(). Any lookup in HIDDEN sees the
            // id for the whole life of the effect.
            HIDDEN.add(id);
        }

        @Override
        protected void end() {
            HIDDEN.remove(id);
        }

        /** The top of the first solid block within a few blocks below the body, or the body's position if none. */
        class_243 floorAt(class_1297 body, float pt) {
            // Both step and draw call this, with a partial tick of 1 and the frame's partial tick
            // respectively, so particles and the fin track the same interpolated position.
            class_243 p = body.method_30950(pt);
            // Starting half a block up means a body standing slightly sunk into a block is still
            // tested from its own block.
            class_2338 b = class_2338.method_49637(p.field_1352, p.field_1351 + 0.5, p.field_1350);
            // Four blocks are checked, from the start block down to three below it. A block counts
            // as floor when the block beneath it has a non-empty collision shape. For example, a
            // body at y 64.2 on solid ground at 63 returns y 64.
            for (int dy = 0; dy > -4; dy--) {
                class_2338 q = b.method_10069(0, dy, 0);
                if (!level.method_8320(q.method_10074()).method_26220(level, q.method_10074()).method_1110()) {
                    return new class_243(p.field_1352, q.method_10264(), p.field_1350);
                }
            }
            return p;
        }

        @Override
        protected boolean step() {
            class_1297 e = entity(id);
            if (e == null) {
                // Stops reporting true as soon as the id no longer resolves to an entity.
                return false;
            }
            class_243 at = floorAt(e, 1);
            class_243 v = e.method_18798().method_18805(1, 0, 1);
            // Heading is horizontal velocity, normalised. When squared speed is below 1e-4 (under
            // 0.01 blocks per tick), the flattened look direction is used instead, so a still body
            // keeps a heading.
            class_243 f = v.method_1027() < 1e-4 ? e.method_5720().method_18805(1, 0, 1).method_1029() : v.method_1029();
            // side is the heading turned a quarter turn in the horizontal plane.
            class_243 side = new class_243(-f.field_1350, 0, f.field_1352);
            class_5819 rng = level.field_9229;
            class_2680 g = ground(level, at);
            // Sand thrown out to both sides.
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                // For each side, two particles start 0.7 blocks out and fly outward, slightly
                // backward and up, and a third starts 0.6 out with a fixed outward push. That
                // makes six particles per tick.
                for (int i = 0; i < 2; i++) {
                    class_243 p = at.method_1019(side.method_1021(sgn * 0.7)).method_1031(0, 0.2, 0);
                    class_243 vv = side.method_1021(sgn * (0.12 + rng.method_43058() * 0.1))
                            .method_1020(f.method_1021(0.1))
                            .method_1031(0, 0.1 + rng.method_43058() * 0.08, 0);
                    level.method_8406(new class_2388(class_2398.field_11217, g),
                            p.field_1352, p.field_1351, p.field_1350, vv.field_1352, vv.field_1351, vv.field_1350);
                }
                class_243 p = at.method_1019(side.method_1021(sgn * 0.6)).method_1031(0, 0.3, 0);
                level.method_8406(new class_2388(class_2398.field_11217, g),
                        p.field_1352, p.field_1351, p.field_1350, side.field_1352 * sgn * 0.2, 0.2, side.field_1350 * sgn * 0.2);
            }
            // Every other tick, one particle is dropped a block behind and one chunk is thrown
            // back against the heading.
            if (age % 2 == 0) {
                // Trail one block behind.
                class_243 p = at.method_1020(f.method_1021(1));
                level.method_8406(new class_2388(class_2398.field_11217, g), p.field_1352, p.field_1351 + 0.15, p.field_1350,
                        -f.field_1352 * 0.04, 0.05, -f.field_1350 * 0.04);
                Chunks.add(at.field_1352, at.field_1351 + 0.3, at.field_1350,
                        -f.field_1352 * 0.1 + rng.method_43059() * 0.05, 0.25, -f.field_1350 * 0.1 + rng.method_43059() * 0.05,
                        0.05f + rng.method_43057() * 0.04f, 3);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw canvas, float t) {
            class_1297 body = entity(id);
            if (body == null) {
                return;
            }
            class_243 at = floorAt(body, canvas.pt);
            class_243 v = body.method_18798().method_18805(1, 0, 1);
            class_243 f = v.method_1027() < 1e-4 ? body.method_5720().method_18805(1, 0, 1).method_1029() : v.method_1029();
            // A product of two ramps: 0 to 1 over the first 3 ticks and 1 to 0 over the last 3.
            // For example, at t = 1.5 with a long life it is 0.5.
            float in = class_3532.method_15363(t / 3f, 0, 1) * class_3532.method_15363((life - t) / 3f, 0, 1);
            // Light is taken one block above the floor point, because the floor block itself may
            // be solid.
            int light = canvas.lightAt(at.method_1031(0, 1, 0));

            // The Sand Ripper as a fin sticking out of the ground, facing the direction of travel with a slight wobble.
            float yaw = (float) Math.toDegrees(Math.atan2(f.field_1352, f.field_1350));
            class_1799 blade = new class_1799(Forged.SAND_RIPPER.get());
            class_4587 fin = new class_4587();
            // The matrix is built relative to the camera. The fin also rises by up to 0.45 as it
            // fades in, so it emerges from the ground.
            fin.method_22904(at.field_1352 - canvas.cam.field_1352, at.field_1351 - canvas.cam.field_1351 + 0.45 * in,
                    at.field_1350 - canvas.cam.field_1350);
            // yaw is the heading angle from atan2(x, z). Adding 90 turns the item's flat side
            // across the heading.
            fin.method_22907(class_7833.field_40716.rotationDegrees(yaw + 90));
            // A fixed tilt of -135 degrees, with a ±6 degree sway about every 7 ticks (2π / 0.9).
            fin.method_22907(class_7833.field_40718.rotationDegrees(-135 + 6 * class_3532.method_15374(t * 0.9f)));
            fin.method_22905(1.3f * in, 1.3f * in, 1.3f * in);
            // Full-bright overlay with the sampled light, drawn through ItemDraw into the frame's
            // buffer.
            ItemDraw.renderStatic(blade, class_811.field_4319, light, class_4608.field_21444, fin, canvas.buf, level, 0);
        }

        /**
         * A heaving half-dome textured with sand blocks, its surface rippled by a few sines over time.
         */
        private void mound(SpellFx.Draw canvas, class_4587 stack, float t, int light) {
            // Gets a solid buffer for the sand block texture and draws into it with the caller's
            // matrix entry.
            class_4588 vc = canvas.buf.method_73477(SpellFx.solid(SAND_BLOCK));
            class_4587.class_4665 entry = stack.method_23760();
            // Longitude and latitude segments.
            int lon = 12;
            // Latitude covers only a quarter turn, from the rim (0) to the top (π/2), which is why
            // the shape is a half-dome.
            int lat = 4;
            // The texture slides in v by 0.12 per tick.
            float scroll = t * 0.12f;
            for (int j = 0; j < lat; j++) {
                for (int i = 0; i < lon; i++) {
                    // Each quad's four corners are worked out from their own angles. Shared
                    // corners of neighbouring quads therefore land on the same point and the
                    // surface has no gaps.
                    float a0 = i * (float) (Math.PI * 2) / lon;
                    float a1 = (i + 1) * (float) (Math.PI * 2) / lon;
                    float p0 = j * (float) (Math.PI / 2) / lat;
                    float p1 = (j + 1) * (float) (Math.PI / 2) / lat;
                    // Corners are listed in order around the quad, as a four-vertex quad expects.
                    float[][] quads = {{a0, p0}, {a1, p0}, {a1, p1}, {a0, p1}};
                    for (float[] c : quads) {
                        // The radius multiplier depends only on longitude and time, so it lies
                        // between 0.78 and 1.22 and is the same at every height.
                        float heave = 1f + 0.14f * class_3532.method_15374(c[0] * 3f + t * 0.9f)
                                + 0.08f * class_3532.method_15374(c[0] * 5f - t * 1.3f);
                        // Radius shrinks by the cosine of latitude to 0 at the top, so every top
                        // corner meets at the centre.
                        float rr = class_3532.method_15362(c[1]) * heave;
                        float x = class_3532.method_15362(c[0]) * rr;
                        // Height runs from 0 at the rim up to 0.9 ± 0.2 at the top, waving on a
                        // separate sine.
                        float y = class_3532.method_15374(c[1]) * (0.9f + 0.2f * class_3532.method_15374(c[0] * 4f + t));
                        float z = class_3532.method_15374(c[0]) * rr;
                        // Brightness goes from 70 percent up toward full, higher near the top and
                        // on the negative x side. A top corner at y 1.0 gets 0.94, which is 239.
                        int shade = (int) (255f * (0.7f + 0.3f * Math.max(0f, y * 0.8f - x * 0.3f)));
                        // u wraps the texture three times around the ring and v spans it once from
                        // rim to top. Every normal points straight up.
                        vc.method_56824(entry, x, y, z).method_1336(shade, shade, shade, 255)
                                .method_22913(c[0] / (float) (Math.PI * 2) * 3f, c[1] / (float) (Math.PI / 2) + scroll)
                                .method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0, 1, 0);
                    }
                }
            }
        }
    }

    /**
     * A larger dive burst plus a ring of sand thrown outward at the breach point.
     */
    static final class Breach extends SpellFx.Effect {
        final class_243 at;
        final float s;

        Breach(class_638 level, class_243 at, float scale) {
            // A 2-tick life, because all of the work happens in the constructor.
            super(level, 2);
            this.at = at;
            this.s = Math.max(0.5f, scale);
            // The queued Dive gets 1.3 s, so its eruption scale is 1.82 s.
            SpellFx.add(new Dive(level, at, 1.3f * this.s));
            class_5819 rng = level.field_9229;
            class_2680 g = ground(level, at);
            // Ring of 16 particles thrown outward.
            for (int i = 0; i < 16; i++) {
                // Sixteen evenly spaced directions, 22.5 degrees apart. Each particle leaves
                // horizontally at 0.3 with a small random lift.
                double ang = i * Math.PI * 2 / 16;
                level.method_8406(new class_2388(class_2398.field_11217, g),
                        at.field_1352, at.field_1351 + 0.2, at.field_1350,
                        Math.cos(ang) * 0.3, 0.1 + rng.method_43058() * 0.1, Math.sin(ang) * 0.3);
            }
        }

        /** The first free block near {@code point} with a solid block below it, or {@code point} if none. */
        static class_243 floor(class_638 level, class_243 point) {
            // The scan starts 1.5 above the point and moves down five blocks. It stops at the
            // first block with an empty collision shape that sits on a block with a non-empty one.
            class_2338 b = class_2338.method_49637(point.field_1352, point.field_1351 + 1.5, point.field_1350);
            for (int dy = 0; dy > -5; dy--) {
                class_2338 q = b.method_10069(0, dy, 0);
                if (!level.method_8320(q.method_10074()).method_26220(level, q.method_10074()).method_1110()
                        && level.method_8320(q).method_26220(level, q).method_1110()) {
                    // For example, a point at y 64 on ground at 63: the scan starts at 65, skips
                    // it because the block below is empty, and returns y 64. Only y is replaced.
                    return new class_243(point.field_1352, q.method_10264(), point.field_1350);
                }
            }
            return point;
        }

        @Override
        protected void draw(SpellFx.Draw canvas, float t) {
        }
    }

    /**
     * A vein line traced toward an ore block, after which the edges of the connected ore glow for a while.
     */
    static final class OreVein extends SpellFx.Effect {
        final class_243 from;
        final class_243 to;
        final int rgb;
        final int travel;
        final boolean vein;
        final class_243[] path;
        final List<class_243[]> edges = new ArrayList<>();

        /**
         * Length of the edge-glow phase after the line arrives. The glow fades over its last 20
         * ticks.
         */
        static final int GLOW_FOR = 110;

        OreVein(class_638 level, class_243 from, class_243 off, int rgb, float size) {
            // The 2 passed here is replaced below, once travel is known.
            super(level, 2);
            this.from = from;
            this.to = from.method_1019(off);
            // A colour of 0 falls back to white.
            this.rgb = rgb == 0 ? 0xFFFFFF : rgb;
            this.vein = size > 0;
            // A vein takes one tick per 1.4 blocks of offset, with a minimum of 2. For example, an
            // offset of length 14 takes 10 ticks. Without a vein, the size is a negated duration,
            // so size -5 gives 5 ticks and size 0 gives 1.
            this.travel = vein ? Math.max(2, (int) (off.method_1033() / 1.4)) : Math.max(1, (int) -size);
            this.life = travel + GLOW_FOR;
            // The seed is a weighted sum of the target's coordinates, so the same target always
            // gives the same jitter.
            class_5819 rng = class_5819.method_43049((long) (to.field_1352 * 31 + to.field_1351 * 17 + to.field_1350 * 7));
            // Midpoint displacement, seeded by the target position so the shape is stable.
            List<class_243> pts = new ArrayList<>(List.of(from, to));
            // Jitter starts at 14 percent of the offset length and halves with each pass. Vertical
            // jitter is a further 0.6 of the sideways amount.
            double rough = off.method_1033() * 0.14;
            // Each pass puts a jittered midpoint into every segment: 2 points become 3, then 5, 9
            // and 17. When vein is false the loop is skipped and path is just the two ends.
            for (int pass = 0; pass < 4 && vein; pass++) {
                List<class_243> next = new ArrayList<>();
                for (int i = 0; i < pts.size() - 1; i++) {
                    next.add(pts.get(i));
                    next.add(pts.get(i).method_35590(pts.get(i + 1), 0.5)
                            .method_1031(rng.method_43059() * rough, rng.method_43059() * rough * 0.6, rng.method_43059() * rough));
                }
                // The last point is added outside the loop because the loop only adds the start of
                // each segment.
                next.add(pts.get(pts.size() - 1));
                pts = next;
                rough *= 0.5;
            }
            this.path = pts.toArray(new class_243[0]);
            outline(level);
        }

        /** Collects the outer edges of the target block where it borders blocks of a different kind. */
        private void outline(class_638 level) {
            // Only the target's own block and its neighbours of the same block type are compared.
            class_2338 centre = class_2338.method_49638(to);
            class_2248 ore = level.method_8320(centre).method_26204();
            for (int axis = 0; axis < 3; axis++) {
                for (int sa = -1; sa <= 1; sa += 2) {
                    for (int sb = -1; sb <= 1; sb += 2) {
                        // For each axis, da and db are the two offsets at right angles to it, so
                        // each (sa, sb) pair picks one of the four edges running along that axis.
                        // In total 12 edges are tested.
                        class_2338 da = axis == 0 ? new class_2338(0, sa, 0) : axis == 1 ? new class_2338(sa, 0, 0) : new class_2338(sa, 0, 0);
                        class_2338 db = axis == 0 ? new class_2338(0, 0, sb) : axis == 1 ? new class_2338(0, 0, sb) : new class_2338(0, sb, 0);
                        class_2338[] round = {centre, centre.method_10081(da), centre.method_10081(db), centre.method_10081(da).method_10081(db)};
                        boolean[] in = new boolean[4];
                        int n = 0;
                        long least = Long.MAX_VALUE;
                        for (int i = 0; i < 4; i++) {
                            // The target itself always counts as inside. For a lone ore block,
                            // every edge has exactly one block inside, so all 12 edges are kept.
                            in[i] = i == 0 || level.method_8320(round[i]).method_27852(ore);
                            if (in[i]) {
                                n++;
                                // Tracks the smallest packed position among the inside blocks, for
                                // the owner check below.
                                least = Math.min(least, round[i].method_10063());
                            }
                        }
                        // An edge is drawn where the four blocks around it form an outside corner (1 in), an inside
                        // corner (3 in) or a diagonal pair; only the block with the lowest key draws a shared edge.
                        boolean diagonal = n == 2 && ((in[0] && in[3]) || (in[1] && in[2]));
                        if ((n != 1 && n != 3 && !diagonal) || least != centre.method_10063()) {
                            continue;
                        }
                        // The midpoint of the edge is the block centre plus half of each offset.
                        // The edge is then drawn half a block each way along the axis.
                        class_243 c = class_243.method_24953(centre).method_1031(da.method_10263() * 0.5, da.method_10264() * 0.5, da.method_10260() * 0.5)
                                .method_1031(db.method_10263() * 0.5, db.method_10264() * 0.5, db.method_10260() * 0.5);
                        class_243 half = axis == 0 ? new class_243(0.5, 0, 0) : axis == 1 ? new class_243(0, 0.5, 0) : new class_243(0, 0, 0.5);
                        edges.add(new class_243[]{c.method_1020(half), c.method_1019(half)});
                    }
                }
            }
        }

        @Override
        protected boolean step() {
            // Six particles fire only on the tick the vein reaches the target. They do not fire
            // without a vein.
            if (age == travel && vein) {
                class_5819 r = level.field_9229;
                for (int i = 0; i < 6; i++) {
                    level.method_8406(class_2398.field_29643,
                            to.field_1352 + r.method_43059() * 0.3, to.field_1351 + r.method_43059() * 0.3, to.field_1350 + r.method_43059() * 0.3,
                            0, 0, 0);
                }
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw canvas, float t) {
            // k is the share of the travel time that has passed.
            float k = class_3532.method_15363(t / travel, 0, 1);
            // The vein fades out over 25 ticks after it arrives.
            float veinFade = t < travel ? 1 : class_3532.method_15363(1 - (t - travel) / 25f, 0, 1);
            if (vein && veinFade > 0) {
                // The number of segments shown grows with k. With 17 points and k = 0.5, 8 of the
                // 16 segments are drawn.
                int n = (int) Math.ceil(k * (path.length - 1));
                for (int i = 0; i < n; i++) {
                    float head = (i + 1f) / (path.length - 1);
                    // A segment is brightest when its far end is at the leading point, and dims to
                    // a 0.35 floor once it lags behind by about 0.22 of the path.
                    float near = t < travel ? class_3532.method_15363(1 - (k - head) * 3f, 0.35f, 1) : 0.35f;
                    // A wide, faint outer line is drawn, then a thin core line that is blended
                    // halfway to white.
                    canvas.line(SpellFx.XRAY, path[i], path[i + 1], 0.07f, SpellFx.argb((int) (90 * veinFade), rgb));
                    canvas.line(SpellFx.XRAY, path[i], path[i + 1], 0.022f, SpellFx.argb((int) (255 * near * veinFade), mixWhite(rgb, 0.5f)));
                }
            }
            if (t >= travel) {
                float a = t - travel;
                // The glow phase starts when the vein arrives.
                float fade = class_3532.method_15363((life - t) / 20f, 0, 1);
                // beat swings between 0.4 and 1 with a period of about 25 ticks (2π / 0.25).
                float beat = 0.7f + 0.3f * class_3532.method_15374(a * 0.25f);
                // flash starts at 1 on arrival and drops to 0 over 5 ticks, brightening the core
                // and whitening its colour.
                float flash = Math.max(0, 1 - a / 5f);
                // Core alpha is capped at 1 so that the flash cannot push it past full.
                int core = SpellFx.argb((int) (255 * fade * Math.min(1, beat + flash)), mixWhite(rgb, 0.35f + 0.5f * flash));
                int halo = SpellFx.argb((int) (80 * fade * beat), rgb);
                for (class_243[] edge : edges) {
                    canvas.line(SpellFx.XRAY, edge[0], edge[1], 0.08f, halo);
                    canvas.line(SpellFx.XRAY, edge[0], edge[1], 0.03f, core);
                }
                // Camera-facing glow square at the target.
                class_243 left = new class_243(canvas.left.x, canvas.left.y, canvas.left.z).method_1021(0.42);
                class_243 up = new class_243(canvas.up.x, canvas.up.y, canvas.up.z).method_1021(0.42);
                // The square is built from the view's left and up directions scaled to 0.42, so it
                // always faces the camera. Its alpha peaks during the flash.
                canvas.cquad(SpellFx.XRAY,
                        to.method_1019(left).method_1019(up), to.method_1020(left).method_1019(up),
                        to.method_1020(left).method_1020(up), to.method_1019(left).method_1020(up),
                        SpellFx.argb((int) ((30 + 120 * flash) * fade * beat), rgb));
            }
        }

        /** The colour blended toward white by {@code k}, capped at 1. */
        static int mixWhite(int rgb, float k) {
            // Only the upper end of k is capped. A negative k is passed through unchanged.
            k = Math.min(1, k);
            // Each channel is moved k of the way toward 255. For example, a channel of 32 with k =
            // 0.5 becomes 143.
            int r = (int) class_3532.method_16439(k, rgb >> 16 & 0xFF, 255);
            int g = (int) class_3532.method_16439(k, rgb >> 8 & 0xFF, 255);
            int b = (int) class_3532.method_16439(k, rgb & 0xFF, 255);
            return r << 16 | g << 8 | b;
        }
    }
}
