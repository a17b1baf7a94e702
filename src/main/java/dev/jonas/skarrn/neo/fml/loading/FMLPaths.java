/*
 * Each constant asks Fabric Loader for its folder on every get call rather than storing a path, so
 * nothing is read when the enum loads.
 */
package dev.jonas.skarrn.neo.fml.loading;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

/** The game's folders, as Fabric Loader reports them. */
public enum FMLPaths {
    GAMEDIR(() -> FabricLoader.getInstance().getGameDir()),
    CONFIGDIR(() -> FabricLoader.getInstance().getConfigDir());

    private final Supplier<Path> path;

    FMLPaths(Supplier<Path> path) {
        this.path = path;
    }

    public Path get() {
        return path.get();
    }
}
