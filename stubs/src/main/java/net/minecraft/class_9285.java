// Stand-in for Minecraft's AttributeModifiersComponent (intermediary class_9285) and its Builder.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9285(List<Entry> modifiers) {
    public record Entry(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
    }

    public class_9285 method_57484(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
        java.util.List<Entry> list = new ArrayList<>();
        // Drops any entry with the same modifier id, whatever its attribute; Minecraft also
        // requires the same attribute.
        for (Entry e : modifiers) if (!e.modifier().comp_2447().equals(modifier.comp_2447())) list.add(e);
        list.add(new Entry(attribute, modifier, slot));
        return new class_9285(List.copyOf(list));
    }

    public static class_9286 method_57480() {
        return new class_9286();
    }

    public static class class_9286 {
        private final List<Entry> entries = new ArrayList<>();

        public class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public class_9285 method_57486() {
            return new class_9285(List.copyOf(entries));
        }
    }
}
