/*
 * Builds a round swamp set piece around centre c and decorates the moor beyond it as chunks
 * generate. build runs a fixed sequence of passes through one Plan, which carries the level and
 * random source and takes offsets i, y, j from the centre. ground shapes the bowl, later passes
 * read it back through groundAt, and causeway and mound overwrite parts of it. moorChunk instead
 * edits the level directly with per-column seeds and hands the ponds it digs to moorDead.
 */
package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.HollowFlora;
import dev.jonas.skarrn.beasts.MoorFlora;
import dev.jonas.skarrn.neo.fml.ModList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3612;
import net.minecraft.class_5281;
import net.minecraft.class_5691;
import net.minecraft.class_5819;

/**
 * The Hollow: a shallow basin with a mound at its centre, ringed by a belt of
 * water and crossed by three causeways. Dead trees, husks, bones and a cache
 * stand around it, and the moor beyond is decorated chunk by chunk.
 */
final class SwampHollow {

    private SwampHollow() {}

    // the basin
    static final int MOUND = 3, FLOOR = 16, RING = 21, EDGE = 34;

    private static final class_2680 WATER = class_2246.field_10382.method_9564();

    /**
     * Returns the default state of one given block, picked by one draw over their count; at least
     * one block is needed.
     */
    private static class_2680 pick(class_5819 r, class_2248... b) {
        return b[r.method_43048(b.length)].method_9564();
    }

    /**
     * Order matters: ground must shape the bowl before groundAt is used, and mound and causeway
     * must follow it to overwrite what it laid.
     */
    static void build(class_5281 level, class_5819 rnd, class_2338 c) {
        class_2350 d = Grand.facing(level, rnd, c, "swamp_hollow");
        Plan p = new Plan(level, rnd, c, d);
        Scenes.clearTrees(level, c, 42);

        ground(p);
        moor(p, c);
        mound(p);
        glows(p);
        // Base angles 0, 120 and 240 plus up to 29 degrees keep the causeways at least 91 degrees
        // apart.
        for (int k = 0; k < 3; k++) causeway(p, k * 120 + rnd.method_43048(30));
        // dead trees ringing the basin
        for (int k = 0; k < 8; k++) {
            // Eight 45-degree slots, each jittered forward by up to half a slot. A radius of 24 to
            // 30 is past the belt's edge at 21, and passing a makes each trunk lean toward the
            // centre.
            double a = Math.PI * 2 * (k + rnd.method_43058() * 0.5) / 8;
            double r = 24 + rnd.method_43048(7);
            deadTree(p, (int) Math.round(Math.cos(a) * r), (int) Math.round(Math.sin(a) * r), a);
        }
        // three husks
        husk(p, 9, -6, 0.6);
        // Every husk angle here rounds to a diagonal, so husk drops dj and each one opens along x:
        // 0.6 gives di = 1, and 2.4 and 4.0 give di = -1.
        husk(p, -7, 10, 2.4);
        husk(p, -11, -8, 4.0);
        bones(p);
        cache(p);
        // This spot is one block above the mound's top at y = 1; the den uses the same spot.
        Scenes.arenaDead(level, p.rnd, p.at(0, 2, 0), 6.0, 14.0, 4, "trap_crown",
                "OVERGROWN", "POISONED", "PIERCED", "MAULED");
        Settle.box(level, c.method_10069(-42, -4, -42), c.method_10069(42, 24, 42));
        Beasts.den(level, "trap_crown", p.at(0, 2, 0));
    }

    // ---- ground: a bowl whose floor is only barely under the waterline ----

    private static void ground(Plan p) {
        // The sin(5 * angle) * 1.2 term bulges every edge in and out by up to 1.2 blocks in five
        // lobes. The surface is at -1 under 16 and at -2 in the belt up to 21. Beyond that is a
        // ramp that Math.max holds at -1 or higher; it reaches 0 from d = 30.75, where t = 0.75
        // gives round(-0.5) = 0.
        class_5819 r = p.rnd;
        for (int i = -EDGE; i <= EDGE; i++)
            for (int j = -EDGE; j <= EDGE; j++) {
                double d = Math.sqrt(i * i + j * j) + Math.sin(Math.atan2(j, i) * 5) * 1.2;
                if (d > EDGE) continue;
                int top;
                if (d < FLOOR) top = FLOOR - 17;               // the open basin, shallow
                else if (d < RING) top = FLOOR - 18;
                else {
                    double t = (d - RING) / (EDGE - RING);
                    top = Math.max(FLOOR - 17, (int) Math.round(FLOOR - 18 + t * 2));
                }
                // clear everything above the ground
                for (int y = top + 1; y <= FLOOR; y++) p.set(i, y, j, class_2246.field_10124);
                for (int y = top - 3; y < top; y++) p.set(i, y, j, y < top - 1 ? class_2246.field_10566.method_9564() : class_2246.field_37576.method_9564());
                // patch lies in [-1, 1]. Floor skins split at 0.55, 0.1 and -0.45, the belt skin
                // is fixed, and rim skins split at 0.3 and -0.5.
                double n = patch(i, j);
                class_2680 skin;
                if (d < FLOOR) skin = n > 0.55 ? class_2246.field_28681.method_9564()
                        : n > 0.1 ? class_2246.field_37576.method_9564()
                        : n > -0.45 ? class_2246.field_10520.method_9564() : class_2246.field_10253.method_9564();
                else if (d < RING) skin = class_2246.field_37576.method_9564();
                else skin = n > 0.3 ? class_2246.field_28681.method_9564()
                        : n > -0.5 ? class_2246.field_10219.method_9564() : class_2246.field_37576.method_9564();
                p.set(i, top, j, skin);

                // The belt's WATER sits at y = -1, level with the floor surface; the field_10588
                // sometimes put above it at 0 is removed wherever a causeway crosses.
                if (d >= FLOOR && d < RING) {
                    p.set(i, top + 1, j, WATER);
                    if (r.method_43048(9) == 0) p.set(i, top + 2, j, class_2246.field_10588);
                } else if (d >= FLOOR - 2 && d < FLOOR) {
                    if (r.method_43048(3) == 0) p.set(i, top + 1, j, HollowFlora.MOSS.get());
                } else if (d >= RING && d < RING + 1.5 && r.method_43048(4) == 0) {
                    // When this one-in-four draw fails for d in 21 to 22.5, the next branch still
                    // gets its own draw, because it only tests d >= RING.
                    p.set(i, top + 1, j, class_2246.field_10313.method_9564()
                            .method_11657(class_2741.field_12533, class_2756.field_12607));
                    p.set(i, top + 2, j, class_2246.field_10313.method_9564()
                            .method_11657(class_2741.field_12533, class_2756.field_12609));
                } else if (d >= RING && r.method_43048(6) == 0) {
                    // q of 0-2 gives SNAP_BUD, 3-4 gives SPORE_PUFF, 5 gives a two-block PITCHER,
                    // and 6-9 gives one of three single blocks.
                    int q = r.method_43048(10);
                    if (q < 3) p.set(i, top + 1, j, HollowFlora.SNAP_BUD.get());
                    else if (q < 5) p.set(i, top + 1, j, HollowFlora.SPORE_PUFF.get());
                    else if (q < 6) {
                        var pit = HollowFlora.PITCHER.get().method_9564();
                        p.set(i, top + 1, j, pit.method_11657(class_2741.field_12533, class_2756.field_12607));
                        p.set(i, top + 2, j, pit.method_11657(class_2741.field_12533, class_2756.field_12609));
                    } else p.set(i, top + 1, j, r.method_43048(4) == 0 ? class_2246.field_10251.method_9564()
                            : r.method_43048(3) == 0 ? class_2246.field_10112.method_9564()
                            : class_2246.field_10479.method_9564());
                }
            }
    }

    // ---- the moor: dead trees, fallen logs, stumps and roots around the basin ----

    private static void moor(Plan p, class_2338 c) {
        class_5819 r = p.rnd;
        // area = 24336 / 6084 = 4, so the passes make 72 trees, 56 logs and stumps, and 40 root
        // clusters.
        int R = 156;
        int area = Math.max(1, (R * R) / (78 * 78));
        for (int k = 0; k < 18 * area; k++) {
            double a = r.method_43058() * Math.PI * 2;
            // Trees land 40 to 148 blocks out. They are skipped where hasGround finds nothing,
            // instead of taking groundAt's fallback height.
            double rr = EDGE + 6 + r.method_43058() * (R - EDGE - 14);
            int i = (int) Math.round(Math.cos(a) * rr), j = (int) Math.round(Math.sin(a) * rr);
            if (!hasGround(p, i, j)) continue;
            deadTree(p, i, j, r.method_43058() * Math.PI * 2);
        }
        for (int k = 0; k < 14 * area; k++) {
            double a = r.method_43058() * Math.PI * 2;
            double rr = EDGE + 4 + r.method_43058() * (R - EDGE - 10);
            int i = (int) Math.round(Math.cos(a) * rr), j = (int) Math.round(Math.sin(a) * rr);
            // Logs and stumps fall 38 to 150 blocks out and have no ground check; even k makes a
            // log and odd k a stump.
            if (k % 2 == 0) fallenLog(p, i, j, r.method_43056());
            else stump(p, i, j);
        }
        for (int k = 0; k < 10 * area; k++) {
            double a = r.method_43058() * Math.PI * 2;
            double rr = EDGE + 4 + r.method_43058() * (R - EDGE - 10);
            roots(p, (int) Math.round(Math.cos(a) * rr), (int) Math.round(Math.sin(a) * rr));
        }
    }

    private static void fallenLog(Plan p, int i0, int j0, boolean alongX) {
        // Each block sits above its own column's ground, so the log follows the terrain. The first
        // spot that fails both method_26215 and method_45474 ends the log and keeps what is
        // already placed.
        int n = 4 + p.rnd.method_43048(4);
        var axis = alongX ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051;
        for (int k = 0; k < n; k++) {
            int i = i0 + (alongX ? k : 0), j = j0 + (alongX ? 0 : k);
            int g = groundAt(p, i, j);
            if (!p.get(i, g + 1, j).method_26215() && !p.get(i, g + 1, j).method_45474()) return;
            p.set(i, g + 1, j, Plan.log(k == 0 || k == n - 1 ? class_2246.field_37545 : class_2246.field_10244, axis));
            if (p.rnd.method_43048(3) > 0) p.set(i, g + 2, j, class_2246.field_28680);
            else if (p.rnd.method_43056()) p.set(i, g + 2, j, p.rnd.method_43056() ? class_2246.field_10251 : class_2246.field_10559);
        }
    }

    private static void stump(Plan p, int i, int j) {
        int g = groundAt(p, i, j);
        int h = 1 + p.rnd.method_43048(3);
        for (int y = 1; y <= h; y++)
            p.set(i, g + y, j, Plan.log(class_2246.field_10244, class_2350.class_2351.field_11052));
        p.set(i, g + h + 1, j, class_2246.field_28680);
        // The vine goes on one x-side neighbour, and only where the spot above that neighbour's
        // ground passes method_26215.
        int vi = i + (p.rnd.method_43056() ? 1 : -1);
        if (p.get(vi, groundAt(p, vi, j) + 1, j).method_26215())
            p.set(vi, groundAt(p, vi, j) + 1, j, MoorFlora.STRANGLE_VINE.get());
    }

    private static void roots(Plan p, int i0, int j0) {
        for (int k = 0; k < 7; k++) {
            int i = i0 + p.rnd.method_43048(5) - 2, j = j0 + p.rnd.method_43048(5) - 2;
            int g = groundAt(p, i, j);
            p.set(i, g, j, class_2246.field_37547);
            if (p.rnd.method_43056()) {
                p.set(i, g + 1, j, class_2246.field_37546);
                if (p.rnd.method_43048(3) == 0) p.set(i, g + 2, j, class_2246.field_37546);
            }
        }
    }

    // ---- column chunks: the moor outside the core ----

    /**
     * Chunk-generation hook for the moor outside the basin: plants on shallow
     * water, ponds, ground cover and plants on dry land, mud rims around the new
     * ponds, and now and then a body.
     */
    static void moorChunk(class_5281 level, class_1923 chunk, class_2338 c) {
        int R = 156;
        class_2902.class_2903 SURF = class_2902.class_2903.field_13202, FLOOR_ = class_2902.class_2903.field_13200;
        // One mutable position serves all reads and writes. method_8652(m, ...) writes wherever
        // the last m.method_10103 in the preceding condition left m, so reordering those
        // conditions moves the write.
        var m = new class_2338.class_2339();
        List<class_2338> pools = new ArrayList<>();  // ponds get their mud rim below

        for (int x = chunk.method_8326(); x <= chunk.method_8327(); x++)
            for (int z = chunk.method_8328(); z <= chunk.method_8329(); z++) {
                // Columns within 35 of the centre belong to the basin; a land weight below 0.12
                // leaves a column alone.
                int i = x - c.method_10263(), j = z - c.method_10260();
                double d = Math.sqrt(i * i + j * j);
                double lw = Grand.landWeight(x, z, c, R);
                if (d <= EDGE + 1 || lw < 0.12) continue;
                // The seed is per column and built from x and z, so a column draws the same
                // numbers in whatever order chunks generate.
                class_5819 r = class_5819.method_43049(level.method_8412() ^ x * 341873128712L ^ z * 132897987541L);
                int surf = level.method_8624(SURF, x, z), floor = level.method_8624(FLOOR_, x, z);
                if (Math.abs(surf - c.method_10264()) > 14) continue;
                // keep = 3lw² - 2lw³. For example, lw = 0.5 gives 0.5 and lw = 0.12 gives about
                // 0.04.
                double keep = lw * lw * (3 - 2 * lw);              // smoothstep of the land weight
                double chan = Math.abs(Grand.noise(x * 1.9 + 300, z * 1.9 - 120)); // channel noise
                double n = patch(i, j), w = patch(j + 40, i - 17);  // decorrelated: separate water from land
                int top = floor - 1;
                class_2680 ground = level.method_8320(m.method_10103(x, top, z));
                // SURF above FLOOR_ with the tested fluid at the floor height marks shallow water.
                // Such a column gets at most one plant and then nothing else.
                if (surf > floor && level.method_8320(m.method_10103(x, floor, z)).method_26227().method_39360(class_3612.field_15910)) {
                    // shallow water: bladderwort or lily pads
                    int depth = surf - floor;
                    if (depth <= 4 && r.method_43058() < 0.25 * keep && level.method_8320(m.method_10103(x, top + 1, z)).method_27852(class_2246.field_10382))
                        level.method_8652(m, MoorFlora.BLADDERWORT.get().method_9564(), 2);
                    else if (depth == 1 && r.method_43058() < 0.08 * keep && level.method_8320(m.method_10103(x, top + 2, z)).method_26215())
                        level.method_8652(m, class_2246.field_10588.method_9564(), 2);
                    continue;
                }
                if (surf > floor) surf = floor;
                // This draw always passes once keep reaches 0.85, at about lw = 0.76.
                if (!Settle.solid(ground) || ground.method_26164(class_3481.field_15475) || ground.method_26164(class_3481.field_15503) || r.method_43058() > keep + 0.15) continue;
                // A dip needs each of the four neighbours to have, beside top - 1, a solid block
                // or a fluid passing method_15771, and at top a fluid passing method_15769.
                boolean dip = true;
                int lx = x & 15, lz = z & 15;
                boolean inner = lx >= 2 && lx <= 13 && lz >= 2 && lz <= 13; // ponds never span a chunk join
                for (int[] o : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    class_2680 side = level.method_8320(m.method_10103(x + o[0], top - 1, z + o[1]));
                    class_2680 rim = level.method_8320(m.method_10103(x + o[0], top, z + o[1]));
                    if ((Settle.solid(side) || side.method_26227().method_15771()) && rim.method_26227().method_15769()) continue;
                    dip = false; break;
                }
                // The last test leaves m at top - 2, so the next line writes field_37576 there.
                // The pond therefore sinks one block into the old surface: its bed is at top - 2,
                // water or BLADDERWORT is at top - 1, and top is emptied or given field_10588.
                if (dip && inner && (w > 0.45 || (chan < 0.07 && keep > 0.5)) && Settle.solid(level.method_8320(m.method_10103(x, top - 2, z)))) {
                    // a pond — or, where the channel noise is near zero, part of a channel
                    level.method_8652(m, class_2246.field_37576.method_9564(), 2);
                    level.method_8652(m.method_10103(x, top - 1, z), r.method_43048(3) == 0 ? MoorFlora.BLADDERWORT.get().method_9564() : WATER, 2);
                    pools.add(new class_2338(x, top - 1, z));
                    level.method_8652(m.method_10103(x, top, z), r.method_43048(5) == 0 ? class_2246.field_10588.method_9564() : class_2246.field_10124.method_9564(), 2);
                    if (!level.method_8320(m.method_10103(x, top + 1, z)).method_26215()) level.method_8652(m, class_2246.field_10124.method_9564(), 2);
                    continue;
                }
                level.method_8652(m.method_10103(x, top, z), n > 0.45 ? class_2246.field_28681.method_9564()
                        : n > 0.05 ? class_2246.field_37576.method_9564()
                        : n > -0.4 ? class_2246.field_10219.method_9564() : class_2246.field_10520.method_9564(), 2);
                // flora thins with the land weight
                if (r.method_43058() > 0.45 * keep || !level.method_8320(m.method_10103(x, top + 1, z)).method_45474()) continue;
                int k = r.method_43048(100);
                // By precedence this reads (w >= -0.35 and not (chan < 0.15 and keep > 0.5)) or k
                // >= 70. Where the first part fails, k below 70 gives a two-block BURN_REED if two
                // blocks are free.
                if (!(w < -0.35) && !(chan < 0.15 && keep > 0.5) || k >= 70) {
                    // SNAP_BUD needs d < 59. Beyond that, k of 18 to 20 falls through to
                    // SPORE_PUFF; for example, k = 19 at d = 80.
                    class_2680 plant = k < 12 ? MoorFlora.STRANGLE_VINE.get().method_9564()
                            : k < 18 ? MoorFlora.ROT_PUFFBALL.get().method_9564()
                            : k < 21 && d < 59.0 ? HollowFlora.SNAP_BUD.get().method_9564()
                            : k < 24 ? HollowFlora.SPORE_PUFF.get().method_9564()
                            : k < 30 ? (r.method_43056() ? class_2246.field_10251 : class_2246.field_10559).method_9564()
                            : k < 45 ? class_2246.field_10112.method_9564()
                            : k < 52 ? class_2246.field_28680.method_9564() : class_2246.field_10479.method_9564();
                    level.method_8652(m.method_10103(x, top + 1, z), plant, 2);
                } else if (level.method_8320(m.method_10103(x, top + 2, z)).method_26215()) {
                    var reed = MoorFlora.BURN_REED.get().method_9564();
                    level.method_8652(m.method_10103(x, top + 1, z), reed.method_11657(class_2741.field_12533, class_2756.field_12607), 2);
                    level.method_8652(m.method_10103(x, top + 2, z), reed.method_11657(class_2741.field_12533, class_2756.field_12609), 2);
                }
            }

        // pond rims: any neighbour of a pool that is neither solid nor a source becomes mud
        for (class_2338 q : pools)
            for (var d : class_2350.class_2353.field_11062) {
                // Pools sit at local 2 to 13, so each neighbour is inside this chunk; the lookup
                // moves m to that neighbour for the write.
                class_2680 side = level.method_8320(m.method_10103(q.method_10263() + d.method_10148(), q.method_10264(), q.method_10260() + d.method_10165()));
                if (!Settle.solid(side) && !side.method_26227().method_15771())
                    level.method_8652(m, class_2246.field_37576.method_9564(), 2);
            }
        moorDead(level, chunk, c, pools);
    }

    /** When the remains mod is loaded, now and then leaves a body in the chunk:
     *  drowned beside one of its ponds, or poisoned on dry ground.
     */
    private static void moorDead(class_5281 level, class_1923 chunk, class_2338 c, List<class_2338> pools) {
        if (!ModList.get().isLoaded("remains")) return;
        // The seed is per chunk, so the one-in-nine gate and all later choices repeat for the same
        // chunk.
        class_5819 r = class_5819.method_43049(level.method_8412() ^ chunk.method_8324() * 0x9E3779B97F4A7C15L);
        if (r.method_43048(9) != 0) return;
        // TATTERED is listed twice, so it is drawn twice as often as FRESH or BONES.
        String[] stages = {"FRESH", "TATTERED", "TATTERED", "BONES"};
        var m = new class_2338.class_2339();
        // The first try that passes every test places the body and returns; after 12 failures the
        // chunk gets none.
        for (int tries = 0; tries < 12; tries++) {
            boolean drowned = !pools.isEmpty() && r.method_43056();
            class_2350 facing = class_2350.class_2353.field_11062.method_10183(r);
            class_2338 at;
            if (drowned) {
                class_2338 q = pools.get(r.method_43048(pools.size()));
                // Pools are at the old top - 1, so this spot is one above the pond column's old
                // surface, beside the pond.
                at = q.method_10093(facing).method_10086(2);          // one block out from the pool, two blocks up
            } else {
                int x = chunk.method_8326() + 2 + r.method_43048(12), z = chunk.method_8328() + 2 + r.method_43048(12);
                at = new class_2338(x, level.method_8624(class_2902.class_2903.field_13200, x, z), z);
            }
            // two continues along facing, which points away from the pond for a drowned body. Its
            // bounds below are one block wider than at's, which keeps both blocks in the chunk.
            class_2338 two = at.method_10093(facing);
            if ((at.method_10263() & 15) < 2 || (at.method_10263() & 15) > 13 || (at.method_10260() & 15) < 2 || (at.method_10260() & 15) > 13
                    || (two.method_10263() & 15) < 1 || (two.method_10263() & 15) > 14 || (two.method_10260() & 15) < 1 || (two.method_10260() & 15) > 14) continue;
            // The distance is measured at at's own height, so only horizontal distance counts.
            if (Math.sqrt(at.method_40081(c.method_10263(), at.method_10264(), c.method_10260())) <= EDGE + 3) continue;  // outside the basin
            if (Grand.landWeight(at.method_10263(), at.method_10260(), c, 156) < 0.5) continue;               // well on land
            if (!Scenes.clear(level, at) || !Scenes.clear(level, two)) continue;
            class_2680 under = level.method_8320(at.method_10074());
            if (under.method_26164(class_3481.field_15503) || under.method_26164(class_3481.field_15475)) continue;
            if (!level.method_8320(m.method_10101(at.method_10074())).method_26206(level, m, class_2350.field_11036)
                    || !level.method_8320(m.method_10101(two.method_10074())).method_26206(level, m, class_2350.field_11036)) continue;
            Scenes.body(level, r, at, facing, stages[r.method_43048(stages.length)],
                    drowned ? "DROWNED" : "POISONED", "FLOOR", null, null, "trap_crown", 0.3F);
            return;
        }
    }

    private static double patch(int i, int j) {
        // Dividing by 1.7, the largest possible total of the two terms, keeps the result in [-1,
        // 1]. At (0, 0) it is (0.914 + 0.566) / 1.7, about 0.87.
        return (Math.sin(i * 0.31 + 1.7) * Math.cos(j * 0.27 - 0.4) + Math.sin((i - j) * 0.17 + 2.2) * 0.7) / 1.7;
    }

    private static void glows(Plan p) {
        for (int k = 0; k < 9; k++) {
            double a = Math.PI * 2 * (k + p.rnd.method_43058() * 0.6) / 9;
            // These sit at radius 15.5 in 40-degree slots, jittered by up to 24 degrees. Where
            // ground's wobble pulled the belt inward, they can replace WATER at y = -1.
            int i = (int) Math.round(Math.cos(a) * (EDGE - 18.5)), j = (int) Math.round(Math.sin(a) * (EDGE - 18.5));
            p.set(i, FLOOR - 17, j, class_2246.field_37573);
            if (p.rnd.method_43056()) p.set(i, FLOOR - 16, j, class_2246.field_28680);
        }
        // six two-block plants just inside the water ring
        for (int k = 0; k < 6; k++) {
            // The + 0.5 centres each plant in its 60-degree slot before a jitter of up to a
            // quarter slot.
            double a = Math.PI * 2 * (k + 0.5 + p.rnd.method_43058() * 0.5) / 6;
            int i = (int) Math.round(Math.cos(a) * 14.5), j = (int) Math.round(Math.sin(a) * 14.5);
            p.set(i, FLOOR - 17, j, class_2246.field_28681);
            p.set(i, FLOOR - 16, j, class_2246.field_28683);
            p.set(i, FLOOR - 15, j, class_2246.field_28682);
        }
    }

    private static void mound(Plan p) {
        for (int i = -MOUND - 1; i <= MOUND + 1; i++)
            for (int j = -MOUND - 1; j <= MOUND + 1; j++) {
                double d = Math.sqrt(i * i + j * j);
                if (d > MOUND + 1.2) continue;
                // A distance under 1.8 tops out at y = 1, under 3.2 at 0, and the rim at -1. For
                // example, (0, 0) tops at 1, (3, 0) at 0 and (4, 0) at -1.
                int h = d < MOUND - 1.2 ? 1 : d < MOUND + 0.2 ? 0 : -1;
                for (int y = -1; y <= h; y++) p.set(i, y, j, y == h ? class_2246.field_28681 : class_2246.field_28685);
                if (h == -1) p.set(i, 0, j, p.rnd.method_43056() ? class_2246.field_28680 : class_2246.field_37546);
            }
        p.set(0, 0, 0, class_2246.field_22122);
        // The points 4 blocks out along the four directions get field_37546 at y = -1, replacing
        // what the loop laid there.
        for (var dd : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039})
            p.set(dd.method_10148() * (MOUND + 1), -1, dd.method_10165() * (MOUND + 1), class_2246.field_37546);
    }

    private static void causeway(Plan p, int deg) {
        double a = Math.toRadians(deg);
        // Radius 15 to 22 runs from one block inside the floor, across the belt, to one block onto
        // the rim, replacing the belt's WATER at y = -1.
        for (int r = FLOOR - 1; r <= RING + 1; r++) {
            int i = (int) Math.round(Math.cos(a) * r), j = (int) Math.round(Math.sin(a) * r);
            p.set(i, FLOOR - 17, j, (r & 1) == 0 ? class_2246.field_37556 : class_2246.field_37547);
            if (p.get(i, FLOOR - 16, j).method_27852(class_2246.field_10588)) p.set(i, FLOOR - 16, j, class_2246.field_10124);
        }
    }

    private static void deadTree(Plan p, int i0, int j0, double a) {
        class_5819 r = p.rnd;
        int h = 7 + r.method_43048(6);
        // The trunk drifts 0.18 per level against (cos a, sin a), so a tree set at angle a on a
        // circle leans toward the centre. With h = 10 it moves 1.8 blocks.
        double li = -Math.cos(a) * 0.18, lj = -Math.sin(a) * 0.18;
        var log = Plan.log(class_2246.field_10244, class_2350.class_2351.field_11052);
        int base = groundAt(p, i0, j0);
        p.set(i0, base, j0, class_2246.field_37547);
        double fi = i0, fj = j0;
        int pi = i0, pj = j0;
        boolean vined = false;
        for (int y = 1; y <= h; y++) {
            fi += li; fj += lj;
            int i = (int) Math.round(fi), j = (int) Math.round(fj);
            // When the rounded column changes, logs at the previous height bridge the step, with a
            // second log when j changed too, so consecutive trunk blocks share a face.
            if (i != pi || j != pj) { p.set(i, base + y - 1, pj, log); if (j != pj) p.set(i, base + y - 1, j, log); }
            p.set(i, base + y, j, log);
            pi = i; pj = j;
            if (y < 3 && r.method_43048(2) == 0) { int ri = i + (r.method_43056() ? 1 : -1), g = groundAt(p, ri, j);
                if (g >= base - 1 && g <= base + 1) p.set(ri, g + 1, j, class_2246.field_37546); }
            // Branches start above half height and are 2 or 3 logs laid along the axis of one of
            // four directions.
            if (y > h / 2 && r.method_43048(3) == 0) {
                class_2350 s2 = new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}[r.method_43048(4)];
                int bi = i, bj = j, n = 2 + r.method_43048(2);
                for (int k = 1; k <= n; k++) { bi += s2.method_10148(); bj += s2.method_10165();
                    p.set(bi, base + y, bj, Plan.log(class_2246.field_10244, s2.method_10166())); }
                int len = 1 + r.method_43048(4);
                boolean thorns = r.method_43048(3) > 0;
                // Hangs up to len blocks below the branch tip, stopping at the first spot that
                // fails method_26215.
                for (int v = 1; v <= len && p.get(bi, base + y - v, bj).method_26215(); v++)
                    p.set(bi, base + y - v, bj, thorns ? HollowFlora.TENDRIL.get().method_9564()
                            : v == len ? class_2246.field_28675.method_9564() : class_2246.field_28676.method_9564());
                // vined limits each tree to one field_28677, placed under the log behind the tip.
                if (!vined && n >= 2 && p.get(bi - s2.method_10148(), base + y - 1, bj - s2.method_10165()).method_26215()) {
                    p.set(bi - s2.method_10148(), base + y - 1, bj - s2.method_10165(), class_2246.field_28677);
                    vined = true;
                }
            }
        }
        p.set(pi, base + h + 1, pj, class_2246.field_28680);
    }

    private static int groundAt(Plan p, int i, int j) {
        // Passes through WATER's block and through blocks passing method_26215 or method_45474, so
        // in the belt it finds the bed at -2. An empty window from 14 down to -14 gives -1, the
        // floor surface.
        for (int y = FLOOR - 2; y >= FLOOR - 30; y--) {
            var s = p.get(i, y, j);
            if (!s.method_26215() && !s.method_27852(class_2246.field_10382) && !s.method_45474()) return y;
        }
        return FLOOR - 17;
    }

    private static boolean hasGround(Plan p, int i, int j) {
        // Same window and test as groundAt, but reports whether any ground was found.
        for (int y = FLOOR - 2; y >= FLOOR - 30; y--) {
            var s = p.get(i, y, j);
            if (!s.method_26215() && !s.method_27852(class_2246.field_10382) && !s.method_45474()) return true;
        }
        return false;
    }

    // ---- husks ----

    private static void husk(Plan p, int i0, int j0, double a) {
        int base = groundAt(p, i0, j0) + 1;
        // cos a and sin a never both round to 0, since one of them has magnitude at least 0.707.
        int di = (int) Math.round(Math.cos(a)), dj = (int) Math.round(Math.sin(a));
        if (di != 0 && dj != 0) dj = 0;             // axis cases keep the geometry simple
        var stalk = class_2246.field_37546.method_9564();
        int hy = base + 2;
        for (int y = base; y <= hy; y++) p.set(i0, y, j0, stalk);
        class_2350 side = di != 0 ? class_2350.field_11035 : class_2350.field_11034;
        for (int w = -1; w <= 1; w++) {
            int si = i0 + side.method_10148() * w, sj = j0 + side.method_10165() * w;
            for (int k = 1; k <= 3; k++) {
                int x = si + di * k, z = sj + dj * k;
                // Rows span the three columns across side. Step 1 fills the space between the
                // field_10123 layers with field_10328, and steps 2 and 3 clear it.
                p.set(x, hy, z, class_2246.field_10123); p.set(x, hy + 3, z, class_2246.field_10123);
                if (k == 1) { p.set(x, hy + 1, z, class_2246.field_10328); p.set(x, hy + 2, z, class_2246.field_10328); }
                else { p.set(x, hy + 1, z, class_2246.field_10124); p.set(x, hy + 2, z, class_2246.field_10124); }
            }
            // at the far end, an upward and a downward tip meet
            int tx = si + di * 3, tz = sj + dj * 3;
            // These are written after the row loop, so they replace what it cleared at step 3.
            p.set(tx, hy + 1, tz, class_2246.field_28048.method_9564()
                    .method_11657(class_2741.field_28062, class_2350.field_11036).method_11657(class_2741.field_28063, class_5691.field_28065));
            p.set(tx, hy + 2, tz, class_2246.field_28048.method_9564()
                    .method_11657(class_2741.field_28062, class_2350.field_11033).method_11657(class_2741.field_28063, class_5691.field_28065));
        }
    }

    private static void bones(Plan p) {
        class_5819 r = p.rnd;
        // A radius of 5 to 14 stays inside the floor's 16. k = 0, 3, 6, 9 and 12 lay field_10166
        // into the surface, and the other nine place skulls one above.
        for (int k = 0; k < 14; k++) {
            double a = r.method_43058() * Math.PI * 2, d = 5 + r.method_43058() * 9;
            int i = (int) Math.round(Math.cos(a) * d), j = (int) Math.round(Math.sin(a) * d);
            if (k % 3 == 0) p.set(i, FLOOR - 17, j, Plan.log(class_2246.field_10166,
                    r.method_43056() ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051));
            else Scenes.skull(p.level, r, p.at(i, FLOOR - 16, j));
        }
    }

    private static void cache(Plan p) {
        double a = p.rnd.method_43058() * Math.PI * 2;
        // The cache sits 23 blocks out, past the belt's outer edge of 21.
        int i = (int) Math.round(Math.cos(a) * (EDGE - 11)), j = (int) Math.round(Math.sin(a) * (EDGE - 11));
        int g = groundAt(p, i, j);
        Scenes.container(p.level, p.rnd, p.at(i, g, j), class_2246.field_10034.method_9564(),
                class_2960.method_60656("chests/jungle_temple"));
        // a row of logs beside the chest
        for (int k = -2; k <= 2; k++) {
            int gk = groundAt(p, i + k, j + 1);
            p.set(i + k, gk + 1, j + 1, Plan.log(class_2246.field_37545, class_2350.class_2351.field_11048));
        }
        // groundAt runs after the row is laid. If the middle log passes its test, this block lands
        // on the log at ground + 2; otherwise it replaces that log.
        p.set(i, groundAt(p, i, j + 1) + 1, j + 1, class_2246.field_28680);
    }
}
