package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.IceGuards;
import dev.jonas.skarrn.neo.fml.ModList;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2745;
import net.minecraft.class_2771;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_5281;
import net.minecraft.class_5819;

/** The ice colossus hall: a glacier over an entrance tunnel, a long hall, a frozen lake, a spring,
 *  a crevasse and an ice cathedral holding the colossus nest. Local i runs along the facing axis,
 *  increasing toward the mouth. */
final class GlacierHall {

    // station coordinates along the axis (i), local
    static final int FRONT = 30;       // mouth plane
    static final int BACK = -104;      // far end of the glacier
    static final int APRON = 10;       // width of the settled ground band before the mouth
    static final int CI = -58;         // cathedral centre i
    static final int CF = -12;         // cathedral floor height
    static final int CR_I = 24, CR_J = 26;  // cathedral base radii (elliptical dome)
    static final int CR_H = 38;        // cathedral dome height
    /**
     * fh(JUNC) = -round(14 / 5.5) = -3 and (int) jc(JUNC) = (int) (5 * sin 1.6) = 4. Posts, light
     * checks and both side passages depend on these two values.
     */
    static final int JUNC = 6;         // junction station, local

    private GlacierHall() {}

    static void build(class_5281 level, class_5819 rnd, class_2338 c) {
        class_2350 d = Grand.facing(level, rnd, c, "ice_colossus_hall");
        Plan p = new Plan(level, rnd, c.method_10079(d, 15), d);
        glacier(p);       // the ice bulk over the whole site
        foot(p);          // the moraine ground and camp outside the mouth
        tunnel(p);        // the winding entrance tunnel
        longhall(p);      // junction cavern + the walled long hall + frozen warriors
        lake(p);          // the frozen lake cavern
        spring(p);        // the spring cavern
        crevasse(p);      // the crevasse off the junction
        cathedral(p);     // the cathedral dome, nest, bone frieze and ledge
        p.line(q -> q.method_10263() <= 32 && (Math.abs(q.method_10263() + 38) >= 15 || Math.abs(q.method_10260() + 40) >= 15),
               q -> ice(p.rnd, q.method_10263(), q.method_10264(), q.method_10260()));
        // check that each named station is lit
        Lights.check(p, "ice_colossus_hall",
                -90, 58, -20, 44, -66, 50,
                new int[]{48, 1, 0}, "mouth", new int[]{26, 1, 0}, "fork", new int[]{JUNC, fh(JUNC) + 1, (int) jc(JUNC)},
                "longhall", new int[]{JUNC, fh(JUNC) + 1, -30}, "lake", new int[]{-22, -7, -24},
                "spring", new int[]{-38, -7, -40}, "crevasse", new int[]{JUNC, fh(JUNC) + 1, 21},
                "ledge", new int[]{-35, fh(-34) + 1, 0}, "arena", new int[]{CI + 8, CF + 1, 0}, "nest", new int[]{-74, -8, 0});
        Beasts.den(level, "ice_colossus", p.at(CI + 2, CF + 1, 0));
        String W = "glacier_warden", F = "frost_wolf", L = "frostling";
        // guard posts {i, floor, j}, matched by index with kinds below
        int[][] posts = {
                {-30, fh(-30) + 1, (int) jc(-30) - 3},
                {-30, fh(-30) + 1, (int) jc(-30) + 3},
                {JUNC, fh(JUNC) + 1, (int) jc(JUNC) - 1},
                {JUNC + 2, fh(JUNC) + 1, (int) jc(JUNC) + 1},
                {JUNC, fh(JUNC) + 1, 20},
                {JUNC + 2, fh(JUNC) + 1, 22},
                {20, fh(20) + 1, 0},
                {JUNC, fh(JUNC) + 1, -28},
                {JUNC - 2, fh(JUNC) + 1, -32},
                {-22, -7, -24},
                {-22 + 2, -7, -21},
                {-10, fh(-10) + 1, (int) jc(-10)},
        };
        // Must stay the same length as posts and in the same order, because the loop below indexes
        // kinds by the post index. A post added without a kind throws
        // ArrayIndexOutOfBoundsException.
        String[] kinds = {W, W, F, F, F, F, F, L, L, L, L, L};
        for (int k = 0; k < posts.length; k++) IceGuards.post(level, kinds[k], p.at(posts[k][0], posts[k][1], posts[k][2]));
    }

    // ---- materials ----

    /** Glacier material: banded by height with wavy layers, plus scattered variation. */
    static class_2680 ice(class_5819 r, int i, int h, int j) {
        double band = h + 2.5 * Math.sin(i / 9.0) + 1.6 * Math.sin(j / 7.0);
        // Java % keeps the sign of the dividend, so the + 9 and second % 9 put m in 0..9. For
        // example, -2.3 becomes 6.7.
        double m = ((band % 9) + 9) % 9;
        if (m < 0.7) return (r.method_43048(3) == 0 ? class_2246.field_29032 : class_2246.field_27165).method_9564();
        if (m > 4.0 && m < 5.6) return (r.method_43048(4) == 0 ? class_2246.field_10225 : class_2246.field_10384).method_9564();
        // Outside the two layers the mix is 1 in 30, 5 in 30 and 24 in 30.
        int k = r.method_43048(30);
        if (k == 0) return class_2246.field_27114.method_9564();
        if (k < 6) return class_2246.field_10384.method_9564();
        return class_2246.field_10225.method_9564();
    }

    // ---- the glacier surface ----

    static int height(int i, int j) { return height(i, j, 0); }

    /** Glacier surface height at station i, offset j from the axis; the ground height outside the
     *  glacier's footprint. The edges slope down to the local ground. */
    static int height(int i, int j, int ground) {
        // The glacier spans i from BACK to 32. glacier() loops over the same range, so the two
        // bounds must change together.
        if (i > 32 || i < BACK) return ground;
        // crest height along the axis: rising from the mouth, flat through the middle, dropping at the back
        double base = i > -40 ? 14 + (FRONT - i) * 24.0 / 70 : i > -80 ? 38 : 38 - (-80 - i) * 1.6;
        // half-width, narrowing at the back
        double w = 40 + (FRONT - i) * 0.14;
        if (i < -80) w -= (-80 - i) * 1.4;
        w += 2.5 * Math.sin(i / 7.0) + 1.5 * Math.sin(i / 3.1);
        // a bulge on the negative side between the junction and the lake
        if (j < 0) w += 34 * Math.max(0, Math.min(1, (28 - i) / 8.0)) * Math.max(0, Math.min(1, (i + 50) / 12.0));
        double u = Math.abs(j) / w;
        // At BACK the crest is 38 - 24 * 1.6 = -0.4, so base <= 0 hands the far end back to the
        // local ground. The formula is continuous at i = -40 (14 + 70 * 24 / 70 = 38) and at i =
        // -80.
        if (u >= 1 || base <= 0) return ground;
        // The 0.45 exponent flattens the crest: at half width (u = 0.5) the height is still about
        // 88% of base.
        double h = base * Math.pow(1 - u * u, 0.45);
        h += 2.2 * Math.sin(i / 6.3 + j / 9.1) + 1.4 * Math.sin(j / 4.7 - i / 11.0);
        // diagonal crevasse grooves in the upper surface
        double cr = (((i * 0.9 + j * 0.35) % 17) + 17) % 17;
        // The positive modulo keeps cr in 0..17. Grooves cut 7 deep only where the crest is above
        // 18 and in front of i = -40.
        if (h > 18 && Math.abs(cr - 8) < 0.9 && i > -40) h -= 7;
        // slope down to the local ground near the edges and the back end
        double in = Math.min(w - Math.abs(j), i - BACK);
        double k = 0.85 + 0.2 * Math.sin(i / 5.3 + j / 4.1);
        // Within 6 blocks of an edge the surface rises 0.5 per block (3 at in = 6), then by k,
        // about 0.65 to 1.05 per block. Taking the minimum caps the dome near the edges.
        double slope = ground + (in < 6 ? in * 0.5 : 3 + (in - 6) * k);
        return (int) Math.round(Math.min(h, slope));
    }

    private static void glacier(Plan p) {
        for (int i = BACK; i <= 32; i++) for (int j = -96; j <= 64; j++) {
            class_2338 w = p.at(i, 0, j);
            int ground = p.level.method_8624(class_2902.class_2903.field_13195, w.method_10263(), w.method_10260()) - p.o.method_10264();
            int top = height(i, j, ground);
            if (top <= ground) continue;
            // Columns at most 3 thick are the margin; they get moraine and only a patchy cap.
            boolean margin = top - ground <= 3;
            // Columns are filled from at least 24 below local zero, so the caverns carved later
            // (lake bed at -15, cathedral floor at -12) are cut out of ice rather than left open
            // to native ground.
            for (int h = Math.min(-24, ground - 1); h <= top; h++) {
                class_2680 s = ice(p.rnd, i, h, j);
                if (h == top && (!margin || patch(i, j) > -0.8)) s = class_2246.field_10491.method_9564();   // cap on top
                else if (margin && h >= ground - 1) s = moraine(p.rnd);   // moraine along the thin margin
                p.set(i, h, j, s);
            }
            // The extra layer at top + 1 is only placed on thick columns. The clearing loop below
            // starts at top + 2 for those columns, so it leaves this layer alone; on margin
            // columns it starts at top + 1.
            if (!margin && p.rnd.method_43048(3) > 0) p.set(i, top + 1, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, 1 + p.rnd.method_43048(3)));
            for (int h = top + (margin ? 1 : 2); h <= top + 8; h++) p.set(i, h, j, class_2246.field_10124);   // clear above the surface
        }
        // ice pillars on the crest near the mouth
        for (int k = 0; k < 40; k++) {
            int i = FRONT - p.rnd.method_43048(10), j = -34 + p.rnd.method_43048(69);
            int top = height(i, j);
            // Pillars are placed at i 21..30 and j -34..34 and skipped where the surface is below
            // APRON.
            if (top < APRON) continue;
            int hgt = 3 + p.rnd.method_43048(6), r = 1 + p.rnd.method_43048(2);
            // h / 3 is integer division, so the radius shrinks in steps: for r = 2 the limit 5
            // falls to 4 at h = 3 and to 3 at h = 6.
            for (int h = 1; h <= hgt; h++) for (int di = -r; di <= r; di++) for (int dj = -r; dj <= r; dj++)
                if (di * di + dj * dj <= r * r + 1 - h / 3)
                    p.set(i + di, top + h, j + dj, h == hgt ? class_2246.field_10491.method_9564() : ice(p.rnd, i, top + h, j));
        }
        // mottle the mouth face
        for (int j = -40; j <= 40; j++) for (int h = 0; h <= 30; h++)
            if (p.get(FRONT, h, j).method_27852(class_2246.field_10225) && p.rnd.method_43048(3) == 0) p.set(FRONT, h, j, class_2246.field_10384);
    }

    /** Low-frequency, deterministic field driving drift patches. */
    static double patch(int i, int j) { return Math.sin(i / 3.7) + Math.cos(j / 4.3) + Math.sin((i + j) / 6.1); }

    private static class_2680 moraine(class_5819 r) {
        int k = r.method_43048(10);
        return (k < 4 ? class_2246.field_10255 : k < 7 ? class_2246.field_10445 : k < 9 ? class_2246.field_10340 : class_2246.field_10115).method_9564();
    }

    // ---- the foot: the ground outside the mouth ----

    private static void foot(Plan p) {
        // blend the ground up toward the mouth floor; the resulting base height per column is cached
        int[][] base = new int[31][97];
        for (int i = FRONT + 1; i <= 60; i++) for (int j = -48; j <= 48; j++) {
            class_2338 w = p.at(i, 0, j);
            int g = p.level.method_8624(class_2902.class_2903.field_13195, w.method_10263(), w.method_10260()) - p.o.method_10264();
            // The blend factor t rises from 0 at i = 31 to 1 at i = 41 (APRON = 10), and also
            // reaches 1 beyond |j| = 48. Because the first term is never negative, t stays between
            // 0 and 1.
            double t = Math.min(1, Math.max((i - FRONT - 1) / (double) APRON, (Math.abs(j) - 38) / 10.0));
            // The blended height is b = t * g. Where g is below b, the column is filled up to b;
            // for example g = -6 and t = 0.5 give b = -3 and fill -6..-4. Where g is above b, only
            // the central band is cut down.
            int b = (int) Math.round(t * g);
            base[i - FRONT][j + 48] = b;
            for (int h = g; h < b; h++) p.set(i, h, j, h == b - 1 && patch(i, j) > 0 ? class_2246.field_10491.method_9564() : moraine(p.rnd));
            if (Math.abs(j) <= 10) for (int h = b + 1; h <= g + 1; h++) p.set(i, h, j, class_2246.field_10124);   // open the approach to the mouth
        }
        for (int i = FRONT + 1; i <= 56; i++) for (int j = -48; j <= 48; j++) {
            Plan q = lift(p, base[i - FRONT][j + 48]);
            // moraine ridges: one across the front, one along each side
            double end = Math.abs(i - 50 - 3 * Math.sin(j / 6.0)), side = Math.abs(Math.abs(j) - 38 - 2 * Math.sin(i / 4.0));
            // The cast truncates, so a ridge needs a distance under 2 to rise at all; a distance
            // of 1.4 gives 1 block. The front ridge skips |j| <= 4, which leaves a 9-wide gap for
            // the approach.
            int ridge = (int) Math.max(end < 3 && Math.abs(j) > 4 ? 3 - end : 0, side < 3 ? 3 - side : 0);
            if (ridge > 0) bed(q, i, j);
            for (int h = 1; h <= ridge; h++) q.set(i, h, j, moraine(p.rnd));
            double n = patch(i, j);   // drifts in patches with bare ground between
            if (ridge == 0 && n < -1.3) q.set(i, 0, j, class_2246.field_10255);
            // The drift threshold falls toward the mouth, from 0.6 at i = 56 to -0.4 at i = 31.
            if (ridge == 0 && n > 0.6 - (56 - i) * 0.04)
                q.set(i, 1, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, n > 1.6 ? 2 : 1));
            if (ridge > 0 && n > 0.8) q.set(i, ridge + 1, j, class_2246.field_10477);
        }
        for (int k = 0; k < 14; k++) {
            int i = 34 + p.rnd.method_43048(24), j = -44 + p.rnd.method_43048(89);
            boulder(lift(p, base[i - FRONT][j + 48]), i, j, 1 + p.rnd.method_43048(2));
        }
        // a frozen stream running out of the mouth
        for (int i = FRONT + 1; i <= 60; i++) {
            int jj = (int) Math.round(2.5 * Math.sin(i / 5.0));
            for (int j = jj - 1; j <= jj + 1; j++) {
                Plan q = lift(p, base[i - FRONT][j + 48]);
                for (int h = 1; h <= 4; h++) q.set(i, h, j, class_2246.field_10124);
                q.set(i, 0, j, LairBlocks.CLEAR_ICE.get());
                q.set(i, -1, j, class_2246.field_10255);
                // The edge cells of the stream also lay one more bank block outward.
                if (j == jj - 1 || j == jj + 1) q.set(i, 0, j + (j < jj ? -1 : 1), class_2246.field_10255);
            }
        }
        // a pair of gate posts either side of the approach
        for (int s = -1; s <= 1; s += 2) {
            int j = s * 9, i = 36;
            Plan q = lift(p, base[i - FRONT][j + 48]);
            bed(q, i, j);
            for (int h = 1; h <= 6; h++) {
                q.set(i, h, j, h == 5 ? class_2246.field_28904.method_9564() : class_2246.field_10056.method_9564());
                if (h <= 2) q.set(i, h, j + s, class_2246.field_9989);
            }
            q.set(i, 7, j, class_2246.field_10131);
            q.set(i + 1, 1, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, 3));
        }
        // base[12][64] is the column at i = 42, j = 16, the same spot passed to camp. Both must
        // change together.
        camp(lift(p, base[12][64]), 42, 16);
    }

    /**
     * A zero shift returns p itself rather than a new Plan.
     */
    private static Plan lift(Plan p, int dh) {
        return dh == 0 ? p : new Plan(p.level, p.rnd, p.o.method_10086(dh), p.front);
    }

    /** Fill the column below (0..-4) with moraine until it reaches solid, non-replaceable ground. */
    private static void bed(Plan p, int i, int j) {
        // Moraine goes down at most 4 blocks and stops at the first block that passes both checks.
        for (int h = 0; h >= -4 && (!Settle.solid(p.get(i, h, j)) || p.get(i, h, j).method_45474()); h--)
            p.set(i, h, j, moraine(p.rnd));
    }

    private static void boulder(Plan p, int i, int j, int r) {
        // Uses the same centre-line formula as the stream loop (2.5 * sin(i / 5)). If either one
        // changes, boulders can land on the stream.
        if (Math.abs(j - 2.5 * Math.sin(i / 5.0)) < 4) return;   // keep the stream clear
        for (int di = -r; di <= r; di++) for (int dj = -r; dj <= r; dj++) for (int h = 0; h <= r; h++)
            if (di * di + dj * dj + h * h <= r * r + 1) {
                // Only the bottom layer is bedded; the upper layers rest on it.
                if (h == 0) bed(p, i + di, j + dj);
                p.set(i + di, 1 + h, j + dj, p.rnd.method_43048(3) == 0 ? class_2246.field_10115 : class_2246.field_10340);
            }
        if (p.rnd.method_43056()) p.set(i, 2 + r, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, 2));
    }

    private static void camp(Plan p, int i, int j) {
        // clear the camp envelope, then fill the floor beneath it solid
        for (int di = -3; di <= 5; di++) for (int dj = -7; dj <= 4; dj++) for (int h = 1; h <= 4; h++) p.set(i + di, h, j + dj, class_2246.field_10124);
        for (int di = -3; di <= 5; di++) for (int dj = -7; dj <= 4; dj++)
            for (int h = 0; h >= -4 && (!Settle.solid(p.get(i + di, h, j + dj)) || p.get(i + di, h, j + dj).method_45474()); h--)
                p.set(i + di, h, j + dj, class_2246.field_10491);
        // a shelter over the floor
        for (int di = -2; di <= 2; di++) for (int dj = -3; dj <= 3; dj++) p.set(i + di, 0, j + dj, class_2246.field_10225);
        for (int dj = -2; dj <= 2; dj++) {
            p.set(i, 3, j + dj, class_2246.field_10020); p.set(i - 1, 2, j + dj, class_2246.field_10446); p.set(i - 2, 1, j + dj, class_2246.field_10446);
            if (dj != 0) p.set(i + 1, 2, j + dj, class_2246.field_10446);
            p.set(i + 2, 1, j + dj, dj % 2 == 0 ? class_2246.field_10466 : class_2246.field_10446);
        }
        for (int s = -3; s <= 3; s += 6) { p.set(i, 1, j + s, class_2246.field_10020); p.set(i, 2, j + s, class_2246.field_10020); p.set(i, 3, j + s, class_2246.field_10020); }
        // an unlit fire, a row of supplies with loot on top
        p.set(i + 4, 1, j, class_2246.field_17350.method_9564().method_11657(class_2741.field_12548, false));
        for (int di = 0; di < 4; di++) for (int dj = -6; dj <= -5; dj++) p.set(i + 2 + di, 1, j + dj, class_2246.field_10323.method_9564().method_11657(class_2741.field_12481, p.front));
        Scenes.container(p.level, p.rnd, p.at(i + 3, 2, j - 6), class_2246.field_16328.method_9564(), class_2960.method_60655("bestiary", "chests/stores"));
        Scenes.container(p.level, p.rnd, p.at(i + 4, 2, j - 5), class_2246.field_10034.method_9564().method_11657(class_2741.field_12481, p.right), class_2960.method_60655("bestiary", "chests/expedition"));
        // the dead of the camp
        Scenes.body(p.level, p.rnd, p.at(i + 5, 1, j + 1), p.right, "FRESH", "FROZEN", "FLOOR", null, null, "ice_colossus", 0.8f);
        Scenes.body(p.level, p.rnd, p.at(i - 3, 1, j - 1), p.left(), "TATTERED", "FROZEN", "FLOOR", null, null, "ice_colossus", 0f);
    }

    // ---- the entrance tunnel ----

    /** Tunnel centre line offset j at station i. */
    static double jc(int i) { return i > JUNC + 16 ? 0 : 5.0 * Math.sin((JUNC + 16 - i) / 10.0); }
    /** Tunnel floor height at station i, stepping down inward. */
    static int fh(int i) { return i >= JUNC + 14 ? 0 : -(int) Math.round((JUNC + 14 - i) / 5.5); }

    private static void tunnel(Plan p) {
        for (int i = FRONT + 2; i >= -34; i--) {
            double c = jc(i); int f = fh(i);
            double hw = 3.2 + 0.6 * Math.sin(i / 4.3);
            double ht = 7 + Math.sin(i / 6.0);
            // At the mouth (i = 32) t = 1, which widens the tunnel by 4.5 and raises it by 6.
            if (i > 18) { double t = (i - 18) / 14.0; hw += t * 4.5; ht += t * 6; }   // flare toward the mouth
            int jl = (int) Math.floor(c - hw - 2), jr = (int) Math.ceil(c + hw + 2);
            for (int j = jl; j <= jr; j++) {
                double dj = (j - c) / (hw + 0.5);
                for (int h = f + 1; h <= f + ht + 1; h++) {
                    double dh = (h - f - 1) / ht;
                    if (dj * dj + dh * dh <= 1.0) p.set(i, h, j, class_2246.field_10124);
                }
                if (Math.abs(j - c) <= hw) {
                    p.set(i, f, j, Math.abs(j - c) < 1.2 && i > JUNC ? LairBlocks.CLEAR_ICE.get().method_9564() : class_2246.field_10225.method_9564());   // a clear strip down the middle
                    if (Math.abs(j - c) > hw - 1.5 && patch(i, j) > -0.2 && i > JUNC)   // drifts along the walls
                        p.set(i, f + 1, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, Math.abs(j - c) > hw - 0.5 ? 2 : 1));
                }
            }
            // Java integer division truncates toward zero, yet (i / 5) % 2 still alternates for
            // negative i: -5 gives -1 (side -1) and -10 gives 0 (side +1).
            if (i % 5 == 0 && i < 24) {   // lit wall niches on alternating sides
                int s = (i / 5) % 2 == 0 ? 1 : -1, wj = (int) Math.round(c);
                while (Math.abs(wj - c) < hw + 4 && p.get(i, f + 3, wj).method_26215()) wj += s;
                for (int h = f + 2; h <= f + 4; h++) {
                    p.set(i, h, wj, LairBlocks.CLEAR_ICE.get());
                    p.set(i, h, wj + s, h == f + 3 ? class_2246.field_10174 : LairBlocks.CLEAR_ICE.get());
                    p.set(i, h, wj + 2 * s, class_2246.field_10384);
                }
            }
            if (i % 6 == 0) p.set(i, f - 1, (int) Math.round(c), class_2246.field_10174);   // light under the floor
            if (p.rnd.method_43048(3) == 0) Lights.crystal(p, i, f + 1, (int) Math.round(c + (p.rnd.method_43056() ? 1 : -1) * hw));
            if (p.rnd.method_43048(2) == 0) {
                int j = (int) Math.round(c + (p.rnd.method_43058() * 2 - 1) * hw * 0.8);
                int top = f + 1; while (top < f + 20 && p.get(i, top + 1, j).method_26215()) top++;
                Lights.icicle(p, i, top, j, 1 + p.rnd.method_43048(3));
            }
        }
    }

    // ---- winding passages + caverns ----

    /** A winding passage through waypoints {i,h,j}, with a wavy width and floor height interpolated. */
    private static void passage(Plan p, int[][] pts, double hw, int ht, boolean lit) {
        for (int s = 0; s + 1 < pts.length; s++) {
            int[] a = pts[s], b = pts[s + 1];
            // Samples every half block along the longer axis; the minimum of 1 avoids a zero
            // divisor for repeated waypoints.
            int n = Math.max(1, Math.max(Math.abs(b[0] - a[0]), Math.abs(b[2] - a[2])) * 2);
            for (int k = 0; k <= n; k++) {
                double t = k / (double) n, ci = a[0] + (b[0] - a[0]) * t, cj = a[2] + (b[2] - a[2]) * t;
                int f = (int) Math.round(a[1] + (b[1] - a[1]) * t);
                double w = hw + 0.5 * Math.sin((ci + cj) / 3.0);
                for (int i = (int) Math.floor(ci - w - 1); i <= Math.ceil(ci + w + 1); i++)
                    for (int j = (int) Math.floor(cj - w - 1); j <= Math.ceil(cj + w + 1); j++) {
                        double d = Math.hypot(i - ci, j - cj) / (w + 0.4);
                        if (d > 1) continue;
                        for (int h = f + 1; h <= f + ht; h++) {
                            double dh = (h - f - 1) / (double) ht;
                            // The 1.15 limit loosens the cross-section ellipse, so roof corners
                            // are cut a little wider than a true half-ellipse.
                            if (d * d + dh * dh <= 1.15) p.set(i, h, j, class_2246.field_10124);
                        }
                        p.set(i, f, j, class_2246.field_10225);
                    }
                // A crystal every 8 samples, starting at the 4th, placed on the +i side at the
                // passage edge.
                if (lit && k % 8 == 4) Lights.crystal(p, (int) Math.round(ci + w), f + 1, (int) Math.round(cj));
            }
        }
    }

    /** A domed cavern: elliptical plan with wobbly walls, a half-ellipsoid roof. */
    private static void cavern(Plan p, int ci, int cj, int floor, int ri, int rj, int rh) {
        for (int i = ci - ri - 2; i <= ci + ri + 2; i++) for (int j = cj - rj - 2; j <= cj + rj + 2; j++) {
            double ang = Math.atan2(j - cj, i - ci);
            // The wobble keeps radii within 0.87 to 1.13 of nominal.
            double wob = 1.0 + 0.08 * Math.sin(ang * 5 + ci) + 0.05 * Math.sin(ang * 11);   // irregular walls
            double u = (i - ci) / (ri * wob), v = (j - cj) / (rj * wob);
            double r2 = u * u + v * v;
            if (r2 > 1) continue;
            for (int h = floor + 1; h <= floor + rh; h++) {
                double dh = (h - floor - 1) / (double) rh;
                if (r2 + dh * dh <= 1) p.set(i, h, j, class_2246.field_10124);
            }
            p.set(i, floor, j, class_2246.field_10225);
        }
    }

    /** Cavern dressing: icicles off the roof and crystal clusters against the walls. */
    private static void dress(Plan p, int ci, int cj, int floor, int ri, int rj, int icicles, int crystals) {
        for (int k = 0; k < icicles; k++) {
            int i = ci - ri + p.rnd.method_43048(2 * ri + 1), j = cj - rj + p.rnd.method_43048(2 * rj + 1);
            if (!p.get(i, floor + 1, j).method_26215()) continue;
            int top = floor + 1; while (top < floor + 40 && p.get(i, top + 1, j).method_26215()) top++;
            // Icicles only go under roofs 6 to 39 above the floor; the length is 1-4 under roofs
            // higher than 10, otherwise 1-2.
            if (top - floor > 5 && top - floor < 40) Lights.icicle(p, i, top, j, 1 + p.rnd.method_43048(top - floor > 10 ? 4 : 2));
        }
        int m = Math.max(ri, rj);
        for (int k = 0; k < crystals; k++) {
            // The angles are evenly spaced with up to half a step of jitter, so clusters never
            // bunch on one side.
            double a = (k + p.rnd.method_43058() * 0.5) * Math.PI * 2 / crystals;
            int i = ci, j = cj;
            // Scaling each axis by its radius over the larger radius makes the walk follow the
            // elliptical plan.
            for (int r = 0; r < m + 2; r++) { int ni = ci + (int) Math.round(Math.cos(a) * r * ri / (double) m), nj = cj + (int) Math.round(Math.sin(a) * r * rj / (double) m);
                if (!p.get(ni, floor + 1, nj).method_26215()) break; i = ni; j = nj; }   // walk out from the centre to the wall
            Lights.crystal(p, i, floor + 1, j); Lights.crystal(p, i, floor + 2, j);
            if (p.rnd.method_43056()) Lights.crystal(p, i + 1, floor + 1, j);
            if (p.rnd.method_43056()) Lights.crystal(p, i, floor + 1, j - 1);
        }
    }

    /** Crystal clusters on the floor in a loose, jittered grid. */
    private static void glowFloor(Plan p, int i0, int i1, int j0, int j1, int floor, int step) {
        for (int i = i0; i <= i1; i += step)
            for (int j = j0 + ((i - i0) / step % 2) * step / 2; j <= j1; j += step) {
                int gi = i + p.rnd.method_43048(3) - 1, gj = j + p.rnd.method_43048(3) - 1;
                var f = p.get(gi, floor, gj);
                if ((p.get(gi, floor + 1, gj).method_26215() || p.get(gi, floor + 1, gj).method_27852(class_2246.field_10477)) && (f.method_27852(class_2246.field_10225) || f.method_27852(class_2246.field_10491) || f.method_27852(LairBlocks.CLEAR_ICE.get()))) {
                    p.set(gi, floor + 1, gj, class_2246.field_10124);
                    Lights.crystal(p, gi, floor + 1, gj);
                    if (p.rnd.method_43056()) Lights.crystal(p, gi + 1, floor + 1, gj);
                    if (p.rnd.method_43056()) Lights.crystal(p, gi, floor + 1, gj + 1);
                }
            }
    }

    // ---- junction + the long hall ----

    private static void longhall(Plan p) {
        int f = fh(JUNC), ic = JUNC;   // ic: the hall's centre line
        passage(p, new int[][]{{JUNC, f, (int) jc(JUNC) - 2}, {JUNC + 1, f, -12}, {JUNC, f, -18}}, 2.6, 5, true);
        cavern(p, ic, -34, f, 14, 19, 16);
        glowFloor(p, 0, 14, (int) jc(JUNC) - 4, (int) jc(JUNC) + 4, f, 4);
        int i0 = ic - 5, i1 = ic + 5, j0 = -46, j1 = -24;   // the walled hall inside the cavern
        for (int i = i0; i <= i1; i++) for (int j = j0; j <= j1; j++) {
            boolean edge = i == i0 || i == i1 || j == j0 || j == j1;
            p.set(i, f, j, edge ? class_2246.field_10056 : class_2246.field_9975);
            if (!edge) continue;
            // Along the i walls a post stands every 4 blocks from j0 (offsets 0..20). The span j1
            // - j0 = 22 is not a multiple of 4, so the corners at j1 get their posts from the
            // second clause.
            boolean post = ((i == i0 || i == i1) && (j - j0) % 4 == 0) || ((j == j0 || j == j1) && (i == i0 || i == i1));
            for (int h = f + 1; h <= f + 4; h++)
                p.set(i, h, j, post ? class_2246.field_10436.method_9564() : h == f + 1 ? class_2246.field_10445.method_9564() : class_2246.field_9975.method_9564());
            // Offsets 2, 6, 10 and so on fall half-way between posts.
            if ((i == i0 || i == i1) && (j - j0) % 4 == 2)
                p.set(i, f + 3, j, class_2246.field_10323.method_9564().method_11657(class_2741.field_12481, i == i0 ? p.back() : p.front).method_11657(class_2741.field_12537, true));
        }
        // the pitched roof
        for (int j = j0 - 1; j <= j1 + 1; j++) for (int di = -6; di <= 6; di++) {
            // The roof runs from the eaves at f + 4 (|di| = 6, one beyond the walls at ±5) up to
            // the peak at f + 10 on the centre line.
            int h = f + 4 + (6 - Math.abs(di)), i = ic + di;
            if (di == 0) p.set(i, h, j, class_2246.field_10500);
            else p.set(i, h, j, class_2246.field_10616.method_9564().method_11657(class_2741.field_12481, di < 0 ? p.front : p.back()));
            if (Math.abs(di) < 6 && (j == j0 || j == j1))
                for (int y = f + 5; y < h; y++) p.set(i, y, j, class_2246.field_9975);   // gable ends
            if (p.rnd.method_43048(3) > 0 && di != 0) p.set(i, h + 1, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, 1 + p.rnd.method_43048(2)));
        }
        // These sit above the peak at both gable ends.
        for (int jj : new int[]{j0 - 1, j1 + 1}) { p.set(ic, f + 11, jj, class_2246.field_10020); p.set(ic, f + 12, jj, class_2246.field_10481); }
        // The beam sits at f + 9, one below the peak block at f + 10.
        for (int j = j0 + 1; j <= j1 - 1; j++) p.set(ic, f + 9, j, class_2246.field_10436.method_9564().method_11657(class_2741.field_12496, p.right.method_10166()));   // ridge beam
        // the doorway in the j1 end wall
        for (int i = ic - 1; i <= ic + 1; i++) for (int h = f + 1; h <= f + 3; h++) p.set(i, h, j1, class_2246.field_10124);
        p.door(ic, f + 1, j1, p.right, class_2246.field_10521);
        for (int h = f + 1; h <= f + 3; h++) for (int s2 = -1; s2 <= 1; s2 += 2) p.set(ic + s2, h, j1, class_2246.field_10436);
        p.set(ic, f + 3, j1, class_2246.field_10436.method_9564().method_11657(class_2741.field_12496, p.front.method_10166()));
        // the centre aisle with benches either side
        for (int j = -40; j <= -29; j++) {
            p.set(ic, f, j, class_2246.field_10056);
            p.set(ic - 1, f + 1, j, class_2246.field_10131); p.set(ic + 1, f + 1, j, class_2246.field_10131);
            if (j % 3 == 0) p.set(ic, f + 1, j, class_2246.field_17350.method_9564().method_11657(class_2741.field_12548, false));
            for (int s = -1; s <= 1; s += 2) {
                p.set(ic + s * 3, f + 1, j, class_2246.field_10071.method_9564().method_11657(class_2741.field_12485, class_2771.field_12679));
                p.set(ic + s * 4, f + 1, j, class_2246.field_10569.method_9564().method_11657(class_2741.field_12481, s < 0 ? p.back() : p.front));
                if (p.rnd.method_43048(3) == 0) p.set(ic + s * 3, f + 2, j, p.pick(new class_2248[]{class_2246.field_27099, class_2246.field_42752, class_2246.field_27112}));
            }
        }
        for (int j = -42; j <= -26; j += 4) {   // stores along both walls
            Scenes.container(p.level, p.rnd, p.at(i0 + 1, f + 1, j), class_2246.field_16328.method_9564(), class_2960.method_60655("bestiary", "chests/stores"));
            Scenes.container(p.level, p.rnd, p.at(i1 - 1, f + 1, j), class_2246.field_16328.method_9564(), class_2960.method_60655("bestiary", "chests/stores"));
        }
        // hanging lights along the ridge
        for (int j = -43; j <= -27; j += 4) {
            p.set(ic, f + 8, j, class_2246.field_23985);
            p.set(ic, f + 7, j, class_2246.field_22110.method_9564().method_11657(class_2741.field_16561, true));
        }
        // the dead on the benches
        for (int k = 0; k < 5; k++) {
            int j = -38 + k * 2;
            Scenes.body(p.level, p.rnd, p.at(ic + (k % 2 == 0 ? -4 : 4), f + 1, j), k % 2 == 0 ? p.front : p.back(), "TATTERED", "FROZEN", "FLOOR", null, null, "ice_colossus", 0.3f);
        }
        // The ellipsoid is centred 6 behind j0 with radii 8 by 10 by 13. Cells inside the hall, up
        // to f + 4, are all filled; outside, only the listed kinds are replaced, with a shell
        // where d > 0.8.
        for (int i = i0 - 4; i <= i1 + 4; i++) for (int j = j0 - 6; j <= j0 + 6; j++) for (int h = f + 1; h <= f + 14; h++) {   // ice overgrowing the j0 end of the hall
            double d = Math.pow((i - ic) / 8.0, 2) + Math.pow((j - j0 + 6) / 10.0, 2) + Math.pow((h - f - 1) / 13.0, 2);
            if (d > 1) continue;
            var here = p.get(i, h, j);
            boolean inside = i > i0 && i < i1 && j > j0 && h <= f + 4;
            if (inside) p.set(i, h, j, LairBlocks.CLEAR_ICE.get());   // clear ice inside the hall
            else if (here.method_26215() || here.method_27852(class_2246.field_10616) || here.method_27852(class_2246.field_10500) || here.method_27852(class_2246.field_10477) || here.method_27852(class_2246.field_10436))
                p.set(i, h, j, d > 0.8 ? class_2246.field_10225.method_9564() : class_2246.field_10384.method_9564());
        }
        // These blocks go in after the overgrowth loop above so that they overwrite its ice at the
        // j0 end. Moving them earlier would bury them.
        p.set(ic, f + 1, j0 + 1, class_2246.field_10569.method_9564().method_11657(class_2741.field_12481, p.left()));
        p.set(ic - 1, f + 1, j0 + 1, class_2246.field_10244); p.set(ic + 1, f + 1, j0 + 1, class_2246.field_10244);
        p.set(ic, f + 2, j0, class_2246.field_10205);
        // warriors frozen in the ice at the hall's end
        frozenWarrior(p, ic - 2, f + 1, j0 + 3, 0, p.right);
        frozenWarrior(p, ic + 2, f + 1, j0 + 3, 2, p.right);
        frozenWarrior(p, ic, f + 2, j0 + 1, 3, p.right);

        // an opening in the i0 wall onto the passage down to the lake
        for (int j = -38; j <= -36; j++) for (int h = f + 1; h <= f + 3; h++) p.set(i0, h, j, class_2246.field_10124);
        // The end point (-12, -34) lies inside the lake cavern (centre -24, -32, i radius 14),
        // which links the hall to the lake.
        passage(p, new int[][]{{i0 - 1, f, -37}, {-8, f - 2, -36}, {-12, -8, -34}}, 2.2, 5, true);
        dress(p, JUNC, -34, f, 14, 19, 60, 34);
        glowFloor(p, -8, 20, -53, -15, f, 6);
        // lit niches in the cavern walls either side of the hall
        for (int k = 0; k < 4; k++) {
            int j = j0 + k * 8;
            for (int s = -1; s <= 1; s += 2) { int i = ic + s * 7; while (Math.abs(i - ic) < 20 && p.get(i, f + 4, j).method_26215()) i += s;
                for (int h = f + 3; h <= f + 5; h++) { p.set(i, h, j, LairBlocks.CLEAR_ICE.get()); p.set(i + s, h, j, h == f + 4 ? class_2246.field_10174 : LairBlocks.CLEAR_ICE.get()); } }
        }
        for (int[] c2 : new int[][]{{i0 + 1, -27}, {i1 - 1, -27}, {i0 + 1, -33}, {i1 - 1, -33}, {i0 + 1, -39}, {i1 - 1, -39}}) Lights.crystal(p, c2[0], f + 1, c2[1]);
    }

    /** A frozen warrior: a Remains body encased in clear ice when that mod is loaded and the body
     *  places, otherwise an armoured stand on a clear ice pedestal. */
    static void frozenWarrior(Plan p, int i, int y, int j, int k, class_2350 facing) {
        // The stand path below also runs when the mod is loaded but the body fails to place. Its
        // clear ice then overwrites the two cells cleared above.
        if (ModList.get().isLoaded("remains")) {
            class_2338 at = p.at(i, y, j);
            class_2338 back = at.method_10093(facing.method_10153());
            for (int dy = 0; dy <= 2; dy++) Scenes.put(p.level, back.method_10086(dy), LairBlocks.CLEAR_ICE.get().method_9564());
            Scenes.put(p.level, at, class_2246.field_10124.method_9564());
            Scenes.put(p.level, at.method_10084(), class_2246.field_10124.method_9564());
            if (Scenes.body(p.level, p.rnd, at, facing, k % 2 == 0 ? "FRESH" : "TATTERED", "FROZEN", "WALL", null, null, "ice_colossus", 0.4f)) {
                Scenes.encase(p.level, at, facing, LairBlocks.CLEAR_ICE.get().method_9564(), true);
                return;
            }
        }
        p.set(i, y, j, LairBlocks.CLEAR_ICE.get()); p.set(i, y + 1, j, LairBlocks.CLEAR_ICE.get());
        class_1531 stand = class_1299.field_6131.method_5883(p.level.method_8410(), class_3730.field_16471);
        // If the stand cannot be created, only the ice pedestal remains.
        if (stand == null) return;
        class_2338 at = p.at(i, y, j);
        // The 0.5 offsets centre the stand on its block.
        stand.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, facing.method_10144(), 0);
        class_1792[][] kits = {{class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660},
                {class_1802.field_8283, class_1802.field_8873, class_1802.field_8570, class_1802.field_8313},
                {class_1802.field_8283, class_1802.field_8523, class_1802.field_8218, class_1802.field_8660},
                {class_1802.field_8862, class_1802.field_8678, class_1802.field_8218, class_1802.field_8370}};
        // k picks the kit with k % 4 and the held item with k % 2, so callers can pass any
        // non-negative k.
        class_1792[] kit = kits[k % 4];
        // The order must match the kit columns: the item at index s goes into slot s.
        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        for (int s = 0; s < 4; s++) stand.method_5673(slots[s], new class_1799(kit[s]));
        stand.method_5673(class_1304.field_6173, new class_1799(k % 2 == 0 ? class_1802.field_8475 : class_1802.field_8371));
        stand.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
        p.level.method_8649(stand);
    }

    // ---- the frozen lake ----

    private static void lake(Plan p) {
        int f = -8, ci = -24, cj = -32;
        cavern(p, ci, cj, f, 14, 18, 14);
        for (int i = ci - 14; i <= ci + 14; i++) for (int j = cj - 18; j <= cj + 18; j++) {
            double r = Math.pow((i - ci) / 11.5, 2) + Math.pow((j - cj) / 15.0, 2);
            if (r > 1) continue;
            p.set(i, f, j, LairBlocks.CLEAR_ICE.get());   // clear ice floor
            for (int h = f - 6; h < f; h++) p.set(i, h, j, class_2246.field_10382);   // water beneath
            p.set(i, f - 7, j, p.rnd.method_43048(4) == 0 ? class_2246.field_10255 : class_2246.field_10384);
            // lights and scattered blocks down in the water
            if (Math.floorMod(i, 6) == 0 && Math.floorMod(j + (i / 6) * 3, 6) == 0) p.set(i, f - 3, j, class_2246.field_10174);
            else if (p.rnd.method_43048(18) == 0) p.set(i, f - 7, j, class_2246.field_10174);
            else if (p.rnd.method_43048(25) == 0) p.set(i, f - 6, j, class_2246.field_10166);
        }
        // a sunken walkway across the lake bed beneath the ice
        for (int dj = -7; dj <= 7; dj++) {
            // Beam height is 2 for |dj| <= 3, 1 for |dj| 4-5 and 0 (no beam) for |dj| 6-7.
            int beam = Math.abs(dj) > 5 ? 0 : Math.abs(dj) > 3 ? 1 : 2;
            int j = cj + dj;
            p.set(ci, f - 6, j, class_2246.field_10010.method_9564().method_11657(class_2741.field_12496, p.right.method_10166()));
            for (int s = -1; s <= 1; s += 2) {
                for (int b = 1; b <= beam; b++) p.set(ci + s * b, f - 6 + (b == beam ? 1 : 0), j, class_2246.field_9975);
                p.set(ci + s * (beam + 1), f - 4, j, class_2246.field_10569.method_9564().method_11657(class_2741.field_12481, s < 0 ? p.back() : p.front).method_11657(class_2741.field_12508, true));
            }
            if (Math.abs(dj) == 7) for (int h = f - 6; h <= f - 2; h++) p.set(ci, h, j, class_2246.field_10132.method_9564().method_11657(class_2741.field_12508, true));
        }
        for (int h = f - 5; h <= f - 1; h++) p.set(ci, h, cj, class_2246.field_10037);
        // a frozen fall down the cavern wall at the cj - 18 end
        int fj = cj - 18;
        for (int h = f; h <= f + 14; h++) for (int i = ci - 4; i <= ci + 4; i++) {
            double w = 4.0 - Math.abs(Math.sin(h / 2.5)) * 1.2;
            if (Math.abs(i - ci) > w) continue;
            // This walks inward from the wall until the first open cell; if none is found before
            // cj, the fall starts at cj. The layers are then laid into the open side.
            int j; for (j = fj; j < cj && !p.get(i, h, j).method_26215(); j++) {}
            // The fall is thickest in the middle: w = 4 on the centre line gives 1 + 2 = 3 blocks.
            int depth = 1 + (int) ((w - Math.abs(i - ci)) * 0.6);
            for (int k = 0; k < depth; k++) p.set(i, h, j + k, (h + i) % 3 == 0 ? LairBlocks.CLEAR_ICE.get().method_9564() : class_2246.field_10384.method_9564());
        }
        for (int k = 0; k < 12; k++) {   // ice columns around the shore
            double a = p.rnd.method_43058() * Math.PI * 2;
            // Radii 12.5 by 16.5 fall between the lake ice (11.5 by 15) and the cavern wall (14 by
            // 18), so the columns stand on the shore.
            int i = ci + (int) Math.round(Math.cos(a) * 12.5),
                j = cj + (int) Math.round(Math.sin(a) * 16.5);
            if (p.get(i, f + 1, j).method_26215()) {
                int hgt = 2 + p.rnd.method_43048(4);
                for (int h = 1; h <= hgt; h++) p.set(i, f + h, j, h == hgt ? LairBlocks.CLEAR_ICE.get() : class_2246.field_10225);
            }
        }
        dress(p, ci, cj, f, 14, 18, 70, 34);
        // The last waypoint (-48, -12, -22) lies inside the cathedral ellipse (u² + v² ≈ 0.89) at
        // floor height CF, so this passage joins the lake to the cathedral.
        passage(p, new int[][]{{ci - 6, f, cj + 14}, {-34, f - 1, -24}, {-42, -12, -25}, {-48, -12, -22}}, 2.4, 6, true);
    }

    // ---- the spring ----

    private static void spring(Plan p) {
        int f = -8, ci = -38, cj = -46;
        passage(p, new int[][]{{-30, f, -40}, {ci + 3, f, cj + 3}}, 2.0, 4, false);
        cavern(p, ci, cj, f, 7, 8, 7);
        for (int i = ci - 8; i <= ci + 8; i++) for (int j = cj - 9; j <= cj + 9; j++) {
            double r = Math.hypot((i - ci) / 4.0, (j - cj) / 5.0);
            // Only cells whose floor is still the plain cavern block with an open cell above are
            // changed, so carved passages are left alone.
            if (p.get(i, f + 1, j).method_26215() && p.get(i, f, j).method_27852(class_2246.field_10225))
                if (r < 1) { p.set(i, f, j, class_2246.field_10382); p.set(i, f - 1, j, class_2246.field_10382); p.set(i, f - 2, j, r < 0.5 ? class_2246.field_10092 : class_2246.field_37576); }   // the pool
                else { p.set(i, f, j, r < 1.6 ? class_2246.field_28681 : class_2246.field_28685);   // its rim
                       int k = p.rnd.method_43048(8);
                       if (r < 1.8 && k < 2) p.set(i, f + 1, j, k == 0 ? class_2246.field_10112 : class_2246.field_28680); }
        }
        for (int k = 0; k < 22; k++) {   // hanging growths off the roof
            int i = ci - 5 + p.rnd.method_43048(11), j = cj - 6 + p.rnd.method_43048(13);
            if (!p.get(i, f + 1, j).method_26215()) continue;
            int top = f + 1; while (top < f + 12 && p.get(i, top + 1, j).method_26215()) top++;
            if (top - f < 3) continue;
            // The bound is min(4, top - f - 2). It is at least 1 only because the check above
            // skips roofs less than 3 above the floor; with top - f = 3 it gives len = 1.
            int len = 1 + p.rnd.method_43048(Math.min(4, top - f - 2));
            for (int l = 0; l < len; l++) p.set(i, top - l, j, (l == len - 1 ? class_2246.field_28675 : class_2246.field_28676).method_9564().method_11657(class_2741.field_28716, p.rnd.method_43048(3) > 0));
        }
        Scenes.body(p.level, p.rnd, p.at(ci + 5, f + 1, cj + 3), p.back(), "BONES", "STARVED", "FLOOR", null, null, "ice_colossus", 0.9f);
    }

    // ---- the crevasse off the junction ----

    private static void crevasse(Plan p) {
        // fh(JUNC) = -3, the same floor as the hall.
        int f = fh(JUNC);
        passage(p, new int[][]{{JUNC, f, (int) jc(JUNC) + 2}, {JUNC - 1, f, 12}, {JUNC, f, 18}}, 2.4, 5, true);
        // the cleft, open up to the glacier surface
        for (int i = -6; i <= 18; i++) {
            double c = 22 + 1.5 * Math.sin(i / 3.0);
            // The cleft is 3 wide (half-width) at i = JUNC and narrows to 1.5 at i = 18 and i =
            // -6.
            double w = 3.0 - Math.abs(i - JUNC) / 12.0 * 1.5;
            for (int j = (int) Math.floor(c - w) - 1; j <= Math.ceil(c + w) + 1; j++) {
                int top = height(i, j);
                // It is cut to two above the glacier surface, or at least to f + 6, so the cleft
                // always opens to the sky.
                for (int h = f + 1; h <= Math.max(top + 2, f + 6); h++) {
                    // The walls lose 0.05 per block of height, e.g. 2 blocks narrower 40 up. The
                    // 0.8 floor keeps a slot open at the top.
                    double ww = w - (h - f) * 0.05;   // walls narrowing upward
                    if (Math.abs(j - c) <= Math.max(ww, 0.8)) p.set(i, h, j, class_2246.field_10124);
                }
                if (Math.abs(j - c) <= w) p.set(i, f, j, class_2246.field_10225);
            }
        }
        for (int k = 0; k < 4; k++) {   // frozen warriors along the walls
            // Warriors stand at i -3, 2, 7 and 12, alternating sides and facings.
            int i = -3 + k * 5, c = (int) Math.round(22 + 1.5 * Math.sin(i / 3.0));
            frozenWarrior(p, i, f + 1, c + (k % 2 == 0 ? -2 : 2), k, k % 2 == 0 ? p.right : p.left());
        }
        for (int k = 0; k < 14; k++) {   // remains scattered at the far end
            int i = -5 + p.rnd.method_43048(6), j = 21 + p.rnd.method_43048(3);
            if (p.get(i, f + 1, j).method_26215()) p.set(i, f + 1, j, p.rnd.method_43056() ? class_2246.field_10205 : class_2246.field_33510);
        }
        Scenes.container(p.level, p.rnd, p.at(-5, f + 1, 22), class_2246.field_10034.method_9564().method_11657(class_2741.field_12481, p.front), class_2960.method_60655("bestiary", "chests/the_dead"));
        for (int[] pit : new int[][]{{12, 21}, {3, 22}}) for (int di = 0; di <= 1; di++) for (int dj = 0; dj <= 1; dj++) for (int h = f - 3; h <= f; h++)   // two small pits in the floor
            p.set(pit[0] + di, h, pit[1] + dj, class_2246.field_27879);
        if (Scenes.body(p.level, p.rnd, p.at(1, f + 1, 23), p.back(), "TATTERED", "FROZEN", "FLOOR", null, null, "ice_colossus", 0.6f))
            Scenes.encase(p.level, p.at(1, f + 1, 23), p.back(), LairBlocks.CLEAR_ICE.get().method_9564(), false);
        for (int i = -4; i <= 16; i += 4) Lights.crystal(p, i, f + 1, (int) Math.round(22 + 1.5 * Math.sin(i / 3.0) + 2));
    }

    // ---- the cathedral ----

    private static void cathedral(Plan p) {
        // an elliptical dome about (CI, 0) with faceted walls
        for (int i = -85; i <= CI + CR_I + 3; i++) for (int j = -CR_J - 3; j <= CR_J + 3; j++) {
            double ang = Math.atan2(j, i - CI);
            double wob = 1.0 + 0.06 * Math.sin(ang * 6 + 0.7) + 0.04 * Math.sin(ang * 13);
            double u = (i - CI) / (CR_I * wob), v = j / (CR_J * wob);
            double r2 = u * u + v * v;
            if (r2 > 1) continue;
            for (int h = CF + 1; h <= CF + CR_H; h++) {
                double dh = (h - CF - 1) / (double) CR_H;
                if (r2 + dh * dh <= 1) p.set(i, h, j, class_2246.field_10124);
            }
            p.set(i, CF, j, patch(i, j) > 1.7 ? class_2246.field_10491.method_9564() : class_2246.field_10225.method_9564());
        }
        // a cleft through the roof up to the surface, with drifted floor beneath it
        for (int i = -72; i <= -46; i++) {
            // The cleft is 3.2 wide (half-width) at i = CI - 1 and narrows to 1.2 at both ends, i
            // = -72 and i = -46.
            double c = 1.5 * Math.sin(i / 5.0);
            double w = 3.2 - Math.abs(i - CI + 1) / 13.0 * 2;
            for (int j = (int) Math.floor(c - w); j <= Math.ceil(c + w); j++) {
                if (Math.abs(j - c) > w) continue;
                for (int h = 8; h <= height(i, j) + 3; h++) p.set(i, h, j, class_2246.field_10124);
                // Under the middle the drift is round(3.2 * 1.6 + 1) = 6 layers, and never fewer
                // than 1.
                int depth = (int) Math.round(Math.max(1, (w - Math.abs(j - c)) * 1.6 + 1));   // deeper drift under the middle of the cleft
                p.set(i, CF + 1, j, class_2246.field_10477.method_9564().method_11657(class_2741.field_12536, Math.min(6, depth)));
            }
        }
        for (int[] c2 : PILLARS) for (int h = CF + 1; h <= CF + CR_H; h++) {   // ice pillars, flared at the foot and near the top
            double dh = (h - CF - 1) / (double) CR_H;
            // This stops each pillar where it meets the scaled dome. For (-47, -13), u² + v² =
            // 0.21 + 0.25 = 0.46; the last level that passes has h - CF - 1 = 29 (dh² = 0.58,
            // total 1.04), so the pillar tops out at height 18.
            if (Math.pow((c2[0] - CI) / (double) CR_I, 2) + Math.pow(c2[1] / (double) CR_J, 2) + dh * dh > 1.05) break;   // stop where the pillar meets the dome
            // The radius is 2.2 + 2 * 0.8 = 3.8 at the foot, 2.2 from the third level up, and
            // widens by 0.12 per level above CF + 18. The ±6 scan covers the largest radius.
            double r = pillarRadius(h);
            for (int di = -6; di <= 6; di++) for (int dj = -6; dj <= 6; dj++)
                if (di * di + dj * dj <= r * r)
                    p.set(c2[0] + di, h, c2[1] + dj, (h + di + dj) % 4 == 0 ? LairBlocks.CLEAR_ICE.get().method_9564() : class_2246.field_10384.method_9564());
        }
        // a ring of low ice mounds topped with rime crystal
        for (int k = 0; k < 7; k++) {
            double ang = Math.PI * 2 * k / 7.0 + 0.4;
            int oi = CI + (int) Math.round(Math.cos(ang) * CR_I * 0.55), oj = (int) Math.round(Math.sin(ang) * CR_J * 0.55);
            for (int di = -2; di <= 2; di++) for (int dj = -2; dj <= 2; dj++) {
                double rr = Math.sqrt(di * di + dj * dj);
                if (rr > 2.3) continue;
                int hh = rr < 1.2 ? 3 : 2;
                for (int h = 1; h <= hh; h++)
                    p.set(oi + di, CF + h, oj + dj, h == hh && rr < 1 ? LairBlocks.RIME_CRYSTAL.get().method_9564() : (h + di + dj) % 3 == 0 ? class_2246.field_10384.method_9564() : class_2246.field_10225.method_9564());
            }
        }
        // a frozen fall down the back wall
        for (int h = CF + 1; h <= CF + 26; h++) for (int j = -6; j <= 6; j++) {
            double w = 6.0 - Math.abs(Math.sin(h / 3.0)) * 1.5;
            if (Math.abs(j) > w) continue;
            // The same scan as the lake fall, walking from i = -84 toward CI to find the wall
            // face.
            int i; for (i = -84; i < CI && !p.get(i, h, j).method_26215(); i++) {}
            int depth = 1 + (int) ((w - Math.abs(j)) * 0.5);
            for (int k = 0; k < depth; k++) p.set(i + k, h, j,
                    (h + j) % 3 == 0 ? LairBlocks.CLEAR_ICE.get().method_9564() : class_2246.field_10384.method_9564());
        }
        // dress and glowFloor run after the nest, frieze and ledge so their open-cell checks see
        // those builds.
        nest(p); ancestor(p); ledge(p); dress(p, CI, 0, CF, CR_I, CR_J, 160, 64);
        glowFloor(p, -82, CI + CR_I, -26, 26, CF, 6);
        // lit windows in the dome wall: two tiers of rays out from the centre to the wall
        for (int k = 0; k < 18; k++) {
            double a = k * Math.PI * 2 / 18.0 + 0.2;
            for (int lv : new int[]{4, 12}) {
            int h = CF + lv;
            double r = 0;
            int i = CI, j = 0;
            while (r < 34) {
                // Scaling i by CR_I / CR_J makes the ray trace the dome's ellipse. The cap at 34
                // ends it even if no wall is found.
                i = CI + (int) Math.round(Math.cos(a) * r * CR_I / CR_J);
                j = (int) Math.round(Math.sin(a) * r);
                if (!p.get(i, h, j).method_26215() && !pillar(i, h, j)) break;
                r += 0.5;
            }
            // One block further out (1.2) than the wall hit, so the light sits behind the clear
            // ice face.
            int i2 = CI + (int) Math.round(Math.cos(a) * (r + 1.2) * CR_I / CR_J), j2 = (int) Math.round(Math.sin(a) * (r + 1.2));
            // Only cells that fail the open test are replaced, so no window is placed in open air.
            for (int dh = -1; dh <= 1; dh++) if (!p.get(i, h + dh, j).method_26215()) {
                p.set(i, h + dh, j, LairBlocks.CLEAR_ICE.get());
                p.set(i2, h + dh, j2, dh == 0 ? class_2246.field_10174 : LairBlocks.CLEAR_ICE.get());   // the light behind the clear ice
            }
            }
        }
    }

    /** The cathedral's ice pillars, (i, j) of each centre. */
    private static final int[][] PILLARS = {{-47, -13}, {-47, 13}, {-66, -14}, {-66, 14}};

    private static double pillarRadius(int h) {
        return 2.2 + Math.max(0, 3 - (h - CF)) * 0.8 + Math.max(0, h - CF - 18) * 0.12;
    }

    /** True where (i, h, j) falls within one of the cathedral ice pillars. */
    private static boolean pillar(int i, int h, int j) {
        double r = pillarRadius(h);
        for (int[] c2 : PILLARS)
            if ((i - c2[0]) * (i - c2[0]) + (j - c2[1]) * (j - c2[1]) <= r * r) return true;
        return false;
    }

    /** The colossus nest: a stepped hollow in the cathedral floor, ringed by arching bones, with
     *  heaps of remains, a double hoard chest and a head on the rim. */
    private static void nest(Plan p) {
        int ni = -74;   // nest centre i
        for (int t = 0; t < 3; t++) {
            double ri = 8 - t * 2.2, rj = 11 - t * 3;
            for (int i = ni - 10; i <= ni + 10; i++) for (int j = -12; j <= 12; j++)
                if (Math.pow((i - ni) / ri, 2) + Math.pow(j / rj, 2) <= 1) {
                    p.set(i, -11 + t, j, t == 2 ? class_2246.field_10491.method_9564() : class_2246.field_10225.method_9564());
                    p.set(i, -10 + t, j, class_2246.field_10124);
                }
        }
        // arching bones around the nest
        for (int k = 0; k < 10; k++) {
            double a = 0.47123889803846897 + k * Math.PI * 1.7 / 9.0;
            double ca = Math.cos(a), sa = Math.sin(a);
            int lastI = Integer.MIN_VALUE, lastJ = 0;
            for (int h = 0; h <= 4; h++) {
                // The radius is 5.6 for the lower three levels, then 4.5 and 3.4.
                double r = h < 3 ? 5.6 : 5.6 - (h - 2) * 1.1;   // curving inward at the top
                var i = ni + (int) Math.round(ca * r);
                var j = (int) Math.round(sa * r * 1.35);
                // When the bone shifts sideways between two levels, an extra block one level lower
                // at the new position keeps it joined face to face.
                if (lastI != Integer.MIN_VALUE && (i != lastI || j != lastJ))
                    p.set(i, -9 + h, j, class_2246.field_10166);   // fill the step so the bone stays connected
                p.set(i, -8 + h, j, class_2246.field_10166);
                lastI = i; lastJ = j;
            }
        }
        // heaps of remains in the nest
        int[][] heap = new int[11][13];   // per-column heap height
        for (int k = 0; k < 70; k++) {
            // The sum of two uniform draws gives a triangular spread, so di runs -4..4 and dj runs
            // -5..5 with most hits near 0. Offsets of +5 and +6 keep the heap indices inside 11 by
            // 13.
            int di = p.rnd.method_43048(5) + p.rnd.method_43048(5) - 4, dj = p.rnd.method_43048(6) + p.rnd.method_43048(6) - 5;   // clustered toward the centre
            var i = ni + di; var j = dj;
            int hh = heap[di + 5][dj + 6];
            // The cap is 3 at the centre and falls by one for every 3 of |di| + |dj|. At a
            // distance of 6 it is 1, and at 9 (the largest reachable) it is 0, so nothing is
            // placed there.
            if (hh >= 3 - (Math.abs(di) + Math.abs(dj)) / 3) continue;
            int y; for (y = -11; y < -3 && !p.get(i, y, j).method_26215(); y++) {}
            // Draws 0-4 and 8-9 place the same block, so it takes 7 of the 12 outcomes.
            var r = p.rnd.method_43048(12);
            p.set(i, y, j, r < 5 ? class_2246.field_10205
                    : r < 8 ? class_2246.field_33510
                    : r < 10 ? class_2246.field_10205
                    : r < 11 ? class_2246.field_10234
                    : class_2246.field_10201);
            heap[di + 5][dj + 6] = hh + 1;
        }
        // the hoard: a double chest, both halves on the higher of their two floors
        int y = -11;
        // Both chest halves take the higher of their two first open heights, so the pair stays
        // level. The loop below fills the gap under the lower half.
        for (int dj = -1; dj <= 0; dj++) { int yy; for (yy = -11; yy < -4 && !p.get(ni + 4, yy, dj).method_26215(); yy++) {} y = Math.max(y, yy); }
        for (int dj = -1; dj <= 0; dj++) {
            for (int h = -11; h < y; h++) if (p.get(ni + 4, h, dj).method_26215()) p.set(ni + 4, h, dj, class_2246.field_10491);   // fill under the chest
            var q = p.at(ni + 4, y, dj);
            Scenes.put(p.level, q.method_10084(), class_2246.field_10124.method_9564());
            Scenes.container(p.level, p.rnd, q, class_2246.field_10034.method_9564().method_11657(class_2741.field_12481, p.front)
                    .method_11657(class_2741.field_12506, (dj == -1) == (p.front.method_10170() == p.right) ? class_2745.field_12574 : class_2745.field_12571), class_2960.method_60655("bestiary", "chests/beast_hoard"));
        }
        // This is a 16-step rotation: the angle is divided by 22.5, turned half-way with +8 and
        // wrapped by & 0xf (+ binds tighter than &). An angle of 90 gives 4 + 8 = 12.
        p.set(ni - 7, -8, 0, class_2246.field_10337.method_9564().method_11657(class_2741.field_12532, (int) (p.front.method_10144() / 22.5F) + 8 & 0xf));
        // Steps sit at i -66/-67, -68/-69 and -70/-71 at heights -11, -10 and -9, each matching
        // the ring it climbs onto.
        for (int t = 0; t < 3; t++) for (int j = -2; j <= 2; j++) {   // steps down into the nest
            p.set(ni + 8 - (int) (t * 2.2), -11 + t, j, class_2246.field_10225);
            p.set(ni + 7 - (int) (t * 2.2), -11 + t, j, class_2246.field_10225);
        }
    }

    // ---- the bone frieze along the cathedral wall ----

    private static void ancestor(Plan p) {
        int h0 = -6;   // frieze base height
        // a wavy spine of bone along the wall, with ribs hanging from it
        for (int i = -72; i <= -48; i++) {
            int sh = h0 + (int) Math.round(Math.sin((i - CI) / 7.0) * 2);
            var wj = wallJ(p, i, sh, 1);
            p.set(i, sh, wj, class_2246.field_10166.method_9564().method_11657(class_2741.field_12496, p.front.method_10166()));
            // Ribs hang every third station below i = -50 and step in by 1 and 2, then hang
            // straight.
            if ((i - CI) % 3 == 0 && i < -50) for (int k = 1; k <= 5; k++) p.set(i, sh - k, wj - (k < 3 ? k : 2), class_2246.field_10166);
        }
        // a bone mass at the end of the spine
        int si = -47, sj = wallJ(p, si, h0, 1);
        for (int di = 0; di <= 3; di++) for (int dj = -2; dj <= 0; dj++) for (int dh = -1; dh <= 1; dh++)
            p.set(si + di, h0 + dh, sj + dj, class_2246.field_10166);
        p.set(si + 1, h0, sj - 2, class_2246.field_22110);
        for (int di = 4; di <= 6; di++) { p.set(si + di, h0 + 1, sj - 1, class_2246.field_10166); p.set(si + di, h0 - 2, sj - 1, class_2246.field_10166); }
    }

    /** Walks out from the axis in direction s while the next block is air; returns the last open j. */
    private static int wallJ(Plan p, int i, int h, int s) {
        // Capped at ±40, so if no wall is found the result is 40 in the direction s.
        var j = 0; while (Math.abs(j) < 40 && p.get(i, h, j + s).method_26215()) j += s;
        return j;
    }

    /** The ledge at the cathedral's near side, with a stair down to the cathedral floor. */
    private static void ledge(Plan p) {
        // fh(-34) = -round(54 / 5.5) = -10, the tunnel floor where it ends, so the ledge continues
        // the tunnel.
        int f = fh(-34);
        for (int i = -41; i <= -33; i++) for (int j = -6; j <= 6; j++) {
            for (int h = -12; h <= f; h++) p.set(i, h, j, h == f ? class_2246.field_10225.method_9564() : ice(p.rnd, i, h, j));
            for (int h = f + 1; h <= f + 4; h++) p.set(i, h, j, class_2246.field_10124);
        }
        // The stair loop below runs after this one and clears f + 1 to f + 4 over j -6..-4. Any
        // lip block placed at j = -4, i = -41 is therefore removed, and the stair side stays open.
        // Keep this order.
        for (int j = -6; j <= 6; j++) if (p.rnd.method_43048(3) > 0 && j > -5) p.set(-41, f + 1, j, class_2246.field_10384);   // a broken lip along the edge, leaving the stair side open
        // k runs to f + 12 = 2, giving three steps at i -41, -42 and -43 with tops at -10, -11 and
        // -12, down to the cathedral floor CF.
        for (int k = 0; k <= f - (-12); k++) for (int j = -6; j <= -4; j++) {   // steps down to the cathedral floor
            int i = -41 - k;
            for (int h = -12; h <= f - k; h++) p.set(i, h, j, class_2246.field_10225);
            for (int h = f - k + 1; h <= f - k + 4; h++) p.set(i, h, j, class_2246.field_10124);
        }
        Lights.crystal(p, -34, f + 1, 5);
        Lights.crystal(p, -34, f + 1, -5);
    }
}
