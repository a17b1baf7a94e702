/*
 * Drives Abilities.tryCast directly on a bare server and player, with one plain item in the main
 * hand and in an equipment slot, so that keys PRIMARY, SECONDARY and HEAD each find their ability.
 * Three abilities share that item: one with a 40-tick cooldown, one with a negative cooldown, and
 * one whose action always returns false. The casts array counts how often each action ran, because
 * its pre-increment comparison yields the result.
 */
package dev.jonas.skarrn.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class AbilitiesTest {

    @Test
    void positiveCooldownsAreKeptByTheModNegativeOnesAreLeftToTheItem() {
        MinecraftServer server = new MinecraftServer() {};
        class_3218 world = server.method_30002();
        class_3222 p = new class_3222(server, world, new GameProfile(UUID.randomUUID(), "caster"), class_8791.method_53821());
        world.method_8649(p);
        class_1792 relic = new class_1792(new class_1792.class_1793());
        p.method_6122(class_1268.field_5808, new class_1799(relic));
        p.method_5673(class_1304.field_6169, new class_1799(relic));
        int[] casts = new int[3];
        Abilities.Ability own = Abilities.add("test_own", Abilities.Key.PRIMARY, () -> relic, 40, 0, (l, pl, s) -> ++casts[0] > 0, "bestiary_test");
        Abilities.Ability item = Abilities.add("test_item", Abilities.Key.SECONDARY, () -> relic, -40, 0, (l, pl, s) -> ++casts[1] > 0, "bestiary_test");
        Abilities.Ability fizzle = Abilities.add("test_fizzle", Abilities.Key.HEAD, () -> relic, 40, 0, (l, pl, s) -> ++casts[2] < 0, "bestiary_test");

        // The clock starts at 1000, so the 40-tick wait ends at 1040: a cast at 1039 is refused
        // and one at 1040 goes, giving the second run in casts[0].
        world.setTime(1000, 1000);
        assertTrue(Abilities.tryCast(p, Abilities.Key.PRIMARY));
        assertFalse(Abilities.tryCast(p, Abilities.Key.PRIMARY), "cooling down");
        world.setTime(1039, 1039);
        assertFalse(Abilities.tryCast(p, Abilities.Key.PRIMARY));
        world.setTime(1040, 1040);
        assertTrue(Abilities.tryCast(p, Abilities.Key.PRIMARY));
        assertEquals(2, casts[0]);

        // A negative cooldown is the item's own: the mod keeps none.
        assertTrue(Abilities.tryCast(p, Abilities.Key.SECONDARY));
        // Both casts go, so the mod kept no wait for the negative cooldown.
        assertTrue(Abilities.tryCast(p, Abilities.Key.SECONDARY));
        assertFalse(Abilities.waiting(p, item));

        // An action that did not go starts no cooldown.
        assertFalse(Abilities.tryCast(p, Abilities.Key.HEAD));
        // ++casts[2] < 0 is false from the first run on, so tryCast fails each time. The action
        // still ran twice, because its failure started no wait.
        assertFalse(Abilities.tryCast(p, Abilities.Key.HEAD));
        assertEquals(2, casts[2]);
        assertFalse(Abilities.waiting(p, fizzle));
        // The positive ability is still waiting, because its cast at 1040 began a new 40-tick
        // wait.
        assertTrue(Abilities.waiting(p, own));
    }
}
