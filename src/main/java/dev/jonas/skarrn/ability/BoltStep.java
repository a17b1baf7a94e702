/*
 * Implements a charged blink that spends one of up to two stored charges, teleports the player
 * along their aim, and hurts foes near the path travelled. The charge count lives in the player's
 * persisted data, and a missing key means full. A game-time stamp under NEXT schedules each
 * refill, which the player tick listener checks every fifth tick. The count is pushed to
 * Abilities.charge on login, on each use and on each refill. A damage listener cancels damage of
 * one tag while the storm crown is in the head slot.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_8103;

/** Two stored bolts: blink along the aim line, shocking foes on the
 * way through. Wearing the storm crown cancels lightning damage. */
public final class BoltStep {

    static final String CHARGES = "bestiary_bolt_charges";
    static final String NEXT = "bestiary_bolt_next";
    static final int MAX = 2;
    /**
     * Ticks between refills, so 160 ticks is eight seconds at twenty ticks a second.
     */
    static final int BACK = 160;
    static final int SPARK = 0xBFE8FF;
    static final double REACH = 16.0;

    private BoltStep() {}

    static void init() {
        Abilities.add("bolt_step", Abilities.Key.HEAD,
                Relics.STORM_CROWN, 12, SPARK, BoltStep::step);
        NeoForge.EVENT_BUS.addListener(BoltStep::recharge);
        NeoForge.EVENT_BUS.addListener(BoltStep::grounded);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (event.getEntity() instanceof class_3222 player) {
                Abilities.charge(player, "bolt_step", charges(player));
            }
        });
    }

    /** Current stored bolts. */
    static int charges(class_3222 p) {
        class_2487 d = Persist.of(p);
        // A player whose data has never held the key starts with MAX charges.
        return d.method_10545(CHARGES) ? d.method_68083(CHARGES, 0) : MAX;
    }

    private static boolean step(class_3218 l, class_3222 p, class_1799 s) {
        int n = charges(p);
        if (n <= 0) {
            return false;
        }
        class_243 eye = p.method_33571();
        class_243 look = p.method_5720();
        class_239 hit = l.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(REACH)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, p));
        // A miss blinks the full reach. A hit stops 0.7 blocks short along the aim, so the target
        // point sits in front of the struck surface.
        class_243 end = hit.method_17783() == class_239.class_240.field_1333
                ? eye.method_1019(look.method_1021(REACH)) : hit.method_17784().method_1020(look.method_1021(0.7));
        class_243 feet = end.method_1023(0, p.method_5751(), 0);
        class_243 from = p.method_73189();
        // Step back off any wall the crosshair ended inside.
        for (int i = 0; i < 16 && !l.method_8587(p,
                p.method_5829().method_997(feet.method_1020(from))); i++) {
            feet = feet.method_1020(look.method_1021(0.5));
        }
        // Blinks shorter than 1.5 blocks fail before any charge is spent.
        if (feet.method_1022(from) < 1.5) {
            return false;
        }
        Persist.of(p).method_10569(CHARGES, n - 1);
        // The timer starts only when spending from full. With a use at time 100 and another at
        // 150, NEXT stays 260, so the second use does not delay the pending refill.
        if (n == MAX) {
            Persist.of(p).method_10544(NEXT, l.method_75260() + BACK);
        }
        Abilities.charge(p, "bolt_step", n - 1);
        // Shock whatever the bolt ran through.
        class_238 path = new class_238(from, feet).method_1014(1.2).method_1012(0, 1.8, 0);
        class_243 dir = feet.method_1020(from).method_1029();
        for (class_1309 x : Casts.foes(p, path)) {
            class_243 q = x.method_73189();
            // The foe is projected onto the segment, clamped to its length. A foe 12 blocks along
            // a 10-block path is measured from the endpoint.
            double along = Math.max(0, Math.min(feet.method_1022(from), q.method_1020(from).method_1026(dir)));
            if (from.method_1019(dir.method_1021(along)).method_1022(q) > 2.0) {
                continue;
            }
            // Shock runs before the ordinary hit so that a frozen target takes the shatter bonus
            // as well.
            Combos.shock(l, p, x);
            Casts.hurt(l, p, x, 6f, SPARK);
            Casts.zap(l, q.method_1031(0, 3.0, 0), q.method_1031(0, 0.5, 0), SPARK, 6);
        }
        Casts.zap(l, from.method_1031(0, 1, 0), feet.method_1031(0, 1, 0), SPARK, 6);
        BeastFx.burst(l, BeastFx.SPARK, SPARK, 1.4f, from.method_1031(0, 1, 0), 20, 0.4, 0.3, 0.2);
        l.method_8396(null, p.method_24515(), class_3417.field_14896.comp_349(),
                class_3419.field_15248, 0.7f, 1.8f);
        p.method_5859(feet.field_1352, feet.field_1351, feet.field_1350);
        p.method_38785();
        // A small push along the blink direction, flagged so the client receives the new velocity.
        p.method_18799(dir.method_1021(0.3));
        p.field_6037 = true;
        Fx.send(l, Fx.Kind.FLASH, feet.method_1031(0, 1, 0), 1f);
        BeastFx.burst(l, BeastFx.SPARK, SPARK, 1.4f, feet.method_1031(0, 1, 0), 24, 0.5, 0.35, 0.3);
        l.method_8396(null, class_2338.method_49638(feet), class_3417.field_14956,
                class_3419.field_15248, 0.8f, 1.5f);
        return true;
    }

    private static void recharge(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof class_3222 p) || p.field_6012 % 5 != 0) {
            return;
        }
        class_2487 d = Persist.of(p);
        if (!d.method_10545(CHARGES)) {
            return; // full, nothing to recharge
        }
        int n = d.method_68083(CHARGES, 0);
        // A stored count at MAX is removed, so the absent key again means full.
        if (n >= MAX) {
            d.method_10551(CHARGES);
            return;
        }
        // If NEXT is absent, it reads as 0 and the refill happens at once.
        if (p.method_51469().method_75260() < d.method_68080(NEXT, 0)) {
            return;
        }
        d.method_10569(CHARGES, ++n);
        // Each refill restamps the timer, so going from empty to full takes two full periods.
        d.method_10544(NEXT, p.method_51469().method_75260() + BACK);
        Abilities.charge(p, "bolt_step", n);
        if (n >= MAX) {
            d.method_10551(CHARGES);
        }
    }

    private static void grounded(LivingIncomingDamageEvent e) {
        if (e.getSource().method_48789(class_8103.field_42253)
                && e.getEntity().method_6118(class_1304.field_6169).method_31574(Relics.STORM_CROWN.get())) {
            e.setCanceled(true);
        }
    }
}
