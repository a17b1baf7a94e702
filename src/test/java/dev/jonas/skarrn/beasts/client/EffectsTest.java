/*
 * Checks that effects sent from the server end up in the client's effect pools, sounds and render
 * stages. The kept helper reads a pool's size by reflection. The test then fires, in order, a
 * Skarrn bolt, a cloud bolt, a ward, a ground bolt and an ember hammer cast. After each one it
 * waits or ticks before checking the matching pool, the sounds heard, or a change in the camera.
 */
package dev.jonas.skarrn.beasts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.CreativeArea;
import dev.jonas.skarrn.ability.Forged;
import dev.jonas.skarrn.client.fx.FxManager;
import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.sound.PlaySoundEvent;

import host.Game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

/** FxPayload, BeastFx batches and Telegraph payloads leave their effects with the client. */
class EffectsTest {
    /**
     * This test's area is at z 100, apart from the z 0 and z 200 used by the other client tests
     * shown.
     */
    static final int Z = 100;

    /** How many effects a client-side pool keeps. */
    static int kept(Class<?> owner, String field) {
        // Reads the static field by reflection and counts a map's entries or a collection's
        // elements. Any other type fails the cast, and a missing field is rethrown as
        // IllegalStateException.
        try {
            var f = owner.getDeclaredField(field);
            f.setAccessible(true);
            Object pool = f.get(null);
            return pool instanceof Map<?, ?> m ? m.size() : ((Collection<?>) pool).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void payloadsLeaveTheirEffectsWithTheClient() {
        Game game = CreativeArea.at(Z);
        List<String> heard = new ArrayList<>();
        List<RenderLevelStageEvent.Stage> stages = new ArrayList<>();
        Bus.INSTANCE.addListener(EventPriority.LOWEST, (PlaySoundEvent e) -> {
            if (e.getSound() != null) heard.add(e.getSound().getClass().getSimpleName() + " " + e.getSound().method_4775());
        });
        // Render stages are recorded to prove that the sky fire is drawn after the weather.
        Bus.INSTANCE.addListener((RenderLevelStageEvent e) -> stages.add(e.getStage()));

        // FxPayload: the Skarrn's bolt at the player (in survival mode)
        game.command("gamemode survival");
        game.command("summon bestiary:skarrn " + (CreativeArea.X + 6) + " " + Game.SURFACE + " " + (Z + 6));
        game.command("bestiary attack bolt");
        // Waits up to 400 ticks for FxManager to hold an active effect.
        BossMusicTest.until(game, () -> kept(FxManager.class, "ACTIVE") > 0);
        assertTrue(kept(FxManager.class, "ACTIVE") > 0);
        CreativeArea.clear(game, Z, e -> true);
        CreativeArea.at(Z);

        // BeastFx batches: a cloud bolt becomes sky fire, drawn after the weather; a ward is kept by its block
        int strikes = kept(SkyFire.class, "STRIKES");
        // The strike count is taken before the bolt, so exactly one new strike is expected however
        // many were already kept.
        game.command("bestiary bolt cloud violet " + (CreativeArea.X + 8) + " " + Game.SURFACE + " " + Z);
        game.tick();
        assertEquals(strikes + 1, kept(SkyFire.class, "STRIKES"));
        assertTrue(stages.contains(RenderLevelStageEvent.Stage.AFTER_WEATHER));
        game.command("bestiary ward");
        // Waits up to 400 ticks for the ward to appear in its pool.
        BossMusicTest.until(game, () -> kept(Wards.class, "WARDS") > 0);
        assertTrue(kept(Wards.class, "WARDS") > 0);

        // a ground strike: the game's own thunder is muted, the sky fire's own is heard
        heard.clear();
        // The sound list was cleared first, so only sounds from this ground bolt are checked.
        game.command("bestiary bolt ground white " + (CreativeArea.X + 8) + " " + Game.SURFACE + " " + Z);
        game.tick(12);
        assertTrue(heard.contains("Thunder minecraft:sound_14865"), heard::toString);
        // The Thunder sound must be heard. No class_1109 sound whose id starts with
        // minecraft:sound_14 may be heard.
        assertTrue(heard.stream().noneMatch(s -> s.startsWith("class_1109 minecraft:sound_14")), heard::toString);

        // an ember leap lands in chunks, sparks and a camera shake (Telegraph -2)
        game.player.method_6122(class_1268.field_5808, new class_1799(Forged.EMBER_HAMMER.get()));
        game.command("bestiary cast primary");
        boolean shaken = false;
        for (int t = 0; t < 40 && !shaken; t++) {
            game.tick();
            // For up to 40 ticks, the camera's value is compared with the client player's value.
            // Any difference counts as the shake.
            shaken = game.client.field_1773.method_19418().method_19330() != game.clientPlayer.method_36454();
        }
        assertTrue(shaken);
        assertTrue(kept(Chunks.class, "LUMPS") > 0);
        // The player is left as found: the hammer's group is passed to the cooldown call and the
        // main hand is emptied.
        game.player.method_7357().method_7900(V11.group(Forged.EMBER_HAMMER.get()));
        game.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        assertTrue(game.errors.isEmpty(), () -> "errors: " + game.errors);
    }
}
