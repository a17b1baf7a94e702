package dev.jonas.skarrn.compat;

import dev.jonas.skarrn.neo.fml.ModList;

/**
 * Soft-compat toggles resolved once at class load, not per call. A bridged mod is either present or it is not,
 * so callers read a final constant.
 */
public final class ModCompat {
    private ModCompat() {}

    /** Whether the "remains" mod is installed. */
    public static final boolean REMAINS = ModList.get().isLoaded("remains");

    /** Whether the "opus" mod is installed. */
    public static final boolean OPUS = ModList.get().isLoaded("opus");
}
