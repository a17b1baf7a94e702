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

/**
 * Anti-evasion attack: the stomp launches a slow outward force ring. Grounded targets caught in
 * the ring's band take 9 damage and are pushed outward, each at most once; jumping over the
 * ring avoids it.
 */
public class StompWaveAttack extends SkarrnAttack {
    /**
     * Entity ids hit by the current stomp; start() clears them.
     */
    private final Set<Integer> hit = new HashSet<>();
    private int age;
    /**
     * -1 means the ring has not been born yet; 10 or more means it has finished.
     */
    private double radius = -1;
    private class_243 center;

    public StompWaveAttack(SkarrnEntity mob) { super(mob); }

    @Override public String name() { return "stomp"; }

    @Override
    public boolean canStart(class_1309 target, double dist) {
        return dist < 11 && mob.method_24828();
    }

    @Override
    public float weight(class_1309 target, double dist) {
        // favoured when the target sits in melee range
        return dist < 5 ? 2.0f : 1.2f;
    }

    @Override
    public void start(class_1309 target) {
        hit.clear();
        age = 0;
        radius = -1;
        mob.startAction(SkarrnAction.STOMP, 0);
    }

    @Override
    public boolean tick(class_1309 target) {
        age++;
        // Tracks the target only for the first 7 ticks, then locks facing for the windup.
        if (age < 8) turnTo(target.method_73189(), 5f);
        // Anywhere but a server world, the attack ends at once.
        if (!(mob.method_73183() instanceof class_3218 level)) return false;

        if (age == 30) {
            // impact: the ring is born, and it's slow enough to read
            center = mob.hoof(true);
            radius = 1.2;
            SkarrnFx.wave(level, center, 10, 0.45f, level.field_9229);
            SkarrnFx.flash(level, center.method_1031(0, 0.2, 0), 1.2f, level.field_9229);
            level.method_43128(null, center.field_1352, center.field_1351, center.field_1350, SkarrnSounds.STOMP.get(),
                class_3419.field_15251, 3.0f, 0.75f);
        }

        if (radius > 0 && radius < 10) {
            // Starting at 1.2 and adding 0.45 per tick, it passes 10 (10.2) after 20 ticks.
            radius += 0.45;
            // a visible front the player can read and step out of
            int beads = (int) (radius * 2.5);
            for (int i = 0; i < beads; i++) {
                double a = (i + level.field_9229.method_43058()) / beads * 6.2831854820251465;
                class_243 p = new class_243(center.field_1352 + Math.cos(a) * radius, center.field_1351,
                    center.field_1350 + Math.sin(a) * radius);
                SkarrnFx.debris(level, p, 1, 0.05, 0.15);
            }
            class_238 band = new class_238(center, center).method_1009(radius + 1, 2, radius + 1);
            for (class_1309 e : level.method_8390(class_1309.class, band,
                t -> t != mob && t.method_5805() && t.method_24828())) {
                double off = e.method_73189().method_1020(center).method_37267();
                // The 1.3-block band is about three ticks of travel wide, so a standing target is
                // inside it on several ticks; the hit set keeps that to one hit.
                if (off < radius - 0.8 || off > radius + 0.5) continue; // the ring band only
                if (hit.contains(e.method_5628())) continue;
                hit.add(e.method_5628());
                class_243 push = e.method_73189().method_1020(center).method_18805(1, 0, 1).method_1029().method_1021(0.9);
                hit(e, mob.method_48923().method_48812(mob), 9, push, 0.75);
            }
        }

        // Ends only once the STOMP action is over and no ring is active. If the action ends before
        // tick 30, it ends with no impact at all.
        if (mob.action() != SkarrnAction.STOMP && (radius < 0 || radius >= 10)) {
            // The cooldown is set only on a normal finish; abort() leaves it unchanged.
            setCooldown(140);
            return false;
        }
        return true;
    }
}
