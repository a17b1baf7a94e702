/*
 * Adds one tag to every entity through Persist.Holder. The tag exists only once a mod asks for it
 * or saved data brings one. Hooks at the end of the entity's write and read methods carry it
 * across saves under one key.
 */
package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Persist;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * NeoForge's entity persistent data. One tag per entity, created lazily and saved under
 * {@code SkarrnNeoData} when not empty. Mods address it through
 * {@link Persist#of(net.minecraft.class_1297)}.
 */
@Mixin(class_1297.class)
public abstract class EntityMixin implements Persist.Holder {

    @Unique
    private class_2487 skarrn$data;

    @Override
    public class_2487 skarrn$persistent() {
        // The tag is created on first request, so callers never get null and every later write
        // lands on the same tag.
        if (skarrn$data == null) skarrn$data = new class_2487();
        return skarrn$data;
    }

    @Inject(method = "method_5647(Lnet/minecraft/class_11372;)V", at = @At("TAIL"))
    private void skarrn$save(class_11372 out, CallbackInfo ci) {
        if (skarrn$data != null && !skarrn$data.method_33133()) {
            out.method_71468("SkarrnNeoData", class_2487.field_25128, skarrn$data.method_10553());
        }
    }

    @Inject(method = "method_5651(Lnet/minecraft/class_11368;)V", at = @At("TAIL"))
    private void skarrn$load(class_11368 in, CallbackInfo ci) {
        // When the key is missing the field is left as it was, so an entity without saved data
        // keeps its tag unmade until asked.
        in.method_71426("SkarrnNeoData", class_2487.field_25128).ifPresent(t -> skarrn$data = t.method_10553());
    }
}
