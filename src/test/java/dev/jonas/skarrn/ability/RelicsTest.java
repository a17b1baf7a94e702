/*
 * Runs, at (2000, 40), the effigy's primary power outside and inside its form, then the storm
 * crown's head power. The oryx near stands 2.5 blocks east for the slam. onPath stands 8.5 blocks
 * south, in line with the player's facing, for the blink. Both creatures are removed at the end
 * and the crown is taken off. The effigy's item cooldown is also touched so that later tests on
 * the shared game start from a known state.
 */
package dev.jonas.skarrn.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.neo.Persist;

import host.Game;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** Relic abilities, here the molten effigy's form and slam and the storm crown's bolt step. */
class RelicsTest {
    static final int X = 2000, Z = 40;

    @Test
    void moltenFormSlamsAndTheCrownBlinksOnItsCharges() {
        Game game = CastingTest.at(X, Z);
        class_3222 p = game.player;
        class_1308 near = CastingTest.dummy(game, "bestiary:oryx", X + 2.5, Z + 0.5);
        WeaponsTest.hold(game, new class_1799(Relics.EFFIGY.get()));
        // the slam needs the form: outside it nothing goes and no cooldown starts
        game.key("key.bestiary.power.primary");
        game.tick(12);
        // Full health and no cooldown end after now show the slam did nothing outside the form.
        assertEquals(near.method_6063(), near.method_6032());
        assertTrue(Persist.of(p).method_68568("bestiary_ability_cd").method_68080("magma_slam", 0L) <= game.world.method_75260());

        p.method_7357().method_7900(p.method_7357().method_62836(p.method_6047()));
        game.use();
        assertTrue(Relics.in(p, "molten_form"));
        // The form is checked through a player attribute that must read 1.35 within 1e-6.
        assertEquals(1.35, p.method_45325(class_5134.field_47760), 1e-6);
        game.key("key.bestiary.power.primary");
        game.tick(12);
        assertTrue(near.method_6032() <= near.method_6063() - 8, () -> "slammed: " + near.method_6032());
        assertTrue(near.method_20802() > 0, "set on fire");
        assertTrue(Persist.of(p).method_68568("bestiary_ability_cd").method_68080("magma_slam", 0L) > game.world.method_75260());
        // After the 12 ticks already spent plus 300 more, 312 ticks have passed since the use,
        // past the form's 300.
        game.tick(300);
        assertFalse(Relics.in(p, "molten_form"), "the form ends after 300 ticks");

        // the crown put on by using it: a blink along the look spends one of two charges, which the HUD shows
        class_1308 onPath = CastingTest.dummy(game, "bestiary:oryx", X + 0.5, Z + 8.5);
        WeaponsTest.hold(game, new class_1799(Relics.STORM_CROWN.get()));
        game.use();
        double z0 = p.method_23321();
        game.key("key.bestiary.power.head");
        game.tick(2);
        // Facing south at yaw 0, a move of more than 10 blocks in z is the blink. onPath at 8.5
        // lies inside it.
        assertTrue(p.method_23321() > z0 + 10, () -> "blinked to " + p.method_73189());
        // A loss of exactly 6 health means the blink struck the creature on its path once.
        assertEquals(onPath.method_6063() - 6, onPath.method_6032(), 1e-3);
        // The client's count is one of the two charges left after one blink.
        assertEquals(1, Abilities.CLIENT_CHARGE.get("bolt_step"));
        assertTrue(game.hud().stream().anyMatch(l -> l.contains("1")), () -> "" + game.hud());

        p.method_5673(class_1304.field_6169, class_1799.field_8037);
        p.method_7357().method_7900(p.method_7357().method_62836(new class_1799(Relics.EFFIGY.get())));
        near.method_31472();
        onPath.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
