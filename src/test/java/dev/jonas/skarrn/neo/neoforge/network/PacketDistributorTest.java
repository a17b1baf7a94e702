/*
 * Checks PacketDistributor.sendToPlayersNear: a ping must reach the players of the given level
 * within the radius of the point and skip the excepted one. Five players stand in two levels, and
 * a loopback receiver keyed by the ping's id records each player reached. The previous loopback
 * player and receiver are put back when done.
 */
package dev.jonas.skarrn.neo.neoforge.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PacketDistributorTest {

    record Ping() implements class_8710 {
        /**
         * A payload with no fields; its type id is the key under which the loopback receiver is
         * registered.
         */
        static final class_9154<Ping> TYPE = new class_9154<>(class_2960.method_60655("bestiary_test", "ping"));

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    private static class_3222 player(MinecraftServer server, class_3218 world, double x, double z) {
        class_3222 p = new class_3222(server, world, new GameProfile(UUID.randomUUID(), "p"), class_8791.method_53821());
        p.method_5808(x, 64, z, 0, 0);
        world.method_8649(p);
        return p;
    }

    @Test
    void reachesThePlayersOfTheLevelWithinTheRadiusButNotTheExceptedOne() {
        MinecraftServer server = new MinecraftServer() {};
        class_3218 world = server.method_30002(), nether = server.addWorld(class_1937.field_25180);
        // Around the point (0, 64, 0) with radius 10: near is 3 away and rim exactly 10, so the
        // edge counts. Far is 10.5 away, except is 1 away but excepted, and elsewhere stands in
        // the second level.
        class_3222 near = player(server, world, 3, 0), rim = player(server, world, 0, 10),
                far = player(server, world, 10.5, 0), except = player(server, world, 1, 0),
                elsewhere = player(server, nether, 0, 0);
        List<class_3222> reached = new ArrayList<>();
        Loopback.TO_CLIENT.put(Ping.TYPE.comp_2242(), (payload, p) -> reached.add(p));
        Supplier<class_3222> was = Loopback.serverPlayer;
        try {
            // The loopback delivers only to the player the local client stands for: try each in turn.
            for (class_3222 p : List.of(near, rim, far, except, elsewhere)) {
                Loopback.serverPlayer = () -> p;
                PacketDistributor.sendToPlayersNear(world, except, 0, 64, 0, 10, new Ping());
            }
        } finally {
            Loopback.serverPlayer = was;
            Loopback.TO_CLIENT.remove(Ping.TYPE.comp_2242());
        }
        // The order follows the loop, since each send reaches at most the one player the loopback
        // stands for.
        assertEquals(List.of(near, rim), reached);
    }
}
