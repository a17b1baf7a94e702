// Stand-in for Minecraft's ItemModelManager (intermediary class_10442): resolves an item stack into an item render state,
// through the item's model definition (assets/<ns>/items/<path>.json), its model and the model's textures (a missing one is logged).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

public class class_10442 {
    private final Set<class_2960> resolved = new HashSet<>();

    /**
     * Unlike the game, which fills the render state from its baked item models, this stub only
     * stores the stack and display context and ignores world, holder and seed. It reads each
     * item's JSON definition only the first time that item id is seen, and skips items in the
     * minecraft namespace.
     */
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world,
            class_1309 holder, int seed) {
        state.stack = stack;
        state.displayContext = displayContext;
        class_2960 item = stack.method_7960() ? null : class_7923.field_41178.method_10221(stack.method_7909());
        if (item != null && resolved.add(item)) {
            JsonObject definition = json(class_2960.method_60655(item.method_12836(), "items/" + item.method_12832() + ".json"));
            JsonObject model = definition == null ? null : definition.getAsJsonObject("model");
            if (model != null && model.has("model")) model(class_2960.method_60654(model.get("model").getAsString()));
        }
    }

    /** A block or item model (models/<path>.json): its parent and the textures it names. */
    private static void model(class_2960 id) {
        JsonObject model = json(class_2960.method_60655(id.method_12836(), "models/" + id.method_12832() + ".json"));
        if (model == null) return;
        if (model.has("parent")) model(class_2960.method_60654(model.get("parent").getAsString()));
        if (model.has("textures")) for (var t : model.getAsJsonObject("textures").entrySet()) {
            String v = t.getValue().getAsString();
            if (v.startsWith("#")) continue;
            class_2960 tex = class_2960.method_60654(v);
            class_310.method_1551().method_1478().require(class_2960.method_60655(tex.method_12836(), "textures/" + tex.method_12832() + ".png"));
        }
    }

    private static JsonObject json(class_2960 file) {
        class_3300 assets = class_310.method_1551().method_1478();
        if (file.method_12836().equals("minecraft") || !assets.require(file)) return null;
        try (Reader in = assets.method_14486(file).orElseThrow().method_43039()) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
