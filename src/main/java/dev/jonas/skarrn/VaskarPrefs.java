package dev.jonas.skarrn;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The user's own on/off choices, kept in a properties file in the home directory rather than in a
 * modpack's config. Read once and cached.
 */
public final class VaskarPrefs {
    public static final String PAUSE_BUTTONS = "pause_buttons";
    public static final String BUTTON_SHOWS = "pause_buttons_shows";
    public static final String MOMENTS = "moments";
    public static final String LOADING_SCREEN = "loading_screen";
    public static final String TITLE_SCENES = "title_scenes";

    /**
     * The file is read once per process. Later edits to it outside set are not seen.
     */
    private static Properties cache;

    private VaskarPrefs() {}

    private static Path file() {
        return Path.of(System.getProperty("user.home"), ".quillon", "prefs.properties");
    }

    /**
     * Synchronized so that concurrent first calls read the file only once. A missing or unreadable
     * file gives empty properties, so every choice reads as on.
     */
    private static synchronized Properties load() {
        if (cache != null) {
            return cache;
        }
        Properties p = new Properties();
        try (BufferedReader in = Files.newBufferedReader(file())) {
            p.load(in);
        } catch (Exception ignored) {
        }
        cache = p;
        return p;
    }

    /** Whether the choice is on: anything but "off" counts as on. */
    public static boolean on(String key) {
        // A missing key counts as on. The comparison is exact after trimming, so "OFF" counts as
        // on.
        return !"off".equals(load().getProperty(key, "on").trim());
    }

    /** Stores the choice in the user's file. */
    public static synchronized void set(String key, boolean on) {
        // The whole cached set is written back, so every other choice is saved along with this
        // one.
        Properties p = load();
        p.setProperty(key, on ? "on" : "off");
        try {
            Files.createDirectories(file().getParent());
            try (BufferedWriter out = Files.newBufferedWriter(file())) {
                p.store(out, "Your own choices for Quillon's mods (Remains, Opus, Bestiary). Modpacks do not ship this file.");
            }
        } catch (Exception ignored) {
            // a file that cannot be written leaves the choice in memory only
        }
    }
}
