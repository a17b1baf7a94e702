// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where, and where replies go.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.server.MinecraftServer;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 implements class_2172 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final Consumer<class_2561> output;
    private final class_243 position;
    private final class_241 rotation;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final MinecraftServer server;
    private final class_1297 entity;

    /** A source; replies go to the output (a host prints them, a player's source sends them as chat). */
    public class_2168(Consumer<class_2561> output, class_243 position, class_241 rotation, class_3218 world, int level, String name,
            MinecraftServer server, class_1297 entity) {
        this.output = output;
        this.position = position;
        this.rotation = rotation;
        this.world = world;
        this.level = level;
        this.name = name;
        this.server = server;
        this.entity = entity;
    }

    public class_243 method_9222() { return position; }
    public class_241 method_9210() { return rotation; }
    public class_3218 method_9225() { return world; }
    public MinecraftServer method_9211() { return server; }
    public class_1297 method_9228() { return entity; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw REQUIRES_PLAYER.create();
    }

    /** The op-level permissions of this source. */
    public class_12099.PermissionSet method_75037() {
        return p -> p instanceof class_12099.Level l && level >= l.level();
    }

    /**
     * Unlike Minecraft, broadcastToOps is ignored, so no operator is told, and the reply reaches
     * the output every time, where the game would hold it back for a silent source or an output
     * that takes no feedback.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }

    public void method_45068(class_2561 message) {
        output.accept(message);
    }

    public void method_9213(class_2561 message) {
        output.accept(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }
}
