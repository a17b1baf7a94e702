package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_761;
import net.minecraft.class_9779;

import org.joml.Matrix4f;

/** Posted at fixed points of drawing the world, so effects can draw there. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final class_4587 pose;
    private final class_9779 tick;
    private final class_4184 camera;

    /** The renderer, matrices and render tick are part of the poster's shape; no listener reads them. */
    public RenderLevelStageEvent(Stage stage, class_761 renderer, class_4587 pose, Matrix4f position,
                                 Matrix4f projection, int renderTick, class_9779 tick, class_4184 camera) {
        this.stage = stage;
        this.pose = pose;
        this.tick = tick;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public class_4587 getPoseStack() {
        return pose;
    }

    public class_9779 getPartialTick() {
        return tick;
    }

    public class_4184 getCamera() {
        return camera;
    }

    public enum Stage {
        AFTER_ENTITIES, AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER
    }
}
