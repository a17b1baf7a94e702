package dev.jonas.skarrn.neo.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.Hooks;
import dev.jonas.skarrn.neo.neoforge.event.tick.EntityTickEvent;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * All server-side dispatch: routes item-entity adds to {@link Hooks} capture frames, wraps every
 * entity tick in {@code EntityTickEvent.Pre/Post} (canceling skips it, as in NeoForge).
 */
@Mixin(class_3218.class)
public abstract class ServerLevelMixin {

    /** An item entity taken by an open capture frame is reported as added without spawning. */
    @Inject(method = "method_8649(Lnet/minecraft/class_1297;)Z",
            at = @At("HEAD"), cancellable = true)
    private void skarrn$capture(class_1297 e, CallbackInfoReturnable<Boolean> cir) {
        // Returning true reports a successful add although the item never enters the level.
        // Non-item entities, and items outside a frame, spawn normally.
        if (e instanceof class_1542 item && Hooks.capture(item)) cir.setReturnValue(true);
    }

    /**
     * Wraps only the method_5773 call inside method_18762, so the events surround just the
     * entity's own tick.
     */
    @WrapOperation(method = "method_18762(Lnet/minecraft/class_1297;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5773()V"))
    private void skarrn$tick(class_1297 e, Operation<Void> tick) {
        // A canceled Pre skips both the tick and the Post event.
        if (Bus.INSTANCE.post(new EntityTickEvent.Pre(e)).isCanceled()) {
            return;
        }
        tick.call(e);
        Bus.INSTANCE.post(new EntityTickEvent.Post(e));
    }
}
