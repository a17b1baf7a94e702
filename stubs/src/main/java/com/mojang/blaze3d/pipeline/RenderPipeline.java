// Stand-in for blaze3d's RenderPipeline: the shaders, blend, depth and vertex format of a draw, built from snippets.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_2960;

public class RenderPipeline {
    private final class_2960 location;
    private final String vertexShader, fragmentShader;
    private final List<String> defines, samplers;
    private final Optional<BlendFunction> blend;
    private final boolean depthWrite, cull;
    private final DepthTestFunction depthTest;
    private final VertexFormat format;
    private final VertexFormat.class_5596 mode;

    RenderPipeline(Builder b) {
        location = b.location;
        vertexShader = b.vertexShader;
        fragmentShader = b.fragmentShader;
        defines = List.copyOf(b.defines);
        samplers = List.copyOf(b.samplers);
        blend = b.blend;
        depthWrite = b.depthWrite;
        cull = b.cull;
        depthTest = b.depthTest;
        format = b.format;
        mode = b.mode;
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) b.apply(s);
        return b;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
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

        void apply(Snippet s) {
            if (s.builder.location != null) location = s.builder.location;
            if (s.builder.vertexShader != null) vertexShader = s.builder.vertexShader;
            if (s.builder.fragmentShader != null) fragmentShader = s.builder.fragmentShader;
            defines.addAll(s.builder.defines);
            samplers.addAll(s.builder.samplers);
            if (s.builder.blend.isPresent()) blend = s.builder.blend;
            depthWrite = s.builder.depthWrite;
            cull = s.builder.cull;
            depthTest = s.builder.depthTest;
            if (s.builder.format != null) {
                format = s.builder.format;
                mode = s.builder.mode;
            }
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

        public Builder withoutBlend() {
            blend = Optional.empty();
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
            return new Snippet(this);
        }

        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }

    public static final class Snippet {
        final Builder builder;

        Snippet(Builder builder) {
            this.builder = builder;
        }
    }
}
