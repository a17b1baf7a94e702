package dev.jonas.skarrn.mixin.client;

import dev.jonas.skarrn.beasts.Beast;
import dev.jonas.skarrn.beasts.SandMaw;
import dev.jonas.skarrn.neo.client.Keys;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_4608;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While one of our own beasts is dying, its overlay keeps the white progress
 * but drops the red hurt tint.
 */
@Mixin(class_922.class)
public abstract class DyingTintMixin {

    @Inject(
            method = "method_23622(Lnet/minecraft/class_10042;F)I",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void skarrn$noDyingRed(class_10042 state, float white, CallbackInfoReturnable<Integer> cir) {
        // Only Beast and SandMaw entities with a positive field_6213 are changed; every other
        // entity falls through to the vanilla overlay. The entity is the one the state was
        // extracted from.
        if (Keys.entity(state) instanceof class_1309 e && e.field_6213 > 0 && (e instanceof Beast || e instanceof SandMaw)) {
            // The second part is always built from false, so only the white value still varies.
            cir.setReturnValue(class_4608.method_23625(class_4608.method_23210(white), class_4608.method_23212(false)));
        }
    }
}
