package dev.jonas.skarrn.client;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.Gui;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1074;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3928;
import net.minecraft.class_424;
import net.minecraft.class_435;
import net.minecraft.class_437;

import org.slf4j.LoggerFactory;

/**
 * Shows a random picture from {@code assets/bestiary/textures/gui/loading/}
 * on the game's own loading screens, plus one of our own tips above the
 * progress bar.
 *
 * <p>Each load gets the picture with a slow push-in, drifting dust, darkened
 * edges, a progress line with a drop falling off its head, and the tip under
 * its heading. Nothing is drawn when the "opus" or "remains" mod is loaded
 * or when the config turns the loading screen off.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class LoadingPictures {
    /** Resource directory listed for the loading pictures (.jpg and .png). */
    private static final String DIR = "textures/gui/loading";

    private LoadingPictures() {
    }

    private static final class_2960 TEX = class_2960.method_60655("bestiary", "loading_picture");
    /**
     * A gap of more than 2.5 s between draws counts as a new load, which restarts timing and picks
     * a new picture and tip. The first draw always counts, since lastSeen starts at 0.
     */
    private static final long NEW_LOAD_AFTER_MS = 2500;
    private static final Random RND = new Random();
    private static List<class_2960> pictures;
    /** Recently shown pictures; a pick is redrawn (up to 50 times) while it is in here. */
    private static final Deque<class_2960> recentPictures = new ArrayDeque<>();
    private static final Deque<Integer> recentTips = new ArrayDeque<>();
    private static class_1043 texture;
    /**
     * Replaced only together with texture, so after a failed load the previous picture keeps its
     * own size.
     */
    private static int texW = 16;
    private static int texH = 9;
    /**
     * -1 means the tip keys have not been counted yet.
     */
    private static int tips = -1;
    private static class_2561 tip;
    private static long lastSeen;
    private static long started;
    /**
     * Displayed progress, eased toward the reported value and never lowered within a load.
     */
    private static float shown;
    /**
     * Which way the push-in drifts, chosen per load.
     */
    private static boolean side;

    static boolean isLoading(class_437 s) {
        return s instanceof class_3928 || s instanceof class_435
                || s instanceof class_424;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(ScreenEvent.Render.Post e) {
        class_437 s = e.getScreen();
        if (!isLoading(s)
                // stand aside when these mods are loaded
                || ModList.get().isLoaded("opus") || ModList.get().isLoaded("remains")
                // turned off in the config
                || !SkarrnConfig.loadingScreen()) return;
        // a fresh load shows itself by having not been drawn for a while
        long now = System.currentTimeMillis();
        if (now - lastSeen > NEW_LOAD_AFTER_MS) begin(now);
        lastSeen = now;
        draw(e.getGuiGraphics(), s, now);
    }

    private static void begin(long now) {
        started = now;
        shown = 0;
        side = RND.nextBoolean();
        // Pictures are listed on the first load only; any added later in the session are not seen.
        if (pictures == null) { // listed once, then cached
            pictures = new ArrayList<>(class_310.method_1551().method_1478()
                    .method_14488(DIR, p -> p.method_12832().endsWith(".jpg") || p.method_12832().endsWith(".png")).keySet());
        }
        if (!pictures.isEmpty()) {
            int guard = 0; // bounded retries
            class_2960 r;
            // A pick among the recent ones is redrawn, for at most 51 picks in all, then taken
            // anyway.
            do {
                r = pictures.get(RND.nextInt(pictures.size()));
            } while (recentPictures.contains(r) && guard++ < 50);
            // The last two thirds of the pictures stay blocked: 9 pictures keep the last 6. With
            // one picture the limit is still 1, so every load runs the full retries.
            recentPictures.addLast(r);
            while (recentPictures.size() > Math.max(1, pictures.size() * 2 / 3)) recentPictures.removeFirst();
            load(r);
        }
        if (tips < 0) {
            // Tips are counted from key 1 up to the first missing key, so a gap in the numbering
            // hides every tip after it.
            tips = 0;
            while (class_1074.method_4663("bestiary.loading.tip." + (tips + 1))) tips++;
        }
        if (tips > 0) {
            int guard = 0;
            int i;
            do {
                i = 1 + RND.nextInt(tips); // tips are numbered from 1
            } while (recentTips.contains(i) && guard++ < 50);
            // There is no floor of 1 here. With a single tip the list empties at once and no
            // retries happen; 3 tips keep the last 2.
            recentTips.addLast(i);
            while (recentTips.size() > tips * 2 / 3) recentTips.removeFirst();
            tip = class_2561.method_43471("bestiary.loading.tip." + i);
        }
    }

    private static void load(class_2960 pic) {
        class_310 mc = class_310.method_1551();
        try (InputStream in = mc.method_1478().open(pic)) {
            class_1011 img;
            if (pic.method_12832().endsWith(".png")) {
                img = class_1011.method_4309(in);
            } else {
                // ImageIO's ARGB -> the native image's ABGR
                BufferedImage b = ImageIO.read(in);
                img = new class_1011(b.getWidth(), b.getHeight(), false);
                for (int y = 0; y < b.getHeight(); y++) {
                    for (int x = 0; x < b.getWidth(); x++) {
                        int argb = b.getRGB(x, y);
                        img.method_4305(x, y, 0xFF000000 | (argb & 0xFF) << 16 | (argb & 0xFF00) | (argb >> 16 & 0xFF));
                    }
                }
            }
            texW = img.method_4307();
            texH = img.method_4323();
            // The old texture is closed before the new one is registered under the same id.
            if (texture != null) texture.close();
            texture = new class_1043(() -> "bestiary", img);
            mc.method_1531().method_4616(TEX, texture);
        } catch (Exception ex) {
            LoggerFactory.getLogger("bestiary").warn("Could not show the loading picture {}", pic, ex);
        }
    }

    /** The screen's progress from 0 to 1, or -1 when it reports none. */
    private static float progress(class_437 s) {
        try {
            // class_3928 gives its value as is; class_435 reports a percentage, so 45 becomes
            // 0.45. class_424 reports none.
            if (s instanceof class_3928 mod) return mod.field_61632;
            if (!(s instanceof class_435)) return -1;
            return ((class_435) s).field_2542 / 100f;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void draw(class_332 g, class_437 s, long now) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        int w = g.method_51421();
        int h = g.method_51443();
        float t = (now - started) / 1000f;
        g.method_51448().pushMatrix();
        g.method_51448().translate(0, 0);
        // opaque base over the vanilla screen
        g.method_25294(0, 0, w, h, 0xFF0C0A0A);
        if (texture != null) {
            // slow push-in, drifting to a random side per load
            float push = 1.02f + 0.07f * Math.min(1f, t / 25f);
            float k = Math.max((float) w / texW, (float) h / texH) * push;
            int dw = Math.round(texW * k);
            int dh = Math.round(texH * k);
            // The side shift grows with the push: at full push on a 1280 px screen it is 22 px.
            int dx = (w - dw) / 2 + Math.round((push - 1.02f) * w * 0.25f * (side ? 1 : -1));
            g.method_25302(class_10799.field_56883, TEX, dx, (h - dh) / 2, 0, 0, dw, dh, texW, texH, texW, texH);
        } else {
            g.method_25296(0, 0, w, h, 0xFF2A1A1A, 0xFF080606); // no picture loaded: plain gradient
        }
        dust(g, w, h, t);
        // darken the left and right edges
        int edge = Math.max(24, w / 10);
        // Eight strips, each narrower and lighter (alpha 80 down to 10), overlap so the outer edge
        // darkens most. The edge is 10% of the width, at least 24 px.
        for (int i = 0; i < 8; i++) {
            int a = (8 - i) * 10 << 24;
            int d = edge * i / 8;
            g.method_25294(0, 0, edge - d, h, a);
            g.method_25294(w - edge + d, 0, w, h, a);
        }
        // Fades in from black over the first 0.6 s of a load.
        if (t < 0.6f) g.method_25294(0, 0, w, h, (int) (255 * (1 - t / 0.6f)) << 24);
        // bottom band: contrast for the text over whatever the picture holds there
        int band = Math.min(80, h / 4);
        g.method_25296(0, h - band, w, h, 0, 0xE0000000);
        // progress: ease toward the real number, and when the screen offers
        // none, run a made-up creep that ends before the end
        float target = progress(s);
        // The made-up creep reaches about 0.57 at 6 s and never passes 0.9.
        if (target < 0) target = 0.9f * (1 - (float) Math.exp(-t / 6f));
        // Each draw closes 8% of the gap, so the speed depends on the frame rate.
        shown += (Math.max(shown, target) - shown) * 0.08f; // never back up

        int m = 14;
        int bh = 3;
        int by = h - 10;
        g.method_25294(m, by, w - m, by + bh, 0x50FFFFFF);
        int head = m + Math.round((w - 2 * m) * class_3532.method_15363(shown, 0, 1));
        g.method_25294(m, by, head, by + bh, 0xFFC8641E);
        g.method_25294(m, by, head, by + 1, 0xFFF0A040);
        // a drop growing at the head and falling off, every 1.6 s
        float cycle = (t % 1.6f) / 1.6f;
        // The drop is 2 px wide in the first half of each cycle and 3 px after, and falls up to 9
        // px in the last 30%. At t = 1.5 s it has fallen 7 px.
        int dropW = 2 + (int) (cycle * 2);
        int fallY = cycle < 0.7f ? 0 : (int) ((cycle - 0.7f) / 0.3f * 9);
        g.method_25294(head - dropW / 2 - 1, by + bh + fallY, head + (dropW - 1) / 2, by + bh + 1 + (int) (cycle * 3) + fallY, 0xFFC8641E);

        // the tip's heading above the wrapped tip
        if (tip != null) {
            int tw = Math.max(160, w / 2);
            var lines = font.method_1728(tip, tw);
            // Lines are placed so the last ends 8 px above the bar, with the heading one line
            // height plus 2 px above the first.
            int y = by - 8 - lines.size() * (font.field_2000 + 1);
            Gui.drawString(g, font, class_2561.method_43471("bestiary.loading.tip"), m, y - font.field_2000 - 2, 0xFFD8C8A8, true);
            for (var l : lines) {
                Gui.drawString(g, font, l, m, y, 0xFFEFEFEF, true);
                y += font.field_2000 + 1;
            }
        }

        // the screen's own title, top right
        class_2561 title = s.method_25440();
        if (title != null && !title.getString().isEmpty()) {
            Gui.drawString(g, font, title, w - m - font.method_27525(title), 8, 0xFFBBBBBB, true);
        }

        g.method_51448().popMatrix();
    }

    /**
     * Warm motes drifting up the screen, placed from a fixed seed so they
     * only move with the time.
     */
    private static void dust(class_332 g, int w, int h, float t) {
        // Every value below comes from this generator in a fixed order, so adding or moving a call
        // reshuffles all motes.
        Random r = new Random(1234); // same motes every frame
        for (int i = 0; i < 46; i++) {
            float x0 = r.nextFloat() * w;
            float y0 = r.nextFloat() * h;
            float sp = 4 + r.nextFloat() * 10; // px/s
            float ph = r.nextFloat() * 6.28f;
            // Motes rise and wrap, and the second modulo keeps y in [0, h) once the subtraction
            // goes negative.
            float y = ((y0 - t * sp) % h + h) % h;
            float x = x0 + class_3532.method_15374(t * 0.4f + ph) * 12;
            int a = Math.max(0, (int) (60 + 70 * class_3532.method_15374(t * (0.7f + r.nextFloat()) + ph))) & 0xFF;
            // About one mote in five is 2 px.
            int size = r.nextInt(5) == 0 ? 2 : 1;
            g.method_25294((int) x, (int) y, (int) x + size, (int) y + size, (a << 24) | 0xFFC080);
        }
    }
}
