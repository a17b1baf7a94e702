package dev.jonas.skarrn.folk;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

/** The folk: the troll on its bridge (no toll without Opus; TrollTollTest has it with Opus), the kobold, the nix, the wisp, the night flutter. */
class FolkTest {
    static int coal(Game game) {
        int n = 0;
        for (int i = 0; i < game.player.method_31548().method_5439(); i++) {
            if (game.player.method_31548().method_5438(i).method_31574(class_1802.field_8713)) n += game.player.method_31548().method_5438(i).method_7947();
        }
        return n;
    }

    @Test
    void theFolkHaltSnatchTradeAndFade() {
        Game game = SurvivalArea.at(3000);
        // the bridge troll halts an unpaid player; without Opus it takes no toll
        Troll troll = SurvivalArea.summon(game, "bestiary:bridge_troll", 7.5, 3000.5);
        game.tick(5);
        assertTrue(game.player.shown.contains("[chat] <Bridge Troll> Halt! This is my bridge."), () -> "" + game.player.shown);
        troll.method_31472();

        // the kobold walks up to a player carrying ore, snatches some and runs
        game.command("give minecraft:coal 8");
        Kobold kobold = SurvivalArea.summon(game, "bestiary:kobold", 6.5, 3006.5);
        for (int i = 0; i < 1200 && coal(game) == 8; i++) {
            // a kobold that wandered out of sight is followed
            if (kobold.method_5858(game.player) > 144) game.command("tp " + (kobold.method_23317() + 3) + " " + kobold.method_23318() + " " + kobold.method_23321());
            game.tick();
        }
        assertTrue(coal(game) < 8 && coal(game) >= 4, "snatched 1 to 4: " + coal(game));
        kobold.method_31472();
        game.command("tp " + (SurvivalArea.X + 0.5) + " " + Game.SURFACE + " 3000.5");

        // the nix trades with whoever right-clicks her
        Nix nix = SurvivalArea.summon(game, "bestiary:nix", 2.5, 3000.5);
        game.interact();
        assertSame(game.player, nix.method_8257());
        assertFalse(nix.method_8264().isEmpty());
        // angered, she throws her trident at whoever stands 4 to 16 blocks off, and it flies
        game.escape();
        nix.method_5808(X + 10.5, Game.SURFACE, 3000.5, 90, 0);
        nix.method_5980(game.player);
        game.tick(5);
        assertFalse(game.world.method_18467(net.minecraft.class_1685.class, nix.method_5829().method_1014(16)).isEmpty(), "her trident flies");
        nix.method_31472();

        // a wisp caught in daylight under the open sky fades
        Wisp wisp = SurvivalArea.summon(game, "bestiary:wisp", -1.5, 3000.5);
        game.tick(2);
        assertTrue(game.world.method_8530() && wisp.method_31481());

        // saved and loaded, each keeps its wounds
        for (String id : List.of("mountain_troll", "bridge_troll", "forest_troll", "kobold", "nix", "wisp", "night_flutter")) {
            class_1309 a = SurvivalArea.summon(game, "bestiary:" + id, 8.5, 3010.5);
            a.method_6033(a.method_6063() / 2);
            assertEquals(a.method_6032(), ((class_1309) SurvivalArea.reload(game, a)).method_6032(), id);
            a.method_31472();
        }
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
