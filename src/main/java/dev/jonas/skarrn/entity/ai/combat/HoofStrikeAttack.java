/*
 * Runs a forward stomp whose impact sends a ground shockwave along the Skarrn's facing. canStart
 * needs a target within 7 and under 40 degrees off the facing. On each tick call the Skarrn turns
 * toward the target for the first 10 ticks. At age 19 the facing is frozen into fwd and the stomp
 * hits an arc in front, then for ages 20 to 26 a moving point hits along that frozen line. Stomp
 * and wave pass the same hit set to hitArc.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Rear up and stomp; a ground crack then runs forward from the impact. */
public class HoofStrikeAttack extends SkarrnAttack {
    /**
     * Ids struck in this use, handed to every hitArc call from the stomp and the wave; cleared in
     * start.
     */
    private final Set<Integer> hit = new HashSet<>();
    private int age;
    /**
     * Facing captured at the impact tick; the wave reads it, so its line stays straight even if
     * the Skarrn turns afterwards.
     */
    private class_243 fwd;

    public HoofStrikeAttack(SkarrnEntity mob) {
        super(mob);
    }

    @Override
    public String name() {
        return "hoof";
    }

    @Override
    public boolean canStart(class_1309 target, double dist) {
        return dist < 7 && offAngle(target.method_73189()) < 40.0f;
    }

    @Override
    public float weight(class_1309 target, double dist) {
        return 2.0f;
    }

    @Override
    public void start(class_1309 target) {
        hit.clear();
        age = 0;
        mob.startAction(SkarrnAction.HOOF_STRIKE, 0);
        mob.method_5783(SkarrnSounds.GROAN.get(), 2.0f, 1.1f);
    }

    @Override
    public boolean tick(class_1309 target) {
        age++;
        int h = 19;
        if (age < 11) {
            // Tracking stops after age 10, leaving 8 ticks of committed wind-up before the impact
            // at 19.
            turnTo(target.method_73189(), 4f);
        }
        if (age == h) {
            // Must come before the block below, which reads fwd on this same tick.
            fwd = forward();
        }
        if (age == h && mob.method_73183() instanceof class_3218 sl) {
            class_243 c = mob.method_73189().method_1019(fwd.method_1021(2.8));
            // The stomp calls hitArc around the point 2.8 ahead with 2.6, 180 and 16 and a push of
            // 1.5 along fwd; the wave below uses the smaller 1.4, 180 and 8 with 0.6.
            hitArc(c, 2.6, 180f, 16f, fwd.method_1021(1.5), 0.8, hit);
            SkarrnFx.debris(sl, c, 50, 0.9, 0.3);
            SkarrnFx.flash(sl, c.method_1031(0, 0.2, 0), 1.6f, sl.field_9229);
            class_243 s0 = SkarrnFx.surfaceBelow(sl,
                    mob.method_73189().method_1019(fwd.method_1021(3.3)).method_1031(0, 1.5, 0));
            // The drawn crack starts at the ground 3.3 ahead and runs 7.5 further, ending 10.8
            // ahead, just past the wave's last point at 10.
            SkarrnFx.crack(sl, s0, s0.method_1019(fwd.method_1021(7.5)), 1.0f, sl.field_9229);
            sl.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    SkarrnSounds.STOMP.get(), class_3419.field_15251, 2.5f, 0.85f);
            sl.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    SkarrnSounds.CRACKLE.get(), class_3419.field_15251, 1.5f, 0.8f);
        }
        // the shockwave runs forward along the ground one block per tick,
        // throwing debris and hitting whatever stands on its line
        int k = age - h - 1;
        // k is 0 at age 20 and 6 at age 26, so the point moves from 4 to 10 ahead along fwd;
        // surfaceBelow is given a point 1.5 up.
        if (k >= 0 && k < 7 && fwd != null && mob.method_73183() instanceof class_3218 sl) {
            class_243 p = SkarrnFx.surfaceBelow(sl, mob.method_73189()
                    .method_1019(fwd.method_1021(4.0 + k)).method_1031(0, 1.5, 0));
            SkarrnFx.debris(sl, p, 10, 0.3, 0.25);
            // Sound on even k only, at ages 20, 22, 24 and 26.
            if (k % 2 == 0) {
                sl.method_43128(null, p.field_1352, p.field_1351, p.field_1350,
                        class_3417.field_28973, class_3419.field_15251, 1.0f, 0.6f);
            }
            hitArc(p, 1.4, 180f, 8f, fwd.method_1021(0.6), 0.7, hit);
        }
        // The attack can end only after age 27, once the wave's last step at 26 has run.
        if (mob.action() != SkarrnAction.HOOF_STRIKE && age > h + 8) {
            setCooldown(80);
            return false;
        }
        return true;
    }
}
