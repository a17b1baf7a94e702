/*
 * Checks, against the single game from TestGame.get(), that the mod's start left its entity type
 * under two ids and its second entry under a third, and registered a renderer factory and at least
 * one key binding for the client. It also checks that hurting a creature posts one damage event on
 * the bus. The first test requires the start to have logged no errors. The second adds a listener
 * to the static Bus that stays registered for any later test in the same JVM.
 */
package dev.jonas.skarrn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;

import host.Game;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the mod's start on both sides, and a hook of an applied mixin. */
class StartTest {

    @Test
    void startRegistersUnderBothIdsAndTheClientSide() {
        Game game = TestGame.get();
        class_1299<?> skarrn = class_7923.field_41177.method_63535(class_2960.method_60655("bestiary", "skarrn"));
        assertSame(SkarrnMod.SKARRN.get(), skarrn);
        // assertSame on both ids means the two registrations must hold one type instance, not two
        // equal ones.
        assertSame(skarrn, class_7923.field_41177.method_63535(class_2960.method_60655("skarrn", "skarrn")));
        assertSame(SkarrnMod.BESTIARY.get(), class_7923.field_41178.method_63535(class_2960.method_60655("skarrn", "bestiary")));
        // A factory keyed by the looked-up type shows the client side of the start ran, not only
        // the common side.
        assertNotNull(EntityRendererRegistry.FACTORIES.get(skarrn));
        assertTrue(KeyBindingHelper.MOD_KEYS.size() > 0);
        assertTrue(game.errors.isEmpty(), () -> "errors in the start: " + game.errors);
    }

    @Test
    void damageHookPostsThroughTheAppliedMixin() {
        Game game = TestGame.get();
        List<Float> seen = new ArrayList<>();
        Bus.INSTANCE.addListener((LivingIncomingDamageEvent e) -> seen.add(e.getAmount()));
        class_1309 mob = (class_1309) class_1299.field_6055.method_5883(game.world, class_3730.field_16471);
        game.world.method_8649(mob);
        mob.method_64397(game.world, game.world.method_48963().method_48830(), 3.0F);
        // Exactly one event carrying 3.0 is expected, so a hook that posted twice or changed the
        // amount before posting fails here.
        assertEquals(List.of(3.0F), seen);
    }
}
