/*
 * Draws a large fire beast, then adds a beam effect and chimney particles. Before the body is
 * drawn, each frame sets which of six claw cubes are visible from a bit mask on the entity. The
 * static pose method adds rotations and offsets to named bones for walking, idle moods, sleep,
 * dying and each attack state, and plant lifts or lowers the body so the legs meet the floor; the
 * constructor registers both as model callbacks. The beam is built from textured prisms plus
 * camera-facing strips and flares in entity-relative space. Mood changes are kept across frames in
 * one static map shared by every entity, and the last tick that emitted particles is kept on the
 * entity.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.EmberHeart;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayer;
import dev.jonas.skarrn.neo.client.legacy.RenderLayerParent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class EmberHeartRenderer extends MobRenderer<EmberHeart, BeastModel<EmberHeart>> {
    private static final String NAME = "ember_heart";
    private static final class_2960 TEX = BeastModel.texture(NAME);
    private static final class_1921 GLOW = class_12249.method_76014(BeastModel.glowTexture(NAME));

    /** Claw cubes on each forearm; each one is shown while its bit in fingers() is set. */
    private static final String[][] CLAWS = {
        {"fore-1", "~107"}, {"fore-1", "~108"}, {"fore-1", "~109"},
        {"fore1",  "~127"}, {"fore1",  "~128"}, {"fore1",  "~129"}
    };

    public EmberHeartRenderer(class_5617.class_5618 ctx) {
        // The model is baked from this beast's layer, and pose is passed in as its per-frame pose
        // callback.
        super(ctx, new BeastModel<>(ctx.method_32167(BeastModel.layer(NAME)), NAME, EmberHeartRenderer::pose), 2.4f);
        model.settle = EmberHeartRenderer::plant;
        addLayer(new Wounds<>(this, NAME));
        addLayer(new WoundMarks<>(this, NAME));
        addLayer(new WardShell<>(this, 0xFF8A30));
        // The glow layer is added only when BeastModel reports a glow texture for this name, so
        // beasts without one skip the extra pass.
        if (BeastModel.glows(NAME)) addLayer(new Glow(this));
    }

    @Override
    public class_2960 getTextureLocation(EmberHeart e) {
        // The skin is chosen per stage of the entity, so the same renderer can show a different
        // texture as the stage changes.
        return BeastModel.texture(NAME, BeastModel.stage(e));
    }

    @Override
    public void render(EmberHeart e, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        // The frame fraction is stored on the model before drawing, so callbacks that run inside
        // the model use the same pt as this method.
        model.partialTick = pt;
        // Bit i of the mask drives CLAWS[i]. For example, f = 5 (binary 000101) shows ~107 and
        // ~109 on fore-1 and hides the other four. All six flags are written each frame, so one
        // entity's mask does not carry over to the next entity drawn with the same model.
        int f = e.fingers();
        for (int i = 0; i < CLAWS.length; i++) {
            class_630 bone = model.bone(CLAWS[i][0]);
            // A missing bone or child cube is skipped instead of failing, so a model without claws
            // still renders.
            if (bone != null && bone.method_41919(CLAWS[i][1]))
                bone.method_32086(CLAWS[i][1]).field_3665 = (f & (1 << i)) != 0;
        }
        // The body and all layers are drawn here, after the claw flags are set.
        super.render(e, yaw, pt, pose, buf, light);
        class_243 end = e.beamEnd();
        // The beam uses the same pose stack as the body. It needs a non-null end point and the
        // beam state, and is drawn only while field_6213 is 0.
        if (end != null && e.state() == EmberHeart.BEAM && e.field_6213 == 0) beam(e, end, pt, pose, buf);
        // Chimney particles are emitted once per tick while alive and not in state 4.
        if (e.field_6012 != e.ventShown && e.field_6213 == 0 && e.state() != EmberHeart.COOLED) {
            // Storing the tick counter means later frames within the same tick see equal values
            // and skip the call. Particles are then spawned once per tick, however many frames are
            // drawn.
            e.ventShown = e.field_6012;
            chimney(e, pt);
        }
    }

    private static final class_2960 BEAM_CORE = BeastModel.texture("beam_core");
    private static final class_2960 BEAM_SWIRL = BeastModel.texture("beam_swirl");

    /** One tick of chimney particles: fire, smoke and embers above the body. */
    private void chimney(EmberHeart e, float pt) {
        java.util.List<class_630> chain = model.chain("body");
        // A model without a body bone has no chimney point, so nothing is emitted.
        if (chain.isEmpty()) return;
        class_1937 level = e.method_73183();
        class_5819 r = level.method_8409();
        // The mouth point is turned into a world position from the interpolated entity position
        // and a body yaw blended between field_6220 and field_6283 by pt.
        class_243 at = BeastModel.toWorld(model.modelPoint(chain, 0, -56.5f, -0.5f),
            e.method_30950(pt), class_3532.method_17821(pt, e.field_6220, e.field_6283));
        boolean asleep = e.asleep();
        // The chimney's mouth is alight only while the Heart is awake.
        if (!asleep && e.field_6012 % 2 == 0) level.method_8406(BeastFx.FIRE.get().of(0xFFFFFF, 0.75f + r.method_43057() * 0.35f),
            at.field_1352 + (r.method_43057() - 0.5f) * 0.35, at.field_1351 - 0.1, at.field_1350 + (r.method_43057() - 0.5f) * 0.35, 0, 0.035, 0);
        // Smoke: every third tick while awake, every eighth while asleep.
        if (e.field_6012 % (asleep ? 8 : 3) == 0) level.method_8406(BeastFx.SMOKE.get().of(0x4A4648, 1.6f),
            at.field_1352, at.field_1351 + 0.5, at.field_1350, (r.method_43057() - 0.5f) * 0.02, 0.06, (r.method_43057() - 0.5f) * 0.02);
        // Embers have a one-in-six chance on each tick that emits, and only while awake.
        if (!asleep && r.method_43048(6) == 0) level.method_8406(BeastFx.EMBER.get().of(0xFFFFFF, 1f),
            at.field_1352, at.field_1351 + 0.2, at.field_1350, (r.method_43057() - 0.5f) * 0.06, 0.12, (r.method_43057() - 0.5f) * 0.06);
    }

    /**
     * All beam geometry is built relative to the entity's interpolated position, because the pose
     * stack passed in is already placed at the entity.
     */
    private void beam(EmberHeart e, class_243 end, float pt, class_4587 pose, class_4597 buf) {
        float bodyYaw = class_3532.method_17821(pt, e.field_6220, e.field_6283);
        // The beam starts at a point on the body chain, in the entity's local space.
        java.util.List<class_630> chain = model.chain("body");
        if (chain.isEmpty()) return;
        Vector3f m = model.modelPoint(chain, 0, -20.9f, -22.6f);
        class_243 at = e.method_30950(pt);
        // The start point is placed around the zero origin instead of the world position, and end
        // is shifted by at on the next line, so both share the same entity-relative frame.
        class_243 start = BeastModel.toWorld(m, class_243.field_1353, bodyYaw);
        end = end.method_1020(at);
        float age = e.field_6012 + pt;
        // Every layer's width is scaled by this pulse, which swings between 0.92 and 1.08.
        float pulse = 1f + 0.08f * class_3532.method_15374(age * 1.9f);

        // Core, flame and swirl layers.
        prism(buf.method_73477(class_12249.method_75988(BEAM_CORE, false)), pose, start, end, 0.11f * pulse, age * 4f, -age * 0.25f, 0xFF, 0xFF, 0xFF, 0xFF);
        // The flame texture cycles through four frames, each held for two ticks. At age 5.3,
        // (int)5.3 / 2 % 4 = 2, so frame 2 is used.
        class_2960 flame = class_2960.method_60655("bestiary", "textures/entity/beast/fireball_fire_" + ((int)age / 2 % 4) + ".png");
        // The three prisms are nested: core 0.11, flame 0.3 and swirl 0.55 wide. They spin at
        // different rates and directions and carry different alpha.
        prism(buf.method_73477(class_12249.method_76002(flame)), pose, start, end, 0.3f * pulse, age * 7f, -age * 0.6f, 0xFF, 0xFF, 0xFF, 0xE6);
        prism(buf.method_73477(class_12249.method_75974(BEAM_SWIRL, -age * 0.02f % 1f, age * 0.05f % 1f)), pose, start, end, 0.55f * pulse, -age * 5f, 0f, 0xE6, 0x5A, 0x1E, 0x6E);

        // Ember strands and rings, drawn as camera-facing strips into one buffer.
        class_243 eye = field_4676.field_4686.method_71156().method_1020(at);
        class_4588 vc = buf.method_73477(class_12249.method_76003());
        Matrix4f mx = pose.method_23760().method_23761();
        class_243 d = end.method_1020(start);
        double len = d.method_1033();
        class_243 dir = d.method_1021(1 / len), u = dir.method_1036(new class_243(0, 1, 0));
        // When the beam is nearly vertical, its cross product with the up axis is almost zero, so
        // the x axis is used to build the side vector instead.
        if (u.method_1027() < 1e-4) u = dir.method_1036(new class_243(1, 0, 0));
        u = u.method_1029();
        // u and v form an orthonormal pair perpendicular to the beam. The coils and rings are laid
        // out in that plane.
        class_243 v = dir.method_1036(u).method_1029();
        // There are four segments per block, with at least 12. A 10-block beam uses 40.
        int n = Math.max(12, (int)(len * 4));
        // Three ember strands coiling around the beam.
        for (int strand = 0; strand < 3; strand++) {
            class_243 prev = null;
            for (int i = 0; i <= n; i++) {
                double s = (double)i / n;
                // The three strands are spaced 120 degrees apart. The angle winds 1.6 radians per
                // block along the beam and drifts with age, so the coils appear to turn.
                double ang = s * len * 1.6 - age * 0.45 + strand * Math.PI * 2 / 3;
                // The coil radius wobbles between 0.36 and 0.48 along the beam and over time.
                double rad = 0.42 + 0.06 * Math.sin(s * 9 + age * 0.3);
                class_243 p = start.method_1019(d.method_1021(s))
                    .method_1019(u.method_1021(Math.cos(ang) * rad)).method_1019(v.method_1021(Math.sin(ang) * rad));
                if (prev != null) {
                    // Each segment gets two strips: a wide, dim orange halo, then a narrow,
                    // brighter core drawn over it.
                    glowStrip(vc, mx, eye, prev, p, 0.07f, 1f, 0.45f, 0.1f, 0.35f);
                    glowStrip(vc, mx, eye, prev, p, 0.025f, 1f, 0.85f, 0.45f, 0.95f);
                }
                prev = p;
            }
        }
        // Four rings sliding along the beam toward the target.
        for (int k = 0; k < 4; k++) {
            // The rings start a quarter of the beam apart and wrap at 1. Each moves 0.035 of the
            // beam per tick, so one crossing takes about 29 ticks.
            double s = (age * 0.035 + k / 4.0) % 1.0;
            class_243 c = start.method_1019(d.method_1021(s));
            class_243 prev = null;
            // A ring is 0.5 wide at either end and 0.75 at the middle. The alpha below uses the
            // same sine, so rings fade out at both ends.
            float rr = 0.5f + 0.25f * (float)Math.sin(s * Math.PI);
            // There are 17 points, because i = 16 lands back on i = 0 and closes the loop with 16
            // segments.
            for (int i = 0; i <= 16; i++) {
                double ang = i * Math.PI * 2 / 16;
                class_243 p = c.method_1019(u.method_1021(Math.cos(ang) * rr)).method_1019(v.method_1021(Math.sin(ang) * rr));
                if (prev != null) glowStrip(vc, mx, eye, prev, p, 0.04f, 1f, 0.6f, 0.2f, 0.7f * (float)Math.sin(s * Math.PI));
                prev = p;
            }
        }
        // Flares at the start and at the target.
        flare(vc, mx, eye, start, 0.7f * pulse, 1f, 0.8f, 0.4f);
        // The flare at the target is nearly twice the size of the one at the start and has a
        // deeper orange.
        flare(vc, mx, eye, end, 1.3f * pulse, 1f, 0.55f, 0.15f);
    }

    /** A camera-facing ribbon strip between two points (one segment of a flame). */
    private static void glowStrip(class_4588 vc, Matrix4f m, class_243 eye, class_243 p, class_243 q,
                                  float w, float r, float g, float b, float al) {
        // The side offset is perpendicular to both the segment and the line from the eye to its
        // midpoint, with length w. That turns the ribbon toward the viewer.
        class_243 side = q.method_1020(p).method_1036(p.method_1019(q).method_1021(0.5).method_1020(eye)).method_1029().method_1021(w);
        // A zero-length segment, or one pointing straight at the eye, gives a non-finite
        // normalised vector, so it is dropped.
        if (!Double.isFinite(side.field_1352)) return;
        class_243[] c = {p.method_1020(side), p.method_1019(side), q.method_1019(side), q.method_1020(side)};
        // The order 0,1,2,3 then 3,2,1,0 writes the same quad in both windings, so it is visible
        // whichever face culling keeps.
        for (int i : new int[]{0, 1, 2, 3, 3, 2, 1, 0})
            vc.method_22918(m, (float)c[i].field_1352, (float)c[i].field_1351, (float)c[i].field_1350).method_22915(r, g, b, al);
    }

    /** A camera-facing flare of three stacked discs, the innermost washed to white. */
    private static void flare(class_4588 vc, Matrix4f m, class_243 eye, class_243 c, float size, float r, float g, float b) {
        // The disc plane is built perpendicular to the direction from the eye to the centre, so
        // the flare always faces the viewer.
        class_243 f = c.method_1020(eye).method_1029(), u = new class_243(0, 1, 0).method_1036(f).method_1029(), v = f.method_1036(u).method_1029();
        // Each entry holds a radius factor and an alpha: an outer faint disc and a middle disc,
        // with the small inner one the most opaque.
        float[][] layers = {{1.0f, 0.25f}, {0.6f, 0.35f}, {0.3f, 0.7f}};
        for (int L = 0; L < layers.length; L++) {
            float rr = size * layers[L][0], al = layers[L][1];
            // With k = 1, each channel becomes c + (1 - c) = 1, which is white. With k = 0, the
            // colour passes through unchanged.
            float k = L == 2 ? 1f : 0f; // innermost layer washes to white-hot
            for (int i = 0; i < 12; i++) {
                double a0 = i * Math.PI * 2 / 12, a1 = (i + 1) * Math.PI * 2 / 12;
                class_243 p = c.method_1019(u.method_1021(Math.cos(a0) * rr)).method_1019(v.method_1021(Math.sin(a0) * rr));
                class_243 q = c.method_1019(u.method_1021(Math.cos(a1) * rr)).method_1019(v.method_1021(Math.sin(a1) * rr));
                // Each of the 12 wedges is written as two degenerate quads, (c,p,q,q) and
                // (c,q,p,p). Together they form the same triangle in both windings.
                for (class_243 x : new class_243[]{c, p, q, q, c, q, p, p})
                    vc.method_22918(m, (float)x.field_1352, (float)x.field_1351, (float)x.field_1350)
                        .method_22915(r + (1f - r) * k, g + (1f - g) * k, b + (1f - b) * k, al);
            }
        }
    }

    /** A four-sided textured prism between two points, spun about its axis. */
    private static void prism(class_4588 vc, class_4587 pose, class_243 start, class_243 finish,
                              float w, float spin, float scroll, int r, int g, int bl, int al) {
        class_243 d = finish.method_1020(start);
        double len = d.method_1033();
        // Beams shorter than 0.1 are skipped, which also avoids dividing by a near-zero length on
        // the next line.
        if (len < 0.1) return;
        d = d.method_1021(1 / len);
        // The helper axis is switched to x when the beam is within about 25 degrees of vertical,
        // so the cross product below cannot collapse.
        class_243 up = Math.abs(d.field_1351) > 0.9 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
        class_243 u = d.method_1036(up).method_1029(), v = d.method_1036(u).method_1029();
        double s = Math.toRadians(spin), cs = Math.cos(s), sn = Math.sin(s);
        // u and v are rotated by spin degrees around the beam axis. This turns the whole
        // cross-section over time.
        class_243 u2 = u.method_1021(cs).method_1019(v.method_1021(sn)), v2 = v.method_1021(cs).method_1020(u.method_1021(sn));
        // The four corners go in order around a square cross-section whose corners lie w·√2 from
        // the axis.
        class_243[] c = {u2.method_1019(v2).method_1021(w), u2.method_1020(v2).method_1021(w),
            u2.method_1021(-1).method_1020(v2).method_1021(w), v2.method_1020(u2).method_1021(w)};
        // The texture repeats every two blocks along the beam, and scroll shifts it. With len 6
        // and scroll 0, v runs from 0 to 3.
        float v0 = scroll, v1 = scroll + (float)len * 0.5f;
        class_4587.class_4665 last = pose.method_23760();
        // Side k joins corner k to corner k + 1, and the modulo wraps the last side back to corner
        // 0.
        for (int k = 0; k < 4; k++) {
            class_243 p = c[k], q = c[(k + 1) % 4];
            vertex(vc, last, start.method_1019(p), r, g, bl, al, 0, v0);
            vertex(vc, last, start.method_1019(q), r, g, bl, al, 1, v0);
            vertex(vc, last, finish.method_1019(q), r, g, bl, al, 1, v1);
            vertex(vc, last, finish.method_1019(p), r, g, bl, al, 0, v1);
        }
    }

    private static void vertex(class_4588 vc, class_4587.class_4665 last, class_243 p, int r, int g, int b, int a, float u, float v) {
        // Each vertex gets its position through the pose entry, then a colour, uv, overlay, a
        // constant light value and an upward normal in that order.
        vc.method_56824(last, (float)p.field_1352, (float)p.field_1351, (float)p.field_1350)
            .method_1336(r, g, b, a).method_22913(u, v).method_22922(class_4608.field_21444)
            .method_60803(0xF000F0).method_60831(last, 0, 1, 0);
    }

    @Override
    protected float getFlipDegrees(EmberHeart e) { return 0f; }

    /**
     * Ground contact: moves the body and legs so that the lowest corner of the
     * leg boxes rests on the floor. Skipped while dying or asleep.
     */
    static void plant(BeastModel<?> m, EmberHeart e, float age, float pt) {
        // Grounding is skipped when there is no body bone, while dying and while asleep, because
        // those poses set their own height.
        if (!m.has("body") || e.field_6213 > 0 || e.asleep()) return;
        // lowest holds the largest y found on any leg box corner. If no box belongs to a leg bone,
        // it stays at the sentinel and the check below returns.
        float lowest = -1e9f;
        for (BeastModel.Box b : BeastModel.boxes(NAME)) {
            if (!b.bone().startsWith("leg")) continue;
            java.util.List<class_630> chain = m.chain(b.bone());
            // Bits 0, 1 and 2 of i choose whether the x, y and z size is added, visiting all eight
            // corners. For example, i = 6 gives (ox, oy + sy, oz + sz).
            for (int i = 0; i < 8; i++)
                lowest = Math.max(lowest, m.modelPoint(chain, b.ox() + ((i & 1) == 0 ? 0 : b.sx()),
                    b.oy() + ((i & 2) == 0 ? 0 : b.sy()), b.oz() + ((i & 4) == 0 ? 0 : b.sz())).y());
        }
        if (lowest < -1e8f) return;
        // Bring the lowest point to y = 24, by at most 20 units either way.
        float gap = class_3532.method_15363(24f - lowest, -20f, 20f);
        // Gaps under 0.05 are ignored, so tiny differences do not make the body jitter.
        if (Math.abs(gap) < 0.05f) return;
        // The body and both legs shift by the same amount, so the legs stay attached to the body.
        for (String bone : new String[]{"body", "leg1", "leg-1"}) m.bone(bone).field_3656 += gap;
    }

    /**
     * This is a smoothstep on a clamped input. 0 maps to 0, 0.25 to 0.15625, 0.5 to 0.5, and
     * anything at or above 1 to 1. This is why the phase ramps below hold flat outside their
     * window.
     */
    private static float ease(float x) {
        x = class_3532.method_15363(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /**
     * Rotations are added, not set, so every call made in the same frame stacks on the bone. A
     * missing bone is ignored.
     */
    private static void rot(BeastModel<?> m, String b, float x, float y, float z) {
        class_630 p = m.bone(b);
        if (p == null) return;
        p.field_3654 += x;
        p.field_3675 += y;
        p.field_3674 += z;
    }

    /**
     * The arms mirror each other: raise tilts both back by the same amount, while spread gets
     * opposite z signs so they open outward together.
     */
    private static void arms(BeastModel<?> m, float raise, float spread, float elbow) {
        rot(m, "arm-1", -raise, 0, spread);
        rot(m, "arm1", -raise, 0, -spread);
        rot(m, "fore-1", -elbow, 0, 0);
        rot(m, "fore1", -elbow, 0, 0);
    }

    /** Final pose of a dead Beast: tipped over, arms braced, legs folded. */
    static void dead(BeastModel<?> m) {
        if (!m.has("body")) return;
        rot(m, "body", 1.15f, 0, 0);
        m.bone("body").field_3656 += 16f;
        m.bone("body").field_3655 -= 6f;
        arms(m, 1.3f, 0.5f, -0.4f);
        rot(m, "head", 0.3f, 0.4f, 0);
        rot(m, "leg-1", -0.9f, 0, 0.2f);
        rot(m, "leg1", -0.7f, 0, -0.15f);
    }

    /** Per-entity mood tracking: current mood, previous mood, and the age at which it changed. */
    private static final Map<Integer, float[]> MOODS = new HashMap<>();

    static void pose(BeastModel<?> m, EmberHeart e, float age, float pt) {
        if (!m.has("body")) return;
        float t = e.time(pt);
        float walk = e.field_42108.method_48572(pt);
        // Speed is capped at 1, so fast movement cannot push the walk swing past its full
        // amplitude.
        float speed = Math.min(1f, e.field_42108.method_48570(pt));

        // Walk cycle: legs and arms swing against each other, scaled by speed.
        float sw = class_3532.method_15374(walk * 0.5f) * 0.45f * speed;
        rot(m, "leg-1", sw, 0, 0);
        rot(m, "leg1", -sw, 0, 0);
        rot(m, "arm-1", -sw * 0.7f, 0, 0); // the weight shifts with the step...
        rot(m, "arm1", sw * 0.7f, 0, 0);
        rot(m, "body", 0.03f * class_3532.method_15374(age * 0.06f), 0, 0.04f * sw); // measured gait
        // Each step drops the body a little as the foot takes weight.
        float step = class_3532.method_15379(class_3532.method_15374(walk * 0.5f));
        // step is |sin|, so the added offset is largest (1.6 at full speed) when the legs cross
        // and zero at the extremes of the stride.
        m.bone("body").field_3656 += (1f - step) * 1.6f * speed;
        // Chest roll, head counter-roll, and the forearms trailing the swing.
        rot(m, "body", 0.05f * step * speed, 0.06f * class_3532.method_15374(walk * 0.5f) * speed,
            0.05f * class_3532.method_15374(walk * 0.5f) * speed);
        rot(m, "head", -0.05f * step * speed, -0.06f * class_3532.method_15374(walk * 0.5f) * speed,
            -0.04f * class_3532.method_15374(walk * 0.5f) * speed);
        // Only the positive part of sw reaches this forearm and only the negative part reaches the
        // other. Each bends in its own half of the cycle.
        rot(m, "fore-1", -0.25f * Math.max(0, sw) * speed, 0, 0); // arms lag the swing
        rot(m, "fore1", -0.25f * Math.max(0, -sw) * speed, 0, 0);

        // The walk offsets above still apply, but the early return below skips the idle, mood,
        // sleep and state poses while dying.
        if (e.field_6213 > 0) { // dying
            float d = e.field_6213 + pt;
            // Wind-up lean back first.
            float back = ease(d / 8f) * (1f - ease((d - 10f) / 8f));
            rot(m, "body", -0.28f * back, 0, 0);
            rot(m, "head", -0.4f * back, 0, 0);
            arms(m, 0.35f * back, 0.4f * back, 0);
            // The knees find the floor first...
            float knees = Fall.topple(d, 10f, 9f);
            // kneel is damped by a later slump. The drop below uses (1 − kneel · 0.5), so the
            // kneeling and tipping offsets do not fully add up while both are active.
            float kneel = knees * (1f - Fall.slump(d, 30f, 12f));
            m.bone("body").field_3656 += 9f * kneel + 1.6f * Fall.shudder(d, 19f);
            rot(m, "leg-1", -1.3f * kneel, 0, 0.1f * kneel);
            rot(m, "leg1", -1.3f * kneel, 0, -0.1f * kneel);
            rot(m, "body", 0.05f * class_3532.method_15374((d - 19f) * 0.5f) * knees * (1f - Fall.topple(d, 26f, 14f)), 0, 0);
            // ...then the body tips over and settles into the dead pose.
            float over = Fall.topple(d, 26f, 14f);
            rot(m, "body", 1.15f * over, 0, 0);
            m.bone("body").field_3656 += 16f * over * (1f - kneel * 0.5f) + 2f * Fall.shudder(d, 40f);
            m.bone("body").field_3655 -= 6f * over;
            float brace = Fall.slump(d, 28f, 10f);
            arms(m, 1.3f * brace, 0.5f * brace, -0.4f * brace);
            rot(m, "arm-1", 0.08f * Fall.shudder(d, 41f), 0, 0);
            rot(m, "arm1", 0.08f * Fall.shudder(d, 42f), 0, 0);
            float head = Fall.slump(d, 34f, 10f);
            rot(m, "head", 0.3f * head + 0.1f * Fall.shudder(d, 43f), 0.4f * head, 0);
            float legs = Fall.slump(d, 32f, 12f);
            rot(m, "leg-1", -0.9f * legs, 0, 0.2f * legs);
            rot(m, "leg1", -0.7f * legs, 0, -0.15f * legs);
            return;
        }
        // Idle sway runs only when almost stopped and awake. The body's scale field breathes
        // between 0.985 and 1.015.
        if (speed < 0.05f && !e.asleep()) { // standing idle
            rot(m, "body", 0, 0, 0.05f * class_3532.method_15374(age * 0.035f));
            rot(m, "head", 0, 0.35f * class_3532.method_15374(age * 0.017f), 0);
            rot(m, "arm-1", 0.06f * class_3532.method_15374(age * 0.05f), 0, 0);
            rot(m, "arm1", 0.06f * class_3532.method_15374(age * 0.05f + 1.5f), 0, 0);
            m.bone("body").field_37939 = 1f + 0.015f * class_3532.method_15374(age * 0.09f);
        }

        // Mood poses apply only in the walk state, awake, alive and not hunting.
        if (!e.hunting() && !e.asleep() && e.field_6213 == 0 && e.state() == EmberHeart.WALK) { // idle mood poses
            int mood = e.mood();
            float[] r = MOODS.computeIfAbsent(e.method_5628(), k -> new float[]{mood, mood, -999});
            // On a change, the old mood moves to slot 1 and the change age is recorded. since then
            // measures how long the transition has run.
            if (r[0] != mood) { r[1] = r[0]; r[0] = mood; r[2] = age; }
            // Once more than 64 entities are tracked, every entry except the current one is
            // dropped. The others start fresh on their next frame.
            if (MOODS.size() > 64) MOODS.keySet().removeIf(id -> id != e.method_5628());
            float since = age - r[2];
            // Moods 1 and 2 are the lying-down moods.
            boolean down = mood == 1 || mood == 2;
            boolean wasDown = (int) r[1] == 1 || (int) r[1] == 2;
            // w: how far into the lying-down pose; falls in when a lying mood starts,
            // eases out when it ends.
            float w = down ? (wasDown ? 1f : Fall.topple(since, 8f, 14f))
                           : (wasDown ? 1f - ease((since - 6f) / 16f) : 0f);
            // A reach while lying down, a push while getting back up.
            boolean curious = down && !wasDown;
            // reach is a half sine over 22 ticks, peaking at since = 11, and only when lying down
            // has just begun. push does the same over 20 ticks when getting up.
            float reach = curious ? class_3532.method_15374(class_3532.method_15363(since / 22f, 0f, 1f) * (float)Math.PI) : 0f;
            float push = (!down && wasDown) ? class_3532.method_15374(class_3532.method_15363(since / 20f, 0f, 1f) * (float)Math.PI) : 0f;
            arms(m, 0.6f * reach + 0.5f * push, 0.2f * reach, 0.5f * reach + 0.3f * push);
            rot(m, "body", 0.35f * reach + 0.3f * push, 0, 0);
            // The body and both legs drop by the same 15 · w, so the legs stay attached while the
            // knees fold under.
            if (w > 0f) { // lying on the floor
                float br = class_3532.method_15374(age * 0.07f) * w;
                float landing = curious ? Fall.shudder(since, 22f) : 0f; // a small jolt on landing
                m.bone("body").field_3656 += 15f * w + 0.4f * br + 1.2f * landing;
                m.bone("leg-1").field_3656 += 15f * w; m.bone("leg1").field_3656 += 15f * w;
                rot(m, "body", -0.06f * w + 0.015f * br, 0, 0);
                rot(m, "leg-1", -1.48f * w, 0.32f * w, 0.06f * w); // knees out, tucked under the body
                rot(m, "leg1", -1.48f * w, -0.32f * w, -0.06f * w);
                arms(m, 0.28f * w, 0.32f * w, 0.42f * w); // paws brought in
                rot(m, "head", 0.18f * w, 0.35f * class_3532.method_15374(age * 0.012f) * w, 0.05f * class_3532.method_15374(age * 0.009f) * w); // slight lift and a slow scan
                // Mood 2 curls one arm in while lying down.
                if (mood == 2 && down) { float c = ease((since - 24f) / 14f) * (wasDown ? 1 : 1); rot(m, "arm1", -1.0f * c, 0.2f * c, 0.25f * c); rot(m, "fore1", -1.3f * c, 0, 0); rot(m, "body", 0.22f * c, 0, 0); rot(m, "head", -0.12f * c, 0, 0); }
            } else if (mood == 3) { // a slow arm raise every 120 ticks
                // c cycles from 0 to 1 every 120 ticks. The arm rises and falls over the first 84
                // ticks, then rests for 36. At age 42, c = 0.35 and s = 1, the peak.
                float c = (age % 120f) / 120f, s = c < 0.7f ? class_3532.method_15374(c / 0.7f * (float)Math.PI) : 0f;
                rot(m, "arm1", -2.6f * s, 0, -0.4f * s); rot(m, "fore1", -0.9f * s + 0.2f * class_3532.method_15374(age * 0.8f) * s, 0, 0);
                rot(m, "head", 0.3f * s, -0.3f * s, 0); rot(m, "body", 0.1f * s, 0, -0.1f * s);
            }
        }

        // Sleeping returns early, so no attack state pose is layered on top of the tuck.
        if (e.asleep()) { // belly-down tuck
            rot(m, "body", 0.45f, 0, 0);
            m.bone("body").field_3656 += 6f;
            rot(m, "head", 0.5f, 0, 0);
            arms(m, -0.2f, 0.15f, -0.3f);
            return;
        }
        switch (e.state()) {
            case EmberHeart.SLAM -> {
                // up eases in over t 0 to 19, then out over 19 to 24 as down eases in. down fades
                // out over 32 to 44. At t = 21.5, up = 0.5 and down = 0.5.
                float up = t < 19 ? ease(t / 19f) : 1f - ease((t - 24f + 5f) / 5f);
                float down = t < 19 ? 0f : ease((t - 24f + 5f) / 5f) * (1f - ease((t - 24f - 8f) / 12f));
                arms(m, 2.6f * up - 0.4f * down, -0.15f * up, 0.4f * up);
                rot(m, "body", -0.25f * up + 0.35f * down, 0, 0);
            }
            case EmberHeart.ROCKS -> {
                if (t < 20) { // tremble
                    // beat completes two full sine cycles over the 20 ticks. The max calls make
                    // each arm lift on opposite halves of each cycle.
                    float beat = class_3532.method_15374(t / 20f * (float)Math.PI * 4f);
                    rot(m, "arm-1", -1f - 0.35f * Math.max(0, beat), 0, -0.45f);
                    rot(m, "arm1", -1f - 0.35f * Math.max(0, -beat), 0, 0.45f);
                    rot(m, "fore-1", -1.4f, 0, 0);
                    rot(m, "fore1", -1.4f, 0, 0);
                    rot(m, "body", 0.08f * Math.abs(beat), 0, 0);
                    m.bone("body").field_3656 += Math.abs(beat);
                } else { // chest up, arms raised, head thrown back
                    // up eases in over t 20 to 28 and out over 44 to 58.
                    float up = ease((t - 20) / 8f) * (1f - ease((t - 44f) / 14f));
                    arms(m, 2.7f * up, 0.65f * up, 0.25f * up);
                    rot(m, "head", -0.65f * up, 0, 0);
                    rot(m, "body", -0.22f * up, 0, 0);
                    m.bone("body").field_3656 -= 2f * up;
                }
            }
            case EmberHeart.ERUPT -> {
                // The pose eases in over t 0 to 15 and out over 34 to 48.
                float s = ease(t / 15f) * (1f - ease((t - 26f - 8f) / 14f));
                arms(m, 1.4f * s, 0.9f * s, 0.3f * s); // raised arms
                rot(m, "head", -0.5f * s, 0, 0);
                rot(m, "body", -0.2f * s, 0, 0);
            }
            case EmberHeart.COOLED -> { // crouched, breathing deeply
                // The crouch eases in over t 0 to 10 and out over 70 to 80. The breath keeps
                // running throughout, scaled by s.
                float s = ease(t / 10f) * (1f - ease((t - 80f + 10f) / 10f));
                float breath = class_3532.method_15374(age * 0.12f);
                m.bone("body").field_3656 += 9f * s;
                rot(m, "body", (0.3f + 0.03f * breath) * s, 0, 0.05f * s);
                rot(m, "leg-1", -1.3f * s, 0.1f * s, 0);
                rot(m, "leg1", -1.3f * s, -0.1f * s, 0);
                arms(m, -0.15f * s, 0.25f * s, -0.15f * s);
                rot(m, "head", 0.6f * s, 0, 0.1f * s);
                m.bone("body").field_37939 = 1f + 0.02f * breath * s; // the belly working with the breath
            }
            case EmberHeart.WAKE -> {
                // p runs from 0 to 1 over 40 ticks. The sine terms peak at p = 0.5 and return to
                // 0, so the arms and head end back at rest.
                float p = ease(t / 40f);
                rot(m, "body", 0.45f * (1f - p) - 0.2f * class_3532.method_15374(p * (float)Math.PI), 0, 0);
                m.bone("body").field_3656 += 6f * (1f - p);
                arms(m, 1.2f * class_3532.method_15374(p * (float)Math.PI), 0.5f * class_3532.method_15374(p * (float)Math.PI), 0);
                rot(m, "head", -0.5f * class_3532.method_15374(p * (float)Math.PI), 0, 0);
            }
            case EmberHeart.SMOKE -> {
                // The crouch eases in over t 0 to 12 and out over 68 to 80. The heave only starts
                // after t = 16.
                float s = ease(t / 12f) * (1f - ease((t - 80f + 12f) / 12f));
                float heave = t > 16f ? class_3532.method_15374((t - 16f) * 0.45f) : 0f; // slow heave
                rot(m, "body", (0.75f + 0.06f * heave) * s, 0, 0); // deep crouch
                m.bone("body").field_3656 += (5f + heave) * s;
                rot(m, "head", 0.45f * s, 0, 0);
                arms(m, 0.9f * s, -0.55f * s, 1.3f * s); // paws together, drawn in
                rot(m, "leg-1", -0.5f * s, 0, 0.1f * s);
                rot(m, "leg1", -0.5f * s, 0, -0.1f * s);
                // Two scale fields of the body are set together from the heave, by up to 5% at
                // full crouch.
                m.bone("body").field_37938 = m.bone("body").field_37940 = 1f + 0.05f * heave * s;
            }
            case EmberHeart.FLAME -> {
                // The pose eases in over t 0 to 16 and out over 58 to 66.
                float s = ease(t / 16f) * (1f - ease((t - 66f + 8f) / 8f));
                rot(m, "head", 0.35f * s + 0.04f * class_3532.method_15374(age * 1.3f) * s, 0.15f * class_3532.method_15374(age * 0.2f) * s, 0);
                rot(m, "body", 0.25f * s, 0, 0);
                arms(m, 0.4f * s, 0.6f * s, 0.3f * s);
            }
            case EmberHeart.RUPTURE -> { // arms up, then a slam down
                float up = ease(t / 18f);
                // up fills over t 0 to 18, down over 18 to 22, and rel releases everything over 40
                // to 50.
                float down = ease((t - 22f + 4f) / 4f);
                float rel = 1f - ease((t - 50f + 10f) / 10f);
                arms(m, (2.4f * up - 2.9f * down) * rel, -0.2f * up * rel, 0.3f * rel); // paws over the head
                rot(m, "body", (-0.2f * up + 0.75f * down) * rel, 0, 0);
                m.bone("body").field_3656 += 7f * down * rel;
                rot(m, "leg-1", -1.1f * down * rel, 0, 0.1f * down * rel);
                rot(m, "leg1", 0.35f * down * rel, 0, 0);
                rot(m, "head", -0.3f * down * rel, 0, 0);
                // The side-to-side jitter starts only once the slam is almost complete.
                if (down > 0.9f) m.bone("body").field_3657 += 0.25f * class_3532.method_15374(age * 2.1f) * rel;
            }
            case EmberHeart.BACKHAND -> { // a half turn with one arm out, then back
                // Before t = 14 the body turns up to half a circle. After that, the second branch
                // eases the arm and head back over 14 more ticks.
                float in = ease(t / 14f), out = 1f - ease((t - 14f) / 14f);
                if (t < 14f) { rot(m, "body", 0, -(float)Math.PI * in, 0.08f * in); rot(m, "arm1", -1.2f * in, 0, 1.4f * in); rot(m, "fore1", -0.3f * in, 0, 0); rot(m, "head", 0, -0.5f * in, 0); }
                else { rot(m, "body", 0, 0.25f * out, 0); rot(m, "arm1", -1.2f * out, 0, 1.4f * out); rot(m, "head", 0.1f * out, 0, 0); }
            }
            case EmberHeart.CHARGE -> { // crouch, then a run
                // The crouch builds over t 0 to 24, holds through the run window of 24 to 54, and
                // eases out by 66.
                float crouch = ease(t / 24f) * (1f - ease((t - 24f - 30f) / 12f));
                boolean running = t >= 24f && t < 54f;
                float stride = running ? class_3532.method_15374(age * 0.9f) : 0f;
                rot(m, "body", 0.55f * crouch, 0, 0.06f * stride);
                m.bone("body").field_3656 += 3f * crouch;
                rot(m, "head", -0.35f * crouch, 0, 0);
                arms(m, -0.7f * crouch, 0.35f * crouch, 0.4f * crouch);
                rot(m, "leg-1", 0.7f * stride - 0.2f * crouch, 0, 0);
                rot(m, "leg1", -0.7f * stride - 0.2f * crouch, 0, 0);
                if (!running && t < 24f) m.bone("body").field_3657 += 0.3f * class_3532.method_15374(age * 1.7f) * crouch; // quivering before release
            }
            case EmberHeart.BEAM -> { // breath beam: head back, shaking while firing
                float s = ease(t / 14f) * (1f - ease((t - 112f + 14f) / 14f));
                boolean firing = t >= 34f && t < 94f;
                // Before firing, the shake grows linearly with t / 34. While firing it is stronger
                // and faster, and after t = 94 it stops.
                float shake = firing ? 0.03f * class_3532.method_15374(age * 2.3f) : (t < 34f ? 0.015f * class_3532.method_15374(age * 3.1f) * t / 34f : 0f);
                rot(m, "body", (-0.3f + shake) * s, 0, 0);
                rot(m, "head", -0.5f * s, 0, 0);
                arms(m, -0.55f * s, 1.05f * s, 0.7f * s); // paws set wide
                rot(m, "leg-1", 0.25f * s, 0, 0.08f * s);
                rot(m, "leg1", -0.2f * s, 0, -0.08f * s);
            }
            case EmberHeart.TIDE -> { // a brief rise, then a long low crouch
                float up = ease(t / 14f) * (1f - ease((t - 14f) / 8f));
                // up rises over t 0 to 14 and falls over 14 to 22. down builds over 16 to 22 and
                // eases out over 104 to 120.
                float down = ease((t - 16f) / 6f) * (1f - ease((t - 120f + 16f) / 16f));
                arms(m, -1.9f * up + 0.4f * down, 0.3f * up, 0.6f * down);
                rot(m, "body", 0.45f * down - 0.15f * up, 0, 0);
                m.bone("body").field_3656 += 6f * down;
                rot(m, "head", 0.2f * down - 0.3f * up, 0, 0);
            }
            case EmberHeart.ECLIPSE -> {
                // The pose eases in over t 0 to 10 and out over 34 to 44.
                float s = ease(t / 10f) * (1f - ease((t - 44f + 10f) / 10f));
                rot(m, "body", 0.35f * s, 0, 0);
                arms(m, -0.3f * s, 0.9f * s, 0.2f * s); // splayed arms
                rot(m, "head", 0.3f * s, 0, 0);
                m.bone("body").field_3657 += 0.2f * class_3532.method_15374(age * 2.1f) * s;
            }
            default -> {}
        }
    }

    /**
     * Fullbright glow texture drawn over the model: dim in state 4, a slow pulse
     * while asleep, full brightness in state 11, a faster flicker otherwise.
     */
    private static final class Glow extends RenderLayer<EmberHeart, BeastModel<EmberHeart>> {
        Glow(RenderLayerParent<EmberHeart, BeastModel<EmberHeart>> parent) { super(parent); }

        @Override
        public void render(class_4587 pose, class_4597 buf, int light, EmberHeart e,
                           float limbSwing, float limbSwingAmount, float pt, float age, float yaw, float pitch) {
            // The pass is skipped whenever e.method_5767() returns true.
            if (e.method_5767()) return;
            // Brightness is fixed at 0.3 in the cooled state and 1 in the beam state. It swings
            // between 0.35 and 0.55 while asleep, and between 0.7 and 1.0 otherwise.
            float k = e.state() == EmberHeart.COOLED ? 0.3f : e.asleep()
                ? 0.45f + 0.1f * class_3532.method_15374(age * 0.05f)
                : e.state() == EmberHeart.BEAM ? 1f : 0.85f + 0.15f * class_3532.method_15374(age * 0.2f);
            // k becomes an opaque grey tint. For k = 0.85, each channel is (int)216.75 = 216,
            // giving 0xFFD8D8D8.
            int c = 0xFF000000 | ((int)(255 * k) << 16) | ((int)(255 * k) << 8) | (int)(255 * k);
            // The glow texture follows the entity's stage, like the base skin, and is drawn with
            // the fixed light value and tint c.
            getParentModel().renderToBuffer(pose,
                buf.method_73477(class_12249.method_76014(BeastModel.glowTexture(NAME, BeastModel.stage(e)))),
                0xF00000, class_4608.field_21444, c);
        }
    }
}
