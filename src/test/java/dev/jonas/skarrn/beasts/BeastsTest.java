/*
 * Checks how lair beasts enter a world and how wild ones spawn naturally. The first test follows
 * one trap crown through Beasts.Ledger: a lair command, then ticks until the crown reaches its
 * den. Next comes its removal and replacement after five unseen minutes, then its death and the
 * chat report of how long until another comes. The second test reads the desert biome's spawn
 * lists as built at server start. It then checks that a fennec's spawn rule accepts one placed
 * block of ground and rejects the ground two blocks away.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1317;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3730;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** How beasts enter the world: the ledger and its dens (on the server tick), and natural spawns from the mob config. */
class BeastsTest {
    /**
     * The z of the first test's SurvivalArea; the second test sits 200 further on, at Z + 200.
     */
    static final int Z = 3200;

    static List<TrapCrown> crowns(Game game) {
        // Collects every TrapCrown in a box 160 wide around (X, Z), from 32 below to 40 above
        // Game.SURFACE, so a crown anywhere near its den is found.
        return game.world.method_18467(TrapCrown.class, new class_238(X - 80, Game.SURFACE - 32, Z - 80, X + 80, Game.SURFACE + 40, Z + 80));
    }

    @Test
    void theCrownComesToItsDenComesBackWhenLostAndNotSoonWhenSlain() {
        Game game = SurvivalArea.at(Z);
        game.command("gamemode creative");
        game.command("bestiary lair swamp");
        game.tick(201);
        class_2338 den = Beasts.Ledger.den(game.world, "trap_crown");
        List<TrapCrown> at = crowns(game);
        assertEquals(1, at.size(), "the crown comes to its den");
        TrapCrown first = at.get(0);
        assertTrue(first.method_24515().method_10262(den) < 4);
        // The ledger's recorded one must be this very crown, compared by method_5667.
        assertEquals(first.method_5667(), Beasts.Ledger.one(game.world, "trap_crown"));

        // unloaded and unseen for five minutes, it is lost, and another comes to the den
        first.method_5650(class_1297.class_5529.field_27000);
        // 6000 ticks is five minutes at 20 ticks per second; the extra 200 give the ledger time to
        // send a new crown.
        game.tick(6000 + 200);
        at = crowns(game);
        assertEquals(1, at.size());
        assertNotEquals(first.method_5667(), at.get(0).method_5667());

        // slain, none comes for days
        game.command("kill bestiary:trap_crown");
        game.tick(300);
        // Crowns may still be found in range, so the check is that none of them passes
        // method_5805, not that the list is empty.
        assertTrue(crowns(game).stream().noneMatch(TrapCrown::method_5805));
        game.command("bestiary beasts");
        assertTrue(game.player.shown.stream().anyMatch(l -> l.startsWith("[chat] trap_crown: slain; another comes in 5 day(s); lair at")), () -> "" + game.player.shown);
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    @Test
    void theMobConfigPlacesTheWildCreaturesInTheirBiomesOnTheirGround() {
        Game game = SurvivalArea.at(Z + 200);
        // the biomes were built with the mod's biome modification applied as the server started
        class_1959 desert = game.server.method_30611().method_30530(class_7924.field_41236).method_63535(net.minecraft.class_2960.method_60656("desert"));
        Map<String, Integer> weights = new HashMap<>();
        // Flattens every spawn category into one map from registry path to weight. A name listed
        // in two categories keeps the last weight seen, which is harmless here because only keys
        // are asserted.
        desert.spawns().spawns.values().forEach(l -> l.forEach(w -> weights.put(class_7923.field_41177.method_10221(w.entry().comp_3488()).method_12832(), w.weight())));
        assertTrue(weights.keySet().containsAll(List.of("fennec", "jerboa", "deathstalker", "camel_spider", "horned_viper", "dung_beetle", "lappet_vulture", "oryx")), weights::toString);
        assertFalse(weights.containsKey("frost_wolf"));

        // a desert animal may spawn on sand, not on grass
        game.world.method_8652(new class_2338(X + 3, Game.SURFACE - 1, Z + 200), class_2246.field_10102.method_9564(), 2);
        assertTrue(class_1317.method_20638(Desert.FENNEC.get(), game.world, class_3730.field_16459, new class_2338(X + 3, Game.SURFACE, Z + 200), class_5819.method_43047()));
        // The only change between the two calls is the position: X + 3 stands on the block placed
        // above, while X + 5 does not.
        assertFalse(class_1317.method_20638(Desert.FENNEC.get(), game.world, class_3730.field_16459, new class_2338(X + 5, Game.SURFACE, Z + 200), class_5819.method_43047()));
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
