package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.joml.Matrix3x2fStack;

final class DiscordButton extends class_4185 {
    private final Show show;

    /**
     * Drawing state for one frame of the word. The per-letter arrays are indexed 0 to n-1.
     */
    static final class Stage {
        final class_332 g;
        final class_327 font;
        final int x0;
        final int y0;
        final int w;
        final int h;
        final int gy;
        final int left;
        final int right;
        int top;
        final long ms;
        final int n;
        final int[] lx;
        final int[] lw;
        final float[] dx;
        final float[] dy;
        final float[] rot;
        final float[] sq;
        final int[] col;
        final boolean[] gone;
        final String[] glyph;
        Random rnd;
        /**
         * Deferred draws. Locals they capture keep their value from when they were queued, but
         * fields and array elements such as top, dx, dy and lw are read when they run.
         */
        private final List<Runnable> front = new ArrayList<>();
        final Show show;
        /**
         * Both snap frames are 12 columns by 11 rows, so swapping between them keeps the head in
         * place.
         */
        private static final String[] SNAP_OPEN = {".c..c..c....", "cocoocooc...", "oaaaaaaao...", "oaaatttt....",
            "oaab........", "oabb........", "oabb........", "oaab........", "oaaatttt....", "oaaaaaaao...",
            ".ooooooo...."};
        private static final String[] SNAP_SHUT = {".c..c..c....", "cocoocoocc..", "oaaaaaaaaao.", "oaaattttaao.",
            "oaabbbbbbbo.", "oabbbbbbbbo.", "oaabbbbbbbo.", "oaaattttaao.", "oaaaaaaaaao.", "oaaaaaaaao..",
            ".ooooooooo.."};
        private static final String[] HEART_ART = {"..ooo...ooo..", ".oaaao.oaaao.", "oaacaaoaaaabo", "oaccccaccaabo",
            "oacccccccabbo", ".oacccccaabo.", "..oacccaabo..", "...oacaabo...", "....oaabo....", ".....obo.....",
            "......o......"};
        private static final String[] EYE = {".ooooo.", "oaabaao", ".ooooo."};

        enum Pose {
            STAND,
            WALK,
            RUN,
            SNEAK,
            CROUCH,
            JUMP,
            CARRY,
            WALK_CARRY,
            RUN_CARRY,
            CHEER,
            STRIKE,
            CLIMB,
            PAINT,
            FALL,
            LIE,
            KICK,
            HOP
        }

        enum Item {
            NONE,
            SWORD,
            AXE,
            BRUSH,
            STAFF,
            ROD,
            HAMMER,
            BOW
        }

        /** A colossus looks in from one side and breathes over the letters, tinting them; end selects the outcome. */
        private void colossus(float t, int end) {
            // Drawn from rnd on every call, so inserting or removing any earlier rnd draw changes
            // which side the colossus comes from.
            boolean fromRight = rnd.nextBoolean();
            int d = fromRight ? -1 : 1;
            int out = fromRight ? right + 8 : left - 8;
            int in = fromRight ? x0 + w - 9 : x0 + 9;

            for (int k = 0; k < 5; k++) {
                // The modulo keeps the sparkle between x0 + 6 and x0 + w - 7. With w = 100, k = 2
                // and ms = 7000: (46 + 100) % 88 = 58, so it lands at x0 + 64. w must exceed 12.
                int sx = x0 + 6 + (int)((k * 23 + ms / 70) % (w - 12));
                int sy = y0 + (int)((ms / 60 + k * 7) % h);
                dot(sx, sy, 0xC0FFFFFF);
            }
            float look = seg(t, 0.12f, 0.24f) * (1f - seg(t, 0.82f, 0.92f));
            int hx = (int) lerp(out, in, ease(look));
            if (look > 0f) {
                sprite(COLOSSUS, hx, gy + 1, fromRight, 0xFFBEE8FF, 0xFF6A9AC8, 0xFF7FE8FF, 0xFFFFFFFF);
            }
            float breath = seg(t, 0.26f, 0.5f);
            if (t >= 0.26f && t < 0.52f) {
                for (int k = 0; k < 8; k++) {
                    float p = ((ms / 25.0f + k * 13) % 100) / 100f * Math.min(1f, breath * 1.4f);
                    int bx = hx + d * (5 + (int)(p * (w - 8)));
                    int by = gy - 4 + (int)(Math.sin(p * 9 + k) * 2) - (int)(p * 3);
                    dot(bx, by, k % 2 == 0 ? 0xFFFFFFFF : 0xFFBEE8FF);
                }
            }
            for (int i = 0; i < n; i++) {
                // Reversing the order makes the breath reach the letter nearest the colossus
                // first.
                int ord = fromRight ? n - 1 - i : i;
                // Each letter tints over a window starting at ord/n * 0.8 of the breath and
                // lasting 0.25. For example, n = 5 and ord = 2 gives 0.32 to 0.57.
                float f = seg(breath, (float) ord / n * 0.80f, (float) ord / n * 0.80f + 0.25f);
                if (t >= 0.50f) {
                    f = 1f;
                }
                if (end == 0 && t >= 0.68f) {
                    f = 1f - seg(t, 0.68f, 0.72f);
                }
                if (end == 2 && t >= 0.84f) {
                    f = 1f - seg(t, 0.84f, 0.92f);
                }
                if (f <= 0f) {
                    continue;
                }
                col[i] = lerpColor(col[i], 0xFFBEE8FF, f);
                if (f >= 1f) {
                    int li = i;
                    int ix = lx[li] + Math.round(dx[li]);
                    int iy = top + 8 + Math.round(dy[li]);
                    front.add(() -> {
                        g.method_25294(ix, iy, ix + 1, iy + 2, 0xFFBEE8FF);
                        if (lw[li] > 4) {
                            g.method_25294(ix + 3, iy, ix + 4, iy + 1, 0xFFBEE8FF);
                        }
                        // top and dy[li] are read when the runnable runs, while ix and iy stay
                        // fixed at their values from when it was queued, so later changes to dy
                        // move the top line but not the marks below.
                        g.method_25294(ix, top - 1 + Math.round(dy[li]), ix + lw[li] - 1, top +  Math.round(dy[li]), 0xC0FFFFFF);
                    });
                }
            }
            if (end == 0) {
                if (t >= 0.58f && t < 0.68f) {
                    for (int i = 0; i < n; i += 2) {
                        dot(mid(i), top + 2 + i % 3, 0xFF6A9AC8);
                    }
                }
                if (t >= 0.68f && t < 0.82f) {
                    float u = seg(t, 0.68f, 0.82f);
                    for (int k = 0; k < 10; k++) {
                        // k % n reuses letters when the word has fewer than 10, and n must be
                        // positive or this divides by zero.
                        int sx = lx[k % n] + (k * 3) % 5;
                        int sy = top + 3;
                        dot(sx + (int)((k % 2 == 0 ? 1 : -1) * u * (6 + k)), sy - (int)(Math.sin(u * Math.PI) * (4 + k % 4)) + (int)(u * 6), 0xFFBEE8FF);
                    }
                    for (int i = 0; i < n; i++) {
                        if (t < 0.72f) dx[i] += ((ms / 30 + i) % 2 == 0 ? 1f : -1f);
                    }
                }
            } else if (end == 1) {
                // The letter farthest from the colossus, pushed along d, away from it.
                int at = fromRight ? 0 : n - 1;
                if (t >= 0.56f && t < 0.90f) {
                    float u = seg(t, 0.56f, 0.70f);
                    float back = seg(t, 0.78f, 0.9f);
                    // The push grows as u² * 30 px (u = 0.5 gives 7.5 px, full is 30 px) and is
                    // undone as back goes from 0 to 1.
                    dx[at] += d * (u * u * 30f) * (1f - back);
                    if (t >= 0.70f && t < 0.78f) {
                        front.add(() -> Gui.drawString(g, font, "?", lx[at] + Math.round(dx[at]), hi(9), 0xFFFFE066, true));
                    }
                }
            } else {
                float pile = seg(t, 0.52f, 0.70f) * (1f - seg(t, 0.84f, 0.86f));
                for (int i = 0; i < n; i++) {
                    int li = i;
                    // This local h hides the field h for the rest of the loop; here it is the snow
                    // height, 0 to 2 px (round(pile * 2)).
                    int h = Math.round(pile * 2f);
                    if (h > 0) {
                        front.add(() -> g.method_25294(lx[li] + Math.round(dx[li]), top - h + Math.round(dy[li]),  lx[li] + lw[li] - 1 + Math.round(dx[li]), top + Math.round(dy[li]), 0xFFFFFFFF));
                    }
                    if (t >= 0.78f && t < 0.86f) {
                        dx[i] += ((ms / 35 + i) % 2 == 0 ? 1f : -1f);
                    }
                }
                if (t >= 0.86f) {
                    for (int k = 0; k < 8; k++) {
                        dot(lx[k % n] + 2, top + (int)(seg(t, 0.86f, 0.96f) * 9) + k % 2, 0xFFFFFFFF);
                    }
                }
            }
        }

        /** Vines grow under the word and a snapping head takes one letter, then lets it go again. */
        private void trapcrown(float t, int end) {
            // Ending 2 always takes the first letter, and the head then comes from the left.
            int at = end == 2 ? 0 : inner();
            int cx = mid(at);
            // rnd is only consulted when end is not 2, so ending 2 takes one fewer random draw and
            // every later draw from rnd in this frame shifts accordingly.
            boolean fromRight = end != 2 && rnd.nextBoolean();
            float grow = seg(t, 0f, 0.28f) * (1f - seg(t, 0.88f, 0.98f));
            for (int i = 0; i < n; i++) {
                int vx = lx[i] + (i % 2 == 0 ? 0 : lw[i] - 2);
                int vh = Math.round(grow * (6 + i % 3));
                if (vh > 0) {
                    int li = i;
                    front.add(() -> {
                        g.method_25294(vx, gy - vh, vx + 1, gy, 0xFF2E6A24);
                        if (vh > 3) g.method_25294(vx + (li % 2 == 0 ? -1 : 1), gy - vh + 2, vx + (li % 2 == 0 ? 0 : 2), gy - vh + 3, 0xFF4FA83A);
                    });
                }
            }
            int sx = fromRight ? cx + 9 : cx - 9;
            float rise = seg(t, 0.28f, 0.40f) * (1f - seg(t, 0.84f, 0.92f));
            // Returning here skips the hiding, nudge and bounce of the taken letter, so before the
            // head rises and after it sinks the word is left alone.
            if (rise <= 0f) {
                return;
            }
            int headY = (int) lerp(gy + 8, top + 7, ease(rise));
            boolean wilted = end == 1 && t >= 0.78f;
            front.add(() -> {
                g.method_25294(sx, headY, sx + 1, gy, 0xFF2E6A24);
            });
            boolean snapped = t >= 0.46f;
            // The jaw is open before the snap, opens again at 0.66 to 0.72 to release the letter,
            // and for ending 2 flickers every 90 ms after 0.62.
            boolean open = !snapped || (t >= 0.66f && t < 0.72f) || (end == 2 && t >= 0.62f && ((ms / 90) % 2 == 0));
            int[] pal = {0xFF4FA83A, 0xFFD8402A, 0xFF2E6A24, 0xFFF4F0E0};
            int hxp = fromRight ? sx - 5 : sx + 5;
            sprite(open ? SNAP_OPEN : SNAP_SHUT, hxp, headY + 6 + (wilted ? 3 : 0), fromRight, pal);
            if (t >= 0.42f && t < 0.46f) {
                dx[at] += (fromRight ? 1 : -1) * seg(t, 0.42f, 0.46f) * 3f;
            }
            // The letter is hidden only while the head holds it, from 0.46 to 0.68.
            if (snapped && t < 0.68f) {
                gone[at] = true;
            }
            if (t >= 0.48f && t < 0.62f && (ms / 140 % 2 == 0)) {
                dot(hxp + (fromRight ? -3 : 3), headY - 2, 0xFFD8402A);
            }
            if (t >= 0.68f) {
                float u = seg(t, 0.68f, 0.8f);
                dy[at] -= (float) Math.sin(u * Math.PI) * 7f;
                squash(at, seg(t, 0.8f, 0.86f));
                if (end == 1) {
                    dot(mid(at), top - 2 + Math.round(dy[at]), 0xFF4FA83A);
                }
                if (end == 2) {
                    for (int k = 0; k < 3; k++) {
                        puff(hxp + (fromRight ? -4 - k * 2 : 4 + k * 2), headY + 1, seg(t, 0.66f + k * 0.02f, 0.8f));
                    }
                }
            }
        }

        /** Water rises and tentacles reach for the letters; end selects how the pulled letter comes back. */
        private void deepmother(float t, int end) {
            int at = inner();
            int cx = mid(at);
            float water = seg(t, 0f, 0.15f) * (1f - seg(t, 0.9f, 1f));
            int wl = gy - Math.round(water * 4f);
            if (water > 0f) {
                front.add(() -> g.method_25294(x0 + 2, wl, x0 + w - 2, gy + 1, 0x9A3A78C8));
                for (int k = 0; k < 6; k++) {
                    dot(x0 + 4 + (int)((k * 17 + ms / 50) % (w - 8)), wl, 0xFFB8E0FF);
                }
            }
            if (end == 2) {
                // The two neighbours two slots away, clamped to the word. For a one-letter word
                // both are 0, so that letter gets both tentacles and twice the lift.
                int a = Math.max(0, at - 2);
                int b = Math.min(n - 1, at + 2);
                for (int i : new int[]{a, b}) {
                    float up = seg(t, 0.18f, 0.3f) * (1f - seg(t, 0.8f, 0.88f));
                    int tip = (int) lerp(wl, top - 3, up);
                    tentacle(mid(i) + (i == a ? -3 : 3), wl, tip, i == a ? 1 : -1);
                    if (t >= 0.32f && t < 0.8f) {
                        float wave = (float) Math.sin(ms / 160.0 + i);
                        dy[i] -= 6f + wave * 2f;
                        rot[i] = wave * 25f;
                    }
                    if (t >= 0.8f) {
                        squash(i, seg(t, 0.8f, 0.86f));
                    }
                }
                return;
            }
            float up = seg(t, 0.18f, 0.32f) * (1f - seg(t, 0.46f, 0.56f));
            float back = end == 0 ? seg(t, 0.62f, 0.72f) * (1f - seg(t, 0.80f, 0.88f)) : 0f;
            int tip = (int) lerp(wl, top - 3, Math.max(up, back));
            if (up > 0 || back > 0) {
                tentacle(cx + 3, wl, tip, -1);
                // The eye goes on the half of the panel away from the pulled letter.
                int ex = cx < x0 + w / 2 ? x0 + w - 14 : x0 + 14;
                // The eye is shut for one 100 ms tick in every 3 seconds.
                boolean blink = ms / 100 % 30 == 0;
                if (!blink) {
                    sprite(EYE, ex, wl + 1, false, 0xFFE8E0F0, 0xFF15151A);
                }
            }
            if (t >= 0.36f && t < 0.56f) {
                float u = seg(t, 0.40f, 0.54f);
                dy[at] += u * u * 12f;
                rot[at] = (ms / 60 % 2 == 0) ? -8f : 8f;
            }
            // Ending 0 returns the letter at 0.72; the other endings keep it under until 0.84.
            boolean under = t >= 0.54f && (end == 0 ? t < 0.72f : t < 0.84f);
            if (under) {
                gone[at] = true;
            }
            if (end == 0 && t >= 0.72f) {
                if (t < 0.80f) dy[at] -= 4f * (1f - seg(t, 0.72f, 0.8f));
                squash(at, seg(t, 0.8f, 0.86f));
                if (t < 0.90f) {
                    for (int k = 0; k < 2; k++) {
                        dot(mid(at) - 1 + k * 2, top + 9 + (int)((ms / 80 + k) % 4), 0xFF59C8FF);
                    }
                }
            }
            if (end == 1 && t >= 0.58f) {
                float ink = seg(t, 0.58f, 0.64f) * (1f - seg(t, 0.80f, 0.90f));
                if (ink > 0f) {
                    for (int k = 0; k < 7; k++) {
                        int bx = x0 + 10 + k * (w - 20) / 6;
                        int by = top + 2 + k % 3 - 2;
                        int r = Math.round(ink * (3 + k % 2));
                        if (r > 0) {
                            // Ink alpha scales with ink, up to 0xE0. For example, ink = 0.5 gives
                            // (int) 112 = 0x70, so the colour is 0x702A1A3A.
                            disc(bx, by, r, ((int)(ink * 0xE0) << 24) | 0x2A1A3A);
                        }
                    }
                }
                if (t >= 0.84f) {
                    squash(at, seg(t, 0.84f, 0.90f));
                }
            }
        }

        private void tentacle(int x, int from, int tip, int d) {
            front.add(() -> {
                for (int y = from; y >= tip; y--) {
                    // k runs from 0 at the base to 1 at the tip. The max guards against from ==
                    // tip. When tip lies below from, nothing is drawn.
                    float k = (float) (from - y) / Math.max(1, from - tip);
                    // A sway of up to 1.5 px plus a curl of 3·k² px toward d, so the tip bends up
                    // to 3 px sideways.
                    int sx = x + Math.round((float) Math.sin(ms / 180.0 + y * 0.6) * k * 1.5f) + Math.round(k * k * 3f * d);
                    g.method_25294(sx, y, sx + 2, y + 1, 0xFF7A4A9A);
                    if (y % 3 == 0) {
                        g.method_25294(sx + (d > 0 ? 0 : 1), y, sx + (d > 0 ? 1 : 2), y + 1, 0xFFC898D8);
                    }
                }
            });
        }

        /** A beating heart rises and warms the letters; end selects a flare, a melting letter or ash. */
        private void emberheart(float t, int end) {
            int at = inner();
            int cx = x0 + w / 2;
            int cy = top + 4;
            for (int k = 0; k < 6; k++) {
                int ex = x0 + 6 + (int)((k * 19 + ms / 90) % (w - 12));
                int ey = y0 + (int)((ms / 45 + k * 9) % h);
                dot(ex, ey, k % 2 == 0 ? 0xFFFF8A2A : 0xFFFFE066);
            }
            float rise = seg(t, 0.20f, 0.40f) * (1f - seg(t, 0.88f, 0.98f));
            boolean ash = end == 2 && t >= 0.60f;
            if (rise > 0f) {
                // Clamping the negative half and raising to the 6th power gives a short sharp
                // pulse once per period (about 1.38 s at 220 ms per radian), resting the other
                // half.
                float beat = (float) Math.pow(Math.max(0.0, Math.sin(ms / 220.0)), 6.0);
                boolean flare = end == 0 && t >= 0.55f && t < 0.70f;
                int hy = (int) lerp(gy + 12, top + 6, ease(rise));
                int a = ash ? lerpColor(0xFFFF8A2A, 0xFF8A8480, seg(t, 0.60f, 0.72f)) : lerpColor(0xFFFF8A2A, 0xFFFFE066, beat);
                int b = ash ? lerpColor(0xFFE04A1A, 0xFF3A3434, seg(t, 0.60f, 0.72f)) : 0xFFE04A1A;
                int c = ash ? 0xFF8A8480 : lerpColor(0xFFFFE066, 0xFFFFFFFF, beat);
                if (!ash && (beat > 0.3f || flare)) {
                    for (int k = -1; k <= 1; k += 2) {
                        g.method_25294(cx - 6, hy - 9 + k, cx + 7, hy - 8 + k, 0x40FF8A2A);
                    }
                }
                drawArt(HEART_ART, cx, hy + (beat > 0.5f ? 1 : 0), false, HEART_ART.length, a, b, c);
                if (flare) {
                    drawArt(HEART_ART, cx, hy + 1, false, HEART_ART.length, 0xFFFFE066, 0xFFFF8A2A, 0xFFFFFFFF);
                }
            }
            float warm = seg(t, 0.05f, 0.40f);
            for (int i = 0; i < n; i++) {
                int target = ash ? 0xFF3A3434 : 0xFFFF8A2A;
                // The warm tint is capped at 60% of the way to orange; ash goes fully grey.
                float f = ash ? seg(t, 0.62f, 0.72f) * (1f - seg(t, 0.84f, 0.90f)) : warm * (1f - seg(t, 0.88f, 0.98f)) * 0.60f;
                col[i] = lerpColor(col[i], target, f);
            }
            if (end == 0 && t >= 0.55f && t < 0.70f) {
                float u = seg(t, 0.55f, 0.70f);
                for (int i = 0; i < n; i++) {
                    dy[i] -= (float) Math.sin(Math.min(1f, u * 1.5f - i * 0.05f) * Math.PI) * 5f;
                }
                for (int k = 0; k < 8; k++) {
                    dot(cx + (int)((k - 4) * u * 10), cy - (int)(Math.sin(u * Math.PI) * (5 + k % 3)), k % 2 == 0 ? 0xFFFFE066 : 0xFFFF8A2A);
                }
            }
            if (end == 1 && t >= 0.50f && t < 0.86f) {
                float melt = seg(t, 0.50f, 0.62f) * (1f - seg(t, 0.74f, 0.84f));
                // Melting shrinks the letter to as little as 40% height.
                sq[at] = 1f - melt * 0.6f;
                col[at] = lerpColor(col[at], 0xFFFFC040, melt);
                if (melt > 0.5f) {
                    for (int k = 0; k < 2; k++) {
                        dot(mid(at) - 1 + k * 2, top + 8 + (int)((ms / 70 + k * 2) % 5), 0xFFFF8A2A);
                    }
                }
            }
            if (end == 2 && t >= 0.84f && t < 0.92f) {
                for (int k = 0; k < 8; k++) {
                    puff(lx[k % n] + 2 + (int)(seg(t, 0.84f, 0.92f) * 12), top + 3, seg(t, 0.84f, 0.92f));
                }
            }
        }

        private int mid(int i) {
            return lx[i] + lw[i] / 2 - 1;
        }

        private int surface(int x) {
            int i = letterAt(x);
            if (i < 0) {
                return gy;
            }
            char c = show.word.charAt(i);
            // Capitals, 'd' and 'i' count as tall, so their surface is top; other letters sit 2 px
            // lower. Off the word, the ground line gy is used.
            return top + (Character.isUpperCase(c) || c == 'd' || c == 'i' ? 0 : 2) + Math.round(dy[i]);
        }

        private int letterAt(int x) {
            for (int i = 0; i < n; i++) {
                // The last column of each slot (lx + lw - 1) belongs to no letter, so x there or
                // between letters gives -1.
                if (x >= lx[i] && x < lx[i] + lw[i] - 1) {
                    return i;
                }
            }
            return -1;
        }

        /** Squashes one letter with a decaying sin(pi*u) envelope. */
        private void squash(int i, float u) {
            // Outside the open range sq is left as it was, so this never restores the scale by
            // itself.
            if (u <= 0f || u >= 1f) {
                return;
            }
            // At u = 0.5 the scale is 1 - 0.35 * 1 * 0.5 = 0.825; it is 1 at both ends.
            sq[i] = 1f - 0.35f * (float) Math.sin(Math.PI * u) * (1f - u);
        }

        /** Draws one glyph as carried at the given point instead of in its slot. */
        private void carried(int i, int cx, int bottom, String s) {
            // Hides the slot's own letter while the glyph is drawn elsewhere. The colour is taken
            // now, before later tinting in the frame.
            gone[i] = true;
            int c = col[i];
            front.add(() -> Gui.drawString(g, font, s, cx - lw[i] / 2 + 1, bottom - 7, c, true));
        }

        /** carried(), but the glyph is rotated about its center. */
        private void carriedTurning(int i, int cx, int bottom, float deg) {
            gone[i] = true;
            int c = col[i];
            front.add(() -> {
                // Push and pop keep the rotation from leaking into the other queued draws.
                Matrix3x2fStack pose = g.method_51448();
                pose.pushMatrix();
                pose.translate(cx, bottom - 3.5f);
                pose.rotate((float) Math.toRadians(deg));
                // These offsets centre the glyph on the rotation point. The glyph comes from
                // glyph[i], not from the caller.
                Gui.drawString(g, font, glyph[i], -(lw[i] - 1) / 2, -4, c, true);
                pose.popMatrix();
            });
        }

        /** Draws a glyph at its slot in the row, overriding the slot's own letter. */
        private void glyphAt(int i, String s) {
            gone[i] = true;
            int c = col[i];
            front.add(() -> Gui.drawString(g, font, s, lx[i], top + Math.round(dy[i]), c, true));
        }

        /** Carries a glyph back into its slot; once it lands the letter bounces and the figure hops. */
        private void putBack(int i, int by, Race r, float t, boolean right, float from, String s) {
            // The carry lasts 0.04 of t. Height uses u², so the glyph stays low and drops into the
            // slot late.
            float u = seg(t, from, from + 0.04f);
            if (u < 1f) {
                fig(by, gy, r, u < 0.5f ? Pose.CARRY : Pose.CROUCH, right, Item.NONE);
                carried(i, (int) lerp(by, mid(i), u), (int) lerp(gy - 9, top + 7, u * u), s);
            } else {
                // Clearing gone lets the slot draw the letter again; it then bounces over the next
                // 0.06.
                gone[i] = false;
                squash(i, seg(t, from + 0.04f, from + 0.10f));
                hop(by, gy, r, right);
            }
        }

        private int bob() {
            return (int) (ms / 110 % 2);
        }

        /** A hop cycle rendered in place. */
        private void hop(int x, int fy, Race r, boolean right) {
            // Each phase lasts 130 ms; heights are 0, 2, 3 and 1 px.
            int phase = (int) (ms / 130 % 4); // crouch, push, tuck, land
            int up = phase == 1 ? 2 : phase == 2 ? 3 : phase == 3 ? 1 : 0;
            fig(x, fy - up, r, phase == 0 ? Pose.CROUCH : Pose.CHEER, right, Item.NONE);
        }

        /** A parabolic hop between two positions. */
        private void arc(int ax, int ay, int bx, int by, float u, Race r, boolean right, Item item) {
            int x = (int) lerp(ax, bx, u);
            // The peak is 4 px above the straight line, at u = 0.5.
            int y = (int) (lerp(ay, by, u) - Math.sin(u * Math.PI) * 4);
            fig(x, y, r, Pose.JUMP, right, item);
        }

        /** A flurry of dust puffs with blinking sparks above it. */
        private void brawl(int x) {
            for (int k = 0; k < 4; k++) {
                puff(x - k * 2, gy - 3 - k % 2 * 3, (ms / 90 + k) % 5 / 5f);
            }
            if (ms / 100 % 2 == 0) {
                dot(x - 1, gy - 9, 0xFFFFE066);
                dot(x - 3, gy - 11, 0xFFFFFFFF);
            }
        }

    }
}
