// Stand-in for Forge Config API Port's NeoForgeModConfigEvents: per-mod callbacks when its configs load, reload, unload.
package fuzs.forgeconfigapiport.fabric.api.neoforge.v4;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.neoforged.fml.config.ModConfig;

/**
 * Keeps one Fabric event per mod id for each of loading, reloading and unloading, made on first
 * request, so listeners and firers reach it by the same id.
 */
public final class NeoForgeModConfigEvents {
    private static final Map<String, Event<Loading>> LOADING = new HashMap<>();
    private static final Map<String, Event<Reloading>> RELOADING = new HashMap<>();
    private static final Map<String, Event<Unloading>> UNLOADING = new HashMap<>();

    private NeoForgeModConfigEvents() {
    }

    public static synchronized Event<Loading> loading(String modId) {
        return LOADING.computeIfAbsent(modId, id -> EventFactory.createArrayBacked(Loading.class, cs -> c -> {
            for (Loading l : cs) l.onModConfigLoading(c);
        }));
    }

    public static synchronized Event<Reloading> reloading(String modId) {
        return RELOADING.computeIfAbsent(modId, id -> EventFactory.createArrayBacked(Reloading.class, cs -> c -> {
            for (Reloading l : cs) l.onModConfigReloading(c);
        }));
    }

    public static synchronized Event<Unloading> unloading(String modId) {
        return UNLOADING.computeIfAbsent(modId, id -> EventFactory.createArrayBacked(Unloading.class, cs -> c -> {
            for (Unloading l : cs) l.onModConfigUnloading(c);
        }));
    }

    @FunctionalInterface
    public interface Loading {
        void onModConfigLoading(ModConfig config);
    }

    @FunctionalInterface
    public interface Reloading {
        void onModConfigReloading(ModConfig config);
    }

    @FunctionalInterface
    public interface Unloading {
        void onModConfigUnloading(ModConfig config);
    }
}
