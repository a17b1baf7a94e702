// Stand-in for Minecraft's SpawnSettings (intermediary class_5483): a biome's spawn entries by spawn group, each with its
// weight (Fabric's biome modifications fill them as the server starts).
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_5483 {
    /** The weighted spawn entries of each spawn group. */
    public final Map<class_1311, List<Weighted>> spawns = new EnumMap<>(class_1311.class);

    // SpawnSettings.SpawnEntry: a mob type and its group size.
    public record class_1964(class_1299<?> comp_3488, int minGroupSize, int maxGroupSize) {
    }

    /** A spawn entry with its weight in its group's pool. */
    public record Weighted(class_1964 entry, int weight) {
    }

    /** The entries of a group (none when it has none). */
    public List<Weighted> entries(class_1311 group) {
        return spawns.getOrDefault(group, List.of());
    }

    public void add(class_1311 group, class_1964 entry, int weight) {
        spawns.computeIfAbsent(group, g -> new ArrayList<>()).add(new Weighted(entry, weight));
    }
}
