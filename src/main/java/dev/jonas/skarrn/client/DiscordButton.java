package dev.jonas.skarrn.client;

import dev.jonas.skarrn.VaskarPrefs;
import dev.jonas.skarrn.neo.client.Gui;
import dev.jonas.skarrn.telemetry.Telemetry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import org.slf4j.LoggerFactory;

/**
 * A pause-menu button that plays short animated sketches around its own label.
 */
final class DiscordButton extends class_4185 {
	/**
	 * The word each Show starts with; Stage compares against it and sheet() draws with it.
	 */
	static final String WORD = "Discord";
	/**
	 * Indices into this array are what Show.order holds, what the "vaskars.sketch" property pins
	 * and what sheet() takes as its plot. Reordering it changes all three.
	 */
	static final String[] PLOTS = { "skarrn", "sandmaw", "colossus", "trapcrown", "deepmother", "emberheart" };

	/** State for one kind of button: its word, its colour and its stats. */
	static final class Show {
		final String kind;
		final int color;
		String word;
		long openedAt;
		long seed;
		/**
		 * -1 matches no run index, so the first run of an opening past its halfway point is
		 * counted.
		 */
		long seen = -1;
		/**
		 * A permutation of PLOTS indices, filled by restart(). Until then it is all zeros, so
		 * every run plays PLOTS[0].
		 */
		final int[] order = new int[PLOTS.length];
		/**
		 * These start with real names so clicked() can report something before any sketch has
		 * played.
		 */
		String current = PLOTS[0];
		String variant = PLOTS[0] + "_0";
		boolean hovered;

		Show(final String kind, final String word, final int color) {
			this.kind = kind;
			this.color = color;
			this.word = word;
		}

		void restart() {
			this.openedAt = class_156.method_658();
			// A new seed per opening. Everything random in the sketches derives from it, so frames
			// within one opening stay consistent.
			this.seed = new Random().nextLong();
			// Each opening shuffles the plots into a new order.
			final Random r = new Random(this.seed);
			for (var i = 0; i < this.order.length; i++) this.order[i] = i;
			// Words other than Discord swap the disco plot for the rain one.
			if (!this.word.equals("Discord"))
				for (var i = 0; i < this.order.length; i++)
					if (PLOTS[this.order[i]].equals("disco")) this.order[i] = Arrays.asList(PLOTS).indexOf("rain");
			// Fisher–Yates shuffle: j is drawn from 0..i inclusive, which gives every order the
			// same chance.
			for (var i = this.order.length - 1; i > 0; i--) {
				var j = r.nextInt(i + 1);
				var s = this.order[i];
				this.order[i] = this.order[j];
				this.order[j] = s;
			}
			// Reset so each opening reports its sketches and its first hover again.
			this.seen = -1;
			this.hovered = false;
		}

		void clicked() {
			Telemetry.count("community." + this.kind + "_sketch.clicked." + this.current);
			Telemetry.count("community." + this.kind + "_ending.clicked." + this.variant);
			// Whole seconds, rounded down: 2999 ms gives 2 and lands in "0_3s", 3000 ms lands in
			// "3_10s".
			final var s = (class_156.method_658() - this.openedAt) / 1000;
			Telemetry.count("community." + this.kind + "_pause_after." + (s < 3 ? "0_3s" : s < 10 ? "3_10s" : s < 30 ? "10_30s" : "30s_plus"));
		}
	}

	/** The default show, for the Discord button. */
	static final Show DISCORD = new Show("discord", WORD, 0xFFB4C0FF);
	/** The show for the donate button. */
	static final Show DONATE = new Show("donate", "Donate", 0xFFFFD84A);
	
	private final Show show;

	/**
	 * Static, so one failure turns the sketches off for every button, for the rest of the process.
	 */
	private static boolean broken;

	DiscordButton(final int x, final int y, final int w, final int h, final class_2561 txt, final class_4185.class_4241 cb) {
		this(DISCORD, x, y, w, h, txt, cb);
	}

	DiscordButton(final Show show, final int x, final int y, final int w, final int h, final class_2561 txt, final class_4185.class_4241 cb) {
		super(x, y, w, h, txt, cb, field_40754);
		this.show = show;
	}

	static void restart() {
		DISCORD.restart();
		DONATE.restart();
	}

	static void clicked() {
		DISCORD.clicked();
	}

	@Override
	protected void method_75752(final class_332 g, final int mx, final int my, final float pt) {
		if (broken || !VaskarPrefs.on("pause_buttons_shows")) { // kill switch: plain old button
			this.method_75794(g);
			this.method_75793(g.method_75787(this, class_332.class_12228.field_63850));
			return;
		}

		// Draw the button without its label; the sketch draws the word itself.
		final var txt = this.method_25369();
		this.method_25355(class_2561.method_43473());
		this.method_75794(g);
		this.method_75793(g.method_75787(this, class_332.class_12228.field_63850));
		// The label is put back straight away, so only this draw call sees the empty text.
		this.method_25355(txt);
		
		// The scissor box starts 2 px inside the sides and 11 px above the button, leaving room
		// for figures and flying letters above it. hi() keeps heights within that room.
		final var clip = this.method_46426() + 2;
		g.method_44379(clip, this.method_46427() - 11, this.method_46426() + this.method_25368() - 2, this.method_46427() + this.method_25364() - 1);
		try {
			// Time since the menu opened; each plot lasts Stage.LENGTH ms.
			new Stage(this.show, g, class_310.method_1551().field_1772,
					this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(),
					class_156.method_658() - this.show.openedAt, this.method_25367()).play(); 
		} catch (final RuntimeException | LinkageError | StackOverflowError e) {
			// A sketch that cannot be drawn must never take the menu with it: one log line,
			// then a plain button from now on.
			broken = true;
			// Also turns the preference off, so the check at the top of this method takes over as
			// well.
			VaskarPrefs.set("pause_buttons_shows", false);
			LoggerFactory.getLogger("bestiary").warn("The pause menu buttons' sketches failed and are switched off for good", e);
		} finally {
			// Popped in finally so a failed sketch cannot leave clipping on for the rest of the
			// screen.
			g.method_44380();
		}

		// If the sketch broke, draw the plain button over it.
		if (broken) {
			// Covers whatever part of the sketch was drawn before it failed.
			this.method_75794(g);
			this.method_75793(g.method_75787(this, class_332.class_12228.field_63850));
		} else if (this.method_49606() && !this.show.hovered) {
			this.show.hovered = true;
			Telemetry.count("community." + this.show.kind + "_hovered.pause_menu");
		}
	}

	/**
	 * Draws one plot with a fixed ending at a fixed point in time, on a 100x20 card.
	 */
	static void sheet(final class_332 g, final int x, final int y, final int plot, final int end, final float t) {
		// Identity order, so plot indexes PLOTS directly for plot 0..5. The fixed seed makes each
		// sheet draw the same variations.
		final var s = new Show("sheet", WORD, 0xFFB4C0FF);
		for (var i = 0; i < s.order.length; i++) s.order[i] = i;
		s.seed = 7;
		g.method_25294(x, y, x + 100, y + 20, 0xFF6E6E6E);
		g.method_73198(x, y, 100, 20, 0xFF000000);
		System.setProperty("vaskars.ending", String.valueOf(end));
		// Time is chosen to land on the wanted plot and moment: plot 2 at t 0.5 gives 25000 ms,
		// which is run 2, halfway through.
		new Stage(s, g, class_310.method_1551().field_1772, x, y, 100, 20, (long) (plot * Stage.LENGTH + t * Stage.LENGTH), false).play();
		System.clearProperty("vaskars.ending");
	}

	static final class Stage {

		/** What a figure is doing. */
		enum Pose {
			STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY,
			WALK_CARRY, RUN_CARRY, CHEER, STRIKE, CLIMB, PAINT, FALL, LIE, KICK, HOP
		}

		/** What a figure holds. */
		enum Item {
			NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW
		}

		/** How long one plot takes, in ms. */
		static final int LENGTH = 10000;
		private static final int OUTLINE = 0xFF1E1820;
		private static final int SPARK = 0xFFFFE066;
		private static final int FIRE = 0xFFFF8A2A;
		private static final int WHITE = 0xFFFFFFFF;
		private static final int WOOD = 0xFF8A5A2B;
		private static final int STEEL = 0xFFC8CCD4;
		private static final int RED = 0xFFD8402A;
		private static final int GLOW = 0xFF7FE8FF;
		private static final int BLACK = 0xFF15151A;
		private static final int GOLD = 0xFFFFD84A;
		private static final int BLOOD = 0xFF8A1010;
		private static final int SOOT = 0xFF3A3434;
		private static final int[] PAINT = { 0xFF7C86FF, 0xFFFF6E9A, 0xFFFFD84A, 0xFF5CE0A0, 0xFF59C8FF, 0xFFC77DFF, 0xFFFF9A3C };

		final class_332 g;
		final class_327 font;
		/**
		 * gy is the ground line, 2 px above the button's bottom edge.
		 */
		final int x0, y0, w, h, gy, left, right;
		/** The top of the text line. */
		int top;
		private final int centre;
		final long ms;
		final boolean hover;
		final int n;
		final int[] lx;
		final int[] lw;
		final float[] dx;
		final float[] dy;
		final float[] rot;
		final float[] sq;
		final int[] col;
		final boolean[] gone;
		final String[] glyph;
		/** Seeded per run of a plot, so the show's seed decides its variations. */
		Random rnd;

		private final List<Runnable> front = new ArrayList<>();
		final Show show;
		final int base;
		private static final int ELK = 0xFF8A6A4A;
		private static final int ELK_BELLY = 0xFFC2A27A;
		private static final int SAND = 0xFFD8B070;
		private static final int SAND_DARK = 0xFFA07A40;
		private static final int MOUTH = 0xFF3A1410;
		private static final int TOOTH = 0xFFF4F0E0;
		private static final int ICE = 0xFFBEE8FF;
		private static final int ICE_DARK = 0xFF6A9AC8;
		private static final int LEAF = 0xFF4FA83A;
		private static final int LEAF_DARK = 0xFF2E6A24;
		private static final int ANTLER = 0xFFE8DCC0;
		private static final int PETAL = 0xFFD8402A;
		private static final int INK = 0xFF2A1A3A;
		private static final int TENTACLE = 0xFF7A4A9A;
		private static final int SUCKER = 0xFFC898D8;
		private static final int WATER = 0x9A3A78C8;
		private static final int EMBER = 0xFFFF8A2A;
		private static final int HEART = 0xFFE04A1A;
		private static final int ASH = 0xFF8A8480;

		Stage(final Show show, final class_332 g, final class_327 font, final int x0, final int y0, final int w, final int h, final long ms, final boolean hover) {
			this.show = show;
			this.base = show.color;
			this.n = show.word.length();
			this.lx = new int[this.n];
			this.lw = new int[this.n];
			this.dx = new float[this.n];
			this.dy = new float[this.n];
			this.rot = new float[this.n];
			this.sq = new float[this.n];
			this.col = new int[this.n];
			this.gone = new boolean[this.n];
			this.glyph = new String[this.n];
			this.g = g;
			this.font = font;
			this.x0 = x0;
			this.y0 = y0;
			this.w = w;
			this.h = h;
			this.ms = ms;
			this.hover = hover;
			this.gy = y0 + h - 2;
			// Top of an 8 px text line centred in the button: for h 20 that is y0 + 6.
			this.centre = y0 + (h - 8) / 2;
			this.top = this.centre;
			// Figures enter and leave just outside the button's edges.
			this.left = x0 - 6;
			this.right = x0 + w + 6;

			// The word is centred as a whole, and each letter then starts where the previous one's
			// width ends.
			var x = x0 + (w - font.method_1727(show.word)) / 2;
			for (var i = 0; i < this.n; i++) {
				this.glyph[i] = String.valueOf(show.word.charAt(i));
				this.lx[i] = x;
				this.lw[i] = font.method_1727(this.glyph[i]);
				x += this.lw[i];
				// 1 is the neutral squash scale; letters start in the show's colour.
				this.sq[i] = 1;
				this.col[i] = this.base;
			}
		}

		/** A height n above the text, but no higher than 10 above the button. */
		int hi(final int n) {
			// Math.max keeps the larger y, so nothing goes above y0 - 10, inside the scissor box.
			return Math.max(this.y0 - 10, this.top - n);
		}

		/** The index of the first c in the word, or the middle if it has none. */
		int letter(final char c) {
			var i = show.word.toLowerCase(Locale.ROOT).indexOf(c);
			// Falls back to the middle letter: in "Donate", letter('c') gives 3.
			return i >= 0 ? i : this.n / 2;
		}

		void play() {
			// Worked example: 23500 ms gives run 2 at t 0.35. floorMod keeps the order index in
			// range even for a negative run.
			final var power = this.ms / LENGTH;
			final var t = (this.ms % LENGTH) / (float) LENGTH;
			// A new plot every LENGTH ms, in the show's order; a system property can pin one.
			final var pick = Integer.getInteger("vaskars.sketch", -1);
			final var plot = pick >= 0 ? pick : this.show.order[Math.floorMod(power, this.show.order.length)];
			// The ending is rolled per run unless a system property pins it.
			this.rnd = new Random(this.show.seed * 31 + power);
			// The default is evaluated even when the property is set, so one draw is always
			// consumed and later picks do not depend on pinning.
			final var end = Integer.getInteger("vaskars.ending", this.rnd.nextInt(3));
			this.show.current = PLOTS[plot];
			this.show.variant = PLOTS[plot] + "_" + end;
			// Each run is reported once, once it is more than half shown.
			if (t > 0.5f && this.show.seen != power) {
				this.show.seen = power;
				Telemetry.count("community." + this.show.kind + "_sketch.seen." + this.show.current);
				Telemetry.count("community." + this.show.kind + "_ending.seen." + this.show.variant);
			}
			switch (PLOTS[plot]) {
				case "skarrn" -> skarrn(t, end);
				case "sandmaw" -> sandmaw(t, end);
				case "colossus" -> colossus(t, end);
				case "trapcrown" -> trapcrown(t, end);
				case "deepmother" -> deepmother(t, end);
				default -> emberheart(t, end);
			}
			// On hover, resting letters bob and every letter brightens toward white.
			if (this.hover) for (var i = 0; i < this.n; i++) {
				if (this.rot[i] == 0 && !this.gone[i]) this.dy[i] += Math.round(Math.sin(this.ms / 140.0 - i * 0.9) * 1.5);
				this.col[i] = lerpColor(this.col[i], 0xFFFFFFFF, 0.5f);
			}
			this.word();
			// Deferred drawings run last so they appear above the word.
			for (final var r : this.front) r.run();
		}

		/** A random one of the peoples. */
		private Race anyone() {
			return Race.PEOPLES[this.rnd.nextInt(Race.PEOPLES.length)];
		}

		/** A random people other than the one given. */
		private Race other(final Race not) {
			Race r;
			// Needs at least two peoples, or this loop never returns.
			do r = anyone(); while (r == not);
			return r;
		}

		/** A letter other than the first and last, where the word is long enough. */
		private int inner() {
			// For a word longer than two letters this picks 1..n-2: with "Discord", 1..5.
			return this.n > 2 ? 1 + this.rnd.nextInt(this.n - 2) : this.n / 2;
		}

		// Someone plants and lights a TNT at a letter, runs, and one of three endings follows.
		private void bomb(final float t, final int end) {
			final var who = anyone();
			// The passer in ending 2 is of another people.
			final var passer = other(who);
			final var at = inner();
			final var bx = mid(at);
			// Plant, light, run: 0 - 0.5. They stand beside the letter, on the side they came from.
			var stand = bx - 7;
			// Drawn after inner(), keeping the draw order the same every frame.
			var fromRight = this.rnd.nextBoolean();
			if (fromRight) stand = bx + 7;

			final var edge = fromRight ? this.right : this.left;
			// They face the letter while planting.
			final var face = !fromRight;
			if (t < 0.2f) {
				final var x = (int) lerp(edge, stand, ease(seg(t, 0, 0.2f)));
				fig(x, this.gy, who, Pose.WALK_CARRY, face, Item.NONE);
				tnt(x, this.gy - 9 - this.bob());
			// Crouch, strike the fuse, turn.
			} else if (t < 0.25f) {
				fig(stand, this.gy, who, Pose.CROUCH, face, Item.NONE);
			} else if (t < 0.29f) {
				fig(stand, this.gy, who, Pose.STRIKE, face, Item.NONE);
			} else if (t < 0.31f) {
				fig(stand, this.gy, who, Pose.CROUCH, !face, Item.NONE);
			} else if (t < 0.42f || end != 1 && t < 0.5f) {
				// The getaway; in ending 1 they are gone sooner.
				final var u = seg(t, 0.31f, 0.42f);
				// u * u starts slow and speeds up, like breaking into a run.
				final var x = (int) lerp(stand, edge, u * u);
				fig(x, this.gy, who, Pose.RUN, !face, Item.NONE);
				// Dust puffs at their heels.
				for (var i = 1; i <= 2; i++) puff(x + (face ? i : -i) * 4, this.gy - 1, Math.min(1f, i * 0.35f + (this.ms % 220) / 440f));
			}
			// 0.52 is also when ending 2's slide reaches the passer.
			final var toExplode = 0.52f;

			final var lit = t >= 0.27f;
			// In ending 1 the blast comes later.
			final var boomAt = end == 1 ? 0.78f : toExplode;
			// The TNT stays where it was planted, unless the passer in ending 2 strikes it
			// and it slides over to them.
			var bombX = bx;
			// The passer shows from 0.4, while their walk is timed from 0.36, so they enter
			// already partway in.
			if (end == 2 && t >= 0.4f) {
				final var u = seg(t, 0.36f, 0.46f);
				final var px = (int) lerp(fromRight ? this.left : this.right, bx + (fromRight ? -5 : 5), u);
				if (t < 0.52f) fig(px, this.gy, passer, u < 1 ? Pose.WALK : Pose.STRIKE, fromRight, Item.NONE);
				final var fly = seg(t, 0.46f, 0.52f);
				// Between 0.46 and 0.52 the TNT slides to just in front of the passer, arriving as
				// it blows.
				bombX = (int) lerp(bx, px - (fromRight ? 4 : -4), fly);
				// The blast throws the passer away in an arc.
				if (t >= 0.52f && t < 0.86f) {
					final var a = seg(t, 0.52f, 0.86f);
					fig((int) lerp(px, fromRight ? px - 30 : px + 30, a), (int) (this.gy - Math.sin(a * Math.PI) * 6), passer, Pose.FALL, fromRight, Item.NONE);
				}
			}
			if (end == 1) {
				// They come back to the TNT and crouch to relight it.
				if (t >= 0.5f && t < 0.78f) {
					final var u = seg(t, 0.5f, 0.62f);
					final var x = (int) lerp(edge, stand, ease(u));
					fig(x, this.gy, who, u < 1 ? Pose.WALK : Pose.CROUCH, face, Item.NONE);
					// Sparks while relighting.
					if (u >= 1 && (this.ms / 300) % 2 == 0) dot(stand + (face ? 3 : -3), this.gy - 9, SPARK);
				}
			}
			if (lit && t < boomAt) {
				// The TNT blinks shortly before the blast, faster at the very end.
				final var blink = t > boomAt - 0.10f && (this.ms / (t > boomAt - 0.04f ? 50 : 110)) % 2 == 0;
				// In ending 1 the fuse goes out for a while, so it does not blink then.
				if (end == 1 && t > 0.4f && t < 0.6f) tnt(bombX, this.gy, false);
				else tnt(bombX, this.gy, blink);
				// In ending 1 the fuse spark is hidden between 0.4 and 0.7, while the fuse is out.
				if (end != 1 || t < 0.4f || t > 0.7f) {
					final var flick = (int) ((this.ms / 60) % 3);
					dot(bombX + (flick == 1 ? 1 : 0), this.gy - 6 - (flick == 2 ? 1 : 0), flick == 0 ? SPARK : FIRE);
				}
			}
			// The blast, smaller in ending 2.
			final var e = seg(t, boomAt, boomAt + 0.30f);
			// The blast lasts 0.30 of a run. With ending 1's later blast it is cut off by the
			// run's end, at e about 0.73.
			if (t >= boomAt && e < 1) blast(bombX, this.gy - 3, e, end == 2 ? 0.6f : 1f);
			// After the blast, a scorch mark drawn over the word.
			if (t >= boomAt + 0.01f) this.front.add(() -> this.g.method_25294(bx - 5, this.gy - 1, bx + 6, this.gy, 0x90202020));

			if (end == 0) {
				// The letters fly outward from the blast and land with a squash.
				for (var i = 0; i < this.n; i++) {
					final float off = Math.abs(i - at);
					// Letters start flying 0.006 later per letter of distance from the TNT, so the
					// blast ripples outward.
					final var start = boomAt + off * 0.006f;
					final var air = 0.22f;
					final var u = (t - start) / air;
					// Letters farther from the blast rise less.
					final var high = Math.max(3, this.top - this.y0 - 3 - off);
					if (u > 0 && u < 1) {
						// 4u(1-u) peaks at 1 when u is 0.5, so each letter reaches exactly `high`
						// at mid-flight.
						this.dy[i] = -high * 4 * u * (1 - u);
						this.dx[i] = (i - at) * 3 * (float) Math.sin(Math.PI * u);
						// The letter under the TNT turns a full circle; the others tilt away from
						// it.
						this.rot[i] = (i == at ? 360 : (i - at) * 110) * ease(u);
					} else if (u >= 1 && u < 1.3f) {
						squash(i, (u - 1) / 0.3f);
					}
				}
				if (t >= 0.82f) hop(fromRight ? this.right - 16 : this.left + 16, this.gy, who, face);
			} else if (end == 1) {
				// Caught by the blast: a sooty figure stands smoking, then falls over, and the
				// letters beside the TNT shake.
				if (t >= boomAt && t < 0.92f) {
					final var u = seg(t, boomAt + 0.05f, 0.92f);
					fig(stand, this.gy, Race.SOOTY, u < 0.6f ? Pose.STAND : Pose.LIE, face, Item.NONE);
					if (u < 0.6f) smoke(stand, this.gy - 9 - (int) (u * 6), u);
				}
				for (var i = 0; i < this.n; i++) {
					if (Math.abs(i - at) <= 1 && t > boomAt && t < boomAt + 0.10f) this.rot[i] = (float) Math.sin(this.ms / 30.0) * 8;
				}
			} else {
				// The whole word shakes briefly.
				for (var i = 0; i < this.n; i++) {
					if (t > 0.52f && t < 0.6f) this.rot[i] = (float) Math.sin(this.ms / 40.0 + i) * 5;
				}
			}
		}

		// Someone steals a letter; the endings differ in how it comes back.
		private void thief(final float t, final int end) {
			final var thief = anyone();
			final var hero = other(thief);
			final var o = inner();
			final var ox = mid(o);
			final var fromRight = this.rnd.nextBoolean();
			final var d = fromRight ? 1 : -1;
			final var edge = fromRight ? this.right : this.left;
			final var far = fromRight ? this.left : this.right;
			// The thief stops 6 px from the letter, on the side they came from.
			final var by = ox + 6 * d;
			if (t < 0.2f) {
				fig((int) lerp(edge, by, seg(t, 0, 0.2f)), this.gy, thief, Pose.SNEAK, !fromRight, Item.NONE);
			} else if (t < 0.24f) {
				fig(by, this.gy, thief, Pose.CROUCH, !fromRight, Item.NONE);
			} else if (t < 0.29f) {
				final var u = ease(seg(t, 0.24f, 0.29f));
				fig(by, this.gy, thief, Pose.CARRY, !fromRight, Item.NONE);
				carried(o, (int) lerp(ox, by, u), (int) lerp(this.top + 7, this.gy - 9, u), this.glyph[o]);
			}
			// From here the letter is missing from the word, and is drawn only where it is
			// carried.
			if (t >= 0.24f) this.gone[o] = true;
			if (end == 2) {
				// The thief trips at the next letter and the stolen one bounces back home.
				final var m = -d;
				// Clamped so the trip point stays on a letter of the word.
				final var trip = mid(Math.max(0, Math.min(this.n - 1, o + m)));
				if (t >= 0.29f && t < 0.4f) {
					final var x = (int) lerp(by, trip, seg(t, 0.29f, 0.4f));
					fig(x, this.gy, thief, Pose.RUN_CARRY, !fromRight, Item.NONE);
					carried(o, x, this.gy - 9 - this.bob(), this.glyph[o]);
				} else if (t >= 0.4f) {
					final var u = seg(t, 0.4f, 0.55f);
					fig(trip + 6 * m, this.gy, thief, u < 1 ? Pose.FALL : Pose.LIE, !fromRight, Item.NONE);
					final var r = seg(t, 0.4f, 0.75f);
					if (r < 1) {
						final var cx = (int) lerp(trip, ox, r);
						// Bounces twice, |sin| over two half-waves, and each bounce is lower: peak
						// 8 px at the start, down to 2 at the end.
						final var cy = (int) (this.top + 7 - Math.abs(Math.sin(r * Math.PI * 2)) * (8 - r * 6));
						// Two full turns, spinning against the thief's direction of travel.
						carriedTurning(o, cx, cy, r * 720 * -d);
					} else {
						this.gone[o] = false;
						squash(o, seg(t, 0.75f, 0.82f));
					}
					if (t > 0.8f) fig(trip + 6 * m, this.gy, thief, Pose.CROUCH, fromRight, Item.NONE);
					if (t > 0.86f) dot(trip + 6 * m, this.gy - 10 - (int) ((this.ms / 150) % 2), SPARK);
				}
				// Ending 2 never reaches the escape, the alarm or the other endings below.
				return;
			}
			if (t >= 0.29f && t < 0.46f) {
				final var u = seg(t, 0.29f, 0.46f);
				final var x = (int) lerp(by, far, u * u);
				fig(x, this.gy, thief, Pose.RUN_CARRY, !fromRight, Item.NONE);
				carried(o, x, this.gy - 9 - this.bob(), this.glyph[o]);
			}
			// The neighbours of the gap tilt, and an alarm shows before the word.
			if (t >= 0.3f && t < 0.6f) {
				// The tilt eases in over 0.3-0.36 and back out over 0.54-0.6.
				final var u = Math.min(1f, seg(t, 0.3f, 0.36f)) * (1 - seg(t, 0.54f, 0.6f));
				if (o > 0) this.rot[o - 1] = 9 * u;
				if (o < this.n - 1) this.rot[o + 1] = -9 * u;
				// Deferred so the "!" shows above the word, just left of the first letter.
				if (t < 0.42f) this.front.add(() -> Gui.drawString(this.g, this.font, "!", this.lx[0] - 6, this.top - (int) ((this.ms / 120) % 2), SPARK, true));
			}
			if (end == 0) {
				// A hero chases the thief off and brings the letter back.
				if (t >= 0.4f && t < 0.56f) fig((int) lerp(edge, far, seg(t, 0.4f, 0.56f)), this.gy, hero, Pose.RUN, !fromRight, Item.SWORD);
				if (t >= 0.56f && t < 0.66f) brawl(far + (fromRight ? 5 : -5));
				if (t >= 0.64f && t < 0.78f) fig((int) lerp(far, edge, seg(t, 0.64f, 0.78f)), this.gy, thief, Pose.RUN, fromRight, Item.NONE);
				if (t >= 0.68f && t < 0.84f) {
					final var x = (int) lerp(far, by, ease(seg(t, 0.68f, 0.84f)));
					fig(x, this.gy, hero, Pose.WALK_CARRY, fromRight, Item.NONE);
					carried(o, x, this.gy - 9 - this.bob(), this.glyph[o]);
				} else if (t >= 0.84f) {
					putBack(o, by, hero, t, !fromRight, 0.84f, this.glyph[o]);
				}
			} else {
				// The thief brings back a wrong letter, until a hero sets it right.
				final var wrong = this.glyph[o].equals("o") ? "a"
						: this.glyph[o].equals("i") ? "l" : this.glyph[o].equals("c") ? "k" : this.glyph[o].equals("s") ? "z" : "x";
				if (t >= 0.5f && t < 0.62f) {
					final var x = (int) lerp(far, by, ease(seg(t, 0.5f, 0.62f)));
					fig(x, this.gy, thief, Pose.WALK_CARRY, fromRight, Item.NONE);
					carried(o, x, this.gy - 9 - this.bob(), wrong);
				} else if (t >= 0.62f && t < 0.7f) {
					putBack(o, by, thief, t, !fromRight, 0.62f, wrong);
					// The real letter stays hidden while the wrong one is shown in its place.
					this.gone[o] = true;
					if (t >= 0.66f) glyphAt(o, wrong);
				} else if (t >= 0.7f) {
					// The wrong letter stays until 0.86, when the hero's strike has set it right.
					glyphAt(o, t < 0.86f ? wrong : this.glyph[o]);
					if (t >= 0.7f && t < 0.86f) {
						fig(by, this.gy, thief, Pose.CHEER, !fromRight, Item.NONE);
						final var u = seg(t, 0.7f, 0.8f);
						fig((int) lerp(edge, by + 7 * d, u), this.gy, hero, u < 1 ? Pose.RUN : Pose.STRIKE, !fromRight, Item.SWORD);
						if (u >= 1) dot(ox, this.top - 3 - (int) ((this.ms / 120) % 2), SPARK);
					} else {
						squash(o, seg(t, 0.86f, 0.92f));
						fig((int) lerp(by, far, seg(t, 0.86f, 1)), this.gy, thief, Pose.RUN, fromRight, Item.NONE);
						fig(by + 7 * d, this.gy, hero, Pose.STAND, !fromRight, Item.SWORD);
					}
					if (t >= 0.66f && t < 0.86f) this.front.add(() -> Gui.drawString(this.g, this.font, "?", by + 7 * d, hi(9), SPARK, true));
				}
			}
		}
	}
}
