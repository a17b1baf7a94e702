/*
 * Fires three lightning bolts on a fixed tick timeline. Each bolt's ground spot is picked,
 * reserved through the mob's strike claim and marked with a warning a set number of ticks before
 * it lands, then struck from the point given by mob.mouth. The spots array carries each spot from
 * the tick that picks it to the tick that fires it, and start must clear it and age before the
 * first tick.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import java.util.Arrays;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/** Three short bolts at successive spots around the target, each telegraphed before it lands. */
public class AntlerBoltAttack extends SkarrnAttack {
	/**
	 * WARN sets how many ticks before its strike a spot is picked and also how long the claim and
	 * warning last, so the marker runs out as the bolt lands.
	 */
	private static final int WARN = 18;
	private static final int GAP = 8;
	private static final int BOLTS = 3;
	/**
	 * An entry stays null when its claim failed, and that bolt's strike is then skipped.
	 */
	private final class_243[] spots = new class_243[BOLTS];
	private int age;

	public AntlerBoltAttack(SkarrnEntity mob) {
		super(mob);
	}

	@Override
	public String name() {
		return "bolt";
	}

	@Override
	public boolean canStart(class_1309 target, double dist) {
		return dist > 7.0 && dist < 32.0 && mob.method_6057(target) && !mob.strikesPending() && !LightningSpearAttack.spearsOut(mob);
	}

	@Override
	public float weight(class_1309 target, double dist) {
		return 1.6F;
	}

	@Override
	public void start(class_1309 target) {
		age = 0;
		Arrays.fill(spots, null);
		mob.startAction(SkarrnAction.CAST, 0);
		mob.method_73183().method_43128(null, mob.method_23317(), mob.method_23318() + 4.0, mob.method_23321(), SkarrnSounds.CHARGE_UP.get(), class_3419.field_15251, 2.5F, 1.0F);
	}

	@Override
	public boolean tick(class_1309 target) {
		age++;
		if (!(mob.method_73183() instanceof class_3218 level)) {
			return false;
		}
		// Tracks the target only until the first strike at age 22.
		if (age < 22) {
			turnTo(target.method_73189(), 4.0F);
		}
		class_243 tip = mob.mouth(1.6, 4.8);
		for (int i = 0; i < BOLTS; i++) {
			// Strikes land at ages 22, 30 and 38, so spots are picked at ages 4, 12 and 20.
			int strike = 22 + i * GAP;
			if (age == strike - WARN) {
				// The first bolt aims straight at the target, and later ones lead its flattened
				// motion by 16 and 22 times.
				class_243 lead = target.method_18798().method_18805(1.0, 0.0, 1.0).method_1021(i == 0 ? 0.0 : 10 + i * 6);
				class_243 want = SkarrnFx.surfaceBelow(level, target.method_73189().method_1019(lead).method_1031(0.0, 1.0, 0.0));
				class_243 claimed = mob.claimStrike(want, 1.8, WARN);
				if (claimed == null) {
					continue;
				}
				// Snaps the claimed point to the surface again, since it can differ from the
				// requested one.
				spots[i] = SkarrnFx.surfaceBelow(level, claimed.method_1031(0.0, 2.0, 0.0));
				SkarrnFx.warn(level, spots[i], 1.8F, WARN, level.field_9229);
			}
			if (spots[i] != null && age == strike) {
				strike(level, tip, spots[i]);
			}
		}
		// Keeps running past the last strike at 38 and ends only once the cast action is over,
		// then sets a 180 tick cooldown.
		if (mob.action() != SkarrnAction.CAST && age > 38) {
			setCooldown(180);
			return false;
		}
		return true;
	}

	private void strike(class_3218 level, class_243 from, class_243 at) {
		SkarrnFx.bolt(level, from, at, level.field_9229, mob);
		SkarrnFx.impact(level, at, 1.8F, level.field_9229);
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, SkarrnSounds.THUNDER.get(), class_3419.field_15251, 3.0F, 0.95F + 0.1F * level.field_9229.method_43057());
		class_238 box = new class_238(at, at).method_1009(2.0, 2.5, 2.0);
		for (class_1309 entity : level.method_8390(class_1309.class, box, other -> other != mob && other.method_5805())) {
			if (entity.method_73189().method_1020(at).method_37267() > 2.0 + entity.method_17681() / 2.0F) {
				continue;
			}
			class_243 out = entity.method_73189().method_1020(at).method_18805(1.0, 0.0, 1.0);
			// An entity right on the spot gets no push, so a near-zero vector is never normalized.
			out = out.method_1027() < 1.0E-4 ? class_243.field_1353 : out.method_1029().method_1021(0.4);
			Hits.apply(entity, Hits.lightning(mob, mob.method_73189()), 10.0F, out, 0.4, false);
		}
	}
}
