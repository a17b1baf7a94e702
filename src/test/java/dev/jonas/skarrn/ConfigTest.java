/*
 * Checks that the mod's TOML config files are written with their defaults, that editing a file on
 * disk takes effect in game, and that the mod-list config screen edits and saves the values. A
 * static listener records the file name of every reload event in RELOADED. The write helper
 * changes a file and polls that list until the file's name appears after the count taken
 * beforehand, so a test waits for the reload before checking its effect. Both tests put the
 * original text back in finally, again through write, so later tests see the defaults.
 */
package dev.jonas.skarrn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.beasts.FrostWolf;
import dev.jonas.skarrn.beasts.Frostling;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.folk.Kobold;
import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.fml.event.config.ModConfigEvent;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: the config files and a changed value taking effect; the config screen that edits them. */
class ConfigTest {
    /**
     * Creatures are summoned on the surface around x = 1600, and near looks within 20 of (X,
     * SURFACE, 0).
     */
    private static final int X = 1600;
    /** The file names of the configs the mod was told were reloaded. */
    private static final List<String> RELOADED = new CopyOnWriteArrayList<>();

    static {
        // Registered once when the class loads, so both tests share one list. The listener appends
        // to it while the polling loop in write reads it, hence the copy-on-write list.
        Bus.INSTANCE.addListener((ModConfigEvent.Reloading e) -> RELOADED.add(e.getConfig().getFileName()));
    }

    /** Writes a config file and waits until the port's watcher has reloaded it and told the mod. */
    private static void write(Path file, String text) throws Exception {
        // Identical text need not bring a reload, so waiting for one could only run out and fail
        // the assertion below.
        if (Files.readString(file).equals(text)) return;
        // Only entries added after this count belong to this write; earlier reloads of the same
        // file are skipped.
        int seen = RELOADED.size();
        Files.writeString(file, text);
        // Polls at most 100 times, 50 ms apart (about 5 seconds), until this file's name shows up
        // among the new entries.
        for (int i = 0; i < 100 && RELOADED.stream().skip(seen).noneMatch(file.getFileName().toString()::equals); i++) Thread.sleep(50);
        assertTrue(RELOADED.stream().skip(seen).anyMatch(file.getFileName().toString()::equals), "reloaded " + file);
    }

    /** The text with the first `from` after the line `section` replaced. */
    private static String in(String text, String section, String from, String to) {
        // The search for from starts at section, so the kobold's "spawning = true" is changed and
        // not an earlier section's. If section is absent, indexOf gives -1 and the search starts
        // at 0. If from is absent, at is -1 and substring throws.
        int at = text.indexOf(from, text.indexOf(section));
        return text.substring(0, at) + to + text.substring(at + from.length());
    }

    private static <T extends class_1297> List<T> near(Game game, Class<T> type) {
        // The box is a single point at (X, SURFACE, 0) with the margin 20 passed to method_1014.
        return game.world.method_18467(type, new class_238(new class_243(X, Game.SURFACE, 0), new class_243(X, Game.SURFACE, 0)).method_1014(20));
    }

    @Test
    void filesAreWrittenWithDefaultsAndAChangedValueTakesEffect() throws Exception {
        Game game = TestGame.get();
        Path config = game.runDir.resolve("config");
        Path common = config.resolve("skarrn-common.toml"), mobs = config.resolve("serverconfig/skarrn-mobs.toml");
        // The original texts are kept so finally can write them back.
        String common0 = Files.readString(common), mobs0 = Files.readString(mobs);
        // Matches the exact default layout: range and default comment lines, tab-indented, then
        // the value.
        assertTrue(common0.contains("#Range: 0.1 ~ 10.0\n\t#Default: 1.0\n\thealth_multiplier = 1.0"), common0);
        assertTrue(Files.readString(config.resolve("skarrn-client.toml")).contains("statistics = false"));
        assertTrue(mobs0.contains("[wilds.kobold]"));
        try {
            write(common, common0.replace("health_multiplier = 1.0", "health_multiplier = 2.0"));
            // Two nested edits: kobold spawning is turned off under its own section, then the
            // frost wolf's damage goes from 4.0 to 8.0 under its section.
            write(mobs, in(in(mobs0, "[wilds.kobold]", "spawning = true", "spawning = false"), "[wilds.frost_wolf]", "damage = 4.0", "damage = 8.0"));
            assertEquals(2.0, SkarrnConfig.health());

            game.command("summon bestiary:skarrn " + X + " " + Game.SURFACE + " 6");
            // 288 * 2 expects the base value 288 scaled by the new multiplier 2, i.e. 576.
            assertEquals(288 * 2, near(game, SkarrnEntity.class).getFirst().method_6063(), 1e-3);
            game.command("summon bestiary:kobold " + X + " " + Game.SURFACE + " -6");
            assertTrue(near(game, Kobold.class).isEmpty(), "a kobold's spawn is turned away");
            game.command("summon bestiary:frost_wolf " + (X + 6) + " " + Game.SURFACE + " 0");
            game.command("summon bestiary:frostling " + (X + 7) + " " + Game.SURFACE + " 0");
            FrostWolf wolf = near(game, FrostWolf.class).getFirst();
            Frostling prey = near(game, Frostling.class).getFirst();
            float before = prey.method_6032();
            wolf.method_6121(game.world, prey);
            // The damage dealt is the wolf's attribute value times 8 / 4, the file's new damage
            // over the old, so it is doubled.
            assertEquals(wolf.method_45325(class_5134.field_23721) * 8 / 4, before - prey.method_6032(), 1e-3);
        } finally {
            // Removes what this test summoned. Kobolds are not listed, since the check above found
            // none.
            Stream.concat(near(game, SkarrnEntity.class).stream(), Stream.concat(near(game, FrostWolf.class).stream(), near(game, Frostling.class).stream()))
                    .forEach(class_1297::method_31472);
            // Because write waits for each reload, the check below sees the restored value.
            write(common, common0);
            write(mobs, mobs0);
        }
        assertEquals(1.0, SkarrnConfig.health());
    }

    @Test
    void theModListOpensTheConfigScreenWhichEditsTheValues() throws Exception {
        Game game = TestGame.get();
        Path common = game.runDir.resolve("config/skarrn-common.toml");
        String common0 = Files.readString(common);
        // Taken before any edit, so the check below compares only the reloads the screen caused.
        int seen = RELOADED.size();
        try {
            game.mods();
            assertTrue(game.click("Bestiary: Config"));
            assertTrue(game.screen().containsAll(List.of("  button: [Common settings (skarrn-common.toml)]",
                    "  button: [Client settings (skarrn-client.toml)]", "  button: [Server settings (skarrn-mobs.toml)]")));
            game.click("Common settings");
            assertTrue(game.screen().contains("  button: [Lairs]"));
            // Opens the boss section, whose page holds health_multiplier and the spawn_in_clearing
            // toggle.
            game.click("boss");
            List<String> page = game.screen();
            assertTrue(page.contains("  field: [health_multiplier] 1.0") && page.stream().anyMatch(l -> l.startsWith("  button: [spawn_in_clearing: ")),
                    page::toString);
            game.click("health_multiplier");
            game.type("2.5");
            game.click("damage_multiplier");
            // 50 lies outside damage_multiplier's range, so the screen does not take it.
            game.type("50");
            game.click("spawn_in_clearing");
            // Done saves the edits to the file.
            game.click("Done");

            assertEquals(2.5, SkarrnConfig.health());
            assertEquals(1.0, SkarrnConfig.damage(), "50 is out of range and not taken");
            assertFalse(SkarrnConfig.spawnInClearing());
            String file = Files.readString(common);
            assertTrue(file.contains("health_multiplier = 2.5") && file.contains("spawn_in_clearing = false"), file);
            // Exactly one reload, and only of the common file: saving touches neither the client
            // file nor the server file.
            assertEquals(List.of("skarrn-common.toml"), RELOADED.subList(seen, RELOADED.size()));
            // Three escapes back out of the pages; then no screen is open.
            game.escape();
            game.escape();
            game.escape();
            assertNull(game.client.field_1755);
        } finally {
            // Closes any screen left open if an assertion stopped the test partway.
            game.client.method_1507(null);
            write(game.runDir.resolve("config/skarrn-common.toml"), common0);
        }
    }
}
