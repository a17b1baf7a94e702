package dev.jonas.skarrn.client;

import dev.jonas.skarrn.bestiary.BestiaryPayload;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Client-side record of the knowledge the server sends: which kinds are known,
 *  and so whose name and lore the book may show. */
public final class BestiaryScreens {
    private BestiaryScreens() {}

    /** Every kind this player knows, as sent by the server. */
    private static final Set<class_2960> KNOWN = new HashSet<>();

    /** Apply a payload from the server. A full payload replaces what was known. */
    public static void accept(BestiaryPayload p) {
        // A partial payload only adds; a kind leaves the set only through a full payload.
        if (p.full()) KNOWN.clear();
        KNOWN.addAll(p.ids());
    }

    /**
     * Static, so the knowledge survives closing and reopening the book.
     */
    public static boolean knows(class_2960 beast) { return KNOWN.contains(beast); }

    /** Open the book. */
    public static void open() {
        class_310.method_1551().method_1507(new BestiaryScreen());
    }
}
