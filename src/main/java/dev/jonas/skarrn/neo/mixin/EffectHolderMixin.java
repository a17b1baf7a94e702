package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Unwraps deferred holders when an effect instance is constructed, so the instance stores the
 * registered delegate rather than the {@link DeferredHolder} wrapper.
 */
@Mixin(class_1293.class)
public abstract class EffectHolderMixin {

    /**
     * Replaces the holder argument at constructor HEAD, so a DeferredHolder never reaches the
     * instance. Any other holder passes through unchanged.
     */
    @SuppressWarnings("unchecked")
    @ModifyVariable(method = "<init>(Lnet/minecraft/class_6880;IIZZZLnet/minecraft/class_1293;)V",
            at = @At("HEAD"), argsOnly = true)
    private static class_6880<class_1291> skarrn$registered(class_6880<class_1291> effect) {
        return effect instanceof DeferredHolder<class_1291, ?> d ? d.getDelegate() : effect;
    }
}
