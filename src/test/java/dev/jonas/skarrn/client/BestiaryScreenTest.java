/*
 * Clears the player's known entries and sends that empty set to the client, so that only the
 * bombardier met here counts as discovered. After a few ticks the bestiary item is used and the
 * rendered lines are read. A click at a computed row position then switches the page to the
 * bombardier's. The screen, the hand and the dummy are cleared before the error check.
 */
package dev.jonas.skarrn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.ability.CastingTest;
import dev.jonas.skarrn.bestiary.Bestiary;
import dev.jonas.skarrn.bestiary.BestiaryPayload;
import dev.jonas.skarrn.neo.neoforge.attachment.Attach;

import host.Game;

import java.util.HashSet;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1799;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

/** The bestiary book lists every entry, names the discovered ones and shows their page. */
class BestiaryScreenTest {
    static final int X = 2000, Z = 240;

    @Test
    void theBookNamesWhatWasMetAndHidesTheRest() {
        Game game = CastingTest.at(X, Z);
        Attach.set(game.player, Bestiary.KNOWN.get(), new HashSet<>());
        BestiaryPayload.send(game.player, List.of(), true);
        var bombardier = CastingTest.dummy(game, "bestiary:bombardier", X + 3.5, Z + 3.5);
        // The ticks give the player time to meet the bombardier before the book is opened.
        game.tick(21);
        game.command("give bestiary:bestiary");
        game.tick();
        game.use();
        List<String> shown = game.screen();
        // the first rows in id order: ash_hen, bloat_toad, bog_toad, bombardier, ...; the page of the first, not met yet
        assertEquals(List.of("screen: Bestiary (BestiaryScreen)", "  text: Bestiary", "  text: ???", "  text: ???", "  text: ???", "  text: Bombardier"),
                shown.subList(0, 6));
        assertTrue(shown.contains("  text: Not met yet."), () -> "" + shown);

        // a click on the fourth row opens the bombardier's page
        class_437 book = game.client.field_1755;
        // The book is 256 by 180 and centred. In a 427 by 240 window, left is 85 and top is 30.
        // The rows start 22 below top and are 12 apart, so 3 * 12 picks the fourth row and + 6
        // aims at its middle: y = 30 + 22 + 36 + 6 = 94.
        int left = (book.field_22789 - 256) / 2, top = (book.field_22790 - 180) / 2;
        book.method_25402(new class_11909(left + 20, top + 22 + 3 * 12 + 6, new class_11910(0, 0)), false);
        List<String> page = game.screen();
        assertTrue(page.contains("  text: Bombardier: a creature"), () -> "" + page);
        assertEquals(2, page.stream().filter(l -> l.equals("  text: Bombardier")).count(), "in the list and over the page");

        // Closing the screen, emptying the selected slot and discarding the dummy leave the shared
        // game as it was found.
        game.escape();
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), class_1799.field_8037);
        bombardier.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
