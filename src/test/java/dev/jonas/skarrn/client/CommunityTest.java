/*
 * The first test opens the pause menu and moves both sketch buttons' clocks forward by rewinding
 * their openedAt stamps. It gathers the plot each button shows per frame, then checks that a click
 * asks for confirmation and that No leads back to the pause menu. The second test drives the
 * client command: donate_go opens a confirmation, share copies a text and reports it in chat, and
 * an unknown word does nothing.
 */
package dev.jonas.skarrn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.TestGame;

import host.Game;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_407;
import net.minecraft.class_433;

import org.junit.jupiter.api.Test;

/** The pause menu's Discord and Donate buttons with their sketches, and the client command /bestiary_community. */
class CommunityTest {

    @Test
    void thePauseMenuShowsTheButtonsTheirSketchesPlayAndAClickAsksFirst() throws Exception {
        Game game = TestGame.get();
        // Any screen left open must be closed first, so that the following escape opens the pause
        // menu instead of closing something.
        game.client.method_1507(null);
        game.escape();
        assertTrue(game.screen().containsAll(List.of("  text: Discord", "  button: [Discord]", "  button: [Donate]")));

        // A minute with the menu open, a frame every 2.5 s: each show plays all six plots, and none fails.
        Set<String> discord = new HashSet<>(), donate = new HashSet<>();
        for (int frame = 0; frame < 24; frame++) {
            // Pulling openedAt back by a quarter of Stage.LENGTH is the same as a quarter stage
            // passing. Twenty-four frames therefore cover six whole stages, one per plot.
            DiscordButton.DISCORD.openedAt -= DiscordButton.Stage.LENGTH / 4;
            DiscordButton.DONATE.openedAt -= DiscordButton.Stage.LENGTH / 4;
            game.screen();
            discord.add(DiscordButton.DISCORD.current);
            donate.add(DiscordButton.DONATE.current);
        }
        assertEquals(Set.of(DiscordButton.PLOTS), discord);
        assertEquals(Set.of(DiscordButton.PLOTS), donate);
        // broken is a private static flag, read by reflection. It must still be false after every
        // plot was drawn.
        Field broken = DiscordButton.class.getDeclaredField("broken");
        broken.setAccessible(true);
        assertFalse(broken.getBoolean(null));

        assertTrue(game.click("Discord"));
        assertInstanceOf(class_407.class, game.client.field_1755);
        assertTrue(game.screen().contains("  text: " + Community.DISCORD));
        // No returns to the pause menu the click came from. One more escape leaves no screen at
        // all.
        game.click("No");
        assertInstanceOf(class_433.class, game.client.field_1755);
        game.escape();
        assertNull(game.client.field_1755);
    }

    @Test
    void theCommunityCommandOpensTheLinksAndShares() {
        Game game = TestGame.get();
        game.command("bestiary_community donate_go");
        assertTrue(game.screen().contains("  text: " + Community.DONATE));
        game.click("No");
        assertNull(game.client.field_1755);

        game.command("bestiary_community share");
        String text = game.client.field_1774.method_1460();
        assertTrue(text.startsWith("I beat ") && text.endsWith("! " + Community.PAGE), text);
        assertTrue(game.clientPlayer.shown.getLast().startsWith("[chat] Text copied. Screenshot: "));
        int n = game.clientPlayer.shown.size();
        // An unknown subcommand must open no screen and add no chat line.
        game.command("bestiary_community nothing");
        assertNull(game.client.field_1755);
        assertEquals(n, game.clientPlayer.shown.size());
    }
}
