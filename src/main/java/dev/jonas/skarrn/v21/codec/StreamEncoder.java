/*
 * Functional interface that writes one value of type T to an output.
 */
package dev.jonas.skarrn.v21.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O output, T value);
}
