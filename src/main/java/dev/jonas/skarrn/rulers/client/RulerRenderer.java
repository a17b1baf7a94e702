package dev.jonas.skarrn.rulers.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.jonas.skarrn.rulers.Ruler;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders a Ruler with the player model; the texture and scale are chosen per
 * kind, and armour is drawn on its own layer.
 */
public class RulerRenderer extends HumanoidMobRenderer<Ruler, RulerModel> {
    public RulerRenderer(EntityRendererProvider.Context ctx) {
        // 0.5 is the shadow radius.
        super(ctx, new RulerModel(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
        this.addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(ctx.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidArmorModel<>(ctx.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                ctx.getModelManager()));
    }

    @Override
    public ResourceLocation getTextureLocation(Ruler ruler) {
        // The texture is picked by the kind's role, so each role needs a matching png under
        // textures/entity/ruler.
        return ResourceLocation.fromNamespaceAndPath("skarrn",
                "textures/entity/ruler/" + ruler.kind().role + ".png");
    }

    /** Scale tuned per kind. */
    @Override
    protected void scale(Ruler ruler, PoseStack pose, float partial) {
        // The scale applies before the dissolve transforms, so both multiply together.
        float s = switch (ruler.kind()) {
            case AELWEN -> 0.98f;
            case HIGH_SEER -> 1.06f;
            case EMBER_KING -> 1.12f;
            case GRUKK -> 1.18f;     // the largest of them
            default -> 1.0f;
        };
        pose.scale(s, s, s);

        // Dissolving: rise and stretch upward while thinning out.
        float go = ruler.dissolving(partial);
        if (go > 0f) {
            // Squaring eases in: at go = 0.5, k = 0.25, so the body rises 0.15, narrows to 0.7875
            // and stretches to 1.0875.
            float k = go * go;
            pose.translate(0, 0.6f * k, 0);
            pose.scale(1f - 0.85f * k, 1f + 0.35f * k, 1f - 0.85f * k);
        }
    }

    /**
     * While dying, the Ruler replaces the vanilla death roll:
     * <ul>
     *   <li><b>kneel</b> — the body sinks over the first ticks;</li>
     *   <li><b>topple</b> — from the knees the whole figure tips forward and
     *       goes flat.</li>
     * </ul>
     * Otherwise the vanilla rotations apply.
     */
    @Override
    protected void setupRotations(Ruler ruler, PoseStack pose, float age, float bodyYaw,
                                  float partial, float scale) {
        // With no death time shown, the vanilla rotations (including the death roll) are used
        // unchanged.
        if (ruler.shownDeath <= 0) {
            super.setupRotations(ruler, pose, age, bodyYaw, partial, scale);
            return;
        }
        float d = ruler.shownDeath;
        float knees = Mth.clamp(d / 8f, 0f, 1f);
        // The topple starts at tick 26 and completes at tick 40; squaring makes it start slowly.
        float go = Mth.clamp((d - 26f) / 14f, 0f, 1f);
        go = go * go; // slow start, then the fall

        // super is skipped here, so the body-yaw turn it would apply is repeated by hand.
        pose.mulPose(Axis.YP.rotationDegrees(180f - bodyYaw));
        // the body drops while kneeling and lifts a little as it falls flat
        pose.translate(0f, -0.62f * knees * (1f - go) + 0.25f * go, 0f);
        pose.mulPose(Axis.XP.rotationDegrees(-90f * go)); // toppling forward
    }

    /**
     * While dying (and not an illusion), the death and hurt times are zeroed
     * for this draw so the vanilla death roll and hurt tint stay off; the
     * continuous death time is handed to the model and
     * {@link #setupRotations} through {@code shownDeath}.
     */
    @Override
    public void render(Ruler ruler, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buf, int light) {
        int deathTime = ruler.deathTime;
        // Illusions keep the vanilla death roll and hurt tint.
        boolean dying = deathTime > 0 && !ruler.illusion();
        if (dying) {
            // Adding partial gives the model a value that moves between ticks.
            ruler.shownDeath = deathTime + partial; // the continuous form of deathTime
            ruler.deathTime = 0;
            int hurt = ruler.hurtTime;
            ruler.hurtTime = 0;
            // The finally restores both counters even if rendering throws, so ticking logic always
            // sees the real values.
            try {
                super.render(ruler, yaw, partial, pose, buf, light);
            } finally {
                ruler.deathTime = deathTime;
                ruler.hurtTime = hurt;
            }
        } else {
            // Cleared so a value left from an earlier dying frame cannot pose the model.
            ruler.shownDeath = 0f;
            super.render(ruler, yaw, partial, pose, buf, light);
        }
    }
}
