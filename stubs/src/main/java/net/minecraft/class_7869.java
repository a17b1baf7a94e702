// Stand-in for Minecraft's StructurePlacementCalculator (intermediary class_7869): the placements
// of each structure (those of the structure sets that hold it), the noise config and the structure seed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_7869 {
    private final class_7138 noiseConfig;
    private final long structureSeed;
    private final Supplier<? extends Iterable<class_7059>> structureSets;

    public class_7869(class_7138 noiseConfig, long structureSeed, Supplier<? extends Iterable<class_7059>> structureSets) {
        this.noiseConfig = noiseConfig;
        this.structureSeed = structureSeed;
        this.structureSets = structureSets;
    }

    public List<class_6874> method_46708(class_6880<class_3195> structure) {
        List<class_6874> out = new ArrayList<>();
        for (class_7059 set : structureSets.get()) {
            for (class_7059.class_7060 e : set.comp_510()) {
                if (e.comp_512().method_40227() && e.comp_512().comp_349() == structure.comp_349()) out.add(set.comp_511());
            }
        }
        return out;
    }

    public class_7138 method_46713() {
        return noiseConfig;
    }

    public long method_46714() {
        return structureSeed;
    }
}
