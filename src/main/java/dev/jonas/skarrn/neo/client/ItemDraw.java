package dev.jonas.skarrn.neo.client;

import net.minecraft.class_10444;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.jetbrains.annotations.Nullable;

/** Item drawing through the game's item model resolver. */
public final class ItemDraw {
	private ItemDraw() {
	}

	/**
	 * Draws a stack through the game's item models into the recorder behind
	 * {@code buf}; nothing is drawn when there is no recorder or the stack is empty.
	 */
	public static void renderStatic(class_1799 stack, class_811 ctx, int light,
			int overlay, class_4587 pose, class_4597 buf, @Nullable class_1937 level, int seed) {
		// A buffer source that is not backed by a recorder gives null, and then nothing is drawn.
		Recorder r = Recorder.of(buf);
		if (r == null || stack.method_7960()) return;
		var st = new class_10444();
		// The stack's model is resolved into fresh state each call; seed is passed through
		// unchanged.
		class_310.method_1551().method_65386().method_65598(st, stack, ctx, level, null, seed);
		st.method_65604(pose, r.collector, light, overlay, 0);
	}
}
