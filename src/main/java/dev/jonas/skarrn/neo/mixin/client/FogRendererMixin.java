package dev.jonas.skarrn.neo.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.ViewportEvent;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fires {@link ViewportEvent.RenderFog} after the fog is set up and
 * {@link ViewportEvent.ComputeFogColor} after the fog colour is resolved, applying
 * the handlers' edits. */
@Mixin(class_758.class)
public abstract class FogRendererMixin {

    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    /**
     * Fog values are only written back when a handler cancels the event.
     *
     * @param camera the viewer the fog is computed for
     * @param mode the fog type being set up
     * @param distance the view distance
     * @param thick whether thick fog is in effect
     * @param partial the sub-tick partial tick
     * @param ci injection callback
     */
    @Inject(method = "method_3211" + "(Lnet/minecraft/class_4184;Lnet/minecraft/class_758$class_4596;FZF)V",
            at = @At("TAIL"))
    private static void skarrn$fog(final class_4184 camera, final class_758.class_4596 mode,
                                   final float distance, final boolean thick, final float partial,
                                   final CallbackInfo ci) {
        // At TAIL the shader fog start, end and shape are the ones the method just set, so
        // handlers start from the finished values.
        final ViewportEvent.RenderFog e = Bus.INSTANCE.post(new ViewportEvent.RenderFog(camera,
                partial,
                mode,
                RenderSystem.getShaderFogStart(),
                RenderSystem.getShaderFogEnd(),
                RenderSystem.getShaderFogShape()));
        // Edits made without cancelling are discarded; only a cancelled event writes its near, far
        // and shape back.
        if (e.isCanceled()) {
            RenderSystem.setShaderFogStart(e.getNearPlaneDistance());
            RenderSystem.setShaderFogEnd(e.getFarPlaneDistance());
            RenderSystem.setShaderFogShape(e.getFogShape());
        }
    }

    /**
     * @param camera the viewer the fog colour is computed for
     * @param partial the sub-tick partial tick
     * @param level the level the colours are sampled from
     * @param distance the render distance in chunks
     * @param darken the darkening amount applied to the colours
     * @param ci injection callback
     */
    @Inject(method = "method_3210(Lnet/minecraft/class_4184;FLnet/minecraft/class_638;IF)V",
            at = @At("TAIL"))
    private static void skarrn$colour(final class_4184 camera, final float partial,
                                      final class_638 level, final int distance, final float darken,
                                      final CallbackInfo ci) {
        // The three static fields are passed in the red, green and blue positions and compared in
        // that same order below.
        final ViewportEvent.ComputeFogColor e =
                Bus.INSTANCE.post(new ViewportEvent.ComputeFogColor(camera,
                        partial,
                        field_4034,
                        field_4033,
                        field_4032));
        // Exact float comparison: any handler change, however small, triggers the write-back, and
        // an untouched event leaves the fields and clear colour alone.
        if (e.getRed() != field_4034 || e.getGreen() != field_4033
                || e.getBlue() != field_4032) {
            field_4034 = e.getRed();
            field_4033 = e.getGreen();
            field_4032 = e.getBlue();
            // The clear colour is refreshed from the fields just written, with alpha always 0.
            RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0F);
        }
    }
}
