package dev.jonas.skarrn.client.fx;

import dev.jonas.skarrn.neo.client.FxTypes;

import net.minecraft.class_1921;

/**
 * The glow render type shared by the mod's FX. Render types are built through the shared
 * {@link FxTypes} pipelines, so this only holds the one instance.
 */
public final class FxRenderTypes {
	private FxRenderTypes() {
	}

	/**
	 * One shared instance with no texture coordinates, only position and colour. The two false
	 * flags keep the depth test on and turn off sorting. The name must stay unique.
	 */
	public static final class_1921 GLOW = FxTypes.glow(
			"skarrn_glow", // pos_color quads (ribbons expand into quads), lightning blend
			false,
			65_536,
			false);
}
