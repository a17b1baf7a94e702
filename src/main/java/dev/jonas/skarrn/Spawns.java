/*
 * Places the Bestiary mobs into biomes from config values. define() runs once per mob while the
 * config spec is built and stores that mob's config handles in ALL. Modifier.modify() reads those
 * handles each time a biome is modified. For each stored mob it removes the mob's existing spawn
 * entries in that biome, then adds at most one entry, taken from the first biome line that
 * matches. The codec is queued in the static block, and register(bus) hands it to the bus.
 */
package dev.jonas.skarrn;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.world.BiomeModifier;
import dev.jonas.skarrn.neo.neoforge.common.world.ModifiableBiomeInfo;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;
import dev.jonas.skarrn.neo.neoforge.registries.NeoForgeRegistries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_5483;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Where the Bestiary mobs spawn, driven by the mob config: each mob gets a weight, a group size and a
 * list of biomes or biome tags, applied by a biome modifier when the biomes are built.
 */
public final class Spawns {
    private Spawns() {}

    /**
     * Holds the config handles rather than their values, so modify() reads whatever the config
     * holds when biomes are built.
     */
    private record Setting(ModConfigSpec.BooleanValue spawning, ModConfigSpec.IntValue weight,
            ModConfigSpec.IntValue min, ModConfigSpec.IntValue max,
            ModConfigSpec.ConfigValue<List<? extends String>> biomes) {}

    /**
     * Keyed by the mob's path in the bestiary namespace, in the order define() was called; a
     * repeated key replaces the earlier Setting.
     */
    private static final Map<String, Setting> ALL = new LinkedHashMap<>();

    private static final String T = "skarrn.configuration.mobs.";

    /* Defines a mob's spawn settings. A biome entry is a biome id or a #tag, optionally followed by
     * its own weight, min group and max group. */
    static void define(ModConfigSpec.Builder b, String key, ModConfigSpec.BooleanValue spawning,
            int weight, int min, int max, String... biomes) {
        // The range 0..1000 allows 0, which makes modify() skip the mob after its old spawns are
        // removed.
        ModConfigSpec.IntValue w = b
                .comment("How often they come against the others of their kind in a biome (a zombie has 100, a cow 8). 0 for never.")
                .translation(T + "weight").defineInRange("weight", weight, 0, 1000);
        ModConfigSpec.IntValue lo = b
                .comment("Smallest group.")
                .translation(T + "minGroup").defineInRange("minGroup", min, 1, 32);
        // maxGroup is not checked against minGroup here; modify() raises it to the minimum, so min
        // 4 and max 2 give groups of exactly 4.
        ModConfigSpec.IntValue hi = b
                .comment("Largest group (never below minGroup).")
                .translation(T + "maxGroup").defineInRange("maxGroup", max, 1, 32);
        // An empty list is accepted and leaves the mob in no biome; elements only need to be
        // Strings, and their numbers are parsed in modify().
        ModConfigSpec.ConfigValue<List<? extends String>> in = b
                .comment("Where they come: a biome (minecraft:desert) or a tag (#minecraft:is_overworld). An entry with numbers",
                        "after it (bestiary:rotmire_edge 15 1 2) has its own weight and group there; the rest take the ones above.")
                .translation(T + "biomes").defineListAllowEmpty("biomes", List.of(biomes), () -> "", o -> o instanceof String);
        ALL.put(key, new Setting(spawning, w, lo, hi, in));
    }

    /**
     * Strips a leading # before parsing, then tests tag membership for # entries and the biome's
     * own id otherwise; an id that does not parse gives false, so a bad line just never matches.
     */
    private static boolean in(class_6880<class_1959> biome, String where) {
        class_2960 id = class_2960.method_12829(where.startsWith("#") ? where.substring(1) : where);
        if (id == null) {
            return false;
        }
        return where.startsWith("#") ? biome.method_40220(class_6862.method_40092(class_7924.field_41236, id)) : biome.method_40226(id);
    }

    /**
     * Clamps negatives to 0 and falls back on non-numbers: "-3" gives 0, "x" gives or.
     */
    private static int number(String s, int or) {
        try {
            return Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return or;
        }
    }

    public record Modifier() implements BiomeModifier {
        public static final MapCodec<Modifier> CODEC = MapCodec.unit(Modifier::new);

        @Override
        public void modify(class_6880<class_1959> biome, BiomeModifier.Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
            // Outside the MODIFY phase, or before the mob config is loaded, nothing is removed or
            // added.
            if (phase != BiomeModifier.Phase.MODIFY || !MobConfig.SPEC.isLoaded()) {
                return;
            }
            ModifiableBiomeInfo.Spawns spawns = builder.getMobSpawnSettings();
            for (Map.Entry<String, Setting> e : ALL.entrySet()) {
                class_1299<?> type = class_7923.field_41177.method_63535(class_2960.method_60655("bestiary", e.getKey()));
                class_1311 category = type.method_5891();
                // Drop any existing placings of this mob so only the configured biomes apply.
                spawns.getSpawner(category).removeIf(spawn -> spawn.comp_3488() == type);
                Setting s = e.getValue();
                // The removal above has already run, so a disabled mob or one with weight 0 spawns
                // in no biome.
                if (!s.spawning().get() || s.weight().get() <= 0) {
                    continue;
                }
                // The first matching entry ends the loop, so a single biome listed before a broad
                // tag wins in that biome.
                for (String entry : s.biomes().get()) {
                    // "bestiary:rotmire_edge 15 1 2" splits into four fields; a blank entry leaves
                    // an empty first field and is skipped.
                    String[] fields = entry.trim().split("\\s+");
                    if (fields[0].isEmpty() || !in(biome, fields[0])) {
                        continue;
                    }
                    // An entry with three numbers has its own weight and group; otherwise the mob's own apply.
                    boolean own = fields.length >= 4;
                    // With only one or two numbers after the biome, those numbers are ignored and
                    // the mob's own values apply.
                    int weight = own ? number(fields[1], s.weight().get()) : s.weight().get();
                    // An entry minimum of 0 becomes 1, and the maximum is raised to the minimum
                    // when added, so "... 15 3 1" gives groups of 3.
                    int min = Math.max(1, own ? number(fields[2], s.min().get()) : s.min().get());
                    int max = own ? number(fields[3], s.max().get()) : s.max().get();
                    // A matching entry with weight 0 adds nothing but still ends the search, so no
                    // later entry places the mob in this biome.
                    if (weight > 0) {
                        spawns.addSpawn(category, weight, new class_5483.class_1964(type, min, Math.max(min, max)));
                    }
                    break;
                }
            }
        }

        @Override
        public MapCodec<? extends BiomeModifier> codec() {
            return CODEC;
        }
    }

    private static final DeferredRegister<MapCodec<? extends BiomeModifier>> MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "bestiary");
    static {
        // Runs when the class loads, before register(bus) passes the register to the bus; the
        // codec's id is bestiary:mob_spawns.
        MODIFIERS.register("mob_spawns", () -> Modifier.CODEC);
    }
    static void register(IEventBus bus) {
        MODIFIERS.register(bus);
    }
}
