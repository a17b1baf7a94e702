/*
 * Sets the host mods property before the creative area starts, then checks that the compat pack is
 * registered as always enabled. hurt summons a fresh mob, deals 10 damage through a damage type
 * from the iceandfire namespace, discards the mob and returns the health it lost. spawn summons a
 * mob by command and returns the newest one of that type. These results compare the breath kinds
 * for each great beast. The frozen effect is then tried on a great beast and on an ordinary
 * creature before the area is cleared.
 */
package dev.jonas.skarrn.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.CreativeArea;

import host.Game;

import java.util.Comparator;
import java.util.stream.StreamSupport;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** With Ice and Fire present (the host setting -Dhost.mods), the built-in pack and the rules for its dragons' breath. */
class IceAndFireTest {
    static final int Z = 400;

    @Test
    void thePackIsOfferedAndTheGreatBeastsMeetTheBreathByItsKind() {
        // The property has to be in place before CreativeArea.at provides the game, since LOADED
        // is asserted right after.
        System.setProperty(Game.MODS, "iceandfire");
        Game game = CreativeArea.at(Z);
        assertTrue(IceAndFire.LOADED);
        assertTrue(ResourceManagerHelper.BUILTIN_PACKS.stream().anyMatch(p -> p.id().equals(class_2960.method_60655("bestiary", "compat/iceandfire"))
                && p.activationType() == ResourcePackActivationType.ALWAYS_ENABLED));

        // fire does not touch the ember heart, ice hurts it more than lightning does; the colossus the other way round
        assertEquals(0, hurt(game, "ember_heart", "dragon_fire"));
        // Only an ordering between breath kinds is checked here, not exact amounts.
        assertTrue(hurt(game, "ember_heart", "dragon_ice") > hurt(game, "ember_heart", "dragon_lightning"));
        assertEquals(0, hurt(game, "ice_colossus", "dragon_ice"));
        assertTrue(hurt(game, "ice_colossus", "dragon_fire") > hurt(game, "ice_colossus", "dragon_lightning"));
        assertEquals(0, hurt(game, "skarrn", "dragon_lightning"));
        assertTrue(hurt(game, "skarrn", "dragon_fire") > 0);
        // the frozen effect takes no great beast, but any other creature
        class_6880<class_1291> frozen = class_7923.field_41174.method_10223(class_2960.method_60655("iceandfire", "frozen")).orElseThrow();
        // The returned flag tells whether the effect took hold. It must be false for the great
        // beast and true for the fennec.
        assertFalse(spawn(game, "sand_maw").method_6092(new class_1293(frozen, 100)));
        assertTrue(spawn(game, "fennec").method_6092(new class_1293(frozen, 100)));
        CreativeArea.clear(game, Z, e -> true);
    }

    private static float hurt(Game game, String type, String breath) {
        class_1309 mob = spawn(game, type);
        float before = mob.method_6032();
        // The breath is looked up by its key in the iceandfire namespace, so each kind keeps its
        // own immunity and weakness rules.
        class_1282 source = game.world.method_48963().method_48795(
                class_5321.method_29179(class_7924.field_42534, class_2960.method_60655("iceandfire", breath)));
        // The amount is always 10, so any difference comes from the type's rules. A mob immune to
        // that breath returns 0 when before minus after is taken.
        mob.method_64397(game.world, source, 10);
        // The mob is discarded right away, so it is not still there at the next summon.
        mob.method_31472();
        return before - mob.method_6032();
    }

    private static class_1309 spawn(Game game, String type) {
        // Every summon lands at the same spot, four blocks in from the area's corner at ground
        // level.
        game.command("summon bestiary:" + type + " " + (CreativeArea.X + 4) + " " + Game.SURFACE + " " + (Z + 4));
        // Mobs of the same type can be present, for example those left by the frozen checks.
        // Taking the highest entity id picks the mob just summoned, since ids are handed out in
        // rising order.
        return (class_1309) StreamSupport.stream(game.world.method_27909().spliterator(), false)
                .filter(e -> class_7923.field_41177.method_10221(e.method_5864()).method_12832().equals(type))
                .max(Comparator.comparingInt(class_1297::method_5628)).orElseThrow();
    }
}
