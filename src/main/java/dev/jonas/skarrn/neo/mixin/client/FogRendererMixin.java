package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.ViewportEvent;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector2f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fires {@link ViewportEvent.RenderFog} after the fog is set up and
 * {@link ViewportEvent.ComputeFogColor} after the fog colour is resolved, applying
 * the handlers' edits. */
@Mixin(class_758.class)
public abstract class FogRendererMixin {

    /**
     * Fog values are only written back when a handler cancels the event.
     *
     * @param camera the viewer the fog is computed for
     * @param mode the fog type being set up
     * @param distance the view distance
     * @param thick whether thick fog is in effect
     * @param partial the sub-tick partial tick
     * @param cir injection callback; its value holds the fog start (x) and end (y)
     */
    @Inject(method = "method_3211" + "(Lnet/minecraft/class_4184;Lnet/minecraft/class_758$class_4596;FZF)Lorg/joml/Vector2f;",
            at = @At("RETURN"))
    private static void skarrn$fog(final class_4184 camera, final class_758.class_4596 mode,
                                   final float distance, final boolean thick, final float partial,
                                   final CallbackInfoReturnable<Vector2f> cir) {
        // At RETURN the fog start and end are the ones the method just worked out, so
        // handlers start from the finished values.
        final Vector2f fog = cir.getReturnValue();
        final ViewportEvent.RenderFog e = Bus.INSTANCE.post(new ViewportEvent.RenderFog(camera,
                partial,
                mode,
                fog.x,
                fog.y));
        // Edits made without cancelling are discarded; only a cancelled event writes its near and
        // far back.
        if (e.isCanceled()) {
            fog.set(e.getNearPlaneDistance(), e.getFarPlaneDistance());
        }
    }

    /**
     * @param camera the viewer the fog colour is computed for
     * @param partial the sub-tick partial tick
     * @param level the level the colours are sampled from
     * @param distance the render distance in chunks
     * @param darken the darkening amount applied to the colours
     * @param cir injection callback; its value is the fog colour
     */
    @Inject(method = "method_3210(Lnet/minecraft/class_4184;FLnet/minecraft/class_638;IF)Lorg/joml/Vector4f;",
            at = @At("RETURN"))
    private static void skarrn$colour(final class_4184 camera, final float partial,
                                      final class_638 level, final int distance, final float darken,
                                      final CallbackInfoReturnable<Vector4f> cir) {
        // The colour's x, y and z are passed in the red, green and blue positions and compared in
        // that same order below.
        final Vector4f c = cir.getReturnValue();
        final ViewportEvent.ComputeFogColor e =
                Bus.INSTANCE.post(new ViewportEvent.ComputeFogColor(camera,
                        partial,
                        c.x,
                        c.y,
                        c.z));
        // Exact float comparison: any handler change, however small, triggers the write-back, and
        // an untouched event leaves the colour alone.
        if (e.getRed() != c.x || e.getGreen() != c.y
                || e.getBlue() != c.z) {
            // The returned colour is the one the fog and the clear colour are drawn with.
            c.set(e.getRed(), e.getGreen(), e.getBlue(), c.w);
        }
    }
}
