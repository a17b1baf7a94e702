/*
 * Acid puddles are entities whose lifetime and size live in tracked data, so both sides read the
 * same values. lay places a splat at a given point with a random yaw, stores the life and radius,
 * and adds it to the level; floor works out such a point for callers. Only the server runs the
 * update logic. It removes the splat once its age reaches its life, makes bubbles, and every
 * fifteenth update hurts living things within a horizontal radius of half the size.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_265;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;

/**
 * A puddle of acid left where a blob comes down. It sits on the floor below where it lands
 * (resting on the top of the block's shape, so slabs included) and hurts living things
 * standing in it until its life runs out.
 */
public final class AcidSplat extends class_1297 {

	@Override
	public boolean method_64397(class_3218 level, class_1282 src, float amount) { return false; }

	/**
	 * Tracked keys. Their defaults, 90 updates and 2.6, are set in method_5693 and are overwritten
	 * by lay.
	 */
	private static final class_2940<Integer> LIFE = class_2945.method_12791(AcidSplat.class, class_2943.field_13327);
	private static final class_2940<Float> SIZE = class_2945.method_12791(AcidSplat.class, class_2943.field_13320);

	/**
	 * Entity id used to credit damage. It stays -1 until owner() is called, and then the damage
	 * source carries no attacker.
	 */
	private int owner = -1;

	public AcidSplat(class_1299<? extends AcidSplat> type, class_1937 level) {
		super(type, level);
		field_5960 = true;
	}

	static AcidSplat lay(class_3218 level, class_243 at, int life, float radius) {
		var p = new AcidSplat(Beasts.ACID_SPLAT.get(), level);
		p.method_5808(at.field_1352, at.field_1351, at.field_1350, level.field_9229.method_43057() * 360f, 0f);
		p.method_5841().method_12778(LIFE, life);
		p.method_5841().method_12778(SIZE, radius);
		level.method_8649(p);
		return p;
	}

	public AcidSplat owner(class_1297 owner) {
		this.owner = owner.method_5628();
		return this;
	}

	/** Where acid lands around {@code at}: rises out of up to three solid blocks, then drops
	 * up to sixteen blocks to the first surface below and rests on its top. */
	public static class_243 floor(class_3218 level, class_243 at) {
		class_2338 below = class_2338.method_49638(at);
		int fell = 0;
		// Steps up while the current block has a collision shape, at most three times, so a point
		// buried in a wall comes out above it.
		while (fell < 3 && !level.method_8320(below).method_26220(level, below).method_1110()) {
			below = below.method_10084();
			fell++;
		}
		int sank = 0;
		// Then steps down through empty blocks, at most sixteen, until the block underneath has a
		// shape.
		while (sank < 16 && level.method_8320(below.method_10074())
				.method_26220(level, below.method_10074()).method_1110()) {
			below = below.method_10074();
			sank++;
		}
		class_265 top = level.method_8320(below.method_10074()).method_26220(level, below.method_10074());
		// For a bottom slab the shape's top is 0.5, so rest is -0.5 and the splat sits at below.y
		// - 0.5 + 0.02. If nothing solid was found, rest is 0. The 0.02 lifts it just off the
		// surface.
		double rest = top.method_1110() ? 0 : top.method_1105(class_2350.class_2351.field_11052) - 1;
		return new class_243(at.field_1352, below.method_10264() + rest + 0.02, at.field_1350);
	}

	public int life()    { return field_6011.method_12789(LIFE); }
	public float size()  { return field_6011.method_12789(SIZE); }

	@Override
	protected void method_5693(class_2945.class_9222 d) {
		d.method_56912(LIFE, 90);
		d.method_56912(SIZE, 2.6f);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_73183().method_8608()) return;
		// Age is compared to tracked life, so a default splat is removed after 90 updates.
		if (field_6012 >= life()) { method_31472(); return; }
		class_3218 level = (class_3218) method_73183();
		if (field_6012 % 4 == 0) level.method_65096(net.minecraft.class_2398.field_11246,
				method_23317() + field_5974.method_43059() * 0.5, method_23318() + 0.1,
				method_23321() + field_5974.method_43059() * 0.5, 1, 0, 0.05, 0, 0.02);
		if (field_6012 % 15 == 0) {
			// With the default size 2.6, the reach is 1.3, and standers are hit within 1.3 blocks
			// horizontally.
			double reach = size() * 0.5;
			class_1282 src = level.method_8469(owner) instanceof class_1309 atk
					? method_48923().method_48812(atk) : method_48923().method_48831();
			for (var stander : level.method_8390(class_1309.class,
					method_5829().method_1009(reach, 1.0, reach),
					p -> p.method_5805() && !(p instanceof TrapCrown)
							&& !(p instanceof class_1657 pl && (pl.method_68878() || pl.method_7325())))) {
				// Passing the stander's own y makes this a horizontal distance check. The vertical
				// gap is tested separately against 1.2.
				if (stander.method_5649(method_23317(), stander.method_23318(), method_23321())
						< reach * reach && Math.abs(stander.method_23318() - method_23318()) < 1.2) {
					stander.method_64420(src, 2.0f);
					// Each pulse deals 2 damage and applies a 30-update effect with amplifier 1.
					stander.method_6092(new class_1293(V11.effect(class_1294.field_5909), 30, 1));
				}
			}
		}
	}

	@Override protected void method_5749(class_11368 in) { oldLoad_(Nbt.tag(in)); }
	private void oldLoad_(class_2487 tag) {}
	@Override protected void method_5652(class_11372 out) { class_2487 tag = new class_2487(); oldSave_(tag); Nbt.put(out, tag);}
	private void oldSave_(class_2487 tag) {}
}
