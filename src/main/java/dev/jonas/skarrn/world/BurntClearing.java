package dev.jonas.skarrn.world;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.beasts.Cinder;
import dev.jonas.skarrn.beasts.SparkFawn;
import dev.jonas.skarrn.block.SkarrnBlocks;
import dev.jonas.skarrn.compat.ModCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3612;
import net.minecraft.class_3708;
import net.minecraft.class_3730;
import net.minecraft.class_3922;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Carves a burnt clearing into the world: the canopy felled, the ground
 * levelled and scorched, charred snags, stumps and fallen logs, a central
 * crater with scars running out from it, abandoned camps and spark fawns.
 * All scatter decisions hash absolute world coordinates, so a column comes out
 * the same whichever pass fills it.
 */
public final class BurntClearing {

    /** Columns past the burn edge that are still dressed. */
    public static final int FRINGE = 8;

    private BurntClearing() {
    }

    /**
     * Burns a clearing of {@code radius} around {@code center}, plus
     * {@link #FRINGE} columns of fringe, touching only columns inside
     * {@code clip}. Returns the blocks changed.
     */
    public static int build(class_5281 level, class_2338 center, int radius, long seed, class_3341 clip) {
        int changed = 0;
        int out = radius + FRINGE;
        class_2338.class_2339 p = new class_2338.class_2339();
        // Burnt columns as {x, surface, z, heat * 1000} and fringe columns as
        // {x, surface, z, nearness * 1000}, gathered before anything is dressed.
        List<int[]> ground = new ArrayList<>();
        // Surfaces are found once, before levelling. The fringe is never levelled, so its surfaces
        // stay valid for rim.
        List<int[]> edge = new ArrayList<>();

        for (int dx = -out; dx <= out; dx++) {
            for (int dz = -out; dz <= out; dz++) {
                int x = center.method_10263() + dx, z = center.method_10260() + dz;
                if (!clip.method_14669(x, z, x, z)) continue;
                double f = burn(dx, dz, radius, seed);
                // With radius 32 the cut-off is -0.25, which is about eight columns (scaled by the
                // wobble) past the edge. With a radius below FRINGE the cut-off falls under -1,
                // and since burn clamps at -1, every column within out is kept.
                if (f <= -FRINGE / (double) radius) continue;

                // Walk down to the ground, felling the canopy inside the burn
                // and skipping air and fluids.
                int top = level.method_8624(class_2902.class_2903.field_13197, x, z) + 2;
                int surface = -1;
                scan:
                for (int y = top; y > center.method_10264() - 12; y--) {
                    p.method_10103(x, y, z);
                    class_2680 st = level.method_8320(p);
                    if (st.method_26215()) continue;
                    if (canopy(st)) {
                        // Canopy is removed only inside the burn (f > 0). In the fringe it is just
                        // passed over.
                        if (f > 0) changed += put(level, clip, p, class_2246.field_10124.method_9564());
                        continue;
                    }
                    // Fluid blocks are stepped over, so under water the bed becomes the surface.
                    // The scan gives up 12 below the centre's height, and that column is then left
                    // alone.
                    if (st.method_26227().method_15772() != class_3612.field_15906) continue;
                    surface = y;
                    break scan;
                }
                if (surface < 0) continue;

                // Burnt columns keep their heat. The rest become fringe. Example: radius 32 and f
                // = -0.125 give a nearness of 1 - 0.5 = 0.5, stored as 500. At the cut-off f =
                // -0.25 it reaches 0.
                if (f > 0) {
                    ground.add(new int[]{x, surface, z, (int) (f * 1000)});
                    continue;
                }

                // Fringe: nearness runs from 1 at the burn edge to 0 at the rim.
                edge.add(new int[]{x, surface, z,
                        (int) (class_3532.method_15350(1 + f * radius / FRINGE, 0, 1) * 1000)});
            }
        }

        // Level the burnt ground toward the centre's height, harder the hotter
        // the column, then scorch the new top.
        for (int[] g : ground) {
            double f = g[3] / 1000.0;
            double w = class_3532.method_15350(f * 3.5, 0, 1);
            // Until w reaches 1, the target is the surface pulled to within two blocks of the
            // centre's height, so cooler columns only partly level.
            int want = w >= 1 ? center.method_10264()
                    : center.method_10264() + class_3532.method_15340(g[1] - center.method_10264(), -2, 2);
            // Worked: centre y 64, surface 70 and f = 0.2 give w = 0.7, want = 66 and ny =
            // floor(70 - 2.8 + 0.5) = 67. From f of about 0.29 up, w is 1 and the column lands on
            // the centre's height.
            int ny = class_3532.method_15357(g[1] + (want - g[1]) * w + 0.5);

            // Cut soil down to the new height, or fill up to it.
            int reached = g[1];
            for (int y = g[1]; y > ny; y--) {
                p.method_10103(g[0], y, g[2]);
                // Cutting stops at the first block that is not soil. Filling stops at the first
                // block that is not air.
                if (!soil(level.method_8320(p))) break;
                changed += put(level, clip, p, class_2246.field_10124.method_9564());
                reached = y - 1;
            }
            for (int y = g[1] + 1; y <= ny; y++) {
                p.method_10103(g[0], y, g[2]);
                if (!level.method_8320(p).method_26215()) break;
                changed += put(level, clip, p, SkarrnBlocks.SCORCHED_EARTH.get().method_9564());
                reached = y;
            }
            // The later passes read g[1], so they work from the height actually reached.
            g[1] = reached;
            changed += scorch(level, clip, p, g[0], reached, g[2], f, seed);
        }

        // Scorch a patchy share of the fringe, thinning out toward the rim.
        for (int[] e : edge) {
            double near = e[3] / 1000.0;
            double pulled = smooth(e[0], e[2], seed + 441, 4.5);
            // The cut-off for the smooth field falls from 0.9 at the burn edge to 0 at the rim,
            // and the heat passed to scorch never exceeds 0.25.
            if (pulled < near * 0.9) changed += scorch(level, clip, p, e[0], e[1], e[2], near * 0.25, seed);
        }

        // What stood on each burnt column, decided once per column.
        for (int[] g : ground) {
            double f = g[3] / 1000.0;

            double n = noise(g[0], g[1], g[2], seed + 21);
            // One hash per column picks at most one feature, tested in this order. Snags run from
            // 0.6% at full heat to 3.6% at the edge. Fallen trunks take hashes above 0.995. Stumps
            // take 0.978 to 0.995 when f > 0.15. Regrowth takes 0.962 to 0.978 when f < 0.6.
            if (n < 0.006 + 0.03 * (1 - f)) {
                changed += snag(level, clip, p, g[0], g[1], g[2], f, seed);
            } else if (n > 0.995) {
                changed += fallen(level, clip, p, g[0], g[1], g[2], seed);
            } else if (n > 0.978 && f > 0.15) {
                changed += stump(level, clip, p, g[0], g[1], g[2], f, seed);
            } else if (n > 0.962 && f < 0.6) {
                changed += regrowth(level, clip, p, g[0], g[1], g[2], seed);
            }

            // The occasional body, away from the coolest edge.
            if (bodies() && g[3] > 200 && noise(g[0], g[1], g[2], seed + 149) < 0.0016) {
                // Some are pinned; if that fails or isn't chosen, one is laid down.
                int laid = noise(g[0], 3, g[2], seed + 163) < 0.3
                        ? ClearingCorpses.pinBody(level, clip, p, g[0], g[2], seed + 167) : 0;
                // Bodies need heat above 0.2 (g[3] > 200). A pin is tried 30% of the time, and a
                // result of 0 falls back to laying one. The facing index is 0 to 3, since noise is
                // below 1.
                changed += laid > 0 ? laid
                        : ClearingCorpses.layBody(level, clip, p, g[0], g[2],
                                class_2350.method_10139((int) (noise(g[0], 7, g[2], seed + 151) * 4)),
                                seed + 157);
            }
        }

        // The pit at the centre where the fire began.
        changed += crater(level, clip, p, center, seed);

        // Scars branching out from the centre.
        changed += scar(level, clip, p, center, radius, seed);

        // Abandoned camps inside the clearing.
        changed += camps(level, clip, p, center, radius, seed);

        // Char the trunks standing at the rim.
        changed += rim(level, clip, p, edge, seed);

        // Drop canopy left hanging over the burnt ground.
        changed += clearFloaters(level, clip, p, ground);

        // Mounts last, so a fawn stands on ground already dressed.
        sparks(level, clip, p, center, radius, seed);
        return changed;
    }

    /**
     * A handful of spark fawns near the burn's edge, each placed on loose
     * ground at the surface it finds.
     */
    private static void sparks(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                               class_2338 center, int radius, long seed) {
        // Fawns are spawned only when the level is a class_3233 or a class_3218. Any other level
        // gets none.
        if (!(level instanceof class_3233) && !(level instanceof class_3218)) return;
        // 3 to 5 fawns, the count hashed from the centre column.
        int n = 3 + (int) (noise(center.method_10263(), 1, center.method_10260(), seed + 211) * 3);
        for (int i = 0; i < n; i++) {
            double a = noise(i, 2, 0, seed + 223) * Math.PI * 2;
            // The distance is 0.75 to 1.1 of radius, so a fawn can stand past the burn edge.
            double d = radius * (0.75 + 0.35 * noise(i, 3, 0, seed + 227));
            int x = center.method_10263() + (int) Math.round(Math.cos(a) * d);
            int z = center.method_10260() + (int) Math.round(Math.sin(a) * d);
            if (!clip.method_14669(x, z, x, z)) continue;
            int y = floorY(level, p, x, z);
            if (y < 0 || !loose(level.method_8320(p.method_10103(x, y, z)))) continue;
            SparkFawn fawn = Cinder.SPARK_FAWN.get()
                    .method_5883(level.method_8410(), class_3730.field_16471);
            // A null result skips that fawn.
            if (fawn == null) continue;
            fawn.method_5808(x + 0.5, y, z + 0.5, (float) (noise(i, 4, 0, seed + 229) * 360), 0);
            fawn.method_5943(level, level.method_8404(p), class_3730.field_16474, null);
            level.method_8649(fawn);
        }
    }

    /**
     * Burn strength at an offset from the centre: 1 at the centre, 0 at the
     * wobbly edge, negative outside, clamped to [-1, 1].
     */
    public static double burn(int dx, int dz, int radius, long seed) {
        double dist = Math.sqrt(dx * dx + dz * dz);
        double ang = Math.atan2(dz, dx);
        // The three waves sum to at most ±0.32, so depending on the angle the edge lies between
        // 0.60 and 1.24 of radius. The seed shifts their phases.
        double wob = 0.16 * Math.sin(ang * 3 + seed * 0.7)
                + 0.10 * Math.sin(ang * 5 - seed * 0.31)
                + 0.06 * Math.sin(ang * 9 + seed * 1.7);
        return class_3532.method_15350(1 - dist / (radius * (0.92 + wob)), -1, 1);
    }

    /**
     * Burns a single column at the given heat: chars or clears what stands on
     * it, scorches the ground and scatters what stood there. Returns the y
     * above the ground, or -1 where the column ends in fluid or has no ground.
     */
    public static int singe(class_5281 level, int x, int z, double heat, long seed) {
        class_3341 any = class_3341.method_14665();
        // The crown cut-off below ranges from 0.20 to 0.50 across the smooth field.
        class_2338.class_2339 p = new class_2338.class_2339();
        // Whether the crowns burn too; the threshold wanders with a smooth field.
        boolean crowns = heat > 0.35 + (smooth(x, z, seed + 7, 9) - 0.5) * 0.30;

        // Find the ground beneath whatever stands on it.
        int surface = -1;
        int top = level.method_8624(class_2902.class_2903.field_13197, x, z) + 1;
        for (int y = top; y > level.method_31607() + 1; y--) {
            class_2680 st = level.method_8320(p.method_10103(x, y, z));
            // While crowns burn, blocks in field_15467 are stepped over too, so they are never
            // taken as ground.
            if (st.method_26215() || canopy(st) || crowns && st.method_26164(class_3481.field_15467)) continue;
            // The first remaining block that holds fluid ends the column with -1, whereas build
            // steps over fluid.
            if (st.method_26227().method_15772() != class_3612.field_15906) return -1;
            surface = y;
            break;
        }
        if (surface < 0) return -1;

        // Above the ground: trunks are charred when the crowns burn, the rest
        // is cleared, low growth always.
        for (int y = top; y > surface; y--) {
            class_2680 st = level.method_8320(p.method_10103(x, y, z));
            if (crowns && st.method_26164(class_3481.field_15467)) {
                put(level, any, p, class_2246.field_10124.method_9564());
            }
            if (canopy(st)) {
                if (st.method_26164(class_3481.field_15475)) {
                    if (crowns) {
                        // The trunk keeps its axis, with field_11052 as the fallback where the
                        // state has none.
                        put(level, any, p, wood(x, y, z, seed, 0)
                                .method_11657(class_2465.field_11459,
                                        st.method_28500(class_2465.field_11459)
                                                .orElse(class_2350.class_2351.field_11052)));
                    }
                } else if (crowns || y <= surface + 2 && !st.method_26164(class_3481.field_15503)) {
                    // Without burning crowns, canopy other than trunks is cleared only within two
                    // blocks of the ground, and field_15503 blocks there are kept.
                    put(level, any, p, class_2246.field_10124.method_9564());
                }
            }
        }
        if (surface < 0) return -1;

        scorch(level, any, p, x, surface, z, heat, seed);

        // What stood here, at this column's heat.
        double n = noise(x, surface, z, seed + 3);
        // Snag chance rises with heat, from 0.2% to 0.8%. Stumps need heat > 0.3. Below that, the
        // top hashes fall through to regrowth.
        if (n < 0.002 + 0.006 * heat) {
            snag(level, any, p, x, surface, z, heat, seed);
        } else if (n > 0.993 && heat > 0.3) {
            stump(level, any, p, x, surface, z, heat, seed);
        } else if (n > 0.975) {
            regrowth(level, any, p, x, surface, z, seed);
        }

        // Drop canopy left hanging above the column.
        clearFloaters(level, any, p,
                List.of(new int[]{x, surface, z, 1000}));
        return surface + 1;
    }

    private static boolean bodies() {
        return ModCompat.REMAINS
                && SkarrnConfig.clearingCorpses();
    }

    /** Place one block, clipped, and report whether it landed. */
    static int put(class_5281 level, class_3341 clip, class_2338 pos, class_2680 state) {
        if (!clip.method_14662(pos)) return 0;
        // Flag 2 tells clients of the change without neighbour updates. This returns 1 whenever
        // pos is inside clip, even if the state was already there.
        level.method_8652(pos, state, 2);
        return 1;
    }

    private static boolean canopy(class_2680 st) {
        return st.method_26164(class_3481.field_15475) || st.method_26164(class_3481.field_15503)
                || st.method_26164(class_3481.field_15462) || st.method_26164(class_3481.field_44470)
                || st.method_26164(class_3481.field_20339) || st.method_27852(class_2246.field_10597)
                || st.method_27852(class_2246.field_10477) || st.method_27852(class_2246.field_28680);
    }

    private static boolean soil(class_2680 st) {
        return st.method_26164(class_3481.field_29822) || st.method_27852(class_2246.field_10255)
                || st.method_27852(class_2246.field_10102) || st.method_27852(class_2246.field_37576)
                || st.method_27852(class_2246.field_28681) || st.method_26164(class_3481.field_29823)
                || st.method_27852(class_2246.field_10460) || st.method_27852(SkarrnBlocks.SCORCHED_EARTH.get())
                || st.method_27852(SkarrnBlocks.ASH.get()) || st.method_27852(SkarrnBlocks.CHARCOAL_BLOCK.get())
                || st.method_27852(SkarrnBlocks.EMBERS.get());
    }

    /** Ground a prop may take: air, an ash layer, or anything replaceable. */
    static boolean loose(class_2680 st) {
        return st.method_26215()
                || st.method_27852(SkarrnBlocks.ASH_LAYER.get())
                || st.method_26164(class_3481.field_44471);
    }

    /**
     * The y just above sturdy ground at this column, searching at most five
     * blocks down from the surface heightmap, or -1 if none is found.
     */
    static int floorY(class_5281 level, class_2338.class_2339 p, int x, int z) {
        int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
        for (int i = 0; i < 5; i++, y--) {
            // Tests the top faces from just under the heightmap y down through five blocks, and
            // returns the y above the first sturdy face.
            if (level.method_8320(p.method_10103(x, y - 1, z))
                    .method_26206(level, p, class_2350.field_11036)) return y;
        }
        return -1;
    }

    /** Places a block on the floor of a column, if that spot is loose. */
    private static int lay(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                           int x, int z, class_2680 st) {
        if (!clip.method_14669(x, z, x, z)) return 0;
        int y = floorY(level, p, x, z);
        if (y < 0) return 0;
        p.method_10103(x, y, z);
        // Returns 0 without placing when the spot holds anything not loose.
        if (!loose(level.method_8320(p))) return 0;
        return put(level, clip, p, st);
    }

    /**
     * A pile of ash layers on sturdy ground, in air or on top of an existing
     * ash layer (never thinning it), capped at five layers.
     */
    private static int pileAsh(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                               int x, int y, int z, int layers) {
        p.method_10103(x, y - 1, z);
        if (!level.method_8320(p).method_26206(level, p, class_2350.field_11036)) return 0;

        p.method_10103(x, y, z);
        class_2680 here = level.method_8320(p);
        if (here.method_26215() || here.method_27852(SkarrnBlocks.ASH_LAYER.get())) {
            // Never thins: an existing 3 with a request of 2 stays 3. A request of 8 is capped at
            // 5, and a request of 0 still gives 1.
            return put(level, clip, p, SkarrnBlocks.ASH_LAYER.get().method_9564()
                    .method_11657(class_2741.field_12536,
                            class_3532.method_15340(Math.max(layers, here.method_27852(SkarrnBlocks.ASH_LAYER.get())
                                    ? here.method_11654(class_2741.field_12536) : 0), 1, 5)));
        }
        return 0;
    }

    private static int scorch(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                              int x, int y, int z, double f, long seed) {
        p.method_10103(x, y, z);
        class_2680 st = level.method_8320(p);
        if (!soil(st) && !st.method_27852(class_2246.field_10219) && !st.method_27852(class_2246.field_10520)) return 0;

        // A smooth field at two scales plus a little per-block jitter.
        double mix = smooth(x, z, seed + 401, 7.5) * 0.76
                + smooth(x, z, seed + 409, 2.6) * 0.24
                + (noise(x, y, z, seed + 431) - 0.5) * 0.04;
        // The threshold drops with heat, so hotter ground turns to ash more often.
        double thr = 0.55 - 0.20 * f;
        // mix lies in about [-0.02, 1.02), and thr runs from 0.55 on cold ground to 0.35 at full
        // heat.
        double over = mix - thr;

        class_2680 top;
        // The order matters. Cool ground (f < 0.12) with mix above 0.55 gets field_10520 even
        // where it would pass the ash threshold. Next comes ash, then field_10255 on low mix in
        // hotter ground, and otherwise scorched earth.
        if (f < 0.12 && mix > 0.55) {
            top = class_2246.field_10520.method_9564();
        } else if (over > 0.05) {
            top = SkarrnBlocks.ASH.get().method_9564();
        } else if (mix < 0.17 && f > 0.25) {
            top = class_2246.field_10255.method_9564();
        } else {
            top = SkarrnBlocks.SCORCHED_EARTH.get().method_9564();
        }
        int changed = 0;
        // Skipping an unchanged top keeps it out of the count.
        if (st.method_27852(top.method_26204()) != true) changed += put(level, clip, p, top);

        // One block below is scorched as well.
        p.method_10103(x, y - 1, z);
        class_2680 under = level.method_8320(p);
        if (under.method_27852(class_2246.field_10566) || under.method_27852(class_2246.field_10219)
                || under.method_27852(class_2246.field_10520)) {
            changed += put(level, clip, p, SkarrnBlocks.SCORCHED_EARTH.get().method_9564());
        }

        // Just below the ash threshold, loose ash lies on top, thicker when hotter.
        if (over > -0.11 && over <= 0.05 && !top.method_27852(class_2246.field_10520)) {
            // Worked: over = -0.03 at f = 0.5 gives 1 + (int)(0.5 × 2.5) = 2 layers. At the top of
            // the band with f = 1 it gives 5.
            int layers = 1 + (int) ((over + 0.11) / 0.16 * (1 + 3 * f));
            // pileAsh only piles where the block beneath y + 1 has a sturdy top face.
            changed += pileAsh(level, clip, p, x, y + 1, z, layers);
        }
        return changed;
    }

    // ── Structure ──────────────────────────────────────────────────────────

    /** A standing burnt trunk, sometimes with a stub branch, ash around its base. */
    private static int snag(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                            int x, int y, int z, double f, long seed) {
        // Hot ground (f > 0.5) gives 2–5 blocks, cooler ground 2–8.
        int h = 2 + (int) (noise(x, y, z, seed + 41) * (f > 0.5 ? 4 : 7));
        // Some snags still smoulder, less toward the top.
        double alight = noise(x, y, z, seed + 43) < 0.22 ? 0.55 : 0.0;
        // A smouldering snag (22%) has a 0.55 chance at its lowest block, falling linearly to 0.55
        // / h at the top.
        int changed = 0;
        int stood = 0;
        for (int i = 1; i <= h; i++) {
            p.method_10103(x, y + i, z);
            // The trunk stops at the first block that is not loose. stood records the height
            // reached.
            if (!loose(level.method_8320(p))) break;
            changed += put(level, clip, p, wood(x, y + i, z, seed, alight * (1 - (i - 1) / (double) h)));
            stood = i;
        }

        // A stub branch sideways off the top of a tall snag.
        if (stood > 3 && noise(x, y, z, seed + 53) < 0.35) {
            // Only snags that reached four or more blocks get a stub.
            class_2350 d = class_2350.method_10139(
                    (int) (noise(x, y, z, seed + 59) * 4));
            p.method_10103(x + d.method_10148(), y + stood, z + d.method_10165());
            if (level.method_8320(p).method_26215()) {
                changed += put(level, clip, p, wood(x, y + stood, z, seed, 0)
                        .method_11657(class_2465.field_11459, d.method_10166()));
            }
        }

        // Ash gathered at the base.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            // About 55% of sides get 2–4 layers. Adding d.ordinal() to y gives each side its own
            // hash.
            if (noise(x, y + d.ordinal(), z, seed + 71) > 0.55) continue;
            changed += pileAsh(level, clip, p, x + d.method_10148(), y + 1, z + d.method_10165(),
                    2 + (int) (noise(x, y + d.ordinal(), z, seed + 73) * 3));
        }
        return changed;
    }

    /** A single charred stump with ash spilt around it. */
    private static int stump(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                             int x, int y, int z, double f, long seed) {
        p.method_10103(x, y + 1, z);
        if (!loose(level.method_8320(p))) return 0;

        // Smoulders with chance f / 2.
        int changed = put(level, clip, p, wood(x, y, z, seed, f * 0.5));

        for (class_2350 d : class_2350.class_2353.field_11062) {
            if (noise(x, y + 3 + d.ordinal(), z, seed + 79) < 0.45) {
                changed += pileAsh(level, clip, p, x + d.method_10148(), y + 1, z + d.method_10165(), 2);
            }
        }
        return changed;
    }

    /** A single plant coming back; off dirt it is always the same kind. */
    private static int regrowth(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                                int x, int y, int z, long seed) {
        p.method_10103(x, y, z);
        // Tops outside field_29822 always get field_10428. On it, field_10428 comes 60% of the
        // time and field_10112 otherwise.
        boolean bare = !level.method_8320(p).method_26164(class_3481.field_29822);
        p.method_10103(x, y + 1, z);
        if (!level.method_8320(p).method_26215()) return 0;
        return put(level, clip, p, bare || noise(x, y, z, seed + 33) < 0.6
                ? class_2246.field_10428.method_9564() : class_2246.field_10112.method_9564());
    }

    /** A fallen trunk lying along the ground, with ash beside it. */
    private static int fallen(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                              int x, int y, int z, long seed) {
        class_2350 d = class_2350.method_10139(
                (int) (noise(x, y, z, seed + 61) * 4));
        // 3–8 blocks long. In a smouldering trunk (25%), every block has a 0.5 chance.
        int len = 3 + (int) (noise(x, y, z, seed + 67) * 6);
        double alight = noise(x, y, z, seed + 63) < 0.25 ? 0.5 : 0.0;
        int changed = 0;
        int by = y + 1;
        for (int i = 0; i < len; i++) {
            int bx = x + d.method_10148() * i, bz = z + d.method_10165() * i;
            // Follow the ground down one block; stop where it drops further.
            p.method_10103(bx, by - 1, bz);
            // The trunk can step down one block per block laid but never up. Where the ground
            // drops by two or more it ends.
            if (!level.method_8320(p).method_26206(level, p, class_2350.field_11036)) {
                p.method_10103(bx, by - 2, bz);
                if (!level.method_8320(p).method_26206(level, p, class_2350.field_11036)) break;
                by--;
            }
            p.method_10103(bx, by, bz);
            if (!loose(level.method_8320(p))) break;

            changed += put(level, clip, p, wood(bx, by, bz, seed, alight)
                    .method_11657(class_2465.field_11459, d.method_10166()));
            class_2350 s = d.method_10170();
            if (noise(bx, by, bz, seed + 69) < 0.5) {
                changed += pileAsh(level, clip, p, bx + s.method_10148(), by, bz + s.method_10165(), 2);
            }
            // The y + 1 in the hash gives the second side its own draw: 50% on one side, 35% on
            // the other.
            if (noise(bx, by + 1, bz, seed + 69) < 0.35) {
                changed += pileAsh(level, clip, p, bx - s.method_10148(), by, bz - s.method_10165(), 2);
            }
        }
        return changed;
    }

    /** A smouldering log with chance {@code alight}, otherwise a charred one. */
    private static class_2680 wood(int x, int y, int z, long seed, double alight) {
        // With alight 0 this is always a charred log, since noise is never negative.
        return (noise(x, y, z, seed + 77) < alight
                ? SkarrnBlocks.SMOULDERING_LOG.get() : SkarrnBlocks.CHARRED_LOG.get()).method_9564();
    }

    /**
     * The crater at the centre: a core of charcoal and embers, ringed by ash
     * piles that thin outward.
     */
    private static int crater(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                              class_2338 center, long seed) {
        int changed = 0;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                double r = Math.sqrt(dx * dx + dz * dz);
                // A disc of radius 6.1 covers the 13×13 square minus its corners.
                if (r > 6.1) continue;
                int x = center.method_10263() + dx, z = center.method_10260() + dz;
                if (!clip.method_14669(x, z, x, z)) continue;
                int y = floorY(level, p, x, z);
                if (y < 0) continue;

                // The core radius varies per column from 3.3 to 4.2. In the ring, r = 4.2 gives 4
                // layers, r = 5 gives 3 and r = 6 gives 2.
                if (r < 3.3 + noise(x, y, z, seed + 291) * 0.9) {
                    // Core: the ground turns to charcoal, now and then embers.
                    p.method_10103(x, y - 1, z);
                    // Only soil under the floor is converted. An ash layer on top is removed so
                    // the core shows.
                    if (soil(level.method_8320(p))) {
                        changed += put(level, clip, p, noise(x, y, z, seed + 293) < 0.14
                                ? SkarrnBlocks.EMBERS.get().method_9564()
                                : SkarrnBlocks.CHARCOAL_BLOCK.get().method_9564());
                        p.method_10103(x, y, z);
                        if (level.method_8320(p).method_27852(SkarrnBlocks.ASH_LAYER.get())) {
                            changed += put(level, clip, p, class_2246.field_10124.method_9564());
                        }
                    }
                } else {
                    // Ring: ash piled deeper toward the core.
                    changed += pileAsh(level, clip, p, x, y, z, 2 + (int) ((6.1 - r) * 1.3));
                }
            }
        }
        return changed;
    }

    /** Burn scars branching out from the centre, six to nine arms. */
    private static int scar(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                            class_2338 center, int radius, long seed) {
        int changed = 0;
        // 6 to 9 arms, hashed from the centre. Each arm gets its own seed.
        int arms = 6 + (int) (noise(center.method_10263(), center.method_10264(), center.method_10260(), seed + 83) * 4);
        for (int a = 0; a < arms; a++) {
            // Arms are spaced evenly, each turned by up to 0.8 rad.
            double ang = a * Math.PI * 2 / arms + noise(a, 0, 0, seed + 89) * 0.8;
            changed += branch(level, clip, p, center.method_10263() + 0.5, center.method_10260() + 0.5, ang,
                    radius * (0.55 + 0.35 * noise(a, 1, 0, seed + 97)), 0, seed + a * 977L);
        }
        return changed;
    }

    /** One scar branch: walk, mark, sidearm at depth 0, and fork up to depth 2. */
    private static int branch(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                              double x, double z, double ang, double len, int depth, long seed) {
        int changed = 0;
        int steps = (int) Math.max(2, len);
        for (int i = 0; i < steps; i++) {
            // The heading drifts by up to ±0.25 rad per step at depth 0 and ±0.45 at depth 2.
            ang += (noise((int) x, i, (int) z, seed + 101) - 0.5) * (0.5 + 0.2 * depth);
            x += Math.cos(ang);
            z += Math.sin(ang);
            int bx = class_3532.method_15357(x), bz = class_3532.method_15357(z);
            // Heat falls along the branch and starts 0.25 lower per depth, so depth-2 forks start
            // at 0.5 and never reach embers.
            double heat = 1 - i / (double) steps - depth * 0.25;
            // Sidearms and forks hash the step rather than the floor, so every pass starts the same
            // ones whether or not its clip holds this column.
            if (depth == 0 && heat > 0.5 && noise(bx, i, bz, seed + 103) < 0.3) {
                changed += side(level, clip, p, bx, 0, bz, ang, heat);
            }
            // Forks come only after the first third of the branch, at 16% per step. Each turns
            // 0.9 rad either way and is 0.45 of the length.
            if (depth < 2 && i > steps / 3 && noise(bx, i, bz, seed + 107) < 0.16) {
                changed += branch(level, clip, p, x, z, ang
                        + (noise(bx, i, bz, seed + 109) < 0.5 ? 0.9 : -0.9),
                        len * 0.45, depth + 1, seed + i * 31L);
            }
            // Position and heading advance before this check, so a pass whose clip misses a step
            // still walks the whole branch. Every pass therefore traces the same path and marks
            // only the columns inside its own clip.
            if (clip.method_14669(bx, bz, bx, bz)) {
                // by is the block under the floor. floorY's -1 makes it negative, and the step is
                // skipped.
                int by = floorY(level, p, bx, bz) - 1;
                if (by < 0) continue;
                p.method_10103(bx, by, bz);
                class_2680 st = level.method_8320(p);
                if (!soil(st) && !st.method_27852(class_2246.field_10520) && !st.method_27852(class_2246.field_10219)) continue;
                // Embers where it is hottest, then charcoal, then ash.
                changed += put(level, clip, p, heat > 0.72
                        ? SkarrnBlocks.EMBERS.get().method_9564()
                        : heat > 0.35 ? SkarrnBlocks.CHARCOAL_BLOCK.get().method_9564()
                        : SkarrnBlocks.ASH.get().method_9564());
                p.method_10103(bx, by + 1, bz);
                if (level.method_8320(p).method_27852(SkarrnBlocks.ASH_LAYER.get())) {
                    put(level, clip, p, class_2246.field_10124.method_9564());
                }
            }
        }
        return changed;
    }

    /** Two or three camps scattered inside the clearing. */
    private static int camps(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                             class_2338 center, int radius, long seed) {
        int changed = 0;
        // 2 or 3 camps.
        int n = 2 + (int) (noise((int) seed, 3, 0, seed + 191) * 2);
        for (int i = 0; i < n; i++) {
            double ang = noise(i, 0, 0, seed + 211) * Math.PI * 2;
            // Placed 0.3 to 0.75 of radius from the centre.
            double d = radius * (0.3 + 0.45 * noise(i, 1, 0, seed + 223));
            changed += camp(level, clip, p, center.method_10263() + (int) Math.round(Math.cos(ang) * d),
                    center.method_10260() + (int) Math.round(Math.sin(ang) * d), i, seed);
        }
        return changed;
    }

    /**
     * One camp: bodies beside an unlit campfire ringed with logs; the first
     * camp also gets a barrel with loot.
     */
    private static int camp(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                            int x, int z, int i, long seed) {
        // Each camp gets its own seed s.
        long s = seed + i * 613L;
        class_2350 facing = class_2350.method_10139((int) (noise(x, i, z, s + 227) * 4));
        class_2350 side = facing.method_10170();
        int changed = bodies() ? ClearingCorpses.layBody(level, clip, p, x, z, facing, s) : 0;
        // A second body is laid 65% of the time, three blocks off to the side.
        if (noise(x, i + 1, z, s + 231) < 0.65) {
            changed += bodies()
                    ? ClearingCorpses.layBody(level, clip, p, x - side.method_10148() * 3,
                            z - side.method_10165() * 3, facing.method_10153(), s + 401L)
                    : 0;
        }
        // The fire sits three blocks along facing from the camp centre.
        int fx = x + facing.method_10148() * 3, fz = z + facing.method_10165() * 3;
        changed += lay(level, clip, p, fx, fz, class_2246.field_17350.method_9564()
                .method_11657(class_3922.field_17352, false)
                .method_11657(class_3922.field_17564, facing.method_10153()));
        for (class_2350 d : class_2350.class_2353.field_11062) {
            // Each of the four log spots, two blocks from the fire, is filled half the time.
            if (noise(fx, d.ordinal(), fz, s + 233) < 0.5) {
                changed += lay(level, clip, p, fx + d.method_10148() * 2, fz + d.method_10165() * 2,
                        SkarrnBlocks.CHARRED_LOG.get().method_9564()
                                .method_11657(class_2465.field_11459, d.method_10170().method_10166()));
            }
        }
        // Only camp 0 gets the barrel, two blocks to the side.
        if (i == 0) {
            int bx = x + side.method_10148() * 2, bz = z + side.method_10165() * 2;
            if (lay(level, clip, p, bx, bz, class_2246.field_16328.method_9564()
                    .method_11657(class_3708.field_16320, facing.method_10153())) > 0) {
                changed++;
                // lay leaves p on the spot it filled, so this reads the block entity of the barrel
                // just placed. Seeding its loot with s + 977 gives the same contents on every run.
                if (level.method_8321(p) instanceof class_2621 c) {
                    c.method_54867(class_5321.method_29179(class_7924.field_50079,
                            class_2960.method_60655("bestiary", "chests/burnt_clearing")), s + 977L);
                }
            }
        }
        return changed;
    }

    /**
     * The fringe: lower trunk blocks charred, more of them nearer the burn, and
     * low growth cleared.
     */
    private static int rim(class_5281 level, class_3341 clip, class_2338.class_2339 p, List<int[]> edge, long seed) {
        int changed = 0;
        for (int[] e : edge) {
            double near = e[3] / 1000.0;
            if (near <= 0) continue;
            int x = e[0], y = e[1], z = e[2];
            // near 1 gives up to 4 blocks and near 0.5 up to 2. The climb stops at the first block
            // outside field_15475.
            int h = 1 + (int) (near * 3.5);
            for (int i = 1; i <= h; i++) {
                p.method_10103(x, y + i, z);
                class_2680 st = level.method_8320(p);
                if (!st.method_26164(class_3481.field_15475)) break;
                // Each block chars with chance about 0.95 × near.
                if (noise(x, y + i, z, seed + 131) > near * 0.95) continue;
                changed += put(level, clip, p, SkarrnBlocks.CHARRED_LOG.get().method_9564()
                        .method_11657(class_2465.field_11459, st.method_28498(class_2465.field_11459)
                                ? st.method_11654(class_2465.field_11459)
                                : class_2350.class_2351.field_11052));
            }
            // Low growth at y + 1 is cleared with chance near.
            p.method_10103(x, y + 1, z);
            class_2680 st = level.method_8320(p);
            if ((st.method_26164(class_3481.field_44470) || st.method_26164(class_3481.field_20339)
                    || st.method_26164(class_3481.field_15462)) && noise(x, y, z, seed + 137) < near) {
                changed += put(level, clip, p, class_2246.field_10124.method_9564());
            }
        }
        return changed;
    }

    /**
     * Removes wood and leaves left floating over air above hot ground; wood
     * held by a horizontal neighbour stays.
     */
    private static int clearFloaters(class_5281 level, class_3341 clip, class_2338.class_2339 p, List<int[]> ground) {
        int changed = 0;
        for (int[] g : ground) {
            // Only columns with heat of 0.25 or more are checked, up to 14 blocks above the
            // ground.
            if (g[3] < 250) continue;
            // Scanning upward means a block removed here leaves air under the next one, so a
            // hanging stack drops out in one sweep.
            for (int y = g[1] + 1; y <= g[1] + 14; y++) {
                p.method_10103(g[0], y, g[2]);
                class_2680 st = level.method_8320(p);
                if (st.method_26215()) continue;
                boolean woody = timber(st);
                if (!woody && !st.method_26164(class_3481.field_15503)) continue;
                p.method_10103(g[0], y - 1, g[2]);
                // Leaves go whenever air is below. Wood stays when a side neighbour is wood.
                if (level.method_8320(p).method_26215() && (!woody || !held(level, p, g[0], y, g[2]))) {
                    p.method_10103(g[0], y, g[2]);
                    changed += put(level, clip, p, class_2246.field_10124.method_9564());
                }
            }
        }
        return changed;
    }

    static boolean timber(class_2680 st) {
        return st.method_26164(class_3481.field_15475)
                || st.method_27852(SkarrnBlocks.CHARRED_LOG.get())
                || st.method_27852(SkarrnBlocks.SMOULDERING_LOG.get());
    }

    /** Whether any horizontal neighbour is wood. */
    private static boolean held(class_5281 level, class_2338.class_2339 p, int x, int y, int z) {
        for (class_2350 d : class_2350.class_2353.field_11062) {
            // This overwrites p. The caller sets it again before using it.
            p.method_10103(x + d.method_10148(), y, z + d.method_10165());
            if (timber(level.method_8320(p))) return true;
        }
        return false;
    }

    /** The sidearm's mark: same searing, one block off the line. */
    private static int side(class_5281 level, class_3341 clip, class_2338.class_2339 p,
                            int x, int y, int z, double ang, double heat) {
        int sx = x + (int) Math.round(Math.cos(ang + Math.PI / 2));
        int sz = z + (int) Math.round(Math.sin(ang + Math.PI / 2));
        if (!clip.method_14669(sx, sz, sx, sz)) return 0;
        int sy = floorY(level, p, sx, sz) - 1;
        if (sy < 0) return 0;
        p.method_10103(sx, sy, sz);
        class_2680 st = level.method_8320(p);
        // Only soil takes the mark here. Embers need heat above 0.8.
        if (!soil(st)) return 0;
        return put(level, clip, p, heat > 0.8
                ? SkarrnBlocks.EMBERS.get().method_9564()
                : SkarrnBlocks.CHARCOAL_BLOCK.get().method_9564());
    }

    /**
     * Smooth value noise: the hash lattice at {@code cell} blocks per cell,
     * interpolated with a smoothstep. Returns values in [0, 1).
     */
    private static double smooth(int x, int z, long seed, double cell) {
        double fx = x / cell, fz = z / cell;
        // Flooring rather than truncating keeps cells the same size across negative coordinates.
        int x0 = class_3532.method_15357(fx), z0 = class_3532.method_15357(fz);
        double tx = fx - x0, tz = fz - z0;
        // The smoothstep 3t² − 2t³ leaves no creases at cell edges.
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);
        double a = class_3532.method_16436(tx, noise(x0, 0, z0, seed), noise(x0 + 1, 0, z0, seed));
        double b = class_3532.method_16436(tx, noise(x0, 0, z0 + 1, seed), noise(x0 + 1, 0, z0 + 1, seed));
        return class_3532.method_16436(tz, a, b);
    }

    /** Position hash in [0, 1). */
    static double noise(int x, int y, int z, long seed) {
        long h = x * 0x9E3779B97F4A7C15L + (long) y * 0xC2B2AE3D27D4EB4FL
                + (long) z * 0x165667B19E3779B9L + seed * 0x27D4EB2F165667C5L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 29;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 32;
        // The top 53 bits over 2^53 give [0, 1). Equal inputs always give equal output.
        return (h >>> 11) / (double) (1L << 53);
    }

}
