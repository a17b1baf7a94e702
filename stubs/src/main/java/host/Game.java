// Stand-in for Fabric Loader's start and for the game in a single-player run, as the mod meets them:
// reads each mod's fabric.mod.json from the class path, calls the main then the client entry points,
// starts the client (title screen), then a server with one flat overworld and one operator player
// whom the client joins, and ticks both sides. The console (host.Main) and the tests drive it; one
// game per process, as Fabric's events and the registries are static.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiPredicate;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11905;
import net.minecraft.class_11910;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1259;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1728;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1845;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2477;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_3928;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;
import net.minecraft.class_492;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_5483;
import net.minecraft.class_634;
import net.minecraft.class_6880;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_7225;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8791;
import net.minecraft.class_897;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public final class Game {
    /** Half the side of the grass floor around the world spawn (0, SURFACE, 0). */
    public static final int FLOOR = 48;
    /** The y a player stands at on the flat world's ground: its grass lies at SURFACE - 1. */
    public static final int SURFACE = 64;
    public final Path runDir;
    public class_310 client;
    public MinecraftServer server;
    public class_3218 world;
    public class_3222 player;
    public class_638 clientWorld;
    public class_746 clientPlayer;
    public class_634 connection;
    public final class_2170 commands = new class_2170();
    public final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    /** The optional mods present, by id, comma-separated (remains, opus, iceandfire: their stand-ins in resources/mods/<id>); none unless set. */
    public static final String MODS = "host.mods";
    /** Where the mod's /suggestion posts: the host's own receiver, unless the property names another endpoint. */
    public static final String SUGGESTION_URL = "vaskars.suggestion.url";
    public Receiver suggestions;
    /** Where the mod's telemetry posts: the host's own receiver, unless the property names another endpoint. */
    public static final String TELEMETRY_URL = "vaskars.telemetry.url";
    public Receiver telemetry;
    /** JEI, present: its plugins register once the client has joined a world. */
    public final Jei jei = new Jei();
    /** The brewing mixes the server knows, built as the server starts (Fabric's BUILD callbacks add theirs). */
    public final class_1845.class_9665 brewing = new class_1845.class_9665();
    /** Each mod's Mod Menu entry point class ("modmenu"), by mod id: the mod list offers its config screen. */
    final Map<String, String> modMenus = new LinkedHashMap<>();
    /** Errors thrown while ticking or by a command, each distinct one kept and printed once. */
    public final List<Throwable> errors = new ArrayList<>();
    /** Game ticks asked for by /tick, run once the command is done. */
    int pendingTicks;
    private final Map<class_1297, class_1297> copies = new IdentityHashMap<>();
    private final Set<String> reported = new HashSet<>();
    private boolean deathShown;
    private final class_761 worldRenderer = new class_761();
    /** What the last frame drew on the HUD and on the open screen. */
    private class_332 hud, shown;
    /** What the world-loading screen drew in its last frame before the world was entered. */
    public List<String> loadingScreen = List.of();
    /** The camera behind the player (F5, key.togglePerspective, switches it): the player's own entity is drawn too. */
    public boolean thirdPerson;
    /** Vertices each entity's renderer submitted in the last frame (entities without a renderer are left out). */
    public final Map<class_1297, Integer> drawn = new IdentityHashMap<>();

    public Game(Path runDir) {
        this.runDir = runDir.toAbsolutePath().normalize();
    }

    /** The whole start: the client, then the single-player world. */
    public static Game start(Path runDir) throws Exception {
        Game game = new Game(runDir);
        game.startClient();
        game.joinWorld();
        return game;
    }

    // ---- start ----

    /** Fabric Loader and the client: mods, entry points, key bindings, the client's resource load, the title screen. */
    public void startClient() throws Exception {
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.setGameDir(runDir);
        loader.setEnvironmentType(EnvType.CLIENT);
        Files.createDirectories(loader.getConfigDir());
        Map<String, List<String>> points = new LinkedHashMap<>();
        List<URL> found = new ArrayList<>(Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")));
        for (String id : System.getProperty(MODS, "").split(",")) {
            URL url = ClassLoader.getSystemClassLoader().getResource("mods/" + id.strip() + "/fabric.mod.json");
            if (url == null && !id.isBlank()) throw new IllegalArgumentException("no stand-in of the mod " + id + " (-D" + MODS + ")");
            if (url != null) found.add(url);
        }
        for (URL url : found) {
            JsonObject mod;
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(in).getAsJsonObject();
            }
            loader.addMod(text(mod, "id"), text(mod, "version"), text(mod, "name"), text(mod, "description"),
                    List.of(Resources.path(url.toURI()).getParent()));
            if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("modmenu")) {
                modMenus.put(text(mod, "id"), mod.getAsJsonObject("entrypoints").getAsJsonArray("modmenu").get(0).getAsString());
            }
            if (mod.has("entrypoints")) mod.getAsJsonObject("entrypoints").entrySet().forEach(e -> {
                for (JsonElement p : e.getValue().getAsJsonArray()) {
                    points.computeIfAbsent(e.getKey(), k -> new ArrayList<>())
                            .add(p.isJsonObject() ? p.getAsJsonObject().get("value").getAsString() : p.getAsString());
                }
            });
        }
        client = new class_310(runDir.toFile(), new Resources(class_3264.field_14188));
        if (System.getProperty(SUGGESTION_URL) == null) {
            suggestions = new Receiver("/api/suggestion");
            System.setProperty(SUGGESTION_URL, suggestions.url);
        }
        if (System.getProperty(TELEMETRY_URL) == null) {
            telemetry = new Receiver("/api/session");
            System.setProperty(TELEMETRY_URL, telemetry.url);
        }
        for (ModInitializer m : entrypoints(points, "main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : entrypoints(points, "client", ClientModInitializer.class)) m.onInitializeClient();
        entrypoints(points, "jei_mod_plugin", Object.class);
        client.field_1690.field_1839 = Stream.concat(Arrays.stream(client.field_1690.field_1839), KeyBindingHelper.MOD_KEYS.stream()).toArray(class_304[]::new);
        class_304.method_1426();
        class_3300 assets = client.method_1478();
        for (var lang : assets.method_14488("lang", id -> id.method_12832().endsWith("/en_us.json")).values()) {
            try (Reader in = lang.method_43039()) {
                class_2477.method_10517().load(in);
            }
        }
        reload(class_3264.field_14188, assets);
        client.method_1561().method_14491(assets);
        client.method_1507(new class_442());
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    private static <T> List<T> entrypoints(Map<String, List<String>> points, String key, Class<T> type) throws Exception {
        for (String name : points.getOrDefault(key, List.of())) {
            FabricLoaderImpl.INSTANCE.addEntrypoint(key, Class.forName(name).getDeclaredConstructor().newInstance());
        }
        return FabricLoaderImpl.INSTANCE.getEntrypoints(key, type);
    }

    /** Runs the reload listeners registered through Fabric for this resource type, one after the other. */
    private static void reload(class_3264 type, class_3300 manager) {
        class_3302.class_4045 barrier = new class_3302.class_4045() {
            @Override
            public <T> CompletableFuture<T> method_18352(T prepared) {
                return CompletableFuture.completedFuture(prepared);
            }
        };
        for (IdentifiableResourceReloadListener l : ResourceManagerHelper.get(type).listeners) {
            l.method_25931(new class_3302.class_11558(manager), Runnable::run, barrier, Runnable::run).join();
        }
    }

    private static class_7157 access(class_5455 registries) {
        return new class_7157() {
            @Override
            public <T> Optional<? extends class_7225<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
                return registries.method_46759(key);
            }
        };
    }

    /** "Singleplayer": the server (commands, lifecycle, a flat overworld), the player joining it, the client joining too. */
    public void joinWorld() {
        class_3928 loading = new class_3928();
        client.method_1507(loading);
        frame();
        class_5455 registries = class_5455.method_40302(class_7923.field_41167);
        server = new MinecraftServer(registries) {
        };
        Resources data = new Resources(class_3264.field_14190);
        DataPacks.load(data, registries, server);
        reload(class_3264.field_14190, data);
        Vanilla.register(commands.method_9235(), this);
        CommandRegistrationCallback.EVENT.invoker().register(commands.method_9235(), access(registries), class_2170.class_5364.field_25421);
        FabricBrewingRecipeRegistryBuilder.BUILD.invoker().build(brewing);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        modifyBiomes(registries);
        loading.field_61632 = 0.5F;
        frame();
        world = server.method_30002();
        class_2680 grass = class_2246.field_10219.method_9564();
        for (int x = -FLOOR; x <= FLOOR; x++) {
            for (int z = -FLOOR; z <= FLOOR; z++) world.method_8652(new class_2338(x, SURFACE - 1, z), grass, 2);
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        loading.field_61632 = 1.0F;
        frame();
        loadingScreen = text(shown);

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        player = new class_3222(server, world, profile, class_8791.method_53821());
        player.method_5808(0.5, SURFACE, 0.5, 0, 0);
        server.method_3760().method_14571().add(player);
        world.method_8649(player);
        Loopback.serverPlayer = () -> player;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, p -> ServerPlayNetworking.send(player, p), server);

        clientWorld = new class_638(world.method_30349());
        client.method_1481(clientWorld);
        clientPlayer = new class_746(client, clientWorld, profile);
        clientPlayer.method_5838(player.method_5628());
        client.field_1724 = clientPlayer;
        client.method_1504(clientPlayer);
        clientWorld.method_53875(clientPlayer);
        ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(clientPlayer, clientWorld);
        syncClient();
        client.method_1507(null);
        connection = new class_634(client, new class_2535());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, client);
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, access(registries));
        ClientCommandManager.setActiveDispatcher(clientCommands);
        jei.load();
    }

    /** Fabric API's biome modifications, run on each biome as the server starts (its configs loaded): they change what spawns there. */
    private static void modifyBiomes(class_5455 registries) {
        class_2378<class_1959> biomes = registries.method_30530(class_7924.field_41236);
        for (class_2960 id : biomes.method_10235()) {
            class_6880<class_1959> biome = biomes.method_10223(id).orElseThrow();
            class_5483 spawns = biome.comp_349().spawns();
            BiomeModifications.apply(() -> biome, () -> new BiomeModificationContext.SpawnSettingsContext() {
                @Override
                public void addSpawn(class_1311 group, class_5483.class_1964 entry, int weight) {
                    spawns.add(group, entry, weight);
                }

                @Override
                public boolean removeSpawns(BiPredicate<class_1311, class_5483.class_1964> test) {
                    boolean any = false;
                    for (var e : spawns.spawns.entrySet()) any |= e.getValue().removeIf(w -> test.test(e.getKey(), w.entry()));
                    return any;
                }
            });
        }
    }

    /** The death screen's Respawn: a new server player at the world spawn takes the dead one's place (keeping what survives death). */
    public void respawn() {
        class_3222 old = player;
        if (!old.method_29504() && !old.method_31481()) {
            System.out.println("[world] " + old.method_5477().getString() + " is alive");
            return;
        }
        player = new class_3222(server, world, old.method_7334(), old.method_53823());
        player.method_5808(0.5, SURFACE, 0.5, 0, 0);
        AttachmentTarget.copyOnDeath(old, player, old.method_29504());
        old.method_31472();
        server.method_3760().method_14571().replaceAll(p -> p == old ? player : p);
        world.method_8649(player);
        clientPlayer.method_5838(player.method_5628());
        deathShown = false;
        System.out.println("[world] " + player.method_5477().getString() + " respawned at 0.5 " + SURFACE + " 0.5");
    }

    /** Leaving the world and closing the game: disconnect and server stop events. */
    public void stop() {
        if (server == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, client);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        server = null;
    }

    // ---- ticking ----

    /** One game tick: the server's (skipped while a pausing screen is open, as single-player does), then the client's. */
    public void tick() {
        input();
        if (server != null && !client.method_1493()) guard(() -> server.method_3748(() -> true));
        if (server != null && player.method_29504() && !deathShown) {
            deathShown = true;
            System.out.println("[death] " + player.method_5477().getString() + " died (type respawn to respawn)");
        }
        guard(() -> {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            if (server != null) syncClient();
            if (clientWorld != null) ClientTickEvents.START_WORLD_TICK.invoker().onStartTick(clientWorld);
            client.method_1574();
            if (clientWorld != null) ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(clientWorld);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        });
        guard(this::frame);
    }

    /** The client's keys read each tick, the server told as the game's packets tell it: F5 turns the camera, a number key chooses the hotbar slot, Shift held sneaks. */
    private void input() {
        class_315 keys = client.field_1690;
        while (keys.field_1824.method_1436()) {
            thirdPerson = !thirdPerson;
            System.out.println("[camera] " + (thirdPerson ? "behind the player" : "first person"));
        }
        if (server == null) return;
        for (int i = 0; i < keys.field_1852.length; i++) {
            while (keys.field_1852[i].method_1436()) {
                clientPlayer.method_31548().method_61496(i);
                player.method_31548().method_61496(i);
            }
        }
        clientPlayer.method_5660(keys.field_1832.method_1434());
        player.method_5660(keys.field_1832.method_1434());
    }

    /** One frame, as the game draws one after its ticks (drawing is dropped, drawn text kept): the camera, Fabric's world-render hooks, the HUD, the open screen. */
    public void frame() {
        class_9779 tick = client.method_61966();
        hud = new class_332(client);
        if (clientWorld != null) {
            client.field_1773.method_3188(tick);
            class_4587 matrices = new class_4587();
            WorldRenderContext context = new WorldRenderContext() {
                @Override public class_761 worldRenderer() { return worldRenderer; }
                @Override public class_4587 matrixStack() { return matrices; }
                @Override public class_9779 tickCounter() { return tick; }
                @Override public class_4184 camera() { return client.field_1773.method_19418(); }
                @Override public Matrix4f positionMatrix() { return new Matrix4f(); }
                @Override public Matrix4f projectionMatrix() { return new Matrix4f(); }
                @Override public class_638 world() { return clientWorld; }
                @Override public class_4597 consumers() { return client.method_22940().method_23000(); }
            };
            drawEntities(tick.method_60637(false));
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
            WorldRenderEvents.LAST.invoker().onLast(context);
            for (class_1259 bar : player.field_13987.bossBars) hud.method_27534(client.field_1772, bar.method_5414(), hud.method_51421() / 2, 3, -1);
            HudRenderCallback.EVENT.invoker().onHudRender(hud, tick);
        }
        shown = new class_332(client);
        class_437 s = client.field_1755;
        if (s != null) {
            ScreenEvents.beforeRender(s).invoker().beforeRender(s, shown, -1, -1, 1.0F);
            s.method_25394(shown, -1, -1, 1.0F);
            ScreenEvents.afterRender(s).invoker().afterRender(s, shown, -1, -1, 1.0F);
        }
    }

    /** Each entity of the client world (the camera's own only in third person) drawn by its renderer: extract its state, then submit. */
    private void drawEntities(float tickDelta) {
        drawn.clear();
        class_4184 camera = client.field_1773.method_19418();
        client.method_1561().field_4686 = camera;
        List<class_1297> all = new ArrayList<>();
        clientWorld.method_18112().forEach(all::add);
        for (class_1297 e : all) {
            class_897<? super class_1297, ?> renderer = client.method_1561().method_3953(e);
            if (e.method_31481() || renderer == null || e == client.method_1560() && !thirdPerson) continue;
            guard(() -> drawn.put(e, draw(renderer, e, tickDelta, camera.method_71156())));
        }
    }

    private static <S extends class_10017> int draw(class_897<? super class_1297, S> renderer, class_1297 e, float tickDelta, class_243 cam) {
        S state = renderer.method_55269();
        renderer.method_62354(e, state, tickDelta);
        class_4587 matrices = new class_4587();
        matrices.method_22904(e.method_23317() - cam.field_1352, e.method_23318() - cam.field_1351, e.method_23321() - cam.field_1350);
        int[] vertices = {0};
        class_4588 counter = new class_4588() {
            @Override public class_4588 method_22912(float x, float y, float z) { vertices[0]++; return this; }
            @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
            @Override public class_4588 method_22913(float u, float v) { return this; }
            @Override public class_4588 method_60796(int u, int v) { return this; }
            @Override public class_4588 method_22921(int u, int v) { return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        };
        renderer.method_3936(state, matrices, new class_11659() {
            @Override
            public void method_73483(class_4587 m, class_1921 layer, class_11659.class_11660 custom) {
                custom.render(m.method_23760(), counter);
            }
        }, new class_12075());
        return vertices[0];
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    private void guard(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException | LinkageError e) {
            report(e);
        }
    }

    private void report(Throwable e) {
        StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
        if (reported.add(e + " " + at)) {
            errors.add(e);
            System.out.println("[error] " + e + (at != null ? " at " + at : "") + " (each distinct error is printed once)");
        }
    }

    /** What the server tells the client about the world: the time, the blocks, the player's state, equipment, item cooldowns and open merchant menu (its screen), and a copy of every other entity in the client world. */
    private void syncClient() {
        clientWorld.setTime(world.method_75260(), world.method_8532());
        clientWorld.receiveBlocks(world);
        // the biomes of the chunks the server resent
        world.method_14178().field_17254.resent.forEach(clientWorld::biomes);
        world.method_14178().field_17254.resent.clear();
        copy(player, clientPlayer);
        clientPlayer.method_7357().copyFrom(player.method_7357());
        if (player.field_7512 instanceof class_1728 menu && !(client.field_1755 instanceof class_492 s && s.handler == menu)) client.method_1507(new class_492(menu));
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            clientPlayer.method_31548().method_5447(i, player.method_31548().method_5438(i).method_7972());
        }
        for (class_1297 e : world.method_27909()) {
            if (e instanceof class_3222 || e.method_31481() || copies.containsKey(e)) continue;
            class_1297 c;
            try {
                c = e.method_5864().method_5883(clientWorld, null);
            } catch (RuntimeException | LinkageError x) {
                report(x);
                c = null;
            }
            if (c == null) {
                copies.put(e, null);
                continue;
            }
            c.method_5838(e.method_5628());
            c.method_5826(e.method_5667());
            c.method_5808(e.method_23317(), e.method_23318(), e.method_23321(), e.method_36454(), e.method_36455());
            copy(e, c);
            copies.put(e, c);
            clientWorld.method_53875(c);
            ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(c, clientWorld);
        }
        for (Iterator<Map.Entry<class_1297, class_1297>> it = copies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<class_1297, class_1297> en = it.next();
            class_1297 c = en.getValue();
            if (en.getKey().method_31481()) {
                it.remove();
                if (c == null) continue;
                c.method_31472();
                ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(c, clientWorld);
            } else if (c != null) {
                copy(en.getKey(), c);
            }
        }
    }

    private static void copy(class_1297 from, class_1297 to) {
        to.method_5814(from.method_23317(), from.method_23318(), from.method_23321());
        to.method_36456(from.method_36454());
        to.method_36457(from.method_36455());
        to.method_18799(from.method_18798());
        to.method_5841().copyFrom(from.method_5841());
        if (from instanceof class_1309 f && to instanceof class_1309 t) {
            t.method_6033(f.method_6032());
            t.field_6283 = f.field_6283;
            t.field_6241 = f.field_6241;
            t.field_6235 = f.field_6235;
            t.method_6127().copyFrom(f.method_6127());
            t.method_6088().clear();
            f.method_6088().forEach((effect, instance) -> t.method_6088().put(effect, new class_1293(instance)));
            for (class_1304 slot : class_1304.values()) {
                if (!(t instanceof class_1657 && slot == class_1304.field_6173)) t.method_5673(slot, f.method_6118(slot).method_7972());
            }
        }
    }

    // ---- what the player does ----

    /** The server's command source of the player: an operator (level 4) whose feedback comes to them as chat. */
    public class_2168 source() {
        return new class_2168(m -> player.method_7353(m, false), player.method_73189(), new class_241(player.method_36455(), player.method_36454()),
                world, 4, player.method_5477().getString(), server, player);
    }

    private FabricClientCommandSource clientSource() {
        return new FabricClientCommandSource() {
            @Override public void sendFeedback(class_2561 message) { player.method_7353(message, false); }
            @Override public void sendError(class_2561 message) { player.method_7353(message, false); }
            @Override public class_310 getClient() { return client; }
            @Override public class_746 getPlayer() { return clientPlayer; }
            @Override public class_243 getPosition() { return clientPlayer.method_73189(); }
            @Override public class_241 getRotation() { return new class_241(clientPlayer.method_36455(), clientPlayer.method_36454()); }
            @Override public class_638 getWorld() { return clientWorld; }
        };
    }

    /** A chat command typed by the player (without the slash): Fabric's client commands first, else the server's; then any /tick steps. */
    public void command(String command) {
        ParseResults<FabricClientCommandSource> parse = clientCommands.parse(command, clientSource());
        if (!parse.getContext().getNodes().isEmpty()) {
            try {
                clientCommands.execute(parse);
            } catch (CommandSyntaxException e) {
                player.method_7353(class_2561.method_43470(e.getMessage()), false);
            } catch (RuntimeException e) {
                player.method_7353(class_2561.method_43470("An unexpected error occurred trying to execute that command"), false);
                report(e);
            }
        } else {
            // the packets sent before the chat line are handled first, as on the server's thread
            server.method_5383();
            class_2168 source = source();
            try {
                commands.method_44252(source, command);
            } catch (RuntimeException e) {
                source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
                report(e);
            }
        }
        int n = pendingTicks;
        pendingTicks = 0;
        tick(n);
    }

    /** Entities within the distance of a point, nearest first. */
    static List<class_1297> near(class_3218 world, class_243 at, double distance) {
        return world.method_8335(null, new class_238(at, at).method_1014(distance)).stream()
                .filter(e -> !e.method_31481())
                .sorted(Comparator.comparingDouble(e -> e.method_5707(at))).toList();
    }

    /**
     * The player uses the item in the main hand in the air: the client's side, then the server's as it takes the packet (each: Fabric's
     * callback, then Item.use); the button stays held while the item is in use (eating, drinking), at most 5 seconds, then is let go.
     */
    public class_1269 use() {
        syncClient();
        use(clientPlayer, clientWorld);
        class_1799 stack = player.method_5998(class_1268.field_5808);
        class_1269 result = use(player, world);
        System.out.println("[use] " + (stack.method_7960() ? "empty hand" : class_7923.field_41178.method_10221(stack.method_7909())) + ": " + name(result));
        for (int t = 0; t < 100 && player.method_6115(); t++) tick();
        clientPlayer.method_6075();
        player.method_6075();
        return result;
    }

    private static class_1269 use(class_1657 user, class_1937 in) {
        class_1799 stack = user.method_5998(class_1268.field_5808);
        class_1269 result = UseItemCallback.EVENT.invoker().interact(user, in, class_1268.field_5808);
        if (result == class_1269.field_5811 && !stack.method_7960() && !user.method_7357().method_7904(stack)) {
            result = stack.method_7909().method_7836(in, user, class_1268.field_5808);
        }
        return result;
    }

    private static String name(class_1269 r) {
        return r.method_23665() ? "success" : r == class_1269.field_5814 ? "fail" : "pass";
    }

    /** The player attacks the nearest living entity in reach, facing it (Fabric's callback, then the attack). */
    public class_1309 attack() {
        class_243 eye = player.method_33571();
        double reach = Math.max(3.0, player.method_55755());
        class_1309 target = near(world, eye, reach + 8).stream()
                .filter(e -> e instanceof class_1309 l && e != player && l.method_5805() && e.method_5829().method_49271(eye) <= reach * reach)
                .map(e -> (class_1309) e).findFirst().orElse(null);
        if (target == null) {
            System.out.println("[attack] nothing in reach");
            return null;
        }
        face(target.method_33571());
        float before = target.method_6032();
        if (AttackEntityCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, target, null) == class_1269.field_5811) {
            player.method_7324(target);
        }
        System.out.println("[attack] " + target.method_5476().getString() + " #" + target.method_5628() + ": health " + before + " -> " + target.method_6032());
        return target;
    }

    /** The player right-clicks the top of the block at a position with the main hand: Fabric's callback, then the item's use on the block, then if both pass its use in the air. */
    public class_1269 useOn(class_2338 pos) {
        class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), class_2350.field_11036, pos, false);
        face(hit.method_17784());
        class_1799 stack = player.method_5998(class_1268.field_5808);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
        if (result == class_1269.field_5811 && !stack.method_7960()) result = stack.method_7909().method_7884(new class_1838(player, class_1268.field_5808, hit));
        System.out.println("[use on] " + world.method_8320(pos).method_26204() + " at " + pos.method_23854() + ": " + name(result));
        // Nothing used on the block: the game goes on to the held item's own right-click.
        return result == class_1269.field_5811 && !stack.method_7960() ? use() : result;
    }

    /** Turns the player to look at a point, as the player aims at what they click. */
    private void face(class_243 at) {
        class_243 d = at.method_1020(player.method_33571());
        player.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        player.method_36457((float) -Math.toDegrees(Math.atan2(d.field_1351, Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350))));
    }

    /** The player right-clicks the nearest entity in reach (a living one or not), facing it: the entity's own interaction. */
    public class_1269 interact() {
        class_243 eye = player.method_33571();
        double reach = Math.max(3.0, player.method_55755());
        class_1297 target = near(world, eye, reach + 8).stream()
                .filter(e -> e != player && e.method_5863() && e.method_5829().method_49271(eye) <= reach * reach).findFirst().orElse(null);
        if (target == null) {
            System.out.println("[interact] nothing in reach");
            return class_1269.field_5811;
        }
        face(target.method_5829().method_1005());
        class_1269 result = target.method_5688(player, class_1268.field_5808);
        System.out.println("[interact] " + target.method_5476().getString() + " #" + target.method_5628() + ": " + name(result));
        syncClient();
        return result;
    }

    /** Presses a key binding (by its translation key) for one game tick, through the keyboard or mouse as the game would. */
    public boolean key(String translationKey) {
        class_304 binding = binding(translationKey);
        if (binding == null) return false;
        press(binding.field_1655, true);
        tick();
        press(binding.field_1655, false);
        System.out.println("[key] " + translationKey + " (" + binding.field_1655.method_1441() + ") pressed for one tick");
        return true;
    }

    /** Holds a key binding down across lines, as a player holds Shift, or lets it go; a game tick passes. */
    public boolean hold(String translationKey, boolean down) {
        class_304 binding = binding(translationKey);
        if (binding == null) return false;
        press(binding.field_1655, down);
        tick();
        System.out.println("[key] " + translationKey + " (" + binding.field_1655.method_1441() + ") " + (down ? "held down" : "let go"));
        return true;
    }

    private class_304 binding(String translationKey) {
        class_304 binding = Arrays.stream(client.field_1690.field_1839).filter(k -> k.method_1431().equals(translationKey)).findFirst().orElse(null);
        if (binding == null) System.out.println("[key] no key binding " + translationKey);
        return binding;
    }

    private void press(class_3675.class_306 key, boolean down) {
        if (key.method_1442() == class_3675.class_307.field_1668) {
            client.field_1774.method_1466(0L, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, new class_11908(key.method_1444(), 0, 0));
        } else {
            class_304.method_1416(key, down);
            if (down && client.field_1755 == null) class_304.method_1420(key);
        }
    }

    /** Escape: closes the open screen, or in the world opens the pause menu. */
    public void escape() {
        if (client.field_1755 != null) client.field_1774.method_1466(0L, GLFW.GLFW_PRESS, new class_11908(GLFW.GLFW_KEY_ESCAPE, 0, 0));
        else if (clientWorld != null) client.method_1507(new class_433(true));
        client.field_1774.method_1466(0L, GLFW.GLFW_RELEASE, new class_11908(GLFW.GLFW_KEY_ESCAPE, 0, 0));
    }

    /** Mod Menu's mod list, over the open screen. */
    public void mods() {
        client.method_1507(new ModsScreen(client.field_1755, modMenus));
    }

    /** Types into the open screen's focused box as a player would: Ctrl+A, then the text, which replaces what was there. */
    public void type(String text) {
        class_11908 all = new class_11908(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        client.field_1774.method_1466(0L, GLFW.GLFW_PRESS, all);
        client.field_1774.method_1466(0L, GLFW.GLFW_RELEASE, all);
        text.codePoints().forEach(c -> client.field_1774.method_1457(0L, new class_11905(c, 0)));
    }

    /** The open screen as a fresh frame draws it: its title, the text it drew (letters drawn one by one joined), its buttons and edit boxes. */
    public List<String> screen() {
        frame();
        class_437 s = client.field_1755;
        if (s == null) return List.of("(no screen open)");
        List<String> out = new ArrayList<>();
        out.add("screen: " + s.method_25440().getString() + " (" + s.getClass().getSimpleName() + ")");
        out.addAll(text(shown));
        for (class_339 b : buttons(s)) {
            out.add(b instanceof class_342 f ? "  field: [" + f.method_25369().getString() + "] " + f.method_1882()
                    : "  button: [" + b.method_25369().getString() + "]" + (b.field_22763 ? "" : " (inactive)"));
        }
        return out;
    }

    /** The tooltip of the stack in the main hand, as the inventory shows it on hovering. */
    public List<String> tooltip() {
        syncClient();
        class_1799 stack = clientPlayer.method_6047();
        if (stack.method_7960()) return List.of("(empty hand)");
        return stack.method_7950(class_1792.class_9635.field_51353, clientPlayer, class_1836.field_41070).stream().map(t -> "  " + t.getString()).toList();
    }

    /** The text the HUD drew in a fresh frame, and each boss bar it drew (its name and how full). */
    public List<String> hud() {
        frame();
        List<String> out = new ArrayList<>(text(hud));
        for (class_1259 bar : player.field_13987.bossBars) out.add(String.format("  boss bar: %s %.1f%%", bar.method_5414().getString(), bar.method_5412() * 100));
        return out;
    }

    private static List<String> text(class_332 context) {
        List<String> out = new ArrayList<>();
        StringBuilder letters = new StringBuilder();
        for (String t : context.drawnText) {
            if (t.length() == 1) {
                letters.append(t);
                continue;
            }
            if (!letters.isEmpty()) out.add("  text: " + letters);
            letters.setLength(0);
            if (!t.isBlank()) out.add("  text: " + t);
        }
        if (!letters.isEmpty()) out.add("  text: " + letters);
        return out;
    }

    private static List<class_339> buttons(class_437 s) {
        List<class_339> out = new ArrayList<>();
        for (class_364 c : s.method_25396()) if (c instanceof class_339 w && w.field_22764) out.add(w);
        return out;
    }

    /** Clicks the middle of the open screen's button with this text (exact, else the first containing it). */
    public boolean click(String text) {
        class_437 s = client.field_1755;
        List<class_339> all = s == null ? List.of() : buttons(s);
        class_339 b = all.stream().filter(w -> w.method_25369().getString().equals(text)).findFirst()
                .orElse(all.stream().filter(w -> w.method_25369().getString().toLowerCase().contains(text.toLowerCase())).findFirst().orElse(null));
        if (b == null) {
            System.out.println("[click] no button \"" + text + "\"");
            return false;
        }
        double x = b.method_46426() + b.method_25368() / 2.0, y = b.method_46427() + b.method_25364() / 2.0;
        if (ScreenMouseEvents.allowMouseClick(s).invoker().allowMouseClick(s, x, y, 0)) {
            s.method_25402(new class_11909(x, y, new class_11910(0, 0)), false);
        }
        return true;
    }

    /** The entities around the player: id, type, position, health. */
    public List<String> entities() {
        List<String> out = new ArrayList<>();
        for (class_1297 e : near(world, player.method_73189(), 64)) {
            String hp = e instanceof class_1309 l ? String.format(" health %.1f/%.1f", l.method_6032(), l.method_6063()) : "";
            out.add(String.format("#%d %s \"%s\" at %.1f %.1f %.1f%s", e.method_5628(), class_7923.field_41177.method_10221(e.method_5864()),
                    e.method_5476().getString(), e.method_23317(), e.method_23318(), e.method_23321(), hp));
        }
        return out;
    }
}
