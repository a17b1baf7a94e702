/*
 * Checks that a player discovers creatures within range exactly once. Each discovery must update
 * the server attachment, the client copy, the action bar line and a found advancement. fresh
 * clears both sides first. The test then summons creatures near and far, repeats a known creature,
 * and kills and respawns the player. Finally it clears the client and fires the join event by hand
 * to check that the whole set is resent.
 */
package dev.jonas.skarrn.bestiary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.ability.CastingTest;
import dev.jonas.skarrn.client.BestiaryScreens;
import dev.jonas.skarrn.neo.neoforge.attachment.Attach;

import host.Game;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Creatures near a player are discovered once: the attachment, the client's copy, the line shown, the deeds; kept across death, synced on login. */
class BestiaryTrackerTest {
    /**
     * This area is away from the ones used by the other tests shown.
     */
    static final int X = 2000, Z = 200;

    static class_2960 id(String path) {
        return class_2960.method_60655("bestiary", path);
    }

    /** The player as on a first start: nothing discovered, on either side. */
    static Game fresh(int x, int z) {
        // Empties the server's known set and sends an empty list with true to the client, so both
        // sides start with nothing known.
        Game game = CastingTest.at(x, z);
        Attach.set(game.player, Bestiary.KNOWN.get(), new HashSet<>());
        BestiaryPayload.send(game.player, List.of(), true);
        return game;
    }

    @Test
    void creaturesNearbyAreDiscoveredOnceAndTheBookOutlivesDeathAndRelog() {
        Game game = fresh(X, Z);
        var hen = CastingTest.dummy(game, "bestiary:ash_hen", X + 4.5, Z + 4.5);
        var spider = CastingTest.dummy(game, "bestiary:camel_spider", X - 6.5, Z + 0.5);
        var far = CastingTest.dummy(game, "bestiary:oryx", X + 30.5, Z + 0.5);
        // After 21 ticks, the hen at 4.5 blocks and the spider at 6.5 blocks have been found. The
        // oryx, 30.5 blocks away, has not.
        game.tick(21);
        assertEquals(Set.of(id("ash_hen"), id("camel_spider")), Bestiary.known(game.player));
        assertTrue(BestiaryScreens.knows(id("ash_hen")) && !BestiaryScreens.knows(id("oryx")));
        assertTrue(game.player.shown.contains("[actionbar] New bestiary entry: Ash Hen"), () -> "" + game.player.shown);
        // The found/ash_hen advancement must be complete for the player.
        var found = game.server.method_3851().method_12896(id("found/ash_hen"));
        assertTrue(game.player.method_14236().method_12882(found).method_740());

        // one already known: no second line
        var again = CastingTest.dummy(game, "bestiary:ash_hen", X - 3.5, Z - 3.5);
        // A second hen must not add a second action bar line.
        game.tick(21);
        assertEquals(1, game.player.shown.stream().filter(l -> l.equals("[actionbar] New bestiary entry: Ash Hen")).count());

        // kept across death
        game.player.method_64397(game.world, game.world.method_48963().method_48830(), Float.MAX_VALUE);
        game.tick();
        game.respawn();
        assertTrue(Bestiary.known(game.player).contains(id("camel_spider")));

        // a client that knows nothing yet learns the whole set when the player logs in
        BestiaryScreens.accept(new BestiaryPayload(true, List.of()));
        class_3222 p = game.player;
        // Fires Fabric's join event by hand and sends each packet it builds straight to this
        // player.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, q -> ServerPlayNetworking.send(p, q), game.server);
        game.tick();
        assertTrue(BestiaryScreens.knows(id("ash_hen")) && BestiaryScreens.knows(id("camel_spider")));
        assertFalse(BestiaryScreens.knows(id("oryx")));

        // Removes all four creatures so they do not linger in the area.
        for (var e : List.of(hen, spider, far, again)) e.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
