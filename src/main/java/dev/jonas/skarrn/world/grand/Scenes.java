package dev.jonas.skarrn.world.grand;

import dev.jonas.remains.CauseOfDeath;
import dev.jonas.remains.CorpseStage;
import dev.jonas.remains.Mount;
import dev.jonas.skarrn.neo.fml.ModList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2310;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2510;
import net.minecraft.class_2520;
import net.minecraft.class_2544;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2745;
import net.minecraft.class_2756;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3612;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6012;
import net.minecraft.class_7924;
import net.minecraft.class_8934;

import org.jetbrains.annotations.Nullable;

/** Helpers for placing scenes into the world. */
public final class Scenes {

	private Scenes() {
	}

	/* --- ground finding ------------------------------------------------ */

	/** Free air, and anything there is replaceable (grass, tall grass). */
	public static boolean clear(class_5281 level, class_2338 pos) {
		class_2680 st = level.method_8320(pos);
		return st.method_45474() && level.method_8316(pos).method_15772() == class_3612.field_15906;
	}

	@Nullable
	public static class_2338 ground(class_5281 level, class_2338 from, int search) {
		class_2338.class_2339 p = from.method_25503();
		for (int i = 0; i < search; i++) {
			class_2338 below = p.method_10074();
			class_2680 under = level.method_8320(below);
			if (clear(level, p) && under.method_26206(level, below, class_2350.field_11036)) {
				return p.method_10062();
			}
			p.method_10098(class_2350.field_11033);
			if (level.method_31606(p)) {
				return null;
			}
		}
		return null;
	}

	/** The non-tree, non-water surface at x,z — null if there is none. */
	@Nullable
	public static class_2338 surface(class_5281 level, int x, int z) {
		if (level.method_8597().comp_643()) {
			return floor(level, x, z);
		}
		int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
		class_2338 at = new class_2338(x, y, z);
		class_2680 under = level.method_8320(at.method_10074());
		if (!under.method_26206(level, at.method_10074(), class_2350.field_11036)) {
			return null;
		}
		if (under.method_26164(class_3481.field_15475) || under.method_26164(class_3481.field_15471)
				|| under.method_26164(class_3481.field_15503)) {
			return null;
		}
		if (level.method_8316(at).method_15772() != class_3612.field_15906) {
			return null;
		}
		return at;
	}

	// a scene may anchor the floor search to a known height
	private static final ThreadLocal<Integer> ANCHOR = new ThreadLocal<>();

	/** Under a ceiling the heightmap is of no use: find a standable spot by hand. */
	@Nullable
	private static class_2338 floor(class_5281 level, int x, int z) {
		class_2338.class_2339 p = new class_2338.class_2339(x, 100, z);
		// The anchor is thread-local, so it applies only to lookups on the thread that set it, and
		// it stays in force until anchor(null) clears it. With an anchor set, the tries go
		// outward: the anchor height first, then one above, one below, and so on out to six either
		// way, 13 heights in all. If none of them is standable the result is null, with no
		// fallback to the full scan.
		Integer anchorY = ANCHOR.get();
		if (anchorY != null) {
			for (int d = 0; d <= 6; d++) {
				for (int y : d == 0 ? new int[] {anchorY} : new int[] {anchorY + d, anchorY - d}) {
					if (standable(level, p.method_33098(y))) {
						return p.method_10062();
					}
				}
			}
			return null;
		}
		// The lower bound is exclusive: the scan stops 30 levels above the build floor.
		for (int y = 100; y > level.method_31607() + 30; y--) {
			if (standable(level, p.method_33098(y))) {
				return p.method_10062();
			}
		}
		return null;
	}

	private static boolean standable(class_5281 level, class_2338 p) {
		class_2680 at = level.method_8320(p);
		class_2680 up = level.method_8320(p.method_10084());
		class_2680 below = level.method_8320(p.method_10074());
		return at.method_26215() && up.method_26215()
				&& below.method_26206(level, p.method_10074(), class_2350.field_11036)
				&& below.method_26227().method_15769()
				&& !below.method_27852(class_2246.field_10092);
	}

	/** Scope a ground lookup to a known floor height, or clear it with null. */
	public static void anchor(@Nullable Integer y) {
		if (y == null) {
			ANCHOR.remove();
		} else {
			ANCHOR.set(y);
		}
	}

	/**
	 * Scans the column at x,z downward for the floor on which the largest share of a ring of
	 * {@code radius} has ground with {@code height} blocks of room above it, at least {@code share}.
	 */
	@Nullable
	public static class_2338 openFloor(class_5281 level, int x, int z, int radius, int height, float share) {
		class_2338 best = null;
		// Starting from share means a floor below that threshold is never returned. The >= test
		// lets a lower floor with an equal share take the place of a higher one.
		float bestShare = share;
		class_2338.class_2339 p = new class_2338.class_2339(x, 0, z);
		for (int y = 110; y > level.method_31607() + 30; y--) {
			// A candidate needs a clearable block at y and a non-clearable one at y - 1, so only
			// tops of solid ground are tested.
			if (!clearable(level.method_8320(p.method_10103(x, y, z)))
					|| clearable(level.method_8320(p.method_10103(x, y - 1, z)))) {
				continue;
			}
			if (!floorable(level, x, y - 1, z)) {
				continue;
			}
			int all = 0;
			int good = 0;
			// The ring is sampled every second block. For radius 4 that is 13 points: 5 at dx 0, 3
			// at each dx of ±2, and 1 at each dx of ±4.
			for (int dx = -radius; dx <= radius; dx += 2) {
				for (int dz = -radius; dz <= radius; dz += 2) {
					if (dx * dx + dz * dz > radius * radius) {
						continue;
					}
					all++;
					if (!floorable(level, x + dx, y - 1, z + dz)) {
						continue;
					}
					// and room enough above to stand in
					boolean open = true;
					for (int h = 0; h < height && open; h++) {
						open = clearable(level.method_8320(p.method_10103(x + dx, y + h, z + dz)));
					}
					if (open) {
						good++;
					}
				}
			}
			// all is zero only when radius is negative. The guard keeps the division from running
			// on zero.
			float f = all == 0 ? 0f : (float) good / all;
			if (f >= bestShare) {
				bestShare = f;
				best = new class_2338(x, y, z);
			}
			// This skip follows every column level that passed the two checks above, whether or
			// not it became the best. Together with the loop's own y-- it moves three levels down.
			y -= 2; // skip the levels just below a found floor
		}
		return best;
	}

	private static boolean clearable(class_2680 s) {
		// A block holding any fluid is never clearable, even if it would match one of the kinds
		// below.
		if (!s.method_26227().method_15769()) {
			return false;
		}
		return s.method_26215() || s.method_45474()
				|| s.method_26164(class_3481.field_15475)
				|| s.method_26164(class_3481.field_21954)
				|| s.method_27852(class_2246.field_22122)
				|| s.method_26164(class_3481.field_15503)
				|| s.method_27852(class_2246.field_22123) || s.method_27852(class_2246.field_22124)
				|| s.method_27852(class_2246.field_23078) || s.method_27852(class_2246.field_23079)
				|| s.method_26164(class_3481.field_21952);
	}

	/** Whether the first non-clearable block within nine below is dry, sturdy ground. */
	private static boolean floorable(class_5281 level, int x, int y, int z) {
		class_2338.class_2339 p = new class_2338.class_2339(x, y, z);
		// If all nine blocks are clearable, the answer is false.
		for (int d = 0; d < 9; d++) {
			class_2680 s = level.method_8320(p.method_33098(y - d));
			if (!s.method_26227().method_15769() || s.method_27852(class_2246.field_10092)) {
				return false;
			}
			if (!clearable(s)) {
				return s.method_26206(level, p, class_2350.field_11036);
			}
		}
		return false;
	}

	/** Clear a hollow for a scene and fill the gaps in the ground beneath it. */
	public static void clearCave(class_5281 level, class_2338 c, int radius, int height) {
		class_2338.class_2339 p = new class_2338.class_2339();
		// The rim is a band four blocks wide beyond radius. In it, only clearable blocks that are
		// not replaceable are removed.
		int grown = radius + 4;
		for (int dx = -grown; dx <= grown; dx++) {
			for (int dz = -grown; dz <= grown; dz++) {
				int d2 = dx * dx + dz * dz;
				if (d2 > grown * grown) {
					continue;
				}
				int x = c.method_10263() + dx;
				int z = c.method_10260() + dz;
				// Layers are cleared from the centre's height up to height + 8 above it.
				for (int h = 0; h < height + 8; h++) {
					class_2680 s = level.method_8320(p.method_10103(x, c.method_10264() + h, z));
					if (s.method_26215() || !clearable(s)) {
						continue;
					}
					// on the rim, replaceable blocks are left alone
					if (d2 <= radius * radius || !s.method_45474()) {
						put(level, p, class_2246.field_10124.method_9564());
						// Removing one piece also removes the rest of its chain, up to 32 pieces.
						// For the first pair the chain is followed with step -1, for the second
						// pair with step +1.
						if (s.method_27852(class_2246.field_22123) || s.method_27852(class_2246.field_22124)) {
							vine(level, x, c.method_10264() + h, z, -1, class_2246.field_22123, class_2246.field_22124);
						}
						if (s.method_27852(class_2246.field_23078) || s.method_27852(class_2246.field_23079)) {
							vine(level, x, c.method_10264() + h, z, 1, class_2246.field_23078, class_2246.field_23079);
						}
					}
				}
				if (d2 <= radius * radius) {
					// fill the clearable gap under the hollow with the first solid block found below
					class_2680 rock = class_2246.field_10515.method_9564();
					// The fill block is chosen before any filling, because the fill loop below
					// changes what lies under the column. If no dry, non-clearable block is found
					// within nine, the default is used. One block kind is swapped for another
					// rather than copied.
					for (int d = 1; d <= 9; d++) {
						class_2680 s = level.method_8320(p.method_10103(x, c.method_10264() - d, z));
						if (clearable(s) || !s.method_26227().method_15769()) {
							continue;
						}
						rock = s.method_27852(class_2246.field_10092) ? class_2246.field_23869.method_9564() : s;
						break;
					}
					for (int d = 1; d <= 9; d++) {
						class_2680 s = level.method_8320(p.method_10103(x, c.method_10264() - d, z));
						// Filling stops at the first non-clearable block. A block holding fluid is
						// not clearable, so filling also stops there.
						if (!clearable(s)) {
							break;
						}
						put(level, p, rock);
					}
				}
			}
		}
	}

	private static void vine(class_5281 level, int x, int y, int z, int step, class_2248 tip, class_2248 plant) {
		class_2338.class_2339 p = new class_2338.class_2339(x, y + step, z);
		for (int k = 0; k < 32; k++) {
			class_2680 s = level.method_8320(p);
			if (!s.method_27852(tip) && !s.method_27852(plant)) {
				break;
			}
			put(level, p, class_2246.field_10124.method_9564());
			p.method_10100(0, step, 0);
		}
	}

	/** Is the ground around a centre within a few blocks of flat. */
	public static boolean level(class_5281 level, class_2338 mid, int radius, int tolerance) {
		// The samples form a square on a two-block grid, not a disc. A difference equal to
		// tolerance still passes.
		for (int dx = -radius; dx <= radius; dx += 2) {
			for (int dz = -radius; dz <= radius; dz += 2) {
				int x = mid.method_10263() + dx;
				int z = mid.method_10260() + dz;
				class_2338 s = surface(level, x, z);
				if (s == null) {
					// no usable surface: only a tree top is let through
					class_2338 top = new class_2338(x, level.method_8624(class_2902.class_2903.field_13203, x, z),
							z);
					if (!level.method_8320(top.method_10074()).method_26164(class_3481.field_15475)) {
						return false;
					}
				} else if (Math.abs(s.method_10264() - mid.method_10264()) > tolerance) {
					return false;
				}
			}
		}
		return true;
	}

	public static void put(class_5281 level, class_2338 pos, class_2680 state) {
		// replacing one half of a double block removes the other half too
		class_2680 was = level.method_8320(pos);
		// The other half is removed only if it is the same block, so a mismatched neighbour is
		// left standing.
		if (was.method_28498(class_2741.field_12533) && was.method_45474()) {
			class_2338 other = was.method_11654(class_2741.field_12533) == class_2756.field_12607
					? pos.method_10084() : pos.method_10074();
			if (level.method_8320(other).method_27852(was.method_26204())) {
				level.method_8652(other, class_2246.field_10124.method_9564(), 2);
			}
		}
		// connecting blocks are remembered so settle() can join them to their neighbours
		level.method_8652(pos, state, 2);
		if (connects(state)) {
			// SETTLE is thread-local and only grows here. It is emptied by begin() and settle(),
			// so both must run on the thread that did the placing.
			SETTLE.get().add(pos.method_10062());
		}
	}

	private static boolean connects(class_2680 s) {
		return s.method_26204() instanceof class_2281 || s.method_26204() instanceof class_2310
				|| s.method_26204() instanceof class_2544 || s.method_26204() instanceof class_2510;
	}

	private static final ThreadLocal<List<class_2338>> SETTLE =
			ThreadLocal.withInitial(ArrayList::new);

	/** Start a fresh list of blocks to settle. */
	public static void begin() {
		SETTLE.get().clear();
	}

	/** Settle what was raised, whatever order the pieces went in. */
	public static void settle(class_5281 level) {
		for (class_2338 p : SETTLE.get()) {
			class_2680 s = level.method_8320(p);
			if (s.method_26204() instanceof class_2281) {
				// single chests turn to face the most open side
				if (s.method_11654(class_2281.field_10770) != class_2745.field_12569) {
					continue;
				}
				class_2680 turned = s.method_11657(class_2281.field_10768, open(level, p, s));
				if (turned != s) {
					level.method_8652(p, turned, 2);
				}
				continue;
			}
			class_2680 joined = class_2248.method_9510(s, level, p);
			if (joined != s) {
				level.method_8652(p, joined, 2);
			}
		}
		SETTLE.get().clear();
	}

	private static class_2350 open(class_5281 level, class_2338 p, class_2680 chest) {
		class_2350 was = chest.method_11654(class_2281.field_10768);
		class_2350 best = was;
		// Scores are 4 for an open front, 2 for open space above the front, 1 for a solid back,
		// and 1 for the current facing. For example, a side with an open front and open space
		// above scores 6, and beats a current facing that has only a solid back, which scores 2.
		// Ties go to the side reached first, because the test is a strict >.
		int bestScore = Integer.MIN_VALUE;
		for (class_2350 d : class_2350.class_2353.field_11062) {
			class_2338 front = p.method_10093(d);
			class_2338 back = p.method_10093(d.method_10153());
			int score = 0;
			if (passable(level, front)) {
				score += 4;
			}
			if (passable(level, front.method_10084())) {
				score += 2;
			}
			if (!passable(level, back)) {
				score += 1; // a solid back is preferred
			}
			if (d == was) {
				score += 1; // the current facing wins when nothing else decides
			}
			if (score > bestScore) {
				bestScore = score;
				best = d;
			}
		}
		return best;
	}

	private static boolean passable(class_5281 level, class_2338 p) {
		return level.method_8320(p).method_26220(level, p).method_1110();
	}

	/** Clear replaceable blocks from the surface of a disc. */
	public static void trample(class_5281 level, class_2338 mid, int radius) {
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				// The extra +1 rounds the disc out. With radius 2, offsets such as (2, 1) are
				// included, since 4 + 1 = 5.
				if (dx * dx + dz * dz > radius * radius + 1) {
					continue;
				}
				class_2338 s = surface(level, mid.method_10263() + dx, mid.method_10260() + dz);
				if (s == null) {
					continue;
				}
				for (class_2338 p : new class_2338[] {s, s.method_10084()}) {
					class_2680 st = level.method_8320(p);
					// Air, blocks that are not replaceable, and blocks holding fluid are all left
					// as they are.
					if (st.method_26215() || !st.method_45474() || !st.method_26227().method_15769()) {
						continue;
					}
					// Natural ground cover blends with the land: keep it.
					if (st.method_27852(class_2246.field_10477)) {
						continue;
					}
					put(level, p, class_2246.field_10124.method_9564());
				}
			}
		}
	}

	/** Level the ground around mid to its height, blending back to the natural ground over blend blocks. */
	public static void grade(class_5281 level, class_2338 mid, int radius, int blend) {
		grade(level, mid, radius, blend, false);
	}

	public static void grade(class_5281 level, class_2338 mid, int radius, int blend, boolean square) {
		// On a level where surface() switches to the floor scan, grading does nothing.
		if (level.method_8597().comp_643()) {
			return;
		}
		int y0 = mid.method_10264();
		int outer = radius + blend;
		for (int dx = -outer; dx <= outer; dx++) {
			for (int dz = -outer; dz <= outer; dz++) {
				double r = square ? Math.max(Math.abs(dx), Math.abs(dz)) : Math.sqrt(dx * dx + dz * dz);
				if (r > outer + 0.5) {
					continue;
				}
				int x = mid.method_10263() + dx;
				int z = mid.method_10260() + dz;
				int g = natural(level, x, z);
				// Columns with no usable natural ground, or with ground more than 12 levels from
				// mid, are not touched.
				if (g == Integer.MIN_VALUE || Math.abs(g - y0) > 12) {
					continue;
				}
				// 0 inside the radius, easing towards 1 at the outer rim
				double t = r <= radius ? 0 : (r - radius) / blend;
				// This is a smoothstep curve. For example, with radius 4 and blend 4, a column at
				// r = 5 gets t = 0.25, which eases to 0.15625. If y0 is 64 and g is 72, the target
				// is round(65.25) = 65.
				t = t * t * (3 - 2 * t);
				int target = (int) Math.round(y0 + (g - y0) * t);
				class_2338.class_2339 p = new class_2338.class_2339(x, g - 1, z);
				class_2680 top = level.method_8320(p);
				// keep the existing top if it is one of these ground kinds, otherwise use grass
				if (!top.method_26164(class_3481.field_29822) && !top.method_26164(class_3481.field_15466)
						&& !top.method_27852(class_2246.field_10491) && !top.method_26164(class_3481.field_25806)
						&& !top.method_27852(class_2246.field_10255)) {
					top = class_2246.field_10219.method_9564();
				}
				class_2680 fill = top.method_26164(class_3481.field_15466) ? top
						: top.method_26164(class_3481.field_25806) ? top : class_2246.field_10566.method_9564();
				// target is the first open level, so the top block goes at target - 1. When
				// raising, fill runs from g - 1 up to target - 2.
				if (target > g) {
					for (int y = g - 1; y < target - 1; y++) {
						put(level, p.method_33098(y), fill);
					}
					put(level, p.method_33098(target - 1), top);
				} else if (target < g) {
					for (int y = target; y < g; y++) {
						put(level, p.method_33098(y), class_2246.field_10124.method_9564());
					}
					put(level, p.method_33098(target - 1), top);
				}
				// Inside the radius, 16 levels are cleared of air, tree blocks and replaceable
				// blocks. In the blend band only 3 levels are cleared, and only replaceable blocks
				// there.
				for (int y = target; y < target + (r <= radius ? 16 : 3); y++) {
					class_2680 s = level.method_8320(p.method_33098(y));
					if (s.method_26215() && r > radius) {
						continue;
					}
					if (!s.method_26227().method_15769()) {
						continue;
					}
					boolean tree = s.method_26164(class_3481.field_15475) || s.method_26164(class_3481.field_15503);
					if ((r <= radius ? s.method_26215() || tree || s.method_45474() : s.method_45474())) {
						put(level, p.method_33098(y), class_2246.field_10124.method_9564());
					}
				}
			}
		}
	}

	private static int natural(class_5281 level, int x, int z) {
		// The search walks down at most 40 levels through tree blocks and dry replaceable blocks.
		// It returns the height just above the ground it finds. Integer.MIN_VALUE marks ground
		// that holds fluid, or a search that ran out of steps, and callers check for it.
		class_2338.class_2339 p = new class_2338.class_2339(x, level.method_8624(class_2902.class_2903.field_13197, x, z), z);
		for (int i = 0; i < 40; i++) {
			class_2680 below = level.method_8320(p.method_10074());
			if (below.method_26164(class_3481.field_15475) || below.method_26164(class_3481.field_15503)
					|| below.method_45474() && below.method_26227().method_15769()) {
				p.method_10098(class_2350.field_11033);
				continue;
			}
			return below.method_26227().method_15769() ? p.method_10264() : Integer.MIN_VALUE;
		}
		return Integer.MIN_VALUE;
	}

	/** Remove blocks that can no longer stay where they are; an unsupported path becomes dirt. */
	public static void tidy(class_5281 level, class_2338 mid, int radius) {
		class_2338.class_2339 p = new class_2338.class_2339();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				// The area checked is a square, from 8 levels below mid to 24 above.
				for (int y = mid.method_10264() - 8; y <= mid.method_10264() + 24; y++) {
					p.method_10103(mid.method_10263() + dx, y, mid.method_10260() + dz);
					class_2680 s = level.method_8320(p);
					if (s.method_26215() || !s.method_26227().method_15769()) {
						continue;
					}
					if (s.method_27852(class_2246.field_10194)) {
						if (!s.method_26184(level, p)) {
							level.method_8652(p, class_2246.field_10566.method_9564(), 2);
						}
					} else if (!s.method_26184(level, p)) {
						level.method_8652(p, class_2246.field_10124.method_9564(), 2);
					}
				}
			}
		}
	}

	/** Cut the trees standing on a disc. */
	public static void clearTrees(class_5281 level, class_2338 mid, int radius) {
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > radius * radius) {
					continue;
				}
				int x = mid.method_10263() + dx;
				int z = mid.method_10260() + dz;
				// find the natural ground under any tree
				int g = natural(level, x, z);
				if (g == Integer.MIN_VALUE) {
					continue;
				}
				class_2338.class_2339 p = new class_2338.class_2339(x, g, z);
				// Tree blocks are removed up to 20 levels above the natural ground.
				for (int y = g; y < g + 20; y++) {
					class_2680 s = level.method_8320(p.method_33098(y));
					if (s.method_26164(class_3481.field_15475) || s.method_26164(class_3481.field_15503)
							|| s.method_27852(class_2246.field_10597)) {
						put(level, p, class_2246.field_10124.method_9564());
					}
				}
			}
		}
	}

	/** Lay a trail of path blocks and coarse dirt between two points over grass and dirt. */
	public static void path(class_5281 level, class_5819 rnd, class_2338 from, class_2338 to) {
		int x = from.method_10263();
		int z = from.method_10260();
		int guard = 0;
		// Each pass moves exactly one block along one axis. A target more than 80 steps away
		// leaves the trail short of it.
		while ((x != to.method_10263() || z != to.method_10260()) && guard++ < 80) {
			int dx = Integer.signum(to.method_10263() - x);
			int dz = Integer.signum(to.method_10260() - z);
			// walk an irregular staircase: a trail does not run ruled lines
			if (dx != 0 && (dz == 0 || Math.abs(to.method_10263() - x) > Math.abs(to.method_10260() - z)
					^ rnd.method_43048(5) == 0)) {
				x += dx;
			} else {
				z += dz;
			}
			for (int w = 0; w < 2; w++) {
				// the second course steps aside, so the trail is a band and not a thread
				int px = x + (w == 1 && dz != 0 ? 1 : 0);
				int pz = z + (w == 1 && dx != 0 && dz == 0 ? 1 : 0);
				// an occasional break in the second course
				if (w == 1 && rnd.method_43048(3) == 0) {
					continue;
				}
				// The heightmap gives the first open level, so minus one is the ground block.
				int y = level.method_8624(class_2902.class_2903.field_13203, px, pz) - 1;
				class_2338 g = new class_2338(px, y, pz);
				class_2680 s = level.method_8320(g);
				if (s.method_27852(class_2246.field_10219) || s.method_27852(class_2246.field_10566)
						|| s.method_27852(class_2246.field_10253)) {
					class_2680 up = level.method_8320(g.method_10084());
					if (up.method_26215() || up.method_45474() && up.method_26227().method_15769()) {
						if (!up.method_26215()) {
							put(level, g.method_10084(), class_2246.field_10124.method_9564());
						}
						// About one block in seven is coarse dirt.
						put(level, g, rnd.method_43048(7) == 0
								? class_2246.field_10253.method_9564() : class_2246.field_10194.method_9564());
					}
				}
			}
		}
	}

	/** Lay standing ground under an object where the land runs away beneath it. */
	public static void footing(class_5281 level, class_2338 top, class_2680 fill, int depth) {
		class_2338.class_2339 p = top.method_10074().method_25503();
		for (int i = 0; i < depth; i++) {
			// Filling stops at the first block that is neither clear nor without a collision
			// shape, at any fluid, or after depth blocks.
			if (!clear(level, p) && !level.method_8320(p).method_26220(level, p).method_1110()
					|| !level.method_8316(p).method_15769()) {
				break;
			}
			put(level, p, fill);
			p.method_10098(class_2350.field_11033);
		}
	}

	/** A weighted choice, tolerant of an empty list. */
	public static <T> T pick(class_6012<T> list, class_5819 rnd, T fallback) {
		return list.method_34992(rnd).orElse(fallback);
	}

	/* --- the soft seams --------------------------------------------------
	 * Remains is only reached through its inner class, after checking that
	 * the mod is loaded; a missing or mismatched mod surfaces as a
	 * LinkageError, which is caught. A block-entity method is called by
	 * name through reflection. */

	/** A fallen body; without Remains it is a skull with a bone block beside it. */
	public static boolean body(class_5281 level, class_5819 rnd, class_2338 pos, class_2350 facing,
			String stage, String cause, String mount, @Nullable class_2960 outfit, @Nullable class_2960 pose,
			String where, float story) {
		if (ModList.get().isLoaded("remains")) {
			try {
				// IllegalArgumentException comes from valueOf when stage, cause or mount names no
				// constant.
				return Remains.body(level, rnd, pos, facing, stage, cause, mount, outfit, pose, where, story);
			} catch (LinkageError | IllegalArgumentException ignored) {
				// fall back to the skull below
			}
		}
		// without the mod, a skull and a bone block: the fight still happened here
		skull(level, rnd, pos);
		if (clear(level, pos.method_10093(facing)) && level.method_8320(pos.method_10093(facing).method_10074())
				.method_26206(level, pos.method_10093(facing).method_10074(), class_2350.field_11036)) {
			put(level, pos.method_10093(facing), class_2246.field_10166.method_9564()
					.method_11657(class_2741.field_12496, facing.method_10166()));
		}
		// The result is true even when the skull or bone block could not be placed.
		return true;
	}

	/** Ice over a body: its block entity, where it can be iced, otherwise a shell of ice around it. */
	public static void encase(class_5281 level, class_2338 pos, class_2350 facing, class_2680 ice, boolean upright) {
		// a block entity offering setIced handles the ice itself
		class_2586 be = level.method_8321(pos);
		if (be != null) {
			try {
				// getMethod finds only public methods. Any reflective failure, including an
				// exception thrown inside setIced, falls through to the shell.
				be.getClass().getMethod("setIced", boolean.class).invoke(be, true);
				return;
			} catch (ReflectiveOperationException ignored) {
				// no such method: fall through to the shell
			}
		}
		// The body covers two blocks: pos and the one above it when upright, and otherwise pos and
		// the one it faces. The shell covers every side of these except the one below.
		List<class_2338> body = upright
				? List.of(pos, pos.method_10084()) : List.of(pos, pos.method_10093(facing));
		for (class_2338 b : body) {
			for (class_2350 d : class_2350.values()) {
				if (d == class_2350.field_11033) {
					continue;
				}
				class_2338 q = b.method_10093(d);
				if (body.contains(q)) {
					continue;
				}
				class_2680 was = level.method_8320(q);
				// Ice goes only where the block is empty or replaceable. Other existing blocks
				// stay.
				if (was.method_26215() || was.method_45474()) {
					put(level, q, ice);
				}
			}
		}
	}

	/**
	 * Arena scatter: up to {@code n} bodies in a ring between {@code r0} and {@code r1} about a centre.
	 * Without Remains the arena stays empty.
	 */
	public static void arenaDead(class_5281 level, class_5819 rnd, class_2338 centre, double r0, double r1,
			int n, String where, String... causes) {
		if (!ModList.get().isLoaded("remains")) {
			return;
		}
		// TATTERED appears twice, so it is drawn in half of all picks.
		String[] stages = {"FRESH", "TATTERED", "TATTERED", "BONES"};
		int k = 0;
		// Attempts are capped at n * 8, so the arena may end up with fewer than n bodies. When n
		// is 0, nothing happens.
		for (int tries = 0; k < n && tries < n * 8; tries++) {
			double a = rnd.method_43058() * Math.PI * 2;
			double r = r0 + rnd.method_43058() * (r1 - r0);
			// start a few blocks above the centre and search down for ground
			class_2338.class_2339 q = class_2338.method_49637(
					centre.method_10263() + Math.cos(a) * r, centre.method_10264() + 6,
					centre.method_10260() + Math.sin(a) * r).method_25503();
			// The search runs from 6 levels above the centre down to 7 below it.
			for (int d = 0; d < 14; d++) {
				class_2338 below = q.method_10074();
				if (clear(level, q) && level.method_8316(q).method_15769()
						&& level.method_8320(below).method_26206(level, below, class_2350.field_11036)) {
					class_2350 facing = class_2350.class_2353.field_11062.method_10183(rnd);
					// A blocked facing uses up the attempt. No other facing is tried.
					if (!clear(level, q.method_10093(facing))) {
						break;
					}
					if (body(level, rnd, q.method_10062(), facing, stages[rnd.method_43048(stages.length)],
							causes[rnd.method_43048(causes.length)], "FLOOR", null, null, where, 0.4f)) {
						k++;
					}
					break;
				}
				q.method_10098(class_2350.field_11033);
			}
		}
	}

	/** Sign placing is switched off; this places nothing. */
	public static void sign(class_5281 level, class_2338 pos, class_2350 toward, class_2680 kind,
			class_2561... lines) {
	}

	/** Put a container down and set its loot table. */
	public static void container(class_5281 level, class_5819 rnd, class_2338 pos, class_2680 state, class_2960 table) {
		put(level, pos, state);
		class_8934.method_54868(level, rnd, pos, class_5321.method_29179(class_7924.field_50079, table));
	}

	/** A skull on the ground, rotated at random. */
	public static void skull(class_5281 level, class_5819 rnd, class_2338 pos) {
		if (clear(level, pos) && level.method_8320(pos.method_10074())
				.method_26206(level, pos.method_10074(), class_2350.field_11036)) {
			put(level, pos, class_2246.field_10481.method_9564()
					.method_11657(class_2741.field_12532, rnd.method_43048(16)));
		}
	}

	private static void setFrontText(class_2487 tag, class_2520 text) {
		tag.method_10566("front_text", text);
	}

	private static final class Remains {

		static boolean body(class_5281 level, class_5819 rnd, class_2338 pos, class_2350 facing, String stage,
				String cause, String mount, @Nullable class_2960 outfit, @Nullable class_2960 pose,
				String where, float story) {
			return dev.jonas.remains.world.Scenes.body(level, rnd, pos, facing,
					CorpseStage.valueOf(stage), CauseOfDeath.valueOf(cause), Mount.valueOf(mount), outfit,
					pose, where, story);
		}
	}
}
