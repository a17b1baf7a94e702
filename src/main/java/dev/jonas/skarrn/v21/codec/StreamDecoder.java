/*
 * Functional interface that reads one value of type T from an input.
 */
package dev.jonas.skarrn.v21.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I input);
}
