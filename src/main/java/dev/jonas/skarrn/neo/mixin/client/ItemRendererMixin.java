package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.SeparateTransforms;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_918.class)
public abstract class ItemRendererMixin {

    /**
     * Runs first, so a swapped model replaces the whole render instead of being drawn alongside
     * it.
     */
    @Inject(
            method = "method_23179(Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;"
                    + "Lnet/minecraft/class_4597;IILnet/minecraft/class_1087;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void skarrn$perspective(final class_1799 stack, final class_811 ctx, final boolean left,
                                    final class_4587 pose, final class_4597 buf,
                                    final int light, final int overlay, final class_1087 model,
                                    final CallbackInfo ci) {
        final class_1087 other = SeparateTransforms.swap(stack, ctx);
        // Null or the same model means no perspective-specific model, and the render proceeds
        // unchanged.
        if (other == null || other == model)
            return;
        // re-render with the perspective-specific model instead
        ci.cancel();
        ((class_918) (Object) this)
                .method_23179(stack, ctx, left, pose, buf, light, overlay, other);
    }
}
