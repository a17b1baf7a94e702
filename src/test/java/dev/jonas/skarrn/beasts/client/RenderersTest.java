/*
 * Checks that every bestiary entity type is drawn and that forms and armour change how the player
 * is drawn. The first test summons one of each type on a grid, ticks once, and looks each client
 * entity up in game.drawn. The second test switches to third person and compares the player's
 * vertex counts bare, with a cloak, with a cloak and crown, and in molten form. It then requires
 * that ink form skips the player render event until the form ends. Item use goes through use, and
 * the wait for a form to end goes through waitOut.
 */
package dev.jonas.skarrn.beasts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.CreativeArea;
import dev.jonas.skarrn.ability.Relics;
import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderPlayerEvent;

import host.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Each entity type is drawn through its renderer and rig; relic armour and the molten and ink forms on the player. */
class RenderersTest {
    /**
     * This test's area is at z 0.
     */
    static final int Z = 0;

    @Test
    void everyCreatureIsDrawnThroughItsRendererAndRig() {
        Game game = CreativeArea.at(Z);
        int i = 0;
        // Every bestiary id is summoned on a grid 8 cells wide, 6 blocks apart, starting 21 below
        // X and Z. For example, the tenth entity (i = 9) lands at X - 15, Z - 15.
        for (class_2960 id : class_7923.field_41177.method_10235()) {
            if (!id.method_12836().equals("bestiary")) continue;
            game.command("summon " + id + " " + (CreativeArea.X - 21 + i % 8 * 6) + " " + Game.SURFACE + " " + (Z - 21 + i / 8 * 6));
            i++;
        }
        game.tick();
        List<class_1297> kept = new ArrayList<>();
        // After one tick, the bestiary entities are collected from the client world.
        game.clientWorld.method_18112().forEach(e -> {
            if (class_7923.field_41177.method_10221(e.method_5864()).method_12836().equals("bestiary")) kept.add(e);
        });
        // More than half must still exist, using integer division. With 12 summoned, 7 passes and
        // 6 fails.
        assertTrue(kept.size() > i / 2, "most creatures outlive their first tick: " + kept.size() + " of " + i);
        for (class_1297 e : kept) {
            // game.drawn maps each drawn entity to its vertex count, so a missing entry means the
            // entity was never drawn.
            Integer vertices = game.drawn.get(e);
            assertNotNull(vertices, () -> e + " was not drawn");
            // a living creature draws its rig, one cube per bone
            if (e instanceof class_1309) assertTrue(vertices > 0, () -> e + " drew no cube");
        }
        assertTrue(game.errors.isEmpty(), () -> "errors while drawing: " + game.errors);
        CreativeArea.clear(game, Z, e -> true);
    }

    @Test
    void relicArmourAndThePlayerFormsAreDrawnSeenFromBehind() {
        Game game = CreativeArea.at(Z);
        game.key("key.togglePerspective");
        List<String> players = new ArrayList<>();
        Bus.INSTANCE.addListener(EventPriority.LOWEST, (RenderPlayerEvent.Pre e) -> players.add("drawn"));
        game.tick();
        // the bare player model has no cubes; the worn cloak and crown are drawn by their armour renderers
        assertEquals(0, game.drawn.get(game.clientPlayer));
        game.player.method_5673(class_1304.field_6174, new class_1799(Relics.MAW_CLOAK.get()));
        game.tick();
        int cloak = game.drawn.get(game.clientPlayer);
        game.player.method_5673(class_1304.field_6169, new class_1799(Relics.STORM_CROWN.get()));
        game.tick();
        // The crown must add vertices on top of the cloak's count.
        assertTrue(cloak > 0 && game.drawn.get(game.clientPlayer) > cloak);
        game.player.method_5673(class_1304.field_6174, class_1799.field_8037);
        game.player.method_5673(class_1304.field_6169, class_1799.field_8037);

        // molten form: the golem is drawn in the player's place
        assertTrue(use(game, Relics.EFFIGY.get()));
        game.tick();
        assertTrue(Relics.in(game.clientPlayer, "molten_form"));
        assertTrue(game.drawn.get(game.clientPlayer) > 0);
        waitOut(game, "molten_form");

        // ink form: the player is not drawn at all
        assertTrue(use(game, Relics.DEEP_PEARL.get()));
        // The list is cleared before ink form ticks, so any entry added now would mean the player
        // was drawn.
        players.clear();
        game.tick(3);
        assertTrue(Relics.in(game.clientPlayer, "ink_form"));
        assertEquals(List.of(), players);
        assertEquals(0, game.drawn.get(game.clientPlayer));
        waitOut(game, "ink_form");
        game.tick();
        // Once the form ends, the player render event must fire again.
        assertTrue(!players.isEmpty(), "drawn again once the form is over");
        // Toggles the perspective back so later tests start as before.
        game.key("key.togglePerspective");
        assertTrue(game.errors.isEmpty(), () -> "errors while drawing: " + game.errors);
    }

    /**
     * Holds the item in the main hand and uses it, then clears the item's group and empties the
     * hand. It returns whether the use went through.
     */
    private static boolean use(Game game, class_1792 item) {
        game.player.method_6122(class_1268.field_5808, new class_1799(item));
        boolean went = game.use().method_23665();
        game.player.method_7357().method_7900(V11.group(item));
        game.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        return went;
    }

    private static void waitOut(Game game, String form) {
        // Ticks while the server player still has the form, for at most 400 ticks.
        for (int t = 0; t < 400 && Relics.in(game.player, form); t++) game.tick();
    }
}
