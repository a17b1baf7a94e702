/*
 * Draws the acid blob entity as layered copies of two baked cube models. The constructor takes the
 * "core" and "shell" parts from the layers built by coreLayer and shellLayer, so those layers must
 * be registered under CORE_LAYER and SHELL_LAYER first. Each frame, render orients the entity,
 * then draws the squashing core, its glow, a smaller tilted copy, an aura and the spinning shell.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.AcidBlob;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * A jittering toxic gel in a spinning shell. The core is drawn a few times
 * with different textures, scale and spin to fake a morphing body.
 */
public class AcidBlobRenderer extends EntityRenderer<AcidBlob> {
    /**
     * Both ids share one model location and differ only by layer name; the part names looked up in
     * the constructor must match those baked in coreLayer and shellLayer.
     */
    public static final class_5601 CORE_LAYER = new class_5601(class_2960.method_60655("bestiary", "acid_blob"), "core");
    public static final class_5601 SHELL_LAYER = new class_5601(class_2960.method_60655("bestiary", "acid_blob"), "shell");

    private static final class_2960 CORE = tex("core");
    private static final class_2960 GLOW = tex("core_glow");
    private static final class_2960[] SHELL = new class_2960[6];
    private static final class_2960[] AURA = new class_2960[4];
    static {
        // The array lengths set how many animation frames render cycles through, so adding a
        // texture means growing the array.
        for (int i = 0; i < SHELL.length; i++) SHELL[i] = tex("shell_" + i);
        for (int i = 0; i < AURA.length; i++) AURA[i] = tex("aura_" + i);
    }
    private static class_2960 tex(String n) {
        return class_2960.method_60655("bestiary", "textures/entity/acid_blob/" + n + ".png");
    }

    private final class_630 core;
    private final class_630 shell;

    public AcidBlobRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.core = ctx.method_32167(CORE_LAYER).method_32086("core");
        this.shell = ctx.method_32167(SHELL_LAYER).method_32086("shell");
        this.field_4673 = 0.25F;
    }

    public static class_5607 coreLayer() {
        class_5609 m = new class_5609();
        // One 8x8x8 cube centred on the origin, mapped onto a 32 by 16 texture.
        m.method_32111().method_32117("core", class_5606.method_32108().method_32101(0, 0)
                .method_32097(-4f, -4f, -4f, 8, 8, 8), class_5603.field_27701);
        return class_5607.method_32110(m, 32, 16);
    }

    public static class_5607 shellLayer() {
        class_5609 m = new class_5609();
        // Same start as the core but 14 deep, so it runs from -4 to +10 on that axis and sticks
        // out past the core on one side.
        m.method_32111().method_32117("shell", class_5606.method_32108().method_32101(0, 0)
                .method_32097(-4f, -4f, -4f, 8, 8, 14), class_5603.field_27701);
        return class_5607.method_32110(m, 48, 24);
    }

    @Override
    public void render(AcidBlob e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        float age = e.field_6012 + pt;
        pose.method_22903();
        pose.method_22904(0, 0.25, 0);
        // Yaw is interpolated between e.field_5982 and e.method_36454() by pt, then turned a
        // further 180 degrees.
        pose.method_22907(class_7833.field_40716.rotationDegrees(class_3532.method_17821(pt, e.field_5982, e.method_36454()) + 180f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_16439(pt, e.field_6004, e.method_36455())));
        pose.method_22905(1.15f, 1.15f, 1.15f);

        // morphing core: sine-driven squash and spin
        pose.method_22903();
        // w stays within ±0.12; at w = 0.12 the scale is 1.12, 0.88, 1.06, so one axis shrinks
        // while the others grow.
        float w = class_3532.method_15374(age * 0.9f) * 0.12F;
        pose.method_22905(1 + w, 1 - w, 1 + w * 0.5f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(age * 7f));
        core.method_22698(pose, buf.method_73477(class_12249.method_75994(CORE)), light, class_4608.field_21444);
        // glow sub-layer: the "inner glow", bright to break up the silhouette
        core.method_22698(pose, buf.method_73477(class_12249.method_76014(GLOW)), 15728640, class_4608.field_21444);
        // The tilt and 0.86 scale apply only to this smaller copy; the two pops after it return to
        // the entity-wide pose.
        pose.method_22903();
        pose.method_22907(class_7833.field_40716.rotationDegrees(45f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(45f));
        pose.method_22905(0.86f, 0.86f, 0.86f);
        core.method_22698(pose, buf.method_73477(class_12249.method_75994(CORE)), light, class_4608.field_21444);
        pose.method_22909();
        pose.method_22909();

        // outer toxic aura — a big shell drifting around the gel
        pose.method_22903();
        // Different rates and a phase offset of 2 keep the aura tumbling unevenly, each angle
        // within ±180 degrees.
        pose.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15362(0.11f * age) * 180f));
        pose.method_22907(class_7833.field_40716.rotationDegrees(class_3532.method_15374(0.09f * age) * 180f));
        pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15362(0.07f * age + 2f) * 180f));
        pose.method_22905(1.35f, 1.35f, 1.35f);
        // Frame changes every 3 ticks: tick 13 gives 13 / 3 = 4, 4 % 4 = 0, so aura_0.
        core.method_22698(pose, buf.method_73477(class_12249.method_76000(AURA[(e.field_6012 / 3) % AURA.length])),
                light, class_4608.field_21444);
        pose.method_22909();

        // shell
        pose.method_22905(1.2f, 1.2f, 1.2f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(-age * 11f));
        // Tick 13 gives 13 / 2 = 6, 6 % 6 = 0, so shell_0.
        class_2960 frame = SHELL[(e.field_6012 / 2) % SHELL.length];
        shell.method_22698(pose, buf.method_73477(class_12249.method_76000(frame)), light, class_4608.field_21444);
        pose.method_22909();

        // Runs after every pop, so the superclass sees the caller's untouched pose.
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    public class_2960 getTextureLocation(AcidBlob e) { return CORE; }
}
