package dev.jonas.skarrn.neo.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.client.Recorder;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderHandEvent;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Fires {@link RenderHandEvent} once per hand, just before the item is
 * drawn — cancel it to leave the hand empty. */
@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {

    /**
     * This is wrapped per call, so each hand gets its own event and cancelling one leaves the
     * other drawn.
     */
    @WrapOperation(
            method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;"
                    + "Lnet/minecraft/class_746;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_759;"
                            + "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;F"
                            + "Lnet/minecraft/class_1799;FLnet/minecraft/class_4587;"
                            + "Lnet/minecraft/class_11659;I)V"
            )
    )
    private void skarrn$hand(final class_759 self, final class_742 player, final float pt,
                             final float pitch, final class_1268 hand, final float swing,
                             final class_1799 stack, final float equip, final class_4587 pose,
                             final class_11659 queue, final int light,
                             final Operation<Void> original) {
        // The event takes the arguments in a different order than the wrapped call, so keep the
        // two lists aligned by name.
        // The event takes a buffer source: a recorder hands what is drawn into it to the queue.
        final Recorder buf = new Recorder(queue, null);
        final boolean cancelled = Bus.INSTANCE.post(new RenderHandEvent(hand, pose, buf, light, pt,
                pitch, swing, equip, stack)).isCanceled();
        buf.flush();
        if (cancelled)
            return;
        // Forwards the arguments exactly as received, in the original call order.
        original.call(self, player, pt, pitch, hand, swing, stack, equip, pose, queue, light);
    }
}
