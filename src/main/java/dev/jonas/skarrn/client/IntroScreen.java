/*
 * Plays a one-time intro before the title screen and then asks the player for a telemetry choice.
 * The opening event handler swaps the intro in for the title screen. Each render then reads
 * `timeline.json` for the frame rate, frame count, length, speech bubbles and sound cues. It
 * uploads the matching JPEG into one shared texture and draws typed bubbles over it. When playback
 * ends, or the player skips or the timeline fails to load, `choosing` flips and the widgets are
 * rebuilt as three answer buttons. Each button records the answer and opens the saved title
 * screen.
 */
package dev.jonas.skarrn.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.Gui;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.fml.loading.FMLEnvironment;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;
import dev.jonas.skarrn.telemetry.Telemetry;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_156;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5348;
import net.minecraft.class_7077;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the intro (frames from {@code intro/f%04d.jpg}, timing, speech
 * bubbles and sound cues from {@code intro/timeline.json}) when the title
 * screen opens without a telemetry choice, then asks for that choice and
 * moves on to the title screen.
 *
 * <p>It is shown at most once per session. Development runs skip it unless
 * started with {@code -Dskarrn.intro=true}.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class IntroScreen extends class_437 {

    /**
     * Texture id registered in init and released in method_25432; frame() writes every decoded
     * frame into the texture behind it.
     */
    private static final class_2960 TEX = class_2960.method_60655("bestiary", "intro_frame");
    /**
     * Frame size in pixels; frame() reads exactly W×H pixels, so a smaller JPEG throws inside
     * getRGB and the catch keeps the previous frame.
     */
    private static final int W = 640;
    private static final int H = 360;
    private static final int INK = 0xFF181818;
    private static final int PAPER = 0xFFF8F8F2;
    /**
     * Static, so the intro is offered at most once per JVM run, however often the title screen
     * reopens.
     */
    private static boolean asked;

    /**
     * The title screen that was about to open; answer() shows it once a choice is made.
     */
    private final class_437 next;
    private JsonObject timeline;
    private class_1043 tex;
    /**
     * A value of -1 means the clock has not started; seconds() starts it on its first call, so
     * playback time counts from the first render rather than from construction.
     */
    private long t0 = -1L;
    /**
     * Index of the frame now in the texture; -1 means none has been uploaded, and the blit is
     * skipped.
     */
    private int shown = -1;
    /**
     * Index of the next unplayed cue; it only grows, so each cue sounds once.
     */
    private int cue;
    private int lastLetters;
    /**
     * Switches the screen from playback to the answer buttons; skip() sets it, and so does a
     * failed timeline load.
     */
    private boolean choosing;

    private IntroScreen(class_437 next) {
        super(class_2561.method_43471("intro.skarrn.title"));
        this.next = next;
    }

    @SubscribeEvent
    public static void opening(ScreenEvent.Opening e) {
        // Only a title screen opening can be replaced, and only while no telemetry choice exists.
        if (asked || !(e.getNewScreen() instanceof class_442 title)) return;
        if (Telemetry.chosen()) return;
        if (!FMLEnvironment.production && !Boolean.getBoolean("skarrn.intro")) return;
        // Set before swapping so that answer() reopening the title screen passes through this
        // handler untouched.
        asked = true;
        e.setNewScreen(new IntroScreen(title));
    }

    @Override
    protected void method_25426() {
        // The null guards let init run again after skip() without reparsing the timeline or
        // registering a second texture.
        if (timeline == null) {
            try (InputStream in = class_310.method_1551().method_1478().open(loc("timeline.json"))) {
                timeline = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception ex) {
                // Without a timeline the intro goes straight to the choice; the background then
                // draws only black, since it returns while timeline is null.
                choosing = true;
            }
        }
        if (tex == null) {
            tex = new class_1043(() -> "bestiary", W, H, false);
            class_310.method_1551().method_1531().method_4616(TEX, tex);
        }
        if (choosing) {
            // Button width is capped at 360 with a 20px margin each side; for example, a width of
            // 300 gives bw=260 and x=20.
            int bw = Math.min(360, this.field_22789 - 40);
            int x = (this.field_22789 - bw) / 2;
            int y = this.field_22790 / 2 - 8;
            // Three stacked buttons 24px apart; each passes a distinct tag to answer().
            method_37063(class_4185.method_46430(
                            class_2561.method_43471("intro.skarrn.yes"), b -> answer(true, "support"))
                    .method_46434(x, y, bw, 20).method_46431());
            method_37063(class_4185.method_46430(
                            class_2561.method_43471("intro.skarrn.promise"), b -> answer(false, "promise"))
                    .method_46434(x, y + 24, bw, 20).method_46431());
            method_37063(class_4185.method_46430(
                            class_2561.method_43471("intro.skarrn.no"), b -> answer(false, "no"))
                    .method_46434(x, y + 48, bw, 20).method_46431());
        } else {
            class_2561 skip = class_2561.method_43471("intro.skarrn.skip");
            method_37063(new class_7077(10, this.field_22790 - 18,
                    this.field_22793.method_27525(skip), 10, skip, b -> skip(), this.field_22793));
        }
    }

    private static class_2960 loc(String file) {
        return class_2960.method_60655("bestiary", "intro/" + file);
    }

    private void skip() {
        choosing = true;
        class_310.method_1551().method_1483().method_4881();
        method_41843();
    }

    /**
     * Records the choice in telemetry and in the config, then leaves for the saved title screen.
     */
    private void answer(boolean yes, String how) {
        Telemetry.choose(yes, how);
        SkarrnConfig.statisticsChosen(yes);
        class_310.method_1551().method_1507(next);
    }

    @Override
    public void method_25432() {
        // Nulling tex lets a later init register a fresh texture under TEX.
        if (tex != null) {
            class_310.method_1551().method_1531().method_4615(TEX);
            tex = null;
        }
    }

    @Override
    public boolean method_25422() {
        // Returning false keeps the screen from closing by itself; Escape is instead handled in
        // method_25404.
        return false;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Escape only skips during playback; during the choice it falls through to the superclass.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE && !choosing) {
            skip();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25393() {
        if (!choosing) class_310.method_1551().method_1538().method_4859();
        // Screenshot capture runs only outside production and only when the property is set.
        if (SHOTS != null && !FMLEnvironment.production) shots();
    }

    // Dev-only screenshot capture at the given seconds of playback:
    //   -Dskarrn.intro.shots=3,6,14,22
    private static final String SHOTS = System.getProperty("skarrn.intro.shots");
    /**
     * During playback, the index of the next capture time; after the choice appears, a tick
     * counter.
     */
    private int shot;

    private void shots() {
        class_310 mc = class_310.method_1551();
        String[] at = SHOTS.split(",");
        // With "3,6", a shot is taken at 3 s and another at 6 s, and the second one makes shot
        // reach 2 and calls skip().
        if (shot < at.length && !choosing && t0 >= 0 && seconds() >= Double.parseDouble(at[shot])) {
            class_318.method_22690(mc.field_1697, "intro_" + at[shot] + ".png", mc.method_1522(), 1, c -> {});
            if (++shot == at.length) skip();
        } else if (choosing && shot >= at.length) {
            if (shot++ == at.length + 5) {
                class_318.method_22690(mc.field_1697, "intro_choice.png", mc.method_1522(), 1, c -> {});
            }
            if (shot > at.length + 10) mc.method_1592();
        }
    }

    private double seconds() {
        if (t0 < 0) t0 = class_156.method_658();
        return (class_156.method_658() - t0) / 1000.0;
    }

    private void frame(int i) {
        // The same index is not reloaded. A failed load leaves shown unchanged, so the next render
        // tries again.
        if (i == shown || tex == null) return;
        try (InputStream in = class_310.method_1551().method_1478()
                .open(loc("f%04d.jpg".formatted(1 + i * 2)))) { // only every other stored frame is used
            BufferedImage img = ImageIO.read(in);
            class_1011 px = tex.method_4525();
            if (img == null || px == null) return;
            // ImageIO's ARGB -> the native image's ABGR
            int[] rgb = img.getRGB(0, 0, W, H, null, 0, W);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    int c = rgb[y * W + x];
                    // Swaps the red and blue bytes and forces full alpha; 0x00112233 becomes
                    // 0xFF332211.
                    px.method_4305(x, y, 0xFF000000 | (c & 0xFF) << 16 | (c & 0xFF00) | (c >> 16 & 0xFF));
                }
            }
            tex.method_4524();
            // Set only after a complete upload, so the skip check above never hides a frame that
            // failed.
            shown = i;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000); // letterbox
        if (timeline == null) return;
        // Fits a 16:9 box inside the window. For 400×600, fw=400 and fh=225, centred at fy=187;
        // for 854×480, fw=853 and fh=479.
        int fw = Math.min(this.field_22789, this.field_22790 * 16 / 9);
        int fh = fw * 9 / 16;
        int fx = (this.field_22789 - fw) / 2;
        int fy = (this.field_22790 - fh) / 2;
        if (choosing) {
            // show the frame just after the last bubble behind the choice
            JsonArray bs = timeline.getAsJsonArray("bubbles");
            // For a last bubble starting at 20 s at 12 fps, the frame is (int)(21.2*12)=254, which
            // reads f0509.jpg.
            double at = bs.get(bs.size() - 1).getAsJsonObject().get("start").getAsDouble() + 1.2;
            frame((int) (at * timeline.get("fps").getAsInt()));
            if (shown >= 0) {
                g.method_25302(class_10799.field_56883, TEX, fx, fy, 0f, 0f, fw, fh, W, H, W, H);
            }
            g.method_25294(0, 0, this.field_22789, this.field_22790, 0x90000000); // dim
            return;
        }
        double t = seconds();
        // Running past the timeline's length ends playback exactly as a skip does.
        if (t >= timeline.get("length").getAsDouble()) {
            skip();
            return;
        }
        // The index is clamped to the last frame; at 12 fps with 300 frames, t=30 s gives 360,
        // which becomes 299.
        frame(Math.min(timeline.get("frames").getAsInt() - 1, (int) (t * timeline.get("fps").getAsInt())));
        sounds(t);
        if (shown >= 0) {
            g.method_25302(class_10799.field_56883, TEX, fx, fy, 0f, 0f, fw, fh, W, H, W, H);
        }
        bubbles(g, t, fx, fy, fw, fh);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        if (!choosing) return;
        int bw = Math.min(360, this.field_22789 - 40);
        // The title sits 52px above centre, and info lines start 36px above it at 10px steps. A
        // fourth line, at 6px above centre, would overlap the first button at 8px above.
        Gui.drawCenteredString(g, field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 52, 0xFFFFD866);
        List<class_5348> lines = field_22793.method_27527().method_27495(
                class_2561.method_43471("intro.skarrn.info"), bw, class_2583.field_24360);
        for (int i = 0; i < lines.size(); i++) {
            Gui.drawCenteredString(g, field_22793, lines.get(i).getString(), field_22789 / 2,
                    field_22790 / 2 - 36 + i * 10, 0xFFCCCCCC);
        }
    }

    /** Speech bubbles, positioned by fractions of the frame. */
    private void bubbles(class_332 g, double t, int fx, int fy, int fw, int fh) {
        JsonArray bs = timeline.getAsJsonArray("bubbles");
        JsonArray hide = timeline.getAsJsonArray("hide");
        for (int i = 0; i < bs.size(); i++) {
            JsonObject b = bs.get(i).getAsJsonObject();
            double start = b.get("start").getAsDouble();
            double typed = b.get("typed").getAsDouble();
            // Each bubble lasts until the next one starts; the last one effectively never times
            // out.
            double until = i + 1 < bs.size() ? bs.get(i + 1).getAsJsonObject().get("start").getAsDouble() : 1e9;
            // the last bubble hides during the timeline's "hide" span
            boolean hidden = t < start || t >= until
                    || (i == bs.size() - 1 && t >= hide.get(0).getAsDouble() && t < hide.get(1).getAsDouble());
            if (hidden) continue;
            // Lines are looked up by bubble index, so translation keys start at line.0 and follow
            // the array order.
            String text = class_2561.method_43471("intro.skarrn.line." + i).getString();
            // The wrap width is 34% of the frame with a floor of 120; fw=853 gives 290, and fw=300
            // gives 120.
            int maxW = Math.max(120, (int) (fw * 0.34));
            List<String> lines = new ArrayList<>();
            for (class_5348 ft : field_22793.method_27527().method_27498(text, maxW, class_2583.field_24360)) {
                lines.add(ft.getString());
            }
            // typewriter: letters revealed linearly, one click sound per few letters
            int total = 0;
            for (String l : lines) total += l.length();
            // With 40 letters, start 2, typed 4 and t=3, this gives floor(40*1/2)=20. The 0.01
            // floor prevents a division by zero when typed ≤ start, which shows all the text at
            // once.
            int letters = (int) Math.min(total,
                    Math.floor(total * (t - start) / Math.max(0.01, typed - start)));
            // A click sounds every third new letter and none on the last letter. lastLetters is
            // shared by all bubbles, so it resets when a new bubble starts lower.
            if (letters > lastLetters + 2 && letters < total) {
                class_310.method_1551().method_1483().method_4873(
                        class_1109.method_4757(class_3417.field_15015.comp_349(), 1.9f, 0.05f));
                lastLetters = letters;
            } else if (letters < lastLetters) {
                lastLetters = letters;
            }
            // bubble box
            int tw = 0;
            for (String l : lines) tw = Math.max(tw, field_22793.method_1727(l));
            int pad = 5;
            int bw = tw + pad * 2;
            // Lines are 10px tall; two lines give 20+10-2=28.
            int bh = lines.size() * 10 + pad * 2 - 2;
            int x = fx + (int) (fw * 0.60);
            // The box's bottom edge is anchored at 32.2% of the frame height, so more lines grow
            // the box upward.
            int y = fy + (int) (fh * 0.322) - bh;
            g.method_25294(x + 1, y, x + bw - 1, y + bh, INK);
            // Two INK rectangles, each inset 1px on a different axis, notch the corners; the PAPER
            // fill leaves a 1px border.
            g.method_25294(x, y + 1, x + bw, y + bh - 1, INK);
            g.method_25294(x + 1, y + 1, x + bw - 1, y + bh - 1, PAPER);
            for (int k = 0; k < 4; k++) { // tail, pointing down
                // Tail rows are 2px tall and step down-left while narrowing: k=0 spans x+5..x+11,
                // and k=3 spans x-1..x+2, which is left as INK only.
                g.method_25294(x + 5 - k * 2, y + bh - 1 + k * 2, x + 11 - k * 3, y + bh + 1 + k * 2, INK);
                if (k < 3) g.method_25294(x + 6 - k * 2, y + bh - 1 + k * 2, x + 10 - k * 3, y + bh + k * 2, PAPER);
            }
            int left = letters;
            // Revealed letters fill the lines in order; with lines of 12 and 10 letters and 15
            // revealed, the second line shows 3.
            for (int l = 0; l < lines.size() && left > 0; l++) {
                String s = lines.get(l);
                String part = s.substring(0, Math.min(s.length(), left));
                left -= s.length();
                Gui.drawString(g, field_22793, part, x + pad, y + pad + l * 10, INK, false);
            }
        }
    }

    /** Fires the timeline's cues in order as playback passes them. */
    private void sounds(double t) {
        JsonArray cues = timeline.getAsJsonArray("cues");
        // Each cue is [name, seconds]. The loop fires every cue passed since the last frame, but
        // it stops at the first cue still in the future, so cues must be sorted by time.
        while (cue < cues.size() && cues.get(cue).getAsJsonArray().get(1).getAsDouble() <= t) {
            String name = cues.get(cue).getAsJsonArray().get(0).getAsString();
            cue++;
            // Defaults are pitch 1 and volume 0.8; "step" randomises pitch over 0.9–1.1, and
            // "fizz" over 0.8–1.2.
            float pitch = 1f, vol = 0.8f;
            class_3414 s = switch (name) {
                case "bow" -> class_3417.field_14600;
                case "arrow_hit" -> { pitch = 0.8f; yield class_3417.field_15151; }
                case "hurt" -> class_3417.field_15115;
                case "step" -> { vol = 0.3f; pitch = 0.9f + (float) Math.random() * 0.2f; yield class_2498.field_11529.method_10594(); }
                case "thud" -> { vol = 0.5f; yield class_3417.field_14928; }
                case "zombie" -> class_3417.field_15174;
                case "zombie_hurt" -> class_3417.field_15088;
                case "ignite" -> class_3417.field_15145;
                case "zombie_death" -> class_3417.field_14930;
                case "fire" -> { vol = 1f; yield class_3417.field_14993; }
                case "fizz" -> { vol = 0.25f; pitch = 0.8f + (float) Math.random() * 0.4f; yield class_3417.field_15102; }
                // Unknown names still advance cue but play nothing.
                default -> null;
            };
            if (s != null) class_310.method_1551().method_1483().method_4873(class_1109.method_4757(s, pitch, vol));
        }
    }
}
