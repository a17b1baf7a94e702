/*
 * Brackets each player tick with a Pre event at its start and a Post event at its end. Neither
 * hook checks the level side, so both fire on whichever side runs the tick.
 */
package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** NeoForge {@code PlayerTickEvent.Pre/Post}, around the player's {@code method_5773()V}. */
@Mixin(class_1657.class)
public abstract class PlayerMixin {

    @Inject(method = "method_5773()V", at = @At("HEAD"))
    private void skarrn$tickPre(CallbackInfo ci) {
        Bus.INSTANCE.post(new PlayerTickEvent.Pre((class_1657) (Object) this));
    }

    /**
     * TAIL sits at the method's last return, so Post follows only a tick that runs to the end.
     */
    @Inject(method = "method_5773()V", at = @At("TAIL"))
    private void skarrn$tickPost(CallbackInfo ci) {
        Bus.INSTANCE.post(new PlayerTickEvent.Post((class_1657) (Object) this));
    }
}
