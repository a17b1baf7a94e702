package dev.jonas.skarrn.client;

import dev.jonas.skarrn.beasts.SandMaw;
import dev.jonas.skarrn.bestiary.Bestiary;
import dev.jonas.skarrn.bestiary.BestiaryEntry;
import dev.jonas.skarrn.compat.ModCompat;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_437;
import net.minecraft.class_4538;
import net.minecraft.class_490;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

/** The Bestiary book: the list of entries on the left leaf, the chosen entry's
 *  page on the right. A kind the player does not know yet shows only a hint. */
public class BestiaryScreen extends class_437 {
    /** The whole book in one 256 square texture; the page text is drawn over it. */
    private static final class_2960 BG =
            class_2960.method_60655("bestiary", "textures/gui/bestiary.png");
    /**
     * W and H are the part of the sheet drawn and TEX is the sheet size, so only the top 180 rows
     * of the 256 square are used.
     */
    private static final int TEX = 256, W = 256, H = 180;

    /** The left leaf, the index. LIST is the whole frame, each ROW one name in it. */
    private static final int LIST_X = 8, LIST_Y = 20, LIST_W = 88, LIST_H = 152;
    /**
     * Twelve rows of 12 take 144 pixels, which with the 2-pixel inset stays inside the 152-pixel
     * frame.
     */
    private static final int ROW_X = LIST_X + 2, ROW_Y = LIST_Y + 2, ROW_W = LIST_W - 4, ROW_H = 12, ROWS = 12;
    /** The right leaf, the page. */
    private static final int PANE_X = 104, PANE_Y = 20, PANE_W = 144;
    /** The showcase box for the living thing, and where the text starts with and without it. */
    private static final int SHOW_Y = 30, SHOW_H = 64, TEXT_Y = 98, TEXT_Y_BARE = 34, TEXT_END = 158, LINE = 10;
    private static final int INK = 0x3A2E22, FADED = 0x8A7D6B, PICKED = 0xFF5A4632;

    /** One display entity per kind, built on first look and kept for the next. */
    private final Map<class_1299<?>, class_1309> shown = new HashMap<>();

    /**
     * Empty until init runs, so nothing indexes into the list before it.
     */
    private List<Bestiary.Holder> entries = List.of();
    private int chosen, page, scroll, left, top;
    /**
     * Rewritten by page() every frame; the click and wheel handlers read the count left by the
     * last drawn frame.
     */
    private int pages = 1;

    public BestiaryScreen() { super(class_2561.method_43471("item.bestiary.bestiary")); }

    @Override
    protected void method_25426() {
        left = (field_22789 - W) / 2;
        top = (field_22790 - H) / 2;
        entries = Bestiary.all(field_22787 == null ? null : (class_4538) field_22787.field_1687);
        // The list is rebuilt on every init, so chosen is clamped again; an empty list gives 0.
        chosen = class_3532.method_15340(chosen, 0, Math.max(0, entries.size() - 1));
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        g.method_25290(class_10799.field_56883, BG, left, top, 0, 0, W, H, TEX, TEX);
        Gui.drawString(g, field_22793, field_22785, left + 8, top + 8, INK, false);
        list(g, mx, my);
        // pane() indexes entries by chosen, so it only runs on a non-empty list.
        if (!entries.isEmpty()) pane(g, mx, my);
        else Gui.drawString(g, field_22793, class_2561.method_43471("gui.skarrn.bestiary.empty"),
                left + PANE_X, top + PANE_Y, FADED, false);
    }

    private void list(class_332 g, int mx, int my) {
        // Clamped so the last rows stay full: with 20 entries the first shown is at most 8. The
        // click and wheel handlers clamp the same way.
        int first = class_3532.method_15340(scroll, 0, Math.max(0, entries.size() - ROWS));
        for (int i = 0; i < ROWS && first + i < entries.size(); i++) {
            Bestiary.Holder h = entries.get(first + i);
            int x = left + ROW_X, y = top + ROW_Y + i * ROW_H;
            // chosen is an index into the whole list, not the visible row.
            boolean picked = first + i == chosen;
            if (picked) g.method_25294(x, y, x + ROW_W, y + ROW_H, PICKED);
            else if (mx >= x && mx < x + ROW_W && my >= y && my < y + ROW_H)
                g.method_25294(x, y, x + ROW_W, y + ROW_H, 0x30000000);
            // An entry with no entity type is always shown; one with a type needs its kind to be
            // known.
            boolean seen = h.entry().type().isEmpty() || BestiaryScreens.knows(h.id());
            class_2561 name = seen ? class_2561.method_43471(BestiaryEntry.key(h.id(), "title"))
                    : class_2561.method_43471("gui.skarrn.bestiary.unknown");
            // Trimmed 6 pixels short of the row, leaving 3 on each side.
            Gui.drawString(g, field_22793, field_22793.method_27523(name.getString(), ROW_W - 6),
                    x + 3, y + 2, picked ? 0xFFF2E0 : seen ? INK : FADED, false);
        }
    }

    private void pane(class_332 g, int mx, int my) {
        Bestiary.Holder h = entries.get(chosen);
        boolean seen = h.entry().type().isEmpty() || BestiaryScreens.knows(h.id());
        int x = left + PANE_X, y = top + PANE_Y;
        if (!seen) {
            // A hidden entry has one page, so no turners are drawn for it.
            pages = 1;
            Gui.drawString(g, field_22793, class_2561.method_43471("gui.skarrn.bestiary.unknown"), x, y, FADED, false);
            String where = BestiaryEntry.key(h.id(), "hint");
            // The entry's own hint key is used only when a translation exists for it.
            page(g, class_2561.method_43471(class_1074.method_4663(where) ? where
                            : "gui.skarrn.bestiary.hint"), x, top + TEXT_Y_BARE, FADED, 0);
            return;
        }
        Gui.drawString(g, field_22793, class_2561.method_43471(BestiaryEntry.key(h.id(), "title")), x, y, INK, false);

        // The text starts high unless a beast is actually drawn.
        int from = top + TEXT_Y_BARE;
        if (h.entry().type().isPresent()) {
            // HashMap.computeIfAbsent stores nothing when make returns null, so a kind without a
            // beast is tried again next frame.
            class_1309 e = shown.computeIfAbsent(h.entry().type().get(), this::make);
            if (e != null) {
                int box = top + SHOW_Y;
                g.method_25294(x, box, x + PANE_W, box + SHOW_H, 0x22000000);
                g.method_73198(x, box, PANE_W, SHOW_H, 0xFFB9A87F);
                // Heights under 1 count as 1: a 2-tall beast gets 25, a 1-tall one 50, anything
                // over 8.33 tall gets the floor of 6.
                int scale = (int) Math.max(6, 50 / Math.max(1f, e.method_17682()));
                class_490.method_2486(g, x + 1, box + 1, x + PANE_W - 1, box + SHOW_H - 1, scale, 0.0625f,
                        mx, my, e);
                from = top + TEXT_Y;
            }
        }
        // Without Opus, an entry's "_alone" text replaces the default where one exists.
        String text = BestiaryEntry.key(h.id(), "text");
        if (!ModCompat.OPUS && class_1074.method_4663(text + "_alone")) text += "_alone";
        page(g, class_2561.method_43471(text), x, from, INK, page);
        turners(g, x, mx, my);
    }

    /** Wrap and draw one page of the entry's lore, from its first line to the foot
     *  of the pane, and leave the page count behind. */
    private void page(class_332 g, class_2561 text, int x, int y, int colour, int which) {
        List<class_5481> lines = field_22793.method_1728(
                class_5348.method_29430(text.getString()), PANE_W);
        // From TEXT_Y, (158 - 98) / 10 = 6 lines fit; from TEXT_Y_BARE, (158 - 34) / 10 = 12.
        // Never fewer than 1.
        int fits = Math.max(1, (top + TEXT_END - y) / LINE);
        // Ceiling division: 13 lines at 6 per page make 3 pages; no text still counts as 1.
        pages = Math.max(1, (lines.size() + fits - 1) / fits);
        // A page index past the end shows the last page instead.
        int first = class_3532.method_15340(which, 0, pages - 1) * fits;
        for (int i = 0; i < fits && first + i < lines.size(); i++)
            Gui.drawString(g, field_22793, lines.get(first + i), x, y + i * LINE, colour, false);
    }

    private void turners(class_332 g, int x, int mx, int my) {
        if (pages <= 1) return;
        // The page turners sit just below the text area.
        int y = top + TEXT_END + 4;
        // Hovering counts only where the arrow is actually drawn.
        boolean overBack = over(mx, my, x, y, 12, 10) && page > 0;
        boolean overOn = over(mx, my, x + PANE_W - 12, y, 12, 10) && page < pages - 1;
        if (page > 0) Gui.drawString(g, field_22793, "◀", x + 2, y, overBack ? INK : FADED, false);
        if (page < pages - 1) Gui.drawString(g, field_22793, "▶", x + PANE_W - 10, y,
                overOn ? INK : FADED, false);
        // Reads "2/3" on the second of three pages.
        String n = (page + 1) + "/" + pages;
        Gui.drawString(g, field_22793, n, x + (PANE_W - field_22793.method_1727(n)) / 2, y, FADED, false);
    }

    private static boolean over(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Build the beast to stand in the page; it needs a level to exist in. A sand
     *  maw is put into its showcase form. */
    private class_1309 make(class_1299<?> type) {
        // With no level there is nothing to build in; the null result leaves the kind uncached.
        if (field_22787 == null || field_22787.field_1687 == null) return null;
        class_1297 e = type.method_5883(field_22787.field_1687, class_3730.field_16471);
        if (e instanceof SandMaw maw) maw.showcase();
        // A kind that is not a living one is never drawn.
        return e instanceof class_1309 living ? living : null;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mxd = event.comp_4798(), myd = event.comp_4799();
        event.method_74245();
        // Made relative to the book's corner so it compares against the layout constants.
        int x = (int) mxd - left, y = (int) myd - top;
        if (x >= ROW_X && x < ROW_X + ROW_W && y >= ROW_Y && y < ROW_Y + ROWS * ROW_H) {
            // The same clamp as list(), so the clicked row is the one drawn there.
            int i = class_3532.method_15340(scroll, 0, Math.max(0, entries.size() - ROWS)) + (y - ROW_Y) / ROW_H;
            // A new entry starts at its first page; clicking the chosen one keeps its page. Clicks
            // on empty rows are still consumed.
            if (i >= 0 && i < entries.size() && i != chosen) { chosen = i; page = 0; }
            return true;
        }
        // The turners sit below the text area, where the pane draws them.
        int ty = TEXT_END + 4;
        // Same 12 by 10 hit boxes and offset as turners() draws, in book-relative coordinates.
        if (pages > 1 && y >= ty && y < ty + 10) {
            if (x >= PANE_X && x < PANE_X + 12 && page > 0) page--;
            else if (x >= PANE_X + PANE_W - 12 && x < PANE_X + PANE_W && page < pages - 1) page++;
            return true;
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mxd, double myd, double dx, double dy) {
        // Over the right leaf with several pages the wheel turns pages, up going back; elsewhere
        // it scrolls the list one row per notch.
        if (mxd - left >= PANE_X && pages > 1) page = class_3532.method_15340(page + (dy > 0 ? -1 : 1), 0, pages - 1);
        else scroll = class_3532.method_15340(scroll - (int) Math.signum(dy), 0, Math.max(0, entries.size() - ROWS));
        return true;
    }

    /** The game does not pause while the book is open. */
    @Override
    public boolean method_25421() { return false; }
}
