package dev.jonas.skarrn.client;
import dev.jonas.skarrn.neo.client.Gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;

import org.joml.Matrix3x2fStack;

/** Discord button with a small animated pixel-art scene. */
final class DiscordButton extends class_4185 {

    /** Pixel-art scene inside the button. Draw calls are queued on {@code front} and run afterwards. */
    static final class Stage {
        /** Palette for smeared "paint" dabs. */
        private static final int[] PAINT = {0xFF7C86FF, 0xFFFF6E9A, 0xFFFFD84A, 0xFF5CE0A0, 0xFF59C8FF, 0xFFC77DFF, 0xFFFF9A3C};

        final class_332 g; final class_327 font; final int gy; int top; final long ms;
        /** Number of letters in the word. */
        final int n;
        /** Per-letter layout: x position and width. */
        final int[] lx, lw;
        /** Per-letter offsets x, y (negative = up), rotation in degrees and vertical squash. */
        final float[] dx, dy, rot, sq;
        /** Per-letter colour, hidden flag and text. */
        final int[] col; final boolean[] gone; final String[] glyph;
        /**
         * Runs in insertion order, so later calls draw on top. Values derived from ms are taken
         * when a call queues, not when the list runs.
         */
        private final List<Runnable> front = new ArrayList<>();

        /** An explosion at ({@code bx},{@code ey}) at progress {@code e}: a white flash, then a ring of sparks, with smoke rising
         *  throughout. */
        private void blast(int bx, int ey, float e, float sc) {
            // Below 0.06 only a white disc shows. From 0.06 to 0.20 a spark ring expands around a
            // shrinking yellow core. After that only smoke remains.
            if (e < 0.06f) { disc(bx, ey, (int) (7 * sc), 0xFFFFFFFF); }
            else if (e < 0.20f) {
                // The ring radius grows from 6 to 13 over that window. At e = 0.13 it is 9.5 × sc.
                float r = lerp(6f, 13f, (e - 0.06f) / 0.14f) * sc;
                for (int k = 0; k < 18; k++) {
                    // 18 steps of 20° cover the full circle. abs(sin) folds the lower half upward
                    // and 0.8 flattens it, so sparks never fall below ey.
                    double a = k * Math.PI / 9.0;
                    dot(bx + (int) (Math.cos(a) * r), ey - (int) (Math.abs(Math.sin(a)) * r * 0.8), k % 2 == 0 ? 0xFFFF8A2A : 0xFFFFE066);
                }
                disc(bx, ey, (int) (lerp(5f, 2f, (e - 0.06f) / 0.14f) * sc), 0xFFFFE066);
            }
            for (int k = 0; k < 6; k++) {
                // Smoke age lags the blast by 0.05 and stays at 0 until then. At age 0 the six
                // puffs sit at x offsets -3, -2, 0, 0, 2, 3. By age 1 they spread five times as
                // wide and rise 20 pixels; odd puffs sit 2 higher.
                float a = Math.max(0f, e - 0.05f);
                smoke(bx + (int) ((k - 2.5f) * 3f * (0.5f + a * 2f)), ey - (int) (a * 20f) - (k % 2) * 2, a);
            }
        }

        /** A TNT block standing on {@code bottom}, queued on the foreground list. {@code lit} draws it flashing white. */
        private void tnt(int cx, int bottom) { tnt(cx, bottom, false); }
        /**
         * The outline goes down first and the block fills over it, leaving a dark frame. The block
         * is 5 by 4, with the fuse one pixel above its centre column.
         */
        private void tnt(int cx, int bottom, boolean lit) {
            front.add(() -> {
                outlineRect(cx - 2, bottom - 4, 5, 4);
                g.method_25294(cx - 2, bottom - 4, cx + 3, bottom, lit ? 0xFFFFFFFF : 0xFFD8402A);          // flash on/off
                if (!lit) g.method_25294(cx - 2, bottom - 3, cx + 3, bottom - 2, 0xFFF0E8D8);              // light belt stripe
                g.method_25294(cx, bottom - 5, cx + 1, bottom - 4, 0xFF505050);                            // fuse
            });
        }

        /** A vertical purple portal with a blinking spark beside it. */
        private void portal(int cx, float sc) {
            // Keeps both sizes at least one pixel when sc is small, which also keeps hh * hh above
            // zero in the row formula.
            int hh = Math.max(1, (int) (10 * sc)), ww = Math.max(1, (int) (3 * sc));
            int cy = gy - 6;
            front.add(() -> {
                for (int yy = -hh / 2; yy <= hh / 2; yy++) {                                                // rounded ellipse
                    // Half-width of the ellipse for each row. With hh 10 and ww 3 it is 3 on the
                    // centre row and 0 on rows ±5. max(0, …) keeps sqrt off negatives.
                    int half = (int) (ww * Math.sqrt(Math.max(0, 1.0 - 4.0 * yy * yy / (hh * hh))));
                    // The dark rim extends two pixels beyond the light fill on each side. Rows
                    // with half 0 get only the rim.
                    g.method_25294(cx - half - 1, cy + yy, cx + half + 2, cy + yy + 1, 0xFF6A2AB0);
                    if (half > 0) g.method_25294(cx - half + 1, cy + yy, cx + half, cy + yy + 1, 0xFFC08CFF);
                }
            });
            // Visible on every other 90 ms step. It moves one row further down the portal each
            // step and wraps after hh steps.
            if ((ms / 90) % 2 == 0) dot(cx + ww + 2, cy - hh / 2 + (int) ((ms / 90) % hh), 0xFFE0C8FF);   // a spark
        }

        /** A tiny crow: body, head, beak and tail. It beats its wings while flying and stands on two feet otherwise. */
        private void crowAt(int x, int y, boolean hover, boolean faceRight) {
            int d = faceRight ? 1 : -1;
            // The stroke flips every 90 ms. It is read outside the lambda, so it is fixed at queue
            // time.
            boolean up = (ms / 90) % 2 == 0;
            front.add(() -> {
                g.method_25294(x - 2, y, x + 2, y + 2, 0xFF15151A);          // plump body
                // Spans end before their second coordinate, so the body covers x-2..x+1, centred
                // on x-0.5. Mirroring therefore maps an offset p to -1-p: the head at +2 becomes
                // -3.
                g.method_25294(x + (d > 0 ? 2 : -3), y - 1, x + (d > 0 ? 3 : -2), y + 1, 0xFF15151A); // head, forward
                g.method_25294(x + (d > 0 ? 3 : -4), y, x + (d > 0 ? 4 : -3), y + 1, 0xFFFFD84A);     // tiny beak
                g.method_25294(x - (d > 0 ? 3 : -2), y + 1, x - (d > 0 ? 2 : -3), y + 2, 0xFF15151A); // tail peeking
                if (hover) {                                                  // wing-beat in-flight: up-stroke vs down-stroke
                    if (up) g.method_25294(x - 1, y - 2, x + 1, y, 0xFF15151A);
                    else g.method_25294(x - 1, y + 2, x + 1, y + 3, 0xFF15151A);
                } else {                                                      // two little feet on the ground
                    g.method_25294(x - 1, y + 2, x, y + 3, 0xFF5A4A20);
                    g.method_25294(x + 1, y + 2, x + 2, y + 3, 0xFF5A4A20);
                }
            });
        }

        /** A small "Z" drifting up and to the right, for a sleeping figure. */
        private void zzz(int x, int y, float phase) {
            // Cycles every 1200 ms. Truncation limits the drift to 3 pixels right and 5 up.
            float u = (ms % 1200) / 1200f;
            int zx = x + (int) (u * 4), zy = y - (int) (u * 6);
            front.add(() -> {
                g.method_25294(zx,     zy,     zx + 3, zy + 1, 0xFFFFFFFF);
                g.method_25294(zx + 1, zy + 1, zx + 2, zy + 2, 0xFFFFFFFF);
                g.method_25294(zx,     zy + 2, zx + 3, zy + 3, 0xFFFFFFFF);
            });
        }

        /** A music note hopping between three spots above a figure. */
        private void note(int x, int y, float phase) {
            // Hops every 300 ms among x - 8, x and x + 8, rising 0, 1, then 2 pixels during each
            // stay.
            int k = (int) ((ms / 300) % 3);
            int nx = x - 8 + k * 8, ny = y - (int) ((ms % 300) / 100);
            front.add(() -> {
                g.method_25294(nx + 2, ny,     nx + 3, ny + 4, 0xFFFFFFFF);     // stem
                g.method_25294(nx,     ny + 3, nx + 3, ny + 5, 0xFFFFFFFF);     // head
            });
        }

        /** A fading dust puff. {@code age} 0..1 while alive. */
        private void puff(int x, int y, float age) {
            // Nothing is queued outside 0..1, so callers can pass unclamped ages.
            if (age < 0f || age >= 1f) return;
            // Alpha falls from 0xB0 at age 0 toward 0 at age 1; age 0.5 gives 0x58.
            int c = (int) ((1f - age) * 0xB0) << 24 | 0x00d8d0c8;      // fading warm dust
            int r = age < 0.4f ? 1 : 2;
            front.add(() -> {
                // Two overlapping bars make a plus at radius 1 or a cornerless 5×5 blob at radius
                // 2. The overlap is painted twice, so the translucent colour is denser there.
                g.method_25294(x - r + 1, y - r, x + r, y + r + 1, c);
                g.method_25294(x - r, y - r + 1, x + r + 1, y + r, c);
            });
        }
        /** A square smoke puff at ({@code x,y}) for the given {@code age} (0..1), fading and widening as it ages. */
        private void smoke(int x, int y, float age) {
            if (age >= 1f) return;
            // Darker grey for the first quarter of the life, lighter after. Alpha falls from 0xC0.
            int c = (int) ((1f - age) * 0xC0) << 24 | (age < 0.25f ? 0x707070 : 0x9a9a9a);
            // Radius goes from 1 to 3, so the square grows from 3 to 7 pixels across.
            int r = 1 + (int) (age * 3);
            front.add(() -> g.method_25294(x - r, y - r, x + r + 1, y + r + 1, c));
        }
        private void disc(int cx, int cy, int r, int c) {
            // Each row's half-width is floor(sqrt(r² - y²)). r 0 draws one pixel and a negative r
            // draws nothing.
            front.add(() -> { for (int yy = -r; yy <= r; yy++) { int half = (int) Math.sqrt(r * r - yy * yy);
                g.method_25294(cx - half, cy + yy, cx + half + 1, cy + yy + 1, c); } });
        }
        private void dot(int x, int y, int c) { front.add(() -> g.method_25294(x, y, x + 1, y + 1, c)); }

        /** A dark one-pixel border around the rectangle, corners left open. Draws immediately. */
        private void outlineRect(int x, int y, int ww, int hh) {
            // Called from inside queued lambdas, so "immediately" means when that lambda runs.
            g.method_25294(x - 1, y, x + ww + 1, y + hh, 0xFF1E1820);
            g.method_25294(x, y - 1, x + ww, y + hh + 1, 0xFF1E1820);
        }

        /** Draws the word letter by letter with each letter's offset, rotation and squash; hidden letters are skipped. */
        private void word() {
            // Shared pose stack: every push below is matched by a pop before the next letter.
            Matrix3x2fStack pose = g.method_51448();
            for (int i = 0; i < n; i++) {
                if (gone[i]) continue;
                // Plain letters skip the matrix and round their offsets to whole pixels.
                // Transformed letters keep fractional offsets.
                if (rot[i] == 0f && sq[i] == 1f) {
                    Gui.drawString(g, font, glyph[i], lx[i] + Math.round(dx[i]), top + Math.round(dy[i]), col[i], true);
                } else {
                    pose.pushMatrix();
                    // Translate, then rotate, then scale, so the squash acts along the letter's
                    // own rotated axes.
                    pose.translate(lx[i] + (lw[i] - 1) / 2f + dx[i], top + 7 + dy[i]);   // pivot at the letter's centre, near its baseline
                    if (rot[i] != 0f) pose.rotate((float) Math.toRadians(rot[i]));
                    // Example: sq 0.6 gives a width factor of 1.28 and a height factor of 0.6.
                    if (sq[i] != 1f) pose.scale(1f + (1f - sq[i]) * 0.7f, sq[i]);      // squashed letters get wider
                    Gui.drawString(g, font, glyph[i], -(lw[i] - 1) / 2, -7, col[i], true);
                    pose.popMatrix();
                }
            }
        }

        /** Colour scheme of a figure: skin, clothing, the clothing's darker side, legs, and an extra colour for hair, tusk or beard. */
        enum Race {
            HUMAN(0xFFE8B48C, 0xFF3F6FD0, 0xFF2C4E94, 0xFF5A4030, 0xFF6A3E1E),    // tan, blue shirt
            ELF  (0xFFF4DEBE, 0xFF3FA052, 0xFF2A7038, 0xFF5E4A2A, 0xFFF0D870),    // pale, green, brown legs, gold hair
            ORC  (0xFF6FB044, 0xFF7A5230, 0xFF56391F, 0xFF3E2C1C, 0xFFF4F0E0),    // green, brown, tusk
            DWARF(0xFFEAB088, 0xFF8C8C9C, 0xFF60606E, 0xFF6A4A2A, 0xFFD87A2C),    // tan, grey, dark grey, brown legs, ginger beard
            WIZARD(0xFFD8C8B0, 0xFF34408A, 0xFF222A5C, 0xFF2A3470, 0xFFD6D6DE),   // pale, dark blue robe, navy legs, white beard
            SOOTY(0xFF3A3434, 0xFF2A2626, 0xFF201C1C, 0xFF201C1C, 0xFF4A4444),    // sooty dark grey
            UNDEAD(0xFF8AA87A, 0xFF5A5A52, 0xFF44443E, 0xFF3A3A34, 0xFFB0B8A0);   // greyish green
            final int skin, cloth, clothDark, legs, extra;
            Race(int s, int c, int cd, int l, int e) { skin = s; cloth = c; clothDark = cd; legs = l; extra = e; }
            /**
             * Only these four; WIZARD, SOOTY and UNDEAD are left out.
             */
            static final Race[] PEOPLES = {HUMAN, ELF, ORC, DWARF};
        }

        enum Pose { STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY, WALK_CARRY, RUN_CARRY,
                    CHEER, STRIKE, CLIMB, PAINT, FALL, LIE, KICK, HOP }

        enum Item { NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW }                        // what a figure holds
        /** Queues a pixel-art figure with its feet at ({@code x},{@code fy}); {@code right} mirrors it. */
        void fig(int x, int fy, Race r, Pose p, boolean right, Item item) { figLag(x, fy, r, p, right, item, 0); }
        /** Like {@link #fig}, with the animation clock shifted by {@code lagMs}. */
        void figLag(int x, int fy, Race r, Pose p, boolean right, Item item, long lagMs) {
            int d = right ? 1 : -1;
            // Shifts only this figure's clock, so figures sharing a pose can move out of step.
            long t = ms + lagMs;
            // Later entries paint over earlier ones at the same spot. This is how hair, beard,
            // tusk and eye replace head or torso pixels added before them.
            List<int[]> px = new ArrayList<>();   // {gx, gy, rgb} relative to feet; gy negative = up
            // Returns early, ignoring the item and every animation clock.
            if (p == Pose.LIE) {                             // flat on the ground, head to the front, feet behind
                px.add(new int[]{-4, -1, r.legs}); px.add(new int[]{-3, -1, r.legs});          // boots
                for (int k = -2; k <= 0; k++) px.add(new int[]{k, -1, r.cloth});               // lying body
                for (int yy = -2; yy <= -1; yy++) for (int k = 1; k <= 3; k++) px.add(new int[]{k, yy, r.skin}); // head
                px.add(new int[]{2, -2, 0xFF1E1820}); px.add(new int[]{-1, -2, r.skin});       // eye + hand
                if (r == Race.DWARF) px.add(new int[]{1, -2, r.extra});                        // beard
                draw(px, x, fy, d);
                return;
            }
            // ---- walk/run cycle: 0..3 frames ------------------------------------------------
            boolean moving = p == Pose.WALK || p == Pose.RUN || p == Pose.SNEAK || p == Pose.WALK_CARRY || p == Pose.RUN_CARRY;
            // Milliseconds per frame. A four-frame cycle lasts 320 ms running, 760 sneaking and
            // 480 otherwise.
            int speed = p == Pose.RUN || p == Pose.RUN_CARRY ? 80 : p == Pose.SNEAK ? 190 : 120;
            // Climbing uses only frames 0 and 2, switching every 140 ms. Other still poses stay on
            // frame 0.
            int frame = moving ? (int) ((t / speed) % 4)
                    : p == Pose.CLIMB ? (int) ((t / 140) % 2) * 2 : 0;                        // climb alternates 0/2
            // On odd frames the feet pass each other: the legs are together and the upper body is
            // lifted one pixel.
            boolean passing = moving && frame % 2 == 1;
            // body metrics (sizes):  head 3 rows, torso 2-3 rows
            boolean crouch = p == Pose.CROUCH || p == Pose.SNEAK;
            boolean dwarf = r == Race.DWARF;
            int legH = crouch || dwarf ? 1 : 2;              // legs height: dwarf/crouch are stumpy
            int lift = passing ? 1 : 0;                      // bob while passing feet
            int bodyH = r == Race.ELF || r == Race.WIZARD ? 3 : 2;
            int bw = r == Race.ORC || dwarf ? 1 : 0;         // half-width of the body (ORC/DWARF broad)
            // vertical stack from the feet up, with the bob lifting the upper body
            int bodyBot = -legH - 1 - lift, bodyTop = bodyBot - bodyH + 1;
            int headBot = bodyTop - 1, headTop = headBot - 2;
            int hl = r == Race.ORC ? -2 : -1, hr = 1;        // head x range (orcs wider)
            // Arms sit one column outside the torso, at x ±1 for narrow bodies and ±2 for broad
            // ones.
            int fa = bw + 1, ba = -bw - 1;                   // FRONT / BACK arm x (past the body)
            // ---- legs ----------------------------------------------------------------------
            if (p == Pose.JUMP || p == Pose.FALL) { px.add(new int[]{-1, -2, r.legs}); px.add(new int[]{1, p == Pose.FALL ? -1 : -2, r.legs}); }
            else if (p == Pose.KICK) { px.add(new int[]{-1, -1, r.legs}); px.add(new int[]{1, -2, r.legs}); px.add(new int[]{2, -2, r.legs}); }  // toe snapped up front
            else if (p == Pose.HOP) { px.add(new int[]{0, -1, r.legs}); px.add(new int[]{1, -2, r.legs}); px.add(new int[]{1, -3, r.skin}); } // one foot under, one tucked up
            else if (p == Pose.CLIMB) { px.add(new int[]{frame == 0 ? 1 : 0, -1, r.legs}); px.add(new int[]{frame == 0 ? 0 : 1, -2, r.legs}); }
            else if (crouch) { px.add(new int[]{-1, -1, r.legs}); px.add(new int[]{1, -1, r.legs}); }
            else if (passing) { for (int k = 1; k <= legH + lift; k++) px.add(new int[]{0, -k, r.legs}); }
            else if (moving) {                               // legs split, alternating stride
                // Reached only for WALK, RUN and the carry walks on even frames. SNEAK is caught
                // by the crouch branch first, and odd frames by the passing branch.
                int swap = frame == 2 ? -1 : 1;
                // Frame 0 puts the front foot at x 1 and 2 and the back leg at -1. Frame 2 mirrors
                // this to -1, -2 and 1. Dwarves get just ±1.
                px.add(new int[]{(swap * (dwarf ? 1 : 2)) - (dwarf ? 0 : swap), -1, r.legs});
                px.add(new int[]{-swap, -1, r.legs});        // back leg
                // Dwarf legs are one row tall, so row -2 is already torso and gets no crotch
                // pixel.
                if (!dwarf) { px.add(new int[]{swap * 2, -1, r.legs}); px.add(new int[]{0, -2, r.legs}); }
            } else { for (int k = 1; k <= legH; k++) { px.add(new int[]{-1, -k, r.legs}); px.add(new int[]{1, -k, r.legs}); } if (!dwarf) px.add(new int[]{0, -2, r.legs}); }
            // ---- torso (broad bodies get a darker back column) ------------------------------
            for (int y = bodyTop; y <= bodyBot; y++) for (int k = -bw; k <= bw; k++)
                px.add(new int[]{k, y, k == -bw && bw > 0 ? r.clothDark : r.cloth});
            // ---- head + face + hair/headgear -------------------------------------------------
            for (int y = headTop; y <= headBot; y++) for (int k = hl; k <= hr; k++)
                px.add(new int[]{k, y, k == hl ? shade(r.skin) : r.skin});
            // The eye goes in the front column. Orcs get red, and wizards and undead a pale cyan.
            px.add(new int[]{hr, headTop + 1, r == Race.ORC ? 0xFFC81E1E : (r == Race.WIZARD || r == Race.UNDEAD) ? 0xFF7FE8FF : 0xFF1E1820});  // eye on the front
            switch (r) {
                case HUMAN -> {                              // short brown hair on top
                    for (int k = hl; k <= hr; k++) px.add(new int[]{k, headTop, r.extra});
                    px.add(new int[]{hl, headTop + 1, r.extra});
                }
                case ELF -> {                                // long gold hair + point of an ear
                    for (int k = hl; k <= hr; k++) px.add(new int[]{k, headTop, r.extra});
                    px.add(new int[]{hl, headTop + 1, r.extra}); px.add(new int[]{hl - 1, headTop, r.skin});
                }
                case ORC -> {                               // tusk on the front, brow shadow
                    px.add(new int[]{hr, headBot, r.extra}); px.add(new int[]{hl, headTop, 0xFF2A2A2A});
                }
                case DWARF -> {                             // helmet + a beard under the face
                    for (int k = hl; k <= hr; k++) px.add(new int[]{k, headTop, 0xFFC8CCD4});
                    px.add(new int[]{0, headBot, r.extra}); px.add(new int[]{1, headBot, r.extra});
                    // The beard hangs one row into the torso, over the cloth.
                    px.add(new int[]{0, bodyTop, r.extra}); px.add(new int[]{1, bodyTop, r.extra});
                }
                case WIZARD -> {                            // tall pointed hat + beard
                    // The brim is one pixel wider than the head on each side. The tip leans
                    // backward, since negative x lies behind the face after mirroring.
                    for (int k = hl - 1; k <= hr + 1; k++) px.add(new int[]{k, headTop, r.clothDark});
                    px.add(new int[]{0, headTop - 1, r.cloth}); px.add(new int[]{-1, headTop - 1, r.cloth}); px.add(new int[]{-2, headTop - 2, r.cloth});
                    px.add(new int[]{0, headBot, r.extra}); px.add(new int[]{1, headBot, r.extra});      // beard
                    px.add(new int[]{0, bodyTop, r.extra}); px.add(new int[]{0, bodyTop + 1, r.extra});
                }
                default -> {}
            }
            // ---- arms ------------------------------------------------------------------------
            int strike = (int) ((t / 150) % 2);          // 0 raised / 1 swung forward
            switch (p) {
                case CARRY, WALK_CARRY, RUN_CARRY -> {   // both arms raised to hold a load overhead
                    // Runs from one row above the head down to the shoulders. Rows above the head
                    // are hands in skin colour; the rest are sleeves.
                    for (int y = headTop - 1; y <= bodyTop; y++) {
                        px.add(new int[]{fa, y, y < headTop ? r.skin : r.cloth});
                        px.add(new int[]{ba, y, y < headTop ? r.skin : r.clothDark});
                    }
                }
                case CHEER, FALL, HOP -> {               // both arms up, little wave
                    // CHEER holds both arms still. FALL and HOP flap them in opposite phase every
                    // 90 ms.
                    int wob = p == Pose.CHEER ? 0 : (int) ((t / 90) % 2);
                    px.add(new int[]{fa, bodyTop - 1 + wob, r.skin});
                    px.add(new int[]{ba, bodyTop - 1 + (1 - wob), r.skin});
                    px.add(new int[]{fa + 1, bodyTop - 2 + wob, r.skin});
                    px.add(new int[]{ba - 1, bodyTop - 2 + (1 - wob), r.skin});
                }
                case STRIKE, PAINT -> {                  // back arm by the side, front arm out swinging
                    // Alternates every 150 ms. Phase 0 raises the item from the shoulder; phase 1
                    // holds it forward past an extended arm.
                    if (strike == 0) { px.add(new int[]{fa, bodyTop, r.skin}); weapon(px, fa, bodyTop - 1, item, false); }   // raised, up at shoulder
                    else { px.add(new int[]{fa, bodyTop + 1, r.cloth}); px.add(new int[]{fa + 1, bodyTop + 1, r.skin}); weapon(px, fa + 2, bodyTop + 1, item, true); }
                    px.add(new int[]{ba, bodyTop + 1, shade(r.skin)});
                }
                case CLIMB -> {                          // alternate reaching up
                    // Frame 0 puts hand pixels at headTop - 1 and headTop + 1. Frame 2 puts both
                    // at headTop.
                    px.add(new int[]{fa, headTop - (frame == 0 ? 1 : 0), r.skin});   // front up high
                    px.add(new int[]{fa, bodyTop, r.cloth});                          // front down low
                    px.add(new int[]{fa, headTop + 1 - (frame == 0 ? 0 : 1), r.skin});
                }
                default -> {                             // walking/standing: one arm forward at facing side, the other trailing back
                    // Frame 0 pushes the front arm one pixel forward, and frame 2 pushes the back
                    // arm one pixel back. Still poses and passing frames keep both arms at the
                    // body.
                    int swing = moving && !passing ? (frame == 0 ? 1 : -1) : 0;
                    px.add(new int[]{fa + Math.max(0, swing), bodyTop + 1, r.skin});   // arm in FRONT of the body
                    px.add(new int[]{ba + Math.min(0, swing), bodyTop + 1, shade(r.skin)});  // arm BEHIND the body
                    if (item != Item.NONE) weapon(px, fa + Math.max(0, swing), bodyTop + 1, item, false);
                }
            }
            draw(px, x, fy, d);
        }

        /** Queues the pixel list as outlined pixels: a dark plus-shaped outline around each pixel, then the colour on top. */
        private void draw(List<int[]> px, int x, int fy, int d) {
            // Two passes: every outline goes down before any colour, so outlines show only around
            // the silhouette and never cover a pixel of the same figure.
            front.add(() -> {
                final int OL = 0xFF1E1820;
                for (int[] q : px) {
                    // Offsets are relative to the feet, and d mirrors x about column x.
                    int ax = x + q[0] * d, ay = fy + q[1];
                    g.method_25294(ax - 1, ay, ax + 2, ay + 1, OL); g.method_25294(ax, ay - 1, ax + 1, ay + 2, OL);   // outline (plus shape)
                }
                for (int[] q : px) {
                    int ax = x + q[0] * d, ay = fy + q[1];
                    g.method_25294(ax, ay, ax + 1, ay + 1, q[2]);
                }
            });
        }
        /** Little held items, each its own shape: blade, axe, brush, staff with an orb, fishing rod, smith's hammer, and a bow.
         *  Origin at the grip; {@code out} holds the item forward instead of upright. */
        private static void weapon(List<int[]> px, int x, int y, Item item, boolean out) {
            // Coordinates are in the figure's own space, so draw mirrors the item along with the
            // body.
            switch (item) {
                case SWORD -> { for (int k = 0; k < 3; k++) px.add(out ? new int[]{x + k, y, 0xFFC8CCD4} : new int[]{x, y - 1 - k, 0xFFC8CCD4}); }
                case AXE -> {
                    if (out) { px.add(new int[]{x, y, 0xFF8A5A2B}); px.add(new int[]{x + 1, y, 0xFF8A5A2B}); px.add(new int[]{x + 2, y - 1, 0xFFC8CCD4}); px.add(new int[]{x + 2, y, 0xFFC8CCD4}); }
                    else { for (int k = 0; k < 3; k++) px.add(new int[]{x, y - k, 0xFF8A5A2B}); px.add(new int[]{x + 1, y - 2, 0xFFC8CCD4}); }
                }
                case BRUSH -> {
                    if (out) { px.add(new int[]{x, y, 0xFF8A5A2B}); px.add(new int[]{x + 1, y - 1, 0xFFFF6E9A}); }   // handle + paint tip
                    else { px.add(new int[]{x, y - 1, 0xFF8A5A2B}); px.add(new int[]{x, y - 2, 0xFFFF6E9A}); }
                }
                case STAFF -> {
                    if (out) { for (int k = 0; k < 3; k++) px.add(new int[]{x + k, y, 0xFF8A5A2B}); px.add(new int[]{x + 3, y, 0xFF7FE8FF}); }  // shaft + orb
                    else { for (int k = 0; k < 5; k++) px.add(new int[]{x, y + 1 - k, 0xFF8A5A2B}); px.add(new int[]{x, y - 4, 0xFF7FE8FF}); }
                }
                // Worked: k 0..3 gives (0,-1), (1,-2), (2,-4), (3,-5), a line that steepens toward
                // the tip.
                case ROD -> { for (int k = 0; k < 4; k++) px.add(new int[]{x + k, y - k * 2 / 2 - 1 - (k / 2), 0xFF8A5A2B}); }
                case HAMMER -> {
                    if (out) { px.add(new int[]{x, y, 0xFF8A5A2B}); px.add(new int[]{x + 1, y, 0xFF8A5A2B}); px.add(new int[]{x + 2, y - 1, 0xFF7A7A86}); px.add(new int[]{x + 2, y, 0xFF7A7A86}); px.add(new int[]{x + 2, y + 1, 0xFF7A7A86}); }  // vertical head
                    else { px.add(new int[]{x, y - 1, 0xFF8A5A2B}); px.add(new int[]{x, y - 2, 0xFF8A5A2B}); px.add(new int[]{x - 1, y - 3, 0xFF7A7A86}); px.add(new int[]{x, y - 3, 0xFF7A7A86}); px.add(new int[]{x + 1, y - 3, 0xFF7A7A86}); }
                }
                case BOW -> { px.add(new int[]{x, y - 2, 0xFF8A5A2B}); px.add(new int[]{x + 1, y - 1, 0xFF8A5A2B}); px.add(new int[]{x + 1, y, 0xFF8A5A2B}); px.add(new int[]{x, y + 1, 0xFF8A5A2B}); px.add(new int[]{x, y - 1, 0xffe0e0e0}); px.add(new int[]{x, y, 0xffe0e0e0}); }  // bent stick + string
                default -> {}
            }
        }
        /** Darker version of a colour for limbs / the far side. */
        private static int shade(int c) { int rr = (c >> 16 & 255) * 4 / 5, gg = (c >> 8 & 255) * 4 / 5, b = (c & 255) * 4 / 5; return 0xff000000 | rr << 16 | gg << 8 | b; }

        /** Linear RGB blend between two solid colours. */
        private static int lerpColor(int a, int b, float t) {
            // Input alpha is ignored and the result is always opaque. Channels truncate toward
            // zero.
            int rr = (int) lerp((a >> 16) & 255, (b >> 16) & 255, t);
            int gg = (int) lerp((a >> 8) & 255, (b >> 8) & 255, t);
            int bb = (int) lerp(a & 255, b & 255, t);
            return 0xff000000 | rr << 16 | gg << 8 | bb;
        }
        /** Progress of {@code t} through the span {@code a}..{@code b}, clamped to 0..1. */
        private static float seg(float t, float a, float b) { return class_3532.method_15363((t - a) / (b - a), 0f, 1f); }
        /**
         * Smoothstep for u in 0..1: 0, 0.5 and 1 map to themselves, with zero slope at both ends.
         */
        private static float ease(float u) { return u * u * (3f - 2f * u); }
        /**
         * Not clamped; t outside 0..1 extrapolates.
         */
        private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    }

}
