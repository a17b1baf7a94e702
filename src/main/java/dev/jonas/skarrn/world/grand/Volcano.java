package dev.jonas.skarrn.world.grand;

import com.mojang.datafixers.util.Pair;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.Cinder;
import dev.jonas.skarrn.beasts.EmberHeart;
import dev.jonas.skarrn.block.SkarrnBlocks;
import dev.jonas.skarrn.compat.ModCompat;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.Tags;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.world.BurntClearing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1299;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1928;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2791;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_3749;
import net.minecraft.class_3865;
import net.minecraft.class_3922;
import net.minecraft.class_5742;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

/**
 * The Fire Mountain: a volcano raised once per world in badlands, savanna or
 * mountain country at least 400 blocks from spawn, with the {@link EmberHeart}
 * asleep on its crater floor and a cinderwaste painted and dressed around it.
 * <ul>
 *   <li>{@link #where} — the raised cone, or null.</li>
 *   <li>{@link #ensure} — finds and raises one on demand; {@link #raise} — raises one at a given spot.</li>
 * </ul>
 * When OPUS is present the mountain is asked of it by reflection, and only the
 * land around it is painted and dressed here.
 */
public final class Volcano extends class_18 {

    /**
     * cone(), column(), details() and landAt() use these numbers as literals (72, 58, 22, 42, 17,
     * 74), so changing a constant here does not move them.
     */
    static final int R0 = 72, H = 58, CR = 22, FLOOR = 42, LAND = 112, PER_TICK = 40;

    private boolean placed;
    private boolean built;
    private boolean woke;
    private boolean scorched;
    private int cx, cy, cz;
    // Build cursor into columns(); 0 = ground not yet sampled.
    private int next;

    private static Volcano of(class_3218 level) {
        // The saved-data name depends on OPUS, so worlds with and without it keep separate state.
        return V11.computeIfAbsent(level.method_17983(),
                new V11.Factory<>(Volcano::new, Volcano::load, null),
                ModCompat.OPUS ? "bestiary_volcano" : "opus_volcano");
    }

    /**
     * Asks OPUS's own Volcano by reflection; null when it is missing or
     * answers with something else.
     */
    @Nullable
    private static class_2338 opus(
            final String method, final class_3218 level, @Nullable final class_2338 near) {
        try
        {
            final Class<?> c = Class.forName("dev.jonas.remains.opus.beast.Volcano");
            final Object r = near == null
                    ? c.getMethod(method, class_3218.class).invoke(null, level)
                    : c.getMethod(method, class_3218.class, class_2338.class).invoke(null, level, near);
            return (class_2338) r;
        } catch(final ReflectiveOperationException | ClassCastException | LinkageError ex)
        {
            return null;
        }
    }

    private static Volcano load(class_2487 t, class_7225.class_7874 r) {
        Volcano v = new Volcano();
        v.placed = t.method_68566("placed", false);
        v.built = t.method_68566("built", false);
        // woke is stored under the key "golem". Renaming the key loses it on existing saves.
        v.woke = t.method_68566("golem", false);
        v.cx = t.method_68083("x", 0); v.cy = t.method_68083("y", 0); v.cz = t.method_68083("z", 0);
        v.next = t.method_68083("next", 0);
        v.scorched = t.method_68566("scorched", false);
        v.nextLand = t.method_68083("nextLand", 0);
        // An absent "land" key leaves land null, and build() then samples it again.
        if (t.method_10545("land")) v.land = t.method_10561("land").orElse(new int[0]);
        return v;
    }

    public class_2487 save(class_2487 t, class_7225.class_7874 r) {
        t.method_10556("placed", placed); t.method_10556("built", built); t.method_10556("golem", woke);
        t.method_10569("x", cx); t.method_10569("y", cy); t.method_10569("z", cz);
        t.method_10569("next", next);
        t.method_10556("scorched", scorched);
        t.method_10569("nextLand", nextLand);
        // A null grid is not written, so load restores it as null.
        if (land != null) t.method_10539("land", land);
        return t;
    }

    /** Null until a Fire Mountain is placed. */
    public static class_2338 where(class_3218 level) {
        if (ModCompat.OPUS) return opus("where", level, null);
        Volcano v = of(level);
        return v.placed ? new class_2338(v.cx, v.cy, v.cz) : null;
    }

    /** Game time of the last biome search in {@link #ensure}. */
    private static long lastSearch = -100_000;

    // Grid of the sampled land: SIDE x SIDE points, STEP blocks apart, SPAN each way from the centre.
    private static final int STEP = 16, SPAN = 8, SIDE = 2 * SPAN + 1;
    @Nullable
    public static class_2338 ensure(class_3218 level, class_2338 near) {
        if (ModCompat.OPUS) return opus("ensure", level, near);
        Volcano v = of(level);
        // Before the first build step this y is the one passed to raise(). After it, it is the
        // sampled centre height.
        if (v.placed) return new class_2338(v.cx, v.cy, v.cz);
        // Only while the EmberHeart has not been born yet.
        if (!Beasts.Ledger.free(level, "ember_heart")) return null;
        // The biome search is costly: at most once every 6000 ticks.
        if (level.method_75260() - lastSearch < 6000) return null;
        lastSearch = level.method_75260();
        // Searching from within 400 blocks of spawn starts instead 500 blocks
        // out from spawn in the same direction.
        class_2338 spawn = V11.spawn(level);
        class_2338 from = near;
        double vx = near.method_10263() - spawn.method_10263(), vz = near.method_10260() - spawn.method_10260();
        double ring = Math.sqrt(vx * vx + vz * vz);
        // A player on spawn (ring under 1) is sent along +x. For example, near 100 blocks east of
        // spawn gives a start 500 blocks east of spawn.
        if (ring < 400) { if (ring < 1) { ring = 1; vx = 1; } from = class_2338.method_49637(
                spawn.method_10263() + vx / ring * 500, near.method_10264(), spawn.method_10260() + vz / ring * 500); }
        // Volcanic ground: badlands, savanna or mountains.
        Pair<class_2338, class_6880<class_1959>> hit = level.method_42108(
                b -> b.method_40220(Tags.Biomes.IS_BADLANDS) || b.method_40220(Tags.Biomes.IS_SAVANNA)
                        || b.method_40220(Tags.Biomes.IS_MOUNTAIN),
                from, 4800, 32, 64);
        if (hit == null) return null;
        class_2338 at = hit.getFirst();
        // Never within 400 blocks of spawn.
        if (at.method_10262(spawn) < 400.0 * 400.0) return null;
        Beasts.LOG.info("the Fire Mountain chosen at {}", at);
        // Only x and z count. The centre height is fixed at the first build step, replacing this
        // 64.
        raise(level, new class_2338(at.method_10263(), 64, at.method_10260()));
        Beasts.Ledger.born(level, "ember_heart");
        // This still answers y 64, even though build() later sets cy from the ground.
        return new class_2338(at.method_10263(), 64, at.method_10260());
    }

    /** Takes over a mountain OPUS has already built: placed, built and woken,
     *  with only the land around it left to do. */
    private void adopt(class_2338 at) {
        // scorched and nextLand restart so the land round the adopted mountain is painted from the
        // beginning.
        woke = true; built = true; placed = true; scorched = false; nextLand = 0;
        cx = at.method_10263(); cy = at.method_10264(); cz = at.method_10260();
        method_80();
    }

    public static void raise(class_3218 level, class_2338 at) {
        if (ModCompat.OPUS) {
            opus("raise", level, at);
            // placed is cleared so tick() adopts the mountain once its guard post shows up.
            Volcano v = of(level); v.placed = false; v.method_80();
            return;
        }
        Volcano v = of(level);
        // Resets every stage, so a second call starts a new mountain elsewhere. Blocks already
        // built stay where they are.
        v.placed = true; v.built = false; v.woke = false; v.scorched = false;
        v.next = 0; v.nextLand = 0; v.land = null;
        v.cx = at.method_10263(); v.cy = at.method_10264(); v.cz = at.method_10260();
        v.method_80();
    }

    static void tick(ServerTickEvent.Post event) {
        // Only the overworld has a volcano.
        class_3218 level = event.getServer().method_30002();
        Volcano v = of(level);
        if (ModCompat.OPUS)
        {
            // OPUS builds the mountain; once its guard post exists, adopt it
            // and paint the land around it.
            if (!v.placed && event.getServer().method_3780() % 100 == 0
                    && opus("guardPost", level, null) != null)
            {
                class_2338 at = opus("where", level, null);
                if (at != null) v.adopt(at);
            }
            if (v.placed && !v.scorched) v.land(level);
            return;
        }
        if (!v.placed)
        {
            // A placement check runs every 200 ticks.
            if (event.getServer().method_3780() % 200 == 0) v.choose(level);
        }
        else if (!v.built) v.build(level);
        else
        {
            // Waking and landscaping run side by side after the build. land() does not wait for
            // the EmberHeart.
            if (!v.woke) v.wake(level);
            if (!v.scorched) v.land(level);
        }
    }

    /** Is the footprint free of structures and of chunks holding block entities? Samples a
     *  STEP-block grid over the LAND radius.
     */
    private static boolean clear(class_3218 level, class_2338 at) {
        // The grid has 15 points per axis from -112 to 112, keeping those inside the circle.
        int r = LAND;
        for (int dx = -r; dx <= r; dx += STEP)
            for (int dz = -r; dz <= r; dz += STEP)
                if (dx * dx + dz * dz <= r * r)
                {
                    class_2338 p = at.method_10069(dx, 0, dz);
                    if (level.method_27056().method_38852(level.method_8598(class_2902.class_2903.field_13202, p)))
                        return false;
                    // Only loaded chunks are checked for block entities. Unloaded ones count as
                    // free.
                    if (level.method_8393(p.method_10263() >> 4, p.method_10260() >> 4)
                            && !level.method_8497(p.method_10263() >> 4, p.method_10260() >> 4).method_12021().isEmpty())
                        return false;
                }
        return true;
    }

    /** Now and then raises the mountain 160 blocks ahead of a player walking in
     *  volcanic country at least 400 blocks from spawn. */
    private void choose(class_3218 level) {
        if (!level.method_64395().method_76185(class_1928.field_19390)) return;
        if (!Beasts.Ledger.free(level, "ember_heart")) return;
        if (!SkarrnConfig.lair("fire_mountain")) return;
        for (class_3222 p : level.method_18456())
        {
            if (p.method_7325() || p.method_68878()) continue;
            class_6880<class_1959> b = level.method_23753(p.method_24515());
            if (!(b.method_40220(Tags.Biomes.IS_BADLANDS) || b.method_40220(Tags.Biomes.IS_SAVANNA)
                    || b.method_40220(Tags.Biomes.IS_MOUNTAIN))) continue;
            if (p.method_24515().method_10262(V11.spawn(level)) < 400.0 * 400.0) continue;
            // A 1-in-20 chance per eligible player on each 200-tick check.
            if (level.field_9229.method_43048(20) != 0) continue;
            // Ahead of the player, up to 60 degrees either side of where they look.
            class_243 ahead = p.method_73189().method_1019(class_243.method_1030(0,
                    p.method_36454() + (level.field_9229.method_43057() - 0.5f) * 120f).method_1021(160));
            // The target is snapped onto the heightmap surface before the clearance test.
            class_2338 at = level.method_8598(class_2902.class_2903.field_13203,
                    class_2338.method_49638(ahead));
            if (!clear(level, at)) continue;
            raise(level, at);
            Beasts.Ledger.born(level, "ember_heart");
            return;
        }
    }

    // Build state.
    private static java.util.List<int[]> columns; // columns, nearest-first
    @Nullable private int[] land; // smoothed ground heights on the SIDE x SIDE grid
    static final int WASTE = 118, OUT = 156; // cinderwaste radius / outer edge of the singed ring

    /** Distance from the centre, roughened by {@link Grand#noise} so edges wander. */
    private double reach(int x, int z) {
        double dx = x - cx, dz = z - cz;
        return Math.sqrt(dx * dx + dz * dz) - Grand.noise(x, z) * 9.0;
    }

    private static java.util.List<int[]> columns() {
        if (columns == null)
        {
            columns = new java.util.ArrayList<>();
            int r = WASTE;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    if (dx * dx + dz * dz <= r * r)
                        columns.add(new int[] { dx, dz });
            // Nearest first, so the centre rises before the flanks. About pi * 118^2, or 43,700
            // columns, which takes at least 1,090 ticks at 40 per tick.
            columns.sort((a, b) -> Integer.compare(a[0] * a[0] + a[1] * a[1], b[0] * b[0] + b[1] * b[1]));
        }
        return columns;
    }

    /** Hash -> [-0.5,0.5] for the smooth noise below. */
    private static double hash(int x, int z) {
        // int times long promotes to long, so the products do not overflow int.
        long h = x * 341873128712L + z * 132897987541L;
        h = (h ^ (h >>> 13)) * 25214903917L;
        // 16 bits scaled to [0,1] and then shifted down by 0.5.
        return ((h >>> 16) & 0xFFFF) / 65535.0 - 0.5;
    }

    /** Smooth 2-D value noise on a {@code size}-block lattice, ~[-0.5,0.5]. Interpolates between the
     *  lattice's deterministic hashes, so the heightfield is a continuous function of position instead
     *  of the per-block salt/pepper {@link #hash} alone gives. */
    private static double smooth(int x, int z, int size) {
        // floorDiv keeps the lattice cell right for negative coordinates.
        int gx = Math.floorDiv(x, size), gz = Math.floorDiv(z, size);
        double fx = (double) (x - gx * size) / size, fz = (double) (z - gz * size) / size;
        fx = fx * fx * (3 - 2 * fx); fz = fz * fz * (3 - 2 * fz); // smoothstep — removes the lattice seams
        double a = hash(gx, gz), b = hash(gx + 1, gz), c = hash(gx, gz + 1), d = hash(gx + 1, gz + 1);
        return (a * (1 - fx) + b * fx) * (1 - fz) + (c * (1 - fx) + d * fx) * fz;
    }

    /** Highest real ground under (x,z): skips air, leaves, logs, replaceable blocks, fluids and some plants. */
    private static int groundAt(class_3218 level, int x, int z) {
        class_2791 chunk = level.method_22350(new class_2338(x, 0, z));
        // Starts from the chunk heightmap in local coordinates, then walks down past the skipped
        // blocks.
        int y = chunk.method_12005(class_2902.class_2903.field_13202, x & 15, z & 15);
        class_2338.class_2339 p = new class_2338.class_2339(x, y, z);
        while (y > level.method_31607() + 1)
        {
            class_2680 s = level.method_8320(p.method_33098(y));
            if (!s.method_26215() && !s.method_26164(class_3481.field_15475)
                    && !s.method_26164(class_3481.field_15503) && !s.method_45474()
                    && s.method_26227().method_15769()
                    && !s.method_27852(class_2246.field_10491)
                    && !s.method_26164(class_3481.field_15467)
                    && !s.method_27852(class_2246.field_10211)
                    && !s.method_27852(class_2246.field_10029))
                return y;
            y--;
        }
        // Nothing solid found: the minimum height + 1 is returned.
        return y;
    }

    /** Is the chunk holding (x,z) loaded? */
    private boolean loaded(class_3218 level, int x, int z) {
        return level.method_8393(x >> 4, z >> 4);
    }

    /** Raises the cone column by column, nearest first, at most PER_TICK columns and 2.5 ms a tick;
     *  the first call fixes the centre height and samples the land. */
    private void build(class_3218 level) {
        if (!loaded(level, cx, cz)) return;
        if (next == 0)
        {
            // Centre height: the median ground of the centre and four points 12 blocks out.
            int[] ys = new int[5];
            int i = 0;
            for (int[] c : new int[][] { { 0, 0 }, { -12, 0 }, { 12, 0 }, { 0, -12 }, { 0, 12 } })
            {
                if (!loaded(level, cx + c[0], cz + c[1])) return;
                ys[i++] = groundAt(level, cx + c[0], cz + c[1]);
            }
            Arrays.sort(ys);
            // The median of the five samples is ys[2], so one tree or pit cannot set the height.
            cy = ys[2];
            // Ground not found (groundAt bottomed out): next stays 0 and the whole first step is
            // retried next tick.
            if (cy <= level.method_31607() + 2) return;
            if (!sampleLand(level)) return;
        }
        else if (land == null && !sampleLand(level)) return;
        List<int[]> cols = columns();
        // The time budget is 2.5 ms per tick, besides the PER_TICK cap.
        long until = System.nanoTime() + 2_500_000;
        int i = 0;
        while (i < PER_TICK && next < cols.size() && System.nanoTime() < until)
        {
            int[] c = cols.get(next);
            // Stops at the first unloaded column and resumes there, keeping the nearest-first
            // order and the built area a solid disc.
            if (!loaded(level, cx + c[0], cz + c[1])) break;
            column(level, c[0], c[1]);
            i++;
            next++;
        }
        // details() runs once, in the same tick as the last column, before built is set and saved.
        if (next >= cols.size())
        {
            details(level);
            built = true;
        }
        method_80();
    }

    /** Samples the ground over the grid and smooths it twice with a 3x3 mean; false while any of it is unloaded. */
    private boolean sampleLand(class_3218 level) {
        int[] raw = new int[SIDE * SIDE];
        for (int i = 0; i < SIDE; i++)
            for (int j = 0; j < SIDE; j++)
            {
                int x = cx + (i - SPAN) * STEP;
                int z = cz + (j - SPAN) * STEP;
                if (!loaded(level, x, z)) return false;
                raw[i * SIDE + j] = groundAt(level, x, z);
            }
        for (int pass = 0; pass < 2; pass++)
        {
            int[] out = new int[raw.length];
            for (int i = 0; i < SIDE; i++)
                for (int j = 0; j < SIDE; j++)
                {
                    int sum = 0, n = 0;
                    for (int a = Math.max(0, i - 1); a <= Math.min(SIDE - 1, i + 1); a++)
                        for (int b = Math.max(0, j - 1); b <= Math.min(SIDE - 1, j + 1); b++)
                        {
                            sum += raw[a * SIDE + b];
                            n++;
                        }
                    // Edge cells average fewer neighbours: 4 in the corners, 6 on the sides, 9
                    // inside.
                    out[i * SIDE + j] = Math.round((float) sum / n);
                }
            raw = out;
        }
        land = raw;
        // Saved as soon as it is sampled, so a reload need not resample.
        method_80();
        return true;
    }

    /** Land height at (x,z), bilinear over the sampled grid; the centre height before sampling. */
    private double landAt(int x, int z) {
        if (land == null) return cy;
        // Maps x from cx-128..cx+128 onto grid 0..16, and the clamp to 15.999 keeps i+1 at most 16
        // in the 17-wide grid. For example, x = cx+40 gives 10.5, so i = 10 and u = 0.5.
        double fx = Math.max(0.0, Math.min(15.999, (x - cx) / 16.0 + 8.0));
        double fz = Math.max(0.0, Math.min(15.999, (z - cz) / 16.0 + 8.0));
        int i = (int) fx, j = (int) fz;
        double u = fx - i, v = fz - j;
        return land[i * 17 + j] * (1.0 - u) * (1.0 - v) + land[(i + 1) * 17 + j] * u * (1.0 - v)
                + land[i * 17 + j + 1] * (1.0 - u) * v + land[(i + 1) * 17 + j + 1] * u * v;
    }

    /** Cone height above the base at distance d: the crater floor inside 22, a rim up to 26,
     *  then a concave flank with radial ridges down to the foot at 72. */
    private static double cone(double d, double a, int x, int z) {
        // This returns before the ridge is computed, and the rim branch below ignores the ridge,
        // so ridges only show past d = 26.
        if (d < 22.0) return 42.0;
        // sin(a * 9) gives nine ridges around the cone. They fade in over d 22..32 and fade out to
        // nothing at d = 72.
        double ridge = 3.5 * Math.sin(a * 9.0 + smooth(x, z, 24) * 6.0) * Math.min(1.0, (d - 22.0) / 10.0)
                * Math.max(0.0, 1.0 - d / 72.0);
        if (d < 26.0) return 59.0 + smooth(x, z, 6) * 3.0;
        // t is 0 at d = 26, just past the rim, and 1 at the foot at d = 72. At d = 49, t = 0.5 and
        // 58 * 0.5^1.6 is about 19 blocks above the base.
        double t = (d - 22.0 - 4.0) / 46.0;
        return 58.0 * Math.pow(Math.max(0.0, 1.0 - t), 1.6) + ridge + smooth(x, z, 12) * 5.0;
    }

    // Bearings of the four streams running down the flanks.
    private static final double[] RIVERS = { Math.toRadians(30.0), Math.toRadians(115.0), Math.toRadians(200.0),
            Math.toRadians(300.0) };
    public static final int GUARD_DX = 12;
    public static final int GUARD_DZ = 1;
    private static java.util.List<int[]> ring;

    /** Does (x,z) lie on one of the streams? They run from 25 to 78 out, widening and wiggling. */
    private static boolean river(double d, double ang, int x, int z) {
        if (d < 25.0 || d > 78.0) return false;
        for (double a : RIVERS)
        {
            // The wiggle stays within +-0.25 rad.
            double wiggle = smooth(x, z, 16) * 0.5;
            // atan2(sin, cos) wraps the bearing difference into (-pi, pi]. Multiplying by d turns
            // it into an arc length in blocks.
            double off = Math.atan2(Math.sin(ang - a - wiggle), Math.cos(ang - a - wiggle)) * d;
            // The half-width is 1.6 + d/40, which is 2.6 blocks at d = 40 and 3.55 at d = 78.
            if (Math.abs(off) < 1.6 + d / 40.0) return true;
        }
        return false;
    }

    /** Raises one column of the cone at (cx+dx, cz+dz), clears what stands above it and lays its surface. */
    private void column(class_3218 level, int dx, int dz) {
        double d = Math.sqrt(dx * dx + dz * dz);
        double ang = Math.atan2(dz, dx);
        int x = cx + dx, z = cz + dz;
        int ground = groundAt(level, x, z);
        class_2338.class_2339 p = new class_2338.class_2339();
        // Extra lift around the foot, fading out 40 blocks past it.
        double apron = 5.0 * Math.pow(Math.max(0.0, 1.0 - Math.max(0.0, d - 72.0) / 40.0), 2.0);
        // The base eases from the centre height at the rim to the sampled land at the foot.
        double w = Math.max(0.0, Math.min(1.0, (d - 22.0 - 4.0) / 46.0));
        w = w * w * (3.0 - 2.0 * w);
        double base = cy + (landAt(x, z) - cy) * w;
        int top;
        if (d < 72.0)
        {
            top = (int) Math.round(base + cone(d, ang, x, z) + (d < 26.0 ? 0.0 : apron));
            // Past 30 blocks out, higher existing ground is kept rather than cut away, but only up
            // to base + 54.
            if (d > 30.0) top = Math.max(top, Math.min(ground, (int) base + 58 - 4));
        }
        else
        {
            // Over 72..112 the surface blends from the lifted foot into ground + 0.6 * apron, and
            // never drops below the existing ground.
            double s = Math.min(1.0, (d - 72.0) / 40.0);
            s = s * s * (3.0 - 2.0 * s);
            double foot = landAt(x, z) + apron + smooth(x, z, 10) * 2.0 * apron / 5.0;
            top = Math.max(ground, (int) Math.round(foot * (1.0 - s) + (ground + apron * 0.6) * s));
        }
        // Clear above the top: everything inside 76, further out only vegetation and
        // replaceable blocks, leaving fluids there in place.
        int clearTo = d < 76.0 ? Math.max(cy + 58 + 14, top + 32) : top + 32;
        for (int y = top + 1; y <= clearTo; y++)
        {
            class_2680 s = level.method_8320(p.method_10103(x, y, z));
            if (!s.method_26215() && (d < 76.0 || s.method_26164(class_3481.field_15475)
                    || s.method_26164(class_3481.field_15503) || s.method_45474()
                    || s.method_27852(class_2246.field_10491) || s.method_27852(class_2246.field_10029)
                    || s.method_27852(class_2246.field_10211) || s.method_26164(class_3481.field_15467)
                    || s.method_27852(class_2246.field_27879)))
                level.method_8652(p,
                        !s.method_26227().method_15769() && !(d < 76.0) ? s : class_2246.field_10124.method_9564(), 2);
        }
        boolean flow = river(d, ang, x, z);
        double n = smooth(x * 3, z * 3, 5);
        double m = hash(x, z);
        // Inside 84 the fill starts 4 below the lower of ground and top, so the new surface rests
        // on solid blocks. Further out it starts at min(ground, top - 2).
        int from = d < 84.0 ? Math.min(ground, top) - 4 : Math.min(ground, top - 2);
        for (int y = from; y <= top; y++)
        {
            int depth = top - y;
            // rel is the height above the centre. rel > 50 only happens near the rim at about 58.
            int rel = y - cy;
            class_2680 s;
            if (depth == 0)
            {
                if (flow) s = class_2246.field_10092.method_9564();
                else if (d < 72.0)
                    s = rel > 50 ? (m > 0.3 ? class_2246.field_10092 : class_2246.field_23869).method_9564()
                            : n > 0.15 ? class_2246.field_22091.method_9564()
                            : n < -0.2 ? class_2246.field_27165.method_9564()
                            : m > 0.46 ? class_2246.field_10092.method_9564() : class_2246.field_23869.method_9564();
                else
                    s = n > 0.2 ? class_2246.field_22091.method_9564()
                            : n > 0.0 ? class_2246.field_27165.method_9564()
                            : n > -0.2 ? class_2246.field_10253.method_9564()
                            : m > 0.4 ? class_2246.field_10092.method_9564() : class_2246.field_29032.method_9564();
            }
            else if (flow && depth == 1) s = class_2246.field_10540.method_9564();
            else s = depth < 4 ? class_2246.field_23869.method_9564()
                    : rel < 6 ? class_2246.field_27165.method_9564() : class_2246.field_22091.method_9564();
            // Flag 2 sends the change to clients without neighbour updates.
            level.method_8652(p.method_10103(x, y, z), s, 2);
        }
        // Lava ring round the crater floor.
        if (d >= 18.0 && d < 21.0) level.method_8652(p.method_10103(x, top, z), class_2246.field_10164.method_9564(), 2);
        if (d < 17.0) arena(level, p, x, z, dx, dz, top);
        // Scattered spires on the ground around the foot.
        if (d >= 78.0 && d < 112.0 && hash(x * 7, z * 13) > 0.497)
            for (int y = 1; y <= 3 + (int) ((hash(x, z * 3) + 0.5) * 6.0); y++)
                level.method_8652(p.method_10103(x, top + y, z), class_2246.field_22091.method_9564(), 2);
    }

    /** Crater floor: five pillars on a ring of 11 and two water pools 15 out. */
    private void arena(class_3218 level, class_2338.class_2339 p, int x, int z, int dx, int dz, int floor) {
        for (int k = 0; k < 5; k++)
        {
            double a = Math.toRadians(54 + 72 * k);
            double ox = dx - Math.cos(a) * 11.0, oz = dz - Math.sin(a) * 11.0;
            double r = Math.sqrt(ox * ox + oz * oz);
            // Each pillar is a disc of radius 1.6 centred 11 out at 54 + 72k degrees.
            if (r > 1.6) continue;
            // Heights are 4, 5, 6, 4, 5 by k, plus 1 in the core, which also gets the cap block.
            int h = 4 + k % 3 + (r < 0.8 ? 1 : 0);
            for (int y = 1; y <= h; y++)
                level.method_8652(p.method_10103(x, floor + y, z),
                        y == h && r < 0.8 ? class_2246.field_23873.method_9564() : class_2246.field_22091.method_9564(), 2);
        }
        for (int k = 0; k < 2; k++)
        {
            double a = Math.toRadians(k * 180);
            double ox = dx - Math.cos(a) * 15.0, oz = dz - Math.sin(a) * 15.0;
            // 2.89 is 1.7 squared, so the pools are discs of radius 1.7 at +-15 on the x axis.
            if (ox * ox + oz * oz > 2.8899999999999997) continue;
            level.method_8652(p.method_10103(x, floor - 1, z), class_2246.field_23869.method_9564(), 2);
            level.method_8652(p.method_10103(x, floor, z), class_2246.field_10382.method_9564(), 2);
        }
    }

    /** The finishing work: a walled stair up the +z flank to the crater floor, a gate at its foot
     *  with the guard post beside it, vents on the flank and around the foot, and lava pools where
     *  the streams end. */
    private void details(class_3218 level) {
        class_2338.class_2339 p = new class_2338.class_2339();
        int foot = 74;
        int footY = groundAt(level, cx, cz + foot) + 1;
        // This is one above the crater floor surface at cy + 42.
        int floorY = cy + 42 + 1;
        for (int dz = 18; dz <= foot; dz++)
        {
            // The denominator is 56 = 74 - 18, so t is 0 at the foot (dz = 74) and 1 at dz = 18,
            // where the stair reaches floorY.
            double t = (double) (foot - dz) / (foot - 22 + 4);
            int fy = (int) Math.round(footY + (floorY - footY) * t);
            for (int dx = -2; dx <= 2; dx++)
            {
                for (int y = fy; y < fy + 5; y++)
                    level.method_8652(p.method_10103(cx + dx, y, cz + dz), class_2246.field_10124.method_9564(), 2);
                level.method_8652(p.method_10103(cx + dx, fy - 1, cz + dz), class_2246.field_23151.method_9564(), 2);
            }
            // The side walls only fill air and leave blocks already there.
            for (int dx : new int[] { -3, 3 })
                for (int y = fy; y < fy + 5; y++)
                    if (level.method_8320(p.method_10103(cx + dx, y, cz + dz)).method_26215())
                        level.method_8652(p, class_2246.field_22091.method_9564(), 2);
            for (int dx = -2; dx <= 2; dx++)
                if (level.method_8320(p.method_10103(cx + dx, fy + 5, cz + dz)).method_26215())
                    level.method_8652(p, class_2246.field_23869.method_9564(), 2);
            // Every sixth step from dz = 18 to 72, ten in all.
            if (dz % 6 == 0)
            {
                level.method_8652(p.method_10103(cx - 3, fy + 2, cz + dz), class_2246.field_10092.method_9564(), 2);
                level.method_8652(p.method_10103(cx + 3, fy + 2, cz + dz), class_2246.field_10092.method_9564(), 2);
            }
        }
        int gz = cz + foot;
        int gy = footY;
        for (int dx = -5; dx <= 5; dx++)
            for (int y = gy - 4; y < gy; y++)
                if (level.method_8320(p.method_10103(cx + dx, y, gz)).method_45474())
                    level.method_8652(p, class_2246.field_23869.method_9564(), 2);
        // Posts at |dx| 3..4 and a lintel in rows 6..7 leave a 5-wide, 6-high opening.
        for (int y = 0; y < 8; y++)
            for (int dx = -4; dx <= 4; dx++)
            {
                boolean post = Math.abs(dx) >= 3;
                boolean lintel = y >= 6;
                if (post || lintel)
                    level.method_8652(p.method_10103(cx + dx, gy + y, gz),
                            (lintel ? class_2246.field_23876 : class_2246.field_23874).method_9564(), 2);
            }
        for (int dx : new int[] { -5, 5 })
        {
            level.method_8652(p.method_10103(cx + dx, gy, gz), class_2246.field_23874.method_9564(), 2);
            level.method_8652(p.method_10103(cx + dx, gy + 1, gz), class_2246.field_17350.method_9564(), 2);
        }
        guardPost(level, cx + GUARD_DX, gy, gz + GUARD_DZ);
        for (int k = 0; k < 6; k++)
        {
            // Six vents 60 degrees apart at 24 out, on the rim band between 22 and 26.
            double a = k * Math.PI / 3.0 + 0.3;
            vent(level, cx + (int) Math.round(Math.cos(a) * 24.0), cz + (int) Math.round(Math.sin(a) * 24.0));
        }
        for (int k = 0; k < 10; k++)
        {
            double a = hash(k, 7) * Math.PI * 2.0 + k;
            // The radius runs from 82 to 106.
            double r = 82.0 + (hash(k, 11) + 0.5) * 24.0;
            vent(level, cx + (int) Math.round(Math.cos(a) * r), cz + (int) Math.round(Math.sin(a) * r));
        }
        for (double a : RIVERS)
        {
            // The pools sit 80 out on each stream's bearing, just past where river() stops at 78.
            int px = cx + (int) Math.round(Math.cos(a) * 80.0);
            int pz = cz + (int) Math.round(Math.sin(a) * 80.0);
            int py = groundAt(level, px, pz);
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                {
                    // dd at most 5 is the pool disc. The rim at 5 < dd <= 13 is sealed below.
                    if (dx * dx + dz * dz > 5) continue;
                    for (int y = py - 1; y <= py; y++)
                        level.method_8652(p.method_10103(px + dx, y, pz + dz), class_2246.field_10164.method_9564(), 2);
                    level.method_8652(p.method_10103(px + dx, py - 2, pz + dz), class_2246.field_22091.method_9564(), 2);
                    for (int y = py + 1; y <= py + 3; y++)
                        level.method_8652(p.method_10103(px + dx, y, pz + dz), class_2246.field_10124.method_9564(), 2);
                }
            // Seal the pool's rim where it is replaceable or holds fluid.
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++)
                {
                    int dd = dx * dx + dz * dz;
                    if (dd <= 5 || dd > 13) continue;
                    for (int y = py - 2; y <= py; y++)
                    {
                        class_2680 s = level.method_8320(p.method_10103(px + dx, y, pz + dz));
                        if (s.method_45474() || !s.method_26227().method_15769())
                            level.method_8652(p, class_2246.field_23869.method_9564(), 2);
                    }
                }
        }
    }

    /** Where the guard post stands once the mountain is built; null before. */
    public static class_2338 guardPost(class_3218 level) {
        Volcano v = of(level);
        if (!v.placed || !v.built) return null;
        int foot = 74;
        // The height is recomputed from the column details() sampled. It has since laid the gate
        // there, so the ground found is the lintel's top, 7 above the post's floor. The two agree
        // only while the gate stands.
        return new class_2338(v.cx + GUARD_DX, groundAt(level, v.cx, v.cz + foot) - 7, v.cz + foot + GUARD_DZ);
    }

    /** The guard post: an 11x9 walled room with its floor at y, open at the front, furnished inside. */
    private void guardPost(class_3218 level, int mx, int y, int mz) {
        class_2338.class_2339 p = new class_2338.class_2339();
        class_2680 wall = class_2246.field_23874.method_9564();
        class_2680 floor = class_2246.field_23873.method_9564();
        class_2680 roof = class_2246.field_23872.method_9564();
        class_2680 air = class_2246.field_10124.method_9564();
        for (int dx = -5; dx <= 5; dx++)
            for (int dz = -4; dz <= 4; dz++)
            {
                for (int dy = -4; dy < 0; dy++)
                    if (level.method_8320(p.method_10103(mx + dx, y + dy, mz + dz)).method_45474())
                        level.method_8652(p, class_2246.field_23869.method_9564(), 2);
                level.method_8652(p.method_10103(mx + dx, y - 1, mz + dz), floor, 2);
                // The side and back walls are solid. The front leaves a 5-wide, 4-high opening for
                // |dx| < 3.
                boolean edge = Math.abs(dx) == 5 || dz == -4;
                boolean front = dz == 4;
                for (int dy = 0; dy < 5; dy++)
                {
                    class_2680 b = air;
                    if (edge) b = wall;
                    if (front && (Math.abs(dx) >= 3 || dy == 4)) b = wall;
                    level.method_8652(p.method_10103(mx + dx, y + dy, mz + dz), b, 2);
                }
                level.method_8652(p.method_10103(mx + dx, y + 5, mz + dz),
                        Math.abs(dx) != 5 && Math.abs(dz) != 4 ? roof : wall, 2);
            }
        for (int dx : new int[] { -5, 5 })
            for (int dz : new int[] { -4, 4 })
                for (int dy = 0; dy < 6; dy++)
                    level.method_8652(p.method_10103(mx + dx, y + dy, mz + dz), class_2246.field_23876.method_9564(), 2);
        level.method_8652(p.method_10103(mx - 4, y, mz - 3),
                class_2246.field_16333.method_9564().method_11657(class_3865.field_11104, class_2350.field_11034), 2);
        level.method_8652(p.method_10103(mx - 3, y, mz - 3), class_2246.field_10535.method_9564(), 2);
        level.method_8652(p.method_10103(mx - 4, y - 1, mz - 1), class_2246.field_10164.method_9564(), 2);
        level.method_8652(p.method_10103(mx - 4, y - 1, mz - 2), class_2246.field_10164.method_9564(), 2);
        level.method_8652(p.method_10103(mx - 4, y, mz - 1), class_2246.field_10576.method_9564(), 2);
        level.method_8652(p.method_10103(mx - 4, y, mz - 2), class_2246.field_10576.method_9564(), 2);
        for (int dy = 1; dy <= 6; dy++)
            level.method_8652(p.method_10103(mx - 4, y + dy, mz - 3),
                    dy < 6 ? class_2246.field_23879.method_9564() : class_2246.field_17350.method_9564(), 2);
        for (int dx : new int[] { -2, 3 })
        {
            level.method_8652(p.method_10103(mx + dx, y, mz - 3), class_2246.field_23874.method_9564(), 2);
            level.method_8652(p.method_10103(mx + dx, y + 1, mz - 3), class_2246.field_17350.method_9564(), 2);
        }
        for (int dz = -2; dz <= 1; dz++)
            level.method_8652(p.method_10103(mx + 4, y, mz + dz), class_2246.field_22132.method_9564(), 2);
        for (int dx = -3; dx <= 3; dx += 2)
            level.method_8652(p.method_10103(mx + dx, y - 1, mz), class_2246.field_9986.method_9564(), 2);
        level.method_8652(p.method_10103(mx, y + 3, mz - 3), class_2246.field_10092.method_9564(), 2);
        level.method_8652(p.method_10103(mx - 2, y + 4, mz + 3),
                class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true), 2);
        level.method_8652(p.method_10103(mx + 2, y + 4, mz + 3),
                class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true), 2);
    }

    /** Columns from 78 to 166 blocks out, nearest first: the ground dressed around the cone. */
    private static java.util.List<int[]> ring() {
        if (ring == null)
        {
            ring = new java.util.ArrayList<>();
            // About pi * (166^2 - 78^2), or 67,500 columns, each dressed once.
            int r = 166;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                {
                    int d2 = dx * dx + dz * dz;
                    if (d2 <= r * r && d2 >= 78 * 78)
                        ring.add(new int[] { dx, dz });
                }
            ring.sort((a, b) -> Integer.compare(a[0] * a[0] + a[1] * a[1], b[0] * b[0] + b[1] * b[1]));
        }
        return ring;
    }

    /** Landscaping cursor: first the chunks of the painted square, then the ring() columns,
     *  both counted in one index. */
    private int nextLand;

    private void land(class_3218 level) {
        // 25 x 25 = 625 chunks, about +-200 blocks, which covers the repainted reach of 150 plus
        // the noise.
        int chunks = 12;
        int side = 2 * chunks + 1;
        long until = System.nanoTime() + 2_000_000;
        // Biomes first, chunk by chunk over the square, stopping at the first unloaded one.
        while (nextLand < side * side && System.nanoTime() < until)
        {
            int qx = (cx >> 4) + nextLand % side - chunks;
            int qz = (cz >> 4) + nextLand / side - chunks;
            // Returns at the first unloaded chunk. The cursor is saved after each chunk, so the
            // next tick resumes there.
            if (!level.method_8393(qx, qz)) return;
            paint(level, new class_1923(qx, qz));
            nextLand++;
            method_80();
        }
        // Then surface dressing on the same budget, ring-sorted.
        java.util.List<int[]> cols = ring();
        int base = side * side;
        // The ring index is nextLand - 625. The 2 ms budget is shared with the biome pass above.
        for (int i = 0; i < PER_TICK && nextLand - base < cols.size() && System.nanoTime() < until; i++)
        {
            int[] c = cols.get(nextLand - base);
            if (!loaded(level, cx + c[0], cz + c[1])) return;
            dress(level, cx + c[0], cz + c[1]);
            nextLand++;
        }
        method_80();
        // Creatures are spawned and scorched is set only once the whole ring is dressed.
        if (nextLand - base < cols.size()) return;
        life(level);
        scorched = true;
    }

    /** Repaints one chunk's biomes: cinderwaste inside WASTE, its edge out to 150, the rest as it was;
     *  resends the chunk when any cell lies within that reach. */
    private void paint(class_3218 level, class_1923 chunk) {
        var biomes = level.method_30349().method_30530(class_7924.field_41236);
        var waste = biomes.method_46746(Grand.key("cinderwaste")).orElse(null);
        // Without an edge biome the fringe is cinderwaste too.
        var fringe = biomes.method_46746(Grand.key("cinderwaste_edge")).orElse(waste);
        // Without the cinderwaste biome nothing is repainted, yet land() still moves its cursor
        // past the chunk.
        if (waste == null) return;
        class_2818 ch = level.method_8497(chunk.field_9181, chunk.field_9180);
        boolean[] any = { false };
        ch.method_38257((qx, qy, qz, sample) -> {
            // measured at the middle of the 4x4 quart cell
            double r = reach(class_5742.method_33101(qx) + 2, class_5742.method_33101(qz) + 2);
            // Cells at 150 or further keep their biome.
            if (r >= LAND + 38) return ch.method_16359(qx, qy, qz);
            any[0] = true;
            return r < WASTE ? waste : fringe;
        }, level.method_14178().method_41248().method_42371());
        if (!any[0]) return;
        ch.method_65063();
        level.method_14178().field_17254.method_49421(java.util.List.of(ch));
    }

    /** Dresses one column. Past LAND+2 the ground is singed by BurntClearing, the heat fading out to
     *  OUT; inside it, sulfur crust grows next to magma, pele's hair on a little bare rock, and ash,
     *  thistles and lilies on the remaining ground. */
    private void dress(class_3218 level, int x, int z) {
        double r = reach(x, z);
        double m = hash(x * 5 + 1, z * 11 + 3) + 0.5;
        class_2338.class_2339 p = new class_2338.class_2339();
        if (r >= LAND + 2)
        {
            if (r >= OUT) return;
            // heat is 1 at r = 114, 0 at r = 156, and 0.5 at r = 135.
            double heat = Math.max(0.0, Math.min(1.0, (OUT - r) / 42.0));
            // The seed comes from the centre, so the same mountain always singes its ground the
            // same way.
            int y = BurntClearing.singe(level, x, z, heat, 24301L + cx * 31L + cz);
            if (y >= 0 && level.method_8320(p.method_10103(x, y, z)).method_26215())
            {
                // At full heat about 3.5% of columns get a thistle and 0.6% a lily, falling to
                // none at the edge.
                if (m > 0.985 - 0.02 * heat) plant(level, p, Cinder.ASH_THISTLE.get().method_9564());
                else if (m < 0.006 * heat) plant(level, p, Cinder.FIRE_LILY.get().method_9564());
            }
            return;
        }
        int g = groundAt(level, x, z);
        class_2680 on = level.method_8320(p.method_10103(x, g, z));
        if (!level.method_8320(p.method_10103(x, g + 1, z)).method_26215() || on.method_27852(class_2246.field_10092)) return;
        // Skips columns whose top two blocks are both field_22091, such as the spires.
        if (on.method_27852(class_2246.field_22091)
                && level.method_8320(p.method_10103(x, g - 1, z)).method_27852(class_2246.field_22091)) return;
        boolean hot = false;
        for (int[] a : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 }, { 2, 0 }, { 0, 2 }, { -2, 0 }, { 0, -2 } })
            if (level.method_8320(p.method_10103(x + a[0], g, z + a[1])).method_27852(class_2246.field_10092))
                hot = true;
        // From here on p is the block above the ground, where plants go.
        p.method_10103(x, g + 1, z);
        if (hot && m < 0.55)
            plant(level, p, Cinder.SULFUR_CRUST.get().method_9564());
        else if (m < 0.05 && (on.method_27852(class_2246.field_22091) || on.method_27852(class_2246.field_29032)
                || on.method_27852(class_2246.field_27165)))
            plant(level, p, Cinder.PELES_HAIR.get().method_9564());
        else if (on.method_27852(class_2246.field_10253) && m < 0.25)
            plant(level, p, SkarrnBlocks.ASH_LAYER.get().method_9564()
                    .method_11657(class_2741.field_12536, 1 + (int) (m * 8)));
        else if (on.method_27852(class_2246.field_10253) && m > 0.97)
            plant(level, p, Cinder.ASH_THISTLE.get().method_9564());
        else if (on.method_27852(class_2246.field_10253) && m > 0.955)
            plant(level, p, Cinder.FIRE_LILY.get().method_9564());
    }

    /** Places s at p if it can survive there. */
    private static void plant(class_3218 level, class_2338.class_2339 p, class_2680 s) {
        if (s.method_26184(level, p)) level.method_8652(p, s, 2);
    }

    /** Scatters 36 groups of cinder creatures 82 to 152 blocks out: the waste's kinds inside WASTE,
     *  the fringe's beyond. Fire beetles come three to five together, dropped two blocks up; the
     *  rest alone or in pairs. */
    private void life(class_3218 level) {
        java.util.List<class_1299<?>> waste = java.util.List.of(
                Cinder.LAVA_LIZARD.get(), Cinder.LAVA_LIZARD.get(), Cinder.BOMBARDIER.get(),
                Cinder.GLOW_NEWT.get(), Cinder.SLAGBACK.get(), Cinder.CINDER_IGUANA.get(), Cinder.FIRE_BEETLE.get());
        java.util.List<class_1299<?>> fringe = java.util.List.of(
                Cinder.ASH_HEN.get(), Cinder.ASH_HEN.get(), Cinder.LAVA_LIZARD.get(),
                Cinder.BOMBARDIER.get(), Cinder.FIRE_BEETLE.get(), Cinder.CINDER_IGUANA.get());
        class_5819 rnd = level.field_9229;
        for (int k = 0; k < 36; k++)
        {
            double a = rnd.method_43058() * Math.PI * 2;
            // d runs from 82 to 152 blocks out.
            double d = LAND - 30 + rnd.method_43058() * 70;
            int x = cx + (int) (Math.cos(a) * d), z = cz + (int) (Math.sin(a) * d);
            if (!level.method_8393(x >> 4, z >> 4)) continue;
            var kinds = reach(x, z) < WASTE ? waste : fringe;
            var type = kinds.get(rnd.method_43048(kinds.size()));
            boolean swarm = type == Cinder.FIRE_BEETLE.get();
            int n = swarm ? 3 + rnd.method_43048(3) : 1 + rnd.method_43048(2);
            for (int i = 0; i < n; i++)
            {
                int ex = x + rnd.method_43048(5) - 2, ez = z + rnd.method_43048(5) - 2;
                if (!level.method_8393(ex >> 4, ez >> 4)) continue;
                class_2338 at = level.method_8598(class_2902.class_2903.field_13203, new class_2338(ex, 0, ez));
                // Only dry spots on a sturdy block get creatures.
                if (!level.method_8316(at).method_15769() || !level.method_8316(at.method_10074()).method_15769()
                        || !level.method_8320(at.method_10074()).method_51367()) continue;
                type.method_47821(level, swarm ? at.method_10086(2) : at, class_3730.field_16459);
            }
        }
    }

    /** A vent: a lit campfire on its block, the air beside it filled with stone. */
    private void vent(class_3218 level, int x, int z) {
        class_2338.class_2339 p = new class_2338.class_2339();
        int y = groundAt(level, x, z);
        level.method_8652(p.method_10103(x, y - 1, z), class_2246.field_10359.method_9564(), 2);
        level.method_8652(p.method_10103(x, y, z),
                class_2246.field_17350.method_9564().method_11657(class_3922.field_17353, true), 2);
        for (int[] a : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } })
            if (level.method_8320(p.method_10103(x + a[0], y, z + a[1])).method_26215())
                level.method_8652(p, class_2246.field_22091.method_9564(), 2);
    }

    /** Puts the EmberHeart to sleep on the crater floor among the dead of its arena. */
    private void wake(class_3218 level) {
        // One above the crater floor. Nothing happens until that spot is loaded.
        class_2338 at = new class_2338(cx, cy + FLOOR + 1, cz);
        if (!level.method_8477(at)) return;
        EmberHeart g = Beasts.EMBER_HEART.get().method_47821(level, at, class_3730.field_16467);
        // woke is set only on a successful spawn, so a failed one is retried next tick.
        if (g != null) { g.sleep();
            Scenes.arenaDead(level, level.field_9229, at, 5.0, 18.0, 4,
                    "ember_heart", "BURNT", "BURNT", "CRUSHED", "MAULED");
            woke = true; method_80(); }
    }
}
