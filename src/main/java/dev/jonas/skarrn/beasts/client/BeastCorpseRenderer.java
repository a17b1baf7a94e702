/*
 * Draws a dead beast's body. The constructor builds one model per corpse kind listed in DEAD, and
 * each model is posed only by that kind's static dead method. Render picks the model by the
 * entity's kind, pushes a pose, sinks a looted body, turns and flips into model space, then poses
 * and draws the model with a tint. It pops the pose before handing on to the parent renderer. A
 * kind with no model draws nothing, and the parent render is skipped too.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.BeastCorpse;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

public class BeastCorpseRenderer extends EntityRenderer<BeastCorpse> {

    private static final Map<String, java.util.function.Consumer<BeastModel<?>>> DEAD = Map.of(
            "sand_maw", SandMawRenderer::dead,
            "deep_mother", DeepMotherRenderer::dead,
            "ember_heart", EmberHeartRenderer::dead,
            "trap_crown", TrapCrownRenderer::dead,
            "ice_colossus", IceColossusRenderer::dead);

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final Map<String, BeastModel<BeastCorpse>> models = new HashMap<>();

    public BeastCorpseRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        for (Map.Entry<String, java.util.function.Consumer<BeastModel<?>>> en : DEAD.entrySet()) {
            class_5601 layer = BeastModel.layer(en.getKey());
            // A kind whose layer lookup returns null gets no model, so render later skips it.
            if (layer == null) continue;
            java.util.function.Consumer dead = en.getValue();
            // The animator ignores entity, age and partial tick, so each corpse keeps its one
            // fixed dead pose.
            models.put(en.getKey(), new BeastModel<>(ctx.method_32167(layer), en.getKey(),
                    (m, e, age, pt) -> dead.accept(m)));
        }
    }

    @Override
    public class_2960 getTextureLocation(BeastCorpse e) {
        return BeastModel.texture(e.kind(), 2);
    }

    @Override
    public void render(BeastCorpse e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        @SuppressWarnings("unchecked")
        BeastModel<BeastCorpse> m = models.get(e.kind());
        // Returning here skips the parent render as well as the model.
        if (m == null) return;
        pose.method_22903();
        // once looted, the body sinks into the ground over 60 ticks
        float looted = e.looted(pt);
        // The drop scales with entity height and stops growing once looted reaches 60: at 30 ticks
        // a body 2 high sinks 0.5 × 2 × 1.2 = 1.2.
        if (looted >= 0) pose.method_22904(0, -class_3532.method_15363(looted / 60f, 0, 1) * e.method_17682() * 1.2, 0);
        pose.method_22907(class_7833.field_40716.rotationDegrees(180 - e.method_36454()));
        // flip into model space, as living mob renderers do
        pose.method_22905(-1, -1, 1);
        pose.method_46416(0, -1.501f, 0);
        m.setupAnim(e, 0, 0, e.field_6012 + pt, 0, 0);
        // looted bodies render darker
        int tint = looted >= 0 ? 0xFFB0A898 : 0xFFD8D0C8;
        m.renderToBuffer(pose, buf.method_73477(class_12249.method_75994(getTextureLocation(e))),
                light, class_4608.field_21444, tint);
        // Popping before super.render keeps the sink, turn and flip out of whatever the parent
        // draws.
        pose.method_22909();
        super.render(e, yaw, pt, pose, buf, light);
    }
}
