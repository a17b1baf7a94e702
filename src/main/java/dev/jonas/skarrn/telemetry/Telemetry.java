/*
 * Collects opt-in counters, once-per-install firsts, playtime and settings in static concurrent
 * collections. These are posted as one JSON body by a fixed-rate scheduler and by a shutdown hook.
 * join records the calling mod, and its first call starts everything when the properties file has
 * a chosen line and enabled=true. choose rewrites those lines and starts or stops recording. While
 * on is false every recording method does nothing. A failed send puts its data back for the next
 * flush, and a successful one persists the sent firsts.
 */
package dev.jonas.skarrn.telemetry;

import com.google.gson.JsonObject;

import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.loading.FMLEnvironment;
import dev.jonas.skarrn.neo.fml.loading.FMLPaths;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_155;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Anonymous, opt-in usage statistics shared by the Vaskars mods.
 * <p>
 * Sent periodically (every half hour by default) and once on shutdown:
 * a random install id, Minecraft and mod versions, which of the Vaskars mods
 * are installed together, minutes played, registered settings, a few
 * environment facts and counters of what happened.
 * <p>
 * Nothing is recorded or sent until the user opts in; the choice is kept in
 * {@code config/vaskars-telemetry.properties}.
 *
 * <pre>
 * enabled=false
 * </pre>
 *
 * Outside production it stays off unless {@code -Dvaskars.telemetry.dev=true}
 * is set, and {@code -Dvaskars.telemetry.off=true} turns it off everywhere.
 */
public final class Telemetry {

    /** The collector endpoint, unless the system property vaskars.telemetry.url names another. */
    private static final String URL =
            "https://telemetry.example/api/session";

    private Telemetry() {
    }

    // ---- the mods this reports on ----------------------------------------

    private static final java.util.List<String> ALL =
            java.util.List.of("remains", "opus", "skarrn");

    // ---- recording (all no-op until a mod joins and the user opted in) ---

    private static final Map<String, Boolean> OWN = new ConcurrentHashMap<>();

    /**
     * Per-key totals since the last successful flush; flush drains each with getAndSet(0), so
     * counts added during a send land in the next body.
     */
    private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();
    /**
     * Suppliers are evaluated only at flush time, so each body carries the current values; a later
     * setting call with the same key replaces the earlier supplier.
     */
    private static final Map<String, Supplier<String>> SETTINGS = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so tick can iterate while another thread registers a callback.
     */
    private static final java.util.List<Consumer<MinecraftServer>> MINUTE =
            new CopyOnWriteArrayList<>();
    /**
     * Seconds of play, advanced 60 at a time by tick, and only when lead is true.
     */
    private static final AtomicLong PLAYTIME = new AtomicLong();

    /** "First ever" events persisted across restarts, so a moment counts once per install. */
    private static final Set<String> FIRSTS_DONE = ConcurrentHashMap.newKeySet();
    /**
     * Firsts recorded but not yet confirmed by a successful send; FIRSTS_DONE already holds them,
     * so first never queues a pending key twice.
     */
    private static final Set<String> FIRSTS_NEW = ConcurrentHashMap.newKeySet();

    /**
     * Volatile so the scheduler, shutdown hook and server thread see an opt-out or author login at
     * once; the recording methods read it without locking.
     */
    private static volatile boolean on;
    /**
     * Set by the first join even when telemetry stays off, so later joins never re-check the file;
     * only choose starts it afterwards.
     */
    private static boolean started;
    private static String id;

    private static HttpClient http;
    private static int ticks;
    private static boolean introduced;
    /**
     * Keeps listeners, the scheduler and the shutdown hook to one set per process, even when start
     * runs again after opting out and back in.
     */
    private static boolean wired;

    /**
     * A Vaskars mod asks to be reported. The first call starts telemetry
     * when the user has opted in.
     */
    public static synchronized void join(String modId) {
        // Every mod is recorded before the started check, so later joiners still appear in the
        // version list and in lead.
        OWN.put(modId, Boolean.TRUE);
        if (started) {
            return;
        }
        started = true;
        if (enabled()) {
            start();
        }
    }

    private static synchronized void start() {
        if (on) {
            return;
        }
        try {
            // The .own marker written on an author login keeps telemetry off on every later launch
            // of this install.
            if (blocked() || Files.exists(ownFile())) {
                return;
            }
            // The id and old firsts load before on becomes true, so recording never runs against
            // an empty FIRSTS_DONE and re-reports earlier firsts.
            id = installId();
            loadFirsts();
            on = true;
            // A second start after re-opting in only flips on; the listeners and scheduler from
            // the first start are still running and just check on.
            if (wired) {
                return;
            }
            wired = true;
            http = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(5))
                    .build();
            NeoForge.EVENT_BUS.addListener(Telemetry::tick);
            NeoForge.EVENT_BUS.addListener(Telemetry::login);

            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "vaskars-telemetry");
                t.setDaemon(true);
                return t;
            });
            // The interval is read from vaskars.telemetry.seconds, default 1800, and serves as
            // both first delay and period. A zero or negative value makes scheduleAtFixedRate
            // throw, and the catch below leaves telemetry off.
            long every = Long.getLong("vaskars.telemetry.seconds", 1800);
            scheduler.scheduleAtFixedRate(() -> flush(false), every, every, TimeUnit.SECONDS);
            Runtime.getRuntime().addShutdownHook(
                    new Thread(() -> flush(true), "vaskars-telemetry-exit"));

            // Only the lead counts launches, so an install with several joined mods reports one
            // launch per start.
            if (lead()) {
                count("launches");
            }
        } catch (Throwable ignored) {
            on = false;
        }
    }

    // ---- recording (no-ops until the user opted in) ----------------------

    public static void count(String key) {
        count(key, 1);
    }

    public static void count(String key, long n) {
        // Zero and negative amounts are ignored, so counters only grow between flushes.
        if (on && n > 0) {
            COUNTS.computeIfAbsent(key, k -> new AtomicLong()).addAndGet(n);
        }
    }

    /** Counted once per install, ever. */
    public static void first(String key) {
        // add returns false for any key seen this run or loaded from the firsts file, so a key is
        // queued at most once.
        if (on && FIRSTS_DONE.add(key)) {
            FIRSTS_NEW.add(key);
        }
    }

    public static void setting(String key, Supplier<String> value) {
        if (on) {
            // Registrations made before opt-in are dropped, not queued.
            SETTINGS.put(key, value);
        }
    }

    public static void everyMinute(Consumer<MinecraftServer> c) {
        if (on) {
            MINUTE.add(c);
        }
    }

    // ---- scheduler ------------------------------------------------------

    private static void tick(ServerTickEvent.Post e) {
        if (!on) {
            return;
        }
        // The minute work runs once every 1200 server ticks; the counter keeps running and resets
        // here even when the minute is then skipped.
        if (++ticks < 1_200) {
            return;
        }
        ticks = 0;
        MinecraftServer server = e.getServer();
        // When method_3788 returns 0, the minute is skipped entirely: no playtime, no per-player
        // counters and no callbacks.
        if (server.method_3788() == 0) {
            return;
        }
        if (lead()) {
            // Playtime grows by 60 per minute regardless of how many players are online.
            // game.minutes below adds one per player, keyed by a value read through field_13974.
            PLAYTIME.addAndGet(60);
            for (class_3222 player : server.method_3760().method_14571()) {
                count("game.minutes." + player.field_13974.method_14257().method_8381());
            }
        }
        // Each callback is isolated, so one throwing does not stop the rest or the tick.
        for (Consumer<MinecraftServer> c : MINUTE) {
            try {
                c.accept(server);
            } catch (Throwable ignored) {
            }
        }
    }

    /** The author's own accounts, so their play is never counted. */
    private static final java.util.Set<String> OWN_NAMES =
            java.util.Set.of("exampleplayer", "dev");

    /**
     * Any login whose lowercased profile name is not in OWN_NAMES returns at once.
     */
    private static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (!OWN_NAMES.contains(e.getEntity().method_7334().name().toLowerCase(
                java.util.Locale.ROOT))) {
            return;
        }
        // on drops first so recording stops before the buffers are cleared; SETTINGS and
        // FIRSTS_DONE are left as they are.
        on = false;
        COUNTS.clear();
        FIRSTS_NEW.clear();
        PLAYTIME.set(0);
        try {
            Files.writeString(ownFile(), "This install belongs to the author and is not counted.",
                    StandardOpenOption.CREATE);
        } catch (Exception ignored) {
        }
    }

    private static java.nio.file.Path ownFile() {
        return FMLPaths.CONFIGDIR.get().resolve("vaskars-telemetry.own");
    }

    /** Exactly one mod on an install carries Minecraft time. */
    private static boolean lead() {
        // remains always leads when it joined. skarrn leads only when neither remains nor opus is
        // loaded. Example: with skarrn and opus loaded and only skarrn joined, nothing leads and
        // no playtime is kept.
        if (OWN.containsKey("remains")) {
            return true;
        }
        ModList mods = ModList.get();
        return OWN.containsKey("skarrn")
                && !mods.isLoaded("remains") && !mods.isLoaded("opus");
    }

    // ---- transmission ---------------------------------------------------

    private static synchronized void flush(boolean exit) {
        // Synchronized on the class like start and choose, so the scheduler and shutdown hook
        // never build two bodies at once or interleave with a toggle.
        if (!on) {
            return;
        }
        try {
            // Without the lead role, playtime is sent as 0 and PLAYTIME is not drained.
            long play = lead() ? PLAYTIME.getAndSet(0) : 0;

            // A TreeMap sends counters in key order; zeroed entries stay in COUNTS but are
            // filtered out by the n > 0 check.
            Map<String, Long> counts = new java.util.TreeMap<>();
            for (Map.Entry<String, AtomicLong> e : COUNTS.entrySet()) {
                long n = e.getValue().getAndSet(0);
                if (n > 0) {
                    counts.put(e.getKey(), n);
                }
            }

            java.util.List<String> firsts = new java.util.ArrayList<>(FIRSTS_NEW);
            // removeAll of the snapshot rather than clear, so a first added while the body is
            // built stays pending for the next flush.
            FIRSTS_NEW.removeAll(firsts);

            // nothing happened and this install was already announced: stay quiet
            if (play == 0 && counts.isEmpty() && firsts.isEmpty() && introduced) {
                return;
            }

            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            body.addProperty("mc", class_155.method_16673().comp_4025());
            body.addProperty("loader", "neoforge");
            body.addProperty("side", FMLEnvironment.dist.isClient() ? "client" : "server");
            body.addProperty("playtime", play);

            com.google.gson.JsonArray combo = new com.google.gson.JsonArray();
            for (String mod : ALL) {
                // combo lists every known mod that is loaded, joined or not; skarrn is looked up
                // under the id bestiary.
                if (ModList.get().isLoaded(mod.equals("skarrn") ? "bestiary" : mod)) {
                    combo.add(mod);
                }
            }
            body.add("combo", combo);

            JsonObject mods = new JsonObject();
            // Versions are sent only for mods that joined; skarrn's is looked up under "bestiary" too.
            for (String mod : OWN.keySet()) {
                ModList.get().getModContainerById(mod.equals("skarrn") ? "bestiary" : mod)
                        .ifPresent(c -> mods.addProperty(mod, c.getModInfo().getVersion().toString()));
            }
            body.add("mods", mods);

            JsonObject cs = new JsonObject();
            counts.forEach(cs::addProperty);
            body.add("counters", cs);

            com.google.gson.JsonArray fs = new com.google.gson.JsonArray();
            firsts.forEach(fs::add);
            body.add("firsts", fs);

            JsonObject ss = new JsonObject();
            for (Map.Entry<String, Supplier<String>> e : SETTINGS.entrySet()) {
                try {
                    String v = e.getValue().get();
                    if (v != null && !v.isEmpty()) {
                        ss.addProperty(e.getKey(), v);
                    }
                } catch (Throwable ignored) {
                }
            }
            // Environment facts go into the settings object and only from the lead, so an install
            // adds them once per body.
            if (lead()) {
                Environment.fill(ss);
            }
            body.add("settings", ss);

            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("vaskars.telemetry.url", URL)))
                    .timeout(Duration.ofSeconds(exit ? 3 : 8))
                    .header("content-type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                    .build();
            boolean ok = false;
            try {
                // Any 2xx status counts as success; an exception or another status leaves ok
                // false.
                ok = http.send(request, HttpResponse.BodyHandlers.discarding()).statusCode() / 100 == 2;
            } catch (Exception ignored) {
            }
            if (ok) {
                introduced = true;
                // Firsts are written to disk only after the collector accepted them, so a failed
                // send reports them again rather than losing them.
                saveFirsts(firsts);
            }
            if (!ok) {
                // the data is still here: take it back, the next flush resends it
                FIRSTS_NEW.addAll(firsts);
                // Restored by adding back, so anything recorded during the failed send is kept on
                // top.
                PLAYTIME.addAndGet(play);
                counts.forEach((k, v) ->
                        COUNTS.computeIfAbsent(k, x -> new AtomicLong()).addAndGet(v));
            }
        } catch (Throwable ignored) {
        }
    }

    public static boolean allowed() {
        return enabled();
    }

    public static boolean chosen() {
        // True once any chosen= line exists, whatever its value.
        return line("chosen") != null;
    }

    public static synchronized void choose(boolean yes, String how) {
        try {
            // enabled writes the explained default file unless blocked; when blocked, the shorter
            // header below is written instead.
            enabled(); // ensure the file exists
            java.nio.file.Path path = file();
            if (!Files.exists(path)) {
                Files.writeString(path,
                        "# Anonymous usage statistics for Vaskars Remains, Opus and Bestiary."
                                + System.lineSeparator());
            }
            java.util.List<String> keep = new java.util.ArrayList<>();
            for (String l : Files.readAllLines(path)) {
                // Keys are compared with spaces removed and lowercased, so a line such as ENABLED
                // = true is dropped too, while comments and other keys are kept.
                String k = l.strip().replace(" ", "").toLowerCase(java.util.Locale.ROOT);
                if (!k.startsWith("enabled=") && !k.startsWith("chosen=")) {
                    keep.add(l);
                }
            }
            keep.add("enabled=" + yes);
            // The how value is stored as given and also becomes part of the intro.chose counter
            // key.
            keep.add("chosen=" + how);
            Files.write(path, keep);
        } catch (Exception ignored) {
        }
        // start may still refuse when blocked or marked own; the intro counter is recorded only
        // when on actually became true.
        if (yes) {
            start();
            if (on && lead()) {
                count("intro.chose." + how);
            }
        } else {
            // Opting out only stops recording; buffered data stays, but flush returns early while
            // on is false.
            on = false;
        }
    }

    private static java.nio.file.Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("vaskars-telemetry.properties");
    }

    /** The value of a key on its own line, or null when it is not there. */
    private static String line(String key) {
        try {
            for (String l : Files.readAllLines(file())) {
                String s = l.strip().replace(" ", "");
                if (s.toLowerCase(java.util.Locale.ROOT).startsWith(key + "=")) {
                    return s.substring(key.length() + 1);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static boolean blocked() {
        // Off outside production unless vaskars.telemetry.dev is true; vaskars.telemetry.off wins
        // in every environment.
        return (!FMLEnvironment.production && !Boolean.getBoolean("vaskars.telemetry.dev"))
                || Boolean.getBoolean("vaskars.telemetry.off");
    }

    private static boolean enabled() {
        if (blocked()) {
            return false;
        }

        try {
            // create the file with its explanation on first start
            java.nio.file.Path path = file();
            // CREATE_NEW, so when two callers race to create the file only one writes it and the
            // other's exception is ignored.
            if (!Files.exists(path)) {
                try {
                    Files.writeString(path,
                            """
                            # Anonymous usage statistics for Vaskars Remains, Opus and Bestiary.
                            # Sent every half hour and when the game closes: a random install id, mod and Minecraft
                            # versions, which of the mods are installed together, minutes played, a few settings and
                            # counters of what happened. No IP address is kept, no player name, no player id, no world name.
                            # Nothing is sent until you say yes: in the intro on first start, or in the settings.
                            enabled=false
                            """,
                            StandardOpenOption.CREATE_NEW);
                } catch (java.nio.file.FileAlreadyExistsException ignored) {
                }
            }
        } catch (Exception e) {
            // Any other failure, such as an unwritable config directory, counts as not enabled.
            return false;
        }

        // Both are needed: the default file has enabled=false and no chosen line, so a fresh
        // install stays off.
        return chosen() && "true".equalsIgnoreCase(line("enabled"));
    }

    private static java.nio.file.Path firstsFile() {
        return FMLPaths.CONFIGDIR.get().resolve("vaskars-telemetry.firsts");
    }

    /**
     * Each non-blank line, stripped, is one key; a missing or unreadable file leaves FIRSTS_DONE
     * as it was.
     */
    private static void loadFirsts() {
        try {
            java.nio.file.Path path = firstsFile();
            if (Files.exists(path)) {
                for (String l : Files.readAllLines(path)) {
                    if (!l.isBlank()) {
                        FIRSTS_DONE.add(l.strip());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends one key per line, creating the file when absent; a failed write is ignored, so those
     * keys may be reported again after a restart.
     */
    private static void saveFirsts(java.util.List<String> sent) {
        if (sent.isEmpty()) {
            return;
        }
        try {
            Files.writeString(firstsFile(),
                    String.join(System.lineSeparator(), sent) + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps one random UUID per install; a file whose content does not parse as a UUID is
     * overwritten with a fresh one.
     */
    private static String installId() throws IOException {
        java.nio.file.Path path = FMLPaths.CONFIGDIR.get().resolve("vaskars-telemetry.id");
        // atomic create: an existing id is never overwritten
        try {
            Files.writeString(path, UUID.randomUUID().toString(), StandardOpenOption.CREATE_NEW);
        } catch (java.nio.file.FileAlreadyExistsException ignored) {
        }
        String s = Files.readString(path).strip();
        try {
            // Parsing then re-formatting normalises the stored text; uppercase hex, for example,
            // comes back lowercase.
            return UUID.fromString(s).toString();
        } catch (IllegalArgumentException e) {
            s = UUID.randomUUID().toString();
            Files.writeString(path, s);
            return s;
        }
    }
}
