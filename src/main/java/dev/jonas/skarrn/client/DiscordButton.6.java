package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

final class DiscordButton extends class_4185 {

    /** Draws the animated button scenes by hand with plain fill-rects. */
    static final class Stage {
        final class_332 g;
        final class_327 font;
        final int x0, y0, w, h, gy, left, right, n;
        final int[] lx, lw;
        final float[] dy, rot;
        final int[] col;
        final boolean[] gone;
        int top;
        final long ms;
        Random rnd;
        /** Draw calls queued to paint above the rest. */
        private final List<Runnable> front = new ArrayList<>();
        final int base;

        enum Pose {
            STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY, WALK_CARRY,
            RUN_CARRY, CHEER, STRIKE, CLIMB, PAINT, FALL, LIE,
            KICK,
            HOP
        }

        enum Item { NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW }

        // ── per-game scenes ─────────────────────────────────────────────

        private void domino(float t, int end) {
            var who = anyone();
            int sx = (int) lerp(left, lx[0] - 4, seg(t, 0, 0.14f));
            fig(sx, gy, who, t < 0.14f ? Pose.WALK : t < 0.2f ? Pose.STRIKE : Pose.STAND, true, Item.NONE);
            for (int i = 0; i < n; i++) {
                // Each bar starts falling 0.04 after the one before it, so the row topples left to
                // right.
                float f = ease(seg(t, 0.18f + i * 0.04f, 0.24f + i * 0.04f));
                if (end == 1 && i == n - 1) f = 0f;   // the last one stays standing
                // Bars are set upright in reverse order, last first. End 0 staggers them 0.035
                // apart to match the helper's walk below; the other ends use 0.03.
                float up = end == 0 ? ease(seg(t, 0.62f + (n - 1 - i) * 0.035f, 0.66f + (n - 1 - i) * 0.035f))
                        : end == 1 ? ease(seg(t, 0.62f + (n - 1 - i) * 0.03f, 0.66f + (n - 1 - i) * 0.03f))
                        : ease(seg(t, 0.62f + (n - 1 - i) * 0.03f, 0.66f + (n - 1 - i) * 0.03f));
                // The bar beside the one left standing leans only 55% of the way, resting against
                // it.
                float lean = end == 1 && i == n - 2 ? 0.55f : 1f;
                // A fully fallen bar is turned 70 degrees and dropped 3 pixels, both undone as up
                // reaches 1.
                rot[i] += 70f * f * lean * (1 - up);
                dy[i] += 3 * f * (1 - up);
            }
            if (end == 0 && t > 0.6f) {
                // The crouching helper follows the bar being set upright: with n 5 and t 0.69 this
                // gives 4 - 2 = bar 2, clamped to 0..n-1.
                int i = (int) Math.max(0, Math.min(n - 1, n - 1 - (t - 0.62f) / 0.035f));
                fig(mid(i) + 4, gy, who, ms / 150 % 2 == 0 ? Pose.CROUCH : Pose.STAND, false, Item.NONE);
            }
            if (end == 1 && t > 0.5f && t < 0.62f)
                front.add(() -> Gui.drawString(g, font, "?", mid(n - 1) - 2, hi(9), 0xFFFFE066, true));
        }

        /** Candles: a figure lights each one as he walks past. End 0: a gust blows
         *  them out; end 1: a note plays; end 2: a wizard lights the last one. */
        private void candles(float t, int end) {
            var who = anyone();
            g.method_25294(x0 + 2, y0 + 1, x0 + w - 2, y0 + h - 1,
                    ((int) (seg(t, 0, 0.1f) * (1 - seg(t, 0.92f, 1)) * 80)) << 24 | 0x80818);
            int lit = 0;
            float walk = seg(t, 0.1f, 0.6f);
            int fx = (int) lerp(lx[0] - 4, lx[n - 1] + lw[n - 1] + 2, walk);
            fig(t < 0.1f ? (int) lerp(left, lx[0] - 4, seg(t, 0, 0.1f)) : fx, gy, who,
                    walk < 1 ? Pose.WALK : Pose.STAND, true, Item.STAFF);
            boolean gust = end == 0 && t > 0.7f;
            for (int i = 0; i < n; i++) {
                int cx = mid(i);
                // The wick is drawn whether or not the candle is lit.
                front.add(() -> g.method_25294(cx, top - 3, cx + 1, top, 0xFFF4EAD0));
                // A candle lights once the figure is past its centre. The gust puts out every
                // candle, and in end 2 the last stays dark until the wizard's spark reaches it at
                // 0.78.
                boolean on = fx > cx && !gust && !(end == 2 && i == n - 1 && t < 0.78f);
                if (on) {
                    lit++;
                    // Neighbouring flames flicker out of phase, switching height every 120 ms.
                    int fl = (int) ((ms / 120 + i) % 2);
                    front.add(() -> g.method_25294(cx, top - 5 - fl, cx + 1, top - 3, 0xFFFFD84A));
                    col[i] = lerpColor(col[i], 0xFFFFD84A, 0.35f);
                } else if (gust && t < 0.85f)
                    smoke(cx, top - 5 - (int) (seg(t, 0.7f, 0.85f) * 4), seg(t, 0.7f, 0.85f));
            }
            if (end == 1 && t > 0.62f)
                note(mid(n / 2), hi(10), t);
            // The wizard only appears while his spark travels to the last candle.
            if (end == 2 && t > 0.62f && t < 0.78f) {
                fig(right - 8, gy, Race.WIZARD, Pose.STRIKE, false, Item.STAFF);
                int bx = (int) lerp(right - 12, mid(n - 1), seg(t, 0.68f, 0.78f));
                // Three sparks in a short staggered line.
                for (int k = 0; k < 3; k++) dot(bx + k, top - 4 - k % 2, 0xFFFF8A2A);
            }
            if (gust)    // wind streaks sweeping across
                for (int k = 0; k < 4; k++)
                    dot((int) lerp(left, right, seg(t, 0.7f, 0.85f)) - k * 6, top - 2 + k % 3, 0xFFFFFFFF);
        }

        // ── pixel-art sprites ──
        private static final String[] ELK_A = {
                "...........d.d.d", "..........d.d.d.", "...........ddd..", "............d...", "...........ooo..",
                "..........oaaao.", "..........oaaeao", "..ooooooooaaaaoo", ".oaaaaaaaaaaao..", "oaaacaaaaaaaao..",
                "oaaaacaaaaaao...", ".obbbbbbbbbbo...", "..o.o....o.o....", "..o.o....o.o....", "..oo.o...oo.o..."};
        private static final String[] ELK_B = {
                "...........d.d.d", "..........d.d.d.", "...........ddd..", "............d...", "...........ooo..",
                "..........oaaao.", "..........oaaeao", "..ooooooooaaaaoo", ".oaaaaaaaaaaao..", "oaaacaaaaaaaao..",
                "oaaaacaaaaaao...", ".obbbbbbbbbbo...", "...oo.....oo....", "..o..o...o..o...", ".o....o.o....o.."};
        private static final String[] MAW_OPEN = {
                "...ooooooo...", "..oaaaaaaao..", ".oatttttttao.", "oatbbbbbbbtao", "oatbbbbbbbtao",
                "oatbbbbbbbtao", ".oatttttttao.", "..oaaaaaaao..", "..occccccco..", "..oaaaaaaao..",
                "..occccccco..", "..oaaaaaaao.."};
        private static final String[] MAW_SHUT = {
                "...ooooooo...", "..oaaaaaaao..", ".oaaaaaaaaao.", "oaaatttttaaao", "oaabbbbbbbaao",
                "oaaatttttaaao", ".oaaaaaaaaao.", "..oaaaaaaao..", "..occccccco..", "..oaaaaaaao..",
                "..occccccco..", "..oaaaaaaao.."};
        private static final String[] COLOSSUS = {
                "..d..d..d....", ".ddo.dd.dd...", ".oaoooooaao..", "oaaaaaaaaaao.", "oaabbaaaabbao",
                "oaabcaaaabcao", "oaaaaaaaaaaao", "oaaaaabaaaaao", "oaaaoooooooo.", "oaaao........",
                "oaaao........", "oaaaoooooooo.", "oabaaaaaaaao.", ".oaaaaaaaao..", "..oooooooo..."};
        private static final String[] SNAP_OPEN = {
                ".c..c..c....", "cocoocooc...", "oaaaaaaao...", "oaaatttt....", "oaab........",
                "oabb........", "oabb........", "oaab........", "oaaatttt....", "oaaaaaaao...",
                ".ooooooo...."};
        private static final String[] SNAP_SHUT = {
                ".c..c..c....", "cocoocoocc..", "oaaaaaaaaao.", "oaaattttaao.", "oaabbbbbbbo.",
                "oabbbbbbbbo.", "oaabbbbbbbo.", "oaaattttaao.", "oaaaaaaaaao.", "oaaaaaaaao..",
                ".ooooooooo.."};
        private static final String[] HEART_ART = {
                "..ooo...ooo..", ".oaaao.oaaao.", "oaacaaoaaaabo", "oaccccaccaabo", "oacccccccabbo",
                ".oacccccaabo.", "..oacccaabo..", "...oacaabo...", "....oaabo....", ".....obo.....",
                "......o......"};
        private static final String[] EYE = {".ooooo.", "oaabaao", ".ooooo."};

        /** '.' is transparent, 'o' outline and 't' teeth are fixed colours; other
         *  letters index the palette from 'a'. */
        private void sprite(String[] art, int x, int bottom, boolean flip, int... pal) {
            spriteRows(art, x, bottom, flip, art.length, pal);
        }

        /** As {@link #sprite} but only the top {@code rows} rows, drawn resting on
         *  {@code bottom} — rising out of the ground is just more rows being drawn. */
        private void spriteRows(String[] art, int x, int bottom, boolean flip, int rows, int... pal) {
            // A sprite that has not yet risen, or has fully sunk, queues nothing.
            if (rows <= 0) return;
            // Nothing is drawn now; the arguments are held until the queued list is painted, so
            // sprites land above directly drawn bars.
            front.add(() -> drawArt(art, x, bottom, flip, rows, pal));
        }

        private void drawArt(String[] art, int x, int bottom, boolean flip, int rows, int... pal) {
            // x1 centres the art on x; a 13-wide sprite at x 50 starts at column 44.
            int hgt = art.length, wi = art[0].length(), x1 = x - wi / 2;
            for (int r = 0; r < Math.min(rows, hgt); r++) {
                String line = art[r];
                for (int c = 0; c < wi; c++) {
                    // Flipping mirrors only the column read; the left edge stays at x1.
                    char ch = line.charAt(flip ? wi - 1 - c : c);
                    if (ch == '.') continue;
                    int colour = ch == 'o' ? 0xFF1E1820
                            : ch == 't' ? 0xFFF4F0E0
                            : pal[Math.min(pal.length - 1, ch - 'a')];
                    // Rows are laid upward from bottom, so the last drawn row sits just above it;
                    // with rows 4 and bottom 100 the rows land on y 96 to 99, and a partly risen
                    // sprite shows its top rows.
                    int py = bottom - rows + r;
                    g.method_25294(x1 + c, py, x1 + c + 1, py + 1, colour);
                }
            }
        }

        private int[] mawPal() {
            return new int[]{0xFFD8B070, 0xFF3A1410, 0xFFA07A40};
        }

        private void skarrn(float t, int end) {
            int at = inner();
            int cx = mid(at);
            boolean fromRight = rnd.nextBoolean();
            int edge = fromRight ? right + 8 : left - 8;
            int stand = fromRight ? lx[n - 1] + lw[n - 1] + 9 : lx[0] - 9;
            boolean face = !fromRight;     // facing left = flipped sprite
            // Switches the two gallop frames every 110 ms.
            boolean gallop = ms / 110 % 2 == 0;

            // A cloud gathers over the chosen bar, a bolt strikes it with a flash,
            // and the bar glows and slowly cools back to its colour.
            if (t >= 0.28f && t < 0.62f) cloud(cx, hi(10), false);
            if (t >= 0.42f && t < 0.47f) bolt(cx, hi(4), top);
            // A faint white flash over the button for only 0.02 of the run.
            if (t >= 0.42f && t < 0.44f)
                front.add(() -> g.method_25294(x0 + 2, y0 + 2, x0 + w - 2, y0 + h - 2, 0x60FFFFFF));
            if (t >= 0.42f) {
                float cool = seg(t, 0.44f, 0.8f);
                // The bar shows the glow colour alone from 0.42 to 0.44, then fades back to base
                // by 0.8.
                col[at] = lerpColor(0xFF7FE8FF, base, cool);
                if (t < 0.5f) {
                    dy[at] -= 2;
                    // Set, not added, so the bar shakes between -6 and 6 every 40 ms.
                    rot[at] = ms / 40 % 2 == 0 ? -6 : 6;
                }
                if (t < 0.6f)               // smoke curling off the struck bar
                    for (int k = 0; k < 3; k++)
                        smoke(cx - 2 + k * 2, top - 2 - k,
                                seg(t, 0.44f + k * 0.03f, 0.6f));
            }

            // The elk gallops in from the edge to its spot beside the row.
            if (t < 0.25f) {
                int x = (int) lerp(edge, stand, ease(seg(t, 0, 0.25f)));
                sprite(gallop ? ELK_A : ELK_B, x, gy, !face,
                        0xFF8A6A4A, 0xFFC2A27A, 0xFF7FE8FF, 0xFFE8DCC0, 0xFF15151A);
                // Dust progress runs from 0 to just under 0.5 and repeats every 220 ms.
                if (gallop) puff(x + (face ? -6 : 6), gy - 1, (ms % 220) / 440f);
                // While the elk approaches, nothing below is drawn; the bar effects above still
                // run.
                return;
            }

            // This ending returns before the rear-and-charge part, so the elk never leaves.
            if (end == 2) {
                // The struck bar leaps up and flips, then lands squashed.
                if (t >= 0.44f) {
                    float u = seg(t, 0.44f, 0.58f);
                    if (u < 1) {
                        dy[at] -= (float) Math.sin(u * Math.PI) * 9;
                        // The flip reaches 200 degrees as u hits 1, then is set to 20 until 0.82
                        // and eased to 0.
                        rot[at] = lerp(0, 200, u);
                    } else rot[at] = t < 0.82f ? 20 : lerp(20, 0, seg(t, 0.82f, 0.88f));
                    squash(at, seg(t, 0.58f, 0.66f));
                }
                // The elk then walks up to the bar and is startled.
                int near = cx + (face ? -8 : 8);
                int x = t < 0.66f ? stand
                        : (int) lerp(stand, near, ease(seg(t, 0.66f, 0.8f)));
                boolean moving = t >= 0.66f && t < 0.8f;
                sprite(moving && gallop ? ELK_B : ELK_A, x, gy, !face,
                        0xFF8A6A4A, 0xFFC2A27A, 0xFF7FE8FF, 0xFFE8DCC0, 0xFF15151A);
                if (t >= 0.9f)
                    front.add(() -> Gui.drawString(g, font, "!", x - 1, hi(10), 0xFFFFD84A, true));
                // Ends here so the charge below is never drawn for this ending.
                return;
            }
            if (end == 1 && t >= 0.6f && t < 0.66f)
                bolt(stand + (face ? 3 : -3), hi(8), gy - 8);   // a second bolt strikes the elk

            // The elk rears while the bolt strikes, then charges off the far side.
            if (t < (end == 1 ? 0.66f : 0.7f)) {
                boolean rear = (t >= 0.42f && t < 0.56f)
                        || (end == 1 && t >= 0.6f);
                sprite(ELK_A, stand, gy - (rear ? 2 : 0), !face,
                        0xFF8A6A4A, 0xFFC2A27A, end == 1 && t >= 0.6f ? 0xFFFFD84A : 0xFF7FE8FF,
                        end == 1 && t >= 0.6f ? 0xFFFFE066 : 0xFFE8DCC0, 0xFF15151A);
            } else {
                float u = seg(t, end == 1 ? 0.66f : 0.7f, end == 1 ? 0.8f : 0.92f);
                int x = (int) lerp(stand, fromRight ? left - 14 : right + 14, u * u);  // ← accelerating charge
                sprite(gallop ? ELK_A : ELK_B, x, gy, face,
                        0xFF8A6A4A, 0xFFC2A27A, end == 1 ? 0xFFFFD84A : 0xFF7FE8FF,
                        end == 1 ? 0xFFFFE066 : 0xFFE8DCC0, 0xFF15151A);
                if (end == 1)   // sparks trailing behind
                    for (int k = 1; k <= 3; k++)
                        dot(x + (face ? -k * 4 : k * 4), gy - 6 - (int) ((ms / 60 + k) % 3), 0xFFFFE066);
                else
                    puff(x + (face ? -6 : 6), gy - 1, (ms % 220) / 440f);   // ← hoof dust
            }
        }

        /** A flickering zigzag bolt from (x, y) down to {@code bottom}. */
        private void bolt(int x, int y, int bottom) {
            // Visible in two of every three 30 ms slots.
            boolean on = ms / 30 % 3 != 0;      // flicker
            if (!on) return;
            front.add(() -> {
                int cx = x, cy = y;
                // Each step draws three pixels down and moves 2 sideways, alternating right and
                // left, so the bolt never drifts past x + 2. If y already reaches bottom, nothing
                // is drawn.
                for (int k = 0; cy < bottom; k++) {
                    int step = k % 2 == 0 ? 2 : -2;
                    g.method_25294(cx, cy, cx + 1, cy + 3, 0xFFFFFFFF);
                    g.method_25294(cx + (step > 0 ? 1 : -1), cy + 1,
                            cx + (step > 0 ? 2 : 0), cy + 3, 0xFFFFE066);
                    cx += step;
                    cy += 3;
                }
            });
        }

        private void sandmaw(float t, int end) {
            int at = inner();
            int cx = mid(at);
            // Falls back to the left neighbour when the chosen bar is the last one.
            int second = at + 1 < n ? at + 1 : at - 1;   // the neighbouring bar
            boolean fromRight = rnd.nextBoolean();
            int start = fromRight ? right : left;

            // Dust trails along the ground as the maw tunnels toward the bar.
            if (t < 0.3f) {
                int x = (int) lerp(start, cx, seg(t, 0, 0.3f));
                for (int k = 0; k < 3; k++)
                    dot(x + (fromRight ? k * 3 : -k * 3), gy - 1 - (int) ((ms / 90 + k) % 2), 0xFFD8B070);
                dot(x, gy, 0xFFA07A40);     // the tunnel head
            }
            if (t >= 0.3f && t < 0.56f) {
                // The maw rises row by row, snaps shut and sinks again.
                float up = seg(t, 0.3f, 0.38f);
                float down = seg(t, 0.48f, 0.56f);
                // The maw's height in rows follows rise times sink: halfway up and not sinking
                // gives round(12 * 0.5) = 6 rows.
                int rows = Math.round(MAW_OPEN.length * up * (1 - down));
                boolean shut = t >= 0.44f;
                // Bottom gy + 1 puts the lowest row on the ground line.
                spriteRows(shut ? MAW_SHUT : MAW_OPEN, cx, gy + 1, false, rows, mawPal());
                if (t >= 0.36f && t < 0.44f) {
                    float u = seg(t, 0.36f, 0.44f);
                    dy[at] += u * u * 10;                       // ← the bar is pulled down into it
                    if (u >= 1) gone[at] = true;
                } else if (t >= 0.44f) gone[at] = true;
                for (int k = 0; k < 2; k++)                     // sand spraying where it struck
                    puff(cx - 5 + k * 10, gy - 1, seg(t, 0.32f, 0.5f));
            }
            // The bar stays hidden between the two maw appearances.
            if (t >= 0.56f && t < 0.62f) gone[at] = true;       // the tunnel gap

            if (end == 1) {
                // A second maw takes the neighbouring bar, then a maw between them
                // sinks away and both bars are thrown back up.
                int sx = mid(second);
                // In this ending the first bar stays hidden until 0.84, and is set visible again
                // from then on.
                if (t >= 0.56f) gone[at] = t < 0.84f;
                if (t >= 0.62f && t < 0.84f) {
                    float up = seg(t, 0.62f, 0.68f);
                    spriteRows(t < 0.72f ? MAW_OPEN : MAW_SHUT, sx, gy + 1, false,
                            Math.round(MAW_OPEN.length * up), mawPal());
                    if (t >= 0.66f && t < 0.72f) dy[second] += seg(t, 0.66f, 0.72f) * 10;
                    if (t >= 0.72f) gone[second] = true;
                }
                if (t >= 0.84f) {                           // both bars come back up
                    float u = seg(t, 0.84f, 0.94f);
                    spriteRows(MAW_OPEN, (cx + sx) / 2, gy + 1, false,
                            Math.round(MAW_OPEN.length * (1 - u)),   // the maw sinking away
                            mawPal());
                    for (int i : new int[]{at, second}) {
                        dy[i] -= (float) Math.sin(u * Math.PI) * 8;
                        squash(i, seg(t, 0.94f, 1));
                    }
                }
                return;
            }

            if (t >= 0.62f) {               // the maw rises again and spits the bar out
                float up = seg(t, 0.62f, 0.68f);
                float down = seg(t, 0.78f, 0.86f);
                spriteRows(MAW_OPEN, cx, gy + 1, false, Math.round(MAW_OPEN.length * up * (1 - down)), mawPal());
                // While the maw rises the bar stays hidden; from 0.68 it is not hidden here and
                // arcs up and out.
                if (t < 0.68f) gone[at] = true;
                else {
                    float u = seg(t, 0.68f, 0.8f);
                    dy[at] -= (float) Math.sin(u * Math.PI) * 9;
                    if (end == 2) {
                        // End 2: the bar lands upside down, then hops and rolls upright.
                        rot[at] = t < 0.86f ? 180
                                : lerp(180, 360, seg(t, 0.86f, 0.92f));
                        if (t >= 0.86f && t < 0.92f) dy[at] -= 3;   // ← the hop up
                    }
                    squash(at, seg(t, 0.8f, 0.86f));
                    if (t >= 0.68f && t < 0.76f) {   // sand spat out with it
                        for (int k = 0; k < 3; k++)
                            dot(cx - 2 + k * 2, top - (int) (u * 6) - k, 0xFFD8B070);
                    }
                }
            }
        }

    }
}
