package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.BeastSounds;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.common.Tags;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5709;
import net.minecraft.class_5745;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Abilities of the three forged weapons: the sand ripper, the ember hammer
 * and the deep trident, two each.
 */
public final class Weapons {
	/**
	 * Passed as the last argument of every Casts.hurt call in this class, so changing it changes
	 * all six abilities at once.
	 */
	private static final int HIT = 0xFFE6A0;

	/**
	 * Holds a game time, in ticks, until which the forge burns; forgeHeat writes it and forging
	 * reads it.
	 */
	static final String FORGE = "bestiary_forge_until";
	/**
	 * A per-target count that stays 0 to 2; ember resets it to 0 on the third hit.
	 */
	static final String EMBERS = "bestiary_embers";

	private Weapons() {
	}

	/**
	 * Each forged weapon gets exactly one PRIMARY and one SECONDARY ability. The cooled listener
	 * is added here as well, so calling register a second time would add it twice.
	 */
	static void register() {
		Abilities.add("burrow", Abilities.Key.PRIMARY, Forged.SAND_RIPPER, 240, 0xD8BC84, Weapons::burrow);
		Abilities.add("ore_vein", Abilities.Key.SECONDARY, Forged.SAND_RIPPER, 600, 0x5DECF5, Weapons::oreVein);

		Abilities.add("ember_leap", Abilities.Key.PRIMARY, Forged.EMBER_HAMMER, 160, 0xFF8A2A, Weapons::emberLeap);
		Abilities.add("forge_heat", Abilities.Key.SECONDARY, Forged.EMBER_HAMMER, 600, 0xFFE6A0, Weapons::forgeHeat);

		Abilities.add("maelstrom", Abilities.Key.PRIMARY, Forged.DEEP_TRIDENT, 300, 0x4AB8C8, Weapons::maelstrom);
		Abilities.add("mothers_call", Abilities.Key.SECONDARY, Forged.DEEP_TRIDENT, 600, 0x8A4AA8, Weapons::mothersCall);

		NeoForge.EVENT_BUS.addListener(Weapons::cooled);
	}

	/** The side of an aim, flat: (-z, 0, x). */
	private static class_243 side(class_243 dir) {
		// Flat and at right angles to dir, with the same horizontal length: (1, 0, 0) gives (0, 0,
		// 1). The head methods use the negated result.
		return new class_243(-dir.field_1350, 0.0, dir.field_1352);
	}

	/** Yaw, pitch, roll in degrees; joml wants radians. */
	private static Quaternionf spin(float yaw, float pitch, float roll) {
		// 0.017453292 is π/180, so 90 degrees becomes about 1.5708 radians.
		return new Quaternionf().rotationYXZ(yaw * 0.017453292F, pitch * 0.017453292F, roll * 0.017453292F);
	}

	/** Which kind of lump a block gives when it shatters. */
	static int lump(class_2680 s) {
		if (s.method_27852(class_2246.field_10534)) {
			return 7;
		}
		if (s.method_26164(class_3481.field_15466)) {
			return 3;
		}
		if (s.method_27852(class_2246.field_9979) || s.method_27852(class_2246.field_10361)
				|| s.method_27852(class_2246.field_10292)) {
			return 4;
		}
		if (s.method_27852(class_2246.field_10467)) {
			return 14;
		}
		if (s.method_27852(class_2246.field_10255)) {
			return 13;
		}
		if (s.method_27852(class_2246.field_23869) || s.method_27852(class_2246.field_23873)) {
			return 15;
		}
		if (s.method_27852(class_2246.field_22091) || s.method_27852(class_2246.field_29032)) {
			return 6;
		}
		if (s.method_27852(class_2246.field_10092)) {
			return 5;
		}
		if (s.method_27852(class_2246.field_10491) || s.method_27852(class_2246.field_27879)) {
			return 1;
		}
		if (s.method_26164(class_3481.field_15467)) {
			return 0;
		}
		if (s.method_27852(class_2246.field_10540)) {
			return 11;
		}
		if (s.method_27852(class_2246.field_10340) || s.method_27852(class_2246.field_10445)
				|| s.method_27852(class_2246.field_28888) || s.method_27852(class_2246.field_10115)
				|| s.method_27852(class_2246.field_27165)) {
			return 13;
		}
		return 8;
	}

	// ------------------------------------------------------------------ sand ripper

	/**
	 * It goes under you. You are carried along your heading with the surface
	 * heaving beside the path, and breach where the run ends, throwing foes
	 * aside and raising rings of teeth.
	 */
	private static boolean burrow(class_3218 l, class_3222 p, class_1799 s) {
		// The carrying branch runs while t < RUN. The first tick with t >= RUN surfaces the player
		// and ends the run.
		final int RUN = 30;
		class_243 dir = Casts.flat(p);
		// Both effects last 34 ticks, a little longer than RUN, so they cover the whole carry. The
		// first one is taken off again when you surface.
		p.method_6092(new class_1293(V11.effect(class_1294.field_5905), 34, 0, false, false));
		p.method_6092(new class_1293(V11.effect(class_1294.field_5907), 34, 2, false, false));
		class_243 o = Casts.floor(l, p.method_73189());
		Fx.send(l, Fx.Kind.SAND_DIVE, o, class_243.field_1353, 0.9f, 0);
		Fx.follow(l, Fx.Kind.BURROW, p, class_243.field_1353, RUN);
		sound(l, o, WeaponSounds.BURROW.get(), 1.2f, 1f);
		sound(l, o, BeastSounds.MAW_BURROW.get(), 0.8f, 1.3f);
		// Held in a one-element array so the tick lambda can move it.
		class_243[] path = {p.method_73189()};
		// Keyed by the packed block position, so each surface block heaves only once per burrow
		// even though neighbouring steps overlap.
		Set<Long> heaved = new HashSet<>();
		Casts.run(l, t -> {
			if (!p.method_5805()) {
				return true;
			}
			class_243 at = Casts.floor(l, path[0]);
			if (t < RUN) {
				// The sand takes you under and carries you along.
				class_243 next = path[0].method_1019(dir.method_1021(0.62));
				class_243 nf = Casts.floor(l, next);
				class_2338 body = class_2338.method_49638(nf.method_1031(0.0, 0.5, 0.0));
				// The path only advances if the floor changes by about a block at most and the
				// body space is empty. Otherwise it stays put, and the breach happens at the last
				// good point even though the player kept being pushed.
				if (Math.abs(nf.field_1351 - at.field_1351) <= 1.01 && l.method_8320(body).method_26220(l, body).method_1110()) {
					path[0] = nf;
				}
				// Vertical speed is capped at 0, so the player cannot rise while carried. The flag
				// below is set after every velocity change in this class.
				p.method_18800(dir.field_1352 * 0.62, Math.min(p.method_18798().field_1351, 0.0), dir.field_1350 * 0.62);
				p.field_6037 = true;
				p.field_6017 = 0.0;
				// The wedge: the surface heaves under the path and on either side.
				class_243 side = new class_243(-dir.field_1350, 0.0, dir.field_1352);
				for (int w = -1; w <= 1; w++) {
					// Three points 0.8 apart across the heading. The centre one heaves harder,
					// 0.45 against 0.25 at the sides.
					class_2338 q = Craft.surface(l, at.method_1019(side.method_1021(w * 0.8)).method_1031(0.0, 0.2, 0.0));
					if (q != null && heaved.add(q.method_10063())) {
						Craft.heave(l, q, l.method_8320(q), w == 0 ? 0.45 : 0.25, 8f, 2, 1, 4);
					}
				}
				if (t % 4 == 0) {
					Craft.groundSound(l, at, 0.9f, 0.6f + l.field_9229.method_43057() * 0.2f);
				}
				if (t % 9 == 0) {
					sound(l, at, BeastSounds.MAW_BURROW.get(), 0.4f, 1.6f);
				}
				return false;
			}
			// Surfacing — exactly at the point you stopped.
			p.method_5859(at.field_1352, at.field_1351, at.field_1350);
			p.method_6016(V11.effect(class_1294.field_5905));
			p.method_18800(dir.field_1352 * 0.2, 0.9, dir.field_1350 * 0.2);
			p.field_6037 = true;
			for (class_1309 x : Casts.foes(p, p.method_73189(), 3.4)) {
				Casts.hurt(l, p, x, 8f, HIT);
				Casts.shove(x, x.method_73189().method_1020(p.method_73189()).method_18805(1.0, 0.0, 1.0).method_1029().method_1021(0.45), 1.0);
			}
			Fx.send(l, Fx.Kind.BREACH, at, class_243.field_1353, 1f, 0);
			// Two rings of teeth: a near one, then a wider one a beat later.
			for (int ring = 0; ring < 2; ring++) {
				// Near ring: 6 teeth, height 3, radius 1.7, at once. Outer ring: 10 teeth, height
				// 2, radius 3.0, three ticks later. A random offset turns each ring.
				int n = ring == 0 ? 6 : 10;
				int h = ring == 0 ? 3 : 2;
				int delay = ring * 3;
				double rr = ring == 0 ? 1.7 : 3.0;
				double off = l.field_9229.method_43058() * Math.PI;
				for (int k = 0; k < n; k++) {
					double ang = off + k * Math.PI * 2.0 / n;
					class_2338 q = class_2338.method_49638(Casts.floor(l, at.method_1031(Math.cos(ang) * rr, 1.0, Math.sin(ang) * rr)));
					// About one tooth in three is a block shorter, and never below 1: 2 or 3 in
					// the near ring, 1 or 2 in the outer.
					int hh = Math.max(1, h - (l.field_9229.method_43048(3) == 0 ? 1 : 0));
					Casts.run(l, u -> {
						// The outer ring waits its beat.
						if (u < delay) {
							return false;
						}
						Craft.tooth(l, p, q, hh, 46 + l.field_9229.method_43048(14));
						return true;
					});
				}
			}
			sound(l, at, WeaponSounds.BURST.get(), 1.4f, 1f);
			sound(l, at, BeastSounds.MAW_BREACH.get(), 0.9f, 1.3f);
			Area.shake(l, at, 0.35f, 12.0f, 10);
			// Ends the run; burrow itself has already returned true on the cast tick.
			return true;
		});
		return true;
	}

	/**
	 * Lumps of the broken block fly out, tumble, and break apart where they
	 * land.
	 */
	static void debris(class_3218 l, class_243 at, class_2680 s, int n, double out, double up) {
		// A failed spawn only skips that lump; the rest still fly.
		for (int i = 0; i < n; i++) {
			PowerBlock b = PowerBlock.spawn(l, s, at, 30);
			if (b == null) {
				continue;
			}
			float size = 0.14f + l.field_9229.method_43057() * 0.16f;
			double a = l.field_9229.method_43058() * Math.PI * 2.0;
			class_243[] v = {new class_243(Math.cos(a) * out * (0.5 + l.field_9229.method_43058()), up * (0.6 + l.field_9229.method_43058() * 0.6), Math.sin(a) * out * (0.5 + l.field_9229.method_43058()))};
			class_243[] pos = {at};
			float r0 = l.field_9229.method_43057() * 360f;
			float dr = 15f + l.field_9229.method_43057() * 25f;
			// Tumbles until it meets a solid block, or sixteen ticks pass.
			Casts.run(l, t -> {
				pos[0] = pos[0].method_1019(v[0]);
				// Gravity of 0.08 first, then 3% drag, every tick. A lump thrown up at 0.5 starts
				// falling after about six ticks.
				v[0] = v[0].method_1031(0.0, -0.08, 0.0).method_1021(0.97);
				b.to(pos[0], 1).pose(spin(r0 + t * dr, r0 * 0.5f + t * dr * 0.7f, 0), new Vector3f(size), PowerBlock.Pivot.CENTRE, 1);
				// The move happens before this check, so a lump ends on the tick it enters a solid
				// block, or on tick 16 at the latest, wherever it is.
				if (t < 16 && l.method_8320(class_2338.method_49638(pos[0])).method_26220(l, class_2338.method_49638(pos[0])).method_1110()) {
					return false;
				}
				l.method_65096(new class_2388(class_2398.field_11217, s), pos[0].field_1352, pos[0].field_1351, pos[0].field_1350, 6, 0.15, 0.15, 0.15, 0.1);
				b.method_31472();
				return true;
			});
		}
	}

	/** Every ore within sixteen blocks lights up, nearest first; the nearest send a vibration to you. */
	private static boolean oreVein(class_3218 l, class_3222 p, class_1799 s) {
		final int R = 16;
		class_2338 c = p.method_24515();
		class_243 feet = p.method_73189();
		List<class_2338> found = new ArrayList<>();
		for (class_2338 q : class_2338.method_10097(c.method_10069(-R, -R, -R), c.method_10069(R, R, R))) {
			// The loop covers a cube; this cuts it to a sphere of radius 16 (256 squared).
			if (q.method_10262(c) > R * R) {
				continue;
			}
			if (l.method_8320(q).method_26164(Tags.Blocks.ORES)) {
				found.add(q.method_10062());
			}
		}
		// Sorted before the cap, so the limit of 96 only drops the farthest ores.
		found.sort(Comparator.comparingDouble(q -> q.method_10262(c)));
		int n = Math.min(96, found.size());
		// The quake first — the rock goes before the ore does.
		Craft.smash(l, feet);
		Craft.quake(l, feet, 0, 3.2, 0.8, 0.16);
		Craft.sound(l, feet, class_3417.field_14833, 0.45f, 0.5f);
		Craft.sound(l, feet, class_3417.field_14658, 1.2f, 0.5f);
		Craft.sound(l, feet, class_3417.field_43154, 1.2f, 0.6f);
		Vec3Spark: {
		}
		class_243 pick = head(p);
		Craft.puff(l, class_2398.field_29644, pick, 14, 0.15, 0.3);
		BeastFx.one(l, BeastFx.SPARK, 0x5DECF5, 3.0f, pick, class_243.field_1353);
		// They light one by one, nearest first; one chime per arrival tick.
		int[] sounded = new int[64];
		for (int i = 0; i < n; i++) {
			class_2338 q = found.get(i);
			class_2680 st = l.method_8320(q);
			int col = oreColour(st);
			double d = Math.sqrt(q.method_10262(c));
			// An ore 5 blocks away lights on tick 4 + 4 = 8.
			int delay = 4 + (int) (d * 0.9);
			// Only the 14 nearest send a vibration, and only if the player is alive when that ore
			// lights.
			boolean near = i < 14;
			Casts.run(l, t -> {
				if (t < delay) {
					return false;
				}
				// Small at first, glowing in the ore's colour.
				PowerBlock b = PowerBlock.spawn(l, st, class_243.method_24953(q), 200, new Quaternionf(), new Vector3f(0.6f), PowerBlock.Pivot.CENTRE);
				if (b != null) {
					b.glow(col);
					// It swells a little past a full block.
					Casts.run(l, u -> {
						if (u == 1) {
							b.pose(new Quaternionf(), new Vector3f(1.04f), PowerBlock.Pivot.CENTRE, 4);
						}
						return true;
					});
				}
				if (delay < sounded.length && sounded[delay]++ == 0) {
					Craft.sound(l, class_243.method_24953(q), class_3417.field_26980, 0.9f, pitch(st));
				}
				if (near && p.method_5805()) {
					l.method_65096(new class_5745(new class_5709(p, 1.1f), (int) Math.max(5.0, d * 0.8)),
							q.method_10263() + 0.5, q.method_10264() + 0.5, q.method_10260() + 0.5, 1, 0, 0, 0, 0);
				}
				return true;
			});
		}
		// The quake and sparks still play with nothing found, and the cast still returns true.
		if (n == 0) {
			p.method_7353(class_2561.method_43471("ability.bestiary.ore_vein.none"), true);
		}
		return true;
	}

	/** Rarer ores chime higher. */
	private static float pitch(class_2680 s) {
		// Matches on the id path, so any block whose name contains the word counts, and the first
		// word in this order wins.
		String id = class_7923.field_41175.method_10221(s.method_26204()).method_12832();
		if (id.contains("diamond") || id.contains("emerald") || id.contains("debris")) {
			return 1.9f;
		}
		if (id.contains("gold") || id.contains("lapis")) {
			return 1.5f;
		}
		if (id.contains("redstone") || id.contains("iron")) {
			return 1.2f;
		}
		return 0.9f;
	}

	private static int oreColour(class_2680 s) {
		// Same substring rule as pitch, checked in this order; anything unmatched glows white.
		String id = class_7923.field_41175.method_10221(s.method_26204()).method_12832();
		if (id.contains("diamond")) {
			return 0x5DECF5;
		}
		if (id.contains("emerald")) {
			return 0x2AFF6A;
		}
		if (id.contains("gold")) {
			return 0xFCEE4B;
		}
		if (id.contains("redstone")) {
			return 0xFF3030;
		}
		if (id.contains("lapis")) {
			return 0x3060FF;
		}
		if (id.contains("copper")) {
			return 0xE07A50;
		}
		if (id.contains("iron")) {
			return 0xE8C8A8;
		}
		if (id.contains("coal")) {
			return 0x707070;
		}
		if (id.contains("debris")) {
			return 0xB06A4A;
		}
		if (id.contains("quartz")) {
			return 0xF0E8E0;
		}
		return 0xFFFFFF;
	}

	// ------------------------------------------------------------------ ember hammer

	/**
	 * Each hit stacks an ember on the target; the third bursts, burning
	 * everything close to it.
	 */
	static void ember(class_3218 l, class_1657 p, class_1309 x) {
		// Hits 1 and 2 store 1 and 2 and throw 4 and 8 licks. The third hit bursts and stores 0.
		int n = Persist.of(x).method_68083(EMBERS, 0) + 1;
		if (n >= 3) {
			n = 0;
			class_243 c = x.method_73189().method_1031(0, x.method_17682() * 0.5, 0);
			// The burst is centred on the target's middle, so the target itself is inside the 2.2
			// radius.
			for (class_1309 m : Casts.foes(p, c, 2.2)) {
				Casts.hurt(l, p, m, 4f, HIT);
				m.method_5639(4f);
			}
			BeastFx.burst(l, BeastFx.FIRE, 0xFFFFFF, 1.4f, c, 24, 0.4, 0.2, 0.2);
			BeastFx.burst(l, BeastFx.MAGMA, 0xFF6A20, 1.0f, c, 10, 0.3, 0.25, 0.3);
			Craft.puff(l, class_2398.field_11239, c, 4, 0.2, 0);
			l.method_8396(null, x.method_24515(), class_3417.field_15013, class_3419.field_15248, 1f, 0.7f);
		} else {
			// Not a burst yet — small licks, more with each ember.
			BeastFx.burst(l, BeastFx.MAGMA, 0xFF6A20, 0.7f, x.method_73189().method_1031(0, x.method_17682() * 0.6, 0),
					4 * n, 0.3, 0.05, 0.05);
		}
		Persist.of(x).method_10569(EMBERS, n);
		// While the forge is lit, every hit also throws a sickle of fire.
		if (forging(p)) {
			sickle(l, p);
		}
	}

	/**
	 * Leaps forward on a jet of fire and slams down where you land; the
	 * higher the fall, the harder the slam.
	 */
	private static boolean emberLeap(class_3218 l, class_3222 p, class_1799 s) {
		class_243 dir = p.method_5720().method_18805(1, 0, 1).method_1029();
		p.method_18800(dir.field_1352 * 1.15, 0.85, dir.field_1350 * 1.15);
		p.field_6037 = true;
		class_243 o = p.method_73189();
		Craft.smash(l, o);
		Craft.sound(l, o, WeaponSounds.LEAP.get(), 1.2f, 1f);
		Craft.sound(l, o, class_3417.field_49044.comp_349(), 0.8f, 0.7f);
		Craft.sound(l, o, class_3417.field_15013, 0.8f, 0.8f);
		// Under you, immediately: the smoke for the leaving.
		Craft.puff(l, class_2398.field_49139, o.method_1031(0, 0.2, 0), 1, 0, 0);
		BeastFx.burst(l, BeastFx.FIRE, 0xFFFFFF, 1.0f, o.method_1031(0, 0.3, 0), 10, 0.4, 0.08, 0.15);
		// The highest Y reached so far; the slam strength comes from the drop from here.
		double[] top = {p.method_23318()};
		Casts.run(l, t -> {
			if (!p.method_5805() || p.method_51469() != l) {
				return true;
			}
			p.field_6017 = 0.0;
			top[0] = Math.max(top[0], p.method_23318());
			class_243 h = head(p);
			// It rides on the fire: one jet, not a cloud.
			Craft.fly(l, class_2398.field_11240, h, p.method_18798().method_1021(-0.15));
			if (t % 2 == 0) {
				Craft.fly(l, class_2398.field_11251, h, p.method_18798().method_1021(-0.1));
			}
			BeastFx.one(l, BeastFx.FIRE, 0xFFFFFF, 0.9f, h, new class_243(0, 0.02, 0));
			// Past the top of the arc, the fall is pulled down harder.
			if (t > 4 && p.method_18798().field_1351 < 0.10 && !p.method_24828()) {
				p.method_18799(p.method_18798().method_1031(0.0, -0.07, 0.0));
				p.field_6037 = true;
			}
			// Landed, in water, or out of time.
			if ((t > 3 && (p.method_24828() || p.method_5799())) || t > 50) {
				double fall = Math.max(0.0, top[0] - p.method_23318());
				// k = clamp(0.55 + fall/5, 0.55, 1.6). No fall gives 0.55, a 5-block fall 1.55,
				// and 5.25 blocks or more caps at 1.6.
				slam(l, p, p.method_73189(), (float) class_3532.method_15350(0.55 + fall / 5.0, 0.55, 1.6));
				return true;
			}
			return false;
		});
		return true;
	}

	/**
	 * Fire and broken ground around the landing point; k scales the radius,
	 * the damage and the effects.
	 */
	static void slam(class_3218 l, class_1657 p, class_243 c, float k) {
		// k 0.55 gives a radius of about 3.1; k 1.6 gives about 4.5.
		double r = 2.4 + 1.3 * k;
		for (class_1309 m : Casts.foes(p, c, r)) {
			// The falloff is measured from the player, not from c. At k 1, damage is 9 point-blank
			// and 5.4 at r + 0.5 or farther.
			double near = 1 - 0.4 * Math.min(1, m.method_5739(p) / (r + 0.5));
			Casts.hurt(l, p, m, (float) ((5f + 4f * k) * near), HIT);
			m.method_5639(3 + Math.round(2 * k));
			class_243 d = m.method_73189().method_1020(c).method_18805(1, 0, 1);
			// A foe exactly on c gets no push direction, only the vertical part.
			Casts.shove(m, d.method_1027() > 0.001 ? d.method_1029().method_1021(0.55 + 0.45 * k) : class_243.field_1353, 0.35 + 0.3 * k);
		}
		class_2680 g = Casts.ground(l, c);
		Craft.smash(l, c);
		Craft.quake(l, c, 0.6, r + 1.2, 0.8, 0.40 + 0.25 * k);
		// Flames fly outward in a ring on the blast.
		for (int i = 0; i < 28; i++) {
			// 28 flames spaced evenly, each jittered by up to 0.2 radians.
			double a = i * Math.PI * 2.0 / 28.0 + l.field_9229.method_43058() * 0.2;
			class_243 v = new class_243(Math.cos(a), 0, Math.sin(a)).method_1021(0.25 + 0.15 * k + l.field_9229.method_43058() * 0.1).method_1031(0, 0.02, 0);
			Craft.fly(l, class_2398.field_11240, c.method_1019(v.method_1029().method_1021(0.4)).method_1031(0, 0.15, 0), v);
		}
		Craft.puff(l, class_2398.field_11239, c.method_1031(0, 0.3, 0), (int) (6 + 6 * k), 0.6, 0.0);
		l.method_65096(class_2398.field_11236, c.field_1352, c.field_1351 + 0.4, c.field_1350, 1, 0, 0, 0, 0);
		BeastFx.burst(l, BeastFx.FIRE, 0xFFFFFF, 1.3f, c.method_1031(0, 0.3, 0), (int) (8 + 10 * k), 0.4, 0.12, 0.3);
		BeastFx.burst(l, BeastFx.SPARK, 0xFFC060, 1.1f, c.method_1031(0, 0.3, 0), (int) (16 + 16 * k), 0.5, 0.35, 0.5);
		BeastFx.burst(l, BeastFx.CHUNK, lump(g), 1.6f, c.method_1031(0, 0.3, 0), (int) (6 + 6 * k), 0.6, 0.25, 0.45);
		BeastFx.burst(l, BeastFx.CHUNK, 0x05, 1.2f, c.method_1031(0, 0.3, 0), (int) (3 + 4 * k), 0.4, 0.2, 0.4);
		Craft.sound(l, c, class_3417.field_49924, 1.4f, 0.75f);
		Craft.sound(l, c, class_3417.field_15152.comp_349(), 0.5f + 0.3f * k, 0.8f);
		Craft.sound(l, c, BeastSounds.EMBER_SLAM.get(), 0.8f, 1.3f);
		Craft.groundSound(l, c, 1.3f, 0.6f);
		Area.shake(l, c, 0.3f + 0.3f * k, 12.0f, 12);
	}

	/**
	 * Public entry to the package-private plates.
	 */
	public static void platesFor(class_3218 l, class_243 c, class_2680 g, int n, double r) {
		plates(l, c, g, n, r);
	}

	/**
	 * Plates of the surface block rise in a ring, tilt up, and settle back
	 * flat.
	 */
	static void plates(class_3218 l, class_243 c, class_2680 g, int n, double r) {
		class_243 base = Casts.floor(l, c);
		for (int i = 0; i < n; i++) {
			double a = i * Math.PI * 2.0 / n + l.field_9229.method_43058() * 0.5;
			double d = r * (0.45 + l.field_9229.method_43058() * 0.6);
			// Starts 0.45 below the floor, so each plate rises out of the ground.
			class_243 at = base.method_1031(Math.cos(a) * d, -0.45, Math.sin(a) * d);
			PowerBlock b = PowerBlock.spawn(l, g, at, 34);
			if (b == null) {
				continue;
			}
			// A flat plate, sized by its pose.
			float yaw = (float) Math.toDegrees(-a) + 90f;
			float tilt = 18f + l.field_9229.method_43057() * 22f;
			Vector3f size = new Vector3f(0.7f + l.field_9229.method_43057() * 0.35f, 0.3f, 0.6f + l.field_9229.method_43057() * 0.3f);
			b.pose(spin(yaw, 0f, 0f), size, PowerBlock.Pivot.CENTRE, 0);
			Casts.run(l, t -> {
				// Rises 0.42 and tilts over 3 ticks, holds, then settles back over 8 ticks from
				// tick 24, when the run ends.
				if (t == 1) {
					b.to(at.method_1031(0, 0.42, 0), 3).pose(spin(yaw, -tilt, 0f), size, PowerBlock.Pivot.CENTRE, 3);
				}
				if (t == 24) {
					b.to(at, 8).pose(spin(yaw, 0f, 0f), size, PowerBlock.Pivot.CENTRE, 8);
				}
				return t >= 24;
			});
		}
	}

	/**
	 * Lights the forge for six seconds; while it burns, hammer hits throw a
	 * sickle of fire.
	 */
	private static boolean forgeHeat(class_3218 l, class_3222 p, class_1799 s) {
		// 120 ticks is six seconds at 20 ticks a second. Recasting overwrites the time rather than
		// adding to it.
		Persist.of(p).method_10544(FORGE, l.method_75260() + 120);
		Fx.follow(l, Fx.Kind.FORGE_FLARE, p, class_243.field_1353, 0);
		Fx.follow(l, Fx.Kind.FORGE_AURA, p, class_243.field_1353, 120);
		sound(l, p.method_73189(), WeaponSounds.FORGE.get(), 1.2f, 1f);
		// The forge exhales the moment it lights.
		sound(l, p.method_73189(), class_3417.field_14559, 0.6f, 0.7f);
		sound(l, p.method_73189(), class_3417.field_14991, 0.6f, 1.4f);
		Casts.run(l, t -> {
			// forging is also false once the hammer leaves the main hand, so switching items puts
			// the forge out early, with the same effects, while the stored time remains.
			if (!forging(p)) {
				// Gone out.
				BeastFx.burst(l, BeastFx.EMBER, 0xFFFFFF, 1.0f, head(p), 8, 0.1, 0.05, 0.1);
				l.method_8396(null, p.method_24515(), class_3417.field_15102, class_3419.field_15248, 0.6f, 1.2f);
				return true;
			}
			return false;
		});
		return true;
	}

	/** Is the forge lit, with the hammer to draw on it? */
	static boolean forging(class_1657 p) {
		// A missing key reads as 0, so a player who never lit the forge is never forging.
		return p.method_6047().method_31574(Forged.EMBER_HAMMER.get())
				&& Persist.of(p).method_68080(FORGE, 0L) > p.method_73183().method_75260();
	}

	/** Once the forge is out, the held hammer loses the component again. */
	private static void cooled(PlayerTickEvent.Post e) {
		class_1657 p = e.getEntity();
		// Server only, and only every 20 ticks of the player's age, so the component can outlast
		// the forge by up to 19 ticks.
		if (p.method_73183().method_8608() || p.field_6012 % 20 != 0) {
			return;
		}
		class_1799 s = p.method_6047();
		// Only the hammer in the main hand is stripped; a hammer held elsewhere keeps the
		// component.
		if (s.method_31574(Forged.EMBER_HAMMER.get()) && s.method_57826(class_9334.field_49641) && !forging(p)) {
			s.method_57381(class_9334.field_49641);
		}
	}

	/** A point by the shoulder: ahead of the eye, off to the side and a little down. */
	private static class_243 head(Craft.Gaze g) {
		class_243 right = side(g.flat()).method_1021(-1);
		// 0.55 ahead along the look, 0.45 to the side opposite side(), and 0.25 down.
		return g.eye.method_1019(g.look.method_1021(0.55)).method_1019(right.method_1021(0.45)).method_1031(0, -0.25, 0);
	}

	private static class_243 head(class_1657 p) {
		class_243 look = p.method_5720(), right = side(Casts.flat(p)).method_1021(-1);
		return p.method_33571().method_1019(look.method_1021(0.55)).method_1019(right.method_1021(0.45)).method_1031(0, -0.25, 0);
	}

	/**
	 * A sickle of fire runs forward from the swing, burning each foe it
	 * passes once, until it meets a wall.
	 */
	private static void sickle(class_3218 l, class_1657 p) {
		class_243 dir = p.method_5720().method_18805(1, 0, 1).method_1029();
		// Starts 1.2 ahead at hip height and moves 0.9 a tick until t reaches 9, so it reaches at
		// most about 9.3 blocks.
		class_243 o = p.method_73189().method_1031(0, 1, 0).method_1019(dir.method_1021(1.2));
		Set<class_1309> hit = new HashSet<>();
		Fx.send(l, Fx.Kind.SICKLE, o, dir.method_1021(0.9), 1f, 0);
		l.method_8396(null, p.method_24515(), WeaponSounds.SICKLE.get(), class_3419.field_15248, 1f, 1.0f);
		l.method_8396(null, p.method_24515(), class_3417.field_14970, class_3419.field_15248, 0.5f, 1.5f);
		Casts.run(l, t -> {
			class_243 f = o.method_1019(dir.method_1021(t * 0.9));
			if (!l.method_8320(class_2338.method_49638(f)).method_26220(l, class_2338.method_49638(f)).method_1110()) {
				return true;
			}
			for (class_1309 x : Casts.foes(p, new class_238(f, f).method_1009(1.4, 1.0, 1.4))) {
				// The set makes each foe burn only once per sickle, even though the 1.4 box
				// overlaps from tick to tick.
				if (hit.add(x)) {
					Casts.hurt(l, p, x, 5f, HIT);
					x.method_5639(4f);
					// A lick of fire where it landed.
					Fx.send(l, Fx.Kind.FIRE_BURST, x.method_73189().method_1031(0, x.method_17682() * 0.5, 0), class_243.field_1353, 0.5f, 0);
				}
			}
			return t >= 9;
		});
	}

	// ------------------------------------------------------------------ deep trident

	/**
	 * A whirlpool comes up where you aim. It boils for half a second, rises,
	 * swings every foe inside it round its eye while it drifts after its mark,
	 * and then breaks, throwing them outward.
	 */
	private static boolean maelstrom(class_3218 l, class_3222 p, class_1799 s) {
		// The boil lasts 10 ticks; the whirl breaks when u reaches 70, that is at t 80.
		final int BOIL = 10, HOLD = 70;
		// Not underfoot: on the creature in your aim, or where the aim meets a block.
		class_3965 hit = l.method_17742(new class_3959(p.method_33571(), p.method_33571().method_1019(p.method_5720().method_1021(24.0)),
				class_3959.class_3960.field_17558, class_3959.class_242.field_1348, p));
		// Only living things other than the caster count, searched between the eye and the block
		// hit, up to 24 blocks (24·24 squared).
		class_3966 eh = class_1675.method_18075(p, p.method_33571(), hit.method_17784(),
				p.method_5829().method_18804(p.method_5720().method_1021(24.0)).method_1014(1.5),
				x -> x instanceof class_1309 && x != p && x.method_5805(), 24 * 24);
		class_1309 mark = eh != null ? (class_1309) eh.method_17782() : null;
		class_243 c0 = Casts.floor(l, mark != null ? mark.method_73189() : hit.method_17784());
		// Without a live mark it drifts slowly along your heading.
		class_243 roll = Casts.flat(p).method_1021(0.14);
		class_243[] cc = {c0};
		// Wider where there is water to draw on.
		boolean wet = l.method_8520(class_2338.method_49638(c0).method_10084()) || l.method_8316(class_2338.method_49638(c0)).method_15771()
				|| l.method_8316(class_2338.method_49638(c0).method_10074()).method_15771();
		// The inner shell is 0.55 of wide, and the pull and break radii follow r.
		double r = wet ? 6.0 : 4.2;
		float wide = (float) r * 0.9f;
		Craft.sound(l, c0, class_3417.field_15161, 1.4f, 0.6f);
		Craft.sound(l, p.method_33571(), class_3417.field_14606.comp_349(), 0.7f, 0.8f);
		// Two whirl shapes: an outer shell and an inner one.
		PowerShape[] whirl = new PowerShape[2];
		Set<class_1309> held = new HashSet<>();
		Casts.run(l, t -> {
			class_243 c = cc[0];
			if (t > BOIL) {
				// It drifts toward its mark, a little each tick.
				class_243 want = mark != null && mark.method_5805() ? mark.method_73189().method_1020(c).method_18805(1, 0, 1) : roll;
				double d = want.method_1033();
				// Drifts at most 0.22 a tick; a step that would climb or drop 2.5 blocks or more
				// is refused.
				class_243 step = d > 0.22 ? want.method_1021(0.22 / d) : want;
				class_243 next = Casts.floor(l, c.method_1019(step).method_1031(0, 1, 0));
				if (Math.abs(next.field_1351 - c.field_1351) < 2.5) {
					cc[0] = next;
					c = next;
				}
				for (PowerShape w : whirl) if (w != null) w.to(c);
			}
			// The boil: the warning before it rises.
			if (t <= BOIL) {
				for (int k = 0; k < 6; k++) {
					double a = l.field_9229.method_43058() * Math.PI * 2, rr = l.field_9229.method_43058() * 1.4;
					class_243 at = c.method_1031(Math.cos(a) * rr, 0.05, Math.sin(a) * rr);
					Craft.fly(l, class_2398.field_11238, at, new class_243(0, 0.10, 0));
					if (k % 2 == 0) Craft.fly(l, class_2398.field_11202, at, new class_243(0, 0.25, 0));
				}
				Craft.puff(l, class_2398.field_11241, c.method_1031(0, 0.2, 0), 3, 0.8, 0.02);
				if (t % 3 == 0) Craft.groundSound(l, c, 0.5f, 0.5f);
				if (t == BOIL) {
					// The rise.
					whirl[0] = PowerShape.spawn(l, PowerShape.Kind.WHIRL, c, 0x3F76E4, 74);
					whirl[1] = PowerShape.spawn(l, PowerShape.Kind.WHIRL, c, 0x7AB8F0, 74);
					Craft.sound(l, c, WeaponSounds.MAELSTROM.get(), 1.4f, 1.0f);
					Craft.sound(l, c, BeastSounds.DEEP_GEYSER.get(), 1.1f, 1.2f);
					Craft.puff(l, class_2398.field_11202, c.method_1031(0, 0.5, 0), 60, 0.8, 0.4);
					Craft.quake(l, c, 0, 2.0, 0.8, 0.3);
				}
				return false;
			}
			int u = t - BOIL;
			// The walls grow in over six ticks, the two shells turning opposite ways.
			float g = Math.min(1f, u / 6.0f);
			if (whirl[0] != null) {
				whirl[0].pose(new Quaternionf().rotationY(u * 0.05f), new Vector3f(wide * g, 4.8f * g, wide * g));
			}
			if (whirl[1] != null) {
				whirl[1].pose(new Quaternionf().rotationY(-u * 0.09f + 1f), new Vector3f(wide * 0.55f * g, 4.2f * g, wide * 0.55f * g));
			}
			// The ribs: three arms of bubbles corkscrewing up the column.
			for (int arm = 0; arm < 3; arm++) {
				for (int h = 0; h < 5; h++) {
					double y = h + (u % 4) * 0.25;
					// 2.09 is about 2π/3, so the three arms are evenly spaced.
					double a = u * 0.45 + arm * 2.09 + y * 0.9;
					double rr = 0.35 + y * 0.42 * g;
					class_243 at = c.method_1031(Math.cos(a) * rr, y * g, Math.sin(a) * rr);
					Craft.fly(l, class_2398.field_11202, at, new class_243(-Math.sin(a) * 0.2, 0.15, Math.cos(a) * 0.2));
					if (h % 2 == 0) Craft.fly(l, class_2398.field_11238, at, new class_243(0, 0.10, 0));
				}
			}
			// Spray streaming up the column wall, each at its own height.
			for (int k = 0; k < 4; k++) {
				double y = l.field_9229.method_43058() * 4.2 * g, a = u * 0.5 + l.field_9229.method_43058() * Math.PI * 2,
						rr = (0.3 + y * 0.35) * (0.8 + l.field_9229.method_43058() * 0.3);
				class_243 at = c.method_1031(Math.cos(a) * rr, y, Math.sin(a) * rr);
				BeastFx.one(l, BeastFx.SPRAY, k % 3 == 0 ? 0xFFFFFF : 0xB8DCF0, 0.9f + l.field_9229.method_43057() * 0.6f, at,
						new class_243(-Math.sin(a) * 0.35, 0.18, Math.cos(a) * 0.35));
			}
			// Foam swirling round the base.
			for (int k = 0; k < 3; k++) {
				double a = l.field_9229.method_43058() * Math.PI * 2, rr = 0.6 + l.field_9229.method_43058() * 0.8;
				BeastFx.one(l, BeastFx.SPRAY, 0xFFFFFF, 1.6f, c.method_1031(Math.cos(a) * rr, 0.1, Math.sin(a) * rr),
						new class_243(-Math.sin(a) * 0.2, 0.12, Math.cos(a) * 0.2));
			}
			// Spray off the top and splashes at the rim.
			for (int k = 0; k < 4; k++) {
				double a = l.field_9229.method_43058() * Math.PI * 2, rr = wide * 0.5 * g;
				Craft.fly(l, class_2398.field_18306, c.method_1031(Math.cos(a) * rr, 4.4 * g, Math.sin(a) * rr), class_243.field_1353);
				Craft.fly(l, class_2398.field_11242, c.method_1031(Math.cos(a) * (rr + 0.4), 0.1, Math.sin(a) * (rr + 0.4)), class_243.field_1353);
			}
			for (class_1309 x : Casts.foes(p, c.method_1031(0, 1, 0), r)) {
				// Anyone caught for even one tick counts as held and takes the heavier blow at the
				// break.
				held.add(x);
				class_243 v = c.method_1020(x.method_73189()).method_18805(1, 0, 1);
				double d = v.method_1033();
				// Swung round the axis, and drawn toward the eye while still far from it.
				class_243 tan = new class_243(-v.field_1350, 0, v.field_1352).method_1029().method_1021(0.2);
				// Beyond 0.6 from the eye, a foe is pulled inward at up to 0.32 a tick on top of
				// the swing; closer in, it is only swung round.
				v = d > 0.6 ? v.method_1029().method_1021(Math.min(0.32, d * 0.12)).method_1019(tan) : tan;
				double lift = x.method_23318() < c.field_1351 + 1.4 ? 0.09 : 0.02;
				x.method_18800(v.field_1352, lift, v.field_1350);
				x.field_6037 = true;
				x.field_6017 = 0.0;
				x.method_6092(new class_1293(V11.effect(class_1294.field_5909), 20, 2));
				// Fires at u 10, 30 and 50, three times in all before the break at 70.
				if (u % 20 == 10) Casts.hurt(l, p, x, 2f, HIT);
				if (u % 4 == 0) Craft.fly(l, class_2398.field_11202, x.method_73189().method_1031(0, x.method_17682() * 0.5, 0),
						new class_243(0, 0.2, 0));
			}
			// The storm's voice: the roar, and a beat later the deep tone under it.
			if (u % 15 == 0) Craft.sound(l, c, class_3417.field_19196, 1.2f, 0.7f);
			if (u % 22 == 5) Craft.sound(l, c, BeastSounds.DEEP_WHIRL.get(), 0.8f, 1.3f);
			// It breaks: everyone near is thrown outward, and those it held take more.
			if (u >= HOLD) {
				for (PowerShape w : whirl) if (w != null) w.method_31472();
				// The break reaches one block past the pull radius, so bystanders just outside are
				// thrown too, for 4.
				for (class_1309 x : Casts.foes(p, c.method_1031(0, 1, 0), r + 1)) {
					Casts.hurt(l, p, x, held.contains(x) ? 6f : 4f, HIT);
					class_243 d = x.method_73189().method_1020(c).method_18805(1, 0, 1);
					Casts.shove(x, d.method_1027() > 0.001 ? d.method_1029().method_1021(0.8) : class_243.field_1353, 0.45);
				}
				// The collapse: bubbles, falling spray, splash and foam.
				Craft.puff(l, class_2398.field_11202, c.method_1031(0, 1.5, 0), 140, 1.4, 0.5);
				for (int k = 0; k < 70; k++) {
					double a = l.field_9229.method_43058() * Math.PI * 2, y = l.field_9229.method_43058() * 4;
					BeastFx.one(l, BeastFx.SPRAY, k % 3 == 0 ? 0xFFFFFF : 0xB8DCF0, 1.6f + l.field_9229.method_43057(),
							c.method_1031(Math.cos(a) * 0.6, y, Math.sin(a) * 0.6),
							new class_243(Math.cos(a) * (0.3 + l.field_9229.method_43058() * 0.35), 0.15 + l.field_9229.method_43058() * 0.25,
									Math.sin(a) * (0.3 + l.field_9229.method_43058() * 0.35)));
				}
				Craft.puff(l, class_2398.field_18306, c.method_1031(0, 3.0, 0), 60, 1.6, 0);
				Craft.puff(l, class_2398.field_11204, c.method_1031(0, 0.6, 0), 12, 1.2, 0.08);
				BeastFx.burst(l, BeastFx.SPRAY, 0xB8DCF0, 1.4f, c.method_1031(0, 0.6, 0), 30, 1.2, 0.3, 0.4);
				BeastFx.burst(l, BeastFx.CHUNK, 0x09, 1.1f, c.method_1031(0, 1.0, 0), 8, 0.6, 0.25, 0.35);
				Craft.quake(l, c, 0.5, r + 1.5, 0.8, 0.45);
				Craft.sound(l, c, class_3417.field_14737, 1.6f, 0.6f);
				Craft.sound(l, c, class_3417.field_14876, 1.2f, 0.7f);
				Craft.sound(l, c, BeastSounds.DEEP_WAVE.get(), 1.0f, 1.2f);
				Area.shake(l, c, 0.3f, 14.0f, 10);
				return true;
			}
			return false;
		});
		return true;
	}

	/**
	 * Three arms rise around you, six ticks apart: one on each side, a little
	 * behind, and one ahead, each angled slightly inward.
	 */
	private static boolean mothersCall(class_3218 l, class_3222 p, class_1799 s) {
		class_243 dir = Casts.flat(p);
		class_243 side = side(dir);
		// offs and back are read together by index: left, right, then centre.
		double[] offs = {-2.2, 2.2, 0.0};
		// How far behind you each arm rises; the centre one comes up ahead.
		double[] back = {0.3, 0.3, -1.2};
		for (int i = 0; i < 3; i++) {
			class_243 base = Casts.floor(l, p.method_73189().method_1020(dir.method_1021(back[i])).method_1019(side.method_1021(offs[i])));
			// Each side arm leans 0.08 per block of offset toward the middle, 0.176 at 2.2.
			class_243 aim = dir.method_1019(side.method_1021(-offs[i] * 0.08)).method_1029();
			// The arms rise on ticks 0, 6 and 12.
			int delay = i * 6;
			float yaw = (float) Math.toDegrees(Math.atan2(-aim.field_1352, aim.field_1350));
			Casts.run(l, t -> {
				if (t < delay) {
					return false;
				}
				Fx.send(l, Fx.Kind.RUPTURE, base, class_243.field_1353, 0.8f, 0);
				sound(l, base, BeastSounds.DEEP_GEYSER.get(), 0.7f, 1.4f);
				MotherArm.rise(l, p, base, yaw);
				return true;
			});
		}
		l.method_8396(null, p.method_24515(), WeaponSounds.CALL.get(), class_3419.field_15248, 1.3f, 1f);
		l.method_8396(null, p.method_24515(), BeastSounds.DEEP_GROAN.get(), class_3419.field_15248, 0.6f, 1.3f);
		return true;
	}

	private static void sound(class_3218 l, class_243 at, class_3414 s, float vol, float pitch) {
		// A null player sends the sound to everyone near, the caster included.
		l.method_43128(null, at.field_1352, at.field_1351, at.field_1350, s, class_3419.field_15248, vol, pitch);
	}
}
