/*
 * Holds everything a listener needs to draw alongside a class_1309 entity: the entity, its
 * class_922 renderer, the partial tick, pose stack, buffer source and packed light. The base class
 * stores these once in the constructor and exposes them through getters. Pre and Post only mark
 * which moment the event stands for and add no state. Both inherit from CancellableEvent, so
 * either can be cancelled in the same way.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_922;

public abstract class RenderLivingEvent<T extends class_1309, M extends class_583<?>> extends CancellableEvent {

    private final T entity;
    private final class_922<T, ?, ?> renderer;
    /**
     * Fraction of the current tick as given by the caller; it is stored and returned without
     * clamping.
     */
    private final float partialTick;
    private final class_4587 poseStack;
    private final class_4597 buffers;
    /**
     * Packed light value passed through unchanged; getPackedLight returns it without unpacking.
     */
    private final int light;

    protected RenderLivingEvent(T entity, class_922<T, ?, ?> renderer, float partialTick, class_4587 poseStack, class_4597 buffers, int light) {
        this.entity = entity;
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.buffers = buffers;
        this.light = light;
    }

    public T getEntity() {
        return entity;
    }

    public class_922<T, ?, ?> getRenderer() {
        return renderer;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public class_4587 getPoseStack() {
        return poseStack;
    }

    public class_4597 getMultiBufferSource() {
        return buffers;
    }

    public int getPackedLight() {
        return light;
    }

    public static class Pre<T extends class_1309, M extends class_583<?>> extends RenderLivingEvent<T, M> {
        public Pre(T entity, class_922<T, ?, ?> renderer, float partialTick, class_4587 poseStack, class_4597 buffers, int light) {
            super(entity, renderer, partialTick, poseStack, buffers, light);
        }
    }

    public static class Post<T extends class_1309, M extends class_583<?>> extends RenderLivingEvent<T, M> {
        public Post(T entity, class_922<T, ?, ?> renderer, float partialTick, class_4587 poseStack, class_4597 buffers, int light) {
            super(entity, renderer, partialTick, poseStack, buffers, light);
        }
    }
}
