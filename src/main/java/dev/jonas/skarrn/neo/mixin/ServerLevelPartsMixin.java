package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Parts;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Multipart entity parts are in no entity map, so a lookup by their id fails. After a failed
 *  {@code method_31424}, look the id up among the level's entity parts. */
@Mixin(class_3218.class)
public abstract class ServerLevelPartsMixin {

    /**
     * Runs only at RETURN and only after a null result, so ids found by the normal lookup never go
     * through Parts.
     */
    @Inject(method = "method_31424(I)Lnet/minecraft/class_1297;",
            at = @At("RETURN"), cancellable = true)
    private void skarrn$part(int id, CallbackInfoReturnable<class_1297> cir) {
        if (cir.getReturnValue() == null) {
            class_1297 p = dev.jonas.skarrn.neo.Parts.byId((class_3218) (Object) this, id);
            // A null from Parts keeps the original null result.
            if (p != null) cir.setReturnValue(p);
        }
    }
}
