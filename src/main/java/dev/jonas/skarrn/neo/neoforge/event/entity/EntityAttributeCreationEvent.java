/*
 * Event handed to listeners that set default attributes for living entity types; each put call
 * goes straight to Fabric's default attribute registry, and the event keeps nothing.
 */
package dev.jonas.skarrn.neo.neoforge.event.entity;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

/** Default-attribute registration. Register a mob's {@link class_5132} via {@link #put}. */
public class EntityAttributeCreationEvent extends Event {
    public void put(class_1299<? extends class_1309> type, class_5132 attributes) {
        FabricDefaultAttributeRegistry.register(type, attributes);
    }
}
