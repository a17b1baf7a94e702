package dev.jonas.skarrn.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientPlayerNetworkEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterClientCommandsEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_407;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/** The pause menu's Discord and donate buttons, and the offer to share the
 *  moment after one of the mod's bosses falls. Both stay away while Remains
 *  is loaded and can be turned off in the config. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class Community {
    private Community() {}

    static final String DISCORD = "https://community.example/discord";
    static final String DONATE = "https://donate.example/bestiary";
    static final String PAGE = "https://mods.example/bestiary.html";

    // === The Discord button ==================================================

    private static boolean remains() { return ModList.get().isLoaded("remains"); }

    /** Adds the Discord and donate buttons to the pause menu. */
    @SubscribeEvent
    public static void pause(ScreenEvent.Init.Post e) {
        // Only on a pause screen passing the check, and only while the other mod is absent and the
        // config allows.
        if (!(e.getScreen() instanceof class_433 ps) || !ps.method_53558()
                || remains() || !SkarrnConfig.menuButtons()) return;
        class_437 s = e.getScreen();

        // Under the lowest visible widget actually present, found by its geometry,
        // not its label.
        int bottom = 0;
        // Only visible widgets count toward the lowest edge.
        for (class_364 l : e.getListenersList())
            if (l instanceof class_339 w && w.field_22764)
                bottom = Math.max(bottom, w.method_46427() + w.method_25364());
        // Kept at least 22 pixels above the screen's foot.
        int y = Math.min(bottom + 4, s.field_22790 - 22);

        // DiscordButton.restart runs only for a new pause screen, not when the same one is set up
        // again.
        if (s != lastPause) { lastPause = s; DiscordButton.restart(); }
        // Two 100-wide buttons with a 4-pixel gap, centred: one from centre - 102, the other from
        // centre + 2.
        e.addListener(new DiscordButton(s.field_22789 / 2 - 102, y, 100, 20,
                class_2561.method_43471("bestiary.community.discord").method_27694(st -> st.method_36139(0xB4C0FF)),
                b -> { DiscordButton.clicked(); open(DISCORD); }));
        DiscordButton.DONATE.word = padded(class_2561.method_43471("bestiary.community.donate").getString());
        e.addListener(new DiscordButton(DiscordButton.DONATE, s.field_22789 / 2 + 2, y, 100, 20,
                class_2561.method_43471("bestiary.community.donate").method_27694(st -> st.method_36139(0xFFD84A)),
                b -> { DiscordButton.DONATE.clicked(); open(DONATE); }));
    }

    private static class_437 lastPause;
    /** Words shorter than three letters get a space on each side. */
    private static String padded(String word) { return word.length() < 3 ? " " + word + " " : word; }

    /** Asks before opening the link, then returns to the screen that was open. */
    private static void open(String url) {
        class_310 mc = class_310.method_1551();
        // Captured before the confirm screen replaces it, so either answer returns there.
        class_437 back = mc.field_1755;
        mc.method_1507(new class_407(yes -> {
            if (yes) class_156.method_668().method_670(url);
            mc.method_1507(back);
        }, url, true));
    }

    // === Share the Moment ====================================================

    /** The mod's bosses whose death offers a moment to share. */
    private static final Set<String> BOSSES =
            Set.of("skarrn", "deep_mother", "ember_heart", "ice_colossus", "sand_maw", "trap_crown");

    /** Entity ids already handled this session. */
    private static final Set<Integer> seen = new HashSet<>();

    /**
     * wait is -1 when no ask is pending; otherwise it counts ticks down to posting.
     */
    private static int count, wait = -1;
    private static long last;
    private static class_2561 pending;
    private static File shot;

    private static final int DELAY = 100;
    /**
     * 600,000 ms.
     */
    private static final long GAP = 10 * 60 * 1000L;  // ten minutes of not asking again

    @SubscribeEvent public static void in(ClientPlayerNetworkEvent.LoggingIn e) {
        // Reset per login; last is not, so the ten-minute gap also spans reconnects.
        count = 0; wait = -1; seen.clear();
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || mc.method_1493()) return;

        // Every fifth tick, and only while no ask is pending.
        if (mc.field_1724.field_6012 % 5 == 0 && wait < 0)
            for (class_1297 en : mc.field_1687.method_18112()) {
                // Only dead living entities within 8 blocks, compared as plain distance.
                if (!(en instanceof class_1309 le) || !le.method_29504()
                        || le.method_5739(mc.field_1724) > 8) continue;
                class_2960 key = class_7923.field_41177.method_10221(en.method_5864());
                // seen.add is false for an entity id already handled, so each fallen boss is taken
                // once; the first match ends the scan.
                if ("bestiary".equals(key.method_12836()) && BOSSES.contains(key.method_12832())
                        && seen.add(en.method_5628())) { moment(mc, en.method_5864().method_5897()); break; }
            }

        // Post the message once the delay has run out and no screen is open.
        if (mc.field_1755 != null || wait < 0 || --wait > 0) return;
        wait = -1;
        // Both limits are counted when the ask is posted, not when it is queued.
        count++; last = System.currentTimeMillis();

        // The share link always comes with one other ask, alternating donate and Discord.
        boolean donate = count % 2 == 1;
        mc.field_1724.method_7353(class_2561.method_43469(
                "bestiary.community.moment", pending).method_27692(class_124.field_1080)
                .method_27693(" ").method_10852(link("share", 0x5CE0A0)).method_27693(" ")
                .method_10852(link(donate ? "donate_go" : "discord_go", donate ? 0xFFD84A : 0x8EA1E1)), false);
    }

    private static void moment(class_310 mc, class_2561 boss) {
        // At most twice per session, and never within GAP of the last ask.
        if (remains() || !SkarrnConfig.shareVictories() || count >= 2 || System.currentTimeMillis() - last < GAP) return;
        pending = boss; wait = DELAY;
        try {
            String name = "bestiary_" + LocalDateTime.now().format(
                    DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".png";
            // The screenshot is taken at the death itself, before the delay.
            class_318.method_22690(mc.field_1697, name, mc.method_1522(), 1, msg -> {});
            // On any failure shot is null, and share falls back to the plain folder.
            shot = new File(new File(mc.field_1697, "screenshots"), name);
        } catch (Exception ignored) { shot = null; }
    }

    private static class_5250 link(String id, int colour) {
        return class_2561.method_43471("bestiary.community." + id)
                .method_27694(s -> s.method_36139(colour).method_30938(true)
                        .method_10958(new class_2558.class_10609("/bestiary_community " + id))
                        .method_10949(new class_2568.class_10613(class_2561.method_43471("bestiary.community." + id + ".hover"))));
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent e) {
        e.getDispatcher().register((LiteralArgumentBuilder)
                class_2170.method_9247("bestiary_community")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes(c -> {
                            class_310 mc = class_310.method_1551();
                            switch (StringArgumentType.getString(c, "id")) {
                                case "share" -> share(mc);
                                case "donate_go" -> open(DONATE);
                                case "discord_go" -> open(DISCORD);
                                // An unknown id does nothing and reports 0.
                                default -> { return 0; }
                            }
                            return 1;
                        })));
    }

    /** Copies a share text to the clipboard and opens the screenshots folder. */
    private static void share(class_310 mc) {
        mc.field_1774.method_1455(class_2561.method_43469("bestiary.community.share_text",
                pending == null ? "" : pending.getString(), PAGE).getString());
        // Opens the shot's own folder, or the default screenshots folder when there is none.
        class_156.method_668().method_672(shot != null ? shot.getParentFile() : new File(mc.field_1697, "screenshots"));
        if (mc.field_1724 != null) mc.field_1724.method_7353(
                class_2561.method_43469("bestiary.community.copied",
                shot != null ? shot.getName() : "").method_27692(class_124.field_1060), false);
    }
}
