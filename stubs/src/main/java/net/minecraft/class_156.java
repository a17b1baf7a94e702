// Stand-in for Minecraft's Util (intermediary class_156): clock, translation keys, and opening links or folders (printed here).
package net.minecraft;

import java.io.File;

public final class class_156 {
    private class_156() {
    }

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }

    public static String method_646(String type, class_2960 id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public static class_158 method_668() {
        return class_158.field_1133;
    }

    public enum class_158 {
        field_1133;

        /**
         * Prints the link instead of opening it as Minecraft does.
         */
        public void method_670(String uri) {
            System.out.println("[open] " + uri);
        }

        public void method_672(File file) {
            System.out.println("[open] " + file);
        }
    }
}
