package dev.jonas.skarrn.neo.client.legacy;

import net.minecraft.class_1297;

/** What a layer is drawn for: the renderer and its model. */
public interface RenderLayerParent<T extends class_1297, M extends EntityModel<T>> {
    M getModel();
}
