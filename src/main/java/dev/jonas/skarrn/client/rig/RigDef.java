/*
 * Turns rig JSON into bones and then into a named part tree. parse keeps the bones in file order,
 * with pivots and cube corners still in data coordinates. bake walks that same order twice: first
 * it turns each bone's cubes and pivot into offsets relative to its parent, flipping Y and Z, and
 * registers them under the parent's definition; then it builds the root from the mesh and texture
 * size and looks each part up by name beneath its parent. A parent must come before its children
 * in the file.
 */
package dev.jonas.skarrn.client.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * Runtime-Modell eines Rigs (JSON). Die Gitter-Geometrie wird aus
 * den Daten gebaut.
 */
public final class RigDef {

    public final int texW;
    public final int texH;
    /**
     * Kept in file order; bake depends on parents coming first.
     */
    public final List<Bone> bones;

    /**
     * Linear search, first match wins; gives null both for a root bone and for an unknown name.
     */
    public String parentOf(String bone) {
		for (var b : bones) {
            if (b.name.equals(bone)) return b.parent;
        }
		return null;
	}

    public record Bone(String name, String parent, float[] pivot, float[] rot, List<Cube> cubes) {}

    private RigDef(int texW, int texH, List<Bone> bones) {
        this.texW = texW;
        this.texH = texH;
        this.bones = bones;
    }

    /**
     * name, pivot, cubes and texture are required; inflate defaults to 0, mirror to false, rot to
     * zeros, and a missing or JSON-null parent makes a root bone.
     */
    public static RigDef parse(JsonObject json) {
        JsonArray tex = json.getAsJsonArray("texture");
        List<Bone> bones = new ArrayList<>();
        for (JsonElement el : json.getAsJsonArray("bones")) {
            JsonObject b = el.getAsJsonObject();
            List<Cube> cubes = new ArrayList<>();
            for (JsonElement ce : b.getAsJsonArray("cubes")) {
                JsonObject c = ce.getAsJsonObject();
                cubes.add(new Cube(floats(c.getAsJsonArray("from")), ints(c.getAsJsonArray("size")),
                        ints(c.getAsJsonArray("uv")),
                        c.has("inflate") ? c.get("inflate").getAsFloat() : 0.0f,
                        c.has("mirror") && c.get("mirror").getAsBoolean()));
            }
            String parent = b.has("parent") && !b.get("parent").isJsonNull()
                    ? b.get("parent").getAsString() : null;
            bones.add(new Bone(b.get("name").getAsString(), parent,
                    floats(b.getAsJsonArray("pivot")),
                    b.has("rot") ? floats(b.getAsJsonArray("rot")) : new float[3], cubes));
        }
        // The texture array holds width then height.
        return new RigDef(tex.get(0).getAsInt(), tex.get(1).getAsInt(), bones);
    }

    /**
     * Baut das Gitter. Knochen muessen in der Datei nach ihrem Elternknochen
     * stehen - ein Elternknochen, der spaeter als sein Kind definiert ist, ist ein Fehler.
     */
    public Baked bake() {
        class_5609 mesh = new class_5609();
        Map<String, class_5610> defs = new HashMap<>();
        Map<String, float[]> pivots = new HashMap<>();
        for (Bone b : bones) {
            float[] p = b.pivot;
            // Parent pivot in data coordinates; a root bone gets the origin at y=24 instead.
            float[] q = b.parent == null ? new float[]{0, 24, 0} : pivots.get(b.parent);
            class_5610 parentDef = b.parent == null ? mesh.method_32111()
                    : defs.get(b.parent);
            // An unknown parent name also lands here, since defs holds only bones already
            // processed.
            if (parentDef == null) {
                throw new IllegalStateException("bone " + b.name + " before its parent " + b.parent);
            }
            class_5606 cubes = class_5606.method_32108();
            for (Cube c : b.cubes) {
                // Example: from (0,0,0), size (4,6,2), pivot (2,10,4) gives offset (-2, 4, 2);
                // because Y is flipped, the cube's top edge from+h becomes its lowest corner.
                int w = c.size[0], h = c.size[1], d = c.size[2];
                // cube offsets relative to the bone pivot; Y and Z are flipped into model space
                cubes.method_32101(c.uv[0], c.uv[1]).method_32106(c.mirror)
                        .method_32098(
                                c.from[0] - p[0],
                                -(c.from[1] + h - p[1]),
                                -(c.from[2] + d - p[2]),
                                w, h, d, new class_5605(c.inflate));
            }
            // offset of the bone in the parent bone's space: pivot difference in the data,
            // for root bones relative to the model origin at y=24
            float ox = b.parent == null ? p[0] : p[0] - q[0];
            // Example: root pivot (2,10,4) gives offset (2,14,-4); a child at (2,20,4) under that
            // parent gives (0,-10,0).
            float oy = b.parent == null ? 24.0f - p[1] : -(p[1] - q[1]);
            float oz = -(p[2] - q[2]);
            float[] r = toModelRot(b.rot[0], b.rot[1], b.rot[2]);
            defs.put(b.name, parentDef.method_32117(b.name, cubes,
                    class_5603.method_32091(ox, oy, oz, r[0], r[1], r[2])));
            // Stored unflipped so that children can subtract it directly.
            pivots.put(b.name, p);
        }
        class_630 root = class_5607.method_32110(mesh, texW, texH).method_32109();
        Map<String, class_630> parts = new HashMap<>();
        for (Bone b : bones) {
            // Same file order as above, so each parent part is already in the map when its
            // children look it up.
            class_630 parent = b.parent == null ? root : parts.get(b.parent);
            parts.put(b.name, parent.method_32086(b.name));
        }
        return new Baked(root, parts);
    }

    public record Baked(class_630 root, Map<String, class_630> parts) {}

    /**
     * Drehung in Grad nach Radiant in der Modellkonvention: x bleibt, y/z gespiegelt.
     */
    public static float[] toModelRot(double x, double y, double z) {
        // Example: (90, 45, 0) degrees gives (π/2, -π/4, 0) radians.
        return new float[]{(float) Math.toRadians(x), (float) -Math.toRadians(y), (float) -Math.toRadians(z)};
    }

    /**
     * from and size are in data coordinates; uv is the texture origin of the cube.
     */
    public record Cube(float[] from, int[] size, int[] uv, float inflate, boolean mirror) {}

    /**
     * Array length follows the JSON array, so a short pivot or from fails later, when an index is
     * missing.
     */
    private static float[] floats(JsonArray a) {
        float[] r = new float[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsFloat();
        return r;
    }

    private static int[] ints(JsonArray a) {
        int[] r = new int[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt();
        return r;
    }
}
