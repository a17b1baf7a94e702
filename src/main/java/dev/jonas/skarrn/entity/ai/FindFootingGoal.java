package dev.jonas.skarrn.entity.ai;

import dev.jonas.skarrn.entity.SkarrnEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2338;

/**
 * When the mob stands still on the ground with fewer than four hooves
 * supported, it walks to the nearest nearby column where all four are.
 *
 * The attempt gives up after a while, and afterwards the goal waits
 * before scanning again.
 */
public class FindFootingGoal extends class_1352 {

	private static final int GIVE_UP = 60;
	private static final int REST = 140;

	private final SkarrnEntity mob;
	private class_2338 spot;
	private int running;
	private int rest;

	public FindFootingGoal(SkarrnEntity mob) {
		this.mob = mob;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		// The cooldown only counts down on start checks, so it runs as 140 failed checks.
		if (rest > 0) {
			rest--;
			return false;
		}
		if (!mob.method_24828() || mob.method_29504())
			return false;
		// The distance is squared, so 14 * 14 means 14 blocks.
		if (mob.method_5968() != null && mob.method_5858(mob.method_5968()) < 14 * 14)
			return false; // a target is close by
		// 0.004 is a squared speed, about 0.063 blocks per tick.
		if (mob.method_18798().method_37268() > 0.004)
			return false; // still moving
		if (mob.hoovesOn(mob.method_23317(), mob.method_23321()) >= 4)
			return false; // already standing firmly
		spot = look();
		return spot != null;
	}

	/** Nearest column strong enough to stand on, around the mob's feet. */
	private class_2338 look() {
		int y = mob.method_24515().method_10264();
		class_2338 best = null;
		double bestD = Double.MAX_VALUE;
		for (int dx = -4; dx <= 4; dx++) {
			for (int dz = -4; dz <= 4; dz++) {
				if (dx == 0 && dz == 0)
					continue;
				// Candidates are block centres in the 9 x 9 square around the mob, skipping its
				// own column: 80 in all.
				double x = Math.floor(mob.method_23317()) + dx + 0.5, z = Math.floor(mob.method_23321()) + dz + 0.5;
				if (mob.hoovesOn(x, z) >= 4) {
					double d = mob.method_5649(x, mob.method_23318(), z);
					if (d < bestD) {
						bestD = d;
						best = class_2338.method_49637(x, y, z);
					}
				}
			}
		}
		return best;
	}

	@Override
	public boolean method_6266() {
		// GIVE_UP counts tick() calls, so a walk ends after 60 ticks, on arrival, or once four
		// hooves are supported.
		return running < GIVE_UP && spot != null && !mob.method_5942().method_6357()
				&& mob.hoovesOn(mob.method_23317(), mob.method_23321()) < 4;
	}

	@Override
	public void method_6269() {
		running = 0;
		mob.setGait(SkarrnEntity.GAIT_WALK);
		mob.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 1.0);
	}

	@Override
	public void method_6268() {
		running++;
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
		spot = null;
		// Every stop starts the cooldown, whether the walk succeeded or not.
		rest = REST;
	}
}
