/*
 * Wraps the entity tick call inside class_638's method_18646, so each entity tick made there sits
 * between an EntityTickEvent.Pre and an EntityTickEvent.Post on the shared Bus.
 */
package dev.jonas.skarrn.neo.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.tick.EntityTickEvent;

import net.minecraft.class_1297;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Surrounds each client entity tick with the {@code EntityTickEvent} lifecycle. */
@Mixin(class_638.class)
public abstract class ClientLevelMixin {

    @WrapOperation(
            method = "method_18646(Lnet/minecraft/class_1297;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1297;method_5773()V"
            )
    )
    private void skarrn$tick(final class_1297 e, final Operation<Void> tick) {
        // A cancelled Pre returns before the wrapped call, so that entity neither ticks nor gets a
        // Post for this pass.
        if (Bus.INSTANCE.post(new EntityTickEvent.Pre(e)).isCanceled())
            return;
        // The wrapped operation must still be called here, or entities reaching this point would
        // stop ticking.
        tick.call(e);
        Bus.INSTANCE.post(new EntityTickEvent.Post(e));
    }
}
