// Stand-in for Minecraft's StructureContext (intermediary class_6625): what saving and loading pieces may use.
package net.minecraft;

public record class_6625(class_3300 comp_131, class_5455 comp_132, class_3485 comp_133) {
}
