package dev.jonas.skarrn.neo.client;

import net.minecraft.class_1058;
import net.minecraft.class_10725;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_9848;
import net.minecraft.class_9974;

/** Small client drawing helpers. */
public final class Draw {

	private Draw() {
	}

	/** Draws the edges of a box in the given colour. */
	public static void lineBox(class_4587 pose, class_4588 lines, class_238 box,
			float r, float g, float b, float a) {
		// Drawn with a zero offset, so the box must already be in the pose's space. Alpha goes
		// first in the packed colour.
		class_9974.method_62296(pose, lines, class_259.method_1078(box),
				0.0, 0.0, 0.0, class_9848.method_61318(a, r, g, b), 1.0F);
	}

	/** A sprite from the block atlas. */
	public static class_1058 blockSprite(class_2960 id) {
		// Looked up in the block atlas only; ids from other atlases do not resolve here.
		return class_310.method_1551().method_72703()
				.method_73025(class_10725.field_56382).method_4608(id);
	}
}
