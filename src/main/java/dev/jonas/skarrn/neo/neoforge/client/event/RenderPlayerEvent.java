/*
 * Player counterpart of RenderLivingEvent: stores the class_1657 player, a class_1007 renderer and
 * the same drawing inputs, and exposes them through getters. Pre and Post add nothing beyond
 * construction and share the cancellable base. getRenderer is the only method that computes
 * anything, wrapping the renderer's model for code built on the legacy PlayerModel and
 * RenderLayerParent types.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;
import dev.jonas.skarrn.neo.client.legacy.PlayerModel;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

public abstract class RenderPlayerEvent extends CancellableEvent {

    private final class_1657 player;
    /**
     * Only getRenderer reads this field; the other getters return their stored values unchanged.
     */
    private final class_1007 renderer;
    private final float partialTick;
    private final class_4587 poseStack;
    private final class_4597 buffers;
    private final int light;

    protected RenderPlayerEvent(class_1657 player, class_1007 renderer, float partialTick,
                                class_4587 poseStack, class_4597 buffers, int light) {
        this.player = player;
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.buffers = buffers;
        this.light = light;
    }

    public class_1657 getEntity() {
        return player;
    }

    /** The renderer as the older layer code sees it: its model, as a biped posed from the player. */
    public RenderLayerParent<class_742, PlayerModel<class_742>> getRenderer() {
        // A new PlayerModel is built on every call, so two calls give two distinct models. The
        // lambda captures this one instance, so the returned parent always hands back the same
        // model.
        PlayerModel<class_742> model = new PlayerModel<>(renderer.method_4038().method_63512());
        return () -> model;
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

    public static class Pre extends RenderPlayerEvent {
        public Pre(class_1657 player, class_1007 renderer, float partialTick, class_4587 poseStack, class_4597 buffers, int light) {
            super(player, renderer, partialTick, poseStack, buffers, light);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(class_1657 player, class_1007 renderer, float partialTick, class_4587 poseStack, class_4597 buffers, int light) {
            super(player, renderer, partialTick, poseStack, buffers, light);
        }
    }
}
