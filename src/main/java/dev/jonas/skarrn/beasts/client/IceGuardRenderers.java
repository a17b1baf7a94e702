package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.FrostWolf;
import dev.jonas.skarrn.beasts.Frostling;
import dev.jonas.skarrn.beasts.GlacierWarden;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import net.minecraft.class_12249;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_630;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Glacier Warden, Frost Wolf and Frostling renderers. Each renderer turns
 * its entity's state into the beast model's pose every frame.
 */
public final class IceGuardRenderers {
    private IceGuardRenderers() {
    }

    // ---- pose plumbing -----------------------------------------------------

    static void vis(BeastModel<?> m, String part, boolean visible) {
        // A missing bone is ignored, so a model lacking a part still poses.
        class_630 bone = m.bone(part);
        if (bone != null) {
            bone.field_3665 = visible;
        }
    }

    /**
     * This adds to the bone's rotation rather than setting it, so every call on the same bone
     * stacks. Every pose section in this file is an offset layered on the others. A bone missing
     * from the model is skipped quietly.
     */
    static void rot(BeastModel<?> m, String part, float x, float y, float z) {
        class_630 bone = m.bone(part);
        if (bone == null) {
            return;
        }
        bone.field_3654 += x;
        bone.field_3675 += y;
        bone.field_3674 += z;
    }

    /**
     * Same stacking rule as rot, applied to the bone's position.
     */
    static void move(BeastModel<?> m, String part, float x, float y, float z) {
        class_630 bone = m.bone(part);
        if (bone == null) {
            return;
        }
        bone.field_3657 += x;
        bone.field_3656 += y;
        bone.field_3655 += z;
    }

    /** Smoothstep over [0, 1]. */
    static float ease(float t) {
        // The input is clamped first, so values outside 0 to 1 hold at the ends; ease(0.25) =
        // 0.15625 and ease(0.5) = 0.5.
        t = class_3532.method_15363(t, 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    /** Looking where the creature looks, clamped so the head never spins apart. */
    static float lookYaw(class_1309 e, float partialTick) {
        float look = class_3532.method_17821(partialTick, e.field_6259, e.field_6241)
                - class_3532.method_17821(partialTick, e.field_6220, e.field_6283);
        look = class_3532.method_15393(look);
        // The limit is ±50 degrees, returned in radians, so 50 degrees becomes about 0.873.
        return class_3532.method_15363(look, -50.0f, 50.0f) * (float) (Math.PI / 180.0);
    }

    /**
     * The idle-animation lottery.
     *
     * <p>While the creature stands calm, each one runs its own cycle, seeded by
     * its id, so a group of them never moves in unison. During the first
     * {@code restFor} ticks of a cycle the returned {@code {action, t, fade}}
     * drives one idle action over the top of the base pose; otherwise null.
     */
    static float[] idle(class_1308 e, float partialTick, float gait, int restFor) {
        // A gait above 0.08, a true method_6510() or a positive field_6235 cancels the idle action
        // outright instead of fading it.
        if (gait > 0.08f || e.method_6510() || e.field_6235 > 0) {
            return null;
        }
        // The cycle is 180 to 269 ticks long, and the offset below shifts each creature's phase
        // within it. With id 10 the interval is 180 + 10 = 190 and the offset is 530 mod 190 =
        // 150, so at tick 100 the clock reads 250, window 1, t 60.
        int interval = 180 + Math.floorMod(e.method_5628() * 37, 90);
        float clock = e.field_6012 + partialTick + Math.floorMod(e.method_5628() * 53, interval);
        int window = (int) (clock / interval);
        float t = clock - window * interval;
        // t equal to restFor still counts, so u reaches exactly 1 on the last active tick. With
        // restFor 60 and an interval of at least 180, at most about a third of each cycle is
        // active.
        if (t > restFor) {
            return null;
        }
        // The action index is always 0 to 3 and can change from one window to the next; for id 10
        // in window 1 it is (31 + 70) mod 4 = 1.
        int action = Math.floorMod(window * 31 + e.method_5628() * 7, 4);
        float u = t / restFor;
        float fade = class_3532.method_15374(u * (float) Math.PI);
        // The action is packed into a float and callers cast it back with (int). The second
        // element is the progress t / restFor in 0 to 1, not raw ticks.
        return new float[]{action, u, fade};
    }

    /** The last tick on which each creature shed snow, so several frames in one tick spawn once. */
    private static final Map<class_1309, Long> SNOW_TICK = new WeakHashMap<>();

    /** Snow falling off the creature, a few flakes every other tick. */
    static void snowOff(class_1309 e, float height, float spread) {
        class_1937 level = e.method_73183();
        // This runs only on even values of method_75260(), halving the rate; each run adds two
        // particles.
        if (level.method_75260() % 2 != 0) {
            return;
        }
        long tick = level.method_75260();
        Long last = SNOW_TICK.put(e, tick);
        if (last != null && last == tick) {
            return;
        }
        class_5819 r = e.method_59922();
        for (int i = 0; i < 2; i++) {
            level.method_8406(class_2398.field_28013,
                    e.method_23317() + (r.method_43058() - 0.5) * spread,
                    e.method_23318() + height,
                    e.method_23321() + (r.method_43058() - 0.5) * spread,
                    (r.method_43058() - 0.5) * 0.15,
                    0.05,
                    (r.method_43058() - 0.5) * 0.15);
        }
    }

    /** The fullbright glow overlay. */
    static final class Glow<T extends class_1308> extends RenderLayer<T, BeastModel<T>> {
        private final class_2960 tex;

        Glow(RenderLayerParent<T, BeastModel<T>> parent, String name) {
            super(parent);
            this.tex = BeastModel.glowTexture(name);
        }

        @Override
        public void render(class_4587 poses, class_4597 buffers, int light, T e, float ls, float lsa,
                           float pt, float age, float yaw, float xr) {
            if (e.method_5767()) {
                return;
            }
            this.getParentModel().renderToBuffer(poses,
                    buffers.method_73477(class_12249.method_76014(tex)),
                    15728640, class_4608.field_21444, -1);
        }
    }

    // ---- the Glacier Warden ------------------------------------------------

    public static final class Warden extends MobRenderer<GlacierWarden, BeastModel<GlacierWarden>> {
        private static final String NAME = "glacier_warden";

        public Warden(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, Warden::pose), 1.1f);
            this.model.follow = 0.6f;
            // The glow layer is added only when BeastModel.glows reports a glow for this name.
            if (BeastModel.glows(NAME)) {
                addLayer(new Glow<>(this, NAME));
            }
        }

        @Override
        public class_2960 getTextureLocation(GlacierWarden e) {
            return BeastModel.texture(NAME);
        }

        static void pose(BeastModel<?> m, GlacierWarden e, float age, float pt) {
            // Without a body bone, all posing below is skipped.
            if (!m.has("body")) {
                return;
            }

            float limb = e.field_42108.method_48572(pt) * 0.55f;
            // gait saturates at 1, so faster movement does not widen the stride further.
            float gait = Math.min(1.0f, e.field_42108.method_48570(pt) * 1.5f);
            float swing = class_3532.method_15374(limb);

            // The walk: a heavy, deliberate stride.
            rot(m, "armL", -0.45f * swing * gait, 0, 0);
            // Each arm swings against the leg on its own side.
            rot(m, "armR", 0.45f * swing * gait, 0, 0);
            rot(m, "legL", 0.4f * swing * gait, 0, 0);
            rot(m, "legR", -0.4f * swing * gait, 0, 0);
            rot(m, "body", 0, 0.05f * swing * gait, 0.06f * swing * gait);
            move(m, "body", 0, -0.8f * Math.abs(class_3532.method_15362(limb)) * gait, 0);

            // Breathing and head tracking.
            move(m, "body", 0, 0.35f * class_3532.method_15374(age * 0.07f), 0);
            // The warden turns its head by 0.7 of the look angle, at most about 0.61 radians.
            rot(m, "head", 0.03f * class_3532.method_15374(age * 0.05f), lookYaw(e, pt) * 0.7f, 0);

            // The action overlay, driven by the entity's action clock.
            float t = e.actTime(pt);
            int act = e.act();
            switch (act) {
                case GlacierWarden.SLAM -> {
                    // wind (0..13), strike (13..16), recover (16..34)
                    float strike = 16.0f;
                    // raise goes from 0 to 1 over ticks 0 to 13, drops from 1 to -0.25 by tick 16,
                    // and climbs back to 0 by tick 34. The branches meet at 1 and at -0.25, so the
                    // pose does not jump. After tick 34 the ease clamps and raise stays 0.
                    float raise = t < strike - 3 ? ease(t / (strike - 3))
                            : t < strike ? 1.0f - ease((t - strike + 3) / 3) * 1.25f // crack down
                            : -0.25f * (1 - ease((t - strike) / (34 - strike)));
                    for (String arm : new String[]{ "armL", "armR" }) {
                        // Multiplying the negative part by 4 rescales the -0.25 undershoot to 0 to
                        // 1, so at tick 16 the arms reach +0.5, the body pitch +0.3 and the drop
                        // 1.5.
                        rot(m, arm, -2.7f * Math.max(0, raise) + 0.5f * Math.max(0, -raise) * 4, 0, 0);
                    }
                    rot(m, "armL", 0, 0, -0.25f * Math.max(0, raise));
                    rot(m, "armR", 0, 0, 0.25f * Math.max(0, raise));
                    rot(m, "body", -0.28f * Math.max(0, raise) + 0.3f * Math.max(0, -raise) * 4, 0, 0);
                    rot(m, "head", -0.3f * Math.max(0, raise), 0, 0);
                    move(m, "body", 0, 1.5f * Math.max(0, -raise) * 4, 0); // the impact drop
                    rot(m, "jaw", 0.5f * Math.max(0, raise), 0, 0); // the jaw opens during the wind-up
                }
                case GlacierWarden.CHARGE -> {
                    // brace (0..14), then leaned forward with driving steps
                    float brace = 14.0f;
                    if (t < brace) {
                        // The squat reaches full depth at tick 6 and holds until the brace ends at
                        // tick 14.
                        float k = ease(Math.min(1, t / 6));
                        rot(m, "body", -0.25f * k, 0, 0);
                        move(m, "body", 0, 1.5f * k, 1.5f * k); // squat
                        rot(m, "armL", -0.8f * k, 0.5f * k, 0);
                        rot(m, "armR", -0.5f * Math.max(0, class_3532.method_15374(t * 0.9f)) * k, 0, 0);
                        rot(m, "head", 0.35f * k, 0, 0);
                        rot(m, "jaw", 0.4f * k, 0, 0);
                    } else {
                        // a lean with pumping arms and legs
                        float drive = (t - brace) * 0.9f;
                        rot(m, "body", 0.3f, 0, 0.06f * class_3532.method_15374(drive));
                        move(m, "body", 0, -1.2f * Math.abs(class_3532.method_15374(drive)), 0);
                        rot(m, "armL", -0.95f, 0.55f, 0); // shield up
                        rot(m, "armR", 0.8f * class_3532.method_15374(drive), 0, 0);
                        rot(m, "legL", 0.7f * class_3532.method_15374(drive + 1.5f), 0, 0);
                        rot(m, "legR", -0.7f * class_3532.method_15374(drive + 1.5f), 0, 0);
                        rot(m, "head", 0.4f, 0, 0);
                    }
                }
                case GlacierWarden.DAZED -> {
                    // The blend ramps in over 5 ticks, holds at 1, and from tick 52 falls linearly
                    // to 0 at tick 60; at tick 56 it is 0.5.
                    float blend = Math.min(1, t / 5) * (t > 52 ? (60 - t) / 8 : 1);
                    rot(m, "body", 0.25f * blend, 0, 0.12f * class_3532.method_15374(age * 0.2f) * blend);
                    move(m, "body", 0, 1.5f * blend, 0);
                    rot(m, "head", 0.3f * blend, 0.5f * class_3532.method_15374(age * 0.25f) * blend,
                            0.25f * class_3532.method_15374(age * 0.18f) * blend);
                    rot(m, "armL", 0.3f * blend, 0, -0.15f * blend);
                    rot(m, "armR", 0.3f * blend, 0, 0.15f * blend);
                    rot(m, "jaw", 0.3f * blend, 0, 0);
                }
                case GlacierWarden.DISPLAY -> {
                    float duration = 40;
                    // k ramps in over the first 8 ticks and out over the last 8 of the 40; at tick
                    // 36 it is (40 - 36) / 8 = 0.5.
                    float k = ease(Math.min(1, t / 8)) * (t > duration - 8 ? (duration - t) / 8 : 1);
                    rot(m, "body", -0.4f * k, 0, 0);
                    move(m, "body", 0, -2.0f * k, 0);
                    rot(m, "legL", 0.5f * k, 0, 0);
                    rot(m, "legR", 0.5f * k, 0, 0);
                    float flail = t * 1.25f;
                    rot(m, "armL", -0.9f * k + 0.3f * Math.max(0, class_3532.method_15374(flail)) * k, 0,
                            0.75f * k - 0.25f * Math.max(0, class_3532.method_15374(flail)) * k);
                    rot(m, "armR", -0.9f * k + 0.3f * Math.max(0, -class_3532.method_15374(flail)) * k, 0,
                            -0.75f * k + 0.25f * Math.max(0, -class_3532.method_15374(flail)) * k);
                    rot(m, "head", -0.4f * k, 0, 0);
                    rot(m, "jaw", 0.6f * k * (0.6f + 0.4f * class_3532.method_15374(t * 0.5f)), 0, 0);
                }
                case GlacierWarden.SIT, GlacierWarden.FEED, GlacierWarden.UP ->
                    GuardRest.wardenSit(m, act == GlacierWarden.SIT ? ease(t / 16)
                            : act == GlacierWarden.FEED ? 1.0f : 1.0f - ease(t / 14), act == GlacierWarden.FEED ? t : 0, age);
                default -> {
                }
            }

            // The shield: visible only while it stands, losing parts as it breaks.
            float shield = e.shieldLeft();
            // The three parts drop away in thirds. At 0.5 the shield and its edge show but the cap
            // is hidden; at 0 nothing shows.
            vis(m, "shield", shield > 0);
            vis(m, "shieldCap", shield > 0.6666667f);
            vis(m, "shieldEdge", shield > 0.33333334f);

            // Guarding: blend the shield arm forward.
            float guard = class_3532.method_16439(pt, e.guardO, e.guard);
            // Below 0.01 the offsets would not be visible, so the block is skipped.
            if (guard > 0.01f) {
                rot(m, "armL", -0.75f * guard, 0.45f * guard, 0.1f * guard); // shield forward
                rot(m, "body", 0.06f * guard, -0.12f * guard, 0);
                rot(m, "head", 0.18f * guard, 0, 0);
            }
            // Blocked: the absorbed blow rocks the warden back, then the guard
            // turns into a shove (the jaw opens as the shove lands).
            float sinceBlock = e.sinceBlocked(pt);
            // Negative values fall outside this window, and so does anything from tick 18 on.
            if (sinceBlock >= 0 && sinceBlock < 18.0f) {
                // The wince peaks at tick 2 and is gone by tick 14. The shove is 0 until tick 8,
                // and its angle runs from 0 to pi by tick 18, where the window closes. The two
                // overlap between ticks 8 and 14.
                float wince = sinceBlock < 2 ? ease(sinceBlock / 2) : 1 - ease((sinceBlock - 2) / 12);
                float shove = sinceBlock < 8 ? 0 : class_3532.method_15374((sinceBlock - 8) / 10 * (float) Math.PI);
                rot(m, "armL", -0.6f * wince - 0.45f * shove, 0.35f * wince, 0); // shield slams up, then drives out
                rot(m, "armR", 0.25f * wince, 0, 0.15f * wince);
                rot(m, "body", -0.2f * wince + 0.15f * shove, 0.1f * wince, -0.06f * wince);
                move(m, "body", 0, 0, 2.0f * wince - 1.2f * shove); // rocked back, then the counter-step in
                rot(m, "head", 0.3f * wince - 0.1f * shove, 0, 0);
                rot(m, "jaw", 0.35f * shove, 0, 0);
            }

            // The head flinches back while hurt.
            if (e.field_6235 > 0) {
                // At field_6235 of 10 the head tips back 0.15, and the tilt shrinks linearly as
                // field_6235 falls.
                rot(m, "head", -0.15f * e.field_6235 / 10, 0, 0);
            }

            // Idle actions while no other action runs.
            float[] fire = e.act() == GlacierWarden.IDLE ? idle(e, pt, gait, 60) : null;
            if (fire != null) {
                float u = fire[1], fade = fire[2]; // fire[0] is the action, u the progress, fade the blend
                switch ((int) fire[0]) {
                    case 0 -> { // tilt and a shudder
                        rot(m, "body", 0, 0, 0.14f * class_3532.method_15374(u * 30) * fade);
                        rot(m, "head", 0, 0.2f * class_3532.method_15374(u * 30 + 1) * fade, 0);
                        // near the peak of the shudder, snow sloughs off
                        if (fade > 0.3f) snowOff(e, 2.0f, 1.6f);
                    }
                    case 1 -> { // arm twitch
                        rot(m, "armR", -0.55f * Math.max(0, class_3532.method_15374(u * 3 * (float) Math.PI)) * fade, 0, 0);
                        rot(m, "head", 0.15f * fade, -0.3f * fade, 0);
                    }
                    case 2 -> // the head turns to look around
                        rot(m, "head", 0, 0.9f * class_3532.method_15374(u * (float) Math.PI * 2), 0);
                    default -> { // the deep sigh: shoulders fall
                        rot(m, "armL", -0.6f * fade, 0, -0.2f * fade);
                        rot(m, "armR", -0.6f * fade, 0, 0.2f * fade);
                        rot(m, "body", -0.15f * fade, 0, 0);
                        rot(m, "head", -0.35f * fade, 0, 0);
                        rot(m, "jaw", 0.7f * fade, 0, 0);
                    }
                }
            }
        }
    }

    // ---- the Frost Wolf ----------------------------------------------------

    public static final class Wolf extends MobRenderer<FrostWolf, BeastModel<FrostWolf>> {
        private static final String NAME = "frost_wolf";

        public Wolf(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, Wolf::pose), 0.5f);
            this.model.follow = 0.75f;
            if (BeastModel.glows(NAME)) {
                addLayer(new Glow<>(this, NAME));
            }
        }

        @Override
        protected void scale(FrostWolf e, class_4587 poses, float pt) {
            // This scales the whole baby to 0.55; with the 1.45 head, the head ends up at about
            // 0.8 of adult size.
            if (e.method_6109()) {
                poses.method_22905(0.55f, 0.55f, 0.55f);
            }
        }

        @Override
        public class_2960 getTextureLocation(FrostWolf e) {
            return BeastModel.texture(NAME);
        }

        static void pose(BeastModel<?> m, FrostWolf e, float age, float pt) {
            if (!m.has("body")) {
                return;
            }

            float limb = e.field_42108.method_48572(pt) * 0.66f;
            float gait = Math.min(1.0f, e.field_42108.method_48570(pt) * 1.4f);
            float swing = class_3532.method_15374(limb);
            // The digitigrade walk: up-legs swing, down-legs flex as they load.
            rot(m, "legFL", 0.9f * swing * gait, 0, 0);
            rot(m, "legHR", 0.9f * swing * gait, 0, 0);
            rot(m, "legFR", -0.9f * swing * gait, 0, 0);
            rot(m, "legHL", -0.9f * swing * gait, 0, 0);
            float flex = class_3532.method_15362(limb);
            // Each lower leg bends only on its own half of the cycle, so only one front and one
            // hind lower leg flex at a time.
            rot(m, "legFL2", 0.7f * Math.max(0, -flex) * gait, 0, 0);
            rot(m, "legFR2", 0.7f * Math.max(0, flex) * gait, 0, 0);
            rot(m, "legHL2", -0.6f * Math.max(0, -flex) * gait, 0, 0);
            rot(m, "legHR2", -0.6f * Math.max(0, flex) * gait, 0, 0);
            move(m, "body", 0, -0.6f * Math.abs(class_3532.method_15362(limb)) * gait, 0);
            rot(m, "head", 0.08f * class_3532.method_15362(limb * 2) * gait + 0.03f * class_3532.method_15374(age * 0.06f),
                    lookYaw(e, pt), 0);

            // The hunt blend, eased in and out while the wolf is aggressive.
            boolean hunting = e.method_6510();
            float hunt = Blend.of(e, 0, hunting, 0.35f);

            // The interpolated lie and eat blends.
            float lie = class_3532.method_16439(pt, e.lieO, e.lie);
            float eat = class_3532.method_16439(pt, e.eatO, e.eat);
            if (lie > 0.01f) {
                // Lying down: the hind legs fold first, then the front legs
                // and the chin come down.
                float drop = class_3532.method_15363(lie * 1.6f, 0, 1);
                float chin = class_3532.method_15363((lie - 0.35f) / 0.65f, 0, 1);
                drop = ease(drop);
                chin = ease(chin);
                move(m, "body", 0, 2.5f * drop + 3.0f * chin, 0);
                // The body pitches nose down only while drop leads chin, and levels out once both
                // reach 1.
                rot(m, "body", -0.35f * (drop - chin), 0, 0);
                rot(m, "legHL", -1.35f * drop, 0, -0.35f * drop);
                rot(m, "legHR", -1.35f * drop, 0, 0.35f * drop);
                rot(m, "legHL2", 2.95f * drop, 0, 0);
                rot(m, "legHR2", 2.95f * drop, 0, 0);
                rot(m, "legFL", -1.45f * chin + 0.35f * (drop - chin), -0.1f * chin, 0);
                rot(m, "legFR", -1.45f * chin + 0.35f * (drop - chin), 0.1f * chin, 0);
                rot(m, "legFL2", 0.15f * chin, 0, 0);
                rot(m, "legFR2", 0.15f * chin, 0, 0);
                rot(m, "head", 0.3f * chin, 0, 0.05f * chin);
                rot(m, "body", 0.02f * class_3532.method_15374(age * 0.08f) * lie, 0, 0); // breathing
                rot(m, "tail", 0, 0.5f * lie, 0); // tail curled to the side
            }
            if (eat > 0.01f) {
                float chew = class_3532.method_15374(age * 0.7f);
                float tug = class_3532.method_15374(age * 0.23f);
                rot(m, "body", 0.18f * eat, 0, 0); // the wolf lowers to the food
                rot(m, "legFL", -0.25f * eat, 0, -0.1f * eat);
                rot(m, "legFR", -0.25f * eat, 0, 0.1f * eat);
                rot(m, "head", (0.85f + 0.15f * chew) * eat, 0.35f * tug * eat, 0.2f * tug * eat);
                rot(m, "jaw", (0.25f + 0.25f * class_3532.method_15374(age * 1.4f)) * eat, 0, 0);
            }

            vis(m, "collar", e.isTame());
            // Babies get an oversized head.
            class_630 head = m.bone("head");
            if (head != null) {
                // The scale is assigned here, not added like the offsets. All wolves drawn by this
                // renderer share one model, so the 1.0 branch is needed to undo a baby's 1.45 on
                // the next adult.
                float k = e.method_6109() ? 1.45f : 1.0f;
                head.field_37940 = k;
                head.field_37939 = k;
                head.field_37938 = k;
            }

            // Mode poses.
            if (e.mode() == FrostWolf.SITTING) {
                // Modes 4 and 5 apply the same sit offsets in a different order. Since every
                // offset is added, the order makes no difference; only the head, jaw and tail
                // differ.
                move(m, "body", 0, 3.5f, 0); // the whole body sinks
                rot(m, "body", -0.55f, 0, 0);
                rot(m, "legFL", 0.85f, 0, 0); // deep sit: hips down, paws forward and close
                rot(m, "legFR", 0.85f, 0, 0);
                rot(m, "legHL", -1.0f, 0, -0.3f);
                rot(m, "legHR", -1.0f, 0, 0.3f);
                rot(m, "legHL2", 2.7f, 0, 0);
                rot(m, "legHR2", 2.7f, 0, 0);
                rot(m, "head", 0.45f, 0, 0);
                rot(m, "tail", 0.5f, 0, 0);
            } else if (e.mode() == FrostWolf.HOWLING) {
                // The same sit with the head thrown back and the jaw open.
                rot(m, "body", -0.55f, 0, 0);
                move(m, "body", 0, 3.5f, 0);
                rot(m, "legHL", -1.0f, 0, -0.3f);
                rot(m, "legHR", -1.0f, 0, 0.3f);
                rot(m, "legHL2", 2.7f, 0, 0);
                rot(m, "legHR2", 2.7f, 0, 0);
                rot(m, "legFL", 0.85f, 0, 0);
                rot(m, "legFR", 0.85f, 0, 0);
                rot(m, "head", -0.85f, 0, 0.05f * class_3532.method_15374(age * 0.2f));
                rot(m, "jaw", 0.35f + 0.1f * class_3532.method_15374(age * 0.15f), 0, 0);
                rot(m, "tail", 0.6f, 0, 0);
            } else if (e.mode() == FrostWolf.PLAYING) {
                // Repeated bows (phase offset by identity), the head sweeping,
                // the jaw open and the tail wagging fast.
                float gather = Math.max(0, class_3532.method_15374(age * 0.12f + e.method_5628()));
                // gather is held at 0 or above, so only the positive half of each wave bows.
                // Adding the id shifts the phase per wolf.
                rot(m, "body", 0.35f * gather, 0, 0);
                rot(m, "legFL", -0.7f * gather, 0, 0);
                rot(m, "legFR", -0.7f * gather, 0, 0);
                rot(m, "head", -0.3f * gather, 0.25f * class_3532.method_15374(age * 0.4f),
                        0.2f * class_3532.method_15374(age * 0.3f));
                rot(m, "jaw", 0.3f + 0.15f * class_3532.method_15374(age * 0.6f), 0, 0);
                rot(m, "tail", 1.0f, 0.6f * class_3532.method_15374(age * 0.9f), 0);
                rot(m, "tailTip", 0, 0.5f * class_3532.method_15374(age * 0.9f - 0.8f), 0);
            }

            // Idle actions in mode 0.
            float[] fire = e.mode() == FrostWolf.UP ? idle(e, pt, gait, 70) : null;
            // Only mode 0 gets idle actions, with restFor 70 here against 60 for the warden and
            // ling.
            if (fire != null) {
                float u = fire[1], fade = fire[2];
                switch ((int) fire[0]) {
                    case 0 -> { // sniffing: head down and nodding, the tail wagging
                        rot(m, "head", 0.75f * fade + 0.08f * class_3532.method_15374(u * 60) * fade,
                                0.25f * class_3532.method_15374(u * 7) * fade, 0);
                        rot(m, "tail", 0, 0.4f * class_3532.method_15374(u * 20) * fade, 0);
                        rot(m, "tailTip", 0, 0.4f * class_3532.method_15374(u * 20 - 1) * fade, 0);
                    }
                    case 1 -> { // the shake: flakes leave the fur
                        rot(m, "body", 0, 0, 0.32f * class_3532.method_15374(u * 45) * fade);
                        rot(m, "head", 0, 0, -0.35f * class_3532.method_15374(u * 45 + 0.6f) * fade);
                        // near the peak of the shake, snow comes off
                        if (fade > 0.3f) snowOff(e, 0.9f, 0.9f);
                    }
                    case 2 -> { // howl at the sky: the head back, jaw open
                        rot(m, "head", -0.95f * fade, 0, 0);
                        rot(m, "jaw", 0.45f * fade, 0, 0);
                        rot(m, "body", -0.12f * fade, 0, 0);
                        rot(m, "tail", 0.35f * fade, 0, 0);
                        rot(m, "tailTip", 0.25f * fade, 0, 0);
                    }
                    default -> {  // scratching: a hind leg kicks, the head tilts
                        rot(m, "legHR", -1.0f * fade + 0.5f * class_3532.method_15374(u * 70) * fade, 0, 0);
                        rot(m, "head", 0.2f * fade, 0, 0.35f * fade);
                    }
                }
            }

            // The tail, layered on every mode above.
            float wave = class_3532.method_16439(hunt, class_3532.method_15374(age * 0.16f),
                    class_3532.method_15374(age * 0.45f));
            float tipWave = class_3532.method_16439(hunt, class_3532.method_15374(age * 0.16f - 1.1f),
                    class_3532.method_15374(age * 0.45f - 1.1f));
            float flick = class_3532.method_16439(hunt, class_3532.method_15374(age * 0.32f),
                    class_3532.method_15374(age * 0.9f));
            // Each wave crossfades by hunt between a slow and a fast rate, and the base pitch
            // shifts with the hunt, lie and eat blends. At full hunt with no lie or eat, the tail
            // pitch is -0.6 + 0.55 = -0.05.
            rot(m, "tail", -0.6f + 0.55f * hunt - 0.35f * lie + 0.35f * eat, 0.30f * wave, 0);
            rot(m, "tailTip", 0.3f + 0.1f * hunt + 0.3f * lie + 0.05f * flick, 0.4f * tipWave, 0);

            // The bite: jaw and head follow the attack swing.
            float snap = class_3532.method_15374(e.method_6055(pt) * (float) Math.PI);
            // The jaw keeps a small hunt-scaled opening even between bites.
            rot(m, "jaw", 0.70f * snap + (0.12f + 0.06f * class_3532.method_15374(age * 0.5f)) * hunt, 0, 0);
            rot(m, "head", 0.25f * snap, 0, 0);

            // The airborne pose: legs stretched, body along the flight line.
            if (!e.method_24828() && !e.method_5799()) {
                float vy = (float) e.method_18798().field_1351;
                // Pitch follows vertical speed, capped at ±0.5; a vy of -0.2 gives 0.32.
                rot(m, "body", class_3532.method_15363(-vy * 1.6f, -0.5f, 0.5f), 0, 0);
                rot(m, "legFL", -1.0f, 0, 0);
                rot(m, "legFR", -1.0f, 0, 0);
                rot(m, "legHL", 1.0f, 0, 0);
                rot(m, "legHR", 1.0f, 0, 0);
            }
        }
    }

    // ---- the Frostling -----------------------------------------------------

    public static final class Ling extends MobRenderer<Frostling, BeastModel<Frostling>> {
        private static final String NAME = "frostling";

        public Ling(class_5617.class_5618 ctx) {
            super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, Ling::pose), 0.35f);
            this.model.follow = 0.7f;
            if (BeastModel.glows(NAME)) {
                addLayer(new Glow<>(this, NAME));
            }
        }

        @Override
        public class_2960 getTextureLocation(Frostling e) {
            return BeastModel.texture(NAME);
        }

        static void pose(BeastModel<?> m, Frostling e, float age, float pt) {
            if (!m.has("body")) {
                return;
            }

            // A bob and a side sway that grow with pace, a slight forward
            // pitch, and the head following the look direction.
            float limb = e.field_42108.method_48572(pt) * 0.8f;
            float gait = Math.min(1.0f, e.field_42108.method_48570(pt) * 1.6f);
            move(m, "body", 0, -0.8f * Math.abs(class_3532.method_15374(limb)) * gait, 0);
            rot(m, "body", 0.08f * gait, 0, 0.12f * class_3532.method_15374(limb) * gait);
            rot(m, "head", 0.04f * class_3532.method_15374(age * 0.09f), lookYaw(e, pt),
                    0.05f * class_3532.method_15374(age * 0.07f));

            // Moving fast, the ling glances around: the head pans (phase offset
            // by identity so the lings do not move as a flock).
            if (gait > 0.6f) {
                // This runs only above gait 0.6, and only the positive half of the wave turns the
                // head, so it pans one way and returns. The id shifts the phase per ling.
                rot(m, "head", 0, 1.2f * Math.max(0, class_3532.method_15374(age * 0.18f + e.method_5628())) * gait, 0);
            }

            // The lantern arm: raised with the attack swing, swaying otherwise.
            float lift = class_3532.method_15374(age * 0.11f) * 0.18f + class_3532.method_15374(limb) * 0.25f * gait;
            float raised = class_3532.method_15374(e.method_6055(pt) * (float) Math.PI);
            rot(m, "arm", -0.9f * raised, 0, 0);
            rot(m, "lantern", lift + 0.9f * raised, 0, 0.08f * class_3532.method_15374(age * 0.13f));

            // The idle loop: inspect the lantern, a shiver, a hop, or a rock
            // of the lantern.
            float[] fire = idle(e, pt, gait, 60);
            // The ling checks no mode or act before idling. idle() still stops it while moving, or
            // when method_6510() or field_6235 say so.
            if (fire != null) {
                float u = fire[1], fade = fire[2];
                switch ((int) fire[0]) {
                    case 0 -> { // inspect: raise the lantern arm, lean in
                        rot(m, "arm", -1.1f * fade, 0, 0);
                        rot(m, "lantern", 1.0f * fade, 0, 0);
                        rot(m, "head", -0.25f * fade, 0.3f * class_3532.method_15374(u * 6) * fade, 0.15f * fade);
                    }
                    case 1 -> { // a quick shiver of the body
                        rot(m, "body", 0, 0, 0.06f * class_3532.method_15374(u * 80) * fade);
                    }
                    case 2 -> { // a hop up and back down, the head turned
                        move(m, "body", 0, -2.5f * Math.max(0, class_3532.method_15374(u * 2 * (float) Math.PI)), 0);
                        rot(m, "head", 0, 1.1f * fade, 0);
                    }
                    default -> { // the lantern rocks gently
                        rot(m, "lantern", 0.25f * class_3532.method_15374(u * 40) * fade,
                                0, 0.25f * class_3532.method_15374(u * 33) * fade);
                        rot(m, "head", 0.3f * fade, 0, 0);
                    }
                }
            }
        }
    }
}
