// Stand-in for blaze3d's RenderPipeline: the shaders, blend, depth and vertex format of a draw, built from snippets.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_2960;

public class RenderPipeline {
    private final Builder settings;

    RenderPipeline(Builder settings) {
        this.settings = settings;
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) b.copy(s.settings);
        return b;
    }

    @Override
    public String toString() {
        return String.valueOf(settings.location);
    }

    public static class Builder {
        class_2960 location;
        String vertexShader, fragmentShader;
        final List<String> defines = new ArrayList<>(), samplers = new ArrayList<>();
        Optional<BlendFunction> blend = Optional.empty();
        boolean depthWrite = true, cull = true;
        DepthTestFunction depthTest = DepthTestFunction.LEQUAL_DEPTH_TEST;
        VertexFormat format;
        VertexFormat.class_5596 mode;

        private Builder copy(Builder o) {
            location = o.location;
            vertexShader = o.vertexShader;
            fragmentShader = o.fragmentShader;
            defines.addAll(o.defines);
            samplers.addAll(o.samplers);
            blend = o.blend;
            depthWrite = o.depthWrite;
            cull = o.cull;
            depthTest = o.depthTest;
            format = o.format;
            mode = o.mode;
            return this;
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(String shader) {
            vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(String shader) {
            fragmentShader = shader;
            return this;
        }

        public Builder withShaderDefine(String flag) {
            defines.add(flag);
            return this;
        }

        public Builder withSampler(String sampler) {
            samplers.add(sampler);
            return this;
        }

        public Builder withBlend(BlendFunction function) {
            blend = Optional.of(function);
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            depthWrite = write;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            depthTest = function;
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.format = format;
            this.mode = mode;
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(new Builder().copy(this));
        }

        /**
         * Builds even when no location, shader or vertex format was set, unlike blaze3d, whose
         * build throws IllegalStateException when any of these is missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(new Builder().copy(this));
        }
    }

    public record Snippet(Builder settings) {
    }
}
