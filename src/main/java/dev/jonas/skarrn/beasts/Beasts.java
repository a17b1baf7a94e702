/*
 * Declares the bestiary content and its runtime rules. Entity types, items, trophies, spawn eggs,
 * music discs and two status effects are queued on deferred registers as the static fields
 * initialise, and aliases carry old hrimvar ids onto current ones. register(bus) attaches those
 * registers, plus the attribute, spawn-placement and setup listeners, to the given bus. It also
 * adds gameplay listeners to NeoForge.EVENT_BUS for damage scaling, target vetoes, container
 * rousing and refusing flung beasts. The nested Ledger is saved data that records which named
 * unique beasts are alive or dead, which UUID holds each name, when each died and where its den
 * is. den() queues den positions; tick() stores them on the next server tick and, every 200 ticks,
 * calls meet() for each unique beast to respawn it at its den or, with no den, possibly near a
 * distant player through tryWild().
 */
package dev.jonas.skarrn.beasts;

import com.mojang.logging.LogUtils;

import dev.jonas.skarrn.ability.VineWhip;
import dev.jonas.skarrn.compat.ModCompat;
import dev.jonas.skarrn.folk.FolkSounds;
import dev.jonas.skarrn.folk.Kobold;
import dev.jonas.skarrn.folk.NightFlutter;
import dev.jonas.skarrn.folk.Nix;
import dev.jonas.skarrn.folk.Troll;
import dev.jonas.skarrn.folk.Wisp;
import dev.jonas.skarrn.item.TrollClub;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.fml.event.lifecycle.FMLCommonSetupEvent;
import dev.jonas.skarrn.neo.fml.loading.FMLEnvironment;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.common.Tags;
import dev.jonas.skarrn.neo.neoforge.common.damagesource.DamageContainer;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityJoinLevelEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingChangeTargetEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerInteractEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.class_10128;
import net.minecraft.class_10132;
import net.minecraft.class_10712;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1427;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1922;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import net.minecraft.class_4844;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9169;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Registers the beasts, their items and effects, and tracks the unique beasts. */
public final class Beasts {
    /**
     * No instances; every member is static, and content is added to the registers as the static
     * fields initialise.
     */
    private Beasts() {}

    public static final Logger LOG = LoggerFactory.getLogger("skarrn/beasts");

    /**
     * Entity-type register for the "bestiary" namespace; each type holder below is added at class
     * initialisation, and the register itself is attached to the mod bus in register().
     */
    public static final DeferredRegister<class_1299<?>> TYPES =
            DeferredRegister.create(class_7924.field_41266, "bestiary");
    /**
     * Item register for the same namespace, attached to the bus alongside TYPES in register().
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("bestiary");

    /**
     * The builder is passed as a supplier, so this chain runs only when the register invokes it,
     * not during class initialisation. The key given to method_5905 must use the same "sand_maw"
     * id as the registered name.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<SandMaw>> SAND_MAW =
            TYPES.register("sand_maw", () -> class_1299.class_1300
                            .method_5903(SandMaw::new, class_1311.field_6302)
                            .method_17687(2.4f, 6.5f).method_55687(5.5f).method_27299(16).method_27300(1)
                            .method_19947()
                            .method_5905(class_5321.method_29179(class_7924.field_41266,
                                    class_2960.method_60655("bestiary", "sand_maw"))));

    /**
     * Trophy takes the item properties plus a supplier of a class_2398 value; the field is read
     * only when that supplier is invoked. The old hrimvar_heart, hrimvar_scale and ice_scale ids
     * are all aliased to this item in the static block.
     */
    public static final DeferredItem<class_1792> COLOSSUS_HEART =
            ITEMS.register("colossus_heart", () -> new Trophy(new class_1792.class_1793()
                    .method_7894(class_1814.field_8904).method_7889(1).method_24359(),
                    () -> class_2398.field_28013));

    /**
     * Same builder pattern as the other unique beasts, with its own dimensions and the
     * "deep_mother" key.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<DeepMother>> DEEP_MOTHER =
            TYPES.register("deep_mother", () -> class_1299.class_1300
                    .method_5903(DeepMother::new, class_1311.field_6302)
                    .method_17687(6.0f, 5.0f).method_55687(3.5f).method_27299(16).method_27300(1)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "deep_mother"))));

    /**
     * Uses the class_1311.field_17715 category and method_5904, like METEOR, INK_GLOB, ACID_BLOB
     * and ACID_SPLAT. It gets no spawn egg and no attribute entry in register().
     */
    public static final DeferredHolder<class_1299<?>, class_1299<DeepArm>> DEEP_ARM =
            TYPES.register("deep_arm", () -> class_1299.class_1300
                    .method_5903(DeepArm::new, class_1311.field_17715)
                    .method_17687(2.2f, 8.5f).method_27299(10).method_27300(1)
                    .method_5904()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "deep_arm"))));

    /**
     * METEOR is the only type here that combines method_5904 with method_19947.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<Meteor>> METEOR =
            TYPES.register("meteor", () -> class_1299.class_1300
                    .method_5903(Meteor::new, class_1311.field_17715)
                    .method_17687(1.2f, 1.2f).method_27299(10).method_27300(1)
                    .method_5904().method_19947()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "meteor"))));

    public static final DeferredHolder<class_1299<?>, class_1299<InkGlob>> INK_GLOB =
            TYPES.register("ink_glob", () -> class_1299.class_1300
                    .method_5903(InkGlob::new, class_1311.field_17715)
                    .method_17687(0.6f, 0.6f).method_27299(8).method_27300(1)
                    .method_5904()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "ink_glob"))));

    /**
     * Effect register for the same namespace; INKED and FALL are its only entries.
     */
    public static final DeferredRegister<class_1291> EFFECTS = DeferredRegister.create(
            class_7924.field_41208, "bestiary");
    /**
     * Built through the named Inked subclass below, while FALL uses an anonymous subclass; the two
     * pass different class_4081 constants.
     */
    public static final DeferredHolder<class_1291, class_1291> INKED =
            EFFECTS.register("inked", Inked::new);
    public static final DeferredHolder<class_1291, class_1291> FALL =
            EFFECTS.register("beast_fall", () -> new class_1291(class_4081.field_18273, 16771232) {});

    /**
     * Adds no behaviour of its own; it fixes the category constant and int that INKED passes to
     * class_1291.
     */
    static final class Inked extends class_1291 {
        Inked() { super(class_4081.field_18272, 2757680); }
    }

    /**
     * disc() prefixes each name with "music_disc_", so these register ids such as
     * music_disc_sand_maw. The alias in the static block below points at music_disc_ice_colossus,
     * which DISC_ICE_COLOSSUS creates.
     */
    public static final DeferredItem<class_1792> DISC_SAND_MAW = disc("sand_maw");
    public static final DeferredItem<class_1792> DISC_ICE_COLOSSUS = disc("ice_colossus");
    public static final DeferredItem<class_1792> DISC_EMBER_HEART  = disc("ember_heart");
    public static final DeferredItem<class_1792> DISC_DEEP_MOTHER  = disc("deep_mother");
    public static final DeferredItem<class_1792> DISC_TRAP_CROWN   = disc("trap_crown");

    // the old hrimvar registry names map onto the ice colossus ones
    static {
        // The block runs in textual order after the disc fields. Each alias maps an old bestiary
        // id onto a current one, so content saved under the old id resolves to the new entry.
        ITEMS.addAlias(class_2960.method_60655("bestiary", "music_disc_hrimvar"),
                class_2960.method_60655("bestiary", "music_disc_ice_colossus"));
        // In each pair, index 0 is the old item id and index 1 the current one. Three of the four
        // old ids collapse onto colossus_heart.
        for (String[] pair : new String[][] {
                {"hrimvar_colossus_spawn_egg", "ice_colossus_spawn_egg"},
                {"hrimvar_heart", "colossus_heart"},
                {"hrimvar_scale", "colossus_heart"},
                {"ice_scale", "colossus_heart"}})
            ITEMS.addAlias(class_2960.method_60655("bestiary", pair[0]),
                    class_2960.method_60655("bestiary", pair[1]));
        // The target id is the one ICE_COLOSSUS registers further down; the alias refers to it by
        // id only.
        TYPES.addAlias(class_2960.method_60655("bestiary", "hrimvar_colossus"),
                class_2960.method_60655("bestiary", "ice_colossus"));
    }

    /**
     * Unlike COLOSSUS_HEART, EMBER_CORE and SAND_MAW_TOOTH, the two deep-mother trophies omit
     * method_24359.
     */
    public static final DeferredItem<class_1792> DEEP_EYE = ITEMS.register("deep_mother_eye",
            () -> new Trophy(new class_1792.class_1793().method_7894(class_1814.field_8904).method_7889(1),
                    () -> class_2398.field_28479));
    public static final DeferredItem<class_1792> DEEP_INK = ITEMS.register("deep_mother_ink",
            () -> new Trophy(new class_1792.class_1793().method_7894(class_1814.field_8904).method_7889(1),
                    () -> class_2398.field_11233));
    /**
     * Built inline rather than through egg(); the two ints take the primary and secondary roles
     * named in egg()'s parameters.
     */
    public static final DeferredItem<class_1792> DEEP_MOTHER_EGG =
            ITEMS.register("deep_mother_spawn_egg", () -> new DeferredSpawnEggItem(
                    DEEP_MOTHER, 4855864, 15909424, new class_1792.class_1793()));

    /**
     * Unlike SAND_MAW, DEEP_MOTHER and TRAP_CROWN, this type has no method_27300 call;
     * ICE_COLOSSUS lacks it as well.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<EmberHeart>> EMBER_HEART =
            TYPES.register("ember_heart", () -> class_1299.class_1300
                    .method_5903(EmberHeart::new, class_1311.field_6302)
                    .method_17687(3.6f, 5.0f).method_55687(4.0f).method_27299(16).method_19947()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "ember_heart"))));

    public static final DeferredItem<class_1792> EMBER_CORE =
            ITEMS.register("ember_heart_core", () -> new Trophy(new class_1792.class_1793()
                    .method_7894(class_1814.field_8904).method_7889(1).method_24359(),
                    () -> class_2398.field_27783));
    public static final DeferredItem<class_1792> EMBER_HEART_EGG =
            ITEMS.register("ember_heart_spawn_egg", () -> new DeferredSpawnEggItem(
                    EMBER_HEART, 2762020, 16738842, new class_1792.class_1793()));

    /**
     * ICE_COLOSSUS has neither method_27300 nor method_19947, unlike SAND_MAW.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<IceColossus>> ICE_COLOSSUS =
            TYPES.register("ice_colossus", () -> class_1299.class_1300
                    .method_5903(IceColossus::new, class_1311.field_6302)
                    .method_17687(4.0f, 4.4f).method_55687(3.4f).method_27299(16)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "ice_colossus"))));
    public static final DeferredItem<class_1792> ICE_COLOSSUS_EGG =
            ITEMS.register("ice_colossus_spawn_egg", () -> new DeferredSpawnEggItem(
                    ICE_COLOSSUS, 9084592, 3968210, new class_1792.class_1793()));

    /**
     * The glacier warden, frost wolf and frostling share one builder shape and differ only in size
     * values and key.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<GlacierWarden>> GLACIER_WARDEN =
            TYPES.register("glacier_warden", () -> class_1299.class_1300
                    .method_5903(GlacierWarden::new, class_1311.field_6302)
                    .method_17687(2.0f, 2.2f).method_55687(1.6f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "glacier_warden"))));
    public static final DeferredHolder<class_1299<?>, class_1299<FrostWolf>> FROST_WOLF =
            TYPES.register("frost_wolf", () -> class_1299.class_1300
                    .method_5903(FrostWolf::new, class_1311.field_6302)
                    .method_17687(0.8f, 1.1f).method_55687(0.95f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "frost_wolf"))));
    public static final DeferredHolder<class_1299<?>, class_1299<Frostling>> FROSTLING =
            TYPES.register("frostling", () -> class_1299.class_1300
                    .method_5903(Frostling::new, class_1311.field_6302)
                    .method_17687(0.6f, 1.0f).method_55687(0.75f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "frostling"))));

    public static final DeferredItem<class_1792> GLACIER_WARDEN_EGG =
            ITEMS.register("glacier_warden_spawn_egg", () -> new DeferredSpawnEggItem(
                    GLACIER_WARDEN, 3968210, 13036799, new class_1792.class_1793()));
    public static final DeferredItem<class_1792> FROST_WOLF_EGG =
            ITEMS.register("frost_wolf_spawn_egg", () -> new DeferredSpawnEggItem(
                    FROST_WOLF, 15265527, 5940960, new class_1792.class_1793()));
    public static final DeferredItem<class_1792> FROSTLING_EGG =
            ITEMS.register("frostling_spawn_egg", () -> new DeferredSpawnEggItem(
                    FROSTLING, 13292780, 10286335, new class_1792.class_1793()));

    /**
     * snake() derives the third size value from the height as h * 0.7, giving 0.28 for this 0.4
     * height, 0.245 for the viper and 0.42 for the python.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<MoorSnake>> MIRE_ADDER =
            snake("mire_adder", 0.7f, 0.4f);
    public static final DeferredHolder<class_1299<?>, class_1299<MoorSnake>> VINE_VIPER =
            snake("vine_viper", 0.5f, 0.35f);
    public static final DeferredHolder<class_1299<?>, class_1299<MoorSnake>> MOSS_PYTHON =
            snake("moss_python", 1.0f, 0.6f);

    /**
     * toad() uses h * 0.8, so the bog toad gets 0.4 and the bloat toad gets 0.56.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<MoorToad>> BOG_TOAD = toad("bog_toad", 0.6f, 0.5f);
    public static final DeferredHolder<class_1299<?>, class_1299<MoorToad>> BLOAT_TOAD = toad("bloat_toad", 0.85f, 0.7f);

    /**
     * Uses class_1311.field_6303, the same category as WISP.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<MoorDragonfly>> MOOR_DRAGONFLY =
            TYPES.register("moor_dragonfly", () -> class_1299.class_1300
                    .method_5903(MoorDragonfly::new, class_1311.field_6303)
                    .method_17687(0.6f, 0.3f).method_55687(0.2f).method_27299(6)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "moor_dragonfly"))));

    /**
     * egg() appends "_spawn_egg", so this registers moor_dragonfly_spawn_egg bound to the
     * MOOR_DRAGONFLY holder.
     */
    public static final DeferredItem<class_1792> MOOR_DRAGONFLY_EGG = egg("moor_dragonfly", MOOR_DRAGONFLY, 1736784, 5810396);

    public static final DeferredItem<class_1792> MIRE_ADDER_EGG = egg("mire_adder", MIRE_ADDER, 5596459, 1842210);
    public static final DeferredItem<class_1792> VINE_VIPER_EGG = egg("vine_viper", VINE_VIPER, 2848300, 13164666);
    public static final DeferredItem<class_1792> MOSS_PYTHON_EGG = egg("moss_python", MOSS_PYTHON, 6243880, 5273644);
    public static final DeferredItem<class_1792> BOG_TOAD_EGG = egg("bog_toad", BOG_TOAD, 5596459, 14708768);
    public static final DeferredItem<class_1792> BLOAT_TOAD_EGG = egg("bloat_toad", BLOAT_TOAD, 6243880, 10285232);

    /**
     * troll() uses h * 0.85: 2.38 for the mountain troll, 2.125 for the bridge troll and 2.635 for
     * the forest troll. All three are built with Troll::new.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<Troll>> MOUNTAIN_TROLL = troll("mountain_troll", 1.3f, 2.8f);
    public static final DeferredHolder<class_1299<?>, class_1299<Troll>> BRIDGE_TROLL = troll("bridge_troll", 1.4f, 2.5f);
    public static final DeferredHolder<class_1299<?>, class_1299<Troll>> FOREST_TROLL = troll("forest_troll", 1.2f, 3.1f);
    public static final DeferredHolder<class_1299<?>, class_1299<Kobold>> KOBOLD =
            TYPES.register("kobold", () -> class_1299.class_1300.method_5903(Kobold::new, class_1311.field_6302)
                    .method_17687(0.5f, 1.15f).method_55687(0.85f).method_27299(8)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "kobold"))));

    public static final DeferredHolder<class_1299<?>, class_1299<NightFlutter>> NIGHT_FLUTTER =
            TYPES.register("night_flutter", () -> class_1299.class_1300.method_5903(NightFlutter::new, class_1311.field_6302)
                    .method_17687(0.9f, 0.6f).method_55687(0.4f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "night_flutter"))));
    public static final DeferredHolder<class_1299<?>, class_1299<Wisp>> WISP =
            TYPES.register("wisp", () -> class_1299.class_1300.method_5903(Wisp::new, class_1311.field_6303)
                    .method_17687(0.4f, 0.4f).method_55687(0.2f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "wisp"))));
    /**
     * NIX is the only type here using class_1311.field_6300.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<Nix>> NIX =
            TYPES.register("nix", () -> class_1299.class_1300.method_5903(Nix::new, class_1311.field_6300)
                    .method_17687(0.6f, 2.0f).method_55687(1.8f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "nix"))));
    /**
     * Uses class_1311.field_6294, the same category as the toads.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<EagleOwl>> EAGLE_OWL =
            TYPES.register("eagle_owl", () -> class_1299.class_1300.method_5903(EagleOwl::new, class_1311.field_6294)
                    .method_17687(0.5f, 0.85f).method_55687(0.72f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "eagle_owl"))));

    public static final DeferredItem<class_1792> EAGLE_OWL_EGG  = egg("eagle_owl",  EAGLE_OWL,  8411182, 15763998);
    public static final DeferredItem<class_1792> NIX_EGG        = egg("nix",        NIX,        3037764, 6458428);
    public static final DeferredItem<class_1792> WISP_EGG       = egg("wisp",       WISP,       10281072, 16187336);
    public static final DeferredItem<class_1792> NIGHT_FLUTTER_EGG = egg("night_flutter", NIGHT_FLUTTER, 3022874, 16724000);
    /**
     * The troll club sits among the eggs only by declaration order; it is a TrollClub, not a spawn
     * egg.
     */
    public static final DeferredItem<class_1792> TROLL_CLUB     = ITEMS.register("troll_club", () -> new TrollClub(new class_1792.class_1793()));
    public static final DeferredItem<class_1792> MOUNTAIN_TROLL_EGG = egg("mountain_troll", MOUNTAIN_TROLL, 5921378, 9083466);
    public static final DeferredItem<class_1792> BRIDGE_TROLL_EGG = egg("bridge_troll", BRIDGE_TROLL, 4086310, 14208160);
    public static final DeferredItem<class_1792> FOREST_TROLL_EGG = egg("forest_troll", FOREST_TROLL, 13157564, 6968372);
    public static final DeferredItem<class_1792> KOBOLD_EGG     = egg("kobold",     KOBOLD,     2372206, 16760896);

    /**
     * The unique swamp beast that tick() passes to meet() with a 26-block wild-spawn distance.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<TrapCrown>> TRAP_CROWN =
            TYPES.register("trap_crown", () -> class_1299.class_1300
                    .method_5903(TrapCrown::new, class_1311.field_6302)
                    .method_17687(3.6f, 3.4f).method_55687(3.0f).method_27299(16).method_27300(1)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "trap_crown"))));

    public static final DeferredHolder<class_1299<?>, class_1299<AcidBlob>> ACID_BLOB =
            TYPES.register("acid_blob", () -> class_1299.class_1300
                    .method_5903(AcidBlob::new, class_1311.field_17715)
                    .method_17687(0.6f, 0.6f).method_27299(8).method_27300(1)
                    .method_5904()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "acid_blob"))));

    /**
     * The only type with method_27300(20); the others use 1 or 2 or omit it.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<AcidSplat>> ACID_SPLAT =
            TYPES.register("acid_splat", () -> class_1299.class_1300
                    .method_5903(AcidSplat::new, class_1311.field_17715)
                    .method_17687(2.0f, 0.1f).method_27299(8)
                    .method_27300(20).method_5904()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "acid_splat"))));

    /**
     * An anonymous Trophy subclass, so it keeps Trophy's constructor arguments and overrides only
     * method_67187.
     */
    public static final DeferredItem<class_1792> CROWN_LOBE =
            ITEMS.register("trap_crown_lobe", () -> new Trophy(new class_1792.class_1793()
                    .method_7894(class_1814.field_8904).method_7889(1),
                    () -> class_2398.field_28803) {
                // Of the parameters, only the stack and the add consumer are used; the context,
                // display and tooltipFlag are ignored.
                @Override public void method_67187(class_1799 st,
                        class_1792.class_9635 c, class_10712 display, Consumer<class_2561> add, class_1836 tooltipFlag) {
                    // The list built from add is what TrapCrown.lore writes into; CROWN_NECTAR
                    // repeats these same two lines.
                    List<class_2561> l = V11.lines(add);
                    TrapCrown.lore(st, l);
                }
            });

    /** Drunk like honey; grants a short regeneration. */
    public static final DeferredItem<class_1792> CROWN_NECTAR =
            ITEMS.register("trap_crown_nectar", () -> new class_1792(new class_1792.class_1793()
                    .method_7894(class_1814.field_8903).method_7889(8)
                    .method_62833(new class_4174.class_4175()
                            .method_19238(2).method_19237(0.3f).method_19240().method_19242(),
                            class_10128.method_62859().method_62855(class_3417.field_20615)
                            .method_62854(new class_10132(
                                    new class_1293(V11.effect(class_1294.field_5924), 160, 0), 1f))
                            .method_62851())) {
                // Returns one fixed class_1839 constant for every stack, whatever the stack holds.
                @Override public class_1839 method_7853(class_1799 st) {
                    return class_1839.field_8946;
                }

                // Same method_67187 body as CROWN_LOBE, so both items take their text from
                // TrapCrown.lore.
                @Override public void method_67187(class_1799 st,
                        class_1792.class_9635 c, class_10712 display, Consumer<class_2561> add, class_1836 tooltipFlag) {
                    List<class_2561> l = V11.lines(add);
                    TrapCrown.lore(st, l);
                }
            });

    public static final DeferredItem<class_1792> TRAP_CROWN_EGG =
            ITEMS.register("trap_crown_spawn_egg", () -> new DeferredSpawnEggItem(
                    TRAP_CROWN, 4878888, 12596282, new class_1792.class_1793()));

    /**
     * The only type with method_27300(2); its dimensions are 3.0 by 2.0.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<BeastCorpse>> CORPSE =
            TYPES.register("beast_corpse", () -> class_1299.class_1300
                    .method_5903(BeastCorpse::new, class_1311.field_17715)
                    .method_17687(3.0f, 2.0f).method_27299(12).method_27300(2)
                    .method_19947()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "beast_corpse"))));

    /**
     * Unlike the other trophies, whose suppliers return a shared class_2398 field, this supplier
     * builds a new class_2388 on each call from field_11206 and the default state of
     * class_2246.field_10102.
     */
    public static final DeferredItem<class_1792> SAND_MAW_TOOTH =
            ITEMS.register("sand_maw_tooth", () -> new Trophy(new class_1792.class_1793()
                    .method_7894(class_1814.field_8904).method_7889(1).method_24359(),
                    () -> new class_2388(
                            class_2398.field_11206, class_2246.field_10102.method_9564())));

    public static final DeferredItem<class_1792> SAND_MAW_EGG =
            ITEMS.register("sand_maw_spawn_egg", () -> new DeferredSpawnEggItem(
                    SAND_MAW, 12753500, 6035994, new class_1792.class_1793()));

    /**
     * The item id and the referenced key differ by the prefix: disc("trap_crown") registers
     * music_disc_trap_crown, whose method_60745 key is bestiary:trap_crown under
     * class_7924.field_52176.
     */
    private static DeferredItem<class_1792> disc(String name) {
        return ITEMS.register("music_disc_" + name, () -> new class_1792(new class_1792.class_1793()
                .method_7889(1).method_7894(class_1814.field_8903)
                .method_60745(class_5321.method_29179(
                        class_7924.field_52176, class_2960.method_60655("bestiary", name)))));
    }

    /**
     * All three snakes share MoorSnake::new and one category; they differ in size here and in
     * their attribute builders (adder, viper, python) in register().
     */
    private static DeferredHolder<class_1299<?>, class_1299<MoorSnake>> snake(String id, float w, float h) {
        return TYPES.register(id, () -> class_1299.class_1300.method_5903(MoorSnake::new, class_1311.field_6302)
                .method_17687(w, h).method_55687(h * 0.7f).method_27299(8)
                .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", id))));
    }

    private static DeferredHolder<class_1299<?>, class_1299<MoorToad>> toad(String id, float w, float h) {
        return TYPES.register(id, () -> class_1299.class_1300.method_5903(MoorToad::new, class_1311.field_6294)
                .method_17687(w, h).method_55687(h * 0.8f).method_27299(8)
                .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", id))));
    }

    /**
     * Generic over class_1308 subtypes so any mob holder above fits, e.g. egg("kobold", KOBOLD,
     * ...) registers kobold_spawn_egg.
     */
    private static <T extends class_1308> DeferredItem<class_1792> egg(
            String id, DeferredHolder<class_1299<?>, class_1299<T>> type, int primary, int secondary) {
        return ITEMS.register(id + "_spawn_egg",
                () -> new DeferredSpawnEggItem(type, primary, secondary, new class_1792.class_1793()));
    }

    private static DeferredHolder<class_1299<?>, class_1299<Troll>> troll(String id, float w, float h) {
        return TYPES.register(id, () -> class_1299.class_1300.method_5903(Troll::new, class_1311.field_6302)
                .method_17687(w, h).method_55687(h * 0.85f).method_27299(10)
                .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", id))));
    }

    /**
     * Calls get() on each holder, so this only works once ITEMS has been registered. Entries are
     * added through method_45421 in list order. Of the five discs, only DISC_TRAP_CROWN is listed,
     * and Ent and VineWhip supply one entry each.
     */
    public static void tabItems(class_1761.class_7704 out) {
        for (var i : List.of(SAND_MAW_EGG, ICE_COLOSSUS_EGG, GLACIER_WARDEN_EGG, FROST_WOLF_EGG, FROSTLING_EGG,
                MOOR_DRAGONFLY_EGG, MIRE_ADDER_EGG, MOUNTAIN_TROLL_EGG, BRIDGE_TROLL_EGG, FOREST_TROLL_EGG,
                KOBOLD_EGG, NIGHT_FLUTTER_EGG, WISP_EGG, NIX_EGG, EAGLE_OWL_EGG, VINE_VIPER_EGG, MOSS_PYTHON_EGG,
                BOG_TOAD_EGG, BLOAT_TOAD_EGG, EMBER_HEART_EGG, DEEP_MOTHER_EGG, TRAP_CROWN_EGG, Ent.ENT_EGG,
                TROLL_CLUB, SAND_MAW_TOOTH, COLOSSUS_HEART, EMBER_CORE, DEEP_EYE, DEEP_INK, CROWN_LOBE,
                CROWN_NECTAR, DISC_TRAP_CROWN, VineWhip.WHIP)) {
            out.method_45421(i.get());
        }
    }

    /**
     * Expects the mod event bus. The three deferred registers and the attribute, spawn-placement
     * and common-setup listeners attach to bus, while every gameplay listener goes to
     * NeoForge.EVENT_BUS whatever bus is passed.
     */
    public static void register(IEventBus bus) {
        BeastFx.register(bus);
        BeastSounds.register(bus);
        ColossusSounds.register(bus);
        GuardSounds.register(bus);
        RotmireSounds.register(bus);
        FolkSounds.register(bus);
        ColossusIce.register(bus);
        CrackedWard.register(bus);
        CrownRoot.register(bus);
        TombTraps.register(bus);
        MoorFlora.register(bus);
        Cinder.register(bus);
        Animals.register(bus);
        Desert.register(bus);
        Tomb.register(bus);
        Spoils.register(bus);
        Ent.register(bus);
        HollowFlora.register(bus);
        // VineWhip is initialised without the bus, unlike the helpers above.
        VineWhip.init();
        // The holders declared above resolve only after these three registers are attached and
        // fire.
        TYPES.register(bus);
        EFFECTS.register(bus);
        ITEMS.register(bus);
        // BossTalk::install is deferred through the setup event's enqueueWork rather than run
        // directly inside the listener.
        bus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(BossTalk::install));
        FightLog.init();

        // opening a loot container rouses every ice colossus within 48 blocks
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            // Returns early when the level's method_8608() is true or the player is a spectator.
            if (e.getLevel().method_8608() || e.getEntity().method_7325()) return;
            // Only a class_2621 block entity at the clicked position counts; a position with no
            // block entity fails instanceof, because null never matches.
            if (!(e.getLevel().method_8321(e.getPos()) instanceof class_2621)) return;
            // The query is an axis-aligned box grown by 48 around the clicked block, so the 48
            // applies per axis and diagonal corners reach farther. The event is left uncancelled.
            for (IceColossus c : e.getLevel().method_18467(
                    IceColossus.class, new class_238(e.getPos()).method_1014(48)))
                c.roused();
        });

        // beasts hit players harder: the deep mother by 30%, the others by 20%
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> {
            // Only damage aimed at players is scaled.
            if (!(e.getEntity() instanceof class_1657)) return;
            // The source's method_5529 entity, which may be null; null matches none of the
            // instanceof tests, so the amount is then unchanged.
            class_1297 by = e.getSource().method_5529();
            // DeepMother is tested first and takes 1.3, so 10 damage becomes 13; a Beast or
            // SandMaw turns the same 10 into 12.
            if (by instanceof DeepMother) e.setAmount(e.getAmount() * 1.3f);
            else if (by instanceof Beast || by instanceof SandMaw) e.setAmount(e.getAmount() * 1.2f);
        });
        // A second, separate incoming-damage listener, so both run for every hit on a player.
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> {
            if (!(e.getEntity() instanceof class_1657)) return;
            // The modifier gets the container and the reduction already worked out and returns
            // half of it: an enchantment reduction of 8 becomes 4.
            if (e.getSource().method_5529() instanceof IceColossus)
                // enchantment protection only counts for half against the colossus
                e.addReductionModifier(DamageContainer.Reduction.ENCHANTMENTS, (c, r) -> r * 0.5f);
        });
        // a player takes at most 60% of max HP from a single beast blow
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Pre e) -> {
            // The cap applies in the Pre phase, to whatever amount reaches it after the
            // incoming-damage listeners above.
            class_1309 target = e.getEntity();
            if (!(target instanceof class_1657 p)) {
                return;
            }
            class_1297 by = e.getSource().method_5529();
            // DeepMother is named explicitly, so the cap does not depend on it being a Beast.
            if (by instanceof Beast || by instanceof SandMaw || by instanceof DeepMother) {
                // With method_6063() at 20 the cap is 12: a 30-point blow becomes 12, while an
                // 8-point blow stays 8.
                e.setNewDamage(Math.min(e.getNewDamage(), p.method_6063() * 0.6f));
            }
        });

        // outside production, log every hit a player takes
        if (!FMLEnvironment.production) {
            // This listener is only added when FMLEnvironment.production is false.
            NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post e) -> {
                // Testing method_5529 for null first avoids calling method_5864 on null; without
                // an entity, the source's method_5525 is logged instead.
                if (e.getEntity() instanceof class_1657)
                    LogUtils.getLogger().info("player hurt: {} from {}",
                            e.getNewDamage(), e.getSource().method_5529() == null
                                    ? e.getSource().method_5525()
                                    : e.getSource().method_5529().method_5864().method_5882());
            });
        }

        // Each entry calls method_26866 on the builder from the type's static method. DEEP_ARM,
        // METEOR, INK_GLOB, ACID_BLOB, ACID_SPLAT and CORPSE get no entry here.
        bus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(SAND_MAW.get(), SandMaw.attributes().method_26866());
            e.put(DEEP_MOTHER.get(), DeepMother.attributes().method_26866());
            e.put(EMBER_HEART.get(), EmberHeart.attributes().method_26866());
            e.put(ICE_COLOSSUS.get(), IceColossus.attributes().method_26866());
            e.put(TRAP_CROWN.get(), TrapCrown.attributes().method_26866());
            e.put(GLACIER_WARDEN.get(), GlacierWarden.attributes().method_26866());
            e.put(FROST_WOLF.get(), FrostWolf.attributes().method_26866());
            e.put(FROSTLING.get(), Frostling.attributes().method_26866());
            e.put(MIRE_ADDER.get(), MoorSnake.adder().method_26866());
            e.put(MOOR_DRAGONFLY.get(), MoorDragonfly.attributes().method_26866());
            e.put(VINE_VIPER.get(), MoorSnake.viper().method_26866());
            e.put(MOSS_PYTHON.get(), MoorSnake.python().method_26866());
            // The three trolls share one Troll.attributes() builder, whereas each snake and toad
            // has its own.
            for (var t : List.of(MOUNTAIN_TROLL, BRIDGE_TROLL, FOREST_TROLL)) e.put(t.get(), Troll.attributes().method_26866());
            e.put(KOBOLD.get(), Kobold.attributes().method_26866());
            e.put(NIGHT_FLUTTER.get(), NightFlutter.attributes().method_26866());
            e.put(WISP.get(), Wisp.attributes().method_26866());
            e.put(NIX.get(), Nix.attributes().method_26866());
            e.put(EAGLE_OWL.get(), EagleOwl.attributes().method_26866());
            e.put(BOG_TOAD.get(), MoorToad.bog().method_26866());
            e.put(BLOAT_TOAD.get(), MoorToad.bloatAttributes().method_26866());
        });
        // FROST_WOLF is placed in a listener of its own; the other placements share the next
        // listener, and every one uses Operation.REPLACE.
        bus.addListener((RegisterSpawnPlacementsEvent e) -> e.register(
                FROST_WOLF.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
                FrostWolf::spawns, RegisterSpawnPlacementsEvent.Operation.REPLACE));
        // Most types use class_9169.field_48745 with heightmap field_13203. Night flutter, wisp
        // and dragonfly use field_48742, nix uses field_48743, and only the eagle owl uses
        // heightmap field_13197.
        bus.addListener((RegisterSpawnPlacementsEvent e) -> {
            var op = RegisterSpawnPlacementsEvent.Operation.REPLACE;
            for (var t : List.of(MIRE_ADDER, VINE_VIPER, MOSS_PYTHON))
                e.register(t.get(), class_9169.field_48745, class_2902.class_2903.field_13203, MoorSnake::spawns, op);
            for (var t : List.of(MOUNTAIN_TROLL, BRIDGE_TROLL, FOREST_TROLL))
                e.register(t.get(), class_9169.field_48745, class_2902.class_2903.field_13203, Troll::spawns, op);
            e.register(NIGHT_FLUTTER.get(), class_9169.field_48742, class_2902.class_2903.field_13203, NightFlutter::spawns, op);
            e.register(WISP.get(), class_9169.field_48742, class_2902.class_2903.field_13203, Wisp::spawns, op);
            e.register(EAGLE_OWL.get(), class_9169.field_48745, class_2902.class_2903.field_13197, EagleOwl::spawns, op);
            e.register(NIX.get(), class_9169.field_48743, class_2902.class_2903.field_13203, Nix::spawns, op);
            e.register(KOBOLD.get(), class_9169.field_48745, class_2902.class_2903.field_13203, Kobold::spawns, op);
            e.register(MOOR_DRAGONFLY.get(), class_9169.field_48742, class_2902.class_2903.field_13203, MoorDragonfly::spawns, op);
            for (var t : List.of(BOG_TOAD, BLOAT_TOAD))
                e.register(t.get(), class_9169.field_48745, class_2902.class_2903.field_13203, MoorToad::spawns, op);
        });

        IceGuards.init();
        // mobs never take the deep mother as a target
        NeoForge.EVENT_BUS.addListener((LivingChangeTargetEvent e) -> {
            // Both conditions must hold: the would-be target is a DeepMother and the entity
            // choosing it is a class_1308; other entities are not filtered.
            if (e.getNewAboutToBeSetTarget() instanceof DeepMother
                    && e.getEntity() instanceof class_1308)
                e.setCanceled(true);
        });

        // The parameter type ServerTickEvent.Post selects the event, so tick() runs once after
        // each server tick.
        NeoForge.EVENT_BUS.addListener(Beasts::tick);

        // iron golems leave tame frost wolves alone
        NeoForge.EVENT_BUS.addListener((LivingChangeTargetEvent e) -> {
            class_1309 target = e.getNewAboutToBeSetTarget();
            // The pattern binds w only when the target is a FrostWolf, so isTame() is never called
            // on another type; the chooser must also be a class_1427.
            if (target instanceof FrostWolf w && w.isTame() && e.getEntity() instanceof class_1427)
                e.setCanceled(true);
        });

        // beasts tagged as flung are dropped when loaded back from disk
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            // loadedFromDisk() limits this to entities read back from saved data; a freshly
            // spawned entity carrying the skarrn_beast_flung tag is still accepted.
            if (e.loadedFromDisk() && e.getEntity().method_5752().contains("skarrn_beast_flung"))
                e.setCanceled(true);
        });
    }

    // ═════════════════════════════ LEDGER ═════════════════════════════

    /** Which unique beasts are alive or dead, where their dens are and
     *  which entity currently holds each name. */
    public static final class Ledger extends class_18 {
        /**
         * Names recorded as slain: died() adds to it, and the only removal is renamed() moving an
         * old name.
         */
        final Set<String> dead = new HashSet<>();
        /**
         * Names counted as present in the world: born() and claim() add to it, while died() and
         * gone() remove from it.
         */
        final Set<String> alive = new HashSet<>();
        /**
         * Den per name, packed as a long; tick() uses putIfAbsent, so the first den recorded for a
         * name is kept.
         */
        final Map<String, Long> dens = new HashMap<>();
        /**
         * UUID of the entity that currently holds each name, at most one per name.
         */
        final Map<String, UUID> who = new HashMap<>();
        /**
         * Game time of each name's last death, taken from method_75260 and read by untilBack().
         */
        final Map<String, Long> slainAt = new HashMap<>();
        /** last tick each tracked beast was seen; not saved */
        final Map<String, Long> seen = new HashMap<>();
        /** set once the legacy opus ledger has been folded in */
        boolean fromOpus;
        /**
         * The wait after a death, in the same units as slainAt. Slain at 1000 and asked at 50000,
         * untilBack gives 1000 + 120000 - 50000 = 71000.
         */
        public static final long RETURN = 120000L;

        static Ledger of(class_3218 level) {
            // The store always comes from the server's method_30002 level, whichever level is
            // passed, so every dimension shares one ledger with tick().
            class_26 store = level.method_8503().method_30002().method_17983();
            V11.Factory<Ledger> factory = new V11.Factory<>(Ledger::new, Ledger::load, null);
            Ledger l = V11.computeIfAbsent(store, factory, "skarrn_beasts");
            // fold the legacy "opus_beasts" ledger in once
            if (!l.fromOpus) {
                // Loaded through the same factory, so load() also renames old hrimvar entries in
                // the legacy ledger.
                Ledger old = V11.get(store, factory, "opus_beasts");
                if (old != null) {
                    // The sets are unioned, while the maps keep this ledger's value on a clash,
                    // since putIfAbsent only fills names that are missing.
                    l.dead.addAll(old.dead); l.alive.addAll(old.alive);
                    old.dens.forEach(l.dens::putIfAbsent);
                    old.who.forEach(l.who::putIfAbsent);
                    old.slainAt.forEach(l.slainAt::putIfAbsent);
                }
                // The flag is set even when no legacy ledger exists, and method_80 runs so that
                // the flag gets saved.
                l.fromOpus = true;
                l.method_80();
            }
            return l;
        }

        /**
         * Reads the same keys save() writes; seen always starts empty.
         */
        static Ledger load(class_2487 tag, class_7225.class_7874 lookup) {
            Ledger l = new Ledger();
            for (class_2520 t : tag.method_68569("dead"))
                l.dead.add(t.method_68658().orElse(""));
            for (class_2520 t : tag.method_68569("alive"))
                l.alive.add(t.method_68658().orElse(""));
            class_2487 d = tag.method_68568("dens");
            // A den entry read with default 0L falls back to 0 when it can't be read.
            for (String k : d.method_10541()) l.dens.put(k, d.method_68080(k, 0L));
            class_2487 w = tag.method_68568("who");
            for (String k : w.method_10541()) l.who.put(k, Nbt.uuid(w.method_10580(k)));
            class_2487 sa = tag.method_68568("slainAt");
            for (String k : sa.method_10541()) l.slainAt.put(k, sa.method_68080(k, 0L));
            // Defaults to false, so a ledger saved without the flag is merged with the legacy one
            // once in of().
            l.fromOpus = tag.method_68566("fromOpus", false);
            // Runs on every load, after all saved fields are in, so any remaining old name is
            // moved each time.
            l.renamed("hrimvar_colossus", "ice_colossus");
            return l;
        }

        /**
         * Moves entries from was to now. For example, dead = {hrimvar_colossus} becomes
         * {ice_colossus}. In a map where now already has a value, putIfAbsent keeps that value and
         * the value under was is dropped.
         */
        private void renamed(String was, String now) {
            if (dead.remove(was)) dead.add(now);
            if (alive.remove(was)) alive.add(now);
            // The unchecked cast lets the wildcard-typed maps take a put; each value returns to
            // the map it came from, so its type stays consistent.
            for (Map<String, ?> m : List.of(dens, who, slainAt, seen)) {
                Object v = m.remove(was);
                if (v != null) ((Map<String, Object>) m).putIfAbsent(now, v);
            }
        }

        /**
         * Writes every field except seen; the who UUIDs go through method_67494 with
         * class_4844.field_25122 and are read back by Nbt.uuid.
         */
        public class_2487 save(class_2487 tag, class_7225.class_7874 p) {
            class_2499 deadList = new class_2499(), aliveList = new class_2499();
            dead.forEach(s -> deadList.add(class_2519.method_23256(s)));
            alive.forEach(s -> aliveList.add(class_2519.method_23256(s)));
            tag.method_10566("dead", deadList); tag.method_10566("alive", aliveList);
            // Each den is written as a long under its name, matching the method_68080 read in
            // load().
            class_2487 d = new class_2487(); dens.forEach(d::method_10544); tag.method_10566("dens", d);
            class_2487 w = new class_2487(); who.forEach((k, v) -> w.method_67494(k, class_4844.field_25122, v)); tag.method_10566("who", w);
            class_2487 sa = new class_2487(); slainAt.forEach(sa::method_10544); tag.method_10566("slainAt", sa);
            tag.method_10556("fromOpus", fromOpus);
            return tag;
        }

        // ── statics ──

        public static void died(class_3218 level, String who) {
            // The holder and the alive flag are cleared before dead and slainAt are set, so free()
            // stays false until RETURN has passed.
            Ledger l = of(level);
            l.who.remove(who);
            l.alive.remove(who);
            l.dead.add(who);
            l.slainAt.put(who, level.method_75260());
            l.method_80();
        }

        /** Ticks until the name may return; zero when it may. */
        public static long untilBack(class_3218 level, String who) {
            Long at = of(level).slainAt.get(who);
            // Unknown names give 0, and max keeps the result from going negative once the wait has
            // passed.
            return at == null ? 0 : Math.max(0, at + RETURN - level.method_75260());
        }

        @Nullable
        public static UUID one(class_3218 level, String who) {
            // Null when no entity holds the name.
            return of(level).who.get(who);
        }

        /** removed without dying: the name is free again */
        public static void gone(class_3218 level, String who) {
            // Unlike died(), this sets neither dead nor slainAt, so free() becomes true at once
            // unless an earlier death's wait is still running.
            Ledger l = of(level);
            l.who.remove(who);
            l.alive.remove(who);
            l.method_80();
        }

        public static boolean dead(class_3218 level, String who) {
            return of(level).dead.contains(who);
        }

        /** no living holder of the name and no return time still pending */
        public static boolean free(class_3218 level, String who) {
            Ledger l = of(level);
            // An alive name is never free, whatever the time; a name that is not alive but slain
            // 1000 ticks ago still has 119000 ticks to wait.
            return !l.alive.contains(who) && untilBack(level, who) <= 0;
        }

        @Nullable
        public static class_2338 den(class_3218 level, String who) {
            // The name is read twice through of(), once for its own key and once for the old key.
            Long d = of(level).dens.get(who);
            // older worlds stored the colossus den as "hrimvar"
            if (d == null && "ice_colossus".equals(who))
                d = of(level).dens.get("hrimvar");
            // The long stored via method_10063 in tick() is turned back into a position with
            // method_10092.
            return d == null ? null : class_2338.method_10092(d);
        }

        /** False when another entity already holds the name. Claiming
         *  also records the sighting.                                    */
        public static boolean claim(class_3218 level, String name, UUID id) {
            // Three outcomes. Another UUID holds the name: return false with nothing changed. No
            // holder: bind id, mark it alive and call method_80. Same id: only seen is refreshed.
            Ledger l = of(level);
            UUID one = l.who.get(name);
            if (one != null && !one.equals(id)) return false;
            if (one == null) { l.who.put(name, id); l.alive.add(name); l.method_80(); }
            // seen changes on every successful claim, but because it is not saved, no method_80
            // call follows.
            l.seen.put(name, level.method_75260());
            return true;
        }

        /** true when ledgered, unclaimed, or the recorded holder of the name */
        public static boolean counts(class_3218 level, String name, UUID id, boolean ledgered) {
            // A true ledgered short-circuits; otherwise the answer is true when there is no holder
            // or id matches it.
            UUID one = of(level).who.get(name);
            return ledgered || one == null || one.equals(id);
        }

        /** an alive beast that has not been seen for five minutes */
        static boolean lost(class_3218 level, String name) {
            Ledger l = of(level);
            // Only alive names can be lost.
            if (!l.alive.contains(name)) return false;
            Long s = l.seen.get(name);
            // 20L * 60 * 5 = 6000. Seen at 1000, the name is lost at 7001 (6001 > 6000) but not
            // yet at 7000. A missing sighting counts as lost at once.
            return s == null || level.method_75260() - s > 20L * 60 * 5;
        }

        public static void born(class_3218 level, String name, UUID id) {
            // Binds the name unconditionally, replacing any earlier holder, whereas claim()
            // refuses when another UUID holds it.
            Ledger l = of(level);
            l.alive.add(name);
            l.who.put(name, id);
            l.seen.put(name, level.method_75260());
            l.method_80();
        }

        /** marks the name alive without binding an entity */
        public static void born(class_3218 level, String who) {
            // who and seen are left untouched, so lost() reports true straight away unless an
            // earlier sighting is still in seen.
            Ledger l = of(level);
            l.alive.add(who);
            l.method_80();
        }
    }

    // ═════════════════════════════ DEN ═════════════════════════════
    // den positions found in the overworld are queued and stored on the
    // next server tick

    private static final Queue<Object[]> DRAWN = new ConcurrentLinkedQueue<>();

    /** A non-air block without a block entity, with hardness in [0, 10),
     *  blast resistance below 600 and outside two block tags. */
    public static boolean soft(class_1922 level, class_2338 p, class_2680 s) {
        // Air blocks (method_26215) and blocks with a block entity (method_31709) are rejected
        // before hardness is read.
        if (s.method_26215() || s.method_31709()) return false;
        float hard = s.method_26214(level, p);
        // A hardness of 1.5 passes, while 50 or a negative hardness such as -1 fails; resistance
        // comes from the block through method_9520.
        return hard >= 0 && hard < 10 && s.method_26204().method_9520() < 600
                && !s.method_26164(class_3481.field_17754)
                && !s.method_26164(class_3481.field_17753);
    }

    /** Adds the disc to the loot with a 1 in 10 chance. */
    static List<class_1799> withDisc(List<class_1799> loot, DeferredItem<class_1792> disc, class_5819 r) {
        // The loot is copied, so the caller's list is never modified.
        List<class_1799> l = new ArrayList<>(loot);
        // method_43048(10) gives 0 to 9, so only 0 adds the disc.
        if (r.method_43048(10) == 0) l.add(new class_1799(disc.get()));
        return l;
    }

    public static void den(class_5281 level, String who, class_2338 at) {
        // Positions outside the class_1937.field_25179 dimension are dropped. The
        // ConcurrentLinkedQueue lets den() add entries while tick() polls without extra locking.
        if (level.method_8410().method_27983() == class_1937.field_25179)
            DRAWN.add(new Object[] {who, at.method_10062()});
    }

    // ─────────────────────────────────────────────────────────────────

    private static void tick(ServerTickEvent.Post e) {
        MinecraftServer server = e.getServer();
        class_3218 level = server.method_30002();
        Object[] drawn;

        // Drains everything queued since the last tick, fetching the ledger for each entry.
        while ((drawn = DRAWN.poll()) != null) {
            Ledger l = Ledger.of(level);
            // putIfAbsent returns null only when the name had no den, so method_80 runs just for a
            // new den and later dens for the same name are ignored.
            if (l.dens.putIfAbsent((String) drawn[0], ((class_2338) drawn[1]).method_10063()) == null) l.method_80();
        }

        // every 200 ticks, try to bring each unique beast back
        if (server.method_3780() % 200 != 0) return;

        // The last argument is only used by tryWild(), as the distance from the player; it runs
        // from 26 for the trap crown up to 40 for the ice colossus.
        meet(level, "sand_maw", Tags.Biomes.IS_DESERT, SAND_MAW.get(), 28);

        // the ember heart is skipped when Opus compat is active
        if (!ModCompat.OPUS) meet(level, "ember_heart", Tags.Biomes.IS_BADLANDS, EMBER_HEART.get(), 30);
        // This call runs whatever ModCompat.OPUS is, unlike the ember heart.
        meet(level, "ice_colossus", Tags.Biomes.IS_SNOWY, ICE_COLOSSUS.get(), 40);
        meet(level, "deep_mother", Tags.Biomes.IS_DEEP_OCEAN, DEEP_MOTHER.get(), 30);
        meet(level, "trap_crown", Tags.Biomes.IS_SWAMP, TRAP_CROWN.get(), 26);
    }

    private static void meet(class_3218 level, String name, class_6862<class_1959> biome,
            class_1299<? extends class_1308> type, int away) {
        // With no den, spawning is left to tryWild(), and only while game rule
        // class_1928.field_19390 is on.
        class_2338 den = Ledger.den(level, name);
        if (den == null) {
            if (level.method_64395().method_76185(class_1928.field_19390)) tryWild(level, name, biome, type, away);
            return;
        }
        // respawn at the den only when the name is free or lost and the den is loaded
        if (!Ledger.free(level, name) && !Ledger.lost(level, name)) return;
        // Passing the free-or-lost test is not enough; the den position must also pass
        // method_37118.
        if (!level.method_37118(den)) return;
        // and only with a non-spectator player within 80 blocks
        if (level.method_8604(den.method_10263() + .5, den.method_10264(),
                den.method_10260() + .5, 80, p -> !p.method_7325()) == null) return;
        // Uses class_3730.field_16474, whereas tryWild() spawns with field_16467.
        class_1308 b = (class_1308) type.method_47821(level, den,
                class_3730.field_16474);
        // A null spawn leaves the ledger unchanged, so the next 200-tick pass tries again.
        if (b != null) {
            // The random float times 360f gives a rotation between 0 and 360.
            b.method_36456(level.field_9229.method_43057() * 360f);
            // born() overwrites the holder, so a lost beast's stale UUID is replaced by the new
            // one.
            Ledger.born(level, name, b.method_5667());
        }
    }

    /** Teleports the beast back to its den when it is 32 or more blocks
     *  away and no player is within 48 blocks of it. */
    static void homeward(class_1308 m, class_3218 level, String name) {
        class_2338 den = Ledger.den(level, name);
        // method_5707 returns a squared distance, compared with 32 * 32 = 1024: a beast 30 blocks
        // out gives 900 and stays put.
        if (den == null || m.method_5707(den.method_46558()) < 32 * 32) return;
        if (level.method_18460(m, 48) != null) return;
        // Moves the beast to the centre of the den block on x and z, keeping its method_36454
        // value and passing 0 for the last argument.
        m.method_5808(den.method_10263() + .5, den.method_10264(), den.method_10260() + .5,
                m.method_36454(), 0);
        // drop any carried momentum after the teleport
        m.method_18799(class_243.field_1353);
    }

    /** With no den known: a 1 in 30 chance per player in the biome, at least
     *  400 blocks from world spawn, to spawn the beast nearby. */
    private static void tryWild(class_3218 level, String name, class_6862<class_1959> biome,
            class_1299<? extends class_1308> type, int away) {
        // The free check runs once per call, before any player is tried.
        if (!Ledger.free(level, name)) return;
        for (class_3222 p : level.method_18456()) {
            if (p.method_7325() || p.method_68878()
                    || !level.method_23753(p.method_24515()).method_40220(biome)
                    || p.method_24515().method_10262(V11.spawn(level)) < 400 * 400) continue;
            // A failed roll moves on to the next player, so with 3 eligible players the chance of
            // at least one attempt is 1 - (29/30)^3, about 9.7%.
            if (level.field_9229.method_43048(30) != 0) continue;
            double a = level.field_9229.method_43058() * Math.PI * 2;
            // The cast truncates toward zero: a player at x 100.7 with cos 1 and away 28 gives
            // 128.
            int x = (int) (p.method_23317() + Math.cos(a) * away);
            int z = (int) (p.method_23321() + Math.sin(a) * away);
            // method_8598 with heightmap field_13203 turns the (x, 0, z) column into the spawn
            // position.
            class_2338 at = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
            // The biome is checked again at the chosen point, since it can differ from the biome
            // at the player's feet.
            if (!level.method_23753(at).method_40220(biome)) continue;
            class_1308 b = (class_1308) type.method_47821(level,
                    at, class_3730.field_16467);
            // Returning after the first success means one call spawns at most one beast; a null
            // spawn moves on to the next player.
            if (b != null) { Ledger.born(level, name, b.method_5667()); return; }
        }
    }
}
