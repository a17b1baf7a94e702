/*
 * Hooks two methods of class_310. At the head of method_1511 it posts an
 * InteractionKeyMappingTriggered event with the middle mouse button, the key mapping
 * field_1690.field_1871 and hand class_1268.field_5808. It cancels the whole method if a handler
 * cancels. At the head of method_1507 it replaces the incoming screen argument with the one the
 * Opening event settles on.
 */
package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.InputEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;

import net.minecraft.class_1268;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftMixin {

    /**
     * Cancellable, so ci.cancel() stops method_1511 before any of its own body runs.
     */
    @Inject(method = "method_1511()V", at = @At("HEAD"), cancellable = true)
    private void skarrn$pick(final CallbackInfo ci) {
        final class_310 mc = (class_310) (Object) this;
        if (Bus.INSTANCE.post(new InputEvent.InteractionKeyMappingTriggered(
                GLFW.GLFW_MOUSE_BUTTON_MIDDLE, mc.field_1690.field_1871,
                class_1268.field_5808)).isCanceled())
            ci.cancel();
    }

    /**
     * With argsOnly at HEAD, the returned value replaces the parameter for the rest of
     * method_1507, including a null a handler may produce.
     */
    @ModifyVariable(method = "method_1507(Lnet/minecraft/class_437;)V", at = @At("HEAD"), argsOnly = true)
    private class_437 skarrn$opening(final class_437 next) {
        if (next == null)
            return null;  // closing, not opening
        final class_310 mc = (class_310) (Object) this;
        // field_1755 is passed alongside next, and getNewScreen's result is what method_1507 goes
        // on with.
        return Bus.INSTANCE.post(new ScreenEvent.Opening(mc.field_1755, next)).getNewScreen();
    }
}
