/*
 * Using the item plays a throw sound and, where method_8608() is false, spawns a Thrown carrying
 * the held stack and launches it, then bumps a stat and shrinks the stack by one. On impact the
 * Thrown may spawn AshHen chicks at its spot, then broadcasts event byte 3, which method_5711
 * turns into eight item particles.
 */
package dev.jonas.skarrn.beasts;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3730;
import net.minecraft.class_3857;
import net.minecraft.class_3966;
import net.minecraft.class_4048;

/**
 * Ash hen egg item and its thrown projectile, which sometimes hatches chicks.
 */
public final class AshEgg {
    private AshEgg() {}

    public static class EggItem extends class_1792 {
        public EggItem(class_1792.class_1793 p) { super(p); }

        @Override
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            // Pitch is 0.4 / (r * 0.4 + 0.8) with r from method_43057(), so r 0 gives 0.5 and r
            // near 1 about 0.33.
            level.method_43128(null, player.method_23317(),
                    player.method_23318(), player.method_23321(),
                    class_3417.field_15012, class_3419.field_15248, 0.5f,
                    0.4f / (level.method_8409().method_43057() * 0.4f + 0.8f));
            // Only this branch is gated; the sound, stat and stack shrink run on both sides.
            if (!level.method_8608()) {
                Thrown egg = new Thrown(level, player);
                egg.method_16940(stack);
                egg.method_24919(player, player.method_36455(),
                        player.method_36454(), 0.0f, 1.5f, 1.0f);
                level.method_8649(egg);
            }
            player.method_7259(class_3468.field_15372.method_14956(this));
            stack.method_57008(1, player);
            return class_1269.field_5812;
        }
    }

    public static class Thrown extends class_3857 {
        /**
         * Takes the type from the caller; the package constructor always uses Cinder.ASH_EGG with
         * a fresh ASH_HEN_EGG stack and is the one the item uses.
         */
        public Thrown(class_1299<? extends Thrown> type, class_1937 level) {
            super(type, level);
        }

        Thrown(class_1937 level, class_1309 by) {
            super(Cinder.ASH_EGG.get(), by, level,
                    new class_1799(Cinder.ASH_HEN_EGG.get()));
        }

        @Override
        protected class_1792 method_16942() {
            return Cinder.ASH_HEN_EGG.get();
        }

        @Override
        public void method_5711(byte id) {
            // Answers byte 3 from method_7488 with eight particles whose velocity components are
            // (r - 0.5) * 0.08, so within ±0.04.
            if (id == 3) for (int i = 0; i < 8; i++)
                method_73183().method_8406(new class_2392(class_2398.field_11218,
                                method_7495()), method_23317(), method_23318(),
                        method_23321(), (field_5974.method_43057() - 0.5) * 0.08,
                        (field_5974.method_43057() - 0.5) * 0.08,
                        (field_5974.method_43057() - 0.5) * 0.08);
        }

        @Override
        protected void method_7454(class_3966 hit) {
            super.method_7454(hit);
            // After the normal entity-hit handling, applies a method_48811 damage source with
            // amount 0 to the struck entity.
            hit.method_17782().method_64420(method_48923().method_48811(this,
                    method_24921()), 0.0f);
        }

        @Override
        protected void method_7488(class_239 hit) {
            super.method_7488(hit);
            if (method_73183().method_8608()) return;
            // One throw in 8 hatches, and one hatch in 32 gives four chicks, so four chicks come
            // from 1 in 256 throws and one chick from 31 in 256.
            if (field_5974.method_43048(8) == 0) {
                int count = field_5974.method_43048(32) == 0 ? 4 : 1;
                for (int i = 0; i < count; i++) {
                    AshHen chick = Cinder.ASH_HEN.get().method_5883(
                            method_73183(), class_3730.field_16471);
                    // A null chick skips ahead; a chick that fails the method_60490 check with a
                    // zero-size box ends the loop unadded, dropping any later chicks too.
                    if (chick == null) continue;
                    chick.method_5614(-24000);
                    chick.setVariant(field_5974.method_43048(chick.variants()));
                    chick.method_5808(method_23317(), method_23318(),
                            method_23321(), method_36454(), 0.0f);
                    if (!chick.method_60490(class_4048.method_18385(0, 0)))
                        break;
                    method_73183().method_8649(chick);
                }
            }
            // The event and method_31472() run on every call that passes the method_8608() check,
            // hatch or not.
            method_73183().method_8421(this, (byte) 3);
            method_31472();
        }
    }
}
