// Stand-in for DataFixerUpper's DataResult: the outcome of an encode or decode, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    @SuppressWarnings("unchecked")
    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> e ? Optional.of(e) : Optional.empty();
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return this instanceof Success<R> s ? success(f.apply(s.value())) : new Error<>(((Error<R>) this).messageSupplier());
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return this instanceof Success<R> s ? f.apply(s.value()) : (DataResult<T>) this;
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return ((Success<R>) this).value();
    }

    record Success<R>(R value) implements DataResult<R> {
    }

    /**
     * Holds only a message; DataFixerUpper's Error may also carry a partial result, which map and
     * flatMap pass along, but here there is none.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]";
        }
    }
}
