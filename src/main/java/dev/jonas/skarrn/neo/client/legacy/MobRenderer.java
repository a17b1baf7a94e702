/*
 * Narrows the older living-entity renderer to mob types, passing the context, model and shadow
 * radius up unchanged.
 */
package dev.jonas.skarrn.neo.client.legacy;

import net.minecraft.class_1308;
import net.minecraft.class_5617;

/** A mob drawn the older way. */
public abstract class MobRenderer<T extends class_1308, M extends EntityModel<T>> extends LivingEntityRenderer<T, M> {
    protected MobRenderer(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
    }
}
