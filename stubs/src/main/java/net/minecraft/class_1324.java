// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): base value plus modifiers, computed for real.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double base;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.base = attribute.comp_349().method_6169();
    }

    public double method_6201() { return base; }
    public void method_6192(double base) { this.base = base; }

    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }
    public boolean method_6196(class_2960 id) { return modifiers.containsKey(id); }

    public void method_26835(class_1322 m) {
        if (modifiers.putIfAbsent(m.comp_2447(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void method_55696(class_1322 m) { modifiers.put(m.comp_2447(), m); }
    /**
     * Persistent and temporary modifiers share one map here, so nothing marks this one for saving,
     * unlike Minecraft.
     */
    public void method_26837(class_1322 m) { method_26835(m); }
    public void method_61163(class_1322 m) { method_55696(m); }
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    /** Takes another instance's base value and modifiers. */
    public void copyFrom(class_1324 other) {
        base = other.base;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
    }

    /**
     * The value is recomputed on every call, whereas Minecraft caches it until a base or modifier
     * change.
     */
    public double method_6194() {
        double v = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) v += m.comp_2449();
        double r = v;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) r += v * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) r *= 1.0 + m.comp_2449();
        return attribute.comp_349().method_6165(r);
    }
}
