// Stand-in for Minecraft's KeyBinding (intermediary class_304): a named key with a default and a bound key; keeps its pressed state and counts presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 implements Comparable<class_304> {
    private static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> KEY_TO_BINDINGS = new HashMap<>();
    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    /** The bound key (public so the key binding helpers can read it). */
    public class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.field_1655 = defaultKey;
        this.category = category;
        KEYS_BY_ID.put(translationKey, this);
        method_1426();
    }

    public static void method_1420(class_3675.class_306 key) {
        for (class_304 k : KEY_TO_BINDINGS.getOrDefault(key, List.of())) k.timesPressed++;
    }

    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 k : KEY_TO_BINDINGS.getOrDefault(key, List.of())) k.method_23481(pressed);
    }

    public static void method_1426() {
        KEY_TO_BINDINGS.clear();
        for (class_304 k : KEYS_BY_ID.values()) KEY_TO_BINDINGS.computeIfAbsent(k.field_1655, x -> new ArrayList<>()).add(k);
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public String method_1431() {
        return translationKey;
    }

    public boolean method_1427() {
        return field_1655.equals(defaultKey);
    }

    public class_2561 method_16007() {
        return field_1655.method_27445();
    }

    public void method_1422(class_3675.class_306 key) {
        this.field_1655 = key;
    }

    @Override
    public int compareTo(class_304 other) {
        // This orders by the raw translation key alone, while Minecraft's KeyBinding compares the
        // categories first.
        return translationKey.compareTo(other.translationKey);
    }

    /** A key binding category (the mod creates its own by id). */
    public static final class class_11900 {
        private final class_2960 id;

        private class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
