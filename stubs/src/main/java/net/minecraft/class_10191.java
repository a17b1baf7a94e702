// Stand-in for Minecraft's EquipmentAssetKeys (intermediary class_10191): keys of equipment assets.
package net.minecraft;

public interface class_10191 {
    class_5321<class_2378<Object>> field_55214 = class_5321.method_29180(class_2960.method_60656("equipment_asset"));
}
