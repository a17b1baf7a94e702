package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

final class DiscordButton extends class_4185 {

  /*
   * Every scene draws small pixel figures, props and weather around the button's letters, on one timeline
   * t from 0 to 1 with one of several endings.
   */
  static final class Stage {
    final class_332 g;
    final class_327 font;
    final long ms;
    final int n, x0, y0, w, h, gy, left, right;
    int top;
    /**
     * lx[i]+lw[i] is used as letter i's right edge.
     */
    final int[] lx, lw;
    /**
     * Scenes add to dx, dy and rot, so per-letter effects stack. sq and col are assigned.
     */
    final float[] dx, dy, rot, sq;
    final int[] col;
    Random rnd;
    /**
     * Closures queued here draw the pieces that must lie over the figures and letters.
     */
    private final List<Runnable> front = new ArrayList<>();

    /** Body poses a figure can be drawn in. */
    enum Pose {
      STAND, WALK, RUN, SNEAK, CROUCH,
      JUMP, CARRY, WALK_CARRY, RUN_CARRY, CHEER,
      STRIKE, CLIMB, PAINT, FALL, LIE,
      KICK, HOP}

    enum Item {NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW}

    /** kite: a figure flies a kite over the word. */
    private void kite(float t, int end) {
      Race who = anyone();
      int hx = (int) lerp(left, lx[0] - 6, seg(t, 0, 0.14f));
      fig(hx, gy, who, t < 0.14f ? Pose.RUN : Pose.CARRY, true, Item.NONE);
      if (t < 0.1f) return;
      float up = ease(seg(t, 0.1f, 0.3f));
      // The kite climbs to 0.45 of the width right of the flyer and bobs on two slow sines.
      int kx = (int) (hx + 14 + up * (w * 0.45f) + Math.sin(ms / 500.0) * 4);
      int ky = (int) (gy - 6 - up * 12 + Math.sin(ms / 350.0) * 2);
      if (end == 1 && t > 0.56f) {
        float off = seg(t, 0.56f, 0.9f);
        kx += (int) (off * 80);
        ky -= (int) (off * 20);
        if (t < 0.7f) front.add(() -> Gui.drawString(g, font, "!", hx - 2, hi(9), 0xFFD8402A, true));
      } else { // string pays out behind
        int sx = hx + 2, sy = gy - 10;
        int ex = kx, ey = ky + 3;
        for (int k = 1; k < 8; k++) {
          float u = k / 8f;
          dot((int) lerp(sx, ex, u), (int) (lerp(sy, ey, u) + Math.sin(u * Math.PI) * 2), 0xFFFFFFFF);
        }
      }
      // kx and ky are reassigned below, so the lambda captures these effectively final copies
      // instead.
      int fx = kx, fyy = ky;
      front.add(() -> { // kite: diamond, spar and tail
        g.method_25294(fx - 1, fyy - 3, fx + 2, fyy + 4, 0xFFD8402A);
        g.method_25294(fx - 3, fyy, fx + 4, fyy + 1, 0xFFD8402A);
        g.method_25294(fx, fyy - 3, fx + 1, fyy + 4, 0xFFFFD84A);
        g.method_25294(fx, fyy + 4, fx + 1, fyy + 6, 0xFFFFFFFF);
      });
      if (end == 0 && t > 0.5f) { // it lifts a letter
        // When the kite is over no letter, the second-to-last letter is lifted instead, so the
        // index stays valid.
        int at = letterAt(kx) >= 0 ? letterAt(kx) : n - 2;
        // The first factor raises the letter over 0.5..0.62 and the second lowers it over
        // 0.82..0.94.
        float lift = seg(t, 0.5f, 0.62f) * (1 - seg(t, 0.82f, 0.94f));
        dy[at] -= lift * 7;
        rot[at] += lift * (float) Math.sin(ms / 200.0) * 20;
      }
      if (end == 2 && t > 0.46f) { // a crow lands on the kite
        float c = seg(t, 0.46f, 0.56f);
        crowAt((int) lerp(right + 6, kx + 4, c) + (c >= 1 ? (int) (Math.sin(ms / 90.0) * 3) : 0),
            (int) lerp(y0, ky, c), true, false);
        if (c >= 1 && t < 0.86f)
          for (int k = 0; k < 2; k++) dot(kx + 2 + k * 3, ky - 4 - k, 0xFFFFFFFF);
      }
    }

    /** pillow fight: two figures on the letters trade blows. */
    private void pillow(float t, int end) {
      Race a = anyone(), b = other(a);
      // The fighters stand on the second and second-to-last letters.
      int ax = mid(1), bx = mid(n - 2);
      float in = seg(t, 0, 0.16f);
      if (t < 0.16f) {
        fig((int) lerp(left, ax, in), (int) lerp(gy, surface(ax), seg(t, 0.1f, 0.16f)), a, Pose.WALK, true, Item.NONE);
        fig((int) lerp(right, bx, in), (int) lerp(gy, surface(bx), seg(t, 0.1f, 0.16f)), b, Pose.WALK, false, Item.NONE);
        return;
      }
      // In end 2 the fight stops earlier, at 0.6.
      boolean fight = t < (end == 2 ? 0.6f : 0.66f);
      // beat flips between 0 and 1 every 200 ms, for example 0 at 450 ms. cb uses 1-beat, so only
      // one fighter lunges at a time.
      int beat = (int) ((ms / 200) % 2);
      int ca = ax + (fight ? 4 * beat : 0);
      int cb = bx - (fight ? 4 * (1 - beat) : 0);
      if (fight) {
        fig(ca, surface(ca), a, beat == 0 ? Pose.STRIKE : Pose.STAND, true, Item.NONE);
        fig(cb, surface(cb), b, beat == 1 ? Pose.STRIKE : Pose.STAND, false, Item.NONE);
        // the pillows, drawn over the arms
        int pa = ca + 4, pb = cb - 6, pyA = surface(ca) - 9, pyB = surface(cb) - 9;
        front.add(() -> { g.method_25294(pa, pyA, pa + 4, pyA + 3, 0xFFFFFFFF); g.method_25294(pb, pyB, pb + 4, pyB + 3, 0xFFFFFFFF); });
        if (t > 0.3f && (ms / 100) % 3 == 0)
          dot((ca + cb) / 2 + (int) (Math.sin(ms) * 4), top - 2, 0xFFFFFFFF);
        return;
      }
      if (end == 0) { // both cheer while feathers drift down
        fig(ax, surface(ax), a, Pose.CHEER, true, Item.NONE);
        fig(bx, surface(bx), b, Pose.CHEER, false, Item.NONE);
        float f = seg(t, 0.66f, 1f);
        for (int k = 0; k < 10; k++) {
          int fx = (int) ((ax + bx) / 2 + Math.sin(k * 2.4) * 30 * f + Math.sin(ms / 300.0 + k) * 2);
          int fy = (int) (top - 6 + f * 14 + (k % 3));
          dot(fx, fy, 0xFFFFFFFF);
        }
      } else if (end == 1) {
        float f = seg(t, 0.66f, 0.84f);
        fig(ax, surface(ax), a, Pose.CHEER, true, Item.NONE);
        // f*f makes the drop speed up, and the sine adds a 4 px bounce midway.
        fig((int) lerp(bx, right - 4, f), (int) (lerp(surface(bx), gy, f * f) - Math.sin(f * Math.PI) * 4), b,
            f < 1 ? Pose.FALL : Pose.LIE, false, Item.NONE);
      } else {
        fig(ax, surface(ax), a, Pose.LIE, true, Item.NONE);
        fig(bx, surface(bx), b, Pose.LIE, false, Item.NONE);
        zzz(ax + 3, surface(ax) - 4, t);
        zzz(bx + 3, surface(bx) - 4, t);
      }
    }

    /** snowman: a figure builds a snowman beside the word. */
    private void snowman(float t, int end) {
      Race who = rnd.nextBoolean() ? Race.DWARF : anyone();
      boolean onRight = rnd.nextBoolean();
      // The snowman stands 10 px past the last letter or 11 px before the first. d points from the
      // builder to the snowman, and the builder works 7 px to the word side of it.
      int sx = onRight ? lx[n - 1] + lw[n - 1] + 10 : lx[0] - 11, d = onRight ? -1 : 1;
      int bx = sx + 7 * d;
      fig((int) lerp(onRight ? right : left, bx, seg(t, 0, 0.14f)), gy, who,
          t < 0.14f ? Pose.WALK : ((ms / 250 % 2 == 0) ? Pose.CROUCH : Pose.STAND), !onRight, Item.NONE);
      if (t < 0.14f) return;
      float melt = end == 1 ? seg(t, 0.6f, 0.9f) : 0;
      float walk = end == 2 ? seg(t, 0.66f, 0.95f) : 0; // the snowman hops away
      // The snowman hops up to 40 px away from the word.
      int mx = sx + (int) (walk * 40 * -d);
      // The base radius is at least 1, so the base is always drawn. The middle and head can round
      // to 0 and are guarded below. Melting halves the base but removes the upper balls entirely.
      int r1 = Math.max(1, (int) (4 * seg(t, 0.14f, 0.3f) * (1 - melt * 0.5f))),
          r2 = (int) (3 * seg(t, 0.3f, 0.44f) * (1 - melt)),
          r3 = (int) (2 * seg(t, 0.44f, 0.54f) * (1 - melt));
      int hop = walk > 0 ? (int) Math.abs(Math.sin(ms / 120.0) * 2) : 0;
      disc(mx, gy - r1 - hop, r1, 0xFFFFFFFF);
      if (r2 > 0) disc(mx, gy - 2 * r1 - r2 - hop, r2, 0xFFFFFFFF);
      if (r3 > 0) {
        // The balls sit edge to edge. With r1=4, r2=3 and r3=2, the head centre is gy-16 before
        // hopping.
        int hy = gy - 2 * r1 - 2 * r2 - r3 - hop;
        disc(mx, hy, r3, 0xFFFFFFFF);
        if (melt < 0.5f) {
          dot(mx - 1, hy - 1, 0xFF15151A);
          dot(mx + 1, hy - 1, 0xFF15151A);
        }
        if (end == 0 && t > 0.6f) dot(mx - d * 2, hy, 0xFFFF8A2A);
      }
      if (melt > 0) {
        int pw = (int) (melt * 6);
        front.add(() -> g.method_25294(mx - 2 - pw, gy - 1, mx + 3 + pw, gy, 0xC0A8D8FF));
      }
      if (end == 0 && t > 0.56f) { // the end letter bumps and takes on the carrot's colour
        int at = onRight ? n - 1 : 0;
        float u = seg(t, 0.56f, 0.62f);
        if (u < 1) dy[at] -= (float) Math.sin(u * Math.PI) * 3;
        // The colour blends in with u, then fades back out over 0.88..0.96.
        col[at] = lerpColor(col[at], 0xFFFF8A2A, u * (1 - seg(t, 0.88f, 0.96f)));
      }
      if (end == 2 && walk > 0 && walk < 0.4f) // the builder is startled
        front.add(() -> Gui.drawString(g, font, "!", bx - 2, hi(9), 0xFFFFE066, true));
    }

    /** tug of war: two figures pull on the word from both ends. */
    private void tug(float t, int end) {
      Race a = anyone(), b = other(a);
      int ax = lx[0] - 5, bx = lx[n - 1] + lw[n - 1] + 4;
      fig((int) lerp(left, ax, seg(t, 0, 0.14f)), gy, a, t < 0.14f ? Pose.WALK : Pose.SNEAK, false, Item.NONE);
      fig((int) lerp(right, bx, seg(t, 0, 0.14f)), gy, b, t < 0.14f ? Pose.WALK : Pose.SNEAK, true, Item.NONE);
      if (t < 0.16f) return;
      float jig = (float) Math.sin(ms / 160.0) * 1.5f;
      float stretch = end == 0 ? ease(seg(t, 0.2f, 0.56f)) : 0.4f;
      // At the end, stretch collapses to 0 over 0.56..0.6, so the word snaps back.
      if (end == 0 && t > 0.56f) stretch *= 1 - seg(t, 0.56f, 0.6f);
      // In end 1 the word slides 20 px toward b, and the jiggle fades out by 0.6.
      float shift = end == 1 ? ease(seg(t, 0.5f, 0.75f)) * 20 + jig * (1 - seg(t, 0.5f, 0.6f)) : jig;
      for (int i = 0; i < n; i++) {
        // k centres the index on the middle of the word, so letters spread symmetrically: n=7
        // gives k from -3 to 3, and at stretch 1 the end letters move 6 px apart from the centre.
        // An even n gives half steps, for example -2.5 to 2.5.
        float k = i - (n - 1) / 2f;
        dx[i] += k * stretch * 2 + shift;
      }
      if (end == 0 && t > 0.6f) { // the word snaps back: both down
        float f = seg(t, 0.6f, 0.8f);
        fig(ax - (int) (f * 10), gy, a, f < 1 ? Pose.FALL : Pose.LIE, false, Item.NONE);
        fig(bx + (int) (f * 10), gy, b, f < 1 ? Pose.FALL : Pose.LIE, true, Item.NONE);
      } else if (end == 1 && t > 0.5f) { // letters all landed on the winner's side
        fig(bx + (int) shift, gy, b, t > 0.78f ? Pose.CHEER : Pose.SNEAK, true, Item.NONE);
        fig(ax + (int) shift, gy, a, t > 0.7f ? Pose.LIE : Pose.FALL, false, Item.NONE);
      } else if (end == 2 && t > 0.6f) {
        float f = seg(t, 0.6f, 0.74f);
        fig(ax - (int) (f * 12), gy, a, f < 1 ? Pose.FALL : Pose.LIE, false, Item.NONE);
        fig(bx + (int) (f * 12), gy, b, f < 1 ? Pose.FALL : Pose.LIE, true, Item.NONE);
        if (t > 0.76f && t < 0.9f)
          front.add(() -> Gui.drawString(g, font, "?", (ax + bx) / 2, hi(9), 0xFFFFE066, true));
      }
    }

    /** bubbles: a wizard blows bubbles across the word. */
    private void bubbles(float t, int end) {
      Race who = Race.WIZARD;
      int wx = (int) lerp(left, lx[0] - 6, seg(t, 0, 0.14f));
      boolean flown = end == 1 && t > 0.6f; // the wizard floats off in a bubble
      if (!flown) fig(wx, gy, who, t < 0.14f ? Pose.WALK : Pose.CHEER, true, Item.STAFF);
      if (t < 0.16f) return;
      for (int k = 0; k < 6; k++) {
        // Phases offset by 1/6 space the six bubbles evenly along a 2.6 s loop. Each bubble drifts
        // up to 0.8 of the width.
        float ph = (ms / 2600f + k / 6f) % 1f;
        int bx = (int) (wx + 6 + ph * (w * 0.8f));
        int by = (int) (gy - 12 - ph * 4 + Math.sin(ms / 300.0 + k) * 2);
        if (end == 2 && t > 0.6f) {
          if (k < 3) for (int q = 0; q < 3; q++) dot(bx + q - 1, by + (q % 2), 0xFFFFFFFF);
        } else { // bubble outline
          int r = 1 + k % 2;
          front.add(() -> {
            g.method_25294(bx - r, by - r - 1, bx + r + 1, by - r, 0xA0C8F0FF);
            g.method_25294(bx - r, by + r, bx + r + 1, by + r + 1, 0xA0C8F0FF);
            g.method_25294(bx - r - 1, by - r, bx - r, by + r, 0xA0C8F0FF);
            g.method_25294(bx + r + 1, by - r, bx + r + 2, by + r, 0xA0C8F0FF);
          });
        }
      }
      if (end == 0 && t > 0.3f) { // a letter rises inside a bubble until it pops
        int at = letter('c');
        float up = seg(t, 0.3f, 0.6f), pop = seg(t, 0.6f, 0.68f);
        dy[at] -= up * 6 * (1 - pop);
        if (up > 0 && pop < 1) disc(mid(at), (int) (top + 3 - up * 6), 5, 0x40C8F0FF);
      }
      if (flown) {
        float f = seg(t, 0.6f, 0.95f);
        int fx = (int) lerp(wx, right, f), fy = (int) lerp(gy, y0 + 4, f);
        fig(fx, fy, who, Pose.JUMP, true, Item.STAFF);
        disc(fx, fy - 5, 7, 0x40C8F0FF);
      }
      if (end == 2 && t > 0.52f && t < 0.7f) {
        float c = seg(t, 0.52f, 0.7f);
        crowAt((int) lerp(right + 6, left - 6, c), y0 + 3, true, false);
      }
    }

    /**
     * umbrella: in end 0 the umbrella blows inside out, in end 1 a second figure runs in to share
     * it, and in end 2 the rain stops and a rainbow rises.
     */
    private void umbrella(float t, int end) {
      Race who = anyone(), wet = other(who);
      // The walker stops 8 px left of the middle letter's centre.
      int x = (int) lerp(left, mid(n / 2) - 8, seg(t, 0, 0.3f));
      boolean flipped = end == 0 && t > 0.5f;
      fig(x, gy, who, t < 0.3f ? Pose.WALK : (flipped && t < 0.6f ? Pose.FALL : Pose.CARRY), true, Item.NONE);
      int ux = x, uy = gy - 15;
      if (!flipped) {
        front.add(() -> { // open umbrella held over the head
          g.method_25294(ux - 4, uy, ux + 5, uy + 1, 0xFFD8402A);
          g.method_25294(ux - 3, uy - 1, ux + 4, uy, 0xFFD8402A);
          g.method_25294(ux, uy + 1, ux + 1, uy + 6, 0xFF8A5A2B);
        });
      } else {
        front.add(() -> { // umbrella blown inside out, brim up
          g.method_25294(ux - 4, uy - 2, ux - 3, uy + 1, 0xFFD8402A);
          g.method_25294(ux + 4, uy - 2, ux + 5, uy + 1, 0xFFD8402A);
          g.method_25294(ux - 3, uy, ux + 4, uy + 1, 0xFFD8402A);
          g.method_25294(ux, uy + 1, ux + 1, uy + 6, 0xFF8A5A2B);
        });
      }
      boolean sun = end == 2 && t > 0.6f;
      if (!sun) {
        int cx = x + (flipped ? 6 : 0);
        // The cloud's y never goes above y0-2.
        cloud(cx - 4, Math.max(y0 - 2, uy - 8), true);
        for (int k = 0; k < 4; k++) {
          // Each drop cycles through 10 rows, from uy-4 to uy+5, stepping every 60 ms. The k*3
          // term staggers the four drops.
          int rx = cx - 3 + k * 2, ry = uy - 4 + (int) ((ms / 60 + k * 3) % 10);
          // Drops under the open canopy are skipped: those within 4 px of the shaft and at or
          // below its row. Once the umbrella is flipped, all drops fall.
          if (!flipped && Math.abs(rx - ux) <= 4 && ry >= uy) continue;
          dot(rx, ry, 0xFF7FE8FF);
        }
      }
      if (end == 1 && t > 0.45f) { // a wet one runs in to share the shelter
        float u = seg(t, 0.45f, 0.62f);
        fig((int) lerp(right, x + 5, u), gy, wet, u < 1 ? Pose.RUN : Pose.STAND, false, Item.NONE);
        if (u < 1) for (int k = 0; k < 2; k++) dot((int) lerp(right, x + 5, u) + k * 2, gy - 12 - k, 0xFF7FE8FF);
        if (u >= 1 && t < 0.8f) note(x + 2, hi(10), t);
      }
      if (sun) { // rainbow
        float r = seg(t, 0.6f, 0.75f);
        int[] bands = {0xFFD8402A, 0xFFFF8A2A, 0xFFFFD84A, 0xFF5CE0A0, 0xFF59C8FF, 0xFFC77DFF};
        for (int b = 0; b < bands.length; b++) {
          // Each band is 1 px smaller so the bands nest. With w=100 the radii run from 38 down to
          // 33 at full size.
          int rad = (int) ((w * 0.38f - b) * r);
          int cxx = x0 + w / 2, cyy = y0 + h + 4;
          int c = bands[b];
          for (int a = 0; a <= 40; a++) {
            double ang = Math.PI * a / 40;
            // 41 points trace a half circle, flattened vertically to 0.35 of its radius.
            dot(cxx - (int) (Math.cos(ang) * rad), cyy - (int) (Math.sin(ang) * rad * 0.35f), c);
          }
        }
      }
    }

    /** chickens: three hens peck along the letters. */
    private void chickens(float t, int end) {
      int count = 3;
      for (int k = 0; k < count; k++) {
        // Integer spacing keeps the hens off the first and last letters. With n=8 they stand at
        // letters 1, 3 and 5.
        int at = 1 + k * (n - 2) / count;
        int x = mid(at) + (int) (Math.sin(ms / 900.0 + k) * 2);
        boolean scatter = end == 0 && t > 0.5f;
        if (scatter) {
          float u = seg(t, 0.5f, 0.8f);
          // (k-1) sends the left hen left and the right hen right, up to 30 px, while the middle
          // hen stays put.
          x += (int) ((k - 1) * 30 * u);
        }
        int fy = scatter ? (int) (surface(mid(at)) - Math.sin(seg(t, 0.5f, 0.7f) * Math.PI) * 6)
            : surface(mid(at));
        // Each hen pecks one tick in four, each tick lasting 260 ms, and k*3 keeps the hens out of
        // step.
        boolean peck = !scatter && (ms / 260 + k * 3) % 4 == 0;
        int cx = x, cy = fy;
        // hens always face right
        front.add(() -> {
          g.method_25294(cx - 2, cy - 4, cx + 2, cy - 1, 0xFFFFFFFF); // body
          g.method_25294(cx + 1, cy - (peck ? 3 : 6), cx + 3, cy - (peck ? 1 : 4), 0xFFFFFFFF);
          g.method_25294(cx + 3, cy - (peck ? 2 : 5), cx + 4, cy - (peck ? 1 : 4), 0xFFFFD84A); // beak
          g.method_25294(cx + 1, cy - (peck ? 4 : 7), cx + 2, cy - (peck ? 3 : 6), 0xFFD8402A); // comb
          g.method_25294(cx - 1, cy - 1, cx, cy, 0xFFFFD84A);
          g.method_25294(cx + 1, cy - 1, cx + 2, cy, 0xFFFFD84A); // legs
        });
      }
      if (end == 0 && t > 0.4f) { // an orc runs through and the hens scatter
        float u = seg(t, 0.4f, 0.75f);
        fig((int) lerp(left, right, u), gy, Race.ORC, Pose.RUN, true, Item.NONE);
        if (t > 0.5f && t < 0.75f)
          for (int k = 0; k < 4; k++)
            dot(mid(n / 2) - 6 + k * 4, top - 4 - (int) ((ms / 90 + k) % 4), 0xFFFFFFFF); // feather scatter
      } else if (end == 1 && t > 0.5f) { // an egg appears by the second letter
        int ex = mid(1) - 2;
        front.add(() -> g.method_25294(ex, top - 2, ex + 2, top + 1, 0xFFF4EAD0));
        if (t < 0.62f)
          front.add(() -> Gui.drawString(g, font, "!", ex, hi(9), 0xFFFFE066, true));
      } else if (end == 2) { // the middle letter is pecked down, then grows back
        int at = n / 2;
        float bit = seg(t, 0.3f, 0.6f), grow = seg(t, 0.78f, 0.92f);
        // The letter squashes to 0.4 of its height, then recovers from 0.78.
        sq[at] = 1 - 0.6f * bit * (1 - grow); // squash
        if (bit > 0 && grow < 1 && (ms / 120) % 2 == 0) dot(mid(at), top + 6, col[at]);
      }
    }

    /** spotlight: a beam sweeps over the darkened word; letters in it rise and brighten. */
    private void spotlight(float t, int end) {
      // sin(3πt) gives one and a half swings over the whole timeline.
      float sweep = (float) Math.sin(t * Math.PI * 3); // swing left..right
      int cx = (int) (x0 + w / 2 + sweep * w * 0.35f);
      if (end == 0 && t > 0.6f) cx = mid(n - 2); // the beam settles on the second-to-last letter
      int dark = 0x60000010;
      boolean out = end == 2 && t > 0.62f; // the lights go out, then a bulb lights
      g.method_25294(x0 + 2, y0 + 1, x0 + w - 2, y0 + h - 1, out ? 0xA0000010 : dark);
      if (!out) {
        int sx = cx;
        front.add(() -> {
          for (int yy = 0; yy < h; yy++) {
            // The cone widens 1 px every 3 rows: half-width 3 at the top, 7 at row 12.
            int half = 3 + yy / 3; // cone widening
            g.method_25294(sx - half, y0 + yy, sx + half, y0 + yy + 1, 0x30FFF2C8); // translucent beam
          }
        });
        for (int i = 0; i < n; i++) {
          // Letters whose centre is within 6 px of the beam count as lit.
          if (Math.abs(mid(i) - cx) < 6) {
            dy[i] -= 2;
            col[i] = lerpColor(col[i], 0xFFFFFFFF, 0.6f);
            rot[i] += (end == 0 && i == n - 2 && t > 0.6f) ? (float) Math.sin(ms / 150.0) * 12 : 0;
          }
        }
      }
      // a figure hiding in the word is caught by the beam
      if (end == 1 && t > 0.5f) {
        Race hid = anyone();
        int hx = mid(n / 2);
        fig(hx, gy, hid, t < 0.6f ? Pose.CROUCH : Pose.CHEER, true, Item.NONE);
        if (t > 0.5f && t < 0.62f)
          front.add(() -> Gui.drawString(g, font, "!", hx - 2, hi(9), 0xFFD8402A, true));
      }
      if (out && t > 0.72f) { // the bulb flickers on
        int mx = mid(n / 2);
        boolean lit = t > 0.78f;
        // The radius is 0 until the bulb lights.
        disc(mx, top - 2, lit ? 2 : 0, lit ? 0xFFFFD84A : 0xFFFF8A2A);
        if (lit) g.method_25294(mx - 12, y0 + 1, mx + 12, y0 + h - 1, 0x30FFC060);
      }
    }

  }

}
