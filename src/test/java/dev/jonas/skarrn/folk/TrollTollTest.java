package dev.jonas.skarrn.folk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

/** The bridge troll's toll, with Opus present (the host setting -Dhost.mods; a JVM of its own, as the mod reads it once). */
class TrollTollTest {
    @Test
    void theTrollTakesGoldAndLetsThePayerPass() {
        System.setProperty(Game.MODS, "opus");
        Game game = SurvivalArea.at(3000);
        // it halts an unpaid player, refuses what is no coin, takes gold and lets the payer pass
        Troll troll = SurvivalArea.summon(game, "bestiary:bridge_troll", 2.5, 3000.5);
        game.tick(5);
        assertTrue(game.player.shown.contains("[chat] <Bridge Troll> Halt! Pay the toll to cross."), () -> "" + game.player.shown);
        game.player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8606));
        game.interact();
        assertEquals("[chat] <Bridge Troll> Not that. Coin.", game.player.shown.getLast());
        game.player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8695));
        game.interact();
        assertEquals("[chat] <Bridge Troll> Cross, then.", game.player.shown.getLast());
        game.tick(400);
        // a troll that wandered off is followed
        game.command("tp " + (troll.method_23317() - 2) + " " + troll.method_23318() + " " + troll.method_23321());
        game.interact();
        assertTrue(game.player.shown.contains("[chat] <Bridge Troll> You have paid already."), () -> "" + game.player.shown);
        assertTrue(game.player.method_5805() && troll.method_5968() == null);
    }
}
