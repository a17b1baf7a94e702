// Stand-in for Minecraft's AttributeModifierSlot (intermediary class_9274): where a modifier applies.
package net.minecraft;

public enum class_9274 {
    field_49216,
    field_49217,
    field_49218;

    /** Any slot, the main hand or the off hand. */
    public boolean method_57286(class_1304 slot) {
        return this == field_49216 || slot == (this == field_49217 ? class_1304.field_6173 : class_1304.field_6171);
    }
}
