// Stand-in for Minecraft's EquipmentType (intermediary class_8051): the armour piece kinds and the slot each is worn in.
package net.minecraft;

public enum class_8051 {
    field_41934(11, class_1304.field_6169), field_41935(16, class_1304.field_6174), field_41936(15, class_1304.field_6172),
    field_41937(13, class_1304.field_6166), field_48838(16, class_1304.field_48824);

    private final int baseMaxDamage;
    private final class_1304 slot;

    class_8051(int baseMaxDamage, class_1304 slot) { this.baseMaxDamage = baseMaxDamage; this.slot = slot; }

    public int method_56690(int multiplier) { return baseMaxDamage * multiplier; }

    public class_1304 method_48399() { return slot; }
}
