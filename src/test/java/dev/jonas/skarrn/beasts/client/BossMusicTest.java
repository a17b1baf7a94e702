package dev.jonas.skarrn.beasts.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.CreativeArea;
import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.neoforge.client.event.sound.PlaySoundEvent;

import host.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** Near a boss in a fight its theme plays (client/BossMusic for the Skarrn, beasts/client/BossMusic for the beasts). */
class BossMusicTest {
    static final int Z = 200;

    @Test
    void aBossInAFightPlaysItsThemeInsteadOfTheGamesMusic() {
        Game game = CreativeArea.at(Z);
        List<String> played = new ArrayList<>();
        Bus.INSTANCE.addListener(EventPriority.LOWEST, (PlaySoundEvent e) -> {
            if (e.getSound() != null) played.add(e.getSound().method_4775().toString());
        });
        // the Skarrn, fighting the player (in survival mode): a theme per phase
        game.command("gamemode survival");
        game.command("summon bestiary:skarrn " + (CreativeArea.X + 6) + " " + Game.SURFACE + " " + (Z + 6));
        game.command("bestiary fight");
        game.tick(20);
        assertTrue(played.contains("bestiary:music_1"), played::toString);
        assertTrue(played.stream().noneMatch(s -> s.startsWith("minecraft:music")), played::toString);
        // the phase changes once the Skarrn breaks an antler, after the attack it is in
        game.command("bestiary hp 40");
        until(game, () -> played.contains("bestiary:music_2"));
        assertTrue(played.contains("bestiary:music_2"), played::toString);
        CreativeArea.clear(game, Z, e -> true);
        CreativeArea.at(Z);
        game.tick(130);

        // the ice colossus, struck and hunting the player (kept alive): its opening cue, then its theme; the game's music
        // is not selected meanwhile
        played.clear();
        game.command("gamemode survival");
        game.command("summon bestiary:ice_colossus " + (CreativeArea.X + 2) + " " + Game.SURFACE + " " + (Z + 2));
        game.tick();
        game.attack();
        for (int t = 0; t < 400 && !played.contains("bestiary:music.ice_colossus"); t++) {
            game.player.method_6033(20);
            game.tick();
            if (t == 20) {
                assertTrue(played.contains("bestiary:music.ice_colossus_open"), played::toString);
                assertNull(game.client.method_1544());
            }
        }
        assertTrue(played.contains("bestiary:music.ice_colossus"), played::toString);
        CreativeArea.clear(game, Z, e -> true);
        CreativeArea.at(Z);
        game.tick(100);
        assertNotNull(game.client.method_1544());
        assertTrue(game.errors.isEmpty(), () -> "errors: " + game.errors);
    }

    static void until(Game game, BooleanSupplier done) {
        for (int t = 0; t < 400 && !done.getAsBoolean(); t++) game.tick();
    }
}
