package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.beasts.Trophy;

import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Item entities update each tick: lets a {@code Trophy} item cancel the vanilla tick of the
 *  entity carrying it. */
@Mixin(class_1542.class)
public abstract class ItemEntityMixin {

    @Inject(method = "method_5773()V", at = @At("HEAD"), cancellable = true)
    private void skarrn$itemUpdate(CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        // Only Trophy items are asked. A true result cancels at HEAD, so none of the vanilla
        // update runs for that entity this tick.
        if (self.method_6983().method_7909() instanceof Trophy t
                && t.onEntityItemUpdate(self.method_6983(), self)) {
            ci.cancel();
        }
    }
}
