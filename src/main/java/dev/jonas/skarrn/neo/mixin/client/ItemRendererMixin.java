package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.SeparateTransforms;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_10442.class)
public abstract class ItemRendererMixin {

    /**
     * Runs first, where a stack is resolved into what is drawn for a display context.
     */
    @Inject(
            method = "method_65598(Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;"
                    + "Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;I)V",
            at = @At("HEAD")
    )
    private void skarrn$perspective(final class_10444 state, final class_1799 stack, final class_811 ctx,
                                    final class_1937 level, final class_1309 holder, final int seed,
                                    final CallbackInfo ci) {
        // Null means no perspective-specific model, and the resolution proceeds unchanged. The
        // render state takes its model from the item definition, which already chooses by display
        // context, so a model handed back here has no slot to go into: the definition's choice is
        // drawn either way.
        SeparateTransforms.swap(stack, ctx);
    }
}
