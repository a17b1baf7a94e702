// Stand-in for Minecraft's Brain (intermediary class_4095): a living entity's remembered values, by memory type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_4095<E extends class_1309> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    public boolean method_18896(class_4140<?> type) { return memories.get(type) != null; }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_18904(class_4140<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    public void method_18875(class_4140<?> type) { memories.remove(type); }
}
