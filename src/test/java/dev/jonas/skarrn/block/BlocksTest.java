package dev.jonas.skarrn.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.ability.CastingTest;

import host.Game;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.junit.jupiter.api.Test;

/** The clearing's blocks: ash layers stack and need ground, embers burn what stands on them, embers and smouldering logs glow. */
class BlocksTest {
    static final int X = 2000, Z = 280;

    @Test
    void ashLayersStackAndFallEmbersBurnAndGlow() {
        Game game = CastingTest.at(X, Z);
        class_2338 ground = new class_2338(X + 2, Game.SURFACE - 1, Z + 2), bed = ground.method_10084();
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), new class_1799(SkarrnBlocks.ASH_LAYER.get(), 10));
        game.useOn(ground);
        for (int i = 0; i < 7; i++) game.useOn(bed);
        assertEquals(8, game.world.method_8320(bed).method_11654(AshLayerBlock.LAYERS));
        // a full bed takes no more: the next layer starts a new bed on top of it
        game.useOn(bed);
        assertEquals(1, game.world.method_8320(bed.method_10084()).method_11654(AshLayerBlock.LAYERS));
        assertEquals(1, game.player.method_6047().method_7947());
        // without the ground under it the lowest bed falls apart, and the one above it too
        game.world.method_8501(ground, class_2246.field_10124.method_9564());
        assertTrue(game.world.method_8320(bed).method_26215() && game.world.method_8320(bed.method_10084()).method_26215());

        class_2338 coals = new class_2338(X - 3, Game.SURFACE - 1, Z + 3);
        game.world.method_8501(coals, SkarrnBlocks.EMBERS.get().method_9564());
        var walker = CastingTest.dummy(game, "bestiary:oryx", X - 2.5, Z + 3.5);
        game.tick(15);
        assertTrue(walker.method_6032() < walker.method_6063(), "burnt by the embers");
        class_2680 log = SkarrnBlocks.SMOULDERING_LOG.get().method_9564();
        assertEquals(10, game.world.method_8320(coals).method_26213());
        assertEquals(7, log.method_26213());

        game.world.method_8501(coals, class_2246.field_10219.method_9564());
        game.world.method_8501(ground, class_2246.field_10219.method_9564());
        // a single layer gives way to a block placed on it, as thin snow does
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), new class_1799(SkarrnBlocks.ASH_LAYER.get()));
        game.useOn(ground);
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), new class_1799(net.minecraft.class_1802.field_17503));
        game.useOn(bed);
        assertEquals(class_2246.field_10503, game.world.method_8320(bed).method_26204());
        game.world.method_8501(bed, class_2246.field_10124.method_9564());
        game.player.method_31548().method_5447(game.player.method_31548().method_67532(), class_1799.field_8037);
        walker.method_31472();
        assertTrue(game.errors.isEmpty(), () -> "" + game.errors);
    }
}
