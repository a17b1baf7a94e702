package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.MotherArm;
import dev.jonas.skarrn.beasts.client.BeastModel;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/** draws the deep arm: ten bones that rise out of the ground, rear back,
 *  slam down and sink away again */
public final class MotherArmRenderer extends EntityRenderer<MotherArm> {

    private static final String NAME = "deep_arm";
    private static final class_2960 TEX = BeastModel.texture(NAME);
    /** bones a0..a9, a0 is the root */
    private static final int SEGS = 10;

    /**
     * applied as -SCALE on x and y below, so the model is drawn at 0.58 of its size and mirrored
     * on those two axes.
     */
    private static final float SCALE = 0.58f;

    private final BeastModel<MotherArm> model;

    public MotherArmRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        model = new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME,
                MotherArmRenderer::pose);
        model.follow = 0.75f;
        /* no shadow */
        field_4673 = 0f;
    }

    @Override
    public class_2960 getTextureLocation(MotherArm arm) {
        return TEX;
    }

    @Override
    public void render(MotherArm arm, float yaw, float pt, class_4587 pose, class_4597 buf,
            int light) {
        pose.method_22903();
        /* face along the entity's yaw */
        pose.method_22907(class_7833.field_40716.rotationDegrees(-arm.method_36454()));
        /* negative x and y: the usual flip for entity models */
        pose.method_22905(-SCALE, -SCALE, SCALE);
        // this comes after the flip and scale, so it moves in model units; it lines the model's
        // origin up with the entity's feet.
        pose.method_46416(0, -1.501f, 0);
        model.partialTick = pt;
        model.setupAnim(arm, 0, 0, arm.age(pt), 0, 0);
        model.renderToBuffer(pose, buf.method_73477(model.renderType(TEX)),
                light, class_4608.field_21444, 0xFFFFFFFF);
        // popped before super.render, so the base renderer gets the pose without this flip, scale
        // and yaw.
        pose.method_22909();
        super.render(arm, yaw, pt, pose, buf, light);
    }

    private static float ease(float x) {
        x = class_3532.method_15363(x, 0, 1);
        // smoothstep, 3x² - 2x³: flat at both ends and 0.5 at x = 0.5; input outside 0..1 is
        // clamped first.
        return x * x * (3 - 2 * x);
    }

    /* ---- arm pose, added on top of the model's own. pitch swings the arm,
     * roll sways it sideways ---- */

    static void pose(BeastModel<?> model, MotherArm arm, float age, float pt) {
        // only a0 is checked; the loop below takes a1..a9 to exist as well.
        if (!model.has("a0")) return;
        float t = arm.age(pt);
        /* phases in ticks: 0..6 rise; 13..18 rear back; 18..21 slam;
         * 27..36 sink away */
        float up = t < 6 ? ease(t / 6) : 1f;
        // from tick 27 up falls to 0 by tick 36; e.g. t = 31.5 gives ease(0.5) = 0.5, so up = 0.5.
        if (t > 27) up = Math.min(up, 1 - ease((t - 27) / 9));
        {
            /* while not fully up, the whole arm is pushed down below ground */
            model.bone("a0").field_3656 += (1 - up) * 170f;
        }
        // lift climbs 0 to 1 over ticks 13..18, then drops to 0 as the slam takes over.
        float lift = t < 13 ? 0 : t < 18 ? ease((t - 13) / 5) : 0;          // rear up
        // (t - 18) / 3: half at t = 19.5, full at 21, and it stays 1 after that because ease
        // clamps.
        float slam = t < 18 ? 0 : ease((t - 19 + 1) / 3);                   // strike
        // sin(pi * t / 12): 0 at ticks 0 and 12, peak of 1 at tick 6.
        float whip = t < 12 ? class_3532.method_15374(class_3532.method_15363(t / 12, 0, 1) * 3.1415927f) : 0; // lean while rising

        for (int i = 0; i < SEGS; i++) {
            class_630 bone = model.bone("a" + i);
            // 0 at the root a0, 1 at the tip a9.
            float s = i / (float) (SEGS - 1);
            /* idle sway, gone while sunk and during the strike */
            float live = up * (1 - slam);
            float sway = 0.08f * class_3532.method_15374(age * 0.3f - i * 0.55f) * live;
            float heave = 0.03f * s * live;
            /* rearing back, stronger toward the tip */
            float engulf = -0.09f * lift * (0.5f + s);
            /* the strike; the two root bones bend less */
            float impact = 0.21f * slam * (i < 2 ? 0.25f : 1f);
            float fore = -0.1f * whip * s;
            bone.field_3654 += sway + heave + engulf + impact + fore;
            // the phase offset of 1.3 keeps the roll out of step with the pitch sway.
            bone.field_3674 += 0.05f * class_3532.method_15374(age * 0.2f - i * 0.5f + 1.3f) * live;
        }
    }
}
