/*
 * Registers the "bestiary" command tree on a Brigadier dispatcher, with a single permission
 * predicate at the root, as a set of developer tools for creatures, effects and generated
 * structures. Most leaves collect entities of one class in a box around the command source and
 * hand each an argument, or go through each(), which applies a consumer to every SkarrnEntity
 * within 48 blocks and reports how many it touched. Other leaves build structures at the source
 * (arena, lair), locate them (find, beasts), or cast abilities for the player or a fake player.
 * Each executor returns a count or 1/0, which Brigadier hands back as the command result.
 */
package dev.jonas.skarrn;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.FightLog;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.entity.ai.DeerBehaviorGoal;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.world.grand.Grand;
import dev.jonas.skarrn.world.grand.Volcano;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2564;
import net.minecraft.class_5250;

/** /bestiary act <action> | arena [r] | fight | bolt <kind> <colour> <pos> | find <boss> | ... */
public final class SkarrnCommands {
	/**
	 * Everything here is static, so the class is never instantiated.
	 */
	private SkarrnCommands() {}

	/**
	 * Sets the shared static FightLog.on flag; switching off also calls FightLog.closeAll, while
	 * switching on opens nothing here. The result is always 1.
	 */
	private static int fightlog(CommandContext<class_2168> c, boolean on) {
		FightLog.on = on;
		if (!on) FightLog.closeAll();
		c.getSource().method_9226(() -> class_2561.method_43470("fight log " + (on ? "on" : "off")), false);
		return 1;
	}

	/**
	 * The requires predicate sits on the root literal, so it covers every branch and no sub-branch
	 * repeats it. Suggestions are only hints: word arguments such as action, mood, key, boss and
	 * kind accept any word, so each executor deals with unknown values itself.
	 */
	public static void register(CommandDispatcher<class_2168> d) {
		d.register(class_2170.method_9247("bestiary").requires(s -> V11.perm(s, 2))
			.then(class_2170.method_9247("act")
				.then(class_2170.method_9244("action", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9264(
						Arrays.stream(SkarrnAction.values()).map(a -> a.name().toLowerCase(Locale.ROOT)), b))
					.executes(SkarrnCommands::act)))
			.then(class_2170.method_9247("bolt")
				.then(class_2170.method_9244("kind", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9253(new String[] {"ground", "cloud", "crawl"}, b))
					.then(class_2170.method_9244("colour", StringArgumentType.word())
						.suggests((c, b) -> class_2172.method_9253(new String[] {"white", "violet", "red", "green", "natural"}, b))
						.then(class_2170.method_9244("pos", net.minecraft.class_2277.method_9737())
							.executes(c -> {
					// Test the bolts: "ground" drops a real lightning strike at the point; "cloud" and
					// "crawl" play the skyfire fx from the source towards the point.
					String kind = StringArgumentType.getString(c, "kind");
					// Colour is a free word. Anything outside the four names gives ci = -1 below,
					// which behaves exactly like "natural".
					String col = StringArgumentType.getString(c, "colour");
					net.minecraft.class_243 at = net.minecraft.class_2277.method_9736(c, "pos");
					net.minecraft.class_3218 l = c.getSource().method_9225();
					// Only the four named colours get the "skyfire:" name; "natural" stays a plain bolt.
					int ci = java.util.Arrays.asList("white", "violet", "red", "green").indexOf(col);
					// When the source has no entity, for example the server console, near falls
					// back to at, so the fx start point and target point are the same.
					net.minecraft.class_243 near = c.getSource().method_9228() != null
						? c.getSource().method_9228().method_73189() : at;
					// Only the exact word "ground" spawns an entity. Every other kind,
					// misspellings included, takes the fx branch, and only "crawl" gets 2.0F
					// instead of 1.0F.
					if (kind.equals("ground")) {
						net.minecraft.class_1538 bolt =
							net.minecraft.class_1299.field_6112.method_5883(l, net.minecraft.class_3730.field_16471);
						bolt.method_29495(at);
						// A ground bolt with ci = -1 keeps its default name.
						if (ci >= 0) bolt.method_5665(net.minecraft.class_2561.method_43470("skyfire:" + col));
						l.method_8649(bolt);
					} else {
						// Math.max keeps the index non-negative. For example, "natural" gives ci
						// -1 and plays index 0, the same index "white" uses.
						BeastFx.one(l, BeastFx.SKYFIRE, Math.max(0, ci), kind.equals("crawl") ? 2.0F : 1.0F, near, at.method_1020(near));
					}
					return 1;
				})))))
			// Drive nearby moor snakes through an act by hand; act 0 gives them their AI back.
			.then(class_2170.method_9247("snake")
				.then(class_2170.method_9244("act", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 5))
					.executes(c -> {
					// Act 0 passes false to method_5977 and any other act passes true. The "ai on"
					// branch also passes false, so acts 1-5 run with the snake's own AI off and
					// act 0 hands control back.
					int a = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "act");
					// The box comes from the source position with dimensions 40, 20, 40. The toad,
					// wolfmode, owl, knock and howl branches use the same box, while troll uses
					// 60, 20, 60.
					java.util.List<dev.jonas.skarrn.beasts.MoorSnake> near = c.getSource().method_9225().method_18467(
						dev.jonas.skarrn.beasts.MoorSnake.class, net.minecraft.class_238.method_30048(c.getSource().method_9222(), 40, 20, 40));
					near.forEach(sn -> { sn.method_5977(a != 0); sn.act(a); });
					// The result is the number of snakes found. It is 0, with no chat message,
					// when none are in the box.
					return near.size();
				})))
			// Start act 0-3 on every moor toad nearby.
			.then(class_2170.method_9247("toad")
				.then(class_2170.method_9244("act", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 3))
					.executes(c -> {
					int a = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "act");
					java.util.List<dev.jonas.skarrn.beasts.MoorToad> near = c.getSource().method_9225().method_18467(
						dev.jonas.skarrn.beasts.MoorToad.class, net.minecraft.class_238.method_30048(c.getSource().method_9222(), 40, 20, 40));
					near.forEach(t -> t.start(a));
					// Of the per-species branches, only this one reports back in chat. For
					// example, three toads given act 2 print "3 toads -> 2".
					c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470(near.size() + " toads -> " + a), false);
					return near.size();
				})))
			// Put nearby frost wolves into dev mode 0-5.
			.then(class_2170.method_9247("wolfmode")
				.then(class_2170.method_9244("mode", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 5))
					.executes(c -> {
					// The argument type limits mode to 0-5 before the executor runs, so devMode
					// never sees another value from here.
					int md = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "mode");
					java.util.List<dev.jonas.skarrn.beasts.FrostWolf> near = c.getSource().method_9225().method_18467(
						dev.jonas.skarrn.beasts.FrostWolf.class, net.minecraft.class_238.method_30048(c.getSource().method_9222(), 40, 20, 40));
					near.forEach(w -> w.devMode(md));
					return near.size();
				})))
			// Hand a named dev act to every troll nearby.
			.then(class_2170.method_9247("troll")
				.then(class_2170.method_9244("act", StringArgumentType.word())
					.executes(c -> {
					String act = StringArgumentType.getString(c, "act");
					// The act word is not checked against any list here. Every troll in the wider
					// box receives it verbatim.
					java.util.List<dev.jonas.skarrn.folk.Troll> near = c.getSource().method_9225().method_18467(
						dev.jonas.skarrn.folk.Troll.class, net.minecraft.class_238.method_30048(c.getSource().method_9222(), 60, 20, 60));
					near.forEach(t -> t.dev(act));
					return near.size();
				})))
			// Put nearby eagle owls into dev state -1..5.
			.then(class_2170.method_9247("owl")
				.then(class_2170.method_9244("state", com.mojang.brigadier.arguments.IntegerArgumentType.integer(-1, 5))
					.executes(c -> {
					// The argument type allows -1 as well as 0-5, so -1 is a valid state to pass
					// to dev.
					int st = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "state");
					java.util.List<dev.jonas.skarrn.beasts.EagleOwl> near = c.getSource().method_9225().method_18467(
						dev.jonas.skarrn.beasts.EagleOwl.class, net.minecraft.class_238.method_30048(c.getSource().method_9222(), 40, 20, 40));
					near.forEach(o -> o.dev(st));
					return near.size();
				})))
			// Make the kobolds nearby knock now.
			.then(class_2170.method_9247("knock")
				.executes(c -> {
					java.util.List<dev.jonas.skarrn.folk.Kobold> near = c.getSource().method_9225().method_18467(
						dev.jonas.skarrn.folk.Kobold.class, net.minecraft.class_238.method_30048(c.getSource().method_9222(), 40, 20, 40));
					// Only a public flag is set on each kobold. The knock itself is left to Kobold
					// code.
					near.forEach(k -> k.knockNow = true);
					return near.size();
				}))
			// Make the nearest frost wolf howl now.
			.then(class_2170.method_9247("howl")
				.executes(c -> {
					// Picks the single wolf nearest the source coordinates inside the box. A null
					// result leaves the world untouched and the command returns 0.
					dev.jonas.skarrn.beasts.FrostWolf w = c.getSource().method_9225().method_64391(dev.jonas.skarrn.beasts.FrostWolf.class,
						net.minecraft.class_4051.method_36626(), null,
						c.getSource().method_9222().field_1352, c.getSource().method_9222().field_1351, c.getSource().method_9222().field_1350,
						net.minecraft.class_238.method_30048(c.getSource().method_9222(), 40, 20, 40));
					if (w != null) w.howlNow();
					return w != null ? 1 : 0;
				}))
			.then(class_2170.method_9247("run").then(class_2170.method_9247("trot")
				.executes(c -> run(c, 1))).then(class_2170.method_9247("gallop").executes(c -> run(c, 2))))
			.then(class_2170.method_9247("mood")
				.then(class_2170.method_9244("mood", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9264(
						Arrays.stream(DeerBehaviorGoal.Mood.values()).map(m -> m.name().toLowerCase(Locale.ROOT)), b))
					.executes(c -> {
					// The typed word is upper-cased with Locale.ROOT, so the lower-case
					// suggestions match the constant names.
					DeerBehaviorGoal.Mood m = DeerBehaviorGoal.Mood.valueOf(
						StringArgumentType.getString(c, "mood").toUpperCase(Locale.ROOT));
					return each(c, e -> {
						// For each entity, AI is switched on the same way "ai on" does it, then
						// any running action is cleared, and only then is the mood set.
						e.method_5977(false);
						// Clear any running action before switching mood.
						e.startAction(SkarrnAction.NONE, 0);
						e.behavior.setMood(m);
					}, "mood " + m.name().toLowerCase(Locale.ROOT));
				})))
			.then(class_2170.method_9247("arena").executes(c -> arena(c, 31))
				.then(class_2170.method_9244("radius", IntegerArgumentType.integer(8, 64))
					.executes(c -> arena(c, IntegerArgumentType.getInteger(c, "radius")))))
			.then(class_2170.method_9247("fightlog").then(class_2170.method_9247("on").executes(c -> fightlog(c, true)))
				.then(class_2170.method_9247("off").executes(c -> fightlog(c, false))))
			.then(class_2170.method_9247("fight").executes(c -> {
				// The player is read once and becomes the method_5980 target of every nearby
				// Skarrn. The "calm" branch clears that target by passing null.
				net.minecraft.class_3222 p = c.getSource().method_9207();
				return each(c, e -> { e.method_5977(false); e.method_5980(p); }, "fight");
			}))
			.then(class_2170.method_9247("hp").then(class_2170.method_9244("percent",
					IntegerArgumentType.integer(1, 100)).executes(c -> {
				int pc = IntegerArgumentType.getInteger(c, "percent");
				// Health is set to max times pc over 100 in float arithmetic, so fractions
				// survive. For example, max 30 at 33 percent gives 990 / 100f = 9.9.
				return each(c, e -> e.method_6033(e.method_6063() * pc / 100f), "hp " + pc + "%");
			})))
			// Force variant <n> (0-9) on one effect family: /bestiary variant <effect> <n>.
			.then(class_2170.method_9247("variant")
				.then(class_2170.method_9244("effect", StringArgumentType.word())
					.then(class_2170.method_9244("n", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 9))
						.executes(c -> {
					String fx = StringArgumentType.getString(c, "effect");
					int n = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "n");
					// Any word is accepted as the effect name. Only n is range-checked, to 0-9, by
					// its argument type.
					dev.jonas.skarrn.fx.Variants.set(fx, n);
					c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470(fx + " variant " + n), false);
					return 1;
				}))))
			// Locate a boss's lair and report it with a click-to-teleport link.
			.then(class_2170.method_9247("find")
				.then(class_2170.method_9244("boss", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9253(new String[] {"ember", "ice", "sand", "deep", "swamp", "clearing"}, b))
					.executes(c -> find(c, StringArgumentType.getString(c, "boss")))))
			// Build a beast lair here: sand | ice | ember | deep | swamp.
			.then(class_2170.method_9247("lair")
				.then(class_2170.method_9244("kind", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9253(new String[] {"sand", "ice", "ember", "deep", "swamp"}, b))
					.executes(c -> {
					String kind = StringArgumentType.getString(c, "kind");
					net.minecraft.class_3218 level = c.getSource().method_9225();
					net.minecraft.class_2338 at = net.minecraft.class_2338.method_49638(c.getSource().method_9222());
					switch (kind) {
						case "ember" -> Volcano.raise(level, at);
						case "sand", "ice", "deep", "swamp" -> {
							// The chain maps sand to sand_grotto, ice to glacier_hall and swamp to
							// swamp_hollow. Deep is the one case left and gets sunken_temple.
							// These ids differ from the structure ids that find searches for.
							String id = kind.equals("sand") ? "sand_grotto" : kind.equals("ice") ? "glacier_hall"
								: kind.equals("swamp") ? "swamp_hollow" : "sunken_temple";
							// The build uses the level's own random source, field_9229, which
							// arena also draws its seed from.
							Grand.build(id, level, level.field_9229, at);
						}
						// An unknown kind returns 0 before any block is touched and without a
						// message.
						default -> { return 0; }
					}
					// The second argument here is true, as in arena, while the other feedback
					// calls in this tree pass false.
					c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("Lair " + kind + " at " + at.method_23854()), true);
					return 1;
				})))
			// Cast one of the executing player's abilities right now: primary | secondary | use | sneak.
			// "blow" instead makes the player strike the nearest living thing within 12 blocks.
			.then(class_2170.method_9247("cast")
				.then(class_2170.method_9244("key", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9253(new String[] {"primary", "secondary", "use", "sneak", "blow"}, b))
					.executes(c -> {
					// "blow" is tested before Key.valueOf, so it works without any matching Key
					// constant.
					if (StringArgumentType.getString(c, "key").equals("blow")) {
						net.minecraft.class_3222 p = c.getSource().method_9207();
						// The search area is the player's bounding box grown by 12 on each side,
						// so reach is measured from the box edges rather than the feet.
						net.minecraft.class_1309 x = V11.nearest(p.method_51469(), net.minecraft.class_1309.class,
							net.minecraft.class_4051.method_36625().method_36627(), p,
							p.method_23317(), p.method_23318(), p.method_23321(), p.method_5829().method_1014(12));
						if (x == null) return 0;
						p.method_7350();
						p.method_7324(x);
						return 1;
					}
					dev.jonas.skarrn.ability.Abilities.Key k;
					// The word is upper-cased before lookup. An unknown word sends an error and
					// returns 0 instead of letting the exception escape.
					try { k = dev.jonas.skarrn.ability.Abilities.Key.valueOf(StringArgumentType.getString(c, "key").toUpperCase(Locale.ROOT)); }
					catch (IllegalArgumentException ex) {
						c.getSource().method_9213(net.minecraft.class_2561.method_43470("Unknown key " + StringArgumentType.getString(c, "key")));
						return 0;
					}
					// The boolean from castNow drives both the feedback and the result. A sneak
					// cast that fires prints "cast SNEAK: true" and returns 1.
					boolean went = dev.jonas.skarrn.ability.Abilities.castNow(c.getSource().method_9207(), k);
					c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("cast " + k + ": " + went), false);
					return went ? 1 : 0;
				})))
			// Cast with no player wearing the item: a fake player at the source's position and facing
			// holds <item> in the main hand, has that item's cooldown group cleared, and casts <key>.
			.then(class_2170.method_9247("demo")
				.then(class_2170.method_9244("key", StringArgumentType.word())
					.then(class_2170.method_9244("item", net.minecraft.class_2232.method_9441())
						.executes(c -> {
					// The key is parsed before the world is touched, so an unknown key creates no
					// fake player and changes nothing.
					dev.jonas.skarrn.ability.Abilities.Key k;
					try { k = dev.jonas.skarrn.ability.Abilities.Key.valueOf(StringArgumentType.getString(c, "key").toUpperCase(Locale.ROOT)); }
					catch (IllegalArgumentException ex) {
						c.getSource().method_9213(net.minecraft.class_2561.method_43470("Unknown key " + StringArgumentType.getString(c, "key")));
						return 0;
					}
					net.minecraft.class_3218 level = c.getSource().method_9225();
					// Fixed profile for the demo fake player.
					FakePlayer fake = dev.jonas.skarrn.neo.neoforge.common.util.FakePlayerFactory.get(
						level, new com.mojang.authlib.GameProfile(java.util.UUID.fromString("5c1e7a2b-0d3f-4e8a-9b6c-2f4a8d1e7c30"), "[Bestiary demo]"));
					net.minecraft.class_243 pos = c.getSource().method_9222();
					net.minecraft.class_241 rot = c.getSource().method_9210();
					// The position and both rotation angles come from the source. The same yaw is
					// passed again on its own to method_5847 on the next line.
					fake.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, rot.field_1342, rot.field_1343);
					fake.method_5847(rot.field_1342);
					net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178
						.method_63535(net.minecraft.class_2232.method_9443(c, "item"));
					// The main hand gets a new stack of the chosen item, created fresh on every
					// run.
					fake.method_6122(net.minecraft.class_1268.field_5808, new net.minecraft.class_1799(item));
					// Clearing that group before casting means any cooldown still recorded on this
					// fake player for it cannot stop the cast.
					fake.method_7357().method_7900(V11.group(item));
					// The flag is set on every run: true only for SNEAK and false for every other
					// key, so it always matches the key of this run.
					fake.method_5660(k == dev.jonas.skarrn.ability.Abilities.Key.SNEAK);
					// No chat feedback is sent. Only the 1/0 result shows whether castNow went.
					boolean went = dev.jonas.skarrn.ability.Abilities.castNow(fake, k);
					return went ? 1 : 0;
				}))))
			// Teleport to a named room of a lighting tour; an unknown room lists the tour's rooms.
			.then(class_2170.method_9247("tour")
				.then(class_2170.method_9244("place", StringArgumentType.word())
					.then(class_2170.method_9244("room", StringArgumentType.word())
						.executes(c -> {
					// TOUR maps a place to a map of room names and positions. An unknown place
					// returns 0 silently, while an unknown room lists the valid ones.
					var t = dev.jonas.skarrn.world.grand.Lights.TOUR.get(StringArgumentType.getString(c, "place"));
					if (t == null) return 0;
					var at = t.get(StringArgumentType.getString(c, "room"));
					if (at == null) { c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("rooms: " + t.keySet()), false); return 0; }
					net.minecraft.class_3222 p = c.getSource().method_9207();
					// The player lands at the block centre in x and z and 0.2 above the stored y.
					// For example, a room at (10, 64, -3) puts the player at (10.5, 64.2, -2.5).
					p.method_5859(at.method_10263() + 0.5, at.method_10264() + 0.2, at.method_10260() + 0.5);
					c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("at " + at.method_23854()), false);
					return 1;
				}))))
			// Place a cracked ward at the player's feet as if the player had placed it.
			.then(class_2170.method_9247("ward")
				.executes(c -> {
					net.minecraft.class_3222 p = c.getSource().method_9207();
					// at is the block position of the player's feet, so the ward replaces whatever
					// state is there.
					net.minecraft.class_2338 at = p.method_24515();
					net.minecraft.class_2680 st = dev.jonas.skarrn.beasts.CrackedWard.BLOCK.get().method_9564();
					// The state is set first so that the follow-up call on its block sees the
					// block already in place. That call gets the player and a new ward item stack
					// as placer and item.
					p.method_51469().method_8501(at, st);
					st.method_26204().method_9567(p.method_51469(), at, st, p,
						new net.minecraft.class_1799(dev.jonas.skarrn.beasts.CrackedWard.ITEM.get()));
					return 1;
				}))
			// Report where each of the five beasts is right now and where its lair lies.
			.then(class_2170.method_9247("beasts")
				.executes(c -> {
					net.minecraft.class_3218 lv = c.getSource().method_9225();
					// The five beast names are fixed, and the report prints one line per beast in
					// this order.
					for (String n : new String[]{"sand_maw", "ice_colossus", "ember_heart", "deep_mother", "trap_crown"}) {
						java.util.UUID id = Beasts.Ledger.one(lv, n);
						// one is null either when no id is recorded or when the lookup by that id
						// returns nothing.
						net.minecraft.class_1297 one = id == null ? null : lv.method_66347(id);
						net.minecraft.class_2338 den = Beasts.Ledger.den(lv, n);
						// The ember heart's lair falls back to the volcano.
						if (den == null && n.equals("ember_heart")) den = Volcano.where(lv);
						// back is divided by 24000, the ticks in a Minecraft day, and then 1 is
						// added. For example, 30000 gives 1 + 1 = 2 day(s), and 100 gives 0 + 1 =
						// 1, so any positive wait shows at least one day.
						long back = Beasts.Ledger.untilBack(lv, n);
						// The status checks run in priority order: a present entity first, then a
						// pending return, then a recorded id, then "not met yet".
						String st = one != null
							? "here now at " + one.method_24515().method_23854()
							: back > 0 ? "slain; another comes in " + (back / 24000 + 1) + " day(s)"
								: id != null ? "about somewhere unloaded" : "not met yet";
						String place = den != null ? "lair at " + den.method_23854()
							: "no lair found yet (/bestiary find "
								+ switch (n) { case "sand_maw" -> "sand"; case "ice_colossus" -> "ice";
									case "ember_heart" -> "ember"; case "deep_mother" -> "deep"; default -> "swamp"; } + ")";
						c.getSource().method_9226(() -> net.minecraft.class_2561.method_43470(n + ": " + st + "; " + place), false);
					}
					return 1;
				}))
			.then(class_2170.method_9247("calm").executes(c -> each(c, e -> e.method_5980(null), "calm")))
			.then(class_2170.method_9247("attack")
				.then(class_2170.method_9244("name", StringArgumentType.word())
					.suggests((c, b) -> class_2172.method_9265(
						List.of("sweep", "hoof", "stomp", "kick", "gore", "discharge", "charge", "bolt", "spears"), b))
					.executes(c -> {
						// The attack name is not checked against the suggested list. Whatever word
						// is typed goes to combat.force and into the label.
						net.minecraft.class_3222 p = c.getSource().method_9207();
						String n = StringArgumentType.getString(c, "name");
						// For each entity the order is AI on, target the player, then force the
						// named attack.
						return each(c, e -> { e.method_5977(false); e.method_5980(p); e.combat.force(n); }, n);
					})))
			.then(class_2170.method_9247("ai").then(class_2170.method_9247("on").executes(c -> each(c, e -> e.method_5977(false), "AI on")))
				.then(class_2170.method_9247("off").executes(c -> each(c, e -> e.method_5977(true), "AI off")))));
	}

	/** Build a burnt clearing here and report its seed. */
	private static int arena(CommandContext<class_2168> c, int radius) throws CommandSyntaxException {
		// The result is the number of blocks changed, so a clearing that changes nothing returns
		// 0.
		net.minecraft.class_2168 src = c.getSource();
		net.minecraft.class_3218 sl = src.method_9225();
		// The centre is the ground under the player, the top ground block the clearing levels toward.
		net.minecraft.class_2338 center = net.minecraft.class_2338.method_49638(src.method_9222()).method_10074();
		// The seed is drawn from the level's random in the range 0 to 2^20 - 1, that is 0 to
		// 1048575, and shown in the message.
		long seed = sl.field_9229.method_43048(1 << 20);
		// The changed-block count from BurntClearing.build becomes both a message argument and the
		// command result.
		int changed = dev.jonas.skarrn.world.BurntClearing.build(
			sl, center, radius, seed, net.minecraft.class_3341.method_14665());
		// This is a translatable message that takes radius, seed and changed as its three
		// arguments, in that order.
		src.method_9226(() -> net.minecraft.class_2561.method_43469(
			"commands.skarrn.clearing", radius, seed, changed), true);
		return changed;
	}

	private static int act(CommandContext<class_2168> c) {
		// The name is upper-cased before valueOf, and that upper-cased form is what the error
		// message shows.
		String name = StringArgumentType.getString(c, "action").toUpperCase(Locale.ROOT);
		SkarrnAction a;
		try { a = SkarrnAction.valueOf(name); }
		catch (IllegalArgumentException ex) {
			c.getSource().method_9213(net.minecraft.class_2561.method_43469("commands.skarrn.unknown_action", name));
			return 0;
		}
		// Each Skarrn plays the action with a last argument of 0. The label is the lower-case
		// action name.
		return each(c, e -> DeerBehaviorGoal.play(e, a, 0), a.name().toLowerCase(Locale.ROOT));
	}

	private static int run(CommandContext<class_2168> c, int gait) {
		// Trot (1) or gallop (2), with the AI switched back on.
		return each(c, e -> { e.method_5977(false); e.behavior.forceRun(gait); },
			gait == 2 ? "gallop" : "trot");
	}

	/**
	 * The box starts as a zero-size box at the source position and grows by 48 each way, giving a
	 * 96-block cube. The consumer runs once per entity in list order. An empty list still reports
	 * a line such as "calm: 0 Skarrn" and returns 0.
	 */
	private static int each(CommandContext<class_2168> c, java.util.function.Consumer<SkarrnEntity> f, String what) {
		net.minecraft.class_2168 src = c.getSource();
		List<SkarrnEntity> list = src.method_9225().method_18467(SkarrnEntity.class,
			new net.minecraft.class_238(src.method_9222(), src.method_9222()).method_1014(48));
		list.forEach(f);
		src.method_9226(() -> net.minecraft.class_2561.method_43470(what + ": " + list.size() + " Skarrn"), false);
		return list.size();
	}

	private static int find(CommandContext<class_2168> c, String boss) {
		net.minecraft.class_3218 level = c.getSource().method_9225();
		net.minecraft.class_2338 from = net.minecraft.class_2338.method_49638(c.getSource().method_9222());
		net.minecraft.class_2338 at;
		if (boss.equals("ember")) {
			// For ember, the position comes from Volcano.ensure near the source, and Volcano.where
			// is used only when that gives null.
			at = Volcano.ensure(level, from);
			if (at == null) at = Volcano.where(level);
		} else {
			// An unknown boss word maps to null and returns 0 without any message, unlike the
			// later "No ... lair found" error.
			String id = switch (boss) {
				case "sand" -> "sand_maw_grotto";
				case "ice" -> "ice_colossus_hall";
				case "deep" -> "deep_mother_temple";
				case "swamp" -> "trap_crown_hollow";
				case "clearing" -> "burnt_clearing";
				default -> null;
			};
			if (id == null) return 0;
			// The key names the id under the "bestiary" namespace in the registry given by
			// field_41246, and the holder lookup is empty when nothing is registered under it.
			var key = net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41246,
				net.minecraft.class_2960.method_60655("bestiary", id));
			var holder = level.method_30349().method_30530(net.minecraft.class_7924.field_41246).method_46746(key);
			// Without a holder the search is skipped. Otherwise it searches outward from the
			// source block with 100 and false, and the first element of the pair it returns is the
			// position used.
			var hit = holder.isEmpty() ? null : level.method_14178().method_12129().method_12103(level,
				net.minecraft.class_6885.method_40246(holder.get()), from, 100, false);
			at = hit == null ? null : hit.getFirst();
		}
		if (at == null) {
			c.getSource().method_9213(net.minecraft.class_2561.method_43470("No " + boss + " lair found (or its beast is gone)"));
			return 0;
		}
		net.minecraft.class_2338 p = at;
		// The distance is the square root of the squared block distance, truncated to int. For
		// example, offsets of 300 and 400 give 250000 squared and report 500 blocks.
		int dist = (int) Math.sqrt(p.method_10262(from));
		// Bracketed green coordinates that run /tp when clicked.
		class_5250 tp = class_2564.method_10885(class_2561.method_43470(p.method_10263() + " ~ " + p.method_10260()))
			.method_27694(st -> st.method_10977(class_124.field_1060)
				.method_10958(new class_2558.class_10610("/tp @s " + p.method_10263() + " ~ " + p.method_10260())));
		// The message reads like "sand: [x ~ z] (500 blocks)". Clicking runs /tp with ~ as y, so
		// the player keeps their current height.
		c.getSource().method_9226(() -> class_2561.method_43470(boss + ": ").method_10852(tp)
			.method_27693(" (" + dist + " blocks)"), false);
		// Success only means a position was found and reported. No teleport happens until the link
		// is clicked.
		return 1;
	}
}
