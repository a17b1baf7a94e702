/*
 * Checks the information pages JEI receives for the mod's items, read back as plain strings from
 * the host game's record. Fixed texts are expected for the bestiary book, the spawn egg and each
 * block item, and every spoil must have exactly one page.
 */
package dev.jonas.skarrn.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.TestGame;
import dev.jonas.skarrn.beasts.Spoils;
import dev.jonas.skarrn.block.SkarrnBlocks;

import host.Game;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** SkarrnJeiPlugin's information pages, registered with JEI through its entry point once the world is joined. */
class JeiTest {

    @Test
    void theItemsInformationPagesReachJei() {
        Game game = TestGame.get();
        assertEquals(List.of("A book that fills with the creatures you meet."), text(game, SkarrnMod.BESTIARY.get()));
        assertEquals(List.of("Spawns the Skarrn."), text(game, SkarrnMod.SKARRN_SPAWN_EGG.get()));
        SkarrnBlocks.items().forEach(b -> assertEquals(List.of("Found in the burnt clearings."), text(game, b.get())));
        // one page per spoil, each translated
        Spoils.ITEMS.getEntries().forEach(s -> {
            List<String> pages = text(game, s.get());
            assertEquals(1, pages.size(), s.getId()::toString);
            // A page starting with "jei." is a translation key shown unresolved, so this catches a
            // spoil whose key has no translation.
            assertFalse(pages.get(0).startsWith("jei."), s.getId()::toString);
        });
    }

    private static List<String> text(Game game, class_1792 item) {
        // An item with no pages yields an empty list, so the assertion reports a mismatch rather
        // than failing on null.
        return game.jei.info.getOrDefault(item, List.of()).stream().map(class_2561::getString).toList();
    }
}
