package dev.jonas.skarrn.neo.client;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

/**
 * Text drawing helpers that make colours given without an alpha byte opaque.
 */
public final class Gui {

	private Gui() {}

	/**
	 * A colour with a zero alpha byte is taken as plain {@code 0xRRGGBB}
	 * and made fully opaque; any other colour is kept as it is.
	 */
	public static int argb(int c) {
		// Unsigned shift, so colours with a high alpha byte are not treated as negative. For
		// example, 0x00FF00 becomes 0xFF00FF00 and 0x80FF0000 stays as it is. A fully transparent
		// colour therefore cannot be drawn through these helpers.
		return (c >>> 24) == 0 ? 0xFF000000 | c : c;
	}

	/** Draws a string with shadow. */
	public static void drawString(class_332 g, class_327 f, String s, int x, int y, int c) {
		g.method_25303(f, s, x, y, argb(c));
	}

	/** As the string overload, shadow named. */
	public static void drawString(class_332 g, class_327 f, String s, int x, int y, int c, boolean shadow) {
		g.method_51433(f, s, x, y, argb(c), shadow);
	}

	/** Draws styled text with shadow. */
	public static void drawString(class_332 g, class_327 f, class_2561 s, int x, int y, int c) {
		g.method_27535(f, s, x, y, argb(c));
	}

	/** As the styled overload, shadow named. */
	public static void drawString(class_332 g, class_327 f, class_2561 s, int x, int y, int c, boolean shadow) {
		g.method_51439(f, s, x, y, argb(c), shadow);
	}

	/** Draws a formatted character sequence with shadow. */
	public static void drawString(class_332 g, class_327 f, class_5481 s, int x, int y, int c) {
		g.method_35720(f, s, x, y, argb(c));
	}

	/** As the sequence overload, shadow named. */
	public static void drawString(class_332 g, class_327 f, class_5481 s, int x, int y, int c, boolean shadow) {
		g.method_51430(f, s, x, y, argb(c), shadow);
	}

	/** Draws a string centred on {@code cx}. */
	public static void drawCenteredString(class_332 g, class_327 f, String s, int cx, int y, int c) {
		g.method_25300(f, s, cx, y, argb(c));
	}

	/** As the string overload, for styled text. */
	public static void drawCenteredString(class_332 g, class_327 f, class_2561 s, int cx, int y, int c) {
		g.method_27534(f, s, cx, y, argb(c));
	}

	/** As the string overload, for formatted sequences. */
	public static void drawCenteredString(class_332 g, class_327 f, class_5481 s, int cx, int y, int c) {
		g.method_35719(f, s, cx, y, argb(c));
	}

	/** Draws text wrapped to width {@code w}. */
	public static void drawWordWrap(class_332 g, class_327 f, class_5348 s, int x, int y, int w, int c) {
		g.method_65179(f, s, x, y, w, argb(c));
	}

	/** As the wrapping overload, shadow named. */
	public static void drawWordWrap(class_332 g, class_327 f, class_5348 s, int x, int y, int w, int c, boolean shadow) {
		g.method_51440(f, s, x, y, w, argb(c), shadow);
	}
}
