package dev.jonas.skarrn.client.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import dev.jonas.skarrn.entity.SkarrnAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import org.slf4j.Logger;

/**
 * A compiled pose rule: evaluates to a local-transform delta per bone per channel. Vars are
 * pre-compiled expressions bound to slots; layers sum weight × expr into the output.
 *
 * Environment layout (slot index):
 * [0] t [1] dist [2] speed [3] head_yaw [4] head_pitch [5] trotting [6] galloping [7] turn
 * [8] turn_dist, then per {@link SkarrnAction} other than NONE, in ordinal order, the block
 * _t _len _w _seed _p. Identifiers not in {"consts"} ∪ {"vars"} read 0 and are logged once
 * per parse.
 */
public final class AnimSet {

    private static final Logger LOG = LogUtils.getLogger();

    public static final int T = 0;
    public static final int DIST = 1;
    public static final int SPEED = 2;
    public static final int HEAD_YAW = 3;
    public static final int HEAD_PITCH = 4;
    public static final int TROTTING = 5;
    public static final int GALLOPING = 6;
    public static final int TURN = 7;
    public static final int TURN_DIST = 8;
    /**
     * Order must match T..TURN_DIST, because parse gives these names slots in this order and the
     * constants index those slots.
     */
    private static final String[] BASE_INPUTS =
            {"t", "dist", "speed", "head_yaw", "head_pitch", "trotting", "galloping", "turn", "turn_dist"};
    /**
     * Order defines the field argument of clipSlot: 0 is _t and 4 is _p.
     */
    public static final String[] CLIP_FIELDS = {"_t", "_len", "_w", "_seed", "_p"};
    private static final String[] INPUTS;
    static {
        var in = new ArrayList<>(List.of(BASE_INPUTS));
        // Each action but NONE gets five consecutive slots after the nine base inputs, in ordinal
        // order. clipSlot subtracts 1 from the action index, so it matches this layout only while
        // NONE has ordinal 0. Example: action 2, field _w gives 9 + 5 + 2 = 16.
        for (var a : SkarrnAction.values()) {
            if (a == SkarrnAction.NONE) continue;
            for (var f : CLIP_FIELDS) in.add(a.clip + f);
        }
        INPUTS = in.toArray(String[]::new);
    }

    /** Slot of the named field of the action's transient-clip bundle (_t _len _w _seed _p). */
    public static int clipSlot(int a, int field) { return BASE_INPUTS.length + (a - 1) * CLIP_FIELDS.length + field; }

    private final double[] template;
    private final List<Var> vars;
    private final List<Layer> layers;
    /** Bones the rules address, in stable index order. */
    public final List<String> boneNames;

    private record Var(int slot, Expr.Node node) {}
    private record Channel(int bone, Expr.Node[] nodes) {} // [rx ry rz px py pz], null = zero
    private record Layer(String name, Expr.Node weight, List<Channel> channels) {}

    private AnimSet(double[] template, List<Var> vars, List<Layer> layers, List<String> boneNames) {
        this.template = template;
        this.vars = vars;
        this.layers = layers;
        this.boneNames = boneNames;
    }

    /** Compiles an animation set from its JSON; throws on parse/compile errors. */
    public static AnimSet parse(JsonObject json, String source) {
        var slots = new LinkedHashMap<String, Integer>();
        // Inputs are seeded first so they keep slots 0..INPUTS.length-1 in every set.
        for (var in : INPUTS) slots.put(in, slots.size());
        var unknown = new ArrayList<String>();
        // An identifier first met inside an expression gets the next free slot and is recorded as
        // unknown. The lambda runs before insertion, so slots.size() is the new index.
        ToIntFunction<String> slotOf = name -> slots.computeIfAbsent(name, n -> { unknown.add(n); return slots.size(); });

        var constVals = new LinkedHashMap<Integer, Double>();
        // Consts claim slots before any expression is compiled, so rules that read them are not
        // reported. A const named like an input only seeds that input's template value.
        if (json.has("consts"))
            for (var e : json.getAsJsonObject("consts").entrySet())
                constVals.put(slots.computeIfAbsent(e.getKey(), n -> slots.size()), e.getValue().getAsDouble());

        var vars = new ArrayList<Var>();
        if (json.has("vars"))
            for (var e : json.getAsJsonObject("vars").entrySet()) {
                // The body is compiled before the var's own slot is claimed. A reference to itself
                // or to a later var therefore lands in unknown first, and is removed once that var
                // is defined.
                var node = node(e.getValue(), slotOf);
                int slot = slots.computeIfAbsent(e.getKey(), k -> slots.size());
                unknown.remove(e.getKey());
                // Vars run in declaration order. A var that reads a later var sees the value left
                // in env by the previous evaluate call, or 0 in a fresh env.
                vars.add(new Var(slot, node));
            }

        var boneNames = new ArrayList<String>();
        var layers = new ArrayList<Layer>();
        if (json.has("layers"))
            for (JsonElement le : json.getAsJsonArray("layers")) {
                var l = le.getAsJsonObject();
                var chans = new ArrayList<Channel>();
                if (l.has("bones"))
                    for (var be : l.getAsJsonObject("bones").entrySet()) {
                        // Bone indices follow first-seen order across all layers. The same bone in
                        // several layers sums into one output block.
                        int bi = boneNames.indexOf(be.getKey());
                        if (bi < 0) { bi = boneNames.size(); boneNames.add(be.getKey()); }
                        var ch = be.getValue().getAsJsonObject();
                        var nodes = new Expr.Node[6];
                        vec(ch, "rot", nodes, 0, slotOf);
                        vec(ch, "pos", nodes, 3, slotOf);
                        chans.add(new Channel(bi, nodes));
                    }
                // A missing weight means full strength, 1.
                Expr.Node w = l.has("weight") ? node(l.get("weight"), slotOf) : Expr.constant(1);
                layers.add(new Layer(l.has("name") ? l.get("name").getAsString() : "?", w, chans));
            }
        // Reported once per parse, after vars have removed their forward references.
        if (!unknown.isEmpty())
            LOG.warn("[skarrn] {}: unknown variables read as 0: {}", source, unknown);

        // Sized only after all compiling, so every slot handed out fits, including unknown ones,
        // which stay 0.
        var template = new double[slots.size()];
        constVals.forEach((s, v) -> template[s] = v);
        return new AnimSet(template, vars, layers, boneNames);
    }

    private static void vec(JsonObject ch, String key, Expr.Node[] out, int off, ToIntFunction<String> slotOf) {
        // A missing rot or pos leaves those three channels null, so they add nothing. A present
        // array needs at least three entries.
        if (!ch.has(key)) return;
        var a = ch.getAsJsonArray(key);
        for (int i = 0; i < 3; i++) {
            var e = a.get(i);
            // A literal 0 stays null, so evaluate skips it instead of adding w × 0.
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == 0) continue;
            out[off + i] = node(e, slotOf);
        }
    }

    private static Expr.Node node(JsonElement e, ToIntFunction<String> slotOf) {
        // Numbers become constants; any other value is read as a string and compiled.
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return Expr.constant(e.getAsDouble());
        return Expr.compile(e.getAsString(), slotOf);
    }

    /** A fresh env with the consts applied; the caller fills the input slots. */
    public double[] newEnv() { return template.clone(); }

    /**
     * Evaluates vars into {@code env} in place, zeroes {@code out} and sums the layers into it
     * (indices {@code bone*6 + rx ry rz px py pz}).
     */
    public void evaluate(double[] env, double[] out) {
        // Vars go first so that weights and channels see this call's values. They are written into
        // the caller's env.
        for (var v : vars) env[v.slot] = v.node.eval(env);
        // out must hold at least boneNames.size() × 6 entries.
        Arrays.fill(out, 0);
        for (var l : layers) {
            double w = l.weight.eval(env);
            // A zero weight skips the whole layer, so its channel expressions are not evaluated.
            if (w == 0) continue;
            for (var c : l.channels) {
                int base = c.bone * 6;
                for (int i = 0; i < 6; i++) if (c.nodes[i] != null) out[base + i] += w * c.nodes[i].eval(env);
            }
        }
    }
}
