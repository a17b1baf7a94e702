/*
 * Registration of the bestiary's animals, with their items and sounds, done through deferred
 * registers. register wires the three registers and two listeners onto the mod bus. From there the
 * attributes listener supplies each type's attribute set, and the placements listener sets ground
 * spawn rules that replace any earlier ones. Spawn eggs and sounds point at holders, so they
 * resolve only after the registers fire. Gizzard is the one item with behaviour: it rolls a loot
 * table on the server and is used up on use.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import net.minecraft.class_9169;

public final class Animals {

	private Animals() {}

	/**
	 * Entity types under the "bestiary" namespace. Each builder below also repeats its registry
	 * key through method_5905, so the id string there must match the register name.
	 */
	public static final DeferredRegister<class_1299<?>> TYPES =
			DeferredRegister.create(class_7924.field_41266, "bestiary");
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");

	public static final DeferredHolder<class_1299<?>, class_1299<EmberBoar>> EMBER_BOAR = TYPES.register("ember_boar",
			() -> class_1299.class_1300.method_5903(EmberBoar::new, class_1311.field_6294).method_19947()
					.method_17687(1f, 1.3f).method_55687(1.0f).method_27299(10)
					.method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "ember_boar"))));
	public static final DeferredHolder<class_1299<?>, class_1299<RockCrab>> ROCK_CRAB = TYPES.register("rock_crab",
			() -> class_1299.class_1300.method_5903(RockCrab::new, class_1311.field_6302)
					.method_17687(1.10F, 0.85F).method_55687(0.75F).method_27299(8)
					.method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "rock_crab"))));
	public static final DeferredHolder<class_1299<?>, class_1299<MistStag>> MIST_STAG = TYPES.register("mist_stag",
			() -> class_1299.class_1300.method_5903(MistStag::new, class_1311.field_6294)
					.method_17687(0.9f, 1.6f).method_55687(1.6f * 0.85f).method_27299(10)
					.method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "mist_stag"))));

	/**
	 * Plain items with default properties and no behaviour of their own.
	 */
	public static final DeferredItem<class_1792> BOAR_TUSK = ITEMS.registerSimpleItem("boar_tusk");
	public static final DeferredItem<class_1792> STAG_ANTLER = ITEMS.registerSimpleItem("stag_antler");

	/** Right-click to open it for a random handful of items. */
	public static final DeferredItem<class_1792> CRAB_GIZZARD = ITEMS.register("crab_gizzard",
			() -> new Gizzard(new class_1792.class_1793()));

	/* The stag's sound events. */
	static final DeferredRegister<class_3414> SOUNDS =
			DeferredRegister.create(class_7924.field_41225, "bestiary");
	/**
	 * Each sound's id is the same path under "bestiary" as its registry name.
	 */
	public static final DeferredHolder<class_3414, class_3414> STAG_BELLOW = sound("stag_bellow");
	public static final DeferredHolder<class_3414, class_3414> STAG_GROAN = sound("stag_groan");
	public static final DeferredHolder<class_3414, class_3414> STAG_SNORT = sound("stag_snort");
	public static final DeferredHolder<class_3414, class_3414> STAG_STAMP = sound("stag_stamp");

	private static DeferredHolder<class_3414, class_3414> sound(String id) {
		return SOUNDS.register(id, () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
	}

	/**
	 * The egg holds the deferred type holder rather than the type itself, so it can be built
	 * before the entity type resolves. The two hex values are its colours.
	 */
	public static final DeferredItem<class_1792> EMBER_BOAR_EGG = ITEMS.register("ember_boar_spawn_egg",
			() -> new DeferredSpawnEggItem(EMBER_BOAR, 0x241a16, 0xff8a2a, new class_1792.class_1793()));

	public static final DeferredItem<class_1792> ROCK_CRAB_EGG = ITEMS.register("rock_crab_spawn_egg",
			() -> new DeferredSpawnEggItem(ROCK_CRAB, 0x56565c, 0x50d8e0, new class_1792.class_1793()));

	public static final DeferredItem<class_1792> MIST_STAG_EGG = ITEMS.register("mist_stag_spawn_egg",
			() -> new DeferredSpawnEggItem(MIST_STAG, 0x7a848e, 0xb8f6ff, new class_1792.class_1793()));

	/**
	 * Listeners are added on the same bus as the registers, so they run once the deferred entries
	 * exist and can call get().
	 */
	static void register(IEventBus bus) {
		TYPES.register(bus);
		SOUNDS.register(bus);
		ITEMS.register(bus);
		bus.addListener(Animals::attributes);
		bus.addListener(Animals::placements);
	}

	/**
	 * Every registered type needs an entry here, or it has no attribute set.
	 */
	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(EMBER_BOAR.get(), EmberBoar.attributes().method_26866());
		event.put(ROCK_CRAB.get(), RockCrab.attributes().method_26866());
		event.put(MIST_STAG.get(), MistStag.attributes().method_26866());
	}

	/**
	 * REPLACE overrides any placement rule already set for these types. The stag uses the shared
	 * class_1429 check instead of its own.
	 */
	private static void placements(RegisterSpawnPlacementsEvent event) {
		event.register(EMBER_BOAR.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
				EmberBoar::canSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(ROCK_CRAB.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
				RockCrab::canSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(MIST_STAG.get(), class_9169.field_48745, class_2902.class_2903.field_13203,
				class_1429::method_20663, RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	/**
	 * Used up on right-click: each entry of {@link #CHANCE} rolls independently for a few of
	 * that item, and one fixed item is always given.
	 */
	static final class Gizzard extends class_1792 {

		/** Chance per use of each item dropping. */
		private static final Map<class_1792, Float> CHANCE = Map.of(
				class_1802.field_8675, 0.70f,
				class_1802.field_8397, 0.35f,
				class_1802.field_33401, 0.40f,
				class_1802.field_8687, 0.03f);

		Gizzard(class_1792.class_1793 props) { super(props); }

		@Override
		public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			// Captured before rolling so the same stack is shrunk afterwards.
			class_1799 held = player.method_5998(hand);
			// Loot is rolled only on the server. The stack below is still shrunk on both sides.
			if (level instanceof class_3218 sl) {
				class_5819 r = sl.method_8409();
				// Map.of gives no fixed order, so the order of rolls and the random values each
				// entry draws can vary. Each entry still rolls once.
				for (var of : CHANCE.entrySet()) {
					if (r.method_43057() < of.getValue()) {
						// The rarest entry (3%) gives exactly one. Every other entry gives 1 +
						// nextInt(3), which is 1 to 3.
						int stack = of.getKey() == class_1802.field_8687 ? 1 : 1 + r.method_43048(3);
						give(player, new class_1799(of.getKey(), stack));
					}
				}
				// Given on every server use, whatever the rolls were.
				give(player, new class_1799(class_1802.field_8110));
				level.method_8396(null, player.method_24515(), class_3417.field_15148, class_3419.field_15248, 0.8f, 0.9f);
			}
			// Takes one item from the held stack.
			held.method_57008(1, player);
			return class_1269.field_5812;
		}

		/**
		 * Whatever the inventory cannot take is dropped at the player.
		 */
		private static void give(class_1657 to, class_1799 stack) {
			if (!to.method_31548().method_7394(stack)) to.method_7328(stack, false);
		}
	}
}
