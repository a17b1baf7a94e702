/*
 * Registers under the skarrn namespace one entity type and one spawn egg per Boss kind, each type
 * building a Ruler, and hands the registers and an attribute listener to the mod bus. The static
 * block fills TYPE and EGG in Boss order; RULER is initialised after it in textual order, so TYPE
 * already holds the Voss entry. Ruler's constructor calls kindOf to learn its kind from its own
 * entity type.
 */
package dev.jonas.skarrn.rulers;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers one {@code skarrn} entity type and spawn egg per {@link Boss} kind, all resolving to {@link Ruler}
 * instances configured by their kind.
 */
public final class RulerEntities {

    private RulerEntities() {
    }

    static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "skarrn");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("skarrn");

    public static final Map<Boss, DeferredHolder<EntityType<?>, EntityType<Ruler>>> TYPE =
            new EnumMap<>(Boss.class);

    /** A spawn egg per kind too: place a boss without a /summon. */
    public static final Map<Boss, DeferredItem<Item>> EGG =
            new EnumMap<>(Boss.class);

    static {
        // {egg body, egg spots} per kind, in Boss order.
        int[][] egg = {{0xC8C8D0, 0xFFC24A}, {0x4A5A3A, 0xE0402A}, {0xE8F0D0, 0x7CF06A},
                {0x2E4A7A, 0xB8B8D8}, {0x3A2420, 0xFF6A14}, {0x1A1028, 0xC070FF}};
        // The egg table has one row per Boss constant, and row i belongs to the constant with
        // ordinal i.
        for (Boss boss : Boss.values()) {
            String id = boss.role;
            // The role string is both the entity id and the stem of the egg id, so two kinds
            // sharing a role would clash at registration.
            DeferredHolder<EntityType<?>, EntityType<Ruler>> type = TYPES.register(id,
                    () -> EntityType.Builder.of(Ruler::new, MobCategory.MONSTER)
                            .sized(0.7F, 2.0F)
                            .clientTrackingRange(10)
                            .build(id));
            TYPE.put(boss, type);
            int[] eg = egg[boss.ordinal()];
            // The supplier captures the holder, so the egg resolves its entity type lazily instead
            // of at this point.
            EGG.put(boss, ITEMS.register(id + "_spawn_egg",
                    () -> new DeferredSpawnEggItem(type, eg[0], eg[1], new Item.Properties())));
        }
    }

    /** The Voss type, used for Voss's doubles. */
    public static DeferredHolder<EntityType<?>, EntityType<Ruler>> RULER =
            TYPE.get(Boss.VOSS);

    static Boss kindOf(EntityType<?> type) {
        for (var e : TYPE.entrySet()) {
            // get() resolves the holder, so this only works once entity types are registered;
            // matching is by identity.
            if (e.getValue().get() == type) {
                return e.getKey();
            }
        }
        // Any type not in TYPE falls back to BARROW.
        return Boss.BARROW;
    }

    public static void register(IEventBus modBus) {
        RulerSounds.SOUNDS.register(modBus);
        RulerParticles.register(modBus);
        TYPES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class, event -> {
            for (DeferredHolder<EntityType<?>, EntityType<Ruler>> t : TYPE.values()) {
                // All kinds share these base stats; Ruler's dress step overrides health and damage
                // per kind.
                event.put(t.get(), Ruler.attributes().build());
            }
        });
    }

    /** Spawn eggs into the creative tab. */
    public static void tabItems(CreativeModeTab.Output out) {
        for (var egg : EGG.values()) {
            out.accept(egg.get());
        }
    }
}
