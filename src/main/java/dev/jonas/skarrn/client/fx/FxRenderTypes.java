package dev.jonas.skarrn.client.fx;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;

/**
 * The glow render type shared by the mod's FX. Render types can't be constructed raw, so
 * this subclasses {@link class_1921} purely to reach its protected builder.
 */
public final class FxRenderTypes extends class_1921 {
	private FxRenderTypes(String name, class_293 format, class_293.class_5596 mode, int buffer,
			boolean crumb, boolean sort, Runnable setup, Runnable clear) {
		super(name, format, mode, buffer, crumb, sort, setup, clear);
	}

	/**
	 * One shared instance with no texture coordinates, only position and colour. The two false
	 * flags turn off the crumbling overlay and sorting. The name must stay unique.
	 */
	public static final class_1921 GLOW = method_24049(
			"skarrn_glow",
			class_290.field_1576, // pos_color
			class_293.class_5596.field_27382, // quads (ribbons expand into quads)
			65_536,
			false,
			false,
			class_1921.class_4688.method_23598()
					.method_34578(field_29429)
					.method_23615(field_21367)
					.method_23616(field_21350)
					.method_23603(field_21345)
					.method_23604(field_21348)
					.method_23617(false));
}
