/*
 * Draws the ice shard projectile in one of three ways: a crystal bone taken from the ice colossus
 * model for full-size shards, a five-segment column of textured cubes when that bone is missing,
 * or the scaled frost shard model for small shards and icicles. Each branch starts from one pose
 * push that faces the direction of travel and tumbles over time, and pops it once before handing
 * off to the base render. Every draw raises light to a minimum level and adds a second full-bright
 * glow pass.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.ColossusIce;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

public class IceShardRenderer extends EntityRenderer<ColossusIce.IceShard> {
    private static final String NAME = "ice_shard";
    private static final class_2960 PACKED = class_2960.method_60656("textures/block/packed_ice.png");
    private static final class_2960 ICE = class_2960.method_60656("textures/block/ice.png");

    private final BeastModel<ColossusIce.IceShard> model;
    /**
     * The colossus and splinter models are only drawn as meshes here, and their pose functions do
     * nothing, so all of their transforms are set by this renderer.
     */
    private final BeastModel<ColossusIce.IceShard> colossus;
    private final BeastModel<ColossusIce.IceShard> splinter;

    public IceShardRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        model = new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)),
                NAME, (m, e, age, pt) -> {});
        colossus = new BeastModel<>(ctx.method_32167(BeastModel.layer("ice_colossus")),
                "ice_colossus", (m, e, age, pt) -> {});
        splinter = new BeastModel<>(ctx.method_32167(BeastModel.layer("frost_shard")),
                "frost_shard", (m, e, age, pt) -> {});
    }

    @Override
    public void render(ColossusIce.IceShard e, float yaw, float pt,
                       class_4587 pose, class_4597 buf, int light) {
        // Each of the three branches below pops this push exactly once.
        pose.method_22903();
        // face the direction of travel and tumble over time
        pose.method_22907(class_7833.field_40716.rotationDegrees(
                class_3532.method_17821(pt, e.field_5982, e.method_36454()) + 180f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(
                class_3532.method_16439(pt, e.field_6004, e.method_36455())));
        // The roll is 9 degrees per tick, a full turn every 40 ticks.
        pose.method_22907(class_7833.field_40718.rotationDegrees(
                (e.field_6012 + pt) * 9f));
        // full-size shards draw one of the colossus crystal bones, picked by entity id
        int crys = e.small() || e.icicle() ? -1 : Math.floorMod(e.method_5628(), 6);
        class_630 slab = crys < 0 ? null : colossus.bone("crys" + crys);
        if (slab != null) {
            // Orients the borrowed bone to the shard's frame; scaling x and y by -1 is the same as
            // a half turn about z.
            pose.method_22907(class_7833.field_40714.rotationDegrees(-90f));
            pose.method_22904(0, -0.5, 0);
            pose.method_22905(-1f, -1f, 1f);
            slab.method_41923();
            slab.field_3655 = 0f; slab.field_3656 = 0f; slab.field_3657 = 0f;
            slab.field_37940 = 1f; slab.field_37939 = 1f; slab.field_37938 = 1f;
            // reset the bone's transform and make sure it is visible
            slab.field_3665 = true;
            // Block light in the low 16 bits and sky light in the high 16 bits are each raised to
            // at least 0xA0. For example, 0x00300020 becomes 0x00A000A0.
            int lit = Math.max(light & 0xFFFF, 0xA0) | Math.max(light >>> 16, 0xA0) << 16;
            slab.method_22698(pose, buf.method_73477(class_12249.method_75994(
                    BeastModel.texture("ice_colossus"))), lit, class_4608.field_21444);
            // The glow pass uses a fixed light of 0xF00000, with zero in the low half and 0xF0 in
            // the high half.
            slab.method_22698(pose, buf.method_73477(class_12249.method_76014(
                    BeastModel.glowTexture("ice_colossus"))), 0xF00000, class_4608.field_21444);
            pose.method_22909();
            // The base render runs after the pop, so it sees the stack as it was when render was
            // called.
            super.render(e, yaw, pt, pose, buf, light);
            return;
        } else if (!e.small() && !e.icicle()) {
            // fallback when the crystal bone is missing: a column of ice cubes
            float s = e.small() ? 0.5f : 1f;
            // (z offset, size) per segment
            float[][] seg = {{0.55f, 0.30f}, {0.15f, 0.24f}, {-0.22f, 0.17f},
                    {-0.55f, 0.10f}, {-0.80f, 0.05f}};
            for (int k = 0; k < seg.length; k++) {
                pose.method_22903();
                // Segments step back along z while shrinking from 0.30 to 0.05.
                pose.method_46416(0, 0, seg[k][0] * s);
                float h = seg[k][1] * s;
                // The two leading segments use packed ice and the rest use ice.
                MeteorRenderer.cube(buf.method_73477(class_12249.method_75994(
                                k < 2 ? PACKED : ICE)), pose, h, 1f,
                        Math.max(light & 0xFFFF, 0xA0) | Math.max(light >>> 16, 0xA0) << 16, 0xFFFFFFFF);
                pose.method_22909();
            }
            pose.method_22909();
            super.render(e, yaw, pt, pose, buf, light);
            return;
        }
        // small shards and icicles use the frost shard model, mirrored
        float k = e.icicle() ? 2.4f : 1f;
        // Icicles draw 2.4 times larger than small shards. Negating x and y turns the model half
        // about z, the same as the colossus branch.
        pose.method_22905(-k, -k, k);
        // minimum brightness, plus a full-bright glow pass
        int lit = Math.max(light & 0xFFFF, 0xA0) | Math.max(light >>> 16, 0xA0) << 16;
        splinter.renderToBuffer(pose, buf.method_73477(class_12249.method_75994(
                BeastModel.texture("frost_shard"))), lit, class_4608.field_21444, 0xFFFFFFFF);
        splinter.renderToBuffer(pose, buf.method_73477(class_12249.method_76014(
                BeastModel.glowTexture("frost_shard"))), 0xF00000, class_4608.field_21444, 0xFFFFFFFF);
        pose.method_22909();
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    public class_2960 getTextureLocation(ColossusIce.IceShard e) {
        // Each branch binds its own textures explicitly, so none of them uses this texture.
        return BeastModel.texture(NAME);
    }
}
