package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.Hooks;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDeathEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingExperienceDropEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingHealEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * NeoForge lifecycle for all living entities: death-with-veto, the death-drop collection frame,
 * healing and the XP-drop interception.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Shadow protected int field_6238;   // player-hit timer
    @Shadow protected class_1657 field_6258; // last player that hurt this entity

    /** NeoForge {@code LivingDeathEvent}, cancelable. Server players are excluded here; their
     *  death is posted by {@code ServerPlayerMixin}. */
    @Inject(method = "method_6078(Lnet/minecraft/class_1282;)V", at = @At("HEAD"), cancellable = true)
    private void skarrn$death(class_1282 source, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Server players return before posting, so their death event is posted once, by
        // ServerPlayerMixin, rather than twice.
        if (self instanceof class_3222) return;
        // Canceling at HEAD skips the whole death routine.
        if (Bus.INSTANCE.post(new LivingDeathEvent(self, source)).isCanceled()) ci.cancel();
    }

    /** Open an item-drop capture frame around loot generation. */
    @Inject(method = "method_16080(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;)V", at = @At("HEAD"))
    private void skarrn$dropsStart(class_3218 level, class_1282 source, CallbackInfo ci) {
        // This frame is closed by skarrn$dropsEnd at TAIL of the same method. Item entities added
        // in between are taken by ServerLevelMixin.
        Hooks.startCapture((class_1309) (Object) this);
    }

    @Inject(method = "method_16080(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;)V", at = @At("TAIL"))
    private void skarrn$dropsEnd(class_3218 level, class_1282 source, CallbackInfo ci) {
        // field_6238 > 0 tells finishCapture whether a player hit this entity recently.
        Hooks.finishCapture((class_1309) (Object) this, level, source, field_6238 > 0);
    }

    /** {@code LivingHealEvent}: modders may scale or zero the healing. */
    @ModifyVariable(method = "method_6025(F)V", at = @At("HEAD"), argsOnly = true)
    private float skarrn$heal(float amount) {
        LivingHealEvent e = Bus.INSTANCE.post(new LivingHealEvent((class_1309) (Object) this, amount));
        // A cancel does not skip healing. The method still runs, with 0.
        return e.isCanceled() ? 0.0F : e.getAmount();
    }

    /** {@code LivingExperienceDropEvent}: replaces the amount handed to the orb spawn, zero when
     *  canceled. */
    @ModifyArg(method = "method_23883(Lnet/minecraft/class_3218;Lnet/minecraft/class_1297;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1303;method_31493(Lnet/minecraft/class_3218;Lnet/minecraft/class_243;I)V"),
            index = 2)
    private int skarrn$experience(int amount) {
        LivingExperienceDropEvent e = Bus.INSTANCE.post(new LivingExperienceDropEvent(
                (class_1309) (Object) this, field_6258, amount));
        // Only the amount argument (index 2) is replaced. A cancel still makes the spawn call,
        // with 0.
        return e.isCanceled() ? 0 : e.getDroppedExperience();
    }
}
