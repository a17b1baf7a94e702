// Stand-in for Minecraft's RenderPipelines (intermediary class_10799): the game's named pipelines and pipeline snippets.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public class class_10799 {
    public static final RenderPipeline.Snippet field_60127 = RenderPipeline.builder()
            .withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382).buildSnippet();
    /**
     * The game's textured GUI pipeline also names shaders, a sampler and a vertex format; this one
     * sets only its location and blend.
     */
    public static final RenderPipeline field_56883 = RenderPipeline.builder()
            .withLocation(class_2960.method_60656("pipeline/gui_textured"))
            .withBlend(BlendFunction.TRANSLUCENT).build();

    static RenderPipeline entity(String name, VertexFormat format, boolean translucent) {
        var b = RenderPipeline.builder(field_60127).withLocation(class_2960.method_60656("pipeline/" + name))
                .withVertexFormat(format, VertexFormat.class_5596.field_27382);
        if (translucent) b.withBlend(BlendFunction.TRANSLUCENT);
        return b.build();
    }
}
