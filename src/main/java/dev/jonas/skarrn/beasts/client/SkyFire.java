package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Glow;
import dev.jonas.skarrn.client.fx.FxRenderTypes;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.sound.PlaySoundEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1538;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

/**
 * Client-side lightning: ground bolts, cloud flashes and crawlers, drawn as additive glow strips and
 * discs, with thunder delayed by each strike's distance from the camera.
 *
 * <p>Ground strikes come from lightning bolts joining the client level; cloud flashes and crawlers
 * come from ambient thunderstorms and from {@link Glow} particles. Vanilla lightning sounds are muted.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class SkyFire {

    private SkyFire() {
    }

    /** Strike colours, also the suffix of a "skyfire:" bolt name. */
    public static final String[] COLOURS = {"white", "violet", "red", "green"};
    /**
     * CORE and HALO rows follow COLOURS in order; the colour index selects one row from each.
     */
    private static final float[][] CORE = {
            {1.00f, 1.00f, 1.00f}, {0.97f, 0.90f, 1.00f}, {1.00f, 0.90f, 0.80f}, {0.90f, 1.00f, 0.92f}
    };
    private static final float[][] HALO = {
            {0.55f, 0.62f, 1.00f}, {0.66f, 0.38f, 1.00f}, {1.00f, 0.40f, 0.25f}, {0.30f, 1.00f, 0.48f}
    };

    /** Strike kinds: ground bolt, cloud flash, crawler. */
    public static final int GROUND = 0, CLOUD = 1, CRAWL = 2;

    /** A fractal path: points, arrival times along the leader and draw width. */
    private static final class Path {
        class_243[] pts;
        float[] t;
        float w;
        /** 0 for the trunk, higher for nested branches. */
        int depth;
    }

    /** A flat disc of light: cloud flare or ground flash. */
    private static final class Disc {
        class_243 pos;
        float r, t0, age;
    }

    private static final class Strike {
        /** GROUND, CLOUD or CRAWL. */
        int kind;
        int ci;
        int age;
        class_243 top, hit;
        class_1538 bolt;
        final List<Path> fx = new ArrayList<>();
        final List<Disc> discs = new ArrayList<>();
        /** Ticks for the leader to reach the end of its path. */
        float tLead;
        /** Stroke times in ticks; the trunk flashes at each. */
        float[] rets;
        /** End of the lingering glow. */
        float tEnd;
        int life;
    }

    private static final List<Strike> STRIKES = new ArrayList<>();
    private static final int MAX = 24;

    /** Ticks until the next ambient flash while it thunders. */
    private static int quiet = 60;

    /** Speed of sound in blocks per tick (343 m/s over 20 ticks). */
    private static final double BPT = 17.15;

    // --- Geometry ---------------------------------------------------------------------------------

    static float cloudY(final class_638 level, final double hit) {
        float ceil = 192.0f;
        // Always at least 45 above the hit point: a hit at 170 gives a ceiling of 215.
        return Float.isNaN(ceil) ? (float) hit + 90f : Math.max(ceil, (float) hit + 45f);
    }

    /** Colour by biome temperature: hot biomes lean red, cold ones green, the rest mostly white. */
    static int naturalColour(final class_638 level, final class_2338 at, final class_5819 rnd) {
        // Hot biomes (above 1.5) give red 30% and violet 6%. Cold ones (below 0.15) give green 8%
        // and violet 6%. Others give violet 8%, red 4% and green 2%. The rest is white. The
        // results are indices into COLOURS.
        float t = level.method_23753(at).comp_349().method_8712();
        int r = rnd.method_43048(100);
        if (t > 1.5f) return r < 30 ? 2 : r < 36 ? 1 : 0;
        if (t < 0.15f) return r < 8 ? 3 : r < 14 ? 1 : 0;
        return r < 8 ? 1 : r < 12 ? 2 : r < 14 ? 3 : 0;
    }

    /** Ground bolt: a trunk from the cloud to the hit point, with recursive branches. */
    static Strike ground(final class_638 level, class_243 hit, final long seed, final int ci) {
        class_5819 rnd = class_5819.method_43049(seed);
        Strike s = new Strike();
        s.kind = GROUND;
        s.ci = ci;
        s.hit = hit;
        float ceil = cloudY(level, hit.field_1351);
        double reach = ceil - hit.field_1351;
        // The top is offset sideways with a spread of 18% of the drop; a 100-block drop gives
        // about 18 blocks.
        s.top = new class_243(hit.field_1352 + rnd.method_43059() * reach * 0.18, ceil + 2,
                hit.field_1350 + rnd.method_43059() * reach * 0.18);
        Path trunk = walk(s.top, hit, rnd, 2.6, 0.55, true);
        // If the hit point hangs above the ground, carry the trunk on down to it.
        double floor = level.method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(hit.field_1352),
                class_3532.method_15357(hit.field_1350));
        // Only when the ground is more than 4 blocks below the hit point.
        if (floor < hit.field_1351 - 4) {
            class_243 under = new class_243(hit.field_1352 + rnd.method_43059() * 4, floor,
                    hit.field_1350 + rnd.method_43059() * 4);
            Path down = walk(hit, under, rnd, 2.6, 0.55, true);
            Path trunk2 = new Path();
            // skip(1) drops the first point of the extension, which is the old hit point and
            // already ends the trunk.
            trunk2.pts = Stream.concat(Arrays.stream(trunk.pts), Arrays.stream(down.pts).skip(1)).toArray(class_243[]::new);
            trunk2.t = new float[trunk2.pts.length];
            for (int i = 0; i < trunk2.pts.length; i++) {
                // The first 70% of the leader time covers the original trunk and the last 30%
                // covers the extension. The extension's index is shifted by one for the skipped
                // point: with a 5-point trunk, i = 5 reads down.t[1].
                trunk2.t[i] = i < trunk.pts.length ? trunk.t[i] * 0.7f
                        : 0.7f + 0.3f * down.t[i - trunk.pts.length + 1];
            }
            trunk = trunk2;
            // A hard walk ends exactly on its target, so the hit point and ground flash move to
            // the floor point.
            s.hit = trunk.pts[trunk.pts.length - 1];
            hit = s.hit;
        }
        trunk.w = 1.6f;
        s.fx.add(trunk);
        int twigs = 6 + rnd.method_43048(9);
        for (int i = 0; i < twigs; i++) branch(s, trunk, rnd, 0.05f, 0.85f, 1, reach);
        s.tLead = 3f;
        // Usually a few more strokes follow the first; sometimes the glow lingers after the last.
        int afterClaps = rnd.method_43048(10) < 2 ? 0 : 1 + rnd.method_43048(4);
        s.rets = new float[1 + afterClaps];
        s.rets[0] = s.tLead;
        // Each later stroke comes 1.2 to 3.4 ticks after the previous one.
        for (int i = 1; i < s.rets.length; i++) s.rets[i] = s.rets[i - 1] + 1.2f + rnd.method_43057() * 2.2f;
        float tRet = s.rets[s.rets.length - 1];
        // 30% of bolts glow for another 3 to 7 ticks after the last stroke; otherwise tEnd is the
        // last stroke.
        s.tEnd = rnd.method_43048(10) < 3 ? tRet + 3f + rnd.method_43057() * 4f : tRet;
        // Flares at the cloud base above the bolt and at the hit point.
        Disc cloud = new Disc();
        cloud.pos = new class_243(s.top.field_1352, ceil - 0.4, s.top.field_1350);
        cloud.r = (float) (20 + reach * 0.25);
        cloud.t0 = s.tLead;
        // The cloud flare lasts through every stroke and 2 ticks more.
        cloud.age = tRet - s.tLead + 2f;
        s.discs.add(cloud);
        Disc flash = new Disc();
        flash.pos = hit.method_1031(0, 0.15, 0);
        flash.r = 16f;
        flash.t0 = s.tLead;
        flash.age = cloud.age;
        s.discs.add(flash);
        s.life = (int) Math.ceil(Math.max(s.tEnd, tRet) + 5f);
        return s;
    }

    private static void branch(final Strike s, final Path from, final class_5819 rnd,
                               final float whereLo, final float whereHi, final int depth, final double span) {
        int i0 = (int) ((whereLo + rnd.method_43057() * (whereHi - whereLo)) * (from.pts.length - 1));
        class_243 origin = from.pts[i0];
        // The length is 12% to 34% of the span, divided by depth. Depths go 1 to 3 (the recursion
        // stops at 3), with 0 to 2 children each.
        double len = span * (0.12 + rnd.method_43058() * 0.22) / depth;
        double az = rnd.method_43058() * Math.PI * 2;
        // Tilt is 25° to 65° away from straight down.
        double down = Math.toRadians(25 + rnd.method_43058() * 40);
        class_243 dir = new class_243(Math.cos(az) * Math.sin(down), -Math.cos(down), Math.sin(az) * Math.sin(down));
        Path b = walk(origin, origin.method_1019(dir.method_1021(len)), rnd, 1.8, 0.7, false);
        // Arrivals start where the branch leaves its parent, scaled by the branch length.
        float t0 = from.t[i0];
        // Branch times start where the branch leaves its parent and are scaled by len / span, so
        // the branch grows at about the trunk's rate.
        for (int i = 0; i < b.t.length; i++) b.t[i] = t0 + b.t[i] * (float) (len / span);
        b.w = 0.45f / depth;
        b.depth = depth;
        s.fx.add(b);
        if (depth < 3) {
            int n = rnd.method_43048(3);
            for (int i = 0; i < n; i++) branch(s, b, rnd, 0.2f, 0.8f, depth + 1, span);
        }
    }

    /** Steered random walk from a to b, subdivided once with jittered midpoints. */
    private static Path walk(final class_243 a, final class_243 b, final class_5819 rnd,
                             final double step, final double wander, final boolean hard) {
        List<class_243> pts = new ArrayList<>();
        pts.add(a);
        class_243 p = a;
        class_243 steer = b.method_1020(a).method_1029();
        double span = a.method_1022(b);
        // At most 400 steps. If the span is longer than these cover, the hard end point is still
        // added below, and the last segment spans the rest.
        for (int i = 0; i < 400; i++) {
            class_243 toEnd = b.method_1020(p);
            double dist = toEnd.method_1033();
            if (dist < step * 1.5) break;
            class_243 jitter = new class_243(rnd.method_43059(), rnd.method_43059(), rnd.method_43059())
                    .method_1021(wander);
            // The new heading is 55% toward the target, 45% the previous heading, plus jitter,
            // then renormalized.
            steer = toEnd.method_1029().method_1021(0.55).method_1019(steer.method_1021(0.45)).method_1019(jitter)
                    .method_1029();
            double s = step * (0.5 + rnd.method_43058());
            p = p.method_1019(steer.method_1021(s));
            pts.add(p);
        }
        // A soft end stops halfway between the last step and the target, so branches don't all end
        // on an exact point.
        pts.add(hard ? b : p.method_1019(b.method_1020(p).method_1021(0.5)));
        // Insert a jittered midpoint between each pair of points.
        List<class_243> sm = new ArrayList<>();
        for (int i = 0; i < pts.size() - 1; i++) {
            class_243 q = pts.get(i);
            class_243 r = pts.get(i + 1);
            sm.add(q);
            double k = q.method_1022(r) * 0.18;
            sm.add(q.method_35590(r, 0.5).method_1031(rnd.method_43059() * k, rnd.method_43059() * k,
                    rnd.method_43059() * k));
        }
        // m walk points give 2m - 1 points. A walk always has at least two points, so a path has
        // at least three, which sideBranch relies on.
        sm.add(pts.get(pts.size() - 1));
        Path path = new Path();
        path.pts = sm.toArray(new class_243[0]);
        path.t = new float[path.pts.length];
        double acc = 0;
        for (int i = 1; i < path.pts.length; i++) {
            acc += path.pts[i].method_1022(path.pts[i - 1]);
            // Times are distance along the path over the straight span, capped at 1. The path is
            // longer than the span, so its last stretch already reads 1: with span 100 and path
            // length 130, every point past 100 blocks of path gets t = 1. max(1, span) keeps very
            // short spans from giving huge values.
            path.t[i] = (float) Math.min(1.0, acc / Math.max(1.0, span));
        }
        return path;
    }

    /** Cloud flash: no bolt, the cloud base lights up around a point. */
    static Strike cloud(final class_638 level, final class_243 at, final long seed, final int ci) {
        class_5819 rnd = class_5819.method_43049(seed);
        Strike s = new Strike();
        s.kind = CLOUD;
        s.ci = ci;
        float ceil = cloudY(level, at.field_1351);
        s.top = new class_243(at.field_1352, ceil, at.field_1350);
        int n = 3 + rnd.method_43048(4);
        float t = 0f;
        for (int i = 0; i < n; i++) {
            Disc d = new Disc();
            d.pos = new class_243(at.field_1352 + rnd.method_43059() * 30, ceil - 0.4,
                    at.field_1350 + rnd.method_43059() * 30);
            d.r = 18 + rnd.method_43057() * 40;
            d.t0 = t;
            d.age = 1.5f + rnd.method_43057() * 3f;
            t += rnd.method_43057() * 2.5f;
            s.discs.add(d);
        }
        // Empty strokes: no trunk light and no stroke-tick flash. Thunder comes at age 1 instead.
        s.rets = new float[0];
        // Disc start times add up to t; the strike lives 8 ticks past the last start.
        s.life = (int) t + 8;
        return s;
    }

    /** Crawler: a flattened bolt running sideways under the cloud base, with side branches. */
    static Strike crawl(final class_638 level, final class_243 at, final long seed, final int ci) {
        class_5819 rnd = class_5819.method_43049(seed);
        Strike s = new Strike();
        s.kind = CRAWL;
        s.ci = ci;
        float ceil = cloudY(level, at.field_1351);
        double r = 120 + rnd.method_43058() * 140;
        double a = rnd.method_43058() * Math.PI * 2;
        class_243 top = new class_243(at.field_1352, ceil - 3 - rnd.method_43058() * 6, at.field_1350);
        class_243 bottom = top.method_1031(Math.cos(a) * r, -rnd.method_43058() * 8, Math.sin(a) * r);
        s.top = top;
        Path veil = walk(top, bottom, rnd, 4.0, 0.5, true);
        // Flattening keeps only a quarter of each point's height offset from the top's height.
        flatten(veil, top.field_1351);
        veil.w = 0.8f;
        s.fx.add(veil);
        int curtains = 10 + rnd.method_43048(10);
        for (int i = 0; i < curtains; i++) sideBranch(s, veil, rnd, 1, r);
        s.tLead = 9f;
        s.rets = new float[]{s.tLead, s.tLead + 2f + rnd.method_43057() * 3f};
        s.tEnd = s.rets[1] + 2f;
        for (int i = 0; i < 4; i++) {
            Disc d = new Disc();
            // Discs sit at 12.5%, 37.5%, 62.5% and 87.5% along the veil and light as the leader
            // passes them.
            class_243 p = veil.pts[(int) (veil.pts.length * (i + 0.5) / 4)];
            d.pos = new class_243(p.field_1352, ceil - 0.4, p.field_1350);
            d.r = 25 + rnd.method_43057() * 20;
            d.t0 = s.tLead * (i + 0.5f) / 4f;
            // Every disc's duration ends at tEnd.
            d.age = s.tEnd - d.t0;
            s.discs.add(d);
        }
        s.life = (int) s.tEnd + 6;
        return s;
    }

    private static void sideBranch(final Strike s, final Path from, final class_5819 rnd, final int depth, final double r) {
        // Picks an inner point only, 1 to length - 2, so i0 + 1 is always a valid index.
        int i0 = 1 + rnd.method_43048(from.pts.length - 2);
        class_243 origin = from.pts[i0];
        class_243 tan = from.pts[Math.min(from.pts.length - 1, i0 + 1)].method_1020(origin).method_1029();
        double len = r * (0.08 + rnd.method_43058() * 0.18) / depth;
        double yaw = (rnd.method_43056() ? 1 : -1) * Math.toRadians(30 + rnd.method_43058() * 50);
        // Turns the tangent's horizontal part by yaw and replaces its vertical part with a slight
        // downward slope.
        class_243 dir = new class_243(tan.field_1352 * Math.cos(yaw) - tan.field_1350 * Math.sin(yaw),
                -0.05 - rnd.method_43058() * 0.15,
                tan.field_1352 * Math.sin(yaw) + tan.field_1350 * Math.cos(yaw)).method_1029();
        Path b = walk(origin, origin.method_1019(dir.method_1021(len)), rnd, 3.0, 0.55, false);
        flatten(b, origin.field_1351);
        float t0 = from.t[i0];
        for (int i = 0; i < b.t.length; i++) b.t[i] = t0 + b.t[i] * (float) (len / r);
        b.w = 0.5f / depth;
        b.depth = depth;
        s.fx.add(b);
        if (depth < 3) {
            int n = rnd.method_43048(3);
            for (int i = 0; i < n; i++) sideBranch(s, b, rnd, depth + 1, r);
        }
    }

    private static void flatten(final Path p, final double y) {
        for (int i = 0; i < p.pts.length; i++)
            p.pts[i] = new class_243(p.pts[i].field_1352, y + (p.pts[i].field_1351 - y) * 0.25, p.pts[i].field_1350);
    }

    // --- Lifecycle --------------------------------------------------------------------------------

    /** A lightning bolt joining the client level becomes a ground strike; its colour is picked on the next tick. */
    @SubscribeEvent
    public static void joined(final EntityJoinLevelEvent event) {
        if (!event.getLevel().method_8608() || !(event.getEntity() instanceof class_1538 bolt)
                || STRIKES.size() >= MAX) return;
        class_638 level = (class_638) event.getLevel();
        // The trunk shape is seeded from the bolt's UUID, so the same bolt always gets the same
        // shape. A colour of -1 means pending: render skips the strike until tick sets it.
        Strike s = ground(level, bolt.method_73189(), bolt.method_5667().getLeastSignificantBits(), -1);
        s.bolt = bolt;
        STRIKES.add(s);
    }

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null) {
            // Nothing carries over to the next level.
            STRIKES.clear();
            SOUNDS.clear();
            return;
        }
        // Both early returns leave strikes unaged and queued thunder not counting down.
        if (mc.method_1493()) return;
        if (!level.method_54719().method_54751()) return;
        for (Strike s : STRIKES) {
            if (s.ci < 0) {
                // Bolt strike: colour from a "skyfire:<colour>" custom name, else from the climate.
                String dn = s.bolt.method_5797() == null ? "" : s.bolt.method_5797().getString();
                // substring(8) drops the eight characters of "skyfire:". An unknown suffix gives
                // indexOf -1, which max turns into 0 (white), so any "skyfire:" name picks a
                // listed colour and only other names fall back to the climate.
                int ci = dn.startsWith("skyfire:") ? Math.max(0, Arrays.asList(COLOURS).indexOf(dn.substring(8))) : -1;
                s.ci = ci >= 0 ? ci
                        : naturalColour(level, class_2338.method_49638(s.hit),
                                class_5819.method_43049(s.bolt.method_5667().getMostSignificantBits()));
                s.bolt = null;
            }
            for (float tr : s.rets) {
                // Stroke gaps are at least 1.2 ticks, so no two strokes round to the same tick and
                // each fires exactly once.
                if (s.age == Math.round(tr)) {
                    // Flash the sky.
                    level.method_8509(2);
                    if (s.kind == GROUND) sparks(level, s, tr == s.rets[0]);
                    if (tr == s.rets[0]) thunder(mc, s);
                }
            }
            if (s.kind == CLOUD && s.age == 1) thunder(mc, s);
        }
        // Age goes up before the check, so a strike is removed on the tick its age passes life.
        STRIKES.removeIf(s -> ++s.age > s.life);
        SOUNDS.removeIf(p -> {
            // Plays when the count reaches zero. queue stores at least 1, so every sound waits at
            // least one tick.
            if (--p.t > 0) return false;
            mc.method_1483().method_4873(p.snd);
            return true;
        });
        // Ambient cloud flashes and crawlers around the player while it thunders.
        if (level.method_8546() && mc.field_1724 != null && --quiet <= 0) {
            class_5819 rnd = level.method_8409();
            // The next ambient strike comes in 40 to 159 ticks.
            quiet = 40 + rnd.method_43048(120);
            // The offset has a horizontal spread of about 120 blocks, and the position then snaps
            // to the surface of that column.
            class_243 at = mc.field_1724.method_73189().method_1031(rnd.method_43059() * 120, 0, rnd.method_43059() * 120);
            class_2338 p = level.method_8598(class_2902.class_2903.field_13197, class_2338.method_49638(at));
            int ci = naturalColour(level, p, rnd);
            // One ambient strike in five is a crawler.
            STRIKES.add(rnd.method_43048(5) == 0 ? crawl(level, class_243.method_24953(p), rnd.method_43055(), ci)
                    : cloud(level, class_243.method_24953(p), rnd.method_43055(), ci));
        }
    }

    // --- Thunder ----------------------------------------------------------------------------------

    /** A thunder sound waiting out its travel time in ticks. */
    private static final class Pending {
        final Thunder snd;
        int t;

        Pending(final Thunder snd, final int t) {
            this.snd = snd;
            this.t = t;
        }
    }

    private static final List<Pending> SOUNDS = new ArrayList<>();

    /** A thunder sound at a fixed point in the weather channel. */
    static final class Thunder extends class_1102 {
        Thunder(final class_3414 snd, final class_243 at, final float vol, final float pitch) {
            super(snd, class_3419.field_15252, class_5819.method_43047());
            field_5439 = at.field_1352;
            field_5450 = at.field_1351;
            field_5449 = at.field_1350;
            field_5442 = vol;
            field_5441 = pitch;
            field_5440 = class_1113.class_1114.field_5478;
        }
    }

    /** Queues the thunder of a strike, each sound delayed by its distance from the camera. */
    private static void thunder(final class_310 mc, final Strike s) {
        class_243 ear = mc.field_1773.method_19418().method_71156();
        // Sound sources: the trunk's points, or the discs when there is no bolt.
        List<class_243> pts = new ArrayList<>();
        if (s.fx.isEmpty()) for (Disc d : s.discs) pts.add(d.pos);
        else for (class_243 p : s.fx.get(0).pts) pts.add(p);
        pts.sort(Comparator.comparingDouble(p -> p.method_1025(ear)));
        // Never empty: a trunk has at least three points and a cloud flash at least three discs.
        class_243 near = pts.get(0);
        class_243 far = pts.get(pts.size() - 1);
        double dn = near.method_1022(ear);
        double df = far.method_1022(ear);
        class_5819 rnd = class_5819.method_43047();
        // Anything but a ground strike is quieter.
        boolean dist = s.kind != GROUND;
        // 60 / (dn + 40): full volume up to 20 blocks, 0.5 at 80, and the 0.12 floor from 460 on.
        float gain = (float) class_3532.method_15350(60.0 / (dn + 40), 0.12, 1.0) * (dist ? 0.55f : 1.0f);
        // Farther thunder sounds lower.
        float pitch = (float) class_3532.method_15350(1.05 - dn / 500.0, 0.55, 1.0);
        // 170 blocks comes out at 10 ticks.
        int near0 = (int) Math.round(dn / BPT);
        if (PROF) LoggerFactory.getLogger("SkyFire").info(
                "thunder: kind {} near {} far {} -> heard after {} ticks, volume {}, pitch {}",
                s.kind, (int) dn, (int) df, near0, gain, pitch);
        // Near ground strikes get a double crack before the clap.
        if (!dist && dn < 48) {
            queue(class_3417.field_14956, near, Math.min(1f, gain * 1.4f),
                    0.85f + rnd.method_43057() * 0.25f, near0);
            queue(class_3417.field_14956, near, gain * 0.8f,
                    1.3f + rnd.method_43057() * 0.2f, near0 + 1);
        }
        // Within 48 blocks, the clap comes two ticks after the first crack.
        queue(class_3417.field_14865, near, gain, pitch * (0.9f + rnd.method_43057() * 0.15f), near0 + (dn < 48 ? 2 : 0));
        // Rolls: later points along the distance-sorted path, each delayed by its own travel time.
        int rolls = (int) class_3532.method_15350((df - dn) / 40, 1, 3);
        for (int i = 1; i <= rolls; i++) {
            // With 40 points and 3 rolls, this picks indices 15, 25 and 35.
            class_243 p = pts.get(Math.min(pts.size() - 1, pts.size() * i / (rolls + 1) + pts.size() / (2 * (rolls + 1))));
            double d = p.method_1022(ear);
            // Each later roll is quieter (0.45, 0.35, 0.25 of gain) and lower, and it waits an
            // extra 4 ticks per roll.
            queue(class_3417.field_14865, p, gain * (0.55f - 0.1f * i), pitch * (0.8f - 0.06f * i),
                    (int) Math.round(d / BPT) + 4 * i);
        }
    }

    private static void queue(final class_3414 ev, final class_243 at, final float gain, final float pitch, final int after) {
        // Sounds beyond 64 pending are dropped.
        if (SOUNDS.size() >= 64) return;
        SOUNDS.add(new Pending(new Thunder(ev, at, gain, pitch), Math.max(1, after)));
    }

    /** Vanilla lightning sounds are muted; this class plays its own. */
    @SubscribeEvent
    public static void sound(final PlaySoundEvent event) {
        class_1113 original = event.getOriginalSound();
        // Our own sounds pass through untouched.
        if (original == null || original instanceof Thunder) return;
        class_2960 id = original.method_4775();
        // Thunder plays these same two ids, which is why Thunder instances return early above;
        // without that check this class would mute its own thunder.
        if (id.equals(class_3417.field_14865.comp_3319())
                || id.equals(class_3417.field_14956.comp_3319())) event.setSound(null);
    }

    /** Particles at the hit point; the first stroke also throws sparks along the lower trunk. */
    private static void sparks(final class_638 level, final Strike s, final boolean first) {
        class_5819 rnd = level.method_8409();
        class_243 at = s.hit;
        int n = first ? 40 : 12;
        for (int i = 0; i < n; i++) {
            level.method_8466(class_2398.field_29644, true, false, at.field_1352, at.field_1351 + 0.2, at.field_1350,
                    rnd.method_43059() * 0.6, 0.3 + rnd.method_43058() * 0.6, rnd.method_43059() * 0.6);
        }
        // A few slow rising particles.
        int kicks = first ? 10 : 3;
        for (int i = 0; i < kicks; i++) {
            level.method_8466(class_2398.field_11237, true, false, at.field_1352 + rnd.method_43059() * 0.6,
                    at.field_1351 + 0.3, at.field_1350 + rnd.method_43059() * 0.6, rnd.method_43059() * 0.02,
                    0.06 + rnd.method_43058() * 0.05, rnd.method_43059() * 0.02);
        }
        if (!first) return;
        // Sparks along the lowest third of the trunk.
        class_243[] fx = s.fx.get(0).pts;
        for (int i = fx.length * 2 / 3; i < fx.length; i += 2) {
            level.method_8466(class_2398.field_29644, true, false, fx[i].field_1352, fx[i].field_1351, fx[i].field_1350,
                    rnd.method_43059() * 0.15, rnd.method_43059() * 0.15, rnd.method_43059() * 0.15);
        }
    }

    /**
     * Spawns no particle: each {@link Glow} becomes a strike at position plus velocity, a crawler when
     * its size rounds to 2, else a cloud flash. The colour is clamped into {@link #COLOURS}.
     */
    public record Provider() implements class_707<Glow> {
        @Override
        public class_703 method_3090(final Glow opt, final class_638 level,
                                     final double x, final double y, final double z,
                                     final double dx, final double dy, final double dz,
                                     final class_5819 rnd) {
            int ci = class_3532.method_15340(opt.colour(), 0, 3);
            long seed = level.method_8409().method_43055();
            class_243 at = new class_243(x + dx, y + dy, z + dz);
            // Sizes round to the nearest integer: 1.5 to 2.49 give a crawler. Only MAX strikes at
            // a time.
            if (STRIKES.size() < MAX) STRIKES.add(Math.round(opt.size()) == 2 ? crawl(level, at, seed, ci)
                    : cloud(level, at, seed, ci));
            return null;
        }
    }

    // --- Render -----------------------------------------------------------------------------------

    @SubscribeEvent
    public static void render(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || STRIKES.isEmpty()) return;
        if (OFF) return;
        class_310 mc = class_310.method_1551();
        long prof = System.nanoTime();
        class_243 cam = event.getCamera().method_71156();
        // With no level, or when it isn't ticking, strikes draw at whole-tick times.
        float ipt = mc.field_1687 == null || !mc.field_1687.method_54719().method_54751() ? 0f
                : event.getPartialTick().method_60637(false);
        class_4597.class_4598 buf = mc.method_22940().method_23000();
        // All strikes go into one glow batch.
        class_4588 vc = buf.method_73477(FxRenderTypes.GLOW);
        // Every vertex is written relative to cam, as subtracted below.
        var pose = new class_4587().method_23760();
        Matrix4f m = pose.method_23761();
        for (Strike s : STRIKES) {
            if (s.ci < 0) continue;
            float t = s.age + ipt;
            float[] core = CORE[s.ci];
            float[] halo = HALO[s.ci];
            // Far strikes are drawn wider so they stay visible.
            double dist = s.top.method_35590(s.hit == null ? s.top : s.hit, 0.5).method_1022(cam);
            // Widths scale with distance beyond 70 blocks: at 210 blocks they are three times
            // wider.
            float fade = (float) Math.max(1, dist / 70);
            float light = mainLight(s, t);
            for (Path p : s.fx) {
                boolean trunk = p.depth == 0;
                float lit = trunk ? light : branchLight(s, t);
                float tAhead = s.tLead <= 0 ? 1f : t / s.tLead;
                if (tAhead >= 1 && lit <= 0.01f) continue;
                // Far bolts skip every other point.
                int n = p.pts.length;
                // Only beyond 105 blocks, and only on paths of more than 8 points.
                int stride = fade > 1.5f && n > 8 ? 2 : 1;
                // Camera-relative points; with a stride only the visited ones and the last are filled.
                class_243 near = cam;
                class_243[] q = new class_243[n];
                for (int i = 0; i < n; i += stride) {
                    q[i] = p.pts[i].method_1020(near);
                }
                q[n - 1] = p.pts[n - 1].method_1020(near);
                boolean wide = p.depth < 2;
                for (int k = 0; k < n - 1; k += stride) {
                    int k2 = Math.min(n - 1, k + stride);
                    // Arrival times never decrease along a path, so the first segment the leader
                    // has not reached ends the walk.
                    if (p.t[k2] > tAhead) break;
                    // Branches narrow toward their tips.
                    float wTaper = trunk ? 1f : (1f - 0.6f * k / n);
                    float hw = p.w * wTaper * fade;
                    class_243 a = q[k];
                    class_243 b = q[k2];
                    class_243 prev = q[Math.max(0, k - stride)];
                    class_243 next = q[Math.min(n - 1, k2 + stride)];
                    if (prev == null) prev = a;
                    if (next == null) next = q[n - 1];
                    if (tAhead < 1) {
                        float fresh = p.t[k2];
                        // Segments reached within the last eighth of the leader time glow; for a
                        // 3-tick leader, that is the last 0.375 ticks.
                        float tip = Math.max(0, 1 - (tAhead - fresh) * 8);
                        // The leader is brightest at its tip; crawlers show it brighter overall.
                        float burn = s.kind == CRAWL ? 0.35f + 0.65f * tip : 0.12f + 0.6f * tip;
                        layers(vc, m, prev, a, b, next, hw * 0.6f, core, halo, burn, wide);
                    }
                    if (lit > 0.01f) {
                        // The lit width grows from 0.6w to 1.2w as light reaches 1.
                        layers(vc, m, prev, a, b, next, hw * (0.6f + 0.6f * Math.min(1, lit)), core, halo, Math.min(1, lit), wide);
                    }
                }
            }
            for (Disc d : s.discs) {
                float lit = discLight(s, d, t);
                if (lit <= 0.01f) continue;
                disc(vc, m, d.pos.method_1020(cam), d.r, halo, core, lit);
            }
        }
        // All strikes are drawn in one batch, after the loop.
        buf.method_22994(FxRenderTypes.GLOW);
        if (PROF) {
            profNs += System.nanoTime() - prof;
            if (++profFrames == 200) {
                LoggerFactory.getLogger("SkyFire").info("skyfire: {} strikes, {} us/frame, fps {}",
                        STRIKES.size(), profNs / 200 / 1000, mc.method_47599());
                profNs = 0;
                profFrames = 0;
            }
        }
    }

    /**
     * Read once when the class loads, for example with -Dskyfire.prof=true. The log averages 200
     * frames in microseconds.
     */
    private static final boolean PROF = Boolean.getBoolean("skyfire.prof");
    private static final boolean OFF = Boolean.getBoolean("skyfire.off");
    private static long profNs;
    private static int profFrames;

    /** Trunk light: a decaying flash per stroke (the first brighter), plus a faint glow until tEnd. */
    private static float mainLight(final Strike s, final float t) {
        float l = 0;
        for (int i = 0; i < s.rets.length; i++) {
            float d = t - s.rets[i];
            // The decay has a time constant of 0.8 ticks: 0.8 ticks after the first stroke it
            // gives 1.4 × e⁻¹ ≈ 0.52.
            if (d >= 0) l += (i == 0 ? 1.4f : 1.0f) * (float) Math.exp(-d / 0.8f);
        }
        // The 0.22 glow runs from the first stroke to tEnd. Without lingering, it stops at the
        // last stroke.
        if (s.rets.length > 0 && t > s.rets[0] && t < s.tEnd) l += 0.22f;
        return l;
    }

    /** Branch light: one decaying flash from the first stroke; crawlers also borrow some trunk light. */
    private static float branchLight(final Strike s, final float t) {
        if (s.rets.length == 0) return 0;
        float d = t - s.rets[0];
        if (d < 0) return 0;
        // Decay over 1.1 ticks, peaking at 0.85.
        return 0.85f * (float) Math.exp(-d / 1.1f) + (s.kind == CRAWL ? mainLight(s, t) * 0.4f : 0f);
    }

    /** Cloud flash discs flicker and fade over three ticks after their duration; others follow the trunk. */
    private static float discLight(final Strike s, final Disc d, final float t) {
        float age = t - d.t0;
        // Nothing before the disc starts, or more than 3 ticks after its duration.
        if (age < 0 || age > d.age + 3) return 0;
        if (s.kind == CLOUD) {
            // Adding d.r gives discs of different sizes different flicker.
            float flick = 0.55f + 0.45f * class_3532.method_15374(age * 5.3f + d.r);
            // Full strength for d.age, then a linear fade to zero over 3 ticks.
            return (age < d.age ? 1f : 1f - (age - d.age) / 3f) * flick * 0.75f;
        }
        return Math.min(1, mainLight(s, t) * 0.6f + (s.kind == CRAWL ? 0.2f : 0)) * 0.7f;
    }

    /** Draws a segment as an optional wide haze, a soft halo band and a thin bright core. */
    private static void layers(final class_4588 vc, final Matrix4f m, final class_243 pp, final class_243 a,
                               final class_243 b, final class_243 nn,
                               final float w, final float[] core, final float[] halo, final float l, final boolean haze) {
        // The side vector at a uses the direction from prev to b, and at b the direction from a to
        // next, so neighbouring segments share the same side vector at their common point and
        // their strips join without gaps or overlaps.
        class_243 pa = side(b.method_1020(pp), a);
        class_243 pb = side(nn.method_1020(a), b);
        if (pa == null || pb == null) return;
        // Only the trunk and first-level branches get the wide haze (4w at 10%). The halo is 1.4w
        // at 50%, and the core 0.16w at full light.
        if (haze) strip(vc, m, a, b, pa, pb, w * 4.0f, halo, 0.10f * l, true);
        strip(vc, m, a, b, pa, pb, w * 1.4f, halo, 0.50f * l, true);
        strip(vc, m, a, b, pa, pb, w * 0.16f, core, l, false);
    }

    /** Unit vector across the segment direction, facing the camera; null when degenerate. */
    private static class_243 side(final class_243 t, final class_243 p) {
        class_243 s = t.method_1036(p).method_1029();
        // After normalizing, a vector is either of length 1 or degenerate; 0.5 separates the two.
        return Double.isFinite(s.field_1352) && s.method_1027() > 0.5 ? s : null;
    }

    private static void strip(final class_4588 vc, final Matrix4f m, final class_243 a, final class_243 b,
                              final class_243 pa, final class_243 pb, final float w, final float[] c, final float l,
                              final boolean soft) {
        // One quad on each side of the line; soft strips fade to zero alpha at the edge.
        float l0 = soft ? 0 : l;
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            class_243 ea = a.method_1019(pa.method_1021(sgn * w));
            class_243 eb = b.method_1019(pb.method_1021(sgn * w));
            vc.method_22918(m, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350)
                    .method_22915(c[0], c[1], c[2], l);
            vc.method_22918(m, (float) ea.field_1352, (float) ea.field_1351, (float) ea.field_1350)
                    .method_22915(c[0], c[1], c[2], l0);
            vc.method_22918(m, (float) eb.field_1352, (float) eb.field_1351, (float) eb.field_1350)
                    .method_22915(c[0], c[1], c[2], l0);
            vc.method_22918(m, (float) b.field_1352, (float) b.field_1351, (float) b.field_1350)
                    .method_22915(c[0], c[1], c[2], l);
        }
    }

    /** A flat disc in rings: mixed core and halo colour at the centre, fading to nothing at the rim. */
    private static void disc(final class_4588 vc, final Matrix4f m, final class_243 c, final float r,
                             final float[] halo, final float[] core, final float l) {
        int n = 32;
        // Ring radii are 0, 20%, 50% and 100% of r, with alpha falling from l through 0.75l and
        // 0.35l to 0. This makes 3 rings of 32 quads, all at the centre's height.
        float[] rr = {0f, 0.2f, 0.5f, 1f};
        float[] aa = {l, l * 0.75f, l * 0.35f, 0f};
        float[][] cc = {{(halo[0] + core[0]) / 2, (halo[1] + core[1]) / 2, (halo[2] + core[2]) / 2}, halo, halo, halo};
        float y = (float) c.field_1351;
        for (int ring = 0; ring < 3; ring++) {
            for (int i = 0; i < n; i++) {
                double a0 = i * Math.PI * 2 / n;
                double a1 = (i + 1) * Math.PI * 2 / n;
                float r0 = rr[ring] * r;
                float r1 = rr[ring + 1] * r;
                float[] c0 = cc[ring];
                float[] c1 = cc[ring + 1];
                vc.method_22918(m, (float) (c.field_1352 + Math.cos(a0) * r0), y, (float) (c.field_1350 + Math.sin(a0) * r0))
                        .method_22915(c0[0], c0[1], c0[2], aa[ring]);
                vc.method_22918(m, (float) (c.field_1352 + Math.cos(a0) * r1), y, (float) (c.field_1350 + Math.sin(a0) * r1))
                        .method_22915(c1[0], c1[1], c1[2], aa[ring + 1]);
                vc.method_22918(m, (float) (c.field_1352 + Math.cos(a1) * r1), y, (float) (c.field_1350 + Math.sin(a1) * r1))
                        .method_22915(c1[0], c1[1], c1[2], aa[ring + 1]);
                vc.method_22918(m, (float) (c.field_1352 + Math.cos(a1) * r0), y, (float) (c.field_1350 + Math.sin(a1) * r0))
                        .method_22915(c0[0], c0[1], c0[2], aa[ring]);
            }
        }
    }
}
