package dev.jonas.skarrn.neo.client.legacy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

/**
 * A living entity drawn the older way: the pose is set up from the entity (turned to its body,
 * tipped over in death, flipped into model space), the model is posed and drawn with the
 * entity's texture, then every layer is drawn with the same pose.
 */
public abstract class LivingEntityRenderer<T extends class_1309, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
        this.field_4673 = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T e, float yaw, float pt, class_4587 pose, class_4597 buffers, int light) {
        pose.method_22903();
        model.attackTime = e.method_6055(pt);
        model.riding = e.method_5765();
        model.young = e.method_6109();
        float bodyYaw = class_3532.method_17821(pt, e.field_6220, e.field_6283);
        float headYaw = class_3532.method_17821(pt, e.field_6259, e.field_6241) - bodyYaw;
        float pitch = class_3532.method_16439(pt, e.field_6004, e.method_36455());
        float age = e.field_6012 + pt;
        float scale = e.method_55693();
        pose.method_22905(scale, scale, scale);
        setupRotations(e, pose, age, bodyYaw, pt, scale);
        pose.method_22905(-1.0F, -1.0F, 1.0F);
        scale(e, pose, pt);
        pose.method_46416(0.0F, -1.501F, 0.0F);
        float swing = 0, amount = 0;
        if (!e.method_5765() && e.method_5805()) {
            amount = Math.min(1.0F, e.field_42108.method_48570(pt));
            swing = e.field_42108.method_48572(pt) * (e.method_6109() ? 3.0F : 1.0F);
        }
        model.setupAnim(e, swing, amount, age, headYaw, pitch);
        if (!e.method_5767()) {
            class_1921 type = model.renderType(getTextureLocation(e));
            model.renderToBuffer(pose, buffers.method_73477(type), light, getOverlayCoords(e, 0.0F), -1);
        }
        if (!e.method_7325()) {
            for (RenderLayer<T, M> layer : layers) layer.render(pose, buffers, light, e, swing, amount, pt, age, headYaw, pitch);
        }
        pose.method_22909();
        super.render(e, yaw, pt, pose, buffers, light);
    }

    /** Turns the model to the body's facing and tips it over while dying. */
    protected void setupRotations(T e, class_4587 pose, float ageInTicks, float bodyYaw, float pt, float scale) {
        pose.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
        if (e.field_6213 > 0) {
            float fall = Math.min(1.0F, class_3532.method_15355((e.field_6213 + pt - 1.0F) / 20.0F * 1.6F));
            pose.method_22907(class_7833.field_40718.rotationDegrees(fall * getFlipDegrees(e)));
        }
    }

    /** Extra scaling in model space; none by default. */
    protected void scale(T e, class_4587 pose, float pt) {
    }

    /** How far a dying entity tips over. */
    protected float getFlipDegrees(T e) {
        return 90.0F;
    }

    /** Whether the name label is wanted; the label itself is drawn by the submit step. */
    protected boolean shouldShowName(T e) {
        return e.method_16914();
    }

    /** The overlay coordinates: white by the given amount, red while hurt or dying. */
    public static int getOverlayCoords(class_1309 e, float white) {
        return class_4608.method_23625(class_4608.method_23210(white), class_4608.method_23212(e.field_6235 > 0 || e.field_6213 > 0));
    }
}
