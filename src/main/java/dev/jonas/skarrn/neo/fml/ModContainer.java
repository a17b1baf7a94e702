package dev.jonas.skarrn.neo.fml;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeConfigRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/**
 * Per-mod handle (NeoForge's {@code ModContainer}), used by mods for their config.
 * Backed by Forge Config API Port's {@code NeoForgeConfigRegistry} on Fabric.
 */
public final class ModContainer {
    /**
     * The id is the key both for registering configs and for matching entries in getModInfo.
     */
    private final String id;
    /** Extension points by their type, e.g. the config screen factory. */
    private final Map<Class<?>, Object> extensions = new HashMap<>();
    /** The configs registered on this container, in order. */
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String id) {
        this.id = id;
    }

    public String getModId() {
        return id;
    }

    public ModList.ModInfo getModInfo() {
        // Never returns null. When no listed mod has this id, a placeholder built from the id and
        // "0" is returned. orElse builds that placeholder on every call, even when a match exists.
        return ModList.get().getMods().stream()
                .filter(m -> m.getModId().equals(id))
                .findFirst()
                .orElse(new ModList.ModInfo(id, "0", id));
    }

    /**
     * Both overloads register under this container's id. The second one also passes an explicit
     * file name.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.add(NeoForgeConfigRegistry.INSTANCE.register(id, type, spec));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(NeoForgeConfigRegistry.INSTANCE.register(id, type, spec, fileName));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    /** The extension registered for the type on this container, if any. */
    public <T> java.util.Optional<T> getCustomExtension(Class<T> type) {
        return java.util.Optional.ofNullable(type.cast(extensions.get(type)));
    }
}
