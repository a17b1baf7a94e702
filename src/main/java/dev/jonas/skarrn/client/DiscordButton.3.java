package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Each scene method below takes t and splits it into phases by fixed fractions, and end picks one
 * of several endings.
 */
final class DiscordButton extends class_4185 {

  /**
   * One mini scene played out on and around the letters of the title.
   */
  static final class Stage {
    /** What the figure is doing, which decides its stick pose. */
    enum Pose { STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY, WALK_CARRY, RUN_CARRY, CHEER, STRIKE, CLIMB, PAINT, FALL, LIE, KICK, HOP }

    /** What the figure wields. */
    enum Item { NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW }

    final class_332 g;
    final class_327 font;
    final int y0;
    final int gy;        // the stage floor
    final int left;
    final int right;
    int top;
    /**
     * Every flicker below is derived from ms. For example, ms / 160 % 2 flips every 160 ms, so
     * animation speed does not depend on frame rate.
     */
    final long ms;

    // per-column state
    final int n;
    final int[] lx;       // glyph column left edges
    final int[] lw;       // glyph column widths
    final float[] dx;     // per-letter offset
    final float[] dy;
    final float[] rot;    // per-letter rotation
    final int[] col;      // per-letter tint
    final boolean[] gone; // letter not drawn
    final String[] glyph; // character at each column
    Random rnd;
    /**
     * Things drawn after the rest of the scene.
     */
    private final List<Runnable> front = new ArrayList<>();

    // Someone climbs onto one end of the word and fishes; end picks what bites.
    private void fishing(float t, int end) {
      Race who = anyone();
      boolean onRight = rnd.nextBoolean();
      // The figure climbs at the last index on the right or at index 0 on the left, and d points
      // outward from the word.
      int at = onRight ? n - 1 : 0;
      int d = onRight ? 1 : -1;
      int x = mid(at);
      int foot = onRight ? lx[n - 1] + lw[n - 1] : lx[0] - 2;
      if (t < 0.12F) {
        fig((int) lerp(onRight ? right : left, foot + d, seg(t, 0.0F, 0.12F)), gy, who, Pose.WALK,
            !onRight, Item.NONE);
      } else if (t < 0.24F) {
        fig(foot, (int) lerp(gy, top + 1, seg(t, 0.12F, 0.24F)), who, Pose.CLIMB, !onRight, Item.NONE);
      } else if (end == 2 && !(t < 0.72F)) {
        // the hooked crow drags the angler off the word
        float u = seg(t, 0.72F, 0.95F);
        // In this ending the crow flies 46 px outward, from 14 px past x to 60 px past x.
        int cx = (int) lerp(x + 14 * d, x + 60 * d, u);
        int cy = (int) lerp(hi(6), y0 - 4, u);
        crowAt(cx, cy, true, onRight);
        fig((int) lerp(x, cx - 4 * d, u), (int) lerp(top, cy + 8, u), who, Pose.FALL, onRight, Item.NONE);
      } else {
        boolean pull = t >= 0.6F && t < 0.72F;
        fig(x, top, who, pull ? Pose.CROUCH : t > 0.72F ? Pose.CHEER : Pose.STAND, onRight, Item.ROD);
        int tipX = x + 4 * d;
        int tipY = hi(7);
        float reel = seg(t, 0.6F, 0.72F);
        int bobX = x + 14 * d;
        int bobY = (int) lerp(gy - 1, tipY + 2, reel);
        // While waiting, the bobber dips one pixel during one 400 ms slot in every three.
        if (t < 0.6F && ms / 400L % 3L == 0L) {
          bobY++;
        }
        // These copies exist because bobY is changed above, and a lambda may only capture
        // effectively final locals.
        int bx2 = bobX;
        int by2 = bobY;
        // sagging line from rod tip to bobber
        front.add(() -> {
          for (int s = 0; s <= 10; s++) {
            float f = s / 10.0F;
            int lx2 = (int) lerp(tipX, bx2, f);
            // The sine term makes the line sag: 0 px at both ends and 2 px at the middle (f =
            // 0.5).
            int ly = (int) (lerp(tipY, by2, f) + Math.sin(f * 3.141592653589793) * 2.0);
            g.method_25294(lx2, ly, lx2 + 1, ly + 1, -1862270977);
          }
        });
        if (t < 0.6F) {
          dot(bobX, bobY, -2605014);
        } else if (t < 0.9F) {
          // Before 0.72 the catch rises with the bobber. After that it dangles 2 px under the rod
          // tip and sways by one pixel.
          int cy = t < 0.72F ? bobY : (int) (tipY + 2 + Math.sin(ms / 120.0) * 1.0);
          if (end == 0) {
            int fc = -9785128;
            int cx = bobX;
            boolean flap = ms / 80L % 2L == 0L;
            front.add(() -> {
              g.method_25294(cx - 2, cy, cx + 2, cy + 2, -14804960);
              g.method_25294(cx - 1, cy, cx + 1, cy + 2, fc);
              g.method_25294(cx + (flap ? 2 : 1), cy - 1, cx + 3, cy + 3, fc);
            });
          } else if (end == 1) {
            int cx = bobX;
            front.add(() -> {
              g.method_25294(cx - 1, cy, cx + 1, cy + 4, -14804960);
              g.method_25294(cx - 1, cy + 3, cx + 3, cy + 5, -14804960);
              g.method_25294(cx, cy + 1, cx + 1, cy + 4, -9811414);
              g.method_25294(cx, cy + 3, cx + 2, cy + 4, -9811414);
            });
          } else {
            crowAt(bobX, cy, true, onRight);
          }
        }
        if (t > 0.74F && end == 1) {
          // This check keeps the "?" from being drawn above y0 + 1.
          front.add(() -> Gui.drawString(g, font, "?", x - 2, hi(16) < y0 ? y0 + 1 : hi(16), -8090,
              true));
        }
      }
    }

    // A crow lands on a letter; end 1 swaps two letters, otherwise it is chased off.
    private void crow(float t, int end) {
      Race who = anyone();
      int at = inner();
      int cx = mid(at);
      boolean fromRight = rnd.nextBoolean();
      int d = fromRight ? 1 : -1;
      float landU = seg(t, 0.0F, 0.18F);
      if (t < 0.18F) {
        crowAt((int) lerp(fromRight ? right : left, cx, landU),
            (int) lerp(y0 + 1, surface(cx) - 4, landU), true, !fromRight);
      }
      // If at is the last index, b equals at and the swap moves nothing.
      int b = Math.min(n - 1, at + 1);
      if (end == 1) {
        if (t >= 0.18F && t < 0.5F) {
          float u = seg(t, 0.24F, 0.44F);
          // From 0.18 to 0.24 u stays at 0, so the crow sits on the letter before lifting.
          if (u <= 0.0F) {
            crowAt(cx, surface(cx) - 4, false, !fromRight);
          } else {
            int px = (int) lerp(mid(b), mid(at), u);
            int py = (int) (top - 2 - Math.sin(u * 3.141592653589793) * 4.0);
            crowAt(px, py - 7, true, !fromRight);
            carried(b, px, py + 5, glyph[b]);
            // While the crow carries letter b, letter at slides over into b's column.
            dx[at] = lerp(0.0F, lx[b] - lx[at], ease(u));
          }
        }
        if (t >= 0.44F && t < 0.66F) {
          // This holds the swapped positions until the figure arrives, and letter b is drawn
          // again.
          dx[at] = lx[b] - lx[at];
          dx[b] = lx[at] - lx[b];
          gone[b] = false;
          if (t < 0.6F) {
            crowAt((int) lerp(mid(at), right + 10, seg(t, 0.46F, 0.6F)),
                (int) lerp(hi(9), y0, seg(t, 0.46F, 0.6F)), true, false);
          }
        }
        if (t >= 0.5F) {
          float u = seg(t, 0.5F, 0.62F);
          int stand = lx[at] - 6;
          fig((int) lerp(left, stand, u), gy, who,
              u < 1.0F ? Pose.WALK : t < 0.66F ? Pose.STAND : t < 0.82F ? Pose.CARRY : Pose.CHEER, true,
              Item.NONE);
          if (t >= 0.62F && t < 0.66F) {
            front.add(() -> Gui.drawString(g, font, "?", stand - 2, hi(9), -8090, true));
          }
          if (t >= 0.66F) {
            // swap the letters back with a little hop
            float s = ease(seg(t, 0.66F, 0.8F));
            // Both offsets return to 0 together. The hop peaks at s = 0.5, at 6 px for at and 3 px
            // for b.
            dx[at] = lerp(lx[b] - lx[at], 0.0F, s);
            dx[b] = lerp(lx[at] - lx[b], 0.0F, s);
            dy[at] -= (float) Math.sin(s * 3.141592653589793) * 6.0F;
            dy[b] -= (float) Math.sin(s * 3.141592653589793) * 3.0F;
          }
        }
        return;
      }
      if (t >= 0.18F && t < 0.5F) {
        boolean peck = ms / 160L % 2L == 0L;
        crowAt(cx, surface(cx) - 4 + (peck ? 1 : 0), false, !fromRight);
        if (peck) {
          // The letter tilts only on peck frames, which happen every other 160 ms.
          rot[at] = 3.0F;
        }
      }
      if (t >= 0.36F) {
        float u = seg(t, 0.36F, 0.5F);
        int stand = cx - 10 * d;
        Pose p = u < 1.0F ? Pose.RUN : Pose.STRIKE;
        if (end == 0) {
          fig((int) lerp(fromRight ? left : right, stand, u), gy, who, t > 0.75F ? Pose.CHEER : p,
              fromRight, Item.NONE);
          if (t >= 0.5F) {
            float f = seg(t, 0.5F, 0.75F);
            int fx = (int) lerp(cx, cx + 50 * d, f);
            int fy = (int) lerp(surface(cx) - 4, y0 - 4, f);
            crowAt(fx, fy, true, !fromRight);
            dot(fx + 2 * d, fy + 2, -10166);
          }
        } else {
          if (t < 0.56F) {
            fig((int) lerp(fromRight ? left : right, stand, u), gy, who, p, fromRight, Item.NONE);
          } else {
            // the crow turns and chases the figure away
            float f = seg(t, 0.56F, 0.9F);
            int rx = (int) lerp(stand, fromRight ? left - 10 : right + 10, f);
            fig(rx, gy, who, Pose.RUN, !fromRight, Item.NONE);
            crowAt(rx + 5 * d, gy - 8 - (int) (ms / 120L % 2L) * 2, true, !fromRight);
          }
          if (t >= 0.5F && t < 0.56F) {
            crowAt(cx, surface(cx) - 6, true, !fromRight);
          }
        }
      }
    }

    // Letters drop in from above one by one; end 2 lands them shuffled, end 1 holds back the last.
    private void rain(float t, int end) {
      Race who = anyone();
      int[] perm = new int[n];
      for (int i = 0; i < n; i++) {
        perm[i] = i;
      }
      if (end == 2) {
        // This Fisher-Yates shuffle gives every landing order the same chance.
        for (int i = n - 1; i > 0; i--) {
          int j = rnd.nextInt(i + 1);
          int k = perm[i];
          perm[i] = perm[j];
          perm[j] = k;
        }
      }
      int last = n - 1;
      // With end 1 the figure waits under the last letter's column. Otherwise it stands 8 px right
      // of the word.
      int spot = end == 1 ? mid(last) : lx[n - 1] + lw[n - 1] + 8;
      for (int i = 0; i < n; i++) {
        // Letter i starts at 0.12 + 0.06 i, falls for 0.07 and squashes for a further 0.05. For i
        // = 3 it falls from 0.30 to 0.37.
        float a = 0.12F + i * 0.06F;
        float u = seg(t, a, a + 0.07F);
        int slot = perm[i];
        // Shuffled letters sit in column perm[i] and slide home between 0.7 + 0.01 i and 0.8 +
        // 0.01 i. Other endings keep home at 1, which means no offset.
        float home = end == 2 ? ease(seg(t, 0.7F + i * 0.01F, 0.8F + i * 0.01F)) : 1.0F;
        dx[i] += (lx[slot] - lx[i]) * (1.0F - home);
        if (end == 2 && home > 0.0F && home < 1.0F) {
          dy[i] -= (float) Math.sin(home * 3.141592653589793) * 5.0F;
        }
        if (u <= 0.0F) {
          gone[i] = true;
        } else if (u < 1.0F) {
          // The lift shrinks as 1 - u². At u = 0.5 a quarter of the drop is already done.
          dy[i] -= (1.0F - u * u) * (top - y0 + 8);
        } else if (end == 1 && i == last && t < 0.66F) {
          gone[i] = true;
          carried(i, spot, gy - 7, glyph[i]);
        } else {
          squash(i, seg(t, a + 0.07F, a + 0.12F));
        }
      }
      // This is the moment the last letter lands. For 5 letters it is 0.12 + 4 × 0.06 + 0.07 =
      // 0.43.
      float lastLand = 0.12F + last * 0.06F + 0.07F;
      if (t < 0.1F) {
        fig((int) lerp(right, spot, seg(t, 0.0F, 0.1F)), gy, who, Pose.WALK, false, Item.NONE);
      } else if (end == 1 && t >= lastLand && t < 0.66F) {
        fig(spot, gy, who, Pose.CROUCH, false, Item.NONE);
        for (int k = 0; k < 3; k++) {
          dot(spot - 3 + k * 3 + (int) ((ms / 100L + k) % 2L), gy - 11, -8090);
        }
      } else if (end == 1 && t >= 0.66F) {
        float b = seg(t, 0.66F, 0.74F);
        fig(spot, gy, who, b < 1.0F ? Pose.CHEER : Pose.STAND, false, Item.NONE);
        if (b < 1.0F) {
          dy[last] -= (float) Math.sin(b * 3.141592653589793) * 6.0F;
        }
      } else if (t > 0.86F) {
        hop(spot, gy, who, false);
      } else {
        fig(spot, gy, who, Pose.STAND, false, Item.NONE);
      }
    }

    // Someone shoves the whole word sideways from one end.
    private void push(float t, int end) {
      Race a = anyone();
      Race b = other(a);
      boolean fromLeft = rnd.nextBoolean();
      int d = fromLeft ? 1 : -1;
      int edgeX = fromLeft ? lx[0] - 3 : lx[n - 1] + lw[n - 1] + 2;
      if (t < 0.15F) {
        fig((int) lerp(fromLeft ? left : right, edgeX, seg(t, 0.0F, 0.15F)), gy, a, Pose.WALK, fromLeft,
            Item.NONE);
        return;
      }
      if (end == 0) {
        // a second figure pushes back from the other end
        float shove = 10.0F * ease(seg(t, 0.15F, 0.45F)) - 10.0F * ease(seg(t, 0.5F, 0.7F)) * 0.8F;
        if (t >= 0.42F) {
          int other = fromLeft ? lx[n - 1] + lw[n - 1] + 2 : lx[0] - 3;
          float u = seg(t, 0.42F, 0.5F);
          fig((int) lerp(fromLeft ? right : left, other + (int) (shove * d), u), gy, b,
              t < 0.86F ? Pose.SNEAK : Pose.LIE, !fromLeft, Item.NONE);
        }
        for (int i = 0; i < n; i++) {
          dx[i] += shove * d + (t > 0.5F && t < 0.86F ? (float) Math.sin(ms / 30.0) * 0.6F : 0.0F);
        }
        fig(edgeX + (int) (shove * d), gy, a, t < 0.86F ? Pose.SNEAK : Pose.LIE, fromLeft, Item.NONE);
      } else if (end == 1) {
        // the word slides away and the pusher falls over
        float shove = 6.0F * ease(seg(t, 0.15F, 0.4F)) + 40.0F * seg(t, 0.4F, 0.55F) * seg(t, 0.4F, 0.55F)
            - 46.0F * ease(seg(t, 0.8F, 0.95F));
        for (int i = 0; i < n; i++) {
          dx[i] += shove * d;
        }
        if (t < 0.42F) {
          fig(edgeX + (int) (shove * d), gy, a, Pose.SNEAK, fromLeft, Item.NONE);
        } else {
          fig(edgeX + 6 * d + (int) (seg(t, 0.4F, 0.48F) * 8.0F * d), gy, a, t < 0.46F ? Pose.FALL : Pose.LIE,
              fromLeft, Item.NONE);
        }
      } else {
        // letters bunch up, then spring back and knock the pusher away
        float squeeze = ease(seg(t, 0.15F, 0.5F)) * (1.0F - seg(t, 0.62F, 0.66F));
        for (int i = 0; i < n; i++) {
          // k counts from the pushed end. The letter there moves (n - 1) × 1.2 px and the far
          // letter does not move.
          int k = fromLeft ? i : n - 1 - i;
          dx[i] += squeeze * (n - 1 - k) * 1.2F * d;
        }
        if (t < 0.62F) {
          fig(edgeX + (int) (squeeze * (n - 1) * 1.2F * d), gy, a, Pose.SNEAK, fromLeft, Item.NONE);
        } else {
          float u = seg(t, 0.62F, 0.8F);
          // The pusher is thrown 30 px back from the edge, rising 5 px at mid-flight.
          fig((int) lerp(edgeX + (n - 1) * d, edgeX - 30 * d, u),
              (int) (gy - Math.sin(u * 3.141592653589793) * 5.0), a, u < 0.95F ? Pose.FALL : Pose.LIE,
              fromLeft, Item.NONE);
          for (int i = 0; i < n; i++) {
            if (t < 0.7F) {
              dx[i] += (float) Math.sin(ms / 25.0 + i) * (1.0F - u) * 2.0F;
            }
          }
        }
      }
    }

    // Small ghost with alpha a.
    private void spook(int x, int y, float a) {
      // The alpha byte is a × 200 here and a × 255 for the eyes. Keep a within 0..1, because
      // larger values wrap the shifted byte.
      int c = (int) (a * 200.0F) << 24 | 0xf0f6ff;
      int e = (int) (a * 255.0F) << 24 | 0x202030;
      boolean wav = ms / 150L % 2L == 0L;
      front.add(() -> {
        g.method_25294(x - 2, y, x + 3, y + 6, c);
        g.method_25294(x - 1, y - 1, x + 2, y, c);
        g.method_25294(x - 2, y + 6, x - 1, y + 7, c);
        // The middle tab of the hem shifts one pixel every 150 ms, which makes the hem look wavy.
        g.method_25294(x + (wav ? 0 : 1), y + 6, x + (wav ? 1 : 2), y + 7, c);
        g.method_25294(x + 2, y + 6, x + 3, y + 7, c);
        g.method_25294(x - 1, y + 1, x, y + 3, e);
        g.method_25294(x + 1, y + 1, x + 2, y + 3, e);
      });
    }

    // Arrow with its tip at (x, y), flying in direction d.
    private void arrow(int x, int y, int d) {
      front.add(() -> {
        // Min and max let one rectangle draw the shaft for both directions. The shaft covers the
        // tip and the 4 px behind it.
        g.method_25294(Math.min(x, x - 4 * d), y, Math.max(x, x - 4 * d) + 1, y + 1, -7710165);
        g.method_25294(x, y, x + 1, y + 1, -3617580);
        g.method_25294(x - 4 * d, y - 1, x - 4 * d + 1, y, -1);
        g.method_25294(x - 4 * d, y + 1, x - 4 * d + 1, y + 2, -1);
      });
    }

    // A letter catches fire; end 2 spreads it and a rain cloud puts it out, otherwise a bucket does.
    private void fire(float t, int end) {
      Race who = anyone();
      int at = inner();
      boolean fromLeft = rnd.nextBoolean();
      int d = fromLeft ? 1 : -1;
      int stand = mid(at) - 6 * d;
      float out = end == 2 ? seg(t, 0.7F, 0.78F) : seg(t, 0.56F, 0.6F);
      for (int i = 0; i < n; i++) {
        // With end 2 the fire spreads 0.05 later per column away from at. Otherwise only at
        // starts, and 2.0 keeps the other letters from catching.
        float start = end == 2 ? 0.1F + Math.abs(i - at) * 0.05F : i == at ? 0.1F : 2.0F;
        // Multiplying by (1 - out) makes the flames die as soon as they are doused.
        float burn = seg(t, start, start + 0.05F) * (1.0F - out);
        if (burn > 0.0F) {
          col[i] = lerpColor(col[i], -38358, burn);
          flames(mid(i), surface(mid(i)) - 1, burn);
        }
        // The start < 1 test picks exactly the letters that burned, so only those are left
        // charred. The char fades from 0.8 to 0 over 0.8..1.
        if (out > 0.0F && start < 1.0F) {
          col[i] = lerpColor(col[i], -12962764, (1.0F - seg(t, 0.8F, 1.0F)) * 0.8F);
        }
      }
      if (end == 2) {
        if (t >= 0.22F && t < 0.5F) {
          fig((int) lerp(stand, fromLeft ? left : right, seg(t, 0.3F, 0.5F)), gy, who,
              t < 0.3F ? Pose.HOP : Pose.RUN, !fromLeft, Item.NONE);
        }
        if (t < 0.22F) {
          fig((int) lerp(fromLeft ? left : right, stand, seg(t, 0.0F, 0.2F)), gy, who, Pose.WALK,
              fromLeft, Item.NONE);
        }
        // The cloud slides in over 0.5..0.62 and is gone by 0.96. It only rains between those two
        // phases.
        float c = seg(t, 0.5F, 0.62F) * (1.0F - seg(t, 0.86F, 0.96F));
        if (c > 0.0F) {
          cloud((int) lerp(fromLeft ? right + 20 : left - 20, mid(at), seg(t, 0.5F, 0.62F)), y0 + 3,
              t > 0.62F && t < 0.86F);
        }
        return;
      }
      if (t < 0.4F) {
        float u = seg(t, 0.18F, 0.4F);
        int x = (int) lerp(fromLeft ? left : right, stand, u);
        fig(x, gy, who, Pose.RUN_CARRY, fromLeft, Item.NONE);
        bucket(x, gy - 9);
      } else if (t < 0.56F) {
        fig(stand, gy, who, Pose.STRIKE, fromLeft, Item.NONE);
        bucket(stand + 3 * d, gy - 7);
        if (t > 0.5F) {
          for (int k = 0; k < 5; k++) {
            dot(stand + (4 + k) * d, gy - 6 + k % 2 - (int) ((ms / 60L + k) % 3L), -10893057);
          }
        }
      } else if (end == 0) {
        fig(stand, gy, who, t < 0.7F ? Pose.STAND : Pose.CHEER, fromLeft, Item.NONE);
        for (int k = 0; k < 3; k++) {
          smoke(mid(at) - 2 + k * 2, top - 2 - (int) (seg(t, 0.56F, 0.9F) * 8.0F),
              seg(t, 0.56F + k * 0.03F, 0.9F));
        }
      } else {
        // the figure itself caught fire and runs back and forth
        float u = seg(t, 0.6F, 0.95F);
        // Over u = 0..1, sin(3πu) gives one and a half back-and-forth runs of ±10 px. The sign of
        // cos is the direction of motion, so the figure faces where it runs.
        int x = (int) (stand + Math.sin(u * 3.141592653589793 * 3.0) * 10.0);
        fig(x, gy, who, Pose.RUN, Math.cos(u * 3.141592653589793 * 3.0) > 0.0, Item.NONE);
        flames(x, gy - 8, 1.0F);
        for (int k = 0; k < 2; k++) {
          smoke(mid(at) - 1 + k * 2, top - 2 - (int) (seg(t, 0.56F, 0.9F) * 8.0F),
              seg(t, 0.56F + k * 0.03F, 0.9F));
        }
      }
    }

    // Flickering flames above (x, y), taller with a.
    private void flames(int x, int y, float a) {
      for (int k = 0; k < 4; k++) {
        // The k × 3 offset keeps neighbouring flame tongues on different frames of the 4-step
        // cycle.
        long f = (ms / 70L + k * 3) % 4L;
        int fx = x - 2 + k + (f == 1L ? 1 : 0);
        int fy = y - (int) (f * a * 1.5F) - k % 2;
        dot(fx, fy, f < 2L ? -8090 : -30166);
      }
      dot(x, y - 4 - (int) (ms / 90L % 2L), -46550);
    }

    private void bucket(int cx, int bottom) {
      front.add(() -> {
        g.method_25294(cx - 2, bottom - 4, cx + 2, bottom, -14804960);
        g.method_25294(cx - 1, bottom - 3, cx + 1, bottom, -6645082);
        g.method_25294(cx - 1, bottom - 4, cx + 1, bottom - 3, -10893057);
      });
    }

    private void cloud(int x, int y, boolean raining) {
      front.add(() -> {
        g.method_25294(x - 6, y + 1, x + 7, y + 4, -4670264);
        g.method_25294(x - 3, y, x + 4, y + 1, -4670264);
        g.method_25294(x - 4, y + 4, x + 5, y + 5, -6644054);
      });
      if (raining) {
        for (int k = 0; k < 6; k++) {
          // Each drop falls 14 px every 560 ms, and neighbouring drops are 5 px out of step.
          int ry = (int) ((ms / 40L + k * 5) % 14L);
          dot(x - 5 + k * 2, y + 5 + ry, -10893057);
        }
      }
    }

  }
}
