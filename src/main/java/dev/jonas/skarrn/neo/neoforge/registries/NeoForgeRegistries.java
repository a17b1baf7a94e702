package dev.jonas.skarrn.neo.neoforge.registries;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.neoforge.attachment.AttachmentType;
import dev.jonas.skarrn.neo.neoforge.common.world.BiomeModifier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * Custom registry keys the mod defines itself.
 *
 * <p>Mirrors upstream NeoForge's {@code net.neoforged.neoforge.registries.NeoForgeRegistries}
 * so mod-side code can reference the key with the familiar one-word path
 * ({@link #ATTACHMENT_TYPES} / {@code Keys.ATTACHMENT_TYPES}) and then create a
 * {@link DeferredRegister} from it to register the actual contents.
 *
 * <pre>{@code
 * DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
 *     DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MOD_ID);
 * }</pre>
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    /**
     * registerNow compares against this key with ==, so attachment registers must be created from
     * this exact object. An equal but separate key would miss the attachment branch.
     */
    public static final class_5321<class_2378<AttachmentType<?>>> ATTACHMENT_TYPES = class_5321.method_29180(class_2960.method_60655("neoforge", "attachment_types"));

    /**
     * Mirrors NeoForge's {@code NeoForgeRegistries.Keys}.
     */
    public static final class Keys {
        /**
         * Points to the same object rather than an equal copy, so the identity check still
         * matches.
         */
        public static final class_5321<class_2378<AttachmentType<?>>> ATTACHMENT_TYPES = NeoForgeRegistries.ATTACHMENT_TYPES;

        /**
         * Like ATTACHMENT_TYPES, no game registry: DeferredRegister hands each codec to
         * ModifiableBiomeInfo.apply, matching this exact object.
         */
        public static final class_5321<class_2378<MapCodec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS =
                class_5321.method_29180(class_2960.method_60655("neoforge", "biome_modifier_serializers"));
    }
}
