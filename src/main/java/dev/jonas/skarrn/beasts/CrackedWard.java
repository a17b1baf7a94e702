/*
 * Registers a ward block and its item, then keeps each player's ward state in one saved-data map
 * on the overworld, keyed by player UUID. Placing the block (WardBlock) creates or replaces the
 * placer's entry, and removing the block deletes it. hurt drains the shield to cut incoming
 * damage, and tick regenerates it and keeps the block's LIT property in step. Each of these reads
 * state through Saved.of and marks it dirty after a change, so the change is written on the next
 * save. register must be called with the mod bus so that BLOCKS is hooked up and the two game
 * listeners are added.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.LevelTickEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8111;

/**
 * A ward block a player binds to by placing it. While the player stands within
 * {@link #RADIUS} blocks of it, most incoming damage comes off its shield first
 * (up to {@link #SHIELD} points). Empty it and the ward is broken for a while.
 *
 * <p>The shield, the bind and the regeneration pause are per player and kept in
 * the overworld's saved data, so they survive server restarts.
 */
public final class CrackedWard {
    private CrackedWard() {}

    /**
     * Full shield in damage points. A new bind starts here, and regeneration stops here at two
     * points a second, so an empty shield refills in twelve seconds once its pause is over.
     */
    public static final float SHIELD = 24F;
    /** Reach of the ward, in blocks. */
    public static final double RADIUS = 14.0;
    /** Regeneration pause after any hit, and much longer after breaking. */
    public static final int QUIET = 100;
    /**
     * Ticks of game time. After the shield reaches zero, regeneration waits this long, while QUIET
     * counts from the latest hit of any size.
     */
    public static final int BROKEN = 400;
    /**
     * RGB tint passed to every particle the ward spawns.
     */
    private static final int COLOUR = 0x9A7CFF;

    /**
     * Block register under the bestiary namespace; it takes effect only once register(bus) hands
     * it to the event bus.
     */
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");
    /**
     * Gives light level 10 only while LIT is true, so the glow shows whether the shield has any
     * charge left.
     */
    public static final DeferredBlock<class_2248> BLOCK = BLOCKS.register("cracked_ward",
            () -> new WardBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16014).method_9632(1.5F)
                    .method_9626(class_2498.field_27197)
                    .method_22488()
                    .method_9631(s -> s.method_11654(WardBlock.LIT) ? 10 : 0)
                    .method_50012(class_3619.field_15972)));

    /**
     * Block item that stacks to one. It is registered on Beasts.ITEMS rather than on the local
     * BLOCKS register.
     */
    public static final DeferredItem<class_1747> ITEM = Beasts.ITEMS.register("cracked_ward",
            () -> new class_1747(BLOCK.get(), new class_1792.class_1793()
                    .method_7889(1).method_7894(class_1814.field_8903)) {
                public void method_67187(class_1799 stack, class_1792.class_9635 context,
                        class_10712 display, Consumer<class_2561> add, class_1836 flag) {
                    // Wraps the tooltip consumer as a list and appends one translated description
                    // line to it.
                    List<class_2561> lines = V11.lines(add);
                    lines.add(class_2561.method_43471("item.bestiary.cracked_ward.desc")
                            .method_27692(class_124.field_1076));
                }
            });

    /**
     * Hooks the block register to the given bus and subscribes hurt and tick to the game event
     * bus.
     */
    static void register(IEventBus bus) {
        BLOCKS.register(bus);
        NeoForge.EVENT_BUS.addListener(CrackedWard::hurt);
        NeoForge.EVENT_BUS.addListener(CrackedWard::tick);
    }

    public static final class WardBlock extends class_2248 {
        /**
         * Reuses a shared boolean block property as the lit flag. Both the light level and the
         * sync in tick read it.
         */
        public static final class_2746 LIT = class_2741.field_12548;

        WardBlock(class_4970.class_2251 props) {
            super(props);
            // New blocks default to unlit; only placement by a player on the server lights one.
            method_9590(field_10647.method_11664().method_11657(LIT, false));
        }

        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(LIT);
        }

        /** Placing it is binding to it. One ward per character; a second one lets
         *  go of the first, with a line in chat. */
        @Override
        public void method_9567(class_1937 level, class_2338 pos, class_2680 state,
                @Nullable class_1309 by, class_1799 stack) {
            // Only a placement by a server player in a server level binds. Any other placer leaves
            // the block unlit and unbound.
            if (level instanceof class_3218 server && by instanceof class_3222 player) {
                Saved saved = Saved.of(server);
                Ward old = saved.wards.get(player.method_5667());
                // The move message is sent only when the old ward sits at another position or in
                // another dimension; placing again at the same spot is silent.
                if (old != null && !(old.pos.equals(pos)
                        && old.dim.equals(server.method_27983().method_29177().toString()))) {
                    player.method_7353(
                            class_2561.method_43471("item.bestiary.cracked_ward.moved"), true);
                    // Resolves the old dimension from its stored id string. The old block is unlit
                    // only if that level exists, the position is loaded and the block there is
                    // still a ward.
                    class_3218 prev = server.method_8503().method_3847(class_5321.method_29179(
                            class_7924.field_41223, class_2960.method_60654(old.dim)));
                    if (prev != null && prev.method_8477(old.pos)
                            && prev.method_8320(old.pos).method_27852(this)) {
                        prev.method_8501(old.pos,
                                prev.method_8320(old.pos).method_11657(LIT, false));
                    }
                }
                server.method_8501(pos, state.method_11657(LIT, true));
                // A fresh record with a full shield and zero hit and break times replaces any
                // earlier one, so binding again also clears a broken state.
                Ward w = new Ward();
                w.pos = pos;
                w.dim = server.method_27983().method_29177().toString();
                w.shield = SHIELD;
                saved.wards.put(player.method_5667(), w);
                saved.method_80();
                server.method_8396(null, pos, class_3417.field_43154,
                        class_3419.field_15245, 1.5F, 0.7F);
            }
        }

        /** Removing the block undoes the bind. */
        @Override
        protected void method_66388(class_2680 state, class_3218 level,
                class_2338 pos, boolean moved) {
            class_2680 now = level.method_8320(pos);
            // Acts only when the block at pos is no longer this ward, so a change of LIT alone
            // does not undo the bind.
            if (level instanceof class_3218 && !now.method_27852(this)) {
                Saved saved = Saved.of(level);
                // Removes every bind that matches this position and dimension, whoever owns it,
                // and marks the data dirty only if one was removed.
                if (saved.wards.values().removeIf(w -> w.pos.equals(pos)
                        && w.dim.equals(level.method_27983().method_29177().toString()))) {
                    saved.method_80();
                }
            }
            super.method_66388(state, level, pos, moved);
        }

        protected class_265 method_9530(class_2680 state, class_1922 getter, class_2338 pos,
                class_3726 context) {
            // Outline is a 12 by 16 by 12 column, set two pixels in from each side.
            return class_2248.method_9541(2, 0, 2, 14, 16, 14);
        }
    }

    /** A player's bind to one ward block, with the shield it holds. */
    static final class Ward {
        class_2338 pos;
        /**
         * Dimension id as a string, compared for equality with the current level's key id.
         */
        String dim;
        float shield;
        /**
         * Game time of the last hit the shield took, which starts the QUIET pause.
         */
        long lastHit;
        /**
         * Game time before which the shield may not regenerate after it broke.
         */
        long brokenUntil;
    }

    /** The shield takes the hit first. When it runs out, the rest lands. */
    private static void hurt(LivingIncomingDamageEvent e) {
        // Only server players in a server level are shielded.
        if (!(e.getEntity() instanceof class_3222 player)
                || !(player.method_51469() instanceof class_3218 level)) return;
        // Damage of these three types passes straight through without touching the shield.
        if (e.getSource().method_49708(class_8111.field_42347)
                || e.getSource().method_49708(class_8111.field_44869)
                || e.getSource().method_49708(class_8111.field_42343)) return;
        Ward w = Saved.of(level).wards.get(player.method_5667());
        // The shield acts only if a bind exists in this dimension, it still has charge, the player
        // is within 14 blocks of the block's centre (squared distance 196), and the block is still
        // a ward.
        if (w == null || !w.dim.equals(level.method_27983().method_29177().toString())
                || w.shield <= 0 || player.method_73189().method_1025(class_243.method_24953(w.pos)) > 14 * 14
                || !level.method_8320(w.pos).method_27852(BLOCK.get())) return;
        // Example: a shield of 10 against 15 damage takes 10 and lets 5 land, leaving the shield
        // empty; against 4 damage it takes all 4 and keeps 6.
        float take = Math.min(w.shield, e.getAmount());
        w.shield -= take;
        w.lastHit = level.method_75260();
        e.setAmount(e.getAmount() - take);
        class_243 at = player.method_73189().method_1031(0, player.method_17682() * 0.55, 0);
        BeastFx.burst(level, BeastFx.SPARK, COLOUR, 1.1F, at, 10, 0.5, 0.15, 0.1);
        // Pitch follows the remaining charge, from 0.6 when empty to 1.6 when full.
        level.method_8396(null, player.method_24515(), class_3417.field_26982,
                class_3419.field_15248, 1.2F, 0.6F + w.shield / SHIELD);
        // On breaking, regeneration is held for BROKEN ticks, and shards burst both at the player
        // and at the block.
        if (w.shield <= 0) {
            w.brokenUntil = level.method_75260() + BROKEN;
            BeastFx.burst(level, BeastFx.SHARD, COLOUR, 0.6F, at, 18, 0.6, 0.3, 0.3);
            BeastFx.burst(level, BeastFx.SHARD, COLOUR, 0.6F, class_243.method_24953(w.pos), 12, 0.4, 0.2, 0.25);
            level.method_8396(null, player.method_24515(), class_3417.field_26942,
                    class_3419.field_15248, 1.6F, 0.6F);
            player.method_7353(
                    class_2561.method_43471("item.bestiary.cracked_ward.broken"), true);
        }
        // Marks the data dirty after every hit the shield takes, because shield and lastHit have
        // changed.
        Saved.of(level).method_80();
    }

    /** Runs every five ticks: regenerates shields once a second after the pauses,
     *  keeps the block's light in step with its shield, and shows the ward. */
    private static void tick(LevelTickEvent.Post e) {
        // Runs in every server level on every fifth game tick. All levels share one map, and each
        // handles only the binds in its own dimension.
        if (!(e.getLevel() instanceof class_3218 level) || level.method_75260() % 5 != 0) return;
        Saved saved = Saved.of(level);
        if (saved.wards.isEmpty()) return;
        String dim = level.method_27983().method_29177().toString();
        long now = level.method_75260();
        for (var entry : saved.wards.entrySet()) {
            Ward w = entry.getValue();
            if (!w.dim.equals(dim) || !level.method_8477(w.pos)) continue;
            // Ticks arrive only on multiples of five, so the check on now % 20 limits regeneration
            // to once a second, and only after both pauses have passed.
            if (w.shield < SHIELD && now >= w.brokenUntil && now - w.lastHit >= QUIET
                    && now % 20 == 0) {
                // Notes whether the shield was empty, so the revival sound plays only on the first
                // step up from zero.
                boolean was = w.shield <= 0;
                w.shield = Math.min(SHIELD, w.shield + 2);
                saved.method_80();
                if (was) level.method_8396(null, w.pos, class_3417.field_43154,
                        class_3419.field_15245, 1.2F, 1.2F);
            }
            // The owner is looked up in this level only; a player in another dimension counts as
            // not near.
            class_1657 player = level.method_18470(entry.getKey());
            boolean near = player != null
                    && player.method_73189().method_1025(class_243.method_24953(w.pos)) <= 14 * 14;
            // Keep the block and the shield in sync
            class_2680 state = level.method_8320(w.pos);
            // Writes the block only when LIT disagrees with the charge, so wards whose light is
            // already right cause no block update.
            if (state.method_27852(BLOCK.get()) && state.method_11654(WardBlock.LIT) != (w.shield > 0))
                level.method_8501(w.pos, state.method_11657(WardBlock.LIT, w.shield > 0));
            // An empty ward shows one spark a second above itself and skips the ward effect.
            if (w.shield <= 0) {
                if (now % 20 == 0) BeastFx.one(level, BeastFx.SPARK, COLOUR, 0.6F,
                        class_243.method_24953(w.pos).method_1031(0, 0.6, 0), class_243.field_1353);
                continue;
            }
            // Passes the owner's entity id only when they are in range, and -1 otherwise.
            BeastFx.one(level, BeastFx.WARD, COLOUR, near ? player.method_5628() : -1,
                    class_243.method_24953(w.pos).method_1031(0, -0.4, 0), class_243.field_1353);
        }
    }

    /**
     * Saved data that holds every player's bind, kept once for the whole server.
     */
    static final class Saved extends class_18 {
        final Map<UUID, Ward> wards = new HashMap<>();

        static Saved of(class_3218 level) {
            // Always fetched from the overworld's data storage under one fixed name, whichever
            // level is passed, so all dimensions share one map.
            return V11.computeIfAbsent(level.method_8503().method_30002().method_17983(),
                    new V11.Factory<>(Saved::new, (tag, registries) -> load(tag), null),
                    "bestiary_cracked_wards");
        }

        /**
         * Rebuilds the map from the Wards list. Missing numeric fields load as zero, so a missing
         * Shield counts as empty.
         */
        static Saved load(class_2487 tag) {
            Saved s = new Saved();
            for (class_2520 x : tag.method_68569("Wards")) {
                class_2487 c = (class_2487) x;
                Ward w = new Ward();
                w.pos = class_2338.method_10092(c.method_68080("Pos", 0));
                w.dim = c.method_68564("Dim", "");
                w.shield = c.method_66563("Shield", 0F);
                w.brokenUntil = c.method_68080("Broken", 0);
                w.lastHit = c.method_68080("Hit", 0);
                // Entries with the same owner overwrite each other, and the last one read is kept.
                s.wards.put(Nbt.uuid(c.method_10580("Owner")), w);
            }
            return s;
        }

        /**
         * Writes each entry under the same keys that load reads.
         */
        public class_2487 save(class_2487 tag, class_7225.class_7874 registries) {
            class_2499 list = new class_2499();
            wards.forEach((id, w) -> {
                class_2487 c = new class_2487();
                c.method_10566("Owner", Nbt.uuid(id));
                // Stores the position packed into a long, which load unpacks.
                c.method_10544("Pos", w.pos.method_10063());
                c.method_10582("Dim", w.dim);
                c.method_10548("Shield", w.shield);
                c.method_10544("Broken", w.brokenUntil);
                c.method_10544("Hit", w.lastHit);
                list.add(c);
            });
            tag.method_10566("Wards", list);
            return tag;
        }
    }
}
