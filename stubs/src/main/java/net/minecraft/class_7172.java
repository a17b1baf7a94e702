// Stand-in for Minecraft's SimpleOption (intermediary class_7172): one option value of the game's options.
package net.minecraft;

import java.util.function.Function;

public final class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }

    public void method_41748(T value) {
        this.value = value;
    }

    @FunctionalInterface
    public interface class_7277<T> extends Function<T, class_7919> {
    }
}
