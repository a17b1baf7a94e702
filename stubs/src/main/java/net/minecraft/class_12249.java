// Stand-in for Minecraft's RenderLayers (intermediary class_12249): factories of the game's entity render layers.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12249 {
    private static final RenderPipeline CUTOUT = class_10799.entity("entity_cutout", class_290.field_1580, false);
    private static final RenderPipeline TRANSLUCENT = class_10799.entity("entity_translucent", class_290.field_1580, true);
    private static final RenderPipeline EYES = class_10799.entity("eyes", class_290.field_1580, true);
    private static final RenderPipeline SWIRL = class_10799.entity("energy_swirl", class_290.field_1580, true);
    private static final RenderPipeline BEAM = class_10799.entity("beacon_beam", class_290.field_1580, true);
    private static final RenderPipeline DEBUG_QUADS = class_10799.entity("debug_quads", class_290.field_1576, true);
    private static final RenderPipeline LINES = class_10799.entity("lines", class_290.field_29337, true);

    private class_12249() {
    }

    private static class_1921 textured(String name, RenderPipeline pipeline, class_2960 texture, boolean translucent) {
        var b = class_12247.method_75927(pipeline).method_75934("Sampler0", texture);
        if (translucent) b.method_75937();
        return class_1921.method_75940(name, b.method_75938());
    }

    /** Entity cutout, no culling. */
    public static class_1921 method_75994(class_2960 texture) {
        return textured("entity_cutout_no_cull", CUTOUT, texture, false);
    }

    /** Entity translucent. */
    public static class_1921 method_76000(class_2960 texture) {
        return textured("entity_translucent", TRANSLUCENT, texture, true);
    }

    /** Item/entity translucent cull. */
    public static class_1921 method_76002(class_2960 texture) {
        return textured("item_entity_translucent_cull", TRANSLUCENT, texture, true);
    }

    /** Eyes (emissive). */
    public static class_1921 method_76014(class_2960 texture) {
        return textured("eyes", EYES, texture, true);
    }

    /** Energy swirl, with a texture scroll. */
    public static class_1921 method_75974(class_2960 texture, float u, float v) {
        // The scroll offsets u and v are ignored here, unlike the game's energy swirl layer, which
        // scrolls its texture by them.
        return textured("energy_swirl", SWIRL, texture, true);
    }

    /** Beacon beam. */
    public static class_1921 method_75988(class_2960 texture, boolean translucent) {
        return textured("beacon_beam", BEAM, texture, translucent);
    }

    /** Position-colour quads. */
    public static class_1921 method_76003() {
        return class_1921.method_75940("debug_quads", class_12247.method_75927(DEBUG_QUADS).method_75937().method_75938());
    }

    /** Lines. */
    public static class_1921 method_76015() {
        return class_1921.method_75940("lines", class_12247.method_75927(LINES).method_75937().method_75938());
    }
}
