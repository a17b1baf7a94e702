// Stand-in for Fabric API's FabricDefaultAttributeRegistry: a living entity type's default attributes.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;
import net.minecraft.class_5135;

public final class FabricDefaultAttributeRegistry {
    /** Registered defaults by entity type (also handed to the game's default-attribute lookup). */
    public static final Map<class_1299<? extends class_1309>, class_5132> DEFAULTS = new LinkedHashMap<>();

    private FabricDefaultAttributeRegistry() {
    }

    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
        register(type, builder.method_26866());
    }

    public static void register(class_1299<? extends class_1309> type, class_5132 container) {
        if (DEFAULTS.put(type, container) != null) {
            System.err.println("[fabric] Overriding existing default attributes for " + type);
        }
        class_5135.register(type, container);
    }
}
