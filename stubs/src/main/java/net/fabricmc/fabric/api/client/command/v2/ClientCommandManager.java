// Stand-in for Fabric API's ClientCommandManager: builders for client-side commands and the dispatcher they live in.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandManager() {
    }

    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return activeDispatcher;
    }

    /**
     * Fabric API's ClientCommandManager has no such setter; here the active dispatcher stays null
     * until this is called.
     */
    public static void setActiveDispatcher(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        activeDispatcher = dispatcher;
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
