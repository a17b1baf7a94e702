// Stand-in for Minecraft's SinglePreparationResourceReloader (intermediary class_4080): a reload that prepares a value, then applies it.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public abstract class class_4080<T> implements class_3302 {
    /**
     * One fixed profiler that measures nothing, where Minecraft passes the current profiler.
     */
    private static final class_3695 PROFILER = new class_3695() {};

    @Override
    public CompletableFuture<Void> method_25931(class_3302.class_11558 store, Executor prepareExecutor, class_3302.class_4045 synchronizer,
            Executor applyExecutor) {
        class_3300 manager = store.resourceManager();
        return CompletableFuture.supplyAsync(() -> method_18789(manager, PROFILER), prepareExecutor)
                .thenCompose(synchronizer::method_18352)
                .thenAcceptAsync(prepared -> method_18788(prepared, manager, PROFILER), applyExecutor);
    }

    protected abstract T method_18789(class_3300 manager, class_3695 profiler);

    protected abstract void method_18788(T prepared, class_3300 manager, class_3695 profiler);
}
