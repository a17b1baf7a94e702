/*
 * Runs a short antler swing. It turns toward the target for the first eight ticks, plays a whoosh
 * at tick 12 and tests a wide arc ahead of the mob on ticks 13 to 17, pushing anything caught
 * sideways and forward.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3419;

/** A wide horizontal sweep of the antlers. */
public class AntlerSweepAttack extends SkarrnAttack {
	/**
	 * The same set is handed to hitArc on every tick of the swing window and is cleared only in
	 * start.
	 */
	private final Set<Integer> hit = new HashSet<>();
	private int age;
	private int side; // which way the antlers sweep

	public AntlerSweepAttack(SkarrnEntity mob) {
		super(mob);
	}

	@Override
	public String name() {
		return "sweep";
	}

	@Override
	public boolean canStart(class_1309 target, double dist) {
		return dist < 5.5 && offAngle(target.method_73189()) < 70.0F;
	}

	@Override
	public float weight(class_1309 target, double dist) {
		return 3.0F;
	}

	@Override
	public void start(class_1309 target) {
		hit.clear();
		age = 0;
		mob.startAction(SkarrnAction.SWEEP, 0);
		// Scales the seed's bits above the lowest eight into a fraction. A value under one half
		// makes side 1 and anything else makes it -1, which flips the sideways part of the push.
		side = (mob.actionSeed() >>> 8) / 16777216.0 < 0.5 ? 1 : -1;
	}

	@Override
	public boolean tick(class_1309 target) {
		age++;
		if (age < 9) {
			turnTo(target.method_73189(), 6.0F);
		}
		int peak = 15;
		if (age == peak - 3) {
			mob.method_73183().method_43128(null, mob.method_23317(), mob.method_23318() + 3.0, mob.method_23321(), SkarrnSounds.WHOOSH.get(), class_3419.field_15251, 2.0F, 0.8F);
		}
		if (age >= peak - 2 && age <= peak + 2) {
			class_243 push = left().method_1021(-side * 1.4).method_1019(forward().method_1021(1.1));
			int hits = hitArc(mob.method_73189().method_1019(forward().method_1021(1.2)), 5.0, 90.0F, 14.0F, push, 0.6, hit);
			if (hits > 0) {
				mob.method_73183().method_43128(null, mob.method_23317(), mob.method_23318() + 2.0, mob.method_23321(), SkarrnSounds.HURT.get(), class_3419.field_15251, 1.4F, 1.2F);
			}
		}
		// Ends after the peak once the sweep action has finished, and sets a 25 tick cooldown.
		if (mob.action() != SkarrnAction.SWEEP && age > peak) {
			setCooldown(25);
			return false;
		}
		return true;
	}
}
