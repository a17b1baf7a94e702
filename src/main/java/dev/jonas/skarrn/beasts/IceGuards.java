package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_1299;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5281;
import net.minecraft.class_7225;

/**
 * Posted ice guards in the overworld. Each post remembers its kind and its guard; while a player is
 * near, a post that never had a guard gets one at once, and a fallen guard is replaced after a long
 * hold, but only while the ice colossus lives.
 */
public final class IceGuards {
    private IceGuards() {}

    public static final String WARDEN = "glacier_warden";
    public static final String WOLF = "frost_wolf";
    public static final String FROSTLING = "frostling";

    /** Ticks a post stays empty before its fallen guard is replaced. */
    static final long BACK = 12000L;

    /** Posts placed off the server tick, recorded by the next server tick. */
    private static final ConcurrentLinkedQueue<Object[]> DRAWN = new ConcurrentLinkedQueue<>();

    public static void post(class_5281 level, String kind, class_2338 at) {
        // Posts outside the overworld are dropped without notice.
        if (level.method_8410().method_27983() == class_1937.field_25179) {
            // Queued rather than written here; the saved list is only touched from the server
            // tick.
            DRAWN.add(new Object[]{kind, at.method_10062()});
        }
    }

    static void init() {
        NeoForge.EVENT_BUS.addListener(IceGuards::tick);
    }

    /** One post: the kind of guard, where it stands, its guard's id and since when it has been empty. */
    static final class Post {
        final String kind;
        final class_2338 at;
        UUID guard;
        long emptySince; // 0 while the guard stands

        Post(String kind, class_2338 at) {
            this.kind = kind;
            this.at = at;
        }
    }

    /** The overworld's saved posts. */
    static final class Posts extends class_18 {
        final List<Post> list = new ArrayList<>();

        static Posts of(class_3218 overworld) {
            // One list per world, saved under this name with the overworld's data.
            return V11.computeIfAbsent(overworld.method_17983(),
                    new V11.Factory<>(Posts::new, Posts::load, null), "bestiary_ice_guards");
        }

        static Posts load(class_2487 tag, class_7225.class_7874 registries) {
            var posts = new Posts();
            for (class_2520 element : tag.method_68569("posts")) {
                var entry = (class_2487) element;
                var post = new Post(entry.method_68564("kind", ""),
                        class_2338.method_10092(entry.method_68080("at", 0L)));
                if (entry.method_10545("guard")) post.guard = Nbt.uuid(entry.method_10580("guard"));
                post.emptySince = entry.method_68080("empty", 0L);
                posts.list.add(post);
            }
            return posts;
        }

        public class_2487 save(class_2487 tag, class_7225.class_7874 registries) {
            var list = new class_2499();
            for (var post : this.list) {
                var entry = new class_2487();
                entry.method_10582("kind", post.kind);
                entry.method_10544("at", post.at.method_10063());
                if (post.guard != null) entry.method_10566("guard", Nbt.uuid(post.guard));
                entry.method_10544("empty", post.emptySince);
                list.add(entry);
            }
            tag.method_10566("posts", list);
            return tag;
        }
    }

    private static class_1299<? extends IceGuard> type(String kind) {
        return switch (kind) {
            case WARDEN -> Beasts.GLACIER_WARDEN.get();
            case WOLF -> Beasts.FROST_WOLF.get();
            // Any kind not matched above, including an unreadable one, yields a frostling.
            default -> Beasts.FROSTLING.get();
        };
    }

    private static void tick(ServerTickEvent.Post event) {
        class_3218 overworld = event.getServer().method_30002();
        Posts posts = null;
        Object[] fresh;
        // The queue is drained every tick, and the list is marked dirty so new posts are saved.
        while ((fresh = DRAWN.poll()) != null) {
            if (posts == null) posts = Posts.of(overworld);
            posts.list.add(new Post((String) fresh[0], (class_2338) fresh[1]));
            posts.method_80();
        }
        // The rest runs once every 100 ticks, on server ticks 37, 137, 237 and so on.
        if (event.getServer().method_3780() % 100 != 37) return;
        if (posts == null) posts = Posts.of(overworld);
        if (posts.list.isEmpty()) return;
        boolean colossusLives = !Beasts.Ledger.dead(overworld, "ice_colossus");
        long now = overworld.method_75260();
        for (var post : posts.list) {
            // Unloaded positions are skipped, so nothing spawns into a chunk that is not loaded.
            if (!overworld.method_8477(post.at)) continue;
            // No player within 40 blocks leaves the post as it is.
            if (overworld.method_18459(post.at.method_10263(), post.at.method_10264(), post.at.method_10260(), 40.0,
                    false) == null) continue;
            // Only a loaded, living IceGuard with the recorded id counts as standing.
            if (post.guard != null && overworld.method_66347(post.guard) instanceof IceGuard g && g.method_5805()) {
                if (post.emptySince != 0) { post.emptySince = 0; posts.method_80(); }
                continue;
            }
            // A fallen guard comes back only after the long hold, and only while the colossus lives.
            if (post.guard != null) {
                // The clock starts the first time the guard is found missing. A post that never
                // had a guard skips this and is filled at once, colossus or not.
                if (post.emptySince == 0) { post.emptySince = now; posts.method_80(); }
                // Empty since 50000, the post is refilled on the first check at or after 62000
                // with a player near.
                if (now - post.emptySince < BACK || !colossusLives) continue;
            }
            IceGuard guard = type(post.kind).method_5883(overworld, class_3730.field_16471);
            // If creation fails, the next check tries again.
            if (guard == null) continue;
            guard.method_5808(post.at.method_10263() + 0.5, post.at.method_10264(), post.at.method_10260() + 0.5,
                    overworld.field_9229.method_43057() * 360.0F, 0.0F);
            guard.method_5943(overworld, overworld.method_8404(post.at), class_3730.field_16474, null);
            // Posted before it joins the world, so it is persistent from its first tick.
            guard.keep(post.at);
            overworld.method_8649(guard);
            post.guard = guard.method_5667();
            post.emptySince = 0;
            posts.method_80();
        }
    }
}
