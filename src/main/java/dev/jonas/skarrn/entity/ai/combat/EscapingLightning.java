/*
 * Runs alongside the attacks as a timer-driven hazard and does nothing until mob.phase() is at
 * least 2 and mob.broken() is non-zero. When the timer runs out and no strike is pending, it
 * claims a spot, shows a warning and counts strikeIn down to a bolt from the horn stump. Only one
 * strike is pending at a time. The timer is re-rolled before the claim, so a failed claim waits a
 * full interval.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/** From phase two on, with a broken horn, stray bolts periodically leak out near the target or around the mob. */
public class EscapingLightning {
	private static final int WARN = 22;
	private static final double RADIUS = 2.3;
	private final SkarrnEntity mob;
	/**
	 * Ticks left before the next try, so the first try comes 60 gated ticks after creation.
	 */
	private int timer = 60;
	private class_243 spot;
	/**
	 * -1 or 0 means no strike is pending; a positive value counts the ticks until spot is hit.
	 */
	private int strikeIn = -1;

	public EscapingLightning(SkarrnEntity mob) {
		this.mob = mob;
	}

	public void tick(class_1309 target) {
		if (mob.phase() < 2 || mob.broken() == 0 || !(mob.method_73183() instanceof class_3218 level)) {
			return;
		}
		if (strikeIn > 0 && --strikeIn == 0) {
			strike(level);
		}
		if (--timer <= 0 && strikeIn <= 0) {
			// Phase two waits 80 plus method_43048(70) ticks, and later phases wait 45 plus
			// method_43048(45), so strays come more often.
			timer = mob.phase() == 2 ? 80 + mob.method_59922().method_43048(70) : 45 + mob.method_59922().method_43048(45);
			// Half the time lead the target, otherwise pick a random spot around the mob.
			class_243 want;
			if (target != null && mob.method_59922().method_43056()) {
				// Leads the target by ten times its flattened motion, plus random jitter from
				// method_43059 scaled by 2.
				want = target.method_73189().method_1019(target.method_18798().method_18805(10.0, 0.0, 10.0)).method_1031(mob.method_59922().method_43059() * 2.0, 0.0, mob.method_59922().method_43059() * 2.0);
			} else {
				double a = mob.method_59922().method_43058() * Math.PI * 2.0;
				// A random fraction from 0 to 1 puts the spot 5 to 16 blocks from the mob.
				double r = 5.0 + mob.method_59922().method_43058() * 11.0;
				want = mob.method_73189().method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r);
			}
			class_243 claimed = mob.claimStrike(SkarrnFx.surfaceBelow(level, want.method_1031(0.0, 2.0, 0.0)), RADIUS, WARN);
			if (claimed == null) {
				return; // no free spot, wait for the next timer
			}
			spot = SkarrnFx.surfaceBelow(level, claimed.method_1031(0.0, 2.0, 0.0));
			strikeIn = WARN;
			SkarrnFx.warn(level, spot, (float) RADIUS, WARN, level.field_9229);
		}
	}

	private void strike(class_3218 level) {
		// the bolt starts at the broken horn stump
		class_243 stump = mob.mouth(1.2, 4.3);
		SkarrnFx.bolt(level, stump, spot, level.field_9229, mob, 1.0F, true);
		SkarrnFx.impact(level, spot, (float) RADIUS, level.field_9229);
		level.method_43128(null, spot.field_1352, spot.field_1351, spot.field_1350, SkarrnSounds.THUNDER.get(), class_3419.field_15251, 3.0F, 1.1F);

		class_238 box = new class_238(spot, spot).method_1009(RADIUS, 2.5, RADIUS);
		List<class_1309> victims = level.method_8390(class_1309.class, box, other -> other != mob && other.method_5805());
		for (class_1309 entity : victims) {
			class_243 offset = entity.method_73189().method_1020(spot).method_18805(1.0, 0.0, 1.0);
			if (offset.method_1033() > RADIUS + entity.method_17681() / 2.0F) {
				continue;
			}
			// Pushes outward with strength 0.5, or not at all for an entity right on the spot.
			class_243 out = offset.method_1027() < 1.0E-4 ? class_243.field_1353 : offset.method_1029().method_1021(0.5);
			Hits.apply(entity, Hits.lightning(mob, stump), 8.0F, out, 0.4, false);
		}
	}
}
