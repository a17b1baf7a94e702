/*
 * Client-side fire visuals for spells and beast abilities, built as nested SpellFx.Effect
 * subclasses that each pass their lifetime in ticks to the super constructor. Constructors spawn
 * one-off particles. step() runs per tick to spawn more and returns a boolean that turns false on
 * each effect's own end condition. draw(d, t) emits geometry through SpellFx.Draw for a fractional
 * tick t. Effects tied to an entity keep only its id and look it up again on every step and draw,
 * backing out when it is missing. The helpers burstParticles, rays and head and the shared texture
 * and colour constants are reused across effects. The trail effects record positions in step and
 * append the live interpolated position in draw.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.client.Chunks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/** Client-side fire effects: particle bursts plus sprite-sheet shells, ribbons,
 *  tubes and billboards. */
final class FireFx {
    /**
     * Holds only static members and nested effects, so it is never instantiated.
     */
    private FireFx() {}

    /**
     * A 6-tick flash that rotates and grows while it fades, over a glow halo that shrinks to
     * nothing.
     */
    static final class Flash extends SpellFx.Effect {
        final class_243 at;
        final float size;
        final int rgb;

        Flash(class_638 level, class_243 at, float size, int rgb) {
            super(level, 6);
            this.at = at;
            // Size is floored at 0.2 so a zero or negative request still shows; an rgb of exactly
            // 0 selects HOT instead.
            this.size = Math.max(0.2f, size);
            this.rgb = rgb == 0 ? HOT : rgb;
        }

        @Override
        protected void draw(SpellFx.Draw d, float age) {
            // p runs from 0 to 1 over the life. For example at age 3 of 6, p = 0.5: the flash is
            // drawn at size*0.9, rotated 0.39 and dimmed by 0.5, while the halo is size*0.3.
            float p = age / life;
            float fade = 1 - p;
            // a flash that grows as it fades, plus a shrinking soft halo
            d.billboard(SpellFx.add(FLASH), at, size * (0.6f + 0.6f * (1 - fade)),
                    0.785f * p, SpellFx.dim(rgb, fade));
            d.billboard(SpellFx.add(GLOW), at, size * 0.6f * fade, 0f,
                    SpellFx.dim(rgb, fade * 0.8f));
        }
    }

    /**
     * A 12-tick fire impact. Particles are spawned once in the constructor, then come a 5-tick
     * flash with seeded god rays and an expanding animated fire shell with a glow.
     */
    static final class Burst extends SpellFx.Effect {
        final class_243 at;
        final float size;
        final long seed;

        Burst(class_638 level, class_243 at, float size, int rgb) {
            super(level, 12);
            this.at = at;
            this.size = Math.max(0.3f, size);
            // Drawn once at construction so that rays() rebuilds the same streak directions on
            // every frame instead of reshuffling them.
            this.seed = level.field_9229.method_43055();
            // Uses the clamped size, so particle counts are computed from at least 0.3.
            burstParticles(level, at, this.size);
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            float p = t / life;
            // 1) impact flash + god rays
            if (t < 5) {
                // e falls from 1 to 0 over ticks 0 to 5, dimming the flash and rays together. The
                // rays' easeOut input t/3 reaches 1 at t = 3.
                float e = 1 - t / 5f;
                d.billboard(SpellFx.add(FLASH), at, size * (1.1f + 0.8f * (1 - e)),
                        0.3f, SpellFx.dim(HOT, e));
                rays(d, at, size * 2.4f * SpellFx.easeOut(t / 3f), 12, seed, 0f,
                        YELLOW, e);
            }
            // 2) fire eruption: an expanding sprite-sheet shell + a glow
            int frame = (((int) t) / 2) % 4;
            float rr = size * (0.3f + 0.8f * SpellFx.easeOut(t / 6f));
            float fade = (float) Math.pow(1 - p, 1.5);
            // The shell cycles through four quarters of the FIRE sheet, one every 2 ticks; t = 5
            // gives frame 2, sampling 0.5 to 0.75. Its opacity follows (1-p)^1.5, so at half life
            // it is about 0.35 rather than 0.5.
            d.sphere(SpellFx.alpha(FIRE), at, rr, -1, 1, 14, 8, t * 0.05f, 3f,
                    frame / 4f, (frame + 1) / 4f, SpellFx.argb((int) (255 * fade), 0xFFFFFF),
                    0xF000F0);
            d.billboard(SpellFx.add(GLOW), at, rr * 0.9f, 0f,
                    SpellFx.dim(ORANGE, fade * 0.7f));
        }
    }

    /** Client burst particles (flamelets/embers/smoke) around a point. */
    static void burstParticles(class_638 level, class_243 at, float size) {
        // Uses the level's shared random, so bursts differ each time unlike the seeded rays.
        class_5819 rnd = level.field_9229;
        // Counts scale linearly with size and truncate. Size 1 gives 14 flamelets, 16 embers and 3
        // smoke puffs; size 0.3 gives 4, 4 and 0, so small bursts get no smoke.
        int core = (int) (14 * size);
        for (int i = 0; i < core; i++) {
            // Gaussian velocities on all three axes spread the flamelets in every direction,
            // downward included.
            level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 1.2f * size),
                    at.field_1352, at.field_1351, at.field_1350, rnd.method_43059() * 0.12 * size,
                    rnd.method_43058() * 0.12 * size, rnd.method_43059() * 0.12 * size);
        }
        int sparks = (int) (16 * size);
        for (int i = 0; i < sparks; i++) {
            // Embers get an upward bias of 0.05 plus a uniform 0 to 0.2*size, so the shower lifts.
            level.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, 1.0f),
                    at.field_1352, at.field_1351, at.field_1350, rnd.method_43059() * 0.22 * size,
                    0.05 + rnd.method_43058() * 0.2 * size, rnd.method_43059() * 0.22 * size);
        }
        int smoke = (int) (3 * size);
        for (int i = 0; i < smoke; i++) {
            // Smoke starts 0.3 above the point and rises at a fixed 0.04 with little sideways
            // drift, independent of size.
            level.method_8406(BeastFx.SMOKE.get().of(0x6A625E, 0.55f * size),
                    at.field_1352, at.field_1351 + 0.3, at.field_1350, rnd.method_43059() * 0.03, 0.04,
                    rnd.method_43059() * 0.03);
        }
    }

    // ---------- primitives

    /** A deterministic god-ray sunburst: {@code count} fading ADD streaks radiating
     *  from {@code centre} (seeded, so the pattern holds still while it fades). */
    static void rays(SpellFx.Draw d, class_243 centre, float len, int count, long seed,
                     float spin, int rgb, float a) {
        // A fresh random built from the seed, with exactly four draws per ray, reproduces
        // identical directions and lengths each frame. Changing the draw count or order changes
        // the pattern.
        class_5819 rnd = class_5819.method_43049(seed);
        // Each ray becomes four vertices in the GLOW buffer: the centre, one side of the tip, a
        // point just past the tip and the other side of the tip.
        class_4588 vc = d.buf.method_73477(SpellFx.GLOW);
        for (int i = 0; i < count; i++) {
            class_243 dir = new class_243(rnd.method_43059(), rnd.method_43059(), rnd.method_43059()).method_1029();
            // Lengths range from 0.5 to 1.1 times len, and width is 12% of each ray's own length,
            // so longer rays are also wider.
            float l = len * (0.5f + rnd.method_43057() * 0.6f);
            float w = l * 0.12f;
            // widen each ray across the view direction so it faces the camera
            class_243 to = centre.method_1020(d.cam);
            // side is the cross product of the ray direction and the camera-to-centre vector, so
            // the quad opens perpendicular to the line of sight.
            class_243 side = dir.method_1036(to).method_1029().method_1021(w);
            class_243 tip = centre.method_1019(dir.method_1021(l));
            // Only the centre vertex carries alpha a; the three tip vertices are fully
            // transparent, so each streak fades toward its end.
            int heart = SpellFx.argb((int) (255 * a), rgb);
            int edge = SpellFx.argb(0, rgb);
            d.c(vc, centre, heart);
            d.c(vc, tip.method_1019(side), edge);
            d.c(vc, tip.method_1019(dir.method_1021(l * 0.15)), edge);
            d.c(vc, tip.method_1020(side), edge);
        }
    }

    // ---------- textures and colours

    static final class_2960 BAND = SpellFx.tex("fire_band");
    /**
     * FIRE is sampled by the effects below as a four-frame sheet, a quarter at a time.
     */
    static final class_2960 FIRE = SpellFx.tex("fire_alpha");
    static final class_2960 FLASH = SpellFx.tex("flash");
    static final class_2960 GLOW = SpellFx.tex("glow");
    static final int HOT = 0xFFF4C4;
    static final int YELLOW = 0xFFD058;
    static final int ORANGE = 0xFF9A28;
    static final int RED = 0xF0601A;

    /** A point just above and in front of the entity's hand. */
    static class_243 head(class_1297 mob, float pt) {
        // Lifts the hand point 0.42 up, then moves it 0.12 along the entity's facing direction at
        // partial tick pt.
        return SpellFx.hand(mob, pt).method_1031(0, 0.42, 0)
                .method_1019(mob.method_5828(pt).method_1021(0.12));
    }

    /** A lasting flickering glow at the head with embers orbiting it. */
    static final class ForgeAura extends SpellFx.Effect {
        /**
         * Entity id, resolved again each tick and frame through entity(id).
         */
        final int id;

        ForgeAura(class_638 level, int id, int dur) {
            // The lifetime is at least 10 ticks, matching the 10-tick fade-out window in draw.
            super(level, Math.max(10, dur));
            this.id = id;
        }

        @Override
        protected boolean step() {
            class_1297 mob = entity(id);
            // A missing entity makes step return false, while draw merely skips the frame.
            if (mob == null) return false;
            class_243 h = head(mob, 1f);
            class_5819 rnd = level.field_9229;
            level.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, 1.0f),
                    h.field_1352 + rnd.method_43059() * 0.1, h.field_1351, h.field_1350 + rnd.method_43059() * 0.1,
                    rnd.method_43059() * 0.02, 0.06, rnd.method_43059() * 0.02);
            // Embers come every tick and flamelets only every third tick.
            if (age % 3 == 0) {
                level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 0.6f),
                        h.field_1352, h.field_1351, h.field_1350, 0, 0.03, 0);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 mob = entity(id);
            if (mob == null) return;
            class_243 h = head(mob, d.pt);
            // Fades in over the first 4 ticks and out over the last 10. With life 40, t = 35 gives
            // 0.5 * 1 = 0.5.
            float fade = class_3532.method_15363((life - t) / 10f, 0f, 1f)
                    * class_3532.method_15363(t / 4f, 0f, 1f);
            // flick oscillates the glow sizes between 0.7 and 1.0 times their base.
            float flick = 0.85f + 0.15f * class_3532.method_15374(t * 0.5f);
            // layered glows at the head, flickering
            d.billboard(SpellFx.add(GLOW), h, 0.42f * flick, 0f,
                    SpellFx.dim(HOT, fade * 0.9f));
            // Layers a larger, dimmer RED glow behind the HOT core, then a rotating FLASH on top.
            d.billboard(SpellFx.add(GLOW), h, 0.75f * flick, 0f,
                    SpellFx.dim(RED, fade * 0.5f));
            d.billboard(SpellFx.add(FLASH), h, 0.3f * flick, t * 0.1f,
                    SpellFx.dim(HOT, fade * 0.6f));
            // embers orbiting the head on tilted circles
            for (int i = 0; i < 3; i++) {
                class_243[] pts = new class_243[5];
                float[] w = new float[5];
                int[] col = new int[5];
                for (int k = 0; k < 5; k++) {
                    // Point k lags the present by (4-k)*0.7 ticks, so k = 4 is the ember and k = 0
                    // the tail 2.8 ticks back. The three rings are a third of a turn apart (2.09
                    // rad) and tilted at 0.6, 1.1 and 1.6 rad.
                    float ang = (t - (4 - k) * 0.7f) * 0.45f + i * 2.09f;
                    double tilt = 0.6 + i * 0.5;
                    pts[k] = h.method_1031(Math.cos(ang) * 0.38, Math.sin(ang) * Math.sin(tilt) * 0.3,
                            Math.sin(ang) * Math.cos(tilt) * 0.38);
                    // Width grows from 0.012 at the tail to 0.032 at the ember, and brightness
                    // from 0 to fade, giving each ember a comet tail.
                    w[k] = 0.012f + 0.02f * k / 4f;
                    col[k] = SpellFx.dim(YELLOW, fade * k / 4f);
                }
                d.ribbon(SpellFx.add(GLOW), pts, w, col, 0f, 0.2f, 0.4f, 0.6f, 0xF000F0);
            }
        }
    }

    /** A flame trail behind a leaping entity that fades out after it lands. */
    static final class LeapTrail extends SpellFx.Effect {
        /**
         * Entity id of the leaper.
         */
        final int id;
        final List<class_243> path = new ArrayList<>();
        /**
         * Age at which the entity was first seen on the ground after tick 4; -1 while it is still
         * airborne.
         */
        int landed = -1;

        LeapTrail(class_638 level, int id, int dur) {
            // The eight extra ticks cover the fade after landing.
            super(level, Math.max(10, dur) + 8);
            this.id = id;
        }

        @Override
        protected boolean step() {
            class_1297 mob = entity(id);
            if (mob == null) return false;
            if (landed < 0) {
                // Samples 0.9 above the entity's position each airborne tick and keeps only the
                // latest 14 samples.
                path.add(mob.method_73189().method_1031(0, 0.9, 0));
                if (path.size() > 14) path.remove(0);
                // The age > 4 guard keeps the take-off ticks, when the entity may still be
                // grounded, from counting as a landing.
                if (age > 4 && mob.method_24828()) landed = age;
                // flames and embers shed at the live position
                class_5819 rnd = level.field_9229;
                class_243 p = mob.method_73189().method_1031(0, 0.5 + rnd.method_43058(), 0);
                level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 1.1f), p.field_1352, p.field_1351, p.field_1350,
                        rnd.method_43059() * 0.03, 0.02, rnd.method_43059() * 0.03);
                level.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, 1.0f), p.field_1352, p.field_1351, p.field_1350,
                        rnd.method_43059() * 0.06, 0.05, rnd.method_43059() * 0.06);
            } else if (age - landed > 8) {
                // After landing nothing more is recorded, and step returns false once more than 8
                // ticks have passed.
                return false;
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 mob = entity(id);
            if (mob == null || path.size() < 2) return;
            // After landing, fade drops linearly to 0 over 8 ticks; landed = 20 and t = 24 give
            // 0.5.
            float fade = landed < 0 ? 1f : class_3532.method_15363(1f - (t - landed) / 8f, 0f, 1f);
            List<class_243> pts = new ArrayList<>(path);
            // While airborne, the live interpolated position is appended so the trail's head does
            // not lag a tick behind the entity.
            if (landed < 0) pts.add(mob.method_30950(d.pt).method_1031(0, 0.9, 0));
            int n = pts.size();
            float[] w = new float[n];
            int[] col = new int[n];
            for (int i = 0; i < n; i++) {
                // q goes from 0 at the oldest point to 1 at the newest. n is at least 2 here, so
                // n-1 never divides by zero. Widths run from 0.1 to 0.55 and shrink to 60% as fade
                // reaches 0.
                float q = (float) i / (n - 1);
                w[i] = (0.1f + 0.45f * q) * (0.6f + 0.4f * fade);
                col[i] = SpellFx.argb((int) (255 * q * fade), 0xFFFFFF);
            }
            int frame = (((int) t) / 2) % 4;
            // outer flame ribbon along the leap path
            d.ribbon(SpellFx.alpha(FIRE), pts.toArray(new class_243[0]), w, col,
                    -t * 0.15f, 0.12f, frame / 4f, (frame + 1) / 4f, 0xF000F0);
            // a thinner inner ribbon, scrolling faster on an offset frame
            for (int i = 0; i < n; i++) w[i] *= 0.45f;
            // The widths are scaled in place after the outer ribbon call, so the outer ribbon must
            // be drawn first. (frame+2)%4 samples the opposite half of the cycle, so frame 3 uses
            // quarter 1 and the layers don't animate in step.
            d.ribbon(SpellFx.alpha(FIRE), pts.toArray(new class_243[0]), w, col,
                    -t * 0.25f, 0.12f, ((frame + 2) % 4) / 4f, ((frame + 2) % 4 + 1) / 4f, 0xF000F0);
        }
    }

    /** Embers arc from the hand up to orbit above the head, each flashing on arrival. */
    static final class EmberRise extends SpellFx.Effect {
        /**
         * Ticks each ember takes to fly from the hand to its orbit slot.
         */
        static final int TRAVEL = 10;
        final int id;
        final int n;

        EmberRise(class_638 level, int id, int n) {
            // n is floored at 1 because point() divides the circle by n.
            super(level, 16);
            this.id = id;
            this.n = Math.max(1, n);
        }

        /**
         * Position on a quadratic Bézier from the hand through a control point to an orbit slot
         * 0.9 out from a point 0.85 above the entity's method_5836 position; s in [0,1] is
         * progress. The orbit angle advances 0.16 rad per tick, using the age field plus pt, and
         * spaces the n embers evenly, so targets keep circling during the flight.
         */
        class_243 point(class_1297 mob, int i, float s, float pt) {
            class_243 hand = SpellFx.hand(mob, pt);
            class_243 hi = mob.method_5836(pt).method_1031(0, 0.85, 0);
            double ang = (age + pt) * 0.16 + i * Math.PI * 2 / n;
            class_243 tgt = hi.method_1031(Math.cos(ang) * 0.9, 0, Math.sin(ang) * 0.9);
            // The control point sits halfway, pushed 0.7 out at about a right angle (1.6 rad) to
            // the target's angle and lifted 0.4, which bends the path into an arc.
            class_243 mid = hand.method_35590(tgt, 0.5).method_1031(Math.cos(ang + 1.6) * 0.7, 0.4, Math.sin(ang + 1.6) * 0.7);
            float u = 1f - s;
            return hand.method_1021(u * u).method_1019(mid.method_1021(2 * s * u)).method_1019(tgt.method_1021(s * s));
        }

        @Override
        protected boolean step() {
            class_1297 mob = entity(id);
            if (mob == null) return false;
            for (int i = 0; i < n; i++) {
                // Ember i launches 2 ticks after ember i-1, so with TRAVEL 10, ember 1 at age 7
                // has s = 0.5. Flamelets spawn only while an ember is strictly mid-flight.
                float s = class_3532.method_15363((age - i * 2) / (float) TRAVEL, 0f, 1f);
                if (s <= 0f || s >= 1f) continue;
                class_243 p = point(mob, i, s, 1f);
                level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 0.8f),
                        p.field_1352, p.field_1351, p.field_1350, 0, 0.02, 0);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 mob = entity(id);
            if (mob == null) return;
            int frame = (((int) t) / 2) % 4;
            for (int i = 0; i < n; i++) {
                float s = class_3532.method_15363((t - i * 2) / (float) TRAVEL, 0f, 1f);
                if (s <= 0f) continue;
                if (s >= 1f) {
                    // flash on arrival
                    float p = (t - i * 2 - TRAVEL) / 5f;
                    // An arrived ember shows a flash at s = 1 for 5 ticks instead of a ribbon. For
                    // example, ember 0 at t = 12 gives p = 0.4 and fade 0.6, with the flash
                    // growing to 0.54.
                    float fade = Math.max(0f, 1 - p);
                    if (fade > 0) {
                        d.billboard(SpellFx.add(FLASH), point(mob, i, 1f, d.pt),
                                0.3f + 0.6f * (1 - fade), 0.4f, SpellFx.dim(HOT, fade));
                    }
                    continue;
                }
                class_243[] pts = new class_243[7];
                float[] w = new float[7];
                int[] col = new int[7];
                for (int k = 0; k < 7; k++) {
                    // Each of the 7 samples trails the next by 0.05 progress, clamped at 0, so at
                    // s = 0.5 the tail sits at 0.2. Each progress value goes through easeOut
                    // before being placed.
                    float ps = Math.max(0f, s - (6 - k) * 0.05f);
                    pts[k] = point(mob, i, SpellFx.easeOut(ps), d.pt);
                    // Width grows from 0.04 to 0.18 and alpha from 0.2 to full toward pts[6], the
                    // leading point where the glow is drawn.
                    w[k] = 0.04f + 0.14f * k / 6f;
                    col[k] = SpellFx.argb((int) (255 * (0.2f + 0.8f * k / 6f)), 0xFFFFFF);
                }
                d.ribbon(SpellFx.alpha(FIRE), pts, w, col, 0f, 1f / 7f,
                        frame / 4f, (frame + 1) / 4f, 0xF000F0);
                d.billboard(SpellFx.add(GLOW), pts[6], 0.18f, 0f,
                        SpellFx.dim(YELLOW, 1f));
            }
        }
    }

    /** A ground slam: a flash and god rays, a low fire dome, and a ring of fire
     *  pillars erupting one after another. */
    static final class Slam extends SpellFx.Effect {
        /**
         * Centre of the slam on the ground.
         */
        final class_243 at;
        final float k;
        final float r;
        final long seed;

        /**
         * k is clamped to at least 0.3 and sets the ring radius r = 2.4 + 1.2k. For example, k = 1
         * gives r = 3.6, with pillar bases 2.7 from the centre.
         */
        Slam(class_638 level, class_243 at, float k) {
            super(level, 20);
            this.at = at;
            this.k = Math.max(0.3f, k);
            this.r = 2.4f + 1.2f * this.k;
            this.seed = level.field_9229.method_43055();
            class_5819 rnd = level.field_9229;
            // the detonation: a particle burst + a ground chunk shower
            burstParticles(level, at.method_1031(0, 0.4, 0), 1.4f * this.k);
            // Fourteen ground chunks are thrown upward from 0.3 above the point; about one in
            // three gets 6 as its last argument and the rest get 5.
            for (int i = 0; i < 14; i++) {
                Chunks.add(at.field_1352, at.field_1351 + 0.3, at.field_1350, rnd.method_43059() * 0.2,
                        0.25 + rnd.method_43058() * 0.25, rnd.method_43059() * 0.2,
                        0.05f + rnd.method_43057() * 0.07f, rnd.method_43048(3) == 0 ? 6 : 5);
            }
        }

        @Override
        protected boolean step() {
            class_5819 rnd = level.field_9229;
            // flame jets and magma at each pillar base as it erupts
            if (age >= 2 && age < 12) {
                // Pillar i's jets fire at age 2 + i. The age < 12 bound would allow ages up to 11,
                // but i < n limits them to ages 2 to 9, matching draw, where pillar i starts at t
                // - 2 - i = 0.
                int n = 8;
                int i = age - 2;
                if (i < n) {
                    // Multiplying the slot by 3 modulo the full circle gives the order
                    // 0,3,6,1,4,7,2,5, so successive eruptions jump around the ring. This formula
                    // must match the one in draw so that each jet sits under its pillar.
                    double ang = i * Math.PI * 2 / n * 3 % (Math.PI * 2);
                    class_243 gp = at.method_1031(Math.cos(ang) * r * 0.75, 0.1, Math.sin(ang) * r * 0.75);
                    for (int j = 0; j < 6; j++) {
                        level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 1.5f),
                                gp.field_1352, gp.field_1351, gp.field_1350, rnd.method_43059() * 0.03,
                                0.18 + rnd.method_43058() * 0.18, rnd.method_43059() * 0.03);
                    }
                    level.method_8406(BeastFx.MAGMA.get().of(0xFF6A1A, 1.0f),
                            gp.field_1352, gp.field_1351, gp.field_1350, rnd.method_43059() * 0.1, 0.3,
                            rnd.method_43059() * 0.1);
                }
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            // phase 1: flash + a god-ray burst
            if (t < 6) {
                float e = 1 - t / 6f;
                d.billboard(SpellFx.add(FLASH), at.method_1031(0, 0.6, 0), 1.5f * k * (0.6f + 0.4f * (1 - e)),
                        0f, SpellFx.dim(HOT, e));
                rays(d, at.method_1031(0, 0.5, 0), r * 1.1f * SpellFx.easeOut(t / 3f), 16, seed, 0f,
                        YELLOW, e);
            }
            // phase 2: the ground eruption -- an expanding flame dome + a glow
            int frame = (((int) t) / 2) % 4;
            float grow = SpellFx.easeOut(t / 6f);
            // The dome fades as (1 - t/9)^1.6 and is skipped entirely from t = 9 on.
            float fade = (float) Math.pow(Math.max(0f, 1 - t / 9f), 1.6);
            if (fade > 0) {
                d.sphere(SpellFx.alpha(FIRE), at, r * (0.2f + 0.5f * grow), 0f, 1f, 16, 5,
                        t * 0.04f, 4f, frame / 4f, (frame + 1) / 4f,
                        SpellFx.argb((int) (230 * fade), 0xFFFFFF), 0xF000F0);
                d.billboard(SpellFx.add(GLOW), at.method_1031(0, 0.5, 0), r * 0.8f, 0f,
                        SpellFx.dim(ORANGE, fade * 0.6f));
            }
            // phase 3: PILLARS -- a ring of fire columns erupting then collapsing.
            // Tubes don't billboard, so they read from every side.
            int n = 8;
            for (int i = 0; i < n; i++) {
                // Each pillar lives for ts from 0 to 10, starting one tick after the previous one,
                // so pillar 7 ends at t = 19, inside the 20-tick life.
                float ts = t - 2 - i;
                if (ts < 0 || ts > 10) continue;
                double ang = i * Math.PI * 2 / n * 3 % (Math.PI * 2); // ring slots, erupting out of order
                class_243 base = at.method_1031(Math.cos(ang) * r * 0.75, 0, Math.sin(ang) * r * 0.75);
                // Height scales with k and rises through SpellFx.pop over 3 ticks. It then
                // collapses linearly between ts 4 and 10, so ts = 7 multiplies it by 0.5. Heights
                // under 0.05 are skipped.
                float h = 2.4f * k * SpellFx.pop(ts / 3f) * Math.max(0f, 1 - Math.max(0f, ts - 4f) / 6f);
                if (h < 0.05f) continue;
                // The frame is offset by the pillar index so neighbouring pillars don't animate in
                // step.
                int fr = (((int) t) / 2 + i) % 4;
                // The radius tapers from 0.34 at the base to 30% of that at the top. Opacity stays
                // full up to t1 = 0.375, where 1.6*(1-t1) reaches 1, and falls to 0 at the top.
                d.tube(SpellFx.alpha(FIRE), base, new class_243(0, h, 0),
                        t1 -> 0.34f * (1f - t1 * 0.7f), t1 -> SpellFx.argb((int) (255 * Math.min(1f, (1 - t1) * 1.6f)), 0xFFFFFF),
                        6, 3, t * 0.4f + i, 0f, 1f, fr / 4f, (fr + 1) / 4f, 0xF000F0);
            }
        }
    }

    /** A one-shot ignition at the head: a spark ring, a flash with god rays, and a
     *  crown of flame spikes. */
    static final class ForgeFlare extends SpellFx.Effect {
        final int id;

        ForgeFlare(class_638 level, int id) {
            super(level, 12);
            this.id = id;
            // The entity is looked up once here so that the spark ring and burst happen only at
            // creation. If the entity isn't found, no particles spawn, and draw still checks on
            // each frame.
            class_1297 mob = level.method_8469(id);
            if (mob != null) {
                class_243 h = head(mob, 1f);
                class_5819 rnd = level.field_9229;
                for (int i = 0; i < 30; i++) {
                    // Thirty sparks at 12-degree spacing fly out horizontally at 0.35, each with a
                    // random upward component.
                    double ang = i * Math.PI * 2 / 30;
                    level.method_8406(BeastFx.SPARK.get().of(0xFFE6A0, 1.0f),
                            h.field_1352, h.field_1351, h.field_1350, Math.cos(ang) * 0.35,
                                    0.05 + rnd.method_43058() * 0.15, Math.sin(ang) * 0.35);
                }
                burstParticles(level, h, 0.6f);
            }
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 mob = entity(id);
            if (mob == null) return;
            class_243 h = head(mob, d.pt);
            float p = t / life;
            // ignition: flash + rays at the head
            float e = Math.max(0f, 1 - t / 5f);
            if (e > 0) {
                d.billboard(SpellFx.add(FLASH), h, 0.6f + 1.2f * (1 - e), 0.785f,
                        SpellFx.dim(HOT, e));
                // Using the entity id as the ray seed keeps the pattern fixed across frames.
                rays(d, h, 1.6f * SpellFx.easeOut(t / 3f), 10, id, 0f, YELLOW, e);
            }
            int frame = (((int) t) / 2) % 4;
            float fade = (float) Math.pow(1 - p, 1.5);
            // a crown of flame spikes radiating upward from the head, growing as the
            // ignition blooms
            class_5819 cr = class_5819.method_43049(id * 31L);
            for (int i = 0; i < 9; i++) {
                // The vertical component is the absolute gaussian times 0.8 plus 0.2 before
                // normalising, so every spike leans upward.
                class_243 dir = new class_243(cr.method_43059(),
                        Math.abs(cr.method_43059()) * 0.8 + 0.2, cr.method_43059()).method_1029();
                float len = (0.9f + cr.method_43057() * 0.6f) * SpellFx.easeOut(t / 4f);
                class_243 tip = h.method_1019(dir.method_1021(len));
                // The spike's midpoint is lifted by 12% of its length so each spike curves; the
                // ribbon is widest there and fully transparent at the tip.
                class_243 bulge = h.method_1019(dir.method_1021(len * 0.5)).method_1031(0, 0.12 * len, 0);
                d.ribbon(SpellFx.alpha(FIRE), new class_243[] { h, bulge, tip },
                        new float[] { 0.05f, 0.16f * fade + 0.02f, 0.03f },
                        new int[] { SpellFx.argb((int) (255 * fade), 0xFFFFFF),
                                SpellFx.argb((int) (230 * fade), 0xFFFFFF),
                                SpellFx.argb(0, 0xFFFFFF) },
                        0f, 0.5f, frame / 4f, (frame + 1) / 4f, 0xF000F0);
            }
        }
    }

    /** A crescent of fire sweeping forward from {@code origin} by {@code velocity}
     *  per tick; it stops and bursts on the first solid block it meets. */
    static final class Sickle extends SpellFx.Effect {
        final class_243 origin;
        final class_243 velocity;
        class_243 current;
        /**
         * Age at which the crescent met a block; -1 while it is flying.
         */
        int stopped = -1;

        Sickle(class_638 level, class_243 origin, class_243 velocity) {
            super(level, 13);
            this.origin = origin;
            // A velocity with squared length under 1e-6 is replaced by 0.9 per tick along +Z, so
            // the normalisations below always have a direction.
            this.velocity = velocity.method_1027() < 1e-6 ? new class_243(0, 0, 0.9) : velocity;
            this.current = origin;
        }

        /** Where the crescent is at draw-time {@code t} (ticks into life). */
        class_243 centre(float t) {
            // Position is origin + velocity * t, frozen at the stop age once stopped.
            float d = stopped >= 0 ? Math.min(t, stopped) : t;
            return origin.method_1019(velocity.method_1021(d));
        }

        @Override
        protected boolean step() {
            // Tests the block the crescent will occupy next tick, so it stops before entering it
            // and bursts at its current position.
            class_243 c = centre(age + 1);
            // stop on the first block with a collision shape
            class_2338 bp = class_2338.method_49638(c);
            if (stopped < 0 && !level.method_8320(bp).method_26220(level, bp).method_1110()) {
                stopped = age;
                burstParticles(level, centre(age), 0.6f);
            }
            // embers shed along the crescent's rim while it flies
            if (stopped < 0) {
                class_5819 rnd = level.field_9229;
                class_243 fwd = velocity.method_1029();
                // Horizontal perpendicular of the forward direction, used to spread embers along
                // the arc.
                class_243 side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
                for (int i = 0; i < 4; i++) {
                    // u spans -1.1 to 1.1 across the sweep, and the rim dips back by u²/4; u = 1
                    // sits 0.25 behind the centre.
                    double u = (rnd.method_43058() - 0.5) * 2.2; // along the arc sweep
                    class_243 p = centre(age).method_1019(side.method_1021(u))
                            .method_1020(fwd.method_1021(u * u * 0.25)); // rim dips back
                    level.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, 1f),
                            p.field_1352, p.field_1351, p.field_1350, -fwd.field_1352 * 0.05, 0.04, -fwd.field_1350 * 0.05);
                }
                if (age % 2 == 0) {
                    class_243 p = centre(age);
                    level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 1f),
                            p.field_1352, p.field_1351, p.field_1350, velocity.field_1352 * 0.3, 0.02, velocity.field_1350 * 0.3);
                }
            }
            // True while flying and for 5 ticks after stopping, matching draw's 5-tick fade after
            // impact.
            return stopped < 0 || age - stopped < 5;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_243 fwd = velocity.method_1029();
            class_243 side = new class_243(-fwd.field_1350, 0, fwd.field_1352).method_1029();

            class_243 c = centre(t);
            // When stopped, fade falls linearly over the 5 ticks after the stop. When flying, it
            // falls over the last 4 ticks of life.
            float fade = stopped >= 0 ? class_3532.method_15363(1f - (t - stopped) / 5f, 0f, 1f)
                    : class_3532.method_15363((life - t) / 4f, 0f, 1f);
            // grow feeds R, which starts at 0.96 (1.6*0.6) at t = 0 and widens by up to 30% as
            // fade drops to 0.
            float grow = SpellFx.easeOut(t / 3f);
            // grows in, then widens a little as it fades
            float R = 1.6f * (0.6f + 0.4f * grow) * (1f + (1f - fade) * 0.3f);

            // two layers: a wide flame crescent and a thin bright band over it
            int seg = 12;
            int frame = (((int) t) / 2) % 4;
            // dep tilts the outer edge upward and slightly back, giving the blade some thickness
            // in view.
            class_243 dep = new class_243(0, 1, 0).method_1019(fwd.method_1021(-0.25)).method_1029();
            for (int layer = 0; layer < 2; layer++) {
                float innerF = layer == 0 ? 0.60f : 0.20f;
                int col = layer == 0 ? 0xFFFFFF : YELLOW;
                class_4588 vc = d.buf.method_73477(layer == 0 ? SpellFx.alpha(FIRE) : SpellFx.add(BAND));
                for (int i = 0; i < seg; i++) {
                    // Twelve segments span -1.25 to 1.25 rad. The half-width innerF*cos(1.15a) is
                    // widest in the middle and about 13% of that at the tips.
                    float a0 = -1.25f + 2.5f * i / seg;
                    float a1 = -1.25f + 2.5f * (i + 1) / seg;
                    float w0 = innerF * class_3532.method_15362(a0 * 1.15f), w1 = innerF * class_3532.method_15362(a1 * 1.15f);
                    // arc points, each widened along its own radial direction
                    class_243 ctr0 = c.method_1019(fwd.method_1021(class_3532.method_15362(a0) * R * 0.55f - R * 0.3f))
                            .method_1019(side.method_1021(class_3532.method_15374(a0) * R));
                    // ctr0 and ctr1 place the arc with its middle 0.25R ahead of c and its tips
                    // about 0.13R behind. The sideways reach is R*sin(a), which bows the crescent
                    // forward.
                    class_243 ctr1 = c.method_1019(fwd.method_1021(class_3532.method_15362(a1) * R * 0.55f - R * 0.3f))
                            .method_1019(side.method_1021(class_3532.method_15374(a1) * R));
                    class_243 n0 = fwd.method_1021(class_3532.method_15362(a0)).method_1019(side.method_1021(class_3532.method_15374(a0))).method_1029();
                    class_243 n1 = fwd.method_1021(class_3532.method_15362(a1)).method_1019(side.method_1021(class_3532.method_15374(a1))).method_1029();
                    // The inner edge moves back along the radial normal by the full width; the
                    // outer edge moves out by 40% of it plus the dep lift.
                    class_243 i0 = ctr0.method_1020(n0.method_1021(w0)), o0 = ctr0.method_1019(n0.method_1021(w0 * 0.4)).method_1019(dep.method_1021(w0 * 0.5));
                    class_243 i1 = ctr1.method_1020(n1.method_1021(w1)), o1 = ctr1.method_1019(n1.method_1021(w1 * 0.4)).method_1019(dep.method_1021(w1 * 0.5));
                    // The flame layer varies alpha, while the additive BAND layer dims its colour
                    // instead.
                    int ca = layer == 0 ? SpellFx.argb((int) (255 * fade), col) : SpellFx.dim(col, fade * 0.7f);
                    float u0 = (float) i / seg, u1 = (float) (i + 1) / seg;
                    // u runs across the band, 0 inner and 1 outer. v walks along the arc through
                    // the single quarter of the sheet picked by frame.
                    d.v(vc, i0, 0f, frame / 4f + u0 / 4f, ca, 0xF000F0);
                    d.v(vc, o0, 1f, frame / 4f + u0 / 4f, ca, 0xF000F0);
                    d.v(vc, o1, 1f, frame / 4f + u1 / 4f, ca, 0xF000F0);
                    d.v(vc, i1, 0f, frame / 4f + u1 / 4f, ca, 0xF000F0);
                }
            }
            // a glow riding just in front of the crescent's middle
            d.billboard(SpellFx.add(GLOW), c.method_1019(fwd.method_1021(R * 0.2f)), 0.7f * fade, 0f,
                    SpellFx.dim(RED, fade * 0.5f));
        }
    }

    /** A flame trail following an orb entity, with a glowing head. */
    static final class OrbTrail extends SpellFx.Effect {
        /**
         * Entity id of the orb being followed.
         */
        final int id;
        final List<class_243> hist = new ArrayList<>();

        OrbTrail(class_638 level, int id) {
            // A 700-tick life; the trail normally ends earlier, when step returns false once the
            // orb is gone.
            super(level, 700);
            this.id = id;
        }

        @Override
        protected boolean step() {
            class_1297 e = entity(id);
            if (e == null) return age < 3; // allow a few ticks for the orb to appear
            // Keeps the orb's last 9 positions.
            hist.add(e.method_73189());
            if (hist.size() > 9) hist.remove(0);
            if (age % 3 == 0) {
                level.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, 1f),
                        e.method_23317(), e.method_23318(), e.method_23321(), 0, 0.03, 0);
            }
            return true;
        }

        @Override
        protected void draw(SpellFx.Draw d, float t) {
            class_1297 e = entity(id);
            if (e == null || hist.size() < 2) return;
            List<class_243> pts = new ArrayList<>(hist);
            pts.add(e.method_30950(d.pt)); // draw up to the live orb
            int n = pts.size();
            float[] w = new float[n];
            int[] col = new int[n], flame = new int[n];
            for (int i = 0; i < n; i++) {
                // From oldest point to live position, width runs 0.03 to 0.23 and alpha 0.15 to 1.
                // The band colour is dimmed by q²*0.25, so it stays faint and concentrated near
                // the head.
                float q = (float) i / (n - 1);
                w[i] = 0.03f + 0.2f * q;
                col[i] = SpellFx.argb((int) (255 * (0.15f + 0.85f * q)), 0xFFFFFF);
                flame[i] = SpellFx.dim(YELLOW, q * q * 0.25f);
            }
            int frame = (((int) t) / 2) % 4;
            // flame ribbon along the trail
            d.ribbon(SpellFx.alpha(FIRE), pts.toArray(new class_243[0]), w, col,
                    -t * 0.2f, 0.15f, frame / 4f, (frame + 1) / 4f, 0xF000F0);
            // a thinner additive band, scrolling faster on an offset frame
            for (int i = 0; i < n; i++) w[i] *= 0.4f;
            // The widths were cut in place to 40% after the outer ribbon, so draw order matters.
            // The band also scrolls faster, on the opposite half of the frame cycle.
            d.ribbon(SpellFx.add(BAND), pts.toArray(new class_243[0]), w, flame,
                    -t * 0.3f, 0.15f, ((frame + 2) % 4) / 4f, ((frame + 2) % 4 + 1) / 4f, 0xF000F0);
            // hot leading head
            d.billboard(SpellFx.add(GLOW), pts.get(n - 1), 0.42f, 0f,
                    SpellFx.dim(ORANGE, 0.55f));
        }
    }
}
