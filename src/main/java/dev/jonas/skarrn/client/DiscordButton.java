/*
 * Draws a pause-menu button whose label is replaced by a short animated scene built around the
 * word's letters. Every render call builds a new Stage from a shared Show; the Stage picks a plot
 * from the elapsed time, lets that plot move, tint, hide or squash single letters and queue
 * sprites, then draws the word and the queued sprites over it. Show keeps what must outlive one
 * frame: the start time, the seed, the shuffled plot order, the last plot counted as seen and the
 * hover flag. restart() sets the start time and order that the stages read, and clicked() turns
 * the current plot into counter keys. If a scene throws one of the caught error types, a static
 * flag and a preference switch every button back to plain drawing.
 */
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
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import org.joml.Matrix3x2fStack;
import org.slf4j.LoggerFactory;

/**
 * A pause-menu button that plays short animated sketches around its own label.
 */
final class DiscordButton extends class_4185 {
	/**
	 * The default label for the DISCORD show and for sheet(). A Stage sizes its per-letter arrays
	 * from the show's word, not from this constant.
	 */
	static final String WORD = "Discord";
	/**
	 * Plot names. Show.order holds indices into this array and play() dispatches on the name; any
	 * name the switch does not list falls through to emberheart. Its length sets Show.order's
	 * length, so adding a name adds one slot to every shuffle.
	 */
	static final String[] PLOTS = { "skarrn", "sandmaw", "colossus", "trapcrown", "deepmother", "emberheart" };

	/** State for one kind of button: its word, its colour and its stats. */
	static final class Show {
		/**
		 * Middle part of every counter key, for example
		 * "community.discord_sketch.clicked.sandmaw".
		 */
		final String kind;
		/**
		 * Base ARGB colour of the letters; Stage copies it into base, and every scene tints away
		 * from it and back.
		 */
		final int color;
		/**
		 * The label the Stage splits into single-character glyphs. Its length becomes n, so any
		 * per-letter index a scene uses must stay below it.
		 */
		String word;
		/**
		 * Clock value taken at restart(); a Stage receives the clock minus this value as its
		 * elapsed ms, so every plot timeline restarts when the menu reopens.
		 */
		long openedAt;
		/**
		 * Seed for the shuffle and for each plot run's Random. Keeping it fixed between restarts
		 * keeps every random choice stable from frame to frame.
		 */
		long seed;
		/**
		 * The plot run (elapsed ms / LENGTH) that was last counted as seen. It starts at -1 so
		 * that run 0 can count too.
		 */
		long seen = -1;
		/**
		 * A permutation of 0..PLOTS.length-1. Run k plays PLOTS[order[k mod length]]. Until the
		 * first restart() every entry is 0, so only the first plot would play.
		 */
		final int[] order = new int[PLOTS.length];
		/**
		 * Name of the plot the latest play() picked; clicked() reports it.
		 */
		String current = PLOTS[0];
		/**
		 * Plot name plus "_" plus the ending number (0, 1 or 2), for example "colossus_2";
		 * overwritten on every play().
		 */
		String variant = PLOTS[0] + "_0";
		/**
		 * Set by the first frame drawn while the button is hovered after a restart, so the hover
		 * counter fires once per opening.
		 */
		boolean hovered;

		/**
		 * The order array starts as all zeros; restart() must run before it describes a real
		 * shuffle.
		 */
		Show(final String kind, final String word, final int color) {
			this.kind = kind;
			this.color = color;
			this.word = word;
		}

		/**
		 * Starts a new showing: resets the clock origin, draws a fresh seed and reshuffles the
		 * plot order from that seed.
		 */
		void restart() {
			// Every Stage measures its timeline from this value, so the first plot always begins
			// at t = 0 after a restart.
			this.openedAt = class_156.method_658();
			// A new seed on each opening gives a different plot order and different random picks
			// inside each plot.
			this.seed = new Random().nextLong();
			// Each opening shuffles the plots into a new order.
			final Random r = new Random(this.seed);
			// Fills order with the identity 0, 1, 2, ... so the shuffle below permutes every plot
			// exactly once.
			for (var i = 0; i < this.order.length; i++) this.order[i] = i;
			// Words other than Discord swap the disco plot for the rain one.
			if (!this.word.equals("Discord"))
				for (var i = 0; i < this.order.length; i++)
					if (PLOTS[this.order[i]].equals("disco")) this.order[i] = Arrays.asList(PLOTS).indexOf("rain");
			// Fisher–Yates shuffle driven by the seeded Random: position i swaps with a random j
			// in 0..i. With six plots that is five swaps, and the same seed always yields the same
			// order.
			for (var i = this.order.length - 1; i > 0; i--) {
				var j = r.nextInt(i + 1);
				var s = this.order[i];
				this.order[i] = this.order[j];
				this.order[j] = s;
			}
			// Clears the seen marker so run 0 of the new showing is counted again.
			this.seen = -1;
			// Re-arms the once-per-opening hover counter.
			this.hovered = false;
		}

		/**
		 * Sends three counters when the button is pressed: the plot on show, the plot with its
		 * ending, and how long after the opening the click came.
		 */
		void clicked() {
			Telemetry.count("community." + this.kind + "_sketch.clicked." + this.current);
			Telemetry.count("community." + this.kind + "_ending.clicked." + this.variant);
			// Whole seconds since restart(), by integer division; 12,400 ms gives 12.
			final var s = (class_156.method_658() - this.openedAt) / 1000;
			// Buckets the seconds: below 3 is "0_3s", below 10 is "3_10s", below 30 is "10_30s",
			// otherwise "30s_plus". The 12 above lands in "10_30s".
			Telemetry.count("community." + this.kind + "_pause_after." + (s < 3 ? "0_3s" : s < 10 ? "3_10s" : s < 30 ? "10_30s" : "30s_plus"));
		}
	}

	/** The default show, for the Discord button. */
	static final Show DISCORD = new Show("discord", WORD, 0xFFB4C0FF);
	/** The show for the donate button. */
	static final Show DONATE = new Show("donate", "Donate", 0xFFFFD84A);
	
	/**
	 * The shared Show this button animates. Several buttons built with the same Show share its
	 * clock, order and counters.
	 */
	private final Show show;

	/**
	 * Static, so one failing scene switches off the animation for every DiscordButton. The shown
	 * code only ever sets it to true.
	 */
	private static boolean broken;

	/**
	 * Builds a button that animates the DISCORD show.
	 */
	DiscordButton(final int x, final int y, final int w, final int h, final class_2561 txt, final class_4185.class_4241 cb) {
		this(DISCORD, x, y, w, h, txt, cb);
	}

	/**
	 * The show decides the word, the colour and the counter keys. Everything else goes to the
	 * superclass constructor unchanged.
	 */
	DiscordButton(final Show show, final int x, final int y, final int w, final int h, final class_2561 txt, final class_4185.class_4241 cb) {
		super(x, y, w, h, txt, cb, field_40754);
		this.show = show;
	}

	/**
	 * Restarts both shows together, so both clocks and orders reset on the same opening.
	 */
	static void restart() {
		DISCORD.restart();
		DONATE.restart();
	}

	/**
	 * Records a click for the DISCORD show.
	 */
	static void clicked() {
		DISCORD.clicked();
	}

	/**
	 * Render override. It draws the button frame without its text, then lets a Stage animate the
	 * word inside a clip region, and falls back to the plain frame when animation is off or has
	 * failed.
	 */
	@Override
	protected void method_75752(final class_332 g, final int mx, final int my, final float pt) {
		// Both the static flag and the preference lead to the superclass's own two drawing calls
		// with the label intact.
		if (broken || !VaskarPrefs.on("pause_buttons_shows")) { // kill switch: plain old button
			this.method_75794(g);
			this.method_75793(g.method_75787(this, class_332.class_12228.field_63850));
			return;
		}

		// Draw the button without its label; the sketch draws the word itself.
		final var txt = this.method_25369();
		// Swaps in an empty label so that the two frame-drawing calls below render no text; the
		// Stage draws the word itself.
		this.method_25355(class_2561.method_43473());
		this.method_75794(g);
		this.method_75793(g.method_75787(this, class_332.class_12228.field_63850));
		// Puts the real label back at once, so anything else that reads the message still sees it.
		this.method_25355(txt);
		
		// The clip starts 2 px inside the left edge and ends 2 px inside the right.
		final var clip = this.method_46426() + 2;
		// The clip reaches 11 px above the button's top. This matches hi(), which caps heights at
		// 10 px above the top, so marks raised by hi() are not cut off. It ends 1 px above the
		// bottom edge.
		g.method_44379(clip, this.method_46427() - 11, this.method_46426() + this.method_25368() - 2, this.method_46427() + this.method_25364() - 1);
		// A new Stage per frame means every per-letter offset starts at zero. Scenes therefore
		// compute positions afresh from elapsed time, and their "+=" updates add up only within
		// one frame.
		try {
			// Time since the menu opened; each plot lasts Stage.LENGTH ms.
			new Stage(this.show, g, class_310.method_1551().field_1772,
					this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(),
					class_156.method_658() - this.show.openedAt, this.method_25367()).play(); 
		} catch (final RuntimeException | LinkageError | StackOverflowError e) {
			// A sketch that cannot be drawn must never take the menu with it: one log line,
			// then a plain button from now on.
			broken = true;
			// Turns the preference off as well as the static flag.
			VaskarPrefs.set("pause_buttons_shows", false);
			// Logs once, because broken stays set and later frames take the early plain path.
			LoggerFactory.getLogger("bestiary").warn("The pause menu buttons' sketches failed and are switched off for good", e);
		} finally {
			// Runs even when the sketch threw, so the clip set by method_44379 is always released
			// before the frame continues.
			g.method_44380();
		}

		// If the sketch broke, draw the plain button over it.
		if (broken) {
			// Redraws the plain frame on top of whatever the failed sketch had drawn before it
			// threw.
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
		// A throwaway Show, so showing a fixed frame does not touch the DISCORD or DONATE state.
		final var s = new Show("sheet", WORD, 0xFFB4C0FF);
		// Identity order, so run k plays PLOTS[k mod 6] rather than a shuffled plot.
		for (var i = 0; i < s.order.length; i++) s.order[i] = i;
		// A fixed seed makes every random pick in the drawn frame repeat on each call.
		s.seed = 7;
		// Draws a grey card with a 100×20 rectangle, then the call method_73198 with black over
		// the same area.
		g.method_25294(x, y, x + 100, y + 20, 0xFF6E6E6E);
		g.method_73198(x, y, 100, 20, 0xFF000000);
		// play() reads this property as the ending, which pins the variant shown on the card.
		System.setProperty("vaskars.ending", String.valueOf(end));
		// The elapsed time is chosen so that run index equals plot. For example plot 2 and t 0.5
		// give 25,000 ms: run 2, t 0.5, PLOTS[2]. With t above 0.5, play() also sends a seen
		// counter under the kind "sheet".
		new Stage(s, g, class_310.method_1551().field_1772, x, y, 100, 20, (long) (plot * Stage.LENGTH + t * Stage.LENGTH), false).play();
		// Clears the pin so later live frames roll their ending again.
		System.clearProperty("vaskars.ending");
	}

	/**
	 * Renders one frame of one plot. The constructor lays out the glyphs, a scene method writes
	 * per-letter offsets, colours and hidden flags and queues sprites on the front list, then
	 * word() draws the letters and the queued lambdas draw on top. Rectangles a scene draws
	 * straight to g, not through front, land under the word.
	 */
	static final class Stage {

		/** What a figure is doing. */
		enum Pose {
			/**
			 * Selects the figure's leg and arm layout in figLag(). WALK, RUN, SNEAK, WALK_CARRY
			 * and RUN_CARRY step through a four-frame cycle; LIE takes a separate early path.
			 */
			STAND, WALK, RUN, SNEAK, CROUCH, JUMP, CARRY,
			WALK_CARRY, RUN_CARRY, CHEER, STRIKE, CLIMB, PAINT, FALL, LIE, KICK, HOP
		}

		/** What a figure holds. */
		enum Item {
			/**
			 * What weapon() adds to a figure's front hand. NONE adds nothing.
			 */
			NONE, SWORD, AXE, BRUSH, STAFF, ROD, HAMMER, BOW
		}

		/** How long one plot takes, in ms. */
		static final int LENGTH = 10000;
		/**
		 * Named colour values. Most scene code writes ARGB literals inline, so changing a constant
		 * here does not recolour those scenes.
		 */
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
		/**
		 * Seven paint colours. painter() shuffles a clone per run and gives letter i colour i.
		 */
		private static final int[] PAINT = { 0xFF7C86FF, 0xFFFF6E9A, 0xFFFFD84A, 0xFF5CE0A0, 0xFF59C8FF, 0xFFC77DFF, 0xFFFF9A3C };

		/**
		 * The drawing target. Sprites are queued as lambdas that capture it and run after word().
		 */
		final class_332 g;
		final class_327 font;
		final int x0, y0, w, h, gy, left, right;
		/** The top of the text line. */
		int top;
		/**
		 * Vertical start of an 8 px text line centred in the button.
		 */
		private final int centre;
		/**
		 * Milliseconds since the show's restart. Both the plot timeline and every flicker or blink
		 * (ms / period % k) derive from it.
		 */
		final long ms;
		/**
		 * When true, play() adds a small bob and brightens the letters after the scene has run.
		 */
		final boolean hover;
		/**
		 * Letter count of the show's word; every per-letter array has this length.
		 */
		final int n;
		/**
		 * Left pixel of each glyph's home slot, laid out from the word's centred start.
		 */
		final int[] lx;
		/**
		 * Width of each single glyph as measured by the font.
		 */
		final int[] lw;
		/**
		 * Per-frame horizontal offset added to the slot. Scenes set or add to it, and word()
		 * rounds it when drawing.
		 */
		final float[] dx;
		/**
		 * Per-frame vertical offset; negative values lift the letter.
		 */
		final float[] dy;
		/**
		 * Rotation in degrees about the letter's pivot. Any non-zero value sends word() down the
		 * matrix path.
		 */
		final float[] rot;
		/**
		 * Vertical scale, 1 meaning untouched. Values below 1 flatten the letter and word() widens
		 * it to match.
		 */
		final float[] sq;
		/**
		 * Current colour per letter, starting at base each frame.
		 */
		final int[] col;
		/**
		 * Letters marked here are skipped by word(). Scenes set it while a glyph is carried,
		 * stolen or drawn elsewhere.
		 */
		final boolean[] gone;
		/**
		 * Single-character strings of the word, drawn one at a time so each can move on its own.
		 */
		final String[] glyph;
		/** Seeded per run of a plot, so the show's seed decides its variations. */
		Random rnd;

		/**
		 * Queued drawing, run in order after word(), so sprites and particles appear over the
		 * letters.
		 */
		private final List<Runnable> front = new ArrayList<>();
		final Show show;
		/**
		 * The show's colour; scenes tint away from it and fade back to it.
		 */
		final int base;
		/**
		 * More named colour values; as above, scene code mostly repeats the same values as
		 * literals.
		 */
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

		/**
		 * Allocates per-letter arrays sized to the word and lays the glyphs out centred in the
		 * button.
		 */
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
			// Feet rest 2 px above the bottom edge.
			this.gy = y0 + h - 2;
			// Centres an 8 px line: with y0 100 and h 20, centre is 100 + 6 = 106.
			this.centre = y0 + (h - 8) / 2;
			this.top = this.centre;
			// Figures enter and leave just outside the button's edges.
			this.left = x0 - 6;
			this.right = x0 + w + 6;

			// Starting x that centres the whole word. Because each glyph's width is measured on
			// its own below, this assumes the word's width equals the sum of its single-glyph
			// widths.
			var x = x0 + (w - font.method_1727(show.word)) / 2;
			// Each slot starts where the previous glyph ended, so lx ascends and lx[i] + lw[i]
			// equals lx[i + 1].
			for (var i = 0; i < this.n; i++) {
				this.glyph[i] = String.valueOf(show.word.charAt(i));
				this.lx[i] = x;
				this.lw[i] = font.method_1727(this.glyph[i]);
				x += this.lw[i];
				// Resets squash and colour; the offset arrays start at zero as new Java arrays.
				this.sq[i] = 1;
				this.col[i] = this.base;
			}
		}

		/** A height n above the text, but no higher than 10 above the button. */
		int hi(final int n) {
			// Caps raised marks at 10 px above the button, which the render clip still shows. With
			// y0 100 and top 106, hi(10) is 96 but hi(20) stops at 90.
			return Math.max(this.y0 - 10, this.top - n);
		}

		/** The index of the first c in the word, or the middle if it has none. */
		int letter(final char c) {
			// Matches against the lowercased word. In "Discord", 'c' gives 3 and 'r' gives 5. In
			// "Donate", 'r' is missing, so the middle index 6 / 2 = 3 is used.
			var i = show.word.toLowerCase(Locale.ROOT).indexOf(c);
			return i >= 0 ? i : this.n / 2;
		}

		void play() {
			// Index of the current plot run, counting up every LENGTH ms since the restart.
			final var power = this.ms / LENGTH;
			// Progress within the run, 0 inclusive to 1 exclusive. 23,500 ms gives run 2 at t
			// 0.35.
			final var t = (this.ms % LENGTH) / (float) LENGTH;
			// A new plot every LENGTH ms, in the show's order; a system property can pin one.
			final var pick = Integer.getInteger("vaskars.sketch", -1);
			// floorMod wraps the run index onto the order array: run 8 with six plots plays
			// order[2].
			final var plot = pick >= 0 ? pick : this.show.order[Math.floorMod(power, this.show.order.length)];
			// The ending is rolled per run unless a system property pins it.
			this.rnd = new Random(this.show.seed * 31 + power);
			// nextInt(3) is evaluated even when the property pins the ending, so rnd sits at the
			// same point for the scene either way.
			final var end = Integer.getInteger("vaskars.ending", this.rnd.nextInt(3));
			// Kept on the show so clicked() can name what was on screen.
			this.show.current = PLOTS[plot];
			this.show.variant = PLOTS[plot] + "_" + end;
			// A run counts as seen once it passes halfway, and seen guards against counting it
			// again on later frames of that run.
			if (t > 0.5f && this.show.seen != power) {
				this.show.seen = power;
				Telemetry.count("community." + this.show.kind + "_sketch.seen." + this.show.current);
				Telemetry.count("community." + this.show.kind + "_ending.seen." + this.show.variant);
			}
			// Each scene runs with the same t and ending. Anything not matching a listed name goes
			// to emberheart.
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
				// Only letters at rest and still visible bob, rounded to about one pixel and
				// phased by 0.9 rad per letter so the word ripples.
				if (this.rot[i] == 0 && !this.gone[i]) this.dy[i] += Math.round(Math.sin(this.ms / 140.0 - i * 0.9) * 1.5);
				// Halfway toward white, on top of whatever colour the scene left.
				this.col[i] = lerpColor(this.col[i], 0xFFFFFFFF, 0.5f);
			}
			// Letters first, then every queued sprite over them.
			this.word();
			for (final var r : this.front) r.run();
		}

		/** A random one of the peoples. */
		private Race anyone() {
			// Picks one of the four peoples and advances rnd once.
			return Race.PEOPLES[this.rnd.nextInt(Race.PEOPLES.length)];
		}

		/** A random people other than the one given. */
		private Race other(final Race not) {
			Race r;
			// Redraws until the pick differs from not; when not is outside PEOPLES, the first pick
			// is kept.
			do r = anyone(); while (r == not);
			return r;
		}

		/** A letter other than the first and last, where the word is long enough. */
		private int inner() {
			// For words longer than two letters this returns 1..n-2, so both neighbours exist;
			// seven letters give 1..5.
			return this.n > 2 ? 1 + this.rnd.nextInt(this.n - 2) : this.n / 2;
		}

		// Someone plants and lights a TNT at a letter, runs, and one of three endings follows.
		private void bomb(final float t, final int end) {
			// who, passer, at and fromRight all come from rnd in this order. Changing the order of
			// these calls changes each run's picks, though they stay stable across frames.
			final var who = anyone();
			// The passer in ending 2 is of another people.
			final var passer = other(who);
			final var at = inner();
			// Centre pixel of the chosen letter; the TNT is planted there and the scorch mark is
			// drawn around it.
			final var bx = mid(at);
			// Plant, light, run: 0 - 0.5. They stand beside the letter, on the side they came from.
			var stand = bx - 7;
			var fromRight = this.rnd.nextBoolean();
			if (fromRight) stand = bx + 7;

			final var edge = fromRight ? this.right : this.left;
			// They face the letter while planting.
			final var face = !fromRight;
			// Over the first fifth the TNT is carried in. ease(seg()) slows the walk as it reaches
			// stand, and the crate rides 9 px above the feet plus the one-pixel bob.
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
				// Squaring u makes the getaway start slow and speed up: at t 0.365 u is 0.5 and a
				// quarter of the way is covered. Past 0.42 u clamps to 1, so outside ending 1 the
				// runner waits at the edge until 0.5.
				final var x = (int) lerp(stand, edge, u * u);
				fig(x, this.gy, who, Pose.RUN, !face, Item.NONE);
				// Dust puffs at their heels.
				for (var i = 1; i <= 2; i++) puff(x + (face ? i : -i) * 4, this.gy - 1, Math.min(1f, i * 0.35f + (this.ms % 220) / 440f));
			}
			// Blast time for endings 0 and 2; ending 1 moves it to 0.78 through boomAt.
			final var toExplode = 0.52f;

			// The fuse counts as lit from the strike pose at 0.27. Between the walk-in's end at
			// 0.2 and 0.27 no crate is queued at all.
			final var lit = t >= 0.27f;
			// In ending 1 the blast comes later.
			final var boomAt = end == 1 ? 0.78f : toExplode;
			// The TNT stays where it was planted, unless the passer in ending 2 strikes it
			// and it slides over to them.
			var bombX = bx;
			// The passer walks in from the side opposite the planter over 0.36..0.46, but is first
			// drawn at 0.4, when u is already 0.4, so they appear partway in.
			if (end == 2 && t >= 0.4f) {
				final var u = seg(t, 0.36f, 0.46f);
				// The passer stops 5 px short of the TNT on their own side.
				final var px = (int) lerp(fromRight ? this.left : this.right, bx + (fromRight ? -5 : 5), u);
				if (t < 0.52f) fig(px, this.gy, passer, u < 1 ? Pose.WALK : Pose.STRIKE, fromRight, Item.NONE);
				final var fly = seg(t, 0.46f, 0.52f);
				// Over 0.46..0.52 the crate slides from bx to 4 px in front of the passer, so the
				// blast happens at their feet. Before 0.46 fly is 0 and bombX stays at bx.
				bombX = (int) lerp(bx, px - (fromRight ? 4 : -4), fly);
				// The blast throws the passer away in an arc.
				if (t >= 0.52f && t < 0.86f) {
					final var a = seg(t, 0.52f, 0.86f);
					// The thrown passer moves 30 px away from the word over 0.52..0.86, while
					// sin(a·π)·6 lifts them up to 6 px at mid-flight.
					fig((int) lerp(px, fromRight ? px - 30 : px + 30, a), (int) (this.gy - Math.sin(a * Math.PI) * 6), passer, Pose.FALL, fromRight, Item.NONE);
				}
			}
			// Ending 1 brings the planter back from the edge over 0.5..0.62 and keeps them
			// crouched until the delayed blast at 0.78.
			if (end == 1) {
				// They come back to the TNT and crouch to relight it.
				if (t >= 0.5f && t < 0.78f) {
					// seg() clamps, so u stays 1 after 0.62 and the pose switches to CROUCH at
					// stand.
					final var u = seg(t, 0.5f, 0.62f);
					final var x = (int) lerp(edge, stand, ease(u));
					fig(x, this.gy, who, u < 1 ? Pose.WALK : Pose.CROUCH, face, Item.NONE);
					// Sparks while relighting.
					if (u >= 1 && (this.ms / 300) % 2 == 0) dot(stand + (face ? 3 : -3), this.gy - 9, SPARK);
				}
			}
			// The crate is drawn only while lit and before the blast; afterwards only blast(),
			// smoke and scorch remain.
			if (lit && t < boomAt) {
				// The TNT blinks shortly before the blast, faster at the very end.
				final var blink = t > boomAt - 0.10f && (this.ms / (t > boomAt - 0.04f ? 50 : 110)) % 2 == 0;
				// In ending 1 the fuse goes out for a while, so it does not blink then.
				if (end == 1 && t > 0.4f && t < 0.6f) tnt(bombX, this.gy, false);
				else tnt(bombX, this.gy, blink);
				// The burning-fuse spark is hidden in ending 1 from 0.4 to 0.7, the span where the
				// fuse has gone out and is being relit.
				if (end != 1 || t < 0.4f || t > 0.7f) {
					// flick steps through 0, 1, 2 every 60 ms, nudging the spark right or up a
					// pixel and switching it between SPARK and FIRE.
					final var flick = (int) ((this.ms / 60) % 3);
					dot(bombX + (flick == 1 ? 1 : 0), this.gy - 6 - (flick == 2 ? 1 : 0), flick == 0 ? SPARK : FIRE);
				}
			}
			// The blast, smaller in ending 2.
			final var e = seg(t, boomAt, boomAt + 0.30f);
			// e runs 0..1 over 0.3 of the plot after boomAt; blast() gets scale 0.6 in ending 2, a
			// full-size blast otherwise.
			if (t >= boomAt && e < 1) blast(bombX, this.gy - 3, e, end == 2 ? 0.6f : 1f);
			// After the blast, a scorch mark drawn over the word.
			if (t >= boomAt + 0.01f) this.front.add(() -> this.g.method_25294(bx - 5, this.gy - 1, bx + 6, this.gy, 0x90202020));

			// In ending 0 each letter's launch is delayed 0.006 per letter of distance from the
			// blast, so the burst spreads outward.
			if (end == 0) {
				// The letters fly outward from the blast and land with a squash.
				for (var i = 0; i < this.n; i++) {
					final float off = Math.abs(i - at);
					final var start = boomAt + off * 0.006f;
					final var air = 0.22f;
					// Flight progress over 0.22 of the plot. It is negative before launch and
					// above 1 after landing, which the branches below use.
					final var u = (t - start) / air;
					// Letters farther from the blast rise less.
					final var high = Math.max(3, this.top - this.y0 - 3 - off);
					if (u > 0 && u < 1) {
						// 4u(1-u) peaks at 1 when u is 0.5, so each letter rises exactly high
						// pixels at mid-flight and is back on its line at u = 1.
						this.dy[i] = -high * 4 * u * (1 - u);
						this.dx[i] = (i - at) * 3 * (float) Math.sin(Math.PI * u);
						// The blasted letter spins a full turn; the others tilt 110 degrees per
						// letter of distance, with the sign of their side.
						this.rot[i] = (i == at ? 360 : (i - at) * 110) * ease(u);
					} else if (u >= 1 && u < 1.3f) {
						// For 0.3 of a flight-length after landing, the remainder is mapped onto
						// 0..1 for squash().
						squash(i, (u - 1) / 0.3f);
					}
				}
				// From 0.82 the planter hops 16 px inside the edge they fled to.
				if (t >= 0.82f) hop(fromRight ? this.right - 16 : this.left + 16, this.gy, who, face);
			} else if (end == 1) {
				// Caught by the blast: a sooty figure stands smoking, then falls over, and the
				// letters beside the TNT shake.
				if (t >= boomAt && t < 0.92f) {
					// The blackened figure stands for the first 60 percent of the span from boomAt
					// + 0.05 to 0.92, then lies down.
					final var u = seg(t, boomAt + 0.05f, 0.92f);
					fig(stand, this.gy, Race.SOOTY, u < 0.6f ? Pose.STAND : Pose.LIE, face, Item.NONE);
					// Smoke climbs up to about 4 px above the head while the figure still stands.
					if (u < 0.6f) smoke(stand, this.gy - 9 - (int) (u * 6), u);
				}
				for (var i = 0; i < this.n; i++) {
					// Only the blasted letter and its two neighbours shake, for 0.1 of the plot
					// after the blast.
					if (Math.abs(i - at) <= 1 && t > boomAt && t < boomAt + 0.10f) this.rot[i] = (float) Math.sin(this.ms / 30.0) * 8;
				}
			} else {
				// The whole word shakes briefly.
				for (var i = 0; i < this.n; i++) {
					// Ending 2 rocks every letter with a phase of i radians, so neighbours tilt
					// out of step during 0.52..0.6.
					if (t > 0.52f && t < 0.6f) this.rot[i] = (float) Math.sin(this.ms / 40.0 + i) * 5;
				}
			}
		}

		// Someone steals a letter; the endings differ in how it comes back.
		private void thief(final float t, final int end) {
			final var thief = anyone();
			final var hero = other(thief);
			// inner() keeps both neighbours available for the tilt and the trip below.
			final var o = inner();
			final var ox = mid(o);
			final var fromRight = this.rnd.nextBoolean();
			final var d = fromRight ? 1 : -1;
			final var edge = fromRight ? this.right : this.left;
			final var far = fromRight ? this.left : this.right;
			// The thief's spot, 6 px beside the letter on the side they came from; d is +1 when
			// entering from the right.
			final var by = ox + 6 * d;
			if (t < 0.2f) {
				fig((int) lerp(edge, by, seg(t, 0, 0.2f)), this.gy, thief, Pose.SNEAK, !fromRight, Item.NONE);
			} else if (t < 0.24f) {
				fig(by, this.gy, thief, Pose.CROUCH, !fromRight, Item.NONE);
			} else if (t < 0.29f) {
				final var u = ease(seg(t, 0.24f, 0.29f));
				fig(by, this.gy, thief, Pose.CARRY, !fromRight, Item.NONE);
				// During the lift the glyph moves from its slot (text top + 7) to 9 px above the
				// thief's feet. carried() also hides the slot.
				carried(o, (int) lerp(ox, by, u), (int) lerp(this.top + 7, this.gy - 9, u), this.glyph[o]);
			}
			// From 0.24 the slot stays empty for the rest of the run unless an ending clears gone
			// again.
			if (t >= 0.24f) this.gone[o] = true;
			if (end == 2) {
				// The thief trips at the next letter and the stolen one bounces back home.
				final var m = -d;
				// Centre of the neighbour on the side the thief flees toward, clamped to 0..n-1
				// for short words.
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
						// The letter bounces home: |sin(2πr)| gives two hops, and 8 - 6r shrinks
						// their height from 8 to 2 px.
						final var cy = (int) (this.top + 7 - Math.abs(Math.sin(r * Math.PI * 2)) * (8 - r * 6));
						// Two full turns, against the direction the thief ran.
						carriedTurning(o, cx, cy, r * 720 * -d);
					} else {
						// When r reaches 1 at 0.75 the letter is back in its slot and squashes
						// until 0.82.
						this.gone[o] = false;
						squash(o, seg(t, 0.75f, 0.82f));
					}
					if (t > 0.8f) fig(trip + 6 * m, this.gy, thief, Pose.CROUCH, fromRight, Item.NONE);
					if (t > 0.86f) dot(trip + 6 * m, this.gy - 10 - (int) ((this.ms / 150) % 2), SPARK);
				}
				// Ending 2 returns here, so the getaway, alarm and hero below belong to endings 0
				// and 1.
				return;
			}
			if (t >= 0.29f && t < 0.46f) {
				final var u = seg(t, 0.29f, 0.46f);
				// u squared makes the escape to the far edge accelerate.
				final var x = (int) lerp(by, far, u * u);
				fig(x, this.gy, thief, Pose.RUN_CARRY, !fromRight, Item.NONE);
				carried(o, x, this.gy - 9 - this.bob(), this.glyph[o]);
			}
			// The neighbours of the gap tilt, and an alarm shows before the word.
			if (t >= 0.3f && t < 0.6f) {
				// u ramps to 1 over 0.3..0.36 and back to 0 over 0.54..0.6, so both neighbours
				// lean 9 degrees toward the gap and then straighten.
				final var u = Math.min(1f, seg(t, 0.3f, 0.36f)) * (1 - seg(t, 0.54f, 0.6f));
				if (o > 0) this.rot[o - 1] = 9 * u;
				if (o < this.n - 1) this.rot[o + 1] = -9 * u;
				// Before 0.42 a "!" blinks one pixel up and down every 120 ms, 6 px left of the
				// first letter.
				if (t < 0.42f) this.front.add(() -> Gui.drawString(this.g, this.font, "!", this.lx[0] - 6, this.top - (int) ((this.ms / 120) % 2), SPARK, true));
			}
			if (end == 0) {
				// A hero chases the thief off and brings the letter back.
				if (t >= 0.4f && t < 0.56f) fig((int) lerp(edge, far, seg(t, 0.4f, 0.56f)), this.gy, hero, Pose.RUN, !fromRight, Item.SWORD);
				// The scuffle sits 5 px inside the far edge, where the hero catches the thief.
				if (t >= 0.56f && t < 0.66f) brawl(far + (fromRight ? 5 : -5));
				if (t >= 0.64f && t < 0.78f) fig((int) lerp(far, edge, seg(t, 0.64f, 0.78f)), this.gy, thief, Pose.RUN, fromRight, Item.NONE);
				// The hero carries the letter back from the far edge to the thief's old spot over
				// 0.68..0.84.
				if (t >= 0.68f && t < 0.84f) {
					final var x = (int) lerp(far, by, ease(seg(t, 0.68f, 0.84f)));
					fig(x, this.gy, hero, Pose.WALK_CARRY, fromRight, Item.NONE);
					carried(o, x, this.gy - 9 - this.bob(), this.glyph[o]);
				} else if (t >= 0.84f) {
					// putBack() spends 0.04 of the plot placing the glyph, then squashes it and
					// makes the hero hop.
					putBack(o, by, hero, t, !fromRight, 0.84f, this.glyph[o]);
				}
			} else {
				// The thief brings back a wrong letter, until a hero sets it right.
				final var wrong = this.glyph[o].equals("o") ? "a"
						: this.glyph[o].equals("i") ? "l" : this.glyph[o].equals("c") ? "k" : this.glyph[o].equals("s") ? "z" : "x";
				// The thief walks back from the far edge over 0.5..0.62 holding the substitute
				// glyph.
				if (t >= 0.5f && t < 0.62f) {
					final var x = (int) lerp(far, by, ease(seg(t, 0.5f, 0.62f)));
					fig(x, this.gy, thief, Pose.WALK_CARRY, fromRight, Item.NONE);
					carried(o, x, this.gy - 9 - this.bob(), wrong);
				} else if (t >= 0.62f && t < 0.7f) {
					putBack(o, by, thief, t, !fromRight, 0.62f, wrong);
					// putBack() clears gone when it lands, so gone is set again here and glyphAt
					// draws the substitute in the real letter's place.
					this.gone[o] = true;
					if (t >= 0.66f) glyphAt(o, wrong);
				} else if (t >= 0.7f) {
					// The substitute stays until 0.86, after which the real glyph is drawn and
					// squashes into place.
					glyphAt(o, t < 0.86f ? wrong : this.glyph[o]);
					if (t >= 0.7f && t < 0.86f) {
						fig(by, this.gy, thief, Pose.CHEER, !fromRight, Item.NONE);
						final var u = seg(t, 0.7f, 0.8f);
						// The hero runs to 7 px beyond the thief's spot and strikes once u reaches
						// 1.
						fig((int) lerp(edge, by + 7 * d, u), this.gy, hero, u < 1 ? Pose.RUN : Pose.STRIKE, !fromRight, Item.SWORD);
						if (u >= 1) dot(ox, this.top - 3 - (int) ((this.ms / 120) % 2), SPARK);
					} else {
						squash(o, seg(t, 0.86f, 0.92f));
						fig((int) lerp(by, far, seg(t, 0.86f, 1)), this.gy, thief, Pose.RUN, fromRight, Item.NONE);
						fig(by + 7 * d, this.gy, hero, Pose.STAND, !fromRight, Item.SWORD);
					}
					// The question mark stands 7 px past the thief's spot, 9 px above the text or
					// at the button-top cap.
					if (t >= 0.66f && t < 0.86f) this.front.add(() -> Gui.drawString(this.g, this.font, "?", by + 7 * d, hi(9), SPARK, true));
				}
			}
		}


		/**
		 * Paints the letters one by one in shuffled colours. Ending 0 walks off and lets the
		 * colours fade, ending 1 has a spoiler grey them out, and ending 2 floods them with one
		 * spilled colour.
		 */
		private void painter(float t, int end) {
			Race who = anyone();
			Race spoiler = other(who);

			// Shuffles a clone, so PAINT keeps its order. pal[i] is read for each letter, so the
			// word can have at most seven letters.
			int[] pal = PAINT.clone();
			for (int i = pal.length - 1; i > 0; i--) {
				int j = rnd.nextInt(i + 1);
				int k = pal[i]; pal[i] = pal[j]; pal[j] = k;
			}

			float paint0 = 0.08f;
			float each = 0.075f;
			// End of painting and start of the ending: with seven letters 0.08 + 7 · 0.075 =
			// 0.605.
			float end0 = paint0 + n * each; // start of ending

			for (int i = 0; i < n; i++) {
				float s = paint0 + i * each;
				// Letter i blends to its colour over the last 60 percent of its 0.075 slot. The
				// result is recomputed from base each frame, because col starts fresh.
				col[i] = lerpColor(base, pal[i], seg(t, s + each * 0.4f, s + each));
			}

			if (t < paint0) {
				int x = (int) lerp(left, lx[0] - 3, seg(t, 0f, paint0));
				fig(x, gy, who, Pose.WALK, true, Item.BRUSH);
			} else if (t < end0) {
				// Index of the letter being painted; the min keeps it in range on the last frame
				// before end0.
				int i = Math.min(n - 1, (int) ((t - paint0) / each));
				float u = (t - paint0 - i * each) / each;
				int from = i == 0 ? lx[0] - 3 : lx[i - 1] - 1;
				int to = lx[i] - 1;
				// The painter walks during the first 40 percent of a slot, from just left of the
				// previous letter, and paints during the rest.
				if (u < 0.4f) {
					fig((int) lerp(from, to, u / 0.4f), gy, who, Pose.WALK, true, Item.BRUSH);
				} else {
					fig(to, gy, who, Pose.PAINT, true, Item.BRUSH);
					// A 600 ms cycle: in its first 60 percent a drop falls from the brush about 5
					// px, then nothing until the next drop.
					float d = (ms % 600) / 600f;
					if (d < 0.6f) dot(to + 4, gy - 7 + (int) (d * 9), pal[i]);
				}
			} else if (end == 0) {
				// walk back, hop, leave; the colours fade back
				if (t < 0.78f) {
					// Walks from the last letter to 26 px inside the right edge by 0.72, stands
					// until 0.78, hops until 0.9, then leaves.
					int x = (int) lerp(lx[n - 1], right - 26, ease(seg(t, end0, 0.72f)));
					fig(x, gy, who, t < 0.72f ? Pose.WALK : Pose.STAND, false, Item.BRUSH);
				} else if (t < 0.9f) {
					hop(right - 26, gy, who, false);
				} else {
					fig((int) lerp(right - 26, right, seg(t, 0.9f, 1f)), gy, who, Pose.WALK, true, Item.BRUSH);
				}
				// Over the last tenth every painted colour fades back to base.
				for (int i = 0; i < n; i++) col[i] = lerpColor(col[i], base, seg(t, 0.9f, 1f));
			} else if (end == 1) {
				// a spoiler paints the letters over in grey
				float u = seg(t, end0, 0.86f);
				// The spoiler's sweep from the right edge to just left of the first letter, ending
				// at 0.86.
				int sx = (int) lerp(right, lx[0] - 2, u);
				fig(lx[n - 1] + 4, gy, who, t < 0.82f ? Pose.STAND : Pose.RUN, t < 0.82f, Item.BRUSH);
				if (t < 0.86f) fig(sx, gy, spoiler, Pose.PAINT, false, Item.BRUSH);
				for (int i = 0; i < n; i++) {
					// Letters to the right of the spoiler turn grey within 0.01 of end0, so the
					// grey follows the sweep.
					if (lx[i] > sx) col[i] = lerpColor(col[i], 0xFF8A8A92, seg(t, end0, end0 + 0.01f));
				}
				if (t >= 0.86f) {
					float a = seg(t, 0.86f, 1f);
					fig((int) lerp(lx[0] - 2, left, a), gy, spoiler, Pose.RUN, false, Item.NONE); // chased
					fig((int) lerp(lx[n - 1] + 4, left + 10, a), gy, who, Pose.RUN, false, Item.BRUSH);
					// After 0.86 every letter is grey while the spoiler flees left and the painter
					// chases.
					for (int i = 0; i < n; i++) col[i] = 0xFF8A8A92;
				}
			} else {
				// trips over a paint pot; the spill washes over the letters
				int c = pal[0];
				// Paint pot 6 px right of where the last letter starts, drawn with the first
				// shuffled colour.
				int bx = lx[n - 1] + 6;
				// Queued on front so the pot stays over the letters.
				front.add(() -> {
					g.method_25294(bx - 2, gy - 4, bx + 2, gy, 0xFF1E1820);
					g.method_25294(bx - 1, gy - 4, bx + 1, gy, 0xFF9A9AA6);
					g.method_25294(bx - 1, gy - 4, bx + 1, gy - 3, c);
				});
				if (t < 0.7f) {
					fig((int) lerp(lx[n - 1], bx - 3, seg(t, end0, 0.7f)), gy, who, Pose.WALK, true, Item.BRUSH);
				} else if (t < 0.74f) {
					fig(bx - 3, gy, who, Pose.FALL, true, Item.NONE);
				} else {
					fig(bx - 3, gy, who, Pose.LIE, true, Item.NONE);
				}
				float wave = seg(t, 0.72f, 0.86f);
				for (int i = 0; i < n; i++) {
					// The spill runs right to left: letter i takes the slice (n-1-i)/n to (n-i)/n
					// of the wave, so the last letter changes first.
					float my = seg(wave, (float) (n - 1 - i) / n, (float) (n - i) / n);
					col[i] = lerpColor(col[i], c, my);
				}
				if (wave > 0 && wave < 1f) {
					// A puddle strip grows from the pot toward the first letter while the wave
					// runs.
					front.add(() -> g.method_25294((int) lerp(bx, lx[0], wave), gy - 1, bx, gy, c));
				}
			}
		}

		/**
		 * Two fighters jump onto the word and fight on letters 2 and 4, so the word needs at least
		 * five letters. The ending decides whether one loses, both fall, or they dance.
		 */
		private void duel(float t, int end) {
			Race a = anyone();
			Race b = other(a);
			// Drawn before the ending is checked, so rnd advances the same way in every ending.
			boolean aWins = rnd.nextBoolean();
			int aFoot = lx[0] - 6;
			int bFoot = lx[n - 1] + lw[n - 1] + 4;
			int aFight = mid(2);
			int bFight = mid(4);
			// Orcs fight with an axe; on the right side dwarfs do too, and everyone else uses a
			// sword.
			Item aItem = a == Race.ORC ? Item.AXE : Item.SWORD;
			Item bItem = b == Race.ORC || b == Race.DWARF ? Item.AXE : Item.SWORD;

			// fighter() covers the entry and the jump onto the text up to 0.37. The left fighter
			// lands on letter 0, the right one on the last letter.
			fighter(t, a, aItem, true, left, aFoot, mid(0), aFight, 0);
			fighter(t, b, bItem, false, right, bFoot, mid(n - 1), bFight, n - 1);

			if (t >= 0.37f && t < 0.66f) {
				// trade blows; sparks fly between them
				boolean hit = (ms / 150) % 2 == 0;
				fig(aFight, surface(aFight), a, Pose.STRIKE, true, aItem);
				figLag(bFight, surface(bFight), b, Pose.STRIKE, false, bItem, 150);
				// Sparks appear midway between the fighters, just above the text there.
				int sx = (aFight + bFight) / 2;
				if (hit) {
					dot(sx, surface(sx) - 7, 0xFFFFE066);
					dot(sx - 1, surface(sx) - 8, 0xFFFFFFFF);
				}
				// the letters under them tilt with each blow
				rot[2] = hit ? -4f : 0f;
				rot[4] = hit ? 0f : 4f;
			} else if (t >= 0.66f) {
				float u = seg(t, 0.66f, 0.86f);
				if (end == 0) {
					// the winner hops, the loser is knocked off the lettering
					Race win = aWins ? a : b;
					Race lose = aWins ? b : a;
					int wx = aWins ? aFight : bFight;
					int loseX = aWins ? bFight : aFight;
					int dir = aWins ? 1 : -1;
					// The winner hops where they fought, facing toward the loser's side.
					hop(wx, surface(wx), win, aWins);
					if (u < 1f) {
						// The loser flies 50 px outward. sin(min(u, 0.5)·π)·5 lifts them 5 px
						// until halfway, then (u - 0.5)·40 drops them up to 20 px below the
						// surface.
						fig((int) lerp(loseX, loseX + 50 * dir, u), (int) (surface(loseX) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 40), lose, Pose.FALL, !aWins, Item.NONE);
					}
					// The loser's letter shakes, damped linearly to zero by 0.72.
					if (t < 0.72f) rot[aWins ? 4 : 2] = 14f * (1f - seg(t, 0.66f, 0.72f)) * (float) Math.sin(t * 300f);
				} else if (end == 1) {
					// both are knocked off; the letters bounce afterwards
					fig((int) lerp(aFight, aFight - 40, u), (int) (surface(aFight) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 40), a, Pose.FALL, true, Item.NONE);
					fig((int) lerp(bFight, bFight + 40, u), (int) (surface(bFight) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 40), b, Pose.FALL, false, Item.NONE);
					if (t < 0.7f) {
						for (int i = 0; i < 4; i++) dot((aFight + bFight) / 2 + i - 2, hi(8) - (i % 2), i % 2 == 0 ? 0xFFFFE066 : 0xFFFFFFFF);
					}
					if (t > 0.86f) {
						// After 0.86 each letter does a 2 px bounce, each starting 0.01 after the
						// previous.
						for (int i = 0; i < n; i++) dy[i] -= (float) Math.sin(Math.PI * seg(t, 0.86f + i * 0.01f, 0.9f + i * 0.01f)) * 2f;
					}
				} else {
					// they dance in turn, the letters bounce along, a note plays
					boolean beat = (ms / 250) % 2 == 0;
					fig(aFight, surface(aFight) - (beat ? 1 : 0), a, beat ? Pose.CHEER : Pose.CROUCH, true, Item.NONE);
					fig(bFight, surface(bFight) - (beat ? 0 : 1), b, beat ? Pose.CROUCH : Pose.CHEER, false, Item.NONE);
					// On each 250 ms beat even and odd letters take turns sitting one pixel lower.
					for (int i = 0; i < n; i++) dy[i] += (beat == (i % 2 == 0)) ? 1f : 0f;
					note(mid(3), hi(10), t);
				}
			}
		}

		/**
		 * Entry for one duel fighter: run to foot by 0.15, crouch, jump in an arc onto the landing
		 * letter, crouch there (pressing it 1 px down), then walk along the letter tops to the
		 * fight spot by 0.37. After 0.37 it draws nothing and duel() takes over.
		 */
		private void fighter(float t, Race r, Item item, boolean fromLeft, int edge, int foot, int land, int fight, int landLetter) {
			if (t < 0.15f) {
				int x = (int) lerp(edge, foot, seg(t, 0f, 0.15f));
				fig(x, gy, r, Pose.RUN, fromLeft, item);
			} else if (t < 0.18f) {
				fig(foot, gy, r, Pose.CROUCH, fromLeft, item);
			} else if (t < 0.26f) {
				arc(foot, gy, land, top, seg(t, 0.18f, 0.26f), r, fromLeft, item);
			} else if (t < 0.29f) {
				fig(land, top, r, Pose.CROUCH, fromLeft, item);
				dy[landLetter] += 1f;
			} else if (t < 0.37f) {
				int x = (int) lerp(land, fight, seg(t, 0.29f, 0.37f));
				// surface() follows letter tops and dips, so the walk tracks the word's outline.
				fig(x, surface(x), r, Pose.WALK, fromLeft, item);
			}
		}

		private void wizard(float t, int end) {
			// Picks the wizard's side; the portals and the spell's direction follow from it.
			boolean fromLeft = rnd.nextBoolean();
			int d = fromLeft ? 1 : -1;
			// px is where the entry portal opens, 16 px outside the word; stand is where the
			// wizard works, 6 px outside.
			int px = fromLeft ? lx[0] - 16 : lx[n - 1] + lw[n - 1] + 14;
			int stand = fromLeft ? lx[0] - 6 : lx[n - 1] + lw[n - 1] + 4;
			// open ramps the entry portal up over 0..0.08 and down over 0.18..0.25; back does the
			// same for the exit portal at stand over 0.8..0.97.
			float open = t < 0.25f ? Math.min(seg(t, 0f, 0.08f), 1f - seg(t, 0.18f, 0.25f)) : 0f;
			float back = t >= 0.8f ? Math.min(seg(t, 0.8f, 0.85f), 1f - seg(t, 0.92f, 0.97f)) : 0f;
			if (open > 0) portal(px, open);
			if (back > 0) portal(stand, back);

			// Staff taps: once at 0.30..0.36, and in endings 1 and 2 again at 0.6..0.66 to undo
			// the spell.
			boolean tap = (t >= 0.30f && t < 0.36f) || (end != 0 && t >= 0.6f && t < 0.66f);
			if (t >= 0.08f && t < 0.18f) {
				int x = (int) lerp(px, stand, ease(seg(t, 0.08f, 0.18f)));
				fig(x, gy, Race.WIZARD, Pose.WALK, fromLeft, Item.STAFF);
			} else if (t >= 0.18f && t < 0.88f) {
				if (tap) {
					// alternate the lag so the staff visibly taps
					figLag(stand, gy, Race.WIZARD, Pose.STRIKE, fromLeft, Item.STAFF, ((t % 0.06f) < 0.03f) ? 0 : 150);
				} else {
					// Endings 1 and 2 crouch over 0.4..0.6 while the spell misfires; after 0.74
					// the wizard cheers.
					fig(stand, gy, Race.WIZARD, (end != 0 && t >= 0.4f && t < 0.6f) ? Pose.CROUCH : (t > 0.74f ? Pose.CHEER : Pose.STAND), fromLeft, Item.STAFF);
				}
			}
			if (tap) {
				for (int k = 0; k < 4; k++) {
					// Four sparks in front of the staff, alternating two colours and flickering up
					// to 2 px every 50 ms.
					dot(stand + (5 + k * 2) * d, gy - 5 - (int) ((ms / 50 + k) % 3), k % 2 == 0 ? 0xFF7FE8FF : 0xFFFFFFFF);
				}
			}

			// the spell ripples through the letters, starting on his side
			float spell = seg(t, 0.36f, 0.6f);
			// Drives the return in ending 2 over 0.66..0.8.
			float fix = seg(t, 0.66f, 0.8f);
			for (int j = 0; j < n; j++) {
				// j counts from the wizard's side; i maps that back to the array index.
				int i = fromLeft ? j : n - 1 - j;
				// Each letter's ripple starts 0.03 later; with seven letters the last one starts
				// at 0.54.
				float a = 0.36f + j * 0.03f;
				float u = seg(t, a, a + 0.08f);
				// Lifts the letter up to 3 px at the middle of its 0.08 ripple.
				if (u > 0 && u < 1f) dy[i] -= (float) Math.sin(Math.PI * u) * 3f;
				if (end == 0) {
					// Ending 0 tints toward the staff-orb colour value over 0.03 and fades back to
					// base over 0.9..1.
					col[i] = lerpColor(lerpColor(base, 0xFF7FE8FF, seg(t, a, a + 0.03f)), base, seg(t, 0.9f, 1f));
					// A white sparkle moves across the letter's width and rises 5 px during the
					// first 60 percent of the ripple.
					if (u > 0 && u < 0.6f) dot(lx[i] + (int) (u * 8) % lw[i], top - 2 - (int) (u * 5), 0xFFFFFFFF);
				} else if (end == 1) {
					// the letters flip upside down, then back
					rot[i] = 180f * ease(seg(t, a, a + 0.05f)) * (1f - ease(seg(t, 0.66f + j * 0.02f, 0.7f + j * 0.02f)));
					// An upside-down glyph hangs below its pivot, so it is raised up to 7 px in
					// proportion to the rotation.
					if (rot[i] != 0f) dy[i] -= 7f * (rot[i] / 180f);
				} else {
					// the letters scatter, then drift back into place
					float sx = (new Random(show.seed + i * 7L).nextFloat() - 0.5f) * 60f;
					// New Random objects seeded from the show seed and the letter index give each
					// letter a fixed scatter target, independent of rnd: up to 30 px to either
					// side and up to 6 px up.
					float sy = -new Random(show.seed + i * 13L).nextFloat() * 6f;
					// Rises with the spell and falls with fix, so letters fly out over 0.36..0.6
					// and drift home over 0.66..0.8.
					float out = ease(spell) * (1f - ease(fix));
					dx[i] += sx * out;
					dy[i] += sy * out;
					// Letters tilt 30 degrees toward the side they scattered to, scaled by the
					// same factor.
					rot[i] = (sx > 0 ? 30 : -30) * out;
				}
			}
			// Endings 1 and 2 show a puzzled "?" over the wizard while the spell goes wrong.
			if (end != 0 && t >= 0.5f && t < 0.6f) {
				front.add(() -> Gui.drawString(g, font, "?", stand - 2, hi(9) - (int) (ms / 150 % 2), 0xFFFFE066, true));
			}
		}

		private void kick(float t, int end) {
			Race who = anyone();
			int at = inner();
			boolean fromLeft = rnd.nextBoolean();
			int d = fromLeft ? 1 : -1;
			// The kicker stands 6 px before the chosen letter on their side of approach.
			int stand = mid(at) - 6 * d;

			if (t < 0.25f) {
				float x = lerp(fromLeft ? left : right, stand, ease(seg(t, 0f, 0.25f)));
				fig((int) x, gy, who, Pose.WALK, fromLeft, Item.NONE);
			} else if (t < 0.32f) {
				// A 2 px step back for the wind-up.
				fig(stand - 2 * d, gy, who, Pose.CROUCH, fromLeft, Item.NONE);
			} else if (t < 0.36f) {
				fig(stand, gy, who, Pose.KICK, fromLeft, Item.NONE); // windup
			}

			if (end == 0) {
				// the kick: the chosen letter flies up and away
				float u = seg(t, 0.36f, 0.6f);
				if (u > 0 && u < 1f) {
					// The letter rises on a parabola peaking at 1.6 · (text top - button top - 2);
					// with a 6 px gap that is 6.4 px.
					dy[at] = -(top - y0 - 2) * 4 * u * (1f - u) * 1.6f + 0f;
					// Drifts 6 px back over the kicker while spinning one and a half turns.
					dx[at] = lerp(0f, -6 * d, u);
					rot[at] = 540f * u * d;
				}
				if (t >= 0.36f && t < 0.6f) fig(stand, gy, who, Pose.STAND, fromLeft, Item.NONE);
				if (t >= 0.6f) {
					// catch it and hold it until it bounces back into place
					float s = seg(t, 0.6f, 0.66f);
					// Crouches to catch during 0.6..0.66, then lies holding the letter.
					fig(stand, gy, who, s < 1f ? Pose.CROUCH : Pose.LIE, fromLeft, Item.NONE);
					// The caught glyph sits 7 px above the feet while crouching and 3 px above
					// once lying.
					if (t < 0.9f) carried(at, stand, gy - (s < 1f ? 7 : 3), glyph[at]);
					if (s >= 1f && t < 0.9f) {
						for (int k = 0; k < 3; k++) dot(stand - 3 + k * 3 + (int) ((ms / 100 + k) % 2), gy - 10, 0xFFFFE066);
					}
					if (t >= 0.9f) {
						float b = seg(t, 0.9f, 0.97f);
						// From 0.9 the offset goes from the kicker's spot back to 0 while a sine
						// hop lifts it 6 px; it squashes over the last 0.03.
						dx[at] = lerp(stand - mid(at), 0f, b);
						dy[at] = -(float) Math.sin(b * Math.PI) * 6f;
						if (b >= 1f) squash(at, seg(t, 0.97f, 1f));
					} else {
						gone[at] = true;
					}
				}
			} else if (end == 1) {
				// the letter only wobbles; the kicker hops off startled
				if (t >= 0.36f) {
					boolean up = (ms / 120) % 2 == 0;
					float away = seg(t, 0.8f, 1f);
					// Ending 1: the kicker hops facing away, bobbing 2 px every 120 ms, and heads
					// for the edge over the last fifth.
					fig((int) lerp(stand, fromLeft ? left : right, away), gy - (up ? 2 : 0), who, Pose.HOP, !fromLeft, Item.NONE);
					if (t < 0.8f) front.add(() -> Gui.drawString(g, font, "!", stand - 2, hi(9), 0xFFD8402A, true));
					// The kicked letter only trembles briefly, up to 3 degrees.
					if (t < 0.42f) rot[at] = (float) Math.sin(ms / 20.0) * 3f;
				}
			} else {
				// the letters topple one after another like dominoes
				if (t >= 0.36f) fig(stand, gy, who, t < 0.8f ? Pose.STAND : Pose.CHEER, fromLeft, Item.NONE);
				for (int j = 0; j < n; j++) {
					// Walks from the kicked letter in the kick's direction; the break stops at the
					// word's end.
					int i = at + j * d;
					if (i < 0 || i >= n) break;
					// Each letter starts falling 0.05 after the previous one, for 0.06.
					float u = seg(t, 0.36f + j * 0.05f, 0.42f + j * 0.05f);
					// Tips 80 degrees in the kick direction and stands back up over 0.84..0.94.
					rot[i] = 80f * ease(u) * d * (1f - seg(t, 0.84f, 0.94f));
					// Once a letter is down, a dust dot marks the side it fell to.
					if (u >= 1f && u < 1.2f) dot(lx[i] + lw[i] / 2 + 3 * d, gy - 1, 0xFFD8D0C8);
				}
			}
		}

		/**
		 * A figure climbs onto the word and naps. A crow pecks them off in ending 0, they slide
		 * off still asleep in ending 1, and someone wakes them in ending 2.
		 */
		private void nap(float t, int end) {
			Race who = anyone();
			Race waker = other(who);
			// Letter 2, 3 or 4, so the word needs at least five letters.
			int at = 2 + rnd.nextInt(3);
			int x = mid(at);

			if (t < 0.15f) {
				fig((int) lerp(left, lx[0] - 5, seg(t, 0f, 0.15f)), gy, who, Pose.WALK, true, Item.NONE);
			} else if (t < 0.22f) {
				arc(lx[0] - 5, gy, x, surface(x), seg(t, 0.15f, 0.22f), who, true, Item.NONE);
			} else if (t < 0.26f) {
				fig(x, surface(x), who, Pose.CROUCH, true, Item.NONE);
			}

			// True from 0.26 until the ending cuts the nap: 0.62 in ending 0, 0.72 in ending 2,
			// and always in ending 1.
			boolean asleep = t >= 0.26f && (end == 1 || (end == 0 ? t < 0.62f : t < 0.72f));
			// In ending 1 the sleeper on the letter is replaced from 0.6 by the sliding figure
			// below.
			if (asleep && (end != 1 || t <= 0.6f)) {
				fig(x, surface(x), who, Pose.LIE, true, Item.NONE);
				zzz(x + 3, surface(x) - 4, t);
			}

			if (end == 0) {
				// a crow lands on the sleeper and pecks at him
				if (t >= 0.46f && t < 0.62f) {
					float u = seg(t, 0.46f, 0.54f);
					// The crow glides from the right edge near the button top down onto the
					// sleeper over 0.46..0.54, then pecks every 120 ms.
					float cx = lerp(right, x + 2, u);
					float cy = lerp(y0 + 2, surface(x) - 4, u);
					crowAt((int) cx, (int) cy, u < 1f, true);
					if (u >= 1f && (ms / 120) % 2 == 0) dot(x + 1, surface(x) - 3, 0xFFFFFFFF);
				}
				// the sleeper tumbles off and the crow flies away
				if (t >= 0.62f) {
					float u = seg(t, 0.62f, 0.86f);
					// Tumbling path: up 5 px until halfway, then down 15 px; the min below keeps
					// the figure from sinking below the ground line.
					int y = (int) (surface(x) - Math.sin(Math.min(u, 0.5f) * Math.PI) * 5 + Math.max(0, u - 0.5f) * 30);
					fig((int) lerp(x, x - 30, u), Math.min(y, gy), who, u < 0.9f ? Pose.FALL : Pose.LIE, false, Item.NONE);
					float c2 = seg(t, 0.62f, 0.8f);
					crowAt((int) lerp(x + 2, right + 10, c2), (int) lerp(surface(x) - 4, y0, c2), true, false);
				}
			} else if (end == 1) {
				// a wave runs through the letters after the sleeper
				for (int i = at; i < n; i++) {
					// A 3 px wave runs rightward from the sleeper's letter, 0.04 per letter.
					float u = seg(t, 0.4f + (i - at) * 0.04f, 0.44f + (i - at) * 0.04f);
					dy[i] += 3f * (float) Math.sin(Math.PI * u);
				}
				if (t > 0.6f) {
					// still asleep, he slides off the end of the word
					float u = seg(t, 0.6f, 0.8f);
					// Slides to 6 px past the last letter while dropping to the ground, faster
					// toward the end because of u squared.
					int rx = (int) lerp(x, lx[n - 1] + lw[n - 1] + 6, u);
					int ry = (int) lerp(surface(x), gy, u * u);
					// Facing flips every 100 ms as the sleeper tumbles.
					fig(rx, ry, who, Pose.LIE, (ms / 100) % 2 == 0, Item.NONE);
					zzz(rx + 3, ry - 4, t);
				}
			} else {
				// another figure walks up and wakes him
				if (t >= 0.5f && t < 0.72f) {
					float u = seg(t, 0.5f, 0.6f);
					int cx = (int) lerp(right, lx[n - 1] + lw[n - 1] + 6, u);
					fig(cx, gy, waker, u < 1f ? Pose.WALK : Pose.CHEER, false, Item.NONE);
					// A "!" over the waker once they arrive.
					if (u >= 1f) front.add(() -> Gui.drawString(g, font, "!", lx[n - 1] + lw[n - 1] + 4, hi(8), 0xFFFFE066, true));
				}
				if (t >= 0.72f) {
					fig(x, surface(x), who, t < 0.8f ? Pose.CHEER : Pose.STAND, true, Item.NONE);
					fig(lx[n - 1] + lw[n - 1] + 6, gy, waker, Pose.STAND, false, Item.NONE);
					if (t > 0.86f) {
						// Three dots above the woken figure after 0.86.
						for (int i = 0; i < 3; i++) dot(x - 1 + i, surface(x) - 9 - (i % 2), i == 1 ? 0xFFD8402A : 0xFFFF6E9A);
					}
				}
			}
		}

		// Someone climbs onto one end of the word and fishes; end picks what bites.
		private void fishing(float t, int end) {
			Race who = anyone();
			// Picks the end the angler climbs; at and d follow from it.
			boolean onRight = rnd.nextBoolean();
			int at = onRight ? n - 1 : 0;
			int d = onRight ? 1 : -1;
			int x = mid(at);
			// The climbing spot: just past the last letter, or 2 px before the first.
			int foot = onRight ? lx[n - 1] + lw[n - 1] : lx[0] - 2;
			if (t < 0.12F) {
				fig((int) lerp(onRight ? right : left, foot + d, seg(t, 0.0F, 0.12F)), gy, who, Pose.WALK,
						!onRight, Item.NONE);
			} else if (t < 0.24F) {
				// Climbs from the ground to one pixel below the text top over 0.12..0.24.
				fig(foot, (int) lerp(gy, top + 1, seg(t, 0.12F, 0.24F)), who, Pose.CLIMB, !onRight, Item.NONE);
			} else if (end == 2 && !(t < 0.72F)) {
				// the hooked crow drags the angler off the word
				float u = seg(t, 0.72F, 0.95F);
				// Ending 2: the hooked crow flies outward and up, pulling the falling angler along
				// behind it.
				int cx = (int) lerp(x + 14 * d, x + 60 * d, u);
				int cy = (int) lerp(hi(6), y0 - 4, u);
				crowAt(cx, cy, true, onRight);
				fig((int) lerp(x, cx - 4 * d, u), (int) lerp(top, cy + 8, u), who, Pose.FALL, onRight, Item.NONE);
			} else {
				// The reel-in span, when the angler crouches.
				boolean pull = t >= 0.6F && t < 0.72F;
				fig(x, top, who, pull ? Pose.CROUCH : t > 0.72F ? Pose.CHEER : Pose.STAND, onRight, Item.ROD);
				// Rod tip 4 px ahead of the angler and 7 px above the text (or at the cap).
				int tipX = x + 4 * d;
				int tipY = hi(7);
				float reel = seg(t, 0.6F, 0.72F);
				// Bobber 14 px out from the angler. Before 0.6 it floats on the ground line; the
				// reel lifts it to two pixels under the tip.
				int bobX = x + 14 * d;
				int bobY = (int) lerp(gy - 1, tipY + 2, reel);
				// The bobber dips a pixel during one of every three 400 ms steps.
				if (t < 0.6F && ms / 400L % 3L == 0L) {
					bobY++;
				}
				// Copies for the lambda, which needs effectively final values.
				int bx2 = bobX;
				int by2 = bobY;
				// sagging line from rod tip to bobber
				front.add(() -> {
					// Eleven samples from rod tip to bobber, sagging up to 2 px in the middle by
					// sin(f·π).
					for (int s = 0; s <= 10; s++) {
						float f = s / 10.0F;
						int lx2 = (int) lerp(tipX, bx2, f);
						int ly = (int) (lerp(tipY, by2, f) + Math.sin(f * 3.141592653589793) * 2.0);
						g.method_25294(lx2, ly, lx2 + 1, ly + 1, -1862270977);
					}
				});
				if (t < 0.6F) {
					dot(bobX, bobY, -2605014);
				} else if (t < 0.9F) {
					// The catch hangs from the bobber while reeling, then sways about a pixel
					// below the rod tip until 0.9.
					int cy = t < 0.72F ? bobY : (int) (tipY + 2 + Math.sin(ms / 120.0) * 1.0);
					if (end == 0) {
						int fc = -9785128;
						int cx = bobX;
						// The fish's tail flaps every 80 ms.
						boolean flap = ms / 80L % 2L == 0L;
						front.add(() -> {
							g.method_25294(cx - 2, cy, cx + 2, cy + 2, -14804960);
							g.method_25294(cx - 1, cy, cx + 1, cy + 2, fc);
							g.method_25294(cx + (flap ? 2 : 1), cy - 1, cx + 3, cy + 3, fc);
						});
					} else if (end == 1) {
						int cx = bobX;
						front.add(() -> {
							g.method_25294(cx - 1, cy, cx + 1, cy + 4, -14804960);
							g.method_25294(cx - 1, cy + 3, cx + 3, cy + 5, -14804960);
							g.method_25294(cx, cy + 1, cx + 1, cy + 4, -9811414);
							g.method_25294(cx, cy + 3, cx + 2, cy + 4, -9811414);
						});
					} else {
						crowAt(bobX, cy, true, onRight);
					}
				}
				if (t > 0.74F && end == 1) {
					// When hi(16) would be above the button's top edge, the "?" is put one pixel
					// below that edge instead.
					front.add(() -> Gui.drawString(g, font, "?", x - 2, hi(16) < y0 ? y0 + 1 : hi(16), -8090,
							true));
				}
			}
		}

		// A crow lands on a letter; end 1 swaps two letters, otherwise it is chased off.
		private void crow(float t, int end) {
			Race who = anyone();
			int at = inner();
			int cx = mid(at);
			boolean fromRight = rnd.nextBoolean();
			int d = fromRight ? 1 : -1;
			// The crow flies in from its side and lands on the chosen letter's surface over
			// 0..0.18.
			float landU = seg(t, 0.0F, 0.18F);
			if (t < 0.18F) {
				crowAt((int) lerp(fromRight ? right : left, cx, landU),
						(int) lerp(y0 + 1, surface(cx) - 4, landU), true, !fromRight);
			}
			// The letter to the right of at, clamped to the last index.
			int b = Math.min(n - 1, at + 1);
			if (end == 1) {
				if (t >= 0.18F && t < 0.5F) {
					// Ending 1: over 0.24..0.44 the crow carries letter b over at in an arc up to
					// 4 px high.
					float u = seg(t, 0.24F, 0.44F);
					if (u <= 0.0F) {
						crowAt(cx, surface(cx) - 4, false, !fromRight);
					} else {
						int px = (int) lerp(mid(b), mid(at), u);
						int py = (int) (top - 2 - Math.sin(u * 3.141592653589793) * 4.0);
						crowAt(px, py - 7, true, !fromRight);
						carried(b, px, py + 5, glyph[b]);
						// At the same time at slides toward b's slot, so the two have traded
						// places when the carry ends.
						dx[at] = lerp(0.0F, lx[b] - lx[at], ease(u));
					}
				}
				if (t >= 0.44F && t < 0.66F) {
					// Holds the swapped positions until the fix at 0.66.
					dx[at] = lx[b] - lx[at];
					dx[b] = lx[at] - lx[b];
					gone[b] = false;
					if (t < 0.6F) {
						crowAt((int) lerp(mid(at), right + 10, seg(t, 0.46F, 0.6F)),
								(int) lerp(hi(9), y0, seg(t, 0.46F, 0.6F)), true, false);
					}
				}
				if (t >= 0.5F) {
					float u = seg(t, 0.5F, 0.62F);
					int stand = lx[at] - 6;
					// The fixer walks in from the left edge by 0.62, stands puzzled, lifts until
					// 0.82, then cheers.
					fig((int) lerp(left, stand, u), gy, who,
							u < 1.0F ? Pose.WALK : t < 0.66F ? Pose.STAND : t < 0.82F ? Pose.CARRY : Pose.CHEER, true,
							Item.NONE);
					if (t >= 0.62F && t < 0.66F) {
						front.add(() -> Gui.drawString(g, font, "?", stand - 2, hi(9), -8090, true));
					}
					if (t >= 0.66F) {
						// swap the letters back with a little hop
						float s = ease(seg(t, 0.66F, 0.8F));
						// Both letters slide back over 0.66..0.8; at hops 6 px and b 3 px so they
						// pass each other.
						dx[at] = lerp(lx[b] - lx[at], 0.0F, s);
						dx[b] = lerp(lx[at] - lx[b], 0.0F, s);
						dy[at] -= (float) Math.sin(s * 3.141592653589793) * 6.0F;
						dy[b] -= (float) Math.sin(s * 3.141592653589793) * 3.0F;
					}
				}
				return;
			}
			if (t >= 0.18F && t < 0.5F) {
				// Every 160 ms the crow dips a pixel and the letter tilts 3 degrees.
				boolean peck = ms / 160L % 2L == 0L;
				crowAt(cx, surface(cx) - 4 + (peck ? 1 : 0), false, !fromRight);
				if (peck) {
					rot[at] = 3.0F;
				}
			}
			if (t >= 0.36F) {
				float u = seg(t, 0.36F, 0.5F);
				// The chaser stops 10 px before the letter on their side.
				int stand = cx - 10 * d;
				Pose p = u < 1.0F ? Pose.RUN : Pose.STRIKE;
				if (end == 0) {
					fig((int) lerp(fromRight ? left : right, stand, u), gy, who, t > 0.75F ? Pose.CHEER : p,
							fromRight, Item.NONE);
					if (t >= 0.5F) {
						float f = seg(t, 0.5F, 0.75F);
						// Ending 0: the crow flies 50 px away and up to the button top over
						// 0.5..0.75, trailing a dot.
						int fx = (int) lerp(cx, cx + 50 * d, f);
						int fy = (int) lerp(surface(cx) - 4, y0 - 4, f);
						crowAt(fx, fy, true, !fromRight);
						dot(fx + 2 * d, fy + 2, -10166);
					}
				} else {
					if (t < 0.56F) {
						fig((int) lerp(fromRight ? left : right, stand, u), gy, who, p, fromRight, Item.NONE);
					} else {
						// the crow turns and chases the figure away
						float f = seg(t, 0.56F, 0.9F);
						// Ending 2: from 0.56 the crow turns on the figure and chases it off past
						// the edge they came from.
						int rx = (int) lerp(stand, fromRight ? left - 10 : right + 10, f);
						fig(rx, gy, who, Pose.RUN, !fromRight, Item.NONE);
						crowAt(rx + 5 * d, gy - 8 - (int) (ms / 120L % 2L) * 2, true, !fromRight);
					}
					if (t >= 0.5F && t < 0.56F) {
						crowAt(cx, surface(cx) - 6, true, !fromRight);
					}
				}
			}
		}

		// Letters drop in from above one by one; end 2 lands them shuffled, end 1 holds back the last.
		private void rain(float t, int end) {
			Race who = anyone();
			// perm[i] is the slot letter i lands in; the identity except in ending 2.
			int[] perm = new int[n];
			for (int i = 0; i < n; i++) {
				perm[i] = i;
			}
			if (end == 2) {
				// Fisher–Yates with rnd, so the shuffled landing order is the same on every frame
				// of the run.
				for (int i = n - 1; i > 0; i--) {
					int j = rnd.nextInt(i + 1);
					int k = perm[i];
					perm[i] = perm[j];
					perm[j] = k;
				}
			}
			int last = n - 1;
			// Ending 1's catcher stands under the last letter; otherwise the figure waits 8 px
			// past it.
			int spot = end == 1 ? mid(last) : lx[n - 1] + lw[n - 1] + 8;
			for (int i = 0; i < n; i++) {
				// Letter i starts falling at 0.12 + 0.06·i and lands 0.07 later; with seven
				// letters the last lands at 0.55.
				float a = 0.12F + i * 0.06F;
				float u = seg(t, a, a + 0.07F);
				int slot = perm[i];
				// In ending 2 each letter slides from its wrong slot to its own over 0.7..0.8,
				// 0.01 later per letter.
				float home = end == 2 ? ease(seg(t, 0.7F + i * 0.01F, 0.8F + i * 0.01F)) : 1.0F;
				// Until home is 1, letter i is drawn shifted to slot perm[i].
				dx[i] += (lx[slot] - lx[i]) * (1.0F - home);
				if (end == 2 && home > 0.0F && home < 1.0F) {
					dy[i] -= (float) Math.sin(home * 3.141592653589793) * 5.0F;
				}
				// Hidden until its fall starts.
				if (u <= 0.0F) {
					gone[i] = true;
				} else if (u < 1.0F) {
					// 1 - u² scales the drop height (text top - button top + 8), so the letter
					// starts that far up and speeds up on the way down.
					dy[i] -= (1.0F - u * u) * (top - y0 + 8);
				} else if (end == 1 && i == last && t < 0.66F) {
					gone[i] = true;
					carried(i, spot, gy - 7, glyph[i]);
				} else {
					squash(i, seg(t, a + 0.07F, a + 0.12F));
				}
			}
			// When the last letter would land; ending 1's catcher crouches from then until 0.66.
			float lastLand = 0.12F + last * 0.06F + 0.07F;
			if (t < 0.1F) {
				fig((int) lerp(right, spot, seg(t, 0.0F, 0.1F)), gy, who, Pose.WALK, false, Item.NONE);
			} else if (end == 1 && t >= lastLand && t < 0.66F) {
				fig(spot, gy, who, Pose.CROUCH, false, Item.NONE);
				for (int k = 0; k < 3; k++) {
					dot(spot - 3 + k * 3 + (int) ((ms / 100L + k) % 2L), gy - 11, -8090);
				}
			} else if (end == 1 && t >= 0.66F) {
				// Ending 1 puts the caught letter back with a 6 px hop over 0.66..0.74.
				float b = seg(t, 0.66F, 0.74F);
				fig(spot, gy, who, b < 1.0F ? Pose.CHEER : Pose.STAND, false, Item.NONE);
				if (b < 1.0F) {
					dy[last] -= (float) Math.sin(b * 3.141592653589793) * 6.0F;
				}
			} else if (t > 0.86F) {
				hop(spot, gy, who, false);
			} else {
				fig(spot, gy, who, Pose.STAND, false, Item.NONE);
			}
		}

		// Someone shoves the whole word sideways from one end.
		private void push(float t, int end) {
			Race a = anyone();
			Race b = other(a);
			boolean fromLeft = rnd.nextBoolean();
			int d = fromLeft ? 1 : -1;
			// The pusher's contact point at the chosen end of the word.
			int edgeX = fromLeft ? lx[0] - 3 : lx[n - 1] + lw[n - 1] + 2;
			if (t < 0.15F) {
				fig((int) lerp(fromLeft ? left : right, edgeX, seg(t, 0.0F, 0.15F)), gy, a, Pose.WALK, fromLeft,
						Item.NONE);
				// Until 0.15 only the walk-in runs and no letter moves.
				return;
			}
			if (end == 0) {
				// a second figure pushes back from the other end
				float shove = 10.0F * ease(seg(t, 0.15F, 0.45F)) - 10.0F * ease(seg(t, 0.5F, 0.7F)) * 0.8F;
				if (t >= 0.42F) {
					// Where the second figure pushes from, on the opposite end.
					int other = fromLeft ? lx[n - 1] + lw[n - 1] + 2 : lx[0] - 3;
					float u = seg(t, 0.42F, 0.5F);
					fig((int) lerp(fromLeft ? right : left, other + (int) (shove * d), u), gy, b,
							t < 0.86F ? Pose.SNEAK : Pose.LIE, !fromLeft, Item.NONE);
				}
				for (int i = 0; i < n; i++) {
					// While both push, every letter jitters 0.6 px at a 30 ms sine.
					dx[i] += shove * d + (t > 0.5F && t < 0.86F ? (float) Math.sin(ms / 30.0) * 0.6F : 0.0F);
				}
				fig(edgeX + (int) (shove * d), gy, a, t < 0.86F ? Pose.SNEAK : Pose.LIE, fromLeft, Item.NONE);
			} else if (end == 1) {
				// the word slides away and the pusher falls over
				float shove = 6.0F * ease(seg(t, 0.15F, 0.4F)) + 40.0F * seg(t, 0.4F, 0.55F) * seg(t, 0.4F, 0.55F)
						- 46.0F * ease(seg(t, 0.8F, 0.95F));
				for (int i = 0; i < n; i++) {
					dx[i] += shove * d;
				}
				if (t < 0.42F) {
					fig(edgeX + (int) (shove * d), gy, a, Pose.SNEAK, fromLeft, Item.NONE);
				} else {
					// The pusher lands 6 to 14 px past the contact point and lies there.
					fig(edgeX + 6 * d + (int) (seg(t, 0.4F, 0.48F) * 8.0F * d), gy, a, t < 0.46F ? Pose.FALL : Pose.LIE,
							fromLeft, Item.NONE);
				}
			} else {
				// letters bunch up, then spring back and knock the pusher away
				float squeeze = ease(seg(t, 0.15F, 0.5F)) * (1.0F - seg(t, 0.62F, 0.66F));
				for (int i = 0; i < n; i++) {
					int k = fromLeft ? i : n - 1 - i;
					// Letters nearer the pusher move further: the nearest shifts (n-1)·1.2 px at
					// full squeeze, the farthest not at all.
					dx[i] += squeeze * (n - 1 - k) * 1.2F * d;
				}
				if (t < 0.62F) {
					// The pusher follows the nearest letter.
					fig(edgeX + (int) (squeeze * (n - 1) * 1.2F * d), gy, a, Pose.SNEAK, fromLeft, Item.NONE);
				} else {
					float u = seg(t, 0.62F, 0.8F);
					// The word springs back and throws the pusher 30 px back in an arc up to 5 px
					// high.
					fig((int) lerp(edgeX + (n - 1) * d, edgeX - 30 * d, u),
							(int) (gy - Math.sin(u * 3.141592653589793) * 5.0), a, u < 0.95F ? Pose.FALL : Pose.LIE,
							fromLeft, Item.NONE);
					for (int i = 0; i < n; i++) {
						if (t < 0.7F) {
							// The letters quiver until 0.7, fading out as u grows.
							dx[i] += (float) Math.sin(ms / 25.0 + i) * (1.0F - u) * 2.0F;
						}
					}
				}
			}
		}

		// Small ghost with alpha a.
		private void spook(int x, int y, float a) {
			// The ghost's body alpha is a·200 in the top byte and the eyes' is a·255, so a = 1
			// gives 200 and 255.
			int c = (int) (a * 200.0F) << 24 | 0xf0f6ff;
			int e = (int) (a * 255.0F) << 24 | 0x202030;
			// The hem's middle pixel shifts every 150 ms.
			boolean wav = ms / 150L % 2L == 0L;
			front.add(() -> {
				g.method_25294(x - 2, y, x + 3, y + 6, c);
				g.method_25294(x - 1, y - 1, x + 2, y, c);
				g.method_25294(x - 2, y + 6, x - 1, y + 7, c);
				g.method_25294(x + (wav ? 0 : 1), y + 6, x + (wav ? 1 : 2), y + 7, c);
				g.method_25294(x + 2, y + 6, x + 3, y + 7, c);
				g.method_25294(x - 1, y + 1, x, y + 3, e);
				g.method_25294(x + 1, y + 1, x + 2, y + 3, e);
			});
		}

		// Arrow with its tip at (x, y), flying in direction d.
		private void arrow(int x, int y, int d) {
			front.add(() -> {
				// Shaft from the tip back 4 px against the direction of flight, one dot for the
				// tip and two fletching pixels at the tail.
				g.method_25294(Math.min(x, x - 4 * d), y, Math.max(x, x - 4 * d) + 1, y + 1, -7710165);
				g.method_25294(x, y, x + 1, y + 1, -3617580);
				g.method_25294(x - 4 * d, y - 1, x - 4 * d + 1, y, -1);
				g.method_25294(x - 4 * d, y + 1, x - 4 * d + 1, y + 2, -1);
			});
		}

		// A letter catches fire; end 2 spreads it and a rain cloud puts it out, otherwise a bucket does.
		private void fire(float t, int end) {
			Race who = anyone();
			int at = inner();
			boolean fromLeft = rnd.nextBoolean();
			int d = fromLeft ? 1 : -1;
			int stand = mid(at) - 6 * d;
			// When the fire goes out: 0.7..0.78 in ending 2, otherwise 0.56..0.6.
			float out = end == 2 ? seg(t, 0.7F, 0.78F) : seg(t, 0.56F, 0.6F);
			for (int i = 0; i < n; i++) {
				// Ending 2 spreads the fire 0.05 per letter of distance. Otherwise only the chosen
				// letter burns; the others get a start of 2.0, which t never reaches.
				float start = end == 2 ? 0.1F + Math.abs(i - at) * 0.05F : i == at ? 0.1F : 2.0F;
				// Burn ramps in over 0.05 and is cut by out.
				float burn = seg(t, start, start + 0.05F) * (1.0F - out);
				if (burn > 0.0F) {
					col[i] = lerpColor(col[i], -38358, burn);
					flames(mid(i), surface(mid(i)) - 1, burn);
				}
				// start < 1 picks the letters that burned. They are darkened after being put out
				// and recover over 0.8..1.
				if (out > 0.0F && start < 1.0F) {
					col[i] = lerpColor(col[i], -12962764, (1.0F - seg(t, 0.8F, 1.0F)) * 0.8F);
				}
			}
			if (end == 2) {
				if (t >= 0.22F && t < 0.5F) {
					// Ending 2: the figure jumps in fright at 0.22, then flees back to its edge
					// over 0.3..0.5.
					fig((int) lerp(stand, fromLeft ? left : right, seg(t, 0.3F, 0.5F)), gy, who,
							t < 0.3F ? Pose.HOP : Pose.RUN, !fromLeft, Item.NONE);
				}
				if (t < 0.22F) {
					fig((int) lerp(fromLeft ? left : right, stand, seg(t, 0.0F, 0.2F)), gy, who, Pose.WALK,
							fromLeft, Item.NONE);
				}
				// The rain cloud drifts in over 0.5..0.62, rains until 0.86 and fades over
				// 0.86..0.96.
				float c = seg(t, 0.5F, 0.62F) * (1.0F - seg(t, 0.86F, 0.96F));
				if (c > 0.0F) {
					cloud((int) lerp(fromLeft ? right + 20 : left - 20, mid(at), seg(t, 0.5F, 0.62F)), y0 + 3,
							t > 0.62F && t < 0.86F);
				}
				return;
			}
			if (t < 0.4F) {
				float u = seg(t, 0.18F, 0.4F);
				int x = (int) lerp(fromLeft ? left : right, stand, u);
				fig(x, gy, who, Pose.RUN_CARRY, fromLeft, Item.NONE);
				// The bucket rides 9 px above the runner.
				bucket(x, gy - 9);
			} else if (t < 0.56F) {
				fig(stand, gy, who, Pose.STRIKE, fromLeft, Item.NONE);
				bucket(stand + 3 * d, gy - 7);
				if (t > 0.5F) {
					for (int k = 0; k < 5; k++) {
						// From 0.5 five water dots jump out in front, flickering every 60 ms.
						dot(stand + (4 + k) * d, gy - 6 + k % 2 - (int) ((ms / 60L + k) % 3L), -10893057);
					}
				}
			} else if (end == 0) {
				fig(stand, gy, who, t < 0.7F ? Pose.STAND : Pose.CHEER, fromLeft, Item.NONE);
				for (int k = 0; k < 3; k++) {
					// Ending 0: three smoke puffs rise up to 8 px, starting 0.03 apart.
					smoke(mid(at) - 2 + k * 2, top - 2 - (int) (seg(t, 0.56F, 0.9F) * 8.0F),
							seg(t, 0.56F + k * 0.03F, 0.9F));
				}
			} else {
				// the figure itself caught fire and runs back and forth
				float u = seg(t, 0.6F, 0.95F);
				// Ending 1: the burning figure runs 10 px each way about the stand point for one
				// and a half cycles; cos turns it at each end.
				int x = (int) (stand + Math.sin(u * 3.141592653589793 * 3.0) * 10.0);
				fig(x, gy, who, Pose.RUN, Math.cos(u * 3.141592653589793 * 3.0) > 0.0, Item.NONE);
				flames(x, gy - 8, 1.0F);
				for (int k = 0; k < 2; k++) {
					smoke(mid(at) - 1 + k * 2, top - 2 - (int) (seg(t, 0.56F, 0.9F) * 8.0F),
							seg(t, 0.56F + k * 0.03F, 0.9F));
				}
			}
		}

		// Flickering flames above (x, y), taller with a.
		private void flames(int x, int y, float a) {
			for (int k = 0; k < 4; k++) {
				// Each of four tongues steps through four heights every 70 ms, offset by three
				// steps from its neighbour.
				long f = (ms / 70L + k * 3) % 4L;
				int fx = x - 2 + k + (f == 1L ? 1 : 0);
				// a scales the height: at full strength the highest tongue rises 4 px (3 · 1.5
				// rounded down), plus a pixel for odd tongues.
				int fy = y - (int) (f * a * 1.5F) - k % 2;
				dot(fx, fy, f < 2L ? -8090 : -30166);
			}
			// A tip dot 4 or 5 px above, toggling every 90 ms.
			dot(x, y - 4 - (int) (ms / 90L % 2L), -46550);
		}

		/**
		 * A 4×4 bucket drawn as three rectangles on the front list, with its bottom at bottom.
		 */
		private void bucket(int cx, int bottom) {
			front.add(() -> {
				g.method_25294(cx - 2, bottom - 4, cx + 2, bottom, -14804960);
				g.method_25294(cx - 1, bottom - 3, cx + 1, bottom, -6645082);
				g.method_25294(cx - 1, bottom - 4, cx + 1, bottom - 3, -10893057);
			});
		}

		/**
		 * A flat cloud 13 px wide drawn over the word; with raining set, six drops fall below it.
		 */
		private void cloud(int x, int y, boolean raining) {
			front.add(() -> {
				g.method_25294(x - 6, y + 1, x + 7, y + 4, -4670264);
				g.method_25294(x - 3, y, x + 4, y + 1, -4670264);
				g.method_25294(x - 4, y + 4, x + 5, y + 5, -6644054);
			});
			if (raining) {
				for (int k = 0; k < 6; k++) {
					// Each drop loops 14 px down in 40 ms steps, offset 5 steps from its
					// neighbour.
					int ry = (int) ((ms / 40L + k * 5) % 14L);
					dot(x - 5 + k * 2, y + 5 + ry, -10893057);
				}
			}
		}

		/** Two figures throw snowballs across the label; end picks who wins or what gets hit. */
		private void snowball(float t, int end) {
			Race a = anyone();
			Race b = other(a);
			// Throwers stand 10 px before the word and 9 px after it.
			int ax = lx[0] - 10;
			int bx = lx[n - 1] + lw[n - 1] + 9;
			if (t < 0.15F) {
				fig((int) lerp(left, ax, seg(t, 0.0F, 0.15F)), gy, a, Pose.WALK, true, Item.NONE);
				fig((int) lerp(right, bx, seg(t, 0.0F, 0.15F)), gy, b, Pose.WALK, false, Item.NONE);
				return;
			}
			for (int k = 0; k < 3; k++) {
				// Three volleys at 0.18, 0.30 and 0.42, each in flight for 0.1.
				float s = 0.18F + k * 0.12F;
				float u = seg(t, s, s + 0.1F);
				// a throws volleys 0 and 2, b throws volley 1.
				boolean fromA = k % 2 == 0;
				if (u > 0.0F && u < 1.0F) {
					// The first two volleys stop at 96 percent of the way and miss; the third
					// reaches its target.
					float hit = k == 2 ? 1.0F : 0.96F;
					int x = (int) lerp(fromA ? (float) (ax + 3) : bx - 3, fromA ? (float) (bx - 1) : ax + 1, u * hit);
					// Each ball flies in an arc up to 9 px high.
					int y = (int) (lerp(gy - 7, gy - 6, u) - Math.sin(u * 3.141592653589793) * 9.0);
					ball(x, y);
				}
			}
			// Throw poses line up with the volleys: a at 0.18, 0.42 and 0.54, b at 0.3.
			boolean aThrows = t > 0.18F && t < 0.22F || t > 0.42F && t < 0.46F || t > 0.54F && t < 0.58F;
			boolean bThrows = t > 0.3F && t < 0.34F;
			Pose pa = aThrows ? Pose.STRIKE : Pose.STAND;
			Pose pb = bThrows ? Pose.STRIKE : Pose.STAND;
			// The deciding throw, 0.56..0.68.
			float last = seg(t, 0.56F, 0.68F);
			if (end == 0) {
				if (last > 0.0F && last < 1.0F) {
					ball((int) lerp(ax + 3, bx - 1, last),
							(int) (lerp(gy - 7, gy - 6, last) - Math.sin(last * 3.141592653589793) * 9.0));
				}
				if (last >= 1.0F) {
					pb = t < 0.78F ? Pose.FALL : Pose.LIE;
					pa = Pose.CHEER;
					// Once it lands a white splat covers b's chest while b falls and then lies.
					front.add(() -> g.method_25294(bx - 1, gy - 7, bx + 2, gy - 4, -1));
				}
			} else if (end == 1) {
				float u = seg(t, 0.56F, 0.62F);
				if (u > 0.0F && u < 1.0F) {
					ball((int) lerp(ax + 3, (ax + bx) / 2, u),
							(int) (gy - 7 - Math.sin(u * 3.141592653589793 / 2.0) * 9.0));
					ball((int) lerp(bx - 3, (ax + bx) / 2, u),
							(int) (gy - 7 - Math.sin(u * 3.141592653589793 / 2.0) * 9.0));
				}
				if (u >= 1.0F && t < 0.72F) {
					for (int k = 0; k < 6; k++) {
						// Ending 1: both balls meet in the middle at 0.62 and burst into six
						// fragments spreading outward until 0.72.
						dot((ax + bx) / 2 + (int) (Math.cos(k) * (t - 0.62F) * 80.0),
								hi(8) + (int) (Math.sin(k) * (t - 0.62F) * 40.0), -1);
					}
				}
				if (t > 0.74F) {
					pa = Pose.CHEER;
					pb = Pose.CHEER;
				}
			} else {
				// Ending 2 calls inner() only here, after the other draws, so the letter hit
				// depends on where this call falls in rnd's sequence.
				int at = inner();
				float u = seg(t, 0.56F, 0.64F);
				if (u > 0.0F && u < 1.0F) {
					ball((int) lerp(ax + 3, mid(at), u),
							(int) (lerp(gy - 7, top + 2, u) - Math.sin(u * 3.141592653589793) * 6.0));
				}
				if (u >= 1.0F) {
					// The hit letter turns white for the rest of the run.
					col[at] = -1;
					if (t < 0.7F) {
						for (int k = 0; k < 4; k++) {
							dot(mid(at) - 2 + k, top - 1 - k % 2, -1);
						}
					}
					pa = t > 0.74F ? Pose.CHEER : Pose.STAND;
					pb = t > 0.74F ? Pose.CHEER : Pose.STAND;
				}
			}
			fig(ax, gy - (pa == Pose.CHEER && ms / 130L % 2L == 0L ? 1 : 0), a, pa, true, Item.NONE);
			fig(bx, gy, b, pb, false, Item.NONE);
		}

		/** A snowball: dark outline with a white cross. */
		private void ball(int x, int y) {
			front.add(() -> {
				// A 3×3 dark square with a white plus on top.
				g.method_25294(x - 1, y - 1, x + 2, y + 2, -14804960);
				g.method_25294(x, y - 1, x + 1, y + 2, -1);
				g.method_25294(x - 1, y, x + 2, y + 1, -1);
			});
		}

		/** The last letters step aside, the rest flash in party colours under a disco ball. */
		private void disco(float t, int end) {
			// r is the index of 'r', or the middle when the word has none; d2 is the last letter.
			int r = letter('r');
			int d2 = n - 1;
			float off = ease(seg(t, 0.1F, 0.24F));
			// When the pair comes back: 0.74..0.84 in ending 1, otherwise 0.72..0.86.
			float back = end == 1 ? ease(seg(t, 0.74F, 0.84F)) : ease(seg(t, 0.72F, 0.86F));
			for (int i : new int[]{r, d2}) {
				float away = off * (1.0F - back);
				// Letter r moves 30 px right and the last letter 30 + 8·(d2 - r) px, so they stay
				// apart.
				dx[i] += away * (30 + (i - r) * 8);
				// While moving they bounce up to 2 px.
				dy[i] -= (float) Math.abs(Math.sin(ms / 110.0 + i)) * 2.0F * (away > 0.0F && away < 1.0F ? 1 : 0);
				if (end == 2 && back > 0.0F && back < 1.0F) {
					rot[i] = (float) Math.sin(ms / 80.0) * 20.0F;
				}
			}
			// The party runs from 0.24 until they come back.
			boolean party = t >= 0.24F && t < (end == 1 ? 0.74F : 0.86F);
			if (party) {
				int[] disco = {-37222, -10166, -10690400, -10893057, -3703297};
				// Only letters before r flash, each a step further through the five colours,
				// changing every 200 ms.
				for (int i = 0; i < r; i++) {
					col[i] = disco[(int) ((ms / 200L + i) % disco.length)];
				}
				// The ball hangs above letter 2 and drops from 4 px above the button to 3 px
				// inside it over 0.24..0.32.
				int bx = mid(2);
				float drop = ease(seg(t, 0.24F, 0.32F));
				int by = (int) lerp(y0 - 4, y0 + 3, drop);
				front.add(() -> {
					g.method_25294(bx, y0, bx + 1, by, -8355712);
					g.method_25294(bx - 2, by, bx + 3, by + 4, -5197640);
					g.method_25294(bx - 1 + (int) (ms / 100L % 3L), by + 1, bx + (int) (ms / 100L % 3L), by + 2, -1);
				});
				for (int k = 0; k < 3; k++) {
					long f = ms / 150L + k * 7;
					// Three sparkles jump over the button's inner area, 20 px in from each side,
					// so the button must be wider than 40 px.
					dot(x0 + 20 + (int) (f * 37L % (w - 40)), y0 + 3 + (int) (f * 13L % (h - 6)),
							disco[(int) (f % disco.length)]);
				}
				// Dancers come from the seed, not from rnd; seed and seed + 1 mod 4 always name
				// two different peoples.
				Race a = Race.PEOPLES[Math.floorMod(show.seed, 4)];
				Race b = Race.PEOPLES[Math.floorMod(show.seed + 1L, 4)];
				int beat = (int) (ms / 220L % 4L);
				fig(lx[0] - 8, gy - (beat == 1 ? 1 : 0), a, beat % 2 == 0 ? Pose.CROUCH : Pose.CHEER, true, Item.NONE);
				fig(lx[r] + 10, gy - (beat == 3 ? 1 : 0), b, beat % 2 == 1 ? Pose.CROUCH : Pose.CHEER, false, Item.NONE);
				note(mid(1), hi(9), t);
			}
			if (end == 1 && t >= 0.6F) {
				// Ending 1: a wizard appears from a portal 16 px before the word and ends the
				// party.
				int stand = lx[0] - 16;
				float open = Math.min(seg(t, 0.6F, 0.64F), 1.0F - seg(t, 0.92F, 0.96F));
				if (open > 0.0F) {
					portal(stand - 6, open);
				}
				if (t >= 0.64F && t < 0.92F) {
					figLag(stand, gy, Race.WIZARD, t < 0.74F ? Pose.STRIKE : Pose.STAND, true, Item.STAFF,
							t % 0.06F < 0.03F ? 0L : 150L);
				}
				if (t >= 0.66F && t < 0.74F) {
					front.add(() -> Gui.drawString(g, font, "!", stand - 2, hi(9), -8394497, true));
				}
			}
		}

		/** A figure straps TNT to a letter and launches it; end picks how it comes back down. */
		private void rocket(float t, int end) {
			// Half the runs force a dwarf; otherwise any people, which may also be a dwarf.
			Race who = rnd.nextInt(2) == 0 ? Race.DWARF : anyone();
			int at = inner();
			boolean fromLeft = rnd.nextBoolean();
			int d = fromLeft ? 1 : -1;
			int stand = mid(at) - 8 * d;
			if (t < 0.2F) {
				int x = (int) lerp(fromLeft ? (float) left : right, stand, ease(seg(t, 0.0F, 0.2F)));
				fig(x, gy, who, Pose.WALK_CARRY, fromLeft, Item.NONE);
				tnt(x, gy - 9 - bob());
			} else if (t < 0.3F) {
				fig(stand, gy, who, Pose.CROUCH, fromLeft, Item.NONE);
				// The TNT sits on the chosen letter's top while the figure crouches beside it.
				tnt(mid(at), top);
			} else if (t < 0.36F) {
				fig(stand - 6 * d, gy, who, Pose.CROUCH, fromLeft, Item.NONE);
				tnt(mid(at), top);
				dot(mid(at), hi(6) - (int) (ms / 60L % 2L), -8090);
			} else {
				fig(stand - 6 * d, gy, who, t > 0.86F && end != 1 ? Pose.CHEER : Pose.STAND, fromLeft, Item.NONE);
			}
			// Lift-off over 0.36..0.46.
			float up = seg(t, 0.36F, 0.46F);
			if (up > 0.0F && up < 1.0F) {
				// Rises 40·up² px, speeding up, with exhaust sparks and smoke below.
				dy[at] -= up * up * 40.0F;
				for (int k = 0; k < 3; k++) {
					dot(mid(at) - 1 + k, top + 8 - (int) (up * up * 40.0F) + (int) ((ms / 50L + k) % 3L),
							k == 1 ? -8090 : -30166);
				}
				smoke(mid(at), top + 6, up);
			} else if (up >= 1.0F && t < 0.62F) {
				// Off the top of the clip until the descent at 0.62.
				gone[at] = true;
			}
			if (t >= 0.62F) {
				// Ending 0 descends slowly over 0.62..0.88 under the parachute; the others fall
				// over 0.62..0.7.
				float down = end == 0 ? seg(t, 0.62F, 0.88F) : seg(t, 0.62F, 0.7F);
				// Ending 0 comes down linearly; the others use 1 - down², which starts slow and
				// speeds up.
				float y = -40.0F * (1.0F - (end == 0 ? down : down * down));
				dy[at] += y;
				if (end == 0 && down < 1.0F) {
					// parachute above the falling letter
					int px = mid(at);
					int py = (int) (top + y) - 6;
					front.add(() -> {
						g.method_25294(px - 4, py, px + 5, py + 2, -37222);
						g.method_25294(px - 3, py - 1, px + 4, py, -37222);
						g.method_25294(px - 4, py + 2, px - 3, py + 6, -1862270977);
						g.method_25294(px + 4, py + 2, px + 5, py + 6, -1862270977);
					});
					// Sways 2 px side to side under the parachute.
					dx[at] += (float) Math.sin(down * 12.0F) * 2.0F;
				}
				if (end == 1 && down >= 1.0F) {
					squash(at, seg(t, 0.7F, 0.78F));
					if (t < 0.78F) {
						for (int k = 0; k < 3; k++) {
							puff(mid(at) - 4 + k * 4, gy - 1, seg(t, 0.7F, 0.8F));
						}
					}
					for (int i = 0; i < n; i++) {
						if (t < 0.76F) {
							// Ending 1: the impact makes every other letter jump 2 px over
							// 0.7..0.76.
							dy[i] -= (float) Math.sin(seg(t, 0.7F, 0.76F) * 3.141592653589793) * (i == at ? 0 : 2);
						}
					}
				}
				if (end == 2) {
					// Ending 2 tumbles two turns on the way down and lands upside down, then
					// rights itself over 0.84..0.9.
					rot[at] = down < 1.0F ? down * 720.0F : 180.0F * (1.0F - ease(seg(t, 0.84F, 0.9F)));
					if (down < 1.0F) {
						flames(mid(at), (int) (top + y) - 1, 1.0F);
					}
					if (down >= 1.0F && rot[at] != 0.0F) {
						// An upside-down glyph is raised up to 7 px so it stays on the line.
						dy[at] -= 7.0F * (rot[at] / 180.0F);
					}
				}
			}
		}

		/** Walks a figure in from the stage edge to x over the first part of the scene. */
		private void enter(float t, float by, Race r, int x, boolean fromLeft, Item item) {
			// Walks from the left or right edge to x over t in 0..by.
			fig((int) lerp(fromLeft ? (float) left : right, x, seg(t, 0.0F, by)), gy, r, Pose.WALK, fromLeft, item);
		}

		/** A figure balances along the tops of the letters; end picks a fall or a crow landing. */
		private void tightrope(float t, int end) {
			// Half the runs force an elf; otherwise any people.
			Race who = rnd.nextBoolean() ? Race.ELF : anyone();
			if (t < 0.1F) {
				enter(t, 0.1F, who, lx[0] - 4, true, Item.STAFF);
				return;
			}
			if (t < 0.16F) {
				arc(lx[0] - 4, gy, mid(0), surface(mid(0)), seg(t, 0.1F, 0.16F), who, true, Item.STAFF);
				return;
			}
			// Crosses from the first to the last letter; ending 1 moves faster, arriving by 0.55
			// instead of 0.8.
			float u = seg(t, 0.16F, end == 1 ? 0.55F : 0.8F);
			int x = (int) lerp(mid(0), mid(n - 1), u);
			// The sway grows to 4 times its size over 0.4..0.55 in ending 1, before the fall.
			float wob = (float) Math.sin(ms / 140.0) * (end == 1 ? 1.0F + 3.0F * seg(t, 0.4F, 0.55F) : 1.0F);
			if (end == 1 && t > 0.55F) {
				float f = seg(t, 0.55F, 0.72F);
				// Falls 10 px forward from the text to the ground, faster toward the end.
				fig(x + (int) (f * 10.0F), (int) lerp(surface(x), gy, f * f), who, f < 1.0F ? Pose.FALL : Pose.LIE,
						true, Item.NONE);
				if (t > 0.72F && t < 0.8F) {
					front.add(() -> Gui.drawString(g, font, "!", x + 8, hi(9), -2605014, true));
				}
				return;
			}
			int fy = surface(x);
			// From 0.8, outside ending 2, the walker stands on the last letter and cheers until
			// 0.9.
			if (!(t < 0.8F) && end != 2) {
				fig(mid(n - 1), surface(mid(n - 1)), who, t < 0.9F ? Pose.CHEER : Pose.STAND, true, Item.NONE);
				if (t < 0.9F) {
					for (int i = 0; i < 3; i++) {
						dot(mid(n - 1) - 3 + i * 3, hi(10) - i % 2, i == 1 ? -10166 : -8090);
					}
				}
			} else {
				// Walks with 40 percent of the sway added as side-to-side offset.
				fig(x + Math.round(wob * 0.4F), fy, who, Pose.WALK, true, Item.STAFF);
			}
			int ix = x;
			if (end == 2 && t > 0.45F) {
				float c = seg(t, 0.45F, 0.58F);
				// Ending 2: a crow lands beside the walker over 0.45..0.58 and the letters then
				// sway half a pixel.
				crowAt((int) lerp(right + 6, ix + 5, c), (int) lerp(y0, fy - 10, c), c < 1.0F, false);
				if (c >= 1.0F) {
					for (int i = 0; i < n; i++) {
						dy[i] += (float) Math.sin(ms / 90.0 + i) * 0.5F;
					}
				}
			}
		}

		/** A figure sneezes the letters aside; end picks how they come back. */
		private void sneeze(float t, int end) {
			Race who = anyone();
			boolean fromLeft = rnd.nextBoolean();
			int d = fromLeft ? 1 : -1;
			// The sneezer stands 6 px before the word or 5 px after it.
			int x = fromLeft ? lx[0] - 6 : lx[n - 1] + lw[n - 1] + 5;
			if (t < 0.14F) {
				enter(t, 0.14F, who, x, fromLeft, Item.NONE);
				return;
			}
			boolean build = t < 0.3F;
			// While building up, the pose toggles every 1/40 of the plot, 250 ms.
			fig(x, gy, who,
					build ? (int) (t * 40.0F) % 2 == 0 ? Pose.STAND : Pose.CROUCH : t < 0.36F ? Pose.CHEER : Pose.STAND,
					fromLeft, Item.NONE);
			if (build) {
				// The build-up text hangs over the sneezer until 0.3.
				front.add(() -> Gui.drawString(g, font, "a..", x - 2 * d - 4, hi(10), -1, true));
			}
			// Ending 2 sneezes twice, at 0.3 and 0.7.
			int blows = end == 2 ? 2 : 1;
			for (int b = 0; b < blows; b++) {
				float at = b == 0 ? 0.3F : 0.7F;
				if (!(t < at)) {
					float s = ease(seg(t, at, at + 0.06F));
					// back brings letters home: ending 0 and the second blow take 0.2..0.4 after
					// the blow, and ending 1 takes 0.52..0.66. The first blow in ending 2 gets 1,
					// so only its puffs show and the letters move on the blow at 0.7.
					float back = end != 0 && b != 1 ? end == 1 ? seg(t, 0.52F, 0.66F) : 1.0F
							: seg(t, at + 0.2F, at + 0.4F);
					for (int i = 0; i < n; i++) {
						int k = fromLeft ? i : n - 1 - i;
						// Letters nearest the sneezer fly furthest: (n - k)·1.6, so 11.2 px for
						// the nearest of seven.
						float far = (n - k) * 1.6F;
						// In ending 1 the middle letter does not come back.
						float lost = end == 1 && i == n / 2 ? 0.0F : 1.0F;
						dx[i] += d * far * s * (1.0F - back * lost);
						dy[i] -= (float) Math.sin(s * 3.141592653589793) * 3.0F * (1.0F - back * lost);
						rot[i] += d * 25 * s * (1.0F - back * lost);
						if (end == 1 && i == n / 2 && s >= 1.0F && t < 0.86F) {
							// That letter is hidden once it is fully blown away, until 0.86.
							gone[i] = true;
						}
					}
					if (t < at + 0.08F) {
						for (int k = 0; k < 4; k++) {
							puff(x + d * (4 + k * 4), gy - 6 - k % 2, seg(t, at, at + 0.08F));
						}
					}
				}
			}
			if (end == 1 && t >= 0.66F && t < 0.86F) {
				// The sneezer searches in a crouch under the missing letter, turning every 400 ms.
				fig(mid(n / 2), gy, who, Pose.CROUCH, ms / 400L % 2L == 0L, Item.NONE);
				front.add(() -> Gui.drawString(g, font, "?", mid(n / 2) - 2, hi(9), -8090, true));
			}
		}

		/** Dusk falls and fireflies drift over the label; end picks where they go. */
		private void fireflies(float t, int end) {
			Race who = anyone();
			int count = 9;
			// Dusk fades in over 0..0.12 and out over 0.88..1.
			float dusk = seg(t, 0.0F, 0.12F) * (1.0F - seg(t, 0.88F, 1.0F));
			// Up to alpha 80 of a dark colour value in the top byte.
			int dark = (int) (dusk * 80.0F) << 24 | 0xa0a20;
			// Drawn straight to g, not queued, so the darkening lies under the word.
			g.method_25294(x0 + 2, y0 + 1, x0 + w - 2, y0 + h - 1, dark);
			for (int k = 0; k < count; k++) {
				float ph = k * 0.7F;
				float gather = end == 2 ? seg(t, 0.5F, 0.7F) : 0.0F;
				// Each firefly drifts rightward across the middle 80 percent of the width,
				// wrapping at 1, and sways 6 px on a 500 ms scale.
				int fx = (int) (x0 + w * (0.1F + 0.8F * ((k * 0.37F + t * 0.3F) % 1.0F))
						+ Math.sin(ms / 500.0 + ph) * 6.0);
				// Bobs between 10 and 90 percent of the inner height on its own phase.
				int fyy = (int) (y0 + 3 + (h - 6) * (0.5 + 0.4000000059604645 * Math.sin(ms / 700.0 + ph * 2.0F)));
				if (end == 0 && t > 0.7F) {
					// Ending 0 flies them up 20 px from 0.7.
					fyy -= (int) (seg(t, 0.7F, 0.9F) * 20.0F);
				}
				if (gather > 0.0F) {
					// Ending 2 gathers firefly k onto letter k mod n over 0.5..0.7.
					int tx = mid(k % n);
					int ty = top + 4;
					fx = (int) lerp(fx, tx, gather);
					fyy = (int) lerp(fyy, ty, gather);
				}
				// the first firefly is caught in the jar once the figure jumps
				if (end != 1 || k != 0 || !(t > 0.56F)) {
					// Each firefly blinks off one step in seven, each step 180 ms, offset per
					// firefly.
					boolean on = (ms / 180L + k * 5) % 7L != 0L;
					if (t > 0.1F && on) {
						dot(fx, fyy, -10166);
					}
				}
			}
			if (end == 1) {
				// Ending 1: the catcher walks from the left to 6 px before the middle letter over
				// 0.3..0.5, jumps, then holds the jar.
				int jx = (int) lerp(left, mid(n / 2) - 6, seg(t, 0.3F, 0.5F));
				fig(jx, gy, who, t < 0.5F ? Pose.WALK : t < 0.56F ? Pose.JUMP : Pose.CARRY, true, Item.NONE);
				if (t > 0.56F) {
					boolean glow = ms / 300L % 2L == 0L;
					front.add(() -> {
						// The jar hangs 13 to 18 px above the feet, its glow toggling every 300
						// ms.
						g.method_25294(jx - 2, gy - 18, jx + 2, gy - 13, -2134316801);
						if (glow) {
							g.method_25294(jx - 1, gy - 16, jx + 1, gy - 15, -10166);
						}
					});
				}
			}
			if (end == 2) {
				for (int i = 0; i < n; i++) {
					// Ending 2 tints letters one after another over 0.62..0.84 and fades the tint
					// back over 0.9..1.
					col[i] = lerpColor(col[i], -10166,
							seg(t, 0.62F + i * 0.02F, 0.72F + i * 0.02F) * (1.0F - seg(t, 0.9F, 1.0F)));
				}
			}
		}

		/** Two figures play catch with a letter; end picks who ends up with it. */
		private void catchball(float t, int end) {
			Race a = anyone();
			Race b = other(a);
			Race c = other(b);
			// The thrown letter is the first 's', or the middle letter.
			int at = letter('s');
			int ax = lx[0] - 6;
			int bx = lx[n - 1] + lw[n - 1] + 5;
			fig((int) lerp(left, ax, seg(t, 0.0F, 0.12F)), gy, a, t < 0.12F ? Pose.WALK : Pose.STAND, true, Item.NONE);
			fig((int) lerp(right, bx, seg(t, 0.0F, 0.12F)), gy, b, t < 0.12F ? Pose.WALK : Pose.STAND, false, Item.NONE);
			if (t < 0.16F) {
				return;
			}
			// The game of catch fills 0.16..0.7.
			float play = seg(t, 0.16F, 0.7F);
			// Three throws, each taking one third of play: play 0.5 is the middle of throw 1.
			float throwPh = play * 3.0F % 1.0F;
			int leg = (int) (play * 3.0F);
			// Even throws go from a to b, odd throws from b to a.
			boolean toB = leg % 2 == 0;
			float fromX = toB ? (float) ax : bx;
			float toX = toB ? (float) bx : ax;
			// After play ends the letter rests in its slot in ending 2 and with a otherwise.
			float px = play < 1.0F ? lerp(fromX, toX, throwPh) : end == 2 ? mid(at) : ax;
			// Each throw arcs 8 px above head height, 14 px above the ground.
			float py = play < 1.0F ? gy - 14 - (float) Math.sin(throwPh * 3.141592653589793) * 8.0F : top;
			if (end == 0 && t > 0.5F) {
				float s = seg(t, 0.5F, 0.6F);
				// Ending 0: a third figure runs to the middle, jumps for the letter, runs off left
				// with it, and it drops back into place over 0.88..0.98.
				int cx = (int) lerp(right, (left + right) / 2, s);
				fig(cx, gy, c, s < 1.0F ? Pose.RUN : Pose.JUMP, false, Item.NONE);
				if (s >= 1.0F) {
					float off = seg(t, 0.6F, 0.85F);
					px = lerp((left + right) / 2.0F, left - 10, off);
					py = gy - 14;
					fig((int) px, gy, c, Pose.RUN_CARRY, false, Item.NONE);
					if (t > 0.85F) {
						float back = seg(t, 0.88F, 0.98F);
						px = lerp(left, mid(at), back);
						py = lerp(y0, top, back);
					}
				}
			} else if (end == 1 && t > 0.56F) {
				float f = seg(t, 0.56F, 0.9F);
				px = lerp((left + right) / 2.0F, mid(at), f);
				// Ending 1: it bounces home from the middle in three shrinking hops.
				py = gy - 8 - Math.abs((float) Math.sin(f * 3.141592653589793 * 3.0)) * 8.0F * (1.0F - f);
			} else if (end == 2 && play >= 1.0F) {
				float f = seg(t, 0.7F, 0.82F);
				px = lerp(ax, mid(at), f);
				// Ending 2: a lobs it home in an arc up to 10 px high over 0.7..0.82.
				py = lerp(gy - 14, top, f) - (float) Math.sin(f * 3.141592653589793) * 10.0F;
			}
			// The letter is drawn where the ball is by offsetting it from its slot.
			dx[at] += px - mid(at);
			dy[at] += py - top;
			// Spins a degree every 4 ms until 0.9.
			rot[at] += t < 0.9F ? ms / 4L % 360L : 0.0F;
		}

		/** kite: a figure flies a kite over the word. */
		private void kite(float t, int end) {
			Race who = anyone();
			int hx = (int) lerp(left, lx[0] - 6, seg(t, 0, 0.14f));
			fig(hx, gy, who, t < 0.14f ? Pose.RUN : Pose.CARRY, true, Item.NONE);
			if (t < 0.1f) return;
			float up = ease(seg(t, 0.1f, 0.3f));
			// The kite climbs 12 px and moves out 45 percent of the button width as up grows,
			// swaying on two slow sines.
			int kx = (int) (hx + 14 + up * (w * 0.45f) + Math.sin(ms / 500.0) * 4);
			int ky = (int) (gy - 6 - up * 12 + Math.sin(ms / 350.0) * 2);
			if (end == 1 && t > 0.56f) {
				float off = seg(t, 0.56f, 0.9f);
				// Ending 1: from 0.56 it breaks free and drifts up to 80 px right and 20 px up.
				kx += (int) (off * 80);
				ky -= (int) (off * 20);
				if (t < 0.7f) front.add(() -> Gui.drawString(g, font, "!", hx - 2, hi(9), 0xFFD8402A, true));
			} else { // string pays out behind
				int sx = hx + 2, sy = gy - 10;
				int ex = kx, ey = ky + 3;
				// Seven dots for the string, sagging 2 px at the middle.
				for (int k = 1; k < 8; k++) {
					float u = k / 8f;
					dot((int) lerp(sx, ex, u), (int) (lerp(sy, ey, u) + Math.sin(u * Math.PI) * 2), 0xFFFFFFFF);
				}
			}
			int fx = kx, fyy = ky;
			front.add(() -> { // kite: diamond, spar and tail
				g.method_25294(fx - 1, fyy - 3, fx + 2, fyy + 4, 0xFFD8402A);
				g.method_25294(fx - 3, fyy, fx + 4, fyy + 1, 0xFFD8402A);
				g.method_25294(fx, fyy - 3, fx + 1, fyy + 4, 0xFFFFD84A);
				g.method_25294(fx, fyy + 4, fx + 1, fyy + 6, 0xFFFFFFFF);
			});
			if (end == 0 && t > 0.5f) { // it lifts a letter
				// The letter under the kite, or the second-to-last when none is.
				int at = letterAt(kx) >= 0 ? letterAt(kx) : n - 2;
				// Lifted over 0.5..0.62 and set down over 0.82..0.94.
				float lift = seg(t, 0.5f, 0.62f) * (1 - seg(t, 0.82f, 0.94f));
				dy[at] -= lift * 7;
				rot[at] += lift * (float) Math.sin(ms / 200.0) * 20;
			}
			if (end == 2 && t > 0.46f) { // a crow lands on the kite
				float c = seg(t, 0.46f, 0.56f);
				crowAt((int) lerp(right + 6, kx + 4, c) + (c >= 1 ? (int) (Math.sin(ms / 90.0) * 3) : 0),
						(int) lerp(y0, ky, c), true, false);
				if (c >= 1 && t < 0.86f)
					for (int k = 0; k < 2; k++) dot(kx + 2 + k * 3, ky - 4 - k, 0xFFFFFFFF);
			}
		}

		/** pillow fight: two figures on the letters trade blows. */
		private void pillow(float t, int end) {
			Race a = anyone(), b = other(a);
			// Both fighters stand on letters, 1 and n - 2.
			int ax = mid(1), bx = mid(n - 2);
			float in = seg(t, 0, 0.16f);
			if (t < 0.16f) {
				fig((int) lerp(left, ax, in), (int) lerp(gy, surface(ax), seg(t, 0.1f, 0.16f)), a, Pose.WALK, true, Item.NONE);
				fig((int) lerp(right, bx, in), (int) lerp(gy, surface(bx), seg(t, 0.1f, 0.16f)), b, Pose.WALK, false, Item.NONE);
				return;
			}
			// The fight lasts until 0.6 in ending 2 and 0.66 otherwise.
			boolean fight = t < (end == 2 ? 0.6f : 0.66f);
			int beat = (int) ((ms / 200) % 2);
			// Every 200 ms one fighter leans 4 px in to swing while the other stands.
			int ca = ax + (fight ? 4 * beat : 0);
			int cb = bx - (fight ? 4 * (1 - beat) : 0);
			if (fight) {
				fig(ca, surface(ca), a, beat == 0 ? Pose.STRIKE : Pose.STAND, true, Item.NONE);
				fig(cb, surface(cb), b, beat == 1 ? Pose.STRIKE : Pose.STAND, false, Item.NONE);
				// the pillows, drawn over the arms
				int pa = ca + 4, pb = cb - 6, pyA = surface(ca) - 9, pyB = surface(cb) - 9;
				// Both pillows are drawn on top of the figures' arms.
				front.add(() -> { g.method_25294(pa, pyA, pa + 4, pyA + 3, 0xFFFFFFFF); g.method_25294(pb, pyB, pb + 4, pyB + 3, 0xFFFFFFFF); });
				if (t > 0.3f && (ms / 100) % 3 == 0)
					dot((ca + cb) / 2 + (int) (Math.sin(ms) * 4), top - 2, 0xFFFFFFFF);
				return;
			}
			if (end == 0) { // both cheer while feathers drift down
				fig(ax, surface(ax), a, Pose.CHEER, true, Item.NONE);
				fig(bx, surface(bx), b, Pose.CHEER, false, Item.NONE);
				float f = seg(t, 0.66f, 1f);
				for (int k = 0; k < 10; k++) {
					// Ten feathers spread up to 30 px sideways and fall 14 px as f grows.
					int fx = (int) ((ax + bx) / 2 + Math.sin(k * 2.4) * 30 * f + Math.sin(ms / 300.0 + k) * 2);
					int fy = (int) (top - 6 + f * 14 + (k % 3));
					dot(fx, fy, 0xFFFFFFFF);
				}
			} else if (end == 1) {
				float f = seg(t, 0.66f, 0.84f);
				fig(ax, surface(ax), a, Pose.CHEER, true, Item.NONE);
				// Ending 1: b is knocked off their letter to 4 px inside the right edge.
				fig((int) lerp(bx, right - 4, f), (int) (lerp(surface(bx), gy, f * f) - Math.sin(f * Math.PI) * 4), b,
						f < 1 ? Pose.FALL : Pose.LIE, false, Item.NONE);
			} else {
				fig(ax, surface(ax), a, Pose.LIE, true, Item.NONE);
				fig(bx, surface(bx), b, Pose.LIE, false, Item.NONE);
				zzz(ax + 3, surface(ax) - 4, t);
				zzz(bx + 3, surface(bx) - 4, t);
			}
		}

		/** snowman: a figure builds a snowman beside the word. */
		private void snowman(float t, int end) {
			Race who = rnd.nextBoolean() ? Race.DWARF : anyone();
			boolean onRight = rnd.nextBoolean();
			// The snowman goes 10 or 11 px beyond the word; d points from it back toward the word.
			int sx = onRight ? lx[n - 1] + lw[n - 1] + 10 : lx[0] - 11, d = onRight ? -1 : 1;
			// The builder works 7 px from the snowman, on the word side.
			int bx = sx + 7 * d;
			fig((int) lerp(onRight ? right : left, bx, seg(t, 0, 0.14f)), gy, who,
					t < 0.14f ? Pose.WALK : ((ms / 250 % 2 == 0) ? Pose.CROUCH : Pose.STAND), !onRight, Item.NONE);
			if (t < 0.14f) return;
			// Ending 1 melts it over 0.6..0.9.
			float melt = end == 1 ? seg(t, 0.6f, 0.9f) : 0;
			// Ending 2 makes it hop 40 px away from the word over 0.66..0.95.
			float walk = end == 2 ? seg(t, 0.66f, 0.95f) : 0; // the snowman hops away
			int mx = sx + (int) (walk * 40 * -d);
			// Three snowballs grow in turn over 0.14..0.54 with radii up to 4, 3 and 2. Melting
			// halves the bottom one and removes the others.
			int r1 = Math.max(1, (int) (4 * seg(t, 0.14f, 0.3f) * (1 - melt * 0.5f))),
					r2 = (int) (3 * seg(t, 0.3f, 0.44f) * (1 - melt)),
					r3 = (int) (2 * seg(t, 0.44f, 0.54f) * (1 - melt));
			int hop = walk > 0 ? (int) Math.abs(Math.sin(ms / 120.0) * 2) : 0;
			disc(mx, gy - r1 - hop, r1, 0xFFFFFFFF);
			if (r2 > 0) disc(mx, gy - 2 * r1 - r2 - hop, r2, 0xFFFFFFFF);
			if (r3 > 0) {
				// Balls stack: each centre is its radius above the top of the ball below.
				int hy = gy - 2 * r1 - 2 * r2 - r3 - hop;
				disc(mx, hy, r3, 0xFFFFFFFF);
				if (melt < 0.5f) {
					dot(mx - 1, hy - 1, 0xFF15151A);
					dot(mx + 1, hy - 1, 0xFF15151A);
				}
				// Ending 0 adds a carrot dot on the word-facing side after 0.6.
				if (end == 0 && t > 0.6f) dot(mx - d * 2, hy, 0xFFFF8A2A);
			}
			if (melt > 0) {
				// A puddle that widens up to 6 px each side as it melts.
				int pw = (int) (melt * 6);
				front.add(() -> g.method_25294(mx - 2 - pw, gy - 1, mx + 3 + pw, gy, 0xC0A8D8FF));
			}
			if (end == 0 && t > 0.56f) { // the end letter bumps and takes on the carrot's colour
				int at = onRight ? n - 1 : 0;
				float u = seg(t, 0.56f, 0.62f);
				if (u < 1) dy[at] -= (float) Math.sin(u * Math.PI) * 3;
				// Ending 0 bumps the end letter next to the snowman and tints it toward the carrot
				// colour, fading back over 0.88..0.96.
				col[at] = lerpColor(col[at], 0xFFFF8A2A, u * (1 - seg(t, 0.88f, 0.96f)));
			}
			if (end == 2 && walk > 0 && walk < 0.4f) // the builder is startled
				front.add(() -> Gui.drawString(g, font, "!", bx - 2, hi(9), 0xFFFFE066, true));
		}

		/** tug of war: two figures pull on the word from both ends. */
		private void tug(float t, int end) {
			Race a = anyone(), b = other(a);
			int ax = lx[0] - 5, bx = lx[n - 1] + lw[n - 1] + 4;
			fig((int) lerp(left, ax, seg(t, 0, 0.14f)), gy, a, t < 0.14f ? Pose.WALK : Pose.SNEAK, false, Item.NONE);
			fig((int) lerp(right, bx, seg(t, 0, 0.14f)), gy, b, t < 0.14f ? Pose.WALK : Pose.SNEAK, true, Item.NONE);
			if (t < 0.16f) return;
			float jig = (float) Math.sin(ms / 160.0) * 1.5f;
			// Ending 0 stretches fully over 0.2..0.56; the other endings hold 40 percent.
			float stretch = end == 0 ? ease(seg(t, 0.2f, 0.56f)) : 0.4f;
			// At 0.56 the stretch collapses to 0 within 0.04, snapping the word back.
			if (end == 0 && t > 0.56f) stretch *= 1 - seg(t, 0.56f, 0.6f);
			// Ending 1 pulls everything 20 px toward b over 0.5..0.75, with the jiggle fading over
			// 0.5..0.6.
			float shift = end == 1 ? ease(seg(t, 0.5f, 0.75f)) * 20 + jig * (1 - seg(t, 0.5f, 0.6f)) : jig;
			for (int i = 0; i < n; i++) {
				// k centres the index: with seven letters it runs from -3 to 3.
				float k = i - (n - 1) / 2f;
				// At full stretch the outer letters move 6 px outward.
				dx[i] += k * stretch * 2 + shift;
			}
			if (end == 0 && t > 0.6f) { // the word snaps back: both down
				float f = seg(t, 0.6f, 0.8f);
				fig(ax - (int) (f * 10), gy, a, f < 1 ? Pose.FALL : Pose.LIE, false, Item.NONE);
				fig(bx + (int) (f * 10), gy, b, f < 1 ? Pose.FALL : Pose.LIE, true, Item.NONE);
			} else if (end == 1 && t > 0.5f) { // letters all landed on the winner's side
				fig(bx + (int) shift, gy, b, t > 0.78f ? Pose.CHEER : Pose.SNEAK, true, Item.NONE);
				fig(ax + (int) shift, gy, a, t > 0.7f ? Pose.LIE : Pose.FALL, false, Item.NONE);
			} else if (end == 2 && t > 0.6f) {
				float f = seg(t, 0.6f, 0.74f);
				fig(ax - (int) (f * 12), gy, a, f < 1 ? Pose.FALL : Pose.LIE, false, Item.NONE);
				fig(bx + (int) (f * 12), gy, b, f < 1 ? Pose.FALL : Pose.LIE, true, Item.NONE);
				if (t > 0.76f && t < 0.9f)
					front.add(() -> Gui.drawString(g, font, "?", (ax + bx) / 2, hi(9), 0xFFFFE066, true));
			}
		}

		/** bubbles: a wizard blows bubbles across the word. */
		private void bubbles(float t, int end) {
			Race who = Race.WIZARD;
			int wx = (int) lerp(left, lx[0] - 6, seg(t, 0, 0.14f));
			boolean flown = end == 1 && t > 0.6f; // the wizard floats off in a bubble
			if (!flown) fig(wx, gy, who, t < 0.14f ? Pose.WALK : Pose.CHEER, true, Item.STAFF);
			if (t < 0.16f) return;
			for (int k = 0; k < 6; k++) {
				// Six bubbles loop across every 2.6 s, one sixth of a loop apart.
				float ph = (ms / 2600f + k / 6f) % 1f;
				// Each drifts over 80 percent of the width while rising 4 px.
				int bx = (int) (wx + 6 + ph * (w * 0.8f));
				int by = (int) (gy - 12 - ph * 4 + Math.sin(ms / 300.0 + k) * 2);
				if (end == 2 && t > 0.6f) {
					// Ending 2 after 0.6: three of the bubbles become dots, as if popped.
					if (k < 3) for (int q = 0; q < 3; q++) dot(bx + q - 1, by + (q % 2), 0xFFFFFFFF);
				} else { // bubble outline
					// Alternating radius 1 and 2, drawn as four edge strips.
					int r = 1 + k % 2;
					front.add(() -> {
						g.method_25294(bx - r, by - r - 1, bx + r + 1, by - r, 0xA0C8F0FF);
						g.method_25294(bx - r, by + r, bx + r + 1, by + r + 1, 0xA0C8F0FF);
						g.method_25294(bx - r - 1, by - r, bx - r, by + r, 0xA0C8F0FF);
						g.method_25294(bx + r + 1, by - r, bx + r + 2, by + r, 0xA0C8F0FF);
					});
				}
			}
			if (end == 0 && t > 0.3f) { // a letter rises inside a bubble until it pops
				// Ending 0 lifts the first 'c', or the middle letter, 6 px inside a bubble until
				// it pops over 0.6..0.68.
				int at = letter('c');
				float up = seg(t, 0.3f, 0.6f), pop = seg(t, 0.6f, 0.68f);
				dy[at] -= up * 6 * (1 - pop);
				if (up > 0 && pop < 1) disc(mid(at), (int) (top + 3 - up * 6), 5, 0x40C8F0FF);
			}
			if (flown) {
				float f = seg(t, 0.6f, 0.95f);
				int fx = (int) lerp(wx, right, f), fy = (int) lerp(gy, y0 + 4, f);
				fig(fx, fy, who, Pose.JUMP, true, Item.STAFF);
				// Ending 1: the wizard floats off toward the right edge in a 7 px bubble.
				disc(fx, fy - 5, 7, 0x40C8F0FF);
			}
			if (end == 2 && t > 0.52f && t < 0.7f) {
				float c = seg(t, 0.52f, 0.7f);
				crowAt((int) lerp(right + 6, left - 6, c), y0 + 3, true, false);
			}
		}

		private void umbrella(float t, int end) {
			Race who = anyone(), wet = other(who);
			// Walks from the left edge to 8 px before the middle letter by 0.3.
			int x = (int) lerp(left, mid(n / 2) - 8, seg(t, 0, 0.3f));
			// Ending 0 blows the umbrella inside out from 0.5; the figure stumbles until 0.6.
			boolean flipped = end == 0 && t > 0.5f;
			fig(x, gy, who, t < 0.3f ? Pose.WALK : (flipped && t < 0.6f ? Pose.FALL : Pose.CARRY), true, Item.NONE);
			int ux = x, uy = gy - 15;
			if (!flipped) {
				front.add(() -> { // open umbrella held over the head
					g.method_25294(ux - 4, uy, ux + 5, uy + 1, 0xFFD8402A);
					g.method_25294(ux - 3, uy - 1, ux + 4, uy, 0xFFD8402A);
					g.method_25294(ux, uy + 1, ux + 1, uy + 6, 0xFF8A5A2B);
				});
			} else {
				front.add(() -> { // umbrella blown inside out, brim up
					g.method_25294(ux - 4, uy - 2, ux - 3, uy + 1, 0xFFD8402A);
					g.method_25294(ux + 4, uy - 2, ux + 5, uy + 1, 0xFFD8402A);
					g.method_25294(ux - 3, uy, ux + 4, uy + 1, 0xFFD8402A);
					g.method_25294(ux, uy + 1, ux + 1, uy + 6, 0xFF8A5A2B);
				});
			}
			boolean sun = end == 2 && t > 0.6f;
			if (!sun) {
				int cx = x + (flipped ? 6 : 0);
				// The rain cloud sits 8 px above the umbrella but no higher than 2 px above the
				// button.
				cloud(cx - 4, Math.max(y0 - 2, uy - 8), true);
				for (int k = 0; k < 4; k++) {
					int rx = cx - 3 + k * 2, ry = uy - 4 + (int) ((ms / 60 + k * 3) % 10);
					// With the umbrella open, drops at or below its brim within 4 px of the shaft
					// are not drawn.
					if (!flipped && Math.abs(rx - ux) <= 4 && ry >= uy) continue;
					dot(rx, ry, 0xFF7FE8FF);
				}
			}
			if (end == 1 && t > 0.45f) { // a wet one runs in to share the shelter
				float u = seg(t, 0.45f, 0.62f);
				fig((int) lerp(right, x + 5, u), gy, wet, u < 1 ? Pose.RUN : Pose.STAND, false, Item.NONE);
				if (u < 1) for (int k = 0; k < 2; k++) dot((int) lerp(right, x + 5, u) + k * 2, gy - 12 - k, 0xFF7FE8FF);
				if (u >= 1 && t < 0.8f) note(x + 2, hi(10), t);
			}
			if (sun) { // rainbow
				float r = seg(t, 0.6f, 0.75f);
				int[] bands = {0xFFD8402A, 0xFFFF8A2A, 0xFFFFD84A, 0xFF5CE0A0, 0xFF59C8FF, 0xFFC77DFF};
				for (int b = 0; b < bands.length; b++) {
					// Six bands each 1 px inside the last, growing with r to 38 percent of the
					// width.
					int rad = (int) ((w * 0.38f - b) * r);
					int cxx = x0 + w / 2, cyy = y0 + h + 4;
					int c = bands[b];
					for (int a = 0; a <= 40; a++) {
						double ang = Math.PI * a / 40;
						// Points along a half-circle flattened to 35 percent height and centred 4
						// px below the button.
						dot(cxx - (int) (Math.cos(ang) * rad), cyy - (int) (Math.sin(ang) * rad * 0.35f), c);
					}
				}
			}
		}

		/** chickens: three hens peck along the letters. */
		private void chickens(float t, int end) {
			int count = 3;
			for (int k = 0; k < count; k++) {
				// Hens stand on letters 1 + k(n - 2)/3: with seven letters that is 1, 2 and 4.
				int at = 1 + k * (n - 2) / count;
				int x = mid(at) + (int) (Math.sin(ms / 900.0 + k) * 2);
				boolean scatter = end == 0 && t > 0.5f;
				if (scatter) {
					float u = seg(t, 0.5f, 0.8f);
					// Ending 0 scatters them left, in place and right by up to 30 px.
					x += (int) ((k - 1) * 30 * u);
				}
				int fy = scatter ? (int) (surface(mid(at)) - Math.sin(seg(t, 0.5f, 0.7f) * Math.PI) * 6)
						: surface(mid(at));
				// Each hen pecks one step in four, 260 ms each, offset per hen.
				boolean peck = !scatter && (ms / 260 + k * 3) % 4 == 0;
				int cx = x, cy = fy;
				// hens always face right
				front.add(() -> {
					g.method_25294(cx - 2, cy - 4, cx + 2, cy - 1, 0xFFFFFFFF); // body
					g.method_25294(cx + 1, cy - (peck ? 3 : 6), cx + 3, cy - (peck ? 1 : 4), 0xFFFFFFFF);
					g.method_25294(cx + 3, cy - (peck ? 2 : 5), cx + 4, cy - (peck ? 1 : 4), 0xFFFFD84A); // beak
					g.method_25294(cx + 1, cy - (peck ? 4 : 7), cx + 2, cy - (peck ? 3 : 6), 0xFFD8402A); // comb
					g.method_25294(cx - 1, cy - 1, cx, cy, 0xFFFFD84A);
					g.method_25294(cx + 1, cy - 1, cx + 2, cy, 0xFFFFD84A); // legs
				});
			}
			if (end == 0 && t > 0.4f) { // an orc runs through and the hens scatter
				float u = seg(t, 0.4f, 0.75f);
				fig((int) lerp(left, right, u), gy, Race.ORC, Pose.RUN, true, Item.NONE);
				if (t > 0.5f && t < 0.75f)
					for (int k = 0; k < 4; k++)
						dot(mid(n / 2) - 6 + k * 4, top - 4 - (int) ((ms / 90 + k) % 4), 0xFFFFFFFF); // feather scatter
			} else if (end == 1 && t > 0.5f) { // an egg appears by the second letter
				int ex = mid(1) - 2;
				front.add(() -> g.method_25294(ex, top - 2, ex + 2, top + 1, 0xFFF4EAD0));
				if (t < 0.62f)
					front.add(() -> Gui.drawString(g, font, "!", ex, hi(9), 0xFFFFE066, true));
			} else if (end == 2) { // the middle letter is pecked down, then grows back
				int at = n / 2;
				float bit = seg(t, 0.3f, 0.6f), grow = seg(t, 0.78f, 0.92f);
				// Ending 2 flattens the middle letter to 40 percent over 0.3..0.6 and restores it
				// over 0.78..0.92.
				sq[at] = 1 - 0.6f * bit * (1 - grow); // squash
				if (bit > 0 && grow < 1 && (ms / 120) % 2 == 0) dot(mid(at), top + 6, col[at]);
			}
		}

		/** spotlight: a beam sweeps over the darkened word; letters in it rise and brighten. */
		private void spotlight(float t, int end) {
			// One and a half sine swings over the plot.
			float sweep = (float) Math.sin(t * Math.PI * 3); // swing left..right
			// The beam swings 35 percent of the width either side of centre.
			int cx = (int) (x0 + w / 2 + sweep * w * 0.35f);
			if (end == 0 && t > 0.6f) cx = mid(n - 2); // the beam settles on the second-to-last letter
			int dark = 0x60000010;
			boolean out = end == 2 && t > 0.62f; // the lights go out, then a bulb lights
			// Drawn straight to g, so the darkening lies under the word; ending 2 darkens more
			// after 0.62.
			g.method_25294(x0 + 2, y0 + 1, x0 + w - 2, y0 + h - 1, out ? 0xA0000010 : dark);
			if (!out) {
				int sx = cx;
				front.add(() -> {
					for (int yy = 0; yy < h; yy++) {
						// The cone widens a pixel every three rows down from the button top.
						int half = 3 + yy / 3; // cone widening
						g.method_25294(sx - half, y0 + yy, sx + half, y0 + yy + 1, 0x30FFF2C8); // translucent beam
					}
				});
				for (int i = 0; i < n; i++) {
					// Letters within 6 px of the beam's centre rise 2 px and brighten.
					if (Math.abs(mid(i) - cx) < 6) {
						dy[i] -= 2;
						col[i] = lerpColor(col[i], 0xFFFFFFFF, 0.6f);
						rot[i] += (end == 0 && i == n - 2 && t > 0.6f) ? (float) Math.sin(ms / 150.0) * 12 : 0;
					}
				}
			}
			// a figure hiding in the word is caught by the beam
			if (end == 1 && t > 0.5f) {
				Race hid = anyone();
				int hx = mid(n / 2);
				fig(hx, gy, hid, t < 0.6f ? Pose.CROUCH : Pose.CHEER, true, Item.NONE);
				if (t > 0.5f && t < 0.62f)
					front.add(() -> Gui.drawString(g, font, "!", hx - 2, hi(9), 0xFFD8402A, true));
			}
			if (out && t > 0.72f) { // the bulb flickers on
				int mx = mid(n / 2);
				boolean lit = t > 0.78f;
				// Before 0.78 the bulb is a single pixel (radius 0); then a radius-2 disc with a
				// glow.
				disc(mx, top - 2, lit ? 2 : 0, lit ? 0xFFFFD84A : 0xFFFF8A2A);
				if (lit) g.method_25294(mx - 12, y0 + 1, mx + 12, y0 + h - 1, 0x30FFC060);
			}
		}

		// ── per-game scenes ─────────────────────────────────────────────

		private void domino(float t, int end) {
			var who = anyone();
			int sx = (int) lerp(left, lx[0] - 4, seg(t, 0, 0.14f));
			fig(sx, gy, who, t < 0.14f ? Pose.WALK : t < 0.2f ? Pose.STRIKE : Pose.STAND, true, Item.NONE);
			for (int i = 0; i < n; i++) {
				// Each letter falls 0.04 after the previous one, for 0.06.
				float f = ease(seg(t, 0.18f + i * 0.04f, 0.24f + i * 0.04f));
				// Ending 1 leaves the last letter standing and the one before it leaning at 55
				// percent.
				if (end == 1 && i == n - 1) f = 0f;   // the last one stays standing
				// From 0.62 the letters stand back up starting with the last, 0.035 apart in
				// ending 0 and 0.03 otherwise.
				float up = end == 0 ? ease(seg(t, 0.62f + (n - 1 - i) * 0.035f, 0.66f + (n - 1 - i) * 0.035f))
						: end == 1 ? ease(seg(t, 0.62f + (n - 1 - i) * 0.03f, 0.66f + (n - 1 - i) * 0.03f))
						: ease(seg(t, 0.62f + (n - 1 - i) * 0.03f, 0.66f + (n - 1 - i) * 0.03f));
				float lean = end == 1 && i == n - 2 ? 0.55f : 1f;
				rot[i] += 70f * f * lean * (1 - up);
				dy[i] += 3 * f * (1 - up);
			}
			if (end == 0 && t > 0.6f) {
				// Ending 0: the figure walks back with the letter currently being raised.
				int i = (int) Math.max(0, Math.min(n - 1, n - 1 - (t - 0.62f) / 0.035f));
				fig(mid(i) + 4, gy, who, ms / 150 % 2 == 0 ? Pose.CROUCH : Pose.STAND, false, Item.NONE);
			}
			if (end == 1 && t > 0.5f && t < 0.62f)
				front.add(() -> Gui.drawString(g, font, "?", mid(n - 1) - 2, hi(9), 0xFFFFE066, true));
		}

		/** Candles: a figure lights each one as he walks past. End 0: a gust blows
		 *  them out; end 1: a note plays; end 2: a wizard lights the last one. */
		private void candles(float t, int end) {
			var who = anyone();
			// A dim overlay drawn straight to g, under the word, fading in over the first tenth
			// and out over the last 0.08.
			g.method_25294(x0 + 2, y0 + 1, x0 + w - 2, y0 + h - 1,
					((int) (seg(t, 0, 0.1f) * (1 - seg(t, 0.92f, 1)) * 80)) << 24 | 0x80818);
			int lit = 0;
			float walk = seg(t, 0.1f, 0.6f);
			// The lighter walks from just before the first letter to just after the last over
			// 0.1..0.6.
			int fx = (int) lerp(lx[0] - 4, lx[n - 1] + lw[n - 1] + 2, walk);
			fig(t < 0.1f ? (int) lerp(left, lx[0] - 4, seg(t, 0, 0.1f)) : fx, gy, who,
					walk < 1 ? Pose.WALK : Pose.STAND, true, Item.STAFF);
			boolean gust = end == 0 && t > 0.7f;
			for (int i = 0; i < n; i++) {
				int cx = mid(i);
				front.add(() -> g.method_25294(cx, top - 3, cx + 1, top, 0xFFF4EAD0));
				// A candle lights once the lighter has passed it. Ending 0's gust puts all of them
				// out, and ending 2 leaves the last one unlit until 0.78.
				boolean on = fx > cx && !gust && !(end == 2 && i == n - 1 && t < 0.78f);
				if (on) {
					lit++;
					int fl = (int) ((ms / 120 + i) % 2);
					front.add(() -> g.method_25294(cx, top - 5 - fl, cx + 1, top - 3, 0xFFFFD84A));
					// Lit letters are tinted 35 percent toward the flame colour value.
					col[i] = lerpColor(col[i], 0xFFFFD84A, 0.35f);
				} else if (gust && t < 0.85f)
					smoke(cx, top - 5 - (int) (seg(t, 0.7f, 0.85f) * 4), seg(t, 0.7f, 0.85f));
			}
			if (end == 1 && t > 0.62f)
				note(mid(n / 2), hi(10), t);
			if (end == 2 && t > 0.62f && t < 0.78f) {
				fig(right - 8, gy, Race.WIZARD, Pose.STRIKE, false, Item.STAFF);
				int bx = (int) lerp(right - 12, mid(n - 1), seg(t, 0.68f, 0.78f));
				for (int k = 0; k < 3; k++) dot(bx + k, top - 4 - k % 2, 0xFFFF8A2A);
			}
			if (gust)    // wind streaks sweeping across
				for (int k = 0; k < 4; k++)
					dot((int) lerp(left, right, seg(t, 0.7f, 0.85f)) - k * 6, top - 2 + k % 3, 0xFFFFFFFF);
		}

		// ── pixel-art sprites ──
		private static final String[] ELK_A = {
				"...........d.d.d", "..........d.d.d.", "...........ddd..", "............d...", "...........ooo..",
				"..........oaaao.", "..........oaaeao", "..ooooooooaaaaoo", ".oaaaaaaaaaaao..", "oaaacaaaaaaaao..",
				"oaaaacaaaaaao...", ".obbbbbbbbbbo...", "..o.o....o.o....", "..o.o....o.o....", "..oo.o...oo.o..."};
		/**
		 * Second gallop frame; skarrn() alternates it with ELK_A every 110 ms.
		 */
		private static final String[] ELK_B = {
				"...........d.d.d", "..........d.d.d.", "...........ddd..", "............d...", "...........ooo..",
				"..........oaaao.", "..........oaaeao", "..ooooooooaaaaoo", ".oaaaaaaaaaaao..", "oaaacaaaaaaaao..",
				"oaaaacaaaaaao...", ".obbbbbbbbbbo...", "...oo.....oo....", "..o..o...o..o...", ".o....o.o....o.."};
		private static final String[] MAW_OPEN = {
				"...ooooooo...", "..oaaaaaaao..", ".oatttttttao.", "oatbbbbbbbtao", "oatbbbbbbbtao",
				"oatbbbbbbbtao", ".oatttttttao.", "..oaaaaaaao..", "..occccccco..", "..oaaaaaaao..",
				"..occccccco..", "..oaaaaaaao.."};
		private static final String[] MAW_SHUT = {
				"...ooooooo...", "..oaaaaaaao..", ".oaaaaaaaaao.", "oaaatttttaaao", "oaabbbbbbbaao",
				"oaaatttttaaao", ".oaaaaaaaaao.", "..oaaaaaaao..", "..occccccco..", "..oaaaaaaao..",
				"..occccccco..", "..oaaaaaaao.."};
		private static final String[] COLOSSUS = {
				"..d..d..d....", ".ddo.dd.dd...", ".oaoooooaao..", "oaaaaaaaaaao.", "oaabbaaaabbao",
				"oaabcaaaabcao", "oaaaaaaaaaaao", "oaaaaabaaaaao", "oaaaoooooooo.", "oaaao........",
				"oaaao........", "oaaaoooooooo.", "oabaaaaaaaao.", ".oaaaaaaaao..", "..oooooooo..."};
		private static final String[] SNAP_OPEN = {
				".c..c..c....", "cocoocooc...", "oaaaaaaao...", "oaaatttt....", "oaab........",
				"oabb........", "oabb........", "oaab........", "oaaatttt....", "oaaaaaaao...",
				".ooooooo...."};
		private static final String[] SNAP_SHUT = {
				".c..c..c....", "cocoocoocc..", "oaaaaaaaaao.", "oaaattttaao.", "oaabbbbbbbo.",
				"oabbbbbbbbo.", "oaabbbbbbbo.", "oaaattttaao.", "oaaaaaaaaao.", "oaaaaaaaao..",
				".ooooooooo.."};
		private static final String[] HEART_ART = {
				"..ooo...ooo..", ".oaaao.oaaao.", "oaacaaoaaaabo", "oaccccaccaabo", "oacccccccabbo",
				".oacccccaabo.", "..oacccaabo..", "...oacaabo...", "....oaabo....", ".....obo.....",
				"......o......"};
		/**
		 * A three-row eye; deepmother() draws it with two palette colours.
		 */
		private static final String[] EYE = {".ooooo.", "oaabaao", ".ooooo."};

		/** '.' is transparent, 'o' outline and 't' teeth are fixed colours; other
		 *  letters index the palette from 'a'. */
		private void sprite(String[] art, int x, int bottom, boolean flip, int... pal) {
			// Draws every row of the art.
			spriteRows(art, x, bottom, flip, art.length, pal);
		}

		/** As {@link #sprite} but only the top {@code rows} rows, drawn resting on
		 *  {@code bottom} — rising out of the ground is just more rows being drawn. */
		private void spriteRows(String[] art, int x, int bottom, boolean flip, int rows, int... pal) {
			// Zero rows is how a sprite stays hidden below ground; nothing is queued.
			if (rows <= 0) return;
			// Queued, so the sprite lands over the word.
			front.add(() -> drawArt(art, x, bottom, flip, rows, pal));
		}

		private void drawArt(String[] art, int x, int bottom, boolean flip, int rows, int... pal) {
			// Centres the art on x: a 13-wide sprite starts 6 px to the left.
			int hgt = art.length, wi = art[0].length(), x1 = x - wi / 2;
			for (int r = 0; r < Math.min(rows, hgt); r++) {
				String line = art[r];
				for (int c = 0; c < wi; c++) {
					// Flip reads each row backwards to mirror the sprite.
					char ch = line.charAt(flip ? wi - 1 - c : c);
					if (ch == '.') continue;
					// 'a' takes pal[0], 'b' pal[1] and so on; letters past the palette's end use
					// its last colour.
					int colour = ch == 'o' ? 0xFF1E1820
							: ch == 't' ? 0xFFF4F0E0
							: pal[Math.min(pal.length - 1, ch - 'a')];
					// Rows end at bottom - 1: with rows 4 and bottom 120, rows 0 to 3 fall on 116
					// to 119, so partial sprites rise from the ground.
					int py = bottom - rows + r;
					g.method_25294(x1 + c, py, x1 + c + 1, py + 1, colour);
				}
			}
		}

		/**
		 * Three colours for the maw art's 'a', 'b' and 'c'.
		 */
		private int[] mawPal() {
			return new int[]{0xFFD8B070, 0xFF3A1410, 0xFFA07A40};
		}

		private void skarrn(float t, int end) {
			int at = inner();
			int cx = mid(at);
			boolean fromRight = rnd.nextBoolean();
			// The elk starts 8 px beyond the button's edge.
			int edge = fromRight ? right + 8 : left - 8;
			// Its spot is 9 px outside the word on its side.
			int stand = fromRight ? lx[n - 1] + lw[n - 1] + 9 : lx[0] - 9;
			boolean face = !fromRight;     // facing left = flipped sprite
			// Gallop frames swap every 110 ms.
			boolean gallop = ms / 110 % 2 == 0;

			// A cloud gathers over the chosen bar, a bolt strikes it with a flash,
			// and the bar glows and slowly cools back to its colour.
			if (t >= 0.28f && t < 0.62f) cloud(cx, hi(10), false);
			// The bolt strikes over 0.42..0.47, flickering, from 4 px above the text down to the
			// text top.
			if (t >= 0.42f && t < 0.47f) bolt(cx, hi(4), top);
			if (t >= 0.42f && t < 0.44f)
				front.add(() -> g.method_25294(x0 + 2, y0 + 2, x0 + w - 2, y0 + h - 2, 0x60FFFFFF));
			if (t >= 0.42f) {
				float cool = seg(t, 0.44f, 0.8f);
				// The struck letter takes the GLOW colour value and cools back to base over
				// 0.44..0.8.
				col[at] = lerpColor(0xFF7FE8FF, base, cool);
				if (t < 0.5f) {
					dy[at] -= 2;
					// Jolts up 2 px and twitches 6 degrees each way every 40 ms until 0.5.
					rot[at] = ms / 40 % 2 == 0 ? -6 : 6;
				}
				if (t < 0.6f)               // smoke curling off the struck bar
					for (int k = 0; k < 3; k++)
						smoke(cx - 2 + k * 2, top - 2 - k,
								seg(t, 0.44f + k * 0.03f, 0.6f));
			}

			// The elk gallops in from the edge to its spot beside the row.
			if (t < 0.25f) {
				int x = (int) lerp(edge, stand, ease(seg(t, 0, 0.25f)));
				sprite(gallop ? ELK_A : ELK_B, x, gy, !face,
						0xFF8A6A4A, 0xFFC2A27A, 0xFF7FE8FF, 0xFFE8DCC0, 0xFF15151A);
				if (gallop) puff(x + (face ? -6 : 6), gy - 1, (ms % 220) / 440f);
				// Until 0.25 only the gallop-in runs; the strike effects above begin later, at
				// 0.28.
				return;
			}

			if (end == 2) {
				// The struck bar leaps up and flips, then lands squashed.
				if (t >= 0.44f) {
					float u = seg(t, 0.44f, 0.58f);
					if (u < 1) {
						dy[at] -= (float) Math.sin(u * Math.PI) * 9;
						// Ending 2: over 0.44..0.58 the letter leaps 9 px and flips 200 degrees.
						rot[at] = lerp(0, 200, u);
					} else rot[at] = t < 0.82f ? 20 : lerp(20, 0, seg(t, 0.82f, 0.88f));
					squash(at, seg(t, 0.58f, 0.66f));
				}
				// The elk then walks up to the bar and is startled.
				int near = cx + (face ? -8 : 8);
				// The elk walks up to 8 px beside the struck letter over 0.66..0.8.
				int x = t < 0.66f ? stand
						: (int) lerp(stand, near, ease(seg(t, 0.66f, 0.8f)));
				boolean moving = t >= 0.66f && t < 0.8f;
				sprite(moving && gallop ? ELK_B : ELK_A, x, gy, !face,
						0xFF8A6A4A, 0xFFC2A27A, 0xFF7FE8FF, 0xFFE8DCC0, 0xFF15151A);
				if (t >= 0.9f)
					front.add(() -> Gui.drawString(g, font, "!", x - 1, hi(10), 0xFFFFD84A, true));
				return;
			}
			// Ending 1: a second bolt strikes the elk at 0.6..0.66.
			if (end == 1 && t >= 0.6f && t < 0.66f)
				bolt(stand + (face ? 3 : -3), hi(8), gy - 8);   // a second bolt strikes the elk

			// The elk rears while the bolt strikes, then charges off the far side.
			if (t < (end == 1 ? 0.66f : 0.7f)) {
				// The elk rears 2 px during the strike and again after being hit in ending 1.
				boolean rear = (t >= 0.42f && t < 0.56f)
						|| (end == 1 && t >= 0.6f);
				// In ending 1 after 0.6 two palette entries swap to brighter colour values, so the
				// struck elk looks charged.
				sprite(ELK_A, stand, gy - (rear ? 2 : 0), !face,
						0xFF8A6A4A, 0xFFC2A27A, end == 1 && t >= 0.6f ? 0xFFFFD84A : 0xFF7FE8FF,
						end == 1 && t >= 0.6f ? 0xFFFFE066 : 0xFFE8DCC0, 0xFF15151A);
			} else {
				// The charge takes 0.66..0.8 in ending 1 and 0.7..0.92 otherwise, ending 14 px
				// past the far edge.
				float u = seg(t, end == 1 ? 0.66f : 0.7f, end == 1 ? 0.8f : 0.92f);
				int x = (int) lerp(stand, fromRight ? left - 14 : right + 14, u * u);  // ← accelerating charge
				sprite(gallop ? ELK_A : ELK_B, x, gy, !face,
						0xFF8A6A4A, 0xFFC2A27A, end == 1 ? 0xFFFFD84A : 0xFF7FE8FF,
						end == 1 ? 0xFFFFE066 : 0xFFE8DCC0, 0xFF15151A);
				if (end == 1)   // sparks trailing behind
					for (int k = 1; k <= 3; k++)
						dot(x + (face ? -k * 4 : k * 4), gy - 6 - (int) ((ms / 60 + k) % 3), 0xFFFFE066);
				else
					puff(x + (face ? -6 : 6), gy - 1, (ms % 220) / 440f);   // ← hoof dust
			}
		}

		/** A flickering zigzag bolt from (x, y) down to {@code bottom}. */
		private void bolt(int x, int y, int bottom) {
			boolean on = ms / 30 % 3 != 0;      // flicker
			// Drawn on two of every three 30 ms steps.
			if (!on) return;
			front.add(() -> {
				int cx = x, cy = y;
				// Zigzags down 3 px per step, alternating 2 px right and left, until it reaches
				// bottom.
				for (int k = 0; cy < bottom; k++) {
					int step = k % 2 == 0 ? 2 : -2;
					g.method_25294(cx, cy, cx + 1, cy + 3, 0xFFFFFFFF);
					g.method_25294(cx + (step > 0 ? 1 : -1), cy + 1,
							cx + (step > 0 ? 2 : 0), cy + 3, 0xFFFFE066);
					cx += step;
					cy += 3;
				}
			});
		}

		private void sandmaw(float t, int end) {
			int at = inner();
			int cx = mid(at);
			// The neighbour to the right, or to the left when at is the last letter.
			int second = at + 1 < n ? at + 1 : at - 1;   // the neighbouring bar
			boolean fromRight = rnd.nextBoolean();
			int start = fromRight ? right : left;

			// Dust trails along the ground as the maw tunnels toward the bar.
			if (t < 0.3f) {
				// The tunnel head moves along the ground from the edge to the letter over 0.3.
				int x = (int) lerp(start, cx, seg(t, 0, 0.3f));
				for (int k = 0; k < 3; k++)
					dot(x + (fromRight ? k * 3 : -k * 3), gy - 1 - (int) ((ms / 90 + k) % 2), 0xFFD8B070);
				dot(x, gy, 0xFFA07A40);     // the tunnel head
			}
			if (t >= 0.3f && t < 0.56f) {
				// The maw rises row by row, snaps shut and sinks again.
				float up = seg(t, 0.3f, 0.38f);
				float down = seg(t, 0.48f, 0.56f);
				// The maw rises over 0.3..0.38 and sinks over 0.48..0.56; rows tells spriteRows
				// how much shows above ground.
				int rows = Math.round(MAW_OPEN.length * up * (1 - down));
				boolean shut = t >= 0.44f;
				// Its bottom is one pixel below the ground line.
				spriteRows(shut ? MAW_SHUT : MAW_OPEN, cx, gy + 1, false, rows, mawPal());
				if (t >= 0.36f && t < 0.44f) {
					float u = seg(t, 0.36f, 0.44f);
					// Pulled down 10 px, faster toward the end, then hidden.
					dy[at] += u * u * 10;                       // ← the bar is pulled down into it
					if (u >= 1) gone[at] = true;
				} else if (t >= 0.44f) gone[at] = true;
				for (int k = 0; k < 2; k++)                     // sand spraying where it struck
					puff(cx - 5 + k * 10, gy - 1, seg(t, 0.32f, 0.5f));
			}
			// The slot stays empty while the maw is gone.
			if (t >= 0.56f && t < 0.62f) gone[at] = true;       // the tunnel gap

			if (end == 1) {
				// A second maw takes the neighbouring bar, then a maw between them
				// sinks away and both bars are thrown back up.
				int sx = mid(second);
				// In ending 1 the first letter stays gone until 0.84.
				if (t >= 0.56f) gone[at] = t < 0.84f;
				if (t >= 0.62f && t < 0.84f) {
					float up = seg(t, 0.62f, 0.68f);
					spriteRows(t < 0.72f ? MAW_OPEN : MAW_SHUT, sx, gy + 1, false,
							Math.round(MAW_OPEN.length * up), mawPal());
					// The second maw pulls the neighbour down over 0.66..0.72.
					if (t >= 0.66f && t < 0.72f) dy[second] += seg(t, 0.66f, 0.72f) * 10;
					if (t >= 0.72f) gone[second] = true;
				}
				if (t >= 0.84f) {                           // both bars come back up
					float u = seg(t, 0.84f, 0.94f);
					// A maw between the two letters sinks over 0.84..0.94 as both letters bounce
					// back 8 px and squash.
					spriteRows(MAW_OPEN, (cx + sx) / 2, gy + 1, false,
							Math.round(MAW_OPEN.length * (1 - u)),   // the maw sinking away
							mawPal());
					for (int i : new int[]{at, second}) {
						dy[i] -= (float) Math.sin(u * Math.PI) * 8;
						squash(i, seg(t, 0.94f, 1));
					}
				}
				return;
			}

			if (t >= 0.62f) {               // the maw rises again and spits the bar out
				float up = seg(t, 0.62f, 0.68f);
				float down = seg(t, 0.78f, 0.86f);
				// Endings 0 and 2: the maw rises again over 0.62..0.68 and sinks over 0.78..0.86.
				spriteRows(MAW_OPEN, cx, gy + 1, false, Math.round(MAW_OPEN.length * up * (1 - down)), mawPal());
				if (t < 0.68f) gone[at] = true;
				else {
					float u = seg(t, 0.68f, 0.8f);
					// The letter is spat up 9 px over 0.68..0.8.
					dy[at] -= (float) Math.sin(u * Math.PI) * 9;
					if (end == 2) {
						// End 2: the bar lands upside down, then hops and rolls upright.
						rot[at] = t < 0.86f ? 180
								: lerp(180, 360, seg(t, 0.86f, 0.92f));
						// Ending 2 adds a 3 px hop while it rolls upright.
						if (t >= 0.86f && t < 0.92f) dy[at] -= 3;   // ← the hop up
					}
					squash(at, seg(t, 0.8f, 0.86f));
					if (t >= 0.68f && t < 0.76f) {   // sand spat out with it
						for (int k = 0; k < 3; k++)
							dot(cx - 2 + k * 2, top - (int) (u * 6) - k, 0xFFD8B070);
					}
				}
			}
		}

		/** A colossus looks in from one side and breathes over the letters, tinting them; end selects the outcome. */
		private void colossus(float t, int end) {
			boolean fromRight = rnd.nextBoolean();
			int d = fromRight ? -1 : 1;
			// out is 8 px beyond the button; in is 9 px inside it.
			int out = fromRight ? right + 8 : left - 8;
			int in = fromRight ? x0 + w - 9 : x0 + 9;

			for (int k = 0; k < 5; k++) {
				// Five snowflakes drift over the inner width, wrapping within w - 12.
				int sx = x0 + 6 + (int)((k * 23 + ms / 70) % (w - 12));
				int sy = y0 + (int)((ms / 60 + k * 7) % h);
				dot(sx, sy, 0xC0FFFFFF);
			}
			// The colossus slides in over 0.12..0.24 and out over 0.82..0.92.
			float look = seg(t, 0.12f, 0.24f) * (1f - seg(t, 0.82f, 0.92f));
			int hx = (int) lerp(out, in, ease(look));
			if (look > 0f) {
				sprite(COLOSSUS, hx, gy + 1, fromRight, 0xFFBEE8FF, 0xFF6A9AC8, 0xFF7FE8FF, 0xFFFFFFFF);
			}
			float breath = seg(t, 0.26f, 0.5f);
			if (t >= 0.26f && t < 0.52f) {
				for (int k = 0; k < 8; k++) {
					// Breath particles spread out as breath grows, up to 40 percent sooner by the
					// 1.4 factor.
					float p = ((ms / 25.0f + k * 13) % 100) / 100f * Math.min(1f, breath * 1.4f);
					int bx = hx + d * (5 + (int)(p * (w - 8)));
					int by = gy - 4 + (int)(Math.sin(p * 9 + k) * 2) - (int)(p * 3);
					dot(bx, by, k % 2 == 0 ? 0xFFFFFFFF : 0xFFBEE8FF);
				}
			}
			for (int i = 0; i < n; i++) {
				int ord = fromRight ? n - 1 - i : i;
				// Letters freeze in order from the colossus's side; each starts at ord/n·0.8 of
				// the breath and takes 0.25 of it.
				float f = seg(breath, (float) ord / n * 0.80f, (float) ord / n * 0.80f + 0.25f);
				// From 0.5 every letter is fully frozen.
				if (t >= 0.50f) {
					f = 1f;
				}
				// Ending 0 thaws all letters over 0.68..0.72; ending 2 over 0.84..0.92.
				if (end == 0 && t >= 0.68f) {
					f = 1f - seg(t, 0.68f, 0.72f);
				}
				if (end == 2 && t >= 0.84f) {
					f = 1f - seg(t, 0.84f, 0.92f);
				}
				if (f <= 0f) {
					continue;
				}
				col[i] = lerpColor(col[i], 0xFFBEE8FF, f);
				if (f >= 1f) {
					int li = i;
					// Position captured when queued, including any offset the scene has set so
					// far.
					int ix = lx[li] + Math.round(dx[li]);
					int iy = top + 8 + Math.round(dy[li]);
					front.add(() -> {
						// Icicles below the letter: one, and a second for glyphs wider than 4 px.
						g.method_25294(ix, iy, ix + 1, iy + 2, 0xFFBEE8FF);
						if (lw[li] > 4) {
							g.method_25294(ix + 3, iy, ix + 4, iy + 1, 0xFFBEE8FF);
						}
						// Frost along the top, read from dy when the lambda runs.
						g.method_25294(ix, top - 1 + Math.round(dy[li]), ix + lw[li] - 1, top +  Math.round(dy[li]), 0xC0FFFFFF);
					});
				}
			}
			if (end == 0) {
				// Ending 0: cracks show before the ice shatters.
				if (t >= 0.58f && t < 0.68f) {
					for (int i = 0; i < n; i += 2) {
						dot(mid(i), top + 2 + i % 3, 0xFF6A9AC8);
					}
				}
				if (t >= 0.68f && t < 0.82f) {
					float u = seg(t, 0.68f, 0.82f);
					for (int k = 0; k < 10; k++) {
						int sx = lx[k % n] + (k * 3) % 5;
						int sy = top + 3;
						dot(sx + (int)((k % 2 == 0 ? 1 : -1) * u * (6 + k)), sy - (int)(Math.sin(u * Math.PI) * (4 + k % 4)) + (int)(u * 6), 0xFFBEE8FF);
					}
					for (int i = 0; i < n; i++) {
						// The letters shiver a pixel each way until 0.72.
						if (t < 0.72f) dx[i] += ((ms / 30 + i) % 2 == 0 ? 1f : -1f);
					}
				}
			} else if (end == 1) {
				// Ending 1 blows the far letter out of place.
				int at = fromRight ? 0 : n - 1;
				if (t >= 0.56f && t < 0.90f) {
					float u = seg(t, 0.56f, 0.70f);
					float back = seg(t, 0.78f, 0.9f);
					// It slides up to 30 px away over 0.56..0.7 and comes back over 0.78..0.9.
					dx[at] += d * (u * u * 30f) * (1f - back);
					if (t >= 0.70f && t < 0.78f) {
						front.add(() -> Gui.drawString(g, font, "?", lx[at] + Math.round(dx[at]), hi(9), 0xFFFFE066, true));
					}
				}
			} else {
				// Ending 2 piles snow up to 2 px on every letter, then shakes it off.
				float pile = seg(t, 0.52f, 0.70f) * (1f - seg(t, 0.84f, 0.86f));
				for (int i = 0; i < n; i++) {
					int li = i;
					// Here h is the snow height in pixels, not the button height field.
					int h = Math.round(pile * 2f);
					if (h > 0) {
						front.add(() -> g.method_25294(lx[li] + Math.round(dx[li]), top - h + Math.round(dy[li]),  lx[li] + lw[li] - 1 + Math.round(dx[li]), top + Math.round(dy[li]), 0xFFFFFFFF));
					}
					if (t >= 0.78f && t < 0.86f) {
						dx[i] += ((ms / 35 + i) % 2 == 0 ? 1f : -1f);
					}
				}
				if (t >= 0.86f) {
					for (int k = 0; k < 8; k++) {
						dot(lx[k % n] + 2, top + (int)(seg(t, 0.86f, 0.96f) * 9) + k % 2, 0xFFFFFFFF);
					}
				}
			}
		}

		/** Vines grow under the word and a snapping head takes one letter, then lets it go again. */
		private void trapcrown(float t, int end) {
			// Ending 2 always takes the first letter.
			int at = end == 2 ? 0 : inner();
			int cx = mid(at);
			// && short-circuits, so in ending 2 rnd is not advanced here and the head comes from
			// the left.
			boolean fromRight = end != 2 && rnd.nextBoolean();
			float grow = seg(t, 0f, 0.28f) * (1f - seg(t, 0.88f, 0.98f));
			for (int i = 0; i < n; i++) {
				// Vines alternate between each letter's left and right edge.
				int vx = lx[i] + (i % 2 == 0 ? 0 : lw[i] - 2);
				// Heights 6, 7 or 8 at full growth.
				int vh = Math.round(grow * (6 + i % 3));
				if (vh > 0) {
					int li = i;
					front.add(() -> {
						g.method_25294(vx, gy - vh, vx + 1, gy, 0xFF2E6A24);
						if (vh > 3) g.method_25294(vx + (li % 2 == 0 ? -1 : 1), gy - vh + 2, vx + (li % 2 == 0 ? 0 : 2), gy - vh + 3, 0xFF4FA83A);
					});
				}
			}
			// The stem rises 9 px to one side of the letter.
			int sx = fromRight ? cx + 9 : cx - 9;
			float rise = seg(t, 0.28f, 0.40f) * (1f - seg(t, 0.84f, 0.92f));
			// Outside the rise span only vines are drawn.
			if (rise <= 0f) {
				return;
			}
			// The head rises from 8 px below ground to 7 px below the text top.
			int headY = (int) lerp(gy + 8, top + 7, ease(rise));
			boolean wilted = end == 1 && t >= 0.78f;
			front.add(() -> {
				g.method_25294(sx, headY, sx + 1, gy, 0xFF2E6A24);
			});
			boolean snapped = t >= 0.46f;
			// Open before the snap, once more to release at 0.66..0.72, and snapping every 90 ms
			// after 0.62 in ending 2.
			boolean open = !snapped || (t >= 0.66f && t < 0.72f) || (end == 2 && t >= 0.62f && ((ms / 90) % 2 == 0));
			int[] pal = {0xFF4FA83A, 0xFFD8402A, 0xFF2E6A24, 0xFFF4F0E0};
			int hxp = fromRight ? sx - 5 : sx + 5;
			// Ending 1's wilted head droops 3 px.
			sprite(open ? SNAP_OPEN : SNAP_SHUT, hxp, headY + 6 + (wilted ? 3 : 0), fromRight, pal);
			if (t >= 0.42f && t < 0.46f) {
				// The letter leans toward the head just before the snap.
				dx[at] += (fromRight ? 1 : -1) * seg(t, 0.42f, 0.46f) * 3f;
			}
			// Gone from the snap until 0.68.
			if (snapped && t < 0.68f) {
				gone[at] = true;
			}
			if (t >= 0.48f && t < 0.62f && (ms / 140 % 2 == 0)) {
				dot(hxp + (fromRight ? -3 : 3), headY - 2, 0xFFD8402A);
			}
			if (t >= 0.68f) {
				float u = seg(t, 0.68f, 0.8f);
				// Released: it bounces 7 px over 0.68..0.8, then squashes.
				dy[at] -= (float) Math.sin(u * Math.PI) * 7f;
				squash(at, seg(t, 0.8f, 0.86f));
				if (end == 1) {
					dot(mid(at), top - 2 + Math.round(dy[at]), 0xFF4FA83A);
				}
				if (end == 2) {
					for (int k = 0; k < 3; k++) {
						puff(hxp + (fromRight ? -4 - k * 2 : 4 + k * 2), headY + 1, seg(t, 0.66f + k * 0.02f, 0.8f));
					}
				}
			}
		}

		/** Water rises and tentacles reach for the letters; end selects how the pulled letter comes back. */
		private void deepmother(float t, int end) {
			int at = inner();
			int cx = mid(at);
			// Water rises over the first 0.15 and drains over the last tenth.
			float water = seg(t, 0f, 0.15f) * (1f - seg(t, 0.9f, 1f));
			// The water line rises up to 4 px above the ground line.
			int wl = gy - Math.round(water * 4f);
			if (water > 0f) {
				// Translucent water over the word's lower part.
				front.add(() -> g.method_25294(x0 + 2, wl, x0 + w - 2, gy + 1, 0x9A3A78C8));
				for (int k = 0; k < 6; k++) {
					dot(x0 + 4 + (int)((k * 17 + ms / 50) % (w - 8)), wl, 0xFFB8E0FF);
				}
			}
			if (end == 2) {
				// Ending 2 uses the letters two to each side of at, clamped to the word.
				int a = Math.max(0, at - 2);
				int b = Math.min(n - 1, at + 2);
				for (int i : new int[]{a, b}) {
					float up = seg(t, 0.18f, 0.3f) * (1f - seg(t, 0.8f, 0.88f));
					int tip = (int) lerp(wl, top - 3, up);
					// Each tentacle starts 3 px outside its letter and curls toward it.
					tentacle(mid(i) + (i == a ? -3 : 3), wl, tip, i == a ? 1 : -1);
					if (t >= 0.32f && t < 0.8f) {
						float wave = (float) Math.sin(ms / 160.0 + i);
						// Held letters float 6 px up and sway 2 px and 25 degrees.
						dy[i] -= 6f + wave * 2f;
						rot[i] = wave * 25f;
					}
					if (t >= 0.8f) {
						squash(i, seg(t, 0.8f, 0.86f));
					}
				}
				return;
			}
			// Reaches up over 0.18..0.32 and withdraws over 0.46..0.56.
			float up = seg(t, 0.18f, 0.32f) * (1f - seg(t, 0.46f, 0.56f));
			// Ending 0 reaches again over 0.62..0.72 to return the letter.
			float back = end == 0 ? seg(t, 0.62f, 0.72f) * (1f - seg(t, 0.80f, 0.88f)) : 0f;
			int tip = (int) lerp(wl, top - 3, Math.max(up, back));
			if (up > 0 || back > 0) {
				tentacle(cx + 3, wl, tip, -1);
				// The eye surfaces on the half of the button away from the letter.
				int ex = cx < x0 + w / 2 ? x0 + w - 14 : x0 + 14;
				// Closed for one 100 ms step in every thirty.
				boolean blink = ms / 100 % 30 == 0;
				if (!blink) {
					sprite(EYE, ex, wl + 1, false, 0xFFE8E0F0, 0xFF15151A);
				}
			}
			if (t >= 0.36f && t < 0.56f) {
				float u = seg(t, 0.40f, 0.54f);
				// Pulled down up to 12 px over 0.4..0.54 while shaking.
				dy[at] += u * u * 12f;
				rot[at] = (ms / 60 % 2 == 0) ? -8f : 8f;
			}
			// Hidden from 0.54 until 0.72 in ending 0 and 0.84 otherwise.
			boolean under = t >= 0.54f && (end == 0 ? t < 0.72f : t < 0.84f);
			if (under) {
				gone[at] = true;
			}
			if (end == 0 && t >= 0.72f) {
				// Ending 0 returns it 4 px below its line and raises it over 0.72..0.8.
				if (t < 0.80f) dy[at] -= 4f * (1f - seg(t, 0.72f, 0.8f));
				squash(at, seg(t, 0.8f, 0.86f));
				if (t < 0.90f) {
					for (int k = 0; k < 2; k++) {
						dot(mid(at) - 1 + k * 2, top + 9 + (int)((ms / 80 + k) % 4), 0xFF59C8FF);
					}
				}
			}
			if (end == 1 && t >= 0.58f) {
				float ink = seg(t, 0.58f, 0.64f) * (1f - seg(t, 0.80f, 0.90f));
				if (ink > 0f) {
					for (int k = 0; k < 7; k++) {
						// Seven ink blobs spaced evenly across the button, each up to 3 or 4 px in
						// radius.
						int bx = x0 + 10 + k * (w - 20) / 6;
						int by = top + 2 + k % 3 - 2;
						int r = Math.round(ink * (3 + k % 2));
						if (r > 0) {
							// Alpha is ink times 0xE0 in the top byte.
							disc(bx, by, r, ((int)(ink * 0xE0) << 24) | 0x2A1A3A);
						}
					}
				}
				if (t >= 0.84f) {
					squash(at, seg(t, 0.84f, 0.90f));
				}
			}
		}

		private void tentacle(int x, int from, int tip, int d) {
			front.add(() -> {
				for (int y = from; y >= tip; y--) {
					// k runs from 0 at the base to 1 at the tip; the max guards against a zero
					// span.
					float k = (float) (from - y) / Math.max(1, from - tip);
					// Sways more toward the tip and curls sideways by k²·3 px in direction d.
					int sx = x + Math.round((float) Math.sin(ms / 180.0 + y * 0.6) * k * 1.5f) + Math.round(k * k * 3f * d);
					g.method_25294(sx, y, sx + 2, y + 1, 0xFF7A4A9A);
					if (y % 3 == 0) {
						g.method_25294(sx + (d > 0 ? 0 : 1), y, sx + (d > 0 ? 1 : 2), y + 1, 0xFFC898D8);
					}
				}
			});
		}

		/** A beating heart rises and warms the letters; end selects a flare, a melting letter or ash. */
		private void emberheart(float t, int end) {
			int at = inner();
			int cx = x0 + w / 2;
			// Centre of the burst in ending 0.
			int cy = top + 4;
			for (int k = 0; k < 6; k++) {
				int ex = x0 + 6 + (int)((k * 19 + ms / 90) % (w - 12));
				// Six embers drift across the inner area.
				int ey = y0 + (int)((ms / 45 + k * 9) % h);
				dot(ex, ey, k % 2 == 0 ? 0xFFFF8A2A : 0xFFFFE066);
			}
			// The heart rises over 0.2..0.4 and sinks over 0.88..0.98.
			float rise = seg(t, 0.20f, 0.40f) * (1f - seg(t, 0.88f, 0.98f));
			// Ending 2 turns it to ash from 0.6.
			boolean ash = end == 2 && t >= 0.60f;
			if (rise > 0f) {
				// Sixth power of the positive half of a sine: short sharp beats with long rests.
				float beat = (float) Math.pow(Math.max(0.0, Math.sin(ms / 220.0)), 6.0);
				boolean flare = end == 0 && t >= 0.55f && t < 0.70f;
				// Rises from 12 px below ground to 6 px under the text top.
				int hy = (int) lerp(gy + 12, top + 6, ease(rise));
				int a = ash ? lerpColor(0xFFFF8A2A, 0xFF8A8480, seg(t, 0.60f, 0.72f)) : lerpColor(0xFFFF8A2A, 0xFFFFE066, beat);
				int b = ash ? lerpColor(0xFFE04A1A, 0xFF3A3434, seg(t, 0.60f, 0.72f)) : 0xFFE04A1A;
				int c = ash ? 0xFF8A8480 : lerpColor(0xFFFFE066, 0xFFFFFFFF, beat);
				// The glow is drawn straight to g, so it lies under the word.
				if (!ash && (beat > 0.3f || flare)) {
					for (int k = -1; k <= 1; k += 2) {
						g.method_25294(cx - 6, hy - 9 + k, cx + 7, hy - 8 + k, 0x40FF8A2A);
					}
				}
				// drawArt is called directly, not through front, so the heart is drawn behind the
				// word.
				drawArt(HEART_ART, cx, hy + (beat > 0.5f ? 1 : 0), false, HEART_ART.length, a, b, c);
				if (flare) {
					drawArt(HEART_ART, cx, hy + 1, false, HEART_ART.length, 0xFFFFE066, 0xFFFF8A2A, 0xFFFFFFFF);
				}
			}
			float warm = seg(t, 0.05f, 0.40f);
			for (int i = 0; i < n; i++) {
				int target = ash ? 0xFF3A3434 : 0xFFFF8A2A;
				// Ending 2 blackens the letters over 0.62..0.72 and restores them over 0.84..0.9;
				// otherwise they warm to 60 percent and cool over 0.88..0.98.
				float f = ash ? seg(t, 0.62f, 0.72f) * (1f - seg(t, 0.84f, 0.90f)) : warm * (1f - seg(t, 0.88f, 0.98f)) * 0.60f;
				col[i] = lerpColor(col[i], target, f);
			}
			if (end == 0 && t >= 0.55f && t < 0.70f) {
				float u = seg(t, 0.55f, 0.70f);
				for (int i = 0; i < n; i++) {
					// Ending 0: a flare lifts each letter up to 5 px, slightly later per letter.
					dy[i] -= (float) Math.sin(Math.min(1f, u * 1.5f - i * 0.05f) * Math.PI) * 5f;
				}
				for (int k = 0; k < 8; k++) {
					dot(cx + (int)((k - 4) * u * 10), cy - (int)(Math.sin(u * Math.PI) * (5 + k % 3)), k % 2 == 0 ? 0xFFFFE066 : 0xFFFF8A2A);
				}
			}
			if (end == 1 && t >= 0.50f && t < 0.86f) {
				float melt = seg(t, 0.50f, 0.62f) * (1f - seg(t, 0.74f, 0.84f));
				// Ending 1 flattens one letter to 40 percent and tints it while it melts.
				sq[at] = 1f - melt * 0.6f;
				col[at] = lerpColor(col[at], 0xFFFFC040, melt);
				if (melt > 0.5f) {
					for (int k = 0; k < 2; k++) {
						dot(mid(at) - 1 + k * 2, top + 8 + (int)((ms / 70 + k * 2) % 5), 0xFFFF8A2A);
					}
				}
			}
			if (end == 2 && t >= 0.84f && t < 0.92f) {
				for (int k = 0; k < 8; k++) {
					puff(lx[k % n] + 2 + (int)(seg(t, 0.84f, 0.92f) * 12), top + 3, seg(t, 0.84f, 0.92f));
				}
			}
		}

		private int mid(int i) {
			// Centre pixel of letter i: lx 10 and lw 6 give 12.
			return lx[i] + lw[i] / 2 - 1;
		}

		/**
		 * Where a figure at x stands: on a letter, its top (2 px lower for letters without a tall
		 * top), otherwise the ground.
		 */
		private int surface(int x) {
			int i = letterAt(x);
			if (i < 0) {
				return gy;
			}
			char c = show.word.charAt(i);
			// Uppercase, 'd' and 'i' count as tall; the letter's current lift moves the surface
			// with it.
			return top + (Character.isUpperCase(c) || c == 'd' || c == 'i' ? 0 : 2) + Math.round(dy[i]);
		}

		private int letterAt(int x) {
			for (int i = 0; i < n; i++) {
				// Checks x from lx up to lx + lw - 2, leaving out each glyph's last column.
				if (x >= lx[i] && x < lx[i] + lw[i] - 1) {
					return i;
				}
			}
			return -1;
		}

		/** Squashes one letter with a decaying sin(pi*u) envelope. */
		private void squash(int i, float u) {
			if (u <= 0f || u >= 1f) {
				return;
			}
			// At u 0.5 the height drops to 1 - 0.35·1·0.5 = 0.825; (1 - u) makes the squash decay
			// as u approaches 1.
			sq[i] = 1f - 0.35f * (float) Math.sin(Math.PI * u) * (1f - u);
		}

		/** Draws one glyph as carried at the given point instead of in its slot. */
		private void carried(int i, int cx, int bottom, String s) {
			// Hides the slot so the glyph shows only at the carried position.
			gone[i] = true;
			// Colour taken now, before later scene code changes col.
			int c = col[i];
			// Centres the glyph on cx and puts its bottom near bottom.
			front.add(() -> Gui.drawString(g, font, s, cx - lw[i] / 2 + 1, bottom - 7, c, true));
		}

		/** carried(), but the glyph is rotated about its center. */
		private void carriedTurning(int i, int cx, int bottom, float deg) {
			gone[i] = true;
			int c = col[i];
			front.add(() -> {
				// Rotates about the glyph's centre by pushing a matrix, translating and rotating,
				// then popping.
				Matrix3x2fStack pose = g.method_51448();
				pose.pushMatrix();
				pose.translate(cx, bottom - 3.5f);
				pose.rotate((float) Math.toRadians(deg));
				Gui.drawString(g, font, glyph[i], -(lw[i] - 1) / 2, -4, c, true);
				pose.popMatrix();
			});
		}

		/** Draws a glyph at its slot in the row, overriding the slot's own letter. */
		private void glyphAt(int i, String s) {
			gone[i] = true;
			int c = col[i];
			// Drawn at the slot with its current lift; the real letter is hidden.
			front.add(() -> Gui.drawString(g, font, s, lx[i], top + Math.round(dy[i]), c, true));
		}

		/** Carries a glyph back into its slot; once it lands the letter bounces and the figure hops. */
		private void putBack(int i, int by, Race r, float t, boolean right, float from, String s) {
			// Spends 0.04 of the plot lifting the glyph into its slot.
			float u = seg(t, from, from + 0.04f);
			if (u < 1f) {
				fig(by, gy, r, u < 0.5f ? Pose.CARRY : Pose.CROUCH, right, Item.NONE);
				// The glyph moves from 9 px above the feet to its slot.
				carried(i, (int) lerp(by, mid(i), u), (int) lerp(gy - 9, top + 7, u * u), s);
			} else {
				// Once placed the slot shows again and squashes, and the figure hops.
				gone[i] = false;
				squash(i, seg(t, from + 0.04f, from + 0.10f));
				hop(by, gy, r, right);
			}
		}

		private int bob() {
			// 0 or 1, switching every 110 ms, for the carried load's bounce.
			return (int) (ms / 110 % 2);
		}

		/** A hop cycle rendered in place. */
		private void hop(int x, int fy, Race r, boolean right) {
			// Phases 0 to 3, 130 ms each, lifting 0, 2, 3 and 1 px.
			int phase = (int) (ms / 130 % 4); // crouch, push, tuck, land
			int up = phase == 1 ? 2 : phase == 2 ? 3 : phase == 3 ? 1 : 0;
			fig(x, fy - up, r, phase == 0 ? Pose.CROUCH : Pose.CHEER, right, Item.NONE);
		}

		/** A parabolic hop between two positions. */
		private void arc(int ax, int ay, int bx, int by, float u, Race r, boolean right, Item item) {
			int x = (int) lerp(ax, bx, u);
			// A 4 px arc between the two points.
			int y = (int) (lerp(ay, by, u) - Math.sin(u * Math.PI) * 4);
			fig(x, y, r, Pose.JUMP, right, item);
		}

		/** A flurry of dust puffs with blinking sparks above it. */
		private void brawl(int x) {
			for (int k = 0; k < 4; k++) {
				// Four puffs at staggered ages, each cycling every 450 ms.
				puff(x - k * 2, gy - 3 - k % 2 * 3, (ms / 90 + k) % 5 / 5f);
			}
			if (ms / 100 % 2 == 0) {
				dot(x - 1, gy - 9, 0xFFFFE066);
				dot(x - 3, gy - 11, 0xFFFFFFFF);
			}
		}

		/** An explosion at ({@code bx},{@code ey}) at progress {@code e}: a white flash, then a ring of sparks, with smoke rising
		 *  throughout. */
		private void blast(int bx, int ey, float e, float sc) {
			// Flash for the first 6 percent.
			if (e < 0.06f) { disc(bx, ey, (int) (7 * sc), 0xFFFFFFFF); }
			else if (e < 0.20f) {
				// Then an 18-spark ring growing from 6 to 13 px over 0.06..0.2.
				float r = lerp(6f, 13f, (e - 0.06f) / 0.14f) * sc;
				for (int k = 0; k < 18; k++) {
					double a = k * Math.PI / 9.0;
					// The ring is flattened to 80 percent height and drawn only above the centre,
					// using |sin|.
					dot(bx + (int) (Math.cos(a) * r), ey - (int) (Math.abs(Math.sin(a)) * r * 0.8), k % 2 == 0 ? 0xFFFF8A2A : 0xFFFFE066);
				}
				disc(bx, ey, (int) (lerp(5f, 2f, (e - 0.06f) / 0.14f) * sc), 0xFFFFE066);
			}
			for (int k = 0; k < 6; k++) {
				// Smoke starts after 5 percent, rising 20 px and spreading outward.
				float a = Math.max(0f, e - 0.05f);
				smoke(bx + (int) ((k - 2.5f) * 3f * (0.5f + a * 2f)), ey - (int) (a * 20f) - (k % 2) * 2, a);
			}
		}

		/** A TNT block standing on {@code bottom}, queued on the foreground list. {@code lit} draws it flashing white. */
		private void tnt(int cx, int bottom) { tnt(cx, bottom, false); }
		/**
		 * Queued; lit draws the box white.
		 */
		private void tnt(int cx, int bottom, boolean lit) {
			front.add(() -> {
				// Outline first, then the box over it.
				outlineRect(cx - 2, bottom - 4, 5, 4);
				g.method_25294(cx - 2, bottom - 4, cx + 3, bottom, lit ? 0xFFFFFFFF : 0xFFD8402A);          // flash on/off
				if (!lit) g.method_25294(cx - 2, bottom - 3, cx + 3, bottom - 2, 0xFFF0E8D8);              // light belt stripe
				g.method_25294(cx, bottom - 5, cx + 1, bottom - 4, 0xFF505050);                            // fuse
			});
		}

		/** A vertical purple portal with a blinking spark beside it. */
		private void portal(int cx, float sc) {
			// 10 px tall and 3 px half-width at full size, at least 1 px each.
			int hh = Math.max(1, (int) (10 * sc)), ww = Math.max(1, (int) (3 * sc));
			int cy = gy - 6;
			front.add(() -> {
				for (int yy = -hh / 2; yy <= hh / 2; yy++) {                                                // rounded ellipse
					// Half-width of each row from an ellipse equation.
					int half = (int) (ww * Math.sqrt(Math.max(0, 1.0 - 4.0 * yy * yy / (hh * hh))));
					g.method_25294(cx - half - 1, cy + yy, cx + half + 2, cy + yy + 1, 0xFF6A2AB0);
					if (half > 0) g.method_25294(cx - half + 1, cy + yy, cx + half, cy + yy + 1, 0xFFC08CFF);
				}
			});
			// A spark beside the portal every other 90 ms.
			if ((ms / 90) % 2 == 0) dot(cx + ww + 2, cy - hh / 2 + (int) ((ms / 90) % hh), 0xFFE0C8FF);   // a spark
		}

		/** A tiny crow: body, head, beak and tail. It beats its wings while flying and stands on two feet otherwise. */
		private void crowAt(int x, int y, boolean hover, boolean faceRight) {
			int d = faceRight ? 1 : -1;
			// Wing up or down every 90 ms.
			boolean up = (ms / 90) % 2 == 0;
			front.add(() -> {
				g.method_25294(x - 2, y, x + 2, y + 2, 0xFF15151A);          // plump body
				g.method_25294(x + (d > 0 ? 2 : -3), y - 1, x + (d > 0 ? 3 : -2), y + 1, 0xFF15151A); // head, forward
				g.method_25294(x + (d > 0 ? 3 : -4), y, x + (d > 0 ? 4 : -3), y + 1, 0xFFFFD84A);     // tiny beak
				g.method_25294(x - (d > 0 ? 3 : -2), y + 1, x - (d > 0 ? 2 : -3), y + 2, 0xFF15151A); // tail peeking
				if (hover) {                                                  // wing-beat in-flight: up-stroke vs down-stroke
					if (up) g.method_25294(x - 1, y - 2, x + 1, y, 0xFF15151A);
					else g.method_25294(x - 1, y + 2, x + 1, y + 3, 0xFF15151A);
				} else {                                                      // two little feet on the ground
					g.method_25294(x - 1, y + 2, x, y + 3, 0xFF5A4A20);
					g.method_25294(x + 1, y + 2, x + 2, y + 3, 0xFF5A4A20);
				}
			});
		}

		/** A small "Z" drifting up and to the right, for a sleeping figure. */
		private void zzz(int x, int y, float phase) {
			// Drifts 4 px right and 6 px up every 1.2 s.
			float u = (ms % 1200) / 1200f;
			int zx = x + (int) (u * 4), zy = y - (int) (u * 6);
			front.add(() -> {
				g.method_25294(zx,     zy,     zx + 3, zy + 1, 0xFFFFFFFF);
				g.method_25294(zx + 1, zy + 1, zx + 2, zy + 2, 0xFFFFFFFF);
				g.method_25294(zx,     zy + 2, zx + 3, zy + 3, 0xFFFFFFFF);
			});
		}

		/** A music note hopping between three spots above a figure. */
		private void note(int x, int y, float phase) {
			// Hops between three spots 8 px apart every 300 ms.
			int k = (int) ((ms / 300) % 3);
			int nx = x - 8 + k * 8, ny = y - (int) ((ms % 300) / 100);
			front.add(() -> {
				g.method_25294(nx + 2, ny,     nx + 3, ny + 4, 0xFFFFFFFF);     // stem
				g.method_25294(nx,     ny + 3, nx + 3, ny + 5, 0xFFFFFFFF);     // head
			});
		}

		/** A fading dust puff. {@code age} 0..1 while alive. */
		private void puff(int x, int y, float age) {
			// Nothing is drawn outside 0..1.
			if (age < 0f || age >= 1f) return;
			// Alpha falls from 0xB0 to 0 as age grows.
			int c = (int) ((1f - age) * 0xB0) << 24 | 0x00d8d0c8;      // fading warm dust
			// Radius 1 until age 0.4, then 2.
			int r = age < 0.4f ? 1 : 2;
			front.add(() -> {
				g.method_25294(x - r + 1, y - r, x + r, y + r + 1, c);
				g.method_25294(x - r, y - r + 1, x + r + 1, y + r, c);
			});
		}
		/** A square smoke puff at ({@code x,y}) for the given {@code age} (0..1), fading and widening as it ages. */
		private void smoke(int x, int y, float age) {
			if (age >= 1f) return;
			// Alpha from 0xC0 to 0, and a lighter grey after a quarter of its life.
			int c = (int) ((1f - age) * 0xC0) << 24 | (age < 0.25f ? 0x707070 : 0x9a9a9a);
			// Radius grows from 1 to 3.
			int r = 1 + (int) (age * 3);
			front.add(() -> g.method_25294(x - r, y - r, x + r + 1, y + r + 1, c));
		}
		private void disc(int cx, int cy, int r, int c) {
			// Filled circle built row by row from the half-width at each height.
			front.add(() -> { for (int yy = -r; yy <= r; yy++) { int half = (int) Math.sqrt(r * r - yy * yy);
				g.method_25294(cx - half, cy + yy, cx + half + 1, cy + yy + 1, c); } });
		}
		/**
		 * One queued pixel, drawn after the word.
		 */
		private void dot(int x, int y, int c) { front.add(() -> g.method_25294(x, y, x + 1, y + 1, c)); }

		/** A dark one-pixel border around the rectangle, corners left open. Draws immediately. */
		private void outlineRect(int x, int y, int ww, int hh) {
			// Two overlapping rectangles leave the corners open.
			g.method_25294(x - 1, y, x + ww + 1, y + hh, 0xFF1E1820);
			g.method_25294(x, y - 1, x + ww, y + hh + 1, 0xFF1E1820);
		}

		/** Draws the word letter by letter with each letter's offset, rotation and squash; hidden letters are skipped. */
		private void word() {
			// Letters with rotation or squash use the matrix stack; plain ones draw directly.
			Matrix3x2fStack pose = g.method_51448();
			for (int i = 0; i < n; i++) {
				if (gone[i]) continue;
				if (rot[i] == 0f && sq[i] == 1f) {
					Gui.drawString(g, font, glyph[i], lx[i] + Math.round(dx[i]), top + Math.round(dy[i]), col[i], true);
				} else {
					pose.pushMatrix();
					// Pivot at the letter's centre, 7 px below its top.
					pose.translate(lx[i] + (lw[i] - 1) / 2f + dx[i], top + 7 + dy[i]);   // pivot at the letter's centre, near its baseline
					if (rot[i] != 0f) pose.rotate((float) Math.toRadians(rot[i]));
					// Squashed letters widen by 70 percent of the height lost: sq 0.825 gives
					// width 1.1225.
					if (sq[i] != 1f) pose.scale(1f + (1f - sq[i]) * 0.7f, sq[i]);      // squashed letters get wider
					// Drawn relative to the pivot.
					Gui.drawString(g, font, glyph[i], -(lw[i] - 1) / 2, -7, col[i], true);
					pose.popMatrix();
				}
			}
		}

		/** Colour scheme of a figure: skin, clothing, the clothing's darker side, legs, and an extra colour for hair, tusk or beard. */
		enum Race {
			/**
			 * Five colour values per people: skin, cloth, darker cloth, legs and an extra one.
			 */
			HUMAN(0xFFE8B48C, 0xFF3F6FD0, 0xFF2C4E94, 0xFF5A4030, 0xFF6A3E1E),    // tan, blue shirt
			ELF  (0xFFF4DEBE, 0xFF3FA052, 0xFF2A7038, 0xFF5E4A2A, 0xFFF0D870),    // pale, green, brown legs, gold hair
			ORC  (0xFF6FB044, 0xFF7A5230, 0xFF56391F, 0xFF3E2C1C, 0xFFF4F0E0),    // green, brown, tusk
			DWARF(0xFFEAB088, 0xFF8C8C9C, 0xFF60606E, 0xFF6A4A2A, 0xFFD87A2C),    // tan, grey, dark grey, brown legs, ginger beard
			WIZARD(0xFFD8C8B0, 0xFF34408A, 0xFF222A5C, 0xFF2A3470, 0xFFD6D6DE),   // pale, dark blue robe, navy legs, white beard
			SOOTY(0xFF3A3434, 0xFF2A2626, 0xFF201C1C, 0xFF201C1C, 0xFF4A4444),    // sooty dark grey
			UNDEAD(0xFF8AA87A, 0xFF5A5A52, 0xFF44443E, 0xFF3A3A34, 0xFFB0B8A0);   // greyish green
			final int skin, cloth, clothDark, legs, extra;
			Race(int s, int c, int cd, int l, int e) { skin = s; cloth = c; clothDark = cd; legs = l; extra = e; }
			/**
			 * The four peoples anyone() picks from; WIZARD, SOOTY and UNDEAD appear only when
			 * named.
			 */
			static final Race[] PEOPLES = {HUMAN, ELF, ORC, DWARF};
		}						// what a figure holds
		/** Queues a pixel-art figure with its feet at ({@code x},{@code fy}); {@code right} mirrors it. */
		void fig(int x, int fy, Race r, Pose p, boolean right, Item item) { figLag(x, fy, r, p, right, item, 0); }
		/** Like {@link #fig}, with the animation clock shifted by {@code lagMs}. */
		void figLag(int x, int fy, Race r, Pose p, boolean right, Item item, long lagMs) {
			// d mirrors x offsets.
			int d = right ? 1 : -1;
			// The lag shifts the clock, so two figures can swing out of step.
			long t = ms + lagMs;
			// Pixels relative to the feet; negative y is up.
			List<int[]> px = new ArrayList<>();   // {gx, gy, rgb} relative to feet; gy negative = up
			// Lying figures take their own short path and return early.
			if (p == Pose.LIE) {                             // flat on the ground, head to the front, feet behind
				px.add(new int[]{-4, -1, r.legs}); px.add(new int[]{-3, -1, r.legs});          // boots
				for (int k = -2; k <= 0; k++) px.add(new int[]{k, -1, r.cloth});               // lying body
				for (int yy = -2; yy <= -1; yy++) for (int k = 1; k <= 3; k++) px.add(new int[]{k, yy, r.skin}); // head
				px.add(new int[]{2, -2, 0xFF1E1820}); px.add(new int[]{-1, -2, r.skin});       // eye + hand
				if (r == Race.DWARF) px.add(new int[]{1, -2, r.extra});                        // beard
				draw(px, x, fy, d);
				return;
			}
			// ---- walk/run cycle: 0..3 frames ------------------------------------------------
			boolean moving = p == Pose.WALK || p == Pose.RUN || p == Pose.SNEAK || p == Pose.WALK_CARRY || p == Pose.RUN_CARRY;
			// Frame time: 80 ms running, 190 ms sneaking, 120 ms otherwise.
			int speed = p == Pose.RUN || p == Pose.RUN_CARRY ? 80 : p == Pose.SNEAK ? 190 : 120;
			// Moving figures step through frames 0..3; CLIMB alternates 0 and 2.
			int frame = moving ? (int) ((t / speed) % 4)
					: p == Pose.CLIMB ? (int) ((t / 140) % 2) * 2 : 0;                        // climb alternates 0/2
			boolean passing = moving && frame % 2 == 1;
			// body metrics (sizes):  head 3 rows, torso 2-3 rows
			boolean crouch = p == Pose.CROUCH || p == Pose.SNEAK;
			boolean dwarf = r == Race.DWARF;
			// Crouching figures and dwarfs have one-pixel legs.
			int legH = crouch || dwarf ? 1 : 2;              // legs height: dwarf/crouch are stumpy
			int lift = passing ? 1 : 0;                      // bob while passing feet
			int bodyH = r == Race.ELF || r == Race.WIZARD ? 3 : 2;
			// Orcs and dwarfs have broad bodies.
			int bw = r == Race.ORC || dwarf ? 1 : 0;         // half-width of the body (ORC/DWARF broad)
			// vertical stack from the feet up, with the bob lifting the upper body
			int bodyBot = -legH - 1 - lift, bodyTop = bodyBot - bodyH + 1;
			int headBot = bodyTop - 1, headTop = headBot - 2;
			int hl = r == Race.ORC ? -2 : -1, hr = 1;        // head x range (orcs wider)
			// Arms sit just outside the body.
			int fa = bw + 1, ba = -bw - 1;                   // FRONT / BACK arm x (past the body)
			// ---- legs ----------------------------------------------------------------------
			if (p == Pose.JUMP || p == Pose.FALL) { px.add(new int[]{-1, -2, r.legs}); px.add(new int[]{1, p == Pose.FALL ? -1 : -2, r.legs}); }
			else if (p == Pose.KICK) { px.add(new int[]{-1, -1, r.legs}); px.add(new int[]{1, -2, r.legs}); px.add(new int[]{2, -2, r.legs}); }  // toe snapped up front
			else if (p == Pose.HOP) { px.add(new int[]{0, -1, r.legs}); px.add(new int[]{1, -2, r.legs}); px.add(new int[]{1, -3, r.skin}); } // one foot under, one tucked up
			else if (p == Pose.CLIMB) { px.add(new int[]{frame == 0 ? 1 : 0, -1, r.legs}); px.add(new int[]{frame == 0 ? 0 : 1, -2, r.legs}); }
			else if (crouch) { px.add(new int[]{-1, -1, r.legs}); px.add(new int[]{1, -1, r.legs}); }
			else if (passing) { for (int k = 1; k <= legH + lift; k++) px.add(new int[]{0, -k, r.legs}); }
			else if (moving) {                               // legs split, alternating stride
				// Stride flips on frame 2.
				int swap = frame == 2 ? -1 : 1;
				px.add(new int[]{(swap * (dwarf ? 1 : 2)) - (dwarf ? 0 : swap), -1, r.legs});
				px.add(new int[]{-swap, -1, r.legs});        // back leg
				if (!dwarf) { px.add(new int[]{swap * 2, -1, r.legs}); px.add(new int[]{0, -2, r.legs}); }
			} else { for (int k = 1; k <= legH; k++) { px.add(new int[]{-1, -k, r.legs}); px.add(new int[]{1, -k, r.legs}); } if (!dwarf) px.add(new int[]{0, -2, r.legs}); }
			// ---- torso (broad bodies get a darker back column) ------------------------------
			for (int y = bodyTop; y <= bodyBot; y++) for (int k = -bw; k <= bw; k++)
				px.add(new int[]{k, y, k == -bw && bw > 0 ? r.clothDark : r.cloth});
			// ---- head + face + hair/headgear -------------------------------------------------
			for (int y = headTop; y <= headBot; y++) for (int k = hl; k <= hr; k++)
				px.add(new int[]{k, y, k == hl ? shade(r.skin) : r.skin});
			// Eye pixel on the facing side; its colour depends on the people.
			px.add(new int[]{hr, headTop + 1, r == Race.ORC ? 0xFFC81E1E : (r == Race.WIZARD || r == Race.UNDEAD) ? 0xFF7FE8FF : 0xFF1E1820});  // eye on the front
			switch (r) {
				case HUMAN -> {                              // short brown hair on top
					for (int k = hl; k <= hr; k++) px.add(new int[]{k, headTop, r.extra});
					px.add(new int[]{hl, headTop + 1, r.extra});
				}
				case ELF -> {                                // long gold hair + point of an ear
					for (int k = hl; k <= hr; k++) px.add(new int[]{k, headTop, r.extra});
					px.add(new int[]{hl, headTop + 1, r.extra}); px.add(new int[]{hl - 1, headTop, r.skin});
				}
				case ORC -> {                               // tusk on the front, brow shadow
					px.add(new int[]{hr, headBot, r.extra}); px.add(new int[]{hl, headTop, 0xFF2A2A2A});
				}
				case DWARF -> {                             // helmet + a beard under the face
					for (int k = hl; k <= hr; k++) px.add(new int[]{k, headTop, 0xFFC8CCD4});
					px.add(new int[]{0, headBot, r.extra}); px.add(new int[]{1, headBot, r.extra});
					px.add(new int[]{0, bodyTop, r.extra}); px.add(new int[]{1, bodyTop, r.extra});
				}
				case WIZARD -> {                            // tall pointed hat + beard
					for (int k = hl - 1; k <= hr + 1; k++) px.add(new int[]{k, headTop, r.clothDark});
					px.add(new int[]{0, headTop - 1, r.cloth}); px.add(new int[]{-1, headTop - 1, r.cloth}); px.add(new int[]{-2, headTop - 2, r.cloth});
					px.add(new int[]{0, headBot, r.extra}); px.add(new int[]{1, headBot, r.extra});      // beard
					px.add(new int[]{0, bodyTop, r.extra}); px.add(new int[]{0, bodyTop + 1, r.extra});
				}
				default -> {}
			}
			// ---- arms ------------------------------------------------------------------------
			int strike = (int) ((t / 150) % 2);          // 0 raised / 1 swung forward
			switch (p) {
				case CARRY, WALK_CARRY, RUN_CARRY -> {   // both arms raised to hold a load overhead
					for (int y = headTop - 1; y <= bodyTop; y++) {
						px.add(new int[]{fa, y, y < headTop ? r.skin : r.cloth});
						px.add(new int[]{ba, y, y < headTop ? r.skin : r.clothDark});
					}
				}
				case CHEER, FALL, HOP -> {               // both arms up, little wave
					int wob = p == Pose.CHEER ? 0 : (int) ((t / 90) % 2);
					px.add(new int[]{fa, bodyTop - 1 + wob, r.skin});
					px.add(new int[]{ba, bodyTop - 1 + (1 - wob), r.skin});
					px.add(new int[]{fa + 1, bodyTop - 2 + wob, r.skin});
					px.add(new int[]{ba - 1, bodyTop - 2 + (1 - wob), r.skin});
				}
				case STRIKE, PAINT -> {                  // back arm by the side, front arm out swinging
					if (strike == 0) { px.add(new int[]{fa, bodyTop, r.skin}); weapon(px, fa, bodyTop - 1, item, false); }   // raised, up at shoulder
					else { px.add(new int[]{fa, bodyTop + 1, r.cloth}); px.add(new int[]{fa + 1, bodyTop + 1, r.skin}); weapon(px, fa + 2, bodyTop + 1, item, true); }
					px.add(new int[]{ba, bodyTop + 1, shade(r.skin)});
				}
				case CLIMB -> {                          // alternate reaching up
					px.add(new int[]{fa, headTop - (frame == 0 ? 1 : 0), r.skin});   // front up high
					px.add(new int[]{fa, bodyTop, r.cloth});                          // front down low
					px.add(new int[]{fa, headTop + 1 - (frame == 0 ? 0 : 1), r.skin});
				}
				default -> {                             // walking/standing: one arm forward at facing side, the other trailing back
					// Swing forward or back on moving frames; still figures keep arms at their
					// sides.
					int swing = moving && !passing ? (frame == 0 ? 1 : -1) : 0;
					px.add(new int[]{fa + Math.max(0, swing), bodyTop + 1, r.skin});   // arm in FRONT of the body
					px.add(new int[]{ba + Math.min(0, swing), bodyTop + 1, shade(r.skin)});  // arm BEHIND the body
					if (item != Item.NONE) weapon(px, fa + Math.max(0, swing), bodyTop + 1, item, false);
				}
			}
			draw(px, x, fy, d);
		}

		/** Queues the pixel list as outlined pixels: a dark plus-shaped outline around each pixel, then the colour on top. */
		private void draw(List<int[]> px, int x, int fy, int d) {
			// A plus-shaped outline per pixel first, then all colours on top, so outlines never
			// cover a neighbour's colour.
			front.add(() -> {
				final int OL = 0xFF1E1820;
				for (int[] q : px) {
					int ax = x + q[0] * d, ay = fy + q[1];
					g.method_25294(ax - 1, ay, ax + 2, ay + 1, OL); g.method_25294(ax, ay - 1, ax + 1, ay + 2, OL);   // outline (plus shape)
				}
				for (int[] q : px) {
					int ax = x + q[0] * d, ay = fy + q[1];
					g.method_25294(ax, ay, ax + 1, ay + 1, q[2]);
				}
			});
		}
		/** Little held items, each its own shape: blade, axe, brush, staff with an orb, fishing rod, smith's hammer, and a bow.
		 *  Origin at the grip; {@code out} holds the item forward instead of upright. */
		private static void weapon(List<int[]> px, int x, int y, Item item, boolean out) {
			// Adds the item's pixels at the grip; out holds it forward.
			switch (item) {
				case SWORD -> { for (int k = 0; k < 3; k++) px.add(out ? new int[]{x + k, y, 0xFFC8CCD4} : new int[]{x, y - 1 - k, 0xFFC8CCD4}); }
				case AXE -> {
					if (out) { px.add(new int[]{x, y, 0xFF8A5A2B}); px.add(new int[]{x + 1, y, 0xFF8A5A2B}); px.add(new int[]{x + 2, y - 1, 0xFFC8CCD4}); px.add(new int[]{x + 2, y, 0xFFC8CCD4}); }
					else { for (int k = 0; k < 3; k++) px.add(new int[]{x, y - k, 0xFF8A5A2B}); px.add(new int[]{x + 1, y - 2, 0xFFC8CCD4}); }
				}
				case BRUSH -> {
					if (out) { px.add(new int[]{x, y, 0xFF8A5A2B}); px.add(new int[]{x + 1, y - 1, 0xFFFF6E9A}); }   // handle + paint tip
					else { px.add(new int[]{x, y - 1, 0xFF8A5A2B}); px.add(new int[]{x, y - 2, 0xFFFF6E9A}); }
				}
				case STAFF -> {
					if (out) { for (int k = 0; k < 3; k++) px.add(new int[]{x + k, y, 0xFF8A5A2B}); px.add(new int[]{x + 3, y, 0xFF7FE8FF}); }  // shaft + orb
					else { for (int k = 0; k < 5; k++) px.add(new int[]{x, y + 1 - k, 0xFF8A5A2B}); px.add(new int[]{x, y - 4, 0xFF7FE8FF}); }
				}
				case ROD -> { for (int k = 0; k < 4; k++) px.add(new int[]{x + k, y - k * 2 / 2 - 1 - (k / 2), 0xFF8A5A2B}); }
				case HAMMER -> {
					if (out) { px.add(new int[]{x, y, 0xFF8A5A2B}); px.add(new int[]{x + 1, y, 0xFF8A5A2B}); px.add(new int[]{x + 2, y - 1, 0xFF7A7A86}); px.add(new int[]{x + 2, y, 0xFF7A7A86}); px.add(new int[]{x + 2, y + 1, 0xFF7A7A86}); }  // vertical head
					else { px.add(new int[]{x, y - 1, 0xFF8A5A2B}); px.add(new int[]{x, y - 2, 0xFF8A5A2B}); px.add(new int[]{x - 1, y - 3, 0xFF7A7A86}); px.add(new int[]{x, y - 3, 0xFF7A7A86}); px.add(new int[]{x + 1, y - 3, 0xFF7A7A86}); }
				}
				case BOW -> { px.add(new int[]{x, y - 2, 0xFF8A5A2B}); px.add(new int[]{x + 1, y - 1, 0xFF8A5A2B}); px.add(new int[]{x + 1, y, 0xFF8A5A2B}); px.add(new int[]{x, y + 1, 0xFF8A5A2B}); px.add(new int[]{x, y - 1, 0xffe0e0e0}); px.add(new int[]{x, y, 0xffe0e0e0}); }  // bent stick + string
				default -> {}
			}
		}
		/** Darker version of a colour for limbs / the far side. */
		private static int shade(int c) { int rr = (c >> 16 & 255) * 4 / 5, gg = (c >> 8 & 255) * 4 / 5, b = (c & 255) * 4 / 5; return 0xff000000 | rr << 16 | gg << 8 | b; }

		/** Linear RGB blend between two solid colours. */
		private static int lerpColor(int a, int b, float t) {
			// Blends each channel linearly and truncates: 0 and 255 at 0.5 give 127. Alpha is
			// always set to 0xFF.
			int rr = (int) lerp((a >> 16) & 255, (b >> 16) & 255, t);
			int gg = (int) lerp((a >> 8) & 255, (b >> 8) & 255, t);
			int bb = (int) lerp(a & 255, b & 255, t);
			return 0xff000000 | rr << 16 | gg << 8 | bb;
		}
		/** Progress of {@code t} through the span {@code a}..{@code b}, clamped to 0..1. */
		private static float seg(float t, float a, float b) { return class_3532.method_15363((t - a) / (b - a), 0f, 1f); }
		/**
		 * Smoothstep: 0.25 maps to 0.15625.
		 */
		private static float ease(float u) { return u * u * (3f - 2f * u); }
		/**
		 * Linear interpolation without clamping.
		 */
		private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
	}
}
