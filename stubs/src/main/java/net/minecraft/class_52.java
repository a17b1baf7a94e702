// Stand-in for Minecraft's LootTable (intermediary class_52): pools of weighted item entries, rolled into item
// stacks. Read from its data file in the plain form: pools with rolls, entries of type item or empty (with a
// weight), and the set_count function; rolls and counts are a number or a uniform {min, max}.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a table once in fromJson and rolls it in generate; pool and entry conditions and bonus
 * rolls are never read here, though Minecraft applies them.
 */
public class class_52 {
    private record Entry(class_1792 item, int weight, JsonElement count) {
    }

    private record Pool(JsonElement rolls, List<Entry> entries) {
    }

    private final List<Pool> pools = new ArrayList<>();

    public static class_52 fromJson(JsonObject json) {
        class_52 table = new class_52();
        if (!json.has("pools")) return table;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                class_1792 item = null;
                if (entry.get("type").getAsString().endsWith("item")) {
                    class_2960 id = class_2960.method_60654(entry.get("name").getAsString());
                    item = class_7923.field_41178.method_63535(id);
                    if (item == null) {
                        if (!id.method_12836().equals("minecraft")) class_3300.missing(id.toString());
                        continue;
                    }
                }
                JsonElement count = null;
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    if (f.getAsJsonObject().get("function").getAsString().endsWith("set_count")) count = f.getAsJsonObject().get("count");
                }
                entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, count));
            }
            table.pools.add(new Pool(pool.get("rolls"), entries));
        }
        return table;
    }

    private static int number(JsonElement n, class_5819 random) {
        if (n == null) return 1;
        if (n.isJsonPrimitive()) return Math.round(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        float min = o.get("min").getAsFloat(), max = o.get("max").getAsFloat();
        // A uniform {1, 3} gives 1 or 3 half as often as 2 here, whereas Minecraft picks each
        // whole number in the range equally often.
        return Math.round(min + random.method_43057() * (max - min));
    }

    /** The stacks one roll of the table gives. */
    public List<class_1799> generate(class_5819 random) {
        List<class_1799> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int r = number(pool.rolls, random); r > 0 && total > 0; r--) {
                int pick = random.method_43048(total);
                for (Entry e : pool.entries) {
                    pick -= e.weight;
                    if (pick >= 0) continue;
                    int n = number(e.count, random);
                    if (e.item != null && n > 0) out.add(new class_1799(e.item, n));
                    break;
                }
            }
        }
        return out;
    }
}
