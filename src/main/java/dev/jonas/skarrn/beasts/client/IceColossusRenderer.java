package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.IceColossus;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_12249;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_702;
import net.minecraft.class_703;

public class IceColossusRenderer extends MobRenderer<IceColossus, BeastModel<IceColossus>> {
    private static final String NAME = "ice_colossus";
    /**
     * Bones tail0 to tail4 are looked up by this count; rot skips any bone that is absent.
     */
    private static final int TAIL = 5;
    /**
     * Bones crys0 to crys5 are looked up by this count, and the grown array in regrowFx is sized
     * to match.
     */
    private static final int CRYS = 6;
    /**
     * The order must match PHASE, and each name must keep F/H at index 3 and L/R at index 4,
     * because reach() and gait() read those characters.
     */
    private static final String[] LEGS = {"legHL", "legFL", "legHR", "legFR"};
    // Stride phase offset of each leg, in LEGS order
    private static final float[] PHASE = {0.0f, 0.25f, 0.5f, 0.75f};

    public IceColossusRenderer(class_5617.class_5618 ctx) {
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME,
                IceColossusRenderer::pose), 3.6f);
        model.follow = 0.55f;
        model.lag("neck", 0.4f, 0.0f).lag("head", 0.3f, 0.0f).lag("jaw", 0.6f, 0.0f)
                .lag("tail", 0.4f, 0.05f).lag("club", 0.18f, 0.0f).lag("crys", 0.5f, 0.0f);
        addLayer(new Wounds<>(this, NAME));
        addLayer(new WoundMarks<>(this, NAME));
        if (BeastModel.glows(NAME)) addLayer(new Glow(this));
        addLayer(new Shell(this));
        model.settle = IceColossusRenderer::plant;
    }

    /**
     * Shifts the body so the lower of the two hind feet sits on the model's ground line (y = 24),
     * then fits the feet to the terrain.
     */
    static void plant(BeastModel<?> m, IceColossus e, float age, float pt) {
        if (!m.has("body") || e.field_6213 > 0 || e.asleep()) return;
        // The lying and sitting idle moods hold their own posture
        if (!e.hunting() && e.state() == IceColossus.WALK
                && (e.mood() == 1 || e.mood() == 2)) return;
        // Still getting up after lying in mood 1
        if (!e.hunting() && e.state() == IceColossus.WALK && e.field_42108.method_48566() < 0.05f) {
            float[] r = MOODS.get(e.method_5628());
            // Mirrors the get-up window in idle(), which runs while the previous mood is 1 and
            // fewer than 40 ticks have passed; both 40s have to change together.
            if (r != null && (int) r[1] == 1 && age - r[2] < 40.0f) return;
        }
        float lowest = -1.0e9f;
        for (String a : new String[]{"legHL1", "legHR1"}) {
            List<class_630> chain = m.chain(a);
            if (chain.isEmpty()) return;
            float rest = 0.0f;
            for (class_630 p : chain) rest += p.method_41921().comp_2998();
            lowest = Math.max(lowest, m.modelPoint(chain, 0, 24.0f - rest, 0).y());
        }
        float gap = class_3532.method_15363(24.0f - lowest, -10.0f, 10.0f);
        if (Math.abs(gap) > 0.05f) m.bone("body").field_3656 += gap;
        reach(m, e, pt);
    }

    // Cross-frame reach memory: [0..3] per leg stretch (model units), [4..5] body pitch/roll
    private static final Map<Integer, float[]> REACH = new HashMap<>();

    /**
     * Fits the feet to the terrain: the body drops by the smallest gap found under the feet,
     * each upper leg is lowered by what its own foot still lacks, and the body pitches and rolls
     * toward the slope. All corrections ease in over several frames.
     */
    private static void reach(BeastModel<?> m, IceColossus e, float pt) {
        float[] r = REACH.computeIfAbsent(e.method_5628(), k -> new float[6]);
        // Past 64 entries, records whose id the level no longer resolves are removed. The current
        // entity's record has just been fetched and stays in use for this call.
        if (REACH.size() > 64) REACH.keySet().removeIf(id -> e.method_73183().method_8469(id) == null);
        float[] want = new float[4];
        // When not on the ground or not alive, want stays all zero, so the stored stretches and
        // tilt ease back to rest instead of freezing.
        if (e.method_24828() && e.method_5805()) {
            class_243 pos = e.method_30950(pt);
            float yaw = class_3532.method_17821(pt, e.field_6220, e.field_6283);
            float perBlock = 16.0f; // model units per block
            float[] gapBlocks = new float[4];
            float min = Float.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                List<class_630> chain = m.chain(LEGS[i] + "1");
                if (chain.isEmpty()) return;
                float rest = 0.0f;
                for (class_630 p : chain) rest += p.method_41921().comp_2998();
                class_243 foot = BeastModel.toWorld(m.modelPoint(chain, 0, 24.0f - rest, 0), pos, yaw);
                class_243 lower = BeastModel.toWorld(m.modelPoint(chain, 0, 40.0f - rest, 0), pos, yaw);
                // Two model points 16 units apart are measured in the world, giving model units
                // per block at the current scale. The default 16 stands when the measured span is
                // too small, and the last leg measured decides the value.
                if (foot.field_1351 - lower.field_1351 > 1.0e-3) perBlock = (float) (16.0 / (foot.field_1351 - lower.field_1351));
                // Positive when the ground under the foot is below the entity. The range is -1 to
                // 1.5 blocks, so the 2.5 fallback from ground() counts as 1.5.
                gapBlocks[i] = (float) class_3532.method_15350(pos.field_1351 - ground(e.method_73183(), foot.field_1352, foot.field_1350, pos.field_1351), -1.0, 1.5);
                min = Math.min(min, gapBlocks[i]);
            }
            // If any foot stands on higher ground, min is negative and becomes 0 here, so the body
            // is only ever lowered, never raised.
            min = Math.max(0.0f, min);
            // Example: gaps of 0.3, 0.3, 0.8 and 0.3 blocks give min 0.3, a body drop of 0.3 * 16
            // = 4.8 units, and 0.5 * 16 = 8 units of stretch for the third leg only.
            for (int i = 0; i < 4; i++) want[i] = class_3532.method_15363(gapBlocks[i] - min, -0.6f, 1.2f) * perBlock;
            m.bone("body").field_3656 += min * perBlock;
        }
        // Slope from the per-leg gaps
        float front = 0, hind = 0, left = 0, right = 0;
        for (int i = 0; i < 4; i++) {
            // Reads the fixed name layout of LEGS: index 3 is F or H and index 4 is L or R. Names
            // in any other layout would be put on the wrong side.
            boolean f = LEGS[i].charAt(3) == 'F';
            boolean l = LEGS[i].charAt(4) == 'L';
            // Each of front, hind, left and right ends up as the mean want of its two legs.
            if (f) front += want[i] / 2; else hind += want[i] / 2;
            if (l) left += want[i] / 2; else right += want[i] / 2;
        }
        // The limit keeps the asin argument within range; at its 0.3 edge the pitch is about 0.305
        // rad. Roll is limited the same way at 0.2, about 0.201 rad.
        float pitchWant = (float) Math.asin(class_3532.method_15363((front - hind) / 59.0f, -0.3f, 0.3f));
        float rollWant = (float) Math.asin(class_3532.method_15363((left - right) / 40.0f, -0.2f, 0.2f));
        // Each call closes 15% of the remaining gap; after 10 calls about 80% (1 - 0.85^10 ≈ 0.80)
        // is covered.
        r[4] += (pitchWant - r[4]) * 0.15f;
        r[5] += (rollWant - r[5]) * 0.15f;
        if (Math.abs(r[4]) > 1.0e-3 || Math.abs(r[5]) > 1.0e-3) {
            m.bone("body").field_3654 += r[4];
            m.bone("body").field_3674 += r[5];
        }
        for (int i = 0; i < 4; i++) {
            boolean f = LEGS[i].charAt(3) == 'F';
            boolean l = LEGS[i].charAt(4) == 'L';
            float tilt = (f ? 66.0f : 7.2f) * class_3532.method_15374(r[4]) + (l ? 1 : -1) * (f ? 22.4f : 18.2f) * class_3532.method_15374(r[5]);
            // What the body tilt already moves this leg is taken off its own correction
            r[i] += (want[i] - tilt - r[i]) * 0.15f;
            if (Math.abs(r[i]) > 0.05f && m.has(LEGS[i] + "0")) m.bone(LEGS[i] + "0").field_3656 += r[i];
        }
    }

    /** Top of the highest collision shape under (x, z) no higher than y + 1, scanning down to y - 2.5. */
    private static double ground(class_1937 level, double x, double z, double y) {
        class_2338.class_2339 p = new class_2338.class_2339();
        // Scans whole blocks from the one containing y + 1 down to the one containing y - 2.5. For
        // y = 64.2 that is blocks 65 down to 61.
        for (int by = class_3532.method_15357(y + 1.0); by >= class_3532.method_15357(y - 2.5); by--) {
            p.method_10103(class_3532.method_15357(x), by, class_3532.method_15357(z));
            class_265 shape = level.method_8320(p).method_26220(level, p);
            if (shape.method_1110()) continue;
            double top = by + shape.method_1105(class_2350.class_2351.field_11052);
            // A shape whose top sits more than one block above y is passed over and the scan
            // continues downward.
            if (top <= y + 1.0) return top; // anything taller is not a floor
        }
        return y - 2.5; // nothing found within the scan
    }

    // Per-entity effect state keyed by entity id: [last breath tick, last regrow tick]
    private final Map<Integer, long[]> fxTicks = new HashMap<>();
    // Per-entity frost motes, keyed by entity id: offset x, y, z, age, lifetime
    private final Map<Integer, List<double[]>> moteLists = new HashMap<>();

    /**
     * Breath particles: a frosty puff every 45 ticks outside the breath attack, a gathering swirl
     * during its wind-up, then the breath itself.
     */
    private void breathFx(IceColossus e, float pt) {
        // last[0] holds the last level value this ran for on this entity. Several render frames
        // share that value, so the effect runs once per value, not once per frame.
        long[] last = fxTicks.computeIfAbsent(e.method_5628(), k -> new long[]{-1, -1});
        if (!e.method_5805() || e.method_73183().method_75260() == last[0] || !model.has("jaw")) return;
        boolean idle = e.state() != IceColossus.BREATH;
        // Outside the breath attack a puff only comes when field_6012 is a multiple of 45, and
        // never while asleep.
        if (idle && (e.asleep() || e.field_6012 % 45 != 0)) return;
        last[0] = e.method_73183().method_75260();
        List<double[]> motes = moteLists.computeIfAbsent(e.method_5628(), k -> new ArrayList<>());
        float t = e.time(pt);
        List<class_630> chain = model.chain("jaw");
        List<class_630> head = model.chain("head");
        float yaw = class_3532.method_17821(pt, e.field_6220, e.field_6283);
        class_243 pos = e.method_30950(pt);
        // The mouth point sits midway between the upper and lower jaw tips; a point further back
        // gives the breath direction.
        class_243 maw = BeastModel.toWorld(model.modelPoint(head, 0, 14.4f, -26.5f), pos, yaw)
                .method_1019(BeastModel.toWorld(model.modelPoint(chain, 0, 6.6f, -27.0f), pos, yaw)).method_1021(0.5);
        class_243 back = BeastModel.toWorld(model.modelPoint(head, 0, 14.8f, -14.0f), pos, yaw)
                .method_1019(BeastModel.toWorld(model.modelPoint(chain, 0, 6.2f, -14.0f), pos, yaw)).method_1021(0.5);
        class_243 dir = maw.method_1020(back).method_1029();
        class_1937 lvl = e.method_73183();
        class_5819 rnd = e.method_59922();
        if (idle) {
            for (int k = 0; k < 4; k++) lvl.method_8406(BeastFx.SMOKE.get().of(0xEEF6FF, 0.6f),
                    maw.field_1352, maw.field_1351, maw.field_1350, dir.field_1352 * 0.06 + (rnd.method_43058() - 0.5) * 0.02, -0.01,
                    dir.field_1350 * 0.06 + (rnd.method_43058() - 0.5) * 0.02);
            return;
        }
        // The 28 and 104 tick bounds match the BREATH clip, which opens the jaw at 28 and holds
        // until 104.
        if (t < 28.0f) {
            // Frost motes spawn around the mouth and are drawn in toward it
            float k = t / 28.0f;
            for (int i = 0; i < 4; i++) {
                double a = rnd.method_43058() * Math.PI * 2;
                double r = 2.5 + rnd.method_43058() * 3.5;
                double h = (rnd.method_43058() - 0.35) * 3.0;
                // Start offsets lie 2.5 to 6 blocks out and from -1.05 to 1.95 blocks high, so
                // most motes start above the mouth.
                motes.add(new double[]{Math.cos(a) * r, h, Math.sin(a) * r, 0, 9 + rnd.method_43048(6)});
            }
            class_702 engine = class_310.method_1551().field_1713;
            motes.removeIf(o -> {
                o[3]++;
                // The offset shrinks toward the mouth as f falls. With a lifetime of 10, age 9
                // gives f ≈ 0.155 and is drawn, while age 10 gives f = 0 and is removed, so such a
                // mote is drawn 9 times.
                double f = 1 - Math.pow(o[3] / o[4], 1.6);
                if (f <= 0.04) return true;
                class_703 pt2 = engine.method_3056(BeastFx.FROST.get().of(0xD8F4FF, 0.7f + 0.5f * (float) f),
                        maw.field_1352 + o[0] * f, maw.field_1351 + o[1] * f, maw.field_1350 + o[2] * f, 0, 0, 0);
                if (pt2 != null) pt2.method_3077(2); // redrawn at its new spot each tick
                return false;
            });
            for (int i = 0; i < 2; i++) lvl.method_8406(BeastFx.SPARK.get().of(0xBFF0FF, 0.6f + 1.4f * k),
                    maw.field_1352 + rnd.method_43059() * 0.15, maw.field_1351 + rnd.method_43059() * 0.15,
                    maw.field_1350 + rnd.method_43059() * 0.15, 0, 0, 0);
        } else if (t < 104.0f) {
            motes.clear();
            // The direction is flattened to horizontal, lifted by 0.14 and normalised again, which
            // aims about 8 degrees above level.
            Chunks.breathe((class_638) lvl, maw, new class_243(dir.field_1352, 0, dir.field_1350).method_1029().method_1031(0, 0.14, 0).method_1029(), 3, 1.45f);
        }
    }

    // Per-entity crystal growth of the previous tick, keyed by entity id
    private final Map<Integer, float[]> grownBy = new HashMap<>();

    private void prune(IceColossus e) {
        if (fxTicks.size() <= 64) return;
        class_1937 lvl = e.method_73183();
        fxTicks.keySet().removeIf(id -> lvl.method_8469(id) == null);
        moteLists.keySet().retainAll(fxTicks.keySet());
        grownBy.keySet().retainAll(fxTicks.keySet());
    }

    /** Sparkles on regrowing spine crystals, and a burst with a chime as each one completes. */
    private void regrowFx(IceColossus e, float pt) {
        long[] last = fxTicks.computeIfAbsent(e.method_5628(), k -> new long[]{-1, -1});
        if (!e.method_5805() || e.method_73183().method_75260() == last[1] || !model.has("crys0")) return;
        last[1] = e.method_73183().method_75260();
        float[] grown = grownBy.computeIfAbsent(e.method_5628(), k -> new float[CRYS]);
        float since = e.sinceThrown(pt);
        // The last crystal finishes near tick 228 (24 + 5 * 12 + 144), so past 250 all are marked
        // grown without any burst. The next regrowth then starts from zero and chimes again.
        if (since > 250) { Arrays.fill(grown, 1.0f); return; }
        float yaw = class_3532.method_17821(pt, e.field_6220, e.field_6283);
        class_243 pos = e.method_30950(pt);
        class_5819 rnd = e.method_59922();
        for (int k = 0; k < CRYS; k++) {
            // Crystal k starts growing at tick 24 + 12k and needs 144 ticks. Crystal 2 starts at
            // 48 and is half grown at 120.
            float g = since < 24 ? 0.0f : ease((since - 24.0f - k * 12) / 144.0f);
            // A broken crystal tops out at 0.12, so it never reaches 0.98 and never bursts, but
            // its stump keeps sparkling until tick 250.
            if (broken(e, k)) g = Math.min(g, 0.12f); // the stump holds
            List<class_630> c = model.chain("crys" + k);
            if (c.isEmpty()) continue;
            class_243 at = BeastModel.toWorld(model.modelPoint(c, 0, -6.0f * g, 0), pos, yaw);
            if (g > 0.02f && g < 0.98f && rnd.method_43048(3) == 0) e.method_73183().method_8406(BeastFx.SPARK.get().of(0xCFF6FF, 0.5f + g),
                    at.field_1352 + rnd.method_43059() * 0.3, at.field_1351 + rnd.method_43058() * 0.4, at.field_1350 + rnd.method_43059() * 0.3, 0, 0.03, 0);
            // Fires only on the frame where g first reaches 0.98; grown[k] holds the previous
            // value, so it needs the CRYS entries that grown was sized for.
            if (grown[k] < 0.98f && g >= 0.98f) {
                // Fully grown: a burst of shards and a chime, pitch rising along the spine
                for (int i = 0; i < 10; i++) e.method_73183().method_8406(BeastFx.SHARD.get().of(0xE6FBFF, 0.8f), at.field_1352, at.field_1351 + 0.6, at.field_1350,
                        rnd.method_43059() * 0.12, 0.12 + rnd.method_43058() * 0.1, rnd.method_43059() * 0.12);
                // The pitch runs from 0.6 for crystal 0 to 1.0 for crystal 5.
                e.method_73183().method_8486(at.field_1352, at.field_1351, at.field_1350, class_3417.field_26980, class_3419.field_15251, 2.5f, 0.6f + k * 0.08f, false);
            }
            grown[k] = g;
        }
    }

    @Override
    public class_2960 getTextureLocation(IceColossus e) { return BeastModel.texture(NAME, BeastModel.stage(e)); }

    @Override
    public void render(IceColossus e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        // Must be set before super.render, which poses the model.
        model.partialTick = pt;
        super.render(e, yaw, pt, pose, buf, light);
        prune(e);
        breathFx(e, pt);
        regrowFx(e, pt);
    }

    @Override
    protected float getFlipDegrees(IceColossus e) { return 0.0f; }

    private static float ease(float v) {
        v = class_3532.method_15363(v, 0.0f, 1.0f);
        // A smoothstep on v held to 0..1: 0.25 gives about 0.156 and 0.5 gives 0.5. Both ends have
        // zero slope.
        return v * v * (3.0f - 2.0f * v);
    }

    /**
     * Shared weight that rot and move multiply every offset by. pose sets it for a blended section
     * and must put it back to 1.0 afterwards, or every later offset in the frame comes out scaled
     * by the leftover weight.
     */
    private static float W = 1.0f;

    private static void rot(BeastModel<?> m, String b, float x, float y, float z) {
        class_630 p = m.bone(b);
        if (p == null) return;
        p.field_3654 += x * W; p.field_3675 += y * W; p.field_3674 += z * W;
    }

    private static void move(BeastModel<?> m, String b, float x, float y, float z) {
        class_630 p = m.bone(b);
        if (p == null) return;
        p.field_3657 += x * W; p.field_3656 += y * W; p.field_3655 += z * W;
    }

    /** Lying down, fully at w = 1. */
    static void lying(BeastModel<?> m, float w) {
        move(m, "body", 0, 24 * w, 0);
        for (String side : new String[]{"L", "R"}) {
            rot(m, "legF" + side + "0", -1.25f * w, 0, (side.equals("L") ? -0.25f : 0.25f) * w);
            rot(m, "legF" + side + "1", 1.9f * w, 0, 0);
            rot(m, "legH" + side + "0", -1.1f * w, 0, (side.equals("L") ? -0.3f : 0.3f) * w);
            rot(m, "legH" + side + "1", 1.7f * w, 0, 0);
        }
        rot(m, "neck", 0.35f * w, 0.15f * w, 0);
        rot(m, "head", 0.15f * w, 0.1f * w, 0);
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0.04f * w, 0.22f * w, 0);
    }

    static void dead(BeastModel<?> m) {
        if (!m.has("body")) return;
        lying(m, 1);
        // The whole frame heels over onto the side
        rot(m, "body", 0, 0, 0.32f);
        rot(m, "neck", 0.2f, 0, 0.2f);
        rot(m, "jaw", 0.45f, 0, 0); // mouth hangs open
    }

    // Foreleg stomp: raise the leg, slam it down at tick 20, recover by 42.
    private static Keyframes stomp(String leg) {
        String up = leg + "0", low = leg + "1";
        float lean = leg.endsWith("L") ? -1 : 1; // mirrors the sideways lean for the other leg
        return Keyframes.clip()
                .key(0)
                .key(13, up, -72, 0, -8 * lean, low, 74, 0, 0,
                        "body", -9, 0, 6 * lean, "@body", 0, -3, 0, "neck", -12, 0, 0, "head", -10, 0, 0)
                .key(18, up, -78, 0, -9 * lean, low, 80, 0, 0,
                        "body", -11, 0, 7 * lean, "@body", 0, -4, 0, "neck", -15, 0, 0, "head", -12, 0, 0)
                .strike(20, up, 8, 0, 0, low, 0, 0, 0,
                        "body", 7, 0, -2 * lean, "@body", 0, 3, 0, "neck", 18, 0, 0, "head", 14, 0, 0, "jaw", 22, 0, 0)
                .key(27, up, 6, 0, 0, low, 0, 0, 0,
                        "body", 6, 0, -2 * lean, "@body", 0, 3, 0, "neck", 16, 0, 0, "head", 12, 0, 0, "jaw", 18, 0, 0)
                .settle(42);
    }

    static final Keyframes STOMP_L = stomp("legFL");
    static final Keyframes STOMP_R = stomp("legFR");

    // Tail sweep: wind up to one side, lash across at tick 22.
    static final Keyframes SWEEP = Keyframes.clip()
            .key(0)
            .key(15, "body", 0, -24, 0, "tail*", 0, -55, 0, "neck", 0, 22, 0, "head", 0, 18, 0, "legFR0", -12, 0, 0)
            .key(20, "body", 0, -28, 0, "tail*", 0, -66, 0, "neck", 0, 26, 0, "head", 0, 20, 0, "legFR0", -14, 0, 0)
            .strike(22, "body", 0, 30, 0, "tail*", 0, 125, 0, "club", 0, 30, 0,
                    "neck", 0, -22, 0, "head", 0, -14, 0, "legFL0", -10, 0, 0)
            .key(30, "body", 0, 34, 0, "tail*", 0, 135, 0, "club", 0, 34, 0, "neck", 0, -24, 0, "head", 0, -16, 0)
            .settle(46);

    // Breath: draw the head back to gather, open wide at tick 28 and hold until 104.
    static final Keyframes BREATH = Keyframes.clip()
            .key(0)
            .key(20, "neck", -26, 0, 0, "head", -22, 0, 0, "jaw", 8, 0, 0, "body", -7, 0, 0, "@body", 0, -2, 2)
            .key(26, "neck", -30, 0, 0, "head", -25, 0, 0, "jaw", 10, 0, 0, "body", -8, 0, 0, "@body", 0, -2, 2)
            .strike(28, "neck", 2, 0, 0, "head", -6, 0, 0, "jaw", 46, 0, 0, "body", 1, 0, 0)
            // The side to side sweep is layered on in pose()
            .key(104, "neck", 2, 0, 0, "head", -6, 0, 0, "jaw", 46, 0, 0, "body", 1, 0, 0)
            .settle(120);

    // Rear up on the hind legs and slam the forefeet down at tick 30.
    static final Keyframes REAR = Keyframes.clip()
            .key(0)
            .key(22, "body", -36, 0, 0, "@body", 0, -3, 0, "legHL0", 36, 0, 0, "legHR0", 36, 0, 0,
                    "legFL0", -46, 0, 0, "legFR0", -46, 0, 0,
                    "legFL1", 64, 0, 0, "legFR1", 64, 0, 0,
                    "neck", -12, 0, 0, "head", -18, 0, 0, "jaw", 40, 0, 0, "tail*", 20, 0, 0)
            .key(28, "body", -40, 0, 0, "@body", 0, -4, 0, "legHL0", 40, 0, 0, "legHR0", 40, 0, 0,
                    "legFL0", -50, 0, 0, "legFR0", -50, 0, 0,
                    "legFL1", 70, 0, 0, "legFR1", 70, 0, 0,
                    "neck", -14, 0, 0, "head", -20, 0, 0, "jaw", 44, 0, 0, "tail*", 22, 0, 0)
            .strike(30, "body", 7, 0, 0, "@body", 0, 3, 0, "legHL0", -7, 0, 0, "legHR0", -7, 0, 0,
                    "legFL0", 10, 0, 0, "legFR0", 10, 0, 0,
                    "neck", 22, 0, 0, "head", 14, 0, 0, "jaw", 16, 0, 0)
            .key(44, "body", 6, 0, 0, "@body", 0, 3, 0, "legHL0", -6, 0, 0, "legHR0", -6, 0, 0,
                    "legFL0", 9, 0, 0, "legFR0", 9, 0, 0, "neck", 20, 0, 0, "head", 12, 0, 0)
            .settle(72);

    // Volley: crouch, then throw the head up at tick 22.
    static final Keyframes VOLLEY = Keyframes.clip()
            .key(0)
            .key(15, "body", 7, 0, 0, "@body", 0, 3, 0, "neck", 18, 0, 0, "head", 10, 0, 0,
                    "legFL0", -8, 0, 0, "legFR0", -8, 0, 0, "tail*", -10, 0, 0)
            .key(20, "body", 8, 0, 0, "@body", 0, 4, 0, "neck", 20, 0, 0, "head", 12, 0, 0,
                    "legFL0", -9, 0, 0, "legFR0", -9, 0, 0, "tail*", -12, 0, 0)
            .strike(22, "body", -13, 0, 0, "@body", 0, -3, 0, "neck", -22, 0, 0, "head", -16, 0, 0, "jaw", 36, 0, 0, "tail*", 14, 0, 0)
            .key(32, "body", -11, 0, 0, "@body", 0, -2, 0, "neck", -20, 0, 0, "head", -14, 0, 0, "jaw", 30, 0, 0, "tail*", 12, 0, 0)
            .settle(66);

    // Charge: paw the ground twice, then hold the head low through the run.
    static final Keyframes CHARGE = Keyframes.clip()
            .key(0)
            .key(5, "legFL0", -38, 0, 0, "legFL1", 46, 0, 0, "neck", 14, 0, 0, "head", 12, 0, 0)
            .strike(9, "legFL0", 18, 0, 0, "legFL1", 0, 0, 0, "neck", 18, 0, 0, "head", 14, 0, 0)
            .key(15, "legFL0", -38, 0, 0, "legFL1", 46, 0, 0, "neck", 20, 0, 0, "head", 16, 0, 0)
            .strike(19, "legFL0", 18, 0, 0, "legFL1", 0, 0, 0, "neck", 22, 0, 0, "head", 18, 0, 0)
            .key(30, "body", 6, 0, 0, "@body", 0, 2, 0, "neck", 30, 0, 0, "head", 22, 0, 0, "tail*", -8, 0, 0)
            .key(86, "body", 6, 0, 0, "@body", 0, 2, 0, "neck", 30, 0, 0, "head", 22, 0, 0, "tail*", -8, 0, 0);

    // Roar: head thrown up, jaw wide, held from tick 12 to 36.
    static final Keyframes ROAR = Keyframes.clip()
            .key(0)
            .key(12, "neck", -30, 0, 0, "head", -34, 0, 0, "jaw", 56, 0, 0, "body", -12, 0, 0, "@body", 0, -2, 0,
                    "legFL0", -6, 0, 0, "legFR0", -6, 0, 0)
            .key(36, "neck", -32, 0, 0, "head", -36, 0, 0, "jaw", 58, 0, 0, "body", -13, 0, 0, "@body", 0, -2, 0,
                    "legFL0", -7, 0, 0, "legFR0", -7, 0, 0)
            .settle(50);

    // Avalanche: rear up, then slam both forefeet down at tick 38.
    static final Keyframes AVALANCHE = Keyframes.clip()
            .key(0)
            .key(26, "body", -30, 0, 0, "@body", 0, -3, 0, "legHL0", 30, 0, 0, "legHR0", 30, 0, 0,
                    "legFL0", -40, 0, 0, "legFR0", -40, 0, 0,
                    "legFL1", 55, 0, 0, "legFR1", 55, 0, 0,
                    "neck", -30, 0, 0, "head", -40, 0, 0, "jaw", 58, 0, 0)
            .key(34, "body", -33, 0, 0, "@body", 0, -3, 0, "legHL0", 33, 0, 0, "legHR0", 33, 0, 0,
                    "legFL0", -44, 0, 0, "legFR0", -44, 0, 0,
                    "legFL1", 60, 0, 0, "legFR1", 60, 0, 0,
                    "neck", -32, 0, 0, "head", -42, 0, 0, "jaw", 60, 0, 0)
            .strike(38, "body", 6, 0, 0, "@body", 0, 3, 0, "legHL0", -6, 0, 0, "legHR0", -6, 0, 0,
                    "neck", 10, 0, 0, "head", 6, 0, 0, "jaw", 20, 0, 0)
            .settle(70);

    // Club: wind the tail up, then slam it at tick 32.
    static final Keyframes CLUB = Keyframes.clip()
            .key(0)
            .key(18, "body", 12, 0, 0, "@body", 0, 2, 0, "neck", 20, 0, 0, "head", 14, 0, 0,
                    "legHL0", -10, 0, 0, "legHR0", -10, 0, 0,
                    "tail0", -34, 0, 0, "tail1", -26, 0, 0, "tail2", -18, 0, 0, "tail3", -10, 0, 0, "tail4", 6, 0, 0, "club", 12, 0, 0)
            .key(26, "body", 14, 0, 0, "@body", 0, 2, 0, "neck", 22, 0, 0, "head", 16, 0, 0,
                    "legHL0", -12, 0, 0, "legHR0", -12, 0, 0,
                    "tail0", -40, 0, 0, "tail1", -32, 0, 0, "tail2", -22, 0, 0, "tail3", -12, 0, 0, "tail4", 8, 0, 0, "club", 16, 0, 0)
            .strike(32, "body", 2, 0, 0, "neck", 4, 0, 0, "head", 2, 0, 0,
                    "tail0", 14, 0, 0, "tail1", 14, 0, 0, "tail2", 12, 0, 0, "tail3", 10, 0, 0, "tail4", 10, 0, 0, "club", -8, 0, 0)
            .key(40, "body", 2, 0, 0, "tail0", 12, 0, 0, "tail1", 12, 0, 0, "tail2", 10, 0, 0, "tail3", 8, 0, 0, "tail4", 8, 0, 0)
            .settle(58);

    // Glaze: rear up, then come down at tick 26.
    static final Keyframes GLAZE = Keyframes.clip()
            .key(0)
            .key(18, "body", -22, 0, 0, "@body", 0, -2, 0, "legHL0", 22, 0, 0, "legHR0", 22, 0, 0,
                    "legFL0", -36, 0, 0, "legFR0", -36, 0, 0,
                    "legFL1", 50, 0, 0, "legFR1", 50, 0, 0,
                    "neck", -24, 0, 0, "head", -20, 0, 0, "jaw", 30, 0, 0, "tail*", 10, 0, 0)
            .key(22, "body", -25, 0, 0, "@body", 0, -2, 0, "legHL0", 25, 0, 0, "legHR0", 25, 0, 0,
                    "legFL0", -40, 0, 0, "legFR0", -40, 0, 0,
                    "legFL1", 54, 0, 0, "legFR1", 54, 0, 0,
                    "neck", -26, 0, 0, "head", -22, 0, 0, "jaw", 34, 0, 0, "tail*", 12, 0, 0)
            .strike(26, "body", 6, 0, 0, "@body", 0, 3, 0, "legHL0", -6, 0, 0, "legHR0", -6, 0, 0,
                    "legFL0", 8, 0, 0, "legFR0", 8, 0, 0, "neck", 16, 0, 0, "head", 10, 0, 0, "jaw", 12, 0, 0)
            .key(38, "body", 5, 0, 0, "@body", 0, 2, 0, "neck", 14, 0, 0, "head", 8, 0, 0)
            .settle(52);

    // Crystal BREAK[i] breaks once health falls below AT[i] of max health.
    private static final int[] BREAK = {5, 0, 3, 1};
    private static final float[] AT = {0.80f, 0.60f, 0.40f, 0.20f};

    /** Whether the given crystal is broken at the entity's current health. */
    static boolean broken(class_1309 e, int crystal) {
        float f = e.method_6032() / e.method_6063();
        // Crystal 5 breaks below 80% health, 0 below 60%, 3 below 40% and 1 below 20%; crystals 2
        // and 4 never break. An index listed twice would answer by its first entry.
        for (int i = 0; i < BREAK.length; i++) if (BREAK[i] == crystal) return f < AT[i];
        return false;
    }

    // Foot fore-aft position over one step: a linear sweep from -1 to 1 during the stance (first
    // 68%), then an eased return during the swing.
    private static float stride(float p) {
        p -= class_3532.method_15375(p);
        // Example: p = 0.34 gives 0, p = 0.68 gives 1, and mid-swing at p = 0.84 gives 0 again,
        // returning to -1 as the step wraps.
        return p < 0.68f ? -1 + 2 * p / 0.68f : 1 - 2 * ease((p - 0.68f) / 0.32f);
    }

    // Foot lift: zero during the stance, a sine arc during the swing.
    private static float lift(float p) {
        p -= class_3532.method_15375(p);
        // Peaks at 1 at p = 0.84, the middle of the swing.
        return p < 0.68f ? 0 : class_3532.method_15374((p - 0.68f) / 0.32f * (float) Math.PI);
    }

    /** The walking cycle, shared by the walk and the charge run. */
    private static void gait(BeastModel<?> m, float p, float a, float swing, float bend) {
        for (int i = 0; i < 4; i++) {
            float q = p + PHASE[i];
            float s = stride(q) * a;
            float l = lift(q) * a;
            boolean front = LEGS[i].charAt(3) == 'F';
            // The lower leg bends slightly under load during the stance
            float frac = q - class_3532.method_15375(q);
            // Peaks at the middle of the stance (frac = 0.34) and is zero during the swing, when
            // lift takes over.
            float load = frac < 0.68f ? class_3532.method_15374(frac / 0.68f * (float) Math.PI) * a : 0.0f;
            rot(m, LEGS[i] + "0",
                    (front ? 0.78f : 1.08f) * swing * s - (front ? 0.24f : 0.14f) * l, 0, 0);
            rot(m, LEGS[i] + "1",
                    (front ? 1.05f : 0.65f) * bend * l + (front ? 0.12f : 0.05f) * load, 0, 0);
        }
        float c = p * (float) Math.PI * 2;
        // Body bob twice per cycle, sway and roll once per cycle
        move(m, "body", 0, 1.4f * a * (0.5f + 0.5f * class_3532.method_15362(c * 2)), 0);
        rot(m, "body", 0.02f * a * class_3532.method_15374(c * 2 + 0.6f), 0.03f * a * class_3532.method_15374(c), 0.045f * a * class_3532.method_15374(c));
        rot(m, "neck", 0.09f * a - 0.035f * a * class_3532.method_15362(c * 2 + 0.9f), -0.05f * a * class_3532.method_15374(c - 0.6f), 0);
        rot(m, "head", -0.04f * a * class_3532.method_15362(c * 2 + 1.3f), 0, -0.02f * a * class_3532.method_15374(c));
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, -0.02f * a + 0.012f * a * class_3532.method_15362(c * 2 - k * 0.5f),
                (0.04f + 0.012f * k) * a * class_3532.method_15374(c - 1.1f - k * 0.45f), 0);
    }

    static void pose(BeastModel<?> m, IceColossus e, float age, float pt) {
        if (!m.has("body")) return;
        float t = e.time(pt);
        int st = e.state();
        // Breathing
        float br = class_3532.method_15374(age * 0.06f);
        move(m, "body", 0, br * 0.5f, 0);
        // Scales between 0.99 and 1.01; the breath attack later overwrites these two values
        // instead of adding to them.
        m.bone("body").field_37938 = m.bone("body").field_37940 = 1 + 0.01f * br;
        // Slow idle head drift and a slight jaw movement with the breath
        rot(m, "head", 0.03f * class_3532.method_15374(age * 0.011f), 0.16f * class_3532.method_15374(age * 0.013f), 0.03f * class_3532.method_15374(age * 0.009f));
        rot(m, "jaw", 0.03f + 0.03f * br, 0, 0);
        // The tail: a slow sway along its length
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0, 0.03f * class_3532.method_15374(age * 0.035f - k * 0.45f), 0);
        // Head look, split between neck and head
        float look = class_3532.method_15363(class_3532.method_15393(class_3532.method_17821(pt, e.field_6259, e.field_6241)
                - class_3532.method_17821(pt, e.field_6220, e.field_6283)), -40.0f, 40.0f) * 0.017453292f;
        rot(m, "neck", 0, look * 0.4f, 0);
        rot(m, "head", 0, look * 0.6f, 0);
        // After a throw the spine crystals regrow one after another; broken ones stay stumps.
        float since = e.sinceThrown(pt);
        for (int k = 0; k < CRYS; k++) {
            class_630 c = m.bone("crys" + k);
            if (c == null) continue;
            float grow = since < 24.0f ? 0 : ease((since - 24.0f - k * 12) / 144.0f);
            if (broken(e, k)) grow = Math.min(grow, 0.12f);
            c.field_3665 = grow > 0.02f;
            c.field_37938 = c.field_37939 = c.field_37940 = 0.05f + 0.95f * grow;
            // They tremble during the volley wind-up
            if (st == IceColossus.VOLLEY && t < 22.0f)
                rot(m, "crys" + k, 0.06f * class_3532.method_15374(age * 2.3f + k * 1.7f), 0, 0.06f * class_3532.method_15362(age * 2.1f + k));
        }
        if (e.field_6213 > 0) {
            // Death timeline in ticks: rear back 0–26, reel 14–36, buckle from 24, fall from 31,
            // roll onto the flank from 35, then settling shudders.
            float d = e.field_6213 + pt;
            // Death: rear back, reel, buckle at the front, then fall onto one side
            float up = ease(d / 12.0f) * (1 - ease((d - 16) / 10.0f));
            rot(m, "body", -0.32f * up, 0, 0);
            move(m, "body", 0, -3.0f * up, 0);
            rot(m, "neck", -0.5f * up, 0.1f * class_3532.method_15374(d * 1.3f) * up, 0);
            rot(m, "head", -0.45f * up, 0, 0);
            rot(m, "jaw", 0.95f * up, 0, 0);
            float reel = ease((d - 14) / 6.0f) * (1 - ease((d - 30) / 6.0f));
            rot(m, "body", 0, 0, 0.09f * class_3532.method_15374((d - 14) * 0.45f) * reel);
            rot(m, "legFL0", -0.35f * class_3532.method_15374(class_3532.method_15363((d - 16) / 8.0f, 0, 1) * 3.1415927f) * reel, 0, 0);
            float buckle = Fall.topple(d, 24, 9) * (1 - ease((d - 34) / 6.0f));
            for (String side : new String[]{"L", "R"}) {
                rot(m, "legF" + side + "0", -1.0f * buckle, 0, 0);
                rot(m, "legF" + side + "1", 1.6f * buckle, 0, 0);
            }
            rot(m, "body", 0.22f * buckle, 0, 0);
            move(m, "body", 0, 2.5f * Fall.shudder(d, 33), 0);
            float fall = Fall.topple(d, 31, 13);
            lying(m, fall);
            // The weight takes him onto one flank
            rot(m, "body", 0, 0, 0.32f * Fall.topple(d, 35, 11));
            move(m, "body", 0, 1.8f * Fall.shudder(d, 46), 0);
            float neck = Fall.slump(d, 40, 12);
            rot(m, "neck", 0.2f * neck + 0.12f * Fall.shudder(d, 52), 0, 0.2f * Fall.slump(d, 42, 12));
            rot(m, "head", 0.10f * Fall.shudder(d, 53), 0, 0);
            rot(m, "jaw", 0.45f * fall, 0, 0);
            for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0.08f * Fall.shudder(d, 47 + k * 1.2f), 0.05f * Fall.shudder(d, 49 + k), 0);
            // The death pose replaces everything below, so no gait, idle or attack is layered on
            // top.
            return;
        }
        if (e.asleep()) {
            lying(m, 1);
            rot(m, "body", 0, 0, 0);
            move(m, "body", 0, 0.6f * class_3532.method_15374(age * 0.04f), 0);
            return;
        }
        float W2;
        // The charge run and the walk blend by weight
        float walk = e.field_42108.method_48572(pt);
        // Full walking amplitude is reached at a speed value of 0.625.
        float speed = Math.min(1f, e.field_42108.method_48570(pt) * 1.6f);
        // Matches the CHARGE clip, which holds the head low from tick 30 through the run.
        boolean rushing = st == IceColossus.CHARGE && t >= 30.0f;
        // The run gait is driven by age, about 11 ticks per cycle (1 / 0.09); the walk is driven
        // by distance.
        float run = Blend.of(e, 0, rushing, 0.30f);
        // The run and the walk share one call each, weighted run and 1 - run, so mid-blend the two
        // gaits add up to one full gait.
        if (run > 0) { W = run; gait(m, age * 0.09f, 1.0f, 0.55f, 1.2f); }
        if (run < 1 && speed > 0.02f) { W = 1 - run; gait(m, walk * 0.075f, speed, 0.34f, 1.0f); }
        // Restores full weight after the two gait passes; without this the turn, hurt and attack
        // offsets below would be scaled by the walk weight.
        W = 1.0f;
        // Turning: the neck leads, the tail trails
        float turn = class_3532.method_15363(class_3532.method_15393(e.method_36454() - e.field_5982), -12, 12);
        rot(m, "neck", 0, turn * 0.006f, 0);
        for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0, -turn * 0.01f, 0);
        if (e.field_6235 > 0) {
            float h = e.field_6235 / 10.0f;
            rot(m, "body", -0.05f * h, 0, 0);
            rot(m, "neck", -0.08f * h, 0, 0);
            rot(m, "jaw", 0.3f * h, 0, 0);
        }
        // Daze: head hangs and wobbles, layered over the current state
        W2 = Blend.of(e, 1, e.dazed(), 0.50f);
        if (W2 > 0) {
            W = W2;
            rot(m, "neck", 0.35f, 0.25f * class_3532.method_15374(age * 0.12f), 0);
            rot(m, "head", 0.2f, 0, 0.15f * class_3532.method_15374(age * 0.15f));
            move(m, "body", 0, 4, 0);
            rot(m, "jaw", 0.2f, 0, 0);
            W = 1.0f;
        }
        // Standing still and not hunting: the idle mood postures
        W2 = Blend.of(e, 2, !e.hunting() && st == IceColossus.WALK && speed < 0.05f, 0.50f);
        if (W2 > 0) {
            W = W2;
            idle(m, e, e.mood(), age);
            W = 1.0f;
        }
        switch (st) {
            case IceColossus.WAKE -> {
                // Rises from tick 4 to 30; the shake that follows dies out linearly by 46, and the
                // roar starts at 44.
                float up = ease((t - 4) / 26.0f); // rise occupies the first ~30 ticks
                lying(m, 1 - up);
                if (t > 30 && t < 46) {
                    float s = class_3532.method_15374((t - 30) * 1.3f) * (1 - (t - 30) / 16.0f);
                    rot(m, "body", 0, 0, 0.12f * s);
                    rot(m, "neck", 0, 0.3f * s, 0);
                }
                if (t >= 44) ROAR.apply(m, t - 44, 1);
            }
            // The clip is mirrored per foreleg, picked by the sign of foot().
            case IceColossus.STOMP -> (e.foot() > 0 ? STOMP_L : STOMP_R).apply(m, t, 1);
            case IceColossus.SWEEP -> SWEEP.apply(m, t, 1);
            case IceColossus.BREATH -> {
                BREATH.apply(m, t, 1);
                // The sweep is a body turn: head, neck and body swing together
                if (t >= 28 && t < 104) {
                    // One sine over the 76-tick hold covers about 1.1 swings (76 * 0.09 ≈ 6.8
                    // rad).
                    float sw = 0.45f * class_3532.method_15374((t - 28) * 0.09f);
                    rot(m, "neck", 0, sw * 0.55f, 0);
                    rot(m, "head", 0, sw * 0.45f, 0);
                    rot(m, "body", 0, sw * 0.12f, 0);
                }
                // The chest swells while gathering
                if (t < 28) m.bone("body").field_37938 = m.bone("body").field_37940 = 1 + 0.05f * ease(t / 28.0f);
            }
            case IceColossus.REAR -> REAR.apply(m, t, 1);
            case IceColossus.VOLLEY -> VOLLEY.apply(m, t, 1);
            case IceColossus.CHARGE -> CHARGE.apply(m, t, 1);
            case IceColossus.ROAR -> {
                ROAR.apply(m, t, 1);
                if (t > 12 && t < 36) rot(m, "head", 0, 0.08f * class_3532.method_15374(t * 1.1f), 0.05f * class_3532.method_15374(t * 0.9f));
            }
            case IceColossus.AVALANCHE -> AVALANCHE.apply(m, t, 1);
            // Shifted by 4 ticks, so the strike lands at 24, the tick landsAt gives for state 10.
            case IceColossus.LINE -> STOMP_L.apply(m, t - 4, 1);
            case IceColossus.CLUB -> CLUB.apply(m, t, 1);
            case IceColossus.GLAZE -> GLAZE.apply(m, t, 1);
            default -> {}
        }
        follow(m, e, age, t, st);
    }

    // Follow-through springs per entity:
    // [last age, last t, last state, tail pitch, tail pitch velocity, tail yaw, tail yaw velocity, jolt, jolt velocity]
    private static final Map<Integer, float[]> SPRING = new HashMap<>();

    private static float jolt(int st) {
        return switch (st) {
            case IceColossus.STOMP -> 1.0f;
            case IceColossus.SWEEP -> 0.7f;
            case IceColossus.REAR -> 1.7f;
            case IceColossus.AVALANCHE -> 1.1f;
            case IceColossus.LINE -> 0.9f;
            case IceColossus.CLUB -> 1.3f;
            case IceColossus.GLAZE -> 0.8f;
            default -> 0f;
        };
    }

    // The tick, counted from the attack's start, at which the attack lands; -1 for none.
    private static int landsAt(int st) {
        return switch (st) {
            // These ticks must match the strike keys of the clips used for each state, or the jolt
            // fires away from the visual impact.
            case IceColossus.STOMP -> 20;
            case IceColossus.SWEEP -> 22;
            case IceColossus.REAR -> 30;
            case IceColossus.AVALANCHE -> 38;
            case IceColossus.LINE -> 24;
            case IceColossus.CLUB -> 32;
            case IceColossus.GLAZE -> 26;
            default -> -1;
        };
    }

    private static void follow(BeastModel<?> m, IceColossus e, float age, float t, int st) {
        // Damped springs stepped by the elapsed age, at most 3 ticks per frame.
        float[] s = SPRING.computeIfAbsent(e.method_5628(),
                k -> new float[]{age, t, st, 0, 0, 0, 0, 0, 0});
        // Elapsed ticks since the last frame for this entity, held to 0..3; a new entry starts at
        // its own age, so the first frame steps nothing.
        float dt = class_3532.method_15363(age - s[0], 0, 3);
        // One impulse when the attack lands
        if ((int) s[2] == st && landsAt(st) >= 0 && s[1] < landsAt(st) && t >= landsAt(st)) {
            float j = jolt(st);
            s[8] += 0.9f * j;
            s[4] += 0.090f * j;
        }
        float turn = class_3532.method_15363(class_3532.method_15393(e.method_36454() - e.field_5982), -12, 12);
        // Sub-steps of at most one tick: dt = 2.5 runs steps of 1, 1 and 0.5. Velocity is updated
        // before position in each step.
        for (float left = dt; left > 0; left -= 1) {
            float h = Math.min(1, left);
            // Tail pitch spring
            s[4] += (-0.070f * s[3] - 0.160f * s[4]) * h;
            s[3] += s[4] * h;
            // Tail yaw spring, pushed by turning
            s[6] += (-0.070f * (s[5] + turn * 0.02f) - 0.160f * s[6]) * h;
            s[5] += s[6] * h;
            // Stiffer body jolt spring
            s[8] += (-0.35f * s[7] - 0.32f * s[8]) * h;
            s[7] += s[8] * h;
        }
        s[0] = age;
        s[1] = t;
        s[2] = st;
        float j = s[7];
        if (Math.abs(j) > 1.0e-3f) {
            move(m, "body", 0, 2.5f * j, 0);
            rot(m, "body", 0.02f * j, 0, 0);
            rot(m, "neck", 0.090f * j, 0, 0);
            rot(m, "head", -0.05f * j, 0, 0);
            rot(m, "jaw", 0.08f * Math.abs(j), 0, 0);
            // The spine crystals rattle with the jolt
            for (int k = 0; k < CRYS; k++)
                rot(m, "crys" + k, 0.06f * j * (k % 2 == 0 ? 1 : -1),
                        0, 0.09f * j * (k % 3 - 1));
        }
        // The tail props the body up while rearing
        float prop = st == IceColossus.REAR ? (t < 22 ? ease(t / 22.0f) : (t < 30 ? 1.0f : 1 - ease((t - 30) / 4.0f))) : 0.0f;
        for (int k = 0; k < TAIL; k++)
            rot(m, "tail" + k, s[3] * (0.16f + 0.10f * k) + 0.13f * prop,
                    s[5] * (0.30f + 0.20f * k), 0);
    }

    // Idle state per entity: [current mood, previous mood, age of the last change]
    private static final Map<Integer, float[]> MOODS = new HashMap<>();

    /**
     * Idle postures by mood: 1 lies down, 2 sits, 3 yawns now and then. Changes between them
     * ease in over a few seconds.
     */
    static void idle(BeastModel<?> m, IceColossus e, int mood, float age) {
        // A new entry starts with the change age at -999, so an entity seen for the first time is
        // already settled in its mood rather than easing into it.
        float[] r = MOODS.computeIfAbsent(e.method_5628(), k -> new float[]{mood, mood, -999.0f});
        if (r[0] != mood) { r[1] = r[0]; r[0] = mood; r[2] = age; }
        // Past 64 entries every other entity's record is dropped; those entities come back
        // settled, with any transition in progress cut short.
        if (MOODS.size() > 64) MOODS.keySet().removeIf(id -> id != e.method_5628());
        float s = age - r[2];
        int was = (int) r[1];
        float front = 0, back = 0, sit = 0;
        if (mood == 1) { // lie down, front end first
            // The front goes down over 14 ticks and the hind end follows from 12 to 28, when
            // settled breathing starts. Coming from sitting, the hind end is already down and the
            // sit fades over 12 ticks.
            front = ease(s / 14.0f);
            back = was == 2 ? 1.0f : ease((s - 12.0f) / 16.0f);
            sit = was == 2 ? 1.0f - ease(s / 12.0f) : 0.0f;
        } else if (was == 1 && s < 40.0f) { // get up, hind end first
            // The hind end rises within 14 ticks, the front from 10 to 26, and the heave peaks at
            // tick 16.
            back = 1.0f - ease(s / 14.0f);
            front = 1.0f - ease((s - 10.0f) / 16.0f);
            // The head heaves up with the effort
            float heave = class_3532.method_15374(class_3532.method_15363((s - 8.0f) / 16.0f, 0, 1) * 3.1415927f);
            rot(m, "neck", -0.35f * heave, 0, 0);
            rot(m, "head", -0.20f * heave, 0, 0);
        } else {
            sit = mood == 2 ? ease(s / 18.0f) : (was == 2 ? 1.0f - ease(s / 16.0f) : 0.0f);
        }
        // Lying posture, front and hind halves weighted separately
        if (front > 0 || back > 0) {
            // Reaches 24 units with both halves down, the same drop as lying() at full weight.
            move(m, "body", 0, 12 * (front + back), 0);
            // The body pitches front-down while the front half leads and front-up while the back
            // half leads.
            rot(m, "body", 0.28f * (front - back), 0, 0);
            for (String side : new String[]{"L", "R"}) {
                rot(m, "legF" + side + "0", -1.25f * front, 0, (side.equals("L") ? -0.25f : 0.25f) * front);
                rot(m, "legF" + side + "1", 1.9f * front, 0, 0);
                rot(m, "legH" + side + "0", -1.1f * back, 0, (side.equals("L") ? -0.3f : 0.3f) * back);
                rot(m, "legH" + side + "1", 1.7f * back, 0, 0);
            }
            float w = Math.min(front, back);
            rot(m, "neck", 0.35f * w, 0.15f * w, 0);
            rot(m, "head", 0.15f * w, 0.1f * w, 0);
            for (int k = 0; k < TAIL; k++) rot(m, "tail" + k, 0.04f * w, 0.22f * w, 0);
            // Slow breathing once settled
            if (mood == 1 && s > 28.0f)
                move(m, "body", 0, 0.5f * class_3532.method_15374(age * 0.05f), 0);
        }
        // Sitting on the hind legs
        if (sit > 0) {
            move(m, "body", 0, 9 * sit, 0);
            rot(m, "body", -0.24f * sit, 0, 0);
            rot(m, "legHL0", -0.55f * sit, 0, 0.12f * sit);
            rot(m, "legHR0", -0.55f * sit, 0, -0.12f * sit);
            rot(m, "legHL1", 1.0f * sit, 0, 0);
            rot(m, "legHR1", 1.0f * sit, 0, 0);
            rot(m, "legFL0", 0.24f * sit, 0, 0);
            rot(m, "legFR0", 0.24f * sit, 0, 0);
            rot(m, "head", 0.1f * sit, 0.45f * class_3532.method_15374(age * 0.016f) * sit, 0);
        }
        switch (mood) {
            case 3 -> { // a stretch and a yawn, once every 240 ticks
                // The stretch fills the first half of each 240-tick cycle and peaks 60 ticks in.
                float c = (age % 240) / 240.0f;
                float k = c < 0.5f ? class_3532.method_15374(c / 0.5f * (float) Math.PI) : 0.0f;
                rot(m, "body", 0.16f * k, 0, 0);
                rot(m, "legFL0", -0.50f * k, 0, 0);
                rot(m, "legFR0", -0.50f * k, 0, 0);
                rot(m, "legFL1", -0.20f * k, 0, 0);
                rot(m, "legFR1", -0.20f * k, 0, 0);
                rot(m, "neck", -0.20f * k, 0, 0);
                rot(m, "head", -0.35f * k, 0, 0);
                rot(m, "jaw", 0.75f * k, 0, 0);
            }
            default -> {}
        }
    }

    static float glow(IceColossus e, float pt) {
        // Fades from 0.6 and stops at the 0.05 floor about 55 ticks into death.
        if (e.field_6213 > 0) return Math.max(0.05f, 0.6f * (1 - (e.field_6213 + pt) / 60.0f));
        if (e.asleep()) return 0.30f + 0.08f * class_3532.method_15374((e.field_6012 + pt) * 0.04f);
        float t = e.time(pt);
        // Base pulse; some attacks brighten it
        float g = 0.6f + 0.1f * class_3532.method_15374((e.field_6012 + pt) * 0.08f);
        switch (e.state()) {
            case IceColossus.BREATH -> g = t < 28 ? 0.6f + 0.4f * ease(t / 28.0f) : (t < 104 ? 1.0f : 0.7f);
            case IceColossus.VOLLEY -> g = t < 22 ? 0.6f + 0.4f * ease(t / 22.0f) * (0.85f + 0.15f * class_3532.method_15374(t * 2)) : 0.65f;
            case IceColossus.ROAR, IceColossus.AVALANCHE -> g = 0.9f;
            default -> {}
        }
        // From phase 3 on, the glow is at least a pulse between 0.6 and 1.0.
        if (e.phase() >= 3) g = Math.max(g, 0.8f + 0.2f * class_3532.method_15374((e.field_6012 + pt) * 0.3f));
        // While dazed, the glow is dimmed to between 0.2 and 0.8 of its value.
        if (e.dazed()) g *= 0.5f + 0.3f * class_3532.method_15374((e.field_6012 + pt) * 0.6f);
        return class_3532.method_15363(g, 0.0f, 1.0f);
    }

    private static final class_2960 WARD =
            class_2960.method_60655("bestiary", "textures/entity/beast/ward_skin.png");

    /**
     * The ward made visible: a translucent shell slightly larger than the body while warded. It
     * flashes and swells briefly after a hit on the ward.
     */
    private static final class Shell extends RenderLayer<IceColossus, BeastModel<IceColossus>> {
        Shell(RenderLayerParent<IceColossus, BeastModel<IceColossus>> parent) { super(parent); }

        @Override
        public void render(class_4587 pose, class_4597 buf, int light, IceColossus e,
                           float limbSwing, float limbAmount, float pt, float age, float yaw, float pitch) {
            if (e.method_5767() || !e.warded() || e.field_6213 > 0) return;
            float since = e.sinceWardHit(pt);
            // A hit flashes for 14 ticks and fades linearly; a negative value means no flash.
            float flash = since < 0 || since > 14 ? 0.0f : 1.0f - since / 14.0f;
            float a = class_3532.method_15363(0.75f + 0.2f * class_3532.method_15374(age * 0.09f) + 0.4f * flash, 0.0f, 1.0f);
            int r = (int) (255 * (0.70f + 0.3f * flash)), g = (int) (255 * (0.90f + 0.1f * flash));
            // The push must be matched by the pop below, or the scale would carry over to later
            // rendering.
            pose.method_22903();
            // The shell rests 2% larger than the body and swells to 5.5% at the height of a flash.
            float grow = 1.020f + 0.035f * flash * flash;
            pose.method_22905(grow, grow, grow);
            getParentModel().renderToBuffer(pose,
                    buf.method_73477(class_12249.method_76002(WARD)),
                    15728880, class_4608.field_21444,
                    ((int) (255 * a) << 24) | (r << 16) | (g << 8) | 0xFF);
            pose.method_22909();
        }
    }

    private static final class_2960 CRACKS =
            class_2960.method_60655("bestiary", "textures/entity/beast/ice_colossus_cracks.png");

    /** Emissive glow scaled by glow(), plus a pulsing crack overlay from phase 3 on. */
    private static final class Glow extends RenderLayer<IceColossus, BeastModel<IceColossus>> {
        Glow(RenderLayerParent<IceColossus, BeastModel<IceColossus>> parent) { super(parent); }

        @Override
        public void render(class_4587 pose, class_4597 buf, int light, IceColossus e,
                           float limbSwing, float limbAmount, float pt, float age, float yaw, float pitch) {
            if (e.method_5767()) return;
            int g = (int) (255 * glow(e, pt));
            int colour = 0xFF000000 | (g << 16) | (g << 8) | g;
            getParentModel().renderToBuffer(pose,
                    buf.method_73477(class_12249.method_76014(BeastModel.glowTexture(NAME, BeastModel.stage(e)))),
                    15728640, class_4608.field_21444, colour);
            // Pulsing cracks from phase 3 on, while alive
            if (e.phase() >= 3 && e.field_6213 == 0) {
                int c = (int) (255 * (0.55f + 0.45f * class_3532.method_15374((e.field_6012 + pt) * 0.3f)));
                getParentModel().renderToBuffer(pose, buf.method_73477(class_12249.method_76014(CRACKS)),
                        15728640, class_4608.field_21444, 0xFF000000 | (c << 16) | (c << 8) | c);
            }
        }
    }
}
