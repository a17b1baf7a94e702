package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Beast;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/**
 * The shared ward swirl: a scrolling energy pass over the whole body while the beast is warded.
 *
 * <p>It draws the beast's model slightly enlarged for a shell just outside the body; the texture
 * scrolls and the tint pulses softly.
 */
final class WardShell<T extends Beast> extends RenderLayer<T, BeastModel<T>> {

    private static final class_2960 SWIRL = class_2960.method_60656("textures/entity/creeper/creeper_armor.png");

    private final int colour;

    /** RGB colour of the swirl; the pulse scales each channel. */
    WardShell(RenderLayerParent<T, BeastModel<T>> root, int colour) {
        super(root);
        this.colour = colour;
    }

    @Override
    @SuppressWarnings({"deprecation", "unchecked"})
    public void render(class_4587 pose, class_4597 buffers, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (!entity.warded() || entity.method_5767()) return;
        float f = ageInTicks + partialTick;
        // Pushed so the enlargement is confined to this pass and undone by the pop below.
        pose.method_22903();
        // slightly enlarged so the shell sits just outside the body
        pose.method_22905(1.04F, 1.03F, 1.04F);
        float pulse = 0.75F + 0.25F * class_3532.method_15374(f * 0.15F);
        // Each channel is scaled separately: 0x40A0FF at pulse 0.75 gives r 48, g 120, b 191.
        int r = (int) (((colour >> 16) & 0xFF) * pulse);
        int g = (int) (((colour >> 8) & 0xFF) * pulse);
        int b = (int) ((colour & 0xFF) * pulse);
        this.getParentModel().renderToBuffer(pose,
                buffers.method_73477(class_12249.method_75974(SWIRL, (f * 0.01F) % 1.0F, (f * 0.01F) % 1.0F)),
                15728640, class_4608.field_21444, 0xFF000000 | (r << 16) | (g << 8) | b);
        pose.method_22909();
    }
}
