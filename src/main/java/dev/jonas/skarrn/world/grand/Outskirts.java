package dev.jonas.skarrn.world.grand;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2771;

/** Roadside props. Each piece stands on the ground under its own anchor, on its own {@link Plan}. */
final class Outskirts {

    private Outskirts() {
    }

    /** The surface below plan cell {@code (fwd, side)}, or that cell at height 0 when there is none. */
    static class_2338 ground(Plan plan, int fwd, int side) {
        // Only the column of the plan cell matters: its height is dropped, and the surface search
        // supplies the real one.
        class_2338 at = plan.at(fwd, 0, side);
        class_2338 g = Scenes.surface(plan.level, at.method_10263(), at.method_10260());
        return g == null ? at : g;
    }

    /** Another {@link Plan} standing on the surface below plan cell {@code (fwd, side)}. */
    static Plan on(Plan plan, int fwd, int side, class_2350 d) {
        return new Plan(plan.level, plan.rnd, ground(plan, fwd, side), d);
    }

    /** A parked wagon on the plan's ground: a cleared slab bed with shutters hung on both long sides, and a stocked
     *  container and the rest of its load on top. */
    static void wagon(Plan plan) {
        // Clears three layers over the 3×2 bed (fwd -1..1, side 0..1) before laying the slab at up
        // 0, so the load above has headroom.
        for (int fwd = -1; fwd <= 1; fwd++) for (int side = 0; side <= 1; side++) {
            for (int up = 0; up <= 2; up++) plan.set(fwd, up, side, class_2246.field_10124);
            plan.set(fwd, 0, side, class_2246.field_10071.method_9564()
                    .method_11657(class_2482.field_11501, class_2771.field_12679));
        }
        // Steps by two, so only the two end columns, fwd -1 and 1, get shutters, just outside the
        // bed at side -1 and side 2.
        for (int fwd = -1; fwd <= 1; fwd += 2) {
            Scenes.put(plan.level, plan.at(fwd, 0, -1),
                    Plan.shutter(class_2246.field_10246, plan.left()));
            Scenes.put(plan.level, plan.at(fwd, 0, 2),
                    Plan.shutter(class_2246.field_10246, plan.right));
        }
        // fwd 2 is one cell past the bed's front edge, ahead of the wagon.
        plan.set(2, 0, 0, class_2246.field_10020);
        plan.set(2, 0, 1, class_2246.field_10020);
        plan.set(-1, 1, 0, class_2246.field_10359);
        plan.set(-1, 1, 1, Plan.facing(class_2246.field_16328, class_2350.field_11036));
        plan.set(0, 1, 0, Plan.facing(class_2246.field_10034, plan.right)
                .method_11657(class_2281.field_10768, plan.right));
        // Must follow the set on the same cell: stock fills only a container already in the world
        // and silently does nothing otherwise.
        plan.stock(0, 1, 0,
                new class_1799(class_1802.field_8861, 6), new class_1799(class_1802.field_8475));
        plan.set(1, 1, 1, class_2246.field_10020);
        plan.set(1, 2, 1, class_2246.field_16541);
    }

}
