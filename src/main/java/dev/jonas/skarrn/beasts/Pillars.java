/*
 * Tracks a ring of three-block pillars that one owning mob raises: raise builds them, tick watches
 * their top blocks, and crumble removes the whole ring. Two lists are shared by these methods:
 * placed holds every cell a pillar occupies, and tops holds the top cell of each standing pillar.
 * When a top cell no longer holds the top block, tick drops it from tops and shatter clears that
 * pillar's cells from placed and from the world. save and load store both lists as packed long
 * arrays so the owner can persist them.
 */
package dev.jonas.skarrn.beasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * A ring of three-block stone pillars raised around a point for an owner.
 * Each pillar carries a top block; breaking the top shatters that pillar.
 *
 * <p>The pillar positions can be saved and loaded with the owner.
 */
public final class Pillars {

    /**
     * base fills the two lower cells and top the third. colour tints the fog and particle effects,
     * and grow and broken are the sounds for raising and shattering.
     */
    private final class_1309 who;
    private final class_2680 base;
    private final class_2680 top;
    private final int colour;
    private final class_3414 grow;
    private final class_3414 broken;

    /**
     * tops has one entry per standing pillar, and placed has every cell of pillars not yet
     * shattered. Both hold copies made with method_10062, so contains and remove match by
     * position.
     */
    private final List<class_2338> tops = new ArrayList<>();
    private final List<class_2338> placed = new ArrayList<>();

    public Pillars(class_1309 who, class_2680 base, class_2680 top, int colour,
                   class_3414 grow, class_3414 broken) {
        this.who = who;
        this.base = base;
        this.top = top;
        this.colour = colour;
        this.grow = grow;
        this.broken = broken;
    }

    public int colour() {
        return colour;
    }

    /**
     * True while at least one top is still tracked.
     */
    public boolean standing() {
        return !tops.isEmpty();
    }

    /** Whether a block is part of a pillar. */
    public boolean holds(class_2338 p) {
        return placed.contains(p);
    }

    public void raise(class_3218 level, class_243 centre, int count, double radius) {
        // Any earlier ring is crumbled first, so the lists only ever describe one ring.
        crumble(level);
        // The start angle is random in [0, π), and pillars are spaced 2π/count apart. Example:
        // count 4 with turn 0 gives offsets (r,0), (0,r), (-r,0) and (0,-r). A count of 0 places
        // nothing.
        double turn = level.field_9229.method_43058() * Math.PI;
        for (int k = 0; k < count; k++) {
            double a = turn + k * Math.PI * 2.0 / count;
            class_2338 pos = floor(level, centre.method_1031(Math.cos(a) * radius, 0, Math.sin(a) * radius));
            // A column with no standing room is skipped, so fewer than count pillars can result.
            if (pos == null) continue;
            class_2338 above = pos.method_10084();
            class_2338 topPos = pos.method_10086(2);
            // floor already made sure these three cells are air before they are set.
            level.method_8652(pos, base, 3);
            level.method_8652(above, base, 3);
            level.method_8652(topPos, top, 3);
            level.method_65096(new class_2388(class_2398.field_11217, top),
                    topPos.method_10263() + 0.5, topPos.method_10264() + 0.5,
                    topPos.method_10260() + 0.5, 30, 0.4, 0.6, 0.4, 0.1);
            placed.add(pos.method_10062());
            placed.add(above.method_10062());
            placed.add(topPos.method_10062());
            tops.add(topPos.method_10062());
            level.method_65096(new class_2388(class_2398.field_11217, base),
                    pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5,
                    40, 0.5, 1.0, 0.5, 0.15);
            // a fog circle around the foot of each pillar
            Area.circle(class_243.method_24955(pos), 1.6f).show(level, 20 * 60, colour);
            level.method_8396(null, pos, grow, class_3419.field_15251, 2.5f, 0.7f);
        }
    }

    /** Standing room for a pillar near the owner's height, searched from four above to six below. */
    private class_2338 floor(class_3218 level, class_243 target) {
        // The search uses the owner's height, not target's y, and tests ground cells from dy 4
        // down to -6. It takes the first cell that passes method_51367 with the next three cells
        // up all air, and returns the cell just above it. Example: with the owner at y 64 on flat
        // ground at y 63, dy 4 to 0 fail and dy -1 returns y 64.
        class_2338 column = class_2338.method_49637(target.field_1352, who.method_23318(), target.field_1350);
        for (int dy = 4; dy >= -6; dy--) {
            class_2338 cell = column.method_10086(dy);
            if (!level.method_8320(cell).method_51367()) continue;
            if (!level.method_8320(cell.method_10084()).method_26215()) continue;
            if (!level.method_8320(cell.method_10086(2)).method_26215()) continue;
            // a pillar is three tall
            if (!level.method_8320(cell.method_10086(3)).method_26215()) continue;
            return cell.method_10084();
        }
        return null;
    }

    /** Shatters pillars whose top was broken; true once the last one has fallen this tick. */
    public boolean tick(class_3218 level) {
        // Returns false, meaning nothing fell, when no pillars are tracked.
        if (tops.isEmpty()) return false;
        boolean fell = false;
        // Walks backwards so remove(i) never shifts an entry that is still to be visited.
        for (int i = tops.size() - 1; i >= 0; i--) {
            class_2338 spot = tops.get(i);
            // A top counts as broken once its cell holds any other block.
            if (!level.method_8320(spot).method_27852(top.method_26204())) {
                tops.remove(i);
                shatter(level, spot);
                fell = true;
                continue;
            }
            if (who.field_6012 % 5 == 0) {
                // ward particles on the standing tops
                BeastFx.one(level, BeastFx.WARD, colour, who.method_5628(),
                        class_243.method_24953(spot), class_243.field_1353);
            }
        }
        // True only on the tick the last pillar falls: earlier falls leave tops non-empty, and
        // later ticks return at the first check.
        return fell && tops.isEmpty();
    }

    private void shatter(class_3218 level, class_2338 spot) {
        class_243 centre = class_243.method_24953(spot);
        // crown sits 0.6 of the owner's height above its position. The 24 sparks are spaced from
        // the pillar towards it at fractions 0 to 23/24, each moving 0.25 towards the owner plus
        // 0.05 upward.
        class_243 crown = who.method_73189().method_1031(0, who.method_17682() * 0.6, 0);
        BeastFx.burst(level, BeastFx.SHARD, colour, 1.3f, centre, 30, 0.5, 0.35, 0.35);
        BeastFx.burst(level, BeastFx.SPARK, colour, 1.4f, centre, 24, 0.4, 0.3, 0.25);
        for (int k = 0; k < 24; k++) {
            class_243 point = centre.method_35590(crown, k / 24.0);
            BeastFx.one(level, BeastFx.SPARK, colour, 1.1f, point,
                    crown.method_1020(centre).method_1029().method_1021(0.25).method_1031(0, 0.05, 0));
        }
        level.method_8396(null, spot, class_3417.field_26979, class_3419.field_15251, 4.0f, 0.6f);
        Area.shake(level, centre, 0.4f, 12.0f, 8);
        // Covers the top cell and the two cells below it, but only cells still in placed; any
        // other cell is left as it is.
        for (int dy = 0; dy >= -2; dy--) {
            class_2338 cell = spot.method_10086(dy);
            if (!placed.remove(cell)) continue;
            class_2680 state = level.method_8320(cell);
            if (!state.method_26215()) {
                level.method_65096(new class_2388(class_2398.field_11217, state),
                        cell.method_10263() + 0.5, cell.method_10264() + 0.5,
                        cell.method_10260() + 0.5, 24, 0.3, 0.3, 0.3, 0.1);
            }
            // Clears the cell to air, after giving off particles of whatever it held if that was
            // not air.
            level.method_8652(cell, class_2246.field_10124.method_9564(), 3);
        }
        // clear the fog around the pillar's foot
        Area.clear(level, class_243.method_24955(spot.method_10087(2)), 2.0f);
        level.method_8396(null, spot, broken, class_3419.field_15251, 3.0f, 0.8f);
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        // Positions become longs through method_10063 and are restored with method_10092. A
        // missing key loads as an empty list.
        tag.method_10564("Tops", tops.stream().mapToLong(class_2338::method_10063).toArray());
        tag.method_10564("Placed", placed.stream().mapToLong(class_2338::method_10063).toArray());
        return tag;
    }

    public void load(class_2487 tag) {
        // Clears both lists first, so loading replaces the state instead of adding to it.
        tops.clear();
        placed.clear();
        for (long packed : tag.method_10565("Tops").orElse(new long[0])) {
            tops.add(class_2338.method_10092(packed));
        }
        for (long packed : tag.method_10565("Placed").orElse(new long[0])) {
            placed.add(class_2338.method_10092(packed));
        }
    }

    /** Shatters every pillar and clears whatever placed blocks remain. */
    public void crumble(class_3218 level) {
        // shatter removes each pillar's cells from placed, so the later loop only clears leftover
        // cells and skips those that are already air.
        for (class_2338 spot : new ArrayList<>(tops)) shatter(level, spot);
        tops.clear();
        for (class_2338 cell : placed) {
            if (level.method_8320(cell).method_26215()) continue;
            level.method_8652(cell, class_2246.field_10124.method_9564(), 3);
        }
        placed.clear();
    }
}
