// Stand-in for Minecraft's MinecraftServer: its worlds, players, game rules, tick counter and a
// task queue run on each tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_8915;
import org.jetbrains.annotations.Nullable;

public abstract class MinecraftServer implements Executor {
    public long seed;
    protected final class_5455 registries;
    protected final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_1928 gameRules = new class_1928();
    private final class_2989 advancementLoader = new class_2989();
    private final class_8915 tickManager = new class_8915();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int ticks;

    protected MinecraftServer(class_5455 registries) {
        this.registries = registries;
    }

    protected MinecraftServer() {
        this(class_5455.field_40585);
    }

    public class_5455 method_30611() {
        return registries;
    }

    public class_3218 addWorld(class_5321<class_1937> key) {
        return worlds.computeIfAbsent(key, k -> new class_3218(this, k));
    }

    public class_3218 method_30002() {
        return addWorld(class_1937.field_25179);
    }

    @Nullable
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Iterable<class_3218> method_3738() {
        // A copy, where Minecraft returns a live view of its worlds.
        return new ArrayList<>(worlds.values());
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3788() {
        return playerManager.method_14571().size();
    }

    public class_1928 method_3767() {
        return gameRules;
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public class_8915 method_54833() {
        return tickManager;
    }

    public int method_3780() {
        return ticks;
    }

    @Override
    public void execute(Runnable task) {
        // Always queues, even on the server thread, where Minecraft's server runs the task at
        // once; nothing queued runs until method_5383.
        tasks.add(task);
    }

    public java.util.concurrent.CompletableFuture<Void> method_20493(Runnable task) {
        return java.util.concurrent.CompletableFuture.runAsync(task, this);
    }

    /** Runs the queued tasks (packets from the client among them) in order. */
    public void method_5383() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public void method_3748(BooleanSupplier shouldKeepTicking) {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        ticks++;
        // Queued tasks run inside the tick, before the worlds; Minecraft's server runs them
        // between ticks.
        method_5383();
        for (class_3218 w : List.copyOf(worlds.values())) w.method_18765(shouldKeepTicking);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
