// Stand-in for the game's data-pack load when a world starts, as the mod's data meets it: the data-driven
// registries (the worldgen structures and structure sets, those registered through Fabric's
// DynamicRegistries, each decoded with its codec, the damage types and the biomes of the packs), then the tags of every registry, the loot tables and the
// advancements. Folders as since 1.21: data/<ns>/<registry path>/ for the game's registries,
// data/<ns>/<registry ns>/<registry path>/ for a mod's, data/<ns>/tags/<same>/, loot_table/, advancement/.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.minecraft.class_161;
import net.minecraft.class_1959;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6862;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6875;
import net.minecraft.class_7059;
import net.minecraft.class_7151;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Fills the server's registries from the data packs, each JSON file under a registry's folder
 * becoming one entry named by its path inside that folder without .json. Structures come before
 * structure sets, and entries before the tags that name them. The keys collected in loaded decide
 * which tag folders are read.
 */
final class DataPacks {
    private final class_3300 data;
    private final class_5455 registries;

    private DataPacks(class_3300 data, class_5455 registries) {
        this.data = data;
        this.registries = registries;
    }

    static void load(class_3300 data, class_5455 registries, MinecraftServer server) {
        DataPacks packs = new DataPacks(data, registries);
        List<class_5321<? extends class_2378<?>>> loaded = new ArrayList<>();
        packs.registry(class_7924.field_41246, packs::structure, loaded);
        packs.registry(class_7924.field_41248, packs::structureSet, loaded);
        for (DynamicRegistries.Entry<?> e : DynamicRegistries.ALL) packs.registry(e, loaded);
        // Only message_id and exhaustion are read; the game's damage type codec also reads
        // scaling, effects and death_message_type, which are ignored here.
        packs.registry(class_7924.field_42534, json -> new class_8110(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()), loaded);
        packs.biomes();
        packs.tags(loaded);
        packs.registry(class_7924.field_50079, class_52::fromJson, loaded);
        // Only each criterion's trigger id is read; the game also reads the criteria's conditions,
        // the parent, display, rewards and requirements.
        packs.files("advancement", (id, json) -> {
            Map<String, class_2960> criteria = new LinkedHashMap<>();
            json.getAsJsonObject("criteria").entrySet().forEach(c -> criteria.put(c.getKey(),
                    class_2960.method_60654(c.getValue().getAsJsonObject().get("trigger").getAsString())));
            server.method_3851().add(id, new class_8779(id, new class_161(criteria)));
        });
    }

    /** The folder of a registry's entries: its path for the game's registries, <namespace>/<path> for a mod's. */
    private static String folder(class_5321<?> registry) {
        class_2960 id = registry.method_29177();
        return id.method_12836().equals("minecraft") ? id.method_12832() : id.method_12836() + "/" + id.method_12832();
    }

    private void files(String folder, java.util.function.BiConsumer<class_2960, JsonObject> each) {
        for (Map.Entry<class_2960, class_3298> f : data.method_14488(folder, id -> id.method_12832().endsWith(".json")).entrySet()) {
            String path = f.getKey().method_12832();
            class_2960 id = class_2960.method_60655(f.getKey().method_12836(), path.substring(folder.length() + 1, path.length() - 5));
            try (Reader in = f.getValue().method_43039()) {
                each.accept(id, JsonParser.parseReader(in).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                throw new IllegalStateException("cannot read " + f.getKey(), e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void registry(class_5321<? extends class_2378<T>> key, Function<JsonObject, T> decode, List<class_5321<? extends class_2378<?>>> loaded) {
        class_2370<T> registry = (class_2370<T>) registries.<T>method_30530(key);
        files(folder(key), (id, json) -> registry.add(class_5321.method_29179(key, id), decode.apply(json)));
        loaded.add(key);
    }

    private <T> void registry(DynamicRegistries.Entry<T> entry, List<class_5321<? extends class_2378<?>>> loaded) {
        registry(entry.key(), json -> entry.codec().parse(JsonOps.INSTANCE, json).getOrThrow(), loaded);
    }

    /** A structure: its type's codec reads the rest of the object. */
    private class_3195 structure(JsonObject json) {
        class_7151<?> type = registries.method_30530(class_7924.field_41231).method_63535(class_2960.method_60654(json.get("type").getAsString()));
        if (type == null) throw new IllegalStateException("unknown structure type " + json.get("type"));
        return decode(type.codec(), json);
    }

    private static <T> T decode(MapCodec<? extends T> codec, JsonObject json) {
        return codec.decode(JsonOps.INSTANCE, JsonOps.INSTANCE.getStringMap(json).getOrThrow()).getOrThrow();
    }

    /** A structure set: weighted structures (entries of the structure registry) and a placement of a registered type. */
    private class_7059 structureSet(JsonObject json) {
        class_2378<class_3195> structures = registries.method_30530(class_7924.field_41246);
        List<class_7059.class_7060> entries = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("structures")) {
            JsonObject o = e.getAsJsonObject();
            class_2960 id = class_2960.method_60654(o.get("structure").getAsString());
            entries.add(new class_7059.class_7060(structures.method_40290(class_5321.method_29179(class_7924.field_41246, id)), o.get("weight").getAsInt()));
        }
        JsonObject placement = json.getAsJsonObject("placement");
        class_2960 type = class_2960.method_60654(placement.get("type").getAsString());
        MapCodec<? extends class_6874> codec;
        if (type.equals(class_2960.method_60656("random_spread"))) {
            codec = class_6872.CODEC;
        } else {
            class_6875<?> t = registries.method_30530(class_7924.field_41228).method_63535(type);
            if (t == null) throw new IllegalStateException("unknown structure placement type " + type);
            codec = t.codec();
        }
        return new class_7059(entries, decode(codec, placement));
    }

    /** The packs' biome files (their climate), then the game's own biomes, by the names the packs' biome tags give them, and the flat world's plains; these with the plains' climate. */
    private void biomes() {
        class_2370<class_1959> biomes = (class_2370<class_1959>) registries.<class_1959>method_30530(class_7924.field_41236);
        // A biome file gives only its temperature and downfall here; the game's biome codec also
        // reads effects, spawners, spawn costs, carvers and features.
        files(folder(class_7924.field_41236), (id, json) -> biomes.add(class_5321.method_29179(class_7924.field_41236, id),
                new class_1959(json.get("temperature").getAsFloat(), json.get("downfall").getAsFloat())));
        Set<class_2960> ids = new TreeSet<>(List.of(class_2960.method_60656("plains")));
        files("tags/" + folder(class_7924.field_41236), (tag, json) -> json.getAsJsonArray("values").forEach(v -> {
            String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (!s.startsWith("#") && class_2960.method_60654(s).method_12836().equals("minecraft")) ids.add(class_2960.method_60654(s));
        }));
        // The game builds its own biomes in, each with its own climate; here plains and every
        // minecraft biome a pack's tag names but no file gave get one fixed climate.
        for (class_2960 id : ids) if (biomes.method_63535(id) == null) biomes.add(class_5321.method_29179(class_7924.field_41236, id), new class_1959(0.8F, 0.4F));
    }

    /** Every tag file of the loaded registries and the static ones: data/<ns>/tags/<registry folder>/<tag path>.json. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tags(List<class_5321<? extends class_2378<?>>> loaded) {
        Map<String, class_2378<?>> byFolder = new LinkedHashMap<>();
        for (class_2378<?> r : class_7923.field_41167) byFolder.put(folder(r.method_30517()), r);
        for (class_5321<? extends class_2378<?>> k : loaded) byFolder.put(folder(k), registries.method_30530((class_5321) k));
        byFolder.put(folder(class_7924.field_41236), registries.method_30530(class_7924.field_41236));
        byFolder.put(folder(class_7924.field_42534), registries.method_30530(class_7924.field_42534));
        Map<class_2378<?>, Map<class_2960, JsonObject>> files = new LinkedHashMap<>();
        files("tags", (id, json) -> {
            String path = id.method_12832();
            String folder = byFolder.keySet().stream().filter(f -> path.startsWith(f + "/"))
                    .max((a, b) -> a.length() - b.length()).orElse(null);
            if (folder == null) return;
            files.computeIfAbsent(byFolder.get(folder), r -> new LinkedHashMap<>())
                    .put(class_2960.method_60655(id.method_12836(), path.substring(folder.length() + 1)), json);
        });
        files.forEach((registry, tags) -> {
            for (class_2960 tag : tags.keySet()) {
                ((class_2370) registry).bindTag(class_6862.method_40092((class_5321) registry.method_30517(), tag), values(registry, tags, tag, new HashSet<>()));
            }
        });
    }

    /** A tag's values, with those of the tags it names (#ns:path); an entry of the mod's own namespaces that is not registered is logged. */
    private static <T> List<T> values(class_2378<T> registry, Map<class_2960, JsonObject> tags, class_2960 tag, Set<class_2960> seen) {
        List<T> out = new ArrayList<>();
        JsonObject json = tags.get(tag);
        if (json == null || !seen.add(tag)) return out;
        for (JsonElement v : json.getAsJsonArray("values")) {
            String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            boolean required = !v.isJsonObject() || !v.getAsJsonObject().has("required") || v.getAsJsonObject().get("required").getAsBoolean();
            class_2960 id = class_2960.method_60654(s.startsWith("#") ? s.substring(1) : s);
            if (s.startsWith("#")) {
                out.addAll(values(registry, tags, id, seen));
                continue;
            }
            T value = registry.method_63535(id);
            // A missing required entry drops only that entry, silently when it is in minecraft's
            // namespace, whereas the game refuses the whole tag.
            if (value != null) out.add(value);
            else if (required && !id.method_12836().equals("minecraft")) class_3300.missing(id + " (in tag #" + tag + ")");
        }
        return out;
    }
}
