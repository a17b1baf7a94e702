// Stand-in for Minecraft's AttributeModifierSlot (intermediary class_9274): where a modifier applies.
package net.minecraft;

public enum class_9274 {
    field_49216(null),
    field_49217(class_1304.field_6173),
    field_49218(class_1304.field_6171),
    FEET(class_1304.field_6166), LEGS(class_1304.field_6172), CHEST(class_1304.field_6174), HEAD(class_1304.field_6169), BODY(class_1304.field_48824);

    private final class_1304 slot;

    class_9274(class_1304 slot) { this.slot = slot; }

    /** Any slot, or the one slot of the group (the main hand, the off hand, an armour slot). */
    public boolean method_57286(class_1304 slot) {
        return this.slot == null || this.slot == slot;
    }

    /** The group of one equipment slot. */
    static class_9274 of(class_1304 slot) {
        for (class_9274 group : values()) if (group.slot == slot) return group;
        return field_49216;
    }
}
