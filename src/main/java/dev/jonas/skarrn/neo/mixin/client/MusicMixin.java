/*
 * Passes every return of class_310's method_1544 through a SelectMusicEvent. It swaps in the
 * event's music when that differs from what the method produced.
 */
package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.SelectMusicEvent;

import net.minecraft.class_310;
import net.minecraft.class_5195;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets a {@link SelectMusicEvent} handler override the selected music. */
@Mixin(class_310.class)
public abstract class MusicMixin {

    @Inject(method = "method_1544()Lnet/minecraft/class_5195;", at = @At("RETURN"),
            cancellable = true)
    private void skarrn$music(final CallbackInfoReturnable<class_5195> cir) {
        final SelectMusicEvent e =
                Bus.INSTANCE.post(new SelectMusicEvent(cir.getReturnValue()));
        // Reference comparison: any different object, including null or an equal but distinct
        // instance, replaces the return value.
        if (e.getMusic() != cir.getReturnValue())
            cir.setReturnValue(e.getMusic());
    }
}
