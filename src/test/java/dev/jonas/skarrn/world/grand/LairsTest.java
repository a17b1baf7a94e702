/*
 * Checks the /bestiary lair, beasts, tour and find commands and the rotmire of the swamp hollow.
 * Each lair is built on its own grass patch at x 2000, spread along z, and judged by counting
 * blocks of a named id in the column around the patch. The volcano is checked for rising magma and
 * lava after 800 ticks and for its guard post after 1000 more. The second test places the hollow,
 * then checks the biome at its surface and that the client's fog end draws in.
 */
package dev.jonas.skarrn.world.grand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;
import dev.jonas.skarrn.TestGame;

import host.Game;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The grand lairs built by /bestiary lair (sand grotto, glacier hall, the volcano), their rooms to tour and their dens; the swamp hollow's rotmire. */
class LairsTest {
    static final int X = 2000;

    /** Stands the player on a patch of grass at (X, 64, z). */
    static Game standAt(int z, int r) {
        Game game = TestGame.get();
        if (game.player.method_29504()) game.respawn();
        for (int a = -r; a <= r; a++) {
            // Lays a (2r + 1)-square of grass at y 63 under the standing spot; r = 4 gives 81
            // blocks, r = 40 gives 6561.
            for (int b = -r; b <= r; b++) game.world.method_8652(new class_2338(X + a, 63, z + b), class_2246.field_10219.method_9564(), 2);
        }
        game.command("tp " + (X + 0.5) + " 64 " + (z + 0.5));
        return game;
    }

    static int count(Game game, String block, int z, int r) {
        var b = class_7923.field_41175.method_63535(class_2960.method_60656(block));
        int n = 0;
        for (int x = -r; x <= r; x++) {
            // Scans y 30 to 139 over (2r + 1)² columns: for r = 30 that is 61 × 61 × 110 = 409310
            // block reads.
            for (int y = 30; y < 140; y++) {
                for (int dz = -r; dz <= r; dz++) if (game.world.method_8320(new class_2338(X + x, y, z + dz)).method_27852(b)) n++;
            }
        }
        return n;
    }

    @Test
    void lairsAreBuiltWithTheirRoomsAndDensAndTheVolcanoRises() {
        Game game = standAt(600, 4);
        int shown = game.player.shown.size();
        game.command("bestiary lair dragon");
        // An unknown kind adds no chat line, so the line count before and after must match.
        assertEquals(shown, game.player.shown.size(), "an unknown kind builds nothing");

        game.command("bestiary lair sand");
        assertTrue(game.player.shown.contains("[chat] Lair sand at 2000, 64, 600"));
        assertTrue(count(game, "sandstone", 600, 30) > 1000);
        game = standAt(800, 4);
        game.command("bestiary lair ice");
        assertTrue(count(game, "packed_ice", 800, 40) + count(game, "blue_ice", 800, 40) > 100);
        game.tick(20);
        game.command("bestiary beasts");
        // Keeps the last sand_maw line, since earlier listings may already hold one.
        String sand = game.player.shown.stream().filter(l -> l.startsWith("[chat] sand_maw:")).reduce((a, b) -> b).orElseThrow();
        assertTrue(sand.matches("\\[chat\\] sand_maw: .*lair at -?\\d+, \\d+, \\d+"), sand);
        assertTrue(game.player.shown.stream().anyMatch(l -> l.matches("\\[chat\\] ice_colossus: .*lair at -?\\d+, \\d+, \\d+")));

        // the tour: an unknown room lists the rooms; a known one takes the player there
        game.command("bestiary tour ice_colossus_hall nowhere");
        assertTrue(game.player.shown.get(game.player.shown.size() - 1).startsWith("[chat] rooms: ["));
        class_2338 mouth = Lights.TOUR.get("ice_colossus_hall").get("mouth");
        game.command("bestiary tour ice_colossus_hall mouth");
        // The tour moves the player onto exactly the block recorded for that room.
        assertEquals(mouth, game.player.method_24515());

        // the volcano rises over the next ticks, then is found
        game = standAt(1200, 40);
        game.command("bestiary lair ember");
        game.tick(800);
        assertTrue(count(game, "magma_block", 1200, 40) > 100 && count(game, "lava", 1200, 40) > 100);
        game.command("bestiary find ember");
        // The find result names the x and z where the ember lair was built.
        assertTrue(game.player.shown.get(game.player.shown.size() - 1).startsWith("[chat] ember: [2000 ~ 1200]"));
        // once it is built, the guard post is found on its room's floor
        game.tick(1000);
        class_2338 post = Volcano.guardPost(game.world);
        assertEquals(class_2246.field_23873, game.world.method_8320(post.method_10074()).method_26204(), () -> "post at " + post);
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    @Test
    void theSwampHollowPaintsTheRotmireWhoseFogTheClientDraws() {
        Game game = SurvivalArea.at(1700);
        float far = game.client.field_1773.fog.y;
        game.command("place structure bestiary:trap_crown_hollow");
        assertTrue(game.world.method_23753(new class_2338(SurvivalArea.X, Game.SURFACE, 1700)).method_40226(class_2960.method_60655("bestiary", "rotmire")));
        game.tick(100);
        // The ticks and a drawn frame let the client take the new biome into its fog before the
        // fog end is read again.
        game.frame();
        // The fog end must fall below 60 % of its value before the structure was placed.
        assertTrue(game.client.field_1773.fog.y < far * 0.6f, () -> "fog ends at " + game.client.field_1773.fog.y);
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
