// Stand-in for Minecraft's NbtElement (intermediary class_2520): any NBT value.
package net.minecraft;

import java.util.Arrays;
import java.util.Optional;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();

    default Optional<String> method_68658() {
        return Optional.empty();
    }

    default Optional<Number> method_68604() {
        return Optional.empty();
    }

    /** The numeric tags (byte 1, short 2, int 3, long 4, float 5, double 6), which the mod never names. */
    record Num(byte type, Number value) implements class_2520 {
        @Override
        public byte method_10711() { return type; }
        @Override
        public class_2520 method_10707() { return this; }
        @Override
        public Optional<Number> method_68604() { return Optional.of(value); }
        /**
         * Prints the bare number, while Minecraft's SNBT adds a type suffix such as b, s, L or d.
         */
        @Override
        public String toString() { return value.toString(); }
    }

    /** The array tags (byte[] 7, int[] 11, long[] 12). */
    record Arr(byte type, Object array) implements class_2520 {
        @Override
        public byte method_10711() { return type; }

        @Override
        public class_2520 method_10707() {
            return new Arr(type, switch (array) {
                case byte[] b -> b.clone();
                case int[] i -> i.clone();
                case long[] l -> l.clone();
                default -> array;
            });
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Arr a && a.type == type && Arrays.deepEquals(new Object[] {array}, new Object[] {a.array});
        }

        @Override
        public int hashCode() {
            return Arrays.deepHashCode(new Object[] {array});
        }

        @Override
        public String toString() {
            // Gives a plain list such as [1, 2] without the type prefix Minecraft writes, as in
            // [I;1,2].
            String s = Arrays.deepToString(new Object[] {array});
            return s.substring(1, s.length() - 1);
        }
    }
}
