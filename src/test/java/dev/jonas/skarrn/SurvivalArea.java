package dev.jonas.skarrn;

import dev.jonas.skarrn.neo.Nbt;

import host.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_11362;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_8942;

/** A test area around x = 2400: a floor, the player on it in survival mode, and what reaches the player's client. */
public final class SurvivalArea {
    public static final int X = 2400;
    /** The payloads the server sent to the player's client since the last {@link #at}, by payload id. */
    public static final Map<String, List<class_8710>> SENT = new ConcurrentHashMap<>();
    private static boolean spying;

    private SurvivalArea() {}

    public static Game at(int z) {
        return at(z, class_2246.field_10219, 24);
    }

    /** The player alive and full (survival) on a floor at y = SURFACE - 1 within r blocks of (X, z), no screen open, no creature left there. */
    public static Game at(int z, class_2248 floor, int r) {
        Game game = TestGame.get();
        if (!spying) {
            spying = true;
            Loopback.TO_CLIENT.replaceAll((id, to) -> (p, player) -> {
                SENT.computeIfAbsent(id.toString(), k -> new ArrayList<>()).add(p);
                to.accept(p, player);
            });
        }
        if (game.player.method_29504()) game.respawn();
        if (game.client.field_1755 != null) game.client.method_1507(null);
        for (class_1297 e : game.world.method_8335(null, new class_238(X - 64, Game.SURFACE - 64, z - 64, X + 64, Game.SURFACE + 64, z + 64))) {
            if (!(e instanceof class_3222)) e.method_31472();
        }
        for (int i = -r; i <= r; i++) {
            for (int j = -r; j <= r; j++) game.world.method_8652(new class_2338(X + i, Game.SURFACE - 1, z + j), floor.method_9564(), 2);
        }
        game.command("gamemode survival");
        game.command("tp " + (X + 0.5) + " " + Game.SURFACE + " " + (z + 0.5));
        game.player.method_6033(game.player.method_6063());
        game.tick();
        SENT.clear();
        return game;
    }

    /** The entity /summon put at (X + dx, SURFACE, z). */
    @SuppressWarnings("unchecked")
    public static <T extends class_1297> T summon(Game game, String id, double dx, double z) {
        game.command("summon " + id + " " + (X + dx) + " " + Game.SURFACE + " " + z);
        String line = game.player.shown.get(game.player.shown.size() - 1);
        int n = Integer.parseInt(line.substring(line.lastIndexOf('#') + 1));
        T e = (T) game.world.method_8469(n);
        if (e == null || e.method_5864() != class_7923.field_41177.method_63535(class_2960.method_60654(id))) throw new AssertionError(line);
        return e;
    }

    /** The entities of a type within r blocks of (X, z), from 32 below the ground to 24 above. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> List<T> near(Game game, Class<T> type, int z, int r) {
        return game.world.method_18467((Class) type, new class_238(X - r, Game.SURFACE - 32, z - r, X + r, Game.SURFACE + 24, z + r));
    }

    public static List<class_8710> sent(String id) {
        return SENT.getOrDefault(id, List.of());
    }

    /** The entity as saved by its own save and read back into a new one of its type (as a chunk's entities are). */
    public static class_1297 reload(Game game, class_1297 e) {
        class_11362 out = class_11362.method_71459(class_8942.field_60348, e.method_56673());
        e.method_5647(out);
        class_1297 copy = e.method_5864().method_5883(game.world, class_3730.field_16462);
        Nbt.load(copy, out.method_71475());
        return copy;
    }
}
