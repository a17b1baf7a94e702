// Stand-in for Forge Config API Port's NeoForgeConfigRegistry: registers a mod's config files. Common, client
// (on the client only) and startup files load at once from the config folder; server files load when a server
// starts (from <config folder>/serverconfig) and unload when it stops.
package fuzs.forgeconfigapiport.fabric.api.neoforge.v4;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public interface NeoForgeConfigRegistry {
    NeoForgeConfigRegistry INSTANCE = new Impl();

    ModConfig register(String modId, ModConfig.Type type, IConfigSpec spec);

    ModConfig register(String modId, ModConfig.Type type, IConfigSpec spec, String fileName);

    final class Impl implements NeoForgeConfigRegistry {
        private final List<ModConfig> server = new ArrayList<>();

        private Impl() {
            ServerLifecycleEvents.SERVER_STARTING.register(s -> server.forEach(c -> c.load(serverDir())));
            ServerLifecycleEvents.SERVER_STOPPED.register(s -> server.forEach(ModConfig::unload));
        }

        private static Path serverDir() {
            return FabricLoader.getInstance().getConfigDir().resolve("serverconfig");
        }

        public ModConfig register(String modId, ModConfig.Type type, IConfigSpec spec) {
            return add(new ModConfig(type, spec, modId));
        }

        public ModConfig register(String modId, ModConfig.Type type, IConfigSpec spec, String fileName) {
            return add(new ModConfig(type, spec, modId, fileName));
        }

        private ModConfig add(ModConfig config) {
            if (config.getType() == ModConfig.Type.SERVER) {
                server.add(config);
            } else if (config.getType() != ModConfig.Type.CLIENT || FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
                config.load(FabricLoader.getInstance().getConfigDir());
            }
            return config;
        }
    }
}
