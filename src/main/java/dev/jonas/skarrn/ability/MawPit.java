/*
 * Registers the maw_pit chest ability and a passive check for the Maw Cloak. pit fixes a centre
 * once and schedules one callback. On every count it spins six particles, drags foes within 7.5
 * toward the centre and gives them a short effect. At count 70 it raises two jittered rings of
 * spikes, hits foes within 2.8 and ends. onSand acts on every tenth value of field_6012, and only
 * for a player wearing the cloak in the method_6118 slot.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.ColossusIce;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;

/**
    The Maw Cloak.
    Chest &mdash; {@code Maw Pit}: a sand vortex pulls foes inward around where you stand,
    then erupts in two rings of sand spikes and a blast that hurts everything close.
    Passively, standing on sand, you get a burst of speed.
 */
public final class MawPit {

    private MawPit() {}

    static void init() {
        Abilities.add("maw_pit", Abilities.Key.CHEST, Relics.MAW_CLOAK, 400, SAND, MawPit::pit);
        NeoForge.EVENT_BUS.addListener(MawPit::onSand);
    }

    /**
     * Shared by the registration, every particle call and the final hurt.
     */
    static final int SAND = 0xD8BC84;

    private static boolean pit(class_3218 level, class_3222 player, class_1799 stack) {
        class_243 c = Casts.floor(level, player.method_73189());
        level.method_8396(null, player.method_24515(), class_3417.field_15074, class_3419.field_15248, 1.6f, 0.5f);
        level.method_8396(null, player.method_24515(), class_3417.field_14733, class_3419.field_15248, 0.5f, 1.4f);
        Area.shake(level, c, 0.2f, 10, 70);
        Casts.run(level, t -> {
            // Six particles PI/3 apart turn 0.25 radians per count; the radius drops 0.3 per count
            // from 6.5 and resets every 20 counts, so at t % 20 = 19 it is 0.8, giving a repeating
            // inward spiral.
            double turn = t * 0.25;
            for (int k = 0; k < 6; k++) {
                double a = turn + k * Math.PI / 3;
                double r = 6.5 - (t % 20) * 0.3;
                class_243 at = c.method_1031(Math.cos(a) * r, 0.1, Math.sin(a) * r);
                // Velocity of 0.18 toward the centre plus 0.1 at a + 1.57, roughly a quarter turn,
                // so particles swirl in rather than fall straight inward.
                class_243 in = c.method_1020(at).method_1029().method_1021(0.18)
                        .method_1031(Math.cos(a + 1.57) * 0.1, 0, Math.sin(a + 1.57) * 0.1);
                BeastFx.one(level, BeastFx.SAND, SAND, 1.4f, at, in);
            }
            if (t % 10 == 0) level.method_8396(null, class_2338.method_49638(c), class_3417.field_14677, class_3419.field_15248, 1.2f, 0.5f);
            for (class_1309 e : Casts.foes(player, c, 7.5)) {
                // Pull uses the horizontal vector to the centre and leaves foes within 0.6
                // unshoved; strength grows with distance and is capped, so d = 2 gives 0.1 and d =
                // 7 gives min(0.22, 0.225) = 0.22.
                class_243 in = c.method_1020(e.method_73189()).method_18805(1, 0, 1);
                double d = in.method_1033();
                if (d > 0.6) Casts.shove(e, in.method_1029().method_1021(Math.min(0.22, 0.05 + d * 0.025)), 0);
                e.method_6092(new class_1293(V11.effect(class_1294.field_5909), 10, 2, true, false));
                Combos.inPit(e, level);
            }
            // This is the same 70 passed to Area.shake; everything below runs once, and returning
            // true ends the callback.
            if (t < 70) return false;
            // inner ring of sand spikes
            for (int k = 0; k < 10; k++) {
                // Ten spikes PI/5 apart with up to 0.2 of angle jitter sit at radius 1.5 to 1.9;
                // the outer fourteen lie PI/7 apart at 2.8 to 3.4, so the rings don't line up.
                double a = k * Math.PI / 5 + level.field_9229.method_43058() * 0.2;
                double r = 1.5 + level.field_9229.method_43058() * 0.4;
                ColossusIce.stabFor(level, class_2338.method_49638(c.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r)),
                        2 + level.field_9229.method_43048(2), ColossusIce.SAND_SPIKE.get(), 50 + level.field_9229.method_43048(20));
            }
            for (int k = 0; k < 14; k++) { //     and the outer ring
                double a = k * Math.PI / 7 + level.field_9229.method_43058() * 0.3;
                double r = 2.8 + level.field_9229.method_43058() * 0.6;
                ColossusIce.stabFor(level, class_2338.method_49638(c.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r)),
                        1 + level.field_9229.method_43048(2), ColossusIce.SAND_SPIKE.get(), 40 + level.field_9229.method_43048(20));
            }
            Fx.send(level, Fx.Kind.FANG, c, 1.4f);
            BeastFx.burst(level, BeastFx.SAND, SAND, 2f, c.method_1031(0, 0.5, 0), 40, 1.4, 0.3, 0.5);
            level.method_8396(null, class_2338.method_49638(c), class_3417.field_14692, class_3419.field_15248, 1.6f, 0.6f);
            level.method_8396(null, class_2338.method_49638(c), class_3417.field_15074, class_3419.field_15248, 1.6f, 0.4f);
            // The blast reaches 2.8, the outer ring's smallest radius, and hits for 9, more than
            // the rift or guard deal.
            for (class_1309 e : Casts.foes(player, c, 2.8)) {
                Casts.hurt(level, player, e, 9f, SAND);
                Casts.shove(e, class_243.field_1353, 0.6);
            }
            return true;
        });
        return true;
    }

    /**
     * The effect lasts 25, longer than the 10-count gap between checks, so it stays renewed while
     * the player keeps standing on a block at method_23312 that matches the class_3481.field_15466
     * tag or class_2246.field_9979.
     */
    private static void onSand(PlayerTickEvent.Post o) {
        if (!(o.getEntity() instanceof class_3222 player) || player.field_6012 % 10 != 0) return;
        if (!player.method_6118(class_1304.field_6174).method_31574(Relics.MAW_CLOAK.get())) return;
        if (player.method_51469().method_8320(player.method_23312()).method_26164(class_3481.field_15466)
         || player.method_51469().method_8320(player.method_23312()).method_27852(class_2246.field_9979))
            player.method_6092(new class_1293(V11.effect(class_1294.field_5904), 25, 1, true, false));
    }
}
