/*
 * Keeps its parent and asks it for the model on each call, so getParentModel follows the parent's
 * current model. LivingEntityRenderer calls render for each added layer after drawing the model,
 * with the same pose.
 */
package dev.jonas.skarrn.neo.client.legacy;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** Something drawn over an entity with its renderer's pose, after the model itself. */
public abstract class RenderLayer<T extends class_1297, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> parent;

    public RenderLayer(RenderLayerParent<T, M> parent) {
        this.parent = parent;
    }

    public M getParentModel() {
        return parent.getModel();
    }

    public abstract void render(class_4587 pose, class_4597 buffers, int light, T entity, float limbSwing,
                                float limbSwingAmount, float partialTick, float ageInTicks,
                                float netHeadYaw, float headPitch);
}
