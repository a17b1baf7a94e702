/*
 * Holds armor stats keyed by ArmorItem.Type and converts them through toNew into a class_1741
 * instance. toNew re-keys the defense map by each Type's class_8051 constant and wraps the equip
 * sound in a class_6880 unless it already is one. It derives both a repair tag and an asset key
 * from the first layer's id. Materials memoizes a material supplier, so its factory runs at most
 * once.
 */
package dev.jonas.skarrn.neo.v11;

import com.google.common.base.Suppliers;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_10191;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8051;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Object equipSound,
                            Supplier<class_1856> repair, List<ArmorMaterial.Layer> layers, float toughness, float knockbackResistance) {
    public class_1741 toNew(int durability) {
        Map<class_8051, Integer> defenses = new EnumMap<>(class_8051.class);
        defense.forEach((type, value) -> defenses.put(type.type, value));

        class_6880<class_3414> sound = equipSound instanceof class_6880<?> holder ? (class_6880<class_3414>) holder : class_6880.method_40223((class_3414) equipSound);
        // Only the first layer is read; an empty layers list makes get(0) throw
        // IndexOutOfBoundsException.
        var id = layers.get(0).id;


        // For a first layer id with namespace a and path b, the repair tag id becomes a:repairs_b,
        // while the asset key uses a:b unchanged.
        return new class_1741(durability, defenses, enchantmentValue, sound, toughness, knockbackResistance, class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(id.method_12836(), "repairs_" + id.method_12832())), class_5321.method_29179(class_10191.field_55214, id));
    }

    public record Layer(class_2960 id) {}

    public static final class Materials {

        public Supplier<ArmorMaterial> register(String name, Supplier<ArmorMaterial> make) {
            return Suppliers.memoize(make::get);
        }

        public void register(Object bus) {
        }
    }
}
