/*
 * Builds a server config spec with a global section and one section per creature, and records each
 * creature's values beside its defaults in a map keyed by the path of its entity id. When a living
 * creature in the bestiary namespace joins a level, join either cancels it (first join with
 * spawning off) or passes it to apply, which sets health, armor and speed modifiers from the ratio
 * or difference to the defaults. Damage is scaled separately in hurt, using the attacker's entry,
 * and beasts read their speed through pace. pace, apply, join and hurt all do nothing until the
 * spec has loaded.
 */
package dev.jonas.skarrn;

import dev.jonas.skarrn.beasts.Beast;
import dev.jonas.skarrn.neo.fml.ModContainer;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityJoinLevelEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code skarrn-mobs.toml} - one section for every creature the mod adds: whether
 * it comes into the world at all, how much health it has, how hard it hits,
 * its armour, how fast it walks and - for the ones that come of themselves -
 * how often, in what numbers and where. Health, armour and speed are put on as
 * attribute modifiers when a creature joins a level; a creature loaded from
 * disk keeps the share of its health it had. Damage is scaled as the blow lands.
 */
public final class MobConfig {

    /**
     * Assigned last in the static block, after every section has been defined; its isLoaded result
     * gates every read of a value.
     */
    public static final ModConfigSpec SPEC;

    /** The weight on every creature's health, on top of its own number. */
    public static final ModConfigSpec.DoubleValue HEALTH;
    /** The weight on everything a creature does. */
    public static final ModConfigSpec.DoubleValue DAMAGE;

    private MobConfig() {
    }

    /** One creature's config values, with the defaults they are measured against. */
    private record Mob(ModConfigSpec.BooleanValue spawning, ModConfigSpec.DoubleValue health,
                       @Nullable ModConfigSpec.DoubleValue damage, ModConfigSpec.DoubleValue armor,
                       @Nullable ModConfigSpec.DoubleValue speed,
                       double health0, double damage0, double armor0, double speed0) {
    }

    /**
     * Filled only by define while the static block runs, so later reads just look values up; a key
     * defined twice would replace the earlier entry.
     */
    private static final Map<String, Mob> MOBS = new LinkedHashMap<>();

    /**
     * Prefix shared by the translation keys of the sections and of the per-creature settings.
     */
    private static final String T = "skarrn.configuration.mobs.";

    /** Id of the attribute modifiers this config puts on its creatures. */
    private static final class_2960 ID = class_2960.method_60655("bestiary", "config");
    /**
     * Entity tag that marks a creature as having joined before, which is how join tells a first
     * arrival from any later one.
     */
    private static final String SEEN = "skarrn_seen";

    static {
        // Each push below is matched by a pop, so a creature's values sit at paths such as
        // beasts.sand_maw.health.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Vaskars Bestiary - every creature, one section each. The defaults are the numbers the mod is made with.",
                "Kept with each world (serverconfig/); put a copy in defaultconfigs/ for every new world. A server sends",
                "it to whoever joins. In game: Mods > Vaskars Bestiary > Config.", "",
                "  spawning  false: no new ones come into the world - not in their clearings and lairs, not again after one",
                "            is killed, not from eggs or /summon.",
                "  health    their full health in half-hearts.",
                "  damage    the weight of their blows: everything they do is scaled by this over the default.",
                "  armor     armor points.",
                "  speed     how fast they walk (the game's movement speed: a zombie has 0.23).",
                "  weight, minGroup, maxGroup, biomes   for the ones that come of themselves: how often, how many and where.",
                "            These take effect when the world is next opened.", "",
                "The Skarrn's health_multiplier and damage_multiplier in skarrn-common.toml still count, on top of this.")
                .translation(T + "global").push("global");
        // Read in apply and multiplied with the creature's own ratio, so 2.0 here and a creature
        // set to half its default leave it at its default health.
        HEALTH = b.comment("Every creature's health is multiplied by this, on top of its own setting.")
                .translation(T + "healthMultiplier").defineInRange("healthMultiplier", 1.0, 0.05, 20.0);
        // The range starts at 0, so a setting of 0 makes every blow from these creatures deal
        // nothing.
        DAMAGE = b.comment("Every creature's damage is multiplied by this, on top of its own setting.")
                .translation(T + "damageMultiplier").defineInRange("damageMultiplier", 1.0, 0.0, 20.0);
        b.pop();

        // A section per creature, keyed by the path of its entity id.

        b.comment("The lightning stag of the burnt clearings.").translation(T + "stag").push("stag");
        // The section is named stag but the key is skarrn, because keys must match the entity id
        // path that of() looks up.
        mob(b, "skarrn", 288, 14, 8, 0.22);
        b.pop();

        b.comment("The great beasts, one in each lair. They grow by half again for every hunter beyond the first, on top of this.",
                "The Sand Maw, the Deep Mother and the Trap Crown do not walk, so they have no speed.")
                .translation(T + "beasts").push("beasts");
        // A speed of -1 creates no speed entry, so pace returns 1.0 for these three and apply sets
        // no speed modifier.
        mob(b, "sand_maw", 300, 12, 4, -1);
        mob(b, "deep_mother", 360, 12, 4, -1);
        mob(b, "trap_crown", 380, 12, 6, -1);
        mob(b, "ember_heart", 400, 16, 8, 0.20);
        mob(b, "ice_colossus", 650, 16, 12, 0.20);
        b.pop();

        b.comment("The ones who keep the great beasts' lairs.").translation(T + "guards").push("guards");
        mob(b, "glacier_warden", 70, 10, 8, 0.20);
        mob(b, "frostling", 12, 3, 0, 0.27);
        b.pop();

        b.comment("The folk of the wild: in the hills, the woods, by the rivers and in the night.")
                .translation(T + "wilds").push("wilds");
        wild(b, "kobold", 14, 3, 0, 0.32, 12, 1, 3, "#minecraft:is_overworld");
        wild(b, "night_flutter", 12, 3, 0, 0.30, 6, 4, 8, "#minecraft:is_overworld");
        wild(b, "frost_wolf", 22, 4, 2, 0.33, 4, 2, 4, "#c:is_cold/overworld");
        wild(b, "eagle_owl", 16, 4, 0, 0.20, 4, 1, 2, "minecraft:taiga", "minecraft:old_growth_pine_taiga",
                "minecraft:old_growth_spruce_taiga", "minecraft:dark_forest",
                "minecraft:windswept_hills", "minecraft:windswept_forest",
                "minecraft:windswept_gravelly_hills", "minecraft:grove", "minecraft:forest");
        // A damage of -1 creates no damage entry; hurt then scales its blows by the global
        // multiplier alone.
        wild(b, "wisp", 2, -1, 0, 0.20, 15, 1, 2,
                "minecraft:swamp", "minecraft:mangrove_swamp", "bestiary:rotmire", "bestiary:rotmire_edge");
        wild(b, "nix", 30, 5, 0, 0.20, 3, 1, 1,
                "minecraft:swamp", "minecraft:mangrove_swamp", "bestiary:rotmire");
        wild(b, "mountain_troll", 70, 8, 6, 0.24, 6, 1, 1, "#minecraft:is_mountain");
        wild(b, "bridge_troll", 70, 8, 6, 0.24, 4, 1, 1,
                "minecraft:swamp", "minecraft:mangrove_swamp", "minecraft:river", "bestiary:rotmire");
        wild(b, "ent", 90, 10, 6, 0.24, 3, 1, 1,
                "minecraft:forest", "minecraft:flower_forest", "minecraft:birch_forest",
                "minecraft:old_growth_birch_forest", "minecraft:dark_forest",
                "minecraft:taiga", "minecraft:old_growth_pine_taiga",
                "minecraft:old_growth_spruce_taiga", "minecraft:cherry_grove");
        wild(b, "forest_troll", 70, 8, 6, 0.24, 5, 1, 1,
                "minecraft:dark_forest", "minecraft:old_growth_pine_taiga",
                "minecraft:old_growth_spruce_taiga", "minecraft:old_growth_birch_forest",
                "minecraft:birch_forest");
        b.pop();

        b.comment("The creatures of the Rotmire, the moor round the Trap Crown's hollow.")
                .translation(T + "rotmire").push("rotmire");
        wild(b, "mire_adder", 14, 3, 0, 0.22, 30, 1, 2, "bestiary:rotmire", "bestiary:rotmire_edge 15 1 2");
        wild(b, "vine_viper", 10, 2, 0, 0.30, 25, 1, 2, "bestiary:rotmire", "bestiary:rotmire_edge 12 1 2");
        wild(b, "moss_python", 30, 2, 2, 0.16, 10, 1, 1, "bestiary:rotmire", "bestiary:rotmire_edge 5 1 1");
        wild(b, "bog_toad", 8, -1, 0, 0.18, 20, 2, 4, "bestiary:rotmire", "bestiary:rotmire_edge 10 2 4");
        wild(b, "bloat_toad", 16, -1, 0, 0.13, 8, 1, 2, "bestiary:rotmire", "bestiary:rotmire_edge 4 1 2");
        wild(b, "moor_dragonfly", 3, -1, 0, 0.30, 30, 2, 4, "bestiary:rotmire", "bestiary:rotmire_edge 12 2 4");
        b.pop();

        b.comment("The creatures of the Cinderwaste round the Fire Mountain, and the spark fawns of the burnt clearings.")
                .translation(T + "cinderwaste").push("cinderwaste");
        wild(b, "lava_lizard", 6, -1, 0, 0.30, 30, 2, 4, "bestiary:cinderwaste", "bestiary:cinderwaste_edge 14 1 3");
        wild(b, "glow_newt", 10, -1, 0, 0.13, 12, 1, 2, "bestiary:cinderwaste");
        wild(b, "cinder_iguana", 24, 4, 0, 0.20, 8, 1, 2, "bestiary:cinderwaste", "bestiary:cinderwaste_edge 6 1 1");
        wild(b, "bombardier", 8, -1, 0, 0.22, 14, 1, 3, "bestiary:cinderwaste", "bestiary:cinderwaste_edge 8 1 2");
        wild(b, "slagback", 30, 4, 8, 0.14, 6, 1, 1, "bestiary:cinderwaste");
        wild(b, "fire_beetle", 3, -1, 0, 0.25, 14, 3, 6, "bestiary:cinderwaste", "bestiary:cinderwaste_edge 10 3 5");
        wild(b, "ash_hen", 6, -1, 0, 0.25, 20, 2, 4, "bestiary:cinderwaste_edge");
        // Defined with mob rather than wild, so it gets no spawn weight, group size or biome
        // settings.
        mob(b, "spark_fawn", 6, -1, 0, 0.32);
        b.pop();

        b.comment("The animals of the land: the Nether's ember boars, the mist stags of the woods, the rock crabs.")
                .translation(T + "animals").push("animals");
        wild(b, "ember_boar", 30, 5, 0, 0.25, 10, 2, 4, "minecraft:crimson_forest", "minecraft:nether_wastes");
        wild(b, "mist_stag", 20, -1, 0, 0.28, 6, 1, 3, "#minecraft:is_forest");
        wild(b, "rock_crab", 24, 4, 8, 0.20, 12, 1, 2, "#minecraft:is_overworld");
        b.pop();

        b.comment("The creatures of the desert.").translation(T + "desert").push("desert");
        wild(b, "fennec", 8, 2, 0, 0.30, 5, 1, 2, "minecraft:desert");
        wild(b, "jerboa", 3, -1, 0, 0.34, 7, 2, 4, "minecraft:desert");
        wild(b, "deathstalker", 12, 3, 4, 0.26, 4, 1, 2, "minecraft:desert");
        wild(b, "camel_spider", 10, 4, 0, 0.30, 3, 1, 1, "minecraft:desert");
        wild(b, "horned_viper", 8, 3, 0, 0.20, 4, 1, 1, "minecraft:desert");
        wild(b, "lappet_vulture", 14, 3, 0, 0.22, 3, 1, 3, "minecraft:desert");
        wild(b, "dung_beetle", 4, -1, 0, 0.14, 6, 1, 3, "minecraft:desert");
        wild(b, "oryx", 22, 5, 0, 0.24, 4, 3, 6, "minecraft:desert");
        b.pop();

        b.comment("The undead of the desert tombs and the worm priest who keeps them.").translation(T + "tomb").push("tomb");
        mob(b, "tomb_mummy", 30, 5, 2, 0.19);
        mob(b, "tomb_guard", 26, 6, 6, 0.24);
        mob(b, "jackal_mummy", 20, 5, 0, 0.36);
        mob(b, "worm_priest", 120, 4, 4, 0.22);
        b.pop();

        // Built only after every define call, so MOBS is full once SPEC exists.
        SPEC = b.build();
    }

    private static void mob(ModConfigSpec.Builder b, String key, double health, double damage,
                            double armor, double speed) {
        // The section's own translation is the entity's name key, so the section is labelled with
        // the creature's name.
        b.translation("entity.bestiary." + key).push(key);
        define(b, key, health, damage, armor, speed);
        b.pop();
    }

    private static void wild(ModConfigSpec.Builder b, String key, double health, double damage,
                             double armor, double speed, int weight, int min, int max, String... biomes) {
        b.translation("entity.bestiary." + key).push(key);
        // define returns the creature's spawning toggle, which is passed to Spawns.define with the
        // weight, group sizes and biome strings.
        Spawns.define(b, key, define(b, key, health, damage, armor, speed), weight, min, max, biomes);
        b.pop();
    }

    /**
     * Every creature gets spawning, health and armor entries; damage and speed are defined only
     * when their default is zero or more, and the Mob record holds null for the others.
     */
    private static ModConfigSpec.BooleanValue define(ModConfigSpec.Builder b, String key, double health,
                                                     double damage, double armor, double speed) {
        ModConfigSpec.BooleanValue spawning = b.comment("Whether new ones come into the world.")
                .translation(T + "spawning").define("spawning", true);
        ModConfigSpec.DoubleValue hp = b.comment("Full health, in half-hearts.")
                .translation(T + "health").defineInRange("health", health, 1.0, 4096.0);
        // A negative default means the creature has no damage setting; the raw default is still
        // stored as damage0, which hurt checks.
        ModConfigSpec.DoubleValue dmg = damage < 0 ? null
                : b.comment("The weight of their blows; everything they do is scaled by it over the default.")
                .translation(T + "damage").defineInRange("damage", damage, 0.0, 1024.0);
        ModConfigSpec.DoubleValue arm = b.comment("Armor points.").translation(T + "armor")
                .defineInRange("armor", armor, 0.0, 30.0);
        ModConfigSpec.DoubleValue spd = speed < 0 ? null
                : b.comment("How fast they walk (a zombie has 0.23).").translation(T + "speed")
                .defineInRange("speed", speed, 0.01, 2.0);
        // The defaults are stored next to the values because apply, pace and hurt measure
        // everything as a ratio or difference against them.
        MOBS.put(key, new Mob(spawning, hp, dmg, arm, spd, health, damage, armor, speed));
        return spawning;
    }

    /**
     * Lets pace, apply, join and hurt return before any value is read, so nothing is asked of the
     * spec before its file has loaded.
     */
    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    @Nullable
    private static Mob of(class_1297 entity) {
        // Looks up the registry id of the entity's type; only ids in the bestiary namespace are
        // checked, and the path is the key that mob and wild used.
        class_2960 type = class_7923.field_41177.method_10221(entity.method_5864());
        return "bestiary".equals(type.method_12836()) ? MOBS.get(type.method_12832()) : null;
    }

    /**
     * The relative pace a creature in the config should walk at - 0.5 for one
     * set at half the default. The beasts take their speed from this instead of
     * a movement speed modifier.
     */
    public static double pace(Beast beast) {
        // Before the spec loads every beast walks at its default pace.
        if (!loaded()) return 1.0;
        Mob mob = of(beast);
        // Worked example: the stag's default is 0.22, so a setting of 0.11 gives 0.11 / 0.22 =
        // 0.5.
        return mob == null || mob.speed() == null ? 1.0 : mob.speed().get() / mob.speed0();
    }

    /**
     * Sets the configured health and armor on `entity`, and its speed too
     * where it has one. A fresh creature starts at full health; any other
     * keeps the share of its health it had.
     */
    public static void apply(class_1309 entity, boolean fresh) {
        if (!loaded()) return;
        Mob mob = of(entity);
        if (mob == null) return;

        // The share is taken before the health modifier changes the maximum; a maximum of zero
        // counts as full health.
        float max = entity.method_6063();
        float frac = max > 0 ? entity.method_6032() / max : 1f;

        // A zero amount means the default, and takes the modifier off
        set(entity, class_5134.field_23716,
                HEALTH.get() * mob.health().get() / mob.health0() - 1.0,
                class_1322.class_1323.field_6330);
        // Worked example: with both multipliers at 1.0, a stag at 144 of 288 set to health 144
        // gets an amount of 144 / 288 - 1 = -0.5; its maximum drops to 144 and it keeps half, 72.
        if (fresh) {
            entity.method_6033(entity.method_6063());
        } else if (entity.method_6063() != max) {
            // Health is only rescaled when the maximum really changed, and the floor of 1 keeps a
            // small share from rounding a live creature down to nothing.
            entity.method_6033(Math.max(1f, frac * entity.method_6063()));
        }

        set(entity, class_5134.field_23724, mob.armor().get() - mob.armor0(), class_1322.class_1323.field_6328);

        // The beasts take their speed through pace() instead
        if (mob.speed() != null && !(entity instanceof Beast)) {
            set(entity, class_5134.field_23719,
                    mob.speed().get() / mob.speed0() - 1.0,
                    class_1322.class_1323.field_6330);
        }
    }

    /** Puts the one modifier for this on the attribute, and keeps no second. */
    private static void set(class_1309 entity, class_6880<class_1320> attr,
                            double amount, class_1322.class_1323 op) {
        class_1324 instance = entity.method_5996(attr);
        if (instance == null) return;
        // Removing by the shared ID when the amount is about zero puts the attribute back at its
        // base value; any other amount goes in under the same ID, replacing any earlier modifier
        // from this config.
        if (Math.abs(amount) < 1.0e-6) instance.method_6200(ID);
        else instance.method_61163(new class_1322(ID, amount, op));
    }

    /** The first time a creature joins, it is turned away if its spawning is off; the config is applied to the rest. */
    private static void join(EntityJoinLevelEvent event) {
        // Runs only when the level's method_8608 check is false and the spec has loaded; anything
        // outside the bestiary namespace is skipped below.
        if (event.getLevel().method_8608() || !loaded()) return;
        if (!(event.getEntity() instanceof class_1309 mob)) return;
        Mob settings = of(mob);
        if (settings == null) return;
        // A creature without the SEEN tag is on its first join, whether it is newly made or loaded
        // from disk without the tag.
        boolean fresh = !mob.method_5752().contains(SEEN);
        if (fresh && !settings.spawning().get()) {
            // Cancelling stops the creature joining at all, so with spawning off no new one
            // arrives by any route.
            event.setCanceled(true);
            return;
        }
        // The tag is added before apply, so later joins skip the spawning check and keep their
        // health share.
        if (fresh) mob.method_5780(SEEN);
        // A creature loaded from disk is never treated as fresh, so it keeps the share of its
        // health it had, even on its first tagged join.
        apply(mob, fresh && !event.loadedFromDisk());
    }

    /** Their damage is scaled at the blow, by the global multiplier and their own setting over its default. */
    private static void hurt(LivingIncomingDamageEvent event) {
        // Only blows with an entity as their source are scaled, and only when that entity has an
        // entry in MOBS.
        if (!loaded()) return;
        var by = event.getSource().method_5529();
        if (by == null) return;
        Mob mob = of(by);
        if (mob == null) return;
        // Worked example: a kobold with damage 6 over its default 3 and a global multiplier of 1.5
        // gives 1.5 * 2 = 3.0, so a blow of 4 becomes 12.
        double scale = DAMAGE.get() * (mob.damage() == null || mob.damage0() <= 0
                ? 1.0 : mob.damage().get() / mob.damage0());
        // A scale of exactly 1.0 leaves the event's amount untouched.
        if (scale != 1.0) event.setAmount((float) (event.getAmount() * scale));
    }

    public static void register(ModContainer container) {
        // A server config, so the file is kept with each world, as the file's header comment tells
        // players.
        container.registerConfig(ModConfig.Type.SERVER, SPEC, "skarrn-mobs.toml");
        // Both handlers are added to the NeoForge game bus; without these two lines the config
        // would be defined but never applied.
        NeoForge.EVENT_BUS.addListener(MobConfig::join);
        NeoForge.EVENT_BUS.addListener(MobConfig::hurt);
    }
}
