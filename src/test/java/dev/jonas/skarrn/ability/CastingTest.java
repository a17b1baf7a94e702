/*
 * Presses a power key through the running client, lets ticks pass, then reads the cooldown end
 * from the player's persistent bestiary_ability_cd data, the HUD lines and the tooltip. The static
 * helpers at and dummy build a floor and a still creature. RelicsTest, TrophiesTest and
 * WeaponsTest call them too, each with its own X and Z so the tests keep to separate ground.
 * spires counts PowerBlock entities within 20 blocks of the player (squared distance under 400) as
 * the sign that a cast went through.
 */
package dev.jonas.skarrn.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.TestGame;
import dev.jonas.skarrn.neo.Persist;

import host.Game;

import java.util.Comparator;
import java.util.stream.StreamSupport;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** A power key pressed on the client goes to the server as Abilities.Cast; the cooldown comes back to the HUD and the tooltip. */
public class CastingTest {
    static final int X = 2000, Z = 0;

    /** A grass floor around (x, z) in this helper's test area, the player on it (alive, no screen open) facing south with an empty hand. */
    public static Game at(int x, int z) {
        Game game = TestGame.get();
        if (game.player.method_29504()) game.respawn();
        if (game.client.field_1755 != null) game.client.method_1507(null);
        for (int i = -20; i <= 20; i++) {
            // The 41 by 41 floor lies one block below Game.SURFACE, so a player teleported to
            // Game.SURFACE stands on it.
            for (int j = -20; j <= 20; j++) game.world.method_8652(new class_2338(x + i, Game.SURFACE - 1, z + j), class_2246.field_10219.method_9564(), 2);
        }
        game.command("gamemode survival");
        game.command("tp " + (x + 0.5) + " " + Game.SURFACE + " " + (z + 0.5));
        // Yaw and pitch are set to 0 because aimed powers, and targets placed at larger z, depend
        // on this facing.
        game.player.method_36456(0);
        game.player.method_36457(0);
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), class_1799.field_8037);
        game.tick();
        return game;
    }

    /** A creature summoned at (x, SURFACE, z) that stands still there. */
    public static class_1308 dummy(Game game, String type, double x, double z) {
        game.command("summon " + type + " " + x + " " + Game.SURFACE + " " + z);
        // The entity with the largest id is taken as the one just summoned. This holds only while
        // nothing else spawns during the command.
        class_1308 mob = (class_1308) StreamSupport.stream(game.world.method_27909().spliterator(), false)
                .max(Comparator.comparingInt(class_1297::method_5628)).orElseThrow();
        mob.method_5977(true);
        return mob;
    }

    static long spires(Game game) {
        return StreamSupport.stream(game.world.method_27909().spliterator(), false)
                .filter(e -> e instanceof PowerBlock && e.method_5707(game.player.method_73189()) < 400).count();
    }

    @Test
    void aPowerKeyCastsOnTheServerAndItsCooldownComesBackToTheHud() {
        Game game = at(X, Z);
        class_3222 p = game.player;
        // no item under the key: nothing goes
        game.key("key.bestiary.power.primary");
        game.tick(2);
        assertEquals(0, spires(game));

        game.command("give bestiary:glacier_fist");
        game.tick();
        game.key("key.bestiary.power.primary");
        game.tick(3);
        // A default of 0 stands for no cooldown recorded.
        long ends = Persist.of(p).method_68568("bestiary_ability_cd").method_68080("glacier_rift", 0L);
        long left = ends - game.world.method_75260();
        // Three ticks passed since the press, so between 191 and 200 of the 200 ticks should
        // remain. The bound of 190 leaves room for the ticks the key took to reach the server.
        assertTrue(left > 190 && left <= 200, "the rift's 200 ticks started on the server: " + left);
        assertTrue(spires(game) > 0);
        // 200 ticks at 20 per second are shown as 10.
        assertTrue(game.hud().contains("  text: 10"), () -> "the HUD counts the seconds left: " + game.hud());
        assertTrue(game.tooltip().contains("  [R] Glacier Rift  10s"), () -> "tooltip: " + game.tooltip());

        // still cooling: a second press starts nothing
        game.tick(40);
        game.key("key.bestiary.power.primary");
        game.tick(2);
        assertEquals(ends, Persist.of(p).method_68568("bestiary_ability_cd").method_68080("glacier_rift", 0L));
        // Ticks left become whole seconds rounded up by (ticks + 19) / 20: for example 151 ticks
        // gives 8 and 140 gives 7.
        String secs = "  text: " + (ends - game.world.method_75260() + 19) / 20;
        assertTrue(game.hud().stream().anyMatch(l -> l.startsWith(secs)), () -> secs + " in " + game.hud());

        // a spectator casts nothing
        long guard = Persist.of(p).method_68568("bestiary_ability_cd").method_68080("colossus_guard", 0L);
        game.command("gamemode spectator");
        game.key("key.bestiary.power.secondary");
        game.tick(2);
        assertEquals(guard, Persist.of(p).method_68568("bestiary_ability_cd").method_68080("colossus_guard", 0L));
        game.command("gamemode survival");
        game.key("key.bestiary.power.secondary");
        game.tick(2);
        // Back in survival, the same key now sets an end later than the current time.
        assertTrue(Persist.of(p).method_68568("bestiary_ability_cd").method_68080("colossus_guard", 0L) > game.world.method_75260());
        // The hand is emptied so the shared player carries no item into later tests in this JVM.
        p.method_31548().method_5447(p.method_31548().method_67532(), class_1799.field_8037);
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
