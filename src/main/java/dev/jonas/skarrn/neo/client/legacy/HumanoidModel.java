/*
 * Poses a six-part biped from walk, look and age inputs, plus the flags a renderer sets
 * beforehand, then draws it through its root. The constructor finds the parts once by name;
 * setupAnim rewrites their rotations on every call, each step building on the ones before it.
 */
package dev.jonas.skarrn.neo.client.legacy;

import net.minecraft.class_1309;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

/**
 * A biped: head, body, two arms and two legs under one root, posed for walking, looking,
 * riding, crouching and swinging an arm.
 */
public class HumanoidModel<T extends class_1309> extends EntityModel<T> {
    private static final float PI = (float) Math.PI;
    private final class_630 root;
    public final class_630 head;
    public final class_630 body;
    public final class_630 rightArm;
    public final class_630 leftArm;
    public final class_630 rightLeg;
    public final class_630 leftLeg;
    public boolean crouching;

    /**
     * The root must hold children named head, body, right_arm, left_arm, right_leg and left_leg.
     */
    public HumanoidModel(class_630 root) {
        this.root = root;
        this.head = root.method_32086("head");
        this.body = root.method_32086("body");
        this.rightArm = root.method_32086("right_arm");
        this.leftArm = root.method_32086("left_arm");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                         float netHeadYaw, float headPitch) {
        // Angles arrive in degrees and are stored in radians: a 90 degree head yaw becomes PI/2,
        // about 1.571.
        head.field_3675 = netHeadYaw * PI / 180F;
        head.field_3654 = headPitch * PI / 180F;
        head.field_3674 = 0;
        body.field_3654 = crouching ? 0.5F : 0;
        body.field_3675 = 0;
        body.field_3674 = 0;
        // Arms and legs swing in opposite pairs with the stride; arms half as far as legs.
        float stride = limbSwing * 0.6662F;
        rightArm.field_3654 = class_3532.method_15362(stride + PI) * limbSwingAmount;
        leftArm.field_3654 = class_3532.method_15362(stride) * limbSwingAmount;
        rightLeg.field_3654 = class_3532.method_15362(stride) * 1.4F * limbSwingAmount;
        leftLeg.field_3654 = class_3532.method_15362(stride + PI) * 1.4F * limbSwingAmount;
        // These axes are reset on every call because the riding and attack steps below add to
        // them; without the reset those additions would pile up from frame to frame.
        rightArm.field_3675 = leftArm.field_3675 = rightLeg.field_3675 = leftLeg.field_3675 = 0;
        rightLeg.field_3674 = leftLeg.field_3674 = 0;
        // Arms hang slightly out and breathe with the age.
        float breath = class_3532.method_15362(ageInTicks * 0.09F) * 0.05F + 0.05F;
        rightArm.field_3674 = breath;
        leftArm.field_3674 = -breath;
        // Riding keeps the arms' walk swing but lifts them by PI/5, and replaces the legs' swing
        // with a fixed angle, spread PI/10 each way.
        if (riding) {
            rightArm.field_3654 -= PI / 5;
            leftArm.field_3654 -= PI / 5;
            rightLeg.field_3654 = leftLeg.field_3654 = -1.4137F;
            rightLeg.field_3675 = PI / 10;
            leftLeg.field_3675 = -PI / 10;
        }
        if (attackTime > 0) {
            // The right arm strikes down and across while the body turns into the blow.
            float arc = class_3532.method_15374(attackTime * PI);
            body.field_3675 = class_3532.method_15374(class_3532.method_15355(attackTime) * PI * 2) * 0.2F;
            // Uses the head angle set at the top; with head pitch 0 the arm drops by arc times
            // 1.725 (1.2 plus 0.7 times 0.75).
            rightArm.field_3654 -= arc * 1.2F + arc * (0.7F - head.field_3654) * 0.75F;
            rightArm.field_3675 += body.field_3675 * 2;
            rightArm.field_3674 -= arc * 0.4F;
            leftArm.field_3675 += body.field_3675;
        }
        // Applied last, so the 0.4 lift adds onto both the walking and the attack pose.
        if (crouching) {
            rightArm.field_3654 += 0.4F;
            leftArm.field_3654 += 0.4F;
        }
    }

    @Override
    public void renderToBuffer(class_4587 pose, class_4588 buffer, int light, int overlay, int color) {
        root.method_22699(pose, buffer, light, overlay, color);
    }
}
