/*
 * Screenshot capture that runs only while the vaskars.sketchsheet system property is set, checked
 * on every post-render screen event. In the default mode it draws a three-by-four grid through
 * DiscordButton.sheet on a class_442 screen, moves to the next plot every 40 rendered frames,
 * saves one PNG per plot and calls method_1592 after the last one. In pause mode it replaces
 * class_442 with the Menu screen, times plots by wall clock at ten seconds each, publishes the
 * current plot in vaskars.sketch and saves three PNGs per plot. The static counters frames and
 * shot carry progress between frames and are never reset.
 */
package dev.jonas.skarrn.client;

import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

/**
 * Capture tool driven by the {@code vaskars.sketchsheet} property: any value draws the sketch sheet over the
 * title screen, {@code pause} steps through a stand-in pause menu instead. Both save screenshots and quit.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class SketchSheet {
    private SketchSheet() {}

    /**
     * One grid column per value, passed as the last argument of DiscordButton.sheet, so the grid
     * is four columns wide.
     */
    private static final float[] MOMENTS = {0.20f, 0.45f, 0.65f, 0.88f};
    /**
     * Counts drawn frames across every render call; plot is frames / FRAMES, so frames 85 falls in
     * plot 2.
     */
    private static int frames = 0;
    private static final int FRAMES = 40;

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post e) {
        String mode = System.getProperty("vaskars.sketchsheet");
        if (mode == null) {
            return;
        }
        if (mode.equals("pause")) {
            pause(e);
            return;
        }
        // Other screens pass through untouched, and frames does not advance for them.
        if (!(e.getScreen() instanceof class_442)) {
            return;
        }
        class_332 graphics = e.getGuiGraphics();
        int plot = frames / FRAMES;
        class_310 mc = class_310.method_1551();
        // Once the counter runs past the last plot, method_1592 is called instead of drawing.
        if (plot >= DiscordButton.PLOTS.length) {
            mc.method_1592();
            return;
        }
        // The opaque fill covers the whole screen so whatever was underneath does not show through
        // the grid.
        graphics.method_25294(0, 0, e.getScreen().field_22789, e.getScreen().field_22790, 0xFF20242C);
        graphics.method_51448().pushMatrix();
        // The scale doubles every coordinate, so a column step of 104 covers 208 pixels and a row
        // step of 34 covers 68.
        graphics.method_51448().scale(2f, 2f);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < MOMENTS.length; column++) {
                DiscordButton.sheet(graphics, 4 + column * 104, 14 + row * 34, plot, row, MOMENTS[column]);
            }
        }
        graphics.method_51448().popMatrix();
        // Incremented after drawing, so plot p is drawn while frames goes from 40p to 40p + 39.
        frames++;
        // True once per plot, right after the draw made with frames at 40p + 34, while the plot
        // has not changed yet.
        if (frames % FRAMES == FRAMES - 5) {
            // One PNG per plot.
            class_318.method_22690(mc.field_1697, "sketch_" + DiscordButton.PLOTS[plot] + ".png",
                    mc.method_1522(), 1, c -> {});
        }
    }

    // Shows the stand-in pause menu for ten seconds per plot and saves three screenshots of each.
    private static void pause(ScreenEvent.Render.Post e) {
        // Pause mode needs no frame counter; timing comes from the clock.
        class_310 mc = class_310.method_1551();
        // The first class_442 frame swaps in Menu and calls restart; returning keeps the rest of
        // this frame from running against the old screen.
        if (e.getScreen() instanceof class_442) {
            mc.method_1507(new Menu());
            DiscordButton.restart();
            return;
        }
        if (!(e.getScreen() instanceof Menu)) {
            return;
        }
        // Milliseconds since DiscordButton.DISCORD.openedAt; for example since = 23,400 gives plot
        // 2 and in = 3,400.
        long since = class_156.method_658() - DiscordButton.DISCORD.openedAt;
        int plot = (int) (since / 10_000L);
        if (plot >= DiscordButton.PLOTS.length) {
            mc.method_1592();
            return;
        }
        // Other code can read the current plot index from this property as a decimal string.
        System.setProperty("vaskars.sketch", String.valueOf(plot));
        long in = since % 10_000L;
        for (int k = 0; k < 3; k++) { // 2.5, 5 and 7.5 s into each plot
            long at = 2_500L + k * 2_500L;
            // Frames arrive at uneven times, so each shot gets a 60 ms window; shot records the
            // last index plot * 3 + k so several frames inside one window still save only one
            // file.
            if (in >= at && in < at + 60 && shot != plot * 3 + k) {
                shot = plot * 3 + k;
                class_318.method_22690(mc.field_1697,
                        "pause_" + DiscordButton.PLOTS[plot] + "_" + k + ".png", mc.method_1522(), 1,
                        c -> {});
            }
        }
    }

    /**
     * Starts at -1 so the first index, 0, is not mistaken for an already saved shot.
     */
    private static int shot = -1;

    /** A stand-in pause menu: inert vanilla buttons plus the Discord and Donate buttons. */
    private static final class Menu extends class_437 {
        Menu() {
            super(class_2561.method_43470("Game Menu"));
        }

        @Override
        protected void method_25426() {
            // Rows start a quarter down the screen and step 24 pixels, leaving a 4-pixel gap
            // between 20-pixel buttons.
            int y = this.field_22790 / 4 + 8;
            String[] own = {"Back to Game", "Advancements", "Options...", "Save and Quit to Title"};
            for (int i = 0; i < own.length; i++) {
                // These buttons do nothing when pressed; they only fill the layout.
                this.method_37063(class_4185.method_46430(class_2561.method_43470(own[i]), b -> {})
                        .method_46434(this.field_22789 / 2 - 102, y + i * 24, 204, 20)
                        .method_46431());
            }
            // The two half-width buttons sit on the row after the four full-width ones, side by
            // side with a 4-pixel gap.
            int by = y + own.length * 24;
            this.method_37063(new DiscordButton(this.field_22789 / 2 - 102, by, 100, 20,
                    class_2561.method_43470("Discord"), b -> {}));
            // word is set on the shared DONATE instance before the button that uses it is built.
            DiscordButton.DONATE.word = "Donate";
            this.method_37063(new DiscordButton(
                    DiscordButton.DONATE, this.field_22789 / 2 + 2, by, 100, 20, class_2561.method_43470("Donate"),
                    b -> {}));
        }
    }
}
