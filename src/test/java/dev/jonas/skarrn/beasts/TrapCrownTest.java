/*
 * Fights a trap crown until it has spat an acid blob, left a splat and hurt the player. It then
 * drops the crown to 60 percent of its maximum to force phase 2, counts the four items it coughs
 * up and reloads it. The second test lets an adder, a bloat toad and a dragonfly act until venom
 * and a cloud appear. It then places a strangle vine beside a summoned oryx.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static dev.jonas.skarrn.SurvivalArea.near;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The trap crown's fight with its acid, and the creatures and plants of the rotmire (its death and den: BeastsTest). */
class TrapCrownTest {
    @Test
    void theCrownSpitsAcidAndCoughsUpItsMeal() {
        Game game = SurvivalArea.at(1600);
        TrapCrown crown = SurvivalArea.summon(game, "bestiary:trap_crown", 16.5, 1600.5);
        game.tick(20);
        game.click("Fight");
        boolean blob = false, splat = false;
        float lowest = 20;
        // The loop stops as soon as all three things have been seen, or after 3000 ticks. The
        // player is set back to 20 every tick, as in the other fights.
        for (int i = 0; i < 3000 && !(blob && splat && lowest < 20); i++) {
            lowest = Math.min(lowest, game.player.method_6032());
            game.player.method_6033(20);
            game.tick();
            blob |= !near(game, AcidBlob.class, 1600, 30).isEmpty();
            splat |= !near(game, AcidSplat.class, 1600, 30).isEmpty();
        }
        assertTrue(blob && splat, "acid blobs spat, splats left");
        assertTrue(lowest < 20);

        // below two thirds it enters phase 2 and coughs up what it ate
        crown.method_6033(crown.method_6063() * 0.6f);
        // Sixty percent is below two thirds; for example, a maximum of 300 gives 180, which is
        // under 200. Two ticks allow the phase change and the drop to happen.
        game.tick(2);
        assertEquals(2, crown.phase());
        // Exactly four item entities must now lie in range.
        assertEquals(4, near(game, class_1542.class, 1600, 20).size());
        TrapCrown copy = (TrapCrown) SurvivalArea.reload(game, crown);
        // The reloaded copy must keep both the reduced value and phase 2.
        assertEquals(List.of(crown.method_6032(), 2), List.of(copy.method_6032(), copy.phase()));

        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    @Test
    void itsSnakesBiteItsToadsBurstAndItsVinesHold() {
        Game game = SurvivalArea.at(1800);
        SurvivalArea.summon(game, "bestiary:mire_adder", 3.5, 1800.5);
        MoorToad toad = SurvivalArea.summon(game, "bestiary:bloat_toad", -2.5, 1800.5);
        SurvivalArea.summon(game, "bestiary:moor_dragonfly", 0.5, 1806.5);
        boolean venom = false, cloud = false;
        // The loop stops once both the venom and a cloud have been seen, or after 300 ticks.
        for (int i = 0; i < 300 && !(venom && cloud); i++) {
            game.tick();
            venom |= game.player.method_6059(class_1294.field_5899);
            cloud |= !near(game, class_1295.class, 1800, 8).isEmpty();
        }
        assertTrue(venom, "the adder's venom");
        assertTrue(cloud, "the bloat toad burst into a cloud");
        // The toad must still be alive after it bursts.
        assertTrue(toad.method_5805());

        // a strangle vine holds and stings whoever walks into it (at most every 80 ticks of the world's time)
        SurvivalArea.at(1800);
        while (game.world.method_75260() < 100) game.tick();
        // The world time was first run past 100 so the vine's 80-tick limit cannot block the first
        // sting. The vine is then placed at the surface two blocks along x, where the oryx is
        // summoned.
        game.world.method_8652(new class_2338(X + 2, Game.SURFACE, 1800), MoorFlora.STRANGLE_VINE.get().method_9564(), 3);
        Oryx oryx = SurvivalArea.summon(game, "bestiary:oryx", 2.5, 1800.5);
        float health = oryx.method_6032();
        game.tick(2);
        // Two ticks later the oryx must have the effect and must have lost health.
        assertTrue(oryx.method_6059(class_1294.field_5909));
        assertTrue(oryx.method_6032() < health);
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
