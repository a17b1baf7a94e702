package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderPlayerEvent;

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fires {@link RenderPlayerEvent.Pre} before any player's model is drawn;
 * cancelling it skips the render. */
@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {

    /**
     * At HEAD, so a cancelled event draws nothing of the player model.
     */
    @Inject(method = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_4597;I)V",
            at = @At("HEAD"), cancellable = true)
    private void skarrn$pre(final class_742 p, final float yaw, final float pt,
                            final class_4587 pose, final class_4597 buf, final int light,
                            final CallbackInfo ci) {
        // The yaw argument is not passed to the event; handlers get the partial tick, pose, buffer
        // and light.
        if (Bus.INSTANCE.post(new RenderPlayerEvent.Pre(p, (class_1007) (Object) this,
                pt, pose, buf, light)).isCanceled())
            ci.cancel();
    }
}
