// Stand-in for Minecraft's Language (intermediary class_2477): translations by key (empty until a host loads some).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();
    /** Key to translated pattern; a host may fill it from a lang file. */
    public final Map<String, String> translations = new HashMap<>();

    public static class_2477 method_10517() {
        return INSTANCE;
    }

    /** Adds the entries of a lang file ({"key": "text", ...}). */
    public void load(java.io.Reader json) {
        com.google.gson.JsonParser.parseReader(json).getAsJsonObject().entrySet()
                .forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
    }

    /** The translation; a key no lang file has is shown as itself and logged as missing. */
    public String method_48307(String key) {
        String t = translations.get(key);
        if (t == null) class_3300.missing(key);
        return t != null ? t : key;
    }

    public boolean method_4678(String key) {
        return translations.containsKey(key);
    }
}
