/*
 * Draws the corpse with one SkarrnModel in two passes, first the body and then the antlers, each
 * with its own render type over the same texture. The pose stack is pushed, then rotated to the
 * entity's yaw, shaken while hurt, flipped and shifted. It is popped before the base render runs.
 */
package dev.jonas.skarrn.client.render;

import dev.jonas.skarrn.entity.SkarrnCorpseEntity;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

/** Renders a dead skarrn in its corpse pose. */
public class SkarrnCorpseRenderer extends EntityRenderer<SkarrnCorpseEntity> {

    private static final class_2960 TEXTURE = class_2960.method_60655("bestiary", "textures/entity/skarrn.png");

    private final SkarrnModel model = new SkarrnModel();

    public SkarrnCorpseRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        field_4673 = 1.6F; // shadow radius
    }

    @Override
    public void render(SkarrnCorpseEntity e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        pose.method_22903();
        // face the entity's yaw
        pose.method_22907(class_7833.field_40716.rotationDegrees(180f - e.method_36454()));

        // shake while hurt
        float hurt = e.hurtTime() - pt;
        // The angle shrinks as hurt counts down. For example, hurt=10 gives sin(14)≈0.99 and so
        // about 2.5 degrees.
        if (hurt > 0) pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(hurt * 1.4f) * hurt * 0.25f));

        // The negative x and y scale together with the 1.501 drop place the model, whose y axis
        // points downward, onto the entity's position.
        pose.method_22905(-1, -1, 1);
        pose.method_46416(0, -1.501f, 0);
        // The model instance is shared between frames, so the broken flag and the corpse pose must
        // be set before every draw.
        model.setBroken(e.broken());
        model.poseCorpse();
        model.setPass(SkarrnModel.Pass.BODY);
        model.renderToBuffer(pose, buf.method_73477(class_12249.method_75994(TEXTURE)), light, class_4608.field_21444, 0xFFFFFFFF);
        model.setPass(SkarrnModel.Pass.ANTLERS);
        model.renderToBuffer(pose, buf.method_73477(class_12249.method_76000(TEXTURE)), light, class_4608.field_21444, 0xFFFFFFFF);
        // Resetting to BODY leaves the shared model in its body pass for its next use.
        model.setPass(SkarrnModel.Pass.BODY);

        // Popping first means the base render receives the untransformed stack.
        pose.method_22909();
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    public class_2960 getTextureLocation(SkarrnCorpseEntity e) {
        return TEXTURE;
    }

}
