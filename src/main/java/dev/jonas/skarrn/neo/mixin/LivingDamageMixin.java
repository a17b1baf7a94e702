package dev.jonas.skarrn.neo.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.common.damagesource.DamageContainer;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.MobEffectEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * NeoForge damage lifecycle: {@link LivingIncomingDamageEvent} (veto before anything happens, and
 * its reduction modifiers at their step) and {@link LivingDamageEvent.Pre} (the post-armour amount, mutable), plus
 * {@code MobEffectEvent.Applicable}.
 */
@Mixin(class_1309.class)
public abstract class LivingDamageMixin {
    /** The incoming-damage event of the hit this entity is taking, if any. */
    @Unique
    private LivingIncomingDamageEvent skarrn$hit;

    /** {@code hurt} on the server, canceled when the incoming-damage event vetoes; a canceled
     *  event maps to {@code false} (NeoForge semantics) and the attack does nothing at all. */
    @WrapMethod(method = "method_64397(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;F)Z")
    private boolean skarrn$incoming(class_3218 level, class_1282 source, float amount, Operation<Boolean> hurt) {
        class_1309 self = (class_1309) (Object) this;
        // Client calls pass straight through with the original amount and post no event.
        if (self.method_37908().field_9236) return hurt.call(level, source, amount);
        // Listeners may change the amount. The wrapped call receives the event's amount, not the
        // original.
        LivingIncomingDamageEvent e = Bus.INSTANCE.post(new LivingIncomingDamageEvent(self, source, amount));
        // Returns without calling the original, so none of its side effects run.
        if (e.isCanceled()) return false;
        // The event stays at hand while the hit runs, for its reduction modifiers; a hit dealt
        // inside this one keeps its own and gives this one back.
        LivingIncomingDamageEvent outer = skarrn$hit;
        skarrn$hit = e;
        try {
            return hurt.call(level, source, e.getAmount());
        } finally {
            skarrn$hit = outer;
        }
    }

    /** The ENCHANTMENTS step: the protection the armour's enchantments give against the hit,
     *  through the incoming-damage event's modifiers for that step. */
    @ModifyExpressionValue(method = "method_6036(Lnet/minecraft/class_1282;F)F",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1890;method_8219(Lnet/minecraft/class_3218;Lnet/minecraft/class_1309;Lnet/minecraft/class_1282;)F"))
    private float skarrn$enchantments(float reduction) {
        return skarrn$hit == null ? reduction : skarrn$hit.modifyReduction(DamageContainer.Reduction.ENCHANTMENTS, reduction);
    }

    /** After armour reduction, before the actual health change: {@code LivingDamageEvent.Pre}. */
    @ModifyVariable(method = "method_6074(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;F)V",
            at = @At(value = "INVOKE_ASSIGN",
                    target = "Lnet/minecraft/class_1309;method_6036(Lnet/minecraft/class_1282;F)F"),
            argsOnly = true)
    private float skarrn$afterArmour(float amount, class_3218 level, class_1282 source) {
        // Captures the local right after method_6036 assigns it. The event therefore sees the
        // reduced amount, and its new damage is what the health change uses. There is no side
        // check here.
        return Bus.INSTANCE.post(new LivingDamageEvent.Pre(
                (class_1309) (Object) this, source, amount)).getNewDamage();
    }

    /**
     * Only APPLY or DO_NOT_APPLY forces the answer. Any other result lets the vanilla check run.
     */
    @Inject(method = "method_6049(Lnet/minecraft/class_1293;)Z", at = @At("HEAD"), cancellable = true)
    private void skarrn$applicable(net.minecraft.class_1293 effect, CallbackInfoReturnable<Boolean> cir) {
        MobEffectEvent.Applicable e = Bus.INSTANCE.post(new MobEffectEvent.Applicable(
                (class_1309) (Object) this, effect));
        if (e.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) cir.setReturnValue(false);
        else if (e.getResult() == MobEffectEvent.Applicable.Result.APPLY) cir.setReturnValue(true);
    }
}
