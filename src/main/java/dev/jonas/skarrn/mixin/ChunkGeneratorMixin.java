/*
 * Two injections into the same structure-locating method of class_2794. At its start, FastLocate
 * may answer, and that answer is still passed through NearSpawn.nearest before being returned. At
 * its end, NearSpawn.nearest may swap the normal result for another. A value set at HEAD returns
 * at once, so the original body and the RETURN injection never run on that path, which is why both
 * injections apply NearSpawn.
 */
package dev.jonas.skarrn.mixin;

import com.mojang.datafixers.util.Pair;

import dev.jonas.skarrn.world.grand.FastLocate;
import dev.jonas.skarrn.world.grand.NearSpawn;

import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_6880;
import net.minecraft.class_6885;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Structure locating: tries a fast lookup first, and lets a result near spawn replace the one found. */
@Mixin(class_2794.class)
public abstract class ChunkGeneratorMixin {

    @Inject(method = "method_12103", at = @At("HEAD"), cancellable = true)
    private void bestiary$fast(class_3218 level, class_6885<class_3195> structures, class_2338 from, int radius, boolean skipKnown, CallbackInfoReturnable<Pair<class_2338, class_6880<class_3195>>> cir) {
        Object r = FastLocate.find(level, structures, from, radius);
        // PASS is a marker object meaning there is no fast answer, so the original search runs and
        // the RETURN injection handles its result.
        if (r == FastLocate.PASS) {
            return;
        }
        cir.setReturnValue(NearSpawn.nearest(level, structures, from, FastLocate.cast(r)));
    }

    @Inject(method = "method_12103", at = @At("RETURN"), cancellable = true)
    private void bestiary$nearSpawn(class_3218 level, class_6885<class_3195> structures, class_2338 from, int radius, boolean skipKnown, CallbackInfoReturnable<Pair<class_2338, class_6880<class_3195>>> cir) {
        Pair<class_2338, class_6880<class_3195>> found = NearSpawn.nearest(level, structures, from, cir.getReturnValue());
        // Compared by reference, so the return value is replaced only when NearSpawn hands back a
        // different object.
        if (found != cir.getReturnValue()) {
            cir.setReturnValue(found);
        }
    }
}
