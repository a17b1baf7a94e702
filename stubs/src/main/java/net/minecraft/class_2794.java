// Stand-in for Minecraft's ChunkGenerator (intermediary class_2794): biome source, heights and
// structure locating (no terrain is generated here).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import org.jetbrains.annotations.Nullable;

public abstract class class_2794 {
    protected final class_1966 field_12761;

    public class_2794(class_1966 biomeSource) {
        this.field_12761 = biomeSource;
    }

    public class_1966 method_12098() {
        return field_12761;
    }

    /** The first free block above the flat world's ground (its grass lies at y 63, where a normal world's land lies), for either heightmap. */
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
        return 64;
    }

    @Nullable
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures,
                                                                 class_2338 center, int radius, boolean skipReferencedStructures) {
        return null;
    }
}
