package dev.jonas.skarrn.world.grand;

import dev.jonas.skarrn.neo.neoforge.common.Tags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2742;
import net.minecraft.class_2745;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * A plannable building site. It anchors a tile-local grid to a world origin and a facing, hands out world positions,
 * records what it sets, and collects the small assembly toolkit the builders share — stairs, logs, furniture, loot.
 *
 * <p>
 * The coordinate convention: {@code fwd} runs along {@code front}, {@code side} runs along {@code right}, {@code up}
 * runs upward.
 */
public final class Plan {

	public final class_5281 level;
	public final class_5819 rnd;
	public final class_2338 o;
	public final class_2350 front;
	public final class_2350 right;

	public Plan(class_5281 level, class_5819 rnd, class_2338 origin, class_2350 front) {
		this.level = level;
		this.rnd = rnd;
		this.o = origin.method_10062();
		this.front = front;
		// right is always derived from front, so the grid's axes cannot be given independently.
		this.right = front.method_10170();
	}

	public class_2350 back() {
		return front.method_10153();
	}

	public class_2350 left() {
		return right.method_10153();
	}

	/** World position at tile-local ({@code fwd}, {@code up}, {@code side}). */
	public class_2338 at(int fwd, int up, int side) {
		// Example: at(2, 1, -1) is the origin moved 2 along front, 1 against right and 1 up.
		return o.method_10079(front, fwd).method_10079(right, side).method_10086(up);
	}

	/** Tile-local cells the plan has set or lined; {@link #line} never overwrites them. */
	private final Set<class_2338> touched = new HashSet<>();
	/** Tile-local cells the plan last set to air: the carved core that {@link #line} walls in. */
	private final Set<class_2338> hollow = new HashSet<>();

	/** Places a block at a tile-local cell and records the cell as touched, and as hollow when the block is air. */
	public void set(int fwd, int up, int side, class_2680 state) {
		// Cells are keyed by tile-local coordinates, not world positions, so touched and hollow
		// only compare with other tile-local keys.
		var cell = new class_2338(fwd, up, side);
		touched.add(cell);
		// A later non-air set on a carved cell drops it from hollow, so line walls in only what is
		// still open.
		if (state.method_26215()) hollow.add(cell); else hollow.remove(cell);
		Scenes.put(level, at(fwd, up, side), state);
	}

	/** Walls in the carved core: every untouched natural block next to a hollow cell accepted by {@code where} is
	 *  replaced by {@code wall}. */
	public void line(Predicate<class_2338> where,
			Function<class_2338, class_2680> wall) {
		// Walls go in through Scenes.put, never through set, so hollow stays unchanged while it is
		// walked.
		for (var cell : new ArrayList<>(hollow)) {
			if (!where.test(cell)) continue;
			// Face neighbours only: a natural block that touches the core at an edge or corner
			// alone is left as it is.
			for (int[] d : new int[][] { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 },
					{ 0, 0, -1 } }) {
				var nb = cell.method_10069(d[0], d[1], d[2]);
				// Hollow cells are also touched, so a neighbour that belongs to the core is never
				// walled over.
				if (!touched.contains(nb)) {
					var pos = at(nb.method_10263(), nb.method_10264(), nb.method_10260());
					var st = level.method_8320(pos);
					// Air, fluid and non-natural blocks are skipped, so the core stays open where
					// it meets a cave, water or another build.
					if (natural(st)) {
						// Recorded at once, so a cell next to two hollow cells gets one wall, from
						// the first hollow cell reached.
						touched.add(nb);
						Scenes.put(level, pos, wall.apply(nb));
					}
				}
			}
		}
	}

	/** Ground the building may swallow: natural terrain blocks without fluid, ores included. */
	static boolean natural(class_2680 state) {
		// The empty-fluid test also rejects natural blocks that hold fluid.
		return !state.method_26215() && state.method_26227().method_15769()
				&& (state.method_26164(class_3481.field_29822) || state.method_26164(class_3481.field_25806)
						|| state.method_26164(class_3481.field_15466)
						|| state.method_27852(class_2246.field_10255) || state.method_27852(class_2246.field_10491)
						|| state.method_26164(class_3481.field_29823)
						|| state.method_26164(Tags.Blocks.ORES)
						|| state.method_27852(class_2246.field_10460) || state.method_27852(class_2246.field_10295)
						|| state.method_27852(class_2246.field_27114));
	}

	public void set(int fwd, int up, int side, class_2248 block) {
		set(fwd, up, side, block.method_9564());
	}

	/**
	 * Places a prop only where its cell is clear and the block below it is not replaceable. Returns whether it
	 * landed.
	 */
	public boolean loose(int fwd, int up, int side, class_2680 state) {
		var pos = at(fwd, up, side);
		// Neither outcome is recorded in touched or hollow, so props do not count as carved or as
		// set.
		if (!Scenes.clear(level, pos) || level.method_8320(pos.method_10074()).method_45474()) {
			return false;
		}
		Scenes.put(level, pos, state);
		return true;
	}

	/** The block at tile-local ({@code fwd}, {@code up}, {@code side}). */
	public class_2680 get(int fwd, int up, int side) {
		return level.method_8320(at(fwd, up, side));
	}

	/** Fill a solid box of tile-local cells, bounds inclusive. */
	public void box(int f0, int f1, int up0, int up1, int s0, int s1, class_2680 s) {
		// Each cell goes through set, so an air box carves hollow cells. An empty range, such as
		// f0 > f1, places nothing. Example: box(0, 2, 0, 0, 0, 1, s) sets 3 × 1 × 2 = 6 cells.
		for (int f = f0; f <= f1; f++)
			for (int u = up0; u <= up1; u++)
				for (int x = s0; x <= s1; x++)
					set(f, u, x, s);
	}

	/* ---------- recurring hand-builds ---------- */

	/** A stair facing {@code slope}; {@code turned} places it upside down. */
	public static class_2680 stair(class_2248 block, class_2350 slope, boolean turned) {
		return block.method_9564().method_11657(class_2510.field_11571, slope)
				.method_11657(class_2510.field_11572, turned ? class_2760.field_12619 : class_2760.field_12617);
	}

	public static class_2680 log(class_2248 block, class_2350.class_2351 axis) {
		return block.method_9564().method_11657(class_2465.field_11459, axis);
	}

	/** The block's default state turned to {@code dir}, by its horizontal facing or its full facing, whichever it
	 *  has; otherwise the default state unchanged. */
	public static class_2680 facing(class_2248 block, class_2350 dir) {
		class_2680 s = block.method_9564();
		if (s.method_28498(class_2741.field_12481)) {
			return s.method_11657(class_2741.field_12481, dir);
		}
		if (s.method_28498(class_2741.field_12525)) {
			return s.method_11657(class_2741.field_12525, dir);
		}
		return s;
	}

	/** A shutter: the trapdoor {@code block}, open and facing {@code out}. */
	public static class_2680 shutter(class_2248 block, class_2350 out) {
		return block.method_9564()
				.method_11657(class_2533.field_11177, out)
				.method_11657(class_2533.field_11631, true);
	}

	/**
	 * A bed: the foot at tile-local ({@code fwd}, {@code up}, {@code side}), the head one step along {@code head}.
	 */
	public void bed(int fwd, int up, int side, class_2350 head, class_2248 block) {
		class_2338 foot = at(fwd, up, side);
		class_2680 bed = block.method_9564().method_11657(class_2244.field_11177, head);
		// Both halves are written straight to the level with flag 2, bypassing Scenes.put and the
		// touched record. head is a world direction, not a plan axis.
		level.method_8652(foot, bed.method_11657(class_2244.field_9967, class_2742.field_12557), 2);
		level.method_8652(foot.method_10093(head), bed.method_11657(class_2244.field_9967, class_2742.field_12560), 2);
	}

	/** A door: the lower half at tile-local ({@code fwd}, {@code up}, {@code side}), the upper half above it, facing
	 *  away from {@code out}. */
	public void door(int fwd, int up, int side, class_2350 out, class_2248 block) {
		class_2338 lo = at(fwd, up, side);
		// The door is given the opposite of out, so a caller passes the side it opens toward, not
		// the facing.
		class_2680 door = block.method_9564().method_11657(class_2323.field_10938, out.method_10153());
		level.method_8652(lo, door.method_11657(class_2323.field_10946, class_2756.field_12607), 2);
		level.method_8652(lo.method_10084(), door.method_11657(class_2323.field_10946, class_2756.field_12609), 2);
	}

	/** A double chest facing {@code front}: one half at tile-local ({@code fwd}, {@code up}, {@code side}), the
	 *  other one step along {@code right}. */
	public void chestPair(int fwd, int up, int side, class_2350 front, class_2350 right) {
		class_2338 mine = at(fwd, up, side);
		// These parameters shadow the fields front and right. Whichever way right lies relative to
		// front, the two halves always get opposite chest types, so they pair.
		class_2338 theirs = mine.method_10093(right);
		boolean onMyRight = right == front.method_10170();
		class_2680 half = class_2246.field_10034.method_9564()
				.method_11657(class_2281.field_10768, front).method_11657(class_2281.field_10770,
						onMyRight ? class_2745.field_12574 : class_2745.field_12571);
		Scenes.put(level, mine, half);
		Scenes.put(level, theirs, half.method_11657(class_2281.field_10770,
				onMyRight ? class_2745.field_12571 : class_2745.field_12574));
	}

	/** The bed matching a wool or carpet block, or a default bed when there is none. */
	public static class_2248 bedFor(class_2248 cloth) {
		// Example: "red_wool" and "red_carpet" both become "red_bed". Only the path is kept, and
		// any lookup that is not a bed falls back to the default.
		String name = class_7923.field_41175.method_10221(cloth).method_12832()
				.replace("_wool", "_bed").replace("_carpet", "_bed");
		class_2248 b = class_7923.field_41175.method_63535(class_2960.method_60656(name));
		return b instanceof class_2244 ? b : class_2246.field_10288;
	}

	/** Stuff {@code items} into the container at tile-local ({@code fwd}, {@code up}, {@code side}), each stack into a
	 *  random free slot; a stack is dropped after eight misses. */
	public void stock(int fwd, int up, int side, class_1799... items) {
		// Does nothing unless the cell holds a block entity that is a container.
		if (!(level.method_8321(at(fwd, up, side)) instanceof class_1263 container)) return;
		for (class_1799 stack : items) {
			// Empty stacks are skipped and use none of the eight tries.
			if (stack.method_7960()) continue;
			for (int tries = 0; tries < 8; tries++) {
				// Slots are drawn at random with repeats, so even a container with free room can
				// drop a stack after eight hits on full slots.
				int slot = rnd.method_43048(container.method_5439());
				if (container.method_5438(slot).method_7960()) {
					container.method_5447(slot, stack);
					break;
				}
			}
		}
	}

	/** Pick one of {@code options} uniformly. */
	public <T> T pick(T[] options) {
		return options[rnd.method_43048(options.length)];
	}
}
