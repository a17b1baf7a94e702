package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/** Title-screen button whose lettering is acted on by small animated figures. */
final class DiscordButton extends class_4185 {
    private final Show show;

    // =====================================================================
    // Generic actor renderer
    // =====================================================================

    static final class Stage {
        private static final int[] PAINT = {0xFF7C86FF, 0xFFFF6E9A, 0xFFFFD84A, 0xFF5CE0A0, 0xFF59C8FF, 0xFFC77DFF, 0xFFFF9A3C};

        final class_332 g;
        final class_327 font;
        final int y0;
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
        final int[] col;
        final boolean[] gone;
        final String[] glyph;
        Random rnd;
        private final List<Runnable> front = new ArrayList<>();
        final Show show;
        final int base;

        enum Pose { STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY, WALK_CARRY, RUN_CARRY, CHEER, STRIKE, CLIMB, PAINT, FALL, LIE, KICK, HOP }

        enum Item { NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW }

        private void painter(float t, int end) {
            Race who = anyone();
            Race spoiler = other(who);

            // The palette is copied before shuffling so the shared static PAINT array keeps its
            // order. Each letter i takes pal[i], so n must not exceed the seven entries.
            int[] pal = PAINT.clone();
            for (int i = pal.length - 1; i > 0; i--) {
                int j = rnd.nextInt(i + 1);
                int k = pal[i]; pal[i] = pal[j]; pal[j] = k;
            }

            float paint0 = 0.08f;
            float each = 0.075f;
            // This is when the ending starts: one 0.075 slot per letter after a 0.08 entry walk.
            // For n = 7 it is 0.605, which keeps it ahead of the fixed 0.7 to 0.9 ending marks.
            float end0 = paint0 + n * each; // start of ending

            for (int i = 0; i < n; i++) {
                float s = paint0 + i * each;
                // col is rebuilt from base on every call, so the endings below can only blend from
                // this frame's painted colour. A letter fills in over the last 60% of its slot.
                // For example, letter 0 fills from 0.11 to 0.155.
                col[i] = lerpColor(base, pal[i], seg(t, s + each * 0.4f, s + each));
            }

            if (t < paint0) {
                int x = (int) lerp(left, lx[0] - 3, seg(t, 0f, paint0));
                fig(x, gy, who, Pose.WALK, true, Item.BRUSH);
            } else if (t < end0) {
                // The clamp stops i from reaching n when t lands just below end0. u is the
                // progress within the slot: walk for the first 40%, paint for the rest.
                int i = Math.min(n - 1, (int) ((t - paint0) / each));
                float u = (t - paint0 - i * each) / each;
                // Each walk starts where the previous one stopped, so the figure never jumps. The
                // first starts at lx[0] - 3, where the entry walk ends.
                int from = i == 0 ? lx[0] - 3 : lx[i - 1] - 1;
                int to = lx[i] - 1;
                if (u < 0.4f) {
                    fig((int) lerp(from, to, u / 0.4f), gy, who, Pose.WALK, true, Item.BRUSH);
                } else {
                    fig(to, gy, who, Pose.PAINT, true, Item.BRUSH);
                    // A drip cycle lasts 600 ms. The dot shows for the first 60% and falls about 5
                    // px.
                    float d = (ms % 600) / 600f;
                    if (d < 0.6f) dot(to + 4, gy - 7 + (int) (d * 9), pal[i]);
                }
            } else if (end == 0) {
                // walk back, hop, leave; the colours fade back
                if (t < 0.78f) {
                    int x = (int) lerp(lx[n - 1], right - 26, ease(seg(t, end0, 0.72f)));
                    fig(x, gy, who, t < 0.72f ? Pose.WALK : Pose.STAND, false, Item.BRUSH);
                } else if (t < 0.9f) {
                    hop(right - 26, gy, who, false);
                } else {
                    fig((int) lerp(right - 26, right, seg(t, 0.9f, 1f)), gy, who, Pose.WALK, true, Item.BRUSH);
                }
                for (int i = 0; i < n; i++) col[i] = lerpColor(col[i], base, seg(t, 0.9f, 1f));
            } else if (end == 1) {
                // a spoiler paints the letters over in grey
                float u = seg(t, end0, 0.86f);
                int sx = (int) lerp(right, lx[0] - 2, u);
                fig(lx[n - 1] + 4, gy, who, t < 0.82f ? Pose.STAND : Pose.RUN, t < 0.82f, Item.BRUSH);
                if (t < 0.86f) fig(sx, gy, spoiler, Pose.PAINT, false, Item.BRUSH);
                for (int i = 0; i < n; i++) {
                    // Only letters right of the spoiler turn grey. The 0.01-wide blend makes the
                    // switch almost instant once he passes.
                    if (lx[i] > sx) col[i] = lerpColor(col[i], 0xFF8A8A92, seg(t, end0, end0 + 0.01f));
                }
                if (t >= 0.86f) {
                    float a = seg(t, 0.86f, 1f);
                    fig((int) lerp(lx[0] - 2, left, a), gy, spoiler, Pose.RUN, false, Item.NONE); // chased
                    fig((int) lerp(lx[n - 1] + 4, left + 10, a), gy, who, Pose.RUN, false, Item.BRUSH);
                    for (int i = 0; i < n; i++) col[i] = 0xFF8A8A92;
                }
            } else {
                // trips over a paint pot; the spill washes over the letters
                int c = pal[0];
                // The pot is queued on front rather than drawn here. bx and c are final locals so
                // the lambda can capture them.
                int bx = lx[n - 1] + 6;
                front.add(() -> {
                    g.method_25294(bx - 2, gy - 4, bx + 2, gy, 0xFF1E1820);
                    g.method_25294(bx - 1, gy - 4, bx + 1, gy, 0xFF9A9AA6);
                    g.method_25294(bx - 1, gy - 4, bx + 1, gy - 3, c);
                });
                if (t < 0.7f) {
                    fig((int) lerp(lx[n - 1], bx - 3, seg(t, end0, 0.7f)), gy, who, Pose.WALK, true, Item.BRUSH);
                } else if (t < 0.74f) {
                    fig(bx - 3, gy, who, Pose.FALL, true, Item.NONE);
                } else {
                    fig(bx - 3, gy, who, Pose.LIE, true, Item.NONE);
                }
                float wave = seg(t, 0.72f, 0.86f);
                for (int i = 0; i < n; i++) {
                    // Each letter owns a 1/n slice of the wave, running from the last letter back
                    // to the first. With n = 5, letter 4 takes 0 to 0.2 and letter 0 takes 0.8 to
                    // 1.
                    float my = seg(wave, (float) (n - 1 - i) / n, (float) (n - i) / n);
                    col[i] = lerpColor(col[i], c, my);
                }
                if (wave > 0 && wave < 1f) {
                    front.add(() -> g.method_25294((int) lerp(bx, lx[0], wave), gy - 1, bx, gy, c));
                }
            }
        }

        private void duel(float t, int end) {
            Race a = anyone();
            Race b = other(a);
            // The winner is drawn from rnd on each call, so it only stays fixed across frames if
            // rnd yields the same sequence each time.
            boolean aWins = rnd.nextBoolean();
            int aFoot = lx[0] - 6;
            int bFoot = lx[n - 1] + lw[n - 1] + 4;
            // mid(4) and rot[2] and rot[4] need at least five letters.
            int aFight = mid(2);
            int bFight = mid(4);
            Item aItem = a == Race.ORC ? Item.AXE : Item.SWORD;
            Item bItem = b == Race.ORC || b == Race.DWARF ? Item.AXE : Item.SWORD;

            fighter(t, a, aItem, true, left, aFoot, mid(0), aFight, 0);
            fighter(t, b, bItem, false, right, bFoot, mid(n - 1), bFight, n - 1);

            if (t >= 0.37f && t < 0.66f) {
                // trade blows; sparks fly between them
                boolean hit = (ms / 150) % 2 == 0;
                fig(aFight, surface(aFight), a, Pose.STRIKE, true, aItem);
                figLag(bFight, surface(bFight), b, Pose.STRIKE, false, bItem, 150);
                int sx = (aFight + bFight) / 2;
                if (hit) {
                    dot(sx, surface(sx) - 7, 0xFFFFE066);
                    dot(sx - 1, surface(sx) - 8, 0xFFFFFFFF);
                }
                // the letters under them tilt with each blow
                rot[2] = hit ? -4f : 0f;
                rot[4] = hit ? 0f : 4f;
            } else if (t >= 0.66f) {
                float u = seg(t, 0.66f, 0.86f);
                if (end == 0) {
                    // the winner hops, the loser is knocked off the lettering
                    Race win = aWins ? a : b;
                    Race lose = aWins ? b : a;
                    int wx = aWins ? aFight : bFight;
                    int loseX = aWins ? bFight : aFight;
                    int dir = aWins ? 1 : -1;
                    hop(wx, surface(wx), win, aWins);
                    if (u < 1f) {
                        // The fall rises up to 5 px while u < 0.5, then drops 40 px per unit of u.
                        // At u = 1 that puts the figure 15 px below the surface.
                        fig((int) lerp(loseX, loseX + 50 * dir, u), (int) (surface(loseX) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 40), lose, Pose.FALL, !aWins, Item.NONE);
                    }
                    // Only the loser's letter shakes. The wobble fades from 14 degrees to 0
                    // between 0.66 and 0.72.
                    if (t < 0.72f) rot[aWins ? 4 : 2] = 14f * (1f - seg(t, 0.66f, 0.72f)) * (float) Math.sin(t * 300f);
                } else if (end == 1) {
                    // both are knocked off; the letters bounce afterwards
                    fig((int) lerp(aFight, aFight - 40, u), (int) (surface(aFight) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 40), a, Pose.FALL, true, Item.NONE);
                    fig((int) lerp(bFight, bFight + 40, u), (int) (surface(bFight) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 40), b, Pose.FALL, false, Item.NONE);
                    if (t < 0.7f) {
                        for (int i = 0; i < 4; i++) dot((aFight + bFight) / 2 + i - 2, hi(8) - (i % 2), i % 2 == 0 ? 0xFFFFE066 : 0xFFFFFFFF);
                    }
                    if (t > 0.86f) {
                        // Each letter hops once in a 0.04-wide window, starting 0.01 after the one
                        // before it. A negative dy lifts the letter.
                        for (int i = 0; i < n; i++) dy[i] -= (float) Math.sin(Math.PI * seg(t, 0.86f + i * 0.01f, 0.9f + i * 0.01f)) * 2f;
                    }
                } else {
                    // they dance in turn, the letters bounce along, a note plays
                    boolean beat = (ms / 250) % 2 == 0;
                    fig(aFight, surface(aFight) - (beat ? 1 : 0), a, beat ? Pose.CHEER : Pose.CROUCH, true, Item.NONE);
                    fig(bFight, surface(bFight) - (beat ? 0 : 1), b, beat ? Pose.CROUCH : Pose.CHEER, false, Item.NONE);
                    // Even and odd letters take turns sinking 1 px on each beat.
                    for (int i = 0; i < n; i++) dy[i] += (beat == (i % 2 == 0)) ? 1f : 0f;
                    note(mid(3), hi(10), t);
                }
            }
        }

        private void fighter(float t, Race r, Item item, boolean fromLeft, int edge, int foot, int land, int fight, int landLetter) {
            if (t < 0.15f) {
                int x = (int) lerp(edge, foot, seg(t, 0f, 0.15f));
                fig(x, gy, r, Pose.RUN, fromLeft, item);
            } else if (t < 0.18f) {
                fig(foot, gy, r, Pose.CROUCH, fromLeft, item);
            } else if (t < 0.26f) {
                arc(foot, gy, land, top, seg(t, 0.18f, 0.26f), r, fromLeft, item);
            } else if (t < 0.29f) {
                fig(land, top, r, Pose.CROUCH, fromLeft, item);
                // The landing presses the landed letter down 1 px while the figure crouches.
                dy[landLetter] += 1f;
            } else if (t < 0.37f) {
                int x = (int) lerp(land, fight, seg(t, 0.29f, 0.37f));
                fig(x, surface(x), r, Pose.WALK, fromLeft, item);
            }
        }

        private void wizard(float t, int end) {
            boolean fromLeft = rnd.nextBoolean();
            int d = fromLeft ? 1 : -1;
            int px = fromLeft ? lx[0] - 16 : lx[n - 1] + lw[n - 1] + 14;
            int stand = fromLeft ? lx[0] - 6 : lx[n - 1] + lw[n - 1] + 4;
            // The smaller of a rising and a falling ramp gives a trapezoid: the portal opens over
            // 0.08 and closes over 0.18 to 0.25.
            float open = t < 0.25f ? Math.min(seg(t, 0f, 0.08f), 1f - seg(t, 0.18f, 0.25f)) : 0f;
            float back = t >= 0.8f ? Math.min(seg(t, 0.8f, 0.85f), 1f - seg(t, 0.92f, 0.97f)) : 0f;
            if (open > 0) portal(px, open);
            if (back > 0) portal(stand, back);

            // The second tap, at 0.6 to 0.66, happens only in endings 1 and 2.
            boolean tap = (t >= 0.30f && t < 0.36f) || (end != 0 && t >= 0.6f && t < 0.66f);
            if (t >= 0.08f && t < 0.18f) {
                int x = (int) lerp(px, stand, ease(seg(t, 0.08f, 0.18f)));
                fig(x, gy, Race.WIZARD, Pose.WALK, fromLeft, Item.STAFF);
            } else if (t >= 0.18f && t < 0.88f) {
                if (tap) {
                    // alternate the lag so the staff visibly taps
                    figLag(stand, gy, Race.WIZARD, Pose.STRIKE, fromLeft, Item.STAFF, ((t % 0.06f) < 0.03f) ? 0 : 150);
                } else {
                    fig(stand, gy, Race.WIZARD, (end != 0 && t >= 0.4f && t < 0.6f) ? Pose.CROUCH : (t > 0.74f ? Pose.CHEER : Pose.STAND), fromLeft, Item.STAFF);
                }
            }
            if (tap) {
                for (int k = 0; k < 4; k++) {
                    dot(stand + (5 + k * 2) * d, gy - 5 - (int) ((ms / 50 + k) % 3), k % 2 == 0 ? 0xFF7FE8FF : 0xFFFFFFFF);
                }
            }

            // the spell ripples through the letters, starting on his side
            float spell = seg(t, 0.36f, 0.6f);
            float fix = seg(t, 0.66f, 0.8f);
            for (int j = 0; j < n; j++) {
                int i = fromLeft ? j : n - 1 - j;
                // Letters start 0.03 apart, counted from the wizard's side, and each ripple lasts
                // 0.08. With n = 7 the last one ends at 0.62.
                float a = 0.36f + j * 0.03f;
                float u = seg(t, a, a + 0.08f);
                if (u > 0 && u < 1f) dy[i] -= (float) Math.sin(Math.PI * u) * 3f;
                if (end == 0) {
                    col[i] = lerpColor(lerpColor(base, 0xFF7FE8FF, seg(t, a, a + 0.03f)), base, seg(t, 0.9f, 1f));
                    // The modulo keeps the sparkle inside the letter's width, so lw[i] must not be
                    // 0.
                    if (u > 0 && u < 0.6f) dot(lx[i] + (int) (u * 8) % lw[i], top - 2 - (int) (u * 5), 0xFFFFFFFF);
                } else if (end == 1) {
                    // the letters flip upside down, then back
                    rot[i] = 180f * ease(seg(t, a, a + 0.05f)) * (1f - ease(seg(t, 0.66f + j * 0.02f, 0.7f + j * 0.02f)));
                    // A full 180-degree flip lifts the letter 7 px. Smaller angles lift it
                    // proportionally.
                    if (rot[i] != 0f) dy[i] -= 7f * (rot[i] / 180f);
                } else {
                    // the letters scatter, then drift back into place
                    float sx = (new Random(show.seed + i * 7L).nextFloat() - 0.5f) * 60f;
                    float sy = -new Random(show.seed + i * 13L).nextFloat() * 6f;
                    float out = ease(spell) * (1f - ease(fix));
                    dx[i] += sx * out;
                    dy[i] += sy * out;
                    rot[i] = (sx > 0 ? 30 : -30) * out;
                }
            }
            if (end != 0 && t >= 0.5f && t < 0.6f) {
                front.add(() -> Gui.drawString(g, font, "?", stand - 2, hi(9) - (int) (ms / 150 % 2), 0xFFFFE066, true));
            }
        }

        private void kick(float t, int end) {
            Race who = anyone();
            int at = inner();
            boolean fromLeft = rnd.nextBoolean();
            int d = fromLeft ? 1 : -1;
            // He stands 6 px short of the letter's centre, on the side he comes from.
            int stand = mid(at) - 6 * d;

            if (t < 0.25f) {
                float x = lerp(fromLeft ? left : right, stand, ease(seg(t, 0f, 0.25f)));
                fig((int) x, gy, who, Pose.WALK, fromLeft, Item.NONE);
            } else if (t < 0.32f) {
                fig(stand - 2 * d, gy, who, Pose.CROUCH, fromLeft, Item.NONE);
            } else if (t < 0.36f) {
                fig(stand, gy, who, Pose.KICK, fromLeft, Item.NONE); // windup
            }

            if (end == 0) {
                // the kick: the chosen letter flies up and away
                float u = seg(t, 0.36f, 0.6f);
                if (u > 0 && u < 1f) {
                    // The term 4u(1 - u) peaks at 1 when u = 0.5. The letter rises 1.6 times the
                    // gap from y0 to top, less 2 px. Assigning rather than adding overrides any
                    // other offset on this letter.
                    dy[at] = -(top - y0 - 2) * 4 * u * (1f - u) * 1.6f + 0f;
                    dx[at] = lerp(0f, -6 * d, u);
                    // The letter spins one and a half turns in the kick's direction.
                    rot[at] = 540f * u * d;
                }
                if (t >= 0.36f && t < 0.6f) fig(stand, gy, who, Pose.STAND, fromLeft, Item.NONE);
                if (t >= 0.6f) {
                    // catch it and hold it until it bounces back into place
                    float s = seg(t, 0.6f, 0.66f);
                    fig(stand, gy, who, s < 1f ? Pose.CROUCH : Pose.LIE, fromLeft, Item.NONE);
                    if (t < 0.9f) carried(at, stand, gy - (s < 1f ? 7 : 3), glyph[at]);
                    if (s >= 1f && t < 0.9f) {
                        for (int k = 0; k < 3; k++) dot(stand - 3 + k * 3 + (int) ((ms / 100 + k) % 2), gy - 10, 0xFFFFE066);
                    }
                    if (t >= 0.9f) {
                        float b = seg(t, 0.9f, 0.97f);
                        // The letter travels from the kicker's hands back to its own slot.
                        dx[at] = lerp(stand - mid(at), 0f, b);
                        dy[at] = -(float) Math.sin(b * Math.PI) * 6f;
                        if (b >= 1f) squash(at, seg(t, 0.97f, 1f));
                    } else {
                        // From 0.6 to 0.9 the letter stays hidden while the carried copy is drawn
                        // in its place.
                        gone[at] = true;
                    }
                }
            } else if (end == 1) {
                // the letter only wobbles; the kicker hops off startled
                if (t >= 0.36f) {
                    boolean up = (ms / 120) % 2 == 0;
                    float away = seg(t, 0.8f, 1f);
                    fig((int) lerp(stand, fromLeft ? left : right, away), gy - (up ? 2 : 0), who, Pose.HOP, !fromLeft, Item.NONE);
                    if (t < 0.8f) front.add(() -> Gui.drawString(g, font, "!", stand - 2, hi(9), 0xFFD8402A, true));
                    if (t < 0.42f) rot[at] = (float) Math.sin(ms / 20.0) * 3f;
                }
            } else {
                // the letters topple one after another like dominoes
                if (t >= 0.36f) fig(stand, gy, who, t < 0.8f ? Pose.STAND : Pose.CHEER, fromLeft, Item.NONE);
                for (int j = 0; j < n; j++) {
                    // The dominoes fall away from the kicker and stop at the end of the word. Each
                    // starts 0.05 later, tilts up to 80 degrees and stands back up over 0.84 to
                    // 0.94.
                    int i = at + j * d;
                    if (i < 0 || i >= n) break;
                    float u = seg(t, 0.36f + j * 0.05f, 0.42f + j * 0.05f);
                    rot[i] = 80f * ease(u) * d * (1f - seg(t, 0.84f, 0.94f));
                    if (u >= 1f && u < 1.2f) dot(lx[i] + lw[i] / 2 + 3 * d, gy - 1, 0xFFD8D0C8);
                }
            }
        }

        private void nap(float t, int end) {
            Race who = anyone();
            Race waker = other(who);
            // The letter picked is 2 to 4, so nap also needs at least five letters.
            int at = 2 + rnd.nextInt(3);
            int x = mid(at);

            if (t < 0.15f) {
                fig((int) lerp(left, lx[0] - 5, seg(t, 0f, 0.15f)), gy, who, Pose.WALK, true, Item.NONE);
            } else if (t < 0.22f) {
                arc(lx[0] - 5, gy, x, surface(x), seg(t, 0.15f, 0.22f), who, true, Item.NONE);
            } else if (t < 0.26f) {
                fig(x, surface(x), who, Pose.CROUCH, true, Item.NONE);
            }

            // The sleep lasts until 0.62 in ending 0 and until 0.72 in ending 2. In ending 1 the
            // next check cuts it at 0.6, where the slide takes over.
            boolean asleep = t >= 0.26f && (end == 1 || (end == 0 ? t < 0.62f : t < 0.72f));
            if (asleep && (end != 1 || t <= 0.6f)) {
                fig(x, surface(x), who, Pose.LIE, true, Item.NONE);
                zzz(x + 3, surface(x) - 4, t);
            }

            if (end == 0) {
                // a crow lands on the sleeper and pecks at him
                if (t >= 0.46f && t < 0.62f) {
                    float u = seg(t, 0.46f, 0.54f);
                    float cx = lerp(right, x + 2, u);
                    float cy = lerp(y0 + 2, surface(x) - 4, u);
                    crowAt((int) cx, (int) cy, u < 1f, true);
                    if (u >= 1f && (ms / 120) % 2 == 0) dot(x + 1, surface(x) - 3, 0xFFFFFFFF);
                }
                // the sleeper tumbles off and the crow flies away
                if (t >= 0.62f) {
                    float u = seg(t, 0.62f, 0.86f);
                    int y = (int) (surface(x) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 30);
                    // The clamp keeps the falling figure from sinking below the ground line.
                    fig((int) lerp(x, x - 30, u), Math.min(y, gy), who, u < 0.9f ? Pose.FALL : Pose.LIE, false, Item.NONE);
                    float c2 = seg(t, 0.62f, 0.8f);
                    crowAt((int) lerp(x + 2, right + 10, c2), (int) lerp(surface(x) - 4, y0, c2), true, false);
                }
            } else if (end == 1) {
                // a wave runs through the letters after the sleeper
                for (int i = at; i < n; i++) {
                    // The dip runs rightward from the sleeper's letter, one letter every 0.04.
                    float u = seg(t, 0.4f + (i - at) * 0.04f, 0.44f + (i - at) * 0.04f);
                    dy[i] += 3f * (float) Math.sin(Math.PI * u);
                }
                if (t > 0.6f) {
                    // still asleep, he slides off the end of the word
                    float u = seg(t, 0.6f, 0.8f);
                    int rx = (int) lerp(x, lx[n - 1] + lw[n - 1] + 6, u);
                    int ry = (int) lerp(surface(x), gy, u * u);
                    // His facing flips every 100 ms while he slides.
                    fig(rx, ry, who, Pose.LIE, (ms / 100) % 2 == 0, Item.NONE);
                    zzz(rx + 3, ry - 4, t);
                }
            } else {
                // another figure walks up and wakes him
                if (t >= 0.5f && t < 0.72f) {
                    float u = seg(t, 0.5f, 0.6f);
                    int cx = (int) lerp(right, lx[n - 1] + lw[n - 1] + 6, u);
                    fig(cx, gy, waker, u < 1f ? Pose.WALK : Pose.CHEER, false, Item.NONE);
                    if (u >= 1f) front.add(() -> Gui.drawString(g, font, "!", lx[n - 1] + lw[n - 1] + 4, hi(8), 0xFFFFE066, true));
                }
                if (t >= 0.72f) {
                    fig(x, surface(x), who, t < 0.8f ? Pose.CHEER : Pose.STAND, true, Item.NONE);
                    fig(lx[n - 1] + lw[n - 1] + 6, gy, waker, Pose.STAND, false, Item.NONE);
                    if (t > 0.86f) {
                        for (int i = 0; i < 3; i++) dot(x - 1 + i, surface(x) - 9 - (i % 2), i == 1 ? 0xFFD8402A : 0xFFFF6E9A);
                    }
                }
            }
        }
    }

}
