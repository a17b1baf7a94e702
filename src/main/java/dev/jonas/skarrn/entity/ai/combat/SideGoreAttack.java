/*
 * Runs a sideways antler sweep toward the flank the target stands on. canStart wants the target
 * within 5.5 and between 45 and 125 degrees off the facing. The target must also lie within 3.2 of
 * a point 2 to that side and 0.6 ahead. start fixes the side for the whole use. tick plays a
 * whoosh at age 8, strikes during ages 10 to 12 around a point beside the Skarrn, and ends with a
 * cooldown of 30 once the GORE action is over.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3419;

/** Antler sweep to the flank the target stands on. */
public class SideGoreAttack extends SkarrnAttack {
    /**
     * Ids struck in this use, so the three-tick window lands at most one blow per entity; cleared
     * in start.
     */
    private final Set<Integer> hit = new HashSet<>();
    private int age;
    private int side; // 1=left 2=right

    public SideGoreAttack(SkarrnEntity mob) {
        super(mob);
    }

    @Override
    public String name() {
        return "gore";
    }

    private class_243 sideVec(int s) {
        // left() for side 1 and its negation for any other value.
        return left().method_1021(s == 1 ? 1 : -1);
    }

    private int sideOf(class_243 p) {
        // The sign of the offset along left(): positive gives 1, zero or negative gives 2, so a
        // target exactly ahead or behind counts as side 2.
        return p.method_1020(mob.method_73189()).method_1026(left()) > 0 ? 1 : 2;
    }

    @Override
    public boolean canStart(class_1309 target, double dist) {
        float off = offAngle(target.method_73189());
        if (dist > 5.5 || off < 45.0f || off > 125) {
            return false;
        }
        class_243 flank = mob.method_73189()
                .method_1019(sideVec(sideOf(target.method_73189())).method_1021(2.0))
                .method_1019(forward().method_1021(0.6));
        return target.method_73189().method_1020(flank).method_37267() < 3.2;
    }

    @Override
    public float weight(class_1309 target, double dist) {
        return 5.0f;
    }

    @Override
    public void start(class_1309 target) {
        hit.clear();
        age = 0;
        // Fixed for the whole use; if the target crosses over later, the sweep still goes to the
        // original flank.
        side = sideOf(target.method_73189());
        mob.startAction(SkarrnAction.GORE, 0, side);
    }

    @Override
    public boolean tick(class_1309 target) {
        age++;
        int h = 11;
        if (age == h - 3) {
            // wind-up whoosh
            mob.method_73183().method_43128(null, mob.method_23317(), mob.method_23318() + 3,
                    mob.method_23321(), SkarrnSounds.WHOOSH.get(), class_3419.field_15251, 1.8f, 1.1f);
        }
        if (age >= h - 1 && age <= h + 1) {
            class_243 sv = sideVec(side);
            // Centre of the strike, 2 to the side and 0.8 ahead, recomputed on each of ages 10 to
            // 12 from the current facing.
            class_243 c = mob.method_73189().method_1019(sv.method_1021(2.0))
                    .method_1019(forward().method_1021(0.8));
            for (class_1309 e : mob.method_73183().method_8390(class_1309.class,
                    new class_238(c, c).method_1009(3.3, 2.5, 3.3), x -> x != mob && x.method_5805())) {
                if (hit.contains(e.method_5628())) {
                    continue;
                }
                class_243 d = e.method_73189().method_1020(mob.method_73189()).method_18805(1, 0, 1);
                // Keeps entities within 3.3 plus half their width of the centre (3.6 for width
                // 0.6) whose horizontal offset along the side vector is at least 0.3, which drops
                // anything on the other flank or in line with the body.
                if (e.method_73189().method_1020(c).method_37267() > 3.3 + e.method_17681() / 2 || d.method_1026(sv) < 0.3) {
                    continue;
                }
                hit.add(e.method_5628());
                // The push is 1.6 outward plus 0.3 forward, with 12.0 and 0.55 passed alongside;
                // the hurt sound plays only when hit returns true.
                if (hit(e, mob.method_48923().method_48812(mob), 12.0f,
                        sv.method_1021(1.6).method_1019(forward().method_1021(0.3)), 0.55)) {
                    mob.method_73183().method_43128(null, e.method_23317(), e.method_23318() + 1, e.method_23321(),
                            SkarrnSounds.HURT.get(), class_3419.field_15251, 1.2f, 1.3f);
                }
            }
        }
        // The attack can end only after age 11.
        if (mob.action() != SkarrnAction.GORE && age > h) {
            setCooldown(30);
            return false;
        }
        return true;
    }
}
