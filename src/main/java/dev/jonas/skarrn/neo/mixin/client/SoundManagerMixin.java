package dev.jonas.skarrn.neo.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.sound.PlaySoundEvent;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;

/** Fires {@link PlaySoundEvent} before a sound plays: the sound a handler leaves plays, none if it set null. */
@Mixin(class_1144.class)
public abstract class SoundManagerMixin {

    @WrapMethod(method = "method_4873(Lnet/minecraft/class_1113;)V")
    private void skarrn$play(final class_1113 sound, final Operation<Void> play) {
        final class_1113 chosen = Bus.INSTANCE.post(new PlaySoundEvent(sound)).getSound();
        if (chosen != null)
            play.call(chosen);
    }
}
