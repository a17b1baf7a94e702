// Stand-in for Minecraft's SpawnSettings (intermediary class_5483): only its spawn entry type.
package net.minecraft;

public class class_5483 {
    // SpawnSettings.SpawnEntry: a mob type and its group size.
    public record class_1964(class_1299<?> comp_3488, int minGroupSize, int maxGroupSize) {
    }
}
