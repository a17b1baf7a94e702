// Stand-in for Minecraft's DataTracker (intermediary class_2945): tracked values in a map keyed by tracked data id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, class_2940<?>> BY_ID = new java.util.concurrent.ConcurrentHashMap<>();
    private final class_1297 owner;
    private final Map<Integer, Object> values;

    private class_2945(class_1297 owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    /**
     * The owner class is ignored: one counter numbers ids for all classes, while Minecraft counts
     * ids per entity class hierarchy.
     */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> handler) {
        class_2940<T> data = new class_2940<>(IDS.getAndIncrement(), handler);
        BY_ID.put(data.comp_2327(), data);
        return data;
    }

    /** Takes the other tracker's values as a client takes a server's update: each changed one is set and reported to the owner. */
    @SuppressWarnings("unchecked")
    public void copyFrom(class_2945 from) {
        from.values.forEach((id, v) -> {
            if (!java.util.Objects.equals(values.get(id), v)) method_49743((class_2940<Object>) BY_ID.get(id), v, true);
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data.comp_2327())) throw new IllegalArgumentException("Unknown tracked data " + data.comp_2327());
        return (T) values.get(data.comp_2327());
    }

    public <T> void method_12778(class_2940<T> data, T value) { method_49743(data, value, false); }

    public <T> void method_49743(class_2940<T> data, T value, boolean force) {
        Object old = values.put(data.comp_2327(), value);
        if (force || !java.util.Objects.equals(old, value)) owner.method_5674(data);
    }

    public static class class_9222 {
        private final class_1297 owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public class_9222(class_1297 owner) { this.owner = owner; }

        /**
         * Adding the same data twice overwrites it here, while Minecraft's builder throws.
         */
        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            values.put(data.comp_2327(), value);
            return this;
        }

        public class_2945 method_56911() { return new class_2945(owner, values); }
    }
}
