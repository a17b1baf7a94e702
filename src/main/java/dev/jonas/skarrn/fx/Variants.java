package dev.jonas.skarrn.fx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chosen variant of each effect, keyed by effect name. Local to this process and never synced.
 */
public final class Variants {
    private Variants() {
    }

    /**
     * Safe for concurrent access. Null keys or values are rejected with an exception.
     */
    private static final Map<String, Integer> PICKED = new ConcurrentHashMap<>();

    public static int of(String effect, int fallback) {
        // Returns fallback for any effect never set.
        return PICKED.getOrDefault(effect, fallback);
    }

    public static void set(String effect, int value) {
        PICKED.put(effect, value);
    }
}
