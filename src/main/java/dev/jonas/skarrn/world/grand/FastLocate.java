package dev.jonas.skarrn.world.grand;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2919;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_5820;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7059;
import net.minecraft.class_7869;
import net.minecraft.class_7924;

/** Structure locate for this mod's random-spread structures: searches ring by
 * ring outward from the start and checks the candidates of each ring in
 * parallel. Anything it does not handle (other namespaces, other placement
 * types) is left to the regular search by returning PASS. */
public final class FastLocate {

    private FastLocate() {}

    /** Sentinel: "not handled here, use the regular search". */
    public static final Object PASS = new Object();

    private record Candidate(class_1923 chunk, class_6880<class_3195> structure, class_6874 placement) {}

    /**
     * @return {@link #PASS}, {@code null} (searched, not found), or the found
     *         {@code Pair<BlockPos, Holder<Structure>>}, cast by the caller.
     */
    public static Object find(class_3218 level, class_6885<class_3195> structures, class_2338 from, int radius) {
        class_7869 state = level.method_14178().method_46642();
        List<Pair<class_6872, class_6880<class_3195>>> spread = new ArrayList<>();
        boolean any = false;
        // A single structure from another namespace hands the whole request to the regular search.
        for (class_6880<class_3195> structure : structures) {
            // only this mod's own structures are handled
            if (!structure.method_40230().map(k -> "bestiary".equals(k.method_29177().method_12836())).orElse(false)) {
                return PASS;
            }
            for (class_6874 placement : state.method_46708(structure)) {
                if (placement instanceof class_6872 spreadPlacement) {
                    spread.add(Pair.of(spreadPlacement, structure));
                    any = true;
                } else if (!(placement instanceof NearSpawn)) {
                    return PASS; // other placement types are not handled
                }
            }
        }
        if (!any) {
            return PASS; // only NearSpawn placements
        }
        // radius counts chunks, since it is divided by the spacing. Example: radius 200, spacing
        // 32 gives 200/32+1 = 7, so rings 0 to 7 are searched.
        radius = Math.max(radius, 200);
        int cx = from.method_10263() >> 4;
        int cz = from.method_10260() >> 4;
        long seed = state.method_46714();

        // Each placement walks its own grid of spacing-sized cells; the first
        // ring with any hit ends the search, and its nearest hit wins.
        Pair<class_2338, class_6880<class_3195>> best = null;
        double bestD = Double.MAX_VALUE;
        int rings = 0;
        for (var e : spread) {
            // max(1, ...) keeps a zero spacing from dividing by zero when sizing the ring count.
            rings = Math.max(rings, (radius / Math.max(1, e.getFirst().method_41632())) + 1);
        }
        for (int ring = 0; ring <= rings && best == null; ring++) {
            List<Candidate> cands = new ArrayList<>();
            for (var e : spread) {
                class_6872 p = e.getFirst();
                int sp = p.method_41632();
                if (ring > (radius / sp) + 1) {
                    continue;
                }
                // floorDiv keeps negative chunks in the right cell: chunk -1 with spacing 32 is
                // cell -1, not 0.
                int gx = Math.floorDiv(cx, sp);
                int gz = Math.floorDiv(cz, sp);
                for (int i = -ring; i <= ring; i++) {
                    for (int j = -ring; j <= ring; j++) {
                        // Only the border of the square counts, so ring 0 is one cell and ring r
                        // has 8r cells.
                        if (Math.max(Math.abs(i), Math.abs(j)) == ring) {
                            class_1923 c = p.method_40169(seed, (gx + i) * sp, (gz + j) * sp);
                            cands.add(new Candidate(c, e.getSecond(), p));
                        }
                    }
                }
            }
            // Only the generate check runs in parallel; the nearest hit is chosen sequentially
            // below.
            List<Candidate> hits = cands.parallelStream()
                    .filter(c -> generates(level, state, c))
                    .toList();
            for (Candidate h : hits) {
                class_2338 at = h.placement().method_41636(h.chunk());
                // Squared horizontal distance: from is moved to the hit's height first.
                double d = at.method_10262(new class_2338(from.method_10263(), at.method_10264(), from.method_10260()));
                if (d < bestD) {
                    bestD = d;
                    best = Pair.of(at, h.structure());
                }
            }
        }
        return best == null ? null : best;
    }

    /** Whether the candidate's structure would generate in its chunk: the
     * placement must allow the chunk, the structure set's weighted pick must
     * land on this structure, and the structure must find a valid spot. */
    private static boolean generates(class_3218 level, class_7869 state, Candidate c) {
        try {
            if (!c.placement().method_41639(state, c.chunk().field_9181, c.chunk().field_9180)) {
                return false;
            }
            class_7059 set = setOf(level, c.placement());
            // A set with a single entry needs no weighted pick.
            if (set != null && set.comp_510().size() > 1) {
                // Repeat the set's weighted pick for this chunk: the first
                // valid structure picked is the one that generates.
                List<class_7059.class_7060> list = new ArrayList<>(set.comp_510());
                class_2919 rng = new class_2919(new class_5820(0L));
                rng.method_12663(state.method_46714(), c.chunk().field_9181, c.chunk().field_9180);
                int total = 0;
                for (var e : list) {
                    total += e.comp_513();
                }
                while (!list.isEmpty()) {
                    // Example: weights 3 and 1, total 4: j of 0 to 2 picks the first entry, 3 the
                    // second.
                    int j = rng.method_43048(total);
                    int k = 0;
                    for (var e : list) {
                        j -= e.comp_513();
                        if (j < 0) {
                            break;
                        }
                        k++;
                    }
                    var e = list.get(k);
                    if (valid(level, state, c.chunk(), e.comp_512().comp_349())) {
                        return e.comp_512().comp_349() == c.structure().comp_349();
                    }
                    // A pick with no valid spot leaves the draw, and its weight leaves the total,
                    // before the next draw.
                    list.remove(k);
                    total -= e.comp_513();
                }
                return false;
            }
            return valid(level, state, c.chunk(), c.structure().comp_349());
        } catch (RuntimeException e) {
            return false; // a failing candidate counts as no hit
        }
    }

    static boolean valid(class_3218 level, class_7869 state, class_1923 chunk, class_3195 structure) {
        class_3195.class_7149 ctx = new class_3195.class_7149(
                level.method_30349(),
                level.method_14178().method_12129(),
                level.method_14178().method_12129().method_12098(),
                state.method_46713(),
                level.method_14183(),
                state.method_46714(),
                chunk,
                level,
                structure.method_41607()::method_40241);
        return structure.method_47932(ctx).isPresent();
    }

    /**
     * Keyed by identity and synchronized because setOf runs from the parallel stream.
     * computeIfAbsent stores no null, so a placement without a set is looked up again each time.
     */
    private static final Map<class_6874, class_7059> SETS = Collections.synchronizedMap(new IdentityHashMap<>());

    /** The structure set a placement belongs to, looked up once in the registry. */
    @Nullable
    private static class_7059 setOf(class_3218 level, class_6874 placement) {
        return SETS.computeIfAbsent(placement, key -> {
            for (class_7059 s : level.method_30349().method_30530(class_7924.field_41248)) {
                if (s.comp_511() == key) {
                    return s;
                }
            }
            return null;
        });
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static Pair<class_2338, class_6880<class_3195>> cast(Object o) {
        return (Pair<class_2338, class_6880<class_3195>>) o;
    }
}
