package dev.jonas.skarrn.rulers.client;

import static net.minecraft.util.Mth.clamp;
import static net.minecraft.util.Mth.lerp;

import dev.jonas.skarrn.rulers.Move;
import dev.jonas.skarrn.rulers.Ruler;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The Ruler model: the player silhouette, scaled by the renderer, plus the
 * boss poses. The poses are applied after the walk animation, so they override
 * the arms rather than layering on top of the walk swing.
 *
 * <p><b>Reach, obtained from geometry, not by clamping.</b> A pose swings the
 * arm about the shoulder; to plant the fist on a point the angle is the
 * intersection of a circle (the fist's swing arc) with a vertical line (the
 * strike). {@link #reach} computes it in closed form from the fist's position.
 */
public class RulerModel extends HumanoidModel<Ruler> {
    public boolean riding;

    /** Fist position in the arm part's own frame (legacy player model). */
    private static final float[] FIST_R = {-1.0f, 10.0f, 0.0f};
    private static final float[] FIST_L = {1.0f, 10.0f, 0.0f};

    public RulerModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(Ruler entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        this.riding = entity.isPassenger();
        // Set after super.setupAnim, which writes body.yRot during an attack swing; set it before
        // and the swing would turn the torso back.
        body.yRot = 0.0f; // keep the torso facing forward

        Move.Pose pose = entity.bossPose();
        if (pose != Move.Pose.NONE) {
            boolean rightArm = entity.getMainArm() == HumanoidArm.RIGHT;
            // Runs after the walk animation, so whatever the pose writes replaces the walk swing
            // on those parts.
            BossPoses.apply(this, entity, pose, ageInTicks, rightArm);
        }

        // Dying: the renderer moves the whole body; the limbs are posed here.
        if (entity.shownDeath > 0) dying(entity.shownDeath);

        // The hat layer follows the head.
        hat.copyFrom(head);
    }

    /** The Ruler's death pose (see {@link Ruler#shownDeath}). */
    private void dying(float t) {
        // Kneel first, then fall.
        float fold = clamp(t / 8.0f, 0f, 1f);       // sink to the knees
        float down = clamp((t - 26f) / 10.0f, 0f, 1f); // then topple
        rightLeg.xRot = lerp(fold, rightLeg.xRot, 1.45f); // straight out
        leftLeg.xRot = lerp(fold, leftLeg.xRot, 1.45f);
        rightLeg.yRot = leftLeg.yRot = 0f;
        // Multiplying by (1 - down) brings the bowed head back to level as the body goes flat.
        head.xRot = lerp(fold, head.xRot, 0.6f) * (1f - down); // bowed, then level
        rightArm.xRot = lerp(fold, rightArm.xRot, -0.15f);
        leftArm.xRot = lerp(fold, leftArm.xRot, -0.1f);
        rightArm.zRot = lerp(down, 0.08f, 1.1f);   // thrown to the side
        leftArm.zRot = lerp(down, -0.08f, -0.8f);
    }

    /**
     * The arm's swing angle (radians) that puts its fist at {@code toX},
     * resolved against the fist's height at the given base rotation.
     */
    float reach(ModelPart arm, float baseX, float toX) {
        // Any part other than rightArm is treated as the left arm.
        float[] f = arm == rightArm ? FIST_R : FIST_L;
        float px = arm.getInitialPose().x;
        float a = f[0];
        float b = f[1] * Mth.sin(baseX) + f[2] * Mth.cos(baseX); // fist height
        float r = Mth.sqrt(a * a + b * b);                       // swing radius
        // A near-zero radius would divide by almost nothing below; no swing is returned instead.
        if (r < 1e-3f) return 0f;
        // Keeps acos in its domain: a target out of reach gives the swing that comes closest.
        float c = Mth.clamp((toX - px) / r, -1f, 1f);
        float phi = (float) Mth.atan2(b, a);
        float t1 = (float) Math.acos(c);
        // Round-tripping through degrees only to wrap the angle: 4 rad is about 229°, which wraps
        // to -131°, about -2.29 rad.
        float x1 = Mth.wrapDegrees((phi - t1) * 57.295776f) * 0.017453292f;
        float x2 = Mth.wrapDegrees((phi + t1) * 57.295776f) * 0.017453292f;
        return Math.abs(x1) < Math.abs(x2) ? x1 : x2; // the smaller swing
    }

    /** Snapshot every angle a pose can touch, for crossfading. */
    float[] snap() {
        ModelPart[] parts = {head, rightArm, leftArm, rightLeg, leftLeg};
        // Layout is x, y, z per part in the parts order, then body.yRot last: 5 × 3 + 1 = 16
        // floats. blend reads the same layout.
        float[] s = new float[parts.length * 3 + 1];
        for (int i = 0; i < parts.length; i++) {
            s[i * 3] = parts[i].xRot;
            s[i * 3 + 1] = parts[i].yRot;
            s[i * 3 + 2] = parts[i].zRot;
        }
        s[s.length - 1] = body.yRot;
        return s;
    }

    /** Lerp every angle toward {@code saved} by {@code keep} (1 = all saved). */
    void blend(float[] saved, float keep) {
        // keep of 0 or less leaves the current pose untouched.
        if (keep <= 0f) return;
        ModelPart[] parts = {head, rightArm, leftArm, rightLeg, leftLeg};
        for (int i = 0; i < parts.length; i++) {
            parts[i].xRot = lerp(keep, parts[i].xRot, saved[i * 3]);
            parts[i].yRot = lerp(keep, parts[i].yRot, saved[i * 3 + 1]);
            parts[i].zRot = lerp(keep, parts[i].zRot, saved[i * 3 + 2]);
        }
        body.yRot = lerp(keep, body.yRot, saved[saved.length - 1]);
    }
}
