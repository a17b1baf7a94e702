package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.entity.SkarrnEntity;

import java.util.Set;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * A discrete attack brain. One instance per attack, owned by the combat goal. Lifecycle:
 * {@link #canStart}/{@link #weight} pick it, {@link #start} fires the action, {@link #tick} runs
 * its body against the animation timeline, {@link #abort} tears it down on interrupt.
 *
 * <p>{@link #tick} returns false when the attack is finished; the goal then applies the recovery
 * gap.
 */
public abstract class SkarrnAttack {
    protected final SkarrnEntity mob;
    private int cooldown;

    protected SkarrnAttack(SkarrnEntity mob) {
        this.mob = mob;
    }

    /**
     * Ready once the countdown reaches zero; coolDown stops at zero, so the value never goes
     * negative.
     */
    public final boolean ready() {
        return cooldown <= 0;
    }

    public final void coolDown() {
        if (cooldown > 0) cooldown--;
    }

    protected final void setCooldown(int base) {
        // later phases shorten the rhythm; phase 1 waits longest
        float mood = mob.phase() == 1 ? 1f : (mob.phase() == 2 ? 0.75f : 0.55f);
        // Phases other than 1 and 2 all use 0.55. Base 140 in phase 2 gives (int)105.0 = 105 ticks
        // plus a random 0 to 19.
        this.cooldown = (int) (base * mood) + mob.method_59922().method_43048(20);
    }

    // — shared helpers

    /** Yaw that rotates AI space (0 = south) toward a world point. */
    protected float yawTo(class_243 at) {
        // Degrees from atan2(dz, dx), shifted by 90 so that yaw 0 faces +z. A target straight
        // south gives atan2(1, 0) = 90°, so the yaw is 0.
        return (float) (class_3532.method_15349(at.field_1350 - mob.method_23321(), at.field_1352 - mob.method_23317())
                * 57.2957763671875) - 90f;
    }

    protected float offAngle(class_243 at) {
        // Measured against body yaw (field_6283), not the rotation that turnTo eases, so the
        // result runs from 0 to 180.
        return Math.abs(class_3532.method_15393(yawTo(at) - mob.field_6283));
    }

    /** Eases the body and head toward a world point. */
    protected void turnTo(class_243 at, float maxStep) {
        float yaw = class_3532.method_15388(mob.method_36454(), yawTo(at), maxStep);
        // All three yaw values get the same angle so the body, head and rotation never disagree
        // mid-attack.
        mob.method_36456(yaw);
        mob.field_6283 = yaw;
        mob.field_6241 = yaw;
    }

    protected class_243 forward() {
        // Matches yawTo's frame: yaw 0 gives (0, 0, 1), pointing south.
        float r = mob.field_6283 * 0.017453292F;
        return new class_243(-class_3532.method_15374(r), 0, class_3532.method_15362(r));
    }

    protected class_243 left() {
        float r = mob.field_6283 * 0.017453292F;
        return new class_243(class_3532.method_15362(r), 0, class_3532.method_15374(r));
    }

    protected int hitArc(class_243 origin, double reach, float arcDeg, float damage, class_243 push, double up, Set<Integer> already) {
        int hits = 0;
        // The box stays 2.5 tall on each side whatever the reach; the exact range test below is
        // horizontal only.
        class_238 box = new class_238(origin, origin).method_1009(reach, 2.5, reach);
        for (class_1309 e : mob.method_73183().method_8390(class_1309.class, box, t -> t != mob && t.method_5805())) {
            if (already != null && already.contains(e.method_5628())) continue;
            class_243 off = e.method_73189().method_1020(origin).method_18805(1, 0, 1);
            // Reach is widened by half the victim's width, so wide targets are hit at their edge.
            if (off.method_1033() > reach + e.method_17681() / 2f) continue;
            // arcDeg is compared with a 0 to 180 offset from the body's facing, so it works as a
            // half-angle; 180 or more hits the full circle.
            if (arcDeg < 180 && offAngle(e.method_73189()) > arcDeg) continue;
            if (hit(e, mob.method_48923().method_48812(mob), damage, push, up)) hits++;
            // The id is recorded even when hit() fails, so one swing never retries the same
            // entity.
            if (already != null) already.add(e.method_5628());
        }
        return hits;
    }

    protected boolean hit(class_1309 e, class_1282 src, float dmg, class_243 push, double up) {
        return Hits.apply(e, src, dmg, push, up, false);
    }

    // — the contract

    /** Whether the situation allows this attack at all. */
    public abstract boolean canStart(class_1309 target, double dist);

    /** Weighted pick; higher wants to happen more. */
    public float weight(class_1309 target, double dist) {
        return 1f;
    }

    public abstract void start(class_1309 target);

    /** @return true to keep running, false when finished */
    public abstract boolean tick(class_1309 target);

    public void abort() {
    }

    public abstract String name();
}
