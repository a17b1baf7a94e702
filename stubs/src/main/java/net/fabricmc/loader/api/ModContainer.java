// Stand-in for Fabric Loader's ModContainer: one loaded mod, its metadata and its files.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public interface ModContainer {
    ModMetadata getMetadata();

    List<Path> getRootPaths();

    default Optional<Path> findPath(String file) {
        for (Path root : getRootPaths()) {
            Path p = root.resolve(file);
            if (Files.exists(p)) return Optional.of(p);
        }
        return Optional.empty();
    }
}
