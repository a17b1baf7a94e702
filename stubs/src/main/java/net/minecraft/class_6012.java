// Stand-in for Minecraft's Pool (intermediary class_6012): a weighted list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_6012<T> {
    private record Weighted<T>(T value, int weight) {
    }

    private final List<Weighted<T>> entries = new ArrayList<>();
    private int total;

    /**
     * A negative weight is accepted here; the game's weighted entry rejects it.
     */
    public class_6012<T> add(T value, int weight) {
        entries.add(new Weighted<>(value, weight));
        total += weight;
        return this;
    }

    public Optional<T> method_34992(class_5819 random) {
        if (total <= 0) return Optional.empty();
        int i = random.method_43048(total);
        for (Weighted<T> w : entries) if ((i -= w.weight) < 0) return Optional.of(w.value);
        return Optional.empty();
    }
}
