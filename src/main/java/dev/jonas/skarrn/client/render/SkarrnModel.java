/*
 * Poses and draws an antlered four-legged creature from a rig and clip set supplied by
 * SkarrnAssets, rebuilding its part tree lazily whenever the asset generation changes. Each frame,
 * setupAnim resets every part and fills an environment array with time, gait, head and
 * action-blend inputs. It adds the clip's per-bone output onto the parts, then bends the legs and
 * tilts the body to match per-leg foot heights kept on the entity. The same baked tree is walked
 * with a pose to turn bone-local points into world positions for antler tips, broken stumps and
 * attached part entities. Render passes and a broken-antler mask write flags on separate sets of
 * parts, so antlers can be drawn apart from the body.
 */
package dev.jonas.skarrn.client.render;

import dev.jonas.skarrn.client.rig.AnimSet;
import dev.jonas.skarrn.client.rig.RigDef;
import dev.jonas.skarrn.client.rig.SkarrnAssets;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.client.legacy.EntityModel;

/**
 * The Skarrn model — bones from {@link RigDef}, wears the clip.
 * No rig means invisible, no clip means a statue (with the per-bone
 * base frames intact).
 */
public class SkarrnModel extends EntityModel<SkarrnEntity> {
    /**
     * Selects what applyPass shows: BODY hides every antler root, the two side passes show only
     * that side's roots, and ANTLERS and ALL show every root; the three antler passes also set
     * field_38456 on each non-antler part.
     */
    public enum Pass { BODY, ANTLERS, LEFT_ANTLER, RIGHT_ANTLER, ALL }
    // ── antler reveal passes ──────────────────────────────────────────
    private net.minecraft.class_630[] antlerRoots = new net.minecraft.class_630[0];
    /**
     * Every baked part except antler bones and whatever method_32088 yields below them; rebuilt
     * with the rig.
     */
    private net.minecraft.class_630[] nonAntler = new net.minecraft.class_630[0];
    /**
     * Parallel to antlerRoots: true where the root's name starts with antler_l_, so any other
     * antler root counts as right.
     */
    private boolean[] rootIsLeft = new boolean[0];
    private Pass pass = Pass.BODY;

    // ── rig + clip ────────────────────────────────────────────────────
    private int builtGeneration = -1;
    /**
     * Null while SkarrnAssets has no rig; setupAnim, poseCorpse and renderToBuffer then return
     * without doing anything.
     */
    private net.minecraft.class_630 root;
    private net.minecraft.class_630[] allParts = new net.minecraft.class_630[0];
    private AnimSet anim;
    /**
     * Indexed like anim.boneNames; an entry is null where the rig has no part of that name, and
     * apply skips it.
     */
    private net.minecraft.class_630[] driven = new net.minecraft.class_630[0];
    /**
     * Clip output, six values per driven bone: three rotations, then three translations, filled by
     * anim.evaluate.
     */
    private double[] out = new double[0];

    /**
     * Rebuilds the derived arrays only when SkarrnAssets.generation() differs from the last one
     * seen, so the -1 start makes the first call build unless the generation is itself -1. The
     * generation is stored before the rig check, so a missing rig is not looked for again until
     * the generation moves.
     */
    private void ensureBuilt() {
        int gen = SkarrnAssets.generation();
        if (gen == builtGeneration) return;
        builtGeneration = gen;
        dev.jonas.skarrn.client.rig.RigDef rig = SkarrnAssets.rig();
        // Without a rig only root is cleared; the other arrays keep their old contents, and every
        // caller checks root first.
        if (rig == null) { root = null; return; }
        dev.jonas.skarrn.client.rig.RigDef.Baked baked = rig.bake();
        root = baked.root();
        allParts = root.method_32088().toArray(net.minecraft.class_630[]::new);

        // antler pass roots = the shed points — cascading branches
        // vanish with their parents
        java.util.List<net.minecraft.class_630> roots = new java.util.ArrayList<>();
        java.util.List<Boolean> left = new java.util.ArrayList<>();
        // Starts as all parts and loses each part that method_32088 yields for every antler bone,
        // leaving the body set used by antler-only passes.
        java.util.List<net.minecraft.class_630> others
                = new java.util.ArrayList<>(java.util.List.of(allParts));
        for (java.util.Map.Entry<String, net.minecraft.class_630> entry : baked.parts().entrySet()) {
            if (!entry.getKey().startsWith("antler_")) continue;
            entry.getValue().method_32088().forEach(others::remove);
            String parent = rig.parentOf(entry.getKey());
            // A null parent does not skip here, so a parentless antler bone counts as a root too.
            if (parent != null && parent.startsWith("antler_")) continue;
            roots.add(entry.getValue());
            left.add(entry.getKey().startsWith("antler_l_"));
        }
        antlerRoots = roots.toArray(net.minecraft.class_630[]::new);
        rootIsLeft = new boolean[left.size()];
        for (int i = 0; i < rootIsLeft.length; i++) rootIsLeft[i] = left.get(i);
        nonAntler = others.toArray(net.minecraft.class_630[]::new);
        buildTips(rig, baked);
        // Maps each part name to its ancestry from the topmost bone down to itself, prepended one
        // parent at a time: for c under b under a the chain is [a, b, c]. Unlike the tip and stump
        // chains, these do not start with baked.root().
        chains.clear();
        for (java.util.Map.Entry<String, net.minecraft.class_630> entry : baked.parts().entrySet()) {
            java.util.List<net.minecraft.class_630> chain = new java.util.ArrayList<>();
            String name = entry.getKey();
            while (name != null) {
                chain.add(0, baked.parts().get(name));
                name = rig.parentOf(name);
            }
            chains.put(entry.getKey(), chain.toArray(net.minecraft.class_630[]::new));
        }
        // Applies the current pass to the freshly baked parts, since setPass returns early when
        // the pass is unchanged.
        applyPass();

        anim = SkarrnAssets.anim();
        if (anim != null) {
            // anim.boneNames fixes the slot order: driven[i] and out[6*i] to out[6*i+5] both
            // belong to the i-th name.
            driven = new net.minecraft.class_630[anim.boneNames.size()];
            for (int i = 0; i < driven.length; i++)
                driven[i] = baked.parts().get(anim.boneNames.get(i));
            out = new double[driven.length * 6];
        } else {
            // out keeps its old contents, because apply is only reached after an anim null check.
            driven = new net.minecraft.class_630[0];
        }
    }

    @Override
    public void setupAnim(dev.jonas.skarrn.entity.SkarrnEntity entity, float limbSwing,
            float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        ensureBuilt();
        if (root == null) return;
        // method_41923 on every part gives the base frames that the statue case keeps. Apply and
        // standOnGround only add to or subtract from part values, so they need this starting point
        // each frame or offsets would pile up.
        for (net.minecraft.class_630 part : allParts) part.method_41923();
        if (anim == null) return;  // statue: base frames only

        float partial = ageInTicks - entity.field_6012;   // the honest
        double[] env = anim.newEnv();                      // per-frame partial
        // Slots 0 to 8 are fixed inputs: time as ageInTicks / 20, interpolated gait distance and
        // speed, head yaw and pitch, trot and gallop amounts, turn rate and turn distance.
        // Per-action slots are written by clipInputs.
        env[0] = ageInTicks / 20.0;
        env[1] = net.minecraft.class_3532.method_16436(partial, entity.gaitDistO, entity.gaitDist);
        env[2] = net.minecraft.class_3532.method_16439(partial, entity.gaitSpeedO, entity.gaitSpeed);
        env[3] = -netHeadYaw;                                     // ° left+
        env[4] = headPitch;                                       // ° up+
        env[5] = net.minecraft.class_3532.method_16439(partial, entity.trotAmtO, entity.trotAmt);
        env[6] = net.minecraft.class_3532.method_16439(partial, entity.gallopAmtO, entity.gallopAmt);
        env[7] = net.minecraft.class_3532.method_16439(partial, entity.turnRateO, entity.turnRate);
        env[8] = net.minecraft.class_3532.method_16436(partial, entity.turnDistO, entity.turnDist);
        // The clip must be evaluated first, because standOnGround layers its leg and body
        // correction on top of the clip pose.
        clipInputs(entity, partial, env);
        apply(env);
        standOnGround(entity, partial);
    }

    /** plants the legs on the ground after the clip: the body drops and
     *  tilts with the foot heights, and each leg bends its knee to reach
     *  its own foot height. */
    private void standOnGround(dev.jonas.skarrn.entity.SkarrnEntity e, float pt) {
        // d holds the interpolated foot heights in leg order front left, front right, hind left,
        // hind right, matching the bone names picked below.
        float[] d = new float[4];
        float mean = 0;
        for (int i = 0; i < 4; i++) {
            d[i] = net.minecraft.class_3532.method_16439(pt, e.legYO[i], e.legY[i]);
            mean += 0.25f * d[i];
        }
        // Example: d = {0.2, 0.2, 0, 0} gives mean 0.1, fwd 0.2 and hind 0, so the slope passed to
        // method_15350 is 0.2 / 2.18 ≈ 0.092.
        float fwd = (d[0] + d[1]) * 0.5f, hind = (d[2] + d[3]) * 0.5f;
        double zF = 0.81,                   // front / hind leg pivot offsets
               zH = -1.37;                  // along the body
        double pitch = net.minecraft.class_3532.method_15350(
                (fwd - hind) / 2.18, -0.26, 0.26);   // 2.18 = zF - zH
        // body rides the mean foot drop, tilted with the slope
        float stand = net.minecraft.class_3532.method_15363(mean, -0.45f, 0.35f);
        net.minecraft.class_630 body = part("body");
        if (body != null) {
            // Body pitch uses atan of the slope scaled by 0.7, and the same 0.7 appears per leg
            // below so each hip's expected height follows the tilted body; stand times 16 turns
            // blocks into pixel units.
            body.field_3654 += -(float) java.lang.Math.atan(pitch) * 0.7f;
            body.field_3656 -= stand * 16f;
        }
        // fixed bend per leg: hip and foot turn one way, the knee twice
        // as far back
        for (int i = 0; i < 4; i++) {
            // Legs 0 and 1 are front, 2 and 3 hind; lookup goes through part(), so a bone missing
            // from the clip skips that leg.
            net.minecraft.class_630 hip = part(i < 2 ? (i == 0 ? "front_upper_l" : "front_upper_r")
                    : i == 2 ? "hind_thigh_l" : "hind_thigh_r");
            if (hip == null) continue;
            double zIn = i < 2 ? zF : zH;
            // point is the foot height left after the body drop and the tilt at this leg's pivot
            // offset. With stand 0.1 and slope 0.092, front left gets 0.2 - (0.1 + 0.092 * 0.7 *
            // 0.81) ≈ 0.048.
            float point = (float) (d[i] - (stand + pitch * 0.7 * zIn));
            // foot far below: fall back to a slight fixed bend
            if (d[i] <= -1.35f) point = 0.12f;
            point = net.minecraft.class_3532.method_15363(point, -1.25f, 0.45f);
            // A zero or negative point means no bend: the hip is shifted by point * 16 instead,
            // and the leg is done.
            if (point <= 0) { hip.field_3656 -= point * 16f; continue; }
            net.minecraft.class_630 lower = part(i < 2 ? (i == 0 ? "front_lower_l" : "front_lower_r")
                    : i == 2 ? "hind_shank_l" : "hind_shank_r");
            float reach = (i < 2 ? 39f : 37f) / 16f;     // leg length, px → blocks
            // The bend angle is acos(1 - point / reach). For a front leg reach is 2.4375, so point
            // 0.5 gives 0.795, between the 0.5 and 1.0 passed to method_15363, and a ≈ 0.65 rad.
            float a = (float) java.lang.Math.acos(
                    net.minecraft.class_3532.method_15363(1.0f - point / reach, 0.5f, 1.0f));
            // Front and hind legs bend in opposite directions. Hip and hoof each turn by a and the
            // lower bone by -2a, so the three turns sum to zero.
            float sgn = i < 2 ? -1f : 1f;
            if (lower != null) {
                hip.field_3654 += sgn * a;
                lower.field_3654 -= sgn * 2 * a;
                net.minecraft.class_630 hoof = part(i < 2 ? (i == 0 ? "front_hoof_l" : "front_hoof_r")
                        : i == 2 ? "hind_cannon_l" : "hind_cannon_r");
                if (hoof != null) hoof.field_3654 += sgn * a;
            } else {
                // With no lower bone the leg cannot bend, so the whole hip shifts by point
                // instead.
                hip.field_3656 -= point * 16f;
            }
        }
    }

    /**
     * Finds a bone through the clip's name list rather than the rig, so it returns null without a
     * clip or when the name is absent from anim.boneNames.
     */
    private net.minecraft.class_630 part(String name) {
        if (anim == null) return null;
        int i = anim.boneNames.indexOf(name);
        return i < 0 || i >= driven.length ? null : driven[i];
    }

    /** DEATH clip at its final frame → corpse on the ground. */
    public void poseCorpse() {
        ensureBuilt();
        if (root == null) return;
        for (net.minecraft.class_630 part : allParts) part.method_41923();
        if (anim == null) return;
        double[] env = anim.newEnv();
        dev.jonas.skarrn.entity.SkarrnAction death
                = dev.jonas.skarrn.entity.SkarrnAction.DEATH;
        // Only the DEATH slots are written, at time ticks / 20 with weight 1, seed 0 and param 0,
        // so every other action's slots stay as newEnv made them.
        setClip(env, death, death.ticks / 20.0f, death.ticks, 0, 0, 1.0f);
        apply(env);
    }

    private void apply(double[] env) {

        // evaluate fills out in anim.boneNames order. Rotations pass through RigDef.toModelRot and
        // are added; the X translation is added, while Y and Z are subtracted.
        anim.evaluate(env, out);
        for (int i = 0; i < driven.length; i++) {
            net.minecraft.class_630 part = driven[i];
            if (part == null) continue;
            int base = i * 6;
            float[] rot = RigDef.toModelRot(out[base], out[base + 1], out[base + 2]);
            part.field_3654 += rot[0];
            part.field_3675 += rot[1];
            part.field_3674 += rot[2];
            part.field_3657 += (float) out[base + 3];
            part.field_3656 -= (float) out[base + 4];
            part.field_3655 -= (float) out[base + 5];
        }
    }

    private static void clipInputs(dev.jonas.skarrn.entity.SkarrnEntity e,
            float partial, double[] env) {
        dev.jonas.skarrn.entity.SkarrnAction cur = e.action();
        // since is the tick count from e.switchTime plus partial, divided by 20, so the blend
        // advances smoothly between ticks.
        float since = (e.method_73183().method_75260()
                - e.switchTime + partial) / 20f;
        // switching between resting actions blends much faster than
        // action ↔ rest
        boolean chained = cur.resting() && e.prevAction.resting();
        float fade = chained ? 0.1f : 0.35f;
        // A switchTime equal to Long.MIN_VALUE skips the fade and gives the current action full
        // weight.
        float w = e.switchTime == Long.MIN_VALUE ? 1f
                : net.minecraft.class_3532.method_15363(since / fade, 0f, 1f);
        // Example: with fade 0.35 and since 0.175, w is 0.5 before and after smoothstep; a raw
        // 0.25 becomes 0.0625 * 2.5 = 0.15625.
        w = w * w * (3 - 2 * w);                                  // smoothstep
        if (cur != dev.jonas.skarrn.entity.SkarrnAction.NONE) {
            setClip(env, cur, e.clipTime(e.actionStart(), partial), e.actionLen(),
                    e.actionSeed(), e.actionParam(), w);
        }
        // The outgoing clip gets 1 - w, so the two weights sum to one. It is written only while w
        // < 1 and only when it differs from cur, since both would otherwise share the same slots.
        if (e.prevAction != dev.jonas.skarrn.entity.SkarrnAction.NONE
                && e.prevAction != cur && w < 1f) {
            // the outgoing action keeps playing while it fades out
            setClip(env, e.prevAction, e.clipTime(e.prevStart, partial), e.prevLen,
                    e.prevSeed,
                    e.prevParam, 1f - w);
        }
    }

    private static void setClip(double[] env, dev.jonas.skarrn.entity.SkarrnAction a,
            float t, int lenTicks, int seed, int param, float w) {
        // Each action owns five slots chosen by AnimSet.clipSlot from its ordinal: time, length
        // from lenTicks / 20, weight, seed fraction and param.
        int index = a.ordinal();
        env[AnimSet.clipSlot(index, 0)] = t;
        env[AnimSet.clipSlot(index, 1)] = lenTicks / 20.0;
        env[AnimSet.clipSlot(index, 2)] = w;
        // seed >>> 8 keeps the top 24 bits as an unsigned value, and dividing by 2^24 maps it into
        // [0, 1): seed -1 gives 16777215 / 16777216 ≈ 0.99999994.
        env[AnimSet.clipSlot(index, 3)] = (seed >>> 8) / 16777216.0;
        env[AnimSet.clipSlot(index, 4)] = param;
    }

    // ── antler tips: world positions of the antler ends ──────────────
    // walk root→tip in render space.
    private net.minecraft.class_630[][] tipChains = new net.minecraft.class_630[0][];
    /**
     * tipChains, tipLocal and tipLeft are parallel, one entry per leaf antler bone with at least
     * one cube; each chain starts with baked.root().
     */
    private org.joml.Vector3f[] tipLocal = new org.joml.Vector3f[0];
    private boolean[] tipLeft = new boolean[0];

    // ── broken antlers: stumps stay, branches fall ──
    private net.minecraft.class_630[][] rootChildren = new net.minecraft.class_630[0][];
    private net.minecraft.class_630[][] stumpChains = new net.minecraft.class_630[0][];  // model → stump
    private org.joml.Vector3f[] stumpLocal = new org.joml.Vector3f[0];     // shed point (bone frame)
    /**
     * rootChildren, stumpChains, stumpLocal and stumpLeft are parallel, one entry per antler bone
     * whose parent is a non-antler bone, in rig.bones order.
     */
    private boolean[] stumpLeft = new boolean[0];
    /**
     * Mask last applied by setBroken; buildTips resets it to 0, so after a rebuild the next
     * non-zero mask is applied again.
     */
    private int broken;

    private void buildTips(RigDef rig, RigDef.Baked baked) {
        broken = 0;
        java.util.Set<String> parents = new java.util.HashSet<>();
        // A bone counts as a leaf when its name never appears as another bone's parent.
        for (RigDef.Bone b : rig.bones) if (b.parent() != null) parents.add(b.parent());
        java.util.List<net.minecraft.class_630[]> chains = new java.util.ArrayList<>();
        java.util.List<org.joml.Vector3f> locals = new java.util.ArrayList<>();
        java.util.List<Boolean> lefts = new java.util.ArrayList<>();
        java.util.List<net.minecraft.class_630[]> kids = new java.util.ArrayList<>();
        java.util.List<net.minecraft.class_630[]> stumps = new java.util.ArrayList<>();
        java.util.List<org.joml.Vector3f> stumpTops = new java.util.ArrayList<>();

        for (RigDef.Bone root : rig.bones) {
            if (!root.name().startsWith("antler_")) continue;
            String par = root.parent();
            if (par == null || par.startsWith("antler_")) continue;   // only antler bones on a non-antler parent

            java.util.List<net.minecraft.class_630> childList = new java.util.ArrayList<>();
            for (RigDef.Bone b : rig.bones)
                if (root.name().equals(b.parent())) childList.add(baked.parts().get(b.name()));
            kids.add(childList.toArray(net.minecraft.class_630[]::new));
            java.util.List<net.minecraft.class_630> chain = new java.util.ArrayList<>();
            for (String n = root.name(); n != null; n = rig.parentOf(n))
                chain.add(0, baked.parts().get(n));
            // The stump chain runs from baked.root() through every ancestor down to the stump
            // bone. top(root) below reads its first cube, so a stump bone needs one.
            chain.add(0, baked.root());

            stumps.add(chain.toArray(net.minecraft.class_630[]::new));
            stumpTops.add(top(root));
        }
        stumpLeft = new boolean[kids.size()];
        {
            // A second pass with the same filter and order as the loop above, so stumpLeft[i]
            // lines up with rootChildren[i] and stumpChains[i].
            int si = 0;
            for (RigDef.Bone r : rig.bones) {
                String par = r.parent();
                if (!r.name().startsWith("antler_") || par == null || par.startsWith("antler_")) continue;
                stumpLeft[si++] = r.name().startsWith("antler_l_");
            }
        }
        rootChildren = kids.toArray(net.minecraft.class_630[][]::new);
        stumpChains = stumps.toArray(net.minecraft.class_630[][]::new);
        stumpLocal = stumpTops.toArray(org.joml.Vector3f[]::new);

        for (RigDef.Bone b : rig.bones) {
            if (!b.name().startsWith("antler_")) continue;
            if (parents.contains(b.name())) continue;    // not a leaf
            // Cubeless leaves are skipped because top() reads the first cube.
            if (b.cubes().isEmpty()) continue;
            java.util.List<net.minecraft.class_630> chain = new java.util.ArrayList<>();
            String name = b.name();
            while (name != null) {
                chain.add(0, baked.parts().get(name));
                name = rig.parentOf(name);
            }
            chain.add(0, baked.root());
            chains.add(chain.toArray(net.minecraft.class_630[]::new));
            locals.add(top(b));
            lefts.add(b.name().startsWith("antler_l_"));
        }
        tipChains = chains.toArray(net.minecraft.class_630[][]::new);
        tipLocal = locals.toArray(org.joml.Vector3f[]::new);
        tipLeft = new boolean[lefts.size()];
        for (int i = 0; i < tipLeft.length; i++) tipLeft[i] = lefts.get(i);
    }

    /** first cube's top-centre in the bone's own frame (origin at its
     *  pivot). */
    private static org.joml.Vector3f top(RigDef.Bone b) {
        RigDef.Cube c = b.cubes().get(0);
        float[] p = b.pivot();
        // Example: a cube from (-1, 4, -1), size (2, 6, 2), pivot (0, 4, 0) gives x = 0, y = -(4 +
        // 6 - 4) = -6, z = 1 - 1 = 0, so (0, -0.375, 0) after dividing by 16; Y and Z are negated
        // relative to the cube coordinates.
        return new org.joml.Vector3f(c.from()[0] - p[0] + c.size()[0] / 2,
                -(c.from()[1] + c.size()[1] - p[1]),
                -(c.from()[2] - p[2]) - c.size()[2] / 2)
                .div(16);    // bone-frame px → model
    }

    /** bit 1 = left, bit 2 = right: hide a side's branches above its
     *  stump. Does nothing if the mask is unchanged, so it's safe to
     *  call every frame. */
    public void setBroken(int mask) {
        if (mask == broken) return;
        broken = mask;
        // Only the direct children of each stump get field_3665 = !gone, never the stump root.
        // applyPass, which writes the same flag on antler roots, is therefore not undone.
        for (int i = 0; i < rootChildren.length; i++) {
            // Example: mask 3 sets both bits, so stumps on both sides hide their children; mask 1
            // hides only stumps whose names start with antler_l_.
            boolean gone = (mask & (stumpLeft[i] ? 1 : 2)) != 0;
            for (net.minecraft.class_630 p : rootChildren[i]) p.field_3665 = !gone;
        }
    }

    /**
     * Uses the same side test as setBroken, applied to the tip's own side flag.
     */
    private boolean tipBroken(int i) { return (broken & (tipLeft[i] ? 1 : 2)) != 0; }

    /** world positions of the tips on unbroken sides. */
    public net.minecraft.class_243[] antlerTips(net.minecraft.class_4587 pose,
            net.minecraft.class_243 cam) {
        // The result length varies with the mask: only tips on sides whose bit is clear are
        // listed, in tipChains order.
        java.util.List<net.minecraft.class_243> out = new java.util.ArrayList<>();
        for (int i = 0; i < tipChains.length; i++) {
            if (tipBroken(i)) continue;
            out.add(point(pose, cam, tipChains[i], tipLocal[i]));
        }
        return out.toArray(net.minecraft.class_243[]::new);
    }

    /** world positions of the stumps on broken sides. */
    public net.minecraft.class_243[] antlerStumps(net.minecraft.class_4587 pose,
            net.minecraft.class_243 cam) {
        java.util.List<net.minecraft.class_243> out = new java.util.ArrayList<>();
        for (int i = 0; i < stumpChains.length; i++) {
            // The reverse of the antlerTips test: only stumps on sides whose bit is set are
            // listed.
            if ((broken & (stumpLeft[i] ? 1 : 2)) == 0) continue;
            out.add(point(pose, cam, stumpChains[i], stumpLocal[i]));
        }
        return out.toArray(net.minecraft.class_243[]::new);
    }

    /**
     * Filled by ensureBuilt with one chain per baked part name; bindParts reads it.
     */
    private final java.util.Map<String, net.minecraft.class_630[]> chains = new java.util.HashMap<>();

    /** move each beast-part entity to its bone's current posed place. */
    public void bindParts(net.minecraft.class_4587 pose, net.minecraft.class_243 cam,
            dev.jonas.skarrn.entity.SkarrnEntity e) {
        // A part entity is moved only when it is a BeastPart naming a bone present in chains; its
        // bx, by, bz offset divided by 16 is the bone-local point.
        for (dev.jonas.skarrn.neo.neoforge.entity.PartEntity<?> p : dev.jonas.skarrn.neo.Parts.of(e))
            if (p instanceof dev.jonas.skarrn.beasts.BeastPart b
                    && b.bone != null && chains.containsKey(b.bone))
                b.centre(point(pose, cam, chains.get(b.bone),
                        new org.joml.Vector3f(b.bx / 16f, b.by / 16f, b.bz / 16f)));
    }

    private static net.minecraft.class_243 point(net.minecraft.class_4587 pose,
            net.minecraft.class_243 cam, net.minecraft.class_630[] chain, org.joml.Vector3f local) {
        org.joml.Vector3f v = new org.joml.Vector3f();
        // The chain's transforms are stacked between method_22903 and method_22909, so the
        // caller's pose comes back unchanged. The chain runs root first because each bone's
        // transform builds on its parent's.
        pose.method_22903();
        // full transform of every bone along the chain
        for (net.minecraft.class_630 b : chain) b.method_22703(pose);
        pose.method_23760().method_23761().transformPosition(local, v);
        pose.method_22909();
        // The transformed point is offset by cam through method_1031 to give the returned
        // position.
        return cam.method_1031(v.x, v.y, v.z);
    }

    public void setPass(Pass p) {
        // An unchanged pass returns early, so frequent calls only touch flags on a change;
        // ensureBuilt reapplies the pass after a rebuild.
        if (p == pass) return;
        pass = p;
        applyPass();
    }

    private void applyPass() {
        for (int i = 0; i < antlerRoots.length; i++) {
            net.minecraft.class_630 antler = antlerRoots[i];
            antler.field_3665 = switch (pass) {
                case BODY -> false;
                case LEFT_ANTLER -> rootIsLeft[i];
                case RIGHT_ANTLER -> !rootIsLeft[i];
                default -> true;
            };
        }
        // antler-only passes skip drawing everything else
        boolean antlerOnly = pass == Pass.ANTLERS || pass == Pass.LEFT_ANTLER || pass == Pass.RIGHT_ANTLER;
        // The three antler passes set field_38456 on every non-antler part, while BODY and ALL
        // clear it.
        for (net.minecraft.class_630 part : nonAntler) part.field_38456 = antlerOnly;
    }

    @Override
    public void renderToBuffer(net.minecraft.class_4587 poseStack, net.minecraft.class_4588 buffer,
            int packedLight, int packedOverlay, int color) {
        // Without a rig nothing is drawn; otherwise the whole tree is drawn from root, with the
        // flags set by applyPass and setBroken deciding what shows.
        if (root != null) root.method_22699(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
