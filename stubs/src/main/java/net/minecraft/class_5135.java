// Stand-in for Minecraft's DefaultAttributeRegistry (intermediary class_5135): default attributes per entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds default attributes for three entity types; any other type gets a fallback container here,
 * where Minecraft's lookup returns null.
 */
public class class_5135 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put(class_1299.field_6140, class_1308.method_26828().method_26868(class_5134.field_23716, 3.0).method_26868(class_5134.field_23719, 0.3).method_26866());
        DEFAULTS.put(class_1299.field_6132, class_1308.method_26828().method_26868(class_5134.field_23716, 4.0).method_26868(class_5134.field_23719, 0.25).method_26866());
        DEFAULTS.put(class_1299.field_6108, class_1308.method_26828().method_26868(class_5134.field_23716, 6.0).method_26866());
    }

    public static class_5132 method_26873(class_1299<?> type) {
        class_5132 c = DEFAULTS.get(type);
        if (c == null && type == class_1299.field_6097) c = class_1657.method_26956().method_26866();
        return c != null ? c : class_1308.method_26828().method_26867(class_5134.field_23721).method_26867(class_5134.field_23722)
                .method_26867(class_5134.field_23723).method_26867(class_5134.field_23720).method_26866();
    }


    /** Where Fabric's default attribute registry puts what mods register. */
    public static void register(class_1299<?> type, class_5132 container) { DEFAULTS.put(type, container); }
}
