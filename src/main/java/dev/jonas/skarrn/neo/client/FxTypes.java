package dev.jonas.skarrn.neo.client;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/**
 * The render types the bestiary's effects draw through: additive emissive
 * ones, translucent ones and lightning-blended ones.
 */
public final class FxTypes {
	private FxTypes() {
	}

	/** Emissive entity shader, additive, no depth write, no culling. */
	private static final RenderPipeline ADD = RenderPipeline.builder(class_10799.field_60127)
			.withLocation(class_2960.method_60655("bestiary", "pipeline/fx_add"))
			.withVertexShader("core/entity")
			.withFragmentShader("core/entity")
			.withShaderDefine("EMISSIVE")
			.withShaderDefine("NO_OVERLAY")
			.withShaderDefine("NO_CARDINAL_LIGHTING")
			.withSampler("Sampler0")
			.withBlend(BlendFunction.ADDITIVE)
			.withDepthWrite(false)
			.withCull(false)
			.withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382)
			.build();

	/** Lightning-blended pipeline; {@code through} turns off the depth test so it shows through walls. */
	private static RenderPipeline pipeline(String name, boolean through) {
		// Vertex format differs from ADD: no texture sampler, so these draw plain coloured
		// vertices.
		var b = RenderPipeline.builder(class_10799.field_60127)
				.withLocation(class_2960.method_60655("bestiary", "pipeline/" + name))
				.withVertexShader("core/rendertype_lightning")
				.withFragmentShader("core/rendertype_lightning")
				.withBlend(BlendFunction.LIGHTNING)
				.withDepthWrite(false)
				.withCull(false)
				.withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382);
		// Without through, the builder's default depth test stays, so walls hide the effect.
		if (through) b.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST);
		return b.build();
	}

	/** Additive, emissive render type for a texture. */
	public static class_1921 add(class_2960 texture) {
		// A new render type is built on every call, with the same 1536 buffer size glow uses by
		// default.
		return class_1921.method_75940("bestiary_fx_add",
				class_12247.method_75927(ADD)
						.method_75934("Sampler0", texture)
						.method_75929(1536)
						.method_75937()
						.method_75938());
	}

	/** Translucent entity render type for a texture. */
	public static class_1921 alpha(class_2960 texture) {
		return class_12249.method_76002(texture);
	}

	/** Lightning-blended render type, sorted, with the default buffer size. */
	public static class_1921 glow(String name, boolean through) {
		return glow(name, through, 1536, true);
	}

	public static class_1921 glow(String name, boolean through, int bufferSize, boolean sort) {
		// The "bestiary_" part is dropped for the pipeline path, so "bestiary_bolt" becomes
		// pipeline "bestiary:pipeline/bolt".
		var setup = class_12247.method_75927(pipeline(name.replace("bestiary_", ""), through))
				.method_75929(bufferSize);
		// Sorting is applied only when asked for.
		if (sort) setup.method_75937();
		return class_1921.method_75940(name, setup.method_75938());
	}
}
