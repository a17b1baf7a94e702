// Stand-in for Minecraft's TargetPredicate (intermediary class_4051): liveness, attackability and sight checks for targets.
package net.minecraft;

public class class_4051 {
    public static final class_4051 field_18092 = method_36625();
    private final boolean attackable;

    private class_4051(boolean attackable) { this.attackable = attackable; }

    public static class_4051 method_36625() { return new class_4051(true); }
    public static class_4051 method_36626() { return new class_4051(false); }

    /**
     * Changes nothing here, where Minecraft's counterpart sets an option before returning this.
     */
    public class_4051 method_36627() { return this; }

    public boolean method_18419(class_3218 world, class_1309 tester, class_1309 target) {
        if (tester == target || !target.method_5805() || target instanceof class_1657 p && p.method_7325()) return false;
        if (tester == null) return true;
        if (attackable && !tester.method_18395(target)) return false;
        return tester.method_6057(target);
    }

    @FunctionalInterface
    public interface class_10254 {
        boolean test(class_1309 target, class_3218 world);
    }
}
