/*
 * Draws client-side electric and ground effects for Skarrn entities and their attacks, with
 * crackle and zap sounds. Payloads enter through spawn, which turns each kind into one or more Fx
 * objects, anchored bolts and ash kicks, while running effects queue further bolts as they tick.
 * Every new effect goes through add into PENDING and moves into ACTIVE after the tick loop or at
 * the start of a render pass, so ACTIVE is only changed through its iterator while it is being
 * walked. onTick ages and prunes ACTIVE and adds ambient arcs for nearby Skarrn. onRender then
 * draws all active effects into one glow buffer at age plus partial tick. ACTIVE and PENDING are
 * static and are cleared whenever the level instance changes.
 */
package dev.jonas.skarrn.client.fx;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.block.SkarrnBlocks;
import dev.jonas.skarrn.client.render.SkarrnRenderer;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.FxPayload;
import dev.jonas.skarrn.fx.SkarrnParticles;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/**
 * Client-side electric and ground effects. Effects are spawned from payloads
 * or locally, ticked every client tick and drawn after particles as stacked
 * glow ribbons (wide faint halo, medium body, thin bright core).
 *
 * <p>Ground effects (warn/scorch/crack/wave) project their local geometry
 * onto the heightmap under each point, so they follow the terrain.
 */
public final class FxManager {

    private FxManager() {}

    /**
     * RGB triples in 0..1 shared by every effect. CORE, MID and HALO are the three layers of the
     * glow stack, WARN tints strike warnings, and HOT, EMBER and DIM run from hottest to coolest
     * for burns.
     */
    static final float[] CORE  = {0.93f, 0.97f, 1.0f};
    static final float[] MID   = {0.5f, 0.78f, 1.0f};
    static final float[] HALO  = {0.22f, 0.45f, 1.0f};
    static final float[] WARN  = {0.3f, 0.72f, 1.0f};
    static final float[] HOT   = {1.0f, 0.86f, 0.55f};
    static final float[] EMBER = {1.0f, 0.38f, 0.07f};
    static final float[] DIM   = {0.55f, 0.1f, 0.02f};

    /**
     * Effects ticked and drawn now. Entries are removed only in onTick and added only by the two
     * PENDING merges.
     */
    private static final List<Fx> ACTIVE = new ArrayList<>();
    /**
     * Queue for newly created effects. Arcs created during a tick, by other effects or by
     * antlerArcs, land here rather than in ACTIVE, which is being iterated at that moment.
     */
    private static final List<Fx> PENDING = new ArrayList<>();
    /**
     * Level seen on the previous tick. A different instance, null included, means the effects
     * belong to an old world and are discarded.
     */
    private static net.minecraft.class_638 lastLevel;

    /** Called from the packet handler (client thread). */
    public static void spawn(FxPayload p) {
        class_638 level = class_310.method_1551().field_1687;
        // Nothing spawns without a level, since ground effects sample terrain height when they are
        // constructed.
        if (level == null) return;
        switch (p.kind()) {
            case FxPayload.BOLT -> {
                class_243 from = p.a();
                // A non-positive f1 means the default scale 1, which also gives the longest bolt
                // life of 14 ticks.
                float scale = p.f1() > 0f ? p.f1() : 1f;
                // When the owner is a Skarrn, start the bolt at one of its antler
                // tips (stumps when f2 > 0) and keep it anchored there.
                BoltFx bolt = null;
                if (p.owner() >= 0 && level.method_8469(p.owner()) instanceof SkarrnEntity s) {
                    boolean stump = p.f2() > 0f;
                    class_243[] tips = stump ? s.antlerStumps : s.antlerTips;
                    if (tips != null && tips.length > 0) {
                        // floorMod keeps the index non-negative for negative seeds, e.g. seed -3
                        // with 4 tips picks index 1.
                        int idx = Math.floorMod(p.seed(), tips.length);
                        // Non-rigid anchoring keeps the far end b on the target while the start
                        // follows the tip as the head moves.
                        bolt = new BoltFx(tips[idx], p.b(), p.seed(), scale).anchor(s, idx, stump, false);
                    }
                }
                // Falls back to a free bolt from a when there is no owner, the owner is not a
                // Skarrn, or it has no tips of the requested kind.
                add(bolt != null ? bolt : new BoltFx(from, p.b(), p.seed(), scale));
                // Only bolts of scale 0.9 or more leave lingering sparks at the target, for 16
                // ticks.
                if (scale >= 0.9f) add(new ResidualFx(p.b(), 1.8f, 16));
            }
            // f2 carries the warning duration in ticks, and the cast drops any fraction.
            case FxPayload.WARN -> add(new WarnFx(level, p.a(), p.f1(), (int) p.f2(), p.seed()));
            case FxPayload.SCORCH -> {
                add(new ScorchFx(level, p.a(), p.f1(), p.seed()));
                kickAsh(level, p.a(), p.f1() * 0.8f, 1.4f);
            }
            case FxPayload.IMPACT -> {
                add(new FlashFx(p.a(), p.f1(), p.seed()));
                kickAsh(level, p.a(), Math.max(1.5f, p.f1()), 1.8f);
            }
            case FxPayload.CRACK -> {
                add(new CrackFx(level, p.a(), p.b(), p.f1(), p.seed()));
                // Ash is kicked around a point computed from both crack ends, with a radius of 0.4
                // times the distance between them, e.g. 4 for ends 10 apart.
                kickAsh(level, p.a().method_1019(p.b()).method_1021(0.5), (float) p.a().method_1022(p.b()) * 0.4f, 1.0f);
            }
            case FxPayload.WAVE -> {
                add(new WaveFx(p.a(), p.f1(), p.f2(), p.seed()));
                kickAsh(level, p.a(), 2.5f, 2.2f);
            }
            case FxPayload.BURST -> {
                add(new BurstFx(p.a(), p.f1(), p.seed()));
                add(new FlashFx(p.a().method_1023(0, 0.3, 0), p.f1() * 0.8f, p.seed()));
                kickAsh(level, p.a(), p.f1(), 2.0f);
            }
            // Unknown kinds spawn nothing.
            default -> {}
        }
    }

    /**
     * Hard cap of 600 live plus queued effects. Past it, new effects are dropped without notice,
     * which also bounds the cascades of arcs from ResidualFx, BurstFx, WarnFx, CrackFx and WaveFx.
     */
    static void add(Fx fx) { if (ACTIVE.size() + PENDING.size() < 600) PENDING.add(fx); }

    /**
     * The order matters: first prune and tick ACTIVE, then add ambient arcs, then merge PENDING.
     * Effects created during this tick therefore start ticking on the next one, at age 0.
     */
    public static void onTick(ClientTickEvent.Post e) {
        class_310 mc = class_310.method_1551();
        // Clearing on any level change also releases bolts that hold a reference to an entity of
        // the old level.
        if (mc.field_1687 != lastLevel) { ACTIVE.clear(); PENDING.clear(); lastLevel = mc.field_1687; }
        // Without a level, or while method_1493 returns true, ages stay frozen. onRender still
        // draws, at the frozen ages.
        if (mc.field_1687 == null || mc.method_1493()) return;
        Iterator<Fx> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Fx fx = it.next();
            // The life check comes before ticking, so an effect with life n ticks at ages 0 to n-1
            // and is removed on the following tick.
            if (fx.age >= fx.life) { it.remove(); continue; }
            // All effects draw from the level's single random source.
            fx.tick(mc.field_1687.method_8409());
            fx.age++;
        }
        antlerArcs(mc);
        // The merge waits until iteration is done, because adding to ACTIVE mid-loop would break
        // the iterator.
        ACTIVE.addAll(PENDING);
        PENDING.clear();
    }

    public static void onRender(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Merging here lets an effect spawned from a packet between ticks be drawn in the same
        // frame, at age 0.
        ACTIVE.addAll(PENDING);
        PENDING.clear();
        if (ACTIVE.isEmpty()) return;
        class_4184 cam = e.getCamera();
        class_243 cp = cam.method_71156();
        // The partial tick is added to each age, so effects animate smoothly between ticks.
        float pt = e.getPartialTick().method_60637(false);
        class_4597.class_4598 buf = class_310.method_1551().method_22940().method_23000();
        // One FxDraw serves every effect in the frame. It writes into the GLOW buffer, which is
        // flushed once after the loop.
        FxDraw d = new FxDraw(buf.method_73477(FxRenderTypes.GLOW), e.getPoseStack().method_23760().method_23761(), cp,
                cp, cam.method_35689(), cam.method_19336());
        for (Fx fx : ACTIVE) fx.render(d, fx.age + pt);
        buf.method_22994(FxRenderTypes.GLOW);
    }

    /**
     * Ambient electricity on every Skarrn within 80 blocks of the player:
     * crackle sounds, hoof arcs, stump leaks and arcs between the antler tips
     * whose rate depends on the current action.
     */
    private static void antlerArcs(class_310 mc) {
        if (mc.field_1724 == null) return;
        for (class_1297 en : mc.field_1687.method_18112()) {
            if (!(en instanceof SkarrnEntity s)) continue;
            // Compares squared distance against 80 * 80 = 6400, avoiding a square root.
            if (s.method_5858(mc.field_1724) > 80 * 80) continue;
            // Crackle and hoof arcs do not read the tip arrays, so they run before the staleness
            // check below.
            glassCrackle(mc, s);
            hoofArcs(mc, s, s.method_59922());
            // Tips/stumps are only fresh while the entity renders; treat
            // > 5 ticks since the last update as unseen.
            if (s.field_6012 - s.antlerTipsTick > 5) continue;
            class_5819 r = s.method_59922();
            stumpLeak(mc, s, r);
            class_243[] tips = s.antlerTips;
            // Bridging needs at least two tips; stump leaks have already run by this point.
            if (tips == null || tips.length < 2) continue;
            SkarrnAction a = s.action();
            // t is the time since the current action started. Only CAST uses it, to burst in its
            // first 1.1.
            float t = s.clipTime(s.actionStart(), 0f);
            // Expected arcs per tick for the current action.
            float rate = switch (a) {
                case CAST -> t < 1.1f ? 1.6f : 0.4f;
                case FLING -> 0.9f;
                case CHARGE_WINDUP -> 0.35f;
                case CHARGE -> 0.4f;
                case STAGGER -> 0.7f;
                case DISCHARGE -> 2.5f;
                default -> 0f;
            };
            // Each pass spends one unit of rate, so the fraction acts as a last chance. With
            // DISCHARGE's 2.5, the third pass needs a draw below 0.5.
            while (rate > 0f && r.method_43057() < rate) {
                rate -= 1f;
                class_243 p = tips[r.method_43048(tips.length)];
                // Mostly tip-to-tip bridges, sometimes a stub arc just above the
                // tip so it isn't always a line.
                class_243 q = r.method_43057() < 0.6f
                        ? tips[r.method_43048(tips.length)]
                        : p.method_1031(r.method_43059() * 0.9, 0.3 + r.method_43059() * 0.6, r.method_43059() * 0.9);
                // Skips arcs shorter than 0.2 blocks (0.04 squared), such as when the same tip is
                // picked twice.
                if (p.method_1025(q) < 0.04) continue;
                // p is an element of tips itself, so the identity lookup finds its index. Rigid
                // anchoring moves the whole arc with the head.
                add(new BoltFx(p, q, r.method_43054(), 0.45f).anchor(s, indexOf(tips, p), false, true));
                // hear throttles sound per entity, so many of these arcs play no sound.
                hear(mc, s, p, false, 0.7f);
            }
        }
    }

    /**
     * Small arcs at a random hoof while charging or staggered, with the
     * occasional ground spark and ash kick.
     */
    private static void hoofArcs(class_310 mc, SkarrnEntity s, class_5819 r) {
        if (s.method_29504() || s.method_5767()) return;
        float rate = switch (s.action()) {
            case CHARGE_WINDUP -> 0.2f;
            case CHARGE -> 0.55f;
            case STAGGER -> 0.15f;
            case CHARGE_STOP -> 0.3f;
            default -> 0f;
        };
        // Leaves early for actions without hoof arcs, before any random draws.
        if (rate <= 0f) return;
        net.minecraft.class_638 level = mc.field_1687;
        while (rate > 0f && r.method_43057() < rate) {
            rate -= 1f;
            // Picks one of the legs 0 to 3 for hoofPos.
            int leg = r.method_43048(4);
            class_243 hoof = s.hoofPos(leg);
            // Read the ground under the hoof so the arcs run from the actual
            // foot plant, not mid-air.
            double gy = level == null ? hoof.field_1351 : FxManager.groundY(level, hoof.field_1352, hoof.field_1350, hoof.field_1351);
            // The start is lifted at least 0.25 above the ground height, while the end gets a
            // smaller random lift, so the arc runs down toward the ground.
            class_243 p = new class_243(hoof.field_1352 + r.method_43059() * 0.09, gy + 0.25 + r.method_43058() * 0.4,
                    hoof.field_1350 + r.method_43059() * 0.09);
            class_243 q = new class_243(hoof.field_1352 + r.method_43059() * 0.16, gy + r.method_43058() * 0.16,
                    hoof.field_1350 + r.method_43059() * 0.16);
            // Occasionally the arc lands on the ground beside the hoof and
            // leaves residual sparks there.
            if (r.method_43048(7) == 0) {
                double a = r.method_43058() * class_3532.field_29847;
                double reach = 0.5 + r.method_43058() * 0.5;
                q = new class_243(hoof.field_1352 + Math.cos(a) * reach, gy + 0.04, hoof.field_1350 + Math.sin(a) * reach);
                add(new ResidualFx(q, 0.45f, 9));
            }
            // Scale 0.3 is below 0.6, so hoof bolts live 3 ticks.
            add(new BoltFx(p, q, r.method_43054(), 0.3f));
            if (r.method_43048(4) == 0) hear(mc, s, p, true, 0.4f); // dry micro-zap under the hoof
            // Half the passes kick a little ash where the arc ends.
            if (level != null && r.method_43048(2) == 0) kickAsh(level, q, 0.5f, 0.7f);
        }
    }

    /**
     * Broken antler stumps leak small discharges; now and then a bigger one
     * reaches farther and sounds louder.
     */
    private static void stumpLeak(class_310 mc, SkarrnEntity s, class_5819 r) {
        class_243[] stumps = s.antlerStumps;
        if (stumps == null || stumps.length == 0 || s.method_29504()) return;
        // Rate per tick is 0.55 for a single stump and 0.7 per stump otherwise, e.g. 1.4 for two.
        // Each pass picks a random stump.
        float rate = (stumps.length > 1 ? 0.7f : 0.55f) * stumps.length;
        while (r.method_43057() < rate) {
            rate -= 1f;
            int i = r.method_43048(stumps.length);
            class_243 p = stumps[i];
            // A draw below 0.15 makes a big leak, with reach 1.6 plus a draw instead of 0.5 plus
            // 0.6 of one.
            boolean big = r.method_43057() < 0.15f;
            double reach = big ? (1.6 + r.method_43058()) : (0.5 + r.method_43058() * 0.6);
            // The end rises by (0.3 + draw) times reach and spreads sideways by random factors
            // scaled to 0.6 of reach.
            class_243 q = p.method_1031(r.method_43059() * reach * 0.6, (0.3 + r.method_43058()) * reach,
                    r.method_43059() * reach * 0.6);
            // Both scales are below 0.6, so every leak lives 3 ticks and only thickness differs.
            // Rigid anchoring carries the whole leak with the stump.
            add(new BoltFx(p, q, r.method_43054(), big ? 0.55f : 0.4f)
                    .anchor(s, i, true, true));
            // Small leaks use the spark sound, and big ones use the zap at double the volume.
            hear(mc, s, p, !big, big ? 0.9f : 0.45f);
        }
    }

    private static void glassCrackle(class_310 mc, SkarrnEntity s) {
        if (s.method_5767() || SkarrnRenderer.life(s) <= 0.3f) return;
        // Zap once for each unbroken side whose strike starts this tick, at a
        // random antler tip when tips are known, otherwise near the mouth.
        for (int side = 0; side < 2; side++) {
            // broken() is read as a bit mask, bit 1 for side 0 and bit 2 for side 1. A set bit
            // skips that side.
            if ((s.broken() & (side == 0 ? 1 : 2)) != 0) continue;
            // Asks whether a strike starts in the window from the previous tick to this one. A
            // negative result means none; otherwise k scales the volume.
            float k = SkarrnRenderer.strikeStart(s, side, s.field_6012 - 1, s.field_6012);
            if (k < 0) continue;
            // Falls back to a point near the mouth when no tips are known.
            class_243 at = s.mouth(0.9, 4.4);
            class_243[] tips = s.antlerTips;
            if (tips != null && tips.length > 0) at = tips[mc.field_1687.method_8409().method_43048(tips.length)];
            // Clamping k at 1.6 caps the volume at 0.56. Pitch starts at 1.05 and adds up to 0.3
            // at random.
            mc.field_1687.method_8486(at.field_1352, at.field_1351, at.field_1350, SkarrnSounds.ZAP.get(), class_3419.field_15251,
                    0.35f * Math.min(k, 1.6f), 1.05f + 0.3f * mc.field_1687.method_8409().method_43057(), false);
        }
    }

    /** At most one arc sound per entity every 2 ticks. */
    private static final Map<Integer, Long> LAST_HEARD = new HashMap<>();

    private static void hear(class_310 mc, SkarrnEntity s, class_243 p, boolean small, float vol) {
        // Throttling compares the time value from method_75260 in whole units.
        long now = mc.field_1687.method_75260();
        Long last = LAST_HEARD.get(s.method_5628());
        // A sound within the last 2 units suppresses this one. The stored time is refreshed only
        // when a sound actually plays.
        if (last != null && now - last < 2) return;
        LAST_HEARD.put(s.method_5628(), now);
        // Clearing the whole map past 64 entries resets every throttle at once, which can let one
        // extra sound through per entity.
        if (LAST_HEARD.size() > 64) LAST_HEARD.clear(); // leak guard (client)
        class_3414 ev = small ? SkarrnSounds.SPARK.get() : SkarrnSounds.ZAP.get();
        mc.field_1687.method_8486(p.field_1352, p.field_1351, p.field_1350, ev, class_3419.field_15251, vol,
                0.9f + 0.4f * mc.field_1687.method_8409().method_43057(), false);
    }

    private static int indexOf(class_243[] arr, class_243 v) {
        // Compares by identity, not equals, so only the very object stored in the array matches.
        // -1 means absent, and BoltFx.drift treats that as unanchored.
        for (int i = 0; i < arr.length; i++) if (arr[i] == v) return i;
        return -1;
    }

    // ---- shared helpers -----------------------------------------------------

    /** Ground height at (x,z): heightmap if it is within 4 blocks of the hint. */
    static double groundY(class_638 level, double x, double z, double hint) {
        // Reads the heightmap column at the floored x and z.
        int h = level.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
        // Example: with hint 64, height 66 returns 66 and height 70 returns 64, so a surface far
        // from the hint is ignored.
        return Math.abs(h - hint) < 4 ? h : hint;
    }

    /**
     * Kick ash flakes and puffs off dusty ground around c, while the ash
     * particle budget has room.
     */
    static void kickAsh(class_638 level, class_243 c, float radius, float power) {
        class_5819 rnd = level.method_8409();
        // Count is 6 * power * radius clamped to 3..26, e.g. the WAVE call with radius 2.5 and
        // power 2.2 gives 33, capped to 26.
        int n = (int) class_3532.method_15363(6f * power * radius, 3f, 26f);
        class_2338.class_2339 m = new class_2338.class_2339();
        // Stops early once AshFlakeParticle.room() reports no budget left.
        for (int i = 0; i < n && AshFlakeParticle.room(); i++) {
            double a = rnd.method_43058() * class_3532.field_29847;
            // The square root spreads samples evenly over the disk's area instead of bunching them
            // near the centre.
            double r = radius * Math.sqrt(rnd.method_43058());
            double x = c.field_1352 + Math.cos(a) * r, z = c.field_1350 + Math.sin(a) * r;
            double y = groundY(level, x, z, c.field_1351);
            // Tests the block one below the floored ground height, the block the surface rests on.
            m.method_10103(class_3532.method_15357(x), class_3532.method_15357(y) - 1, class_3532.method_15357(z));
            // Samples over non-dusty blocks spawn nothing but still count toward n.
            if (!dusty(level.method_8320(m))) continue;
            double out = (0.04 + rnd.method_43058() * 0.09) * power;
            // One draw in three spawns a flake, otherwise a puff. Velocity points outward along
            // the sample angle and upward, both scaled by power.
            level.method_8406(rnd.method_43048(3) == 0
                            ? SkarrnParticles.ASH_FLAKE.get()
                            : SkarrnParticles.ASH_PUFF.get(),
                    x, y + 0.1 + rnd.method_43058() * 0.4, z,
                    Math.cos(a) * out, (0.06 + rnd.method_43058() * 0.2) * power, Math.sin(a) * out);
        }
    }

    /** Dust moves only off loose material (ash/scorch/charcoal/embers). */
    static boolean dusty(class_2680 st) {
        return st.method_27852(SkarrnBlocks.ASH.get()) || st.method_27852(SkarrnBlocks.ASH_LAYER.get())
                || st.method_27852(SkarrnBlocks.SCORCHED_EARTH.get()) || st.method_27852(SkarrnBlocks.CHARCOAL_BLOCK.get())
                || st.method_27852(SkarrnBlocks.EMBERS.get());
    }

    /** Deterministic 0..1 hash (same seed -> same flicker noise). */
    static float hash(int a, int b) {
        // Mixes both inputs with multiplies and xor-shifts. int overflow wraps, and the wrapping
        // is part of the mixing.
        int h = a * 0x9E3779B1 + b * 0x85EBCA6B;
        h ^= h >>> 15; h *= 0x2C1B3C6D; h ^= h >>> 12;
        // Keeps the top 24 bits of h unsigned and divides by 2^24, so the result lies in [0, 1).
        return (h >>> 8) / 16777216f;
    }

    /** Smoothstep-interpolated key curve: key(t, t0, v0, t1, v1, ...). */
    static float key(float t, float... kv) {
        // kv holds time/value pairs with ascending times and must have even length. Before the
        // first time, the first value is returned.
        if (t <= kv[0]) return kv[1];
        for (int i = 2; i < kv.length; i += 2) {
            if (t <= kv[i]) {
                // u is the position inside the span found; e.g. key(2.5f, 0, 1, 5, 0) gives u 0.5,
                // smoothstep 0.5 and value 0.5. Repeated times cannot divide by zero, because t
                // would already have matched the earlier key.
                float u = (t - kv[i - 2]) / (kv[i] - kv[i - 2]);
                u = u * u * (3 - 2 * u);
                return kv[i - 1] + (kv[i + 1] - kv[i - 1]) * u;
            }
        }
        // Past the last key, its value holds.
        return kv[kv.length - 1];
    }

    /**
     * onTick advances age by one per tick, and life is the age at which the effect is removed.
     * Each subclass sets life in its constructor.
     */
    abstract static class Fx {
        int age, life;

        void tick(class_5819 r) {}

        /**
         * An effect whose age has reached life is still drawn until the next tick removes it, so t
         * can exceed life.
         */
        abstract void render(FxDraw draw, float t);
    }

    /** Short-lived bolt from a to b, skipped when the points nearly coincide. */
    static void arc(class_243 a, class_243 b, class_5819 r, float scale) {
        // 0.01 squared means endpoints less than 0.1 apart make no bolt.
        if (a.method_1025(b) <= 0.01) return;
        // A fresh seed from r gives different forks even for the same endpoints.
        add(new BoltFx(a, b, r.method_43054(), scale));
    }

    /**
     * Lingering small arcs around a point, thinning out over the effect's
     * life. Draws nothing itself; it only spawns bolts.
     */
    static final class ResidualFx extends Fx {
        final class_243 c;
        final float r;

        ResidualFx(class_243 c, float r, int life) { this.c = c; this.r = r; this.life = life; }

        @Override
        void tick(class_5819 rnd) {
            // Rate falls linearly from 1.6 at age 0 to 0 at the end, e.g. 0.8 halfway through a
            // 16-tick life.
            float rate = 1.6f * (1f - (float) age / life);
            while (rnd.method_43057() < rate) {
                rate -= 1f;
                // d is linear in the radius, so arcs cluster toward the centre, unlike the
                // area-even sampling in kickAsh.
                double a = rnd.method_43058() * class_3532.field_29847, d = rnd.method_43058() * r;
                class_243 p = c.method_1031(Math.cos(a) * d, 0.05, Math.sin(a) * d);
                class_243 q = p.method_1031(rnd.method_43059() * 0.8, 0.1 + rnd.method_43058() * 0.6, rnd.method_43059() * 0.8);
                FxManager.arc(p, q, rnd, 0.4f);
            }
        }    @Override void render(FxDraw d, float t) {}
    }

    /** Shared scaffolding for effects that live ON the surface. */
    abstract static class GroundFx extends Fx {
        final List<Shapes.Seg> segs;
        final double[] ya, yb;

        /**
         * offset true treats the shape as local to c, while CrackFx passes false because its shape
         * is already in world coordinates. End heights are sampled once here, with c's y as hint
         * and a 0.03 lift, so the figure keeps those heights for its whole life.
         */
        GroundFx(class_638 level, class_243 c, List<Shapes.Seg> local, boolean offset) {
            segs = new ArrayList<>(local.size());
            ya = new double[local.size()];
            yb = new double[local.size()];
            for (int i = 0; i < local.size(); i++) {
                Shapes.Seg s = local.get(i);
                class_243 a = offset ? c.method_1019(s.a()) : s.a();
                class_243 b = offset ? c.method_1019(s.b()) : s.b();
                segs.add(new Shapes.Seg(a, b, s.depth(), s.t0(), s.t1()));
                ya[i] = groundY(level, a.field_1352, a.field_1350, c.field_1351) + 0.03;
                yb[i] = groundY(level, b.field_1352, b.field_1350, c.field_1351) + 0.03;
            }
        }

        /** Draw segment i from its start up to fraction f of its length. */
        void seg(FxDraw d, int i, double f, float w, float[] c, float alpha) {
            // x and z come from the segment and y from the sampled heights, all interpolated with
            // the same fraction, so f 0.5 ends halfway in both.
            Shapes.Seg s = segs.get(i);
            double bx = s.a().field_1352 + (s.b().field_1352 - s.a().field_1352) * f, bz = s.a().field_1350 + (s.b().field_1350 - s.a().field_1350) * f;
            double by = ya[i] + (yb[i] - ya[i]) * f;
            d.ground(s.a().field_1352, ya[i], s.a().field_1350, bx, by, bz, w, c, alpha);
        }
    }

    /**
     * Forked bolt from a to b. The fork shape is regenerated twice over the
     * bolt's life, and an anchored bolt follows its antler tip or stump.
     */
    static final class BoltFx extends Fx {
        /**
         * Endpoints at spawn time. Anchored drawing offsets from them and never replaces them.
         */
        final class_243 a, b;
        final int seed;
        final float scale;
        List<Shapes.Seg> segs;
        /**
         * Which fork variant segs holds. -1 forces a build on the first render.
         */
        int shape = -1;
        SkarrnEntity anchor;
        int anchorIdx = -1;
        boolean anchorStump, rigid;

        /**
         * Returns this so it chains after the constructor. An idx of -1 from indexOf leaves the
         * bolt drawn as unanchored.
         */
        BoltFx anchor(SkarrnEntity s, int idx, boolean stump, boolean rigid) {
            anchor = s;
            anchorIdx = idx;
            anchorStump = stump;
            this.rigid = rigid;
            return this;
        }

        /** How far the anchor point has moved since the bolt was spawned. */
        private class_243 drift() {
            // Zero drift when unanchored, when the index is negative, or when method_31481 returns
            // true.
            if (anchor == null || anchorIdx < 0 || anchor.method_31481()) return class_243.field_1353;
            class_243[] arr = anchorStump ? anchor.antlerStumps : anchor.antlerTips;
            // The tip array can be replaced between frames, so an index out of range also means
            // zero drift.
            if (arr == null || anchorIdx >= arr.length) return class_243.field_1353;
            // Drift is the current tip minus a. Anchored bolts are created with a at that tip, so
            // drift starts at zero.
            return arr[anchorIdx].method_1020(a);
        }

        private class_243 shift(class_243 p, class_243 d, double len) {
            if (rigid) return p.method_1019(d);
            // Non-rigid bolts stay pinned at b and follow the anchor fully at a.
            double w = class_3532.method_15350(p.method_1022(b) / len, 0, 1);
            return p.method_1019(d.method_1021(w));
        }

        BoltFx(class_243 a, class_243 b, int seed, float scale) {
            this.a = a;
            this.b = b;
            this.seed = seed;
            this.scale = scale;
            // Example lives: scale 0.45 gives 3 ticks, 0.7 gives 7 and 1.0 gives 14.
            life = scale < 0.6f ? 3 : scale < 0.9f ? 7 : 14;
        }

        @Override
        void render(FxDraw d, float t) {
            // Fork variants switch at t 3.5 and 7.5. The curve for the largest bolts jumps back to
            // 1 and 0.8 there, so each new shape reads as a restrike. Shorter bolts are dim or
            // gone by then.
            int want = t < 3.5f ? 0 : t < 7.5f ? 1 : 2;
            if (want != shape) {
                shape = want;
                // The seed offset per variant gives each one a different fork. Bolts under scale 1
                // pass 0.28 instead of 0.2 to Shapes.bolt.
                segs = Shapes.bolt(a, b, seed + want * 7919L, scale < 1f ? 0.28f : 0.2f);
            }
            float k = scale < 0.6f ? key(t, 0f, 1f, 1f, 0.8f, 3f, 0f)
                    : scale < 0.9f ? key(t, 0f, 1f, 1.5f, 0.6f, 3f, 0.9f, 7f, 0f)
                    : key(t, 0f, 1f, 1f, 0.55f, 2.5f, 0.25f, 3.5f, 1f, 4.5f, 0.5f, 6.8f, 0.2f, 7.5f,
                    0.8f, 9f, 0.35f, 14f, 0f);
            // Flicker scales brightness between 0.85 and 1, changes every third of a tick, and
            // repeats for the same seed.
            k *= 0.85f + 0.15f * hash(seed, (int) (t * 3f));
            float s = scale;
            class_243 dr = drift();
            // Shifting is skipped while drift is negligible, leaving segment points as generated.
            boolean moved = dr.method_1027() > 1e-6;
            // len is floored at 0.01 so shift never divides by zero.
            double len = Math.max(0.01, a.method_1022(b));
            for (Shapes.Seg g : segs) {
                // Depth thins the ribbons: the trunk at full width, depth 1 at 0.55 and deeper
                // branches at 0.32. Branches are also 30 percent dimmer.
                float ws = g.depth() == 0 ? 1f : g.depth() == 1 ? 0.55f : 0.32f;
                float ks = k * (g.depth() == 0 ? 1f : 0.7f);
                class_243 pa = moved ? shift(g.a(), dr, len) : g.a();
                class_243 pb = moved ? shift(g.b(), dr, len) : g.b();
                // Three passes, widest and faintest first, build the halo, body and core stack.
                d.ribbon(pa, pb, 0.9f * ws * s, HALO, 0.12f * ks);
                d.ribbon(pa, pb, 0.26f * ws * s, MID, 0.45f * ks);
                d.ribbon(pa, pb, 0.075f * ws * s, CORE, 0.95f * ks);
            }
        }
    }

    /** Spherical burst: outward arcs, surface arcs and three glowing rings. */
    static final class BurstFx extends Fx {
        final class_243 c;
        final float r;
        final int seed;

        BurstFx(class_243 c, float r, int seed) {
            this.c = c;
            this.r = r;
            this.seed = seed;
            life = 9;
        }

        /**
         * Uniform point on a sphere of radius scale around c. A uniform height u with a uniform
         * angle covers the sphere evenly.
         */
        private class_243 onSphere(class_5819 rnd, double scale) {
            double u = rnd.method_43058() * 2 - 1;
            double th = rnd.method_43058() * class_3532.field_29847;
            double s = Math.sqrt(1 - u * u);
            return c.method_1031(s * Math.cos(th) * scale, u * scale, s * Math.sin(th) * scale);
        }

        @Override
        void tick(class_5819 rnd) {
            // Arcs spawn only for ages 0 to 5; the last ticks are glow alone.
            if (age > 5) return;
            // Up to 9 outward arcs on the first tick and 3 per tick after, 24 in all, plus 3
            // surface arcs on each of those ticks.
            int out = age == 0 ? 9 : 3;
            for (int i = 0; i < out; i++) {
                FxManager.arc(c, onSphere(rnd, r * (0.8 + 0.2 * rnd.method_43058())), rnd, 0.7f);
            }
            for (int i = 0; i < 3; i++) {
                class_243 a = onSphere(rnd, r);
                // The second end is built from a's offset from c plus random jitter, giving the
                // surface arcs.
                class_243 b = c.method_1019(a.method_1020(c)
                        .method_1031(rnd.method_43059() * r * 0.5, rnd.method_43059() * r * 0.5, rnd.method_43059() * r * 0.5)
                        .method_1029().method_1021(r));
                FxManager.arc(a, b, rnd, 0.45f);
            }
        }

        @Override
        void render(FxDraw d, float t) {
            float k = key(t, 0f, 1f, 1f, 0.9f, 4f, 0.4f, 9f, 0f);
            // Glows and rings grow from 0.6 to full size over the first 2 ticks; the core glow
            // does not grow.
            float grow = 0.6f + 0.4f * Math.min(1f, t / 2f);
            d.glow(c, r * 1.1f * grow, HALO, 0.3f * k, seed);
            d.glow(c, r * 0.5f * grow, MID, 0.6f * k, seed + 0.5f);
            d.glow(c, r * 0.2f, CORE, 0.9f * k, seed + 1f);
            for (int g = 0; g < 3; g++) {
                // Ring tilts come from hash(seed, ...), so each ring keeps its orientation across
                // frames.
                double ax = hash(seed, g * 3) * class_3532.field_29847;
                double ay = hash(seed, g * 3 + 1) * class_3532.field_29847;
                class_243 u = new class_243(Math.cos(ax), 0, Math.sin(ax));
                class_243 n = new class_243(Math.cos(ay) * Math.sin(ax + 1.2), Math.sin(ay), Math.cos(ay) * Math.cos(ax + 1.2));
                class_243 v = n.method_1036(u);
                // A ring whose basis would be degenerate is skipped.
                if (v.method_1027() < 0.0001) continue;
                v = v.method_1029();
                u = v.method_1036(n.method_1029()).method_1029();
                double rr = r * grow;
                class_243 prev = null;
                // Points 0 through 28 make 28 segments, and the last point returns to angle zero,
                // closing the ring.
                for (int i = 0; i <= 28; i++) {
                    double a = i / 28.0 * class_3532.field_29847;
                    class_243 p = c.method_1019(u.method_1021(Math.cos(a) * rr)).method_1019(v.method_1021(Math.sin(a) * rr));
                    if (prev != null) {
                        d.ribbon(prev, p, 0.35f, HALO, 0.12f * k);
                        d.ribbon(prev, p, 0.07f, CORE, 0.5f * k);
                    }
                    prev = p;
                }
            }
        }
    }

    /** Brief glow with six spikes, slightly above the hit point. */
    static final class FlashFx extends Fx {
        final class_243 p;
        final float size;
        final int seed;

        FlashFx(class_243 p, float size, int seed) {
            this.p = p.method_1031(0, 0.3, 0);
            this.size = size;
            this.seed = seed;
            life = 7;
        }

        @Override
        void render(FxDraw d, float t) {
            float k = key(t, 0f, 1f, 1.5f, 0.7f, 7f, 0f);
            // Grows from 0.7 to 1.2 times size over the first 3 ticks.
            float grow = 0.7f + 0.5f * Math.min(1f, t / 3f);
            d.glow(p, size * 1.4f * grow, HALO, 0.35f * k, seed);
            d.glow(p, size * 0.6f * grow, MID, 0.7f * k, seed + 0.4f);
            for (int i = 0; i < 6; i++) {
                // Spike angles and lengths come from the seed hash, so the six spikes hold still
                // across frames. Lengths run from 1.2 to 2.8 times size before growth.
                float ang = hash(seed, i) * class_3532.field_29847;
                float len = size * (1.2f + 1.6f * hash(seed, i + 11)) * grow;
                d.spike(p, ang, len, 0.12f * size, CORE, 0.9f * k);
            }
        }
    }

    /**
     * Strike warning: a Lichtenberg figure growing over dur ticks inside a
     * rotating dashed ring, with arcs that get more frequent near the end.
     */
    static final class WarnFx extends GroundFx {
        final class_243 c;
        final float radius;
        final int dur;
        final int seed;

        WarnFx(class_638 level, class_243 c, float radius, int dur, int seed) {
            super(level, c, Shapes.lichtenberg(seed, radius, 7), true);
            this.c = c;
            this.radius = radius;
            // dur is forced to at least 1 so age / dur cannot divide by zero. A life of dur + 1
            // keeps the figure for one tick at full growth.
            this.dur = Math.max(1, dur);
            this.seed = seed;
            life = this.dur + 1;
        }

        @Override
        void tick(class_5819 r) {
            // q is progress from 0 to 1. reach = q^0.7 grows fast early, e.g. q 0.5 gives about
            // 0.62.
            float q = class_3532.method_15363((float) age / dur, 0f, 1f);
            float reach = (float) Math.pow(q, 0.7);
            // Rate rises from 0.4 to 3.0, e.g. 1.05 at q 0.5, with at most 8 tries per tick.
            float rate = 0.4f + 2.6f * q * q;
            for (int tries = 0; tries < 8 && r.method_43057() < rate; tries++) {
                rate -= 1f;
                int i = r.method_43048(segs.size());
                Shapes.Seg s = segs.get(i);
                // Branches not yet fully grown do not spark, and a skipped try still spends one
                // unit of rate.
                if (s.t1() > reach) continue;
                // Sparks start at the branch end, on its sampled ground height.
                class_243 p = new class_243(s.b().field_1352, yb[i] + 0.02, s.b().field_1350);
                // Half go upward from the branch end, taller as q grows. The others jump to a
                // point near the centre.
                class_243 o = r.method_43057() < 0.5f
                        ? p.method_1031(r.method_43059() * 0.6, 0.15 + r.method_43058() * 0.5 * (0.5f + q),
                        r.method_43059() * 0.6)
                        : new class_243(c.field_1352 + r.method_43059() * radius * 0.4, c.field_1351 + 0.1,
                        c.field_1350 + r.method_43059() * radius * 0.4);
                FxManager.arc(p, o, r, 0.35f + 0.2f * q);
            }
        }

        @Override
        void render(FxDraw d, float t) {
            // Same progress as tick, but from fractional t, so growth is smooth between ticks.
            float q = class_3532.method_15363(t / dur, 0f, 1f);
            float reach = (float) Math.pow(q, 0.7);
            // Pulse frequency rises with q, so the warning throbs faster as the strike nears.
            float pulse = 0.6f + 0.4f * class_3532.method_15374(t * (0.5f + 1.6f * q * q));
            float k = (0.35f + 0.65f * q) * pulse;
            for (int i = 0; i < segs.size(); i++) {
                Shapes.Seg s = segs.get(i);
                // Segments starting beyond reach stay hidden. One straddling reach is drawn to the
                // fraction reached, e.g. t0 0.4, t1 0.8 and reach 0.6 give f 0.5.
                if (s.t0() > reach) continue;
                double f = s.t1() <= reach ? 1.0 : (reach - s.t0()) / (s.t1() - s.t0());
                float w = 1f - 0.18f * s.depth();
                seg(d, i, f, 0.3f * w, HALO, 0.18f * k);
                seg(d, i, f, 0.07f * w, WARN, 0.8f * k);
            }
            // Dashed ring at the strike radius, slowly rotating.
            int n = 56;
            class_638 lv = class_310.method_1551().field_1687;
            for (int i = 0; i < n; i += 2) {
                double a0 = (i + t * 0.15) / n * class_3532.field_29847;
                double a1 = (i + 1 + t * 0.15) / n * class_3532.field_29847;
                double x0 = c.field_1352 + Math.cos(a0) * radius, z0 = c.field_1350 + Math.sin(a0) * radius;
                double x1 = c.field_1352 + Math.cos(a1) * radius, z1 = c.field_1350 + Math.sin(a1) * radius;
                // Ring heights are sampled every frame, unlike the branches, whose heights were
                // fixed at construction.
                double y0 = lv == null ? c.field_1351 + 0.04 : groundY(lv, x0, z0, c.field_1351) + 0.04;
                double y1 = lv == null ? c.field_1351 + 0.04 : groundY(lv, x1, z1, c.field_1351) + 0.04;
                d.ground(x0, y0, z0, x1, y1, z1, 0.08f, WARN, 0.55f * k);
            }
        }
    }

    /** Scorch mark left after a strike: a white-hot flash cooling to embers. */
    static final class ScorchFx extends GroundFx {
        final int seed;

        ScorchFx(class_638 level, class_243 c, float radius, int seed) {
            super(level, c, Shapes.lichtenberg(seed, radius, 6), true);
            this.seed = seed;
            life = 110;
        }

        @Override
        void render(FxDraw d, float t) {
            // hot fades from 1 to 0 over the first 5 ticks.
            float hot = key(t, 0f, 1f, 5f, 0f);
            for (int i = 0; i < segs.size(); i++) {
                Shapes.Seg s = segs.get(i);
                // Outer and deeper branches cool faster.
                float cool = class_3532.method_15363((t - 4f) / (life - 4) * (1f + 0.6f * s.t0()) * (1f + 0.25f * s.depth()),
                        0f, 1f);
                // Fully cooled segments are no longer drawn.
                if (cool >= 1f) continue;
                // Flicker changes every 2 ticks and differs per segment.
                float fl = 0.7f + 0.3f * hash(seed + i, (int) (t / 2f));
                // Brightness falls with the square of the remaining heat.
                float k = (1f - cool) * (1f - cool) * fl;
                float w = 1.3f - 0.22f * s.depth();
                // The outer layer turns from EMBER to DIM once cool reaches 0.35.
                float[] col = cool < 0.35f ? EMBER : DIM;
                seg(d, i, 1.0, 0.35f * w, col, 0.22f * k);
                // While hot is positive, the core is CORE with alpha at least hot. Afterwards it
                // glows HOT at 0.8 * k.
                seg(d, i, 1.0, 0.09f * w, hot > 0f ? CORE : HOT,
                        hot > 0f ? Math.max(hot, 0.8f * k) : 0.8f * k);
                if (hot > 0f) seg(d, i, 1.0, 0.2f * w, MID, 0.6f * hot);
            }
        }
    }

    /** Ground crack running from a to b at the given speed, then cooling. */
    static final class CrackFx extends GroundFx {
        final float speed;
        final int seed;

        CrackFx(class_638 level, class_243 a, class_243 b, float speed, int seed) {
            super(level, a, Shapes.crack(a, b, seed), false);
            // Speed is floored at 0.05, so life and since stay finite.
            this.speed = Math.max(0.05f, speed);
            this.seed = seed;
            // Life covers the run of the front plus 90 ticks of cooling, e.g. ends 10 apart at
            // speed 0.5 give 20 + 90 = 110.
            life = (int) (a.method_1022(b) / this.speed) + 90;
        }

        @Override
        void tick(class_5819 r) {
            // front grows by speed per tick and is compared with each segment's t0, so t0 / speed
            // is the tick at which the front reaches that segment.
            float front = age * speed;
            // Three random segment picks per tick, and each may spark.
            for (int n = 0; n < 3; n++) {
                int i = r.method_43048(segs.size());
                Shapes.Seg s = segs.get(i);
                // since counts the ticks after the front reached this segment.
                float since = age - s.t0() / speed;
                // Freshly opened segments spark more often.
                if (s.t0() > front || since > 25f || r.method_43057() > 0.7f - since / 40f) continue;
                class_243 p = new class_243(s.b().field_1352, yb[i], s.b().field_1350);
                FxManager.arc(p, p.method_1031(r.method_43059() * 0.5, 0.3 + r.method_43058() * 0.9, r.method_43059() * 0.5),
                        r, 0.4f);
            }
        }

        @Override
        void render(FxDraw d, float t) {
            float front = t * speed;
            for (int i = 0; i < segs.size(); i++) {
                Shapes.Seg s = segs.get(i);
                if (s.t0() > front) continue;
                double f = s.t1() <= front ? 1.0 : (front - s.t0()) / (s.t1() - s.t0());
                float since = t - s.t0() / speed;
                // Cooling starts 6 ticks after the front passes and takes 80 more on the trunk,
                // less on deeper branches; e.g. since 46 at depth 0 gives 0.5.
                float cool = class_3532.method_15363((since - 6f) / 80f * (1f + 0.4f * s.depth()), 0f, 1f);
                if (cool >= 1f) continue;
                // hot fades over the first 6 ticks after opening, the same span that passes before
                // cooling starts.
                float hot = key(since, 0f, 1f, 6f, 0f);
                float fl = 0.75f + 0.25f * hash(seed + i, (int) (t / 2f));
                float k = (1f - cool) * fl;
                // The trunk is full width, with branches at 0.4 for depth 1 and 0.3 for depth 2.
                float w = s.depth() == 0 ? 1f : 0.5f - 0.1f * s.depth();
                seg(d, i, f, 0.7f * w, EMBER, 0.25f * k);
                seg(d, i, f, 0.22f * w, cool < 0.4f ? EMBER : DIM, 0.6f * k);
                // The core stays at full alpha while hot, then dims with both k and the remaining
                // heat.
                seg(d, i, f, 0.08f * w, hot > 0f ? CORE : HOT,
                        hot > 0f ? 1f : 0.9f * k * (1f - cool));
            }
        }
    }

    /** Expanding jagged ring of arcs up to max radius, then fading. */
    static final class WaveFx extends Fx {
        final class_243 c;
        final float max;
        final float speed;
        final int seed;

        WaveFx(class_243 c, float max, float speed, int seed) {
            this.c = c;
            this.max = max;
            this.speed = speed;
            this.seed = seed;
            // 8 extra ticks allow for the fade, e.g. max 10 at speed 0.5 gives 20 + 8 = 28.
            life = (int) (max / speed) + 8;
        }

        /** Ring radius at angle ang with a seeded, time-varying jitter. */
        private double rad(double ang, float r, float t) {
            // Three sines of different frequencies make a jagged but continuous front. The two
            // terms containing t animate it.
            double j = Math.sin(ang * 7 + seed) * 0.5 + Math.sin(ang * 13 + seed * 0.37 + t * 0.4) * 0.3
                    + Math.sin(ang * 23 - t * 0.7) * 0.2;
            // The 0.18 jitter is scaled down for radii under 2, so the small starting ring stays
            // round.
            return r + j * 0.18 * Math.min(1f, r / 2f);
        }

        @Override
        void tick(class_5819 rnd) {
            // The ring starts at radius 1.2 and grows by speed per tick up to max.
            float r = Math.min(max, 1.2f + speed * age);
            // Sparks stop 3 ticks after the ring reaches max; e.g. max 10 at speed 0.5 arrives at
            // age 17.6, and ticking stops after age 20.6.
            if (r >= max && age > (max - 1.2f) / speed + 3f) return;
            // Larger rings get more arcs: n = 4 + 1.2 r, e.g. 16 at radius 10.
            int n = 4 + (int) (r * 1.2f);
            for (int i = 0; i < n; i++) {
                double a = rnd.method_43058() * class_3532.field_29847;
                // An angular step of 1.3 / r keeps each arc about 1.3 blocks long along the ring.
                double da = 1.3 / Math.max(1f, r);
                double r0 = rad(a, r, age);
                double r1 = rad(a + da, r, age);
                // Arcs run from 0.1 above c's height to a random height at the next angle. Unlike
                // the drawn ring, they ignore the terrain.
                class_243 p = new class_243(c.field_1352 + Math.cos(a) * r0, c.field_1351 + 0.1, c.field_1350 + Math.sin(a) * r0);
                class_243 q = new class_243(c.field_1352 + Math.cos(a + da) * r1, c.field_1351 + 0.15 + rnd.method_43058() * 0.6,
                        c.field_1350 + Math.sin(a + da) * r1);
                FxManager.arc(p, q, rnd, 0.5f);
            }
        }

        @Override
        void render(FxDraw d, float t) {
            float r = Math.min(max, 1.2f + speed * t);
            // Before reaching max, the ring dims to 0.55 at full radius. After that it fades to 0
            // over 8 ticks, e.g. gone by t 25.6 in the example above.
            float fade = r >= max ? Math.max(0f, 1f - (t - (max - 1.2f) / speed) / 8f) : 1f - 0.45f * r / max;
            if (fade <= 0f) return;
            int n = 96;
            class_638 lv = class_310.method_1551().field_1687;
            for (int i = 0; i < n; i++) {
                double a0 = (double) i / n * class_3532.field_29847;
                double a1 = (double) (i + 1) / n * class_3532.field_29847;
                double r0 = rad(a0, r, t);
                double r1 = rad(a1, r, t);
                double x0 = c.field_1352 + Math.cos(a0) * r0, z0 = c.field_1350 + Math.sin(a0) * r0;
                double x1 = c.field_1352 + Math.cos(a1) * r1, z1 = c.field_1350 + Math.sin(a1) * r1;
                double y0 = lv == null ? c.field_1351 + 0.05 : groundY(lv, x0, z0, c.field_1351) + 0.05;
                double y1 = lv == null ? c.field_1351 + 0.05 : groundY(lv, x1, z1, c.field_1351) + 0.05;
                d.ground(x0, y0, z0, x1, y1, z1, 0.9f, HALO, 0.2f * fade);
                d.ground(x0, y0, z0, x1, y1, z1, 0.14f, CORE, 0.5f * fade);
                // The band starts at the lower of the two sampled heights, with height argument
                // 0.9, so it does not float above either end.
                d.wall(x0, z0, x1, z1, Math.min(y0, y1), 0.9, MID, 0.3f * fade);
                // Ember band just inside the front.
                double ri = Math.max(0.3, r - 0.7);
                double xi0 = c.field_1352 + Math.cos(a0) * ri, zi0 = c.field_1350 + Math.sin(a0) * ri;
                double xi1 = c.field_1352 + Math.cos(a1) * ri, zi1 = c.field_1350 + Math.sin(a1) * ri;
                d.ground(xi0, (lv == null ? c.field_1351 : groundY(lv, xi0, zi0, c.field_1351)) + 0.04, zi0, xi1,
                        (lv == null ? c.field_1351 : groundY(lv, xi1, zi1, c.field_1351)) + 0.04, zi1, 0.9f, EMBER,
                        0.2f * fade);
            }
        }
    }
}
