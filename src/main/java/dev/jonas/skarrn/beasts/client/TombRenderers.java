/*
 * Registers client renderers and model layers for the tomb creatures, and supplies a pose function
 * for each walking one that BeastModel calls with the entity, its age and the partial tick. Each
 * pose function first builds a base pose from the walk cycle, the look direction and slow idle
 * sines offset by the entity id, then applies the pose for the current e.act() on top, timed by
 * e.actTime(pt). Of wraps a BeastModel looked up by name, so the names passed to Of in renderers
 * must match those registered in layers. The soul skull has its own renderer that spins, wobbles
 * and draws the model twice.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.SoulSkull;
import dev.jonas.skarrn.beasts.Tomb;
import dev.jonas.skarrn.beasts.TombUndead;
import dev.jonas.skarrn.beasts.WormPriest;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.client.legacy.EntityRenderer;
import dev.jonas.skarrn.neo.client.legacy.MobRenderer;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import net.minecraft.class_1308;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/** Renderers and procedural poses for the tomb undead: the tomb mummy,
 * tomb guard, jackal mummy, worm priest and the soul skull projectile.
 * All share the {@link BeastModel} rig. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class TombRenderers {
	private TombRenderers() {
	}

	@SubscribeEvent
	public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
		// Each factory runs with the renderer context, so every Of builds its own BeastModel; the
		// float after the name is the shadow radius handed to MobRenderer.
		e.registerEntityRenderer(Tomb.TOMB_MUMMY.get(),
				c -> new Of<>(c, "tomb_mummy", 0.5f, TombRenderers::mummy));
		e.registerEntityRenderer(Tomb.TOMB_GUARD.get(),
				c -> new Of<>(c, "tomb_guard", 0.5f, TombRenderers::guard));
		// The jackal mummy is the only one given a model scale, so its model is drawn at 1.35
		// times size in all three axes.
		e.registerEntityRenderer(Tomb.JACKAL_MUMMY.get(),
				c -> new Of<TombUndead>(c, "jackal_mummy", 0.55f,
						TombRenderers::jackal).scaled(1.35f));
		e.registerEntityRenderer(Tomb.WORM_PRIEST.get(),
				c -> new Of<WormPriest>(c, "worm_priest", 0.55f,
						TombRenderers::priest));
		e.registerEntityRenderer(Tomb.SOUL_SKULL.get(), Skull::new);
	}

	@SubscribeEvent
	public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
		// These names feed BeastModel.layer in the renderer constructors; a name used there but
		// missing here would have no layer to look up.
		BeastModel.register(e, "tomb_mummy", "tomb_guard", "jackal_mummy",
				"worm_priest", "soul_skull");
	}

	/** Mob renderer for a named beast model. */
	static final class Of<T extends class_1308>
			extends MobRenderer<T, BeastModel<T>> {
		private final String name;

		/** Uniform model scale; 1 leaves the model as is. */
		private float scale = 1;

		/**
		 * Returns this so a scale can be chained onto the constructor inside a factory lambda.
		 */
		Of<T> scaled(float s) {
			scale = s;
			return this;
		}

		@Override
		protected void scale(T e, class_4587 pose,
				float pt) {
			// Skips the matrix multiply for the default scale of 1, which would change nothing.
			if (scale != 1)
				pose.method_22905(scale, scale, scale);
		}

		Of(net.minecraft.class_5617.class_5618 ctx, String name, float shadow,
				BeastModel.Animator<T> pose) {
			// The layer and the texture both come from the same name, and the pose function is
			// stored in the model, which calls it when posing.
			super(ctx, new BeastModel<>(
					ctx.method_32167(BeastModel.layer(name)), name, pose),
					shadow);
			this.name = name;
			this.model.follow = 0.45f;
			// The glow layer is added only for names BeastModel.glows accepts, so other beasts get
			// no extra pass.
			if (BeastModel.glows(name))
				addLayer(new IceGuardRenderers.Glow<>(this, name));
		}

		@Override
		public net.minecraft.class_2960 getTextureLocation(T e) {
			return BeastModel.texture(name);
		}
	}

	/* ---- shared frame helpers ---------------------------------------- */

	private static float look(net.minecraft.class_1308 e) {
		// Wraps the head yaw minus body yaw into a degree range, converts it to radians and clamps
		// it to plus or minus 0.8; a 90 degree turn gives about 1.57 radians, clamped to 0.8.
		return net.minecraft.class_3532.method_15363(
				net.minecraft.class_3532.method_15393(e.method_5791() - e.field_6283) * (float) (Math.PI / 180.0),
				-0.8f, 0.8f);
	}

	/**
	 * Multiplies an ease over the first `in` ticks by one minus an ease that starts at len - in;
	 * for BLOCK with len 10 and in 2, the rise takes ticks 0 to 2 and the fall starts at tick 8
	 * and ends at tick 10.
	 */
	private static float hold(float t, float len, float in) {
		return RotmireRenderers.ease(t / in)
				* (1 - RotmireRenderers.ease((t - (len - in)) / in));
	}

	/** Scales a named flame bone with a layered sine flicker. */
	private static void flicker(BeastModel<?> m, String b, float age,
			float id, float amt) {
		net.minecraft.class_630 p = m.bone(b);
		// Models without this bone are left untouched, so the helper can be called for any rig.
		if (p == null)
			return;
		// Two sines at different speeds with weights 0.6 and 0.4 keep the factor within 1 plus or
		// minus amt; with amt 0.25 one scale ranges over 0.75 to 1.25 and the other over 0.925 to
		// 1.075.
		p.field_37939 *= 1 + amt * (0.6f * net.minecraft.class_3532.method_15374(
				age * 0.9f + id) + 0.4f * net.minecraft.class_3532.method_15374(
				age * 2.3f + id * 2f));
		p.field_37938 *= 1 - amt * 0.3f * net.minecraft.class_3532.method_15374(
				age * 1.7f + id);
	}

	/* ---- Tomb Mummy -------------------------------------------------- */

	static void mummy(BeastModel<?> m, TombUndead e, float age, float pt) {
		// p is the walk phase slowed by 0.7; a is the walk amount doubled and capped at 1, so the
		// swing reaches full size at half the walk amount and vanishes when standing still.
		float p = e.field_42108.method_48572(pt) * 0.7f;
		float a = Math.min(1f, e.field_42108.method_48570(pt) * 2f);
		// The entity id becomes a phase offset so that neighbouring mummies do not sway in step.
		float id = e.method_5628() * 1.3f;
		float s = net.minecraft.class_3532.method_15374(p) * a;
		RotmireRenderers.rot(m, "legL", 0.7f * s, 0, 0);
		RotmireRenderers.rot(m, "legR", -0.7f * s, 0, 0);
		// forward lean with a slow sway
		RotmireRenderers.rot(m, "body",
				0.12f + 0.04f * net.minecraft.class_3532.method_15374(
						age * 0.05f + id), 0,
				0.05f * net.minecraft.class_3532.method_15374(p * 0.5f) * a);
		// Each arm gets its own idle phase (the right adds 1) and swings against the leg on its
		// side through s.
		RotmireRenderers.rot(m, "armL",
				-0.1f * net.minecraft.class_3532.method_15374(age * 0.07f + id)
						- 0.1f * s, 0, 0);
		RotmireRenderers.rot(m, "armR", -0.1f
				* net.minecraft.class_3532.method_15374(age * 0.07f + id + 1)
				+ 0.1f * s, 0, 0);
		// Pitch is converted from degrees to radians and halved, plus a fixed 0.2 forward tilt.
		RotmireRenderers.rot(m, "head", 0.2f
				+ e.method_36455() * (float) (Math.PI / 180.0) * 0.5f,
				look(e), 0.08f
				* net.minecraft.class_3532.method_15374(age * 0.04f + id));
		float t = e.actTime(pt);
		switch (e.act()) {
			case TombUndead.RISE -> {
				// u goes from 0 at t 0 to 1 at t 40, so the body offset of 22 and the 0.6 lean
				// both shrink to nothing by tick 40.
				float u = RotmireRenderers.ease(t / 40f);
				RotmireRenderers.move(m, "body", 0, 22f * (1 - u), 0);
				RotmireRenderers.rot(m, "body", 0.6f * (1 - u), 0, 0);
				RotmireRenderers.rot(m, "armL",
						-0.6f * (1 - u) + 0.4f
								* net.minecraft.class_3532.method_15374(t * 0.6f)
								* (1 - u), 0, 0);
				RotmireRenderers.rot(m, "armR",
						-0.6f * (1 - u) + 0.4f
								* net.minecraft.class_3532.method_15374(
										t * 0.6f + 2) * (1 - u), 0, 0);
			}
			case TombUndead.ATTACK -> {
				// The clamped t/12 feeds half a sine wave, so b rises to 1 at tick 6 and returns
				// to 0 at tick 12, then stays 0.
				float b = net.minecraft.class_3532.method_15374(
						net.minecraft.class_3532.method_15363(t / 12f, 0, 1)
								* (float) Math.PI);
				RotmireRenderers.rot(m, "armL", 0.6f * b, 0, 0);
				RotmireRenderers.rot(m, "armR", 0.6f * b, 0, 0);
				RotmireRenderers.rot(m, "body", 0.15f * b, 0, 0);
			}
			case TombUndead.LOOK -> RotmireRenderers.rot(m, "head", 0,
					0.6f * net.minecraft.class_3532.method_15374(t * 0.08f), 0);
			default -> {
			}
		}
	}

	/* ---- Tomb Guard -------------------------------------------------- */

	static void guard(BeastModel<?> m, TombUndead e, float age, float pt) {
		float p = e.field_42108.method_48572(pt) * 0.66f;
		float a = Math.min(1f, e.field_42108.method_48570(pt) * 2f);
		float id = e.method_5628() * 1.1f;
		float s = net.minecraft.class_3532.method_15374(p) * a;
		// The guard's legs swing wider than the mummy's and only the left arm follows the walk.
		RotmireRenderers.rot(m, "legL", 1f * s, 0, 0);
		RotmireRenderers.rot(m, "legR", -1f * s, 0, 0);
		RotmireRenderers.rot(m, "armL", -0.4f * s, 0, 0);
		// Math.abs keeps the tabard swinging in one direction on both halves of the stride.
		RotmireRenderers.rot(m, "tabard", 0.25f * Math.abs(s), 0, 0);
		RotmireRenderers.rot(m, "head",
				e.method_36455() * (float) (Math.PI / 180.0) * 0.5f,
				look(e), 0);
		RotmireRenderers.move(m, "body", 0, 0.3f
				* net.minecraft.class_3532.method_15374(age * 0.08f + id), 0);
		// slight idle sword sway
		RotmireRenderers.rot(m, "sword", 0.06f
				* net.minecraft.class_3532.method_15374(age * 0.06f + id), 0, 0);
		float t = e.actTime(pt);
		switch (e.act()) {
			case TombUndead.RISE -> RotmireRenderers.move(m, "body", 0,
					22f * (1 - RotmireRenderers.ease(t / 40f)), 0);
			case TombUndead.ATTACK -> {
				// Ticks 0 to 4 ease b down to -1 as a wind-up; after that half a sine over 8 ticks
				// times 1.4 gives a strike peaking at 1.4 at tick 8 and ending at tick 12.
				float b = t < 4 ? -RotmireRenderers.ease(t / 4f)
						: net.minecraft.class_3532.method_15374(
								net.minecraft.class_3532.method_15363((t - 4)
										/ 8f, 0, 1) * (float) Math.PI) * 1.4f;
				// Splitting b by sign lets the wind-up and the strike share one line: at b = -1
				// the arm gets -0.9, at the peak b of 1.4 it gets 1.26.
				RotmireRenderers.rot(m, "armR",
						-0.9f * Math.max(0, -b) + 0.9f * Math.max(0, b), 0, 0);
				RotmireRenderers.rot(m, "body",
						0.12f * Math.max(0, b), -0.2f * Math.max(0, b), 0);
			}
			case TombUndead.BLOCK -> {
				float b = hold(t, 10, 2);
				RotmireRenderers.rot(m, "armL", -1.2f * b, -0.5f * b, 0);
				RotmireRenderers.move(m, "body", 0, 0, -0.5f * b);
			}
			case TombUndead.LOOK -> RotmireRenderers.rot(m, "head", 0,
					0.7f * net.minecraft.class_3532.method_15374(t * 0.08f), 0);
			default -> {
			}
		}
		// Runs after the switch, so when e.method_6510() is true the left arm is set here after
		// any act pose, except during ATTACK.
		if (e.method_6510() && e.act() != TombUndead.ATTACK) {
			RotmireRenderers.rot(m, "armL", -0.5f, -0.3f, 0);
		}
	}

	/* ---- Jackal Mummy ------------------------------------------------ */

	static void jackal(BeastModel<?> m, TombUndead e, float age, float pt) {
		// The jackal uses a faster phase and a 1.6 multiplier, so its gallop needs more walk
		// amount (0.625) than the mummy to reach full swing.
		float p = e.field_42108.method_48572(pt) * 0.9f;
		float a = Math.min(1f, e.field_42108.method_48570(pt) * 1.6f);
		float id = e.method_5628() * 1.7f;
		float g = net.minecraft.class_3532.method_15374(p) * a;
		float s = g * 1f;
		// opposed diagonal leg pairs for the gallop
		RotmireRenderers.rot(m, "legFL", s, 0, 0);
		RotmireRenderers.rot(m, "legHR", s, 0, 0);
		RotmireRenderers.rot(m, "legFR", -s, 0, 0);
		RotmireRenderers.rot(m, "legHL", -s, 0, 0);
		RotmireRenderers.rot(m, "neck",
				-0.08f * net.minecraft.class_3532.method_15374(p * 2) * a, 0, 0);
		RotmireRenderers.rot(m, "tail", 0, 0.2f
				* net.minecraft.class_3532.method_15374(age * 0.12f + id), 0);
		RotmireRenderers.rot(m, "head",
				e.method_36455() * (float) (Math.PI / 180.0) * 0.5f,
				look(e), 0);
		// The right flame is offset by 1.3 in phase so the two flames never flicker together.
		flicker(m, "fireL", age, id, 0.25f);
		flicker(m, "fireR", age, id + 1.3f, 0.25f);
		float t = e.actTime(pt);
		switch (e.act()) {
			case TombUndead.RISE -> RotmireRenderers.move(m, "body", 0,
					14f * (1 - RotmireRenderers.ease(t / 40f)), 0);
			case TombUndead.LEAP -> {
				// Over 14 ticks b rises to 1 and falls back; front legs reach forward and hind
				// legs push back while the body pitches up.
				float b = net.minecraft.class_3532.method_15374(
						net.minecraft.class_3532.method_15363(t / 14f, 0, 1)
								* (float) Math.PI);
				RotmireRenderers.rot(m, "body", -0.35f * b, 0, 0);
				RotmireRenderers.rot(m, "legFL", -1.1f * b, 0, 0);
				RotmireRenderers.rot(m, "legFR", -1.1f * b, 0, 0);
				RotmireRenderers.rot(m, "legHL", 0.9f * b, 0, 0);
				RotmireRenderers.rot(m, "legHR", 0.9f * b, 0, 0);
				RotmireRenderers.rot(m, "neck", 0.3f * b, 0, 0);
			}
			// hold fades the side to side shake in over the first 6 ticks and out over the last 6
			// of 40.
			case TombUndead.SHAKE -> RotmireRenderers.rot(m, "body", 0, 0,
					0.25f * net.minecraft.class_3532.method_15374(t * 1.6f)
							* hold(t, 40, 6));
			case TombUndead.HOWL -> {
				float b = hold(t, 40, 8);
				RotmireRenderers.rot(m, "neck", -0.5f * b, 0, 0);
				RotmireRenderers.rot(m, "head", -0.4f * b, 0, 0);
			}
			default -> {
			}
		}
		// Runs after the switch on every act, adding a head pitch of 0.15 times whatever Blend.of
		// returns for e.method_6510().
		RotmireRenderers.rot(m, "head", 0.15f
				* Blend.of(e, 0, e.method_6510(), 0.3f), 0, 0);
	}

	/* ---- Worm Priest ------------------------------------------------- */

	static void priest(BeastModel<?> m, WormPriest e, float age, float pt) {
		float p = e.field_42108.method_48572(pt) * 0.6f;
		float a = Math.min(1f, e.field_42108.method_48570(pt) * 2f);
		float id = e.method_5628() * 0.9f;
		float s = net.minecraft.class_3532.method_15374(p) * a;
		RotmireRenderers.rot(m, "legL", 0.5f * s, 0, 0);
		RotmireRenderers.rot(m, "legR", -0.5f * s, 0, 0);
		// slow body sway
		RotmireRenderers.rot(m, "body", 0, 0.05f
				* net.minecraft.class_3532.method_15374(age * 0.03f + id),
				0.03f * net.minecraft.class_3532.method_15374(age * 0.05f + id));
		RotmireRenderers.rot(m, "armL", -0.15f
				* net.minecraft.class_3532.method_15374(age * 0.05f + id),
				0, -0.1f);
		RotmireRenderers.rot(m, "head",
				e.method_36455() * (float) (Math.PI / 180.0) * 0.5f,
				look(e), 0.05f
				* net.minecraft.class_3532.method_15374(age * 0.04f));
		RotmireRenderers.rot(m, "staff", 0.05f
				* net.minecraft.class_3532.method_15374(age * 0.06f + id), 0, 0);
		float t = e.actTime(pt);
		switch (e.act()) {
			case WormPriest.RAISE -> {
				// both arms raised, head tipped back
				float b = hold(t, 36, 8);
				RotmireRenderers.rot(m, "armL", -2.6f * b, 0, -0.3f * b);
				RotmireRenderers.rot(m, "armR", -1.4f * b, 0, 0.3f * b);
				RotmireRenderers.rot(m, "head", -0.3f * b, 0, 0);
				RotmireRenderers.rot(m, "body", -0.1f * b, 0, 0);
			}
			case WormPriest.SKULL -> {
				// The arm and staff rise over the first 10 ticks and, from tick 12, fall over
				// another 10 ticks.
				float b = t < 10 ? RotmireRenderers.ease(t / 10f)
						: 1 - RotmireRenderers.ease((t - 12) / 10f);
				RotmireRenderers.rot(m, "armR", -1f * b, 0, 0);
				RotmireRenderers.rot(m, "staff", -0.4f * b, 0, 0);
			}
			case WormPriest.DRAIN -> {
				// The left arm eases up over 8 ticks and then stays raised while the small fast
				// sine keeps it trembling.
				float b = RotmireRenderers.ease(t / 8f);
				RotmireRenderers.rot(m, "armL",
						-1.5f * b + 0.05f
								* net.minecraft.class_3532.method_15374(age
										* 0.8f), 0, 0);
				RotmireRenderers.rot(m, "head", 0.1f * b, 0, 0);
			}
			// The backward lean starts at 0.15 and eases to nothing by tick 10.
			case WormPriest.HURT_BACK -> RotmireRenderers.rot(m, "body",
					-0.15f * (1 - RotmireRenderers.ease(t / 10f)), 0, 0);
			default -> {
			}
		}
	}

	/* ---- Soul Skull -------------------------------------------------- */

	/** Spinning, bobbing soul skull drawn fullbright with a glow pass. */
	static final class Skull
			extends EntityRenderer<SoulSkull> {
		private final BeastModel<SoulSkull> model;

		private final net.minecraft.class_2960 tex =
				BeastModel.texture("soul_skull");

		private final net.minecraft.class_2960 glow =
				BeastModel.glowTexture("soul_skull");

		Skull(net.minecraft.class_5617.class_5618 ctx) {
			super(ctx);
			// The pose function does nothing, so every motion of the skull comes from the matrix
			// transforms in render.
			model = new BeastModel<>(
					ctx.method_32167(BeastModel.layer("soul_skull")),
					"soul_skull", (m, e, age, pt) -> {
					});
		}

		@Override
		public void render(SoulSkull e, float yaw, float pt,
				class_4587 ps,
				net.minecraft.class_4597 buf, int light) {
			// Every transform below lives between this push and the pop, so the stack passed to
			// super.render is left as it was.
			ps.method_22903();
			// Yaw is interpolated between the previous and current value by the partial tick so
			// the spin does not step at tick rate.
			ps.method_22907(class_7833.field_40716.rotationDegrees(
					-net.minecraft.class_3532.method_16439(pt, e.field_5982,
					e.method_36454())));
			// Roll wobbles by up to 0.2 radians on a sine of the age plus the partial tick.
			ps.method_22907(class_7833.field_40718.rotation(
					net.minecraft.class_3532.method_15374(
							(e.field_6012 + pt) * 0.4f) * 0.2f));
			// Mirrors the model in x and y, then shifts it by -1.35 in y so it lines up with the
			// entity position.
			ps.method_22905(-1f, -1f, 1f);
			ps.method_22904(0, -1.35, 0);
			// The base pass ignores the light argument and uses the fullbright value, so the skull
			// looks the same in dark places.
			model.renderToBuffer(ps, buf.method_73477(model.renderType(tex)), 15728880,
					net.minecraft.class_4608.field_21444, -1);
			// glow pass over the base model
			model.renderToBuffer(ps,
					buf.method_73477(
							net.minecraft.class_12249.method_76014(glow)),
					15728640,
					net.minecraft.class_4608.field_21444, -1);
			ps.method_22909();
			// Called after the pop so the rest of the entity drawing sees the untransformed stack.
			super.render(e, yaw, pt, ps, buf, light);
		}

		@Override
		public net.minecraft.class_2960 getTextureLocation(SoulSkull e) {
			return tex;
		}
	}
}
