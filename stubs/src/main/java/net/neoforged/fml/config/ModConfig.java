// Stand-in for NeoForge's ModConfig: one config file of a mod (type, spec, file name); the stand-in also loads,
// saves and watches it as TOML, firing the port's loading/reloading/unloading callbacks.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeModConfigEvents;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ModConfig {
    private static final Set<ModConfig> WATCHED = ConcurrentHashMap.newKeySet();

    static {
        // Polls every loaded config's file each second on one daemon thread; in NeoForge, loading
        // and watching files belong to its config tracker, not ModConfig.
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "config watcher");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(() -> WATCHED.forEach(ModConfig::changed), 1, 1, TimeUnit.SECONDS);
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String modId;
    private final String fileName;
    private Path path;
    private CommentedConfig config;
    private String lastText;

    public ModConfig(Type type, IConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file it was loaded from, or null while unloaded. */
    public Path getFullPath() {
        return path;
    }

    /** Reads (or creates) the file in the folder, corrects it against the spec, hands it over and fires loading. */
    public synchronized void load(Path folder) {
        // NeoForge's ModConfig has no load, reload or unload; this stub reads the TOML file itself
        // and fires the port's events from here.
        path = folder.resolve(fileName);
        read();
        accept();
        NeoForgeModConfigEvents.loading(modId).invoker().onModConfigLoading(this);
        WATCHED.add(this);
    }

    /** Reads the file again and fires reloading. */
    public synchronized void reload() {
        if (path == null) return;
        read();
        accept();
        NeoForgeModConfigEvents.reloading(modId).invoker().onModConfigReloading(this);
    }

    public synchronized void unload() {
        if (path == null) return;
        WATCHED.remove(this);
        spec.acceptConfig(null);
        NeoForgeModConfigEvents.unloading(modId).invoker().onModConfigUnloading(this);
        path = null;
        config = null;
    }

    private synchronized void changed() {
        try {
            if (path != null && Files.exists(path) && !Files.readString(path).equals(lastText)) reload();
        } catch (IOException | RuntimeException e) {
            System.err.println("[config] reloading " + path + " failed: " + e);
        }
    }

    private void accept() {
        CommentedConfig loaded = config;
        spec.acceptConfig(new IConfigSpec.ILoadedConfig() {
            public CommentedConfig config() {
                return loaded;
            }

            public void save() {
                write();
            }
        });
    }

    private CommentedConfig read() {
        CommentedConfig c = TomlFormat.newConfig(LinkedHashMap::new);
        try {
            if (Files.exists(path)) {
                lastText = Files.readString(path);
                new TomlParser().parse(new StringReader(lastText), c, ParsingMode.REPLACE);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[config] " + path + " could not be read, using defaults: " + e);
        }
        config = c;
        if (!spec.isCorrect(c)) {
            spec.correct(c);
            write();
        }
        return c;
    }

    private synchronized void write() {
        StringWriter out = new StringWriter();
        new TomlWriter().write(config, out);
        lastText = out.toString();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, lastText);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
