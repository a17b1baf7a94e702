/*
 * Uses trophies with the use action at (2000, 120). The colossus heart is used on an oryx 4 blocks
 * ahead, then the crown's head power on that frozen oryx, then deep ink on a second oryx placed 6
 * blocks past the player's z after the blink. The repeated use of the heart must not count as
 * accepted, because its cooldown is still running.
 */
package dev.jonas.skarrn.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.beasts.Beasts;

import host.Game;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Trophy abilities (right-click), here the colossus heart's frost breath and the deep mother's ink, and a combo. */
class TrophiesTest {
    static final int X = 2000, Z = 120;

    @Test
    void frostBreathFreezesInkBlindsAndLightningShattersTheFrozen() {
        Game game = CastingTest.at(X, Z);
        class_3222 p = game.player;
        class_1308 a = CastingTest.dummy(game, "bestiary:oryx", X + 0.5, Z + 4.5);
        WeaponsTest.hold(game, new class_1799(Beasts.COLOSSUS_HEART.get()));
        assertTrue(game.use().method_23665());
        game.tick(30);
        assertTrue(a.method_6059(class_1294.field_5909), "slowed");
        // Frozen means at least half of the creature's maximum frozen ticks.
        assertTrue(a.method_32312() >= a.method_32315() / 2, () -> "frozen: " + a.method_32312());
        assertTrue(a.method_6032() < a.method_6063());
        assertFalse(game.use().method_23665(), "the breath is still cooling down");

        // lightning on the frozen: the bolt step thaws it for 6 more
        float before = a.method_6032();
        p.method_5673(class_1304.field_6169, new class_1799(Relics.STORM_CROWN.get()));
        game.tick();
        game.key("key.bestiary.power.head");
        game.tick(2);
        // A loss of 12 or more is needed. RelicsTest shows the bolt step alone takes 6 from a
        // creature it strikes, so the frozen target must have taken 6 more.
        assertTrue(before - a.method_6032() >= 12, () -> "shattered: " + before + " -> " + a.method_6032());
        p.method_5673(class_1304.field_6169, class_1799.field_8037);

        // the ink: one thrown, a cloud that blinds
        class_1308 b = CastingTest.dummy(game, "bestiary:oryx", X + 0.5, p.method_23321() + 6);
        WeaponsTest.hold(game, new class_1799(Beasts.DEEP_INK.get(), 3));
        assertTrue(game.use().method_23665());
        game.tick(20);
        // Three ink held, one thrown: two must remain in the hand.
        assertEquals(2, p.method_6047().method_7947());
        assertTrue(b.method_6059(class_1294.field_5919), "blinded by the ink cloud");

        WeaponsTest.hold(game, class_1799.field_8037);
        a.method_31472();
        b.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
