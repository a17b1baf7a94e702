/*
 * Registers six moor blocks under the "bestiary" namespace and defines what the strangle vine, rot
 * puffball, burn reed and bladderwort do when an entity touches them. Each of these four filters
 * entities through prey(), which accepts living entities except TrapCrown and creative or
 * spectator players, and each also exempts RotmireBeast mobs. ready() spaces out repeated hits per
 * entity by storing the last hit time under a key in the entity's persistent data. register(bus)
 * hands the deferred register to the mod event bus.
 */
package dev.jonas.skarrn.beasts;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_10774;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2476;
import net.minecraft.class_2498;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public final class MoorFlora {
    private MoorFlora() {}

    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");

    /**
     * Shared base settings for the plants; each call builds a fresh builder, so a later chained
     * setting such as a sound type replaces the base one for that block only.
     */
    private static class_4970.class_2251 plant() {
        return class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16004)
            .method_9634().method_9618().method_9626(class_2498.field_11535)
            .method_42327().method_50012(class_3619.field_15971).method_49229(class_4970.class_2250.field_10657);
    }

    public static final DeferredBlock<StrangleVine> STRANGLE_VINE =
        BLOCKS.register("strangle_vine", () -> new StrangleVine(plant().method_9626(class_2498.field_23083)));

    public static final DeferredBlock<RotPuffball> ROT_PUFFBALL =
        BLOCKS.register("rot_puffball", () -> new RotPuffball(plant().method_9640().method_9626(class_2498.field_22154)));

    public static final DeferredBlock<BurnReed> BURN_REED =
        BLOCKS.register("burn_reed", () -> new BurnReed(plant().method_49229(class_4970.class_2250.field_10656)));

    public static final DeferredBlock<Bladderwort> BLADDERWORT =
        BLOCKS.register("bladderwort", () -> new Bladderwort(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16019).method_51371()
            .method_9634().method_9618().method_9626(class_2498.field_11534)
            .method_42327().method_50012(class_3619.field_15971)));

    public static final DeferredBlock<SnakeEggs> SNAKE_EGGS =
        BLOCKS.register("snake_eggs", () -> new SnakeEggs(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_15986).method_9632(0.5f)
            .method_9626(class_2498.field_11533)
            .method_9640().method_22488().method_42327()
            .method_50012(class_3619.field_15971)));

    public static final DeferredBlock<ToadSpawn> TOAD_SPAWN =
        BLOCKS.register("toad_spawn", () -> new ToadSpawn(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16019).method_9618()
            .method_22488().method_9634().method_9626(class_2498.field_37637)
            .method_9640().method_42327()
            .method_50012(class_3619.field_15971)));

    static void register(IEventBus bus) { BLOCKS.register(bus); }


    /**
     * Creative and spectator players are never prey.
     */
    static boolean prey(class_1297 e) {
        return e instanceof class_1309
            && !(e instanceof TrapCrown)
            && !(e instanceof class_1657 p && (p.method_68878() || p.method_7325()));
    }

    // Per-entity cooldown keyed by kind; true when at least `every` ticks have passed since the last hit
    static boolean ready(class_1297 e, String key, int interval) {
        // Only a successful call stores the time, so blocked contacts don't extend the wait. For
        // example, with interval 80 and a last hit at 1000, a call at 1050 fails (50 < 80), while
        // a call at 1080 passes and stores 1080.
        long now = e.method_73183().method_75260();
        // Each kind gets its own key, so vine and reed cooldowns run independently.
        String k = "bestiary.moor." + key;
        if (now - Persist.of(e).method_68080(k, 0L) < interval) return false;
        Persist.of(e).method_10544(k, now);
        return true;
    }


    public static class StrangleVine extends class_2261 {
        static final MapCodec<StrangleVine> CODEC = method_54094(StrangleVine::new);
        private static final class_265 SHAPE = method_9541(1, 0, 1, 15, 6, 15);

        public StrangleVine(class_4970.class_2251 p) { super(p); }
        @Override protected MapCodec<? extends class_2261> method_53969() { return CODEC; }
        @Override protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) { return SHAPE; }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity, class_10774 eff, boolean moving) {
            // The client side is skipped, which is why the server level cast below holds; prey()
            // has already ensured the entity is living.
            if (level.method_8608() || !prey(entity) || entity instanceof RotmireBeast) return;
            if (!ready(entity, "vine", 80)) return;
            class_1309 living = (class_1309) entity;
            // At most once per 80 ticks: a 30-tick effect at amplifier 6 with particles hidden but
            // the icon shown, plus 1.5 damage.
            living.method_6092(new class_1293(V11.effect(class_1294.field_5909), 30, 6, false, false, true));
            living.method_64420(level.method_48963().method_48835(), 1.5f);
            level.method_8396(null, pos, class_3417.field_23061, class_3419.field_15245, 1f, 0.6f);
            ((class_3218) level).method_65096(new class_2388(class_2398.field_11217, state),
                entity.method_23317(), pos.method_10264() + 0.2, entity.method_23321(),
                10, 0.3, 0.1, 0.3, 0.05);
        }
    }


    public static class RotPuffball extends class_2261 {
        static final MapCodec<RotPuffball> CODEC = method_54094(RotPuffball::new);
        public static final class_2746 SPENT = class_2746.method_11825("spent");
        private static final class_265 SHAPE = method_9541(3, 0, 3, 13, 10, 13);
        private static final class_265 FLAT = method_9541(3, 0, 3, 13, 2, 13);

        public RotPuffball(class_4970.class_2251 p) {
            super(p);
            method_9590(field_10647.method_11664().method_11657(SPENT, false));
        }

        @Override protected MapCodec<? extends class_2261> method_53969() { return CODEC; }
        @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(SPENT); }
        @Override protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) { return s.method_11654(SPENT) ? FLAT : SHAPE; }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity, class_10774 eff, boolean moving) {
            if (level.method_8608() || state.method_11654(SPENT) || !prey(entity) || entity instanceof RotmireBeast) return;
            // Marking the block spent first makes later contacts return early, so each puffball
            // releases one cloud until it resets.
            level.method_8652(pos, state.method_11657(SPENT, true), 3);
            class_1295 cloud = new class_1295(
                level, pos.method_10263() + 0.5, pos.method_10264() + 0.2, pos.method_10260() + 0.5);
            cloud.method_5603(2.5f);
            cloud.method_5609(-0.2f);
            cloud.method_5595(0);
            cloud.method_5604(120);
            // The radius shrinks by 2.5/120, about 0.021 per tick, so it reaches zero just as the
            // 120-tick duration runs out.
            cloud.method_5596(-cloud.method_5599() / cloud.method_5605());
            cloud.method_5608(class_2398.field_28803);
            cloud.method_5610(new class_1293(V11.effect(class_1294.field_5899), 100, 0));
            cloud.method_5610(new class_1293(V11.effect(class_1294.field_5916), 120, 0));
            level.method_8649(cloud);
            ((class_3218) level).method_65096(class_2398.field_11234,
                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 30, 0.6, 0.4, 0.6, 0.05);
            level.method_8396(null, pos, class_3417.field_15133, class_3419.field_15245, 1f, 0.6f);
        }

        @Override
        protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
            // A spent puffball reloads with a 1 in 4 chance per random tick.
            if (state.method_11654(SPENT) && random.method_43048(4) == 0)
                level.method_8652(pos, state.method_11657(SPENT, false), 3);
        }
    }


    public static class BurnReed extends class_2320 {
        public BurnReed(class_4970.class_2251 p) { super(p); }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity, class_10774 eff, boolean moving) {
            if (!(entity instanceof class_1309 living) || entity instanceof RotmireBeast) return;
            // The slowdown runs on both sides and before the prey check, so any living non-beast
            // is slowed, creative players included.
            entity.method_5844(state, new class_243(0.85, 1.0, 0.85));
            if (level.method_8608() || !prey(entity)) return;
            // Horizontal movement since the previous tick; standing still, below 0.01 blocks per
            // tick, does no damage.
            class_243 v = new class_243(
                entity.method_23317() - entity.field_6038, 0, entity.method_23321() - entity.field_5989);
            if (v.method_1027() <= 1e-4 || !ready(entity, "reed", 15)) return;
            // At most once per 15 ticks: 1 damage, plus a 1 in 4 chance of a 60-tick effect.
            entity.method_64420(level.method_48963().method_48835(), 1f);
            if (level.field_9229.method_43048(4) == 0)
                living.method_6092(new class_1293(V11.effect(class_1294.field_5911), 60, 0));
        }
    }


    public static class Bladderwort extends class_2476 {
        public Bladderwort(class_4970.class_2251 p) { super(p); }

        /**
         * Returns false for every position, so this plant is never fertilizable.
         */
        @Override
        public boolean method_9651(class_4538 l, class_2338 p, class_2680 s) { return false; }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity, class_10774 eff, boolean moving) {
            if (!(entity instanceof class_1309) || !entity.method_5799()
                    || entity instanceof RotmireBeast || !prey(entity)) return;
            class_243 v = entity.method_18798();
            // Horizontal speed drops by 30% and upward motion is cancelled before a downward 0.04
            // is added. For example, a vertical speed of 0.1 becomes -0.04, and -0.2 becomes
            // -0.24.
            entity.method_18800(v.field_1352 * 0.7, Math.min(v.field_1351, 0d) - 0.04, v.field_1350 * 0.7);
            if (!level.method_8608() && level.field_9229.method_43048(10) == 0)
                ((class_3218) level).method_65096(class_2398.field_11247,
                    entity.method_23317(), entity.method_23318(), entity.method_23321(), 6, 0.3, 0.2, 0.3, 0.02);
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // Visual only: one tick in ten shows a rising particle above the plant.
            if (random.method_43048(10) == 0)
                level.method_8406(class_2398.field_11247,
                    pos.method_10263() + 0.5, pos.method_10264() + 0.8, pos.method_10260() + 0.5, 0, 0.04, 0);
        }
    }
}
