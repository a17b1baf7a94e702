/*
 * Runs client-side spell visuals: a particle provider unpacks each Glow particle into an Effect,
 * queues it on one shared live list and returns no particle of its own. Each client tick steps and
 * ages the effects on that list and removes any that stop, throw or run out of life. After the
 * particle render stage, each live effect draws itself through a Draw, which builds
 * camera-relative vertices into the shared buffer source. Render types are cached per texture,
 * mobs whose ids are in SandFx.HIDDEN are skipped at render time, and static helpers supply colour
 * packing, noise, easing curves and a held-item position.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.Fx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.Glow;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.FxTypes;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLivingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;
import net.minecraft.class_761;

import org.joml.Vector3f;

/**
 * Client half of the spell-effect kit: one live list, one tick, one render pass. Effects are
 * created by the {@link Provider} from {@link Glow} particles and drawn after the particles.
 * Mobs listed in {@link SandFx#HIDDEN} are not rendered.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class SpellFx {
    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private SpellFx() {}

    // ---- textures. Animated sheets are a single column of frames ----------------------------

    public static class_2960 tex(String name) {
        // Builds an id in the "bestiary" namespace from a bare name, so tex("spark") points at
        // textures/fx/spark.png.
        return class_2960.method_60655("bestiary", "textures/fx/" + name + ".png");
    }

    /**
     * Caches for additive and alpha-blended render types, one per texture, so repeated calls for
     * the same texture get the same instance.
     */
    private static final Map<class_2960, class_1921> ADD = new HashMap<>();
    private static final Map<class_2960, class_1921> ALPHA = new HashMap<>();

    public static class_1921 add(class_2960 texture) {
        // computeIfAbsent calls FxTypes.add only the first time a texture is asked for; later
        // calls return the cached value.
        return ADD.computeIfAbsent(texture, FxTypes::add);
    }

    public static class_1921 alpha(class_2960 texture) {
        return ALPHA.computeIfAbsent(texture, FxTypes::alpha);
    }

    /** Geometry that reads the level's light. */
    public static class_1921 lit(class_2960 texture) {
        return class_12249.method_76000(texture);
    }

    /** Opaque geometry. */
    public static class_1921 solid(class_2960 texture) {
        return class_12249.method_75994(texture);
    }

    /** Glow for emissive detail cards. */
    public static final class_1921 GLOW = FxTypes.glow("bestiary_fx_glow", false);

    /** The seen-through variant of {@link #GLOW}. */
    public static final class_1921 XRAY = FxTypes.glow("bestiary_fx_xray", true);

    // ---- live list -------------------------------------------------------------------------

    public static abstract class Effect {
        /**
         * Ticks completed so far; render passes age plus the partial tick to draw, so an effect
         * sees smooth fractional time.
         */
        public int age;
        /**
         * Tick budget; it is public because render sets it to 0 after a draw fails, which makes
         * the next tick end the effect.
         */
        public int life;
        protected final class_638 level;

        protected Effect(class_638 level, int life) {
            this.level = level;
            this.life = life;
        }

        /** Advance one client tick; return false to end early. */
        protected boolean step() {
            // The default keeps the effect alive, so only the life counter ends it.
            return true;
        }

        /** Called once when the effect is removed from the live list. */
        protected void end() {}

        protected abstract void draw(Draw d, float partial);

        protected class_1297 entity(int id) {
            // A negative id stands for "no entity" and gives null without a level lookup; callers
            // must also handle null for ids that no longer resolve.
            return id < 0 ? null : level.method_8469(id);
        }
    }

    /**
     * Shared between tick, which removes entries, render, which reads them, and add, which appends
     * them; it is capped at 400 entries.
     */
    private static final List<Effect> LIVE = new ArrayList<>();

    public static void add(Effect e) {
        // Null effects are ignored, and once 400 are live any further effects are dropped without
        // notice.
        if (e != null && LIVE.size() < 400) LIVE.add(e);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            // With no level loaded, all pending effects are discarded without their end() being
            // called.
            LIVE.clear();
            return;
        }
        // method_1493 is also checked here, so while it is true effects neither step nor age.
        if (mc.method_1493() || LIVE.isEmpty()) return;
        // Iterating over a copy lets effects be removed mid-loop, and lets a step() that adds new
        // effects do so safely; those new effects are first stepped on the next tick.
        for (Effect f : new ArrayList<>(LIVE)) {
            boolean keep;
            try {
                // step() runs first, and the && short-circuit means age is not incremented when it
                // returns false. With life 10, the tenth increment gives 10 < 10, which is false,
                // so the effect is removed after ten steps.
                keep = f.step() && ++f.age < f.life;
            } catch (RuntimeException ex) {
                warn(f, ex);
                // A throwing effect is logged once per class and removed like an expired one, so
                // one broken effect cannot stop the others.
                keep = false;
            }
            if (!keep) {
                LIVE.remove(f);
                // end() runs after removal, so anything it adds to the list is a separate entry
                // and not this effect again.
                f.end();
            }
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        // Drawing happens only in the after-particles stage, so effects are layered over
        // particles.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || LIVE.isEmpty()) return;
        float pt = e.getPartialTick().method_60637(false);
        var buf = class_310.method_1551().method_22940().method_23000();
        Draw d = new Draw(buf, e.getCamera(), pt);
        for (Effect f : LIVE) {
            try {
                // The time argument is age plus partial tick; for example, age 4 at partial 0.25
                // draws at 4.25.
                f.draw(d, f.age + pt);
            } catch (RuntimeException ex) {
                warn(f, ex);
                // Zeroing life makes the next tick's ++age < life test fail, so the effect is
                // removed and its end() is called there rather than mid-render.
                f.life = 0;
            }
        }
        // Closes out the shared buffer source once every effect has queued its geometry for this
        // stage.
        buf.method_22993();
    }

    /** Skips rendering of mobs listed in {@link SandFx#HIDDEN}. */
    @SubscribeEvent
    public static void hide(RenderLivingEvent.Pre<?, ?> e) {
        // The check runs on the entity's integer id, the same kind of id the provider unpacks from
        // a particle's size.
        if (SandFx.HIDDEN.contains(e.getEntity().method_5628())) e.setCanceled(true);
    }

    private static final Set<Class<?>> WARNED = new HashSet<>();

    private static void warn(Effect f, RuntimeException ex) {
        // WARNED.add returns false for a class already seen, so each effect class logs at most one
        // warning with its stack trace.
        if (WARNED.add(f.getClass())) Beasts.LOG.warn("A power's sight failed: {}", f.getClass().getSimpleName(), ex);
    }

    // ---- the particle provider -------------------------------------------------------------

    public record Provider() implements class_707<Glow> {
        @Override
        public class_703 method_3090(Glow glow, class_638 level,
                double x, double y, double z, double vx, double vy, double vz, class_5819 rnd) {
            // The particle's colour int carries two fields: the low 8 bits select the kind and the
            // upper 24 bits are an argument. For example, 0x00000305 gives kind 5 and arg 3.
            int kind = glow.colour() & 0xff;
            int arg = glow.colour() >>> 8;
            // Kind indices past the end of Fx.Kind produce nothing rather than throwing.
            if (kind >= Fx.Kind.values().length) return null;
            class_243 at = new class_243(x, y, z);
            class_243 dir = new class_243(vx, vy, vz);
            float size = glow.size();
            // For entity-bound kinds the size float carries an entity id, recovered by reading its
            // raw bits back as an int; position-based kinds use size as a real size instead.
            int id = Float.floatToRawIntBits(size);
            Effect effect = switch (Fx.Kind.values()[kind]) {
                case FROST_GATHER -> new FrostFx.Gather(level, id);
                case FROST_CONE -> new FrostFx.Cone(level, id, arg);
                case RIME -> new FrostFx.Rime(level, id, arg);
                case LANCE_FORM -> new FrostFx.LanceForm(level, at, dir, arg);
                case LANCE_SHATTER -> new FrostFx.Shatter(level, at, dir);
                case SONAR -> new DeepFx.Sonar(level, at, size, arg);
                case PING -> new DeepFx.Ping(level, id);
                case INK_SPLASH -> new DeepFx.InkSplash(level, at, size);
                case MAELSTROM -> new DeepFx.Maelstrom(level, at, size, arg);
                case MAELSTROM_END -> new DeepFx.MaelstromEnd(level, at, size);
                case RUPTURE -> new DeepFx.Rupture(level, at, size);
                case SPLASH_LINE -> new DeepFx.SplashLine(level, at, dir);
                case EMBER_RISE -> new FireFx.EmberRise(level, id, arg);
                case FIRE_BURST -> new FireFx.Burst(level, at, size, arg);
                case FLASH -> new FireFx.Flash(level, at, size, arg);
                case LEAP_TRAIL -> new FireFx.LeapTrail(level, id, arg);
                case SLAM -> new FireFx.Slam(level, at, size);
                case FORGE_AURA -> new FireFx.ForgeAura(level, id, arg);
                case FORGE_FLARE -> new FireFx.ForgeFlare(level, id);
                case SICKLE -> new FireFx.Sickle(level, at, dir);
                case FANG -> new SandFx.Fang(level, at, dir, size, arg);
                case SAND_DIVE -> new SandFx.Dive(level, at, size);
                case BURROW -> new SandFx.Burrow(level, id, arg);
                case BREACH -> new SandFx.Breach(level, at, size);
                case ORE_VEIN -> new SandFx.OreVein(level, at, dir, arg, size);
                case LANCE_FLIGHT -> new FrostFx.LanceFlight(level, id, dir);
                case INK_GLOB -> new DeepFx.InkGlob(level, id);
                case ORB_TRAIL -> new FireFx.OrbTrail(level, id);
            };
            add(effect);
            // Returning null means the particle system gets no particle; the effect lives only on
            // this class's list.
            return null;
        }
    }

    // ---- the drawing kit -------------------------------------------------------------------

    /** Everything a {@link Effect} draws with. Camera-relative, full-bright unless told otherwise. */
    public static final class Draw {
        public final class_4597.class_4598 buf;
        public final class_243 cam;
        public final float pt;
        public final Vector3f left, up, look;
        /**
         * Packed light value used as full brightness by every draw helper that is not given a
         * light level.
         */
        public static final int FULL = 0xF000F0;

        Draw(class_4597.class_4598 buf, class_4184 camera, float pt) {
            this.buf = buf;
            // Camera position; every vertex is offset by it so geometry is built in
            // camera-relative space.
            this.cam = camera.method_71156();
            this.pt = pt;
            // The camera vectors are copied into new Vector3f objects, so later changes to the
            // camera object do not reach this Draw.
            this.left = new Vector3f(camera.method_35689());
            this.up = new Vector3f(camera.method_19336());
            this.look = new Vector3f(camera.method_19335());
        }

        public void v(class_4588 vc, double x, double y, double z, float u, float w, int argb, int light) {
            // Writes one textured vertex relative to the camera, with a fixed overlay and an
            // upward normal of (0, 1, 0).
            vc.method_22912((float) (x - cam.field_1352), (float) (y - cam.field_1351), (float) (z - cam.field_1350))
                    .method_39415(argb).method_22913(u, w).method_22922(class_4608.field_21444)
                    .method_60803(light).method_22914(0, 1, 0);
        }

        public void v(class_4588 vc, class_243 p, float u, float w, int argb, int light) {
            v(vc, p.field_1352, p.field_1351, p.field_1350, u, w, argb, light);
        }

        /** A vertex with position and colour only. */
        public void c(class_4588 vc, class_243 p, int argb) {
            // Writes only position and colour, for render types whose vertices carry no uv, light
            // or normal.
            vc.method_22912((float) (p.field_1352 - cam.field_1352), (float) (p.field_1351 - cam.field_1351),
                    (float) (p.field_1350 - cam.field_1350)).method_39415(argb);
        }

        public void quad(class_1921 rt, class_243 a, class_243 b, class_243 c, class_243 d, float u0, float v0, float u1, float v1, int argb, int light) {
            // Each call asks the buffer source for the render type's consumer, then emits four
            // vertices in order a, b, c, d. The uv pairs map u0/v0 to a and u1/v1 to c.
            class_4588 vc = buf.method_73477(rt);
            v(vc, a, u0, v0, argb, light);
            v(vc, b, u1, v0, argb, light);
            v(vc, c, u1, v1, argb, light);
            v(vc, d, u0, v1, argb, light);
        }

        /** A quad of position-and-colour vertices. */
        public void cquad(class_1921 rt, class_243 a, class_243 b, class_243 c, class_243 d, int argb) {
            class_4588 vc = buf.method_73477(rt);
            c(vc, a, argb);
            c(vc, b, argb);
            c(vc, c, argb);
            c(vc, d, argb);
        }

        /** A camera-facing card rolled {@code roll} radians. */
        public void billboard(class_1921 rt, class_243 at, float s, float roll, float u0, float v0, float u1, float v1, int argb, int light) {
            // Builds half-extent vectors by rotating the camera's left and up axes by roll and
            // scaling them by s. At roll 0, a is left*s and b is up*s, so the card spans 2s on
            // each side.
            float cs = class_3532.method_15362(roll) * s, sn = class_3532.method_15374(roll) * s;
            class_243 a = new class_243(left.x * cs + up.x * sn, left.y * cs + up.y * sn, left.z * cs + up.z * sn);
            class_243 b = new class_243(-left.x * sn + up.x * cs, -left.y * sn + up.y * cs, -left.z * sn + up.z * cs);
            quad(rt, at.method_1019(a).method_1019(b), at.method_1020(a).method_1019(b),
                    at.method_1020(a).method_1020(b), at.method_1019(a).method_1020(b), u0, v0, u1, v1, argb, light);
        }

        public void billboard(class_1921 rt, class_243 at, float s, float roll, int argb) {
            billboard(rt, at, s, roll, 0, 0, 1, 1, argb, FULL);
        }

        public void frame(class_1921 rt, class_243 at, float s, float roll, int f, int n, int argb) {
            frame(rt, at, s, roll, f, n, argb, FULL);
        }

        /** Frame {@code f} of an {@code n}-frame strip. */
        public void frame(class_1921 rt, class_243 at, float s, float roll, int f, int n, int argb, int light) {
            // Selects one row of a single-column sheet and pulls each edge in by 0.002 so sampling
            // stays off the neighbouring frame. For example, f=2 and n=4 give v from 0.502 to
            // 0.748.
            billboard(rt, at, s, roll, 0, (float) f / n + 0.002F, 1, (float) (f + 1) / n - 0.002F, argb, light);
        }

        /**
         * A camera-facing ribbon through {@code p} with half-width {@code w} per point, the
         * texture's u running along it with {@code du} per segment on top of {@code u0}.
         */
        public void ribbon(class_1921 rt, class_243[] p, float[] w, int[] argb, float u0, float du, float v0, float v1, int light) {
            // With fewer than two points there is no segment to draw. The w and argb arrays must
            // be at least as long as p.
            if (p.length < 2) return;
            class_4588 vc = buf.method_73477(rt);
            class_243[] side = new class_243[p.length];
            for (int i = 0; i < p.length; i++) {
                // Each point's direction comes from its neighbours on both sides; the end points
                // use the one neighbour they have.
                class_243 d = p[Math.min(p.length - 1, i + 1)].method_1020(p[Math.max(0, i - 1)]);
                // The side vector is perpendicular to both the path direction and the line from
                // the camera to the point, so the ribbon faces the viewer.
                class_243 s = d.method_1036(p[i].method_1020(cam));
                // When the side vector is near zero (squared length below 1e-9), for example when
                // the path points straight at the camera, it falls back to a vertical half-width
                // so the strip still has size.
                side[i] = s.method_1027() < 1.0E-9 ? new class_243(0, w[i], 0) : s.method_1029().method_1021(w[i]);
            }
            for (int i = 0; i < p.length - 1; i++) {
                // u advances by du per segment; for example, u0 = 0 and du = 0.25 give segment 2
                // the u range 0.5 to 0.75.
                float ua = u0 + du * i, ub = u0 + du * (i + 1);
                v(vc, p[i].method_1019(side[i]), ua, v0, argb[i], light);
                v(vc, p[i].method_1020(side[i]), ua, v1, argb[i], light);
                v(vc, p[i + 1].method_1020(side[i + 1]), ub, v1, argb[i + 1], light);
                v(vc, p[i + 1].method_1019(side[i + 1]), ub, v0, argb[i + 1], light);
            }
        }

        /** A camera-facing band of width {@code w} between two points. */
        public void line(class_1921 rt, class_243 a, class_243 b, float w, int argb) {
            // Uses the midpoint's view line, so the band faces the camera at its middle.
            class_243 s = b.method_1020(a).method_1036(a.method_1019(b).method_1021(0.5).method_1020(cam));
            // A degenerate band, such as a zero-length segment or one viewed end-on, is skipped
            // entirely.
            if (s.method_1027() < 1.0E-9) return;
            s = s.method_1029().method_1021(w);
            cquad(rt, a.method_1019(s), a.method_1020(s), b.method_1020(s), b.method_1019(s), argb);
        }

        /** An orthonormal pair spanning the plane perpendicular to {@code axis}. */
        public static class_243[] basis(class_243 axis) {
            class_243 n = axis.method_1029();
            // The reference is +Y unless the axis is within |y| ≥ 0.95 of vertical, where +X is
            // used so the cross product cannot collapse towards zero.
            class_243 ref = Math.abs(n.field_1351) < 0.95 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
            class_243 a = n.method_1036(ref).method_1029();
            // The second vector is perpendicular to both the axis and the first, which gives the
            // pair used for the circles in tube, crystal and the other shapes.
            return new class_243[] { a, n.method_1036(a).method_1029() };
        }

        /**
         * A tube of circles from {@code base} along {@code axis}; {@code radius} maps
         * the 0..1 position along to a radius, {@code tint} to an argb.
         */
        public void tube(class_1921 rt, class_243 base, class_243 axis,
                Shape radius, Tint tint, int seg, int rings, float spin, float u0, float uTurns, float v0, float v1, int light) {
            // Only a partial v range is inset by 0.002, to keep it off adjacent strips; a full
            // 0..1 range is left as is.
            if (v1 - v0 < 0.99F) {
                v0 += 0.002F;
                v1 -= 0.002F;
            }
            class_243[] bs = basis(axis);
            class_4588 vc = buf.method_73477(rt);
            for (int r = 0; r < rings; r++) {
                // Rings split the axis evenly; with rings = 4, ring 1 runs from fraction 0.25 to
                // 0.5, and both radius and tint are sampled at those fractions.
                float s0 = (float) r / rings, s1 = (float) (r + 1) / rings;
                float r0 = radius.at(s0), r1 = radius.at(s1);
                int c0 = tint.at(s0), c1 = tint.at(s1);
                class_243 o0 = base.method_1019(axis.method_1021(s0)), o1 = base.method_1019(axis.method_1021(s1));
                for (int i = 0; i < seg; i++) {
                    // spin turns the whole tube about its axis, which moves the texture seam.
                    float a0 = spin + i * 6.2831853F / seg, a1 = spin + (i + 1) * 6.2831853F / seg;
                    class_243 d0 = bs[0].method_1021(class_3532.method_15362(a0)).method_1019(bs[1].method_1021(class_3532.method_15374(a0)));
                    class_243 d1 = bs[0].method_1021(class_3532.method_15362(a1)).method_1019(bs[1].method_1021(class_3532.method_15374(a1)));
                    // uTurns sets how many times the texture wraps around the circle; for example,
                    // seg 8 with uTurns 2 gives each segment 0.25 of u.
                    float ua = u0 + uTurns * i / seg, ub = u0 + uTurns * (i + 1) / seg;
                    float va = class_3532.method_16439(s0, v0, v1), vb = class_3532.method_16439(s1, v0, v1);
                    v(vc, o0.method_1019(d0.method_1021(r0)), ua, va, c0, light);
                    v(vc, o0.method_1019(d1.method_1021(r0)), ub, va, c0, light);
                    v(vc, o1.method_1019(d1.method_1021(r1)), ub, vb, c1, light);
                    v(vc, o1.method_1019(d0.method_1021(r1)), ua, vb, c1, light);
                }
            }
        }

        /**
         * A latitude band of the sphere around {@code c}, between {@code lat0} and {@code lat1}
         * as the sine of the latitude (0 = equator, 1 = top pole, -1 = bottom pole).
         */
        public void sphere(class_1921 rt, class_243 c, float r, float lat0, float lat1,
                int lon, int lat, float spin, float uTurns, float v0, float v1, int argb, int light) {
            // The same partial-range inset as in tube.
            if (v1 - v0 < 0.99F) {
                v0 += 0.002F;
                v1 -= 0.002F;
            }
            class_4588 vc = buf.method_73477(rt);
            for (int j = 0; j < lat; j++) {
                // The band's latitude sines are interpolated evenly between lat0 and lat1, so lat0
                // = 0 and lat1 = 1 cover the upper hemisphere.
                float s0 = class_3532.method_16439((float) j / lat, lat0, lat1), s1 = class_3532.method_16439((float) (j + 1) / lat, lat0, lat1);
                // The sines are clamped to [-1, 1] before asin, so values slightly out of range
                // cannot produce NaN.
                float p0 = (float) Math.asin(class_3532.method_15363(s0, -1, 1)), p1 = (float) Math.asin(class_3532.method_15363(s1, -1, 1));
                float y0 = class_3532.method_15374(p0) * r, y1 = class_3532.method_15374(p1) * r;
                // Each ring's height is r*sin(latitude) and its horizontal radius is
                // r*cos(latitude), so a sine of 1 collapses the ring to the pole.
                float q0 = class_3532.method_15362(p0) * r, q1 = class_3532.method_15362(p1) * r;
                // v follows the band index linearly, not the angle, so texture rows are spaced
                // evenly between v0 and v1.
                float va = class_3532.method_16439((float) j / lat, v0, v1), vb = class_3532.method_16439((float) (j + 1) / lat, v0, v1);
                for (int i = 0; i < lon; i++) {
                    float a0 = spin + i * 6.2831853F / lon, a1 = spin + (i + 1) * 6.2831853F / lon;
                    float ua = uTurns * i / lon, ub = uTurns * (i + 1) / lon;
                    v(vc, c.field_1352 + class_3532.method_15362(a0) * q0, c.field_1351 + y0, c.field_1350 + class_3532.method_15374(a0) * q0, ua, va, argb, light);
                    v(vc, c.field_1352 + class_3532.method_15362(a1) * q0, c.field_1351 + y0, c.field_1350 + class_3532.method_15374(a1) * q0, ub, va, argb, light);
                    v(vc, c.field_1352 + class_3532.method_15362(a1) * q1, c.field_1351 + y1, c.field_1350 + class_3532.method_15374(a1) * q1, ub, vb, argb, light);
                    v(vc, c.field_1352 + class_3532.method_15362(a0) * q1, c.field_1351 + y1, c.field_1350 + class_3532.method_15374(a0) * q1, ua, vb, argb, light);
                }
            }
        }

        /**
         * A six-sided crystal rooted at {@code base} along {@code dir}: facets run from a girdle
         * at 30% of {@code len} up to the tip and back down to a point behind the base, each
         * shaded by its angle to a fixed light.
         */
        public void crystal(class_1921 rt, class_243 base, class_243 dir, float len, float rad, float spin, int argb, int light) {
            class_243 n = dir.method_1029();
            class_243[] bs = basis(n);
            class_243 tip = base.method_1019(n.method_1021(len)), back = base.method_1020(n.method_1021(len * 0.12F));
            class_243 girdle = base.method_1019(n.method_1021(len * 0.30F));
            class_4588 vc = buf.method_73477(rt);
            for (int i = 0; i < 6; i++) {
                float a0 = spin + i * 6.2831853F / 6, a1 = spin + (i + 1) * 6.2831853F / 6;
                class_243 d0 = bs[0].method_1021(class_3532.method_15362(a0) * rad).method_1019(bs[1].method_1021(class_3532.method_15374(a0) * rad));
                class_243 d1 = bs[0].method_1021(class_3532.method_15362(a1) * rad).method_1019(bs[1].method_1021(class_3532.method_15374(a1) * rad));
                class_243 mid = d0.method_1019(d1).method_1029();
                // Brightness runs from 0.72 for facets turned away from the light up to 1.0 for
                // facets facing it; mid is the normalised outward direction of the facet's centre.
                float lit = 0.72F + 0.28F * (float) Math.max(0,
                        mid.method_1026(new class_243(-0.45, 0.85, -0.25)));
                int c = shade(argb, lit);
                // Vertices follow the texture's orientation (u left-to-right, v top-to-bottom).
                class_243 g0 = girdle.method_1019(d0), g1 = girdle.method_1019(d1);
                v(vc, g0, 0, 0.30F, c, light);
                v(vc, g1, 1, 0.30F, c, light);
                v(vc, tip, 0.5F, 0, c, light);
                v(vc, tip, 0.5F, 0, c, light); // repeated apex turns the quad into a triangle
                // The lower facets are drawn at 80% of the upper facets' brightness.
                int cb = shade(argb, lit * 0.8F);
                v(vc, g1, 1, 0.30F, cb, light);
                v(vc, g0, 0, 0.30F, cb, light);
                v(vc, back, 0.5F, 1, cb, light);
                v(vc, back, 0.5F, 1, cb, light);
            }
        }

        /**
         * A fang: a tapering seven-sided prism curving towards {@code lean}, rooted at
         * {@code base}, {@code h} tall and {@code r} at the root. Each corner's radius wobbles
         * by up to ±8% with {@code seed}, and each side is shaded by its angle to a fixed light.
         */
        public void fang(class_1921 rt, class_243 base, class_243 lean, float h, float r, int seed, int argb, int light) {
            // The fang has seven sides and six rings, which gives seven rows of corner points from
            // root to tip.
            int seg = 7, rings = 6;
            // The lean is flattened to the horizontal plane, and a near-zero lean falls back to
            // +X, so the curve always has a direction.
            class_243 f = lean.method_1027() < 1.0E-6 ? new class_243(1, 0, 0) : new class_243(lean.field_1352, 0, lean.field_1350).method_1029();
            class_243 sd = new class_243(-f.field_1350, 0, f.field_1352);
            class_243[][] p = new class_243[rings + 1][seg];
            for (int k = 0; k <= rings; k++) {
                float s = (float) k / rings;
                // The radius tapers as (1 - s)^1.2 and never reaches zero: the root has r + 0.015
                // and the tip keeps 0.015.
                float rad = r * (float) Math.pow(1 - s, 1.2) + 0.015F;
                // Each ring's centre rises by h*s and drifts along the lean by 0.45*h*s², so the
                // drift grows faster towards the tip and reaches 0.45*h there.
                class_243 o = base.method_1031(0, h * s, 0).method_1019(f.method_1021(h * 0.45 * s * s));
                for (int i = 0; i < seg; i++) {
                    double a = i * Math.PI * 2 / seg + seed * 0.7;
                    // hash lies in [-0.5, 0.5], so rough lies in [0.92, 1.08]. The same seed
                    // always gives the same shape.
                    float rough = 1 + 0.16F * hash(seed, k, i);
                    p[k][i] = o.method_1019(f.method_1021(Math.cos(a) * rad * rough))
                            .method_1019(sd.method_1021(Math.sin(a) * rad * rough));
                }
            }
            class_4588 vc = buf.method_73477(rt);
            for (int k = 0; k < rings; k++) for (int i = 0; i < seg; i++) {
                int j = (i + 1) % seg;
                // A side's outward direction is taken from its edge midpoint minus the ring
                // centre; the centre is recomputed here with the same formula used when the points
                // were built.
                class_243 mid = p[k][i].method_1019(p[k][j]).method_1021(0.5).method_1020(base.method_1031(0, h * k / rings, 0))
                        .method_1020(f.method_1021(h * 0.45 * k * k / (rings * rings)));
                float lit = 0.62F + 0.38F * (float) Math.max(0,
                        mid.method_1029().method_1026(new class_243(-0.6, 0.3, -0.5)));
                int c = shade(argb, lit);
                float u0 = (float) i / seg, u1 = (float) (i + 1) / seg;
                // v is flipped so the root maps to v = 1 and the tip to v = 0.
                float v0 = 1 - (float) k / rings, v1 = 1 - (float) (k + 1) / rings;
                v(vc, p[k][i], u0, v0, c, light);
                v(vc, p[k][j], u1, v0, c, light);
                v(vc, p[k + 1][j], u1, v1, c, light);
                v(vc, p[k + 1][i], u0, v1, c, light);
            }
        }

        public int lightAt(class_243 p) {
            class_638 l = class_310.method_1551().field_1687;
            // Samples the level's light at the block containing p, and falls back to full
            // brightness when no level is loaded.
            return l == null ? FULL : class_761.method_23794(l, class_2338.method_49638(p));
        }

        @FunctionalInterface
        public interface Shape {
            float at(float t);
        }

        @FunctionalInterface
        public interface Tint {
            int at(float t);
        }
    }

    // ---- shared maths ----------------------------------------------------------------------

    public static int argb(int a, int rgb) {
        // Alpha is clamped to 0..255 and the rgb argument's top byte is dropped; for example, a =
        // 300 becomes 255.
        return class_3532.method_15340(a, 0, 255) << 24 | (rgb & 0xFFFFFF);
    }

    /** An opaque argb with rgb scaled by {@code f}. */
    public static int dim(int rgb, float f) {
        f = class_3532.method_15363(f, 0, 1);
        // Each channel is clamped by f and truncated; for example, 0x804020 at f = 0.5 gives
        // 0xFF402010.
        return 0xFF000000
                | ((int) (((rgb >> 16) & 0xFF) * f)) << 16
                | ((int) (((rgb >> 8) & 0xFF) * f)) << 8
                | (int) ((rgb & 0xFF) * f);
    }

    /** An argb with its rgb channels scaled by {@code f} and capped at 255; alpha is kept. */
    public static int shade(int argb, float f) {
        // Unlike dim, f may exceed 1. For example, 0x80C86400 at f = 1.5 gives red 300, capped to
        // 255, green 150, blue 0, and alpha 0x80.
        return (argb & 0xFF000000)
                | Math.min(255, (int) (((argb >> 16) & 0xFF) * f)) << 16
                | Math.min(255, (int) (((argb >> 8) & 0xFF) * f)) << 8
                | Math.min(255, (int) ((argb & 0xFF) * f));
    }

    /** Deterministic seed-keyed noise in [-0.5, 0.5]. */
    public static float hash(int seed, int a, int b) {
        // The three inputs are each multiplied by a constant and XOR-mixed, then the bits are
        // stirred by a shift and a multiply.
        int h = seed * 73856093 ^ a * 19349663 ^ b * 83492791;
        h ^= h >>> 13;
        h *= 0x5BD1E995;
        // Sixteen bits from the middle of h are mapped to [-0.5, 0.5]: 0 gives -0.5 and 65535
        // gives 0.5.
        return ((h >>> 8) & 0xFFFF) / 65535F - 0.5F;
    }

    /**
     * A 0..1..0 envelope: rises over the first {@code a} ticks, holds, and falls over the last
     * {@code b} ticks of {@code life}.
     */
    public static float env(float t, float life, float a, float b) {
        // The result is the smaller of the rise and fall ramps, clamped to 0..1, and a or b ≤ 0
        // disables that ramp. For example, with life 20, a = 10 and b = 4, t = 5 gives min(0.5,
        // 3.75) = 0.5, and t = 18 gives min(1.8, 0.5) = 0.5.
        return class_3532.method_15363(Math.min(a <= 0 ? 1 : t / a, b <= 0 ? 1 : (life - t) / b), 0, 1);
    }

    /** Decelerating ease: fast out of the gate, settling. */
    public static float easeOut(float x) {
        x = class_3532.method_15363(x, 0, 1);
        // A cubic ease; for example, x = 0.5 gives 1 - 0.125 = 0.875.
        return 1 - (1 - x) * (1 - x) * (1 - x);
    }

    /** Overshoot then settle. */
    public static float pop(float x) {
        x = class_3532.method_15363(x, 0, 1);
        float c = 2.2F;
        // The result is 0 at x = 0 and 1 at x = 1, and overshoots in between. For example, x = 0.5
        // gives 1 - 3.2*0.125 + 2.2*0.25 = 1.15.
        return 1 + (c + 1) * (float) Math.pow(x - 1, 3) + c * (float) Math.pow(x - 1, 2);
    }

    /** A point in front of the entity's eyes, offset to its right and down, where a held item sits. */
    public static class_243 hand(class_1297 e, float pt) {
        class_243 look = e.method_5828(pt);
        float yaw = e.method_5705(pt) * (float) (Math.PI / 180.0);
        // A horizontal side vector built from the interpolated yaw in radians.
        class_243 right = new class_243(-class_3532.method_15362(yaw), 0, -class_3532.method_15374(yaw));
        // From the eye position, the point moves 0.55 along the look vector, 0.38 along the side
        // vector and 0.42 down.
        return e.method_5836(pt).method_1019(look.method_1021(0.55)).method_1019(right.method_1021(0.38)).method_1031(0, -0.42, 0);
    }
}
