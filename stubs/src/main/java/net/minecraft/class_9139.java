// Stand-in for Minecraft's PacketCodec (intermediary class_9139): encodes and decodes a value on a buffer.
package net.minecraft;

import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56437(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) { return decoder.apply(buf); }
            @Override
            public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    default <O> class_9139<B, O> method_56433(class_9139.class_9140<B, V, O> f) {
        return f.apply(this);
    }

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> to) {
        return method_56437((b, v) -> c1.encode(b, g1.apply(v)), b -> to.apply(c1.decode(b)));
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> g1,
            class_9139<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> to) {
        return method_56437((b, v) -> {
            c1.encode(b, g1.apply(v));
            c2.encode(b, g2.apply(v));
        }, b -> to.apply(c1.decode(b), c2.decode(b)));
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> g1,
            class_9139<? super B, T2> c2, Function<C, T2> g2, class_9139<? super B, T3> c3, Function<C, T3> g3,
            com.mojang.datafixers.util.Function3<T1, T2, T3, C> to) {
        return method_56437((b, v) -> {
            c1.encode(b, g1.apply(v));
            c2.encode(b, g2.apply(v));
            c3.encode(b, g3.apply(v));
        }, b -> {
            T1 a1 = c1.decode(b);
            T2 a2 = c2.decode(b);
            return to.apply(a1, a2, c3.decode(b));
        });
    }

    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> c1, Function<C, T1> g1,
            class_9139<? super B, T2> c2, Function<C, T2> g2, class_9139<? super B, T3> c3, Function<C, T3> g3,
            class_9139<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> to) {
        return method_56437((b, v) -> {
            c1.encode(b, g1.apply(v));
            c2.encode(b, g2.apply(v));
            c3.encode(b, g3.apply(v));
            c4.encode(b, g4.apply(v));
        }, b -> {
            T1 a1 = c1.decode(b);
            T2 a2 = c2.decode(b);
            T3 a3 = c3.decode(b);
            return to.apply(a1, a2, a3, c4.decode(b));
        });
    }

    static <B, C, T1, T2, T3, T4, T5> class_9139<B, C> method_56906(class_9139<? super B, T1> c1, Function<C, T1> g1,
            class_9139<? super B, T2> c2, Function<C, T2> g2, class_9139<? super B, T3> c3, Function<C, T3> g3,
            class_9139<? super B, T4> c4, Function<C, T4> g4, class_9139<? super B, T5> c5, Function<C, T5> g5,
            Function5<T1, T2, T3, T4, T5, C> to) {
        return method_56437((b, v) -> {
            c1.encode(b, g1.apply(v));
            c2.encode(b, g2.apply(v));
            c3.encode(b, g3.apply(v));
            c4.encode(b, g4.apply(v));
            c5.encode(b, g5.apply(v));
        }, b -> {
            T1 a1 = c1.decode(b);
            T2 a2 = c2.decode(b);
            T3 a3 = c3.decode(b);
            T4 a4 = c4.decode(b);
            return to.apply(a1, a2, a3, a4, c5.decode(b));
        });
    }

    interface class_9140<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }
}
