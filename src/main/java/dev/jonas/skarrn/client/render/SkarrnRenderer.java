package dev.jonas.skarrn.client.render;

import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.client.legacy.LivingEntityRenderer;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;

import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_9848;

public class SkarrnRenderer extends MobRenderer<SkarrnEntity, SkarrnModel> {
    private static final class_2960 TEXTURE = class_2960.method_60655("bestiary", "textures/entity/skarrn.png");

    // Glow animation: a looped sequence of frames, cross-faded between neighbours.
    static final int GLOW_FRAMES = 24;
    // Lightning: twelve bolt variants; each flash picks one by hash.
    static final int BOLT_FRAMES = 12;

    // one flash: the frame cycle from strike to decay
    static final int BOLT_STAGES = 10;

    static final float GLOW_PERIOD = 3.0F; // seconds per glow loop

    private static final class_2960[] GLOW = new class_2960[GLOW_FRAMES];
    private static final class_2960[][] BOLT = new class_2960[BOLT_FRAMES][BOLT_STAGES];

    static {
        for (int i = 0; i < GLOW_FRAMES; i++) {
            // Two-digit frame numbers: GLOW holds skarrn_glow_00 to skarrn_glow_23, BOLT holds
            // skarrn_bolt_0_00 to skarrn_bolt_11_09.
            GLOW[i] = class_2960.method_60655("bestiary", String.format("textures/entity/skarrn_glow_%02d.png", i));
        }
        for (int i = 0; i < BOLT_FRAMES; i++) {
            for (int s = 0; s < BOLT_STAGES; s++) {
                BOLT[i][s] = class_2960.method_60655("bestiary", String.format("textures/entity/skarrn_bolt_%d_%02d.png", i, s));
            }
        }
    }

    public SkarrnRenderer(class_5617.class_5618 context) {
        super(context, new SkarrnModel(), 1.6f);
        addLayer(new AntlerLayer(this));
        addLayer(new GlowLayer(this));
    }

    @Override
    public class_2960 getTextureLocation(SkarrnEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(SkarrnEntity entity, float entityYaw, float partialTick,
                       class_4587 pose, class_4597 buffers, int light) {
        // The model is shared by every entity drawn here, so its broken state must be set before
        // each render.
        getModel().setBroken(entity.broken());
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    // The body does not tip over when dying.
    @Override
    protected float getFlipDegrees(SkarrnEntity entity) {
        return 0.0F;
    }

    // Life of the body: 1.0 whole, above it a short overshoot, then extinguishing.
    public static float life(SkarrnEntity entity) {
        // Life drops below 1 only while method_29504 is true.
        if (!entity.method_29504()) return 1.0f;
        float t = entity.dyingTicks / 20.0f;
        // Rises to 1.4 at 0.75 s (15 ticks) and is back at 1.0 at 1.5 s. Then k falls linearly to
        // 0 at 9 s (180 ticks) and is squared: at 5.25 s k is 0.5 and life is 0.25.
        if (t < 1.5f) return 1.0f + 0.4f * class_3532.method_15374(t / 1.5f * (float) Math.PI);
        float k = class_3532.method_15363(1.0f - (t - 1.5f) / 7.5f, 0.0f, 1.0f);
        return k * k;
    }

    // Lightning on the antlers.
    private static final class AntlerLayer extends RenderLayer<SkarrnEntity, SkarrnModel> {
        AntlerLayer(SkarrnRenderer parent) {
            super(parent);
        }

        @Override
        public void render(class_4587 pose, class_4597 buffers, int light, SkarrnEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            if (entity.method_5767()) return; // invisible: no antlers, no lightning
            SkarrnModel model = getParentModel();

            // positions of the antler tips and stumps, relative to the camera
            class_243 cam = class_310.method_1551().field_1773.method_19418().method_71156();
            entity.antlerTips = model.antlerTips(pose, cam);
            entity.antlerStumps = model.antlerStumps(pose, cam);
            model.bindParts(pose, cam, entity);
            // the tick the captured positions belong to
            entity.antlerTipsTick = entity.field_6012;

            model.setPass(SkarrnModel.Pass.ANTLERS);
            model.renderToBuffer(pose,
                    buffers.method_73477(class_12249.method_76000(TEXTURE)),
                    light, LivingEntityRenderer.getOverlayCoords(entity, 0.0f), 0xFFFFFFFF);
            // no lightning once life has dropped to 30%
            if (SkarrnRenderer.life(entity) > 0.3f) {
                // Life stays above 0.3 until about 4.9 s (98 ticks) into dying.
                SkarrnRenderer.drawSide(model, pose, buffers, entity, ageInTicks, 0);
                SkarrnRenderer.drawSide(model, pose, buffers, entity, ageInTicks, 1);
            }
            // Reset so later passes over the shared model draw the body again.
            model.setPass(SkarrnModel.Pass.BODY);
        }
    }

    // The glow: looped animation, cross-faded between frames; dims and flickers while dying.
    private static final class GlowLayer extends RenderLayer<SkarrnEntity, SkarrnModel> {
        GlowLayer(SkarrnRenderer parent) {
            super(parent);
        }

        @Override
        public void render(class_4587 pose, class_4597 buffers, int light, SkarrnEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            if (entity.method_5767()) return; // invisible: no glow either
            // 0.4 frames per tick: one loop of 24 frames takes 60 ticks.
            float pos = (ageInTicks / 20.0f / GLOW_PERIOD) * GLOW_FRAMES;
            int i = class_3532.method_15375(pos);
            float a = pos - i;
            SkarrnModel model = getParentModel();
            model.setPass(SkarrnModel.Pass.ALL); // glow over the full body
            float k = life(entity);
            // Flicker applies only below full life; the factor runs 0.7 to 1.0. During the
            // overshoot k exceeds 1, and draw clips each frame at full brightness.
            if (k < 1.0f) {
                k *= 0.85f + 0.15f * class_3532.method_15374(ageInTicks * 0.9f);
            }
            // floorMod keeps both indices in 0..23, also for a negative frame, and frame 23's
            // neighbour wraps to 0. The two weights always sum to k.
            draw(model, pose, buffers, GLOW[Math.floorMod(i, GLOW_FRAMES)], (1.0f - a) * k);
            draw(model, pose, buffers, GLOW[Math.floorMod(i + 1, GLOW_FRAMES)], a * k);
            model.setPass(SkarrnModel.Pass.BODY);
        }
    }

    // Flashes on one antler side. Time is split into slots of SLOT_TICKS; each slot holds
    // at most one flash, starting at a hashed offset within the slot.
    static final float SLOT_TICKS = 9.0f; // length of one flash slot in ticks
    static final float BOLT_SPEED = 0.9f; // frames per tick

    // keyed at the entity id, so animals next to each other do not flash in unison
    static void drawSide(SkarrnModel model, class_4587 pose,
                         class_4597 buffers, SkarrnEntity entity, float ageInTicks, int side) {
        // Side offsets shift each antler's slot grid, so the two sides of one animal flash
        // independently.
        float tt = ageInTicks + entity.method_5628() * 37f + side * 101.3f;

        // most recent slot first
        int slot = class_3532.method_15375(tt / SLOT_TICKS);
        // Four slots suffice: a flash lasts at most 20 / 0.9 ≈ 22.2 ticks, and one from the fifth
        // slot back started at least 27 ticks ago.
        for (int s = slot; s >= slot - 3; s--) {
            int key = s * 2 + side;
            // About 30% of slots hold a flash.
            if (hash(key, 1) > 0.3f) continue; // slot without a flash
            float start = (s + hash(key, 5)) * SLOT_TICKS; // offset within one slot
            // Only the current slot can start after tt; the search then falls back to older slots.
            if (start > tt) continue;
            float dur = (8.0f + 12.0f * hash(key, 6)) / BOLT_SPEED; // 8-20 frames -> 9-22 ticks
            float age = tt - start;
            // Only the latest started flash is drawn. Once it ends the side stays dark, even if an
            // older flash would still run.
            if (age >= dur) return; // latest flash is over -> dark

            float r = hash(key, 2);
            // About 8% of flashes get 2.0; the rest get 0.8 to 1.352.
            float k = r > 0.92f ? 2.0f : 0.8f + 0.6f * r; // occasional bolt: overdriven, clips bright
            // Rehashed once per whole tick, so the flicker steps between 0.7 and 1.0.
            float flick = hash(class_3532.method_15375(tt) * 31 + key, 7);
            k *= 0.7f + 0.3f * flick;

            class_2960[] bolt = BOLT[(int) (hash(key, 3) * BOLT_FRAMES) % BOLT_FRAMES];
            float pos = (age / dur) * (BOLT_STAGES - 1);
            // pos runs 0..9. Clamping i to 8 keeps bolt[i + 1] within the 10 stages, and a reaches
            // 1 at the end.
            int i = class_3532.method_15340(class_3532.method_15375(pos), 0, BOLT_STAGES - 2);
            float a = class_3532.method_15363(pos - i, 0.0f, 1.0f);
            model.setPass(side == 0 ? SkarrnModel.Pass.LEFT_ANTLER : SkarrnModel.Pass.RIGHT_ANTLER);
            drawOver(model, pose, buffers, bolt[i], k * (1.0f - a));
            drawOver(model, pose, buffers, bolt[i + 1], k * a);
            return;
        }
    }

    // Strength of a flash of one side that strikes in (t0, t1], found by the same hash
    // walk as drawSide; -1 if none strikes.
    public static float strikeStart(SkarrnEntity entity, int side, float t0, float t1) {
        // Same offset as drawSide, so reported strikes match drawn flashes. The strength excludes
        // the per-tick flicker. With (t0, t1] half-open, consecutive windows report a strike once.
        // Slots are walked upward, so the earliest strike wins.
        float off = entity.method_5628() * 37f + side * 101.3f;
        float a = t0 + off, b = t1 + off;
        for (int s = class_3532.method_15375(a / SLOT_TICKS) - 1; s <= class_3532.method_15375(b / SLOT_TICKS); s++) {
            int key = s * 2 + side;
            if (hash(key, 1) > 0.3f) continue;
            float start = (s + hash(key, 5)) * SLOT_TICKS;
            if (start > a && start <= b) {
                float r = hash(key, 2);
                return r > 0.92f ? 2.0f : 0.8f + 0.6f * r;
            }
        }
        return -1f;
    }

    // strengths above 1: drawn several times over the same cube
    static void drawOver(SkarrnModel model, class_4587 pose,
                                class_4597 buffers, class_2960 tex, float k) {
        // Splits strength into passes of at most 1: 2.0 draws twice at full, 1.3 draws at 1.0 and
        // then 0.3.
        while (k > 0f) {
            draw(model, pose, buffers, tex, Math.min(k, 1f));
            k -= 1f;
        }
    }

    static void draw(SkarrnModel model, class_4587 pose, class_4597 buffers,
                            class_2960 tex, float k) {
        // Strength goes into the grey colour at full alpha. Below 1/255 nothing is drawn.
        int c = class_3532.method_15340((int) (k * 255.0f), 0, 255);
        if (c == 0) return;
        model.renderToBuffer(pose,
                buffers.method_73477(class_12249.method_76014(tex)),
                15728880, class_4608.field_21444, class_9848.method_61324(255, c, c, c));
    }

    // Deterministic hash in [0,1)
    static float hash(int key, int salt) {
        // Int multiplication wraps around and the mixing depends on it. The top 24 bits over 2^24
        // give [0, 1). The same key and salt always give the same value.
        int h = key * 0x9E3779B1 + salt * 0x85EBCA6B;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        return (h >>> 8) / 16777216.0f;
    }
}
