// Stand-in for the game's resource manager: the assets (client) or data (server) of every mod on
// the class path (and of the optional mods present), looked up by id, the first class path entry winning; an id no mod has is logged as
// missing (the game's own, "minecraft", resources are not in the stand-in).
package host;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class Resources implements class_3300 {
    private final List<Path> roots = new ArrayList<>();

    public Resources(class_3264 type) {
        String dir = type == class_3264.field_14188 ? "assets" : "data";
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(dir))) roots.add(path(url.toURI()));
            // the optional mods the host made present keep their files in their own folder (resources/mods/<id>)
            for (var mod : FabricLoaderImpl.INSTANCE.getAllMods()) {
                for (Path root : mod.getRootPaths()) if (Files.isDirectory(root.resolve(dir)) && !roots.contains(root.resolve(dir))) roots.add(root.resolve(dir));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the class path's " + dir, e);
        }
    }

    /** A class path folder or jar entry as a path (jars are opened as file systems). */
    static Path path(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        try {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        }
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        for (Path root : roots) {
            Path p = root.resolve(id.method_12836()).resolve(id.method_12832());
            if (Files.isRegularFile(p)) return Optional.of(new class_3298(() -> Files.newInputStream(p)));
        }
        if (!id.method_12836().equals("minecraft")) class_3300.missing(id.toString());
        return Optional.empty();
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> out = new LinkedHashMap<>();
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : namespaces.toList()) {
                    Path start = ns.resolve(startingPath);
                    if (!Files.isDirectory(start)) continue;
                    try (Stream<Path> files = Files.walk(start)) {
                        for (Path f : files.filter(Files::isRegularFile).sorted().toList()) {
                            String path = ns.relativize(f).toString().replace('\\', '/');
                            class_2960 id = class_2960.method_12829(ns.getFileName().toString().replace("/", "") + ":" + path);
                            if (id != null && allowedPathPredicate.test(id)) out.putIfAbsent(id, new class_3298(() -> Files.newInputStream(f)));
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + root, e);
            }
        }
        return out;
    }
}
