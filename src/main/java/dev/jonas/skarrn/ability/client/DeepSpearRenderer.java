package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.DeepSpear;
import dev.jonas.skarrn.ability.Forged;
import dev.jonas.skarrn.neo.client.ItemDraw;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_1059;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders {@link DeepSpear} with the deep trident item model via {@link ItemDraw}, rotated so that the
 * model's butt-to-tip axis follows the entity's facing direction.
 */
public class DeepSpearRenderer extends EntityRenderer<DeepSpear> {

    private final class_918 items = class_310.method_1551().method_1480();
    private class_1799 stack;

    // Reference points of the item model, in model pixel units
    private static final Vector3f BUTT = new Vector3f(-5.9f, -5.1f, 8f);   // grip end
    private static final Vector3f TIP = new Vector3f(21f, 21f, 8f);        // tip end
    private static final Vector3f MID = new Vector3f(7.5f, 8f, 8f);        // point moved to the render origin

    public DeepSpearRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public void render(DeepSpear e, float yaw, float pt, class_4587 ps, class_4597 buf, int light) {
        if (stack == null) stack = new class_1799(Forged.DEEP_TRIDENT.get());

        // facing direction from the interpolated yaw and pitch
        float yr = (float) Math.toRadians(class_3532.method_17821(pt, e.field_5982, e.method_36454()));
        float xr = (float) Math.toRadians(class_3532.method_16439(pt, e.field_6004, e.method_36455()));
        Vector3f along = new Vector3f(
                (float) (Math.sin(yr) * Math.cos(xr)), (float) Math.sin(xr), (float) (Math.cos(yr) * Math.cos(xr))
        ).normalize();
        // sideways axis
        Vector3f side = new Vector3f(along).cross(0f, 1f, 0f);
        // When facing straight up or down, along is parallel to world up, so the cross product is
        // zero and cannot be normalized.
        if (side.lengthSquared() < 1e-4f) side.set(1f, 0f, 0f); // facing exactly straight down/up
        side.normalize();
        // up axis completing the world basis
        Vector3f up = new Vector3f(side).cross(along).normalize();

        // butt-to-tip direction in model space
        Vector3f u = new Vector3f(TIP).sub(BUTT).normalize();
        // model depth axis
        Vector3f v = new Vector3f(0, 0, 1);
        // u lies in the XY plane (both ends have z = 8), so u ⟂ v and w = u × v is already unit
        // length; TIP − BUTT = (26.9, 26.1, 0).
        Vector3f w = new Vector3f(u).cross(v);
        // world basis and model basis
        Matrix3f world = new Matrix3f(along, up, new Vector3f(along).cross(up));
        Matrix3f model = new Matrix3f(u, v, w);
        // rotation aligning them
        Quaternionf rot = new Quaternionf().setFromUnnormalized(world.mul(model.transpose()));

        ps.method_22903();
        ps.method_22907(rot);
        ps.method_22905(.9f, .9f, .9f);
        // shift the model so MID sits at the origin
        ps.method_46416(.5f - MID.x / 16f, .5f - MID.y / 16f, .5f - MID.z / 16f);
        ItemDraw.renderStatic(stack, class_811.field_4315, light,
                class_4608.field_21444, ps, buf, e.method_73183(), e.method_5628());
        // The transforms are popped before super.render, so they do not carry over to it.
        ps.method_22909();
        super.render(e, yaw, pt, ps, buf, light);
    }

    @Override
    public class_2960 getTextureLocation(DeepSpear e) {
        return class_1059.field_5275;
    }
}
