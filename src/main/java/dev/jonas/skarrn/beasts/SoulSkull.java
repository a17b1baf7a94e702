/*
 * A homing projectile launched by an owner at a living mark. It starts above the owner with a
 * speed of 0.25 toward the mark's eyes and bends toward the mark on each server tick. It bursts
 * (particles, sound, removal) after 160 server ticks, on any collision, or when it takes damage
 * that method_64421 lets through. An entity hit deals 5 damage and applies an 80-tick effect,
 * unless the target is TombUndead or WormPriest. On the client it only emits particles.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;

import javax.annotation.Nullable;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1668;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3966;

/** A homing soul skull that steers toward its mark and bursts on impact or when struck. */
public class SoulSkull extends class_1668 {
    /**
     * Set only by the owner-and-mark constructor; with no mark, the skull flies without steering.
     */
    @Nullable private class_1309 mark;
    /**
     * Counts server ticks only, since the client returns before incrementing it.
     */
    private int life;

    public SoulSkull(class_1299<? extends SoulSkull> type, class_1937 level) { super(type, level); }

    public SoulSkull(class_3218 level, class_1309 owner, class_1309 mark) {
        super(Tomb.SOUL_SKULL.get(), level);
        method_7432(owner);
        this.mark = mark;
        // The spawn point is 2.4 blocks above the owner and 0.6 blocks along its look direction.
        class_243 from = owner.method_73189().method_1031(0.0, 2.4, 0.0).method_1019(owner.method_5720().method_1021(0.6)); // above the owner, a little ahead
        method_5808(from.field_1352, from.field_1351, from.field_1350, owner.method_36454(), 0);
        method_18799(mark.method_33571().method_1020(from).method_1029().method_1021(0.25));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_73183().method_8608()) { method_73183().method_8406(class_2398.field_22246, method_23317(), method_23318() + 0.1, method_23321(), 0, 0.01, 0); return; }
        if (++life > 160) { burst(); return; }
        // steer gently toward the mark while it lives
        if (mark != null && mark.method_5805()) {
            // Velocity keeps 92% of itself plus 8% of the desired 0.25 vector, so speed settles
            // near 0.25. Example: flying (0.25,0,0) with the mark directly behind gives 0.23 −
            // 0.02 = 0.21 on x, a gradual turn rather than a snap.
            class_243 want = mark.method_33571().method_1020(method_73189()).method_1029().method_1021(0.25);
            method_18799(method_18798().method_1021(0.92).method_1019(want.method_1021(0.08)));
        }
    }

    @Override protected float method_7466() { return 1; }    // no drag
    @Override protected boolean method_7468() { return false; }
    @Override protected class_2394 method_7467() { return class_2398.field_23114; }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        // the tomb's own undead are spared
        if (hit.method_17782() instanceof TombUndead || hit.method_17782() instanceof WormPriest) return;
        hit.method_17782().method_64420(method_48923().method_48815(this, method_24921()), 5);
        // The 5 damage and the effect (80 ticks, amplifier 0) are attributed to the owner.
        if (hit.method_17782() instanceof class_1309 living)
            living.method_37222(new class_1293(V11.effect(class_1294.field_5920), 80, 0), method_24921());
    }

    @Override
    protected void method_7488(class_239 hit) {
        super.method_7488(hit);
        // Bursting is server-side only, so removal and sound happen once.
        if (!method_73183().method_8608()) burst();
    }

    private void burst() {
        if (method_73183() instanceof class_3218 s)
            s.method_65096(class_2398.field_22246, method_23317(), method_23318(), method_23321(), 14, 0.2, 0.2, 0.2, 0.06);
        method_5783(class_3417.field_23060.comp_349(), 1, 1);
        method_31472();
    }

    // it can be struck down; any hit that gets through bursts it
    @Override public boolean method_5863() { return true; }
    @Override public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        if (method_64421(source)) return false;
        // Any accepted hit bursts the skull whatever the amount, and true reports the damage as
        // taken.
        if (!method_73183().method_8608()) burst();
        return true;
    }
}
