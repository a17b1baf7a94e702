// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): a living entity's model and its overlay.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>>
        extends class_897<T, S> implements class_3883<S, M> {
    protected M field_4737;

    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    @Override
    public void method_62354(T entity, S state, float tickDelta) {
        super.method_62354(entity, state, tickDelta);
        state.field_53450 = entity.field_42108.method_48572(tickDelta);
        state.field_53451 = entity.field_42108.method_48570(tickDelta);
        state.field_53460 = entity.field_6235 > 0 || entity.field_6213 > 0;
        state.armour.clear();
        // Minecraft's living render state has no armour map; this stub copies each non-empty head,
        // chest, legs and feet stack into it for the armour pass below.
        for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            if (!entity.method_6118(slot).method_7960()) state.armour.put(slot, entity.method_6118(slot).method_7972());
        }
    }

    /** The model (drawn as nothing), then a biped's armour feature: each worn piece with a Fabric armour renderer is drawn by it. */
    @Override
    @SuppressWarnings("unchecked")
    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        super.method_3936(state, matrices, queue, camera);
        if (!(field_4737 instanceof class_572<?> biped)) return;
        state.armour.forEach((slot, stack) -> {
            ArmorRenderer renderer = ArmorRenderer.RENDERERS.get(stack.method_7909());
            if (renderer != null) renderer.render(matrices, queue, stack, state, slot, state.field_61820, (class_572<class_10042>) biped);
        });
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    public abstract class_2960 method_3885(S state);

    public static int method_23622(class_10042 state, float whiteOverlayProgress) {
        return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), class_4608.method_23212(state.field_53460));
    }
}
