/*
 * Registers the hollow's moss carpet and four plant blocks in the "bestiary" namespace through one
 * deferred block register. Four of the blocks start from the shared plant() settings, and three of
 * those adjust them. Each plant adds its own behaviour. Touching a snap bud or a tendril can
 * sometimes hurt a living entity. A spore puff gives off spore particles and a sound. The tendril
 * must hang from a supported block and breaks when that support goes. register() must be given the
 * event bus for any of these blocks to exist.
 */
package dev.jonas.skarrn.beasts;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_10225;
import net.minecraft.class_10774;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2498;
import net.minecraft.class_2577;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * The hollow's plants: a moss carpet and four plants, two of which hurt living things
 * that walk into them.
 */
public final class HollowFlora {
    private HollowFlora() {}

    /**
     * The holders below register into this, so it has to be declared before them.
     */
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");

    /**
     * Shared base settings for four of the plants, used as is by SNAP_BUD; MOSS sets its own.
     */
    private static class_4970.class_2251 plant() {
        return class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9634().method_9618()
                .method_9626(class_2498.field_11535).method_42327().method_50012(class_3619.field_15971)
                .method_49229(class_4970.class_2250.field_10657);
    }

    public static final DeferredBlock<class_2577> MOSS = BLOCKS.register("crown_moss",
            () -> new class_2577(class_4970.class_2251.method_9637().method_31710(class_3620.field_15995).method_9632(0.1F)
                    .method_9626(class_2498.field_28696).method_42327().method_50012(class_3619.field_15971)));

    public static final DeferredBlock<SnapBud> SNAP_BUD =
            BLOCKS.register("snap_bud", () -> new SnapBud(plant()));
    /**
     * PITCHER and TENDRIL change the last setting of plant() to a different value of the same
     * kind.
     */
    public static final DeferredBlock<Pitcher> PITCHER =
            BLOCKS.register("acid_pitcher", () -> new Pitcher(plant().method_49229(class_4970.class_2250.field_10656)));
    public static final DeferredBlock<Tendril> TENDRIL =
            BLOCKS.register("thorn_tendril", () -> new Tendril(plant().method_49229(class_4970.class_2250.field_10656)));
    /**
     * The extra setting here is a function that returns 10 for every block state.
     */
    public static final DeferredBlock<SporePuff> SPORE_PUFF =
            BLOCKS.register("spore_puff", () -> new SporePuff(plant().method_9631(s -> 10)));

    static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }

    /**
     * Now and then snaps at a living thing standing in it, except trap crowns and
     * players in creative or spectator mode.
     */
    public static class SnapBud extends class_2261 {
        /**
         * Codec that rebuilds the block from its properties through the constructor; it is
         * returned by the method_53969 override below.
         */
        static final MapCodec<SnapBud> CODEC = method_54094(SnapBud::new);
        /**
         * Box in sixteenths of a block: 3 to 13 across x and z and 0 to 12 high, so 10/16 wide and
         * 12/16 tall.
         */
        private static final class_265 SHAPE = method_9541(3, 0, 3, 13, 12, 13);

        public SnapBud(class_4970.class_2251 p) {
            super(p);
        }

        @Override
        protected MapCodec<? extends class_2261> method_53969() {
            return CODEC;
        }

        @Override
        protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 pos, class_3726 c) {
            return SHAPE;
        }

        /**
         * Runs for an entity inside the block; each check below returns early, so damage only
         * happens on the server, to a living entity that is not a TrapCrown.
         */
        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity,
                                   class_10774 effect, boolean isPrecise) {
            if (level.method_8608() || !(entity instanceof class_1309 living) || entity instanceof TrapCrown) return;
            // A draw from 0 to 11 must be 0, so each call has a 1 in 12 chance to snap.
            if (level.field_9229.method_43048(12) != 0) return;
            if (living instanceof class_1657 p && (p.method_68878() || p.method_7325())) return;
            // Deals 2.0 damage, then plays the snap sound at the block with volume 0.6 and pitch
            // 1.8.
            living.method_64420(level.method_48963().method_48835(), 2.0F);
            level.method_8396(null, pos, BeastSounds.CROWN_SNAP.get(), class_3419.field_15245, 0.6F, 1.8F);
        }
    }

    /** Two blocks tall; one half now and then gives off a particle. */
    public static class Pitcher extends class_2320 {
        public Pitcher(class_4970.class_2251 p) {
            super(p);
        }

        /**
         * Only the half whose field_10929 value equals field_12609 emits anything, and then on a 1
         * in 6 draw, putting one particle at the block's centre 0.6 up with a small upward speed
         * of 0.02.
         */
        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            if (state.method_11654(field_10929) == class_2756.field_12609 && random.method_43048(6) == 0)
                level.method_8406(class_2398.field_11246, pos.method_10263() + 0.5, pos.method_10264() + 0.6,
                        pos.method_10260() + 0.5, 0, 0.02, 0);
        }
    }

    /**
     * Hangs from the block above it: another tendril, a sturdy underside or leaves. It
     * breaks once that support is gone, and pricks living things that brush it.
     */
    public static class Tendril extends class_2248 {
        /**
         * A thin column 6/16 wide from x and z 5 to 11, running the full block height.
         */
        private static final class_265 SHAPE = method_9541(5, 0, 5, 11, 16, 11);

        public Tendril(class_4970.class_2251 p) {
            super(p);
        }

        @Override
        protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 pos, class_3726 c) {
            return SHAPE;
        }

        /**
         * Support comes from the block above: another tendril, a solid downward face, or a block
         * with the field_15475 tag; a chain of tendrils therefore stays up as long as its top one
         * is supported.
         */
        @Override
        protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
            var above = level.method_8320(pos.method_10084());
            return above.method_27852(this)
                    || above.method_26206(level, pos.method_10084(), class_2350.field_11033)
                    || above.method_26164(class_3481.field_15475);
        }

        /**
         * Only a change coming from the field_11036 side triggers the support check, and an
         * unsupported tendril becomes field_10124's default state. Breaking the top tendril of a
         * chain sends that change to the one below, which then fails the check too, so the whole
         * chain falls one after another.
         */
        @Override
        protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 t, class_2338 pos,
                                         class_2350 dir, class_2338 np, class_2680 ns, class_5819 r) {
            return dir == class_2350.field_11036 && !method_9558(state, level, pos)
                    ? class_2246.field_10124.method_9564() : state;
        }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity,
                                   class_10774 effect, boolean isPrecise) {
            if (level.method_8608() || !(entity instanceof class_1309 living) || entity instanceof TrapCrown) return;
            // With a 1 in 20 draw and 1.0 damage, a tendril pricks less often and more softly than
            // a snap bud.
            if (level.field_9229.method_43048(20) != 0) return;
            if (living instanceof class_1657 p && (p.method_68878() || p.method_7325())) return;
            living.method_64420(level.method_48963().method_48835(), 1.0F);
        }
    }

    /** Drifts spores now and then, and bursts into a spore cloud when a living thing walks into it. */
    public static class SporePuff extends class_2261 {
        static final MapCodec<SporePuff> CODEC = method_54094(SporePuff::new);
        private static final class_265 SHAPE = method_9541(4, 0, 4, 12, 10, 12);

        public SporePuff(class_4970.class_2251 p) {
            super(p);
        }

        @Override
        protected MapCodec<? extends class_2261> method_53969() {
            return CODEC;
        }

        @Override
        protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 pos, class_3726 c) {
            return SHAPE;
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // On a 1 in 8 draw, emits one particle offset 0.3 plus up to 0.4 on x and z, so it
            // stays between 0.3 and 0.7 inside the block, at a height of 0.7.
            if (random.method_43048(8) == 0) {
                level.method_8406(class_2398.field_28803, pos.method_10263() + 0.3 + random.method_43058() * 0.4,
                        pos.method_10264() + 0.7, pos.method_10260() + 0.3 + random.method_43058() * 0.4,
                        0, 0.01, 0);
            }
        }

        /**
         * Unlike the other plants, this skips neither players in any mode nor TrapCrown: any
         * living entity can set it off, on the server only.
         */
        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity,
                                   class_10774 effect, boolean isPrecise) {
            if (!(level instanceof class_3218 sl) || !(entity instanceof class_1309)) return;
            // Each call has a 1 in 30 chance; a hit spawns 12 spore particles around the block
            // centre, spread 0.3 on each axis, and plays a sound at volume 0.5 and pitch 1.6.
            if (sl.field_9229.method_43048(30) != 0) return;
            sl.method_65096(class_2398.field_28803, pos.method_10263() + 0.5, pos.method_10264() + 0.7,
                    pos.method_10260() + 0.5, 12, 0.3, 0.3, 0.3, 0.01D);
            sl.method_8396(null, pos, class_3417.field_28600, class_3419.field_15245, 0.5F, 1.6F);
        }
    }
}
