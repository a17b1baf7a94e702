/*
 * Registers the colossus's ice blocks, the spike's item and the ice shard entity type, and holds
 * the server logic that grows spike columns and later clears them. stab checks the footing, counts
 * how many free cells above the foot it can fill, then writes them as base, middle and tip parts.
 * stabFor and passIn queue filled cells on the static PASSING list, which tickPassing drains once
 * each entry's deadline passes; register hooks tickPassing onto the game event bus. FrostSpike
 * supplies the column's shape, survival rule and fall damage, while IceShard moves itself each
 * tick, hits living entities on the server and shatters.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_10225;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

/** The colossus's ice: frost and sand spikes, the glaze block and the thrown ice shard. Spikes are
 *  raised through {@link #stab}. */
public final class ColossusIce {

    /**
     * These registers are filled by the static fields below and only attached in register().
     * SPIKE_ITEM reads SPIKE, so SPIKE must stay declared above it, because static fields
     * initialize in textual order.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");
    public static final DeferredRegister<class_1299<?>> TYPES =
            DeferredRegister.create(class_7924.field_41266, "bestiary");

    /** The frost spike; breaks when pushed by a piston. */
    public static final DeferredBlock<FrostSpike> SPIKE = BLOCKS.register("frost_spike", () -> new FrostSpike(
            class_4970.class_2251.method_9637().method_31710(class_3620.field_16016).method_9632(1.2F)
                    .method_9626(class_2498.field_11537).method_22488().method_42327()
                    .method_50012(class_3619.field_15971)));
    public static final DeferredItem<class_1747> SPIKE_ITEM = ITEMS.registerSimpleBlockItem(SPIKE, new class_1792.class_1793());

    /** Slippery ice glaze on which nothing spawns. */
    public static final DeferredBlock<Glaze> GLAZE = BLOCKS.register("glaze", () -> new Glaze(
            class_4970.class_2251.method_9637().method_31710(class_3620.field_16016).method_9628(0.989F)
                    .method_9618().method_9626(class_2498.field_11537).method_22488().method_42327()
                    .method_50012(class_3619.field_15971)
                    .method_26235((state, world, pos, type) -> false)));

    /** The sand variant of the spike. */
    public static final DeferredBlock<FrostSpike> SAND_SPIKE = BLOCKS.register("sand_spike", () -> new FrostSpike(
            class_4970.class_2251.method_9637().method_31710(class_3620.field_15986).method_9632(1.0F)
                    .method_9626(class_2498.field_11544).method_22488().method_42327()
                    .method_50012(class_3619.field_15971)));

    /** The thrown ice shard. */
    public static final DeferredHolder<class_1299<?>, class_1299<IceShard>> SHARD = TYPES.register("ice_shard",
            () -> class_1299.class_1300.<IceShard>method_5903(IceShard::new, class_1311.field_17715)
                    .method_17687(0.6F, 0.6F).method_27299(8).method_27300(1)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "ice_shard"))));

    private ColossusIce() {
    }

    /**
     * The tick listener goes on the game-wide NeoForge.EVENT_BUS, while the registers go on the
     * bus passed in. Without the listener, cells scheduled by stabFor or passIn would never be
     * removed.
     */
    static void register(IEventBus bus) {
        NeoForge.EVENT_BUS.addListener(ColossusIce::tickPassing);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TYPES.register(bus);
    }

    /** Whether the state is one of the ice kinds (the frost spike, vanilla ices or any block whose
     *  registry path is "icicle"). */
    public static boolean brittle(class_2680 state) {
        // Only the block's registry path is compared, so an "icicle" block from any namespace
        // counts, alongside the frost spike and the four listed vanilla blocks.
        return state.method_27852(SPIKE.get()) || state.method_27852(class_2246.field_10295)
                || state.method_27852(class_2246.field_10225) || state.method_27852(class_2246.field_10384)
                || state.method_27852(class_2246.field_10110)
                || state.method_26204().method_40142().method_40237().method_29177().method_12832().equals("icicle");
    }

    /** Raise a frost spike up from {@code foot}. Returns false if the block below isn't solid on top or
     *  no cell could be filled. */
    public static boolean stab(class_3218 level, class_2338 foot, int height) {
        // Passes no collector, so the placed cells are not recorded and cannot be scheduled for
        // removal afterwards.
        return stab(level, foot, height, null);
    }

    /** {@link #stab(class_3218, class_2338, int)} that adds every placed cell to {@code raised} if given. */
    public static boolean stab(class_3218 level, class_2338 foot, int height, Collection<class_2338> raised) {
        // Uses the frost spike as the block kind; callers wanting the sand spike use the
        // five-argument form.
        return stab(level, foot, height, raised, SPIKE.get());
    }

    /** Raise a spike of the given block kind that turns back to air after {@code passTicks}. */
    public static boolean stabFor(class_3218 level, class_2338 foot, int height, class_2248 kind, int passTicks) {
        // Cells are collected first, so on success exactly the placed cells get cleared, and a
        // failed stab schedules nothing. Example: passTicks 60 at game time 1000 gives until 1060,
        // and the first server tick at or after 1060 clears them.
        List<class_2338> raised = new ArrayList<>();
        if (!stab(level, foot, height, raised, kind)) return false;
        PASSING.add(new Passing(level, raised, level.method_75260() + passTicks));
        return true;
    }

    /** Schedule already placed spike cells to turn back to air after {@code passTicks}. */
    public static void passIn(class_3218 level, List<class_2338> raised, int passTicks) {
        // An empty list is not queued, since that entry would clear nothing.
        if (!raised.isEmpty()) PASSING.add(new Passing(level, raised, level.method_75260() + passTicks));
    }

    /** Spike cells waiting to be removed once the level's game time reaches {@code until}. */
    private record Passing(class_3218 level, List<class_2338> blocks, long until) {
    }

    /**
     * Shared by all levels; each entry carries its own level and is checked against that level's
     * time.
     */
    private static final List<Passing> PASSING = new ArrayList<>();

    static void tickPassing(ServerTickEvent.Post event) {
        // Skips the removeIf pass on the common tick when nothing is scheduled.
        if (PASSING.isEmpty()) return;
        // Entries whose deadline has not come are kept. Due entries clear their cells and are
        // dropped in the same pass, so each entry is handled once.
        PASSING.removeIf(p -> {
            if (p.level().method_75260() < p.until()) return false;
            // top down, so the cells above don't react to their footing vanishing first
            for (int k = p.blocks().size() - 1; k >= 0; k--) {
                class_2338 q = p.blocks().get(k);
                class_2680 s = p.level().method_8320(q);
                // A cell that no longer holds a FrostSpike, for example because it was broken or
                // replaced, is left alone, so a block placed there since is not deleted. Both
                // SPIKE and SAND_SPIKE pass this test.
                if (!(s.method_26204() instanceof FrostSpike)) continue;
                // The dust uses the cell's own state, read before it is set to air, so sand spikes
                // and frost spikes crumble in their own look.
                p.level().method_65096(new class_2388(class_2398.field_11217, s),
                        q.method_10263() + 0.5, q.method_10264() + 0.5, q.method_10260() + 0.5, 8, 0.25, 0.3, 0.25, 0.05);
                p.level().method_8652(q, class_2246.field_10124.method_9564(), 3);
            }
            return true;
        });
    }

    public static boolean stab(class_3218 level, class_2338 foot, int height, Collection<class_2338> raised, class_2248 kind) {
        // Checked before any scan, so a column is never started where FrostSpike's survival rule
        // would drop its base straight away.
        if (!level.method_8320(foot.method_10074()).method_26206(level, foot.method_10074(), class_2350.field_11036))
            return false;
        int n = 0;
        // grow until a cell is taken or a living entity other than the colossus stands in it
        for (int k = 0; k < height; k++) {
            class_2338 q = foot.method_10086(k);
            class_2680 was = level.method_8320(q);
            // A cell is free only if one of the two state tests passes. The first taken cell ends
            // the column, so free cells above it are never reached.
            if (!(was.method_26215() || was.method_45474())) break;
            // The 0.1 margin also catches entities just touching the cell. The colossus is exempt,
            // so its own body does not stop a column.
            if (!level.method_8390(class_1309.class,
                    new class_238(q).method_1014(0.1),
                    e -> !(e instanceof IceColossus)).isEmpty()) break;
            n++;
        }
        // Nothing could be filled, so no block is written and no particles are shown.
        if (n == 0) return false;
        for (int k = 0; k < n; k++) {
            // The top cell is the tip, the bottom cell is the base and any cells between are
            // middles; a single cell is a tip. For n = 4 the parts are 0, 1, 1, 2, and for n = 2
            // they are 0, 2.
            int part = n == 1 ? 2 : (k == n - 1 ? 2 : (k == 0 ? 0 : 1));
            level.method_8652(foot.method_10086(k), kind.method_9564().method_11657(FrostSpike.PART, part), 3);
            // Cells are added bottom to top, the order tickPassing relies on when it walks the
            // list backwards.
            if (raised != null) raised.add(foot.method_10086(k).method_10062());
        }
        // The particle state depends on kind: one state for SPIKE and another for every other
        // kind.
        level.method_65096(new class_2388(class_2398.field_11217,
                        kind == SPIKE.get() ? class_2246.field_10384.method_9564() : class_2246.field_9979.method_9564()),
                foot.method_10263() + 0.5, foot.method_10264() + 0.3, foot.method_10260() + 0.5,
                10, 0.35, 0.2, 0.35, 0.25);
        return true;
    }

    /** A cluster of spikes: the tallest at {@code at}, up to two shorter ones in the cells around it.
     *  {@code raised} collects the placed cells. */
    public static void stabCluster(class_3218 level, class_243 at, int tallest,
                                   class_5819 r, Collection<class_2338> raised) {
        // The centre column's foot is the block containing at.
        class_2338 c = class_2338.method_49638(at);
        stab(level, c, tallest, raised);
        // The extra draws place up to two shorter spikes. Each x and z offset is the draw minus 1,
        // so an extra lands next to the centre, or is skipped when both offsets are 0. The height
        // bound is clamped to at least 1: with tallest 4 the height is 1 plus a draw bounded by 3,
        // and with tallest 1 or 2 the draw is bounded by 1.
        int more = r.method_43048(3);
        for (int k = 0; k < more; k++) {
            class_2338 q = c.method_10069(r.method_43048(3) - 1, 0, r.method_43048(3) - 1);
            // Two extras may pick the same neighbour; the second stab then starts on a cell the
            // first one already took.
            if (!q.equals(c)) stab(level, q, 1 + r.method_43048(Math.max(1, tallest - 1)), raised);
        }
    }

    /** A spike column block in three parts: base (0), middle (1) and tip (2). It needs the same block
     *  or a solid top below it, and landing on a tip hurts more. */
    public static final class FrostSpike extends class_2248 {
        /**
         * The part runs from 0 to 2, and stab sets it on every cell it places.
         */
        public static final class_2758 PART = class_2758.method_11867("part", 0, 2);

        /**
         * The outlines narrow upward: the base spans 2 to 14 across, the middle 4 to 12, and the
         * tip 5 to 11 and only 14 high, so the top of a column tapers.
         */
        private static final class_265 BASE = class_2248.method_9541(2, 0, 2, 14, 16, 14);
        private static final class_265 MIDDLE = class_2248.method_9541(4, 0, 4, 12, 16, 12);
        private static final class_265 TIP = class_2248.method_9541(5, 0, 5, 11, 14, 11);

        FrostSpike(class_4970.class_2251 properties) {
            super(properties);
            // The default state is the tip, so a spike placed on its own, outside stab, shows as a
            // single tip.
            method_9590(field_10647.method_11664().method_11657(PART, 2));
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(PART);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level,
                                        class_2338 pos, class_3726 ctx) {
            return switch (state.method_11654(PART)) {
                case 0 -> BASE;
                case 1 -> MIDDLE;
                default -> TIP;
            };
        }

        @Override
        protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
            class_2680 down = level.method_8320(pos.method_10074());
            // Stacked spike cells hold each other up, so only the bottom cell of a column needs a
            // solid top beneath it.
            return down.method_27852(this) || down.method_26206(level, pos.method_10074(), class_2350.field_11036);
        }

        @Override
        protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 ticks, class_2338 pos,
                                         class_2350 dir, class_2338 neighborPos, class_2680 neighbor, class_5819 random) {
            // An update from field_11033 that fails the survival test turns the cell to air. Each
            // cell above can then fail in turn, which is the chain tickPassing avoids by clearing
            // from the top.
            return dir == class_2350.field_11033 && !method_9558(state, level, pos)
                    ? class_2246.field_10124.method_9564() : state;
        }

        @Override
        public void method_9554(class_1937 level, class_2680 state, class_2338 pos,
                                class_1297 entity, double fallDistance) {
            // Landing on a tip adds 2 to the fall distance and uses a multiplier of 2.0 with this
            // damage source. A fall of 3.0 is passed on as 5.0; landing on the other parts uses
            // the normal handling.
            if (state.method_11654(PART) == 2) entity.method_5747(fallDistance + 2.0, 2.0F,
                    level.method_48963().method_48837());
            else super.method_9554(level, state, pos, entity, fallDistance);
        }
    }

    /** The thrown shard: flies straight (or falls in an arc), hurts and chills the first living entity
     *  it touches, and shatters on a hit, a block, when its life runs out or when shot down. It can't
     *  be damaged and isn't kept over a reload. */
    public static final class IceShard extends class_1297 {
        private static final class_2940<Boolean> SMALL =
                class_2945.method_12791(IceShard.class, class_2943.field_13323);
        private static final class_2940<Boolean> ICICLE =
                class_2945.method_12791(IceShard.class, class_2943.field_13323);

        /**
         * Counts down only on server ticks on which the shard is neither blocked nor has hit
         * something.
         */
        private int life = 40; // ticks
        private boolean arc;
        /**
         * With the default 0, the tick never scans for entities, so the shard flies and shatters
         * without hurting anything.
         */
        private float hurts;
        @Nullable
        private class_1309 by;

        public IceShard(class_1299<? extends IceShard> type, class_1937 level) {
            super(type, level);
            field_5960 = true;
        }

        @Override
        public boolean method_64397(class_3218 level, class_1282 source, float amount) {
            return false;
        }

        /**
         * Position, velocity, flags and life are set and aim() runs before the shard is added, so
         * it faces its path from its first frame. hurting() can be chained on the returned shard
         * to arm it.
         */
        public static IceShard throwFrom(class_3218 level, class_243 at, class_243 v, boolean small, boolean arc, int life) {
            IceShard s = new IceShard(ColossusIce.SHARD.get(), level);
            s.method_5814(at.field_1352, at.field_1351, at.field_1350);
            s.method_18799(v);
            s.field_6011.method_12778(SMALL, small);
            s.arc = arc;
            s.life = life;
            s.aim();
            level.method_8649(s);
            return s;
        }

        /** Marks this shard as an icicle. */
        public IceShard asIcicle() {
            field_6011.method_12778(ICICLE, true);
            return this;
        }

        public boolean small() {
            return field_6011.method_12789(SMALL);
        }

        public boolean icicle() {
            return field_6011.method_12789(ICICLE);
        }

        public IceShard hurting(float damage, class_1309 thrower) {
            hurts = damage;
            by = thrower;
            return this;
        }

        @Override
        protected void method_5693(class_2945.class_9222 builder) {
            builder.method_56912(SMALL, false);
            builder.method_56912(ICICLE, false);
        }

        /** Faces the shard along its motion. */
        private void aim() {
            class_243 v = method_18798();
            // Below a squared speed of 1e-6 the angles would have no meaningful direction, so the
            // current facing is kept.
            if (v.method_1027() < 1e-6) return;
            method_36456((float) (class_3532.method_15349(v.field_1352, v.field_1350) * (180.0 / Math.PI)));
            method_36457((float) (class_3532.method_15349(v.field_1351, v.method_37267()) * (180.0 / Math.PI)));
            // Setting the previous angles to the new ones keeps a freshly thrown shard from
            // turning in from stale angles.
            field_5982 = method_36454();
            field_6004 = method_36455();
        }

        @Override
        public void method_5773() {
            super.method_5773();
            class_243 v = method_18798();
            // The change is stored back through method_18799, so it builds up: after 10 ticks of
            // arcing the vertical speed is 0.5 lower.
            if (arc) v = v.method_1031(0.0, -0.05, 0.0);
            method_18799(v);
            // The shard moves by setting its position straight to next, with no collision
            // movement. blocked is sampled at next's block before the move, so a shard entering a
            // solid block shatters on that same server tick.
            class_243 next = method_73189().method_1019(v);
            boolean blocked = !method_73183().method_8320(class_2338.method_49638(next))
                    .method_26220(method_73183(), class_2338.method_49638(next)).method_1110();
            float yr = method_36454();
            float xr = method_36455();
            method_5814(next.field_1352, next.field_1351, next.field_1350);
            aim();
            // keep last tick's facing as the previous rotation for smooth rendering
            field_5982 = yr;
            field_6004 = xr;

            if (method_73183().method_8608()) {
                // client: a frost trail every other tick
                if (field_6012 % 2 == 0) {
                    method_73183().method_8406(BeastFx.FROST.get().of(0xDFF6FF, small() ? 0.5F : 0.8F),
                            method_23317(), method_23318(), method_23321(),
                            -v.field_1352 * 0.05, -v.field_1351 * 0.05, -v.field_1350 * 0.05);
                }
                return;
            }

            // Only the first qualifying entity in list order is hit, inside the shard's box grown
            // by 0.35. The thrower, IceGuard instances and entities that are no longer alive are
            // passed over.
            if (hurts > 0.0F)
                for (class_1309 e : method_73183().method_18467(class_1309.class, method_5829().method_1014(0.35)))
                    if (e != by && !(e instanceof IceGuard) && e.method_5805()) {
                        e.method_64420(method_48923().method_48800(this, by), hurts);
                        // Adds 30 to the entity's current value, capped at the other value plus
                        // 40. A current value of 100 with the other at 140 gives min(130, 180) =
                        // 130.
                        e.method_32317(Math.min(e.method_32315() + 30, e.method_32312() + 40));
                        shatter((class_3218) method_73183());
                        return;
                    }
            // Because of short-circuiting, life is only decremented when the shard is not blocked.
            // With the default 40 and nothing in the way, the 40th server tick shatters it;
            // Shots.shotDown is checked last, within 0.8 of next.
            if (blocked || --life <= 0
                    || Shots.shotDown((class_3218) method_73183(), next, 0.8)) shatter((class_3218) method_73183());
        }

        private void shatter(class_3218 level) {
            // Small shards spawn fewer particles and chunks (4 instead of 10 and 4 instead of 9)
            // and make no sound.
            level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                    method_23317(), method_23318() + 0.2, method_23321(), small() ? 4 : 10, 0.3, 0.2, 0.3, 0.2);
            BeastFx.burst(level, BeastFx.CHUNK,
                    field_5974.method_43056() ? 0 : 12, small() ? 1.2F : 2.0F,
                    method_73189().method_1031(0.0, 0.3, 0.0), small() ? 4 : 9, 0.2, 0.18, 0.3);
            if (!small())
                level.method_8396(null, method_24515(), class_3417.field_15081, class_3419.field_15251,
                        1.2F, 0.8F + field_5974.method_43057() * 0.3F);
            // The shard is removed only after all effects are sent, since they read its position.
            method_31472();
        }

        @Override
        protected void method_5749(class_11368 in) {
            // Reading the tag ends in loadTag, which removes the shard instead of restoring it.
            loadTag(Nbt.tag(in));
        }

        // a loaded shard is removed at once
        private void loadTag(class_2487 tag) {
            method_31472();
        }

        @Override
        protected void method_5652(class_11372 out) {
            // A fresh tag goes through saveTag before Nbt.put writes it to the output.
            class_2487 tag = new class_2487();
            saveTag(tag);
            Nbt.put(out, tag);
        }

        private void saveTag(class_2487 tag) {
        }
    }
}
