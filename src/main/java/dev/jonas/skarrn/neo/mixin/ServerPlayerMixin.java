/*
 * Posts the death event for server players as their death method begins, and stops the death when
 * a listener cancels the event.
 */
package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDeathEvent;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerMixin {

    /** NeoForge {@code LivingDeathEvent} for server players; a veto cancels the death. */
    @Inject(method = "method_6078(Lnet/minecraft/class_1282;)V", at = @At("HEAD"), cancellable = true)
    private void skarrn$death(class_1282 source, CallbackInfo ci) {
        // LivingEntityMixin returns early for this class, so the event is posted here once per
        // death call and never twice.
        if (Bus.INSTANCE.post(new LivingDeathEvent((class_3222) (Object) this, source)).isCanceled())
            ci.cancel();
    }
}
