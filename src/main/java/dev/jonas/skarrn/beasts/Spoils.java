/*
 * Registers the beast drops, four usable items, a lantern block with its item and one loot
 * condition type under the "bestiary" namespace, and adds brewing mixes that use six of the drops.
 * Every entry is deferred: the static fields only declare suppliers, and nothing exists in the
 * game until register(bus) attaches the three registers to the mod bus. Only after that does
 * .get() on a holder return a value. The nested item classes are what the suppliers build, and
 * WithOpus reaches its own condition type back through WITH_OPUS.
 */
package dev.jonas.skarrn.beasts;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1752;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_1839;
import net.minecraft.class_1847;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3749;
import net.minecraft.class_47;
import net.minecraft.class_4970;
import net.minecraft.class_5328;
import net.minecraft.class_5341;
import net.minecraft.class_5342;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

/**
 * Every crafting material the beasts drop, the consumable items built from
 * them, and the brewing recipes that use the drops.
 */
public final class Spoils {

    private Spoils() {
    }

    /**
     * Every item field below, including the lantern's item, is added to ITEMS in declaration order
     * as the class initialises.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");
    /** Only the wisp lantern needs a block; everything else is an item. */
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");
    /**
     * Holds loot condition types, keyed by the registry class_7924.field_41198; its only entry is
     * WITH_OPUS.
     */
    static final DeferredRegister<class_5342> CONDITIONS = DeferredRegister
            .create(class_7924.field_41198, "bestiary");

    /**
     * Shorthand for each drop that has no behaviour of its own; the id becomes the registry path
     * under "bestiary".
     */
    private static DeferredItem<class_1792> plain(String id) {
        return ITEMS.registerSimpleItem(id);
    }

    /**
     * The gall, gland, plate, scale, slime and wing in this list are also the brewing ingredients
     * added in register.
     */
    public static final DeferredItem<class_1792> TROLL_HIDE = plain("troll_hide");
    public static final DeferredItem<class_1792> TROLL_GALL = plain("troll_gall");
    public static final DeferredItem<class_1792> VENOM_GLAND = plain("venom_gland");
    public static final DeferredItem<class_1792> SNAKE_SKIN = plain("snake_skin");
    public static final DeferredItem<class_1792> CHITIN_PLATE = plain("chitin_plate");

    public static final DeferredItem<class_1792> BOMBARDIER_GLAND = plain("bombardier_gland");
    public static final DeferredItem<class_1792> EMBER_SCALE = plain("ember_scale");
    public static final DeferredItem<class_1792> TOAD_SLIME = plain("toad_slime");

    public static final DeferredItem<class_1792> GREAT_FEATHER = plain("great_feather");
    public static final DeferredItem<class_1792> DRAGONFLY_WING = plain("dragonfly_wing");
    public static final DeferredItem<class_1792> WISP_SPARK = plain("wisp_spark");

    public static final DeferredItem<class_1792> DESERT_FUR = plain("desert_fur");
    public static final DeferredItem<class_1792> ORYX_HORN = plain("oryx_horn");
    public static final DeferredItem<class_1792> BRONZE_SHARD = plain("bronze_shard");

    public static final DeferredItem<class_1792> FROST_FUR = plain("frost_fur");
    public static final DeferredItem<class_1792> KOBOLD_TALLOW = plain("kobold_tallow");

    // ===== consumables ======================================================

    /**
     * A drink that clears two status effects when finished; stacks to 16.
     */
    public static final DeferredItem<class_1792> ANTIDOTE = ITEMS.register("antidote",
            () -> new Antidote(new class_1792.class_1793().method_7889(16)));

    /**
     * A wrap that heals three hearts after a short use. It cannot be started at
     * full health.
     */
    public static final DeferredItem<class_1792> GRAVE_WRAP = ITEMS.register("grave_wrap",
            () -> new Bandage(new class_1792.class_1793()));

    /**
     * Broken open on use: always yields one or two of one item, plus a few
     * items by chance.
     */
    public static final DeferredItem<class_1792> OWL_PELLET = ITEMS.register("owl_pellet",
            () -> new Pellet(new class_1792.class_1793()));

    /**
     * Bone meal that, when it takes, fertilises the same block twice more.
     */
    public static final DeferredItem<class_1792> GUANO = ITEMS.register("guano",
            () -> new Guano(new class_1792.class_1793()));

    /**
     * A lantern copy that always gives full light.
     */
    public static final DeferredBlock<class_3749> WISP_LANTERN = BLOCKS.register("wisp_lantern",
            () -> new class_3749(class_4970.class_2251.method_9630(class_2246.field_16541)
                    .method_9631((state) -> 15)));

    /**
     * Item form of the lantern, registered against the deferred block, so the block is resolved
     * only when the item is built.
     */
    public static final DeferredItem<class_1747> WISP_LANTERN_ITEM = ITEMS.registerSimpleBlockItem(WISP_LANTERN);

    // ===== conditions =======================================================

    /**
     * Loot condition that passes only when the "opus" mod is loaded.
     */
    public record WithOpus() implements class_5341 {

        /**
         * WithOpus has no fields, so this codec writes nothing and always decodes to the same
         * instance.
         */
        static final MapCodec<WithOpus> CODEC = MapCodec.unit(new WithOpus());

        /**
         * Reports the condition type registered as WITH_OPUS, so it only resolves once CONDITIONS
         * has been registered.
         */
        @Override
        public class_5342 method_29325() {
            return WITH_OPUS.get();
        }

        /**
         * Ignores the loot context entirely; the result depends only on whether "opus" is in the
         * loaded mod list.
         */
        @Override
        public boolean test(class_47 ctx) {
            return ModList.get().isLoaded("opus");
        }
    }

    /**
     * Declared after the record, which works because the record reads it only when method_29325
     * runs, after class initialisation.
     */
    public static final DeferredHolder<class_5342, class_5342> WITH_OPUS =
            CONDITIONS.register("with_opus", () -> new class_5342(WithOpus.CODEC));

    // ===== wiring ===========================================================

    static void register(IEventBus bus) {
        // Attaches all three registers to the given bus; this must happen before any .get() on the
        // holders declared above.
        ITEMS.register(bus);
        BLOCKS.register(bus);
        CONDITIONS.register(bus);

        // Brewing mixes go on the global NeoForge bus, not the mod bus passed in; the lambda calls
        // get() only when the event fires, by which time the items exist.
        NeoForge.EVENT_BUS.addListener((RegisterBrewingRecipesEvent e) -> {
            var b = e.getBuilder();
            // Each mix takes the same base potion class_1847.field_8999 plus one drop and yields a
            // different potion: six drops, six results.
            b.method_59705(class_1847.field_8999, TROLL_GALL.get(), class_1847.field_8986);
            b.method_59705(class_1847.field_8999, VENOM_GLAND.get(), class_1847.field_8982);
            b.method_59705(class_1847.field_8999, CHITIN_PLATE.get(), class_1847.field_8990);
            b.method_59705(class_1847.field_8999, EMBER_SCALE.get(), class_1847.field_8987);
            b.method_59705(class_1847.field_8999, TOAD_SLIME.get(), class_1847.field_8968);
            b.method_59705(class_1847.field_8999, DRAGONFLY_WING.get(), class_1847.field_8974);
        });
    }

    // ===== the consumables ==================================================

    static final class Antidote extends class_1792 {

        Antidote(class_1792.class_1793 props) {
            super(props);
        }

        @Override
        public class_1839 method_7853(class_1799 stack) {
            return class_1839.field_8946;
        }

        @Override
        public int method_7881(class_1799 stack, class_1309 user) {
            return 32;
        }

        /**
         * Only starts the use through class_5328.method_29282; the effects come later in
         * method_7861, once the 32 ticks run out.
         */
        @Override
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            return class_5328.method_29282(level, player, hand);
        }

        @Override
        public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
            // Effects are removed only when level.method_8608() is false, while the stack handling
            // below runs on both sides.
            if (!level.method_8608()) {
                user.method_6016(V11.effect(class_1294.field_5899));
                user.method_6016(V11.effect(class_1294.field_5916));
            }
            // Skipped when the player's method_31549().field_7477 flag is set, so such a player
            // keeps the antidote and gets no container back.
            if (user instanceof class_1657 player && !player.method_31549().field_7477) {
                stack.method_7934(1);
                // Using the last one returns a new class_1802.field_8469 stack in its place;
                // otherwise that item is added to the inventory, or passed to method_7328 if the
                // inventory call returns false.
                if (stack.method_7960())
                    return new class_1799(class_1802.field_8469);
                if (!player.method_31548().method_7394(new class_1799(class_1802.field_8469)))
                    player.method_7328(new class_1799(class_1802.field_8469), false);
            }
            return stack;
        }
    }

    /** Short use, +3 hearts, refused at full health. */
    static final class Bandage extends class_1792 {

        Bandage(class_1792.class_1793 props) {
            super(props);
        }

        @Override
        public class_1839 method_7853(class_1799 stack) {
            return class_1839.field_8953;
        }

        @Override
        public int method_7881(class_1799 stack, class_1309 user) {
            return 30;
        }

        @Override
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            // At or above maximum health the use never starts, so method_7861 is never reached for
            // a full player.
            if (player.method_6032() >= player.method_6063())
                return class_1269.field_5811;
            return class_5328.method_29282(level, player, hand);
        }

        @Override
        public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
            if (!level.method_8608()) {
                // 6.0 health points are the three hearts of the class comment, applied on the
                // server side together with the sound at the user's position.
                user.method_6025(6.0F);
                level.method_8396(null, user.method_24515(), class_3417.field_15226, class_3419.field_15248, 1.0F,
                        0.8F);
            }
            // Consumes one unless the user is a player with the method_31549().field_7477 flag; a
            // user that is not a player always consumes one.
            if (!(user instanceof class_1657 player && player.method_31549().field_7477))
                stack.method_7934(1);
            return stack;
        }
    }

    static final class Pellet extends class_1792 {

        Pellet(class_1792.class_1793 props) {
            super(props);
        }

        @Override
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            // Loot is rolled only on a class_3218 level with its random source; the stack is still
            // shrunk on either side.
            if (level instanceof class_3218 sl) {
                class_5819 r = sl.field_9229;
                // The guaranteed part: 1 + nextInt(2) gives a count of 1 or 2 of
                // class_1802.field_8324, the same item Guano hands to its extra passes.
                give(player, new class_1799(class_1802.field_8324, 1 + r.method_43048(2)));
                // Three independent rolls, each with a fresh float, at 30%, 15% and 3%, so a
                // pellet yields one to four stacks, and all three extras come together about 0.14%
                // of the time.
                if (r.method_43057() < 0.30f)
                    give(player, new class_1799(class_1802.field_8606));
                if (r.method_43057() < 0.15f)
                    give(player, new class_1799(class_1802.field_8245));
                if (r.method_43057() < 0.03f)
                    give(player, new class_1799(class_1802.field_8073));
                level.method_8396(null, player.method_24515(), class_3417.field_28601, class_3419.field_15248, 0.8f,
                        1.2f);
            }
            // method_57008 takes one from the held stack with the player passed along; field_5812
            // is returned even on the side where nothing was rolled.
            stack.method_57008(1, player);
            return class_1269.field_5812;
        }

        /**
         * Adds the stack to the inventory and hands it to method_7328 when that call reports
         * false.
         */
        private static void give(class_1657 player, class_1799 stack) {
            if (!player.method_31548().method_7394(stack))
                player.method_7328(stack, false);
        }
    }

    static final class Guano extends class_1752 {

        Guano(class_1792.class_1793 props) {
            super(props);
        }

        @Override
        public class_1269 method_7884(class_1838 ctx) {
            // The normal fertilising runs first and decides the outcome; only this call spends the
            // held stack.
            class_1269 result = super.method_7884(ctx);
            // Extras run only when the result reports method_23665 and the level is not client
            // side; each pass gets a fresh throwaway stack, so the player's guano is not used
            // again.
            if (result.method_23665() && !ctx.method_8045().method_8608()) {
                // two extra fertilising passes on the same block
                for (int i = 0; i < 2; i++)
                    class_1752.method_7720(new class_1799(class_1802.field_8324), ctx.method_8045(),
                            ctx.method_8037());
            }
            return result;
        }
    }
}
