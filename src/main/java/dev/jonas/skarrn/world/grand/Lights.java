package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.beasts.Beasts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/** The lairs' light fittings, and the tour of their named stations, each checked to be lit. */
public final class Lights {
    private Lights() {}

    /** Place, then room, to the world position of that station; filled as the lairs are built. */
    public static final Map<String, Map<String, class_2338>> TOUR = new ConcurrentHashMap<>();

    /** How far from a station a light is looked for. */
    private static final int REACH = 8;

    /**
     * Records each named station of {@code place} in {@link #TOUR} and warns about one that no
     * light inside the bounds reaches. Stations are {@code int[]{i, y, j}}, each named by the
     * string after it; a station with no name is not part of the tour.
     */
    static void check(Plan p, String place, int i0, int i1, int y0, int y1, int j0, int j1, Object... stations) {
        Map<String, class_2338> rooms = TOUR.computeIfAbsent(place, k -> new ConcurrentHashMap<>());
        for (int k = 0; k + 1 < stations.length; k += 2) {
            if (!(stations[k] instanceof int[] s) || !(stations[k + 1] instanceof String name)) continue;
            rooms.put(name, p.at(s[0], s[1], s[2]));
            if (!lit(p, s, i0, i1, y0, y1, j0, j1)) Beasts.LOG.warn("{}: station {} is dark", place, name);
        }
    }

    /** True if a light inside the bounds shines on the station: its level less the distance stays above 0. */
    private static boolean lit(Plan p, int[] s, int i0, int i1, int y0, int y1, int j0, int j1) {
        for (int i = Math.max(i0, s[0] - REACH); i <= Math.min(i1, s[0] + REACH); i++)
            for (int y = Math.max(y0, s[1] - REACH); y <= Math.min(y1, s[1] + REACH); y++)
                for (int j = Math.max(j0, s[2] - REACH); j <= Math.min(j1, s[2] + REACH); j++) {
                    int d = Math.abs(i - s[0]) + Math.abs(y - s[1]) + Math.abs(j - s[2]);
                    if (d <= REACH && p.get(i, y, j).method_26213() > d) return true;
                }
        return false;
    }

    /** A lantern against a wall. */
    static void sconce(Plan p, int i, int y, int j) {
        p.set(i, y, j, class_2246.field_16541);
    }

    /** A bowl of {@code base} with a fire burning on it. */
    static void brazier(Plan p, int i, int y, int j, class_2680 base) {
        p.set(i, y, j, base);
        p.set(i, y + 1, j, class_2246.field_17350);
    }

    /** A glowing rime crystal. */
    static void crystal(Plan p, int i, int y, int j) {
        p.set(i, y, j, LairBlocks.RIME_CRYSTAL.get());
    }

    /** An icicle of {@code len} blocks hanging down from {@code top}, the highest open cell under a roof. */
    static void icicle(Plan p, int i, int top, int j, int len) {
        for (int k = 0; k < len && p.get(i, top - k, j).method_26215(); k++) {
            boolean tip = k == len - 1 || !p.get(i, top - k - 1, j).method_26215();
            p.set(i, top - k, j, LairBlocks.ICICLE.get().method_9564().method_11657(LairBlocks.Icicle.TIP, tip));
        }
    }
}
