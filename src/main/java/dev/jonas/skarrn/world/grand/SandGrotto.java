/*
 * Builds a sand grotto into the level around an origin moved 35 blocks from c along a chosen
 * direction. build first settles that direction with inDesert. It then runs butte, facade, hall,
 * pit, descent, dunes and keepers in that order on one shared Plan, so each later stage carves
 * into or repaints blocks the earlier ones set; hall calls wallPaint and chamber, and descent
 * calls dartTrap. Every position is an (i, y, j) triple handed to the Plan, with y relative to the
 * origin's height, and the butte spans i from -102 up to its face at BUTTE_I. rock supplies the
 * banded fill that the butte, the cells, the stairwell and the pit shell share.
 */
package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.Tomb;
import dev.jonas.skarrn.beasts.TombTraps;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2771;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6544;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * The sand maw's grotto: a sandstone butte with a columned facade and
 * flanking wings, a hall of posts and side cells inside it, a spiral stair
 * down to the sand maw's pit, and loose dunes out front.
 */
final class SandGrotto {

    // The butte's east face and crown height.
    static final int BUTTE_I = -6;
    /**
     * BUTTE_H is the height of the butte's middle; butte() lowers it by 5 or 10 toward the rim and
     * by a further 6 in narrow notches, so the top of a column there ranges from 18 (34 - 10 - 6)
     * up to 34.
     */
    static final int BUTTE_H = 34;

    // The pit: floor level, centre, radius and height of the bell.
    static final int PIT = -26;
    /**
     * PIT_CI puts the bell's centre 68 blocks in along i, at j 0, and PIT is the y of its walking
     * floor; descent() lays its landing and exit corridor at y -27, the same level as the top of
     * the bell's floor fill at PIT - 1.
     */
    static final int PIT_CI = -68;
    /**
     * PR is the bell's horizontal radius and PH its height above the floor; the wagon ring (PR -
     * 5), the post rings, the galleries (PR - 2 to PR + 14), the litter range and the paved strip
     * in pit() are all derived from PR.
     */
    static final int PR = 20, PH = 16;

    private SandGrotto() {}

    // ---------- style palette ----------

    private static class_2680 rock(class_5819 r, int y) {
        // Picks a block by two-block band, repeating every 12 blocks. Java's y / 2 rounds toward
        // zero, so y -1, 0 and 1 all fall in band 0, which makes that band three blocks thick.
        // Example: y 5 gives 2, so band 2, which draws from r and gives field_10184 one time in
        // three and field_10483 otherwise; y -5 gives -2, floorMod 4, the block shared by cases 1
        // and 4. Only band 2 draws from r.
        int band = Math.floorMod(y / 2, 6);
        return switch (band) {
            case 0 -> class_2246.field_10344.method_9564();
            case 1, 4 -> class_2246.field_9979.method_9564();
            case 2 -> r.method_43048(3) == 0 ? class_2246.field_10184.method_9564()
                    : class_2246.field_10483.method_9564();
            case 3 -> class_2246.field_10415.method_9564();
            default -> class_2246.field_10467.method_9564();
        };
    }

    // ---------- entry ----------

    static void build(class_5281 level, class_5819 rnd, class_2338 c) {
        // Turn the facade toward the desert.
        class_2350 d = inDesert(level, c, Grand.facing(level, rnd, c, "sand_maw_grotto"));
        Plan p = new Plan(level, rnd, c.method_10079(d, 35), d);

        // Order matters because every stage overwrites the last: the facade and hall carve into
        // the butte's rock, descent runs after pit so its exit corridor cuts the bell's shell, and
        // keepers come last, after every block is set.
        butte(p);
        facade(p);
        hall(p);
        pit(p);
        descent(p);
        dunes(p);
        keepers(p);

        // After all stages, p.line is given a test for y <= 0 and the rock palette keyed on each
        // position's y.
        p.line(q -> q.method_10264() <= 0, q -> rock(p.rnd, q.method_10264()));
        // Lights.check is given the grotto's name, three ranges (-110..30, -40..40, -45..45) and a
        // run of (i, y, j) probe points with labels, from in front of the face through the hall
        // and stairwell down to the pit floor at y -26.
        Lights.check(p, "sand_maw_grotto",
                -110, 30, -40, 40, -45, 45,
                new int[]{14, 1, 0}, "hall",
                new int[]{-12, 1, 0}, "chamber",
                new int[]{-16, 1, -14}, "stairtop",
                new int[]{-35, 1, 0}, "k3",
                new int[]{-45, -2, 3}, "k8",
                new int[]{-42, -7, -3}, "k13",
                new int[]{-44, -12, 3}, "k18",
                new int[]{-42, -17, -3}, "k23",
                new int[]{-43, -22, 3}, "k26",
                new int[]{-46, -25, -1}, "exit",
                new int[]{-50, -26, 0}, "pit",
                new int[]{-50, -26, 0}, "pitmid",
                new int[]{-62, -26, 0}, "tunnel",
                new int[]{-98, -26, 0});
        // Both the arena scene and the den are anchored at the bell's centre on its floor,
        // (PIT_CI, PIT, 0), once every block is in place.
        Scenes.arenaDead(level, p.rnd, p.at(PIT_CI, PIT, 0), 6, 17, 4,
                "sand_maw", "CRUSHED", "MAULED", "MUMMIFIED", "BISECTED");
        Beasts.den(level, "sand_maw", p.at(PIT_CI, PIT, 0));
    }

    /**
     * Tag key built from the identifier opus:has_sand_maw_grotto; inDesert counts the sample
     * points whose lookup result matches it through method_40220.
     */
    private static final class_6862<class_1959> DESERT =
            class_6862.method_40092(class_7924.field_41236,
                    class_2960.method_60655("opus", "has_sand_maw_grotto"));

    // Hall span, half-width and height; stairwell centre and radius.
    static final int HI0 = -10;
    static final int HI1 = -32;
    static final int HW = 9;
    static final int HH = 10;
    static final int SI = -43;
    static final int SR = 5;

    /** Turn to the side with the most desert; falls back to the wanted side if
     *  biomes can't be surveyed, or if none of the four sides has any. */
    private static class_2350 inDesert(class_5281 level, class_2338 c, class_2350 wanted) {
        try {
            // Any RuntimeException thrown while fetching these or while sampling reaches the catch
            // below, which returns wanted unchanged.
            class_1966 src = level.method_8410().method_14178().method_12129().method_12098();
            class_6544.class_6552 sampler = level.method_8410().method_14178().method_41248().method_42371();
            class_2350 best = wanted;
            // most starts at -1, so the first side tried (k 0, which is wanted itself) is taken
            // even with a count of zero. A later side replaces it only with a strictly higher
            // count, so ties keep the earlier side. Example: counts 5, 7, 7, 2 choose the k 1
            // side.
            int most = -1;
            for (int k = 0; k < 4; k++) {
                // Adding k to wanted's index mod 4 visits each of the four values method_10139
                // accepts exactly once, starting with wanted.
                class_2350 d = class_2350.method_10139((wanted.method_10161() + k) % 4);
                int n = 0;
                // Twelve samples per side: at 10, 40, 70 and 100 blocks out along d, each on the
                // centre line and 36 to either side, so n ranges from 0 to 12.
                for (int i : new int[]{-10, -40, -70, -100})
                    for (int j : new int[]{-36, 0, 36}) {
                        class_2338 q = c.method_10079(d, i).method_10079(d.method_10170(), j);
                        // x, y and z are each shifted right by 2 before the lookup, and every
                        // sample uses c's own height for y rather than the ground height at that
                        // point.
                        if (src.method_38109(q.method_10263() >> 2, c.method_10264() >> 2,
                                q.method_10260() >> 2, sampler).method_40220(DESERT))
                            n++;
                    }
                if (n > most) { most = n; best = d; }
            }
            return best;
        } catch (RuntimeException e) {
            return wanted;
        }
    }

    // ---------- the butte ----------

    private static void butte(Plan p) {
        // The footprint is an ellipse centred at i -54, j 0 with semi-axes 48 along i and 38 along
        // j, so its near end falls exactly on BUTTE_I (-54 + 48 = -6).
        final double ci0 = -54, cj0 = 0, rx = 48, ry = 38;
        for (int i = -102; i <= -6; i++)
            for (int j = -40; j <= 40; j++) {
                double ang = Math.atan2(j, i - ci0);
                // wob changes the radius by angle, by up to 19 percent (amplitudes 0.12 and 0.07,
                // with 5 and 11 lobes); dividing the normalised distance by wob pushes the point
                // where e passes 1 further out wherever wob > 1, which gives the rim its lobes.
                double wob = 1.0 + 0.12 * Math.sin(ang * 5 + 1.3) + 0.07 * Math.sin(ang * 11);
                double e = Math.sqrt(Math.pow((i - ci0) / rx, 2) + Math.pow((j - cj0) / ry, 2)) / wob;
                // Outside the rim, columns are dropped except in the four rows before the face (i
                // >= -9). There a wedge applies instead, |j| <= 24 + 2·(-6 - i): 30 at i -9 and 24
                // at i -6. Wedge columns are kept even when e > 1, and then take the lowest step.
                if (e > 1.0 && i < BUTTE_I - 3) continue;
                if (i >= BUTTE_I - 3 && Math.abs(j) > 24 + (BUTTE_I - i) * 2) continue;
                // Taper: full height to e=.75, then stepping down to the rim.
                int step = e < .75 ? 0 : e < .88 ? 5 : 10;
                // Example: e 0.8 gives step 5 and top 29, or 23 where |sin(9·ang)| passes 0.93,
                // which happens only in thin notches at regular angles.
                int top = BUTTE_H - step - (Math.abs(Math.sin(ang * 9)) > .93 ? 6 : 0);
                // Each kept column is rewritten from y -40 to top and set to field_10124 from top
                // + 1 to 40, so whatever stood in that 81-block range is replaced.
                for (int y = -40; y <= top; y++)
                    p.set(i, y, j, rock(p.rnd, y));
                for (int y = top + 1; y <= 40; y++)
                    p.set(i, y, j, class_2246.field_10124);
                // Surface touches are drawn after the column is written: one column in five has
                // its top swapped for field_10102, and one in forty gets field_10428 on top + 1.
                if (p.rnd.method_43048(5) == 0) p.set(i, top, j, class_2246.field_10102);
                if (p.rnd.method_43048(40) == 0) p.set(i, top + 1, j, class_2246.field_10428);
            }
        // A sandy apron around the butte's foot.
        for (int i = BUTTE_I - 110; i < BUTTE_I - 3; i++)
            for (int j = -54; j <= 54; j++) {
                double ang = Math.atan2(j, i - ci0);
                double wob = 1.0 + 0.12 * Math.sin(ang * 5 + 1.3) + 0.07 * Math.sin(ang * 11);
                double e = Math.sqrt(Math.pow((i - ci0) / rx, 2) + Math.pow((j - cj0) / ry, 2)) / wob;
                // out turns the distance past the rim into roughly blocks: e 1.1 gives out 4.2.
                // Only 0 < out <= 13 (e up to about 1.31) gets an apron, so the apron is a band
                // that follows the lobed rim. The i loop stops short of the wedge rows, so no
                // apron is built in front of the face.
                double out = (e - 1.0) * 42;
                if (out <= 0 || out > 13) continue;
                class_2338 w = p.at(i, 0, j);
                // ground is the heightmap height at this column minus the origin's y, putting it
                // in plan height. If it lies above top, the fill loop runs zero times and the
                // column is left alone.
                int ground = p.level.method_8624(class_2902.class_2903.field_13195,
                        w.method_10263(), w.method_10260()) - p.o.method_10264();
                // top falls from about 10.4 at the rim to 0 at out 13, rippled by ±1.2 and capped
                // at 22. Example: out 4 gives (13 - 4)·0.8 = 7.2 plus ripple, so a top of 6 to 8.
                int top = (int) Math.round(Math.min(22, (13 - out) * .8 + 1.2 * Math.sin(i / 3.3 + j / 4.9)));
                for (int y = ground; y <= top; y++) {
                    // The top block is always field_10102. Below it, one block in six
                    // (method_43048(6) is 0) is field_9979 if it lies more than two under the top,
                    // or a rock band block if closer; the rest are field_10102.
                    p.set(i, y, j, y != top && p.rnd.method_43048(6) <= 0
                            ? (y < top - 2 ? class_2246.field_9979.method_9564() : rock(p.rnd, y))
                            : class_2246.field_10102.method_9564());
                }
            }
        // The terraced approach ramp up to the precinct floor.
        for (int j = -30; j <= 30; j++)
            for (int k = 0; k < 3; k++) {
                // The steps sit at i -5, -4 and -3 and are three, two and one blocks high (y
                // 0..2-k). The tallest step is left out for |j| <= 18, and the precinct floor
                // below resets y 0 and clears y 1..3 for |j| <= 12. So the full three-step terrace
                // stands only at 19 <= |j| <= 30, and the two lower steps only at 13 <= |j| <= 18.
                if (Math.abs(j) <= 18 && k == 0) continue;
                for (int y = 0; y <= 2 - k; y++)
                    p.set(BUTTE_I + 1 + k, y, j, class_2246.field_10102);
            }
        // The precinct floor.
        for (int j = -12; j <= 12; j++)
            for (int k = 0; k <= 8; k++) {
                int i = BUTTE_I + 1 + k;
                p.set(i, 0, j, class_2246.field_10102);
                // Fills downward with field_9979 until Settle.solid accepts the block or 12 blocks
                // are done, so the floor rests on whatever ground lies within y -1..-12.
                for (int y = -1; y >= -12 && !Settle.solid(p.get(i, y, j)); y--)
                    p.set(i, y, j, class_2246.field_9979);
                // Opens three blocks of headroom, touching only cells that method_26215 reports
                // false for.
                for (int y = 1; y <= 3; y++)
                    if (!p.get(i, y, j).method_26215()) p.set(i, y, j, class_2246.field_10124);
            }
    }

    // ---------- the grand facade ----------

    private static void facade(Plan p) {
        // The porch is opened at i -6 and -7, a backing is set at -8, and the door is cut through
        // -8..-10 later; the door must come after the backing, or the backing would close it.
        int fi = BUTTE_I; // building face
        // Clear the porch, two blocks deep.
        for (int j = -11; j <= 11; j++)
            for (int y = 0; y <= 28; y++)
                for (int di = 0; di <= 1; di++)
                    p.set(fi - di, y, j, class_2246.field_10124);
        // Wall body beyond the porch.
        for (int j = -11; j <= 11; j++)
            for (int y = 0; y <= 28; y++)
                p.set(fi - 2, y, j, class_2246.field_10483);

        // Porch floor + columns.
        for (int j = -10; j <= 10; j++) {
            p.set(fi, 0, j, class_2246.field_10518);
            p.set(fi - 1, 0, j, class_2246.field_10518);
        }
        // Columns stand at j ±3, ±6 and ±9, with j 0 skipped for the doorway; each has one block
        // at y 1 and 11 and another for y 2..10.
        for (int j = -9; j <= 9; j += 3) {
            if (Math.abs(j) == 0) continue; // the doorway
            for (int y = 1; y <= 11; y++)
                p.set(fi, y, j, y == 1 ? class_2246.field_10117.method_9564()
                        : (y == 11 ? class_2246.field_10117.method_9564() : class_2246.field_10413.method_9564()));
        }
        // Entablature.
        for (int j = -10; j <= 10; j++) {
            p.set(fi, 12, j, class_2246.field_10518);
            // The second course alternates by the parity of j, giving 11 positions of field_10117
            // across j -10..10; a row of slab-like blocks with a property set goes one step out at
            // i -5.
            p.set(fi, 13, j, Math.abs(j) % 2 == 0 ? class_2246.field_10117.method_9564()
                    : class_2246.field_10518.method_9564());
            // Top slabs along the front edge.
            p.set(fi + 1, 13, j, class_2246.field_10624.method_9564()
                    .method_11657(net.minecraft.class_2741.field_12485, net.minecraft.class_2771.field_12679));
        }
        // The stepped pediment above the entablature.
        for (int j = -6; j <= 6; j++) {
            // Each column of the pediment rises to y 14 + h/2 with h = 6 - |j|: 17 at j 0, 16 at
            // |j| 1 and 2, 15 at |j| 3 and 4, and 14 at |j| 5 and 6, and its topmost block is the
            // oriented one. The j 0 top at y 17 is overwritten afterwards by the framing band.
            int h = 6 - Math.abs(j);
            for (int y = 14; y <= 14 + h / 2; y++)
                p.set(fi, y, j, y == 14 + h / 2
                        ? class_2246.field_10420.method_9564()
                        .method_11657(net.minecraft.class_2741.field_12481, j > 0 ? p.left() : p.right)
                        : class_2246.field_10483.method_9564());
        }
        // Only k -1 and +1 run. Each side gets pilasters at j ±3 and ±9 from y 18 to 25 and a
        // sloped edge for j 7..10 at y 26 - (10 - j)/2, which gives 26, 26, 25 and 25 for j 10, 9,
        // 8 and 7.
        for (int k = -1; k <= 1; k++) {
            if (k == 0) continue;
            for (int y = 18; y <= 25; y++) p.set(fi, y, k * 3, class_2246.field_10413);
            for (int y = 18; y <= 25; y++) p.set(fi, y, k * 9, class_2246.field_10413);
            for (int j = 7; j <= 10; j++)
                p.set(fi, 26 - (10 - j) / 2, k * j, class_2246.field_10420.method_9564()
                        .method_11657(net.minecraft.class_2741.field_12481, k > 0 ? p.left() : p.right));
        }
        // The bands framing the upper panel.
        for (int j = -3; j <= 3; j++) {
            p.set(fi, 17, j, class_2246.field_10518);
            p.set(fi, 26, j, class_2246.field_10518);
        }
        for (int j = -2; j <= 2; j++) p.set(fi, 27, j, class_2246.field_10624);
        p.set(fi, 28, 0, class_2246.field_10117);
        p.set(fi, 29, 0, class_2246.field_42752);
        // A strip behind the upper panel's centre.
        for (int y = 18; y <= 25; y++) for (int j : new int[]{0}) p.set(fi - 1, y, j, class_2246.field_10483);
        // The door through the wall.
        for (int j = -1; j <= 1; j++)
            for (int y = 1; y <= 7; y++)
                for (int di = 2; di <= 4; di++)
                    p.set(fi - di, y, j, class_2246.field_10124);
        // A lintel above the door, two blocks wider than the three-wide opening.
        for (int j = -2; j <= 2; j++) p.set(fi - 2, 8, j, class_2246.field_10292);

        // Flanking wings, each with its own small front.
        for (int s = -1; s <= 1; s += 2) {
            // gj puts the wings at j ±17, so each wing's nine-wide opening spans |j| 13..21. This
            // lies clear of the porch's |j| <= 11 and inside the butte's front wedge.
            int gj = s * 17;
            for (int dj = -4; dj <= 4; dj++) for (int y = 0; y <= 13; y++)
                for (int di = 0; di <= 3; di++)
                    p.set(fi - di, y, gj + dj, class_2246.field_10124);
            for (int dj = -4; dj <= 4; dj++) for (int y = 0; y <= 13; y++)
                p.set(fi - 4, y, gj + dj, class_2246.field_10483);
            // Floor and the stepped back of the wing.
            for (int dj = -3; dj <= 3; dj++) for (int di = 0; di <= 3; di++)
                p.set(fi - di, 0, gj + dj, class_2246.field_10361);
            // Inside each wing the back steps toward the front: five wide up to y 9 at i -9, three
            // wide up to y 7 at i -8, then upper courses at i -8 for y 8..10 and a crest from y 11
            // to 13.
            for (int y = 1; y <= 9; y++) for (int dj = -2; dj <= 2; dj++)
                p.set(fi - 3, y, gj + dj,
                        Math.abs(dj) == 2 ? class_2246.field_10361.method_9564()
                                : class_2246.field_10467.method_9564());
            for (int y = 1; y <= 7; y++) for (int dj = -1; dj <= 1; dj++)
                p.set(fi - 2, y, gj + dj, class_2246.field_10467);
            // The wing's two short columns.
            for (int dj : new int[]{-1, 1}) {
                for (int y = 1; y <= 3; y++) p.set(fi, y, gj + dj, class_2246.field_9979);
                p.set(fi - 1, 4, gj + dj, class_2246.field_9979);
                p.set(fi, 4, gj + dj, class_2246.field_10007);
            }
            // Upper courses and crest of the wing.
            for (int y = 8; y <= 10; y++) for (int dj = -1; dj <= 1; dj++)
                p.set(fi - 2, y, gj + dj,
                        y == 10 ? class_2246.field_10292.method_9564() : class_2246.field_10467.method_9564());
            p.set(fi - 1, 8, gj, class_2246.field_10630);
            p.set(fi - 1, 9, gj, class_2246.field_10292);
            for (int y = 11; y <= 13; y++) p.set(fi - 2, y, gj, class_2246.field_10518);
            p.set(fi - 2, 11, gj - 1, class_2246.field_10624);
            p.set(fi - 2, 11, gj + 1, class_2246.field_10624);
        }
    }

    // ---------- the keepers ----------

    private static void keepers(Plan p) {
        // Positions follow what hall() and descent() build. Guards stand at i -13, -19 and -25 on
        // j ±3, between the aisle and the posts at j ±6. The mummies use the same ci and side
        // formulas that hall() passes to chamber, so they stand at the four cell centres (i -16 or
        // -26, j ±14). The jackals are at i -35 on j ±1 inside the stair corridor, and the priest
        // is on the aisle at i -27.
        net.minecraft.class_5281 level = p.level;
        // Honour guard along the hall.
        for (int k = 0; k < 3; k++) for (int s = -1; s <= 1; s += 2)
            Tomb.post(level, "guard", p.at(-13 - k * 6, 1, s * 3));
        // Mummies in the side cells.
        for (int k = 0; k < 4; k++)
            Tomb.post(level, "mummy", p.at(-16 - (k / 2) * 10, 1, (k % 2 == 0 ? -1 : 1) * 14));
        // The jackals at the stair passage.
        for (int s = -1; s <= 1; s += 2) Tomb.post(level, "jackal", p.at(-35, 1, s));
        // The priest before the far gate.
        Tomb.post(level, "priest", p.at(-27, 1, 0));
    }

    // ---------- the hall ----------

    private static void hall(Plan p) {
        // The hall runs 23 blocks from i -10 back to -32 and is 19 wide (j -9..9), with its
        // ceiling at y 10; the walls go one block outside these bounds.
        int i1 = -10, i0 = -32;
        for (int i = i0; i <= i1; i++)
            for (int j = -9; j <= 9; j++) {
                boolean aisle = Math.abs(j) <= 2;
                boolean border = Math.abs(j) == 3;
                // The floor has a three-wide aisle that alternates by the parity of i, a border
                // line at |j| 3, and a checker elsewhere. For negative values i % 2 and (i + j) %
                // 2 give 0 or -1, so == 0 still picks out the even cases.
                p.set(i, 0, j, aisle ? (i % 2 == 0 ? class_2246.field_10518 : class_2246.field_10483)
                        .method_9564() : border ? class_2246.field_10328.method_9564()
                        : ((i + j) % 2 == 0 ? class_2246.field_10467.method_9564()
                        : class_2246.field_10361.method_9564()));
                for (int y = 1; y < 10; y++) p.set(i, y, j, class_2246.field_10124);
                // Each ceiling cell is field_10096 with chance 1 in 14 and field_10409 otherwise.
                p.set(i, 10, j, p.rnd.method_43048(14) == 0
                        ? class_2246.field_10096.method_9564() : class_2246.field_10409.method_9564());
            }
        // Side walls.
        for (int i = i0 - 1; i <= i1 + 1; i++)
            for (int s = -1; s <= 1; s += 2)
                wallPaint(p, i, s * 10, i);
        // End walls.
        for (int j = -9; j <= 9; j++) {
            // Side walls pass k = i and end walls pass k = j, so the glyph pattern steps along
            // each wall's own run. This painting comes before the entrance passage, the cell doors
            // and the far gate, which cut through it.
            wallPaint(p, i1 + 1, j, j);
            wallPaint(p, i0 - 1, j, j);
        }
        // The entrance passage from the facade door.
        for (int i = -7; i >= -10; i--)
            for (int j = -1; j <= 1; j++)
                for (int y = 1; y <= 5; y++)
                    p.set(i, y, j, class_2246.field_10124);

        // Eight posts in two rows, each with a brazier toward the aisle.
        for (int k = 0; k < 4; k++)
            for (int s = -1; s <= 1; s += 2) {
                // Posts stand at i -14, -19, -24 and -29 on j ±6. Each fills a 3×3 from y 1 to 9
                // but skips the corners for y 2..6, which leaves a plus-shaped shaft between a
                // square base and a square head.
                int ci = -14 - k * 5;
                int cj = s * 6;
                for (int di = -1; di <= 1; di++)
                    for (int dj = -1; dj <= 1; dj++)
                        for (int y = 1; y < 10; y++) {
                            if (di != 0 && dj != 0 && y > 1 && y < 7) continue;
                            // y 1 is the base, y 4 and 5 form one band, y 7, 8 and 9 are the head
                            // courses, and y 2, 3 and 6 use the plain block.
                            class_2680 b = y == 1 ? class_2246.field_10292.method_9564()
                                    : (y == 4 || y == 5
                                    ? (di != 0 && dj != 0 ? class_2246.field_10467 : class_2246.field_10184).method_9564()
                                    : (y == 7 ? class_2246.field_10235.method_9564()
                                    : (y == 8 ? class_2246.field_10014.method_9564()
                                    : (y == 9 ? class_2246.field_10361.method_9564()
                                    : class_2246.field_10467.method_9564()))));
                            p.set(ci + di, y, cj + dj, b);
                        }
                // Arms at the post's top.
                p.set(ci + 2, 9, cj, class_2246.field_10361);
                p.set(ci - 2, 9, cj, class_2246.field_10361);
                p.set(ci, 9, cj + 2, class_2246.field_10361);
                p.set(ci, 9, cj - 2, class_2246.field_10361);
                // The brazier sits at ci - 2 on j ±3, between the post row and the aisle.
                Lights.brazier(p, ci - 2, 1, s * 3, class_2246.field_10361.method_9564());
            }
        // The side cells, each opening from the hall.
        for (int k = 0; k < 4; k++)
            chamber(p, -16 - (k / 2) * 10, k % 2 == 0 ? -1 : 1, k);
        // A row of points across the aisle before the far gate.
        for (int j = -1; j <= 1; j++) {
            // The three-wide row lies on the aisle at i -30, three blocks before the gate wall at
            // i -33.
            p.set(-30, 0, j, class_2246.field_10361.method_9564());
            p.set(-30, 1, j, class_2246.field_28048.method_9564());
        }
        // The far gate: a round arch in the end wall.
        int wi = -33;
        for (int j = -8; j <= 8; j++)
            for (int y = 0; y <= 9; y++) {
                // r is measured from a point 3.5 above the floor on the centre line. Below 3.2 is
                // the opening, then come three rings out to 6.8, and past that nothing is set.
                // Example: j 0, y 8 gives r 4.5, the second solid ring; j 0, y 0 gives 3.5, so the
                // floor under the arch's centre takes the inner ring block.
                double r = Math.hypot(j, y - 3.5);
                class_2680 b = r < 3.2 ? class_2246.field_10124.method_9564()
                        : r < 4.4 ? class_2246.field_10328.method_9564()
                        : r < 5.6 ? class_2246.field_10184.method_9564()
                        : r < 6.8 ? class_2246.field_10518.method_9564() : null;
                if (b != null) {
                    if (r < 3.2) {
                        // the passage: clear from the floor up
                        if (y >= 1) for (int d = 0; d <= 4; d++) p.set(wi - d, y, j, class_2246.field_10124);
                    } else {
                        p.set(wi, y, j, b);
                        // The inner ring also gets a lining block one step toward the hall at i
                        // -32, for y >= 1.
                        if (r < 4.4 && y >= 1) p.set(wi + 1, y, j, class_2246.field_10415.method_9564());
                    }
                }
            }
        // Points hanging under the arch's crown.
        for (int k = 0; k < 14; k++) {
            // Fourteen points on a circle of radius 2.6 around the arch centre. Only those above y
            // 2 are tried, and each needs an open cell whose upper neighbour passes method_51366.
            // Example: k 3 gives an angle of about 1.35, so j is round(0.58) = 1 and y is
            // round(6.04) = 6; there r is about 2.7 (open), and the block above, at r about 3.6,
            // is the inner ring.
            double a = k * Math.PI * 2 / 14;
            int j = (int) Math.round(Math.cos(a) * 2.6);
            int y = (int) Math.round(3.5 + Math.sin(a) * 2.6);
            if (y > 2 && p.get(wi, y, j).method_26215() && p.get(wi, y + 1, j).method_51366())
                p.set(wi, y, j, class_2246.field_28048.method_9564()
                        .method_11657(net.minecraft.class_2741.field_28062, net.minecraft.class_2350.field_11033));
        }
        // Sconces down the side walls.
        for (int i = -11; i >= -31; i -= 5)
            for (int s = -1; s <= 1; s += 2)
                if (p.get(i, 6, s * 9).method_26215()) Lights.sconce(p, i, 6, s * 9);
        // Lights flanking the far gate.
        p.set(wi + 1, 7, -5, class_2246.field_10117);
        p.set(wi + 1, 7, 5, class_2246.field_10117);
        Lights.sconce(p, wi + 1, 4, -6);
        Lights.sconce(p, wi + 1, 4, 6);
    }

    /** One wall column: a dark base, a glyph band picked by k, a stripe and
     *  upper courses. */
    private static void wallPaint(Plan p, int i, int j, int k) {
        // Writes y 0..10 of one column: the base at y 0 and 1, the glyph band at y 3 and 4,
        // stripes at y 5 and y 8, and the plain block elsewhere, y 10 included.
        for (int y = 0; y <= 10; y++) {
            class_2680 b;
            if (y <= 1) b = class_2246.field_10361.method_9564();
            else if (y == 3 || y == 4) {
                // floorMod keeps m in 0..5 for negative k. One position in every three along a
                // wall gets a glyph block (m 0 or m 3, alternating), and the rest get the plain
                // pair. Example: k -12 gives m 0, k -15 gives m 3, and k -13 gives m 5, the plain
                // pair.
                int m = Math.floorMod(k, 6);
                b = (m == 0 ? class_2246.field_10280 : m == 3 ? class_2246.field_10345
                        : y == 3 ? class_2246.field_10143 : class_2246.field_10184).method_9564();
            } else if (y == 5) b = class_2246.field_10328.method_9564();
            else if (y == 8) b = class_2246.field_10292.method_9564();
            else b = class_2246.field_10467.method_9564();
            p.set(i, y, j, b);
        }
    }

    private static void chamber(Plan p, int ci, int side, int k) {
        // j0 is the hall's side wall (j ±10), and cj is the cell centre four blocks beyond it. The
        // cell's 7×7 rock box therefore spans j 11..17 (or -17..-11) and leaves the painted wall
        // alone.
        int j0 = side * 10;
        int cj = side * 14;
        // A small cell off the passage.
        for (int i = ci - 3; i <= ci + 3; i++)
            for (int j = cj - 3; j <= cj + 3; j++) {
                // Each box column is refilled with rock from y 0 to 6 before the 5×5 inside is
                // hollowed to y 1..4 under a y 5 ceiling, which makes the cell walls one block
                // thick.
                for (int y = 0; y <= 6; y++) p.set(i, y, j, rock(p.rnd, y));
                if (Math.abs(i - ci) <= 2 && Math.abs(j - cj) <= 2) {
                    p.set(i, 0, j, class_2246.field_10467);
                    for (int y = 1; y <= 4; y++) p.set(i, y, j, class_2246.field_10124);
                    p.set(i, 5, j, class_2246.field_10409);
                }
            }
        // Door passage from the hall.
        for (int j = Math.min(j0, cj - side * 2); j <= Math.max(j0, cj - side * 2); j++)
            for (int i = ci - 1; i <= ci + 1; i++) {
                // The door passage runs from the side wall j0 to the cell's inner edge cj -
                // 2·side, for side 1 j 10..12. It is three wide in i and three high, so it breaks
                // through the painted wall.
                for (int y = 1; y <= 3; y++) p.set(i, y, j, class_2246.field_10124);
                p.set(i, 0, j, class_2246.field_10467);
            }
        // A lintel five blocks wide sits in the wall line at y 4, over the three-wide door.
        for (int i = ci - 2; i <= ci + 2; i++) p.set(i, 4, j0, class_2246.field_10292);

        // Glyph panel on the back wall.
        for (int i = ci - 2; i <= ci + 2; i++)
            for (int y = 2; y <= 3; y++)
                p.set(i, y, cj + side * 3, (i + y) % 2 == 0
                        ? class_2246.field_10345.method_9564() : class_2246.field_10280.method_9564());
        // A bier of upside-down stairs before the back wall.
        for (int i = ci - 2; i <= ci + 2; i++)
            p.set(i, 1, cj + side * 2, class_2246.field_10007.method_9564()
                    .method_11657(net.minecraft.class_2741.field_12485,
                            net.minecraft.class_2771.field_12679));
        p.set(ci - 2, 2, cj + side * 2, class_2246.field_10292);
        // The body lies on the middle of the bier at cj + 2·side, one block in front of the glyph
        // panel set into the back wall at cj + 3·side.
        Scenes.body(p.level, p.rnd, p.at(ci, 2, cj + side * 2), p.front,
                "BONES", "MUMMIFIED", "FLOOR", null, null, "sand_maw", 0.5F);
        p.set(ci + 2, 1, cj - side, class_2246.field_42752);
        p.set(ci + 2, 1, cj, class_2246.field_42752);
        p.set(ci - 2, 1, cj - side, class_2246.field_42752);
        Lights.sconce(p, ci + 2, 3, cj + side * 2);
        Lights.sconce(p, ci - 2, 3, cj - side);
        // Only cell k 3 (ci -26, side +1) gets the chest, at (-25, 1, 15).
        if (k == 3) {
            Scenes.container(p.level, p.rnd, p.at(ci + 1, 1, cj + side),
                    class_2246.field_10034.method_9564()
                            .method_11657(net.minecraft.class_2741.field_12481,
                                    side > 0 ? p.left() : p.right),
                    class_2960.method_60655("bestiary", "chests/the_dead"));
        }
        if (k == 0) {       // a row of points across the first cell's doorway
            // For k 0 (ci -16, side -1) the row sits on the wall line j -10 at i -17..-15, inside
            // the door gap.
            for (int i = ci - 1; i <= ci + 1; i++) {
                p.set(i, 0, j0, class_2246.field_10467);
                p.set(i, 1, j0, class_2246.field_28048);
            }
        }
    }

    // ---------- the stairwell down to the pit ----------

    private static void descent(Plan p) {
        // depth counts the steps after the first: treads go from y 0 at k 0 down to y -26 at k 26,
        // one above the landing at y -27.
        int depth = 26;
        // The round stairwell about i -43, y -27..5.
        for (int i = -49; i <= -37; i++)
            for (int j = -6; j <= 6; j++) {
                // Within r 5.5 of (i -43, j 0) the well is cleared apart from a central column at
                // r < 1.6, which is the full 3×3 since the diagonal 1.41 is under 1.6; the ring
                // from 5.5 to 6.5 is rock wall.
                double r = Math.hypot(i - -43, j);
                for (int y = -27; y <= 5; y++) {
                    if (r <= 5.5) p.set(i, y, j, r < 1.6 ? class_2246.field_10361.method_9564() : class_2246.field_10124.method_9564());
                    else if (r <= 6.5) p.set(i, y, j, rock(p.rnd, y));
                }
            }
        // The corridor from the hall into the stairwell.
        for (int i = -33; i >= -39; i--)
            for (int j = -1; j <= 1; j++) {
                // The corridor runs i -33..-39, past the wall radius (6.5 reaches i -36.5) and
                // into the well. It is cut after the wall, so it opens the wall; step k 0 starts
                // at angle 0, which points toward +i, so the first tread lies level with the
                // corridor floor at y 0.
                for (int y = 1; y <= 4; y++) p.set(i, y, j, class_2246.field_10124);
                p.set(i, 0, j, class_2246.field_10518);
            }
        for (int i = -34; i >= -39; i--)
            for (int s = -1; s <= 1; s += 2) {
                p.set(i, 0, s * 2, class_2246.field_10361);
                for (int y = 1; y <= 4; y++)
                    p.set(i, y, s * 2, y == 3 ? class_2246.field_10292.method_9564() : class_2246.field_10467.method_9564());
                p.set(i, 5, s * 2, class_2246.field_10361);
            }
        for (int i = -34; i >= -39; i--)
            for (int j = -1; j <= 1; j++) p.set(i, 5, j, class_2246.field_10361);
        // The spiral stair around the central column.
        double turn = Math.PI * 5 / depth; // 2 1/2 turns
        for (int k = 0; k <= depth; k++) {
            double a0 = k * turn;
            int y = -k;
            for (int i = -48; i <= -38; i++)
                for (int j = -5; j <= 5; j++) {
                    double r = Math.hypot(i - -43, j);
                    if (r < 1.6 || r > 5.5) continue;
                    double a = Math.atan2(j, i - -43);
                    // t is the cell's angle minus the step's start angle, taken mod 2π in
                    // thousandths so negative differences wrap. Cells with t up to turn + 0.05 get
                    // the tread, so neighbouring treads overlap by 0.05 rad. Example: at k 1 (a0
                    // 0.604), a cell at angle 0.3 has t 5.979 and is skipped, while one at 0.9 has
                    // t 0.296 and is laid.
                    double t = Math.floorMod((long) Math.floor((a - a0) * 1000), Math.round(2 * Math.PI * 1000)) / 1000.0;
                    if (t > turn + .05) continue;
                    // step over a support block.
                    p.set(i, y, j, k % 2 == 0 ? class_2246.field_10361.method_9564()
                            : class_2246.field_10467.method_9564());
                    // The support under tread 26 falls at y -27 and is overwritten by the landing
                    // written next.
                    p.set(i, y - 1, j, class_2246.field_9979.method_9564());
                }
            // k 2, 6, ..., 26 give seven sconces on radius 2, half-way through each step's arc and
            // two above its tread; k 2 gives an angle of 1.51 and a sconce at (-43, 0, 2).
            if (k % 4 == 2) { // a sconce every fourth step
                double a = a0 + turn / 2;
                Lights.sconce(p, -43 + (int) Math.round(Math.cos(a) * 2), y + 2,
                        (int) Math.round(Math.sin(a) * 2));
            }
        }
        // The bottom landing.
        for (int i = -48; i <= -38; i++)
            for (int j = -5; j <= 5; j++) {
                double r = Math.hypot(i - -43, j);
                if (r <= 5.5) p.set(i, -27, j, r < 1.6 ? class_2246.field_10292.method_9564()
                        : class_2246.field_10361.method_9564());
            }
        // The stairwell's wall: a checked band every six blocks, and lit
        // niches between them.
        for (int y = -24; y <= 3; y++) {
            // Bands at y -24, -18, -12, -6 and 0 are repainted in a two-block checker. Niches are
            // tried only on rows y -21, -15, -9, -3 and 3, and the rest of the wall keeps its
            // rock.
            boolean band = Math.floorMod(y, 6) == 0;
            for (int i = -49; i <= -37; i++)
                for (int j = -6; j <= 6; j++) {
                    double r = Math.hypot(i - -43, j);
                    if (r <= 5.5 || r > 6.5) continue;
                    // The corridor was cut before this pass, and repainting the ring there would
                    // wall its mouth back up.
                    if (y <= 5 && Math.abs(j) <= 2 && i >= -39) continue; // passage mouth
                    if (band) {
                        p.set(i, y, j, Math.floorMod(i + j, 2) == 0
                                ? class_2246.field_10280.method_9564()
                                : class_2246.field_10235.method_9564());
                        continue;
                    }
                    if (Math.floorMod(y, 6) != 3) continue;
                    // About one ring cell in seven on a niche row passes the modulus test, and it
                    // must still pass method_51367. Example: i -49, j 0 gives 3·(-49) = -147, a
                    // multiple of 7, at r 6; ni is -1 and nj 0, so the back goes at (-50, y, 0).
                    if (Math.floorMod(i * 3 + j * 5, 7) != 0) continue;
                    if (!p.get(i, y, j).method_51367()) continue;
                    // the niche's back lies one block further out from the centre
                    int ni = (int) Math.signum(i - -43), nj = (int) Math.signum(j);
                    // Only the dominant axis keeps its sign, so the back block lies one straight
                    // step outward; on a diagonal tie (|di| = |dj|) the i axis wins.
                    if (Math.abs(i - -43) >= Math.abs(j)) nj = 0; else ni = 0;
                    p.set(i, y, j, class_2246.field_42752);
                    p.set(i, y - 1, j, class_2246.field_10361.method_9564());
                    p.set(i + ni, y, j + nj, class_2246.field_10467.method_9564());
                    p.set(i, y + 1, j, class_2246.field_18890.method_9564()
                            .method_11657(net.minecraft.class_2741.field_12485,
                                    net.minecraft.class_2771.field_12679));
                }
        }
        // Collars on the central column every four blocks.
        for (int y = -26; y <= 5; y += 4)
            for (int i = -44; i <= -42; i++)
                for (int j = -1; j <= 1; j++)
                    if (Math.hypot(i - -43, j) < 1.6) p.set(i, y, j, class_2246.field_10292.method_9564());
        // The corridor out of the stairwell toward the pit (i -48..-51).
        for (int i = -48; i >= -51; i--)
            for (int j = -2; j <= 2; j++) {
                // This exit at i -48..-51 meets the bell, whose edge on j 0 lies at i -48 (PIT_CI
                // + PR); its floor at y -27 is level with the landing and with the top of the
                // bell's floor fill.
                for (int y = -26; y <= -22; y++) p.set(i, y, j, class_2246.field_10124);
                p.set(i, -27, j, class_2246.field_10361);
            }
        // The floor traps (a flame grate and spike plates).
        for (int j = -1; j <= 1; j++) {
            // The traps go in after the corridor pavement: flame grates at i -34 and -35, spike
            // plates at -37 and -38. dartTrap then overwrites row -37 with trip stones, so only
            // row -38 keeps spikes.
            p.set(-34, 0, j, TombTraps.FLAME_GRATE.get());
            p.set(-35, 0, j, TombTraps.FLAME_GRATE.get());
            p.set(-38, 0, j, TombTraps.SPIKE_PLATE.get());
            p.set(-37, 0, j, TombTraps.SPIKE_PLATE.get());
        }
        dartTrap(p, -37);
    }

    private static void dartTrap(Plan p, int i) {
        // Trip stones fill the three-wide floor row at i. The four dart faces go at i ± 1 and y 1
        // in the corridor's side walls (j ±2), replacing wall blocks; the j -2 pair takes p.right
        // and the j +2 pair p.left().
        for (int j = -1; j <= 1; j++) p.set(i, 0, j, TombTraps.TRIP_STONE.get());
        for (int s = -1; s <= 1; s += 2)
            for (int di = -1; di <= 1; di += 2)
                p.set(i + di, 1, s * 2, TombTraps.DART_FACE.get().method_9564()
                        .method_11657(TombTraps.DartFace.FACING, s < 0 ? p.right : p.left()));
    }

    // ---------- the pit ----------

    private static void pit(Plan p) {
        // Every i offset in this method is added to ci, while j is used as it is, because the bell
        // is centred on j 0.
        int ci = PIT_CI, y0 = PIT;
        // The bell: an air dome over a sand floor, inside a rock shell with
        // wavy grooved courses.
        for (int i = -PR - 3; i <= PR + 3; i++)
            for (int j = -PR - 3; j <= PR + 3; j++)
                for (int y = -6; y <= PH + 3; y++) {
                    // dd is an ellipsoidal distance: horizontal over PR, and vertical over PH only
                    // for y >= 0, so below the floor the shape is a straight cylinder of radius
                    // PR. Example: on the centre column, y 16 gives dd 1.0 (open), and y 17 gives
                    // 1.0625, open only on a groove course.
                    double dd = Math.sqrt(Math.pow(i / (double) PR, 2)
                            + Math.pow(j / (double) PR, 2)
                            + Math.pow(Math.max(0, y) / (double) PH, 2));
                    double ang = Math.atan2(j, i);
                    // groove marks every fourth course, moved up or down by up to 2 through
                    // round(1.5·sin 2·ang) so the courses wave. On groove courses the open space
                    // reaches dd 1.07, cutting into the shell, and the shell there is field_10483
                    // instead of rock bands.
                    boolean groove = Math.floorMod(y + (int) Math.round(1.5 * Math.sin(ang * 2)), 4) == 0;
                    double edge = groove ? 1.07 : 1.0;
                    // The tests run in this order: open space above the floor, then a six-deep
                    // floor fill (y -6..-1) inside the cylinder, then shell out to 1.15; cells in
                    // the loop box beyond that are left as they were. The shell's rock is keyed on
                    // y0 + y so its bands line up with the butte's.
                    if (dd <= edge && y >= 0)
                        p.set(ci + i, y0 + y, j, class_2246.field_10124.method_9564());
                    else if (dd <= 1.0 && y < 0)
                        p.set(ci + i, y0 + y, j, class_2246.field_10102.method_9564());
                    else if (dd <= 1.15)
                        p.set(ci + i, y0 + y, j, groove ? class_2246.field_10483.method_9564()
                                : rock(p.rnd, y0 + y));
                }
        // Five rock hoods about the bell, each with a brazier at its foot on
        // the side facing the centre.
        int[][] hood = {{8, -9, 2, 9}, {-12, 4, 3, 11}, {11, 8, 2, 7},
                {-2, -13, 2, 6}, {-14, -8, 2, 8}};
        // Each hood row reads {i offset from ci, j, radius, top y}.
        for (int[] h : hood) {
            int hi = ci + h[0], hj = h[1], r = h[2], top = h[3];
            for (int y = -6; y <= top; y++) {
                // Below the top two courses the radius narrows by 0.6·sin(π·y/(top - 1)), thinnest
                // half-way up, and the top two courses widen to r + 1.6. Example: the first hood
                // (r 2, top 9) has 1.4 at y 4 and 3.6 at y 8 and 9. max(1, top - 1) keeps the
                // divisor positive.
                double rr = y >= top - 1 ? r + 1.6 : r - 0.6 * Math.sin(Math.PI * Math.max(0, y) / Math.max(1, top - 1));
                for (int di = -r - 2; di <= r + 2; di++)
                    for (int dj = -r - 2; dj <= r + 2; dj++)
                        if (di * di + dj * dj <= rr * rr + .5)
                            p.set(hi + di, y0 + y, hj + dj,
                                    y >= top - 1 ? class_2246.field_10483.method_9564()
                                            : rock(p.rnd, y0 + y + 2));
            }
            // a points from the hood toward the bell centre, and the brazier goes r + 2 along it
            // at floor height. Example: hood {8, -9, 2} gives an angle of about 2.30, cos·4 about
            // -2.66 (-3) and sin·4 about 2.99 (3), so the brazier lands at (ci + 5, y0, -6).
            double a = Math.atan2(-hj, -(hi - ci));
            Lights.brazier(p, hi + (int) Math.round(Math.cos(a) * (r + 2)), y0,
                    hj + (int) Math.round(Math.sin(a) * (r + 2)), class_2246.field_10361.method_9564());
        }
        // A winding spine across the floor, ribs rising from every third block.
        for (int jj = -16; jj <= 15; jj++) {
            // The spine winds ±3 in i about ci - 4 as j runs from -16 to 15, and each block takes
            // its field_12496 property from p.right.method_10166().
            int si = ci - 4 + (int) Math.round(3 * Math.sin(jj / 6.0));
            p.set(si, y0, jj, class_2246.field_10166.method_9564()
                    .method_11657(net.minecraft.class_2741.field_12496, p.right.method_10166()));
            // Ribs grow at j -12, -9, ..., 15, since jj >= -13 drops -15. len is 3 +
            // round(2·cos(jj/12)): 5 at jj 0, and 4 at jj ±12 and 15. A rib moves out one block
            // for each of its first two cells, then one for every second cell, and rises one per
            // cell after the first, so a length-5 rib ends 3 out and 4 up. Rib blocks go only into
            // cells that pass method_26215.
            if (Math.floorMod(jj, 3) == 0 && jj >= -13) {
                int len = 3 + (int) Math.round(2 * Math.cos(jj / 12.0));
                for (int s = -1; s <= 1; s += 2)
                    for (int k = 1; k <= len; k++) {
                        int di = s * (k <= 2 ? k : 2 + (k - 2) / 2), dy = k <= 1 ? 0 : k - 1;
                        if (p.get(si + di, y0 + dy, jj).method_26215())
                            p.set(si + di, y0 + dy, jj, class_2246.field_10166);
                    }
            }
        }
        // The skull at the spine's end, hollow at the front, with two points
        // hanging under its brow.
        {
            // ski is taken at jj 16, one past the spine's last block, so the skull continues the
            // curve. It is a disc of radius 3.4 about y 1.5 in the i–y plane, four deep in j
            // (16..19), and its front layer (dj 0) is open within r 2.
            int ski = ci - 4 + (int) Math.round(3 * Math.sin(16 / 6.0));
            int skj = 16;
            for (int di = -3; di <= 3; di++) for (int y = -1; y <= 4; y++) for (int dj = 0; dj <= 3; dj++) {
                double r = Math.hypot(di, y - 1.5);
                if (r > 3.4) continue;
                p.set(ski + di, y0 + y, skj + dj, (r < 2.0 && dj == 0) ? class_2246.field_10124.method_9564()
                        : class_2246.field_10166.method_9564());
            }
            // The two points hang at y 3 on i ±1, in j 15, just in front of the skull's face.
            for (int di = -1; di <= 1; di += 2)
                p.set(ski + di, y0 + 3, skj - 1, class_2246.field_28048.method_9564()
                        .method_11657(net.minecraft.class_2741.field_28062, net.minecraft.class_2350.field_11033));
        }
        // A paved patch at the pit's east edge.
        for (int i = ci + PR - 4; i <= ci + PR; i++) {
            // The paved strip covers ci + 16..ci + 20 and j -3..3 under the rim where descent's
            // corridor (i -48..-51, j -2..2) enters.
            for (int j = -3; j <= 3; j++) p.set(i, y0 - 1, j, class_2246.field_10361);
        }
        // Three wagons about the floor, with clutter strewn around each.
        for (int k = 0; k < 3; k++) {
            // Wagons sit on a radius-15 ring at 2.2 rad plus thirds of a turn. Example: k 0 gives
            // (ci + round(-8.83), round(12.1)) = (ci - 9, 12). Each gets its own Plan at the
            // floor-fill height y0 - 1 with direction method_10139(k + 1).
            double a = Math.PI * 2 * k / 3 + 2.2;
            int ii = ci + (int) Math.round(Math.cos(a) * (PR - 5)), jj = (int) Math.round(Math.sin(a) * (PR - 5));
            Outskirts.wagon(new Plan(p.level, p.rnd, p.at(ii, y0 - 1, jj), net.minecraft.class_2350.method_10139(k + 1)));
            for (int c = 0; c < 6; c++) {
                // Six clutter tries fall in the 7×7 around each wagon; a try is dropped when the
                // floor cell fails method_26215, so the number placed varies.
                int di = p.rnd.method_43048(7) - 3, dj = p.rnd.method_43048(7) - 3;
                if (!p.get(ii + di, y0, jj + dj).method_26215()) continue;
                int r = p.rnd.method_43048(5);
                p.set(ii + di, y0, jj + dj, r == 0 ? class_2246.field_16328.method_9564()
                        : r == 1 ? class_2246.field_10536.method_9564() : r == 2 ? class_2246.field_9977.method_9564()
                        : r == 3 ? class_2246.field_10166.method_9564() : class_2246.field_42752.method_9564());
            }
        }
        // Litter scattered over the sand floor.
        for (int k = 0; k < 14; k++) {
            // Offsets run from -17 to 17 on both axes. A piece is kept only on an open cell over
            // field_10102, with one block for even k and the other for odd k.
            int ii = ci + p.rnd.method_43048(35) - PR + 3;
            int jj = p.rnd.method_43048(35) - PR + 3;
            if (p.get(ii, y0, jj).method_26215() && p.get(ii, y0 - 1, jj).method_27852(class_2246.field_10102))
                p.set(ii, y0, jj, k % 2 == 0 ? class_2246.field_10166.method_9564()
                        : class_2246.field_10428.method_9564());
        }
        // The chest lands at (ci - 15, y0, 3), since PR / 6 is integer division and gives 3.
        Scenes.container(p.level, p.rnd, p.at(ci - PR + 5, y0, PR / 6),
                class_2246.field_10034.method_9564(),
                class_2960.method_60655("bestiary", "chests/beast_hoard"));
        // Short posts set about the floor in two rings.
        for (int k = 0; k < 9; k++) {
            // Nine posts sit at 0.4 rad plus ninths of a turn, even k on radius 9 and odd k on 15;
            // each is built only where the three cells from the floor up are open.
            double a = Math.PI * 2 * k / 9 + .4;
            double r = k % 2 == 0 ? PR - 11 : PR - 5;
            int ii = ci + (int) Math.round(Math.cos(a) * r), jj = (int) Math.round(Math.sin(a) * r);
            if (p.get(ii, y0, jj).method_26215() && p.get(ii, y0 + 1, jj).method_26215()
                    && p.get(ii, y0 + 2, jj).method_26215()) {
                p.set(ii, y0 - 1, jj, class_2246.field_10436);
                p.set(ii, y0, jj, class_2246.field_10020);
                p.set(ii, y0 + 1, jj, class_2246.field_10020);
                p.set(ii, y0 + 2, jj, class_2246.field_16541);
            }
        }
        // Five winding galleries out of the bell, floored with sand.
        for (int k = 0; k < 5; k++) {
            // Five galleries run at 0.6 rad plus fifths of a turn, from t 18 (inside the shell)
            // out to 34, swinging ±0.12 rad with sin(t/4). The blob keeps di² + dj² + (y - 2)² <=
            // 6: a 3×3 at y 0 and 4, and a 5×5 without its corners at y 2.
            double a = Math.PI * 2 * k / 5 + .6;
            for (int t = PR - 2; t <= PR + 14; t++) {
                double bend = a + Math.sin(t / 4.0) * .12;
                int ii = ci + (int) Math.round(Math.cos(bend) * t), jj = (int) Math.round(Math.sin(bend) * t);
                for (int di = -2; di <= 2; di++) for (int dj = -2; dj <= 2; dj++)
                    for (int y = 0; y <= 4; y++)
                        if (di * di + dj * dj + (y - 2) * (y - 2) <= 6)
                            p.set(ii + di, y0 + y, jj + dj, class_2246.field_10124);
                // Only the centre line gets a floor block; the cells beside it keep whatever lay
                // under them.
                p.set(ii, y0 - 1, jj, class_2246.field_10102);
            }
        }
        // A ring of columns, some broken short with a fallen length beside them;
        // the east approach is kept clear.
        for (int k = 0; k < 10; k++) {
            double a = Math.PI * 2 * k / 10 + .1;
            // Ten columns stand on radius 17 at 0.1 rad plus tenths of a turn. A column is skipped
            // when |jj| <= 4 and ii > ci + 12, which removes k 0 at (ci + 17, 2) and keeps the
            // exit side open.
            int ii = ci + (int) Math.round(Math.cos(a) * 17), jj = (int) Math.round(Math.sin(a) * 17);
            if (Math.abs(jj) <= 4 && ii > ci + PR - 8) continue;
            // k * 7 % 5 parses as (k·7) % 5, so k 1 is 6 tall, k 2 is 8, k 4 is 7, k 5 is 4, k 7
            // is 8 and k 8 is 5; k 0, 3, 6 and 9 stand 2 blocks and each gets a fallen length.
            int h = k % 3 == 0 ? 2 : 4 + k * 7 % 5;
            if (!p.get(ii, y0, jj).method_26215()) continue;
            p.set(ii, y0 - 1, jj, class_2246.field_10361);
            for (int y = 0; y < h; y++)
                p.set(ii, y0 + y, jj, y == 0 ? class_2246.field_10292.method_9564()
                        : y == h - 1 ? class_2246.field_10117.method_9564()
                        : class_2246.field_10467.method_9564());
            if (k % 3 == 0) {
                // The fallen length runs four blocks at right angles to the ring radius, and goes
                // only into open cells that have a floor cell failing method_26215 beneath them.
                double fa = a + Math.PI / 2;
                for (int t = 1; t <= 4; t++) {
                    int fi = ii + (int) Math.round(Math.cos(fa) * t);
                    int fj = jj + (int) Math.round(Math.sin(fa) * t);
                    if (p.get(fi, y0, fj).method_26215() && !p.get(fi, y0 - 1, fj).method_26215())
                        p.set(fi, y0, fj, class_2246.field_10262.method_9564());
                }
            }
        }
        // A ringed disc set into the sand floor east of the centre.
        for (int i = -4; i <= 4; i++)
            for (int j = -4; j <= 4; j++) {
                double r = Math.hypot(i, j);
                // The disc centred at ci + 6 recolours only field_10102 floor cells within 4.5:
                // the outer ring beyond 3.5, the middle ring from 2.5 to 3.5, and the centre set
                // back to field_10102. Outer-ring cells where (5i + 3j) mod 4 is 0 get a stud
                // above them if that cell is open.
                if (r > 4.5 || !p.get(ci + 6 + i, y0 - 1, j).method_27852(class_2246.field_10102)) continue;
                p.set(ci + 6 + i, y0 - 1, j, r > 3.5 ? class_2246.field_10117
                        : r > 2.5 ? class_2246.field_10518 : class_2246.field_10102);
                if (r > 3.5 && Math.floorMod(i * 5 + j * 3, 4) == 0 && p.get(ci + 6 + i, y0, j).method_26215())
                    p.set(ci + 6 + i, y0, j, class_2246.field_10166);
            }
        // Light shafts up through the rock above the bell.
        for (int[] sh : new int[][]{{5, 4, 2}, {-9, -8, 1}, {-3, 11, 1}})
            for (int y = 13; y <= 64; y++)
                for (int i = -sh[2] - 1; i <= sh[2] + 1; i++)
                    for (int j = -sh[2] - 1; j <= sh[2] + 1; j++)
                        if (i * i + j * j <= sh[2] * sh[2] + 2)
                            p.set(ci + sh[0] + i, y0 + y, sh[1] + j, class_2246.field_10124);
        // Sconces around the bell wall: each walks outward to the last open
        // block before the wall.
        for (int k = 0; k < 12; k++) {
            // Twelve sconces at 0.25 rad plus twelfths of a turn, at y0 + 4. Each probe steps out
            // from r 16 in halves up to 23.5, keeps the last cell that passes method_26215, and
            // stops at the first that fails; if the r 16 cell fails, the sconce stays at (ci, 0).
            double a = Math.PI * 2 * k / 12 + .25;
            int ii = ci, jj = 0;
            for (double r = 16.0; r < 24.0; r += 0.5) {
                int ni = ci + (int) Math.round(Math.cos(a) * r);
                int nj = (int) Math.round(Math.sin(a) * r);
                if (!p.get(ni, y0 + 4, nj).method_26215()) break;
                ii = ni;
                jj = nj;
            }
            Lights.sconce(p, ii, y0 + 4, jj);
        }
    }

    // ---------- the dunes ----------

    private static void dunes(Plan p) {
        // Loose sand drifts in front of the butte.
        for (int k = 0; k < 40; k++) {
            // i runs from -4 to 35 and j from -40 to 39; tries with |j| <= 3 are dropped so the
            // approach line stays free, so at most 40 drifts are placed.
            int i = BUTTE_I + 2 + p.rnd.method_43048(40), j = p.rnd.method_43048(80) - 40;
            if (Math.abs(j) <= 3) continue;
            // A drift is placed only if Scenes.clear accepts g and Settle.solid accepts the block
            // at g.method_10074().
            class_2338 g = Outskirts.ground(p, i, j);
            if (!Scenes.clear(p.level, g) || !Settle.solid(p.level.method_8320(g.method_10074()))) continue;
            // Every fourth try (k 0, 4, ...) places field_10428 alone. The others place
            // field_10102, and when method_43056 returns true a second field_10102 at
            // g.method_10084().
            Scenes.put(p.level, g, (k % 4 == 0 ? class_2246.field_10428 : class_2246.field_10102).method_9564());
            if (k % 4 != 0 && p.rnd.method_43056())
                Scenes.put(p.level, g.method_10084(), class_2246.field_10102.method_9564());
        }
        // Two rows of posts along the approach.
        for (int k = 0; k < 6; k++) {
            for (int s = -1; s <= 1; s += 2) {
                // Posts stand at i 6, 11, ..., 31 on j ±6, each 2 to 6 blocks tall (2 +
                // method_43048(5)) with a field_10292 top.
                class_2338 g = Outskirts.ground(p, 6 + k * 5, s * 6);
                int h = 2 + p.rnd.method_43048(5);
                for (int y = 0; y < h; y++)
                    Scenes.put(p.level, g.method_10086(y),
                            (y == h - 1 ? class_2246.field_10292 : class_2246.field_10630).method_9564());
            }
        }
    }
}
