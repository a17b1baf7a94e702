package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.client.Keys;
import dev.jonas.skarrn.neo.client.Recorder;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLivingEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderPlayerEvent;

import net.minecraft.class_1007;
import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fires {@link RenderPlayerEvent.Pre} before any player's model is drawn, then
 * {@link RenderLivingEvent.Pre} before any living entity's; cancelling either skips the render. */
@Mixin(class_922.class)
public abstract class PlayerRendererMixin {

    /** Render states carry no entity: the extraction keeps it under {@link Keys#ENTITY}. */
    @Inject(method = "method_62354(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void skarrn$entity(final class_1309 e, final class_10042 state, final float pt, final CallbackInfo ci) {
        state.setData(Keys.ENTITY, e);
    }

    /**
     * At HEAD, so a cancelled event draws nothing of the player model.
     */
    @Inject(method = "method_3936(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At("HEAD"), cancellable = true)
    private void skarrn$pre(final class_10042 state, final class_4587 pose, final class_11659 queue,
                            final class_12075 camera, final CallbackInfo ci) {
        if (!((Object) this instanceof class_1007 r) || !(Keys.entity(state) instanceof class_742 p))
            return;
        // Handlers get the partial tick (the state's age is the entity's age plus it), pose, a
        // buffer source onto the queue and the light.
        final Recorder buf = new Recorder(queue, camera);
        final boolean cancelled = Bus.INSTANCE.post(new RenderPlayerEvent.Pre(p, r,
                state.field_53328 - p.field_6012, pose, buf, state.field_61820)).isCanceled();
        buf.flush();
        if (cancelled)
            ci.cancel();
    }

    /** After the player's event, as the living renderer posts its own once the player renderer has not stopped. */
    @Inject(method = "method_3936(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At("HEAD"), cancellable = true)
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void skarrn$living(final class_10042 state, final class_4587 pose, final class_11659 queue,
                               final class_12075 camera, final CallbackInfo ci) {
        if (!(Keys.entity(state) instanceof class_1309 e))
            return;
        final Recorder buf = new Recorder(queue, camera);
        final boolean cancelled = Bus.INSTANCE.post(new RenderLivingEvent.Pre(e, (class_922) (Object) this,
                state.field_53328 - e.field_6012, pose, buf, state.field_61820)).isCanceled();
        buf.flush();
        if (cancelled)
            ci.cancel();
    }
}
