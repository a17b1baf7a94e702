package dev.jonas.skarrn.neo.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** The loaded mods, as Fabric Loader reports them. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /** One container per mod, so what a mod puts on its container (configs, the config screen) is found again. */
    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String id) {
        return FabricLoader.getInstance().isModLoaded(id);
    }

    public int size() {
        return FabricLoader.getInstance().getAllMods().size();
    }

    /** A fresh list on each call, built from the loader's mod metadata. */
    public List<ModInfo> getMods() {
        return FabricLoader.getInstance().getAllMods().stream()
                .map(m -> new ModInfo(m.getMetadata().getId(),
                        m.getMetadata().getVersion().getFriendlyString(), m.getMetadata().getName()))
                .toList();
    }

    /** A container for a loaded mod; empty when no mod has that id. */
    public Optional<ModContainer> getModContainerById(String id) {
        return isLoaded(id) ? Optional.of(containers.computeIfAbsent(id, ModContainer::new)) : Optional.empty();
    }

    /** What the loader knows about one mod. */
    public record ModInfo(String id, String version, String name) {
        public String getModId() {
            return id;
        }

        public String getVersion() {
            return version;
        }
    }
}
