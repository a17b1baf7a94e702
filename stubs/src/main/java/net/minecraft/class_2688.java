// Stand-in for Minecraft's State (intermediary class_2688): an owner plus property values; the
// states of one owner are shared instances, so with(...) returns the canonical state.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> values;
    Map<Map<class_2769<?>, Comparable<?>>, S> table;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.field_24739 = owner;
        this.values = values;
    }

    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return values;
    }

    public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Object v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> Optional<T> method_28500(class_2769<T> property) {
        return Optional.ofNullable((T) values.get(property));
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        if (values.get(property).equals(value)) return (S) this;
        Map<class_2769<?>, Comparable<?>> next = new java.util.LinkedHashMap<>(values);
        next.put(property, value);
        S s = table.get(next);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
        return s;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(field_24739));
        if (!values.isEmpty()) {
            java.util.StringJoiner j = new java.util.StringJoiner(",", "[", "]");
            values.forEach((p, v) -> j.add(p.method_11899() + "=" + ((class_2769) p).method_11901(v)));
            b.append(j);
        }
        return b.toString();
    }
}
