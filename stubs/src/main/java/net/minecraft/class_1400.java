// Stand-in for Minecraft's ActiveTargetGoal (intermediary class_1400): targets the nearest entity of a type that passes a test.
package net.minecraft;

import java.util.EnumSet;

public class class_1400<T extends class_1309> extends class_1405 {
    final Class<T> targetClass;
    final int reciprocalChance;
    class_1309 found;
    private final class_4051.class_10254 predicate;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        this(mob, targetClass, 10, checkVisibility, false, null);
    }

    /**
     * checkCanNavigate is ignored, so a target with no path to it is kept, unlike Minecraft's
     * goal.
     */
    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility,
                      boolean checkCanNavigate, class_4051.class_10254 predicate) {
        super(mob, checkVisibility);
        this.targetClass = targetClass;
        this.reciprocalChance = reciprocalChance;
        this.predicate = predicate;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        if (reciprocalChance > 0 && mob.method_59922().method_43048(reciprocalChance) != 0) return false;
        if (!(mob.method_73183() instanceof class_3218 world)) return false;
        found = nearest(mob, targetClass, followRange(), e -> method_6328(e, class_4051.field_18092)
                && (predicate == null || predicate.test(e, world)));
        return found != null;
    }

    @Override
    public void method_6269() {
        mob.method_5980(found);
        super.method_6269();
    }
}
