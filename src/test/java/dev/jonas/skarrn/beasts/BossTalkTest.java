package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;

import host.Game;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Boss talk: the server's Open, the BossTalkScreen it opens, and the chosen Answer back on the server. */
class BossTalkTest {
    static List<String> buttons(Game game) {
        return game.screen().stream().filter(l -> l.startsWith("  button: ")).toList();
    }

    @Test
    void aBossAsksThePlayerWhoAnswersThroughTheScreen() {
        Game game = SurvivalArea.at(3600);
        TrapCrown crown = SurvivalArea.summon(game, "bestiary:trap_crown", 8.5, 3600.5);
        game.tick(20);
        List<String> shown = game.screen();
        assertTrue(shown.get(0).equals("screen: Trap Crown (BossTalkScreen)"), shown::toString);
        assertTrue(List.of("  text: Who comes here?", "  text: You are far from home.", "  text: Turn back, small one.").contains(shown.get(2)), shown::toString);
        assertEquals(List.of("  button: [Fight]", "  button: [Who are you?]"), buttons(game));

        // asking goes on with the talk, with what is left to ask
        game.click("Who are you?");
        game.tick();
        assertEquals("  text: I keep this place.", game.screen().get(2));
        assertEquals(List.of("  button: [Why fight?]", "  button: [Let me go.]", "  button: [Fight]"), buttons(game));
        game.click("Why fight?");
        game.tick();
        assertEquals("  text: This place is mine.", game.screen().get(2));
        assertEquals(List.of("  button: [Let me go.]", "  button: [Fight]"), buttons(game));
        // an answer naming no boss near the player is not heard
        PacketDistributor.sendToServer(new BossTalk.Answer(crown.method_5628() + 100000, BossTalk.LEAVE));
        game.tick();
        assertEquals("  text: This place is mine.", game.screen().get(2));
        game.click("Let me go.");
        game.tick();
        String reply = game.screen().get(2);
        assertTrue(reply.equals("  text: Go, then.") || reply.equals("  text: No one leaves."), reply);
        assertEquals(reply.equals("  text: Go, then."), crown.spared(game.player), "a boss that lets the player go spares them");

        // a player who says nothing is answered with the fight once the window runs out
        crown.method_31472();
        game.client.method_1507(null);
        SurvivalArea.summon(game, "bestiary:trap_crown", -8.5, 3600.5);
        game.tick(20);
        game.client.method_1507(null);
        game.tick(205);
        assertEquals("  text: Then come.", game.screen().get(2));
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
