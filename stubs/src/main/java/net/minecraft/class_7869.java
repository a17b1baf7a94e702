// Stand-in for Minecraft's StructurePlacementCalculator (intermediary class_7869): the placements
// of each structure, the noise config and the structure seed.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_7869 {
    private final class_7138 noiseConfig;
    private final long structureSeed;
    private final Map<class_3195, List<class_6874>> placements = new HashMap<>();

    public class_7869(class_7138 noiseConfig, long structureSeed) {
        this.noiseConfig = noiseConfig;
        this.structureSeed = structureSeed;
    }

    public List<class_6874> method_46708(class_6880<class_3195> structure) {
        return placements.getOrDefault(structure.comp_349(), List.of());
    }

    public class_7138 method_46713() {
        return noiseConfig;
    }

    public long method_46714() {
        return structureSeed;
    }
}
