/*
 * Draws one slot per held ability in rows from the bottom-left corner, redrawn on each call to
 * render. render works out the layout and hands each slot to slot, which paints the background,
 * rim, icon, cooldown cover with seconds left, ready flash, charge count and bound-key label in
 * that order. Three static maps keyed by ability id carry state between frames: OWN_ICON caches
 * the icon lookup, WAS_COOLING holds last frame's cooling flag and READY the tick a cooldown
 * ended. Cooldown progress comes from Abilities.CLIENT when the ability has its own cooldown,
 * otherwise from the player's item cooldown.
 */
package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.Abilities;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/** the ability bar: bottom-left, one slot per held ability */
public final class PowerBar {
    private PowerBar() {}

    private static final int SIZE = 22;
    private static final int GAP = 3;
    private static final int EDGE = 6; // from the screen corner

    /** cached per ability: do we ship this icon, or borrow the item's own? */
    private static final Map<String, Boolean> OWN_ICON = new HashMap<>();
    private static final Map<String, Long> READY = new HashMap<>();
    private static final Map<String, Boolean> WAS_COOLING = new HashMap<>();

    public static void render(class_332 g, class_9779 dt) {
        class_310 mc = class_310.method_1551();
        class_746 me = mc.field_1724;
        // Nothing is drawn without a player, for a spectator, or while the option flag field_1842
        // is set.
        if (me == null || me.method_7325() || mc.field_1690.field_1842) return;
        List<Abilities.Ability> bar = Abilities.held(me);
        if (bar.isEmpty()) return;
        float pt = dt.method_60637(true);
        // now is the tick count that cooldown ends in Abilities.CLIENT and the ready flash are
        // measured against.
        long now = me.method_73183().method_75260();

        int sw = g.method_51421(), sh = g.method_51443();
        /* fill the room left of the hotbar and its offhand slot; further
         * rows stack upward */
        int cap = Math.max(SIZE, sw / 2 - 91 - 32 - EDGE);
        // Example: a 640-wide screen gives cap = 320 - 91 - 32 - 6 = 191, so (191 + 3) / 25 = 7
        // slots per row; a narrow screen still gets at least one.
        int perRow = Math.max(1, (cap + GAP) / (SIZE + GAP));
        for (int i = 0; i < bar.size(); i++) {
            int runX = EDGE + (i % perRow) * (SIZE + GAP);
            int row = i / perRow;
            // Each further row sits 29 pixels (SIZE + 7) higher than the one before.
            int y = sh - EDGE - SIZE - row * (SIZE + 7);
            slot(g, mc, me, bar.get(i), runX, y, now, pt);
        }
    }

    private static void slot(class_332 g, class_310 mc, class_746 me, Abilities.Ability a, int runX, int y,
                             long now, float pt) {
        int rgb = a.colour() & 0xFFFFFF;
        float covered = waiting(me, a, now, pt);
        boolean dark = covered > 0;
        /* a cooldown just ended: remember when, for the ready flash */
        boolean wasCovered = Boolean.TRUE.equals(WAS_COOLING.put(a.id(), dark));
        if (wasCovered && !dark) READY.put(a.id(), now);

        g.method_25294(runX, y, runX + SIZE, y + SIZE, 0xC0101218);
        int rim = dark ? 0xFF000000 | dim(rgb, 0.45f) : 0xFF000000 | rgb;
        g.method_73198(runX, y, SIZE, SIZE, rim);
        /* thin highlight along the top edge */
        g.method_25294(runX + 1, y + 1, runX + SIZE - 1, y + 2, 0x30FFFFFF);

        class_2960 icon = a.icon();
        /* missing icon: fall back to the item itself */
        boolean own = OWN_ICON.computeIfAbsent(a.id(), k ->
                mc.method_1478().method_14486(icon).isPresent());
        if (own) {
            g.method_25290(class_10799.field_56883, icon, runX + 3, y + 3, 0f, 0f, 16, 16, 16, 16);
        } else {
            g.method_51427(new class_1799(a.item().get()), runX + 3, y + 3);
        }

        if (dark) {
            /* cooldown: a dark cover growing down from the top edge, and the
             * seconds left */
            int reach = Math.round(20f * covered);
            g.method_51448().pushMatrix();
            g.method_51448().translate(0f, 0f);
            g.method_25294(runX + 1, y + 1, runX + SIZE - 1, y + 1 + reach, 0xB0000000);
            int left = seconds(me, a, now);
            if (left > 0) {
                String n = String.valueOf(left);
                Gui.drawString(g, mc.field_1772, n, runX + (SIZE - mc.field_1772.method_1727(n)) / 2 + 1,
                        y + 7, 0xFFFFFFFF, true);
            }
            g.method_51448().popMatrix();
        }
        Long done = READY.get(a.id());
        // The flash lasts 8 ticks and fades linearly: at now - done = 0 with pt = 0.5, alpha = 192
        // * (1 - 0.5 / 8) = 180.
        if (done != null && now - done < 8) {
            int alpha = (int) (0xC0 * (1 - (now - done + pt) / 8f));
            if (alpha > 0) {
                g.method_51448().pushMatrix();
                g.method_51448().translate(0f, 0f);
                g.method_25294(runX + 1, y + 1, runX + SIZE - 1, y + SIZE - 1, alpha << 24 | 0xFFFFFF);
                g.method_51448().popMatrix();
            }
        }
        Integer charges = Abilities.CLIENT_CHARGE.get(a.id());
        // The charge count appears in the top-left corner in the ability colour, only when above
        // zero.
        if (charges != null && charges > 0) {
            g.method_51448().pushMatrix();
            g.method_51448().translate(0f, 0f);
            Gui.drawString(g, mc.field_1772, String.valueOf(charges), runX + 2, y + 2, 0xFF000000 | rgb, true);
            g.method_51448().popMatrix();
        }

        String keyName = key(mc, a.key());
        label(g, mc.field_1772, keyName, runX, y, dark);
    }

    /** the bound key, drawn small in the bottom-right corner on a dark pad */
    private static void label(class_332 g, class_327 font,
                              String text, int runX, int y, boolean dark) {
        g.method_51448().pushMatrix();
        g.method_51448().translate(0f, 0f);
        float s = 0.6f;
        g.method_51448().scale(s, s);
        int tw = font.method_1727(text);
        // Positions are divided by the 0.6 scale so that, once scaled, the text ends just inside
        // the slot's bottom-right corner.
        float ex = (runX + SIZE - 1) / s - tw - 1, ey = (y + SIZE - 1) / s - 8;
        g.method_25294((int) ex - 1, (int) ey - 1, (int) ex + tw + 1, (int) ey + 8, 0xC0000000);
        Gui.drawString(g, font, text, (int) ex, (int) ey,
                dark ? 0xFF9A9A9A : 0xFFFFE6A0, false);
        g.method_51448().popMatrix();
    }

    /* keys are user-movable, so label what is actually bound */
    static String key(class_310 mc, Abilities.Key k) {
        class_304 m = switch (k) {
            case USE    -> mc.field_1690.field_1904;    // rmb
            case JUMP   -> mc.field_1690.field_1903;
            case SNEAK  -> mc.field_1690.field_1832;
            default     -> PowerKeys.POWERS[k.ordinal()];
        };
        String key = m.method_16007().getString();
        String lc = key.toLowerCase(Locale.ROOT);
        // Localised key names are matched in English and German and shortened to three-letter
        // codes.
        if (lc.contains("shift") || lc.contains("umschalt")) return "SHF";
        if (lc.contains("right") || lc.contains("rechts")) {
            // For the jump key a name containing "right" is returned whole instead of as RMB.
            return k == Abilities.Key.JUMP ? key : "RMB";
        }
        if (lc.contains("left") || lc.contains("links")) return "LMB";
        if (lc.contains("space") || lc.contains("leer")) return "SPC";
        // Names of three characters or fewer are upper-cased; longer ones are cut to their first
        // three characters unchanged.
        return key.length() <= 3 ? key.toUpperCase(Locale.ROOT) : key.substring(0, 3);
    }

    /** how much of the icon the cooldown darkens, 0..1. from the ability's own
     *  cooldown when it has one, otherwise from the item cooldown */
    private static float waiting(class_746 me, Abilities.Ability a, long now, float pt) {
        // A zero or negative ability cooldown means the item's own cooldown fraction is shown.
        if (a.cooldown() <= 0) {
            return me.method_7357().method_7905(V11.stack(a.item().get()), pt);
        }
        long[] c = Abilities.CLIENT.get(a.id());
        // c[0] is the end tick and c[1] the full length; with 50 ticks left of 100 and pt = 0 the
        // cover is 0.5.
        return (c != null && c[0] > now) ? Math.min(1f, (c[0] - now - pt) / c[1]) : 0f;
    }

    private static int seconds(class_746 me, Abilities.Ability a, long now) {
        // A negative cooldown holds the item cooldown length in ticks: fraction 0.5 of 100 ticks
        // is 50 ticks, 2.5 seconds, rounded up to 3.
        if (a.cooldown() < 0) {
            return (int) Math.ceil(me.method_7357().method_7905(
                    V11.stack(a.item().get()), 0f) * -a.cooldown() / 20.0);
        }
        long[] c = Abilities.CLIENT.get(a.id());
        // No entry gives 0, so no number is drawn over the cover.
        return c == null ? 0 : (int) Math.ceil((c[0] - now) / 20.0);
    }

    /**
     * Scales each channel and truncates: 0xFF8040 at 0.45 becomes red 114, green 57, blue 28.
     */
    private static int dim(int rgb, float k) {
        int r = (int) (((rgb >> 16) & 0xFF) * k);
        int gg = (int) (((rgb >> 8) & 0xFF) * k);
        int b = (int) ((rgb & 0xFF) * k);
        return (r << 16) | (gg << 8) | b;
    }
}
