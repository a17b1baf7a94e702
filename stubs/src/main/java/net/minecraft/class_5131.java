// Stand-in for Minecraft's AttributeContainer (intermediary class_5131): an entity's attribute instances.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
    private final class_5132 defaults;
    private final Map<class_6880<class_1320>, class_1324> instances = new HashMap<>();

    public class_5131(class_5132 defaults) { this.defaults = defaults; }

    public class_1324 method_45329(class_6880<class_1320> attribute) {
        return instances.computeIfAbsent(attribute, a -> defaults.method_45358(a));
    }


    /** Takes another container's values, as the server's attribute updates do for the client's copy of an entity. */
    public void copyFrom(class_5131 other) {
        other.instances.forEach((attribute, instance) -> {
            class_1324 mine = method_45329(attribute);
            if (mine != null) mine.copyFrom(instance);
        });
    }

    public double method_26852(class_6880<class_1320> attribute) {
        class_1324 i = method_45329(attribute);
        return i != null ? i.method_6194() : attribute.comp_349().method_6169();
    }

    public double method_26864(class_6880<class_1320> attribute) {
        class_1324 i = method_45329(attribute);
        return i != null ? i.method_6201() : attribute.comp_349().method_6169();
    }
}
