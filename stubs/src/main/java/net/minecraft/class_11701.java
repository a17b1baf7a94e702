// Stand-in for Minecraft's AtlasManager (the texture atlases by id; intermediary number class_11701 unverified).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11701 {
    private final Map<class_2960, class_1059> atlases = new HashMap<>();

    public class_1059 method_73025(class_2960 atlasId) {
        return atlases.computeIfAbsent(atlasId, class_1059::new);
    }
}
