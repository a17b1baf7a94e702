/*
 * The first test reads TestGame.FIRST_START, which holds one list of lines per screen shown at
 * start. It then checks that the statistics answer was written both to the shared properties file
 * and to the client config. The second test reaches the settings screen through Options and Video
 * Settings and turns two options off there. Afterwards the loading tip and the Donate button must
 * be gone. The third test sets vaskars.sketchsheet and runs frames over the title screen until
 * every plot's sketch was saved and a stop was requested, then switches the mode to pause. Each
 * changed property, flag and screen is put back in a finally block.
 */
package dev.jonas.skarrn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.CreativeArea;
import dev.jonas.skarrn.TestGame;
import dev.jonas.skarrn.telemetry.Telemetry;

import host.Game;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_318;
import net.minecraft.class_3928;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

/** The intro on first start with its statistics question, Vaskar's settings, the loading pictures, the sketch sheet. */
class ScreensTest {

    @Test
    void theFirstStartShowsTheIntroThenAsksAboutStatisticsAndKeepsTheAnswer() throws Exception {
        Game game = TestGame.get();
        // Index 0 is the intro and index 1 the statistics question.
        List<List<String>> first = TestGame.FIRST_START;
        assertEquals("screen: Bestiary (IntroScreen)", first.get(0).get(0));
        assertTrue(first.get(0).contains("  button: [Skip]"), first::toString);
        assertTrue(first.get(1).containsAll(List.of("  button: [Yes]", "  button: [Not now]", "  button: [No]")), first::toString);
        // the answer No: chosen, and off in the shared file and in the client config
        String file = Files.readString(game.runDir.resolve("config/vaskars-telemetry.properties"));
        assertTrue(file.contains("enabled=false") && file.contains("chosen="), file);
        assertTrue(Files.readString(game.runDir.resolve("config/skarrn-client.toml")).contains("statistics = false"));
        // After that answer, chosen is true while allowed stays false.
        assertTrue(Telemetry.chosen());
        assertFalse(Telemetry.allowed());
    }

    @Test
    void vaskarSettingsTurnTheLoadingPicturesAndThePauseButtonsOff() {
        Game game = CreativeArea.at(300);
        String home = System.getProperty("user.home");
        // With user.home pointed at the run directory, settings written under the home directory
        // stay inside the test's run. The old value is restored in finally.
        System.setProperty("user.home", game.runDir.toString());
        try {
            assertTrue(loading(game).contains("  text: Tip"));
            assertTrue(pause(game).contains("  button: [Donate]"));
            game.escape();
            game.click("Options...");
            game.click("Video Settings...");
            game.click("Bestiary");
            List<String> settings = game.screen();
            assertEquals("screen: Bestiary Settings (VaskarSettingsScreen)", settings.get(0));
            assertTrue(settings.contains("  button: [Loading screen: ON]"), settings::toString);
            // Each click on a label flips that option. The pause-menu option is only verified
            // later, through pause().
            game.click("Pause menu buttons");
            game.click("Loading screen");
            assertTrue(game.screen().contains("  button: [Loading screen: OFF]"));
            game.click("Done");
            assertEquals("screen: Video Settings (class_446)", game.screen().get(0));
            // No screen may be open when loading() and pause() run again.
            game.client.method_1507(null);
            assertFalse(loading(game).contains("  text: Tip"));
            assertFalse(pause(game).contains("  button: [Donate]"));
        } finally {
            System.setProperty("user.home", home);
            game.client.method_1507(null);
        }
    }

    /**
     * Opens a new loading screen, captures its lines and closes it again, so the caller never
     * leaves it open.
     */
    private static List<String> loading(Game game) {
        game.client.method_1507(new class_3928());
        List<String> shown = game.screen();
        game.client.method_1507(null);
        return shown;
    }

    /**
     * The first escape opens the pause menu only if no screen is open. The second escape closes it
     * again.
     */
    private static List<String> pause(Game game) {
        game.escape();
        List<String> shown = game.screen();
        game.escape();
        return shown;
    }

    @Test
    void theSketchSheetDrawsEachPlotOverTheTitleScreenSavesItAndQuits() {
        Game game = CreativeArea.at(300);
        System.setProperty("vaskars.sketchsheet", "sheet");
        try {
            game.client.method_1507(new class_442());
            // The loop runs 40 frames per plot plus one more. With six plots that is 241 frames.
            for (int frame = 0; frame < 40 * DiscordButton.PLOTS.length + 1; frame++) game.frame();
            // TAKEN must hold a file named sketch_<plot>.png for every plot.
            for (String plot : DiscordButton.PLOTS) assertTrue(class_318.TAKEN.contains("sketch_" + plot + ".png"), class_318.TAKEN::toString);
            assertTrue(game.client.stopRequested);
            // "pause": its own pause menu with the two sketch buttons
            System.setProperty("vaskars.sketchsheet", "pause");
            game.frame();
            List<String> menu = game.screen();
            assertEquals("screen: Game Menu (Menu)", menu.get(0));
            assertTrue(menu.containsAll(List.of("  button: [Discord]", "  button: [Donate]")), menu::toString);
        } finally {
            System.clearProperty("vaskars.sketchsheet");
            // The stop request is cleared so that later tests on this client do not see it.
            game.client.stopRequested = false;
            game.client.method_1507(null);
        }
    }
}
