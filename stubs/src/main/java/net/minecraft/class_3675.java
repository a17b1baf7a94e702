// Stand-in for Minecraft's InputUtil (intermediary class_3675): keys (type + code) and whether a key is held in the window.
package net.minecraft;

import java.util.Locale;

/**
 * Keys made of a type plus a code, with translation names; a key counts as held only if the
 * window's held-key set contains it, where the game asks GLFW.
 */
public final class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    private class_3675() {
    }

    public static boolean method_15987(class_1041 window, int code) {
        return window.heldKeys.contains(code);
    }

    public static final class class_306 {
        private final class_307 type;
        private final int code;

        class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }

        public String method_1441() {
            if (code == -1) return "key.keyboard.unknown";
            if (type == class_307.field_1672) return type.name + "." + (code < 3 ? new String[] {"left", "right", "middle"}[code] : String.valueOf(code + 1));
            boolean named = type == class_307.field_1668 && (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9');
            return type.name + "." + (named ? String.valueOf((char) code).toLowerCase(Locale.ROOT) : String.valueOf(code));
        }

        /** A letter or digit key is named by the keyboard layout ("r"), any other key by its translation. */
        public class_2561 method_27445() {
            boolean named = type == class_307.field_1668 && (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9');
            return named ? class_2561.method_43470(String.valueOf((char) code).toLowerCase(Locale.ROOT)) : class_2561.method_43471(method_1441());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_306 k && k.type == type && k.code == code;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + code;
        }

        @Override
        public String toString() {
            return method_1441();
        }
    }

    public enum class_307 {
        field_1668("key.keyboard"),
        field_1671("scancode"),
        field_1672("key.mouse");

        private final String name;

        class_307(String name) {
            this.name = name;
        }

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
