/*
 * Lets players send one short line of feedback as a JSON POST, with a per-sender cooldown and a
 * daily cap held in memory. run validates and throttles the text, records the limits and calls
 * send. send's async result is handed back to the server executor, which reports the outcome or
 * undoes the limits on failure. Boss kills, repeated deaths to a boss, and play-time reminders
 * show tips that link to the command. Tip flags, death counts and the last boss are saved in
 * compounds under the player's persisted data through kept. register must be called to attach the
 * three listeners.
 */
package dev.jonas.skarrn.bestiary;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.jonas.skarrn.beasts.BeastPart;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.loading.FMLEnvironment;
import dev.jonas.skarrn.neo.fml.loading.FMLPaths;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.RegisterCommandsEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDeathEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;
import dev.jonas.skarrn.telemetry.Telemetry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * /suggestion: sends one short line of player feedback to a remote endpoint.
 * Rate-limited per sender. Players are pointed to it after boss fights and,
 * now and then, during play; "/suggestion never" mutes those tips.
 */
public final class Suggestion {

    private Suggestion() {}

    /**
     * The endpoint can be overridden with the system property vaskars.suggestion.url.
     */
    private static final String URL =
            System.getProperty("vaskars.suggestion.url", "https://suggestions.example/api/suggestion");
    // Entity types that count as bosses.
    private static final class_6862<class_1299<?>> BOSSES =
            class_6862.method_40092(
                    class_7924.field_41266, class_2960.method_60655("c", "bosses"));
    /** Max characters of a suggestion. */
    public static final int MAX = 240;
    /** Deaths to one boss before its lost tip is shown. */
    private static final int DEATHS = 3;
    /**
     * Minimum time between two accepted sends from one sender: 60 seconds.
     */
    private static final long GAP_MS = 60_000L;
    /**
     * Accepted sends allowed per sender per local calendar day.
     */
    private static final int PER_DAY = 5;

    /**
     * Compound name for tip flags, death counts, the mute flag and the last boss.
     */
    private static final String TAG = "skarrn_suggestion";
    /**
     * Time of each sender's last accepted send; it is removed again if the send fails.
     */
    private static final Map<UUID, Long> LAST = new ConcurrentHashMap<>();
    /**
     * Per-sender daily counts held in one-element arrays, so the send callback can decrement the
     * same counter it was charged to.
     */
    private static final Map<UUID, int[]> TODAY = new ConcurrentHashMap<>();
    /**
     * Date string of the current counting day; when it differs from today's date, run clears
     * TODAY.
     */
    private static volatile String day = "";

    /**
     * Built lazily in send under the class lock and reused afterwards.
     */
    private static HttpClient http;

    /**
     * Attaches the command registration, death listener and play-tick reminder to the event bus.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(Suggestion::commands);
        NeoForge.EVENT_BUS.addListener(Suggestion::death);
        NeoForge.EVENT_BUS.addListener(Suggestion::now);
    }

    /**
     * A BeastPart resolves to its parent first. The result is the type's id only when the type is
     * in the c:bosses tag and in the bestiary namespace, and null otherwise.
     */
    private static class_2960 boss(class_1297 e) {
        if (e instanceof BeastPart p) {
            e = p.getParent();
        }
        if (e == null || !e.method_5864().method_20210(BOSSES)) {
            return null;
        }
        class_2960 id = class_7923.field_41177.method_10221(e.method_5864());
        return "bestiary".equals(id.method_12836()) ? id : null;
    }

    /** A bestiary boss dying tips the players around it; a player killed by one
       counts toward the lost tip. */
    private static void death(LivingDeathEvent e) {
        if (e.getEntity().method_73183().method_8608()) {
            return;
        }
        // A dying boss is handled only as a win and returns early, so it never counts as a player
        // death.
        class_2960 won = boss(e.getEntity());
        if (won != null) {
            won(e.getEntity(), won, class_7923.field_41177.method_63535(won).method_5897(),
                    e.getSource().method_5529());
            return;
        }
        if (e.getEntity() instanceof class_3222 p) {
            // The attacker first, then the direct entity, such as a projectile.
            class_2960 by = boss(e.getSource().method_5529());
            if (by == null) {
                by = boss(e.getSource().method_5526());
            }
            if (by != null) {
                // A player's death counts only when the killer resolves to a bestiary boss.
                fell(p, by, class_7923.field_41177.method_63535(by).method_5897());
            }
        }
    }

    /** Tips every living, non-spectating player near the boss, and the killer. */
    public static void won(class_1297 boss, class_2960 id,
                           class_2561 name, class_1297 killer) {
        // Searches for players within 64 blocks of the boss's box.
        for (class_3222 p :
                boss.method_73183().method_18467(class_3222.class,
                        boss.method_5829().method_1014(64))) {
            if (!p.method_68878() && !p.method_7325()) {
                tip(p, id, name, true);
            }
        }
        // The killer is tipped even outside the 64-block search. Because tip keeps a flag per boss
        // and outcome, a killer already tipped in the loop gets no second line.
        if (killer instanceof class_3222 p && !p.method_68878()) {
            tip(p, id, name, true);
        }
    }

    /** Counts a death to the given boss; from the DEATHS-th on, the lost tip is offered. */
    public static void fell(class_3222 p, class_2960 id,
                             class_2561 name) {
        class_2487 t = data(p);
        String k = "deaths." + id;
        // The count is stored under deaths.<boss id>. On the third death n reaches DEATHS and the
        // tip is offered; every later death offers it again, but the won/lost flag suppresses the
        // repeat.
        int n = t.method_68083(k, 0) + 1;
        t.method_10569(k, n);
        if (n >= DEATHS) {
            tip(p, id, name, false);
        }
    }

    /** Shows the won or lost tip once per boss, unless the player muted tips. */
    private static void tip(class_3222 p, class_2960 boss,
                             class_2561 name, boolean won) {
        class_2487 t = data(p);
        // The boss is recorded even when the tip is suppressed, and run sends it along with the
        // suggestion.
        t.method_10582("last", boss.toString());
        // One flag per outcome and boss.
        String k = (won ? "won." : "lost.") + boss;
        // Shown once per boss and outcome, and never once the player has muted tips.
        if (t.method_68566(k, false) || t.method_68566("never", false)) {
            return;
        }
        // The flag is set before the line is sent, so a failure while sending still counts the tip
        // as shown.
        t.method_10556(k, true);
        say(p, class_2561.method_43469(
                won ? "skarrn.suggestion.tip.won" : "skarrn.suggestion.tip.lost",
                name, link()));
    }

    /** The command itself, clickable anywhere it's printed. */
    private static class_2561 link() {
        // Clicking carries "/suggestion " with a trailing space so the player can type their text
        // after it.
        return class_2561.method_43470("/suggestion")
                .method_27694(s -> s.method_10977(class_124.field_1075)
                        .method_30938(true)
                        .method_10958(new class_2558.class_10610("/suggestion "))
                        .method_10949(new class_2568.class_10613(
                                class_2561.method_43471("skarrn.suggestion.hover"))));
    }

    /** Sends a tip line to the player, followed by a clickable mute. */
    private static void say(class_3222 p,
                             class_2561 line) {
        // The mute link carries "/suggestion never", which run handles before any length check.
        class_2561 never = class_2561.method_43471(
                        "skarrn.suggestion.never")
                .method_27694(s -> s.method_10977(class_124.field_1063)
                        .method_10958(new class_2558.class_10609("/suggestion never"))
                        .method_10949(new class_2568.class_10613(
                                class_2561.method_43471("skarrn.suggestion.never.hover"))));
        // A copy of the line is coloured and followed by a space and the mute link, leaving the
        // passed component unchanged.
        V11.tell(p, line.method_27661().method_27692(class_124.field_1080)
                .method_27693(" ").method_10852(never));
    }

    // Periodic reminder during play: at most ASKS times, EVERY ticks of play time apart.
    public static final String ASK = "vaskar_ask";
    public static final int ASKS = 5;
    /**
     * 144000 ticks is two hours at 20 ticks per second.
     */
    public static final int EVERY = 144000;

    private static void now(PlayerTickEvent.Post e) {
        // Checked once every 1200 of the player's ticks, about a minute, and only for living
        // non-spectators.
        if (e.getEntity() instanceof class_3222 p
                && p.field_6012 % 1200 == 0 && !p.method_68878() && !p.method_7325()) {
            // Left to Opus while it asks on its own.
            if (opusAsks() || data(p).method_68566("never", false) || !due(p)) {
                return;
            }
            say(p, class_2561.method_43469("skarrn.suggestion.tip.now", link()));
        }
    }

    /** Cached: whether Opus is loaded with its own ask feature. */
    private static Boolean opus;

    /**
     * The first call only schedules next and returns false. Later calls return true once played
     * reaches next, then bump n and reschedule. For example, played 1000 gives next 145000, and at
     * 145000 it returns true with n=1 and next 289000. It stops after ASKS reminders.
     */
    private static boolean due(class_3222 p) {
        class_2487 a = kept(p, ASK);
        int n = a.method_68083("n", 0);
        if (n >= ASKS) {
            return false;
        }
        // played is this stat value from the player's stat handler; next and EVERY are compared
        // against it in the same unit.
        int played = p.method_14248().method_15025(
                class_3468.field_15419.method_14956(class_3468.field_15417));
        if (!a.method_10545("next")) {
            a.method_10569("next", played + EVERY);
            return false;
        }
        if (played < a.method_68083("next", 0)) {
            return false;
        }
        a.method_10569("n", n + 1);
        a.method_10569("next", played + EVERY);
        return true;
    }

    private static boolean opusAsks() {
        // The result is cached after the first check. Any Throwable, such as a missing class or
        // field, leaves it false, so this class keeps asking.
        if (opus == null) {
            boolean has = false;
            try {
                has = ModList.get().isLoaded("opus")
                        && Class.forName("dev.jonas.remains.opus.chronicle.Remark")
                                .getField("ASKS") != null;
            } catch (Throwable ignored) {
                // missing or older Opus: this class asks itself
            }
            opus = has;
        }
        return opus;
    }

    private static class_2487 data(class_3222 p) {
        return kept(p, TAG);
    }

    /** Named compound under the player's persisted data, created on first use. */
    private static class_2487 kept(class_3222 p, String name) {
        // Creates PlayerPersisted and the named compound on demand; callers write into the
        // returned compound directly.
        class_2487 kept = Persist.of(p);
        if (!kept.method_10545("PlayerPersisted")) {
            kept.method_10566("PlayerPersisted", new class_2487());
        }
        class_2487 root = kept.method_68568("PlayerPersisted");
        if (!root.method_10545(name)) {
            root.method_10566(name, new class_2487());
        }
        return root.method_68568(name);
    }

    private static void commands(RegisterCommandsEvent e) {
        // A bare /suggestion prints usage with MAX and returns 0. With text, the rest of the line
        // goes to run.
        e.getDispatcher().register(
                class_2170.method_9247("suggestion")
                        .executes(c -> {
                            c.getSource().method_45068(class_2561.method_43469("skarrn.suggestion.usage", MAX)
                                    .method_27692(class_124.field_1080));
                            return 0;
                        })
                        .then(class_2170.method_9244(
                                        "text", StringArgumentType.greedyString())
                                .executes(Suggestion::run)));
    }

    private static int run(CommandContext<class_2168> c) {
        class_2168 src = c.getSource();
        // Control characters become spaces before stripping, so "hi\tthere\n" becomes "hi there".
        String text = StringArgumentType
                .getString(c, "text")
                .replaceAll("\\p{Cntrl}", " ")
                .strip();
        if (text.equals("never")) {
            // The mute flag is stored only for a player; other sources still get the confirmation.
            if (src.method_9228() instanceof class_3222 p) {
                data(p).method_10556("never", true);
            }
            src.method_45068(class_2561.method_43471("skarrn.suggestion.never.done")
                    .method_27692(class_124.field_1080));
            return 1;
        }
        // Accepted length is 3 to MAX characters after cleanup.
        if (text.length() < 3) {
            src.method_9213(class_2561.method_43471("skarrn.suggestion.short"));
            return 0;
        }
        if (text.length() > MAX) {
            src.method_9213(class_2561.method_43469("skarrn.suggestion.long", MAX));
            return 0;
        }

        // Sources without an entity share one fallback UUID, and so share a cooldown and a daily
        // count.
        UUID who = src.method_9228() != null ? src.method_9228().method_5667() : new UUID(0, 0);
        long now = System.currentTimeMillis();
        Long last = LAST.get(who);
        if (last != null && now - last < GAP_MS) {
            src.method_9213(class_2561.method_43469(
                    "skarrn.suggestion.wait", (GAP_MS - (now - last)) / 1000 + 1));
            return 0;
        }
        String d = LocalDate.now().toString();
        // A change of local date clears all senders' counts at once.
        if (!d.equals(day)) {
            day = d;
            TODAY.clear();
        }
        int[] today = TODAY.computeIfAbsent(who, k -> new int[1]);
        if (today[0] >= PER_DAY) {
            src.method_9213(class_2561.method_43471("skarrn.suggestion.enough"));
            return 0;
        }
        // Limits are charged before the async send, so a second command during the request is
        // already throttled.
        LAST.put(who, now);
        today[0]++;
        String boss = "";
        String lang = "";
        if (src.method_9228() instanceof class_3222 p) {
            // The boss is the last one recorded by tip, empty if none. The language comes from the
            // client's reported settings.
            boss = data(p).method_68564("last", "");
            // The client's language, so the reader knows what the text is written in.
            lang = p.method_53823().comp_1951();
        }
        // The outcome runs on the server's executor. A failure removes the cooldown and refunds
        // the daily count, so failed sends cost nothing.
        send(text, boss, lang, ok -> src.method_9211().execute(() -> {
            if (ok) {
                src.method_9226(() -> class_2561.method_43471("skarrn.suggestion.sent")
                        .method_27692(class_124.field_1060), false);
            } else {
                LAST.remove(who);
                today[0]--;
                src.method_9213(class_2561.method_43471("skarrn.suggestion.failed"));
            }
        }));
        // Returns 1 once the request is queued, before its outcome is known.
        return 1;
    }

    private static void send(String text, String boss, String lang, Consumer<Boolean> done) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("boss", boss);
        // Version of the "bestiary" mod container, or empty when it is not found.
        o.addProperty("version", ModList.get()
                .getModContainerById("bestiary")
                .map(m -> m.getModInfo().getVersion().toString())
                .orElse(""));
        o.addProperty("lang", lang);
        // The install id is only attached when telemetry is allowed.
        if (Telemetry.allowed()) {
            String id = installId();
            if (id != null) {
                o.addProperty("id", id);
            }
        }
        // Marked as the makers' own when the config marker file exists or on a dev run.
        if (Files.exists(config("vaskars-telemetry.own"))
                || !FMLEnvironment.production) {
            o.addProperty("own", true);
        }
        synchronized (Suggestion.class) {
            // The lock ensures that concurrent first calls build only one client, with a 5-second
            // connect timeout.
            if (http == null) {
                http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
            }
        }
        // A UTF-8 JSON POST with a 10-second overall timeout.
        HttpRequest req = HttpRequest.newBuilder(URI.create(URL))
                .timeout(Duration.ofSeconds(10))
                .header("content-type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(o.toString(), StandardCharsets.UTF_8))
                .build();
        // Any 2xx status reports success. Another status or an exception reports failure, and the
        // response body is discarded.
        http.sendAsync(req, HttpResponse.BodyHandlers.discarding())
                .thenAccept(r -> done.accept(r.statusCode() / 100 == 2))
                .exceptionally(t -> {
                    done.accept(false);
                    return null;
                });
    }

    private static String installId() {
        try {
            Path f = config("vaskars-telemetry.id");
            // Stripped file content, or null when the file is missing or cannot be read; then no
            // id is attached.
            return Files.exists(f) ? Files.readString(f).strip() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Path config(String name) {
        // Resolves the name inside the loader's config directory.
        return FMLPaths.CONFIGDIR.get().resolve(name);
    }
}
