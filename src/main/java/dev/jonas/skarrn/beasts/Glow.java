/*
 * Particle options record that carries a colour, a size and two extra floats, plus its type, which
 * owns both codecs. Each codec builds Glow with the owning Type instance, so decoded values point
 * back to the type that read them.
 */
package dev.jonas.skarrn.beasts;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * a and b have no fixed meaning here; of(colour, size) sets both to 0.
 */
public record Glow(class_2396<Glow> type, int colour, float size, float a, float b) implements class_2394 {
    @Override
    public class_2396<Glow> method_10295() {
        return type;
    }

    public static final class Type extends class_2396<Glow> {
        /**
         * Text codec: colour and size are required, while a and b are optional with a default of
         * 0.
         */
        private final MapCodec<Glow> codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.INT.fieldOf("colour").forGetter(Glow::colour),
                Codec.FLOAT.fieldOf("size").forGetter(Glow::size),
                Codec.FLOAT.optionalFieldOf("a", 0f).forGetter(Glow::a),
                Codec.FLOAT.optionalFieldOf("b", 0f).forGetter(Glow::b)
        ).apply(instance, (c, s, a, b) -> new Glow(this, c, s, a, b)));
        /**
         * Network codec writes all four fields in order: colour as an int, then size, a and b as
         * floats.
         */
        private final class_9139<class_9129, Glow> stream = class_9139.method_56905(
                class_9135.field_49675, Glow::colour,
                class_9135.field_48552, Glow::size,
                class_9135.field_48552, Glow::a,
                class_9135.field_48552, Glow::b,
                (c, s, a, b) -> new Glow(this, c, s, a, b)
        );

        /**
         * Passes true to the class_2396 constructor.
         */
        public Type() {
            super(true);
        }

        @Override
        public MapCodec<Glow> method_29138() {
            return codec;
        }

        @Override
        public class_9139<? super class_9129, Glow> method_56179() {
            return stream;
        }

        public Glow of(int colour, float size) {
            return new Glow(this, colour, size, 0, 0);
        }

        public Glow of(int colour, float size, float a, float b) {
            return new Glow(this, colour, size, a, b);
        }
    }
}
