package dev.jonas.skarrn.neo.neoforge.client.extensions.common;

import dev.jonas.skarrn.neo.client.legacy.HumanoidModel;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/** How an item looks on the client beyond its item model. */
public interface IClientItemExtensions {
    /**
     * The model an armour item is drawn with when worn; the original is the wearer's own biped,
     * already posed. The wearer is null when the render state does not carry it.
     */
    default HumanoidModel<?> getHumanoidArmorModel(@Nullable class_1309 wearer, class_1799 stack,
                                                  class_1304 slot, HumanoidModel<?> original) {
        return original;
    }
}
