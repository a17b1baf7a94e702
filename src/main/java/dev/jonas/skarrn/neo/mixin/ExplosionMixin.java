package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.level.ExplosionEvent;

import java.util.ArrayList;

import net.minecraft.class_1927;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** {@code ExplosionEvent.Detonate} after the explosion applied its effects, posted on the server
 *  only, with an empty affected-entity list. */
@Mixin(class_1927.class)
public abstract class ExplosionMixin {

    @Shadow @Final private class_1937 field_9187;

    @Inject(method = "method_8348()V", at = @At("TAIL"))
    private void skarrn$detonate(CallbackInfo ci) {
        // Client-side levels return here, which keeps the event server-only.
        if (field_9187.field_9236) return;
        // A fresh empty list is passed on every call, so listeners never see affected entities,
        // even when the explosion hit some.
        Bus.INSTANCE.post(new ExplosionEvent.Detonate(field_9187, (class_1927) (Object) this, new ArrayList<>()));
    }
}
