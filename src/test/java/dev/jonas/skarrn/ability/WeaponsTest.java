/*
 * Tests weapons at (2000, 80) through the same power keys and use action. Results are read from
 * creature health, position and blindness, the held item, and the cooldown end stored in
 * bestiary_ability_cd. hold replaces the selected hotbar stack and ticks once, so the change
 * reaches the client before the next key or use. The second test requires that, after a rift
 * brings the scythe back, it exists as exactly one stack, counted over the inventory and nearby
 * item entities.
 */
package dev.jonas.skarrn.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.neo.Persist;

import host.Game;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Forged and other weapons, here the deep trident's mother's call, the vine whip and the storm scythe. */
class WeaponsTest {
    static final int X = 2000, Z = 80;

    static void hold(Game game, class_1799 stack) {
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), stack);
        game.tick();
    }

    @Test
    void theTridentCallsArmsTheWhipReelsInAndTheScytheComesBack() {
        Game game = CastingTest.at(X, Z);
        class_3222 p = game.player;
        class_1308 ahead = CastingTest.dummy(game, "bestiary:oryx", X + 0.5, Z + 4.5);
        hold(game, new class_1799(Forged.DEEP_TRIDENT.get()));
        game.key("key.bestiary.power.secondary");
        // 40 ticks give the called arms time to land on the oryx 4.5 blocks ahead.
        game.tick(40);
        assertTrue(ahead.method_6032() <= ahead.method_6063() - 8, () -> "the arms slammed: " + ahead.method_6032());
        assertTrue(ahead.method_6059(class_1294.field_5919), "inked blind");

        // the whip: a miss costs no cooldown, a catch hurts and reels in
        hold(game, new class_1799(VineWhip.WHIP.get()));
        // At yaw 180 the player faces away from every creature here, so the lash catches nothing.
        p.method_36456(180);
        game.key("key.bestiary.power.primary");
        game.tick(20);
        // An end at or before now means the miss started no cooldown.
        assertTrue(Persist.of(p).method_68568("bestiary_ability_cd").method_68080("vine_lash", 0L) <= game.world.method_75260());
        p.method_36456(0);
        class_1308 far = CastingTest.dummy(game, "bestiary:oryx", X + 0.5, Z + 12.5);
        game.key("key.bestiary.power.primary");
        game.tick(30);
        // A catch at 12.5 blocks must cost exactly 4 health.
        assertEquals(far.method_6063() - 4, far.method_6032(), 1e-3);
        // Below Z + 8 means the creature was pulled at least 4.5 of its 12.5 blocks toward the
        // player.
        assertTrue(far.method_23321() < Z + 8, () -> "reeled in to " + far.method_73189());
        assertTrue(Persist.of(p).method_68568("bestiary_ability_cd").method_68080("vine_lash", 0L) > game.world.method_75260());

        // the scythe: thrown, the hand keeps the chain; used again, the blade comes back
        hold(game, new class_1799(StormScythe.SCYTHE.get()));
        game.use();
        game.tick(10);
        // While the blade is out, the hand must hold the chain item in its place.
        assertSame(StormScythe.CHAIN.get(), p.method_6047().method_7909());
        game.use();
        game.tick(60);
        assertSame(StormScythe.SCYTHE.get(), p.method_6047().method_7909());

        hold(game, class_1799.field_8037);
        ahead.method_31472();
        far.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }

    @Test
    void aScytheBroughtThroughARiftIsRecalledNotSummonedTwice() {
        Game game = CastingTest.at(X, Z);
        class_3222 p = game.player;
        hold(game, new class_1799(StormScythe.SCYTHE.get()));
        game.use();
        game.tick(10);
        // the thrown blade is gone, so the chain opens a rift; used again while the blade comes
        game.world.method_18467(StormScythe.Thrown.class, p.method_5829().method_1014(96)).forEach(class_1297::method_31472);
        game.use();
        // 21 ticks after the rift opens, with the blade on its way, the next use must recall it
        // and not bring a second.
        game.tick(21);
        game.use();
        game.tick(80);
        int scythes = 0;
        // Counting inventory slots and dropped items within 16 blocks finds a second scythe
        // wherever it landed.
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            if (p.method_31548().method_5438(i).method_31574(StormScythe.SCYTHE.get())) scythes++;
        }
        for (class_1542 drop : game.world.method_18467(class_1542.class, p.method_5829().method_1014(16))) {
            if (drop.method_6983().method_31574(StormScythe.SCYTHE.get())) scythes++;
        }
        assertEquals(1, scythes);
        hold(game, class_1799.field_8037);
    }
}
