// Stand-in for Minecraft's ResourceManager (intermediary class_3300): finds resources by id.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    /** The resource's contents (ResourceFactory.open); the name is the one the mod calls. */
    default InputStream open(class_2960 id) throws IOException {
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString())).method_14482();
    }

    /** The resources under the folder whose ids pass the filter. */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);
}
