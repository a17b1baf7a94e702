package dev.jonas.skarrn.beasts.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jonas.skarrn.beasts.BeastPart;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.Parts;
import dev.jonas.skarrn.neo.client.legacy.HierarchicalModel;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

import org.joml.Vector3f;

/**
 * A beast model built from a JSON description: a tree of named bones, each with a pivot, and cubes hung from
 * those bones with their own offset and rotation.
 * <p>
 * A beast animates entirely through its bones.
 */
public class BeastModel<T extends class_1297> extends HierarchicalModel<T> {

    /**
     * Posing one frame.
     */
    public interface Animator<T> {
        void pose(BeastModel<?> model, T owner, float age, float partial);
    }

    /**
     * One cube in the rig: the bone it hangs from, its child name, its origin, size and texture offset.
     */
    public record Box(String bone, String child, float ox, float oy, float oz, int sx, int sy, int sz, int u, int v) {}

    private static final Map<String, class_5601> LAYERS = new HashMap<>();
    private static final Map<String, Boolean> GLOWS = new HashMap<>();
    private static final Map<String, List<String>> BONES = new HashMap<>();
    private static final Map<String, List<Box>> BOXES = new HashMap<>();
    private static final Map<String, int[]> SKIN = new HashMap<>();

    public static List<Box> boxes(String name) {
        return BOXES.getOrDefault(name, List.of());
    }

    public static int[] skin(String name) {
        // Without a registered model the texture size is taken as 64 by 64.
        return SKIN.getOrDefault(name, new int[] { 64, 64 });
    }

    private final class_630 root;
    private final Map<String, class_630> bones = new HashMap<>();
    private final Animator<T> animator;

    /**
     * The frame between two ticks, set by the renderer before {@link #setupAnim}.
     */
    public float partialTick;

    /**
     * Degrees to tip the whole beast about its waist; zero leaves it upright.
     */
    public float leanDeg;
    /**
     * The height the tip happens about, in blocks above the beast's position.
     */
    public float leanAt;

    /**
     * Optional posing run after the animator and the smoothing.
     */
    @Nullable
    public Animator<T> settle;

    public BeastModel(class_630 root, String name, Animator<T> animator) {
        this.root = root;
        this.animator = animator;
        // Names with no matching part in the tree are skipped, so bone() returns null for them.
        for (String b : BONES.getOrDefault(name, List.of()))
            getAnyDescendantWithName(b).ifPresent(p -> bones.put(b, p));
    }

    /**
     * The bone with that name, or null if the model has none.
     */
    public class_630 bone(String name) {
        return bones.get(name);
    }

    public boolean has(String name) {
        return bones.containsKey(name);
    }

    @Override
    public class_630 root() {
        return root;
    }

    @Override
    public void setupAnim(T e, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        // Runs over every part before the animator, so each frame is posed from the same starting
        // state. Smoothing then replaces the result, settle adjusts it unsmoothed, and parts are
        // bound last to the pose that is actually drawn.
        root.method_32088().forEach(class_630::method_41923);
        animator.pose(this, e, age, partialTick);
        smooth(e, age);
        if (settle != null) settle.pose(this, e, age, partialTick);
        bindParts(e);
    }

    /**
     * Puts each part entity of a multipart beast where the bone it grows from stands this frame, leaned and
     * scaled like the beast.
     */
    private void bindParts(T e) {
        if (!(e instanceof class_1308 b) || !Parts.multi(b) || Parts.of(b) == null) return;
        class_243 pos = e.method_30950(partialTick);
        float yaw = class_3532.method_17821(partialTick, b.field_6220, b.field_6283);
        float sc = b.method_55693();
        for (PartEntity<?> pe : Parts.of(b)) {
            // Parts without a bone, or whose bone this model lacks, are left where they are.
            if (!(pe instanceof BeastPart p) || p.bone == null || !has(p.bone)) continue;
            // The lean is applied after the point reaches the world, about a pivot above pos.
            class_243 w = leaned(toWorld(modelPoint(chain(p.bone), p.bx, p.by, p.bz), pos, yaw), pos, yaw);
            // Scaling is about the beast's position. At scale 1 the point is used directly.
            p.centre(sc == 1.0F ? w : pos.method_1019(w.method_1020(pos).method_1021(sc)));
        }
    }

    /**
     * Tips a world point forward about the height {@link #leanAt} above the beast, by {@link #leanDeg} degrees
     * in the direction the body faces.
     */
    private class_243 leaned(class_243 p, class_243 pos, float yaw) {
        if (leanDeg == 0) return p;
        double r = Math.toRadians(yaw);
        double a = Math.toRadians(leanDeg);
        class_243 fwd = new class_243(-Math.sin(r), 0, Math.cos(r));
        class_243 d = p.method_1020(pos.method_1031(0, leanAt, 0));
        double along = d.method_1026(fwd), up = d.field_1351;
        // side is what is left of d after removing its forward and vertical parts.
        class_243 side = d.method_1020(fwd.method_1021(along)).method_1023(0, up, 0);
        // This rotates the forward and up parts of the offset by leanDeg, leaving the sideways
        // part unchanged. At 90°, a point one block ahead at the lean height ends one block above
        // that height.
        double na = along * Math.cos(a) - up * Math.sin(a), nu = along * Math.sin(a) + up * Math.cos(a);
        return pos.method_1031(0, leanAt, 0).method_1019(fwd.method_1021(na)).method_1019(side)
                .method_1031(0, nu, 0);
    }

    /**
     * The bones from the root down to the one asked for, in the order their matrices stack.
     */
    public List<class_630> chain(String name) {
        LinkedList<class_630> out = new LinkedList<>();
        int guard = 0;
        // The walk stops after 32 steps, so a containment cycle cannot loop forever. Adding each
        // bone to the front leaves the list root first.
        for (String at = name; at != null && guard < 32; guard++) {
            class_630 p = bones.get(at);
            if (p == null) break;
            out.addFirst(p);
            // find this bone's parent by containment
            String parent = null;
            for (var en : bones.entrySet()) if (en.getValue().method_41919(at)) {
                parent = en.getKey();
                break;
            }
            at = parent;
        }
        return out;
    }

    /**
     * A model-space point (sixteenths) carried through the root and the given bone chain to where the current
     * pose leaves it.
     */
    public Vector3f modelPoint(List<class_630> chain, float x, float y, float z) {
        var ps = new class_4587();
        root.method_22703(ps);
        for (class_630 p : chain)
            p.method_22703(ps);
        // Pose matrices work in sixteenths divided by 16, so the point is scaled down before the
        // multiply and back up after. A point at 8 becomes 0.5.
        var v = new org.joml.Vector4f(x / 16, y / 16, z / 16, 1);
        v.mul(ps.method_23760().method_23761());
        return new Vector3f(v.x * 16, v.y * 16, v.z * 16);
    }

    /**
     * Where a model-space point lands in the world once the renderer has drawn the beast: flipped, set on the
     * floor, turned to face the way it walks.
     */
    public static class_243 toWorld(Vector3f m, class_243 pos, float bodyYaw) {
        // x and y flip. With m.y = 24, y = -1.5 + 1.501 = 0.001, so a point 24 sixteenths up in
        // the model sits just above the beast's position.
        double x = -m.x / 16.0, y = -m.y / 16.0 + 1.501, z = m.z / 16.0;
        // At bodyYaw 0 the turn is 180°, which negates both x and z.
        double r = Math.toRadians(180.0F - bodyYaw), c = Math.cos(r), sn = Math.sin(r);
        return pos.method_1031(x * c + z * sn, y, -x * sn + z * c);
    }

    /**
     * How quickly the drawing turns toward the pose, per tick: high follows the pose almost at once, low carries
     * the body behind it.
     */
    public float follow = 0.35F;

    private final java.util.Map<Integer, float[]> last = new java.util.HashMap<>();
    private final Map<Integer, Float> lastAge = new HashMap<>();
    private java.util.List<class_630> order;
    private float[] rates;
    private final java.util.List<Object[]> rules = new java.util.ArrayList<>();

    /**
     * Bones named {@code prefix} or {@code prefix} followed by a number k follow the pose at
     * {@code base - step * k}, never below 0.05.
     */
    public BeastModel<T> lag(String prefix, float base, float step) {
        rules.add(new Object[] { prefix, base, step });
        rates = null;
        return this;
    }

    /**
     * Lets the drawn transform of every bone catch up to the pose instead of taking it, each bone at its own
     * rate.
     */
    private void smooth(T e, float age) {
        // order is taken once, but rates are rebuilt whenever lag() clears them.
        if (order == null) order = new java.util.ArrayList<>(bones.values());
        if (rates == null) {
            rates = new float[order.size()];
            java.util.List<String> names = new java.util.ArrayList<>(bones.keySet());
            // rates[i] pairs with order.get(i) only because keySet and values iterate the same
            // unchanged map in the same order. bones is filled only in the constructor, so the two
            // orders never drift apart.
            for (int i = 0; i < rates.length; i++) {
                rates[i] = follow;
                for (Object[] r : rules) {
                    String pre = (String) r[0], name = names.get(i);
                    if (!name.startsWith(pre)) continue;
                    String rest = name.substring(pre.length());
                    // An empty rest gives k = 0, all digits give that number, and anything else
                    // gives -1, which the next line skips. With prefix "tail", base 0.3 and step
                    // 0.05, "tail3" follows at 0.15 and "tailTip" keeps follow. When several rules
                    // match, the later one wins.
                    int k = rest.chars().allMatch(Character::isDigit) && !rest.isEmpty()
                            ? Integer.parseInt(rest) : rest.isEmpty() ? 0 : -1;
                    // Rates never drop below 0.05, so every bone still moves toward its pose.
                    if (k >= 0) rates[i] = Math.max(0.05F, (Float) r[1] - (Float) r[2] * k);
                }
            }
        }
        int n = order.size();
        float[] prev = last.get(e.method_5628());
        Float before = lastAge.get(e.method_5628());
        lastAge.put(e.method_5628(), age);
        // A new beast here, or one not drawn for a while: take the pose rather than streaming toward it
        // from where it was last seen.
        if (prev == null || prev.length != n * 6 || before == null || age - before > 20 || age < before) {
            prev = new float[n * 6];
            for (int i = 0; i < n; i++) put(prev, i, order.get(i));
            last.put(e.method_5628(), prev);
            // Once more than 64 entities are tracked, every entry except this one is dropped.
            // Those beasts snap to their pose the next time they are drawn.
            if (last.size() > 64) {
                last.keySet().removeIf(id -> id != e.method_5628());
                lastAge.keySet().removeIf(id -> id != e.method_5628());
            }
            return;
        }
        float dt = age - before;
        // A second draw within the same tick puts the stored values back over the fresh pose
        // without advancing them.
        if (dt <= 0) {
            for (int i = 0; i < n; i++) get(prev, i, order.get(i));
            return;
        }
        for (int i = 0; i < n; i++) {
            // Exponential approach, so the catching up does not depend on how the frames split the time.
            float a = 1 - (float) Math.exp(-rates[i] * dt);
            class_630 p = order.get(i);
            int k = i * 6;
            prev[k] += (p.field_3657 - prev[k]) * a;
            prev[k + 1] += (p.field_3656 - prev[k + 1]) * a;
            prev[k + 2] += (p.field_3655 - prev[k + 2]) * a;
            prev[k + 3] += (p.field_3654 - prev[k + 3]) * a;
            prev[k + 4] += (p.field_3675 - prev[k + 4]) * a;
            prev[k + 5] += (p.field_3674 - prev[k + 5]) * a;
            get(prev, i, p);
        }
    }

    private static void put(float[] v, int i, class_630 p) {
        int k = i * 6;
        v[k] = p.field_3657;
        v[k + 1] = p.field_3656;
        v[k + 2] = p.field_3655;
        v[k + 3] = p.field_3654;
        v[k + 4] = p.field_3675;
        v[k + 5] = p.field_3674;
    }

    private static void get(float[] v, int i, class_630 p) {
        int k = i * 6;
        p.field_3657 = v[k];
        p.field_3656 = v[k + 1];
        p.field_3655 = v[k + 2];
        p.field_3654 = v[k + 3];
        p.field_3675 = v[k + 4];
        p.field_3674 = v[k + 5];
    }

    public static class_5601 layer(String name) {
        return LAYERS.get(name);
    }

    public static boolean glows(String name) {
        return GLOWS.getOrDefault(name, false);
    }

    /** Cached texture locations of the hurt stages. */
    private static final Map<String, class_2960> STAGED = new HashMap<>();
    private static final float NEAR = 0.05F;

    /**
     * The hurt stage of a creature: 2 when dead or below a third of its health, 1 below two thirds, else 0.
     */
    public static int stage(class_1309 e) {
        float f = e.method_6032() / e.method_6063();
        // For 5 of 20 health, f is 0.25, giving stage 2. For 10 of 20, f is 0.5, giving stage 1.
        // When max health is 0, f is NaN and the comparisons are false, so the stage is 0 unless
        // the creature is dead.
        return e.method_29504() || f < 1 / 3f ? 2 : f < 2 / 3f ? 1 : 0;
    }

    /** The texture for a hurt stage, or the intact one at 0. */
    public static class_2960 texture(String name, int stage) {
        // Stage 0 builds its location on every call. Only the hurt stages are cached.
        return stage == 0 ? texture(name)
                : STAGED.computeIfAbsent(name + stage, k ->
                        class_2960.method_60655("bestiary", "textures/entity/beast/" + name + "_hurt" + stage + ".png"));
    }

    public static class_2960 glowTexture(String name, int stage) {
        return stage == 0 ? glowTexture(name)
                : STAGED.computeIfAbsent(name + stage + "g", k ->
                        class_2960.method_60655("bestiary", "textures/entity/beast/" + name + "_hurt" + stage + "_glow.png"));
    }

    public static class_2960 texture(String name) {
        return class_2960.method_60655("bestiary", "textures/entity/beast/" + name + ".png");
    }

    public static class_2960 glowTexture(String name) {
        return class_2960.method_60655("bestiary", "textures/entity/beast/" + name + "_glow.png");
    }

    public static void register(EntityRenderersEvent.RegisterLayerDefinitions e, String... names) {
        for (String name : names) {
            String path = "/assets/bestiary/models/beast/" + name + ".json";
            try (InputStream in = BeastModel.class.getResourceAsStream(path)) {
                if (in == null) {
                    Beasts.LOG.error("No model for the beast {}", name);
                    continue;
                }
                JsonObject j = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                class_5601 loc = new class_5601(class_2960.method_60655("bestiary", "beast/" + name), "main");
                LAYERS.put(name, loc);
                GLOWS.put(name, j.get("glow").getAsBoolean());
                List<String> boneNames = new ArrayList<>();
                for (JsonElement b : j.getAsJsonArray("bones"))
                    boneNames.add(b.getAsJsonObject().get("name").getAsString());
                BONES.put(name, boneNames);
                List<Box> boxes = new ArrayList<>();
                int k = 0;
                for (JsonElement el : j.getAsJsonArray("parts")) {
                    JsonObject p = el.getAsJsonObject();
                    float[] o4 = floats(p.getAsJsonArray("origin"));
                    JsonArray sz = p.getAsJsonArray("size");
                    JsonArray uv = p.getAsJsonArray("uv");
                    // The child name "~k" counts parts in file order. build() names its cubes "~"
                    // + i over the same array, so a Box and its cube share the same name.
                    boxes.add(new Box(p.get("bone").getAsString(), "~" + k++, o4[0], o4[1], o4[2],
                            sz.get(0).getAsInt(), sz.get(1).getAsInt(), sz.get(2).getAsInt(),
                            uv.get(0).getAsInt(), uv.get(1).getAsInt()));
                }
                BOXES.put(name, boxes);
                JsonArray tx = j.getAsJsonArray("tex");
                SKIN.put(name, new int[] { tx.get(0).getAsInt(), tx.get(1).getAsInt() });
                // The JSON is kept and the mesh is built only when the supplier runs, so apart()
                // also runs at that point.
                e.registerLayerDefinition(loc, () -> build(j));
            } catch (Exception ex) {
                Beasts.LOG.error("Could not read the model of the beast {}", name, ex);
            }
        }
    }

    private static class_5607 build(JsonObject j) {
        class_5609 mesh = new class_5609();
        class_5610 top = mesh.method_32111();
        java.util.Map<String, class_5610> defs = new java.util.HashMap<>();
        for (JsonElement el : j.getAsJsonArray("bones")) {
            JsonObject b = el.getAsJsonObject();
            String parent = b.get("parent").isJsonNull() ? null : b.get("parent").getAsString();
            float[] p = floats(b.getAsJsonArray("pivot"));
            // A bone's parent must come before it in the "bones" array, or defs.get returns null
            // here. apart() relies on the same ordering.
            class_5610 up = parent == null ? top : defs.get(parent);
            defs.put(b.get("name").getAsString(),
                    up.method_32117(b.get("name").getAsString(), class_5606.method_32108(),
                            class_5603.method_32090(p[0], p[1], p[2])));
        }
        float[][] lift = apart(j);
        int i = 0;
        for (JsonElement el : j.getAsJsonArray("parts")) {
            JsonObject p = el.getAsJsonObject();
            float[] off = floats(p.getAsJsonArray("offset"));
            float[] rot = floats(p.getAsJsonArray("rot"));
            float[] o = floats(p.getAsJsonArray("origin"));
            float[] g = floats(p.getAsJsonArray("grow"));
            // The growth found by apart() is added to the part's own "grow".
            for (int a = 0; a < 3; a++) g[a] += lift[i][a];
            JsonArray s = p.getAsJsonArray("size");
            JsonArray uv = p.getAsJsonArray("uv");
            defs.get(p.get("bone").getAsString())
                    .method_32117("~" + i++,
                            class_5606.method_32108().method_32101(uv.get(0).getAsInt(), uv.get(1).getAsInt())
                                    .method_32098(o[0], o[1], o[2], s.get(0).getAsInt(), s.get(1).getAsInt(),
                                            s.get(2).getAsInt(), new class_5605(g[0], g[1], g[2])),
                            class_5603.method_32091(off[0], off[1], off[2], rot[0], rot[1], rot[2]));
        }
        JsonArray t = j.getAsJsonArray("tex");
        return class_5607.method_32110(mesh, t.get(0).getAsInt(), t.get(1).getAsInt());
    }

    /**
     * How far each part is grown along each axis so that no two parts in the bind pose share a face plane:
     * whenever a later part has a face flush with an earlier one, it grows a little on that face's axis, up to
     * a limit.
     */
    private static float[][] apart(JsonObject j) {
        java.util.Map<String, Vector3f> at = new java.util.HashMap<>();
        for (JsonElement el : j.getAsJsonArray("bones")) {
            JsonObject b = el.getAsJsonObject();
            float[] p = floats(b.getAsJsonArray("pivot"));
            Vector3f v = new Vector3f(p[0], p[1], p[2]);
            // Pivots add up down the tree, so each bone's absolute bind-pose position is its
            // parent's plus its own.
            if (!b.get("parent").isJsonNull()) v.add(at.get(b.get("parent").getAsString()));
            at.put(b.get("name").getAsString(), v);
        }
        JsonArray parts = j.getAsJsonArray("parts");
        int n = parts.size();
        org.joml.Matrix3f[] r = new org.joml.Matrix3f[n];
        Vector3f[] t = new Vector3f[n];
        float[][] lo = new float[n][], hi = new float[n][], lift = new float[n][3];
        for (int i = 0; i < n; i++) {
            JsonObject p = parts.get(i).getAsJsonObject();
            float[] off = floats(p.getAsJsonArray("offset")), rot = floats(p.getAsJsonArray("rot")),
                    o = floats(p.getAsJsonArray("origin")), g = floats(p.getAsJsonArray("grow")),
                    s = floats(p.getAsJsonArray("size"));
            r[i] = new org.joml.Matrix3f().rotationZYX(rot[2], rot[1], rot[0]);
            t[i] = new Vector3f(off[0], off[1], off[2]).add(at.get(p.get("bone").getAsString()));
            lo[i] = new float[] { o[0] - g[0], o[1] - g[1], o[2] - g[2] };
            hi[i] = new float[] { o[0] + s[0] + g[0], o[1] + s[1] + g[1], o[2] + s[2] + g[2] };
        }
        for (int round = 0; round < 24; round++) {
            // Each part's six faces by where they stand, grown out by the lift already granted them.
            Vector3f[][] nrm = new Vector3f[n][6];
            Vector3f[][][] cor = new Vector3f[n][6][];
            for (int i = 0; i < n; i++)
                for (int f = 0; f < 6; f++) {
                    nrm[i][f] = r[i].transform(axis(f));
                    cor[i][f] = corners(r[i], t[i], lo[i], hi[i], lift[i], f);
                }
            boolean moved = false;
            for (int a = 0; a < n; a++)
                for (int b = a + 1; b < n; b++)
                    for (int fa = 0; fa < 6; fa++)
                        for (int fb = 0; fb < 6; fb++)
                            if (lift[b][fb / 2] < 0.12F && flush(nrm[a][fa], cor[a][fa], nrm[b][fb], cor[b][fb])) {
                                lift[b][fb / 2] += 0.02F;
                                moved = true;
                            }
            if (!moved) break;
        }
        return lift;
    }

    /** Whether two faces point the same way, lie in the same plane and overlap by more than a sliver. */
    private static boolean flush(Vector3f na, Vector3f[] ca, Vector3f nb, Vector3f[] cb) {
        // Faces pointing in opposite directions never count, even if they touch, so two cubes
        // meeting face to face are left alone.
        if (na.dot(nb) < 0.9999F) return false;
        if (Math.abs(na.dot(ca[0]) - nb.dot(cb[0])) > 0.05F) return false;
        // They face the same way across the same plane: how much of that plane they cover, on the two axes
        // that are not their normal.
        float ax = Math.abs(na.x), ay = Math.abs(na.y), az = Math.abs(na.z);
        // k is the world axis on which the normal has its largest component. Overlap is measured
        // as a box on the other two world axes.
        int k = ax >= ay && ax >= az ? 0 : ay >= az ? 1 : 2;
        float area = 1;
        for (int c = 0; c < 3; c++) {
            if (c == k) continue;
            float amin = Float.MAX_VALUE, amax = -Float.MAX_VALUE, bmin = Float.MAX_VALUE, bmax = -Float.MAX_VALUE;
            for (int q = 0; q < 4; q++) {
                amin = Math.min(amin, ca[q].get(c)); amax = Math.max(amax, ca[q].get(c));
                bmin = Math.min(bmin, cb[q].get(c)); bmax = Math.max(bmax, cb[q].get(c));
            }
            area *= Math.max(0, Math.min(amax, bmax) - Math.max(amin, bmin));
        }
        // Overlap of 0.01 square sixteenths or less counts as a sliver and is ignored.
        return area > 0.01F;
    }

    /** Face f (0-5) of local space: -x +x -y +y -z +z. */
    private static Vector3f axis(int f) {
        Vector3f v = new Vector3f();
        v.setComponent(f / 2, f % 2 == 0 ? -1 : 1);
        return v;
    }

    /** The four corners of face f of a box standing at r,t, grown out by lift. */
    private static Vector3f[] corners(org.joml.Matrix3f r, Vector3f t, float[] lo, float[] hi, float[] lift, int f) {
        int ax = f / 2, o0 = (ax + 1) % 3, o1 = (ax + 2) % 3;
        float[] l = { lo[0] - lift[0], lo[1] - lift[1], lo[2] - lift[2] },
                h = { hi[0] + lift[0], hi[1] + lift[1], hi[2] + lift[2] };
        Vector3f[] out = new Vector3f[4];
        int q = 0;
        for (float a0 : new float[] { l[o0], h[o0] })
            for (float a1 : new float[] { l[o1], h[o1] }) {
                Vector3f v = new Vector3f();
                // Even faces sit on the low bound and odd faces on the high bound, matching
                // axis().
                v.setComponent(ax, f % 2 == 0 ? l[ax] : h[ax]);
                v.setComponent(o0, a0);
                v.setComponent(o1, a1);
                out[q++] = r.transform(v).add(t);
            }
        return out;
    }

    private static float[] floats(JsonArray a) {
        float[] f = new float[a.size()];
        for (int i = 0; i < f.length; i++) f[i] = a.get(i).getAsFloat();
        return f;
    }
}
