// Stand-in for Minecraft's DefaultAttributeContainer (intermediary class_5132): default base values per attribute.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_6880<class_1320>, Double> bases;

    private class_5132(Map<class_6880<class_1320>, Double> bases) { this.bases = bases; }

    public static class_5133 method_26861() { return new class_5133(); }

    public boolean method_27310(class_6880<class_1320> attribute) { return bases.containsKey(attribute); }

    public class_1324 method_45358(class_6880<class_1320> attribute) {
        Double base = bases.get(attribute);
        if (base == null) return null;
        class_1324 i = new class_1324(attribute);
        i.method_6192(base);
        return i;
    }

    public double method_26864(class_6880<class_1320> attribute) {
        Double base = bases.get(attribute);
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return base;
    }

    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> bases = new HashMap<>();

        public class_5133 method_26867(class_6880<class_1320> attribute) { bases.put(attribute, attribute.comp_349().method_6169()); return this; }
        public class_5133 method_26868(class_6880<class_1320> attribute, double base) { bases.put(attribute, base); return this; }
        public class_5132 method_26866() { return new class_5132(new HashMap<>(bases)); }
    }
}
