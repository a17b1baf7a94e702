// Stand-in for Minecraft's RenderSetup (intermediary class_12247): a pipeline with its textures and buffer settings.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12247 {
    final RenderPipeline pipeline;
    final Map<String, class_2960> textures;
    final int bufferSize;
    final boolean translucent;

    private class_12247(class_12248 b) {
        pipeline = b.pipeline;
        textures = Map.copyOf(b.textures);
        bufferSize = b.bufferSize;
        translucent = b.translucent;
    }

    public static class_12248 method_75927(RenderPipeline pipeline) {
        return new class_12248(pipeline);
    }

    // Stand-in for RenderSetup.Builder.
    public static final class class_12248 {
        private final RenderPipeline pipeline;
        private final Map<String, class_2960> textures = new LinkedHashMap<>();
        private int bufferSize = 1536;
        private boolean translucent;

        class_12248(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /**
         * Besides recording the sampler, this has the client's texture manager check the texture,
         * logging a missing one; the game's builder only records it.
         */
        public class_12248 method_75934(String sampler, class_2960 texture) {
            class_310 client = class_310.method_1551();
            if (client != null) client.method_1531().bind(texture);
            textures.put(sampler, texture);
            return this;
        }

        public class_12248 method_75929(int size) {
            bufferSize = size;
            return this;
        }

        public class_12248 method_75937() {
            translucent = true;
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(this);
        }
    }
}
