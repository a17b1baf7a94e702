package dev.jonas.skarrn.neo.client;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * Render-state data keys that carry extra data from extraction to drawing.
 */
public final class Keys {
	private Keys() {
	}

	/** The entity a render state was extracted from. */
	public static final RenderStateDataKey<class_1297> ENTITY =
			RenderStateDataKey.create(() -> "remains:entity");

	/** Extra snapshot data attached to a render state. */
	public static final RenderStateDataKey<Object> SNAP =
			RenderStateDataKey.create(() -> "remains:snap");

	/** The entity behind a render state, or null if it carries none. */
	@Nullable
	public static class_1297 entity(Object state) {
		return state instanceof FabricRenderState s ? s.getData(ENTITY) : null;
	}
}
