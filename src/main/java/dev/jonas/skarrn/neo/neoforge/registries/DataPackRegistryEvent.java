package dev.jonas.skarrn.neo.neoforge.registries;

import com.mojang.serialization.Codec;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.minecraft.class_2378;
import net.minecraft.class_5321;

/** Data-driven registries, loaded from data packs. */
public abstract class DataPackRegistryEvent extends Event {

    /** Posted once during start-up to add new data-driven registries. */
    public static class NewRegistry extends DataPackRegistryEvent {
        /** A registry read from data packs and sent to the clients with the network codec. */
        public <T> void dataPackRegistry(class_5321<class_2378<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            DynamicRegistries.registerSynced(key, codec, networkCodec);
        }
    }
}
