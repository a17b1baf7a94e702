// Stand-in for Fabric API's DynamicRegistries: registries filled from data packs, with their codecs
// (the host loads data/<namespace>/<registry path>/*.json through them).
package net.fabricmc.fabric.api.event.registry;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

public final class DynamicRegistries {
    public static final List<Entry<?>> ALL = new ArrayList<>();

    private DynamicRegistries() {
    }

    public static <T> void registerSynced(class_5321<? extends class_2378<T>> key, Codec<T> dataCodec, Codec<T> networkCodec, SyncOption... options) {
        ALL.add(new Entry<>(key, dataCodec, networkCodec));
    }

    public record Entry<T>(class_5321<? extends class_2378<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
    }

    public enum SyncOption {
        SKIP_WHEN_EMPTY
    }
}
