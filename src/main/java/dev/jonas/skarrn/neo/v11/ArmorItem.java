/*
 * Builds an item whose properties come from an ArmorMaterial converted by toNew and from one of
 * five Type constants, each wrapping a class_8051 slot. The durability handed to toNew is the
 * static Type.factor, which every Type shares, starts at 37 and is overwritten by each
 * getDurability call.
 */
package dev.jonas.skarrn.neo.v11;

import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_8051;

public class ArmorItem extends class_1792 {
    public ArmorItem(Supplier<ArmorMaterial> material, Type type, class_1792.class_1793 properties) {
        super(properties.method_66332(material.get().toNew(Type.factor), type.type));
    }

    public enum Type {
        HELMET(class_8051.field_41934), CHESTPLATE(class_8051.field_41935), LEGGINGS(class_8051.field_41936), BOOTS(class_8051.field_41937), BODY(class_8051.field_48838);

        public final class_8051 type;
        static int factor = 37;

        Type(class_8051 type) {
            this.type = type;
        }

        public int getDurability(int durability) {
            factor = durability;
            return type.method_56690(durability);
        }
    }
}
