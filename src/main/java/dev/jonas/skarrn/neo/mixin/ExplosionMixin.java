package dev.jonas.skarrn.neo.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.level.ExplosionEvent;

import java.util.ArrayList;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_5362;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** {@code ExplosionEvent.Detonate} after the explosion applied its effects, posted on the server
 *  only, with an empty affected-entity list. */
@Mixin(class_1937.class)
public abstract class ExplosionMixin {

    /** The explosion is an interface now; the level makes one and applies it in method_55117. */
    @Inject(method = "method_55117(Lnet/minecraft/class_1297;Lnet/minecraft/class_1282;Lnet/minecraft/class_5362;"
            + "DDDFZLnet/minecraft/class_1937$class_7867;)V", at = @At("TAIL"))
    private void skarrn$detonate(class_1297 by, class_1282 source, class_5362 behavior, double x, double y, double z,
                                 float power, boolean fire, class_1937.class_7867 kind, CallbackInfo ci,
                                 @Local class_1927 explosion) {
        class_1937 level = (class_1937) (Object) this;
        // Client-side levels return here, which keeps the event server-only.
        if (level.field_9236) return;
        // A fresh empty list is passed on every call, so listeners never see affected entities,
        // even when the explosion hit some.
        Bus.INSTANCE.post(new ExplosionEvent.Detonate(level, explosion, new ArrayList<>()));
    }
}
