/*
 * Runs a sand maw fight from start to finish in a survival world, then checks a tomb lair and a
 * spike trap. The first test summons the maw and fights it for 500 ticks, restoring the player
 * every tick. It then halves the maw, reloads it, kills it and loots the tooth from its corpse.
 * The second test builds a lair, kills its priest and watches the nearest undead, then lays a
 * spike plate under a summoned oryx. Both tests finish by requiring an empty error list.
 */
package dev.jonas.skarrn.beasts;

import static dev.jonas.skarrn.SurvivalArea.X;
import static dev.jonas.skarrn.SurvivalArea.near;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SurvivalArea;
import dev.jonas.skarrn.neo.Parts;

import host.Game;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The sand maw's fight from under the sand, and its tomb: the undead, the worm priest, the traps. */
class SandMawTest {
    @Test
    void theMawSurfacesUnderItsPreyStrikesAndLeavesItsTooth() {
        Game game = SurvivalArea.at(1000, class_2246.field_10102, 30);
        SandMaw maw = SurvivalArea.summon(game, "bestiary:sand_maw", 12.5, 1000.5);
        // its twelve parts keep ids of their own, which no later creature takes
        class_1297 next = SurvivalArea.summon(game, "bestiary:jerboa", -6.5, 1006.5);
        // Each of the maw's parts must resolve by its own id back to that same object. The jerboa
        // is summoned just before this check, so a fresh creature must not have taken any of those
        // ids.
        for (var p : Parts.of(maw)) assertSame(p, game.world.method_31424(p.method_5628()));
        // The jerboa only probes the ids, so it is removed before the fight begins.
        next.method_31472();

        game.tick(20);
        game.click("Fight");
        Set<Integer> states = new TreeSet<>();
        float lowest = 20;
        // Each tick the player is read and then set back to 20. This makes lowest the worst damage
        // taken in any single tick, and the player cannot die during the 500 ticks. The sorted set
        // of states seen is printed if the state check fails.
        for (int i = 0; i < 500; i++) {
            lowest = Math.min(lowest, game.player.method_6032());
            game.player.method_6033(20);
            game.tick();
            states.add(maw.state());
        }
        assertTrue(states.containsAll(List.of(SandMaw.BURROW, SandMaw.RISE, SandMaw.UP)), () -> "states " + states);
        assertTrue(lowest < 20, "it hurt the player");
        assertTrue(SurvivalArea.sent("bestiary:telegraph").stream().anyMatch(t -> ((Telegraph) t).shape() == Area.CIRCLE), "its rise is warned");

        // saved and loaded it keeps its wounds and its phase
        maw.method_6033(maw.method_6063() * 0.5f);
        // One tick lets the halved value settle before the reload. The copy is compared as a list,
        // so a failure shows both the value and the phase together.
        game.tick();
        SandMaw copy = (SandMaw) SurvivalArea.reload(game, maw);
        assertEquals(List.of(maw.method_6032(), 2), List.of(copy.method_6032(), copy.phase()));

        game.command("kill bestiary:sand_maw");
        // Fifty-five ticks give the dead maw time to leave a BeastCorpse, which near then finds
        // around z 1000.
        game.tick(55);
        BeastCorpse corpse = near(game, BeastCorpse.class, 1000, 40).get(0);
        // The main hand is emptied and the player is placed two blocks short of the corpse on x.
        // This lets the looted tooth be read straight from that hand afterwards.
        game.player.method_6122(net.minecraft.class_1268.field_5808, class_1799.field_8037);
        game.command("tp " + (corpse.method_23317() - 2) + " " + Game.SURFACE + " " + corpse.method_23321());
        game.interact();
        assertSame(Beasts.SAND_MAW_TOOTH.get(), game.player.method_6047().method_7909());
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }

    @Test
    void theTombIsKeptByItsUndeadWhoFallWithTheirPriestAndItsTrapsBite() {
        Game game = SurvivalArea.at(1200);
        game.command("gamemode creative");
        game.command("bestiary lair sand");
        game.tick(101);
        List<TombUndead> undead = near(game, TombUndead.class, 1200, 60);
        assertEquals(Set.of("tomb_mummy", "tomb_guard", "jackal_mummy"),
                Set.copyOf(undead.stream().map(u -> u.method_5864().method_5882().replace("entity.bestiary.", "")).toList()));
        WormPriest priest = near(game, WormPriest.class, 1200, 60).get(0);
        // The undead closest to the priest, compared by squared distance, is the one expected to
        // fall with it.
        TombUndead near = undead.stream().min((a, b) -> Double.compare(a.method_5858(priest), b.method_5858(priest))).orElseThrow();
        game.command("kill bestiary:worm_priest");
        // Thirty ticks after the priest dies give that undead time to die as well.
        game.tick(30);
        assertTrue(near.method_29504(), "the undead near their priest fall with it");

        // a spike plate clicks under a step, then its spikes come up
        SurvivalArea.at(1400);
        // The plate sits one block below the surface at X + 3. The oryx is summoned at 3.5, so it
        // stands directly on the plate.
        game.world.method_8652(new class_2338(X + 3, Game.SURFACE - 1, 1400), TombTraps.SPIKE_PLATE.get().method_9564(), 3);
        Oryx oryx = SurvivalArea.summon(game, "bestiary:oryx", 3.5, 1400.5);
        oryx.method_5977(true);
        float health = oryx.method_6032();
        // Twelve ticks later the plate's UP property must be set and the oryx must have lost
        // health.
        game.tick(12);
        assertTrue(game.world.method_8320(new class_2338(X + 3, Game.SURFACE - 1, 1400)).method_11654(TombTraps.SpikePlate.UP));
        assertTrue(oryx.method_6032() < health, "the spikes bite");
        assertTrue(game.errors.isEmpty(), game.errors::toString);
    }
}
