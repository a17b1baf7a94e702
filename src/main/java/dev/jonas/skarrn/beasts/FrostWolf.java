/*
 * Defines a tameable pack wolf whose behaviour is steered by three synced values: an integer mode
 * (UP, LYING, EATING, PLAYING, SITTING, HOWLING), a pup flag and an optional owner UUID.
 * Server-side counters sit beside them for growth, breeding love, play cooldown and feeding.
 * Interaction handles taming, feeding and the sit toggle, and the per-tick method counts growth
 * and love down and spawns a pup when two loving adults meet. The inner goals read and write the
 * shared mode, and every goal that sets one puts it back to UP when it stops. Kills, dropped meat
 * and corpse scans supply the meal position that the eating goal walks to.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.bestiary.Bestiary;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.event.EventHooks;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_10583;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1359;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1405;
import net.minecraft.class_1463;
import net.minecraft.class_1493;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2392;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3489;
import net.minecraft.class_3730;
import net.minecraft.class_4051;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6025;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * A pack-hunting wolf that can be tamed, breeds when fed, scavenges meat and corpses,
 * howls at night and plays with other pups while young.
 */
public class FrostWolf extends IceGuard implements class_6025 {
	/**
	 * Values of the synced MODE entry. Only one holds at a time, so starting one behaviour
	 * overwrites another, and the client eases lie and eat toward the LYING and EATING states.
	 */
	public static final int UP = 0, LYING = 1, EATING = 2, PLAYING = 3, SITTING = 4, HOWLING = 5;
	/**
	 * Pup duration in ticks. method_7217(true) loads it into growing and method_6007 subtracts one
	 * per server tick; each food item fed to a pup removes 2400 more.
	 */
	static final int GROW = 24000;

	/**
	 * Synced entries, given their defaults in method_5693.
	 */
	private static final class_2940<Integer> MODE = class_2945.method_12791(FrostWolf.class, class_2943.field_13327);
	private static final class_2940<Boolean> PUP = class_2945.method_12791(FrostWolf.class, class_2943.field_13323);
	/**
	 * Tameness is derived only from whether this optional holds a UUID; there is no separate tame
	 * flag.
	 */
	private static final class_2940<Optional<UUID>> OWNER = class_2945.method_12791(FrostWolf.class, Nbt.OPTIONAL_UUID);

	/**
	 * Remaining pup ticks; it is saved as 0 for adults, and a positive saved value makes loading
	 * restore a pup.
	 */
	private int growing;
	/**
	 * Server-side sit order toggled by the owner; clients only see its effect through MODE being
	 * SITTING.
	 */
	private boolean orderedToSit;
	/**
	 * Breeding readiness in ticks, set to 600 by feeding a full-health adult. Two adults with love
	 * above zero that come within 2 blocks produce one pup and both drop to 0.
	 */
	private int love;
	/**
	 * Value of field_6012 before which PlayGoal will not start; PlayGoal sets it on stop and on a
	 * mate it recruits.
	 */
	private int playReady;
	/**
	 * Position EatGoal heads for. Nearby kills, meat scans and corpse scans set it; finishing a
	 * meal or giving up clears it.
	 */
	@Nullable private class_243 meal;
	/**
	 * Stack shown in the eating particles, swapped to match the meat or carcass being eaten.
	 */
	private class_1799 mealOf = new class_1799(class_1802.field_8504);
	/**
	 * Game time until which hungry() is false; it starts at 0, so a new wolf is hungry.
	 */
	private long fedUntil;
	/**
	 * Counts EatGoal start checks so the costly meat and corpse scans run roughly once per hundred
	 * checks.
	 */
	private int lookedForBodies;
	/**
	 * Ground item being eaten, if any; EatGoal follows it and takes one item from it at the end.
	 */
	@Nullable private class_1542 mealItem;

	/**
	 * Client animation blends in the range 0 to 1, with the O fields holding the previous tick's
	 * values for interpolation.
	 */
	public float lie, lieO, eat, eatO;

	/**
	 * Kept so other wolves' HowlGoal and howlNow can set this goal's wait countdown.
	 */
	@Nullable private HowlGoal howl;

	public FrostWolf(class_1299<? extends FrostWolf> type, class_1937 level) {
		super(type, level);
		// Adult value of field_6194; method_7217 sets 0 for pups and 6 again once grown.
		this.field_6194 = 6;
	}

	public static class_5132.class_5133 attributes() {
		return method_26918()
				.method_26868(class_5134.field_23716, 22.0).method_26868(class_5134.field_23721, 4.0)
				.method_26868(class_5134.field_23719, 0.33).method_26868(class_5134.field_23717, 28.0)
				.method_26868(class_5134.field_23724, 2.0);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		// Parent entries are defined first, then MODE, PUP and OWNER with their defaults.
		super.method_5693(builder);
		builder.method_56912(MODE, UP);
		builder.method_56912(PUP, false);
		builder.method_56912(OWNER, Optional.empty());
	}

	@Override public boolean method_6109() { return field_6011.method_12789(PUP); }

	/**
	 * Writes the synced flag and the server counters together: becoming a pup restarts growing at
	 * GROW, while growing up zeroes it.
	 */
	public void method_7217(boolean pup) {
		field_6011.method_12778(PUP, pup);
		this.growing = pup ? GROW : 0;
		this.field_6194 = pup ? 0 : 6;
	}

	@Override
	public void method_5674(class_2940<?> key) {
		super.method_5674(key);
		// Reruns method_18382 on whichever side receives a change to the pup flag.
		if (PUP.equals(key)) method_18382();
	}

	@Override
	public class_1315 method_5943(class_5425 level, class_1266 diff,
										class_3730 why, @Nullable class_1315 data) {
		data = super.method_5943(level, diff, why, data);
		// For the two listed spawn reasons, one spawn in four (method_43048(4) == 0) starts as a
		// pup.
		if ((why == class_3730.field_16459 || why == class_3730.field_16472) && field_5974.method_43048(4) == 0) method_7217(true);
		return data;
	}

	public boolean isTame() { return field_6011.method_12789(OWNER).isPresent(); }

	@Nullable @Override
	public class_10583<class_1309> method_66287() {
		UUID u = getOwnerUUID();
		return u == null ? null : class_10583.method_73300(u);
	}

	public UUID getOwnerUUID() { return field_6011.method_12789(OWNER).orElse(null); }

	public boolean isSitting() { return orderedToSit; }

	/**
	 * Claims the wolf for player. It sets the owner, clears post, stops navigation and target,
	 * leaves it sitting at full health, and broadcasts event 7, which method_5711 turns into seven
	 * particles.
	 */
	void tame(class_1657 player) {
		field_6011.method_12778(OWNER, Optional.of(player.method_5667()));
		this.post = null;
		method_35055();
		method_5971();
		method_5980(null);
		method_5942().method_6340();
		orderedToSit = true;
		mode(SITTING);
		method_6025(method_6063());
		method_73183().method_8421(this, (byte) 7);
		if (player instanceof class_3222 sp) {
			// A new class_1493 of type field_6055 is built only as the criterion's argument and is
			// not spawned here.
			class_174.field_1201.method_9132(sp, new class_1493(class_1299.field_6055, method_73183()));
			Bestiary.grant(sp, "tame_frost_wolf");
		}
	}

	@Override
	public class_1269 method_5992(class_1657 player, class_1268 hand) {
		class_1799 st = player.method_5998(hand);
		if (!isTame()) {
			if (!st.method_31574(class_1802.field_8606)) return super.method_5992(player, hand);
			if (!method_73183().method_8608()) {
				st.method_57008(1, player);
				// Each try uses one item. It succeeds one time in three unless
				// EventHooks.onAnimalTame returns true; a failure broadcasts event 6 instead.
				if (field_5974.method_43048(3) == 0 && !EventHooks
						.onAnimalTame(new class_1493(class_1299.field_6055, method_73183()), player)) tame(player);
				else method_73183().method_8421(this, (byte) 6);
			}
			// Returning field_5812 on both sides keeps the client in step while only the server
			// changes state.
			return class_1269.field_5812;
		}
		if (!player.method_5667().equals(getOwnerUUID())) return super.method_5992(player, hand);
		// The same tag decides which ground items findMeat will eat.
		if (st.method_31573(class_3489.field_49932)) {
			if (!method_73183().method_8608()) {
				// The food is applied to the first need that holds: heal if hurt, then pup growth,
				// then love. A food component whose comp_2491 is 3 heals 6; food without the
				// component heals 4.
				if (method_6032() < method_6063()) {
					method_6025(st.method_58694(class_9334.field_50075) != null ? 2.0F * st.method_58694(class_9334.field_50075).comp_2491() : 4.0F);
					method_5783(GuardSounds.WOLF_GNAW.get(), 0.4F, 1.1F);
				} else if (method_6109()) {
					// The clamp at 0 lets the next tick's countdown finish the pup's growth at
					// once.
					growing = Math.max(0, growing - 2400);
				} else if (love > 0) {
					// An adult already in love refuses food, returning field_5811 without using
					// the item.
					return class_1269.field_5811;
				} else {
					love = 600;
					method_73183().method_8421(this, (byte) 18);
				}
				st.method_57008(1, player);
			}
			return class_1269.field_5812;
		}
		if (!method_73183().method_8608()) {
			orderedToSit = !orderedToSit;
			mode(orderedToSit ? SITTING : UP);
			method_5942().method_6340();
			method_5980(null);
		}
		return class_1269.field_5812;
	}

	@Override
	public void method_5711(byte id) {
		// Events 7, 6 and 18 share one seven-particle burst: event 6 uses field_11251 and the
		// other two use field_11201.
		if (id == 7 || id == 6 || id == 18) {
			class_2394 o = id == 6 ? class_2398.field_11251 : class_2398.field_11201;
			for (int i = 0; i < 7; i++) method_73183().method_8406(o, method_23322(1.0), method_23319() + 0.5, method_23325(1.0),
					field_5974.method_43059() * 0.02, field_5974.method_43059() * 0.02, field_5974.method_43059() * 0.02);
		} else super.method_5711(id);
	}

	@Override
	public void method_5980(@Nullable class_1309 e) {
		// Only a new, non-null target that differs from the current one counts as fresh.
		boolean fresh = e != null && e != method_5968();
		// Pups never keep a target.
		super.method_5980(method_6109() ? null : e);
		// A wild adult spreads a fresh target to wild adults within 16 by 4 by 16 blocks that have
		// none. It uses setTargetQuietly, so the alerted wolves do not broadcast again and set off
		// a chain of alerts.
		if (fresh && !method_6109() && !isTame() && !method_73183().method_8608() && e.method_5805()) {
			for (FrostWolf w : method_73183().method_8390(FrostWolf.class,
					method_5829().method_1009(16, 4, 16), w -> w != this && !w.method_6109() && !w.isTame() && w.method_5968() == null))
				w.setTargetQuietly(e);
		}
	}

	/**
	 * Goes straight to the parent, skipping both the pup check and the pack alert in the override.
	 */
	private void setTargetQuietly(class_1309 e) { super.method_5980(e); }

	/**
	 * The leader is the wild adult within 20 by 6 by 20 blocks with the smallest method_5628().
	 * This wolf can qualify itself, so callers must compare the result with this.
	 */
	@Nullable FrostWolf leader() {
		FrostWolf best = null;
		for (FrostWolf w : method_73183().method_8390(FrostWolf.class, method_5829().method_1009(20, 6, 20),
				w -> !w.method_6109() && !w.isTame()))
			if (best == null || w.method_5628() < best.method_5628()) best = w;
		return best;
	}

	@Override
	public boolean method_18395(class_1309 e) {
		if (method_6109()) return false;
		// Tamed wolves refuse to attack their owner or any FrostWolf whose owner, as read through
		// V11.ownerUuid, is the same UUID.
		if (isTame() && (e.method_5667().equals(getOwnerUUID())
				|| e instanceof FrostWolf w && getOwnerUUID().equals(V11.ownerUuid(w)))) return false;
		return super.method_18395(e);
	}

	@Override
	public boolean method_7076(class_3218 level, class_1657 player) {
		return !isTame() && super.method_7076((class_3218) method_73183(), player);
	}

	/**
	 * Tamed wolves are kept in peaceful and by the distance check below.
	 */
	protected boolean shouldDespawnInPeaceful() { return !isTame(); }
	@Override public boolean method_5974(double distSqr) { return !isTame() && super.method_5974(distSqr); }

	@Override
	protected void method_5652(class_11372 output) {
		super.method_5652(output);
		class_2487 tag = new class_2487();
		oldSave_(tag);
		Nbt.put(output, tag);
	}

	private void oldSave_(class_2487 tag) {
		if (getOwnerUUID() != null) tag.method_10566("Owner", Nbt.uuid(getOwnerUUID()));
		tag.method_10556("Sitting", orderedToSit);
		// Adults save Growing as 0, which oldLoad_ reads as not a pup.
		tag.method_10569("Growing", method_6109() ? growing : 0);
	}

	@Override
	protected void method_5749(class_11368 input) {
		super.method_5749(input);
		oldLoad_(Nbt.tag(input));
	}

	private void oldLoad_(class_2487 tag) {
		// The owner is restored only when the key exists. A sitting wolf regains SITTING mode, and
		// a positive Growing restores the pup with its remaining ticks instead of calling
		// method_7217, which would reset them to GROW.
		if (tag.method_10545("Owner")) field_6011.method_12778(OWNER, Optional.of(Nbt.uuid(tag.method_10580("Owner"))));
		this.orderedToSit = tag.method_68566("Sitting", false);
		if (orderedToSit) mode(SITTING);
		if (tag.method_68083("Growing", 0) > 0) {
			field_6011.method_12778(PUP, true);
			this.growing = tag.method_68083("Growing", 0);
			this.field_6194 = 0;
		}
	}

	public int mode() { return field_6011.method_12789(MODE); }
	/**
	 * Any mode other than UP (0) also passes true to method_5977.
	 */
	public void devMode(int m) { mode(m); method_5977(m != 0); }
	private void mode(int m) { field_6011.method_12778(MODE, m); }
	/**
	 * Compares the method_75260 game time with fedUntil, so a wolf that has never eaten counts as
	 * hungry.
	 */
	boolean hungry() { return method_73183().method_75260() >= fedUntil; }

	@Override
	public void method_6007() {
		super.method_6007();
		if (!method_73183().method_8608()) {
			// Growth ends by calling method_7217(false) on the tick growing reaches 0.
			if (method_6109() && --growing <= 0) method_7217(false);
			// Love counts down every tick, but the partner search runs only on ticks where game
			// time is a multiple of 10 and love is still positive after the decrement.
			if (love > 0 && --love > 0 && method_73183().method_75260() % 10 == 0) {
				method_73183().method_8421(this, (byte) 18);
				for (FrostWolf w : method_73183().method_8390(FrostWolf.class, method_5829().method_1014(8),
						w -> w != this && w.love > 0 && !w.method_6109())) {
					// A partner farther than 2 blocks is walked toward and the loop moves on to
					// other candidates. The first one within 2 blocks produces the pup, and the
					// loop ends either way.
					if (method_5739(w) > 2.0F) {
						method_5942().method_6335(w, 1.0);
					} else {
						// If method_5883 returns null, breeding stops without resetting either
						// wolf's love.
						FrostWolf pup = Beasts.FROST_WOLF.get().method_5883(method_73183(), class_3730.field_16471);
						if (pup == null) break;
						pup.method_7217(true);
						pup.method_5808(method_23317(), method_23318(), method_23321(), method_36454(), 0);
						// A pup gets this parent's owner if it has one; the partner's owner is not
						// consulted.
						if (getOwnerUUID() != null) pup.field_6011.method_12778(OWNER, Optional.of(getOwnerUUID()));
						pup.method_5971();
						method_73183().method_8649(pup);
						// Resetting both counters limits each pairing to one pup.
						w.love = 0; this.love = 0;
						method_73183().method_8421(pup, (byte) 7);
						break;
					}
				}
			}
		}
		if (method_73183().method_8608()) {
			lieO = lie; eatO = eat;
			// Each client tick closes a share of the gap to the target value: lie rises from 0 to
			// 0.12, then 0.2256, while LYING; eat closes 20 percent of its gap per tick.
			lie += ((mode() == LYING ? 1 : 0) - lie) * 0.12F;
			eat += ((mode() == EATING ? 1 : 0) - eat) * 0.2F;
		}
	}

	@Override
	public boolean method_64397(class_3218 level, class_1282 src, float amount) {
		// Any damage taken while not UP cancels the sit order and wakes the wolf before the parent
		// handles the hit.
		if (!method_73183().method_8608() && mode() != UP) { orderedToSit = false; mode(UP); }
		return super.method_64397(level, src, amount);
	}

	@Override
	public boolean method_5874(class_3218 level, class_1309 victim, class_1282 source) {
		boolean r = true;
		// Non-player kills give a meal at the victim's position to every wolf within 12 blocks,
		// this one included, that is idle or was also chasing this victim. class_1463 victims set
		// field_8504 as the particle item and others field_8046.
		if (!(victim instanceof class_1657)) {
			class_243 at = victim.method_73189();
			var of = new class_1799(
					victim instanceof class_1463 ? class_1802.field_8504 : class_1802.field_8046);
			for (FrostWolf w : level.method_18467(FrostWolf.class, method_5829().method_1014(12))) {
				if (w.method_5968() == null || w.method_5968() == victim) {
					w.meal = at; w.mealOf = of;
				}
			}
		}
		return r;
	}

	/**
	 * Returns the nearest dropped item in the food tag within r horizontally and 3 vertically of
	 * at, or null when there is none.
	 */
	@Nullable private class_1542 findMeat(class_243 at, double r) {
		class_1542 best = null;
		for (class_1542 it : method_73183().method_8390(class_1542.class,
				new class_238(at, at).method_1009(r, 3, r),
				it -> it.method_6983().method_31573(class_3489.field_49932)))
			if (best == null || it.method_5707(at) < best.method_5707(at)) best = it;
		return best;
	}

	/**
	 * Tries an entity whose registry path contains "corpse" within 14 by 4 by 14 blocks, then
	 * scans a 21 by 7 by 21 block cube (3087 positions) for the block "remains:corpse", returning
	 * its position from method_24955.
	 */
	@Nullable private class_243 findBody() {
		for (var e : method_73183().method_8333(this, method_5829().method_1009(14, 4, 14),
				e -> class_7923.field_41177.method_10221(e.method_5864()).method_12832().contains("corpse"))) return e.method_73189();
		class_2338 me = method_24515();
		for (class_2338 p : class_2338.method_10097(me.method_10069(-10, -3, -10), me.method_10069(10, 3, 10)))
			if (class_7923.field_41175.method_10221(method_73183().method_8320(p).method_26204()).toString().equals("remains:corpse"))
				return class_243.method_24955(p);
		return null;
	}

	@Override protected int keepTo() { return 18; }

	@Override
	protected void method_5959() {
		// Goals sharing a priority number run side by side only when their method_6265 flag sets
		// do not overlap.
		field_6201.method_6277(1, new class_1347(this));
		field_6201.method_6277(2, new SitGoal());
		field_6201.method_6277(3, new class_1359(this, 0.42F));
		field_6201.method_6277(4, new class_1366(this, 1.25, true));
		field_6201.method_6277(5, new FollowOwnerGoal());
		field_6201.method_6277(5, new class_1370(this, 1.0));
		field_6201.method_6277(5, new PlayGoal());
		field_6201.method_6277(6, new EatGoal());
		field_6201.method_6277(6, new KeepToPackGoal());
		field_6201.method_6277(6, howl = new HowlGoal());
		field_6201.method_6277(7, new FollowLeaderGoal());
		field_6201.method_6277(7, new RestGoal());
		field_6201.method_6277(7, new class_1394(this, 0.8));
		field_6201.method_6277(8, new class_1361(this, class_1657.class, 10.0F));
		field_6201.method_6277(9, new class_1376(this));

		field_6185.method_6277(1, new MasterGoal(true));
		field_6185.method_6277(2, new MasterGoal(false));
		field_6185.method_6277(3, new class_1399(this).method_6318());
		// Players are targeted only by wild adults.
		field_6185.method_6277(4, new class_1400<>(this, class_1657.class, 10, true, false,
				(p, level) -> !isTame() && !method_6109()));
		// class_1463 is hunted only by hungry adults that are neither lying nor sitting.
		field_6185.method_6277(5, new class_1400<>(this, class_1463.class, 10, true, false,
				(r, level) -> hungry() && mode() != LYING && !method_6109() && !isSitting()));
	}

	@Nullable class_1657 master() {
		UUID id = getOwnerUUID();
		// Null when the wolf has no owner or method_18470 does not find that UUID.
		return id == null ? null : method_73183().method_18470(id);
	}

	final class SitGoal extends class_1352 {
		SitGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407)); }
		/**
		 * Holds while the wolf is tamed, ordered to sit, and method_5799() is false.
		 */
		@Override public boolean method_6264() { return isTame() && orderedToSit && !method_5799(); }
		@Override public void method_6269() { method_5942().method_6340(); mode(SITTING); }
		@Override public void method_6268() { method_5942().method_6340(); }
		/**
		 * Only clears SITTING, so another goal's mode is left alone.
		 */
		@Override public void method_6270() { if (mode() == SITTING) mode(UP); }
	}

	/** Follows the owner, teleporting close to them when far behind. */
	final class FollowOwnerGoal extends class_1352 {
		/**
		 * Ticks left before the next path or teleport attempt; the tick method retries every 10
		 * ticks.
		 */
		private int repath;
		FollowOwnerGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }
		/**
		 * Starts beyond 10 blocks (squared distance 100) and keeps following until within about
		 * 2.45 blocks (6).
		 */
		@Override public boolean method_6264() {
			class_1657 m = master();
			return m != null && !m.method_7325() && !orderedToSit
					&& method_5858(m) > 100.0 && method_5968() == null;
		}
		@Override public boolean method_6266() {
			class_1657 m = master();
			return m != null && !orderedToSit && method_5858(m) > 6.0 && method_5968() == null;
		}
		@Override public void method_6268() {
			class_1657 m = master();
			if (m == null) return;
			method_5988().method_6226(m, 10.0F, method_5978());
			if (--repath > 0) return;
			repath = 10;
			// Beyond 24 blocks, it tries up to 10 random spots within 3 blocks sideways and 1
			// vertically of the owner. A spot needs the block below to pass method_51367 and
			// method_8587 to accept the bounding box moved there; the wolf lands at the block
			// centre.
			if (method_5858(m) > 24.0 * 24.0) {
				for (int i = 0; i < 10; i++) {
					class_2338 at = m.method_24515().method_10069(field_5974.method_43048(7) - 3, field_5974.method_43048(3) - 1, field_5974.method_43048(7) - 3);
					if (method_73183().method_8320(at.method_10074()).method_51367()
							&& method_73183().method_8587(FrostWolf.this,
							method_5829().method_997(class_243.method_24955(at).method_1020(method_73189())))) {
						method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, method_36454(), method_36455());
						method_5942().method_6340();
						return;
					}
				}
			}
			// Otherwise, or if no spot fits, the wolf paths to the owner at speed 1.2.
			method_5942().method_6335(m, 1.2);
		}
		@Override public void method_6270() { method_5942().method_6340(); }
	}

	/** Defends the owner, or joins in on whatever the owner attacks. */
	final class MasterGoal extends class_1405 {
		/**
		 * When true, the goal uses the owner's method_6065 attacker and method_6117 time; when
		 * false, the owner's method_6052 victim and method_6083 time.
		 */
		private final boolean defend;
		/**
		 * Time of the last owner event acted on, so the same hit starts the goal only once.
		 */
		private int seen;
		private class_1309 foe;
		MasterGoal(boolean defend) { super(FrostWolf.this, false); this.defend = defend; method_6265(EnumSet.of(class_1352.class_4134.field_18408)); }
		@Override public boolean method_6264() {
			class_1657 m = master();
			if (m == null || orderedToSit || method_6109()) return false;
			foe = defend ? m.method_6065() : m.method_6052();
			int at = defend ? m.method_6117() : m.method_6083();
			return at != seen && foe != null && FrostWolf.this.method_18395(foe) && method_6328(foe, class_4051.field_18092);
		}
		@Override public void method_6269() {
			// Sets the target through this wolf's own method_5980, so the pup and pack rules
			// apply.
			FrostWolf.this.method_5980(foe);
			class_1657 m = master();
			if (m != null) seen = defend ? m.method_6117() : m.method_6083();
			super.method_6269();
		}
	}

	/** Wild pups trail after the nearest grown wolf. */
	final class KeepToPackGoal extends class_1352 {
		@Nullable private class_1297 to;
		KeepToPackGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }
		@Override public boolean method_6264() {
			// Only wild pups run this goal, on one check in 20.
			if (!method_6109() || isTame() || field_5974.method_43048(20) != 0) return false;
			FrostWolf best = null;
			for (FrostWolf w : method_73183().method_8390(FrostWolf.class, method_5829().method_1009(16, 4, 16),
					w -> !w.method_6109())) if (best == null || method_5858(w) < method_5858(best)) best = w;
			to = best;
			// Starts when the nearest adult is over 6 blocks away and continues until it is within
			// 3.
			return best != null && method_5858(best) > 36.0;
		}
		@Override public boolean method_6266() { return to != null && to.method_5805() && method_5858(to) > 9.0; }
		@Override public void method_6269() { if (to != null) method_5942().method_6335(to, 1.1); }
	}

	/** Grown wild wolves stay close to the pack leader. */
	final class FollowLeaderGoal extends class_1352 {
		@Nullable private FrostWolf lead;
		FollowLeaderGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }
		@Override public boolean method_6264() {
			// Only an idle wild adult in UP mode, on one check in 30, looks for the leader.
			if (method_6109() || isTame() || method_5968() != null || mode() != UP || field_5974.method_43048(30) != 0) return false;
			lead = leader();
			// Starts beyond 8 blocks (64) and continues while the leader is over 4 blocks away
			// (16).
			return lead != null && lead != FrostWolf.this && method_5858(lead) > 64.0;
		}
		@Override public boolean method_6266() {
			return lead != null && lead.method_5805() && method_5968() == null && mode() == UP && method_5858(lead) > 16.0;
		}
		@Override public void method_6269() { if (lead != null) method_5942().method_6335(lead, 1.0); }
		/**
		 * Repaths only when navigation reports method_6357 true.
		 */
		@Override public void method_6268() { if (lead != null && method_5942().method_6357()) method_5942().method_6335(lead, 1.0); }
	}

	final class HowlGoal extends class_1352 {
		/**
		 * left counts howl ticks remaining; wait counts down to an answering howl started by
		 * another wolf.
		 */
		private int left, wait;
		HowlGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }
		@Override public boolean method_6264() {
			if (method_6109() || method_5968() != null || mode() != UP || method_5799()) return false;
			// The tick an answer countdown reaches 0 starts the howl and skips the tame and night
			// checks.
			if (wait > 0 && --wait == 0) return true;
			// Wild wolves howl by themselves only when the time of day mod 24000 lies between
			// 12500 and 23000, with a chance of 1 in 1600 per check.
			long day = method_73183().method_8532() % 24000;
			return !isTame() && day > 12500 && day < 23000 && field_5974.method_43048(1600) == 0;
		}
		/**
		 * Stops early on a new target or when field_6235 is nonzero.
		 */
		@Override public boolean method_6266() { return left > 0 && method_5968() == null && field_6235 == 0; }
		@Override public void method_6269() {
			// The howl lasts 50 to 69 ticks.
			left = 50 + field_5974.method_43048(20);
			method_5942().method_6340();
			mode(HOWLING);
			// Answering wolves must be idle adults in UP mode that are neither howling nor
			// waiting; each waits 8 to 37 ticks.
			method_5783(GuardSounds.WOLF_HOWL.get(), 1.6F, 0.9F + field_5974.method_43057() * 0.2F);
			// nearby idle wolves answer a moment later
			for (FrostWolf w : method_73183().method_8390(FrostWolf.class, method_5829().method_1009(24, 6, 24),
					w -> w != FrostWolf.this && !w.method_6109() && w.mode() == UP
							&& w.howl != null && w.howl.wait == 0 && w.howl.left == 0))
				w.howl.wait = 8 + w.field_5974.method_43048(30);
		}
		@Override public void method_6268() { left--; method_5942().method_6340(); }
		@Override public void method_6270() { left = 0; if (mode() == HOWLING) mode(UP); }
	}

	/** Makes this wolf start howling at its next goal check. */
	public void howlNow() { if (this.howl != null) this.howl.wait = 1; }

	final class PlayGoal extends class_1352 {
		@Nullable private FrostWolf mate;
		private int t, length;
		PlayGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407)); }
		@Override public boolean method_38846() { return true; }
		@Override public boolean method_6264() {
			// Only pups not ordered to sit and without a target can play, after their playReady
			// tick and on one check in 60. The first matching pup nearby becomes the mate.
			if (!method_6109() || orderedToSit || method_5968() != null || field_6012 < playReady || field_5974.method_43048(60) != 0) return false;
			for (FrostWolf w : method_73183().method_8390(FrostWolf.class, method_5829().method_1009(10, 3, 10),
					w -> w != FrostWolf.this && w.method_6109() && !w.isSitting() && w.mode() != PLAYING)) { mate = w; return true; }
			return false;
		}
		@Override public boolean method_6266() { return mate != null && mate.method_5805() && t < length
				&& method_5968() == null && !orderedToSit && method_5858(mate) < 256.0; }
		@Override public void method_6269() {
			// A session lasts 200 to 499 ticks.
			t = 0; length = 200 + field_5974.method_43048(300);
			mode(PLAYING);
			// The recruited mate also gets a 200-tick playReady delay, so it does not start a
			// separate session with someone else.
			if (mate != null && mate.mode() != PLAYING && !mate.isSitting()) {
				mate.mode(PLAYING); mate.playReady = mate.field_6012 + 200;
			}
		}
		@Override public void method_6268() {
			t++; FrostWolf m = mate;
			if (m == null) return;
			method_5988().method_6226(m, 30.0F, 30.0F);
			double d = method_5739(m);
			// Beyond 2.2 blocks, the pup repaths to the mate every 8 ticks at speed 1.4.
			if (d > 2.2) { if (t % 8 == 0) method_5942().method_6335(m, 1.4); }
			else {
				method_5942().method_6340();
				// Up close and on the ground, there is a 1 in 18 chance of a pounce: this pup
				// leaps 0.3 toward the mate with 0.32 upward and the mate is shoved 0.25 with 0.15
				// upward. Otherwise a 1 in 40 chance makes it dash 5 blocks straight away.
				if (method_24828() && field_5974.method_43048(18) == 0) {
					class_243 v = m.method_73189().method_1020(method_73189()).method_1029();
					method_18800(v.field_1352 * 0.3, 0.32, v.field_1350 * 0.3); method_6104(class_1268.field_5808);
					m.method_5762(v.field_1352 * 0.25, 0.15, v.field_1350 * 0.25);
					method_5783(GuardSounds.WOLF_PLAY.get(), 0.3F, 0.95F + field_5974.method_43057() * 0.2F);
				} else if (field_5974.method_43048(40) == 0) {
					class_243 away = method_73189().method_1019(method_73189().method_1020(m.method_73189()).method_1029().method_1021(5));
					method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, 1.4);
				}
			}
			m.mode(PLAYING); // keep the mate in play mode while we roughhouse
		}
		@Override public void method_6270() {
			mode(UP);
			if (mate != null && mate.mode() == PLAYING) mate.mode(UP);
			// The next session cannot start for 300 to 699 ticks.
			playReady = field_6012 + 300 + field_5974.method_43048(400);
			mate = null;
		}
	}

	final class EatGoal extends class_1352 {
		private int t, walk;
		EatGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407)); }
		@Override public boolean method_38846() { return true; }
		@Override public boolean method_6264() {
			// Tamed pups never scavenge, and a sit order or a target blocks eating.
			if (method_5968() != null || !hungry() || orderedToSit || (method_6109() && isTame())) return false;
			if (meal == null && ++lookedForBodies >= 100) {
				// After a scan, the counter restarts at a random 0 to 19, so the next scan comes
				// 81 to 100 checks later and wolves scan on different ticks.
				lookedForBodies = field_5974.method_43048(20);
				class_1542 meat = findMeat(method_73189(), 14);
				class_243 body = meat != null ? meat.method_73189() : findBody();
				mealItem = meat;
				if (body != null) {
					meal = body;
					// Found meat shows a one-item copy of its stack; a carcass shows field_8046.
					mealOf = meat != null ? meat.method_6983().method_46651(1) : new class_1799(class_1802.field_8046);
				}
			}
			// Starts only when the meal is within 24 blocks.
			return meal != null && meal.method_1022(method_73189()) < 24.0;
		}
		@Override public boolean method_6266() { return meal != null && method_5968() == null
				&& t < 140 + (method_5628() % 4) * 20 && walk < 200; }
		@Override public void method_6269() { t = 0; walk = 0; }
		@Override public void method_6268() {
			// A meal position with no item is checked every 10 walking ticks for tagged meat
			// within 2.5 blocks, and the wolf switches to that item.
			if (mealItem == null && meal != null && walk % 10 == 0) {
				mealItem = findMeat(meal, 2.5);
				if (mealItem != null) mealOf = mealItem.method_6983().method_46651(1);
			}
			if (mealItem != null) {
				// Once the item is gone, the meal is dropped.
				if (!mealItem.method_5805()) { meal = null; mealItem = null; return; }
				meal = mealItem.method_73189();
			}
			class_243 m = meal;
			if (m == null) return;
			// Beyond 1.6 blocks, it walks, issuing a path on walking ticks 1, 11, 21 and so on.
			if (method_73189().method_1022(m) > 1.6) {
				walk++;
				if (walk % 10 == 1) method_5942().method_6337(m.field_1352, m.field_1351, m.field_1350, 1.0);
				if (mode() == EATING) mode(UP);
				return;
			}
			method_5942().method_6340();
			// The yaw is measured from the +x axis then shifted by 90 degrees; a meal straight
			// along +x gives atan2(0, 1) = 0, so yaw -90.
			float yaw = (float) (Math.atan2(m.field_1350 - method_23321(), m.field_1352 - method_23317()) * (180 / Math.PI)) - 90.0F;
			method_36456(yaw); field_6283 = yaw;
			method_5988().method_6230(m.field_1352, m.field_1351, m.field_1350, 30.0F, 60.0F);
			if (mode() != EATING) mode(EATING);
			t++;
			// Every 9 eating ticks, three item particles appear 0.9 blocks ahead of the body and
			// 0.3 up, with a gnaw sound every 18.
			if (t % 9 == 0 && method_73183() instanceof class_3218 server) {
				var rad = Math.toRadians(field_6283);
				var mouth = method_73189().method_1031(-Math.sin(rad) * 0.9, 0.3, Math.cos(rad) * 0.9);
				server.method_65096(new class_2392(class_2398.field_11218, mealOf),
						mouth.field_1352, mouth.field_1351, mouth.field_1350, 3, 0.1, 0.05, 0.1, 0.05);
				if (t % 18 == 0) method_5783(GuardSounds.WOLF_GNAW.get(), 0.35F, 0.9F + field_5974.method_43057() * 0.2F);
			}
		}
		@Override public void method_6270() {
			// A meal counts once 140 ticks pass, even if cut short before the full length. It
			// heals 6, takes one item from the stack, and keeps the wolf fed for 2400 to 4799
			// ticks.
			if (t >= 140) {
				method_6025(6.0F);
				if (mealItem != null && mealItem.method_5805()) {
					class_1799 st = mealItem.method_6983().method_7972();
					st.method_7934(1);
					if (st.method_7960()) mealItem.method_31472(); else mealItem.method_6979(st);
				}
				mealItem = null;
				fedUntil = method_73183().method_75260() + 2400L + field_5974.method_43048(2400);
				meal = null;
			} else if (walk >= 200) { meal = null; mealItem = null; }
			if (mode() == EATING) mode(UP);
		}
	}

	final class RestGoal extends class_1352 {
		private int t, length;
		RestGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407)); }
		@Override public boolean method_38846() { return true; }
		/**
		 * Resting starts on one check in 500, only on the ground, with no target or pending meal.
		 */
		@Override public boolean method_6264() {
			return method_5968() == null && method_24828() && !method_5799() && meal == null
					&& !orderedToSit && mode() == UP && field_5974.method_43048(500) == 0;
		}
		@Override public boolean method_6266() { return method_5968() == null && field_6235 == 0 && t < length; }
		@Override public void method_6269() {
			// A rest lasts 300 to 1199 ticks and stops early on a target or when field_6235 is
			// nonzero.
			t = 0; length = 300 + field_5974.method_43048(900);
			method_5942().method_6340();
			mode(LYING);
			method_5783(GuardSounds.WOLF_SIGH.get(), 0.25F, 0.9F + field_5974.method_43057() * 0.2F);
		}
		@Override public void method_6268() { t++; method_5942().method_6340(); }
		@Override public void method_6270() { if (mode() == LYING) mode(UP); }
	}

	@Override
	protected float method_6107() { return mode() == LYING ? 0.25F : 0.4F; }

	@Override
	public boolean method_6121(class_3218 level, class_1297 e) {
		method_6104(class_1268.field_5808);
		method_5783(GuardSounds.WOLF_BITE.get(), 0.5F, 0.9F + field_5974.method_43057() * 0.2F);

		boolean hit = super.method_6121((class_3218) method_73183(), e);
		if (hit && e instanceof class_1309 v) {
			// On a hit, adds 40 to the victim's method_32315 value, capped at method_32312() plus
			// 60, and applies a 50-tick effect.
			v.method_32317(Math.min(v.method_32315() + 40, v.method_32312() + 60));
			v.method_37222(new class_1293(V11.effect(class_1294.field_5909), 50, 0), this);
			if (this.method_73183() instanceof class_3218 server)
				dev.jonas.skarrn.beasts.BeastFx.burst(server, dev.jonas.skarrn.beasts.BeastFx.FROST, 0xEAF8FF, 0.8F,
						v.method_73189().method_1031(0, v.method_17682() * 0.6, 0), 6, 0.3, 0.05, 0.05);
		}
		return hit;
	}

	public static boolean spawns(class_1299<FrostWolf> type, class_5425 level, class_3730 why, class_2338 pos, class_5819 random) {
		// No spawning on difficulty field_5801. The block below must accept this type and
		// method_22335(pos, 0) must exceed 4.
		if (level.method_8407() == class_1267.field_5801) return false;
		class_2680 below = level.method_8320(pos.method_10074());
		return below.method_26170(level, pos.method_10074(), type) && level.method_22335(pos, 0) > 4;
	}

	@Override protected void method_5712(class_2338 pos, class_2680 state) { method_5783(GuardSounds.WOLF_STEP.get(), 0.15F, 0.9F + field_5974.method_43057() * 0.2F); }
	/**
	 * A target brings a growl and lying brings a sigh; otherwise one ambient sound in five is a
	 * howl.
	 */
	@Override protected class_3414 method_5994() { if (method_5968() != null) return GuardSounds.WOLF_GROWL.get(); return mode() == LYING ? GuardSounds.WOLF_SIGH.get()
			: field_5974.method_43048(5) == 0 ? GuardSounds.WOLF_HOWL.get() : GuardSounds.WOLF_AMBIENT.get(); }
	@Override protected class_3414 method_6011(class_1282 src) { return GuardSounds.WOLF_HURT.get(); }
	@Override protected class_3414 method_6002() { return GuardSounds.WOLF_DEATH.get(); }
	@Override public int method_5970() { return 160; }
}
