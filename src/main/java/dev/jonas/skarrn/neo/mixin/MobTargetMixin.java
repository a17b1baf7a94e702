/*
 * Runs as each mob target change begins. On the server it posts the change event and cancels the
 * call when a listener cancels the event. Otherwise it keeps the event in a field until the next
 * change.
 */
package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingChangeTargetEvent;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** NeoForge {@code LivingChangeTargetEvent}, posted on the server before the target is set.
 *  A cancel skips the change and keeps the previous target. */
@Mixin(class_1308.class)
public abstract class MobTargetMixin {

    @Unique private LivingChangeTargetEvent skarrn$target;

    @Inject(method = "method_5980(Lnet/minecraft/class_1309;)V", at = @At("HEAD"), cancellable = true)
    private void skarrn$change(class_1309 target, CallbackInfo ci) {
        // Cleared first so the field never holds an event from an earlier change, even when the
        // client-side return below skips posting.
        skarrn$target = null;
        if (((class_1308) (Object) this).method_37908().field_9236) return;
        LivingChangeTargetEvent e = Bus.INSTANCE.post(new LivingChangeTargetEvent((class_1308) (Object) this, target));
        if (e.isCanceled()) ci.cancel();
        else skarrn$target = e;
    }

}
