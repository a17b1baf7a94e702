// Stand-in for Minecraft's NbtString (intermediary class_2519).
package net.minecraft;

import java.util.Optional;

public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String s) {
        return new class_2519(s);
    }

    @Override
    public byte method_10711() { return 8; }
    @Override
    public class_2520 method_10707() { return this; }
    @Override
    public Optional<String> method_68658() { return Optional.of(value); }
    /**
     * Adds quotes without escaping, while Minecraft escapes quotes and backslashes inside.
     */
    @Override
    public String toString() { return '"' + value + '"'; }
}
