/*
 * Writes the spawn type's name into the mob's persistent tag as spawn setup begins, so EntityMixin
 * saves the value along with the mob.
 */
package dev.jonas.skarrn.neo.mixin;

import dev.jonas.skarrn.neo.Persist;

import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stamp persistent data with the {@code MobSpawnType} at spawn ({@code "remains:spawn_type"}).
 */
@Mixin(class_1308.class)
public abstract class MobMixin {

    @Inject(method = "method_5943(Lnet/minecraft/class_5425;Lnet/minecraft/class_1266;Lnet/minecraft/class_3730;Lnet/minecraft/class_1315;)Lnet/minecraft/class_1315;",
            at = @At("HEAD"))
    private void skarrn$spawnType(class_5425 level, class_1266 difficulty, class_3730 type, class_1315 data,
                                  CallbackInfoReturnable<class_1315> cir) {
        // Writing here gives the tag data, so it is saved. A later setup call on the same mob
        // overwrites the key rather than adding a second entry.
        Persist.of((class_1308) (Object) this).method_10582("remains:spawn_type", type.name());
    }
}
