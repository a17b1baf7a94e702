package dev.jonas.skarrn.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.remains.RemainsBlocks;
import dev.jonas.skarrn.TestGame;
import dev.jonas.skarrn.beasts.SparkFawn;
import dev.jonas.skarrn.block.SkarrnBlocks;

import host.Game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2621;

import org.junit.jupiter.api.Test;

/** /bestiary arena burns a clearing into the ground where the operator stands: scorched, ashen, with abandoned camps, their dead and spark fawns. */
class BurntClearingTest {
    static final int X = 2000, Z = 360, Y = 63;

    static Map<class_2248, Integer> census(Game game, int r) {
        Map<class_2248, Integer> n = new HashMap<>();
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = Y - 3; y <= Y + 3; y++) n.merge(game.world.method_8320(new class_2338(X + x, y, Z + z)).method_26204(), 1, Integer::sum);
            }
        }
        return n;
    }

    /** Grass over dirt at Y around (X, Z), nothing above it. */
    static void ground(Game game) {
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                for (int y = Y - 3; y < Y; y++) game.world.method_8652(new class_2338(X + x, y, Z + z), class_2246.field_10566.method_9564(), 2);
                game.world.method_8652(new class_2338(X + x, Y, Z + z), class_2246.field_10219.method_9564(), 2);
                for (int y = Y + 1; y <= Y + 8; y++) game.world.method_8652(new class_2338(X + x, y, Z + z), class_2246.field_10124.method_9564(), 2);
            }
        }
    }

    static boolean camped(Map<class_2248, Integer> n) {
        return n.getOrDefault(class_2246.field_17350, 0) >= 2 && n.getOrDefault(class_2246.field_16328, 0) == 1 && n.containsKey(RemainsBlocks.CORPSE.get());
    }

    @Test
    void theArenaBurnsAClearingWithCampsTheirDeadAndFawns() {
        // the dead lie as corpse blocks of the optional Remains mod, present here
        System.setProperty(Game.MODS, "remains");
        Game game = TestGame.get();
        if (game.player.method_29504()) game.respawn();
        ground(game);
        game.command("tp " + (X + 0.5) + " " + (Y + 1) + " " + (Z + 0.5));
        // a radius out of range is refused before anything burns
        game.command("bestiary arena 3");
        assertEquals(List.of("[chat] Number must not be less than 8, found 3 at position 15: ...ary arena <--[HERE]"), game.player.shown.subList(game.player.shown.size() - 1, game.player.shown.size()));
        assertEquals(0, census(game, 20).getOrDefault(SkarrnBlocks.SCORCHED_EARTH.get(), 0));

        game.command("bestiary arena 12");
        String line = game.player.shown.get(game.player.shown.size() - 1);
        assertTrue(line.matches("\\[chat\\] Burnt clearing of radius 12 built \\(seed \\d+, \\d+ blocks changed\\)"), line);
        // a camp's fire, barrel and dead want free ground, which a snag, log or other camp of the seed may have taken: then another seed is burnt
        for (int tries = 0; tries < 4 && !camped(census(game, 20)); tries++) {
            ground(game);
            game.command("bestiary arena 12");
        }
        Map<class_2248, Integer> n = census(game, 20);
        assertTrue(n.getOrDefault(SkarrnBlocks.SCORCHED_EARTH.get(), 0) + n.getOrDefault(SkarrnBlocks.ASH.get(), 0) > 100, () -> "burnt ground: " + n);
        // the clearing is burnt into the ground under the player, not raised a block over it
        int raised = 0;
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) if (game.world.method_8320(new class_2338(X + x, Y + 1, Z + z)).method_27852(SkarrnBlocks.SCORCHED_EARTH.get())) raised++;
        }
        assertEquals(0, raised, "scorched earth over the ground");
        assertTrue(n.getOrDefault(class_2246.field_17350, 0) >= 2, () -> "camps: " + n);
        assertTrue(n.getOrDefault(class_2246.field_16328, 0) == 1, () -> "one camp keeps a barrel: " + n);
        assertTrue(n.getOrDefault(RemainsBlocks.CORPSE.get(), 0) >= 1, () -> "the dead of the camps: " + n);
        boolean looted = false;
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                for (int y = Y - 3; y <= Y + 3; y++) {
                    if (game.world.method_8321(new class_2338(X + x, y, Z + z)) instanceof class_2621 c && c.method_54869() != null) {
                        looted = c.method_54869().method_29177().toString().equals("bestiary:chests/burnt_clearing");
                    }
                }
            }
        }
        assertTrue(looted, "the barrel holds the clearing's loot table");
        var fawns = game.world.method_8390(SparkFawn.class, new class_238(X - 20, Y - 4, Z - 20, X + 20, Y + 8, Z + 20), f -> true);
        assertTrue(fawns.size() >= 3, () -> "fawns: " + fawns.size());

        fawns.forEach(f -> f.method_31472());
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
