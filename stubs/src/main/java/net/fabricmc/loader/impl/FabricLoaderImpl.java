// Stand-in for Fabric Loader's implementation: the host adds the mods and their entry points here.
// The game folder is -Dfabric.gameDir (default: the working folder), the side -Dfabric.side (default client),
// development mode -Dfabric.development=true.
package net.fabricmc.loader.impl;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();
    private Path gameDir = Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    private EnvType side = "server".equalsIgnoreCase(System.getProperty("fabric.side")) ? EnvType.SERVER : EnvType.CLIENT;

    private FabricLoaderImpl() {
    }

    /** Adds a mod, with the folders or jars its files are read from. */
    public ModContainer addMod(String id, String version, String name, String description, List<Path> roots) {
        // Versions made here compare as plain strings, so "10.0" sorts before "9.0". Fabric Loader
        // compares semantic versions numerically.
        Version v = () -> version;
        ModMetadata meta = new ModMetadata() {
            public String getId() {
                return id;
            }

            public Version getVersion() {
                return v;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }
        };
        ModContainer mod = new ModContainer() {
            public ModMetadata getMetadata() {
                return meta;
            }

            public List<Path> getRootPaths() {
                return roots;
            }
        };
        mods.put(id, mod);
        return mod;
    }

    public void addEntrypoint(String key, Object instance) {
        entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(instance);
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    public void setEnvironmentType(EnvType side) {
        this.side = side;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : entrypoints.getOrDefault(key, List.of())) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    @Override
    public EnvType getEnvironmentType() {
        return side;
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
