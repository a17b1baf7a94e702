package dev.jonas.skarrn;

import host.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

/** A test area around x = 2200: a grass floor and the player on it, in creative mode. */
public final class CreativeArea {
    public static final int X = 2200;

    private CreativeArea() {}

    /** The player alive on a grass floor around (X, z), in creative mode (out of the creatures' reach), no screen open. */
    public static Game at(int z) {
        Game game = TestGame.get();
        if (game.player.method_29504()) game.respawn();
        if (game.client.field_1755 != null) game.client.method_1507(null);
        for (int i = -24; i <= 24; i++) {
            for (int j = -24; j <= 24; j++) game.world.method_8652(new class_2338(X + i, Game.SURFACE - 1, z + j), class_2246.field_10219.method_9564(), 2);
        }
        game.command("gamemode creative");
        game.command("tp " + (X + 0.5) + " " + Game.SURFACE + " " + (z + 0.5));
        game.tick();
        return game;
    }

    /** Removes the entities (other than players) near (X, z) that match, and lets the client see it. */
    public static void clear(Game game, int z, Predicate<class_1297> which) {
        List<class_1297> all = new ArrayList<>();
        game.world.method_27909().forEach(all::add);
        for (class_1297 e : all) {
            if (!(e instanceof net.minecraft.class_3222) && Math.abs(e.method_23317() - X) < 64 && Math.abs(e.method_23321() - z) < 64 && which.test(e)) e.method_31472();
        }
        game.tick();
    }
}
