package dev.jonas.skarrn.neo;

import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricTrackedDataRegistry;
import net.minecraft.class_11352;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2941;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_7225;
import net.minecraft.class_8942;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Bridges the compound-based save code to the game's read and write views, and carries the
 * tracked-data kinds the game no longer has (a compound, an optional UUID).
 */
public final class Nbt {
    private Nbt() {}

    /** A whole view as one compound: every key of the view is a key of the compound. */
    private static final MapCodec<class_2487> WHOLE = MapCodec.assumeMapUnsafe(class_2487.field_25128);

    public static final class_2941<class_2487> COMPOUND_SERIALIZER = tracked("compound",
            class_9139.method_56437((class_9129 buf, class_2487 tag) -> buf.method_10794(tag), buf -> buf.method_10798()));

    public static final class_2941<Optional<UUID>> OPTIONAL_UUID = tracked("optional_uuid",
            class_9139.method_56437((class_9129 buf, Optional<UUID> id) -> {
                buf.writeBoolean(id.isPresent());
                id.ifPresent(buf::method_10797);
            }, buf -> buf.readBoolean() ? Optional.of(buf.method_10790()) : Optional.empty()));

    private static <T> class_2941<T> tracked(String name, class_9139<? super class_9129, T> codec) {
        class_2941<T> handler = class_2941.method_56031(codec);
        FabricTrackedDataRegistry.register(class_2960.method_60655("bestiary", name), handler);
        return handler;
    }

    /** Everything the view holds, as a compound. */
    public static class_2487 tag(class_11368 in) {
        return in.method_71426(WHOLE).orElseGet(class_2487::new);
    }

    /** Writes every key of the compound into the view. */
    public static void put(class_11372 out, class_2487 tag) {
        out.method_71468(WHOLE, tag);
    }

    /** A view over the compound, for the game's own readers. */
    public static class_11368 in(class_2487 tag, class_7225.class_7874 registries) {
        return class_11352.method_71417(class_8942.field_60348, registries, tag);
    }

    /** Loads an entity's data from a compound, as if it had been saved with it. */
    public static void load(class_1297 entity, class_2487 tag) {
        entity.method_5651(in(tag, entity.method_56673()));
    }

    public static class_2520 saveItem(class_1799 stack, class_7225.class_7874 registries) {
        return class_1799.field_24671.encodeStart(registries.method_57093(class_2509.field_11560), stack).getOrThrow();
    }

    /** Empty when the element is not a valid stack. */
    public static Optional<class_1799> parseItem(class_7225.class_7874 registries, class_2520 tag) {
        return class_1799.field_24671.parse(registries.method_57093(class_2509.field_11560), tag).result();
    }

    public static class_2520 uuid(UUID id) {
        return class_4844.field_25122.encodeStart(class_2509.field_11560, id).getOrThrow();
    }

    /** Throws when the element is not a UUID. */
    public static UUID uuid(class_2520 tag) {
        return class_4844.field_25122.parse(class_2509.field_11560, tag).getOrThrow();
    }
}
