// Stand-in for Minecraft's EnumProperty (intermediary class_2754): a property over enum constants.
package net.minecraft;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public final class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;

    /**
     * Unlike Minecraft's EnumProperty, this stub accepts an empty value list and two values with
     * the same name without throwing.
     */
    private class_2754(String name, Class<T> type, List<T> values) {
        super(name, type);
        this.values = values;
    }

    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type, List.of(type.getEnumConstants()));
    }

    public static <T extends Enum<T> & class_3542> class_2754<T> method_11849(String name, Class<T> type, Predicate<T> filter) {
        return new class_2754<>(name, type, Arrays.stream(type.getEnumConstants()).filter(filter).toList());
    }

    @SafeVarargs
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11851(String name, Class<T> type, T... values) {
        return new class_2754<>(name, type, List.of(values));
    }

    @Override
    public List<T> method_11898() {
        return values;
    }

    @Override
    public String method_11901(T value) {
        return value.method_15434();
    }

    @Override
    public Optional<T> method_11900(String name) {
        return values.stream().filter(v -> v.method_15434().equals(name)).findFirst();
    }
}
