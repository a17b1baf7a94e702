// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary class_2985): granted advancement criteria.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_2985 {
    private final Set<String> granted = new HashSet<>();

    /** Grants a criterion of the advancement; one the advancement does not have is not granted. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        return advancement.comp_1920().comp_1915().containsKey(criterion) && granted.add(advancement.comp_1919() + "#" + criterion);
    }

    public class_167 method_12882(class_8779 advancement) {
        return new class_167(advancement.comp_1920().comp_1915().keySet().stream().allMatch(c -> granted.contains(advancement.comp_1919() + "#" + c)));
    }
}
