/*
 * A Mixin accessor: casting a camera to it lets other code call its rotation setter with yaw and
 * pitch.
 */
package dev.jonas.skarrn.neo.mixin.client;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Opens the camera's protected rotation setter. */
@Mixin(class_4184.class)
public interface CameraAccess {
    @Invoker("method_19325")
    void skarrn$setRotation(float yaw, float pitch);
}
