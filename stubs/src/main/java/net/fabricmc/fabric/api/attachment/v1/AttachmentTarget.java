// Stand-in for Fabric API's AttachmentTarget: what can carry attachments (entities implement it). The values live in
// a store keyed by the target; copyOnDeath(...) moves the surviving ones to a respawned player.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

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
        return value == null ? (A) attachments(true).remove(type) : (A) attachments(true).put(type, value);
    }

    /** Copies the values of types marked copyOnDeath (all of them when not a death) from one target to another. */
    static void copyOnDeath(AttachmentTarget from, AttachmentTarget to, boolean death) {
        for (Map.Entry<AttachmentType<?>, Object> e : Map.copyOf(from.attachments(false)).entrySet()) {
            if (!death || e.getKey().copyOnDeath()) to.attachments(true).put(e.getKey(), e.getValue());
        }
    }

    final class Store {
        static final Map<AttachmentTarget, Map<AttachmentType<?>, Object>> ALL = new WeakHashMap<>();

        private Store() {
        }
    }
}
