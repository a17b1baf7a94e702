// Stand-in for Minecraft's ResourceReloader (intermediary class_3302) with its Synchronizer and Store.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface class_3302 {
    CompletableFuture<Void> method_25931(class_3302.class_11558 store, Executor prepareExecutor, class_3302.class_4045 synchronizer,
            Executor applyExecutor);

    default String method_22322() {
        return getClass().getSimpleName();
    }

    /** The point where preparation ends and applying begins. */
    interface class_4045 {
        <T> CompletableFuture<T> method_18352(T preparedObject);
    }

    /** What a reload works on: the resource manager. */
    final class class_11558 {
        private final class_3300 resourceManager;

        public class_11558(class_3300 resourceManager) {
            this.resourceManager = resourceManager;
        }

        public class_3300 resourceManager() {
            return resourceManager;
        }
    }
}
