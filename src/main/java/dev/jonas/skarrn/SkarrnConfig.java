/*
 * Builds two config specs and exposes their values through static getters that read the spec on
 * every call. The common spec holds the fight's multipliers, the antler cooldown, the clearing's
 * contents and one on-off switch per lair, kept in LAIRS. The client spec holds music, the
 * community prompts and the statistics toggle. statistics() is hooked to config load and reload
 * events and keeps the toggle in step with Telemetry. The community getters and setters combine
 * VaskarPrefs with this config, and a handle still null counts as allowing.
 */
package dev.jonas.skarrn;

import dev.jonas.skarrn.neo.fml.event.config.ModConfigEvent;
import dev.jonas.skarrn.telemetry.Telemetry;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/** What the player may change. Values are read on each use. */
public final class SkarrnConfig {
    /**
     * Common spec: SkarrnMod registers it as skarrn-common.toml, and lair(String) checks whether
     * it is loaded before reading it.
     */
    public static final ModConfigSpec SPEC;
    /**
     * Client spec: statistics() compares the event's spec against this one, so events for the
     * common file are ignored.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    /**
     * Each handle is assigned only inside the configure lambdas below and is then read or written
     * through the static methods.
     */
    private static ModConfigSpec.DoubleValue HEALTH;
    private static ModConfigSpec.DoubleValue DAMAGE;
    private static ModConfigSpec.BooleanValue SPAWN_IN_CLEARING;
    private static ModConfigSpec.IntValue ANTLER_COOLDOWN;
    private static ModConfigSpec.BooleanValue CLEARING_CORPSES;
    private static ModConfigSpec.BooleanValue MUSIC;
    private static ModConfigSpec.BooleanValue STATISTICS;
    private static ModConfigSpec.BooleanValue MENU_BUTTONS;
    private static ModConfigSpec.BooleanValue SHARE_VICTORIES;
    private static ModConfigSpec.BooleanValue LOADING_SCREEN;

    private SkarrnConfig() {
    }

    // builder key to its value
    private static final java.util.Map<String, ModConfigSpec.BooleanValue> LAIRS = new java.util.HashMap<>();

    static {
        // configure runs the lambda on a fresh builder and pairs its return value with the built
        // spec; the lambda returns null, so only the right side is used.
        Pair<Void, ModConfigSpec> built = new ModConfigSpec.Builder().configure(b -> {
            // Each push opens a section for the keys that follow and is closed by the pop after
            // them; a missing pop would nest every later key one level deeper.
            b.comment("How hard the fight is.").push("boss");
            HEALTH = b.comment("Multiplies the Skarrn's health. 1.0 is as designed.")
                    .defineInRange("health_multiplier", 1.0, 0.1, 10.0);
            DAMAGE = b.comment("Multiplies what the Skarrn's own attacks do.",
                            "Only its attacks: a player's antler hits for what it says it does.")
                    .defineInRange("damage_multiplier", 1.0, 0.1, 10.0);
            SPAWN_IN_CLEARING = b.comment("Whether a burnt clearing comes with its Skarrn already in it.",
                            "Off leaves the clearing, the spawn egg and the summon command working:",
                            "for packs that would rather place the fight themselves.")
                    .define("spawn_in_clearing", true);
            b.pop();

            b.comment("The antler it leaves behind.").push("antler");
            ANTLER_COOLDOWN = b.comment("Ticks between uses. 400 is twenty seconds.")
                    .defineInRange("cooldown", 400, 0, 6 * 4000);
            b.pop();

            b.comment("What the burnt clearing is made of.").push("worldgen");
            CLEARING_CORPSES = b.comment("Whether the clearing has bodies in it.",
                            "Needs the Remains mod; without it there are never any either way.")
                    .define("clearing_corpses", true);
            b.pop();

            b.comment("Which of the great beasts' lairs the world makes. Off, no new one is made in land not yet made;",
                            "the beast can still be summoned or hatched from its egg. Lairs already there stay.")
                    .translation("skarrn.configuration.lairs").push("lairs");
            // The first argument is the id that lair(String) is queried with, and the second is
            // the key in the file: "sand_grotto" is stored in LAIRS, but the file shows
            // sand_maw_grotto.
            lair(b, "burnt_clearing", "burnt_clearings", "The burnt clearings where the Skarrn grazes.");
            lair(b, "sand_grotto", "sand_maw_grotto", "The Sand Maw's grotto under the desert.");
            lair(b, "sunken_temple", "deep_mother_temple", "The Deep Mother's sunken temple in the ocean.");
            lair(b, "swamp_hollow", "trap_crown_hollow", "The Trap Crown's hollow in the Rotmire.");
            lair(b, "glacier_hall", "ice_colossus_hall", "The Ice Colossus's hall in the glacier.");
            lair(b, "fire_mountain", "fire_mountain", "The Fire Mountain where the Ember Heart sleeps, and the Cinderwaste round it.");
            b.pop();
            return null;
        });
        SPEC = built.getRight();

        Pair<Void, ModConfigSpec> client = new ModConfigSpec.Builder().configure(b -> {
            b.comment("What you hear and see.").push("sound");
            MUSIC = b.comment("Whether the fight has its own music.",
                            "Off falls back to whatever the game would otherwise be playing.")
                    .define("music", true);
            b.pop();

            b.comment("Quorrel's community. Each one also follows your own choice in ~/.quorrel/prefs.properties, which modpacks do not ship.")
                    .push("community");
            MENU_BUTTONS = b.comment("The Discord and Donate buttons in the pause menu (only without Remains, which has its own).")
                    .define("menu_buttons", true);
            SHARE_VICTORIES = b.comment("After a boss falls, a line in chat offering to share the moment (a screenshot and a ready text).")
                    .define("share_victories", true);
            LOADING_SCREEN = b.comment("Bestiary's own loading screens with pictures of the beasts (only without Remains and Opus).")
                    .define("loading_screen", true);
            b.pop();

            b.comment("Anonymous usage statistics, shared by Quorrel's mods (config/vaskars-telemetry.properties).")
                    .push("privacy");
            // Defaults to false; at load, statistics() then overwrites it with the shared
            // telemetry choice whenever the two differ.
            STATISTICS = b.comment("Whether anonymous numbers are sent, like how many players beat a boss. No names, no worlds.",
                            "Off until you say yes in the intro on first start or here.")
                    .define("statistics", false);
            b.pop();
            return null;
        });
        CLIENT_SPEC = client.getRight();
    }

    /** Keeps the statistics toggle and the shared telemetry choice in step:
     *  a reloaded file passes its value on, a freshly loaded one takes the
     *  shared choice. */
    public static void statistics(ModConfigEvent e) {
        // Only the client file carries the toggle, so events for the common spec return at once.
        if (e.getConfig().getSpec() != CLIENT_SPEC || STATISTICS == null) return;
        boolean now = Telemetry.allowed();
        // On a reload the file was changed while running, so its value is handed to Telemetry
        // tagged "settings"; the call is skipped when both already agree.
        if (e instanceof ModConfigEvent.Reloading) {
            if (STATISTICS.get() != now) Telemetry.choose(STATISTICS.get(), "settings");
        } else if (STATISTICS.get() != now) {
            // Loading: the shared choice wins over the file.
            STATISTICS.set(now);
        }
    }

    /** Records a choice made outside the config screen. */
    public static void statisticsChosen(boolean yes) {
        // Writes and saves only on a real change, so repeating the same choice leaves the file
        // alone.
        if (STATISTICS != null && STATISTICS.get() != yes) {
            STATISTICS.set(yes);
            STATISTICS.save();
        }
    }

    /**
     * Declares a switch that defaults to true under the file key, with a translation key derived
     * from it, and files it in LAIRS under the builder id.
     */
    private static void lair(ModConfigSpec.Builder b, String builder, String key, String what) {
        LAIRS.put(builder, b.comment(what)
                .translation("skarrn.configuration.lairs." + key)
                .define(key, true));
    }
    /** Whether to make this builder's lair; an unknown id or a config not yet loaded says yes. */
    public static boolean lair(String builder) {
        var v = LAIRS.get(builder);
        // Example: lair("burnt_clearing") reads burnt_clearings once SPEC is loaded, but
        // lair("anything_else") is true, and so is every id before loading.
        return v == null || !SPEC.isLoaded() || v.get();
    }

    /**
     * These read the spec directly and do not check whether it has loaded yet, unlike
     * lair(String).
     */
    public static double health() { return HEALTH.get(); }
    public static double damage() { return DAMAGE.get(); }
    public static boolean spawnInClearing() { return SPAWN_IN_CLEARING.get(); }
    public static boolean music() { return MUSIC.get(); }
    public static int antlerCooldown() { return ANTLER_COOLDOWN.get(); }
    public static boolean clearingCorpses() { return CLEARING_CORPSES.get(); }

    /** The pause-menu buttons: shown only if both the shared prefs and this config allow them. */
    public static boolean menuButtons() {
        // Both must allow it: with the "pause_buttons" pref on and menu_buttons false, the result
        // is false.
        return VaskarPrefs.on("pause_buttons") && (MENU_BUTTONS == null || MENU_BUTTONS.get());
    }

    /** The offer to share a victory: needs both the shared prefs and this config. */
    public static boolean shareVictories() {
        return VaskarPrefs.on("moments") && (SHARE_VICTORIES == null || SHARE_VICTORIES.get());
    }

    /** Writes the choice to both the shared prefs and this config. */
    public static void setMenuButtons(boolean on) {
        // The shared pref is written even if the config handle is absent, and save() persists the
        // config value to its file.
        VaskarPrefs.set("pause_buttons", on);
        if (MENU_BUTTONS != null) { MENU_BUTTONS.set(on); MENU_BUTTONS.save(); }
    }

    /** Writes the loading-screen choice to both the shared prefs and this config. */
    public static void setLoadingScreen(boolean on) {
        VaskarPrefs.set("loading_screen", on);
        if (LOADING_SCREEN != null) { LOADING_SCREEN.set(on); LOADING_SCREEN.save(); }
    }

    /**
     * Follows the same rule as menuButtons(), using the "loading_screen" pref and the config key.
     */
    public static boolean loadingScreen() {
        return VaskarPrefs.on("loading_screen") && (LOADING_SCREEN == null || LOADING_SCREEN.get());
    }
}
