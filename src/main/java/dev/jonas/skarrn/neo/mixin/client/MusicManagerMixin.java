/*
 * At the head of class_1142's method_18669, asks the client for its music. When that is null, it
 * calls method_4859 and cancels the rest of the method.
 */
package dev.jonas.skarrn.neo.mixin.client;

import net.minecraft.class_1142;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stops the current music and skips the tick when no music is selected. */
@Mixin(class_1142.class)
public abstract class MusicManagerMixin {

    @Shadow @Final private class_310 field_5575;
    @Shadow public abstract void method_4859();

    @Inject(method = "method_18669()V", at = @At("HEAD"), cancellable = true)
    private void skarrn$silence(final CallbackInfo ci) {
        // MusicMixin also hooks method_1544, so a SelectMusicEvent handler that sets null is what
        // reaches this check.
        if (field_5575.method_1544() == null) {
            method_4859();
            // The check repeats on each call, so the normal body runs again as soon as method_1544
            // returns non-null.
            ci.cancel();
        }
    }
}
