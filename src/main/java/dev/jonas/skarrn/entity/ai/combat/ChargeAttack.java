/*
 * Drives a charge as a small state machine. A windup turns the mob toward the target, a run
 * follows a committed yaw with weak steering and rising speed, and a brake slows it, with a stun
 * branch when the run meets a wall. Stages advance when the mob's action leaves the matching
 * animation, or when a distance, contact or time limit is reached. Yaw, speed, travelled distance
 * and the sinceHit counter carry across ticks, and the hit set lets each entity take damage at
 * most once per charge.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.SkarrnFx;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Winds up, runs at the target with limited steering, then brakes. Running into a wall staggers it. */
public class ChargeAttack extends SkarrnAttack {
	private static final double TOP_SPEED = 0.75; // blocks/tick once up to speed
	private static final float STEER = 1.2F; // degrees/tick it can bend while running

	private enum Stage {
		WINDUP, RUN, STOP, STUN
	}

	private Stage stage;
	private int age;
	private float yaw;
	private double speed;
	private double travelled;
	private double runLength;
	/**
	 * -1 means no contact yet; otherwise it counts ticks since the first entity was hit.
	 */
	private int sinceHit = -1;
	private final Set<Integer> hit = new HashSet<>();

	public ChargeAttack(SkarrnEntity mob) {
		super(mob);
	}

	@Override
	public String name() {
		return "charge";
	}

	@Override
	public boolean canStart(class_1309 target, double dist) {
		return dist > 7.0 && dist < 28.0 && mob.method_24828() && mob.method_6057(target);
	}

	@Override
	public float weight(class_1309 target, double dist) {
		return dist > 12.0 ? 3.0F : 1.0F;
	}

	@Override
	public void start(class_1309 target) {
		stage = Stage.WINDUP;
		age = 0;
		hit.clear();
		sinceHit = -1;
		yaw = mob.method_36454();
		mob.startAction(SkarrnAction.CHARGE_WINDUP, 0);
		mob.method_5783(SkarrnSounds.GROAN.get(), 2.5F, 0.9F);
	}

	@Override
	public boolean tick(class_1309 target) {
		age++;
		switch (stage) {
			case WINDUP:
				// Turns at most 5 degrees per tick, and only during the first 27 ticks of the
				// windup.
				if (age < 28) {
					yaw = class_3532.method_15388(yaw, yawTo(target.method_73189()), 5.0F);
					face(yaw);
				}
				mob.method_5988().method_6226(target, 10.0F, 30.0F);
				if (mob.action() != SkarrnAction.CHARGE_WINDUP) {
					// aim at where the target is heading, and run a bit past it
					class_243 aim = target.method_73189().method_1019(target.method_18798().method_18805(6.0, 0.0, 6.0));
					float want = yawTo(aim);
					yaw = class_3532.method_15388(yaw, want, 12.0F);
					// The run covers the distance to the aim point plus 7, clamped to 14..32, so
					// an aim point 10 away gives 17 and one 30 away gives 32.
					runLength = class_3532.method_15350(Math.sqrt(mob.method_5707(aim)) + 7.0, 14.0, 32.0);
					travelled = 0.0;
					speed = 0.2;
					stage = Stage.RUN;
					age = 0;
					mob.setGait(SkarrnEntity.GAIT_GALLOP);
					mob.startAction(SkarrnAction.CHARGE, 200);
				}
				break;

			case RUN:
				// Speed starts at 0.2 and grows by 0.07 per tick, so it reaches the 0.75 cap on
				// the eighth run tick.
				speed = Math.min(TOP_SPEED, speed + 0.07);
				class_243 dir = dir(yaw);
				class_243 to = target.method_73189().method_1020(mob.method_73189());
				// Steers only before any contact, while the target is over 3 away and within about
				// 60 degrees of the heading (dot product above 0.5). A target that sidesteps
				// farther than that is no longer followed.
				if (sinceHit < 0 && to.method_37267() > 3.0 && to.method_1029().method_1026(dir) > 0.5) {
					yaw = class_3532.method_15388(yaw, yawTo(target.method_73189()), STEER);
				}
				dir = dir(yaw);
				face(yaw);
				mob.method_18800(dir.field_1352 * speed, mob.method_18798().field_1351, dir.field_1350 * speed);
				travelled += speed;
				hitAhead(dir);
				if (sinceHit >= 0) {
					sinceHit++;
				}
				// Speed first exceeds 0.35 on the third run tick (0.41), and age > 3 keeps the
				// opening ticks from counting as a wall hit.
				if (mob.field_5976 && speed > 0.35 && age > 3 && mob.blockedHard(dir)) {
					stun(dir);
					break;
				}
				// Contact sets sinceHit to 0 and the same tick raises it to 1, so the run stops
				// six ticks after first contact unless runLength or the 90 tick limit ends it
				// sooner.
				if (travelled > runLength || sinceHit > 6 || age > 90) {
					stage = Stage.STOP;
					mob.startAction(SkarrnAction.CHARGE_STOP, 0);
				}
				break;

			case STOP:
				// Braking multiplies speed by 0.8 per tick, so from 0.75 it stays above 0.15 for
				// seven ticks and contact damage carries on that long.
				speed *= 0.8;
				dir = dir(yaw);
				mob.method_18800(dir.field_1352 * speed, mob.method_18798().field_1351, dir.field_1350 * speed);
				if (speed > 0.15) {
					hitAhead(dir);
				}
				if (mob.action() != SkarrnAction.CHARGE_STOP) {
					return finish(90);
				}
				break;

			case STUN:
				mob.method_18800(0.0, mob.method_18798().field_1351, 0.0);
				if (mob.action() != SkarrnAction.STAGGER) {
					return finish(160);
				}
				break;
		}
		return true;
	}

	private boolean finish(int cooldown) {
		mob.setGait(SkarrnEntity.GAIT_WALK);
		// Adds a random extra from method_43048(60) on top of each stage's base cooldown.
		setCooldown(cooldown + mob.method_59922().method_43048(60));
		return false;
	}

	@Override
	public void abort() {
		mob.setGait(SkarrnEntity.GAIT_WALK);
		// Resets the action only when it is a combat one, leaving other actions running.
		if (mob.action().combat()) {
			mob.startAction(SkarrnAction.NONE, 0);
		}
		setCooldown(60);
	}

	private void hitAhead(class_243 dir) {
		class_243 center = mob.method_73189().method_1019(dir.method_1021(2.4)).method_1031(0.0, 1.4, 0.0);
		class_238 box = new class_238(center, center).method_1009(1.6, 1.4, 1.6);
		for (class_1309 entity : mob.method_73183().method_8390(class_1309.class, box, other -> other != mob && other.method_5805())) {
			if (!hit.add(entity.method_5628())) {
				continue;
			}
			// damage scales with current speed
			float dmg = 14.5F * (float) Math.min(1.0, speed / TOP_SPEED + 0.3);
			// At the starting speed 0.2 the factor is 0.2/0.75 + 0.3 ≈ 0.57, about 8.2 damage, and
			// from speed 0.525 up it is the full 14.5.
			Hits.apply(entity, mob.method_48923().method_48812(mob), dmg, dir.method_1021(1.6), 0.55, true);
			if (sinceHit < 0) {
				sinceHit = 0; // contact made, start counting towards the stop
			}
			mob.method_73183().method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), SkarrnSounds.STOMP.get(), class_3419.field_15251, 2.0F, 1.1F);
		}
	}

	private void stun(class_243 dir) {
		stage = Stage.STUN;
		mob.setGait(SkarrnEntity.GAIT_WALK);
		// Knocks the mob back along the reverse heading with a small upward bump.
		mob.method_18800(-dir.field_1352 * 0.25, 0.1, -dir.field_1350 * 0.25);
		mob.startAction(SkarrnAction.STAGGER, 0);
		if (mob.method_73183() instanceof class_3218 level) {
			// burst of particles from the block it ran into
			class_243 at = mob.method_73189().method_1019(dir.method_1021(2.3)).method_1031(0.0, 1.6, 0.0);
			class_2680 block = mob.method_73183().method_8320(class_2338.method_49638(at));
			// If the point ahead is air, uses the block beneath it so the particles show a real
			// block.
			if (block.method_26215()) {
				block = mob.method_73183().method_8320(class_2338.method_49638(at).method_10074());
			}
			if (!block.method_26215()) {
				level.method_65096(new class_2388(class_2398.field_11217, block), at.field_1352, at.field_1351, at.field_1350, 60, 0.6, 0.8, 0.6, 0.3);
			}
			SkarrnFx.flash(level, at, 2.0F, level.field_9229);
			mob.method_73183().method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14742, class_3419.field_15251, 1.6F, 0.6F);
			mob.method_73183().method_43128(null, at.field_1352, at.field_1351, at.field_1350, SkarrnSounds.CRACKLE.get(), class_3419.field_15251, 2.0F, 0.8F);
		}
	}

	private void face(float angle) {
		mob.method_5942().method_6340();
		mob.method_36456(angle);
		mob.field_6283 = angle;
	}

	/**
	 * Turns a yaw in degrees into a flat unit heading (-sin, 0, cos), so yaw 0 gives +z and yaw 90
	 * gives -x.
	 */
	private static class_243 dir(float yaw) {
		float rad = yaw * 0.017453292F;
		return new class_243(-class_3532.method_15374(rad), 0.0, class_3532.method_15362(rad));
	}
}
