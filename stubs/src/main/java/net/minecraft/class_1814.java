// Stand-in for Minecraft's Rarity (intermediary class_1814): common, uncommon, rare, epic.
package net.minecraft;

public enum class_1814 {
    field_8906(class_124.field_1068),
    field_8907(class_124.field_1054),
    field_8903(class_124.field_1075),
    field_8904(class_124.field_1076);

    private final class_124 formatting;

    class_1814(class_124 formatting) {
        this.formatting = formatting;
    }
}
