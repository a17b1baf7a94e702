package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Unwrap effects registered through NeoForge's deferred registers. Effects are looked up by
 * holder — this keeps every {@code hasEffect}/{@code getEffect} consistent whether mods hold
 * the deferred holder or the registered one.
 */
@Mixin(class_1309.class)
public abstract class LivingEffectsMixin {

    /**
     * Unwraps at HEAD of all four lookups. Another effect method taking a holder needs its
     * descriptor added here, or it would compare against the wrapper and miss.
     */
    @SuppressWarnings("unchecked")
    @ModifyVariable(
            method = {"method_6059(Lnet/minecraft/class_6880;)Z",
                    "method_6112(Lnet/minecraft/class_6880;)Lnet/minecraft/class_1293;",
                    "method_6016(Lnet/minecraft/class_6880;)Z",
                    "method_6111(Lnet/minecraft/class_6880;)Lnet/minecraft/class_1293;"},
            at = @At("HEAD"), argsOnly = true)
    private class_6880<class_1291> skarrn$registered(class_6880<class_1291> effect) {
        return effect instanceof DeferredHolder<class_1291, ?> d ? d.getDelegate() : effect;
    }
}
