/*
 * Writes a value to an output, taking the value first, unlike StreamEncoder.
 */
package dev.jonas.skarrn.v21.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O output);
}
