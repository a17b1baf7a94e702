package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.DeepArm;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/** Renders a deep arm tentacle. */
public class DeepArmRenderer extends EntityRenderer<DeepArm> {
    private static final String NAME = "deep_arm";
    private static final class_2960 TEX = BeastModel.texture(NAME);
    private static final int SEGS = 10;

    private final BeastModel<DeepArm> model;

    public DeepArmRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.model = new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, DeepArmRenderer::pose);
        this.model.follow = 0.75F;
        this.field_4673 = 0;
    }

    @Override
    public class_2960 getTextureLocation(DeepArm entity) {
        return TEX;
    }

    @Override
    public void render(DeepArm entity, float yaw, float pt, class_4587 pose, class_4597 buffers, int light) {
        pose.method_22903();
        // Turn to the entity's interpolated yaw.
        pose.method_22907(class_7833.field_40716.rotationDegrees(
                180 - class_3532.method_17821(pt, entity.field_5982, entity.method_36454())));
        // Flip into model (y-down) space.
        pose.method_22905(-1, -1, 1);
        pose.method_46416(0, -1.501F, 0);
        this.model.partialTick = pt;
        // The entity's interpolated age drives the animation.
        this.model.setupAnim(entity, 0, 0, entity.age(pt), 0, 0);
        this.model.renderToBuffer(
                pose,
                buffers.method_73477(this.model.renderType(TEX)),
                light,
                class_4608.field_21444,
                0xFFFFFFFF);
        pose.method_22909();
        super.render(entity, yaw, pt, pose, buffers, light);
    }

    private static float ease(float t) {
        t = class_3532.method_15363(t, 0, 1);
        // Smoothstep on clamped input: ease(0.25) = 0.156, ease(0.5) = 0.5.
        return t * t * (3 - 2 * t);
    }

    /** Poses the segment bones a0..a9: rising, sinking, rearing back and slamming. */
    static void pose(BeastModel<?> m, DeepArm e, float age, float pt) {
        // Models without segment bones are left unposed.
        if (!m.has("a0")) return;
        float age2 = e.age(pt);
        // Rise: slow start over 20 ticks, then a fast pop up to full height by tick 26.
        float up = age2 < 20 ? 0.25F * ease(age2 / 20) :
                age2 < 26 ? 0.25F + 0.75F * (1 - (float) Math.pow(1 - (age2 - 20) / 6, 3)) :
                1F;
        // Sink after tick 62, or once the arm is sent back.
        if (age2 > 62) up = Math.min(up, 1 - ease((age2 - 62) / 14));
        // A negative back() means the arm has not been sent back. Otherwise it sinks over 12 ticks
        // from that tick, whichever sink is lower winning.
        if (e.back() >= 0) up = Math.min(up, 1 - ease((age2 - e.back()) / 12));
        // Lower the base bone while the arm is not fully up.
        m.bone("a0").field_3656 += 170F * (1 - up);
        // Rear back over ticks 46-53, then slam down.
        float rear = age2 < 46 ? 0 : age2 < 53 ? ease((age2 - 46) / 7) : 0;
        // Slam is 0 until tick 53 and full by tick 56, starting the same tick the rear-back drops
        // to 0.
        float slam = age2 < 53 ? 0 : ease((age2 - 54 + 1) / 3);
        // Shudder while rising.
        float writhe = age2 > 20 && age2 < 30
                ? class_3532.method_15374((age2 - 20) / 10 * 3.1415927F) : 0;
        for (int i = 0; i < SEGS; i++) {
            class_630 seg = m.bone("a" + i);
            // Runs from 0 at the base to 1 at the tip.
            float s = i / (float) (SEGS - 1);
            // The idle sway dies out as the slam takes over.
            float rising = up * (1 - slam);
            // The two base segments bend less in the slam.
            float prop = i < 2 ? 0.25F : 1F;
            // The sway wave travels toward the tip with a phase lag of 0.55 per segment. Rearing
            // bends tip segments up to three times as much as the base.
            seg.field_3654 += 0.06F * class_3532.method_15374(age * 0.16F - i * 0.55F) * rising
                    + 0.03F * s * rising
                    - 0.09F * rear * (0.5F + s)
                    + 0.21F * slam * prop
                    - 0.10F * writhe * s;
            // Side sway uses a different rate and phase from the bend, so the two motions do not
            // move in step.
            seg.field_3674 += 0.04F * class_3532.method_15374(age * 0.11F - i * 0.5F + 1.3F) * rising;
        }
    }
}
