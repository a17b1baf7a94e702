// Stand-in for the game's window, as a console: starts the game (host.Game) in the game folder (first
// argument, else -Dhost.run, else target/run) and takes typed lines until the end of the input. The
// world is entered once the title screen is reached (the mod may first show a screen of its own) and has stood a few
// seconds, drawn frame by frame; a screen opened over it stands until it closes.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2338;
import net.minecraft.class_442;

public final class Main {
    private static final String HELP = """
            /<command>        a chat command: the client's commands, then the server's (as the player, an operator)
                              vanilla ones here: /summon <entity id> [x y z], /give <item id> [count], /kill [entity type],
                              /tp <x y z>, /gamemode <mode>, /tick <n> (runs n game ticks), /datapack list,
                              /damage <entity type> <amount> [damage type], /effect give <entity type> <effect> [seconds],
                              /enchant <enchantment id> [level] (the item in the main hand), /execute if biome <x y z> <biome id>
            use [x y z]       use the item in the main hand (in the air, or on the top of the block at x y z, then in the air if
                              nothing was used on the block); in the air the button stays held while the item is in use
                              (eating, drinking), at most 5 seconds
            attack            attack the nearest living entity in reach
            interact          right-click the nearest entity in reach (with the item in the main hand)
            key <key>         press a key binding for one tick (its translation key, e.g. key.jump, key.hotbar.2, key.togglePerspective)
            hold <key>        hold a key binding down across lines (e.g. key.sneak), until release <key>
            esc               Escape: close the open screen, or open the pause menu
            screen            show the open screen: title, drawn text, buttons
            hud               show the text the HUD draws
            tooltip           show the tooltip of the item in the main hand
            fog               show the fog the view is drawn with: where it starts and ends, its colour
            click <text>      click the open screen's button (or edit box) with that text
            jei <item id>     look an item up in JEI: its information pages
            type <text>       type into the edit box last clicked, replacing its text
            mods              the mod list (Mod Menu's): a mod's Config button opens its config screen
            entities          list the entities near the player
            respawn           after dying, respawn at the world spawn (the death screen's button)""";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path run = Path.of(args.length > 0 ? args[0] : System.getProperty("host.run", "target/run"));
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> System.out.println("[screen] " + screen.method_25440().getString()));
        Game game = new Game(run);
        try {
            game.startClient();
            if (!enter(game) && !game.client.stopRequested) {
                game.screen().forEach(System.out::println);
                System.out.println("(the world is entered once the title screen is back)");
            }
        } catch (Exception | LinkageError e) {
            System.out.println("[start failed] " + e);
            e.printStackTrace();
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.client.stopRequested && (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(game, line);
                if (!game.client.stopRequested) enter(game);
            } catch (Exception | LinkageError e) {
                System.out.println("[error] " + e);
                e.printStackTrace();
            }
        }
        if (game.client.stopRequested) System.out.println("[stop] the game closes");
        game.stop();
        System.exit(0);
    }

    /** Frames the title screen stands, drawn one by one, before "Singleplayer" is clicked: five seconds at 60 frames a second. */
    private static final int TITLE_FRAMES = 300;

    /**
     * At the title screen: it stands a while, drawn frame by frame (unless the game is asked to stop), then "Singleplayer": the world is entered while the loading screen shows.
     * A screen opened over it stands, drawn about 60 frames a second, until it closes (back to the title screen) or the game is asked to stop.
     */
    private static boolean enter(Game game) throws InterruptedException {
        if (game.server == null && game.client.field_1755 instanceof class_442) {
            // The title screen stands for a fixed count of frames rather than a set time. A screen
            // opened over it is drawn at about 60 frames a second (16 ms apart) until it closes,
            // and only then does the count go on.
            for (int i = 0; i < TITLE_FRAMES && !game.client.stopRequested; i++) {
                game.frame();
                while (!(game.client.field_1755 instanceof class_442) && !game.client.stopRequested) {
                    game.frame();
                    Thread.sleep(16);
                }
            }
            if (game.client.stopRequested) return false;
            game.joinWorld();
            game.loadingScreen.forEach(l -> System.out.println("[loading] " + l.strip()));
            System.out.println("[world] Player joined at 0.5 " + Game.SURFACE + " 0.5");
        }
        return game.server != null;
    }

    private static void run(Game game, String line) {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        // Chat commands and actions that need a player are refused with a message until a world
        // has been entered.
        if (game.server == null && (line.startsWith("/") || List.of("use", "attack", "interact", "entities", "respawn", "hud", "tooltip", "fog").contains(w[0]))) {
            System.out.println("(not in a world yet)");
            return;
        }
        if (line.startsWith("/")) {
            game.command(line.substring(1));
            return;
        }
        switch (w[0]) {
            case "use" -> {
                if (arg.isEmpty()) game.use();
                else {
                    String[] p = arg.split("\\s+");
                    game.useOn(new class_2338(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
                }
            }
            case "attack" -> game.attack();
            case "interact" -> game.interact();
            case "key" -> game.key(arg);
            case "hold" -> game.hold(arg, true);
            case "release" -> game.hold(arg, false);
            case "esc" -> game.escape();
            case "screen" -> game.screen().forEach(System.out::println);
            case "hud" -> game.hud().forEach(System.out::println);
            case "tooltip" -> game.tooltip().forEach(System.out::println);
            case "fog" -> {
                game.frame();
                var view = game.client.field_1773;
                System.out.printf("fog: %.1f to %.1f blocks, colour %.2f %.2f %.2f%n", view.fog.x, view.fog.y, view.fogColour.x, view.fogColour.y, view.fogColour.z);
            }
            case "click" -> game.click(arg);
            case "type" -> game.type(arg);
            case "mods" -> game.mods();
            case "entities" -> game.entities().forEach(System.out::println);
            case "jei" -> {
                var item = net.minecraft.class_7923.field_41178.method_63535(net.minecraft.class_2960.method_60654(arg));
                var pages = game.jei.info.getOrDefault(item, List.of());
                if (pages.isEmpty()) System.out.println("[jei] no information for " + arg);
                for (var page : pages) System.out.println("[jei] " + arg + ": " + page.getString());
            }
            case "respawn" -> game.respawn();
            case "help" -> System.out.println(HELP);
            default -> System.out.println("unknown line; type help");
        }
    }
}
