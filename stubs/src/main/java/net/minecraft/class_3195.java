// Stand-in for Minecraft's Structure (intermediary class_3195): a structure kind with its config;
// finds where it starts in a chunk and what pieces it adds.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class class_3195 {
    protected final class_7302 field_37744;

    protected class_3195(class_7302 config) {
        this.field_37744 = config;
    }

    public static <S extends class_3195> RecordCodecBuilder<S, class_7302> method_42697(RecordCodecBuilder.Instance<S> instance) {
        return class_7302.CODEC.forGetter(s -> s.field_37744);
    }

    public class_6885<class_1959> method_41607() {
        return field_37744.biomes();
    }

    protected abstract Optional<class_7150> method_38676(class_7149 context);

    public abstract class_7151<?> method_41618();

    public Optional<class_7150> method_47932(class_7149 context) {
        return method_38676(context).filter(p -> context.comp_570().test(
                context.comp_563().method_38109(p.position().method_10263() >> 2, p.position().method_10264() >> 2,
                        p.position().method_10260() >> 2, context.comp_564().method_42371())));
    }

    // Structure.Context
    public record class_7149(class_5455 comp_561, class_2794 comp_562, class_1966 comp_563, class_7138 comp_564,
                             class_3485 comp_565, class_2919 comp_566, long comp_567, class_1923 comp_568,
                             class_5539 comp_569, Predicate<class_6880<class_1959>> comp_570) {
        public class_7149(class_5455 registries, class_2794 generator, class_1966 biomeSource, class_7138 noiseConfig,
                          class_3485 templates, long seed, class_1923 chunkPos, class_5539 world, Predicate<class_6880<class_1959>> biomes) {
            this(registries, generator, biomeSource, noiseConfig, templates, chunkRandom(seed, chunkPos), seed, chunkPos, world, biomes);
        }

        private static class_2919 chunkRandom(long seed, class_1923 chunkPos) {
            class_2919 r = new class_2919(new class_5820(0L));
            r.method_12663(seed, chunkPos.field_9181, chunkPos.field_9180);
            return r;
        }
    }

    // Structure.StructurePosition
    public record class_7150(class_2338 position, Consumer<class_6626> generator) {
    }

    // Structure.Config: the biomes a structure may start in, as its data names them (a #tag or one biome id)
    public record class_7302(class_6885<class_1959> biomes) {
        /**
         * Only one string under "biomes" is read here, either a "#" tag or a single id; the game's
         * config codec also accepts a list of biomes and reads spawn overrides, the generation
         * step and terrain adaptation.
         */
        public static final MapCodec<class_7302> CODEC = com.mojang.serialization.Codec.STRING.fieldOf("biomes")
                .xmap(name -> new class_7302(new Biomes(name)), config -> ((Biomes) config.biomes()).name());
    }

    /** Biomes by name, tested one entry at a time: the tags are bound after the structures are read. */
    private record Biomes(String name) implements class_6885<class_1959> {
        @Override
        public boolean method_40241(class_6880<class_1959> entry) {
            class_2960 id = class_2960.method_60654(name.replace("#", ""));
            return name.startsWith("#") ? entry.method_40220(class_6862.method_40092(class_7924.field_41236, id))
                    : entry.method_40225(class_5321.method_29179(class_7924.field_41236, id));
        }

        @Override
        public java.util.stream.Stream<class_6880<class_1959>> method_40239() {
            // Listing or counting the biomes throws here, while a real biome entry list can be
            // streamed and sized; only the membership test works.
            throw new UnsupportedOperationException("a structure's biomes are only tested");
        }

        @Override
        public int method_40247() {
            throw new UnsupportedOperationException("a structure's biomes are only tested");
        }

        @Override
        public java.util.Iterator<class_6880<class_1959>> iterator() {
            return method_40239().iterator();
        }
    }
}
