/*
 * Registers the volcanic creatures, their plants, egg clutch blocks, egg items and spawn eggs
 * through three deferred registers, and connects them to the event buses. Most entries are built
 * by suppliers that the registers call later. The helpers type, plant, eggs, clutch and egg hold
 * the shared settings, so each entry states only what differs. register must be called with the
 * mod bus to hook up the registers, attribute sets and spawn placements, and it also adds a
 * game-bus listener that sends spark fawns toward lightning.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityJoinLevelEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1538;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_265;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4174;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9169;

/// The volcanic family: lizards, beetles, the ash hen and the spark fawn,
/// together with their plants, egg clutches and spawn eggs.
public final class Cinder {
    /**
     * No instances; every member is static.
     */
    private Cinder() {}

    /**
     * Shared creature type settings: spawn group field_6294, the given box, eye height at 70% of
     * height (0.34 tall gives 0.238), method_19947, tracking range 8, and a registry key in the
     * bestiary namespace matching the id.
     */
    private static <T extends CinderAnimal> DeferredHolder<class_1299<?>, class_1299<T>> type(
            String id, class_1299.class_4049<T> factory, float width, float height) {
        return TYPES.register(id, () -> class_1299.class_1300.method_5903(factory, class_1311.field_6294)
                .method_17687(width, height).method_55687(height * 0.7f)
                .method_19947().method_27299(8)
                .method_5905(class_5321.method_29179(class_7924.field_41266,
                        class_2960.method_60655("bestiary", id))));
    }

    /**
     * These fields sit above the holders because static fields initialize top to bottom and each
     * type() call reads TYPES at once; moved below the holders, TYPES would still be null when
     * they are created.
     */
    static final DeferredRegister<class_1299<?>> TYPES = DeferredRegister.create(class_7924.field_41266, "bestiary");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");

    public static final DeferredHolder<class_1299<?>, class_1299<CinderLizard>> LAVA_LIZARD =
            type("lava_lizard", CinderLizard::new, 0.6f, 0.34f);
    public static final DeferredHolder<class_1299<?>, class_1299<CinderLizard>> GLOW_NEWT =
            type("glow_newt", CinderLizard::new, 0.7f, 0.34f);
    public static final DeferredHolder<class_1299<?>, class_1299<CinderLizard>> CINDER_IGUANA =
            type("cinder_iguana", CinderLizard::new, 1.0f, 0.62f);
    public static final DeferredHolder<class_1299<?>, class_1299<CinderBeetle>> BOMBARDIER =
            type("bombardier", CinderBeetle::new, 0.6f, 0.32f);
    public static final DeferredHolder<class_1299<?>, class_1299<CinderBeetle>> SLAGBACK =
            type("slagback", CinderBeetle::new, 1.0f, 0.58f);
    public static final DeferredHolder<class_1299<?>, class_1299<FireBeetle>> FIRE_BEETLE =
            type("fire_beetle", FireBeetle::new, 0.55f, 0.28f);
    /**
     * Built inline rather than through type(): there is no method_19947 call, the eye height is
     * fixed at 0.82 and the tracking range is 10.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<AshHen>> ASH_HEN = TYPES.register("ash_hen",
            () -> class_1299.class_1300.method_5903(AshHen::new, class_1311.field_6294)
                    .method_17687(0.45f, 0.98f).method_55687(0.82f).method_27299(10)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "ash_hen"))));
    public static final DeferredHolder<class_1299<?>, class_1299<SparkFawn>> SPARK_FAWN =
            type("spark_fawn", SparkFawn::new, 0.45f, 0.95f);

    /**
     * Returns a fresh builder on each call, so per-plant tweaks such as light level do not carry
     * over from one plant to another.
     */
    private static class_4970.class_2251 plant() {
        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16004).method_9634().method_9618()
                .method_9626(class_2498.field_11535).method_50012(class_3619.field_15971)
                .method_49229(class_4970.class_2250.field_10657);
    }

    /**
     * The lily gives light level 4 in every state; the thistle below gives 2.
     */
    public static final DeferredBlock<CinderFlora.FireLily> FIRE_LILY = BLOCKS.register("fire_lily",
            () -> new CinderFlora.FireLily(plant().method_9631(state -> 4)));
    public static final DeferredBlock<CinderFlora.AshThistle> ASH_THISTLE = BLOCKS.register("ash_thistle",
            () -> new CinderFlora.AshThistle(plant().method_42327().method_9631(state -> 2)));
    public static final DeferredBlock<CinderFlora.Crust> PELES_HAIR = BLOCKS.register("peles_hair",
            () -> new CinderFlora.Crust(class_4970.class_2251.method_9637().method_31710(class_3620.field_15994)
                    .method_22488().method_9618().method_9626(class_2498.field_11537)
                    .method_42327().method_51371().method_50012(class_3619.field_15971)));
    /**
     * Same settings as PELES_HAIR apart from map color and sound, with true added as a second
     * Crust argument.
     */
    public static final DeferredBlock<CinderFlora.Crust> SULFUR_CRUST = BLOCKS.register("sulfur_crust",
            () -> new CinderFlora.Crust(class_4970.class_2251.method_9637().method_31710(class_3620.field_16010)
                    .method_22488().method_9618().method_9626(class_2498.field_27202)
                    .method_42327().method_51371().method_50012(class_3619.field_15971), true));

    /**
     * Clutch block settings: strength 0.5, the given sound and method_9640; as with plant(), each
     * call builds a new builder.
     */
    private static class_4970.class_2251 eggs(class_2498 sound) {
        return class_4970.class_2251.method_9637().method_31710(class_3620.field_16003)
                .method_9632(0.5f).method_9626(sound).method_9640().method_22488()
                .method_50012(class_3619.field_15971);
    }

    /**
     * young is passed through unresolved, so the entity type is looked up only when EggClutch
     * calls the supplier; least and most are handed to EggClutch as given.
     */
    private static DeferredBlock<EggClutch> clutch(
            String id, Supplier<? extends class_1299<? extends class_1296>> young,
            int least, int most, class_2498 sound, class_265 shape) {
        return BLOCKS.register(id, () -> new EggClutch(eggs(sound), young, least, most, shape));
    }

    /**
     * Shapes in 1/16-block units, all centred: PILE is 10 by 10 and 7 high, SHEET is 14 by 14 and
     * 1.5 thick, and ONE is an 8-unit cube; they are initialized above the clutch fields, which
     * pass them eagerly.
     */
    private static final class_265 PILE = class_2248.method_9541(3, 0, 3, 13, 7, 13);
    private static final class_265 SHEET = class_2248.method_9541(1, 0, 1, 15, 1.5f, 15);
    private static final class_265 ONE = class_2248.method_9541(4, 0, 4, 12, 8, 12);

    public static final DeferredBlock<EggClutch> LAVA_LIZARD_EGGS = clutch("lava_lizard_eggs",
            LAVA_LIZARD, 2, 4, class_2498.field_37637, PILE);
    public static final DeferredBlock<EggClutch> CINDER_IGUANA_EGGS = clutch("cinder_iguana_eggs",
            CINDER_IGUANA, 3, 5, class_2498.field_37637, PILE);
    public static final DeferredBlock<EggClutch> BOMBARDIER_EGGS = clutch("bombardier_eggs",
            BOMBARDIER, 3, 5, class_2498.field_37637, SHEET);
    public static final DeferredBlock<EggClutch> SLAGBACK_EGGS = clutch("slagback_eggs",
            SLAGBACK, 1, 3, class_2498.field_37637, SHEET);
    public static final DeferredBlock<EggClutch> FIRE_BEETLE_EGGS = clutch("fire_beetle_eggs",
            FIRE_BEETLE, 3, 6, class_2498.field_37637, SHEET);
    /**
     * The nest is given 1 as both least and most, and it uses a different sound from the other
     * clutches.
     */
    public static final DeferredBlock<EggClutch> ASH_HEN_NEST = clutch("ash_hen_nest",
            ASH_HEN, 1, 1, class_2498.field_11526, ONE);

    /**
     * Each plant block gets a plain block item registered under the same id.
     */
    public static final DeferredItem<class_1747> FIRE_LILY_ITEM =
            ITEMS.registerSimpleBlockItem(FIRE_LILY);
    public static final DeferredItem<class_1747> ASH_THISTLE_ITEM =
            ITEMS.registerSimpleBlockItem(ASH_THISTLE);
    public static final DeferredItem<class_1747> PELES_HAIR_ITEM =
            ITEMS.registerSimpleBlockItem(PELES_HAIR);
    public static final DeferredItem<class_1747> SULFUR_CRUST_ITEM =
            ITEMS.registerSimpleBlockItem(SULFUR_CRUST);

    /**
     * The ash hen egg item stacks to 16.
     */
    public static final DeferredItem<class_1792> ASH_HEN_EGG = ITEMS.register("ash_hen_egg",
            () -> new AshEgg.EggItem(new class_1792.class_1793().method_7889(16)));
    /**
     * A 0.25 by 0.25 type in spawn group field_17715 with tracking range 4 and update interval 10;
     * it is not built through type(), so it has no method_19947 call.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<AshEgg.Thrown>> ASH_EGG =
            TYPES.register("ash_egg",
                    () -> class_1299.class_1300.<AshEgg.Thrown>method_5903(AshEgg.Thrown::new, class_1311.field_17715)
                            .method_17687(0.25f, 0.25f).method_27299(4).method_27300(10)
                            .method_5905(class_5321.method_29179(class_7924.field_41266,
                                    class_2960.method_60655("bestiary", "ash_egg"))));
    /**
     * The properties are passed directly rather than through a supplier; they make the item a food
     * with nutrition 8 and saturation 0.8.
     */
    public static final DeferredItem<class_1792> BAKED_ASH_EGG = ITEMS.registerSimpleItem("baked_ash_egg",
            new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(8).method_19237(0.8f).method_19242()));

    /**
     * Appends _spawn_egg to the id, so "lava_lizard" becomes lava_lizard_spawn_egg; this keeps
     * ASH_HEN_SPAWN_EGG apart from the ash_hen_egg item, and the holder is passed so the type is
     * resolved later.
     */
    private static <T extends class_1308> DeferredItem<class_1792> egg(
            String id, DeferredHolder<class_1299<?>, class_1299<T>> type, int primaryColor, int secondaryColor) {
        return ITEMS.register(id + "_spawn_egg",
                () -> new DeferredSpawnEggItem(type, primaryColor, secondaryColor, new class_1792.class_1793()));
    }

    /**
     * Colors are 0xRRGGBB values, primary then secondary.
     */
    public static final DeferredItem<class_1792> LAVA_LIZARD_EGG = egg("lava_lizard", LAVA_LIZARD, 0x242328, 0xE0501A);
    public static final DeferredItem<class_1792> GLOW_NEWT_EGG = egg("glow_newt", GLOW_NEWT, 0x0C0C10, 0xFF9A3A);
    public static final DeferredItem<class_1792> CINDER_IGUANA_EGG = egg("cinder_iguana", CINDER_IGUANA, 0x7C7570, 0xE0501A);
    public static final DeferredItem<class_1792> BOMBARDIER_EGG = egg("bombardier", BOMBARDIER, 0x1E2846, 0xBE5A20);
    public static final DeferredItem<class_1792> SLAGBACK_EGG = egg("slagback", SLAGBACK, 0x302E34, 0xFF6A1A);
    public static final DeferredItem<class_1792> FIRE_BEETLE_EGG = egg("fire_beetle", FIRE_BEETLE, 0x4E3C1A, 0xFDE060);
    public static final DeferredItem<class_1792> SPARK_FAWN_EGG = egg("spark_fawn", SPARK_FAWN, 0x4D6F83, 0xFFFFFF);
    public static final DeferredItem<class_1792> ASH_HEN_SPAWN_EGG = egg("ash_hen", ASH_HEN, 0x1A1A1E, 0xE6A88A);

    /**
     * Expects the mod event bus; the lightning listener goes to NeoForge.EVENT_BUS whatever bus is
     * passed in.
     */
    static void register(IEventBus bus) {
        TYPES.register(bus);
        CinderSounds.register(bus);
        SparkSounds.register(bus);
        // A lightning bolt joining the level draws spark fawns within 48 blocks toward it.
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            // Runs on the server only; the search box is the bolt's bounding box grown by 48 on
            // every side.
            if (e.getLevel().method_8608()) return;
            if (e.getEntity() instanceof class_1538 bolt) {
                for (SparkFawn f : e.getLevel().method_18467(SparkFawn.class, bolt.method_5829().method_1014(48)))
                    f.drawnTo(bolt.method_24515());
            }
        });
        ITEMS.register(bus);
        BLOCKS.register(bus);
        // Each of the eight creature types gets an attribute set here, with every builder finished
        // by method_26866; ASH_EGG gets none.
        bus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(LAVA_LIZARD.get(), CinderLizard.lizard().method_26866());
            e.put(GLOW_NEWT.get(), CinderLizard.newt().method_26866());
            e.put(CINDER_IGUANA.get(), CinderLizard.iguana().method_26866());
            e.put(BOMBARDIER.get(), CinderBeetle.bombardier().method_26866());
            e.put(SLAGBACK.get(), CinderBeetle.slagback().method_26866());
            e.put(FIRE_BEETLE.get(), FireBeetle.attributes().method_26866());
            e.put(ASH_HEN.get(), AshHen.attributes().method_26866());
            e.put(SPARK_FAWN.get(), SparkFawn.attributes().method_26866());
        });
        bus.addListener((RegisterSpawnPlacementsEvent e) -> {
            // REPLACE overrides any placement already registered for these types. Every type uses
            // CinderAnimal::spawns and heightmap field_13203, and only FIRE_BEETLE uses
            // field_48742 instead of field_48745.
            var replace = RegisterSpawnPlacementsEvent.Operation.REPLACE;
            for (var t : List.of(LAVA_LIZARD, GLOW_NEWT, CINDER_IGUANA))
                e.register(t.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
                        CinderAnimal::spawns, replace);
            for (var t : List.of(BOMBARDIER, SLAGBACK))
                e.register(t.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
                        CinderAnimal::spawns, replace);
            e.register(FIRE_BEETLE.get(), class_9169.field_48742, class_2902.class_2903.field_13203,
                    CinderAnimal::spawns, replace);
            e.register(ASH_HEN.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
                    CinderAnimal::spawns, replace);
            e.register(SPARK_FAWN.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
                    CinderAnimal::spawns, replace);
        });
    }
}
