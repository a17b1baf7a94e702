// Stand-in for Fabric API's AttachmentType: a kind of data attached to entities, with its initial value, codec and
// whether it survives the player's death.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public record AttachmentType<A>(class_2960 identifier, @Nullable Supplier<A> initializer, @Nullable Codec<A> persistenceCodec,
        boolean copyOnDeath) {
    public boolean isPersistent() {
        return persistenceCodec != null;
    }
}
