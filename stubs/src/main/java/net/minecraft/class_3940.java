// Stand-in for Minecraft's BillboardParticle (intermediary class_3940): a camera-facing textured particle with size, colour and spin.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public abstract class class_3940 extends class_703 {
    protected class_1058 field_17886;
    protected float field_17867 = 0.1F * (field_3840.method_43057() * 0.5F + 0.5F) * 2.0F;
    protected float field_62633 = 1.0F, field_62634 = 1.0F, field_62635 = 1.0F;
    protected float field_62636 = 1.0F;
    protected float field_62637, field_62638;

    protected class_3940(class_638 world, double x, double y, double z, class_1058 sprite) {
        super(world, x, y, z);
        this.field_17886 = sprite;
    }

    protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz,
            class_1058 sprite) {
        super(world, x, y, z, vx, vy, vz);
        this.field_17886 = sprite;
    }

    protected void method_74307(class_1058 sprite) {
        this.field_17886 = sprite;
    }

    protected void method_74305(float red, float green, float blue) {
        field_62633 = red;
        field_62634 = green;
        field_62635 = blue;
    }

    protected abstract class_11941 method_74255();

    // Stand-in for BillboardParticle.RenderType: which atlas and pipeline a billboard is drawn with.
    public record class_11941(boolean translucent, class_2960 textureAtlasLocation, RenderPipeline pipeline) {
        /**
         * Each type here carries a null pipeline, where Minecraft's carry a render pipeline.
         */
        public static final class_11941 field_62639 = new class_11941(false, class_1059.field_5275, null);
        public static final class_11941 field_62640 = new class_11941(true, class_1059.field_5275, null);
        public static final class_11941 field_62641 = new class_11941(true, class_1059.field_17898, null);
    }
}
