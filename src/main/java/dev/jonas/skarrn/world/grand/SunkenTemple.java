package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.beasts.Beasts;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5281;
import net.minecraft.class_5819;

/**
 * The Deep Mother's sunken temple: a flooded prismarine hall on the sea floor, a passage from its
 * back into a deep pool, and over the pool a dome that still holds its air, with a ledge round the
 * water where the fights were lost. The Deep Mother lies in the pit under the pool. Local i runs
 * along the facing, toward the hall's door; y 0 is the first cell above the sea floor. The whole
 * temple keeps within 30 blocks of its centre.
 */
final class SunkenTemple {

    // The hall: back wall at i = BACK, door wall at i = DOOR, side walls at j = ±HW, roof at y = HH.
    static final int BACK = -2, DOOR = 20, HW = 7, HH = 9;
    // The dome: centre i, radius, height over the ledge, and the ledge top.
    static final int DI = -14, DR = 12, DH = 9, LEDGE = 6;
    // The pool in the ledge: radius, and the lowest water cell of the pit under it.
    static final int PR = 5, PIT = -12;

    private static final class_2680 WATER = class_2246.field_10382.method_9564();
    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 TRIM = class_2246.field_10297.method_9564();
    private static final class_2680 LAMP = class_2246.field_10174.method_9564();

    private SunkenTemple() {}

    /** Temple stone: bricks, with one block in five worn back to rough prismarine. */
    private static class_2680 stone(class_5819 r) {
        return (r.method_43048(5) == 0 ? class_2246.field_10135 : class_2246.field_10006).method_9564();
    }

    static void build(class_5281 level, class_5819 rnd, class_2338 c) {
        class_2350 d = Grand.facing(level, rnd, c, "deep_mother_temple");
        Plan p = new Plan(level, rnd, c, d);
        // Ground cleared round the temple becomes sea where the site lies under water.
        class_2680 open = level.method_8316(c.method_10084()).method_15769() ? AIR : WATER;

        // Order matters: the dome's drum cuts into the hall's back, and the pit and passage are
        // carved out of both.
        plinth(p, open);
        hall(p);
        dome(p);
        pit(p);
        passage(p);
        ledge(p);

        Lights.check(p, "deep_mother_temple",
                DI - DR - 2, DOOR + 4, PIT - 2, LEDGE + DH + 2, -DR - 1, DR + 1,
                new int[]{DOOR - 2, 0, 0}, "hall",
                new int[]{-5, 1, 0}, "passage",
                new int[]{DI + 3, -6, 0}, "pit",
                new int[]{DI + PR + 3, LEDGE + 1, 0}, "ledge");
        // Bodies need dry ground, so they lie on the ledge under the dome.
        Scenes.arenaDead(level, p.rnd, p.at(DI, LEDGE + 1, 0), PR + 2, DR - 1.5, 4, "deep_mother",
                "DROWNED", "CRUSHED", "MAULED");
        // The Deep Mother keeps 8 below its den, which puts it at y -3, deep in the pit.
        Beasts.den(level, "deep_mother", p.at(DI, LEDGE - 1, 0));
    }

    /** The paving under hall and dome, footed on the sea floor, with the ground above it cleared. */
    private static void plinth(Plan p, class_2680 open) {
        for (int i = DI - DR - 3; i <= DOOR + 4; i++)
            for (int j = -DR - 3; j <= DR + 3; j++) {
                double r = Math.sqrt((i - DI) * (i - DI) + j * j);
                // A round end under the dome, a square front under the hall.
                if (r > DR + 3 && (i < DI || Math.abs(j) > HW + 3)) continue;
                for (int y = 0; y <= LEDGE + DH + 2; y++)
                    if (Plan.natural(p.get(i, y, j))) p.set(i, y, j, open);
                p.set(i, -1, j, p.rnd.method_43048(7) == 0 ? TRIM : stone(p.rnd));
                // Footing down to firm ground, at most 7 blocks.
                for (int y = -2; y >= -8 && !Settle.solid(p.get(i, y, j)); y--) p.set(i, y, j, stone(p.rnd));
                // Sand drifted over the paving the buildings leave bare.
                boolean built = r <= DR + 1 || i >= BACK && i <= DOOR && Math.abs(j) <= HW;
                if (!built && p.rnd.method_43048(6) == 0) p.set(i, 0, j, class_2246.field_10102);
            }
        // Two pillars flank the door, each with a lamp on top.
        for (int s = -1; s <= 1; s += 2) {
            for (int y = 0; y < 5; y++) p.set(DOOR + 2, y, s * 4, stone(p.rnd));
            p.set(DOOR + 2, 5, s * 4, LAMP);
        }
    }

    /** The flooded hall: walls with a dark base and cornice, two rows of columns, a roof fallen in
     *  here and there, and lamps set in the floor down its middle. */
    private static void hall(Plan p) {
        for (int i = BACK; i <= DOOR; i++)
            for (int j = -HW; j <= HW; j++) {
                boolean wall = i == BACK || i == DOOR || Math.abs(j) == HW;
                for (int y = 0; y < HH; y++)
                    p.set(i, y, j, !wall ? WATER : y == 0 || y == HH - 1 ? TRIM : stone(p.rnd));
                // One roof block in nine has fallen: the sea comes in above and the stone lies below.
                if (!wall && p.rnd.method_43048(9) == 0) p.set(i, 0, j, stone(p.rnd));
                else p.set(i, HH, j, TRIM);
            }
        // The door, five wide and five high.
        for (int j = -2; j <= 2; j++)
            for (int y = 0; y <= 4; y++) p.set(DOOR, y, j, WATER);
        // Columns at j = ±4; one in four has broken off at 2 to 5 blocks.
        for (int i = BACK + 4; i < DOOR - 2; i += 4)
            for (int s = -1; s <= 1; s += 2) {
                int top = p.rnd.method_43048(4) == 0 ? 2 + p.rnd.method_43048(4) : HH - 1;
                for (int y = 0; y <= top; y++) p.set(i, y, s * 4, y == top ? TRIM : class_2246.field_10135.method_9564());
            }
        for (int i = BACK + 3; i < DOOR; i += 5) p.set(i, -1, 0, LAMP);
    }

    /** The drum under the ledge, and the dome over it whose air the sea never took. */
    private static void dome(Plan p) {
        for (int i = DI - DR - 1; i <= DI + DR + 1; i++)
            for (int j = -DR - 1; j <= DR + 1; j++) {
                double r = Math.sqrt((i - DI) * (i - DI) + j * j);
                if (r > DR + 1) continue;
                for (int y = 0; y <= LEDGE; y++) p.set(i, y, j, r > DR ? TRIM : stone(p.rnd));
                // A shell one block thick between two half-ellipsoids; going up, a column leaves
                // the outer one for good.
                for (int y = LEDGE + 1; y <= LEDGE + DH + 1; y++) {
                    double h = y - LEDGE;
                    if (Math.hypot(r / (DR + 1), h / (DH + 1)) > 1) break;
                    boolean inside = Math.hypot(r / DR, h / DH) < 1;
                    p.set(i, y, j, inside ? AIR : y % 3 == 0 ? TRIM : stone(p.rnd));
                }
            }
        // Lamps: eight in the ledge near the wall, and one in the crown.
        for (int k = 0; k < 8; k++) {
            double a = Math.PI * 2 * k / 8;
            p.set(DI + (int) Math.round(Math.cos(a) * (DR - 1)), LEDGE, (int) Math.round(Math.sin(a) * (DR - 1)), LAMP);
        }
        p.set(DI, LEDGE + DH, 0, LAMP);
    }

    /** The pool in the ledge and the pit under it, lined down into the sea floor; the Deep Mother
     *  is five and a half blocks across, so the pit is eleven. */
    private static void pit(Plan p) {
        for (int i = DI - PR - 1; i <= DI + PR + 1; i++)
            for (int j = -PR - 1; j <= PR + 1; j++) {
                double r = Math.sqrt((i - DI) * (i - DI) + j * j);
                if (r > PR + 1.5) continue;
                for (int y = PIT - 1; y <= LEDGE; y++) {
                    if (r <= PR && y >= PIT) p.set(i, y, j, WATER);
                    // The drum already walls the pool above the paving.
                    else if (y < 0) p.set(i, y, j, y == PIT - 1 ? TRIM : stone(p.rnd));
                }
            }
        // Lamps in the lining: four at y 5, above the passage's mouth, and four at y -6.
        for (class_2350 s : class_2350.class_2353.field_11062) {
            p.set(DI + s.method_10148() * (PR + 1), 5, s.method_10165() * (PR + 1), LAMP);
            p.set(DI + s.method_10148() * (PR + 1), -6, s.method_10165() * (PR + 1), LAMP);
        }
        // The bones of what it took, on the pit floor.
        for (int k = 0; k < 3; k++)
            p.set(DI + p.rnd.method_43048(7) - 3, PIT, p.rnd.method_43048(7) - 3, Plan.log(class_2246.field_10166,
                    p.rnd.method_43056() ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051));
    }

    /** The flooded passage from the back of the hall through the drum into the pit. */
    private static void passage(Plan p) {
        for (int i = DI + PR; i <= BACK + 1; i++)
            for (int j = -2; j <= 2; j++)
                for (int y = 0; y <= 3; y++) p.set(i, y, j, WATER);
        p.set(-3, -1, 0, LAMP);
        p.set(-7, -1, 0, LAMP);
    }

    /** What lies on the ledge: a cache against the far wall, and bones and skulls. */
    private static void ledge(Plan p) {
        Scenes.container(p.level, p.rnd, p.at(DI - DR + 2, LEDGE + 1, 0), class_2246.field_10034.method_9564(),
                class_2960.method_60656("chests/underwater_ruin_big"));
        for (int k = 0; k < 6; k++) {
            // Between the pool's rim and the wall's foot.
            double a = p.rnd.method_43058() * Math.PI * 2, r = PR + 2 + p.rnd.method_43058() * (DR - PR - 4);
            int i = DI + (int) Math.round(Math.cos(a) * r), j = (int) Math.round(Math.sin(a) * r);
            if (k % 2 == 0) p.set(i, LEDGE + 1, j, Plan.log(class_2246.field_10166,
                    p.rnd.method_43056() ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051));
            else Scenes.skull(p.level, p.rnd, p.at(i, LEDGE + 1, j));
        }
    }
}
