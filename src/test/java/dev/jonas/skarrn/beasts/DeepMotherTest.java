/*
 * Stages the deep mother's fight in a built pool and checks several things in order. She must
 * raise arms, spit ink and hurt the player, and her blows must be telegraphed. She must reach
 * phase 2 and keep it across a reload. Her corpse must yield DEEP_EYE and DEEP_INK. The player is
 * held in place and reset to 20 every tick so the long loop can run without the player dying.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static dev.jonas.skarrn.SurvivalArea.near;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The deep mother's fight in deep water: her arms, her ink globs, her drowned, her pull. */
class DeepMotherTest {
    static final int Z = 2000;

    @Test
    void sheFightsFromTheDeepWithArmsAndInkAndLeavesHerEye() {
        Game game = SurvivalArea.at(Z, class_2246.field_10340, 32);
        // Builds a 65 by 65 square around (X, Z): a floor of field_10340 at SURFACE - 14, and
        // field_10382 in the 13 layers from SURFACE - 13 to SURFACE - 1.
        for (int i = -32; i <= 32; i++) {
            for (int j = -32; j <= 32; j++) {
                game.world.method_8652(new class_2338(X + i, Game.SURFACE - 14, Z + j), class_2246.field_10340.method_9564(), 2);
                for (int y = Game.SURFACE - 13; y <= Game.SURFACE - 1; y++) game.world.method_8652(new class_2338(X + i, y, Z + j), class_2246.field_10382.method_9564(), 2);
            }
        }
        game.command("tp " + (X + 0.5) + " " + (Game.SURFACE - 2) + " " + (Z + 0.5));
        // She starts at z Z - 9.5, ten blocks from the player at Z + 0.5.
        DeepMother mother = SurvivalArea.summon(game, "bestiary:deep_mother", 0.5, Z - 9.5);
        game.tick(20);
        game.click("Fight");
        boolean arm = false, glob = false;
        float lowest = 20;
        // Runs until arms and a glob have both been seen and the player has been hurt, or until
        // 3000 ticks pass. lowest keeps the smallest method_6032 seen before each reset to 20.
        for (int i = 0; i < 3000 && !(arm && glob && lowest < 20); i++) {
            lowest = Math.min(lowest, game.player.method_6032());
            game.player.method_6033(20);
            // Sends the player back to SURFACE - 2 whenever method_23318 drops below SURFACE - 13,
            // the pool's lowest filled layer. Every 100th tick, while no arm has risen and she is
            // within 10, the player is moved 14.5 from X to the side away from her.
            if (game.player.method_23318() < Game.SURFACE - 13) game.command("tp " + (X + 0.5) + " " + (Game.SURFACE - 2) + " " + (Z + 0.5));
            // her arms rise only under prey more than 9 blocks off
            if (!arm && i % 100 == 99 && mother.method_5739(game.player) < 10) game.command("tp " + (mother.method_23317() > X ? X - 14.5 : X + 14.5) + " " + (Game.SURFACE - 2) + " " + (Z + 0.5));
            game.tick();
            arm |= !near(game, DeepArm.class, Z, 40).isEmpty();
            glob |= !near(game, InkGlob.class, Z, 40).isEmpty();
        }
        assertTrue(arm && glob, "arms rose and ink was spat: " + arm + " " + glob);
        assertTrue(lowest < 20);
        assertTrue(SurvivalArea.sent("bestiary:telegraph").stream().anyMatch(t -> ((Telegraph) t).shape() >= 0), "her blows are warned");

        // 0.6 of method_6063 plus 2 ticks must give phase 2, and the reload must keep that phase
        // and the same method_6032.
        mother.method_6033(mother.method_6063() * 0.6f);
        game.tick(2);
        assertEquals(2, mother.phase());
        DeepMother copy = (DeepMother) SurvivalArea.reload(game, mother);
        assertEquals(List.of(mother.method_6032(), 2), List.of(copy.method_6032(), copy.phase()));

        game.command("kill bestiary:deep_mother");
        // 65 ticks let the BeastCorpse appear. The leftover drowned, arms and globs are then
        // killed before the player walks up to it.
        game.tick(65);
        BeastCorpse corpse = near(game, BeastCorpse.class, Z, 40).get(0);
        for (String other : List.of("minecraft:drowned", "bestiary:deep_arm", "bestiary:ink_glob")) game.command("kill " + other);
        game.tick(25);
        game.player.method_6122(net.minecraft.class_1268.field_5808, class_1799.field_8037);
        // Places the player 3 blocks along x from the corpse with an empty main hand, after which
        // one interact must move both items into the inventory.
        game.command("tp " + (corpse.method_23317() - 3) + " " + corpse.method_23318() + " " + corpse.method_23321());
        game.interact();
        List<Object> got = new ArrayList<>();
        for (int i = 0; i < game.player.method_31548().method_5439(); i++) got.add(game.player.method_31548().method_5438(i).method_7909());
        assertTrue(got.contains(Beasts.DEEP_EYE.get()) && got.contains(Beasts.DEEP_INK.get()), got::toString);
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
