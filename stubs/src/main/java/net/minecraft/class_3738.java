// Stand-in for Minecraft's ThreadExecutor (intermediary class_3738): runs submitted tasks; the stand-in is single-threaded, so a task runs at once.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public abstract class class_3738<R extends Runnable> implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public CompletableFuture<Void> method_20493(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
