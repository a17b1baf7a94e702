// Stand-in for Minecraft's Property (intermediary class_2769): a named state property with its values.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String method_11899() {
        return name;
    }

    public abstract List<T> method_11898();

    public abstract String method_11901(T value);

    public abstract Optional<T> method_11900(String name);

    @Override
    public String toString() {
        return name;
    }
}
