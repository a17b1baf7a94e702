/*
 * Registers four lair blocks, plus a block item for each, under the bestiary namespace, through
 * registers that register attaches to the mod bus. The icicle is the only custom block. Its tip
 * flag, kept in step with the block below, picks its shape, and it stays only under another icicle
 * or a sturdy underside.
 */
package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_10225;
import net.minecraft.class_1299;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2373;
import net.minecraft.class_2498;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5542;
import net.minecraft.class_5819;

/** Blocks used to dress the lairs: icicles, rime crystals, clear ice and the frost and ember wards. */
public final class LairBlocks {

    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");

    public static final DeferredBlock<Icicle> ICICLE = BLOCKS.register("icicle",
            () -> new Icicle(class_4970.class_2251.method_9637().method_31710(class_3620.field_16016).method_9632(0.3F)
                    .method_9626(class_2498.field_11537).method_22488().method_9634().method_42327()
                    .method_50012(class_3619.field_15971)));
    /**
     * Each block gets a plain block item with default item settings, so it can be held and placed.
     */
    public static final DeferredItem<class_1747> ICICLE_ITEM = ITEMS.registerSimpleBlockItem(ICICLE, new class_1792.class_1793());

    public static final DeferredBlock<class_5542> RIME_CRYSTAL = BLOCKS.register("rime_crystal",
            () -> new class_5542(7.0F, 3.0F,
                    class_4970.class_2251.method_9637().method_31710(class_3620.field_16016).method_9632(0.8F)
                            .method_9626(class_2498.field_27198).method_22488().method_9631(s -> 11)
                            .method_50012(class_3619.field_15971)));
    public static final DeferredItem<class_1747> RIME_CRYSTAL_ITEM = ITEMS.registerSimpleBlockItem(RIME_CRYSTAL, new class_1792.class_1793());

    // Slippery, see-through ice that nothing spawns on and that does not suffocate.
    public static final DeferredBlock<class_2373> CLEAR_ICE = BLOCKS.register("clear_ice",
            () -> new class_2373(class_4970.class_2251.method_9637().method_31710(class_3620.field_16016)
                    .method_9628(0.98F).method_9632(0.5F).method_9626(class_2498.field_11537).method_22488()
                    .method_26235(LairBlocks::neverSpawn).method_26236((st, l, ps) -> false)
                    .method_26243((st, l, ps) -> false)));
    public static final DeferredItem<class_1747> CLEAR_ICE_ITEM = ITEMS.registerSimpleBlockItem(CLEAR_ICE, new class_1792.class_1793());

    public static final DeferredBlock<class_2248> FROST_WARD = BLOCKS.register("frost_ward",
            () -> new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16016)
                    .method_9632(1.2F).method_9626(class_2498.field_27197).method_22488().method_9631(s -> 13)
                    .method_50012(class_3619.field_15972)));
    public static final DeferredItem<class_1747> FROST_WARD_ITEM = ITEMS.registerSimpleBlockItem(FROST_WARD, new class_1792.class_1793());

    public static final DeferredBlock<class_2248> EMBER_WARD = BLOCKS.register("ember_ward",
            () -> new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16002)
                    .method_9632(1.2F).method_9626(class_2498.field_27197).method_22488().method_9631(s -> 14)
                    .method_50012(class_3619.field_15972)));
    public static final DeferredItem<class_1747> EMBER_WARD_ITEM = ITEMS.registerSimpleBlockItem(EMBER_WARD, new class_1792.class_1793());

    private LairBlocks() {
    }

    /**
     * Must run during mod setup, before any holder above is read.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * Spawn check for clear ice: it returns false for every entity type, so no mob can spawn on
     * it.
     */
    private static boolean neverSpawn(class_2680 state, class_1922 level, class_2338 pos, class_1299<?> type) {
        return false;
    }

    public static final class Icicle extends class_2248 {

        /**
         * True on the lowest icicle of a column; the constructor makes it the default, so a lone
         * icicle is a tip.
         */
        public static final class_2746 TIP = class_2746.method_11825("tip");

        /**
         * In sixteenths of a block: the base is 8 wide and full height, while the tip is 4 wide
         * and stops 2 short of the bottom.
         */
        private static final class_265 THICK = class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 16.0, 12.0);
        private static final class_265 THIN = class_2248.method_9541(6.0, 2.0, 6.0, 10.0, 16.0, 10.0);

        Icicle(class_4970.class_2251 properties) {
            super(properties);
            method_9590(field_10647.method_11664().method_11657(TIP, true));
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            // Without this, setting TIP in the constructor or anywhere else fails, because the
            // state would have no such property.
            builder.method_11667(TIP);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
            return state.method_11654(TIP) ? THIN : THICK;
        }

        // Hangs from another icicle or from a block with a sturdy underside.
        @Override
        protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
            class_2680 up = level.method_8320(pos.method_10084());
            return up.method_27852(this) || up.method_26206(level, pos.method_10084(), class_2350.field_11033);
        }

        @Override
        protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 ticks, class_2338 pos,
                                         class_2350 direction, class_2338 neighborPos, class_2680 neighborState,
                                         class_5819 random) {
            // Losing support above replaces the icicle. The icicle below it then gets an update
            // from above and fails the same test, so a hanging column comes down one block at a
            // time.
            if (direction == class_2350.field_11036 && !method_9558(state, level, pos)) return class_2246.field_10124.method_9564();
            // The block below decides the tip. Example: in a column of three only the bottom is a
            // tip; break it and the middle one becomes the tip.
            if (direction == class_2350.field_11033) return state.method_11657(TIP, !neighborState.method_27852(this));
            return state;
        }

        @Override
        public class_2680 method_9605(class_1750 ctx) {
            // Placement applies the same rule to the block under the target position, so a new
            // icicle placed above an existing one is thick.
            return method_9564().method_11657(TIP, !ctx.method_8045().method_8320(ctx.method_8037().method_10074()).method_27852(this));
        }
    }
}
