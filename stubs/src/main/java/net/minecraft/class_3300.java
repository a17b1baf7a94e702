// Stand-in for Minecraft's ResourceManager (intermediary class_3300): finds resources by id.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    /** The resource's contents (ResourceFactory.open); the name is the one the mod calls. */
    default InputStream open(class_2960 id) throws IOException {
        if (!require(id)) throw new FileNotFoundException(id.toString());
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString())).method_14482();
    }

    /** The resources (and translation keys) the game was asked for and no pack has, each logged once as "[missing] <id>". */
    Set<String> MISSING = ConcurrentHashMap.newKeySet();

    static void missing(String id) {
        if (MISSING.add(id)) System.out.println("[missing] " + id);
    }

    /** Whether the resource exists, logging it as missing if not; the game's own ("minecraft") assets are not in the stand-in and count as present. */
    default boolean require(class_2960 id) {
        if (id.method_12836().equals("minecraft") || method_14486(id).isPresent()) return true;
        missing(id.toString());
        return false;
    }

    /** The resources under the folder whose ids pass the filter. */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);
}
