// Stand-in for DataFixerUpper's Either: a value that is one of two types.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class Either<L, R> {
    private Either() {
    }

    public abstract Optional<L> left();

    public abstract Optional<R> right();

    public static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    @SuppressWarnings("unchecked")
    public <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r) {
        return this instanceof Left<L, R> x ? l.apply(x.value) : r.apply(((Right<L, R>) this).value);
    }

    public <C, D> Either<C, D> mapBoth(Function<? super L, ? extends C> l, Function<? super R, ? extends D> r) {
        return map(a -> left(l.apply(a)), b -> right(r.apply(b)));
    }

    public <C> Either<C, R> mapLeft(Function<? super L, ? extends C> l) {
        return mapBoth(l, Function.identity());
    }

    public <C> Either<L, C> mapRight(Function<? super R, ? extends C> r) {
        return mapBoth(Function.identity(), r);
    }

    public Either<L, R> ifLeft(Consumer<? super L> c) {
        left().ifPresent(c);
        return this;
    }

    public Either<L, R> ifRight(Consumer<? super R> c) {
        right().ifPresent(c);
        return this;
    }

    public Either<R, L> swap() {
        return map(Either::right, Either::left);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Either<?, ?> e && getClass() == e.getClass() && Objects.equals(left(), e.left()) && Objects.equals(right(), e.right());
    }

    @Override
    public int hashCode() {
        return Objects.hash(left(), right());
    }

    private static final class Left<L, R> extends Either<L, R> {
        final L value;

        Left(L value) {
            this.value = value;
        }

        public Optional<L> left() {
            return Optional.of(value);
        }

        public Optional<R> right() {
            return Optional.empty();
        }

        public String toString() {
            return "Left[" + value + "]";
        }
    }

    private static final class Right<L, R> extends Either<L, R> {
        final R value;

        Right(R value) {
            this.value = value;
        }

        public Optional<L> left() {
            return Optional.empty();
        }

        public Optional<R> right() {
            return Optional.of(value);
        }

        public String toString() {
            return "Right[" + value + "]";
        }
    }
}
