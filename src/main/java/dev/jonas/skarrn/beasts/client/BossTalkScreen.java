/*
 * Shows a boss's dialog as a panel at the bottom of the screen, with a title, wrapped body text
 * and a grid of answer buttons, and leaves the world visible behind it. The layout override wraps
 * the text and picks one or two columns. Button placement and drawing both take their height from
 * panelTop, so the wrapped lines and the column count must be set before either runs. Picking an
 * answer sends the entity and option id to the server and closes the dialog; a closing dialog
 * instead closes on any click or after 100 ticks.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.BossTalk;
import dev.jonas.skarrn.neo.client.Gui;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/** The boss-talk dialog. */
public class BossTalkScreen extends class_437 {
    private static final int PANEL_W = 340;

    private final BossTalk.Open open;
    /**
     * Empty until layout runs, so panelTop counts no text lines before then.
     */
    private List<class_5481> lines = List.of();
    /**
     * Counts ticks only while the dialog is closing, and drives the auto-close.
     */
    private int ticks;

    public BossTalkScreen(BossTalk.Open open) {
        super(open.title());
        this.open = open;
    }

    /** Opens the dialog on the client. */
    public static void show(BossTalk.Open open) {
        class_310.method_1551().method_1507(new BossTalkScreen(open));
    }

    private int panelW() {
        // Keeps at least 16 pixels free on each side: a 300-wide screen gives a 268-wide panel,
        // while a 1000-wide one keeps 340.
        return Math.min(PANEL_W, this.field_22789 - 32);
    }

    /**
     * Works upward from the screen bottom: 24 pixels of margin, 34 for title and padding, 10 per
     * text line, then 6 plus 22 per button row, with rows rounded up. For height 240, three lines
     * and three options in two columns: 240 - 58 - 30 - 50 = 102.
     */
    private int panelTop() {
        return this.field_22790 - 24 - 34
                - this.lines.size() * 10
                - (this.open.options().isEmpty()
                        ? 0 : 6 + 22 * ((this.open.options().size() + cols - 1) / cols));
    }

    /**
     * Read by panelTop and set during layout, so it is 2 until then.
     */
    private int cols = 2;

    @Override
    protected void method_25426() {
        // Wrapped to 10 pixels inside each panel edge; this must happen before panelTop is called
        // below.
        this.lines = this.field_22793.method_1728(this.open.text(), panelW() - 20);
        int w = panelW();
        int x0 = (this.field_22789 - w) / 2;
        // Two answers to a row when their labels all fit a half-panel; otherwise
        // one answer per row.
        int half = (w - 10 - 16) / 2;
        // A 340-wide panel gives half = 157, so two columns need every label to be at most 147
        // pixels wide.
        boolean fits = this.open.options().stream()
                .allMatch(o -> this.field_22793.method_27525(o.label()) <= half - 10);
        // Must be set before y is computed, because panelTop reads the row count from it.
        this.cols = fits ? 2 : 1;
        int bw = this.cols == 2 ? half : w - 20;
        int y = panelTop() + 34 + this.lines.size() * 10 + 6;
        for (int i = 0; i < this.open.options().size(); i++) {
            BossTalk.Option opt = this.open.options().get(i);
            // Buttons fill row by row; at width 157 the second column starts 173 pixels from the
            // panel edge and ends 10 short of its right side.
            int bx = x0 + 10 + (i % this.cols) * (bw + 6);
            int by = y + (i / this.cols) * 22;
            class_2561 label = opt.main()
                    ? opt.label().method_27661().method_27692(class_124.field_1065)
                    : opt.label();
            method_37063(class_4185.method_46430(label, b -> pick(opt.id()))
                    .method_46434(bx, by, bw, 20).method_46431());
        }
    }

    private void pick(int id) {
        PacketDistributor.sendToServer(new BossTalk.Answer(this.open.entity(), id));
        method_25419();
    }

    @Override
    public void method_25393() {
        // The counter only advances while closing, so a closing dialog shuts on the 101st tick.
        if (this.open.closing() && ++this.ticks > 100) method_25419();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean extended) {
        event.comp_4798();
        event.comp_4799();
        event.method_74245();
        if (this.open.closing()) {
            // While closing, a click anywhere ends the conversation.
            method_25419();
            return true;
        }
        // Otherwise default handling runs, which is how the answer buttons get the click.
        return super.method_25402(event, extended);
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // no background: the world stays visible behind the panel
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        int w = panelW();
        int x0 = (this.field_22789 - w) / 2;
        int top = panelTop();
        // Translucent backing from panelTop down to 16 pixels above the screen bottom, then a
        // one-pixel line along its top edge.
        g.method_25294(x0, top, x0 + w, this.field_22790 - 16, 0xD0101418);
        g.method_25294(x0, top, x0 + w, top + 1, 0xFF8A6A3A);
        Gui.drawString(g, this.field_22793, this.open.title(), x0 + 10, top + 10, 0xFFE8C070, false);
        int y = top + 26;
        for (class_5481 line : this.lines) {
            Gui.drawString(g, this.field_22793, line, x0 + 10, y, 0xFFE8E4DA, false);
            y += 10;
        }
        // Drawn last, so the buttons sit on top of the panel.
        super.method_25394(g, mx, my, pt);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
