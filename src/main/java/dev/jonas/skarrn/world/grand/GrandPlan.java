/*
 * Records a builder's writes into a plan of class_2680 values keyed by class_2338 positions,
 * caches that plan per key, and later writes it into levels. get hands the builder a proxy of
 * class_5281 whose handler, Paper, keeps writes in the plan's maps. Paper answers reads from those
 * maps or from a terrain estimate (bare) and forwards every other call to the real level. After
 * building, Settle.over runs on the written cells and their neighbours, and block entities are
 * reduced to class_2487 tags. paste then copies the part of the plan inside a box into a level and
 * adds the recorded mobs, each at most once.
 */
package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.neo.Nbt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3610;
import net.minecraft.class_5281;
import net.minecraft.class_5742;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7138;
import net.minecraft.class_7225;

public final class GrandPlan {

    /**
     * Holds built plans under the caller's key. get is synchronized on the class, so only one
     * build runs at a time even though this map is concurrent.
     */
    private static final Map<Long, GrandPlan> MADE = new ConcurrentHashMap<>();
    /**
     * Thirty minutes, or 1,800,000 ms, after which a cached plan is rebuilt rather than reused.
     */
    private static final long KEEP_MS = 30 * 60 * 1000L;

    /**
     * Package-visible. Every write made through Paper lands here, and so does every write that
     * Settle makes through blocks::put during get.
     */
    final Map<class_2338, class_2680> blocks = new HashMap<>();

    /**
     * Holds block entities only while building; get turns them into the tags in saved and then
     * clears this map.
     */
    private final Map<class_2338, class_2586> entities = new HashMap<>();
    private final Map<class_2338, class_2487> saved = new HashMap<>();
    /**
     * Keyed by col. Holds one above the highest y written in each column, so height starts its
     * scan above anything the builder placed.
     */
    private final Map<Long, Integer> topByColumn = new HashMap<>();
    private final List<class_1297> mobs = new ArrayList<>();
    /**
     * Uses identity and is synchronized, so each mob is added to a level once, even when paste
     * runs for several boxes, possibly from several threads.
     */
    private final Set<class_1297> letIn = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private final long made = System.currentTimeMillis();

    /**
     * Caches the interpolated {floor, surface} pair per column, keyed by col.
     */
    private final Map<Long, int[]> land = new HashMap<>();
    private final class_2794 gen;
    private final class_7138 rs;
    private final class_5281 real;
    private final boolean end;
    /**
     * Filled lazily by tops(), once the plan is complete.
     */
    private Map<Long, Integer> tops;

    private GrandPlan(class_5281 real, class_2794 gen, class_7138 rs) {
        this.real = real;
        this.gen = gen;
        this.rs = rs;
        this.end = real.method_8410().method_27983() == class_1937.field_25181;
    }

    // Packs a column's x and z into one key.
    private static long col(int x, int z) {
        // Masking z stops its sign from spreading into x's half. For x=1, z=-1 the key is
        // 0x1_FFFFFFFF; without the mask, (long)-1 would flip every bit of x.
        return ((long) x << 32) ^ ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Returns the cached plan for key if it is under KEEP_MS old. Otherwise it builds a new one by
     * running builder against a proxy level, caches it and returns it.
     */
    static synchronized GrandPlan get(long key, class_5281 real, class_2794 gen, class_7138 rs,
                                      Consumer<class_5281> builder, class_5819 rnd) {
        GrandPlan p = MADE.get(key);
        if (p != null && System.currentTimeMillis() - p.made < KEEP_MS) return p;
        p = new GrandPlan(real, gen, rs);
        class_5281 paper = (class_5281) Proxy.newProxyInstance(GrandPlan.class.getClassLoader(),
                new Class[] {class_5281.class}, p.new Paper(rnd));
        builder.accept(paper);
        GrandPlan plan = p;
        // Settling covers every written cell plus its six neighbours, so cells bordering the plan
        // can also be written.
        Set<class_2338> cells = new HashSet<>(p.blocks.keySet());
        for (class_2338 q : p.blocks.keySet())
            for (class_2350 d : class_2350.values()) cells.add(q.method_10093(d));
        Settle.over(new ArrayList<>(cells), plan::state, plan.blocks::put);
        class_7225.class_7874 reg = real.method_30349();
        // Tags are made with the real level's registry lookup. Clearing entities afterwards leaves
        // saved as the only copy that paste reads.
        for (Map.Entry<class_2338, class_2586> e : p.entities.entrySet())
            p.saved.put(e.getKey(), e.getValue().method_38242(reg));
        p.entities.clear();
        // Pruning starts only above 64 entries and removes only expired plans, so the map can
        // still grow past 64 while every plan in it is fresh.
        if (MADE.size() > 64)
            MADE.entrySet().removeIf(x -> System.currentTimeMillis() - x.getValue().made > KEEP_MS);
        MADE.put(key, p);
        return p;
    }

    /**
     * Highest written y per column, keyed by method_10064(x, 0, z), not by col; paste decodes the
     * key with method_10061 and method_10083. It is synchronized because paste may call it from
     * several threads.
     */
    private synchronized Map<Long, Integer> tops() {
        if (tops != null) return tops;
        Map<Long, Integer> t = new HashMap<>();
        for (class_2338 p : blocks.keySet())
            t.merge(class_2338.method_10064(p.method_10263(), 0, p.method_10260()), p.method_10264(), Math::max);
        return tops = t;
    }

    /**
     * Writes only the cells inside box, with flag 2. A cell with a saved tag is loaded into the
     * level's existing class_2586 there, or else is passed through method_10553 to
     * method_22350(p).method_12042. Mobs are added only when their position lies in own.
     */
    void paste(class_5281 level, class_3341 box, class_3341 own) {
        class_7225.class_7874 reg = level.method_30349();
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            class_2338 p = e.getKey();
            if (!box.method_14662(p)) continue;
            level.method_8652(p, e.getValue(), 2);
            class_2487 tag = saved.get(p);
            if (tag == null) continue;
            class_2586 be = level.method_8321(p);
            if (be != null) be.method_58690(Nbt.in(tag, reg));
            else level.method_22350(p).method_12042(tag.method_10553());
        }
        // Above each column's highest plan cell, up to 64 cells and below method_31600,
        // field_10225 and field_10384 are replaced by field_10124 unless the plan has its own cell
        // there. With a top at y=70, y=71 to 134 are checked.
        for (Map.Entry<Long, Integer> e : tops().entrySet()) {
            int x = class_2338.method_10061(e.getKey()), z = class_2338.method_10083(e.getKey());
            if (x < box.method_35415() || x > box.method_35418() || z < box.method_35417() || z > box.method_35420()) continue;
            class_2338.class_2339 q = new class_2338.class_2339(x, e.getValue() + 1, z);
            for (int k = 0; k < 64 && q.method_10264() < level.method_31600(); k++, q.method_10100(0, 1, 0)) {
                class_2680 st = level.method_8320(q);
                if ((st.method_27852(class_2246.field_10225) || st.method_27852(class_2246.field_10384))
                        && !blocks.containsKey(q)) level.method_8652(q, class_2246.field_10124.method_9564(), 2);
            }
        }
        // Only for a class_3233. A plan cell in the box whose method_26227() is not method_15769
        // has its plan-only neighbours outside the box copied in, skipping the one above. A
        // neighbour is copied only when its own method_26227() reports method_15769, it lies
        // within one chunk of method_33561's chunk, and method_37368 accepts it.
        if (level instanceof class_3233 region)
            for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
                class_2338 p = e.getKey();
                if (!box.method_14662(p) || e.getValue().method_26227().method_15769()) continue;
                for (class_2350 d : class_2350.values()) {
                    if (d == class_2350.field_11036) continue;
                    class_2338 n = p.method_10093(d);
                    class_2680 bank = blocks.get(n);
                    if (bank == null || box.method_14662(n) || !bank.method_26227().method_15769()) continue;
                    class_1923 chunk = region.method_33561();
                    if (Math.abs((n.method_10263() >> 4) - chunk.field_9181) <= 1
                            && Math.abs((n.method_10260() >> 4) - chunk.field_9180) <= 1
                            && region.method_37368(n)) level.method_8652(n, bank, 2);
                }
            }
        // letIn.add marks a mob before it is added, so a mob whose add throws is never tried
        // again. Swallowing the exception keeps one failure from stopping the rest of paste.
        for (class_1297 m : mobs) {
            class_2338 at = m.method_24515();
            if (own.method_14662(at) && letIn.add(m))
                try {
                    level.method_30771(m);
                } catch (RuntimeException ignored) {
                }
        }
    }

    private int[] column(int x, int z) {
        long key = col(x, z);
        int[] cached = land.get(key);
        if (cached != null) return cached;
        // Clearing the low two bits snaps to a grid of 4, so x=6 gives x0=4 and fx=0.5, and x=-3
        // gives x0=-4 and fx=0.25.
        int x0 = x & ~3, z0 = z & ~3;
        int[] corner00 = corner(x0, z0), corner10 = corner(x0 + 4, z0),
                corner01 = corner(x0, z0 + 4), corner11 = corner(x0 + 4, z0 + 4);
        double fx = (x - x0) / 4.0, fz = (z - z0) / 4.0;
        int[] out = new int[2];
        // Bilinear blend of the four corners, done for floor (k=0) and surface (k=1).
        for (int k = 0; k < 2; k++) {
            out[k] = (int) Math.round(corner00[k] * (1 - fx) * (1 - fz) + corner10[k] * fx * (1 - fz)
                    + corner01[k] * (1 - fx) * fz + corner11[k] * fx * fz);
        }
        land.put(key, out);
        return out;
    }

    private final Map<Long, int[]> corners = new HashMap<>();

    private int[] corner(int x, int z) {
        return corners.computeIfAbsent(col(x, z), k -> {
            // Stored as {floor, surface}, the index order that column, bare and height all read.
            int surface = gen.method_16397(x, z, class_2902.class_2903.field_13194, real, rs);
            int floor = gen.method_16397(x, z, class_2902.class_2903.field_13195, real, rs);
            return new int[] {floor, surface};
        });
    }

    /**
     * Picks the material for the column's top layer from the biome at x, y, z. The first matching
     * check wins, so the order of the tests sets the priority.
     */
    private class_2680 top(int x, int y, int z) {
        if (end) return class_2246.field_10471.method_9564();
        class_6880<class_1959> b = gen.method_12098().method_38109(class_5742.method_33100(x),
                class_5742.method_33100(y), class_5742.method_33100(z), rs.method_42371());
        if (b.method_40220(class_6908.field_36510) || b.method_40225(class_1972.field_9424))
            return class_2246.field_10102.method_9564();
        if (b.method_40220(class_6908.field_36513)) return class_2246.field_10534.method_9564();
        if (b.comp_349().method_33599(new class_2338(x, y, z), 63)) return class_2246.field_10491.method_9564();
        if (b.method_40220(class_6908.field_36512) && y > 120) return class_2246.field_10340.method_9564();
        return class_2246.field_10219.method_9564();
    }

    /**
     * Estimates an unwritten cell from its column's floor and surface. For floor 60 and surface
     * 64: y≥64 gives field_10124, y 60 to 63 give field_10382, and y=59 gives field_10255 because
     * surface>floor. y 55 to 58 follow top at y=59, and lower cells give field_10340, or
     * field_28888 below 0. If floor equals surface, the cell just below takes top(...) itself.
     */
    class_2680 bare(class_2338 p) {
        int[] cols = column(p.method_10263(), p.method_10260());
        int y = p.method_10264(), floor = cols[0], surface = cols[1];
        // In the End, a column whose surface is within one of the minimum height is left empty all
        // the way down.
        if (end && surface <= real.method_31607() + 1) return class_2246.field_10124.method_9564();
        if (y >= surface) return class_2246.field_10124.method_9564();
        if (y >= floor) return class_2246.field_10382.method_9564();
        if (end) return class_2246.field_10471.method_9564();
        if (y == floor - 1)
            return surface > floor ? class_2246.field_10255.method_9564()
                    : top(p.method_10263(), y, p.method_10260());
        if (y >= floor - 4) {
            class_2680 t = top(p.method_10263(), floor - 1, p.method_10260());
            return t.method_27852(class_2246.field_10102) ? class_2246.field_9979.method_9564()
                    : t.method_27852(class_2246.field_10534) ? class_2246.field_10415.method_9564()
                    : t.method_27852(class_2246.field_10340) ? t : class_2246.field_10566.method_9564();
        }
        return y < 0 ? class_2246.field_28888.method_9564() : class_2246.field_10340.method_9564();
    }

    /**
     * Plan entries always win over the estimate, so reads during building see earlier writes.
     */
    private class_2680 state(class_2338 p) {
        class_2680 s = blocks.get(p);
        return s != null ? s : bare(p);
    }

    // Stands in for the level while building: writes go into the plan, the rest falls through to the real level.
    private final class Paper implements InvocationHandler {
        private final class_5819 rnd;

        Paper(class_5819 rnd) {
            this.rnd = rnd;
        }

        /**
         * Every write records the cell, raises the column's top in topByColumn and rebuilds the
         * block entity. The existing entity is kept only when the same method_26204 is written
         * again over it. The call always reports success.
         */
        private boolean set(class_2338 p, class_2680 s) {
            p = p.method_10062();
            class_2680 was = blocks.put(p, s);
            topByColumn.merge(col(p.method_10263(), p.method_10260()), p.method_10264() + 1, Math::max);
            if (was != null && was.method_26204() == s.method_26204() && entities.containsKey(p)) return true;
            entities.remove(p);
            if (s.method_26204() instanceof class_2343 eb) {
                class_2586 be = eb.method_10123(p, s);
                if (be != null) entities.put(p, be);
            }
            return true;
        }

        /**
         * Scans down from the higher of the estimated surface and the highest write until type's
         * predicate holds for state, and returns the y above that cell. If the top is 70 and the
         * first match is at 65, it returns 66; with no match it returns the minimum height.
         */
        private int height(class_2902.class_2903 type, int x, int z) {
            int[] cols = column(x, z);
            int top = Math.max(cols[1], topByColumn.getOrDefault(col(x, z), Integer.MIN_VALUE));
            Predicate<class_2680> counts = type.method_16402();
            class_2338.class_2339 m = new class_2338.class_2339(x, top, z);
            int min = real.method_31607();
            while (m.method_10264() > min) {
                m.method_33098(m.method_10264() - 1);
                if (counts.test(state(m))) return m.method_10264() + 1;
            }
            return min;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            int n = args == null ? 0 : args.length;
            switch (name) {
                case "method_8652":
                    if (n >= 3 && args[0] instanceof class_2338 p && args[1] instanceof class_2680 s) return set(p, s);
                    break;
                case "method_8650":
                case "method_22352":
                case "method_8651":
                    if (n >= 1 && args[0] instanceof class_2338 p) return set(p, class_2246.field_10124.method_9564());
                    break;
                case "method_8320":
                    if (n == 1 && args[0] instanceof class_2338 p) return state(p);
                    break;
                case "method_8316":
                    if (n == 1 && args[0] instanceof class_2338 p) return state(p).method_26227();
                    break;
                case "method_8321":
                    if (n >= 1 && args[0] instanceof class_2338 p) return entities.get(p);
                    break;
                case "method_22347":
                    if (n == 1 && args[0] instanceof class_2338 p) return state(p).method_26215();
                    break;
                case "method_16358":
                    if (n == 2 && args[0] instanceof class_2338 p
                            && args[1] instanceof Predicate<?> test)
                        return ((Predicate<class_2680>) test).test(state(p));
                    break;
                case "method_35237":
                    if (n == 2 && args[0] instanceof class_2338 p
                            && args[1] instanceof Predicate<?> test)
                        return ((Predicate<class_3610>) test).test(state(p).method_26227());
                    break;
                case "method_8624":
                    if (n == 3 && args[0] instanceof class_2902.class_2903 type)
                        return height(type, (Integer) args[1], (Integer) args[2]);
                    break;
                case "method_8649":
                case "method_30771":
                    if (n >= 1 && args[0] instanceof class_1297 e) {
                        mobs.add(e);
                        // method_8649 reports success, while method_30771 returns null. Either way
                        // the mob is only queued for paste.
                        return name.equals("method_8649") ? Boolean.TRUE : null;
                    }
                    break;
                case "method_8404":
                    // Every caller gets the same fixed class_1266, whatever the real level's value
                    // would be.
                    return new class_1266(class_1267.field_5802, 24000L, 24000L, 0.5F);
                case "method_8409":
                    return rnd;
                case "method_8393":
                case "method_22340":
                case "method_8477":
                    return Boolean.TRUE;
                case "method_23753":
                    if (n == 1 && args[0] instanceof class_2338 p)
                        return gen.method_12098().method_38109(class_5742.method_33100(p.method_10263()),
                                class_5742.method_33100(p.method_10264()), class_5742.method_33100(p.method_10260()),
                                rs.method_42371());
                    break;
                case "method_39279":
                // These calls are dropped, so nothing beyond the plan sees changes during
                // building.
                case "method_8408":
                case "updateNeighborsAt":
                case "neighborShapeChanged":
                case "method_8396":
                case "method_8406":
                case "method_20290":
                case "gameEvent":
                    return null;
                case "hashCode":
                    // The proxy's own identity methods answer directly rather than forwarding to
                    // the real level.
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "Grand plan over " + real;
                default:
                    break;
            }
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    if (r == float.class) return 0.0F;
                    if (r == double.class) return 0.0;
                    return null;
                }
                throw e.getCause();
            }
        }
    }
}
