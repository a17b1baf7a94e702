/*
 * Runs one game session at z 2800 through four steps: taming, saddling and riding an ember boar;
 * waking an ent; and a save-and-load round trip for five animals. Every step shares one Game and
 * one player, so the order matters. The saddle must be in the main hand for the second interact,
 * and the hand must be empty for the third. The player goes through method_29239 before the ent
 * section starts. The test ends by requiring game.errors to be empty.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1309;

import org.junit.jupiter.api.Test;

/** The ember boar (tamed, saddled, ridden), the eagle owl, the ent, the mist stag and the rock crab. */
class AnimalsTest {
    @Test
    void theBoarIsTamedSaddledAndRiddenAndTheEntWakesWhenStruck() {
        Game game = SurvivalArea.at(2800);
        EmberBoar boar = SurvivalArea.summon(game, "bestiary:ember_boar", 2.5, 2800.5);
        game.command("give minecraft:crimson_fungus 16");
        // Allows up to 16 interacts. If each is an independent one-in-three try, all 16 fail with
        // odds (2/3)^16, about 0.0015.
        for (int i = 0; i < 16 && !boar.tame(); i++) game.interact();
        assertTrue(boar.tame(), "tamed with crimson fungus, one time in three");
        game.command("give minecraft:saddle");
        int slot = 0;
        while (!game.player.method_31548().method_5438(slot).method_31574(net.minecraft.class_1802.field_8175)) slot++;
        game.player.method_6122(net.minecraft.class_1268.field_5808, game.player.method_31548().method_5438(slot));
        game.interact();
        assertTrue(boar.saddled());
        game.player.method_6122(net.minecraft.class_1268.field_5808, net.minecraft.class_1799.field_8037);
        game.interact();
        assertTrue(boar.method_5685().contains(game.player), "riding it");
        game.tick(41);
        assertTrue(game.player.method_6059(class_1294.field_5918), "its rider does not burn");
        // The reloaded copy must still report both tame and saddled.
        EmberBoar copy = (EmberBoar) SurvivalArea.reload(game, boar);
        assertTrue(copy.tame() && copy.saddled());
        game.player.method_29239();

        // the ent stands as a tree until struck
        Ent ent = SurvivalArea.summon(game, "bestiary:ent", -2.5, 2800.5);
        game.tick(5);
        assertEquals(Ent.TREE, ent.mode());
        // The ent was summoned at offset -2.5, so X - 0.5 puts the player 2 blocks from it before
        // the strike.
        game.command("tp " + (X - 0.5) + " " + Game.SURFACE + " 2800.5");
        game.attack();
        game.tick(10);
        assertNotEquals(Ent.TREE, ent.mode());

        // saved and loaded, each keeps its wounds
        for (String id : List.of("ember_boar", "eagle_owl", "ent", "mist_stag", "rock_crab")) {
            class_1309 a = SurvivalArea.summon(game, "bestiary:" + id, 6.5, 2810.5);
            a.method_6033(a.method_6063() / 2);
            assertEquals(a.method_6032(), ((class_1309) SurvivalArea.reload(game, a)).method_6032(), id);
            a.method_31472();
        }
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
