// Stand-in for DataFixerUpper's Codec: encodes a value into, and decodes it from, any DynamicOps form.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> extends Encoder<A>, Decoder<A> {

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(x -> Pair.of(x, p.getSecond())));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + input.keySet()) : self.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, input).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : self.parse(ops, value).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.isEmpty()) return DataResult.success(out);
                return self.encodeStart(ops, input.get()).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            // The prefix is ignored and a new list is returned; DataFixerUpper's list codec builds
            // onto the prefix.
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<E> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<E> r = element.parse(ops, t);
                        // Decoding stops at the first element that fails and keeps no partial
                        // list; DataFixerUpper's list codec reads every element and returns an
                        // error that keeps the decoded ones as a partial result.
                        if (r instanceof DataResult.Error<E> e) return DataResult.error(e.messageSupplier());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }
        };
    }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> range(N min, N max) {
        return n -> n.compareTo(min) >= 0 && n.compareTo(max) <= 0 ? DataResult.success(n)
                : DataResult.error(() -> "Value " + n + " outside of range [" + min + ":" + max + "]");
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(range(min, max));
    }

    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        public <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };
    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        public <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }
    };
    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        public <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };
}
