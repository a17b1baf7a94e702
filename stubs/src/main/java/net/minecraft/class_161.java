// Stand-in for Minecraft's Advancement (intermediary class_161): its criteria, by name (each with its trigger's id).
package net.minecraft;

import java.util.Map;

public record class_161(Map<String, class_2960> comp_1915) {
}
