// Stand-in for Minecraft's StateManager (intermediary class_2689): builds every combination of
// an owner's property values as shared state instances.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public class class_2689<O, S extends class_2688<O, S>> {
    private final O owner;
    private final Map<String, class_2769<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final S defaultState;

    protected class_2689(O owner, Map<String, class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        // Kept in insertion order; Minecraft sorts properties by name, which orders its states.
        this.properties = properties;
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : properties.values()) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> m : combos) {
                for (Comparable<?> v : p.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> n = new LinkedHashMap<>(m);
                    n.put(p, v);
                    next.add(n);
                }
            }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> table = new HashMap<>();
        for (Map<class_2769<?>, Comparable<?>> m : combos) {
            S s = factory.apply(owner, m);
            table.put(m, s);
            states.add(s);
        }
        for (S s : states) s.table = table;
        Map<class_2769<?>, Comparable<?>> def = new LinkedHashMap<>();
        // Booleans default to false here; Minecraft's manager takes its first state, where
        // booleans are true.
        for (class_2769<?> p : properties.values()) def.put(p, p instanceof class_2746 ? Boolean.FALSE : p.method_11898().get(0));
        this.defaultState = table.get(def);
    }

    public List<S> method_11662() {
        return states;
    }

    public S method_11664() {
        return defaultState;
    }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... props) {
            // A duplicate name silently replaces the earlier property; Minecraft's builder throws.
            for (class_2769<?> p : props) properties.put(p.method_11899(), p);
            return this;
        }

        public class_2689<O, S> method_11668(Function<O, S> defaultState, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, properties, factory);
        }
    }
}
