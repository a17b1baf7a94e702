/*
 * Right after the camera's method_19321 call in method_3188, posts ComputeCameraAngles with the
 * camera's two current angles and a roll of zero. It writes the returned yaw and pitch back
 * through CameraAccess. The roll goes into a field. A second hook in the same method adds that
 * roll, in radians, to the z angle passed to Matrix4f.rotationXYZ. The field is the only state the
 * two hooks share, so the angle hook has to have run before the rotation call for a handler's roll
 * to show that frame.
 */
package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.ViewportEvent;

import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fires {@link ViewportEvent.ComputeCameraAngles} once the camera is set up,
 * writing the resulting yaw and pitch back onto the camera, and folds the
 * roll into the rotation matrix. */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Shadow @Final private class_4184 field_18765;

    /**
     * Starts at 0 and keeps the last roll a handler chose until the next post. If the angle hook
     * never applies, the roll hook adds nothing.
     */
    @Unique private float skarrn$roll;

    /**
     * With require = 0, a missing target leaves the game loading with unmodified camera angles
     * instead of failing.
     */
    @Inject(
            method = "method_3188" + "(Lnet/minecraft/class_9779;)V",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    shift = At.Shift.AFTER,
                    target = "Lnet/minecraft/class_4184;method_19321"
                            + "(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V"
            )
    )
    private void skarrn$angles(final class_9779 delta, final CallbackInfo ci) {
        final class_4184 c = field_18765;
        // Roll is posted as 0.0F every time, so a handler that leaves it alone adds no rotation.
        final ViewportEvent.ComputeCameraAngles e = Bus.INSTANCE.post(
                new ViewportEvent.ComputeCameraAngles(
                        c,
                        delta.method_60637(true),
                        c.method_19330(),
                        c.method_19329(),
                        0.0F));
        ((CameraAccess) c).skarrn$setRotation(e.getYaw(), e.getPitch());
        skarrn$roll = e.getRoll();
    }

    /**
     * Index 2 selects rotationXYZ's third argument, the z angle. For example, a roll of 90 degrees
     * adds 90 × 0.017453292 ≈ 1.5708 radians.
     */
    @ModifyArg(
            method = "method_3188" + "(Lnet/minecraft/class_9779;)V",
            require = 0,
            index = 2,
            at = @At(value = "INVOKE",
                    target = "Lorg/joml/Matrix4f;"
                            + "rotationXYZ(FFF)Lorg/joml/Matrix4f;")
    )
    private float skarrn$roll(final float z) {
        // degrees to radians
        return z + skarrn$roll * 0.017453292F;
    }
}
