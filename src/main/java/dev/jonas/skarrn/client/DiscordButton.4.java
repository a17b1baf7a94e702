package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

final class DiscordButton extends class_4185 {
    private final Show show;

    /** The stage the people stand on, with everything they can hit: the label letters. */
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
        /**
         * These are per-letter arrays in label order, each of length n. Scenes add to dx, dy and
         * rot so that several effects on one letter stack.
         */
        final int[] lx;
        final int[] lw;
        final float[] dx;
        final float[] dy;
        final float[] rot;
        final int[] col;
        final boolean[] gone;
        Random rnd;
        /** Drawing deferred until after the figures and letters, so it lands in front of them. */
        private final List<Runnable> front = new ArrayList<>();
        final Show show;

        /** How the people in a scene hold and pose their bodies. */
        enum Pose { STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY, WALK_CARRY, RUN_CARRY, CHEER, STRIKE, CLIMB, PAINT, FALL, LIE, KICK, HOP }

        /** Something a figure can hold. */
        enum Item { NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW }

        /** Two figures throw snowballs across the label; end picks who wins or what gets hit. */
        private void snowball(float t, int end) {
            Race a = anyone();
            Race b = other(a);
            int ax = lx[0] - 10;
            int bx = lx[n - 1] + lw[n - 1] + 9;
            if (t < 0.15F) {
                fig((int) lerp(left, ax, seg(t, 0.0F, 0.15F)), gy, a, Pose.WALK, true, Item.NONE);
                fig((int) lerp(right, bx, seg(t, 0.0F, 0.15F)), gy, b, Pose.WALK, false, Item.NONE);
                return;
            }
            for (int k = 0; k < 3; k++) {
                float s = 0.18F + k * 0.12F;
                float u = seg(t, s, s + 0.1F);
                boolean fromA = k % 2 == 0;
                if (u > 0.0F && u < 1.0F) {
                    // The first two throws stop at 96% of the span and fall short: over 200 px
                    // they land 8 px short. Only the third throw (k == 2) reaches its target.
                    float hit = k == 2 ? 1.0F : 0.96F;
                    int x = (int) lerp(fromA ? (float) (ax + 3) : bx - 3, fromA ? (float) (bx - 1) : ax + 1, u * hit);
                    int y = (int) (lerp(gy - 7, gy - 6, u) - Math.sin(u * 3.141592653589793) * 9.0);
                    ball(x, y);
                }
            }
            // The throw poses match the launches. A's windows open at 0.18 and 0.42 for k = 0 and
            // 2, and B's opens at 0.30 for k = 1. The window at 0.54 covers the final throw, which
            // every end starts at 0.56.
            boolean aThrows = t > 0.18F && t < 0.22F || t > 0.42F && t < 0.46F || t > 0.54F && t < 0.58F;
            boolean bThrows = t > 0.3F && t < 0.34F;
            Pose pa = aThrows ? Pose.STRIKE : Pose.STAND;
            Pose pb = bThrows ? Pose.STRIKE : Pose.STAND;
            float last = seg(t, 0.56F, 0.68F);
            if (end == 0) {
                if (last > 0.0F && last < 1.0F) {
                    ball((int) lerp(ax + 3, bx - 1, last),
                            (int) (lerp(gy - 7, gy - 6, last) - Math.sin(last * 3.141592653589793) * 9.0));
                }
                if (last >= 1.0F) {
                    pb = t < 0.78F ? Pose.FALL : Pose.LIE;
                    pa = Pose.CHEER;
                    front.add(() -> g.method_25294(bx - 1, gy - 7, bx + 2, gy - 4, -1));
                }
            } else if (end == 1) {
                float u = seg(t, 0.56F, 0.62F);
                if (u > 0.0F && u < 1.0F) {
                    // Both balls rise on a quarter sine and meet at its 9 px peak above the
                    // midpoint.
                    ball((int) lerp(ax + 3, (ax + bx) / 2, u),
                            (int) (gy - 7 - Math.sin(u * 3.141592653589793 / 2.0) * 9.0));
                    ball((int) lerp(bx - 3, (ax + bx) / 2, u),
                            (int) (gy - 7 - Math.sin(u * 3.141592653589793 / 2.0) * 9.0));
                }
                if (u >= 1.0F && t < 0.72F) {
                    for (int k = 0; k < 6; k++) {
                        // The six sparks sit at whole-radian angles and spread 80 px per unit of t
                        // sideways and 40 px vertically. At t = 0.7 that is about 6 px and 3 px.
                        dot((ax + bx) / 2 + (int) (Math.cos(k) * (t - 0.62F) * 80.0),
                                hi(8) + (int) (Math.sin(k) * (t - 0.62F) * 40.0), -1);
                    }
                }
                if (t > 0.74F) {
                    pa = Pose.CHEER;
                    pb = Pose.CHEER;
                }
            } else {
                int at = inner();
                float u = seg(t, 0.56F, 0.64F);
                if (u > 0.0F && u < 1.0F) {
                    ball((int) lerp(ax + 3, mid(at), u),
                            (int) (lerp(gy - 7, top + 2, u) - Math.sin(u * 3.141592653589793) * 6.0));
                }
                if (u >= 1.0F) {
                    col[at] = -1;
                    if (t < 0.7F) {
                        for (int k = 0; k < 4; k++) {
                            dot(mid(at) - 2 + k, top - 1 - k % 2, -1);
                        }
                    }
                    pa = t > 0.74F ? Pose.CHEER : Pose.STAND;
                    pb = t > 0.74F ? Pose.CHEER : Pose.STAND;
                }
            }
            // The winner hops 1 px on every other 130 ms step.
            fig(ax, gy - (pa == Pose.CHEER && ms / 130L % 2L == 0L ? 1 : 0), a, pa, true, Item.NONE);
            fig(bx, gy, b, pb, false, Item.NONE);
        }

        /** A snowball: dark outline with a white cross. */
        private void ball(int x, int y) {
            front.add(() -> {
                g.method_25294(x - 1, y - 1, x + 2, y + 2, -14804960);
                g.method_25294(x, y - 1, x + 1, y + 2, -1);
                g.method_25294(x - 1, y, x + 2, y + 1, -1);
            });
        }

        /** The last letters step aside, the rest flash in party colours under a disco ball. */
        private void disco(float t, int end) {
            int r = letter('r');
            int d2 = n - 1;
            float off = ease(seg(t, 0.1F, 0.24F));
            float back = end == 1 ? ease(seg(t, 0.74F, 0.84F)) : ease(seg(t, 0.72F, 0.86F));
            for (int i : new int[]{r, d2}) {
                float away = off * (1.0F - back);
                // Letter r moves 30 px and each later letter moves 8 px more, so with r = n - 2
                // the last letter moves 38 px.
                dx[i] += away * (30 + (i - r) * 8);
                // The letters hop only while moving out or back. The factor drops to zero once
                // they are fully out or fully home.
                dy[i] -= (float) Math.abs(Math.sin(ms / 110.0 + i)) * 2.0F * (away > 0.0F && away < 1.0F ? 1 : 0);
                if (end == 2 && back > 0.0F && back < 1.0F) {
                    rot[i] = (float) Math.sin(ms / 80.0) * 20.0F;
                }
            }
            // With end 1 the party stops at 0.74, so the letters return while the wizard casts.
            boolean party = t >= 0.24F && t < (end == 1 ? 0.74F : 0.86F);
            if (party) {
                int[] disco = {-37222, -10166, -10690400, -10893057, -3703297};
                // Only the letters before r flash. The two that stepped aside keep their colour.
                // Adding i puts neighbours one palette step apart, and the palette advances every
                // 200 ms.
                for (int i = 0; i < r; i++) {
                    col[i] = disco[(int) ((ms / 200L + i) % disco.length)];
                }
                // mid(2) needs at least three letters.
                int bx = mid(2);
                float drop = ease(seg(t, 0.24F, 0.32F));
                int by = (int) lerp(y0 - 4, y0 + 3, drop);
                front.add(() -> {
                    g.method_25294(bx, y0, bx + 1, by, -8355712);
                    g.method_25294(bx - 2, by, bx + 3, by + 4, -5197640);
                    g.method_25294(bx - 1 + (int) (ms / 100L % 3L), by + 1, bx + (int) (ms / 100L % 3L), by + 2, -1);
                });
                for (int k = 0; k < 3; k++) {
                    long f = ms / 150L + k * 7;
                    // Needs w > 40 and h > 6, because w - 40 and h - 6 are divisors and a zero
                    // divisor throws ArithmeticException. The confetti stays 20 px in from each
                    // side and 3 px from the top.
                    dot(x0 + 20 + (int) (f * 37L % (w - 40)), y0 + 3 + (int) (f * 13L % (h - 6)),
                            disco[(int) (f % disco.length)]);
                }
                // floorMod keeps the index in 0..3 even for a negative seed, so PEOPLES needs at
                // least four entries. The two dancers take neighbouring entries.
                Race a = Race.PEOPLES[Math.floorMod(show.seed, 4)];
                Race b = Race.PEOPLES[Math.floorMod(show.seed + 1L, 4)];
                int beat = (int) (ms / 220L % 4L);
                fig(lx[0] - 8, gy - (beat == 1 ? 1 : 0), a, beat % 2 == 0 ? Pose.CROUCH : Pose.CHEER, true, Item.NONE);
                fig(lx[r] + 10, gy - (beat == 3 ? 1 : 0), b, beat % 2 == 1 ? Pose.CROUCH : Pose.CHEER, false, Item.NONE);
                note(mid(1), hi(9), t);
            }
            if (end == 1 && t >= 0.6F) {
                int stand = lx[0] - 16;
                // Taking the min gives a ramp: the portal opens over 0.6 to 0.64, stays fully
                // open, then closes over 0.92 to 0.96.
                float open = Math.min(seg(t, 0.6F, 0.64F), 1.0F - seg(t, 0.92F, 0.96F));
                if (open > 0.0F) {
                    portal(stand - 6, open);
                }
                if (t >= 0.64F && t < 0.92F) {
                    // The last argument flips between 0 and 150 every 0.03 of t.
                    figLag(stand, gy, Race.WIZARD, t < 0.74F ? Pose.STRIKE : Pose.STAND, true, Item.STAFF,
                            t % 0.06F < 0.03F ? 0L : 150L);
                }
                if (t >= 0.66F && t < 0.74F) {
                    front.add(() -> Gui.drawString(g, font, "!", stand - 2, hi(9), -8394497, true));
                }
            }
        }

        /** A figure straps TNT to a letter and launches it; end picks how it comes back down. */
        private void rocket(float t, int end) {
            // who and fromLeft are drawn from rnd on every call, so the scene holds still across
            // frames only while rnd gives the same sequence each frame. Adding or reordering draws
            // here changes the scene.
            Race who = rnd.nextInt(2) == 0 ? Race.DWARF : anyone();
            int at = inner();
            boolean fromLeft = rnd.nextBoolean();
            int d = fromLeft ? 1 : -1;
            int stand = mid(at) - 8 * d;
            if (t < 0.2F) {
                int x = (int) lerp(fromLeft ? (float) left : right, stand, ease(seg(t, 0.0F, 0.2F)));
                fig(x, gy, who, Pose.WALK_CARRY, fromLeft, Item.NONE);
                tnt(x, gy - 9 - bob());
            } else if (t < 0.3F) {
                fig(stand, gy, who, Pose.CROUCH, fromLeft, Item.NONE);
                tnt(mid(at), top);
            } else if (t < 0.36F) {
                fig(stand - 6 * d, gy, who, Pose.CROUCH, fromLeft, Item.NONE);
                tnt(mid(at), top);
                dot(mid(at), hi(6) - (int) (ms / 60L % 2L), -8090);
            } else {
                fig(stand - 6 * d, gy, who, t > 0.86F && end != 1 ? Pose.CHEER : Pose.STAND, fromLeft, Item.NONE);
            }
            float up = seg(t, 0.36F, 0.46F);
            if (up > 0.0F && up < 1.0F) {
                // The letter climbs faster and faster: 10 px at up = 0.5, 40 px at up = 1. The
                // exhaust dots use the same offset so they stay under it.
                dy[at] -= up * up * 40.0F;
                for (int k = 0; k < 3; k++) {
                    dot(mid(at) - 1 + k, top + 8 - (int) (up * up * 40.0F) + (int) ((ms / 50L + k) % 3L),
                            k == 1 ? -8090 : -30166);
                }
                smoke(mid(at), top + 6, up);
            } else if (up >= 1.0F && t < 0.62F) {
                // The letter is hidden between the end of the climb and the start of the descent
                // at 0.62.
                gone[at] = true;
            }
            if (t >= 0.62F) {
                float down = end == 0 ? seg(t, 0.62F, 0.88F) : seg(t, 0.62F, 0.7F);
                // The letter starts 40 px up. end 0 falls at constant speed over 0.26 of the
                // scene. The other ends use 1 - down², slow then fast, over 0.08. At down = 0.5
                // that leaves 20 px versus 30 px.
                float y = -40.0F * (1.0F - (end == 0 ? down : down * down));
                dy[at] += y;
                if (end == 0 && down < 1.0F) {
                    // parachute above the falling letter
                    int px = mid(at);
                    int py = (int) (top + y) - 6;
                    front.add(() -> {
                        g.method_25294(px - 4, py, px + 5, py + 2, -37222);
                        g.method_25294(px - 3, py - 1, px + 4, py, -37222);
                        g.method_25294(px - 4, py + 2, px - 3, py + 6, -1862270977);
                        g.method_25294(px + 4, py + 2, px + 5, py + 6, -1862270977);
                    });
                    dx[at] += (float) Math.sin(down * 12.0F) * 2.0F;
                }
                if (end == 1 && down >= 1.0F) {
                    squash(at, seg(t, 0.7F, 0.78F));
                    if (t < 0.78F) {
                        for (int k = 0; k < 3; k++) {
                            puff(mid(at) - 4 + k * 4, gy - 1, seg(t, 0.7F, 0.8F));
                        }
                    }
                    for (int i = 0; i < n; i++) {
                        if (t < 0.76F) {
                            // The other letters jolt up to 2 px from the impact. The landed letter
                            // is left to squash.
                            dy[i] -= (float) Math.sin(seg(t, 0.7F, 0.76F) * 3.141592653589793) * (i == at ? 0 : 2);
                        }
                    }
                }
                if (end == 2) {
                    // The letter makes two full turns while falling. Once it lands it rests at 180
                    // degrees and rights itself between 0.84 and 0.9.
                    rot[at] = down < 1.0F ? down * 720.0F : 180.0F * (1.0F - ease(seg(t, 0.84F, 0.9F)));
                    if (down < 1.0F) {
                        flames(mid(at), (int) (top + y) - 1, 1.0F);
                    }
                    if (down >= 1.0F && rot[at] != 0.0F) {
                        // The letter is lifted 7 px while upside down, and the lift shrinks to 0
                        // as it turns upright.
                        dy[at] -= 7.0F * (rot[at] / 180.0F);
                    }
                }
            }
        }

        /** Walks a figure in from the stage edge to x over the first part of the scene. */
        private void enter(float t, float by, Race r, int x, boolean fromLeft, Item item) {
            fig((int) lerp(fromLeft ? (float) left : right, x, seg(t, 0.0F, by)), gy, r, Pose.WALK, fromLeft, item);
        }

        /** A figure balances along the tops of the letters; end picks a fall or a crow landing. */
        private void tightrope(float t, int end) {
            Race who = rnd.nextBoolean() ? Race.ELF : anyone();
            if (t < 0.1F) {
                enter(t, 0.1F, who, lx[0] - 4, true, Item.STAFF);
                return;
            }
            if (t < 0.16F) {
                arc(lx[0] - 4, gy, mid(0), surface(mid(0)), seg(t, 0.1F, 0.16F), who, true, Item.STAFF);
                return;
            }
            float u = seg(t, 0.16F, end == 1 ? 0.55F : 0.8F);
            int x = (int) lerp(mid(0), mid(n - 1), u);
            // With end 1 the wobble grows to four times its size between 0.4 and 0.55, leading
            // into the fall.
            float wob = (float) Math.sin(ms / 140.0) * (end == 1 ? 1.0F + 3.0F * seg(t, 0.4F, 0.55F) : 1.0F);
            if (end == 1 && t > 0.55F) {
                float f = seg(t, 0.55F, 0.72F);
                // The fall drifts 10 px right and eases down to the ground with f².
                fig(x + (int) (f * 10.0F), (int) lerp(surface(x), gy, f * f), who, f < 1.0F ? Pose.FALL : Pose.LIE,
                        true, Item.NONE);
                if (t > 0.72F && t < 0.8F) {
                    front.add(() -> Gui.drawString(g, font, "!", x + 8, hi(9), -2605014, true));
                }
                return;
            }
            int fy = surface(x);
            if (!(t < 0.8F) && end != 2) {
                fig(mid(n - 1), surface(mid(n - 1)), who, t < 0.9F ? Pose.CHEER : Pose.STAND, true, Item.NONE);
                if (t < 0.9F) {
                    for (int i = 0; i < 3; i++) {
                        dot(mid(n - 1) - 3 + i * 3, hi(10) - i % 2, i == 1 ? -10166 : -8090);
                    }
                }
            } else {
                fig(x + Math.round(wob * 0.4F), fy, who, Pose.WALK, true, Item.STAFF);
            }
            int ix = x;
            if (end == 2 && t > 0.45F) {
                float c = seg(t, 0.45F, 0.58F);
                // The crow flies in from past the right edge and lands 5 px ahead of the walker,
                // 10 px above its feet. After it lands, the letters quiver by half a pixel.
                crowAt((int) lerp(right + 6, ix + 5, c), (int) lerp(y0, fy - 10, c), c < 1.0F, false);
                if (c >= 1.0F) {
                    for (int i = 0; i < n; i++) {
                        dy[i] += (float) Math.sin(ms / 90.0 + i) * 0.5F;
                    }
                }
            }
        }

        /** A figure sneezes the letters aside; end picks how they come back. */
        private void sneeze(float t, int end) {
            Race who = anyone();
            boolean fromLeft = rnd.nextBoolean();
            int d = fromLeft ? 1 : -1;
            int x = fromLeft ? lx[0] - 6 : lx[n - 1] + lw[n - 1] + 5;
            if (t < 0.14F) {
                enter(t, 0.14F, who, x, fromLeft, Item.NONE);
                return;
            }
            boolean build = t < 0.3F;
            fig(x, gy, who,
                    build ? (int) (t * 40.0F) % 2 == 0 ? Pose.STAND : Pose.CROUCH : t < 0.36F ? Pose.CHEER : Pose.STAND,
                    fromLeft, Item.NONE);
            if (build) {
                front.add(() -> Gui.drawString(g, font, "a..", x - 2 * d - 4, hi(10), -1, true));
            }
            // end 2 sneezes twice, at 0.3 and at 0.7.
            int blows = end == 2 ? 2 : 1;
            for (int b = 0; b < blows; b++) {
                float at = b == 0 ? 0.3F : 0.7F;
                if (!(t < at)) {
                    float s = ease(seg(t, at, at + 0.06F));
                    float back = end != 0 && b != 1 ? end == 1 ? seg(t, 0.52F, 0.66F) : 1.0F
                            : seg(t, at + 0.2F, at + 0.4F);
                    for (int i = 0; i < n; i++) {
                        int k = fromLeft ? i : n - 1 - i;
                        // The letter nearest the sneezer is pushed farthest. With n = 7 it moves
                        // 11.2 px and the farthest letter moves 1.6 px.
                        float far = (n - k) * 1.6F;
                        // With end 1 the middle letter never returns, because lost = 0 keeps its
                        // full displacement.
                        float lost = end == 1 && i == n / 2 ? 0.0F : 1.0F;
                        dx[i] += d * far * s * (1.0F - back * lost);
                        dy[i] -= (float) Math.sin(s * 3.141592653589793) * 3.0F * (1.0F - back * lost);
                        rot[i] += d * 25 * s * (1.0F - back * lost);
                        if (end == 1 && i == n / 2 && s >= 1.0F && t < 0.86F) {
                            gone[i] = true;
                        }
                    }
                    if (t < at + 0.08F) {
                        for (int k = 0; k < 4; k++) {
                            puff(x + d * (4 + k * 4), gy - 6 - k % 2, seg(t, at, at + 0.08F));
                        }
                    }
                }
            }
            if (end == 1 && t >= 0.66F && t < 0.86F) {
                fig(mid(n / 2), gy, who, Pose.CROUCH, ms / 400L % 2L == 0L, Item.NONE);
                front.add(() -> Gui.drawString(g, font, "?", mid(n / 2) - 2, hi(9), -8090, true));
            }
        }

        /** Dusk falls and fireflies drift over the label; end picks where they go. */
        private void fireflies(float t, int end) {
            Race who = anyone();
            int count = 9;
            float dusk = seg(t, 0.0F, 0.12F) * (1.0F - seg(t, 0.88F, 1.0F));
            // Alpha rises to 80 of 255 in the top byte, so dusk = 0.5 gives alpha 40. The overlay
            // is drawn at once rather than queued in front, so queued drawings land over it.
            int dark = (int) (dusk * 80.0F) << 24 | 0xa0a20;
            g.method_25294(x0 + 2, y0 + 1, x0 + w - 2, y0 + h - 1, dark);
            for (int k = 0; k < count; k++) {
                float ph = k * 0.7F;
                float gather = end == 2 ? seg(t, 0.5F, 0.7F) : 0.0F;
                // Each firefly starts at the fraction k * 0.37 and drifts right 30% of the width
                // over the scene. It wraps within the middle 80% and sways up to 6 px.
                int fx = (int) (x0 + w * (0.1F + 0.8F * ((k * 0.37F + t * 0.3F) % 1.0F))
                        + Math.sin(ms / 500.0 + ph) * 6.0);
                int fyy = (int) (y0 + 3 + (h - 6) * (0.5 + 0.4000000059604645 * Math.sin(ms / 700.0 + ph * 2.0F)));
                if (end == 0 && t > 0.7F) {
                    fyy -= (int) (seg(t, 0.7F, 0.9F) * 20.0F);
                }
                if (gather > 0.0F) {
                    // There are nine fireflies, so with fewer letters k % n makes several share
                    // one letter.
                    int tx = mid(k % n);
                    int ty = top + 4;
                    fx = (int) lerp(fx, tx, gather);
                    fyy = (int) lerp(fyy, ty, gather);
                }
                // the first firefly is caught in the jar once the figure jumps
                if (end != 1 || k != 0 || !(t > 0.56F)) {
                    // Each firefly is dark for one 180 ms slot in seven. The k * 5 offset staggers
                    // them so they don't blink together.
                    boolean on = (ms / 180L + k * 5) % 7L != 0L;
                    if (t > 0.1F && on) {
                        dot(fx, fyy, -10166);
                    }
                }
            }
            if (end == 1) {
                int jx = (int) lerp(left, mid(n / 2) - 6, seg(t, 0.3F, 0.5F));
                fig(jx, gy, who, t < 0.5F ? Pose.WALK : t < 0.56F ? Pose.JUMP : Pose.CARRY, true, Item.NONE);
                if (t > 0.56F) {
                    boolean glow = ms / 300L % 2L == 0L;
                    front.add(() -> {
                        g.method_25294(jx - 2, gy - 18, jx + 2, gy - 13, -2134316801);
                        if (glow) {
                            g.method_25294(jx - 1, gy - 16, jx + 1, gy - 15, -10166);
                        }
                    });
                }
            }
            if (end == 2) {
                for (int i = 0; i < n; i++) {
                    // Each letter starts fading 0.02 after the one before it, and all fade back
                    // over the last tenth of the scene.
                    col[i] = lerpColor(col[i], -10166,
                            seg(t, 0.62F + i * 0.02F, 0.72F + i * 0.02F) * (1.0F - seg(t, 0.9F, 1.0F)));
                }
            }
        }

        /** Two figures play catch with a letter; end picks who ends up with it. */
        private void catchball(float t, int end) {
            Race a = anyone();
            Race b = other(a);
            Race c = other(b);
            int at = letter('s');
            int ax = lx[0] - 6;
            int bx = lx[n - 1] + lw[n - 1] + 5;
            fig((int) lerp(left, ax, seg(t, 0.0F, 0.12F)), gy, a, t < 0.12F ? Pose.WALK : Pose.STAND, true, Item.NONE);
            fig((int) lerp(right, bx, seg(t, 0.0F, 0.12F)), gy, b, t < 0.12F ? Pose.WALK : Pose.STAND, false, Item.NONE);
            if (t < 0.16F) {
                return;
            }
            float play = seg(t, 0.16F, 0.7F);
            // play spans three throws. Legs 0 and 2 go from A to B and leg 1 goes back, and
            // throwPh is the progress within a leg. For example, play = 0.5 is leg 1, halfway from
            // B to A.
            float throwPh = play * 3.0F % 1.0F;
            int leg = (int) (play * 3.0F);
            boolean toB = leg % 2 == 0;
            float fromX = toB ? (float) ax : bx;
            float toX = toB ? (float) bx : ax;
            // After play ends, the letter sits in its slot for end 2 and at A otherwise, until an
            // ending below moves it.
            float px = play < 1.0F ? lerp(fromX, toX, throwPh) : end == 2 ? mid(at) : ax;
            float py = play < 1.0F ? gy - 14 - (float) Math.sin(throwPh * 3.141592653589793) * 8.0F : top;
            if (end == 0 && t > 0.5F) {
                float s = seg(t, 0.5F, 0.6F);
                int cx = (int) lerp(right, (left + right) / 2, s);
                // C reaches the stage centre at 0.6, takes the letter and runs it off past the
                // left edge. The letter drops back into its slot from the top-left between 0.88
                // and 0.98.
                fig(cx, gy, c, s < 1.0F ? Pose.RUN : Pose.JUMP, false, Item.NONE);
                if (s >= 1.0F) {
                    float off = seg(t, 0.6F, 0.85F);
                    px = lerp((left + right) / 2.0F, left - 10, off);
                    py = gy - 14;
                    fig((int) px, gy, c, Pose.RUN_CARRY, false, Item.NONE);
                    if (t > 0.85F) {
                        float back = seg(t, 0.88F, 0.98F);
                        px = lerp(left, mid(at), back);
                        py = lerp(y0, top, back);
                    }
                }
            } else if (end == 1 && t > 0.56F) {
                float f = seg(t, 0.56F, 0.9F);
                px = lerp((left + right) / 2.0F, mid(at), f);
                py = gy - 8 - Math.abs((float) Math.sin(f * 3.141592653589793 * 3.0)) * 8.0F * (1.0F - f);
            } else if (end == 2 && play >= 1.0F) {
                float f = seg(t, 0.7F, 0.82F);
                px = lerp(ax, mid(at), f);
                py = lerp(gy - 14, top, f) - (float) Math.sin(f * 3.141592653589793) * 10.0F;
            }
            // px and py are absolute positions. Subtracting the slot's centre and top turns them
            // into offsets, and adding them lets other effects on the letter still stack.
            dx[at] += px - mid(at);
            dy[at] += py - top;
            // The letter spins one degree per 4 ms, a full turn every 1.44 s, and snaps upright at
            // 0.9.
            rot[at] += t < 0.9F ? ms / 4L % 360L : 0.0F;
        }
    }
}
