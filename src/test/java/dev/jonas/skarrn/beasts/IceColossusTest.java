/*
 * Three tests on ice beasts, each in its own SurvivalArea. The first raises the glacier hall lair
 * and checks its guards. There must be three distinct guard classes, each still near its post
 * after 300 ticks, and posts must survive a reload. It also checks that a frost wolf pack turns to
 * EATING after a kill. The second measures one 10-point blow to the player from two beasts, using
 * blow, to compare how protection counts. The third runs an ice colossus fight through its states,
 * telegraphs, boss bar, phase 2 ward and reload, then loots a slain one's corpse.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static dev.jonas.skarrn.SurvivalArea.near;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;

import host.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The ice colossus fight, and the ice guards the glacier hall keeps at their posts (and a frost wolf pack's kill). */
class IceColossusTest {
    @Test
    void theGlacierHallKeepsItsGuardsAtTheirPosts() {
        Game game = SurvivalArea.at(600, class_2246.field_10219, 60);
        game.command("gamemode creative");
        game.command("bestiary lair ice");
        game.tick(201);
        List<IceGuard> guards = near(game, IceGuard.class, 600, 60);
        // Exactly three distinct concrete IceGuard classes must be found within 60 of z 600.
        assertTrue(guards.stream().map(g -> g.getClass()).distinct().count() == 3, () -> "guards: " + guards);
        game.tick(300);
        // Distance is the square root of method_10262 from the guard's block to its post, with 2
        // allowed beyond keepTo().
        for (IceGuard g : guards) assertTrue(Math.sqrt(g.method_24515().method_10262(g.post)) <= g.keepTo() + 2, () -> g + " strayed " + Math.sqrt(g.method_24515().method_10262(g.post)) + " from " + g.post);
        // saved and loaded, a posted wolf or warden is still posted (and so never despawns)
        for (IceGuard g : List.of(guards.stream().filter(g -> g instanceof FrostWolf).findFirst().orElseThrow(),
                guards.stream().filter(g -> g instanceof GlacierWarden).findFirst().orElseThrow())) {
            IceGuard copy = (IceGuard) SurvivalArea.reload(game, g);
            assertEquals(g.post, copy.post);
            // method_5974(200) must be false on the reloaded copy, which the comment above ties to
            // a posted guard never despawning.
            assertFalse(copy.method_5974(200));
        }

        // a frost wolf's kill is a meal for the hungry pack around it
        SurvivalArea.at(700);
        game.command("gamemode creative");
        FrostWolf hunter = SurvivalArea.summon(game, "bestiary:frost_wolf", 3.5, 700.5);
        FrostWolf pack = SurvivalArea.summon(game, "bestiary:frost_wolf", 6.5, 704.5);
        net.minecraft.class_1309 prey = SurvivalArea.summon(game, "bestiary:jerboa", 4.5, 700.5);
        // The hunter strikes the prey directly through method_6121 every 11 ticks, up to 20 times,
        // until method_5805 turns false.
        for (int i = 0; i < 20 && prey.method_5805(); i++) {
            hunter.method_6121(game.world, prey);
            game.tick(11);
        }
        // Waits up to 200 ticks for the second wolf, which never struck, to switch to
        // FrostWolf.EATING.
        for (int i = 0; i < 200 && pack.mode() != FrostWolf.EATING; i++) game.tick();
        assertEquals(FrostWolf.EATING, pack.mode());
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    @Test
    void enchantmentProtectionCountsForHalfAgainstItsBlows() {
        Game game = SurvivalArea.at(900);
        game.command("give minecraft:iron_chestplate");
        game.command("enchant minecraft:protection 4");
        game.player.method_5673(class_1304.field_6174, game.player.method_6047().method_7971(1));
        // a 10-point blow is 12 against a player; protection IV takes 4/25 of it off, against the colossus 2/25
        assertEquals(12 * (1 - 2 / 25f), blow(game, SurvivalArea.summon(game, "bestiary:ice_colossus", 12.5, 900.5)), 0.01f);
        assertEquals(12 * (1 - 4 / 25f), blow(game, SurvivalArea.summon(game, "bestiary:trap_crown", -12.5, 900.5)), 0.01f);
        // Removes both summoned beasts found within 20 of z 900 through method_31472.
        near(game, Beast.class, 900, 20).forEach(Beast::method_31472);
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    /** What a 10-point blow of the beast takes off the player. */
    private static float blow(Game game, class_1309 by) {
        // method_6033(20) and field_6008 = 0 on every call make each measured blow start from the
        // same state. The result is 20 minus what method_6032 reads after the hit.
        game.player.method_6033(20);
        game.player.field_6008 = 0;
        game.player.method_64397(game.world, game.world.method_48963().method_48812(by), 10);
        return 20 - game.player.method_6032();
    }

    @Test
    void itFightsWithWarnedBlowsRaisesPillarsAndLeavesItsHeart() {
        Game game = SurvivalArea.at(800, class_2246.field_10219, 40);
        // the old name still summons it, and the old heart is the colossus heart
        IceColossus c = SurvivalArea.summon(game, "bestiary:hrimvar_colossus", 12.5, 800.5);
        game.command("give bestiary:hrimvar_heart");
        assertSame(Beasts.COLOSSUS_HEART.get(), game.player.method_6047().method_7909());

        game.tick(20);
        game.click("Fight");
        game.tick(2);
        assertTrue(c.angry());
        assertSame(game.player, c.method_5968());
        Set<String> states = new TreeSet<>();
        // Gathers the name of every state visited over 400 ticks, with the player kept at 20. At
        // least 4 distinct names must appear, and the TreeSet keeps the failure message sorted.
        for (int i = 0; i < 400; i++) {
            game.player.method_6033(20);
            game.tick();
            states.add(c.stateName(c.state()));
        }
        assertTrue(states.size() >= 4, () -> "states: " + states);
        assertTrue(SurvivalArea.sent("bestiary:telegraph").stream().anyMatch(t -> ((Telegraph) t).shape() >= 0), "a warned blow");
        assertTrue(c.bar.method_14092().contains(game.player));

        // nearly half its health gone: phase 2 raises the warded pillars
        c.method_64397(game.world, game.world.method_48963().method_48802(game.player), c.method_6063() * 0.45f);
        game.tick(3);
        assertEquals(2, c.phase());
        assertTrue(c.pillars != null && c.pillars.standing());
        float hp = c.method_6032();
        // While the pillars stand, a further 50 damage must leave method_6032 exactly at hp.
        c.method_64397(game.world, game.world.method_48963().method_48802(game.player), 50);
        assertEquals(hp, c.method_6032(), "the ward holds");
        IceColossus copy = (IceColossus) SurvivalArea.reload(game, c);
        assertEquals(List.of(hp, 2), List.of(copy.method_6032(), copy.phase()));

        // a second one, slain: its corpse gives its heart and blue ice
        c.method_31472();
        IceColossus d = SurvivalArea.summon(game, "bestiary:ice_colossus", -12.5, 800.5);
        game.command("kill bestiary:ice_colossus");
        // 85 ticks let the second colossus's corpse appear. Its loot must hold COLOSSUS_HEART and
        // a stack of field_8178 of at least 6.
        game.tick(85);
        BeastCorpse corpse = near(game, BeastCorpse.class, 800, 40).get(0);
        game.player.method_6122(net.minecraft.class_1268.field_5808, class_1799.field_8037);
        game.command("tp " + (corpse.method_23317() - 3) + " " + Game.SURFACE + " " + corpse.method_23321());
        game.interact();
        List<class_1799> got = new ArrayList<>();
        for (int i = 0; i < game.player.method_31548().method_5439(); i++) got.add(game.player.method_31548().method_5438(i));
        assertTrue(got.stream().anyMatch(s -> s.method_7909() == Beasts.COLOSSUS_HEART.get()));
        assertTrue(got.stream().anyMatch(s -> s.method_7909() == class_1802.field_8178 && s.method_7947() >= 6));
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
