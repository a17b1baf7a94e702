package dev.jonas.skarrn.neo;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.jonas.skarrn.neo.v11.SwordItem;

import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.class_10741;
import net.minecraft.class_12087;
import net.minecraft.class_12099;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1675;
import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3966;
import net.minecraft.class_4051;
import net.minecraft.class_5250;
import net.minecraft.class_5455;
import net.minecraft.class_6025;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_8824;
import net.minecraft.class_9848;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers that let older call shapes run on the current game API.
 */
public final class V11 {

	private V11() {
	}

	// ---- text ----

	/**
	 * Tooltip code pushes line after line, so hand it a list that forwards
	 * every add instead of pretending it can be read back.
	 */
	public static <T> List<T> lines(Consumer<T> to) {
		// Write-only list: size counts the adds, and nothing can be read back.
		return new AbstractList<T>() {
			private int n;

			@Override
			public boolean add(T t) {
				to.accept(t);
				n++;
				return true;
			}

			@Override
			public void add(int i, T t) {
				// The index is ignored, so lines go out in call order even for an insert at 0.
				add(t);
			}

			@Override
			public T get(int i) {
				throw new UnsupportedOperationException("tooltip lines are handed on, not kept");
			}

			@Override
			public int size() {
				return n;
			}
		};
	}

	/** Runs a void call where a value-returning lambda is wanted. */
	public static boolean run(Runnable r) {
		r.run();
		return true;
	}

	/** The stack itself, or a fresh stack of the given item. */
	public static class_1799 stack(Object o) {
		// Anything that is not a stack is cast to an item, and a wrong type throws
		// ClassCastException.
		return o instanceof class_1799 s ? s : new class_1799((class_1935) o);
	}

	// ---- saved data ----

	/**
	 * A saved-data factory: a supplier for fresh data and a loader from NBT.
	 * Turned into a saved-data type per name; the registries come from the
	 * running {@link Server}. Saving calls the data's own
	 * {@code save(tag, registries)} method by reflection.
	 */
	public record Factory<T extends class_18>(
			Supplier<T> make,
			BiFunction<class_2487, class_7225.class_7874, T> load,
			Object fixer) {

		public Factory(Supplier<T> make, BiFunction<class_2487, class_7225.class_7874, T> load) {
			this(make, load, null);
		}

		class_10741<T> type(String name) {
			// Both directions read the registries when the codec runs, not when it is built, so a
			// server that starts later is still picked up.
			Codec<T> codec = class_2487.field_25128.xmap(
					t -> load.apply(t, V11.registries()),
					d -> {
						try {
							// getMethod only finds a public save(tag, registries), including
							// inherited ones. Data without one fails at save time with
							// IllegalStateException.
							Method m = d.getClass().getMethod("save", class_2487.class, class_7225.class_7874.class);
							m.setAccessible(true);
							return (class_2487) m.invoke(d, new class_2487(), V11.registries());
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
					});
			// A new type is built on every call, so each lookup pairs the name with this factory's
			// supplier and codec.
			return new class_10741<>(name, make, codec, null);
		}
	}

	private static class_7225.class_7874 registries() {
		MinecraftServer s = Server.get();
		// With no server running, the built-in registries are used instead.
		return s != null ? s.method_30611() : class_5455.field_40585;
	}

	public static <T extends class_18> T computeIfAbsent(class_26 s, Factory<T> f, String name) {
		return s.method_17924(f.type(name));
	}

	public static <T extends class_18> T get(class_26 s, Factory<T> f, String name) {
		return s.method_20786(f.type(name));
	}

	// ---- commands ----

	/**
	 * An op level as a permission check: level 0 always passes, 1 to 3 map
	 * onto the matching permission, 4 and above onto the highest one.
	 */
	public static boolean perm(class_2168 s, int level) {
		// Negative levels also fall to the default and need the highest permission.
		class_12087 required = switch (level) {
			// Null means no permission is needed.
			case 0 -> null;
			case 1 -> class_12099.field_63209;
			case 2 -> class_12099.field_63210;
			case 3 -> class_12099.field_63211;
			default -> class_12099.field_63212;
		};
		return required == null || s.method_75037().hasPermission(required);
	}

	// ---- registry holders ----

	/** A mob effect whichever way a caller has it: a holder, the live effect or its supplier. */
	public static class_6880<class_1291> effect(Object o) {
		// Unchecked cast: a holder of any other type passes here and only fails where it is used.
		if (o instanceof class_6880<?> h) return (class_6880<class_1291>) h;
		Object e = o instanceof Supplier<?> s ? s.get() : o;
		// Anything that is neither a holder nor a supplier must be the effect itself, or the cast
		// throws.
		return class_7923.field_41174.method_47983((class_1291) e);
	}

	/** The registry id of an item or stack. */
	public static class_2960 group(Object o) {
		class_1799 s = stack(o);
		return class_7923.field_41178.method_10221(s.method_7909());
	}

	// ---- players, entities, damage ----

	/** Sends a sound to one player only. */
	public static void notify(class_1657 p, Object sound, class_3419 source, float volume, float pitch) {
		// Players that are not server players are skipped without a sound.
		if (!(p instanceof class_3222 sp)) return;
		class_6880<class_3414> h = sound instanceof class_6880<?> x
				? (class_6880<class_3414>) x
				: class_7923.field_41172.method_47983((class_3414) sound);
		// The sound is placed at the player's position, and its seed comes from the player's
		// random.
		sp.field_13987.method_14364(new class_2767(
				h, source, p.method_23317(), p.method_23318(), p.method_23321(), volume, pitch,
				p.method_59922().method_43055()));
	}

	/** The owner's UUID of an ownable entity, or null. */
	public static UUID ownerUuid(Object o) {
		return o instanceof class_6025 e
				? (e.method_66287() == null ? null : e.method_66287().method_66263())
				: null;
	}

	/** Whether the entity is blocking and the damage isn't tagged to get past that. */
	public static boolean blocked(class_1309 e, class_1282 s) {
		return e.method_6039() && !s.method_48789(class_8103.field_56242);
	}

	/** Key-mapping categories by translation key, each registered once. */
	private static final Map<String, class_304.class_11900> CATS = new HashMap<>();
	public static class_304.class_11900 keyCategory(String key) {
		// Cached so each key is registered only once. For example, "key.categories.foo.bar"
		// becomes "foo_bar" under the "bestiary" namespace.
		return CATS.computeIfAbsent(key, k -> class_304.class_11900
				.method_74698(class_2960.method_60655("bestiary", k.replace("key.categories.", "").replace('.', '_'))));
	}

	/** The level's spawn position. */
	public static class_2338 spawn(class_1937 l) {
		return l.method_74854().method_74897();
	}

	// ---- entity searches & projectile rays ----

	/** The entity the ray from {@code from} to {@code to} hits within the box. */
	public static class_3966 entityHit(class_1937 l, class_1297 by, class_243 from, class_243 to,
			class_238 box, Predicate<class_1297> ok) {
		// No inflation: a margin of 0.
		return class_1675.method_37226(l, by, from, to, box, ok, 0.0F);
	}

	/** As {@link #entityHit}, with the entity boxes inflated by a margin. */
	public static class_3966 entityHit(class_1937 l, class_1297 by, class_243 from, class_243 to,
			class_238 box, Predicate<class_1297> ok, float margin) {
		return class_1675.method_37226(l, by, from, to, box, ok, margin);
	}

	/** Packs float channels into 0xRRGGBB, alpha dropped. */
	public static int rgb(float r, float g, float b) {
		// Alpha is passed as 1 and then masked off, so the result never exceeds 0xFFFFFF.
		return class_9848.method_61318(1.0F, r, g, b) & 0xFFFFFF;
	}

	/** The nearest living entity of a class inside the box; only server levels are searched. */
	public static <T extends class_1309> T nearest(class_1937 l, Class<? extends T> cls,
			class_4051 c, @Nullable class_1309 by, double x, double y, double z,
			class_238 box) {
		// Every living entity of the class in the box is a candidate; on a client level the result
		// is always null.
		return l instanceof class_3218 sl
				? sl.method_64393(sl.method_8390(cls, box, e -> true), c, by, x, y, z)
				: null;
	}

	/** An arrow's base damage. */
	public static double baseDamage(class_1665 a) {
		return a.field_7571;
	}

	public static void tell(class_1657 p, class_2561 c) {
		p.method_7353(c, false);
	}

	/** A text component as JSON. */
	public static String toJson(class_2561 c, class_7225.class_7874 regs) {
		// Throws if the component cannot be encoded.
		return class_8824.field_46597
				.encodeStart(regs.method_57093(JsonOps.INSTANCE), c)
				.getOrThrow().toString();
	}

	/** Parses JSON back into a component; malformed input gives null rather than a throw. */
	public static class_5250 fromJson(String json, class_7225.class_7874 regs) {
		// The catch covers JsonParser throwing on malformed text; a parse that fails without
		// throwing also gives null.
		try {
			return class_8824.field_46597
					.parse(regs.method_57093(JsonOps.INSTANCE),
							JsonParser.parseString(json))
					.result().map(class_2561::method_27661).orElse(null);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static boolean teleport(class_1297 e,
			class_3218 level, double x, double y, double z, float yRot, float xRot) {
		return e.method_48105(level, x, y, z, Set.of(), yRot, xRot, true);
	}

	/** Whether this stack is in the swords tag or is one of the port's sword items. */
	public static boolean isSword(class_1799 s) {
		return s.method_31573(class_3489.field_42611)
				|| s.method_7909() instanceof SwordItem;
	}

	/** Whether this stack is an axe, by item class or by tag. */
	public static boolean isAxe(class_1799 s) {
		return s.method_7909() instanceof class_1743
				|| s.method_31573(class_3489.field_42612)
				|| s.method_7909() instanceof class_1743;
	}
}
