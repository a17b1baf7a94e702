/*
 * Registers the bestiary's relics, which are two armour materials, six items, the snapper entity
 * type and five sound events, and connects them to the event bus in init. The materials and sounds
 * go through this class's own deferred registers, while the items and the entity type go through
 * registers owned by Beasts. The helpers at the end are shared by the forms. id builds names in
 * the bestiary namespace, and modify and unmodify add and remove attribute modifiers keyed by that
 * id. in detects a form by such a modifier on one attribute, and until compares a stored time with
 * the current game time.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;
import dev.jonas.skarrn.neo.v11.ArmorItem;
import dev.jonas.skarrn.neo.v11.ArmorMaterial;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/** Relic items, their armour materials and sounds, the snapper entity, and attribute helpers
 * used by the forms. */
public final class Relics {

    /**
     * Cannot be instantiated; every member is static.
     */
    private Relics() {}

    /** Armour materials for the worn relics. */
    public static final ArmorMaterial.Materials MATERIALS = new ArmorMaterial.Materials();
    /**
     * The arguments are helmet, chest, legs and feet protection, then toughness, knockback
     * resistance and the repair item.
     */
    public static final Supplier<ArmorMaterial> MAW = material("maw_cloak", 2, 7, 5, 2, 2f, 0f, class_1802.field_20384);
    public static final Supplier<ArmorMaterial> STORM = material("storm_crown", 4, 8, 6, 3, 2.5f, 0.05f, class_1802.field_27022);

    private static Supplier<ArmorMaterial> material(String name, int helmet, int chest, int legs, int feet, float tough, float kb, class_1792 repair) {
        // The body slot reuses the chest value, so MAW gives 7 for both. The layer id reuses the
        // material name in the bestiary namespace.
        return MATERIALS.register(name, () -> new ArmorMaterial(
                new EnumMap<>(Map.of(ArmorItem.Type.HELMET, helmet, ArmorItem.Type.CHESTPLATE, chest,
                        ArmorItem.Type.LEGGINGS, legs, ArmorItem.Type.BOOTS, feet, ArmorItem.Type.BODY, chest)),
                18, class_3417.field_21866, () -> class_1856.method_8101(repair),
                List.of(new ArmorMaterial.Layer(class_2960.method_60655("bestiary", name))), tough, kb));
    }

    static class_1792.class_1793 props() {
        // Properties shared by the relic items: a rarity, one extra flag, and a max stack size of
        // 1.
        return new class_1792.class_1793().method_7894(class_1814.field_8904).method_24359().method_7889(1);
    }

    /**
     * Each item is built inside a supplier handed to Beasts.ITEMS, so its constructor runs only
     * when that register calls it.
     */
    public static final DeferredItem<class_1792> EFFIGY = Beasts.ITEMS.register("molten_effigy", () -> new MoltenForm.Effigy(props()));
    public static final DeferredItem<class_1792> GLACIER_FIST = Beasts.ITEMS.register("glacier_fist", () -> new GlacierFist.Fist());
    /**
     * Worn relics differ only in material and slot: MAW_CLOAK is a chestplate and STORM_CROWN is a
     * helmet.
     */
    public static final DeferredItem<class_1792> MAW_CLOAK = Beasts.ITEMS.register("maw_cloak", () -> new Worn(MAW, ArmorItem.Type.CHESTPLATE, "maw_cloak"));
    public static final DeferredItem<class_1792> DEEP_PEARL = Beasts.ITEMS.register("deep_pearl", () -> new InkForm.Pearl(props()));
    public static final DeferredItem<class_1792> STORM_CROWN = Beasts.ITEMS.register("storm_crown", () -> new Worn(STORM, ArmorItem.Type.HELMET, "storm_crown"));
    public static final DeferredItem<class_1792> CROWN_SEED = Beasts.ITEMS.register("crown_seed", () -> new CrownSeed.Seed(props()));

    /** The snapper creature. */
    public static final DeferredHolder<class_1299<?>, class_1299<Snapper>> SNAPPER = Beasts.TYPES.register("snapper",
            () -> class_1299.class_1300.method_5903(Snapper::new, class_1311.field_17715).method_17687(0.9f, 1.3f).method_27299(8)
                    .method_5904()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "snapper"))));

    /** Relic sound events, registered under the mod namespace. */
    static final DeferredRegister<class_3414> SOUNDS = DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * Each name becomes relic.<name>, for example relic.molten_on, which serves as both the
     * registry name and the sound event id.
     */
    static final DeferredHolder<class_3414, class_3414> MOLTEN_ON = sound("molten_on");
    static final DeferredHolder<class_3414, class_3414> MOLTEN_STEP = sound("molten_step");
    static final DeferredHolder<class_3414, class_3414> MOLTEN_WINDUP = sound("molten_windup");
    static final DeferredHolder<class_3414, class_3414> MOLTEN_SLAM = sound("molten_slam");
    static final DeferredHolder<class_3414, class_3414> MOLTEN_OFF = sound("molten_off");

    private static DeferredHolder<class_3414, class_3414> sound(String name) {
        return SOUNDS.register("relic." + name, () -> class_3414.method_47908(id("relic." + name)));
    }

    /**
     * Registers the material and sound registers on the bus, runs each form's init in turn, and
     * then adds the snapper attribute listener.
     */
    public static void init(IEventBus bus) {
        MATERIALS.register(bus);
        SOUNDS.register(bus);
        MoltenForm.init();
        GlacierFist.init();
        MawPit.init();
        InkForm.init();
        BoltStep.init();
        CrownSeed.init();
        // SNAPPER is resolved only when the attribute event fires, not while init is running.
        bus.addListener((EntityAttributeCreationEvent e) -> e.put(SNAPPER.get(), Snapper.attributes().method_26866()));
    }

    /** Adds the relic's power line to a tooltip, in gold. */
    static void power(List<class_2561> lines, String id) {
        // The translation key has the form item.bestiary.<id>.power, for example
        // item.bestiary.storm_crown.power.
        lines.add(class_2561.method_43471("item.bestiary." + id + ".power").method_27692(class_124.field_1065));
    }

    /** A worn armour relic whose tooltip shows its power line. */
    public static final class Worn extends ArmorItem {
        /**
         * The id fragment used to build the power line's translation key.
         */
        private final String id;

        Worn(Supplier<ArmorMaterial> mat, ArmorItem.Type type, String id) {
            // Durability is the slot type's value for a multiplier of 37.
            super(mat, type, props().method_7895(type.getDurability(37)));
            this.id = id;
        }

        @Override
        public void method_67187(class_1799 stack, class_1792.class_9635 ctx, class_10712 d, Consumer<class_2561> lines, class_1836 flag) {
            // The consumer is adapted into a list so that power can append the gold line to it.
            List<class_2561> out = V11.lines(lines);
            power(out, id);
        }
    }

    /** A resource location in the mod's namespace. */
    static class_2960 id(String path) { return class_2960.method_60655("bestiary", path); }

    /**
     * Adds a modifier keyed by id(key), and does nothing if the player lacks the attribute.
     */
    static void modify(class_1657 player, class_6880<class_1320> attr, String key, double amount, class_1322.class_1323 op) {
        class_1324 a = player.method_5996(attr);
        if (a != null) a.method_55696(new class_1322(id(key), amount, op));
    }

    /**
     * Removes the modifier by the same id(key) that modify used, so both calls must pass the same
     * key.
     */
    static void unmodify(class_1657 player, class_6880<class_1320> attr, String key) {
        class_1324 a = player.method_5996(attr);
        if (a != null) a.method_6200(id(key));
    }

    /** Whether this player is in {@code form}, marked by a modifier with the form's id. */
    public static boolean in(class_1657 player, String form) {
        // A form counts as active when this attribute holds a modifier whose id is id(form), which
        // is what modify sets when its key equals the form name.
        class_1324 size = player.method_5996(class_5134.field_47760);
        return size != null && size.method_6199(id(form)) != null;
    }

    /** Whether the time stored under {@code key} is still ahead of the current game time. */
    static boolean until(class_3222 player, String key) {
        // A missing key reads as 0, so the result is false whenever the game time is 0 or more;
        // for example, a stored 1200 against a time of 1000 gives true.
        return Persist.of(player).method_68080(key, 0L) > player.method_51469().method_75260();
    }
}
