// Stand-in for DataFixerUpper's Either: a value that is one of two types.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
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

    @Override
    public boolean equals(Object o) {
        // Compares through left() and right(), so an Either holding null throws
        // NullPointerException here and in hashCode, because Optional.of rejects null;
        // DataFixerUpper's Either compares the held values directly.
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
