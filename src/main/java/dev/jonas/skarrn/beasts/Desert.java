/*
 * Registers the desert creatures under the "bestiary" namespace. It builds eight animal entity
 * types through type(), a dung_ball type with its own category and settings, and one spawn egg
 * item per animal. register(bus) attaches the deferred registers and sounds to the given bus. It
 * also hooks LappetVulture.died on the global NeoForge bus, supplies each animal's attribute set,
 * and installs spawn placements for all eight animals with DesertAnimal.spawns as the predicate.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1429;
import net.minecraft.class_1792;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9169;

public final class Desert {

    private Desert() {
    }

    /**
     * TYPES and ITEMS must stay above the holders, because static initialisers run in textual
     * order and type() and egg() use these registers.
     */
    static final DeferredRegister<class_1299<?>> TYPES =
            DeferredRegister.create(class_7924.field_41266, "bestiary");

    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");

    /**
     * Width and height in blocks are passed to type(), so the oryx is 0.9 wide and 1.75 tall.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<Fennec>> FENNEC = type("fennec", Fennec::new, 0.45f, 0.7f);
    public static final DeferredHolder<class_1299<?>, class_1299<Jerboa>> JERBOA = type("jerboa", Jerboa::new, 0.3f, 0.6f);
    public static final DeferredHolder<class_1299<?>, class_1299<Deathstalker>> DEATHSTALKER =
            type("deathstalker", Deathstalker::new, 0.75f, 0.45f);
    public static final DeferredHolder<class_1299<?>, class_1299<CamelSpider>> CAMEL_SPIDER =
            type("camel_spider", CamelSpider::new, 0.9f, 0.5f);
    public static final DeferredHolder<class_1299<?>, class_1299<HornedViper>> HORNED_VIPER =
            type("horned_viper", HornedViper::new, 0.4f, 0.3f);
    public static final DeferredHolder<class_1299<?>, class_1299<LappetVulture>> LAPPET_VULTURE =
            type("lappet_vulture", LappetVulture::new, 0.7f, 1.1f);
    public static final DeferredHolder<class_1299<?>, class_1299<DungBeetle>> DUNG_BEETLE =
            type("dung_beetle", DungBeetle::new, 0.4f, 0.3f);
    public static final DeferredHolder<class_1299<?>, class_1299<Oryx>> ORYX = type("oryx", Oryx::new, 0.9f, 1.75f);

    /**
     * Registered directly rather than through type(): it uses category field_17715, passes 6 to
     * method_27299 instead of 10, and makes no method_55687 call.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<DungBall>> DUNG_BALL =
            TYPES.register("dung_ball", () -> class_1299.class_1300.method_5903(DungBall::new, class_1311.field_17715)
                    .method_17687(0.45f, 0.45f).method_27299(6)
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "dung_ball"))));

    /**
     * Builds each animal type lazily inside the supplier, with category field_6294, the given
     * size, and method_55687 at 80% of height (a 1.75-tall oryx gives 1.4). The registry key
     * bestiary:id is built from the same id as the register call, so the two stay in step.
     */
    private static <T extends class_1429> DeferredHolder<class_1299<?>, class_1299<T>> type(
            String id, class_1299.class_4049<T> factory, float width, float height) {
        return TYPES.register(id, () -> class_1299.class_1300.method_5903(factory, class_1311.field_6294)
                .method_17687(width, height).method_55687(height * 0.8f).method_27299(10)
                .method_5905(class_5321.method_29179(class_7924.field_41266,
                        class_2960.method_60655("bestiary", id))));
    }

    /**
     * Egg fields come after the type holders because each egg() call receives its holder as an
     * argument at initialisation. The item id becomes id + "_spawn_egg", such as fennec_spawn_egg,
     * and the two ints are the tints passed to DeferredSpawnEggItem.
     */
    public static final DeferredItem<class_1792> FENNEC_EGG = egg("fennec", FENNEC, 0xE6D2A6, 0x3E2C1A);
    public static final DeferredItem<class_1792> JERBOA_EGG = egg("jerboa", JERBOA, 0xDACFA3, 0xFAFAF8);
    public static final DeferredItem<class_1792> DEATHSTALKER_EGG = egg("deathstalker", DEATHSTALKER, 0xD4B240, 0x1A1410);
    public static final DeferredItem<class_1792> CAMEL_SPIDER_EGG = egg("camel_spider", CAMEL_SPIDER, 0xC29A5C, 0x5A4026);
    public static final DeferredItem<class_1792> HORNED_VIPER_EGG = egg("horned_viper", HORNED_VIPER, 0xD1BA8A, 0x7A5834);
    public static final DeferredItem<class_1792> LAPPET_VULTURE_EGG =
            egg("lappet_vulture", LAPPET_VULTURE, 0x342A22, 0xC86A6A);
    public static final DeferredItem<class_1792> DUNG_BEETLE_EGG = egg("dung_beetle", DUNG_BEETLE, 0x1A1410, 0x6A4E2C);
    public static final DeferredItem<class_1792> ORYX_EGG = egg("oryx", ORYX, 0xF0EEEA, 0x261E18);

    /**
     * Accepts any class_1308 type holder and wraps it in a DeferredSpawnEggItem created lazily by
     * the item register.
     */
    private static <T extends class_1308> DeferredItem<class_1792> egg(
            String id, DeferredHolder<class_1299<?>, class_1299<T>> type, int primary, int secondary) {
        return ITEMS.register(id + "_spawn_egg",
                () -> new DeferredSpawnEggItem(type, primary, secondary, new class_1792.class_1793()));
    }

    /**
     * The attribute listener lists the same eight animals as the spawn listener; DUNG_BALL gets
     * neither attributes nor a spawn placement here.
     */
    static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        DesertSounds.register(bus);
        // The death hook goes on the global NeoForge bus, not on the bus passed in.
        NeoForge.EVENT_BUS.addListener(LappetVulture::died);
        bus.addListener((EntityAttributeCreationEvent event) -> {
            event.put(FENNEC.get(), Fennec.attributes().method_26866());
            event.put(JERBOA.get(), Jerboa.attributes().method_26866());
            event.put(DEATHSTALKER.get(), Deathstalker.attributes().method_26866());
            event.put(CAMEL_SPIDER.get(), CamelSpider.attributes().method_26866());
            event.put(HORNED_VIPER.get(), HornedViper.attributes().method_26866());
            event.put(LAPPET_VULTURE.get(), LappetVulture.attributes().method_26866());
            event.put(DUNG_BEETLE.get(), DungBeetle.attributes().method_26866());
            event.put(ORYX.get(), Oryx.attributes().method_26866());
        });
        bus.addListener((RegisterSpawnPlacementsEvent event) -> {
            // All eight animals share one operation, placement kind, heightmap and predicate, so
            // changing a rule here changes it for every animal.
            RegisterSpawnPlacementsEvent.Operation op = RegisterSpawnPlacementsEvent.Operation.REPLACE;
            for (DeferredHolder<class_1299<?>, ? extends class_1299<? extends DesertAnimal>> holder : List.of(
                    FENNEC, JERBOA, DEATHSTALKER, CAMEL_SPIDER, HORNED_VIPER, LAPPET_VULTURE, DUNG_BEETLE, ORYX)) {
                Desert.<DesertAnimal>register(event, holder.get(), op);
            }
        });
    }

    /**
     * Unchecked cast from class_1299<?> so the holder list, typed only by DesertAnimal subtypes,
     * can reach event.register. It holds because each listed holder was made by type() with a
     * class_1429 subclass.
     */
    @SuppressWarnings("unchecked")
    private static <T extends class_1429> void register(
            RegisterSpawnPlacementsEvent event, class_1299<?> type, RegisterSpawnPlacementsEvent.Operation op) {
        event.register((class_1299<T>) type, class_9169.field_48745,
                class_2902.class_2903.field_13203, DesertAnimal::spawns, op);
    }
}
