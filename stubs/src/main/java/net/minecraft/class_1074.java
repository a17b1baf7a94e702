// Stand-in for Minecraft's I18n (intermediary class_1074): looks up translations in the current language.
package net.minecraft;

public final class class_1074 {
    private class_1074() {
    }

    public static String method_4662(String key, Object... args) {
        return String.format(class_2477.method_10517().method_48307(key), args);
    }

    public static boolean method_4663(String key) {
        return class_2477.method_10517().method_4678(key);
    }
}
