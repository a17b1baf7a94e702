/*
 * Carries the view values a renderer is about to use, so listeners can read and change them in
 * place. The base holds the camera and the partial tick, both set once in the constructor. Each
 * nested class adds its own values, each with a getter and a setter, starting from whatever the
 * poster passed in. A setter call by one listener is what any later reader of the same event
 * object sees.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_4184;
import net.minecraft.class_758;

/** Events that set up the view: fog, fog colour and camera angles. */
public abstract class ViewportEvent extends CancellableEvent {
    private final class_4184 camera;
    /**
     * Kept as double: RenderFog and ComputeFogColor take a float that widens when passed to this
     * constructor, while ComputeCameraAngles passes its double through unchanged.
     */
    private final double partialTick;

    protected ViewportEvent(class_4184 camera, double partialTick) {
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public class_4184 getCamera() {
        return camera;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /** Which fog is being set up. */
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }

    /** The fog distances; they take effect only when the event is cancelled. */
    public static class RenderFog extends ViewportEvent {
        private final FogMode mode;
        /**
         * These start at the poster's distances; the setters take any float, with no check that
         * near stays below far or that either is positive.
         */
        private float near;
        private float far;

        public RenderFog(class_4184 camera, float partialTick, class_758.class_4596 type,
                         float near, float far) {
            super(camera, partialTick);
            // Only the one fog type compared here becomes FOG_SKY; every other value of that type
            // becomes FOG_TERRAIN, so the mode has just two outcomes.
            this.mode = type == class_758.class_4596.field_20945 ? FogMode.FOG_SKY : FogMode.FOG_TERRAIN;
            this.near = near;
            this.far = far;
        }

        public FogMode getMode() {
            return mode;
        }

        public float getNearPlaneDistance() {
            return near;
        }

        public void setNearPlaneDistance(float near) {
            this.near = near;
        }

        public float getFarPlaneDistance() {
            return far;
        }

        public void setFarPlaneDistance(float far) {
            this.far = far;
        }
    }

    /** The fog colour, each channel 0..1. */
    public static class ComputeFogColor extends ViewportEvent {
        /**
         * The setters store the float as given; nothing clamps a channel to 0..1, so setRed(1.5f)
         * keeps 1.5.
         */
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(class_4184 camera, float partialTick, float red, float green, float blue) {
            super(camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }

    /** The camera's angles in degrees. */
    public static class ComputeCameraAngles extends ViewportEvent {
        /**
         * Stored as given; the setters do not wrap, so setYaw(370f) keeps 370 rather than 10.
         */
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(class_4184 camera, double partialTick, float yaw, float pitch, float roll) {
            super(camera, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
