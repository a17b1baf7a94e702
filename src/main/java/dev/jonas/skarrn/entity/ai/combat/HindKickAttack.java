/*
 * Decides when a target stands, or is about to stand, close behind the Skarrn, then runs a
 * backward kick over later ticks. canStart projects the target's horizontal motion 13 ticks ahead,
 * the same tick as the impact in tick, and tests both that point and the current one against a
 * spot 3 blocks behind. start resets the per-use state, and tick is then called once per tick.
 * tick strikes during ages 12 to 14, plays effects once at 13, and ends with a cooldown of 40 once
 * the KICK action is over.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/** Hard backward kick for anything close behind. */
public class HindKickAttack extends SkarrnAttack {
    /**
     * Ids of entities already struck in this use, so each victim takes at most one kick across the
     * three-tick window; cleared in start so a later use starts empty.
     */
    private final Set<Integer> hit = new HashSet<>();
    /**
     * Ticks since start; it is 1 on the first tick call because tick increments before any check.
     */
    private int age;

    public HindKickAttack(SkarrnEntity mob) {
        super(mob);
    }

    @Override
    public String name() {
        return "kick";
    }

    @Override
    public boolean canStart(class_1309 target, double dist) {
        // Vertical motion is zeroed and the rest scaled by 13, matching h in tick, so the test
        // aims at where the target will be when the kick lands.
        class_243 then = target.method_73189().method_1019(target.method_18798()
                .method_18805(1, 0, 1).method_1021(13));
        class_243 rear = mob.method_73189().method_1019(forward().method_1021(-3));
        // All three must hold: the predicted point within 2.8 of the rear spot, the predicted
        // point more than 110 degrees off the facing, and the current point more than 105 degrees
        // off.
        return then.method_1020(rear).method_37267() < 2.8
                && offAngle(then) > 110.0f
                && offAngle(target.method_73189()) > 105f;
    }

    @Override
    public float weight(class_1309 target, double dist) {
        return 6.0f;
    }

    @Override
    public void start(class_1309 target) {
        hit.clear();
        age = 0;
        mob.startAction(SkarrnAction.KICK, 0);
        mob.method_5988().method_6226(target, 30, 30);
    }

    @Override
    public boolean tick(class_1309 target) {
        age++;
        mob.method_5988().method_6226(target, 30, 30);
        int h = 13;
        // The hit window is ages 12, 13 and 14; the area is queried again on each of these ticks,
        // and the hit set stops repeats.
        if (age >= h - 1 && age <= h + 1) {
            class_243 back = forward().method_1021(-1);
            class_243 c = mob.method_73189().method_1019(back.method_1021(3.0));
            // The box is only a coarse search; the checks below keep entities within 3.2 plus half
            // their width of c (3.5 for width 0.6) and more than 80 degrees off the facing.
            for (class_1309 e : mob.method_73183().method_8390(class_1309.class,
                    new class_238(c, c).method_1009(3.2, 2.5, 3.2),
                    x -> x != mob && x.method_5805())) {
                if (hit.contains(e.method_5628())
                        || e.method_73189().method_1020(c).method_37267() > 3.2 + e.method_17681() / 2f
                        || offAngle(e.method_73189()) < 80.0f) {
                    continue;
                }
                hit.add(e.method_5628());
                // The push points straight away from the Skarrn with the vertical part removed,
                // normalised, then scaled to 1.8; hit also gets 14.0 and 0.7.
                class_243 away = e.method_73189().method_1020(mob.method_73189())
                        .method_18805(1, 0, 1).method_1029();
                hit(e, mob.method_48923().method_48812(mob), 14.0f, away.method_1021(1.8), 0.7);
            }
            // Sounds and flash fire once, at the middle tick 13, and only when the world is a
            // class_3218.
            if (age == h && mob.method_73183() instanceof class_3218 sl) {
                sl.method_43128(null, c.field_1352, c.field_1351 + 1, c.field_1350,
                        SkarrnSounds.WHOOSH.get(), class_3419.field_15251, 1.8f, 0.9f);
                sl.method_43128(null, c.field_1352, c.field_1351 + 1, c.field_1350,
                        SkarrnSounds.STOMP.get(), class_3419.field_15251, 1.2f, 1.2f);
                SkarrnFx.flash(sl, mob.method_73189().method_1019(back.method_1021(2.6))
                        .method_1031(0, 1, 0), 1.2f, sl.field_9229);
            }
        }
        // The attack can end only from age 14 on, after that tick's hit pass has run, even if the
        // KICK action stops earlier.
        if (mob.action() != SkarrnAction.KICK && age > h) {
            setCooldown(40);
            return false;
        }
        return true;
    }
}
