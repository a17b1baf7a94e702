/*
 * Exercises the lightning antler in a survival area: one use puts two spears near the player,
 * which hurt an oryx ahead and are gone within 60 ticks, and an immediate second use is refused.
 * The common config file is then rewritten to a 40-tick cooldown, the test waits for the game to
 * reload it, checks both sides of that wait, and writes the file back.
 */
package dev.jonas.skarrn.item;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;
import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.beasts.Oryx;
import dev.jonas.skarrn.entity.LightningSpearEntity;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The lightning antler throws two spears at what the player looks at; its cooldown comes from the config. */
class LightningAntlerTest {
    @Test
    void twoSpearsStrikeWhatThePlayerFacesAndTheConfigSetsTheWait() throws Exception {
        Game game = SurvivalArea.at(400);
        // The oryx stands eight blocks further along z than the area's position of 400.
        Oryx oryx = SurvivalArea.summon(game, "bestiary:oryx", 0.5, 408.5);
        oryx.method_5977(true);
        game.command("give bestiary:lightning_antler");
        game.player.method_36456(0);
        game.player.method_36457(8);
        float health = oryx.method_6032();
        assertTrue(game.use().method_23665());
        // Spears are counted inside the player's box grown by 6 blocks right after the throw; the
        // later emptiness check widens it by another 16.
        class_238 around = game.player.method_5829().method_1014(6);
        assertEquals(2, game.world.method_18467(LightningSpearEntity.class, around).size());
        assertFalse(game.use().method_23665(), "cooling down");
        game.tick(60);
        assertTrue(oryx.method_6032() < health, "the spears burst on it");
        assertTrue(game.world.method_18467(LightningSpearEntity.class, around.method_1014(16)).isEmpty());

        // an operator sets a 40-tick wait in the config file; the next use waits that long
        Path file = game.runDir.resolve("config/skarrn-common.toml");
        String text = Files.readString(file);
        try {
            Files.writeString(file, text.replace("cooldown = 400", "cooldown = 40"));
            // Polls up to 100 times at 50 ms, about five seconds, for the reload; if it never
            // lands, the timing checks below fail instead.
            for (int i = 0; i < 100 && SkarrnConfig.antlerCooldown() != 40; i++) Thread.sleep(50);
            // 60 + 340 = 400 ticks since the first throw, so the old 400-tick cooldown has run out
            // before this use.
            game.tick(340);
            assertTrue(game.use().method_23665());
            game.tick(39);
            assertFalse(game.use().method_23665());
            // 39 ticks are still refused and 41 are accepted, which pins the new wait at 40.
            game.tick(2);
            assertTrue(game.use().method_23665());
        } finally {
            // Restoring the text in finally keeps the 400-tick setting for later tests even when
            // an assertion above fails.
            Files.writeString(file, text);
            for (int i = 0; i < 100 && SkarrnConfig.antlerCooldown() != 400; i++) Thread.sleep(50);
        }
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
