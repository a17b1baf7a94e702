/*
 * Defines a ground mob whose goals and per-tick logic share a few pieces of state. DigInGoal
 * writes the burial start tick into the synced DUG value, and dugTime turns that value into
 * elapsed ticks. EatOre fills the eaten list, capped at STOMACH stacks, by breaking exposed
 * ore-tagged blocks. method_6007 pairs that list with the breedReady and berried counters:
 * full-size crabs holding at least three stacks pair up and start a countdown, and young crabs
 * hatch when it ends. The list and both counters go through method_5652 and method_5749, and the
 * list is dropped on death.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.neoforge.common.Tags;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * Cave crab. It buries itself in loose ground now and then, seeks out exposed
 * ore nearby and swallows it, and breeds with other well-fed crabs.
 */
public class RockCrab extends class_1314 {
    public RockCrab(class_1299<? extends RockCrab> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Starts from the base mob builder and overrides six attribute base values.
     */
    public static class_5132.class_5133 attributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 24.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23721, 4.0)
                .method_26868(class_5134.field_23724, 8.0)
                .method_26868(class_5134.field_23718, 0.6)
                .method_26868(class_5134.field_23717, 12.0);
    }

    /**
     * Only two spawn reasons are checked, and every other reason passes at once. For those two,
     * the position needs Y below 40, must fail method_8311, must read 0 for the queried light
     * layer, and must stand on one of six listed blocks. For example, a checked spawn at Y 40
     * fails on height alone.
     */
    public static boolean canSpawn(class_1299<RockCrab> type, class_5425 level, class_3730 reason,
                                   class_2338 pos, class_5819 rnd) {
        if (reason != class_3730.field_16459 && reason != class_3730.field_16472) return true;
        class_2680 below = level.method_8320(pos.method_10074());
        return pos.method_10264() < 40 && !level.method_8311(pos)
                && level.method_8314(class_1944.field_9282, pos) == 0
                && (below.method_27852(class_2246.field_10340) || below.method_27852(class_2246.field_28888)
                || below.method_27852(class_2246.field_27165) || below.method_27852(class_2246.field_10115)
                || below.method_27852(class_2246.field_10474) || below.method_27852(class_2246.field_10508));
    }

    /**
     * Holds the tick at which the current burial began. Any value below -1000 means not buried,
     * and -100000 is the value written whenever the crab is unburied.
     */
    private static final class_2940<Integer> DUG = class_2945.method_12791(RockCrab.class,
            class_2943.field_13327);

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Starts unburied, since -100000 is far below the -1000 threshold that dugTime treats as
        // no burial.
        builder.method_56912(DUG, -100000);
    }

    /** -1 when not buried; else ticks since the burial started (plus partial tick). */
    public float dugTime(float pt) {
        // Subtracts the stored start from the same tick counter DigInGoal stored and adds the
        // partial tick. For example, start 1000, now 1012 and pt 0.5 give 12.5.
        int at = field_6011.method_12789(DUG);
        return at < -1000 ? -1f : (int) method_73183().method_75260() - at + pt;
    }

    /** Buries itself in loose ground for a while; comes back out when it gets a
     *  target, is hurt, a player comes close, or the time runs out. */
    final class DigInGoal extends class_1352 {
        /**
         * Burial ticks remaining. It drops by one in each method_6268 call, and method_6266 stops
         * the goal once it is no longer above zero.
         */
        private int left;

        DigInGoal() {
            // Claims all three listed control flags, so it competes with any other goal using one
            // of them, EatOre included.
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
                    class_1352.class_4134.field_18407));
        }

        /**
         * Accepts a state that carries either of two tags or matches one of five specific blocks.
         * It is only ever given the block directly under the crab.
         */
        private boolean loose(class_2680 s) {
            return s.method_26164(class_3481.field_15466) || s.method_27852(class_2246.field_10255)
                    || s.method_27852(class_2246.field_43227) || s.method_27852(class_2246.field_37576)
                    || s.method_27852(class_2246.field_10460) || s.method_27852(class_2246.field_27165)
                    || s.method_26164(class_3481.field_29822);
        }

        @Override
        public boolean method_6264() {
            // Never starts while method_5968() is non-null or while method_24828() is false.
            if (method_5968() != null || !method_24828()) return false;
            // A 1-in-600 roll on each poll keeps burial rare even when standing on loose ground.
            if (field_5974.method_43048(600) != 0) return false;          // cadence: it buries when it likes
            return loose(method_73183().method_8320(method_24515().method_10074()));
        }

        @Override
        public boolean method_6266() {
            // Inert underground; it bursts out for a close-ish threat or boredom
            var near = method_73183().method_18460(RockCrab.this, 2.5);
            return left > 0 && method_5968() == null && field_6235 == 0
                    && (near == null || near.method_7325() || near.method_68878());
        }

        @Override
        public void method_6269() {
            // Burial lasts 400 to 1199 ticks.
            left = 400 + field_5974.method_43048(800);
            method_5942().method_6340();
            // Records the current tick as the burial start. dugTime measures from this value, so
            // it must be written before method_6268 runs.
            field_6011.method_12778(DUG, (int) method_73183().method_75260());
            method_5783(class_3417.field_15211, 0.6f, 0.8f);
        }

        @Override
        public void method_6268() {
            left--;
            method_5942().method_6340();
            // Particles appear only in the first 24 elapsed ticks, and only when the whole elapsed
            // count is a multiple of 5, which allows at most five bursts (0, 5, 10, 15, 20). They
            // are sent only on a server level.
            if (dugTime(0) < 24 && (int) dugTime(0) % 5 == 0 && method_73183() instanceof class_3218 sl) {
                sl.method_65096(new class_2388(class_2398.field_11217,
                        method_73183().method_8320(method_24515().method_10074())),
                        method_23317(), method_23318() + 0.1, method_23321(), 6, 0.4, 0.05, 0.4, 0.05);
            }
        }

        @Override
        public void method_6270() {
            // Writing the sentinel back makes dugTime return -1 again, whichever condition ended
            // the burial.
            field_6011.method_12778(DUG, -100000);
            method_5783(class_3417.field_15211, 0.5f, 1.1f);
        }
    }

    @Override
    protected void method_5959() {
        // EatOre at 3 sits ahead of DigInGoal at 4, and the two share flags. Both also refuse to
        // run while method_5968() is non-null, so the attack goal at 1 takes over once a target
        // exists.
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1366(this, 1.2, true));
        field_6201.method_6277(3, new EatOre());
        field_6201.method_6277(4, new DigInGoal());
        field_6201.method_6277(5, new class_1394(this, 0.8));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 6.0f));
        field_6201.method_6277(7, new class_1376(this));
        field_6185.method_6277(1, new class_1399(this));
    }

    /**
     * Cap on swallowed stacks. EatOre will not start once eaten holds this many.
     */
    static final int STOMACH = 6;

    /** Swallowed ore as real stacks. Spat out on death; saved with the entity. */
    private final List<class_1799> eaten = new ArrayList<>();

    /**
     * Counts stacks, not items. EatOre adds one stack per broken block and stops at STOMACH.
     */
    public int fullness() {
        return eaten.size();
    }

    /** Seeks exposed ore veins and excavates them over ~3s; each break swallows the block as an item. */
    final class EatOre extends class_1352 {
        /**
         * Current ore target. It is cleared on a swallow, after 200 out-of-reach ticks, or when
         * the goal stops.
         */
        @Nullable
        private class_2338 ore;
        /**
         * Ticks spent within reach of the ore; the swallow happens at 60.
         */
        private int chew;
        /**
         * Ticks spent out of reach of the current target; past 200 the target is dropped.
         */
        private int walk;
        /**
         * Cooldown between scans. It starts at 0, so the first poll scans at once.
         */
        private int look;

        EatOre() {
            // Uses two of DigInGoal's three flags, so the two goals cannot run together.
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // A full stomach or a target blocks the search before any cooldown is spent.
            if (eaten.size() >= STOMACH || method_5968() != null) return false;
            // A scan happens only when the countdown has run out. The countdown is then reset to
            // 60 to 119 polls, so the 1183-position search stays rare.
            if (--look > 0) return false;
            look = 60 + field_5974.method_43048(60);
            if (!(method_73183() instanceof class_3218 sl)) return false;
            // Eating requires the game rule read with field_19388 to be true. Otherwise the crab
            // never targets ore.
            if (!sl.method_64395().method_76185(class_1928.field_19388)) return false;
            ore = find();
            return ore != null;
        }

        /**
         * Walks every position from -6,-3,-6 to +6,+3,+6 around the crab, 13×7×13 = 1183 in all.
         * It keeps the exposed ore with the smallest squared distance, and on a tie the first one
         * found wins.
         */
        @Nullable
        private class_2338 find() {
            class_2338 at = method_24515();
            class_2338 best = null; double bd = Double.MAX_VALUE;
            for (class_2338 q : class_2338.method_10097(at.method_10069(-6, -3, -6), at.method_10069(6, 3, 6))) {
                class_2680 s = method_73183().method_8320(q);
                if (!s.method_26164(Tags.Blocks.ORES)) continue;
                if (!bare(q)) continue;                          // only chew exposed veins
                double d = q.method_10262(at);
                if (d < bd) { bd = d; best = q.method_10062(); }
            }
            return best;
        }

        /**
         * Returns true as soon as any of the six neighbouring states passes method_26215. A block
         * enclosed on all sides is skipped.
         */
        private boolean bare(class_2338 q) {
            for (var d : class_2350.values())
                if (method_73183().method_8320(q.method_10093(d)).method_26215()) return true;
            return false;
        }

        /**
         * The goal also stops if the block no longer carries the ore tag, for example when
         * something else broke it.
         */
        @Override
        public boolean method_6266() {
            // chew counts chewing ticks only, and the goal stops once chew
            // reaches 80.
            return ore != null && method_5968() == null
                    && method_73183().method_8320(ore).method_26164(Tags.Blocks.ORES) && chew < 80;
        }

        @Override
        public void method_6269() {
            // Resets both counters for each new target. The path aims at the block's column centre
            // at its base height.
            chew = 0;
            walk = 0;
            method_5942().method_6337(ore.method_10263() + 0.5, ore.method_10264(), ore.method_10260() + 0.5, 1.0);
        }

        /**
         * Clears the target and the chew count whenever the goal ends, including when a target
         * interrupts it.
         */
        @Override
        public void method_6270() {
            ore = null;
            chew = 0;
        }

        @Override
        public boolean method_38846() {
            return true;
        }

        @Override
        public void method_6268() {
            // ore can already be null here after a swallow or a give-up earlier in the same run.
            if (ore == null) return;
            method_5988().method_20248(ore.method_10263() + 0.5, ore.method_10264() + 0.5, ore.method_10260() + 0.5);
            // Beyond 3.2 as measured by method_5649, the crab keeps walking, re-issuing the path
            // when method_6357 is true. Each such tick counts toward the 200-tick give-up.
            if (method_5649(ore.method_10263() + 0.5, ore.method_10264() + 0.5, ore.method_10260() + 0.5) > 3.2) {
                if (method_5942().method_6357()) method_5942().method_6337(ore.method_10263() + 0.5, ore.method_10264(), ore.method_10260() + 0.5, 1.0);
                if (++walk > 200) ore = null;                    // unreachable: find another
                return;
            }
            method_5942().method_6340();
            class_2680 s = method_73183().method_8320(ore);
            // Every tenth chewing tick (10 through 60, six bursts) sends block particles on a
            // server level and plays a sound pitched from 0.8 up to 1.2.
            if (++chew % 10 == 0 && method_73183() instanceof class_3218 sl) {
                sl.method_65096(new class_2388(class_2398.field_11217, s),
                        ore.method_10263() + 0.5, ore.method_10264() + 0.5, ore.method_10260() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
                method_5783(class_3417.field_14658, 0.6f, 0.8f + field_5974.method_43057() * 0.4f);
            }
            // The stack is built from state s read before the break, so it reflects the ore rather
            // than whatever replaces it. The crab also heals 4.
            if (chew >= 60) {
                eaten.add(new class_1799(s.method_26204().method_8389()));
                method_73183().method_8651(ore, false, RockCrab.this);
                method_5783(class_3417.field_20614.comp_349(), 0.8f, 0.7f);
                method_6025(4f);                                 // the swallow pays back
                ore = null;
            }
        }
    }

    @Override
    protected void method_6099(class_3218 level, class_1282 src, boolean byPlayer) {
        super.method_6099(level, src, byPlayer);
        // Drops a copy of each non-empty stack after the base drops. Clearing the list afterwards
        // keeps anything from dropping twice.
        for (class_1799 st : eaten) if (!st.method_7960()) method_5775((class_3218) method_73183(), st.method_7972());
        eaten.clear();
    }

    /** A crab carrying swallowed ore is not despawned. */
    @Override
    public boolean method_5974(double distance) {
        return eaten.isEmpty() && super.method_5974(distance);
    }

    // ---- sounds ---

    @Override protected class_3414 method_5994() { return class_3417.field_47713; }
    @Override protected class_3414 method_6011(class_1282 source) { return class_3417.field_48712; }
    @Override protected class_3414 method_6002() { return class_3417.field_47715; }
    @Override protected void method_5712(class_2338 pos, class_2680 state) { method_5783(class_3417.field_14760, 0.15f, 1.4f); }
    /**
     * Returns a value from 0.625 up to 0.775, centred on 0.7.
     */
    @Override public float method_6017() { return 0.7f + (field_5974.method_43057() - 0.5f) * 0.15f; }

    // Eaten stacks saved/loaded via Nbt item round-trip.
    protected void method_5652(class_11372 out) {
        // Base data is written first. Then a separate compound holding the eaten list and both
        // counters is attached through Nbt.put, and method_5749 reads the same keys back through
        // Nbt.tag.
        super.method_5652(out);
        var tag = new class_2487();
        oldSave_(tag);
        Nbt.put(out, tag);
    }
    private void oldSave_(class_2487 tag) {
        var list = new class_2499();
        // Empty stacks are left out of the saved list.
        for (class_1799 st : eaten) if (!st.method_7960()) list.add(Nbt.saveItem(st, method_56673()));
        tag.method_10566("Eaten", list);
        tag.method_10569("BreedReady", breedReady);
        tag.method_10569("Berried", berried);
    }
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        oldLoad_(Nbt.tag(in));
    }
    private void oldLoad_(class_2487 tag) {
        // Clearing first makes a reload replace the list rather than append to it. Entries that
        // Nbt.parseItem cannot read are skipped.
        eaten.clear();
        for (var e : tag.method_68569("Eaten")) {
            Nbt.parseItem(method_56673(), e).ifPresent(eaten::add);
        }
        // A missing BreedReady loads as 0, meaning ready at once. A missing Berried loads as -1,
        // meaning no eggs.
        breedReady = tag.method_68083("BreedReady", 0);
        berried = tag.method_10545("Berried") ? tag.method_68083("Berried", 0) : -1;
    }

    /**
     * 2400 holds only for a crab that was never loaded from saved data and never made young.
     */
    private int breedReady = 2400;    // ticks before a grown crab can be berried

    /** Shrinks to baby scale and pushes breeding readiness far out. */
    public void young() {
        // Sets the scale base to 0.35 if the attribute exists. method_6007 then adds 0.0085 every
        // 200 ticks, so reaching 1.0 takes 77 steps, about 15,400 ticks.
        var sc = method_5996(class_5134.field_47760);
        if (sc != null) sc.method_6192(0.35);
        breedReady = 48000;
    }

    /** Current scale (1.0 full size, 0.35 baby). */
    public float size() {
        return (float) method_45325(class_5134.field_47760);
    }

    private int berried = -1;   // ticks left carrying eggs; -1 = empty of eggs

    @Override
    public void method_6007() {
        super.method_6007();
        // Returns early when method_8608() is true, so growth, hatching and breeding advance only
        // on the other side.
        if (method_73183().method_8608()) return;

        // Young crabs slowly grow toward full size.
        var sc = method_5996(class_5134.field_47760);
        // Runs only on ticks where field_6012 is a multiple of 200. Math.min clamps the last step
        // so the scale stops at exactly 1.0.
        if (sc != null && sc.method_6201() < 1.0 && field_6012 % 200 == 0) {
            sc.method_6192(Math.min(1.0, sc.method_6201() + 0.0085));
        }
        // Gestating: when the countdown ends, a handful of crablets hatch.
        if (berried > 0 && --berried == 0 && method_73183() instanceof class_3218 sl) {
            // Creates three to five crabs, each placed near the parent with a random yaw, made
            // young and added to the level. A null from method_5883 skips that one.
            int n = 3 + field_5974.method_43048(3);
            for (int i = 0; i < n; i++) {
                var y = (RockCrab) method_5864().method_5883(sl, class_3730.field_16471);
                if (y != null) {
                    y.method_5808(method_23317() + field_5974.method_43059() * 0.6, method_23318(),
                            method_23321() + field_5974.method_43059() * 0.6,
                            field_5974.method_43057() * 360, 0);
                    y.young();
                    sl.method_8649(y);
                }
            }
        }

        // breedReady counts down to 0 and stays there. After that, an attempt is made only every
        // 100 ticks, with a 1-in-6 roll, and only for a crab holding at least 3 stacks, scaled at
        // least 0.95 and without a target.
        if (breedReady > 0) breedReady--;
        if (breedReady > 0 || field_6012 % 100 != 0 || eaten.size() < 3 || size() < 0.95f || method_5968() != null
                || field_5974.method_43048(6) != 0) return;
        // Partners must pass the same stack, size and readiness tests within the box grown by 4,
        // 2, 4. Their own target and roll are not checked.
        var kin = method_73183().method_8390(RockCrab.class, method_5829().method_1009(4, 2, 4),
                o -> o != this && o.eaten.size() >= 3 && o.size() >= 0.95f && o.breedReady <= 0);
        if (kin.isEmpty()) return;
        // If 8 or more crabs, this one included, are in the box grown by 24, 8, 24, nothing
        // happens. Readiness is then not spent, so the crab retries at a later 100-tick check.
        int crabs = method_73183().method_18467(RockCrab.class, method_5829().method_1009(24, 8, 24)).size();
        if (crabs < 8) {
            // Both partners spend their readiness.
            breedReady = kin.get(0).breedReady = 24_000 + field_5974.method_43048(12_000);
            // Only this crab carries eggs, for 2400 to 3599 ticks.
            berried = 2400 + field_5974.method_43048(1200);              // gestation until they brood
            if (method_73183() instanceof class_3218 sl)
                sl.method_65096(class_2398.field_11201, method_23317(), method_23318() + 0.6, method_23321(), 3, 0.4, 0.2, 0.4, 0);
        }
    }
}
