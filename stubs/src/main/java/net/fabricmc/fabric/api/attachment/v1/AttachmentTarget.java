// Stand-in for Fabric API's AttachmentTarget: what can carry attachments (entities implement it). The values live in
// a store keyed by the target; copyOnDeath(...) moves the surviving ones to a respawned player.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

public interface AttachmentTarget {
    private Map<AttachmentType<?>, Object> attachments(boolean create) {
        synchronized (Store.ALL) {
            Map<AttachmentType<?>, Object> m = Store.ALL.get(this);
            if (m == null && create) Store.ALL.put(this, m = new IdentityHashMap<>());
            return m == null ? Map.of() : m;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments(false).get(type);
    }

    default <A> A getAttachedOrThrow(AttachmentType<A> type) {
        return Objects.requireNonNull(getAttached(type), () -> "No value attached for " + type.identifier());
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, @Nullable A defaultValue) {
        A value = getAttached(type);
        return value == null ? defaultValue : value;
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type, Supplier<A> initializer) {
        A value = getAttached(type);
        if (value == null) setAttached(type, value = initializer.get());
        return value;
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        if (type.initializer() == null) throw new IllegalArgumentException("Attachment type " + type.identifier() + " has no initializer");
        return getAttachedOrCreate(type, type.initializer());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    default <A> A setAttached(AttachmentType<A> type, @Nullable A value) {
        return value == null ? (A) attachments(false).remove(type) : (A) attachments(true).put(type, value);
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return attachments(false).containsKey(type);
    }

    @Nullable
    default <A> A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }

    @Nullable
    default <A> A modifyAttached(AttachmentType<A> type, UnaryOperator<A> modifier) {
        return setAttached(type, modifier.apply(getAttached(type)));
    }

    /** Copies the values of types marked copyOnDeath (all of them when not a death) from one target to another. */
    static void copyOnDeath(AttachmentTarget from, AttachmentTarget to, boolean death) {
        for (Map.Entry<AttachmentType<?>, Object> e : Map.copyOf(from.attachments(false)).entrySet()) {
            if (!death || e.getKey().copyOnDeath()) to.attachments(true).put(e.getKey(), e.getValue());
        }
    }

    /** The types and values a target carries now. */
    static Map<AttachmentType<?>, Object> all(AttachmentTarget target) {
        return Collections.unmodifiableMap(target.attachments(false));
    }

    final class Store {
        static final Map<AttachmentTarget, Map<AttachmentType<?>, Object>> ALL = new WeakHashMap<>();

        private Store() {
        }
    }
}
