/*
 * Posts the damage Pre event from the player class's own damage method, matching
 * LivingDamageMixin's hook on the living entity method with the same signature.
 */
package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDamageEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** {@code LivingDamageEvent.Pre} on the player path (the player's own override of the damage
 *  method). */
@Mixin(class_1657.class)
public abstract class PlayerDamageMixin {

    /**
     * The amount argument is replaced right after the armour step assigns it. The event sees the
     * reduced value, and the amount it returns is what the rest of the method applies.
     */
    @ModifyVariable(method = "method_6074(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;F)V",
            at = @At(value = "INVOKE_ASSIGN",
                    target = "Lnet/minecraft/class_1657;method_6036(Lnet/minecraft/class_1282;F)F"),
            argsOnly = true)
    private float skarrn$afterArmour(float amount, class_3218 level, class_1282 source) {
        return Bus.INSTANCE.post(new LivingDamageEvent.Pre(
                (class_1657) (Object) this, source, amount)).getNewDamage();
    }
}
