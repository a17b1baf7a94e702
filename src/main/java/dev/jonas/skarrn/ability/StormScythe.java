/*
 * Registers a throwable scythe item, a chain-hilt item and the flying blade entity, and runs the
 * throw-and-return cycle between them. Using the scythe spawns a Thrown that carries a copy of the
 * stack and a fresh random token. The held stack is replaced by a chain whose custom data stores
 * that token and the saved scythe. Using the chain either recalls the matching blade or, when none
 * can be reached, lists the token in the server-wide Returned set and spawns a homing replacement
 * after a rift. Non-homing blades whose token is listed discard themselves, so only one blade for
 * each throw stays in play.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.v11.SwordItem;
import dev.jonas.skarrn.neo.v11.Tiers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.class_9886;

/**
 * The stormreaper: a scythe that can be thrown, leaving a chain-hilt in hand
 * that calls the blade back.
 */
public final class StormScythe {

	private StormScythe() {}

	// ── the scythe ────────────────────────────────────────────────
	public static final DeferredItem<class_1792> SCYTHE = Beasts.ITEMS.register(
			"stormreaper", () -> new Scythe(new class_1792.class_1793()
			.method_7894(class_1814.field_8904).method_24359()
			.method_66333(class_9886.field_52590, 6.0f, -2.9f)
			.method_57348(SwordItem.createAttributes(Tiers.NETHERITE, 6.0f, -2.9f))));

	// ── the chain-hilt left in hand while the scythe is thrown ────
	public static final DeferredItem<class_1792> CHAIN = Beasts.ITEMS.register(
			"storm_chain", () -> new Chain(new class_1792.class_1793()
			.method_7894(class_1814.field_8904).method_7889(1).method_24359()));

	/**
	 * The blade entity type has a 0.9 by 0.9 box, and the last builder calls set how far away and
	 * how often clients are sent updates for it.
	 */
	public static final DeferredHolder<class_1299<?>, class_1299<Thrown>> THROWN =
			Beasts.TYPES.register("thrown_stormreaper", () -> class_1299.class_1300
					.<Thrown>method_5903(Thrown::new, class_1311.field_17715)
					.method_17687(0.9f, 0.9f).method_27299(10).method_27300(1)
					.method_5905(class_5321.method_29179(class_7924.field_41266,
							class_2960.method_60655("bestiary", "thrown_stormreaper"))));

	/**
	 * Packed RGB tint shared by every bolt and zap in this class.
	 */
	private static final int BLUE = 0xBFE8FF;

	/**
	 * Calling this loads the class, which runs the static registrations above.
	 */
	public static void init() {}

	/**
	 * Tokens of throws that were already returned or resummoned; a thrown
	 * scythe whose token is listed here discards itself.
	 */
	private static final class Returned extends class_18 {
		/**
		 * Each token is listed at most once, since this is a set.
		 */
		final Set<UUID> tokens = new HashSet<>();

		/**
		 * The data is always fetched from the overworld's storage, so blades in any dimension
		 * check the same set.
		 */
		static Returned of(class_3218 level) {
			return V11.computeIfAbsent(level.method_8503().method_30002().method_17983(),
					new V11.Factory<>(Returned::new, (tag, lookup) -> {
						Returned out = new Returned();
						for (class_2520 t : tag.method_68569("Tokens"))
							out.tokens.add(Nbt.uuid(t));
						return out;
					}, null), "bestiary_stormreaper");
		}

		/**
		 * Writes every token as one list element under the same key the loader in of() reads.
		 */
		public class_2487 save(class_2487 tag, class_7225.class_7874 lookup) {
			class_2499 list = new class_2499();
			for (UUID t : tokens) list.add(Nbt.uuid(t));
			tag.method_10566("Tokens", list);
			return tag;
		}

		/**
		 * Marks the data dirty only when the token is new, so a repeated token does not force a
		 * save.
		 */
		void add(UUID token) {
			if (tokens.add(token)) method_80();
		}
	}

	/** Right-click throws the scythe and leaves a chain-hilt bound to it. */
	public static final class Scythe extends SwordItem {

		Scythe(class_1792.class_1793 p) {
			super(Tiers.NETHERITE, p);
		}

		/**
		 * Adds one translated, coloured tooltip line after any lines the caller already supplied.
		 */
		@Override
		public void method_67187(class_1799 stack, class_1792.class_9635 context,
				class_10712 display,
				Consumer<class_2561> adder, class_1836 flag) {
			List<class_2561> lines = V11.lines(adder);
			lines.add(class_2561.method_43471("item.bestiary.stormreaper.power")
					.method_27692(class_124.field_1075));
		}

		/**
		 * Does work only on the server with a server player; on the client it returns the same
		 * result without throwing.
		 */
		@Override
		public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			class_1799 self = player.method_5998(hand);
			if (level instanceof class_3218 sl && player instanceof class_3222 sp) {
				UUID token = UUID.randomUUID();
				Thrown blade = new Thrown(THROWN.get(), sl);
				// Spawns the blade 0.6 blocks ahead of the eyes along the look vector, moving at
				// 1.7 blocks per tick along that vector.
				blade.setup(sp, token, self.method_7972(),
						player.method_33571().method_1019(player.method_5720().method_1021(0.6)),
						player.method_5720().method_1021(1.7));
				sl.method_8649(blade);

				// the hilt remembers the throw's token and the scythe stack
				class_1799 hilt = new class_1799(CHAIN.get());
				class_2487 cargo = new class_2487();
				cargo.method_10566("Token", Nbt.uuid(token));
				// The stack saved here lets the chain rebuild the scythe if the blade itself is
				// lost.
				cargo.method_10566("Scythe", Nbt.saveItem(self, sl.method_30349()));
				hilt.method_57379(class_9334.field_49628, class_9279.method_57456(cargo));
				player.method_6122(hand, hilt);
				sl.method_8396(null, player.method_24515(), WeaponSounds.SCYTHE_THROW.get(),
						class_3419.field_15248, 1.0f, 1.0f);
				// The 30-tick cooldown is set on the scythe item, so it also applies once the
				// scythe comes back.
				player.method_7357().method_62835(V11.stack(SCYTHE.get()), 30);
			}
			return class_1269.field_5812;
		}
	}

	/**
	 * Right-click calls the bound scythe back, or summons a new one through a
	 * rift when it cannot be reached.
	 */
	public static final class Chain extends class_1792 {

		Chain(class_1792.class_1793 p) {
			super(p);
		}

		/**
		 * Always false, so the hilt never shows the enchantment glint.
		 */
		@Override
		public boolean method_7886(class_1799 stack) {
			return false;
		}

		@Override
		public void method_67187(class_1799 stack, class_1792.class_9635 context,
				class_10712 display,
				Consumer<class_2561> adder, class_1836 flag) {
			List<class_2561> lines = V11.lines(adder);
			lines.add(class_2561.method_43471("item.bestiary.storm_chain.power")
					.method_27692(class_124.field_1075));
		}

		/**
		 * Gives FAIL when the hilt carries no token and PASS while on cooldown; both checks happen
		 * before the 20-tick cooldown is set, so a failed use does not start it.
		 */
		@Override
		public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			class_1799 chain = player.method_5998(hand);
			if (level instanceof class_3218 sl && player instanceof class_3222 sp) {
				class_9279 own = chain.method_58694(class_9334.field_49628);
				if (own == null || !own.method_57461().method_10545("Token")) return class_1269.field_5814;
				class_2487 cargo = own.method_57461();
				UUID token = Nbt.uuid(cargo.method_10580("Token"));
				if (player.method_7357().method_7904(V11.stack(this)))
					return class_1269.field_5811;
				player.method_7357().method_62835(V11.stack(this), 20);

				// Searches a box 96 blocks out from the player; if several blades share the token,
				// the last one listed wins.
				Thrown blade = null;
				for (Thrown candidate : sl.method_18467(Thrown.class,
						player.method_5829().method_1014(96))) {
					if (token.equals(candidate.token)) blade = candidate;
				}
				// The squared-distance test means more than 48 blocks away, for example a blade 50
				// blocks off gives 2500 > 2304 and is replaced.
				if (blade != null && (!sl.method_37118(blade.method_24515()) || blade.method_5858(player) > 48 * 48)) {
					blade.method_31472(); // unloaded or too far away: summon a fresh one instead
					blade = null;
				}
				if (blade != null) {
					blade.recall(sp);
				} else {
					// mark the old throw as returned and bring the scythe through a rift
					Returned.of(sl).add(token);
					class_243 at = player.method_33571().method_1019(Casts.flat(player).method_1021(6.5))
							.method_1031(0, 1.2, 0);
					// Falls back to a plain new scythe when the saved stack is missing or cannot
					// be parsed.
					class_1799 blade2 = Nbt.parseItem(sl.method_30349(), cargo.method_68568("Scythe"))
							.orElse(new class_1799(SCYTHE.get()));
					rift(sl, at, 24);
					// The callback returns false until age 18, then spawns the blade once at the
					// rift centre and returns true to stop. The new blade homes, so the tick check
					// skips it even though its token was just listed.
					Casts.run(sl, age -> {
						if (age < 18) return false;
						Thrown summoned = new Thrown(THROWN.get(), sl);
						summoned.setup(sp, token, blade2, at, class_243.field_1353);
						summoned.homeFrom(sp, token);
						sl.method_8649(summoned);
						return true;
					});
				}
				sl.method_8396(null, player.method_24515(), WeaponSounds.CHAIN.get(),
						class_3419.field_15248, 1.0f, 1.0f);
			}
			return class_1269.field_5812;
		}
	}

	/** Random bolt sparks around a point. */
	static void crackle(class_3218 level, class_243 center, int bolts, double radius) {
		for (int i = 0; i < bolts; i++) {
			class_243 dir = new class_243(level.field_9229.method_43059(), level.field_9229.method_43059() * 0.6,
					level.field_9229.method_43059()).method_1029()
					.method_1021(radius * (0.5 + level.field_9229.method_43058() * 0.5));
			BeastFx.one(level, BeastFx.BOLT, BLUE, 0.4f, center, dir);
		}
	}

	/** A rift effect at a point, throwing bolts from its rim while it is open. */
	static void rift(class_3218 level, class_243 at, int held) {
		level.method_8396(null, class_2338.method_49638(at),
				WeaponSounds.RIFT.get(), class_3419.field_15248, 1.2f, 1.0f);
		BeastFx.one(level, BeastFx.RIFT, held, 1.0f, at, class_243.field_1353);
		// bolts from the rim every fourth tick while the rift is mostly open
		Casts.run(level, age -> {
			// Ramps from 0 to 1 over the first six ticks and back down over the last six; with
			// held 24 it passes 0.5 only at ages 4 through 20, so bolts fire at 4, 8, 12, 16 and
			// 20.
			float open = Math.min(1, age / 6f) * Math.min(1, (held - age) / 6f);
			if (age % 4 == 0 && open > 0.5f) {
				double ring = level.field_9229.method_43058() * Math.PI * 2;
				// The rim is an ellipse 0.9 wide and 1.4 tall in the x-y plane around the rift
				// centre.
				class_243 rim = at.method_1031(Math.cos(ring) * 0.9, Math.sin(ring) * 1.4, 0);
				// The end point is pushed outward from the rim and always at least 1.3 blocks
				// below it, since the vertical term is capped at -0.5 before 0.8 is taken off.
				class_243 out = rim.method_1031(Math.cos(ring) * 1.6 + level.field_9229.method_43059() * 0.4,
						Math.min(-0.5, Math.sin(ring) * 1.2) - 0.8,
						level.field_9229.method_43059() * 0.8);
				BeastFx.one(level, BeastFx.BOLT, BLUE, 0.6f, rim, out.method_1020(rim));
			}
			return age >= held;
		});
	}

	/**
	 * The scythe in flight. Carries the scythe stack and the throw's token;
	 * once stuck in a block it is discarded after 6000 ticks if its owner is
	 * not online.
	 */
	public static final class Thrown extends class_1297 {
		/**
		 * Always refuses damage, so nothing can destroy the blade.
		 */
		@Override public boolean method_64397(class_3218 sl, class_1282 src, float dmg) { return false; }
		/**
		 * Both values are synced entity data, so clients see the carried stack and whether it is
		 * stuck.
		 */
		private static final class_2940<class_1799> ITEM =
				class_2945.method_12791(Thrown.class, class_2943.field_13322);
		private static final class_2940<Boolean> STUCK =
				class_2945.method_12791(Thrown.class, class_2943.field_13323);

		UUID token;                 // identifies this throw; matches the chain-hilt's tag
		private UUID owner;
		private boolean home;       // flying back to its owner
		private UUID homeToken;     // chain token to deliver to and mark as returned
		/**
		 * Ticks since this instance was created or loaded; it is not saved, so it restarts from
		 * zero after loading.
		 */
		private int flown;
		/**
		 * Entity ids already cut during this flight, so each target takes the flight damage once.
		 */
		private final Set<Integer> cut = new HashSet<>();

		public Thrown(class_1299<? extends Thrown> type, class_1937 level) {
			super(type, level);
			// With this flag set the engine's own collision is bypassed, and the blade moves
			// itself through move().
			this.field_5960 = true;
		}

		/**
		 * Takes the player's yaw but a pitch of zero.
		 */
		void setup(class_3222 player, UUID token, class_1799 item, class_243 at, class_243 velocity) {
			this.owner = player.method_5667();
			this.token = token;
			this.field_6011.method_12778(ITEM, item);
			this.method_5808(at.field_1352, at.field_1351, at.field_1350, player.method_36454(), 0);
			this.method_18799(velocity);
		}

		void homeFrom(class_3222 player, UUID chainToken) {
			this.home = true;
			this.homeToken = chainToken;
		}

		/** The carried scythe stack. */
		public class_1799 item() { return this.field_6011.method_12789(ITEM); }
		public boolean stuck() { return this.field_6011.method_12789(STUCK); }

		/**
		 * Using the blade's own token as the delivery token makes give() list it as returned and
		 * swap it into the matching hilt.
		 */
		void recall(class_3222 player) {
			this.home = true;
			this.homeToken = this.token;
			this.field_6011.method_12778(STUCK, false);
			this.method_73183().method_8396(null, this.method_24515(), WeaponSounds.SCYTHE_RETURN.get(),
					class_3419.field_15248, 1.0f, 1.0f);
			crackle((class_3218) this.method_73183(), this.method_73189(), 4, 1.2);
		}

		@Override
		protected void method_5693(class_2945.class_9222 builder) {
			builder.method_56912(ITEM, class_1799.field_8037);
			builder.method_56912(STUCK, false);
		}

		@Override
		public void method_5773() {
			super.method_5773();
			// All behaviour below runs only on the server.
			if (!(this.method_73183() instanceof class_3218 sl)) return;

			// The check runs once every 20 ticks and is skipped while homing, so a blade on its
			// way back is never discarded by this rule.
			if (token != null && field_6012 % 20 == 1 && !home
					&& Returned.of(sl).tokens.contains(token)) {
				method_31472(); // this throw was already returned or resummoned
				return;
			}

			// The owner is null when that player is not in this level.
			class_1657 owner = this.owner == null ? null : sl.method_18470(this.owner);
			flown++;

			if (home) {
				// Without a live owner a homing blade stops and waits where it is.
				if (owner == null || !owner.method_5805()) {
					method_18799(class_243.field_1353);
					return;
				}
				class_243 to = owner.method_33571().method_1023(0, 0.4, 0).method_1020(method_73189());
				// Delivery happens once the blade is within 1.4 blocks of a point 0.4 below the
				// owner's eyes.
				if (to.method_1033() < 1.4) {
					give(owner);
					return;
				}
				// Speed grows with flight time and is capped; for example, flown 10 gives 1.1
				// blocks per tick, and from flown 32 it stays at 2.2.
				method_18799(to.method_1029().method_1021(Math.min(2.2, 0.6 + flown * 0.05)));
				move();
				sparks(sl, owner, 5, 4f);
				return;
			}

			if (stuck()) {
				// flown counts the whole life of this instance, not just the time stuck, and a
				// blade whose owner is online never expires here.
				if (flown > 6000 && owner == null) method_31472();
				return;
			}

			class_243 v = method_18798();
			// For its first 26 ticks the blade flies straight; after that each tick adds 0.05
			// downward and keeps 98 percent of the speed.
			if (flown > 26) v = v.method_1031(0, -0.05, 0).method_1021(0.98);
			method_18799(v);

			class_243 from = method_73189();
			class_243 to = from.method_1019(v);
			class_3965 hit = sl.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
					class_3959.class_242.field_1348, this));
			// The entity search stops at the block hit point when there is one, so targets behind
			// a wall are not cut. The box is the blade's box swept along the velocity and widened
			// by 0.6.
			class_3966 he = V11.entityHit(sl, this, from,
					hit.method_17783() == class_239.class_240.field_1333 ? to : hit.method_17784(),
					method_5829().method_18804(v).method_1014(0.6),
					e -> e instanceof class_1309 && e != owner && e.method_5805() && !cut.contains(e.method_5628()));

			if (he != null && he.method_17782() instanceof class_1309 victim) {
				cut.add(victim.method_5628());
				// Deals 11 damage, credited as a player attack when the owner is present and as
				// generic damage otherwise.
				victim.method_64420(owner != null ? sl.method_48963().method_48802(owner)
						: sl.method_48963().method_48831(), 11);
				sl.method_8396(null, victim.method_24515(), WeaponSounds.SCYTHE_HIT.get(), class_3419.field_15248, 0.9f, 1.2f);
				Casts.zap(sl, method_73189(), victim.method_73189().method_1031(0, victim.method_17682() * 0.5, 0), BLUE, 3);
			}

			// On a block hit the blade snaps to the hit point and sticks, and returns before
			// move() so it does not pass through the block.
			if (hit.method_17783() == class_239.class_240.field_1332) {
				class_243 at = hit.method_17784();
				this.method_5814(at.field_1352, at.field_1351, at.field_1350);
				method_18799(class_243.field_1353);
				this.field_6011.method_12778(STUCK, true);
				sl.method_8396(null, method_24515(), WeaponSounds.SCYTHE_HIT.get(), class_3419.field_15248, 1.2f, 1.0f);
				crackle(sl, at, 5, 1.4);
				return;
			}

			move();
			if (field_6012 % 4 == 0) sparks(sl, owner, 6, 5f);
			// Below 64 blocks under the world's minimum height the blade stops moving.
			if (method_23318() < sl.method_31607() - 64) method_18799(class_243.field_1353);
		}

		private void move() {
			class_243 next = method_73189().method_1019(method_18798());
			this.method_5814(next.field_1352, next.field_1351, next.field_1350);
		}

		/** Zaps the nearest living non-player, non-armor-stand within r. */
		private void sparks(class_3218 sl, class_1657 owner, double r, float magnitude) {
			crackle(sl, method_73189(), 1, 0.9);
			class_1309 nearest = null;
			double best = r * r;
			for (class_1309 e : sl.method_8390(class_1309.class,
					new class_238(method_73189(), method_73189()).method_1014(r),
					e -> e != owner && e.method_5805() && !(e instanceof class_1657)
							&& !(e instanceof class_1531))) {
				double d = e.method_5858(this);
				if (d < best) {
					best = d;
					nearest = e;
				}
			}
			if (nearest == null) return;
			Casts.zap(sl, method_73189(), nearest.method_73189().method_1031(0, nearest.method_17682() * 0.5, 0), BLUE, 3);
			// With an owner, the damage names the blade as the direct source and the owner as the
			// attacker.
			nearest.method_64420(owner != null ? sl.method_48963().method_48815(this, owner)
					: sl.method_48963().method_48831(), magnitude);
			sl.method_8396(null, nearest.method_24515(), WeaponSounds.SCYTHE_ZAP.get(),
					class_3419.field_15248, 0.6f, 0.9f + field_5974.method_43057() * 0.3f);
		}

		private void give(class_1657 owner) {
			// A summoned blade delivers to the chain's token, which it also carries as its own.
			UUID want = homeToken != null ? homeToken : token;
			class_1799 scythe = item().method_7972();
			// Sets the 20-tick cooldown on the scythe item as it is handed back.
			owner.method_7357().method_62835(V11.stack(SCYTHE.get()), 20);
			// swap the scythe into the slot holding the matching chain-hilt;
			// otherwise add it to the inventory, or drop it when full
			boolean placed = false;
			class_1661 inv = owner.method_31548();
			// Only the first slot whose hilt carries the matching token is replaced, and hilts
			// from other throws are left alone.
			for (int i = 0; i < inv.method_5439() && !placed; i++) {
				class_1799 slot = inv.method_5438(i);
				class_9279 data = slot.method_58694(class_9334.field_49628);
				if (slot.method_31574(CHAIN.get()) && data != null && data.method_57461().method_10545("Token")
						&& want.equals(Nbt.uuid(data.method_57461().method_10580("Token")))) {
					inv.method_5447(i, scythe);
					placed = true;
				}
			}
			if (!placed && !owner.method_31548().method_7394(scythe))
				owner.method_7328(scythe, false);
			// Only blades with a delivery token list themselves, which means every recalled or
			// summoned blade.
			if (homeToken != null && method_73183() instanceof class_3218 out) {
				Returned.of(out).add(homeToken);
			}
			method_73183().method_8396(null, owner.method_24515(), WeaponSounds.CHAIN.get(),
					class_3419.field_15248, 1.0f, 1.2f);
			method_31472();
		}

		@Override
		protected void method_5749(class_11368 input) {
			// Fields missing from the tag keep their current values; Stuck defaults to false.
			class_2487 tag = Nbt.tag(input);
			if (tag.method_10545("Owner")) this.owner = Nbt.uuid(tag.method_10580("Owner"));
			if (tag.method_10545("Token")) this.token = Nbt.uuid(tag.method_10580("Token"));
			this.field_6011.method_12778(STUCK, tag.method_68566("Stuck", false));
			if (tag.method_10545("Item"))
				this.field_6011.method_12778(ITEM, Nbt.parseItem(this.method_56673(), tag.method_68568("Item")).orElse(class_1799.field_8037));
			// The delivery token is not saved either, so a blade saved mid-return resumes as an
			// ordinary thrown blade.
			this.home = false; // a return flight is not resumed after loading
		}

		@Override
		protected void method_5652(class_11372 output) {
			class_2487 tag = new class_2487();
			if (this.owner != null) tag.method_10566("Owner", Nbt.uuid(this.owner));
			if (this.token != null) tag.method_10566("Token", Nbt.uuid(this.token));
			tag.method_10556("Stuck", this.stuck());
			// An empty stack is left out, and on load a missing Item keeps the default empty
			// stack.
			if (!item().method_7960()) tag.method_10566("Item", Nbt.saveItem(item(), this.method_56673()));
			Nbt.put(output, tag);
		}

		@Override
		public boolean method_5863() { return false; }
	}
}
