package dev.jonas.skarrn.entity;

import static dev.jonas.skarrn.SurvivalArea.X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;
import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.fx.FxPayload;
import dev.jonas.skarrn.world.BurntClearingPiece;

import host.Game;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3341;
import net.minecraft.class_5819;

import org.junit.jupiter.api.Test;

/** The Skarrn from her egg and her clearing, through three phases to the corpse that leaves the lightning antler. */
class SkarrnTest {
    static List<SkarrnEntity> skarrns(Game game, int z) {
        return game.world.method_18467(SkarrnEntity.class, new class_238(X - 48, Game.SURFACE - 8, z - 48, X + 48, Game.SURFACE + 16, z + 48));
    }

    /** Ticks until the test holds (at most n ticks), keeping the player alive. */
    static void until(Game game, int n, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < n && !done.getAsBoolean(); i++) {
            game.player.method_6033(20);
            game.tick();
        }
    }

    @Test
    void sheComesFromHerEggFightsThroughThreePhasesAndLeavesTheAntler() {
        Game game = SurvivalArea.at(0, class_2246.field_10219, 40);
        game.command("give bestiary:skarrn_spawn_egg 2");
        game.useOn(new class_2338(X + 3, Game.SURFACE - 1, 0));
        SkarrnEntity s = skarrns(game, 0).get(0);
        assertEquals(1, game.player.method_6047().method_7947(), "one egg used");

        // she greets the player who sees her; a blow makes them her foe
        game.tick(20);
        assertEquals("Skarrn", game.screen().get(0).replaceAll("screen: (.*) \\(BossTalkScreen\\)", "$1"));
        game.click("Fight");
        game.command("tp " + s.method_23317() + " " + s.method_23318() + " " + (s.method_23321() - 2));
        game.attack();
        assertSame(game.player, s.method_5968());
        Set<String> attacks = new TreeSet<>();
        for (int i = 0; i < 600; i++) {
            until(game, 1, () -> false);
            if (!s.combat.currentAttack().equals("none")) attacks.add(s.combat.currentAttack());
        }
        assertTrue(attacks.size() >= 3, () -> "attacks: " + attacks);

        // at 55% she breaks an antler and enters phase 2, where stray lightning warns of its strike spots
        game.command("bestiary hp 55");
        until(game, 200, () -> s.phase() == 2);
        assertTrue(s.broken() != 0);
        SurvivalArea.SENT.clear();
        java.util.function.BooleanSupplier stray = () -> SurvivalArea.sent("bestiary:fx").stream()
                .anyMatch(p -> p instanceof FxPayload f && f.kind() == FxPayload.WARN && f.f1() == 2.3f && f.f2() == 22);
        until(game, 300, stray);
        assertTrue(stray.getAsBoolean(), "a stray bolt's warning");
        game.command("bestiary hp 20");
        until(game, 200, () -> s.phase() == 3);
        assertEquals(3, s.broken(), "both antlers broken");

        // saved and loaded, she keeps her health, phase and broken antlers
        SkarrnEntity copy = (SkarrnEntity) SurvivalArea.reload(game, s);
        assertEquals(List.of(s.method_6032(), 3, 3), List.of(copy.method_6032(), copy.phase(), copy.broken()));

        // she dies slowly, then a corpse lies there; using it leaves the lightning antler
        game.command("kill bestiary:skarrn");
        game.tick(205);
        List<SkarrnCorpseEntity> corpses = game.world.method_18467(SkarrnCorpseEntity.class, s.method_5829().method_1014(4));
        assertEquals(1, corpses.size());
        game.player.method_6122(net.minecraft.class_1268.field_5808, net.minecraft.class_1799.field_8037);
        game.command("tp " + (corpses.get(0).method_23317() - 2) + " " + corpses.get(0).method_23318() + " " + corpses.get(0).method_23321());
        game.interact();
        List<class_1542> drops = game.world.method_18467(class_1542.class, corpses.get(0).method_5829().method_1014(3));
        assertSame(SkarrnMod.LIGHTNING_ANTLER.get(), drops.get(0).method_6983().method_7909());
        assertTrue(corpses.get(0).method_31481());

        // a burnt clearing's piece, placed as a structure places it, brings one Skarrn to its centre
        SurvivalArea.at(200);
        class_2338 centre = new class_2338(X, Game.SURFACE - 1, 200);
        new BurntClearingPiece(centre, 12, 7).method_14931(game.world, null, null, class_5819.method_43047(), class_3341.method_14665(),
                new net.minecraft.class_1923(centre), centre);
        List<SkarrnEntity> home = skarrns(game, 200);
        assertEquals(1, home.size());
        assertTrue(home.get(0).method_24515().method_10262(centre) <= 8, () -> "at " + home.get(0).method_24515());
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
