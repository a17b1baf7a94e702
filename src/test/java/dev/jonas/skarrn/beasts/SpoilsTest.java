/*
 * Checks what a slain boss leaves behind and how that loot reaches the player. The helpers items
 * and loot read every inventory slot and walk the player up to the first corpse near z 3800 to
 * interact with it. The first test fills the inventory so the loot has to split between one slot
 * and the ground. The second test kills an ember heart and checks the slowdown, the effect, both
 * titles and the trophy. It then loots a disc that must be saved with the player, opens a pellet
 * and counts the brewing mixes.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;
import dev.jonas.skarrn.neo.Persist;

import host.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1847;
import net.minecraft.class_238;
import net.minecraft.class_5903;
import net.minecraft.class_5904;

import org.junit.jupiter.api.Test;

/** A boss's death and its spoils: slow motion, the fall, the title, the corpse's loot and discs, spoils, trophies, brewing mixes. */
class SpoilsTest {
    /**
     * Lists the item in every slot, empty slots included, so contains checks cover the whole
     * inventory.
     */
    static List<Object> items(Game game) {
        List<Object> got = new ArrayList<>();
        for (int i = 0; i < game.player.method_31548().method_5439(); i++) got.add(game.player.method_31548().method_5438(i).method_7909());
        return got;
    }

    static BeastCorpse loot(Game game) {
        // Only the first corpse found in the box is used, so any earlier corpse in that area must
        // already be gone. The box is 60 wide on x, runs from z 3770 to 3830, and reaches from 8
        // below to 16 above the surface. The hand is emptied before the player interacts, two and
        // a half blocks short of the corpse.
        BeastCorpse corpse = game.world.method_18467(BeastCorpse.class, new class_238(X - 30, Game.SURFACE - 8, 3770, X + 30, Game.SURFACE + 16, 3830)).get(0);
        game.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        game.command("tp " + (corpse.method_23317() - 2.5) + " " + Game.SURFACE + " " + corpse.method_23321());
        game.interact();
        return corpse;
    }

    @Test
    void lootThatOnlyPartlyFitsDropsTheRestOnce() {
        Game game = SurvivalArea.at(3800);
        var inv = game.player.method_31548();
        // All 36 slots get a disc, then slot 9 gets 60 of one item. That leaves slot 9 as the only
        // place the corpse's 10 of that item can go.
        for (int i = 0; i < 36; i++) inv.method_5447(i, new class_1799(Beasts.DISC_SAND_MAW.get()));
        inv.method_5447(9, new class_1799(class_1802.field_8324, 60));
        class_1309 stand = SurvivalArea.summon(game, "bestiary:oryx", 12.5, 3812.5);
        BeastCorpse.leave(stand, "sand_maw", List.of(new class_1799(class_1802.field_8324, 10)));
        stand.method_31472();
        BeastCorpse corpse = game.world.method_18467(BeastCorpse.class, new class_238(X - 30, Game.SURFACE - 8, 3770, X + 30, Game.SURFACE + 16, 3830)).get(0);
        game.command("tp " + (corpse.method_23317() - 2.5) + " " + Game.SURFACE + " " + corpse.method_23321());
        game.interact();
        // Worked case: 60 plus 4 fills slot 9 to 64. The other 6 of the 10 must appear as dropped
        // items within 8 blocks, so a count of 6 shows they were dropped once and not twice.
        assertEquals(64, inv.method_5438(9).method_7947());
        int dropped = 0;
        for (class_1542 drop : game.world.method_18467(class_1542.class, game.player.method_5829().method_1014(8))) {
            if (drop.method_6983().method_31574(class_1802.field_8324)) dropped += drop.method_6983().method_7947();
        }
        assertEquals(6, dropped);
        // Slots, drops and the corpse are cleared because loot takes the first corpse in this same
        // area.
        for (int i = 0; i < 36; i++) inv.method_5447(i, class_1799.field_8037);
        game.world.method_18467(class_1542.class, game.player.method_5829().method_1014(8)).forEach(net.minecraft.class_1297::method_31472);
        corpse.method_31472();
    }

    @Test
    void aBossFallsInSlowMotionAndLeavesItsSpoils() {
        Game game = SurvivalArea.at(3800);
        SurvivalArea.summon(game, "bestiary:ember_heart", 8.5, 3800.5);
        game.tick(5);
        game.client.method_1507(null);
        game.command("kill bestiary:ember_heart");
        game.tick(2);
        // Two ticks after the kill, the value read from the server must already be below 20.
        assertTrue(game.server.method_54833().method_54748() < 20, "the world slows as it falls");
        assertTrue(game.player.method_6059(Beasts.FALL), "the fall effect");
        // Sixty more ticks let the fall finish. Two title packets must then have been sent, one
        // carrying the boss's name and one the translated defeat text.
        game.tick(60);
        var sent = game.player.field_13987.sent;
        assertTrue(sent.stream().anyMatch(p -> p instanceof class_5904 t && t.text().getString().equals("Ember Heart")));
        assertTrue(sent.stream().anyMatch(p -> p instanceof class_5903 t && t.text().getString().equals(net.minecraft.class_2477.method_10517().method_48307("skarrn.beast.defeated"))));
        BeastCorpse corpse = loot(game);
        assertTrue(items(game).contains(Beasts.EMBER_CORE.get()), () -> "" + items(game));
        assertTrue(Beasts.EMBER_CORE.get() instanceof Trophy);
        // Sixty-five ticks after looting, the corpse must have been removed.
        game.tick(65);
        assertTrue(corpse.method_31481(), "a looted corpse crumbles");

        // a disc taken from a corpse is remembered for the player
        class_1309 stand = SurvivalArea.summon(game, "bestiary:oryx", 12.5, 3812.5);
        BeastCorpse.leave(stand, "sand_maw", List.of(new class_1799(Beasts.DISC_SAND_MAW.get())));
        stand.method_31472();
        loot(game);
        assertTrue(items(game).contains(Beasts.DISC_SAND_MAW.get()));
        // Discs are stored under BeastCorpse.DISCS inside the PlayerPersisted compound. Each entry
        // is read as a string, with an empty default.
        var discs = Persist.of(game.player).method_68568("PlayerPersisted").method_68569(BeastCorpse.DISCS);
        assertTrue(java.util.stream.IntStream.range(0, discs.size()).anyMatch(i -> discs.method_68577(i, "").equals("bestiary:music_disc_sand_maw")), discs::toString);

        // an owl pellet picked apart gives bone meal; the gall of a troll brews from an awkward potion
        game.command("give bestiary:owl_pellet");
        // The pellet is found by scanning the slots and placed in the main hand before use. If
        // several slots matched, the last one would win.
        for (int i = 0; i < game.player.method_31548().method_5439(); i++) {
            if (game.player.method_31548().method_5438(i).method_7909() == Spoils.OWL_PELLET.get()) game.player.method_6122(class_1268.field_5808, game.player.method_31548().method_5438(i));
        }
        game.use();
        assertTrue(items(game).contains(class_1802.field_8324));
        // The troll gall must be one of exactly six mixes that take this input potion.
        assertTrue(game.brewing.mixes.stream().anyMatch(m -> m.input().equals(class_1847.field_8999) && m.ingredient() == Spoils.TROLL_GALL.get()));
        assertEquals(6, game.brewing.mixes.stream().filter(m -> m.input().equals(class_1847.field_8999)).count());
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
