package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

/** The desert animals. */
class DesertTest {
    @Test
    void theDesertsAnimalsStingRollDungCircleTheDeadAndKeepTheirWounds() {
        Game game = SurvivalArea.at(2600);
        // struck, the deathstalker takes the blow (half of it while buried by day)
        Deathstalker stalker = SurvivalArea.summon(game, "bestiary:deathstalker", 2.5, 2600.5);
        float before = stalker.method_6032();
        game.attack();
        assertTrue(stalker.method_6032() < before);

        // a death draws the lappet vulture to the carrion, while no player stands within 10 blocks of it
        LappetVulture vulture = SurvivalArea.summon(game, "bestiary:lappet_vulture", -20.5, 2620.5);
        SurvivalArea.summon(game, "bestiary:jerboa", 16.5, 2600.5);
        class_243 carrion = new class_243(X + 16.5, Game.SURFACE, 2600.5);
        game.command("kill bestiary:jerboa");
        double far = vulture.method_5707(carrion);
        game.tick(200);
        assertTrue(Math.sqrt(vulture.method_5707(carrion)) < Math.sqrt(far) - 2, "the vulture makes for the dead jerboa");

        // the dung beetle shapes a ball of dung
        SurvivalArea.summon(game, "bestiary:dung_beetle", -4.5, 2596.5);
        for (int i = 0; i < 1200 && game.world.method_18467(DungBall.class, new class_238(X - 24, Game.SURFACE - 4, 2576, X + 24, Game.SURFACE + 8, 2624)).isEmpty(); i++) game.tick();
        assertFalse(game.world.method_18467(DungBall.class, new class_238(X - 24, Game.SURFACE - 4, 2576, X + 24, Game.SURFACE + 8, 2624)).isEmpty());

        // saved and loaded, every desert animal keeps its wounds
        for (String id : List.of("fennec", "deathstalker", "camel_spider", "horned_viper", "dung_beetle", "jerboa", "lappet_vulture", "oryx")) {
            class_1309 a = SurvivalArea.summon(game, "bestiary:" + id, 0.5, 2610.5);
            a.method_6033(a.method_6063() / 2);
            assertEquals(a.method_6032(), ((class_1309) SurvivalArea.reload(game, a)).method_6032(), id);
            a.method_31472();
        }
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
