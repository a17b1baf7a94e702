// Stand-in for Minecraft's Hand (intermediary class_1268): main or off hand.
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810;

    public class_1304 method_73186() {
        return this == field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }
}
