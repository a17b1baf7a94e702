/*
 * Keeps tomb keepers coming back at their tomb posts, and registers the tomb undead entity types,
 * their spawn eggs and their attributes. World generation calls post() with a kind and a position,
 * and that pair waits in a queue. The server tick listener moves queued pairs into the saved Posts
 * list, then every 100 ticks walks the list. For each post it decides whether the recorded keeper
 * is still alive and otherwise spawns a new one. A slain priest post is marked fallen for good,
 * and that stops the respawning of any post whose keeper has died.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

/** The tomb undead: tomb mummies, tomb guards, jackal mummies and the worm
 *  priest, their spawn eggs, and the keepers restored at their tomb posts. */
public final class Tomb {
    private Tomb() {}

    /**
     * Entity types under the "bestiary" namespace; each holder below builds its type lazily
     * through the supplier passed to register.
     */
    static final DeferredRegister<class_1299<?>> TYPES =
            DeferredRegister.create(class_7924.field_41266, "bestiary");
    /** The spawn eggs. */
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");

    public static final DeferredHolder<class_1299<?>, class_1299<TombUndead>> TOMB_MUMMY = type("tomb_mummy", 0.7f, 2.05f);
    public static final DeferredHolder<class_1299<?>, class_1299<TombUndead>> TOMB_GUARD = type("tomb_guard", 0.7f, 2.1f);
    public static final DeferredHolder<class_1299<?>, class_1299<TombUndead>> JACKAL_MUMMY = type("jackal_mummy", 0.88f, 1.75f);
    /**
     * Built by hand rather than through type(): this type sets its own eye height of 1.85 and
     * calls method_19947, which the other tomb types don't.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<WormPriest>> WORM_PRIEST =
            TYPES.register("worm_priest", () -> class_1299.class_1300.method_5903(WormPriest::new, class_1311.field_6302)
                    .method_17687(0.7f, 2.3f).method_55687(1.85f).method_19947().method_27299(12)
                    .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "worm_priest"))));
    public static final DeferredHolder<class_1299<?>, class_1299<SoulSkull>> SOUL_SKULL =
            TYPES.register("soul_skull", () -> class_1299.class_1300.<SoulSkull>method_5903(SoulSkull::new, class_1311.field_17715)
                    .method_17687(0.4f, 0.4f).method_27299(8).method_27300(2)
                    .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "soul_skull"))));

    /**
     * Shared builder for the three TombUndead types. The value passed to method_55687 is always
     * 0.85 of the height, so the tomb guard's 2.1 gives 1.785.
     */
    private static DeferredHolder<class_1299<?>, class_1299<TombUndead>> type(
            String id, float w, float h) {
        return TYPES.register(id, () -> class_1299.class_1300
                .method_5903(TombUndead::new, class_1311.field_6302)
                .method_17687(w, h).method_55687(h * 0.85f).method_27299(10)
                .method_5905(class_5321.method_29179(class_7924.field_41266,
                        class_2960.method_60655("bestiary", id))));
    }

    public static final DeferredItem<class_1792> TOMB_MUMMY_EGG =
            egg("tomb_mummy", TOMB_MUMMY, 0xDCC69A, 0x587044);
    public static final DeferredItem<class_1792> TOMB_GUARD_EGG =
            egg("tomb_guard", TOMB_GUARD, 0xE4DCC4, 0xC08A1E);
    public static final DeferredItem<class_1792> JACKAL_MUMMY_EGG =
            egg("jackal_mummy", JACKAL_MUMMY, 0xB49A6E, 0x7CEAF2);
    public static final DeferredItem<class_1792> WORM_PRIEST_EGG =
            egg("worm_priest", WORM_PRIEST, 0x7C6648, 0x7CEAF2);

    /**
     * Registers a spawn egg under the id plus "_spawn_egg", so "tomb_mummy" becomes
     * "tomb_mummy_spawn_egg". It wraps the entity holder so the type is only resolved when needed.
     */
    private static <T extends class_1308> DeferredItem<class_1792> egg(
            String id, DeferredHolder<class_1299<?>, class_1299<T>> type, int primary, int secondary) {
        return ITEMS.register(id + "_spawn_egg", () -> new DeferredSpawnEggItem(
                type, primary, secondary, new class_1792.class_1793()));
    }

    /**
     * The deferred registers and the attribute listener go on the given bus, while the keeper tick
     * listens on NeoForge.EVENT_BUS. Attribute sets are put for the four keeper types built above.
     */
    static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        TombSounds.register(bus);
        bus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(TOMB_MUMMY.get(), TombUndead.mummy().method_26866());
            e.put(TOMB_GUARD.get(), TombUndead.guard().method_26866());
            e.put(JACKAL_MUMMY.get(), TombUndead.jackal().method_26866());
            e.put(WORM_PRIEST.get(), WormPriest.attributes().method_26866());
        });
        NeoForge.EVENT_BUS.addListener(Tomb::tick);
    }

    /** Posted during world generation and drained here on the server
     *  tick. */
    private static final ConcurrentLinkedQueue<Object[]> DRAWN =
            new ConcurrentLinkedQueue<>();

    /**
     * Only positions in the level whose key is class_1937.field_25179 are queued; tick() reads its
     * posts from method_30002 of the server. The queue is a ConcurrentLinkedQueue, so posting and
     * draining may run on different threads.
     */
    public static void post(class_5281 level, String kind, class_2338 at) {
        if (level.method_8410().method_27983() == class_1937.field_25179)
            DRAWN.add(new Object[] {kind, at.method_10062()});
    }

    /**
     * Kind strings used both by post() callers and in saved data; type() and tick() compare
     * against them.
     */
    public static final String MUMMY = "mummy";
    public static final String GUARD = "guard";
    public static final String JACKAL = "jackal";
    public static final String PRIEST = "priest";

    /**
     * Any kind other than guard, jackal or priest, including an unrecognized string, maps to the
     * tomb mummy type.
     */
    private static class_1299<? extends class_1308> type(String kind) {
        return switch (kind) {
            case GUARD -> TOMB_GUARD.get();
            case JACKAL -> JACKAL_MUMMY.get();
            case PRIEST -> WORM_PRIEST.get();
            default -> TOMB_MUMMY.get();
        };
    }

    /** Ticks a post must stay without its keeper before a new one is
     *  spawned there. */
    static final long BACK = 12000L;

    /**
     * One tomb post: where and what kind of keeper belongs there, plus the respawn bookkeeping
     * tick() keeps.
     */
    static final class Post {
        final String kind;
        final class_2338 at;
        /**
         * UUID of the last keeper spawned here; null until the first spawn.
         */
        UUID keeper;
        /**
         * Tick at which the keeper was first found missing; 0 means the clock isn't running.
         */
        long emptySince;
        /**
         * Set only on priest posts once their keeper is gone; never cleared by this code.
         */
        boolean fallen;

        Post(String kind, class_2338 at) {
            this.kind = kind;
            this.at = at;
        }
    }

    static final class Posts extends class_18 {
        final List<Post> list = new ArrayList<>();

        static Posts of(class_3218 level) {
            return V11.computeIfAbsent(level.method_17983(),
                    new V11.Factory<>(Posts::new, Posts::load, null),
                    "bestiary_tomb_keepers");
        }

        /**
         * Rebuilds each Post from the "posts" list. Missing fields fall back to 0 or false, and
         * "keeper" is read only if present, so a post saved without a keeper stays null.
         */
        static Posts load(class_2487 tag, class_7225.class_7874 registries) {
            Posts ps = new Posts();
            for (class_2520 t : tag.method_68569("posts")) {
                class_2487 c = (class_2487) t;
                Post post = new Post(c.method_68564("kind", ""),
                        class_2338.method_10092(c.method_68080("at", 0L)));
                if (c.method_10545("keeper"))
                    post.keeper = Nbt.uuid(c.method_10580("keeper"));
                post.emptySince = c.method_68080("empty", 0L);
                post.fallen = c.method_68566("fallen", false);
                ps.list.add(post);
            }
            return ps;
        }

        /**
         * Mirrors load(): the position is stored as a packed long, and "keeper" is written only
         * when set.
         */
        public class_2487 save(class_2487 tag, class_7225.class_7874 registries) {
            class_2499 l = new class_2499();
            for (Post post : list) {
                class_2487 c = new class_2487();
                c.method_10582("kind", post.kind);
                c.method_10544("at", post.at.method_10063());
                if (post.keeper != null) c.method_10566("keeper", Nbt.uuid(post.keeper));
                c.method_10544("empty", post.emptySince);
                c.method_10556("fallen", post.fallen);
                l.add(c);
            }
            tag.method_10566("posts", l);
            return tag;
        }
    }

    /**
     * Runs after every server tick. Drained posts are added immediately, but keeper checks happen
     * only when the tick count modulo 100 is 53, for example at ticks 53, 153 and 253.
     */
    private static void tick(ServerTickEvent.Post e) {
        var level = e.getServer().method_30002();
        Posts posts = null;
        Object[] d;
        // Each queued pair becomes a new Post with no keeper, and method_80 is called after each
        // add.
        while ((d = DRAWN.poll()) != null) {
            if (posts == null) posts = Posts.of(level);
            posts.list.add(new Post((String) d[0], (class_2338) d[1]));
            posts.method_80();
        }
        if (e.getServer().method_3780() % 100 != 53) return;
        if (posts == null) posts = Posts.of(level);
        if (posts.list.isEmpty()) return;
        long now = level.method_75260();
        // Keepers only come back while no priest post has fallen.
        boolean priestLives = posts.list.stream().noneMatch(
                p -> PRIEST.equals(p.kind) && p.fallen);
        // A post with no keeper yet falls through all the checks below and gets its first keeper
        // at once, even after a priest has fallen.
        for (Post p : posts.list) {
            // Skipped posts keep their state; the missing-keeper clock only starts on a pass that
            // gets past these two checks.
            if (!level.method_8477(p.at)) continue;
            if (level.method_18459(p.at.method_10263(), p.at.method_10264(), p.at.method_10260(), 40, false)
                    == null) continue;
            // A keeper counts as present only if its UUID still resolves to a class_1308 for which
            // method_5805 is true.
            if (p.keeper != null
                    && level.method_66347(p.keeper)
                            instanceof class_1308 m
                    && m.method_5805())
                continue;
            if (p.keeper != null) {
                if (PRIEST.equals(p.kind)) {
                    if (!p.fallen) {
                        p.fallen = true;
                        posts.method_80();
                    }
                    continue; // a slain priest is not replaced
                }
                // The clock starts on the first pass that finds the keeper missing.
                if (p.emptySince == 0L) {
                    p.emptySince = now;
                    posts.method_80();
                }
                // With emptySince at 50000, a replacement comes on the first checked pass at or
                // after tick 62000, and only if no priest post has fallen.
                if (now - p.emptySince < BACK || !priestLives) continue;
            }
            // If creation returns null the post is left unchanged and tried again on the next
            // checked pass.
            var m = type(p.kind).method_5883(level, class_3730.field_16471);
            if (m == null) continue;
            // Placed at the block centre, for example post (10, 64, -3) spawns at (10.5, 64,
            // -2.5), with a random yaw from 0 to 360.
            m.method_5808(p.at.method_10263() + 0.5, p.at.method_10264(), p.at.method_10260() + 0.5,
                    level.field_9229.method_43057() * 360f, 0f);
            m.method_5943(level, level.method_8404(p.at),
                    class_3730.field_16474, null);
            m.method_5971();
            // TombUndead keepers get their post through keep(), and mummies also get setAct(1);
            // the worm priest is not a TombUndead, so it gets neither.
            if (m instanceof TombUndead u) {
                u.keep(p.at);
                if (MUMMY.equals(p.kind)) u.setAct(1);
            }
            level.method_8649(m);
            // Storing the new UUID and zeroing emptySince resets the post for the next loss.
            p.keeper = m.method_5667();
            p.emptySince = 0L;
            posts.method_80();
        }
    }
}
