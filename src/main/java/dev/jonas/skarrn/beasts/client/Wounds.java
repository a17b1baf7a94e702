package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.neo.client.legacy.LivingEntityRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import net.minecraft.class_12249;
import net.minecraft.class_1309;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** The hurt look — layers the next stage's skin over the current one, faded in as health nears
 *  each stage threshold. */
final class Wounds<T extends class_1309> extends RenderLayer<T, BeastModel<T>> {
    private final String name;

    Wounds(RenderLayerParent<T, BeastModel<T>> parent, String name) {
        super(parent);
        this.name = name;
    }

    /** How close this creature is to its next visual stage, from 0 (just arrived) to 1 (about to
     *  pass over); 0 once it is dead or in its last stage. */
    static float towardNext(class_1309 entity) {
        float fraction = entity.method_6032() / entity.method_6063();
        // Below a third of full health is the last stage.
        if (entity.method_29504() || fraction < 1f / 3f) return 0; // dead, or already in the last stage
        float from = fraction >= 2f / 3f ? 1f : 2f / 3f; // the threshold we last passed
        // For example, 0.8 of full health gives (1 − 0.8)·3 = 0.6, and 0.5 gives (2/3 − 0.5)·3 =
        // 0.5.
        return class_3532.method_15363((from - fraction) * 3f, 0, 1);
    }

    @Override
    public void render(class_4587 pose, class_4597 buf, int light, T entity, float limbSwing, float limbAmount, float pt, float age, float yaw, float pitch) {
        if (entity.method_5767()) return;
        float progress = towardNext(entity);
        // Below 0.04 the alpha would be under 10, so nothing is drawn.
        if (progress < 0.04f) return;
        // Capped at stage 2.
        int next = java.lang.Math.min(2, BeastModel.stage(entity) + 1);
        // Progress 1 gives an alpha of 242.
        int alpha = (int) (255f * progress * 0.95f); // capped just below opaque
        // A white tint leaves the skin's colours unchanged and only sets its alpha.
        getParentModel().renderToBuffer(pose, buf.method_73477(class_12249.method_76000(BeastModel.texture(name, next))),
                light, LivingEntityRenderer.getOverlayCoords(entity, 0), (alpha << 24) | 0xFFFFFF);
    }
}
