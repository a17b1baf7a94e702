/*
 * Sets up a ring blast around the mob. Start spends all of the mob's pressure and shows a 20 tick
 * warning, and tick fires the blast at age 20 to match it. The blast draws the bolts, then damages
 * every living entity within the radius and knocks it outward.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/** Spends the pressure meter and detonates a ring of lightning around itself. */
public class DischargeAttack extends SkarrnAttack {
	private static final double RADIUS = 6.0;
	private int age;

	public DischargeAttack(SkarrnEntity mob) {
		super(mob);
	}

	@Override
	public String name() {
		return "discharge";
	}

	@Override
	public boolean canStart(class_1309 target, double dist) {
		return dist < 5.5 && mob.pressure >= 4.0F;
	}

	@Override
	public float weight(class_1309 target, double dist) {
		return 10.0F;
	}

	@Override
	public void start(class_1309 target) {
		age = 0;
		// Pressure is zeroed right away, so it is spent even if the attack is cut short.
		mob.pressure = 0;
		mob.startAction(SkarrnAction.DISCHARGE, 0);
		if (mob.method_73183() instanceof class_3218 level) {
			SkarrnFx.warn(level, mob.method_73189(), (float) RADIUS, 20, level.field_9229);
			level.method_43128(null, mob.method_23317(), mob.method_23318() + 2.0, mob.method_23321(), SkarrnSounds.CHARGE_UP.get(), class_3419.field_15251, 2.5F, 1.25F);
		}
	}

	@Override
	public boolean tick(class_1309 target) {
		age++;
		if (age == 20 && mob.method_73183() instanceof class_3218 level) {
			blast(level);
		}
		// Ends after the blast tick once the discharge action is over, and sets a 120 tick
		// cooldown.
		if (mob.action() != SkarrnAction.DISCHARGE && age > 20) {
			setCooldown(120);
			return false;
		}
		return true;
	}

	private void blast(class_3218 level) {
		class_243 center = mob.method_73189();
		class_243 core = center.method_1031(0.0, 2.2, 0.0);
		// Nine bolts from the core to random ground spots spread around the ring.
		for (int i = 0; i < 9; i++) {
			// Each of the nine bolts stays in its own 40 degree sector, shifted into it by up to
			// 0.6 of that width, about 24 degrees.
			double a = (i + level.field_9229.method_43058() * 0.6) / 9.0 * Math.PI * 2.0;
			// With a random fraction f between 0 and 1 this puts the spot 3.6 to 6 blocks from the
			// center.
			double r = RADIUS * (0.6 + 0.4 * level.field_9229.method_43058());
			class_243 ground = SkarrnFx.surfaceBelow(level, center.method_1031(Math.cos(a) * r, 2.0, Math.sin(a) * r));
			SkarrnFx.bolt(level, core.method_1031(level.field_9229.method_43059() * 0.8, level.field_9229.method_43059() * 0.5, level.field_9229.method_43059() * 0.8), ground, level.field_9229, null, 0.7F);
		}
		SkarrnFx.bolt(level, core, core.method_1031(0.0, 6.0, 0.0), level.field_9229, mob, 0.8F);
		SkarrnFx.impact(level, center, (float) RADIUS * 0.7F, level.field_9229);
		SkarrnFx.wave(level, center, (float) RADIUS, 0.9F, level.field_9229);
		level.method_43128(null, center.field_1352, center.field_1351, center.field_1350, SkarrnSounds.THUNDER.get(), class_3419.field_15251, 3.5F, 1.1F);
		level.method_43128(null, center.field_1352, center.field_1351, center.field_1350, SkarrnSounds.STOMP.get(), class_3419.field_15251, 2.0F, 1.0F);

		// The box is only a coarse filter, and the flat-distance check below against RADIUS plus
		// half of method_17681 makes the hit area round rather than square.
		class_238 box = new class_238(center, center).method_1009(RADIUS, 3.0, RADIUS);
		List<class_1309> victims = level.method_8390(class_1309.class, box, other -> other != mob && other.method_5805());
		for (class_1309 entity : victims) {
			class_243 offset = entity.method_73189().method_1020(center).method_18805(1.0, 0.0, 1.0);
			if (offset.method_1033() > RADIUS + entity.method_17681() / 2.0F) {
				continue;
			}
			// An entity at the exact center is pushed along the mob's forward direction instead.
			class_243 out = offset.method_1027() < 1.0E-4 ? forward() : offset.method_1029();
			Hits.apply(entity, Hits.lightning(mob, center), 11.0F, out.method_1021(2.0), 0.8, false);
		}
	}
}
