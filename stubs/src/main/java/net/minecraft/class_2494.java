// Stand-in for Minecraft's NbtFloat (intermediary class_2494).
package net.minecraft;

import java.util.Optional;

public record class_2494(float value) implements class_2520 {
    public static class_2494 method_23244(float f) {
        return new class_2494(f);
    }

    @Override
    public byte method_10711() { return 5; }
    @Override
    public class_2520 method_10707() { return this; }
    @Override
    public Optional<Number> method_68604() { return Optional.of(value); }
    @Override
    public String toString() { return value + "f"; }
}
