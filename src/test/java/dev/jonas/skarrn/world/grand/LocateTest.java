/*
 * Checks where lairs end up in a flat desert world. One test asks bestiary find for a sand lair
 * and an ice lair and expects coordinates and a distance for sand but no ice lair. The other
 * places the grotto structure far from spawn, counts the sandstone it built and then expects
 * bestiary beasts to list a sand_maw lair near the placement. Both tests read the newest lines in
 * the player's shown list as the replies to their own commands.
 */
package dev.jonas.skarrn.world.grand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.TestGame;

import host.Game;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The lairs in world generation, in a flat world of one chosen biome: located (FastLocate, through the chunk generator mixin) and placed. */
class LocateTest {

    /** The game of this test JVM, its world a flat desert. */
    static Game desert() {
        System.setProperty("host.biome", "minecraft:desert");
        return TestGame.get();
    }

    @Test
    void aDesertHidesTheSandGrottoButNoHallOfIce() {
        Game game = desert();
        game.command("bestiary find sand");
        game.command("bestiary find ice");
        // The last two shown lines are the replies to the two find commands, in the order they
        // were run.
        List<String> shown = game.player.shown.subList(game.player.shown.size() - 2, game.player.shown.size());
        assertTrue(shown.get(0).matches("\\[chat\\] sand: \\[-?\\d+ ~ -?\\d+\\] \\(\\d+ blocks\\)"), shown::toString);
        assertEquals("[chat] No ice lair found (or its beast is gone)", shown.get(1));
    }

    @Test
    void worldGenerationBuildsTheGrottoChunkByChunkAndItsDenIsKnown() {
        Game game = desert();
        game.command("tp 4000 " + Game.SURFACE + " 0");
        game.command("place structure bestiary:sand_maw_grotto");
        game.command("place structure bestiary:deep_mother_temple");
        assertEquals("[chat] Failed to generate structure bestiary:deep_mother_temple", game.player.shown.get(game.player.shown.size() - 1), "a flat world has no deep water");
        int sandstone = 0;
        // Counts sandstone in a box 81 blocks wide on x and z, centred on x 4008 and z 8, reaching
        // from 40 blocks below the surface to 19 blocks above it.
        for (int x = -40; x <= 40; x++) {
            for (int y = Game.SURFACE - 40; y < Game.SURFACE + 20; y++) {
                for (int z = -40; z <= 40; z++) if (game.world.method_8320(new class_2338(4008 + x, y, 8 + z)).method_27852(class_2246.field_9979)) sandstone++;
            }
        }
        assertTrue(sandstone > 1000, "sandstone: " + sandstone);
        game.tick(5);
        game.command("bestiary beasts");
        // The lair x must have four digits starting with 40, which places the den near the
        // teleport target at x 4000.
        assertTrue(game.player.shown.stream().anyMatch(l -> l.matches("\\[chat\\] sand_maw: .*lair at 40\\d\\d, -?\\d+, -?\\d+")), game.player.shown::toString);
    }
}
