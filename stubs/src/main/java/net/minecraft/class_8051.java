// Stand-in for Minecraft's EquipmentType (intermediary class_8051): the armour piece kinds and the slot each is worn in.
package net.minecraft;

public enum class_8051 {
    field_41934(11, class_1304.field_6169, "helmet"), field_41935(16, class_1304.field_6174, "chestplate"), field_41936(15, class_1304.field_6172, "leggings"),
    field_41937(13, class_1304.field_6166, "boots"), field_48838(16, class_1304.field_48824, "body");

    private final int baseMaxDamage;
    private final class_1304 slot;
    final String name;

    class_8051(int baseMaxDamage, class_1304 slot, String name) { this.baseMaxDamage = baseMaxDamage; this.slot = slot; this.name = name; }

    public int method_56690(int multiplier) { return baseMaxDamage * multiplier; }

    public class_1304 method_48399() { return slot; }
}
