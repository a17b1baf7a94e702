package dev.jonas.skarrn.neo.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.minecraft.class_2960;

/**
 * Data kept on an entity. Built first, then bound to its id by DeferredRegister, which creates
 * the Fabric attachment type behind it.
 */
public final class AttachmentType<T> {
    private final Supplier<T> initial;
    private final Codec<T> codec;
    private final boolean copyOnDeath;
    private net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> fabric;

    private AttachmentType(Builder<T> b) {
        this.initial = b.initial;
        this.codec = b.codec;
        this.copyOnDeath = b.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> initial) {
        return new Builder<>(initial);
    }

    /** Creates the Fabric attachment type; a type with a codec is saved, and kept on death if asked. */
    public void bind(class_2960 id) {
        fabric = AttachmentRegistry.create(id, b -> {
            b.initializer(initial);
            if (codec != null) b.persistent(codec);
            if (copyOnDeath) b.copyOnDeath();
        });
    }

    /** The Fabric type; throws before bind. */
    net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> fabric() {
        if (fabric == null) throw new IllegalStateException("attachment type not registered yet");
        return fabric;
    }

    public static final class Builder<T> {
        private final Supplier<T> initial;
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> initial) {
            this.initial = initial;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
