// Stand-in for Minecraft's SimpleRegistry (intermediary class_2370): the one Registry implementation.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final List<T> byRawId = new ArrayList<>();
    private final Map<class_5321<T>, class_6880.class_6883<T>> byKey = new LinkedHashMap<>();
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final Map<class_2960, class_2960> aliases = new LinkedHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /**
     * This stub has no frozen state, so add works at any time; the game's registry throws once
     * frozen.
     */
    public class_6880.class_6883<T> add(class_5321<T> entryKey, T value) {
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        class_6880.class_6883<T> ref = byKey.get(entryKey);
        if (ref != null && ref.method_40227()) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        if (ref == null) {
            ref = new class_6880.class_6883<>(this, entryKey, value);
            byKey.put(entryKey, ref);
            byId.put(entryKey.method_29177(), ref);
        } else {
            ref.bind(value);
        }
        byValue.put(value, ref);
        byRawId.add(value);
        return ref;
    }

    /** Puts the entries into the tag (the game fills tags from data packs). */
    public void bindTag(class_6862<T> tag, Iterable<T> values) {
        for (T v : values) if (byValue.containsKey(v)) byValue.get(v).tags.add(tag);
    }

    @Override
    public void addAlias(class_2960 old, class_2960 newId) {
        aliases.put(old, newId);
    }

    private class_6880.class_6883<T> byId(class_2960 id) {
        class_6880.class_6883<T> ref = byId.get(id);
        return ref == null && aliases.containsKey(id) ? byId.get(aliases.get(id)) : ref;
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() { return key; }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref == null ? null : ref.method_40237().method_29177();
    }

    @Override
    public Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(byValue.get(value)).map(class_6880.class_6883::method_40237);
    }

    /**
     * indexOf scans the list and compares with equals, while the game looks raw ids up by identity
     * in a map.
     */
    @Override
    public int method_10206(T value) { return byRawId.indexOf(value); }

    @Override
    public T method_10200(int rawId) { return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null; }

    @Override
    public T method_63535(class_2960 id) {
        class_6880.class_6883<T> ref = id == null ? null : byId(id);
        return ref == null || !ref.method_40227() ? null : ref.comp_349();
    }

    @Override
    public T method_29107(class_5321<T> k) {
        class_6880.class_6883<T> ref = k == null ? null : byKey.get(k);
        return ref == null || !ref.method_40227() ? null : ref.comp_349();
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(byId(id));
    }

    /**
     * Returns the live key set; the game returns an unmodifiable view of it.
     */
    @Override
    public Set<class_2960> method_10235() { return byId.keySet(); }

    @Override
    public Set<Map.Entry<class_5321<T>, T>> method_29722() {
        return byKey.values().stream().filter(class_6880.class_6883::method_40227)
                .collect(Collectors.toMap(class_6880.class_6883::method_40237, class_6880.class_6883::comp_349, (a, b) -> a, LinkedHashMap::new))
                .entrySet();
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref != null ? ref : class_6880.method_40223(value);
    }

    /** The entry for a key, made unbound when nothing is registered under it yet. */
    @Override
    public class_6880.class_6883<T> method_40290(class_5321<T> k) {
        return byKey.computeIfAbsent(k, x -> {
            class_6880.class_6883<T> ref = new class_6880.class_6883<>(this, x, null);
            byId.put(x.method_29177(), ref);
            return ref;
        });
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> k) {
        class_6880.class_6883<T> ref = byKey.get(k);
        return ref != null && ref.method_40227() ? Optional.of(ref) : Optional.empty();
    }

    @Override
    public Stream<T> method_10220() { return byRawId.stream(); }

    @Override
    public Iterator<T> iterator() { return byRawId.iterator(); }

    @Override
    public String toString() { return "Registry[" + key + "]"; }
}
