/*
 * Registers four stone trap blocks and defines their behaviour. Each trap starts from an
 * entity-contact callback on the server side, records its phase in a block state property, and
 * uses scheduled block ticks to move through later phases. The flame grate counts its bursts in a
 * static map keyed by position. A trip stone doesn't act alone: it scans nearby positions for dart
 * faces and calls their shoot() method directly. The flame grate and the spike plate skip any
 * player for whom method_68878 or method_7325 returns true.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** The tombs' trap blocks: flame grates, spike plates, trip stones and the
 *  dart faces the trip stones fire. Players matched by the creative or
 *  spectator checks are spared by the grate and the spikes. */
public final class TombTraps {
    private TombTraps() {}

    static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("bestiary");

    /**
     * Common settings for every trap: map colour class_3620.field_15986, strength 6 and 12, and
     * sound group class_2498.field_11544, plus method_42327 and method_29292.
     */
    private static class_4970.class_2251 stone() {
        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15986).method_9629(6f, 12f)
                .method_9626(class_2498.field_11544).method_42327().method_29292();
    }

    /** The flame grate: a step arms it, and after a short delay it bursts
     *  flame above itself several times before settling back down. It
     *  glows brighter with each stage. */
    public static final DeferredBlock<FlameGrate> FLAME_GRATE =
            BLOCKS.register("flame_grate", () -> new FlameGrate(stone()
                    .method_9631(state -> state.method_11654(FlameGrate.STAGE) * 6)));

    /** The spike plate: a step clicks it, shortly after the spikes come up
     *  and hurt whoever stands on it, then they retract. */
    public static final DeferredBlock<SpikePlate> SPIKE_PLATE =
            BLOCKS.register("spike_plate", () -> new SpikePlate(stone()));

    /** The trip stone: a step clicks it and fires every dart face in
     *  reach. */
    public static final DeferredBlock<TripStone> TRIP_STONE =
            BLOCKS.register("trip_stone", () -> new TripStone(stone()));

    /** A stone face that shoots darts when a nearby trip stone is pressed;
     *  does nothing on its own. */
    public static final DeferredBlock<DartFace> DART_FACE =
            BLOCKS.register("dart_face", () -> new DartFace(stone()));

    static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }

    /**
     * STAGE runs 0 to 2: 0 is idle, 1 is armed and waiting, and 2 is bursting. The light level is
     * STAGE times 6, so 0, 6 and 12.
     */
    public static class FlameGrate extends class_2248 {
        public static final class_2758 STAGE =
                class_2758.method_11867("stage", 0, 2);

        public FlameGrate(class_4970.class_2251 settings) {
            super(settings);
            method_9590(field_10647.method_11664().method_11657(STAGE, 0));
        }

        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(STAGE);
        }

        @Override
        public void method_9591(class_1937 level, class_2338 pos, class_2680 state,
                           class_1297 entity) {
            // Only an idle grate is armed, and only by a living entity.
            if (!level.method_8608() && state.method_11654(STAGE) == 0
                    && entity instanceof class_1309) {
                level.method_8652(pos, state.method_11657(STAGE, 1), 3);
                level.method_8396(null, pos, class_3417.field_15013,
                        class_3419.field_15245, 0.6f, 0.6f);
                // The first burst comes 12 ticks after arming; while STAGE is not 0, further
                // contact does nothing.
                level.method_64310(pos, this, 12);
            }
            super.method_9591(level, pos, state, entity);
        }

        /**
         * Burst counter per grate position, shared by every grate in every level; it lives only in
         * memory, so it is not kept across restarts.
         */
        private static final Map<class_2338, Integer> BURSTS = new HashMap<>();

        /**
         * Timeline after a step at tick t: bursts at t+12, t+17, t+22, t+27 and t+32, and back to
         * idle at t+37. That makes five bursts in all.
         */
        protected void method_9588(class_2680 state, class_3218 level, class_2338 pos,
                            class_5819 random) {
            int st = state.method_11654(STAGE);
            if (st == 1) { // the first burst
                level.method_8652(pos, state.method_11657(STAGE, 2), 3);
                level.method_8396(null, pos, class_3417.field_14970,
                        class_3419.field_15245, 1.0f, 0.7f);
                BURSTS.put(pos.method_10062(), 0);
                burn(level, pos);
                level.method_64310(pos, this, 5);
            } else if (st == 2) { // further bursts, then back to idle
                // merge adds one to the count, or starts at 1 if the entry is missing, so the
                // bursts from stage 2 run for n = 1 to 4.
                int n = BURSTS.merge(pos.method_10062(), 1, Integer::sum);
                if (n < 5) {
                    burn(level, pos);
                    level.method_64310(pos, this, 5);
                } else {
                    // Going back to STAGE 0 lets the next step arm the grate again.
                    BURSTS.remove(pos);
                    level.method_8652(pos, state.method_11657(STAGE, 0), 3);
                    level.method_65096(class_2398.field_11237,
                            pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5,
                            6, 0.25, 0.1, 0.25, 0.01);
                }
            }
        }

        /**
         * Spawns 20 flame particles up to 2.2 blocks above the grate, then deals 4 damage and
         * calls method_5639(3.0f) on each living entity found above it.
         */
        private static void burn(class_3218 level, class_2338 pos) {
            for (int k = 0; k < 20; k++) {
                double h = level.field_9229.method_43058() * 2.2;
                level.method_65096(class_2398.field_11240,
                        pos.method_10263() + 0.5 + level.field_9229.method_43059() * 0.15,
                        pos.method_10264() + 1 + h,
                        pos.method_10260() + 0.5 + level.field_9229.method_43059() * 0.15,
                        0, 0, 0.12, 0, 1);
            }
            level.method_65096(class_2398.field_11239,
                    pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5,
                    3, 0.2, 0.0, 0.2, 0);
            // The search box starts at the block above the grate, adjusted by method_1012(0, 1.2,
            // 0).
            for (class_1309 e : level.method_18467(class_1309.class,
                    new class_238(pos.method_10084()).method_1012(0, 1.2, 0))) {
                if (e instanceof class_1657 pl && (pl.method_68878()
                        || pl.method_7325())) continue;
                e.method_64420(level.method_48963().method_48794(), 4.0f);
                e.method_5639(3.0f);
            }
        }
    }

    /**
     * UP is false while retracted and true while the spikes are out; the cycle is step, spikes up
     * 8 ticks later, and down 30 ticks after that.
     */
    public static class SpikePlate extends class_2248 {
        public static final class_2746 UP = class_2746.method_11825("up");

        public SpikePlate(class_4970.class_2251 settings) {
            super(settings);
            method_9590(field_10647.method_11664().method_11657(UP, false));
        }

        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(UP);
        }

        @Override
        public void method_9591(class_1937 level, class_2338 pos, class_2680 state,
                           class_1297 entity) {
            // While UP is true, every contact callback deals 5 damage again, on top of the 7 dealt
            // when the spikes rise.
            if (!level.method_8608() && entity instanceof class_1309 le) {
                if (state.method_11654(UP)) {
                    if (!(le instanceof class_1657 pl)
                            || (!pl.method_68878() && !pl.method_7325()))
                        le.method_64420(level.method_48963().method_48826(), 5.0f);
                } else if (!level.method_8397().method_8674(pos, this)) {
                    // This branch runs only while the block is not already queued in method_8397
                    // at this position, so repeated steps during the 8-tick wait don't schedule
                    // extra ticks.
                    level.method_8396(null, pos, class_3417.field_14674,
                            class_3419.field_15245, 0.8f, 0.6f);
                    level.method_64310(pos, this, 8);
                }
            }
            super.method_9591(level, pos, state, entity);
        }

        protected void method_9588(class_2680 state, class_3218 level, class_2338 pos,
                            class_5819 random) {
            if (!state.method_11654(UP)) {
                level.method_8652(pos, state.method_11657(UP, true), 3);
                level.method_8396(null, pos, class_3417.field_14692,
                        class_3419.field_15245, 0.9f, 1.3f);
                // The box is the block above, shrunk slightly on x and z by method_1009, so
                // entities on neighbouring blocks are less likely to be caught.
                for (class_1309 e : level.method_18467(class_1309.class,
                        new class_238(pos.method_10084()).method_1009(-0.05, 0.0, -0.05))) {
                    if (e instanceof class_1657 pl && (pl.method_68878()
                            || pl.method_7325())) continue;
                    e.method_64420(level.method_48963().method_48826(), 7.0f);
                }
                level.method_64310(pos, this, 30);
            } else {
                // The second scheduled tick only retracts the spikes; no new tick is scheduled, so
                // the next step starts the cycle again.
                level.method_8652(pos, state.method_11657(UP, false), 3);
                level.method_8396(null, pos, class_3417.field_15228,
                        class_3419.field_15245, 0.5f, 1.4f);
            }
        }
    }

    /**
     * While PRESSED is true the stone ignores contact, so it fires at most once per 60-tick cycle.
     */
    public static class TripStone extends class_2248 {
        public static final class_2746 PRESSED = class_2741.field_12484;

        public TripStone(class_4970.class_2251 settings) {
            super(settings);
            method_9590(field_10647.method_11664().method_11657(PRESSED, false));
        }

        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(PRESSED);
        }

        @Override
        public void method_9591(class_1937 level, class_2338 pos, class_2680 state,
                           class_1297 entity) {
            // Requires a class_3218 level, which stands in for the usual server-side check and
            // also gives shoot() the level type it needs.
            if (level instanceof class_3218 sl && !state.method_11654(PRESSED)
                    && entity instanceof class_1309) {
                level.method_8652(pos, state.method_11657(PRESSED, true), 3);
                level.method_8396(null, pos, class_3417.field_14791,
                        class_3419.field_15245, 1.0f, 0.5f);
                // Fire every dart face within reach.
                for (class_2338 q : class_2338.method_10097(
                        pos.method_10069(-6, -1, -6), pos.method_10069(6, 3, 6))) {
                    // The scan covers 6 blocks each way horizontally and from 1 below to 3 above,
                    // which is 13 × 5 × 13 = 845 positions. Each dart face found there fires once.
                    if (sl.method_8320(q).method_26204() instanceof DartFace d)
                        d.shoot(sl, q.method_10062(), sl.method_8320(q));
                }
                level.method_64310(pos, this, 60);
            }
            super.method_9591(level, pos, state, entity);
        }

        /**
         * The only scheduled tick just releases the stone.
         */
        protected void method_9588(class_2680 state, class_3218 level, class_2338 pos,
                            class_5819 random) {
            level.method_8652(pos, state.method_11657(PRESSED, false), 3);
        }
    }

    /**
     * FACING is the direction the darts fly; it starts as class_2350.field_11043.
     */
    public static class DartFace extends class_2248 {
        public static final class_2754<class_2350> FACING = class_2741.field_12481;

        public DartFace(class_4970.class_2251 settings) {
            super(settings);
            method_9590(field_10647.method_11664()
                    .method_11657(FACING, class_2350.field_11043));
        }

        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(FACING);
        }

        /**
         * Faces the reverse of the placement context's method_8042 direction.
         */
        @Override
        public class_2680 method_9605(class_1750 context) {
            return method_9564().method_11657(FACING,
                    context.method_8042().method_10153());
        }

        /**
         * Both darts start at the block centre moved 0.6 along the facing's x and z steps and 0.1
         * down, so they appear just outside the front face.
         */
        void shoot(class_3218 level, class_2338 pos, class_2680 state) {
            class_2350 facing = state.method_11654(FACING);
            class_243 from = class_243.method_24953(pos).method_1031(
                    facing.method_10148() * 0.6, -0.1,
                    facing.method_10165() * 0.6);
            // Two darts, one above the other.
            for (int k = 0; k < 2; k++) {
                // The y offset (k - 0.5) × 0.3 gives −0.15 for the first dart and +0.15 for the
                // second. Each dart is built with a null owner.
                var dart = new class_1667(level, from.field_1352, from.field_1351 + (k - 0.5) * 0.3, from.field_1350,
                        new class_1799(class_1802.field_8107), null);
                dart.field_7572 = class_1665.class_1666.field_7592;
                // Aimed along the facing with a slight upward 0.02, passing 1.8 and 2.0 as the
                // last two arguments; method_7438 then sets 3.0 on each dart.
                dart.method_7485(facing.method_10148(), 0.02, facing.method_10165(),
                        1.8f, 2.0f);
                dart.method_7438(3.0);
                level.method_8649(dart);
            }
            level.method_8396(null, pos, class_3417.field_14711,
                    class_3419.field_15245, 1.0f, 1.3f);
            level.method_65096(class_2398.field_11251, from.field_1352, from.field_1351, from.field_1350,
                    4, 0.1, 0.1, 0.1, 0.01);
        }
    }
}
