/*
 * Posts ModifyBakingResult at the end of class_1088's method_45876, handing it the map that
 * method_4734 returns at that point.
 */
package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.ModelEvent;

import net.minecraft.class_1088;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fires {@link ModelEvent.ModifyBakingResult} once the models have been baked, with
 * the baked model map. */
@Mixin(class_1088.class)
public abstract class ModelBakeryMixin {

    /**
     * The handler omits the target's class_1088$class_9826 parameter, which an Inject handler may
     * drop when it is unused.
     */
    @Inject(method = "method_45876(Lnet/minecraft/class_1088$class_9826;)V", at = @At("TAIL"))
    private void skarrn$baked(final CallbackInfo ci) {
        Bus.INSTANCE.post(new ModelEvent.ModifyBakingResult(
                ((class_1088) (Object) this).method_4734()));
    }
}
