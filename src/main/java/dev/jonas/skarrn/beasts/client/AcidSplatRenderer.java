/*
 * Renders the acid splat as two flat, animated squares that spread, settle, then shrink and fade
 * near the end of the splat's life. Size and opacity come from e.size(), e.life() and tick age,
 * and quad writes each square's vertices.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.AcidSplat;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class AcidSplatRenderer extends EntityRenderer<AcidSplat> {
    private static final class_2960[] TEX = new class_2960[6];
    private static final class_2960[] GLOW = new class_2960[6];
    static {
        for (int i = 0; i < 6; i++) {
            TEX[i] = class_2960.method_60655("bestiary",
                    "textures/entity/acid_blob/splat_" + i + ".png");
            GLOW[i] = class_2960.method_60655("bestiary",
                    "textures/entity/acid_blob/splat_glow_" + i + ".png");
        }
    }

    public AcidSplatRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.field_4673 = 0;
    }

    @Override
    public void render(AcidSplat e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        float t = e.field_6012 + pt;
        // spread out fast, overshoot once, settle and hold
        float spread = t < 4f ? class_3532.method_15374(t / 4f * 1.5707964f) * 1.15f
                : t < 8f ? 1.15f - 0.15f * (t - 4f) / 4f : 1f;
        // death fade + timed shrink
        float end = class_3532.method_15363((e.life() - t) / 20f, 0f, 1f);
        // Half-width of the square; at end = 0 it keeps 35% of its size instead of vanishing.
        float s = e.size() * spread * (0.35F + 0.65F * end) / 2f;
        // Returns before any pose change, so no push is left unmatched.
        if (s <= 0.01f) return;
        int frame = (e.field_6012 / 3) % TEX.length;

        pose.method_22903();
        pose.method_22904(0, 0.03, 0); // lifted off the ground — no z-fighting
        pose.method_22907(class_7833.field_40716.rotationDegrees(e.method_36454()));

        Matrix4f p = pose.method_23760().method_23761();
        // base decal lighting, plus a faint glowing toxic pool
        quad(p, buf.method_73477(class_12249.method_76000(TEX[frame])), s, light, (int) (255 * Math.min(1f, 0.4f + end)));
        var glow = buf.method_73477(class_12249.method_76014(GLOW[frame]));
        quad(p, glow, s, 15728640, (int) (150 * end));

        pose.method_22909();
        super.render(e, yaw, pt, pose, buf, light);
    }

    private static void quad(Matrix4f p, class_4588 v, float s, int light, int alpha) {
        // Alpha 150 gives 0x96FFFFFF.
        int c = (alpha << 24) | 0xFFFFFF;
        // Corners run (-s,-s), (-s,s), (s,s), (s,-s) with matching UV corners at height 0.
        v.method_22918(p, -s, 0, -s).method_39415(c).method_22913(0, 0)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
        v.method_22918(p, -s, 0, s).method_39415(c).method_22913(0, 1)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
        v.method_22918(p, s, 0, s).method_39415(c).method_22913(1, 1)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
        v.method_22918(p, s, 0, -s).method_39415(c).method_22913(1, 0)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
    }

    @Override
    public class_2960 getTextureLocation(AcidSplat e) { return TEX[0]; }
}
