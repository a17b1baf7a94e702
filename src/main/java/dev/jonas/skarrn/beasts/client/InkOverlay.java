package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_10799;
import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.minecraft.class_9848;

/** Screen overlays for the fall and inked effects. */
public final class InkOverlay {
    private InkOverlay() {}

    private static final class_2960 TEX = class_2960.method_60655("bestiary", "textures/misc/ink_overlay.png");

    /** A pale vignette and wash while the fall effect runs. */
    static void fall(class_332 g, class_9779 dt) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        class_1293 f = mc.field_1724.method_6112(V11.effect(Beasts.FALL));
        if (f == null) return;
        // quick ramp in at the start, linear fade as the effect runs out
        float left = (f.method_5584() - dt.method_60637(false)) / 36f;
        int a = (int) (Math.min(1f, left) * Math.min(1f, (1f - left) * 8f) * 150);
        if (a <= 0) return;
        int w = g.method_51421();
        int h = g.method_51443();
        // stacked edge bands form a vignette
        for (int i = 1; i <= 12; i++) {
            int bw = w * i / 48, bh = h * i / 48;
            // / binds tighter than <<, so each of the 12 bands carries a/12 alpha; edges lie under
            // every band and darken most, and the widest band reaches a quarter of the screen.
            int c = a / 12 << 24 | 0xFFE8B0;
            g.method_25294(0, 0, w, bh, c);
            g.method_25294(0, h - bh, w, h, c);
            g.method_25294(0, bh, bw, h - bh, c);
            g.method_25294(w - bw, bh, w, h - bh, c);
        }
        // faint full-screen wash
        g.method_25294(0, 0, w, h, a / 3 << 24 | 0xFFF4D8);
    }

    static void render(class_332 g, class_9779 dt) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        class_1293 ink = mc.field_1724.method_6112(V11.effect(Beasts.INKED));
        if (ink == null) return;
        float left = ink.method_5584() - dt.method_60637(false);
        // Fades out over the last 30 ticks; above 120 ticks left the alpha sits at 0.78, falling
        // toward 0.4.
        float alpha = Math.min(1f, left / 30f)
                * (0.4f + 0.38f * Math.min(1f, left / 120f));
        int w = g.method_51421();
        int h = g.method_51443();
        // the texture slides down as the effect wears off, wrapped at the top
        int run = (int) ((1f - Math.min(1f, left / 200f)) * h * 0.12f);
        g.method_25293(class_10799.field_56883, TEX, 0, run, 0f, 0f, w, h, 160, 90, 160, 90,
                class_9848.method_61317(alpha));
        // A second copy one screen height above fills the gap left by the slide.
        if (run > 0) g.method_25293(class_10799.field_56883, TEX, 0, run - h, 0f, 0f, w, h, 160, 90, 160, 90,
                class_9848.method_61317(alpha));
    }
}
