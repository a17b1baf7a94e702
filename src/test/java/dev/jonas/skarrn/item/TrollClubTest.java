/*
 * Checks that the troll club slows and disarms a wielder lacking strength, and strikes hard once
 * the molten form supplies it. The club is placed in one inventory slot, and the wielder's speed
 * and a hit on an oryx dummy are measured. The effigy relic is then used from that slot, the club
 * is put back, and both are measured again. The end of the test empties the slot and undoes the
 * setup.
 */
package dev.jonas.skarrn.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.ability.CastingTest;
import dev.jonas.skarrn.ability.Relics;
import dev.jonas.skarrn.beasts.Beasts;

import host.Game;

import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** The troll club drags a weak wielder (no blows, slower) and hits hard in a strong one's hands. */
class TrollClubTest {
    static final int X = 2000, Z = 160;

    @Test
    void onlyAStrongWielderSwingsTheClub() {
        Game game = CastingTest.at(X, Z);
        class_3222 p = game.player;
        class_1308 dummy = CastingTest.dummy(game, "bestiary:oryx", X + 0.5, Z + 2.5);
        int slot = p.method_31548().method_67532();
        class_1799 club = new class_1799(Beasts.TROLL_CLUB.get());
        p.method_31548().method_5447(slot, club);
        game.tick(2);
        // 0.065 is 65 % of a 0.1 base, the 35 % drag the message names.
        assertEquals(0.065, p.method_45325(class_5134.field_23719), 1e-6, "dragged: 35 % slower");
        game.attack();
        // Equal current and maximum health means the swing dealt nothing.
        assertEquals(dummy.method_6063(), dummy.method_6032(), "too heavy to swing");
        assertTrue(p.shown.contains("[actionbar] " + class_2561.method_43471("item.bestiary.troll_club.heavy").getString()), () -> "" + p.shown);

        // the molten form makes the wielder strong: 1 + 13 from the club + 4 from the form
        p.method_31548().method_5447(slot, new class_1799(Relics.EFFIGY.get()));
        game.tick();
        p.method_7357().method_7900(p.method_7357().method_62836(p.method_6047()));
        game.use();
        p.method_31548().method_5447(slot, club);
        game.tick(2);
        // 0.08 is 80 % of the same base: the drag is gone and only the form's slowdown stays.
        assertEquals(0.08, p.method_45325(class_5134.field_23719), 1e-6, "only the form's own 20 %");
        game.attack();
        assertEquals(dummy.method_6063() - 18, dummy.method_6032(), 1e-3);

        game.tick(300);
        p.method_31548().method_5447(slot, class_1799.field_8037);
        p.method_7357().method_7900(p.method_7357().method_62836(new class_1799(Relics.EFFIGY.get())));
        dummy.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
