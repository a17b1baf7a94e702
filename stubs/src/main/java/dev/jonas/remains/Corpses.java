// Stand-in for the optional Remains mod's Corpses: dressing a placed corpse in an outfit (kept per world and position).
package dev.jonas.remains;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5281;
import net.minecraft.class_5819;

public final class Corpses {
    private static final Map<Object, Map<class_2338, class_2960>> OUTFITS = new WeakHashMap<>();

    private Corpses() {
    }

    /** Dresses the corpse at pos; false when there is none. */
    public static boolean dress(class_5281 level, class_2338 pos, class_5819 random, class_2960 outfit) {
        if (!(level.method_8320(pos).method_26204() instanceof CorpseBlock)) return false;
        OUTFITS.computeIfAbsent(level, l -> new HashMap<>()).put(pos.method_10062(), outfit);
        return true;
    }

    /** The outfit of the corpse at pos, or null. */
    public static class_2960 outfit(class_5281 level, class_2338 pos) {
        Map<class_2338, class_2960> m = OUTFITS.get(level);
        return m == null ? null : m.get(pos);
    }
}
